/*
 * Builds the fixed 16-byte little-endian request for sending a horn message: two 2-byte values
 * followed by three 4-byte ones.
 */
package com.telvivex.xiaozhansdk30.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class SendHornReqInfo {

    public int	m_nSize ;              //大小 
    public int   	m_nDataLen ;           // 长度  
    public int   	m_nUserID ;            //发送者
    public int		m_nMsgType ;           //消息类型 （1-8 短留言 ；9 登陆提示）
    public int	m_nReserve ;           //保留字段
    
	public SendHornReqInfo() {
		Init();
	}
	
    public void Init()
    {
        // 16 matches the bytes GetData writes: 2 + 2 + 4 + 4 + 4.
        m_nSize = 16                       ;
        m_nDataLen = 0                     ;
        m_nUserID = 0                      ;
        m_nMsgType = 0                 ;
        m_nReserve = 0                 ;
    }
    
    public ChannelBuffer GetData()
    {
    	ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, 16);
    	
    	// writeShort keeps only the low 16 bits, so a size or length above 65535 is cut down.
    	btData.writeShort(m_nSize);
    	btData.writeShort(m_nDataLen);
    	btData.writeInt(m_nUserID);
    	btData.writeInt(m_nMsgType);
    	btData.writeInt(m_nReserve);
    	
        return btData;
    }    

}
