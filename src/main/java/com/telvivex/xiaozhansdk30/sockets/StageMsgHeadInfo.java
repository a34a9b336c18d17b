/*
 * Encodes and decodes a 4-byte header of a command code and a data length, 2 bytes each; GetData
 * writes little-endian, while SetData reads in the incoming buffer's order.
 */
package com.telvivex.xiaozhansdk30.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class StageMsgHeadInfo {


    public int m_nCmd;  // 消息类型  
    public int m_nLen;   //数据长度 
    
	public StageMsgHeadInfo() {
		Init();
	}
	
    public void Init()
    {
        m_nCmd = 0        ;
        m_nLen = 0        ;
    }	
    
    public ChannelBuffer GetData()
    {
    	ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, 4);
    	
    	btData.writeShort(m_nCmd);
    	btData.writeShort(m_nLen);
    	
    	return btData;
    }

    public void SetData(ChannelBuffer btData){
    	btData.readerIndex(0);
    	btData.writerIndex(btData.capacity()); 
    	// Values are signed 16-bit, so a length above 32767 written by GetData reads back
    	// negative.
    	m_nCmd = btData.readShort();  
    	m_nLen = btData.readShort();        
    }
}
