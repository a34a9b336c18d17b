/*
 * Carries a user's status in a room and moves it as a fixed 28-byte record of seven ints. GetData
 * writes the fields in declaration order and SetData reads them back in the same order, so the two
 * methods must change together.
 */
package com.telvivex.xiaozhansdk30.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

/**
 * 用户状态
 */
public class UserStatusInfo {
    // 用户ID
    public int	m_nUserID;
    // 用户所在房间ID
    public int	m_nRoomID;
    // 状态
    // 0：普通状态
    // 1：禁言
    // 2：禁止访问（用户不在线时）
    // 3：禁用
    public int m_nStatus;
    // 参数
    public int m_nParams1;
    public int m_nParams2;
    public int m_nParams3;
    public int m_nParams4;

    public UserStatusInfo(){
        Init();
    }

    public void Init(){
        m_nUserID = 0;
        m_nRoomID = 0;
        m_nStatus = 0;
        m_nParams1 = 0;
        m_nParams2 = 0;
        m_nParams3 = 0;
        m_nParams4 = 0;
    }

    /**
     * Only the ID, room and status are set; the four parameters keep their earlier values.
     */
    public void SetUserStatus(int nUserId,int nRoomId,int nStatus){
        m_nUserID = nUserId;
        m_nRoomID = nRoomId;
        m_nStatus = nStatus;

    }

    public ChannelBuffer GetData(){
        // 7*4 is seven four-byte ints, and the buffer is fixed at 28 bytes, so writing an eighth
        // int would throw.
        ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN,7*4);
        btData.writeInt(m_nUserID);btData.writeInt(m_nRoomID);btData.writeInt(m_nStatus);
        btData.writeInt(m_nParams1);btData.writeInt(m_nParams2);btData.writeInt(m_nParams3);btData.writeInt(m_nParams4);
        return btData;
    }

    public void SetData(ChannelBuffer btData){
        // Reading restarts at 0 and the writer index moves to capacity, so the whole buffer counts
        // as readable whatever indices the caller left. A buffer shorter than 28 bytes throws on
        // the read that passes its end.
        btData.readerIndex(0);
        btData.writerIndex(btData.capacity());
        m_nUserID = btData.readInt();
        m_nRoomID = btData.readInt();
        m_nStatus = btData.readInt();
        m_nParams1 = btData.readInt();
        m_nParams2 = btData.readInt();
        m_nParams3 = btData.readInt();
        m_nParams4 = btData.readInt();

    }
}
