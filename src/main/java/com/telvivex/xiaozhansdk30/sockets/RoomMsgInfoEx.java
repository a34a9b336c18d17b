/*
 * Plain holder for a room message whose publisher and text are Java strings, with no conversion to
 * or from bytes; Init, run by the constructor, resets the four ids to 0 and both strings to empty
 * so an instance can be reused.
 */
package com.telvivex.xiaozhansdk30.sockets;

public class RoomMsgInfoEx {
	public static final int MAX_MSGINFO_EX_SIZE        =1024;        //消息内容
	public static final int MAX_NAME_SIZE        =64;         //发布者

    public  int  m_nSendUserId   ;                                 
    public  int  m_nMsgType    ;                               
    public  int  m_nRecvUserId   ;                                 
    public  int      m_nRoomId       ;         // 房间id          
    public  String m_szPublisher = "" ;     //发布者        	 
    public  String m_szMsgInfo = "" ;      //消息内容 
    
    
	public RoomMsgInfoEx() {
		Init();
	}
	
	
    public void Init()
    {
        m_nSendUserId = 0                                ;    
        m_nMsgType= 0                              ;     
        m_nRecvUserId = 0                                ;    
        m_nRoomId     = 0                                ;    
        m_szPublisher = "";    
        m_szMsgInfo = "";
    }	
}
