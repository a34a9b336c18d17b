/*
 * Carries a broadcast message as four ints, a 48-byte publisher slot and a 1024-byte message slot,
 * serialised into a 1104-byte little-endian record. The constructor allocates the two slot buffers
 * once. setMsgInfo appends into the message slot, GetData copies both slots into the record, and
 * SetData refills them from a received record. Init resets only the int fields and never clears
 * the slot contents.
 */
package com.telvivex.xiaozhansdk30.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class HornMsgInfoEx {

    public final static int MAX_PUBLISHER_SIZE = 48;
    public final static int MAX_MSGINFO_EX_SIZE = 1024;


    public int m_nSendUserId; // 消息发送人 userID IP
    public int m_nMsgType; // 正常消息、道具消息、系统消息、公聊窗体消息、私聊消息、GM消息

    public int m_nRecvUserId; // 消息接收人 userID
    public int m_nRoomId; // 消息接收房间ID 只在公聊消息中有意义
    /**
     * Neither GetData nor SetData carries this field or the three reserve fields.
     */
    public int m_nSendUserFlag;	//用户身份: 0，男 1，女 2，商家 3，家族 4，开发者 5，主播 6，老家族  7游客
    public int m_nReserve_1;//预留1
    public int m_nReserve_2;//预留2
    public int m_nReserve_3;//预留3
    public ChannelBuffer m_szPublisher;	//发布者
    public ChannelBuffer m_szMsgInfo;	//聊天内容

    public HornMsgInfoEx() {
        m_szPublisher = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, MAX_PUBLISHER_SIZE);
        m_szMsgInfo = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, MAX_MSGINFO_EX_SIZE);
        Init();
    }

    public void Init() {
        m_nSendUserId = 0;
        m_nMsgType = 0;
        m_nRecvUserId = 0;
        m_nRoomId = 0;
        m_nSendUserFlag = 0;
        m_nReserve_1 = 0;
        m_nReserve_2 = 0;
        m_nReserve_3 = 0;
    }

    /**
     * Appends btMsg's readable bytes at the slot's writer index and advances btMsg's reader index.
     * Repeated calls accumulate, and more than 1024 bytes in total throws
     * IndexOutOfBoundsException.
     */
    public void setMsgInfo(ChannelBuffer btMsg) {
        m_szMsgInfo.writeBytes(btMsg);
    }

    public ChannelBuffer GetData() {
        int nDataLen = 8 * 4 + MAX_PUBLISHER_SIZE + MAX_MSGINFO_EX_SIZE;
        ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, nDataLen);
        btData.writeInt(m_nSendUserId);
        btData.writeInt(m_nMsgType);
        btData.writeInt(m_nRecvUserId);
        btData.writeInt(m_nRoomId);

        // 发布者 写入48字节，同时移动写索引 =64
        if (m_szPublisher.capacity() <= MAX_PUBLISHER_SIZE) {
            // Copies each slot from index 0 to its capacity and ignores its writer index, so
            // unwritten bytes go out as zeros; 10 appended message bytes are followed by 1014
            // zeros in the message slot.
            btData.writeBytes(m_szPublisher, 0, m_szPublisher.capacity());
        } else {
            btData.writeBytes(m_szPublisher, 0, MAX_PUBLISHER_SIZE);
        }

        // 跳到80位置
        btData.writerIndex(8 * 4 + MAX_PUBLISHER_SIZE);

        // 消息内容 写入1024字节，同时移动写索引=1104
        if (m_szMsgInfo.capacity() <= MAX_MSGINFO_EX_SIZE)
            btData.writeBytes(m_szMsgInfo, 0, m_szMsgInfo.capacity());
        else
            btData.writeBytes(m_szMsgInfo, 0, MAX_MSGINFO_EX_SIZE);

        // Bytes 64 to 79 are never written and keep the zeros of the new array. Setting the writer
        // index to 1104 keeps the whole record readable even when a replaced slot buffer is
        // shorter than its maximum.
        btData.writerIndex(nDataLen);

        return btData;
    }

    /**
     * Reads from byte 0, skips bytes 64 to 79, and needs a record of at least 1104 bytes. Filling
     * the slots at index 0 does not move their writer indexes, so a later setMsgInfo appends from
     * wherever the slot's writer index already stood.
     */
    public void SetData(ChannelBuffer btData) {
        btData.readerIndex(0);
        btData.writerIndex(btData.capacity());
        m_nSendUserId = btData.readInt();
        m_nMsgType = btData.readInt();

        m_nRecvUserId = btData.readInt();
        m_nRoomId = btData.readInt();

        // 发布者
        btData.readBytes(m_szPublisher, 0, MAX_PUBLISHER_SIZE);
        // 跳到80位置
        btData.readerIndex(8 * 4 + MAX_PUBLISHER_SIZE);

        // 消息
        btData.readBytes(m_szMsgInfo, 0, MAX_MSGINFO_EX_SIZE);
    }

}
