/*
 * Checks the byte layout of the socket structures. LoginInfo.GetData must write little-endian ints
 * and fixed-width, zero-padded text. RoomInfo.SetData must read its fields back from a
 * little-endian buffer built by hand.
 */
package com.telvivex.xiaozhansdk30.sockets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.junit.Test;

import java.nio.ByteOrder;
import java.util.Arrays;
import java.nio.charset.Charset;

public class StructTest {

    @Test
    public void loginRequestIsLittleEndianWithFixedTextFields() {
        LoginInfo login = new LoginInfo();
        login.m_nRoomID = 0x01020304;
        login.m_szPwd = "pw";
        login.m_szCrt = "T";
        ChannelBuffer data = login.GetData();
        // 73 bytes cover the login packet up to its last byte, which holds the first character of
        // m_szCrt.
        byte[] bytes = new byte[73];
        data.getBytes(0, bytes);

        // The first int reads 136, least significant byte first. Next comes the room id 0x01020304
        // as 4 3 2 1, then the password followed by a zero byte.
        assertArrayEquals(new byte[] {(byte) 136, 0, 0, 0, 4, 3, 2, 1, 'p', 'w', 0}, Arrays.copyOf(bytes, 11));
        assertEquals('T', bytes[72]);
    }

    @Test
    public void roomReplyIsReadFromKnownBytes() {
        // 180 bytes: three ints (12), a 64-byte name, nine ints (36), a 64-byte password, one
        // short (2) and two single bytes (2).
        ChannelBuffer data = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, 180);
        data.writeInt(1001);
        data.writeInt(2);
        data.writeInt(301);
        byte[] name = new byte[64];
        byte[] utf8 = "星光".getBytes(Charset.forName("UTF-8"));
        System.arraycopy(utf8, 0, name, 0, utf8.length);
        data.writeBytes(name);
        for (int i = 0; i < 9; i++) {
            // Only the third of the nine ints is non-zero; its 12 is what the test expects as the
            // user count.
            data.writeInt(i == 2 ? 12 : 0);
        }
        data.writeBytes(new byte[64]);
        data.writeShort(7001);
        data.writeByte(1);
        data.writeByte(2);

        RoomInfo room = new RoomInfo();
        room.SetData(data);
        assertEquals(1001, room.m_nCreateId);
        assertEquals(301, room.m_nRoomId);
        assertEquals("星光", room.m_szRoomName);
        assertEquals(12, room.m_nUserCount);
        assertEquals("", room.m_szPwd);
        assertEquals(7001, room.m_nPort);
        // m_bAVNumb comes from the last byte (2), not from the 1 written just before it.
        assertEquals(2, room.m_bAVNumb);
    }
}
