/*
 * Builds 140-byte little-endian records describing a user and a room: a 12-byte header, then a
 * 128-byte tail of length-prefixed entries holding the user name, the partner ID, the room name
 * and the room ID. GetData and getUserInfoData differ only in the header. Both fit the tail into
 * 128 bytes by dropping or cutting entries from the end.
 */
package com.telvivex.xiaozhansdk30.sockets;

import java.nio.ByteOrder;
import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class LastBaoxiangInfoObj {

    public int 		nUserID;	// 用户编号 4
    public int 		nDotMoney;	// 财富价值 用于用户权限判断 4

    public int		nRoomId;//房间号 4

    public int 		nDataLen;	//用户名长度 2
    public int 		sResvered; // 保留字 2

    public String m_nUserName;//用户名
    public int partnerId;
    public String m_nRoomName;//房间名

    public LastBaoxiangInfoObj() {
        Init();
    }

    public void Init() {
        nUserID = 0;
        nDotMoney = 0;
        nDataLen = 0;
        sResvered = 0;
        m_nUserName = "";
        nRoomId = 0;
        m_nRoomName="";
        partnerId = 51;
    }

    /**
     * The header holds the user ID and the money value, then nDataLen and sResvered as 2-byte
     * shorts, all written as stored; nDataLen is not derived from the name.
     */
    public ChannelBuffer GetData() {
        ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, 140);
        btData.writeInt(nUserID);
        btData.writeInt(nDotMoney);
        btData.writeShort(nDataLen);
        btData.writeShort(sResvered);

        // UTF-16LE gives two bytes per char and no byte-order mark, so both lengths are even.
        byte[] m_nUserNameBytes = m_nUserName.getBytes(Charset.forName("UTF-16LE"));

        byte[] m_nRoomNameBytes = m_nRoomName.getBytes(Charset.forName("UTF-16LE"));
        int _len1 = m_nUserNameBytes.length;
        int _len2 = m_nRoomNameBytes.length;
        // The full tail costs six 4-byte ints plus both names. A user name "ab" (4 bytes) and room
        // name "xyz" (6 bytes) use 34 bytes, so 46 of the 140 bytes become readable and the rest
        // stay zero.
        if(_len1+_len2+24<=128){
            btData.writeInt(_len1);
            btData.writeBytes(m_nUserNameBytes);
            btData.writeInt(4);
            btData.writeInt(partnerId);
            btData.writeInt(_len2);
            btData.writeBytes(m_nRoomNameBytes);
            btData.writeInt(4);
            btData.writeInt(nRoomId);
        }else if(_len1+_len2+16<=128){
            btData.writeInt(_len1);
            btData.writeBytes(m_nUserNameBytes);
            btData.writeInt(4);
            btData.writeInt(partnerId);
            btData.writeInt(_len2);
            btData.writeBytes(m_nRoomNameBytes);
        }else if((_len1+16)<128){
            btData.writeInt(_len1);
            btData.writeBytes(m_nUserNameBytes);
            btData.writeInt(4);
            btData.writeInt(partnerId);
            btData.writeInt(112-_len1);
            btData.writeBytes(m_nRoomNameBytes,0,112-_len1);
        }else if((_len1+12)<=128){
            btData.writeInt(_len1);
            btData.writeBytes(m_nUserNameBytes);
            btData.writeInt(4);
            btData.writeInt(51);
        }else if((_len1+4)<=128){
            btData.writeInt(_len1);
            btData.writeBytes(m_nUserNameBytes);
        }else{
            btData.writeInt(124);
            btData.writeBytes(m_nUserNameBytes,0,124);
        }




        return btData;
    }

    /**
     * Writes the same tail as GetData under a different header: the record size 140 as a short, a
     * zero short, the user ID and the room ID. sResvered and nDotMoney are not written.
     */
    public ChannelBuffer getUserInfoData() {
        ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, 140);
        btData.writeShort(140);
        btData.writeShort(0);//sResvered

        btData.writeInt(nUserID);
        btData.writeInt(nRoomId);
        byte[] m_nUserNameBytes = m_nUserName.getBytes(Charset.forName("UTF-16LE"));

        byte[] m_nRoomNameBytes = m_nRoomName.getBytes(Charset.forName("UTF-16LE"));
        int _len1 = m_nUserNameBytes.length;
        int _len2 = m_nRoomNameBytes.length;
        if(_len1+_len2+24<=128){
            btData.writeInt(_len1);
            btData.writeBytes(m_nUserNameBytes);
            btData.writeInt(4);
            btData.writeInt(partnerId);
            btData.writeInt(_len2);
            btData.writeBytes(m_nRoomNameBytes);
            btData.writeInt(4);
            btData.writeInt(nRoomId);
        }else if(_len1+_len2+16<=128){
            btData.writeInt(_len1);
            btData.writeBytes(m_nUserNameBytes);
            btData.writeInt(4);
            btData.writeInt(partnerId);
            btData.writeInt(_len2);
            btData.writeBytes(m_nRoomNameBytes);
        }else if((_len1+16)<128){
            btData.writeInt(_len1);
            btData.writeBytes(m_nUserNameBytes);
            btData.writeInt(4);
            btData.writeInt(partnerId);
            btData.writeInt(112-_len1);
            btData.writeBytes(m_nRoomNameBytes,0,112-_len1);
        }else if((_len1+12)<=128){
            btData.writeInt(_len1);
            btData.writeBytes(m_nUserNameBytes);
            btData.writeInt(4);
            btData.writeInt(51);
        }else if((_len1+4)<=128){
            btData.writeInt(_len1);
            btData.writeBytes(m_nUserNameBytes);
        }else{
            btData.writeInt(124);
            btData.writeBytes(m_nUserNameBytes,0,124);
        }
        return btData;
    }

}
