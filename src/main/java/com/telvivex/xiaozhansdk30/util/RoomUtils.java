/*
 * Decodes a room user's bit flags and scores into levels, titles and lists, and formats a few
 * values for display. Most helpers mask an int flag: bits 24–28 hold the host level, single bits
 * feed the is… tests, and each set bit of a reserve flag selects an activity. The comma-separated
 * tables pair up: getRichLevel turns a score into a level from 0 to 26, getRichName turns that
 * level into a title, and getHostNeedScore gives the score listed for a host level.
 */
package com.telvivex.xiaozhansdk30.util;

import com.telvivex.xiaozhansdk30.dal.ActiveEvent;
import com.telvivex.xiaozhansdk30.dal.Gift;
import com.telvivex.xiaozhansdk30.sockets.UserAuth;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RoomUtils
{
	/**
	 * 31 thresholds, indexed by host level minus one. They are returned as strings, so values
	 * above the int range stay exact.
	 */
	private static final String hostAllScroeStr =	"0,50000,240000,480000,800000,1600000,3200000,5600000,8800000,12800000,"  //10
													+ "20000000,25000000,35000000,48000000,80000000,128000000,192000000,288000000,"+ "400000000,538000000,656000000,810000000,960000000,1120000000,1280000000," 
													+ "1440000000,1600000000,1760000000,2000000000,2400000000,2800000000";//31

	/**
	 * 26 titles, indexed by rich level minus one.
	 */
	private static final String richName = "1富,2富,3富,4富,5富,6富,7富,8富,9富,10富,知府,巡抚,总督,提督,少傅,太傅"
													+",贝勒,丞相,藩王,国公,郡王,亲王,皇子,太子,皇帝,大帝";
	/**
	 * 26 ascending thresholds. The last ones exceed the int range, so getRichLevel parses them as
	 * long.
	 */
	private static final String richPoint = "40000,140000,360000,600000,1200000,3000000,6000000"
		+",9000000,14000000,20000000," +
		"40000000,100000000,160000000,200000000,300000000,440000000,520000000,680500000,900000000,1040000000,1200000000,"
		+"1400000000,1640000000,1900000000,2400000000,5000000000";

	// 是否是守护状态
	public static int isShouFlag(int _userflag)
	{
		// Returns the masked bit itself, 0x20 or 0, rather than 0 or 1; test the result against
		// zero.
		return _userflag & 0x20;
	}

	public static int isGuanFlag(int _userflag)
	{
		// Either or both of 0x4 and 0x40 can come back; for example, 0x44 gives 0x44. Any nonzero
		// result means set.
		return (_userflag & 0x4) | (_userflag & 0x40); 
	}

	// 是否隐身
	public static int isHideMan(int _userflag)
	{
		// Dividing by the mask turns the bit into exactly 0 or 1.
		return (_userflag & (0x80)) / 0x80;
	}
	public static int isSoundOpen(int _userExflag)
	{
		return (_userExflag & (0x8000)) / 0x8000;
	}
	
	public static int getUserOpenSoundExflag(int _userExflag)
	{
		return _userExflag | 0x8000;
	}
	public static int getUserCloseSoundExflag(int _userExflag)
	{
		// Clears only bit 0x8000 and leaves every other bit as it was, so the open and close
		// helpers undo each other.
		return _userExflag & (~(0x8000));
	}
	

	// 主播等级
	public static int getHostLevel(String _userflag)
	{
		int nLevel = 0;
		try
		{
			// Parses a decimal string and keeps bits 24–28, giving 0 to 31; for example,
			// "50331648" is 0x3000000 and gives 3. Text that is not a valid int leaves the level
			// at 0.
			nLevel = (Integer.valueOf(_userflag).intValue() & (0x1f000000)) / 0x1000000;
		}
		catch (Exception e)
		{

		}
		return nLevel;
	}

	public static boolean isHost(int _userflag)
	{
		boolean bo = false;
		if ((_userflag & (0x1f000000)) > 0)
		{
			bo = true;
		}
		return bo;
	}

	public static String getRichName(int level)
	{
		// Level 1 picks index 0, "1富", and level 11 picks index 10, "知府". A level of 0 or below
		// returns an empty string.
		level = level -1;
		String s = "";
		if(level<0)
			return  s;
		// Levels above the last of the 26 names get the last name.
		if(level>25)
			level = 25;
		String[] arr = richName.split(",");
		if(arr.length>26)
		{
			s = "1富";
			return s;
		}
		s = arr[level];
		return s;
	}
	public static String getHostNeedScore(int level)
	{
		String s = "";
		if(level<=0)
			return  "0";
		if(level>31)
			level = 31;
		String[] arr = hostAllScroeStr.split(",");
		if(arr.length>31)
		{
			s = arr[0];
			return s;
		}
		// Level 1 gives arr[0] = "0", and level 31 gives the last value. A level of 0 or below
		// returns "0" above.
		s = arr[level-1];
		return s;
	}

	public static int getRichLevel(long p)
	{
		// The score is scaled by ten, and the result is the index of the first threshold above it,
		// or 26 once it reaches the last one. For example, p = 5000 gives 50000, which passes
		// 40000 but not 140000, so the level is 1.
		long point = p*10;
		String[] arr = richPoint.split(",");
		try
		{
			for (int i=0;i<arr.length;i++ )
			{
				Long l = Long.valueOf(arr[i]);
				if(point<l)
				{
					return i;
				}
				else if (i==arr.length-1)
				{
					return i+1;
				}
			}
		}
		catch (Exception e)
		{

		}
		return 0;
	}

	public static int getVipLevelByFlag(int userFlag)
	{
		// Tiers are tested from the top down and the first match wins, giving 9 down to 0. -1
		// means no VIP check matched.
		int vipRank = -1;
		if(UserAuth.IsVip10User(userFlag))
		{
			vipRank = 9;
		}
		else if(UserAuth.IsVip9User(userFlag))
		{
			vipRank = 8;
		}
		else if(UserAuth.IsVip8User(userFlag))
		{
			vipRank = 7;
		}
		else if(UserAuth.IsVip7User(userFlag))
		{
			vipRank = 6;
		}
		else if(UserAuth.IsVip6User(userFlag))
		{
			vipRank = 5;
		}
		else if(UserAuth.IsVip5User(userFlag))
		{
			vipRank = 4;
		}
		else if(UserAuth.IsVip4User(userFlag))
		{
			vipRank = 3;
		}
		else if(UserAuth.IsVip3User(userFlag))
		{
			vipRank = 2;
		}
		else if(UserAuth.IsVip2User(userFlag))
		{
			vipRank = 1;
		}
		else if(UserAuth.IsVipUser(userFlag))
		{
			vipRank = 0;
		}
		return  vipRank;
	}

	public static int getStarLevelDesForImg(int level)
	{
		// Gives the position inside the band that changeStarLevelForImg picks. The bands are 1–5,
		// 6–10, 11–20, 21–30 and 31 up, so 13 gives 3 within band 3. Levels of 0 or below come
		// back unchanged, and above 30 the result has no upper bound.
		int result = 0;
		if(level<=5)
		{
			result = level;
		}
		else if(level<=10)
		{
			result = level -5;
		}
		else  if(level<=20)
		{
			result = level - 10;
		}
		else if(level<=30)
		{
			result = level - 20;
		}
		else
		{
			result = level - 30;
		}
		return result;
	}

	public static int changeStarLevelForImg(int level)
	{
		int result = 0;
		if(level<=5)
		{
			result = 1;
		}
		else if(level<=10)
		{
			result = 2;
		}
		else  if(level<=20)
		{
			result = 3;
		}
		else if(level<=30)
		{
			result = 4;
		}
		else
		{
			result = 5;
		}
		return result;
	}

	public static int getHostLevel(int m_nUserFlag) {
		return (m_nUserFlag & 0x1f000000) / 0x1000000;
	}

	public static int getParterHostLevel(int m_nUserFlag){
		int nLevel = 0;
		// The highest bit is tested first, so 0x20000000 gives 6 whatever lower bits are set. With
		// none of the six bits set, the level is 0.
		if ((m_nUserFlag & 0x20000000) > 0){nLevel = 6;}
		else if ((m_nUserFlag & 0x40000) > 0){nLevel = 5;}
		else if ((m_nUserFlag & 0x20000) > 0){nLevel = 4;}
		else if ((m_nUserFlag & 0x10000) > 0){nLevel = 3;}
		else if ((m_nUserFlag & 0x8000) > 0){nLevel = 2;}
		else if ((m_nUserFlag & 0x4000) > 0){nLevel = 1;}
		return nLevel;
	}

	/**
	 * 获取用户头像路径
	 * @param userId
	 * @return String
	 */
	public static String getAvartarPathByUserid(String userId){
		// Splits every character except the last three into folders of three, with any short
		// remainder as the first folder. For example, "1234567" has length 7, remainder 1 and two
		// folders, giving "/1/234/"; "123456" gives "/123/", and ids of three characters or fewer
		// give "/". userId must not be null.
		StringBuffer result = new StringBuffer();
		int _length = userId.length();
		int _beg_length 	= _length % 3;

		int folderNum 		= (_length / 3) - (_beg_length==0?1:0);
		if(folderNum == 0){
			return "/";
		}
		else{
			int first_folder =	_beg_length == 0?3:_beg_length;
			for(int i = 0;i < folderNum;i++){
				if(i == 0){
					result.append("/").append(userId.substring(0,first_folder));
				}
				else{
					int _sub_beg = (i - 1) * 3 + first_folder;
					int _sub_end =  i * 3 + first_folder;
					result.append("/").append(userId.substring(_sub_beg, _sub_end));
				}
			}
			result.append("/");
			return result.toString();
		}
	}
	/**
	 * 获取IP地址
	 * @param m_nIpAddr
	 * @return String
	 */
	public static String getIpAddrStr(int m_nIpAddr){
		int[] nIp = new int[4];
		nIp[0] = m_nIpAddr & 0xFF;
		nIp[1] = (m_nIpAddr >> 8) & 0xFF;
		nIp[2] = (m_nIpAddr >> 16) & 0xFF;
		nIp[3] = (m_nIpAddr >> 24) & 0xFF;

		StringBuffer sb = new StringBuffer();
		sb.append(nIp[0]).append(".");
		sb.append(nIp[1]).append(".");
		sb.append(nIp[2]).append(".");
		sb.append(nIp[3]);
		return sb.toString();
	}

	public static Date parseDate(String dateStr, String pattern) {
		Date date = null;
		// A null or empty string returns null, as does text the pattern cannot parse. An invalid
		// pattern throws from the constructor, which sits outside the try.
		if (dateStr == null || dateStr.equals("")) {
			return date;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			date = sdf.parse(dateStr);
		} catch (Exception e) {
			date = null;
		}
		return date;
	}
	
	public static boolean  isRoomGift(int stagerId)
	{
		// Only the first three entries of ROOM_GIFT_IDS are compared.
		if(stagerId == Constants.ROOM_GIFT_IDS[0] || stagerId ==  Constants.ROOM_GIFT_IDS[1] ||
				stagerId ==  Constants.ROOM_GIFT_IDS[2])
				return  true;
		return false;
	}
	public static List<HostStarEnum> getHostWeekAndMonthStar(int weekFlag, int monthflag){
		List<HostStarEnum> result = new ArrayList<HostStarEnum>();
		// Kind 1 entries are tested against weekFlag and kind 2 against monthflag. Entries of
		// other kinds are never added, and the list keeps the order of getAllstar.
		for (HostStarEnum starEnum : HostStarEnum.getAllstar()) {
				if(starEnum.getKind() == 1){
					if((starEnum.getFlag() & weekFlag) > 0){
						result.add(starEnum);
					}
				}
			   if(starEnum.getKind() == 2){
				   if((starEnum.getFlag() & monthflag) > 0){
						result.add(starEnum);
					}
				}
		}
     return result;
	}
	
	public static List<HostStarEnum> getHostWeekStar(int weekFlag, int monthflag){
		List<HostStarEnum> result = new ArrayList<HostStarEnum>();
		for (HostStarEnum starEnum : HostStarEnum.getAllstar()) {
				if(starEnum.getKind() == 1){
					if((starEnum.getFlag() & weekFlag) > 0){
						result.add(starEnum);
					}
				}
		}
     return result;
	}
	
	public static List<HostStarEnum> getHostMonthStar(int weekFlag, int monthflag){
		List<HostStarEnum> result = new ArrayList<HostStarEnum>();
		for (HostStarEnum starEnum : HostStarEnum.getAllstar()) {
               if(starEnum.getKind() == 2){
				   if((starEnum.getFlag() & monthflag) > 0){
						result.add(starEnum);
					}
				}
		}
     return result;
	}
	
	public static List<ActiveEvent> getActiveEvent(int m_nReserveFlag){
		List<ActiveEvent> result = new ArrayList<ActiveEvent>();
		if(m_nReserveFlag != 0){
			for(int i = 0;i < 32;i++){
				// Bit i maps to key i + 1, so a flag of 0b101 gives keys 1 and 3. Keys without an
				// entry, or a null map, add nothing.
				if((m_nReserveFlag & (1 << i)) != 0){
					int key = i + 1;
					if(Utility.allActiveMap !=null && Utility.allActiveMap.get(key) != null){
						result.add(Utility.allActiveMap.get(key));
					}
				}
			}
		}
		return result;
	}
	public static boolean isRobot(int _userType){
		boolean bo = false;
		// 0x8 机器人的标志
		if ((_userType & 0x8) > 0 || (_userType & 0x20) > 0) {
			bo = true;
		}
		return bo;
	}
	
	public static boolean isFromMobile(int _userExflag){
		boolean bo = false;
		// The shifted value is 0–7, so the result is true when any of bits 26–28 is set.
		if ((((_userExflag)&(0x1c000000))>>26) > 0) {
			bo = true;
		}
		return bo;
	}
	public static Gift getGiftById(int giftId){
		Gift gift = new Gift();
		// An unknown id yields a new Gift with an empty image URL, stage name and unit instead of
		// null.
		if(Utility.giftMap.get(giftId) != null){
			gift = Utility.giftMap.get(giftId);
		}else{
			gift.setImageurl("");
			gift.setStagename("");
			gift.setUnit("");
		}
		return gift;
	}
}
