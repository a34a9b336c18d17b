/*
 * Holds one account as mutable fields with getters and setters. Every String setter passes its
 * value through text(), which turns null into an empty string, and the String fields start empty.
 * The guest constructor fills only the id and both names, leaving the numbers at 0. The nested
 * objects start null. getProfileList hands out the live list, so callers change it in place.
 */
package com.telvivex.xiaozhansdk30.dal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An account as the API returns it. new User(0) is the logged-out guest, whose name starts with
 * "游客". String fields are never null, since UserListKeeper stores every one of them.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The guest constructor writes this into both username and nickname.
	 */
	public static final String GUEST_NAME = "游客";

	private int userid;
	private int parterId;
	private int flag;
	private int sex;
	private int grade;
	private int starlevel;
	private int attentionNum;
	private int fansNum;
	private int returnCode;
	private int autoregist;
	private int hdflag;
	private int isact;
	private int usertype;
	private int regtime;
	/**
	 * Read through getLevel, which returns it unchanged.
	 */
	private int richlevel;
	private int regHandle;
	private int logHandle;
	private int mUserid;
	private int roomFlag;
	private int roomExFlag;
	/**
	 * Amount and exp are long, unlike the other counters, so values past 2,147,483,647 still fit.
	 */
	private long amount;
	private long exp;
	/**
	 * Starts as an empty string rather than null, as does each String field below it through
	 * mailinfo.
	 */
	private String username = "";
	private String nickname = "";
	private String password = "";
	private String avarter = "";
	private String userKind = "";
	private String token = "";
	private String sign = "";
	private String ttk = "";
	private String message = "";
	private String address = "";
	private String mailinfo = "";
	/**
	 * These four references start null, so readers must check for null before use.
	 */
	private LevelInfo levelInfo;
	private Car carInfo;
	private XiaoZhanUser xiaoZhanUser;
	private Room roomInfo;
	/**
	 * One list per user, made with the object. getProfileList returns this same list, not a copy.
	 */
	private List<String> profileList = new ArrayList<String>();

	public User() {
	}

	/**
	 * Example: new User(0) gives userid 0, GUEST_NAME as both username and nickname, an empty
	 * token and an amount of 0.
	 */
	public User(int userid) {
		this.userid = userid;
		this.username = GUEST_NAME;
		this.nickname = GUEST_NAME;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getParterId() {
		return parterId;
	}

	public void setParterId(int parterId) {
		this.parterId = parterId;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public int getStarlevel() {
		return starlevel;
	}

	public void setStarlevel(int starlevel) {
		this.starlevel = starlevel;
	}

	public int getAttentionNum() {
		return attentionNum;
	}

	public void setAttentionNum(int attentionNum) {
		this.attentionNum = attentionNum;
	}

	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public int getAutoregist() {
		return autoregist;
	}

	public void setAutoregist(int autoregist) {
		this.autoregist = autoregist;
	}

	public void setHdflag(int hdflag) {
		this.hdflag = hdflag;
	}

	public void setIsact(int isact) {
		this.isact = isact;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	public void setRegtime(int regtime) {
		this.regtime = regtime;
	}

	public void setRichlevel(int richlevel) {
		this.richlevel = richlevel;
	}

	public void setRegHandle(int regHandle) {
		this.regHandle = regHandle;
	}

	public void setLogHandle(int logHandle) {
		this.logHandle = logHandle;
	}

	/** The level shown on the card: the rich level. */
	public int getLevel() {
		return richlevel;
	}

	/** The user's id in the room that it is in, as the room server gave it. */
	public int getmUserid() {
		return mUserid;
	}

	/**
	 * SocketsServer sets this from the room server's login reply. It is kept separate from the
	 * account's userid.
	 */
	public void setmUserid(int mUserid) {
		this.mUserid = mUserid;
	}

	public int getRoomFlag() {
		return roomFlag;
	}

	public void setRoomFlag(int roomFlag) {
		this.roomFlag = roomFlag;
	}

	public int getRoomExFlag() {
		return roomExFlag;
	}

	public void setRoomExFlag(int roomExFlag) {
		this.roomExFlag = roomExFlag;
	}

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public long getExp() {
		return exp;
	}

	public void setExp(long exp) {
		this.exp = exp;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		// A null argument is stored as an empty string, so setUsername(null) followed by
		// getUsername() gives an empty string.
		this.username = text(username);
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = text(nickname);
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = text(password);
	}

	public String getAvarter() {
		return avarter;
	}

	public void setAvarter(String avarter) {
		this.avarter = text(avarter);
	}

	public String getUserKind() {
		return userKind;
	}

	public void setUserKind(String userKind) {
		this.userKind = text(userKind);
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = text(token);
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = text(sign);
	}

	public void setTtk(String ttk) {
		this.ttk = text(ttk);
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = text(message);
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = text(address);
	}

	public void setMailinfo(String mailinfo) {
		this.mailinfo = text(mailinfo);
	}

	public LevelInfo getLevelInfo() {
		return levelInfo;
	}

	public void setLevelInfo(LevelInfo levelInfo) {
		this.levelInfo = levelInfo;
	}

	public Car getCarInfo() {
		return carInfo;
	}

	public void setCarInfo(Car carInfo) {
		this.carInfo = carInfo;
	}

	public XiaoZhanUser getXiaoZhanUser() {
		return xiaoZhanUser;
	}

	public void setXiaoZhanUser(XiaoZhanUser xiaoZhanUser) {
		this.xiaoZhanUser = xiaoZhanUser;
	}

	public Room getRoomInfo() {
		return roomInfo;
	}

	public List<String> getProfileList() {
		return profileList;
	}

	/**
	 * The null-to-empty guard shared by all String setters. Non-null values, including empty
	 * strings, are kept unchanged.
	 */
	private static String text(String value) {
		return value == null ? "" : value;
	}

	@Override
	public String toString() {
		// Lists only ids, names, partner id, amount and kind. Password, token and sign never
		// appear in this text.
		return "User [userid=" + userid + ", username=" + username + ", nickname=" + nickname
				+ ", parterId=" + parterId + ", amount=" + amount + ", userKind=" + userKind + "]";
	}
}
