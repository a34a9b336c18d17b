/*
 * Carries one room text message and converts it to and from a 592-byte record: four 4-byte ints, a
 * 64-byte publisher field and a 512-byte message field. GetData writes little-endian; SetData
 * reads in the incoming buffer's order. setMsgInfo fills the message buffer before GetData, and
 * Init empties both buffers by allocating new ones.
 */
package com.telvivex.xiaozhansdk30.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class RoomMsgInfo {
	
	public static final int MAX_MSGINFO_SIZE        = 512;
	public static final int MAX_NAME_SIZE = 64;
	public static final int MAX_MSGINFO_EX_SIZE        = 512;
		
    public int  m_nSendUserId ;//发送用户ID
    public int  m_nMsgType;//消息类型  0-- 给房间主播普通讯息    1-- 对同频道房间群发送普通讯息    2-- 对不同频道房间群发送普通讯息    3-- 群发送系统消息   4-- 点对点系统消息
    public int  m_nRecvUserId ;//接收用户ID
    public int  m_nRoomId                                            ;  // 房间id
    
    public ChannelBuffer m_szPublisher;    //发布者                    //64
    public ChannelBuffer m_szMsgInfo ;      //消息内容                 //512
    
    
	public RoomMsgInfo() {
		m_szPublisher = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, MAX_NAME_SIZE);
		m_szMsgInfo = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, MAX_MSGINFO_SIZE);
		Init();
	}
	
    public void Init()
    {
        m_nSendUserId = 0                                ;    
        m_nMsgType= 0                              ;     
        m_nRecvUserId = 0                                ;    
        m_nRoomId     = 0                                ;    
        m_szPublisher = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, MAX_NAME_SIZE);
        m_szMsgInfo = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, MAX_MSGINFO_SIZE); 
    }
    
    
    
    /**
     * Appends btMsg's readable bytes at the message buffer's writer index and consumes them from
     * btMsg; repeated calls add on, and going past 512 bytes throws IndexOutOfBoundsException.
     */
    public void setMsgInfo(ChannelBuffer btMsg){
		m_szMsgInfo.writeBytes(btMsg);
    }
        
    public ChannelBuffer GetData()
    {
    	// 64 + 512 + 16 = 592 bytes; the new heap buffer starts zeroed, so unwritten parts go out
    	// as zeros.
    	ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, MAX_NAME_SIZE+MAX_MSGINFO_SIZE + 16);
    	btData.writeInt(m_nSendUserId);
    	btData.writeInt(m_nMsgType);
    	btData.writeInt(m_nRecvUserId);
    	btData.writeInt(m_nRoomId);
    	
    	if(m_szPublisher.capacity() <= MAX_NAME_SIZE)
    	{
    		// Copies by absolute index up to capacity, ignoring the publisher buffer's own
    		// indices, so all 64 bytes go out even if fewer were written.
    		btData.writeBytes(m_szPublisher, 0, m_szPublisher.capacity());
    	}
    	else
    	{
    		btData.writeBytes(m_szPublisher, 0, MAX_NAME_SIZE);
    	}
    	
    	// Moves to offset 592 - 512 = 80, so the message always starts after the header and
    	// publisher, zero-padded if the publisher was shorter.
    	btData.writerIndex(btData.capacity() - MAX_MSGINFO_SIZE);
    	
    	if(m_nMsgType == 0 || m_nMsgType == 1 || m_nMsgType == 4)
    	{
    		
    		if(m_szMsgInfo.capacity() <= MAX_MSGINFO_SIZE)
    		{
    			btData.writeBytes(m_szMsgInfo, 0, m_szMsgInfo.capacity());
    		}
    		else
    		{
    			btData.writeBytes(m_szMsgInfo, 0, MAX_MSGINFO_SIZE);
    		}        
    		
    		btData.writerIndex(btData.capacity());
    	}
    	else
    	{
    		if(m_szMsgInfo.capacity() <= MAX_MSGINFO_SIZE)
    		{
    			btData.writeBytes(m_szMsgInfo, 0, m_szMsgInfo.capacity());
    		}
    		else
    		{
    			btData.writeBytes(m_szMsgInfo, 0, MAX_MSGINFO_SIZE);
    		} 
    		btData.writerIndex(btData.capacity());
    	}   
        
        return btData;
    }

    public void  SetData(ChannelBuffer btData)
    {
    	btData.readerIndex(0);
    	btData.writerIndex(btData.capacity());
    	
        m_nSendUserId = btData.readInt();                                    
        m_nMsgType = btData.readInt();             
        m_nRecvUserId = btData.readInt();                                    
        m_nRoomId = btData.readInt() ; 
        
        btData.readBytes(m_szPublisher, 0, MAX_NAME_SIZE);
        if(m_nMsgType == 0 || m_nMsgType == 1 || m_nMsgType == 4)
        {
        	// A full 592-byte record yields 512 message bytes; a shorter one yields capacity minus
        	// 80, e.g. 200 - 80 = 120, and older bytes past that in m_szMsgInfo remain; under 80
        	// bytes the publisher read already fails.
        	if(btData.capacity() >= (MAX_MSGINFO_SIZE + MAX_NAME_SIZE + 16))
    		{
        		btData.readBytes(m_szMsgInfo, 0, MAX_MSGINFO_SIZE);
    		}
        	else
        	{
        		btData.readBytes(m_szMsgInfo, 0, btData.capacity() - 16 - MAX_NAME_SIZE);
    		}        
    	}
        else
        {
        	if(btData.capacity() >= (MAX_MSGINFO_SIZE + MAX_NAME_SIZE + 16))
    		{
        		btData.readBytes(m_szMsgInfo, 0, MAX_MSGINFO_SIZE);
    		}
        	else
        	{
        		btData.readBytes(m_szMsgInfo, 0, btData.capacity() - 16 - MAX_NAME_SIZE);
    		} 
        }
    }



}
