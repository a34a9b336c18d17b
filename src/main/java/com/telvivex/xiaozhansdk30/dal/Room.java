/*
 * Holds one room's listing and connection data, filled either through setters or by parsing a
 * server JSON object in the JSONObject constructor. The constructor sets the active srvip and port
 * from an explicit pair or, failing that, from one of two address pairs chosen by the client's IP
 * type. changeSerIpAndPort later overwrites that active pair by stepping through srvlist in turn,
 * keeping its position in serIndex between calls. equals and hashCode both key on roomid and
 * roomname, so rooms can be matched in collections.
 */
package com.telvivex.xiaozhansdk30.dal;

import com.telvivex.xiaozhansdk30.util.MyLog;
import com.telvivex.xiaozhansdk30.util.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Room implements Serializable {
	
	/**
	 * Log tag passed to MyLog when JSON parsing in the constructor fails.
	 */
	private static final String TAG = "Room";

	private static final long serialVersionUID = 4467805861747816136L;
	
	private int roomid;
	private String roomname;
	private int usercount;
	private String image;
	private int roomexp;
	private int isonline;
	private int tuijian;
	private int onlineuser;
	private int mngerid;
	private int level;
	private int parterid;
	private String mngeridname;
	private String beginTime;
	private int sex;
	private int roomflag;
	private int childpid;
	private int realroomid;
	private String password;
	private int regtime;
	private int lastModifyTime;
	private int miketime;// 麦时间
	private String roomimage;
	private String srvip;	
	private int port;
	private String roomipaddr_ctc;
	private int port_ctc;
	private String roomipaddr_cnc;
	private int port_cnc;
	private String agentsrvlist;
	/**
	 * Alternate endpoints used by changeSerIpAndPort; it starts empty, and setSrvlist may replace
	 * it with any list, including null.
	 */
	private List<TsIpAndPort> srvlist = new ArrayList<TsIpAndPort>();
	/**
	 * Index in srvlist of the endpoint the next changeSerIpAndPort call will apply; it only grows
	 * and is wrapped by modulo when used.
	 */
	private int serIndex = 0;
	private int roomInCnt = 0;//房间进入人数 默认0  没有请求过
	private int stagestartype=0;//是否可以直播0不能直播1可以直播
	private int hasDetail = 0;
	
	public String getRoomimage() {
		return roomimage;
	}

	public void setRoomimage(String roomimage) {
		this.roomimage = roomimage;
	}

	public int getRealroomid() {
		return realroomid;
	}

	public void setRealroomid(int realroomid) {
		this.realroomid = realroomid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getChildpid() {
		return childpid;
	}

	public void setChildpid(int childpid) {
		this.childpid = childpid;
	}

	public int getRegtime() {
		return regtime;
	}

	public void setRegtime(int regtime) {
		this.regtime = regtime;
	}

	public int getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(int lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public int getMiketime() {
		return miketime;
	}

	public void setMiketime(int miketime) {
		this.miketime = miketime;
	}

	public Room() {
		
	}
	
	/**
	 * Reads the room from server JSON in one try block. The first missing or mistyped required key
	 * logs the error and returns. Fields assigned before it keep their values, the rest stay at 0
	 * or null, and roomimage is not read at all. Only image, childpid, beginTime and the keys with
	 * fallbacks or defaults below may be absent without aborting.
	 */
	public Room(JSONObject jobj) {
		try {
			roomid = jobj.getInt("roomid");
			roomname = jobj.getString("roomname");
			// usercount arrives as a string and is converted through Utility.toInt rather than
			// read with getInt.
			usercount = Utility.toInt(jobj.getString("usercount"));
			// image is optional: a missing key leaves it null without aborting the rest of the
			// parsing.
			try {
				image = jobj.getString("image");
			} catch (Exception e) {

			}
			roomexp = jobj.getInt("roomexp");
			isonline = jobj.getInt("isonline");
			tuijian = jobj.getInt("tuijian");
			onlineuser = jobj.getInt("onlineuser");
			mngerid = jobj.getInt("mngerid");
			level = jobj.getInt("level");
			mngeridname = jobj.getString("mngeridname");
			sex = jobj.getInt("sex");			
			lastModifyTime = jobj.getInt("LastModifyTime");
			miketime = jobj.getInt("miketime");
			regtime = jobj.getInt("regtime");
			realroomid = jobj.getInt("regtime");
			password = jobj.getString("password");

			if (jobj.has("childpid")) {
				this.setChildpid(jobj.getInt("childpid"));
			}
		
			// fall back to the address matching the client's IP type
			if(jobj.has("srvip") && jobj.get("srvip") != null){
				srvip = jobj.getString("srvip");		
			}else if(Utility.appBaseInfo.getIpType() == 0){	
				srvip = jobj.getString("roomipaddr_ctc");			
			}else{
				srvip = jobj.getString("roomipaddr_cnc");			
			}
			
			// port follows the same rule as srvip but is decided on its own, so an explicit srvip
			// can pair with a port taken from port_ctc or port_cnc.
			if(jobj.has("port") && jobj.get("port") != null){
				port = jobj.getInt("port");		
			}else if(Utility.appBaseInfo.getIpType() == 0){	
				port = jobj.getInt("port_ctc");				
			}else{
				port = jobj.getInt("port_cnc");			
			}
			
			// Both address pairs are required as well, and they are stored even when an explicit
			// srvip and port were given.
			roomipaddr_ctc = jobj.getString("roomipaddr_ctc");	
			port_ctc = jobj.getInt("port_ctc");
			roomipaddr_cnc = jobj.getString("roomipaddr_cnc");	
			port_cnc = jobj.getInt("port_cnc");	
			
			// Absent optional keys below get fixed defaults: 0 for stagestartype and parterid, 6
			// for roomflag and an empty agentsrvlist.
			if(jobj.has("stagestartype") && jobj.get("stagestartype") != null){
				stagestartype = jobj.getInt("stagestartype");		
			}else {
				stagestartype = 0;
			}
			
			if(jobj.has("parterid") && jobj.get("parterid") != null){
				parterid = jobj.getInt("parterid");		
			}else {
				parterid = 0;
			}
			
			if(jobj.has("roomflag") && jobj.get("roomflag") != null){
				roomflag = jobj.getInt("roomflag");		
			}else {
				roomflag = 6;
			}
			
			if(jobj.has("agentsrvlist") && jobj.get("agentsrvlist") != null){
				agentsrvlist = jobj.getString("agentsrvlist");		
			}else {
				agentsrvlist = "";
			}
			
			if (jobj.has("beginTime")) {
				beginTime = jobj.getString("beginTime");
			}
		} catch (Exception e) {
			MyLog.e(TAG, "Room:"+e.toString());
			return;
		}
		
		// roomimage is read in its own try after the main block, so its absence is ignored; this
		// line is reached only when every earlier required key parsed.
		try {
		 roomimage = jobj.getString("roomimage");
		
		} catch (Exception e) {
			
		
		}
		
	}

	public int getStagestartype() {
		return stagestartype;
	}

	public void setStagestartype(int stagestartype) {
		this.stagestartype = stagestartype;
	}

	/**
	 * @return the roomid
	 */
	public int getRoomid() {
		return roomid;
	}

	/**
	 * @param roomid
	 *            the roomid to set
	 */
	public void setRoomid(int roomid) {
		this.roomid = roomid;
	}

	/**
	 * @return the roomname
	 */
	public String getRoomname() {
		return roomname;
	}

	/**
	 * @param roomname
	 *            the roomname to set
	 */
	public void setRoomname(String roomname) {
		this.roomname = roomname;
	}

	/**
	 * @return 房间跟多人数
	 */
	public int getUsercount() {
		return usercount;
	}

	/**
	 * @param usercount 房间跟多人数
	 */
	public void setUsercount(int usercount) {
		this.usercount = usercount;
	}

	/**
	 * @return the image
	 */
	public String getImage() {
		return image;
	}

	/**
	 * @param image
	 *            the image to set
	 */
	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * @return the roomexp
	 */
	public int getRoomexp() {
		return roomexp;
	}

	/**
	 * @param roomexp
	 *            the roomexp to set
	 */
	public void setRoomexp(int roomexp) {
		this.roomexp = roomexp;
	}

	/**
	 * @return the isonline
	 */
	public int getIsonline() {
		return isonline;
	}

	/**
	 * @param isonline
	 *            the isonline to set
	 */
	public void setIsonline(int isonline) {
		this.isonline = isonline;
	}

	/**
	 * @return the srvip
	 */
	public String getSrvip() {
		return srvip;
	}


	/**
	 * @param srvip
	 *            the srvip to set
	 */
	public void setSrvip(String srvip) {
		this.srvip = srvip;
	}


	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * @param port
	 *            the port to set
	 */
	public void setPort(int port) {
		this.port = port;
	}

	public int getTuijian() {
		return tuijian;
	}

	public void setTuijian(int tuijian) {
		this.tuijian = tuijian;
	}

	public int getOnlineuser() {
		return onlineuser;
	}

	public void setOnlineuser(int onlineuser) {
		this.onlineuser = onlineuser;
	}

	public int getMngerid() {
		return mngerid;
	}

	public void setMngerid(int mngerid) {
		this.mngerid = mngerid;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getMngeridname() {
		return mngeridname;
	}

	public void setMngeridname(String mngeridname) {
		this.mngeridname = mngeridname;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getParterid() {
		return parterid;
	}

	public void setParterid(int parterid) {
		this.parterid = parterid;
	}

	public int getRoomflag() {
		return roomflag;
	}

	public void setRoomflag(int roomflag) {
		this.roomflag = roomflag;
	}

	/**
	 * @return 替换服务器列表
	 */
	public String getAgentsrvlist() {
		return agentsrvlist;
	}

	/**
	 * @param agentsrvlist 替换服务器列表
	 */
	public void setAgentsrvlist(String agentsrvlist) {
		this.agentsrvlist = agentsrvlist;
	}

	public List<TsIpAndPort> getSrvlist() {
		return srvlist;
	}

	public void setSrvlist(List<TsIpAndPort> srvlist) {
		this.srvlist = srvlist;
	}

	public String getRoomipaddr_ctc() {
		return roomipaddr_ctc;
	}

	public void setRoomipaddr_ctc(String roomipaddr_ctc) {
		this.roomipaddr_ctc = roomipaddr_ctc;
	}

	public int getPort_ctc() {
		return port_ctc;
	}

	public void setPort_ctc(int port_ctc) {
		this.port_ctc = port_ctc;
	}

	public String getRoomipaddr_cnc() {
		return roomipaddr_cnc;
	}

	public void setRoomipaddr_cnc(String roomipaddr_cnc) {
		this.roomipaddr_cnc = roomipaddr_cnc;
	}

	public int getPort_cnc() {
		return port_cnc;
	}

	public void setPort_cnc(int port_cnc) {
		this.port_cnc = port_cnc;
	}

	// rotates to the next server in srvlist
	public void changeSerIpAndPort(){
		// A null or empty list leaves srvip, port and serIndex unchanged.
		if(srvlist == null || srvlist.size() == 0){
			return;
		}
		// Wraps the index. For example, with three entries serIndex 3 becomes 0, so the fourth
		// call reuses the first entry; the modulo also covers a srvlist replaced by a shorter one.
		if(serIndex >= srvlist.size()){
			serIndex = serIndex % srvlist.size();
		}
		// Taking the entry replaces the srvip and port the constructor derived from JSON, and the
		// increment moves the next call on to the following entry.
		if(serIndex < srvlist.size()){
			TsIpAndPort tsp = srvlist.get(serIndex);
			setSrvip(tsp.getIpaddress());
			setPort(tsp.getPort());
			serIndex++;
		}			
	}

	public int getRoomInCnt() {
		return roomInCnt;
	}

	public void setRoomInCnt(int roomInCnt) {
		this.roomInCnt = roomInCnt;
	}

	public int getHasDetail() {
		return hasDetail;
	}

	public void setHasDetail(int hasDetail) {
		this.hasDetail = hasDetail;
	}
	
	

	@Override
	public String toString() {
		return "Room [roomid=" + roomid + ", roomname=" + roomname
				+ ", usercount=" + usercount + ", image=" + image
				+ ", roomexp=" + roomexp + ", isonline=" + isonline
				+ ", srvip=" + srvip + ", port=" + port + ", tuijian="
				+ tuijian + ", onlineuser=" + onlineuser + ", mngerid="
				+ mngerid + ", level=" + level + ", parterid=" + parterid
				+ ", mngeridname=" + mngeridname + ", beginTime=" + beginTime
				+ ", sex=" + sex + ", roomflag=" + roomflag + ", childpid="
				+ childpid + ", realroomid=" + realroomid + ", password="
				+ password + ", regtime=" + regtime + ", lastModifyTime="
				+ lastModifyTime + ", miketime=" + miketime + ", roomimage="
				+ roomimage + ", roomipaddr_ctc=" + roomipaddr_ctc
				+ ", port_ctc=" + port_ctc + ", roomipaddr_cnc="
				+ roomipaddr_cnc + ", port_cnc=" + port_cnc + ", agentsrvlist="
				+ agentsrvlist + ", srvlist=" + srvlist + ", serIndex="
				+ serIndex + ", roomInCnt=" + roomInCnt + ", stagestartype="
				+ stagestartype + ", hasDetail=" + hasDetail + "]";
	}

	@Override
	public boolean equals(Object other) {
		if(this == other){
			return true;
		}
		if(!(other instanceof Room)){
			return false;
		}
		Room mroom = (Room)other;
		if(roomid != mroom.getRoomid()){
			return false;
		}else if(!getRoomname().equals(mroom.getRoomname())){
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int ck = roomid == 0 ? 0:roomid;
		int cms = roomname == null ? 0:roomname.hashCode();
		return ck*37 + cms;
	}
	
	
}
