package com.telvivex.xiaozhansdk30.sockets;

import org.jboss.netty.buffer.ChannelBuffer;

public class RoomInfo {

    public static final int MAX_NAME_SIZE        =64;
    
    public int m_nCreateId     ;            	// 创建者ID 
	public int m_nRoomType;					//房间类型
	public int m_nRoomId;					    //入口房间ID
	public String m_szRoomName;	            // 房间名     
	public int m_nChnlId;                     	//频道ID   
	public int m_nMngerId;                     //管理者ID 
	public int 	m_nUserCount;					//当前房间人数     
	public int m_nRoomFlag;             //房间标识    
	public int m_fRoomFee;                     //房间开放费用
	public int m_nIpAddr;                     	//房间图片下载IP  
	public int m_nRoomVSMoney;        	// 房间VS币 
	public int m_nRoomExp;                     //房间的经验    
	public int m_nRoomLevel;          	// 当前房间等级
	public String m_szPwd;               //房间密码
	public int m_nPort;                     //房间图片下载端口  
	public int m_bShowStyle_RoomProg;           //视频显示风格 - 课件的长宽比例
	public int m_bAVNumb                              ;


	/**
	 * Init assigns "" to both strings anyway, so the values set first are replaced.
	 */
	public RoomInfo() {
		m_szRoomName = new String();
		m_szPwd   = new String();
		Init();
	}
	
    public void Init()
    {
        m_nCreateId    = 0                    ;           // 创建者ID       
        m_nRoomType    =  0				;              //房间类型       
        m_nRoomId    = 0				;              //入口房间ID     
        m_szRoomName = "";             // 房间名         
        m_nChnlId    = 0                     ;             //频道ID     
        m_nMngerId    = 0                    ;               //管理者ID   
        m_nUserCount = 0                 ;               //当前房间人数 
        m_nRoomFlag  = 0;                   //房间标识   
        m_fRoomFee    = 0                  ;           //房间开放费用        
        m_nIpAddr    = 0                      ;              //房间图片下载IP 
        m_nRoomVSMoney = 0                  ;         //房间vsmoney      
        m_nRoomExp  = 0                 ;                 //房间当前经验     
        m_nRoomLevel  = 0                   ;             //当期房间等级     
        m_szPwd = "";                //房间密码   
        m_nPort  = 0                   ;               //房间ＩＰ的　Ｐｏｒｔ
		m_bShowStyle_RoomProg = 0                 ;          //视频显示风格 - 课件的长宽比例
		m_bAVNumb   = 0                           ;     
    }
    
    
	/**
	 * Same 180-byte layout as RoomControlInfo.SetData. The two 64-byte text fields are decoded
	 * here rather than kept raw.
	 */
	public void SetData(ChannelBuffer btData)
	{
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());
		m_nCreateId = btData.readInt();              // 创建者ID 
		m_nRoomType = btData.readInt();          //房间类型
		m_nRoomId = btData.readInt();               //入口房间ID
		ChannelBuffer tp = btData.readBytes(MAX_NAME_SIZE);
		// bytesBefore returns -1 when the 64 bytes hold no NUL; a name filling all 64 bytes is then
		// taken whole.
		m_szRoomName = CommFunc.text(tp);
		m_nChnlId = btData.readInt();                //频道ID 
		m_nMngerId = btData.readInt();              //管理者ID
		m_nUserCount = btData.readInt();            //当前房间人数
		m_nRoomFlag = btData.readInt();                       //房间标识         
		m_fRoomFee = btData.readInt();                             //房间开放费用        
		m_nIpAddr = btData.readInt();                            //房间图片下载Ip  
		m_nRoomVSMoney = btData.readInt();                     //房间vsmoney  
		m_nRoomExp = btData.readInt();                                //房间经验       
		m_nRoomLevel = btData.readInt();                             //房间等级       
		ChannelBuffer tp2 = btData.readBytes(MAX_NAME_SIZE);
		// Same NUL-terminated UTF-8 decode as the room name, taken whole when no NUL is present.
		m_szPwd = CommFunc.text(tp2);
		m_nPort = btData.readUnsignedShort();    
		m_bShowStyle_RoomProg = btData.readUnsignedByte();                           //视频显示风格 - 课件的长宽比例
		m_bAVNumb = btData.readUnsignedByte();     //音视频接入数量                      
	}
}
