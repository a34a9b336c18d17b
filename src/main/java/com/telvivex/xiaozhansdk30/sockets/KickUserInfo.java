/*
 * Describes a kick from a room as four ints (manager, room, kicked user and kick type), a reserved
 * int and a 120-byte text slot, serialised as a 140-byte little-endian record. Objects come from
 * the default constructor, from a JSON object, or from SetData on a received record.
 */
package com.telvivex.xiaozhansdk30.sockets;

import java.nio.ByteOrder;
import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class KickUserInfo {

	/**
	 * Thirty ints' worth of bytes, 120, which is the size of the text slot after the 20-byte int
	 * header.
	 */
	public final static int MAX_INFO_SIZE = 4 * 30;

	public int m_nMngerId; // 踢人者userid
	public int m_nRoomId; // 房间ID
	public int m_nKickedUserId; // 被踢者userid
	public int m_nKickType; // 踢人类型，区分踢人是房客还是管理员或者队长
	public int m_nResvered; // 留作以后用 // 4*5 = 20字节
	public String m_strInfo; // 用做以后扩充用字节数 m_nResvered + m_strInfo = 20 + 4 * 30 = 20 + 120 = 140 字节

	public KickUserInfo() {
		m_strInfo = new String();
		Init();
	}
	/**
	 * Reads the fields in order. A missing or non-numeric key throws, the exception is printed,
	 * and every field after it keeps Java's default 0 while m_strInfo stays empty, because Init is
	 * not called here.
	 */
	public KickUserInfo(JSONObject json) {
		m_strInfo = new String();
		try {
			m_nMngerId 			= json.getInt("m_nMngerId");
			m_nRoomId			= json.getInt("m_nRoomId");
			m_nKickedUserId		= json.getInt("m_nKickedUserId");
			m_nKickType		= json.getInt("m_nKickType");
			m_nResvered		= json.getInt("m_nResvered");
			m_strInfo		= json.getString("m_nResvered");
		} catch (Exception e){
			e.printStackTrace();
		}

	}

	public void Init() {
		m_nMngerId = 0;
		m_nRoomId = 0;
		m_nKickedUserId = 0;
		m_nKickType = 0;
		m_nResvered = 0;
		m_strInfo = "";
	}

	/**
	 * Leaves m_nResvered and m_strInfo unchanged.
	 */
	public void SetKickUserInfo(int nMgrId, int nRoomId, int nKickedUserId, int nKickType) {
		m_nMngerId = nMgrId;
		m_nRoomId = nRoomId;
		m_nKickedUserId = nKickedUserId;
		m_nKickType = nKickType;
	}

	public ChannelBuffer GetData() {
		int length = 4 * 5 + MAX_INFO_SIZE;
		ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, length);
		btData.writeInt(m_nMngerId);
		btData.writeInt(m_nRoomId);
		btData.writeInt(m_nKickedUserId);
		btData.writeInt(m_nKickType);
		btData.writeInt(m_nResvered);

		// Encodes with the platform default charset. The text must fit in 120 bytes, or writeBytes
		// overruns the fixed 140-byte buffer and throws; "abc" becomes 3 bytes followed by 117
		// zeros.
		byte[] _bytes = m_strInfo.getBytes();
		btData.writeBytes(_bytes);
		btData.writeZero(MAX_INFO_SIZE - _bytes.length);

		return btData;
	}

	public void SetData(ChannelBuffer btData) {
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());

		m_nMngerId = btData.readInt();
		m_nRoomId = btData.readInt();
		m_nKickedUserId = btData.readInt();
		m_nKickType = btData.readInt();
		m_nResvered = btData.readInt();

		// Decodes all 120 bytes, padding included, so "abc" comes back as "abc" followed by 117
		// NUL characters.
		m_strInfo = btData.readBytes(MAX_INFO_SIZE).toString(Charset.defaultCharset());
	}

}
