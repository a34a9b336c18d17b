package com.telvivex.xiaozhansdk30.sockets;

import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.json.JSONObject;

/**
 * 请求发言（上座）、停止发言（下座）、抱上座、抱下座等统一的发送结构体
 */
public class AllowSpeakInfo {
	/**
	 * Wire layout: five little-endian ints (20 bytes), then up to MAX_ALLOWINFO_SIZE bytes of
	 * reason text.
	 */
	public int m_nMngerId;//房间管理员级别
	public int m_nRoomId;//请求上座的房间id
	public int m_nUserId;//操作者的用户id
	public int m_nType;//操作类型
	public int m_nResvered;//预留
	public String m_strInfo;//操作原因

	public static final int MAX_ALLOWINFO_SIZE = 128;

	
	public AllowSpeakInfo(){
		Init();
	}
	public AllowSpeakInfo(JSONObject js){
		// A missing or mistyped key stops the copy at that key; the remaining fields keep the Java
		// defaults (0 or null), and the exception is only printed.
		try {
			this.m_nMngerId=js.getInt("m_nMngerId");//房间管理员级别
			this.m_nRoomId=js.getInt("m_nRoomId");//请求上座的房间id
			this.m_nUserId=js.getInt("m_nUserId");//操作者的用户id
			this.m_nType=js.getInt("m_nType");//操作类型
			
			m_nResvered=js.getInt("m_nResvered");//预留
			m_strInfo=js.getString("m_strInfo");//操作原因
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void Init(){
		m_nMngerId=0;
		m_nRoomId=0;//请求上座的房间id
		m_nUserId=0;//操作者的用户id
		m_nType=0 ;//操作类型
		m_nResvered=0;//预留
		m_strInfo="";//操作原因
	}
	
	public void SetAllowSpeakInfo(int nMgrId, int nRoomId, int nUserId, int nType) {
		m_nMngerId=nMgrId;
		m_nRoomId=nRoomId;
		m_nUserId=nUserId;
		m_nType=nType;
	}

	public ChannelBuffer GetData() {
		// 20 bytes of ints plus 128 for the text; a reason whose bytes exceed 128 is cut to this
		// fixed buffer, and a null reason throws.
		ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, 20+MAX_ALLOWINFO_SIZE);
		btData.writeInt(m_nMngerId);
		btData.writeInt(m_nRoomId);
		btData.writeInt(m_nUserId);
		btData.writeInt(m_nType);
		btData.writeInt(m_nResvered);
		// The text is written in the platform default charset, cut or zero-padded to 128 bytes, so
		// the packet is always 148 bytes long.
		btData.writeBytes(Arrays.copyOf(m_strInfo.getBytes(), MAX_ALLOWINFO_SIZE));
		return btData;
	}

	public void SetData(ChannelBuffer btData) {
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());
		m_nMngerId=btData.readInt();
		m_nRoomId=btData.readInt();
		m_nUserId=btData.readInt();
		m_nType=btData.readInt();
		m_nResvered=btData.readInt();
		// Exactly 128 bytes are read after the 20-byte header, so the buffer must hold at least
		// 148 bytes.
		m_strInfo = btData.readBytes(MAX_ALLOWINFO_SIZE).toString(Charset.defaultCharset()).replaceAll("\0+$", "");
	}
}
