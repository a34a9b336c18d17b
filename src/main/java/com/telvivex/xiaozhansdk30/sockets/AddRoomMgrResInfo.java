/*
 * Parses the reply to an add- or delete-room-manager request into private fields, which are
 * exposed through plain getters and setters. SetData is the only path from bytes to state: it
 * rewinds the given buffer and reads four shorts and four ints, which is 24 bytes, the same figure
 * Init puts in m_nSize.
 */
package com.telvivex.xiaozhansdk30.sockets;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * 别名信息响应结构体
 */
public class AddRoomMgrResInfo {
	private short m_nSize;		   // 结构体大小。
	private short m_nDataLen;     // 该数据包总的数据长度，包括附带数据
	/**
	 * m_nOPType and m_nResult are held as int but carried as shorts on the wire; SetData
	 * sign-extends them, so the 16-bit value 0xFFFF arrives as -1.
	 */
	private int m_nOPType;       // 消息类型：增加或删除。
	private int m_nResult;       // 操作是否成功。
	private int m_nRoomMgrId;    // 房间管理员ID。
	private int m_nRoomId;       // 房间ID
	private int m_nUserId;       // 用户ID。
	private int m_nErrorCode;    // 错误码，如果失败由此标识。
	
	
	public AddRoomMgrResInfo(){
		Init();
	}
	
	public void Init(){
		m_nSize      = 24;
	    m_nDataLen   = 0;
	    m_nOPType    = 0;
	    m_nResult    = 0;
	    m_nRoomMgrId = 0;
	    m_nRoomId    = 0;
	    m_nUserId    = 0;
	    m_nErrorCode = 0;
	}

	 public void SetData(ChannelBuffer btData) {
	        // The byte order comes from the passed buffer itself, since nothing here sets it;
	        // reading always starts at byte 0 and covers the whole capacity.
	        btData.readerIndex(0);
	        btData.writerIndex(btData.capacity());

	        m_nSize      = btData.readShort();
	        m_nDataLen   = btData.readShort();
	        m_nOPType    = btData.readShort();
	        m_nResult    = btData.readShort();
	        // Sizes, type and result take bytes 0-7, and the three ids and the error code fill
	        // bytes 8-23; a buffer shorter than 24 bytes makes one of these reads throw.
	        m_nRoomMgrId = btData.readInt();
	        m_nRoomId    = btData.readInt();
	        m_nUserId    = btData.readInt();
	        m_nErrorCode = btData.readInt();
	}


	public short getM_nSize() {
		return m_nSize;
	}

	public void setM_nSize(short m_nSize) {
		this.m_nSize = m_nSize;
	}

	public short getM_nDataLen() {
		return m_nDataLen;
	}

	public void setM_nDataLen(short m_nDataLen) {
		this.m_nDataLen = m_nDataLen;
	}

	public int getM_nOPType() {
		return m_nOPType;
	}

	public void setM_nOPType(int m_nOPType) {
		this.m_nOPType = m_nOPType;
	}

	public int getM_nResult() {
		return m_nResult;
	}

	public void setM_nResult(int m_nResult) {
		this.m_nResult = m_nResult;
	}

	public int getM_nRoomMgrId() {
		return m_nRoomMgrId;
	}

	public void setM_nRoomMgrId(int m_nRoomMgrId) {
		this.m_nRoomMgrId = m_nRoomMgrId;
	}

	public int getM_nRoomId() {
		return m_nRoomId;
	}

	public void setM_nRoomId(int m_nRoomId) {
		this.m_nRoomId = m_nRoomId;
	}

	public int getM_nUserId() {
		return m_nUserId;
	}

	public void setM_nUserId(int m_nUserId) {
		this.m_nUserId = m_nUserId;
	}

	public int getM_nErrorCode() {
		return m_nErrorCode;
	}

	public void setM_nErrorCode(int m_nErrorCode) {
		this.m_nErrorCode = m_nErrorCode;
	}
	
}
