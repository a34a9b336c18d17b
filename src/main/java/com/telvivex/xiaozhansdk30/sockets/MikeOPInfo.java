/*
 * Holds one seat operation request as four ints. It converts them to and from a 16-byte
 * little-endian buffer: GetData writes the fields in declaration order, and SetData reads them
 * back in that same order.
 */
package com.telvivex.xiaozhansdk30.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class MikeOPInfo {
    public final static int MIKE_OP_ARRANGE = 0;// 排麦
    public final static int MIKE_OP_PUT = 1;// 麦位有嘉宾
    public final static int MIKE_OP_UP = 2;// 上麦
    public final static int MIKE_OP_DOWN = 3;// 下麦

    public int m_nUserID_Request;// 操作请求者ID
    public int m_nMikeOPType;// 麦位操作类型定义
    public int m_nMikeNum;// 麦位号（0-课室麦，1-8,麦位1-8）
    public int m_nUserID_Dest;// 操作对象ID

    public MikeOPInfo() {
        Init();
    }

    // 初始化数据
    public void Init() {
        m_nUserID_Request = 0;
        // -1 is none of the MIKE_OP values 0 to 3 until SetOPInfo sets a type.
        m_nMikeOPType = -1;
        m_nMikeNum = 0;
        m_nUserID_Dest = 0;
    }

    // 获取数据
    public ChannelBuffer GetData() {
        // Exactly 16 bytes, one 4-byte int per field, so the buffer ends full.
        ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, 4 * 4);

        btData.writeInt(m_nUserID_Request);
        btData.writeInt(m_nMikeOPType);
        btData.writeInt(m_nMikeNum);
        btData.writeInt(m_nUserID_Dest);

        return btData;
    }

    public void SetData(ChannelBuffer btData) {
        // Reading starts at offset 0 whatever the caller's indices are; the buffer needs at least
        // 16 bytes, otherwise readInt throws, and the ints decode in that buffer's own byte order.
        btData.readerIndex(0);
        btData.writerIndex(btData.capacity());

        m_nUserID_Request = btData.readInt();
        m_nMikeOPType = btData.readInt();
        m_nMikeNum = btData.readInt();
        m_nUserID_Dest = btData.readInt();
    }

    // 设置操作请求者
    public void SetOPUserId(int nUserId) {
        m_nUserID_Request = nUserId;
    }

    // 设置操作对象
    public void SetDestUserId(int nUserId) {
        m_nUserID_Dest = nUserId;
    }

    // 设置操作信息
    public void SetOPInfo(int nOpType, int nMikeNum) {
        m_nMikeOPType = nOpType;
        m_nMikeNum = nMikeNum;
    }
}
