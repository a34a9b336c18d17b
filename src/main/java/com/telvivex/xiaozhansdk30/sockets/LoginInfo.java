/*
 * Serialises a login request into a 136-byte little-endian record. It holds a size short of 136, a
 * reserved short and the room ID, then a 64-byte password slot at offset 8 and a 64-byte slot for
 * m_szCrt at offset 72, both encoded with the platform default charset.
 */
package com.telvivex.xiaozhansdk30.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class LoginInfo {

    public int m_nSize; // 2
    public int m_nResvered; // 2
    public int m_nRoomID; // 4
    public String m_szPwd; // 64
    public String m_szCrt; // 64 = 136

    public static final int MAX_PASS_SIZE = 8 * 8;

    public LoginInfo() {
        m_nSize = 8 * 17;
        m_nResvered = 0;
        m_szPwd = "";
        m_szCrt = "";
        Init();
    }

    public void Init() {
        m_nSize = 8 * 17;
        m_nResvered = 0;
        m_nRoomID = 0;
        m_szPwd = "";

        m_szCrt = "";
    }

    public ChannelBuffer GetData() {
        ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, 8 * 17);
        btData.writeShort(m_nSize);
        btData.writeShort(m_nResvered);
        btData.writeInt(m_nRoomID);

        // The password must encode to at most 64 bytes to stay inside its slot, since the next
        // step moves the writer to 72 whatever was written.
        btData.writeBytes(m_szPwd.getBytes());

        // 偏移至 8 + 64 字节处，写入其中
        btData.writerIndex(8 + MAX_PASS_SIZE);
        // m_szCrt must fit in 64 bytes, or the fixed buffer throws. The readable length ends at 72
        // plus its length, and unused slot bytes stay zero.
        btData.writeBytes(m_szCrt.getBytes());
        return btData;
    }

}
