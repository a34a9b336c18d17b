/*
 * Holds one chat message as seven 32-bit header fields plus a content buffer, and converts it to
 * and from a little-endian record of 28 header bytes followed by a 512-byte content slot, 540
 * bytes in all. Init stamps the current time. GetData writes the header, then the content, then
 * zero padding up to the full record. SetData parses a received buffer back into the fields.
 * SetChatInfo or SetData must run before GetData, because Init leaves the content buffer null.
 */
package com.telvivex.xiaozhansdk30.sockets;

import java.nio.ByteOrder;
import java.util.Date;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class ChatMsgInfo {
    /**
     * Size of the content slot. GetData's buffer has a fixed capacity of 28 + 512 bytes, so
     * content with more readable bytes than this makes it throw IndexOutOfBoundsException.
     */
    public final static int MAX_MSGINFO_SIZE = 512;
    // 消息头28 + 消息内容512
    public final static int ALL_CHATMSG_SIZE = 7 * 4 + MAX_MSGINFO_SIZE;

    public int m_nMsgType; // 正常消息、道具消息、系统消息、公聊窗体消息、私聊消息、GM消息
    public int m_nMsgId; // 唯一的数字，客户端自增制定，发送过来
    public int m_nMsgTime; // 发送消息时间戳 服务器端不理
    public int m_nChatUserId; // 消息发送人 userID IP 只在私聊消息中有意义
    public int m_nRecvChatUserId; // 消息接收人 userID IP 只在私聊消息中有意义
    public int m_nRoomId; // 消息接收房间ID 只在公聊消息中有意义

    public int m_nInfoSize; // 聊天内容的长度
    public ChannelBuffer m_szChatInfo; // 聊天内容

    public ChatMsgInfo() {
        Init();
    }

    public void Init() {
        m_nMsgType = 0;
        m_nMsgId = 0; // 从0开始，依次递增
        m_nChatUserId = 0;
        m_nRecvChatUserId = 0;
        m_nRoomId = 0;
        m_nInfoSize = 0;
        m_szChatInfo = null;
        Date curTime = new Date();
        // getTime gives milliseconds since the epoch as a long, and the int cast keeps only its
        // low 32 bits, so the stored value wraps and can be negative.
        m_nMsgTime = (int) curTime.getTime();
    }

    public ChannelBuffer GetData() {
        int nDataLen = 7 * 4 + MAX_MSGINFO_SIZE;
        ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, nDataLen);
        btData.writeInt(m_nMsgType);
        btData.writeInt(m_nMsgId);
        btData.writeInt(m_nMsgTime);
        btData.writeInt(m_nChatUserId);
        btData.writeInt(m_nRecvChatUserId);
        btData.writeInt(m_nRoomId);
        btData.writeInt(m_nInfoSize);
        // Copies only the content's readable bytes and leaves its reader index where it was; with
        // 10 readable bytes the record's writer index ends at 38.
        btData.writeBytes(m_szChatInfo, m_szChatInfo.readerIndex(), m_szChatInfo.readableBytes());
        // Pads the rest of the slot with zeros so the returned buffer always has 540 readable
        // bytes; in the example above, 502 zeros follow the content.
        if (nDataLen > btData.writerIndex()) {
            btData.writeZero(nDataLen - btData.writerIndex());
        }
        return btData;
    }

    @SuppressWarnings("deprecation")
    public void SetData(ChannelBuffer btData) {
        // Resets both indexes so parsing always starts at byte 0 and covers the whole capacity,
        // whatever the caller has already read.
        btData.readerIndex(0);
        btData.writerIndex(btData.capacity());
        m_nMsgType = btData.readInt();
        m_nMsgId = btData.readInt();
        m_nMsgTime = btData.readInt();
        m_nChatUserId = btData.readInt();
        m_nRecvChatUserId = btData.readInt();
        m_nRoomId = btData.readInt();
        m_nInfoSize = btData.readInt();
        // The content is everything after the 28-byte header, padding included: a 540-byte record
        // yields a 512-byte copy, while m_nInfoSize keeps the length that was sent.
        m_szChatInfo = btData.readBytes(btData.capacity() - 7 * 4);
    }

    public void SetMsgType(int type) {
        m_nMsgType = type;
    }

    public void SetMsgId(int id) {
        m_nMsgId = id;
    }

    public void SetMsgTime(int t) {
        m_nMsgTime = t;
    }

    public void SetChatUserId(int userid) {
        m_nChatUserId = userid;
    }

    public void SetRecvChatUserId(int userid) {
        m_nRecvChatUserId = userid;
    }

    public void SetRoomId(int id) {
        m_nRoomId = id;
    }

    public void SetChatInfo(ChannelBuffer btMsg) {
        // Copies the whole capacity of btMsg from index 0 and ignores its reader and writer
        // indexes; a buffer of capacity 16 holding 5 written bytes gives m_nInfoSize 16.
        m_szChatInfo = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, btMsg.capacity());
        m_szChatInfo.writeBytes(btMsg, 0, btMsg.capacity());
        m_nInfoSize = btMsg.capacity();
    }
}
