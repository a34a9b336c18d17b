/*
 * Holds one user's profile and role flags, and moves them between a JSON object, Java fields and a
 * fixed 176-byte little-endian network record. GetData writes the record field by field at fixed
 * offsets, and SetData reads the same layout back from offset 0. Init and the setters change
 * fields in place, and setHideFlag toggles bit 0x80 of m_nUserFlag.
 */
package com.telvivex.xiaozhansdk30.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.json.JSONObject;

/**
 * 网络通讯结构：用户基础信息
 */
public class UserInfo 
{
	public static final int MAX_NAME_SIZE				= 64;									//用户昵称最大长度
	public static final int MAX_IMAGE_SIZE				= 44;									//用户图像名称最大长度	
	
	public int 			m_nTheatersId;														
	public int			m_nUserType;														
	public int			m_nUserId;															
	public String		m_strUserName;														 
	public String		m_strImgName;														 
	public int 			nMobileId;
	public int      	m_nReserveFlag;														//信用积分权限
	public int	        m_nUserExFlag;
	public int			m_nUserFlag;	
	
	public long			m_nUserExp;															
	public int			m_nUserLevel;														
	
	public int	        m_nRoomId;	  
	
	public int 			nCharmValue;	
	public int  		nLastWeekGift;														//上周收到的礼物数
	public int		    m_nReserve1;														
	public int	        m_nReserve2;		
	public int	        m_nReserve3;		
	
	public int          m_nStageStarId;
	public int			m_nOtherFlag;

	/**
	 * Keys are read in order, and a missing or mistyped key throws into the catch, which prints
	 * the trace and stops. Fields after the failing key keep their defaults (0, or "" for the two
	 * strings), and no error reaches the caller.
	 */
	public UserInfo(JSONObject json)
	{
		m_strUserName	= "";																//用户昵称
		m_strImgName	= "";																//用户图像名称
		
		try {
			m_nTheatersId	=	json.getInt("m_nTheatersId");
			m_nUserType		=	json.getInt("m_nUserType");
			m_nUserId		=	json.getInt("m_nUserId");
			m_strUserName	=	json.getString("m_strUserName");
			m_strImgName	=	json.getString("m_strImgName");
			nMobileId		=	json.getInt("nMobileId");
			m_nReserveFlag	=	json.getInt("m_nReserveFlag");
			m_nUserExFlag	=	json.getInt("m_nUserExFlag");
			m_nUserFlag		=	json.getInt("m_nUserFlag");
			m_nUserExp		=	json.getLong("m_nUserExp");
			m_nUserLevel	=	json.getInt("m_nUserLevel");
			m_nRoomId		=	json.getInt("m_nRoomId");
			nCharmValue		=	json.getInt("nCharmValue");
			nLastWeekGift	=	json.getInt("nLastWeekGift");
			m_nReserve1		=	json.getInt("m_nReserve1");
			m_nReserve2		=	json.getInt("m_nReserve2");
			m_nReserve3		=	json.getInt("m_nReserve3");
			m_nStageStarId	=	json.getInt("m_nStageStarId");
			m_nOtherFlag	=	json.getInt("m_nOtherFlag");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public UserInfo()
	{
		m_strUserName	= "";																//用户昵称
		m_strImgName	= "";																//用户图像名称
		Init();
	}
	
	/**
	 * Fields not named here, such as m_nReserveFlag, m_nUserExFlag, nCharmValue and nLastWeekGift,
	 * keep their current values; in a new object they are already zero.
	 */
	public void Init()
	{
		m_nTheatersId	= 0;
		m_nUserType		= 0;
		m_nUserId		= 0;
		m_strUserName	= "";																//用户昵称
		m_strImgName	= "";																//用户图像名称
		nMobileId		= 0;
		m_nUserFlag		= 0;		
		m_nUserExp		= 0;																
		m_nUserLevel	= 0;
		m_nRoomId		= 0;
		m_nReserve1		= 0;
		m_nReserve2		= 0;		
		m_nReserve3		= 0;
		m_nStageStarId	= 0;
		m_nOtherFlag    = 0;
	}
	
	public ChannelBuffer GetData()
	{
		// Layout: the three ids sit at 0, 4 and 8, the name runs from 12 to 76 and the image from
		// 76 to 120. Ints fill 120 to 144, exp is an 8-byte long at 144, and level, room and the
		// three reserves fill 152 to 172. Two shorts sit at 172 and 174, so the record ends
		// exactly at 176.
		ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, 176);
		
		btData.writeInt(m_nTheatersId);
		btData.writeInt(m_nUserType);
		btData.writeInt(m_nUserId);
		
		// String bytes use the platform default charset with no terminator, so the name must fit
		// in 64 bytes; bytes between its end and offset 76 are not written here.
		btData.writeBytes(m_strUserName.getBytes());
		btData.writerIndex(76);
		// The image name must fit in 44 bytes so that it ends before offset 120.
		btData.writeBytes(m_strImgName.getBytes());
		
		btData.writerIndex(120);
		btData.writeInt(0);
		btData.writeInt(nCharmValue);
		btData.writeInt(nLastWeekGift);
		
		btData.writeInt(m_nReserveFlag);
		btData.writeInt(m_nUserExFlag);
		btData.writeInt(m_nUserFlag);
		
		btData.writeLong(m_nUserExp);
		btData.writeInt(m_nUserLevel);
		
		btData.writeInt(m_nRoomId);
		
		btData.writeInt(m_nReserve1);
		btData.writeInt(m_nReserve2);
		btData.writeInt(m_nReserve3);		
		
		// Only the low 16 bits of each value are written, matching the split made by
		// SetStageStarId.
		btData.writeShort(m_nStageStarId);
		btData.writeShort(m_nOtherFlag);
		
		return btData;
	}
	
	public void SetData(ChannelBuffer btData)
	{
		// Reads from offset 0 across the full capacity in the buffer's own byte order, so reading
		// what GetData writes needs at least 176 bytes and a little-endian buffer.
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());
		m_nTheatersId = btData.readInt();
		m_nUserType = btData.readInt();
		m_nUserId = btData.readInt();
		
		ChannelBuffer tmp = btData.readBytes(MAX_NAME_SIZE);
		m_strUserName = CommFunc.text(tmp);
		
		ChannelBuffer tmp2 = btData.readBytes(MAX_IMAGE_SIZE);
		m_strImgName = CommFunc.text(tmp2);

		nMobileId = btData.readInt();
		nCharmValue = btData.readInt();
		nLastWeekGift = btData.readInt();
		
		m_nReserveFlag = btData.readInt();
		m_nUserExFlag = btData.readInt();
		m_nUserFlag = btData.readInt();
		
		m_nUserExp = btData.readLong();
		m_nUserLevel = btData.readInt();
		
		m_nRoomId = btData.readInt();
		
		m_nReserve1 = btData.readInt();
		m_nReserve2 = btData.readInt();		
		m_nReserve3 = btData.readInt();
		
		// readShort sign-extends, so a stored 0xFFFF comes back as -1, not 65535.
		m_nStageStarId = btData.readShort();
		m_nOtherFlag = btData.readShort();		
	}
	
	public void SetUserName(String strName)
	{
		m_strUserName = strName;															//参与人昵称
	}
	
	public void SetImgName(String strName)
	{
		m_strImgName = strName;																//参与人图像
	}
	
	public void SetRoomId(int nRoomId)
	{
		m_nRoomId = nRoomId;																//房间ID
	}
		
	public void SetUserId(int userid)
	{
		m_nUserId = userid;																	//参与人ID
	}
	
	public void SetUserExp(long exp)
	{
		m_nUserExp = exp;
	}
	
	public void SetUserLevel(int level)
	{
		m_nUserLevel = level;
	}
	
	public void SetUserFlag(int flag)
	{
		m_nUserFlag = flag;
	}
	
	/**
	 * Splits one int into two 16-bit halves: 0x00030005 gives stage star 5 and other flag 3.
	 * Division truncates toward zero, so -1 gives stage star 0xFFFF and other flag 0.
	 */
	public void SetStageStarId(int nStageStarId)
	{
		m_nStageStarId = nStageStarId & 0xFFFF;
		m_nOtherFlag = (nStageStarId / 0x10000) & 0xFFFF;
	}
	
	/**
	 * Only a value of exactly 1 sets bit 0x80, and any other value clears it; for example, flag
	 * 0x01 becomes 0x81 with 1 and stays 0x01 with 0 or 2.
	 */
	public void setHideFlag(int bHideFlag)
	{
		if(bHideFlag == 1)
			m_nUserFlag |= 0x80;
		else
			m_nUserFlag &= ~0x80;
	}
	
	/**
	 * Overwrites the whole user flag word with the argument and returns nothing.
	 */
	public void getHtmlUserName(int flag)
	{
		m_nUserFlag = flag;
	}
	
	@Override
	public String toString() {
		return "UserInfo [m_nTheatersId=" + m_nTheatersId + ", m_nUserType="
				+ m_nUserType + ", m_nUserId=" + m_nUserId + ", m_strUserName="
				+ m_strUserName + ", m_strImgName=" + m_strImgName
				+ ", nMobileId=" + nMobileId + ", nCharmValue=" + nCharmValue
				+ ", nLastWeekGift=" + nLastWeekGift + ", m_nReserveFlag="
				+ m_nReserveFlag + ", m_nUserExFlag=" + m_nUserExFlag
				+ ", m_nUserFlag=" + m_nUserFlag + ", m_nUserExp=" + m_nUserExp
				+ ", m_nUserLevel=" + m_nUserLevel + ", m_nRoomId=" + m_nRoomId
				+ ", m_nReserve1=" + m_nReserve1 + ", m_nReserve2="
				+ m_nReserve2 + ", m_nReserve3=" + m_nReserve3
				+ ", m_nStageStarId=" + m_nStageStarId + ", m_nOtherFlag="
				+ m_nOtherFlag + "]";
	}

	
}
