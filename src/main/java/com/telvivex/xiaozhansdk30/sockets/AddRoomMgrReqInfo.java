/*
 * Builds and parses the 16-byte little-endian request that adds or deletes a room manager. Callers
 * fill the fields through the setters, then GetData writes them as two shorts followed by three
 * ints. SetData reads the same layout back from a buffer.
 */
package com.telvivex.xiaozhansdk30.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class AddRoomMgrReqInfo {

    /**
     * These values are meant for m_nOPType; that field and SetOPType use short, so callers must
     * cast these ints down.
     */
    public static final int ROOMMGR_ADD = 0x01;
    public static final int ROOMMGR_DEL = 0x02;

    public short     m_nSize;         // 结构体大小
    public short     m_nOPType;       // 增加别名:ROOMMGR_ADD
                                         // 删除别名:ROOMMGR_DEL
    public int     m_nUserId;       // 用户ID
    public int     m_nRoomMgrId;    // 房间管理员ID
    public int     m_nRoomId;       // 房间ID

    public AddRoomMgrReqInfo() {
        Init();
    }

    public void Init() {
        m_nSize      = 12;
        m_nOPType    = 0;
        m_nUserId    = 0;
        m_nRoomMgrId = 0;
        m_nRoomId    = 0;
    }
    
    public void SetOPType(short type){
    	m_nOPType = type;
    }
    
    public void SetUserId(int nUserId){
    	m_nUserId = nUserId;
    }
    
    public void SetRoomMgrId(int nUserId){
    	m_nRoomMgrId = nUserId;
    }
    
    public void SetRoomId(int nRoomId){
    	m_nRoomId = nRoomId;
    }

    public ChannelBuffer GetData() {
        // The fixed 16-byte capacity equals 2+2+4+4+4 for the five writes below, so the buffer is
        // exactly full on return.
        ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, 16);
        btData.writeShort(m_nSize);
        btData.writeShort(m_nOPType);
        btData.writeInt(m_nUserId);
        btData.writeInt(m_nRoomMgrId);
        btData.writeInt(m_nRoomId);
        return btData;
    }

    public void SetData(ChannelBuffer btData) {
        // Rewinds the reader and makes the whole capacity readable, so parsing starts at byte 0
        // whatever was read before; fewer than 16 bytes makes one of the reads throw.
        btData.readerIndex(0);
        btData.writerIndex(btData.capacity());

        m_nSize      = btData.readShort();
        m_nOPType    = btData.readShort();
        m_nUserId    = btData.readInt();
        m_nRoomMgrId = btData.readInt();
        m_nRoomId    = btData.readInt();
    }
}
