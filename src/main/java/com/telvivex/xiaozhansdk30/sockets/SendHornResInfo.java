/*
 * Decodes the reply to a horn request into public fields, either from JSON keys named like the
 * fields or from a 24-byte binary record.
 */
package com.telvivex.xiaozhansdk30.sockets;

import org.jboss.netty.buffer.ChannelBuffer;
import org.json.JSONObject;

public class SendHornResInfo {

	public int	m_nSize        	;  // 大小   
	public int   	m_nDataLen     ;      // 长度   
	public int   	m_nUserID      	;      //接收者 
	public int		m_nMsgType     ;      //消息类型 （1-8 短留言 ；9 登陆提示）
	public int	m_nErrorCode   ;          //错误类型
	public int	m_nValue   ;
	public int	m_nReserve     	;      //保留字段

	public SendHornResInfo() {
		Init();
	}
	
	/**
	 * A missing or non-numeric key throws inside getInt and is dropped silently; fields from that
	 * key on stay 0.
	 */
	public SendHornResInfo(JSONObject jsonobj){
		try{
			m_nSize = jsonobj.getInt("m_nSize");
			m_nDataLen = jsonobj.getInt("m_nDataLen");
			m_nUserID = jsonobj.getInt("m_nUserID");
			m_nMsgType = jsonobj.getInt("m_nMsgType");
			m_nErrorCode = jsonobj.getInt("m_nErrorCode");
			m_nValue = jsonobj.getInt("m_nValue");
			m_nReserve = jsonobj.getInt("m_nReserve");

		}catch(Exception e){
		}
	}
	
    public void Init()
    {
        m_nSize = 0                        ;                          	
        m_nDataLen = 0                     ; 
        m_nUserID = 0                      ;   
        m_nMsgType = 0                 ;      
        m_nErrorCode = 0               ;        
        m_nValue = 0                         ;          
        m_nReserve = 0                 ;    
    }
    
    /**
     * Reads 2 + 2 + 5 × 4 = 24 bytes from offset 0 in the buffer's own byte order; a shorter
     * buffer throws IndexOutOfBoundsException.
     */
    public void SetData(ChannelBuffer btData)
    {
    	btData.readerIndex(0);
    	btData.writerIndex(btData.capacity());
    	
        // readShort is signed, so 40000 stored in two bytes comes back as -25536.
        m_nSize = btData.readShort() ;      	
        m_nDataLen = btData.readShort();  
        m_nUserID =  btData.readInt();   
        m_nMsgType = btData.readInt();  
        m_nErrorCode = btData.readInt();  
        m_nValue = btData.readInt();  
        m_nReserve = btData.readInt();  		
    }	
}
