/*
 * Serialises four ints (requester ID, operation type, number and target user ID) into a 16-byte
 * little-endian record, and SetData parses one back. The fields are private and have no setters,
 * so apart from Init they change only through SetData.
 */
package com.telvivex.xiaozhansdk30.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

/**
 * MikeQueueOpInfo 结构定义 麦序操作请求和回复以及通知
 */
public class KoufeiResInfo
{
	// 麦序操作类型
	public final static int MIKE_OP_ARRANGE 		= 0;//安排上麦
	public final static int MIKE_OP_PUT 				= 1;//上麦
	public final static int MIKE_OP_UP 				= 2;//下麦
	public final static int MIKE_OP_DOWN 		= 3;//管理员操作

	private int		m_nUserID_Request;	// 操作请求用户ID,4字节无符号
	private int		m_nMikeOPType;		// 麦序操作类型,参见MIKE_OP_XXX,4字节无符号
	private int		m_nMikeNum;			// 麦序号,4字节无符号
	private int		m_nUserID_Dest;		// 操作目标用户ID,4字节无符号

	public KoufeiResInfo() {
		Init();
	}

	public void Init() {
		m_nUserID_Request = 0;
		// -1 matches none of the MIKE_OP_ codes and is written as the four bytes FF FF FF FF.
		m_nMikeOPType = -1;
		m_nMikeNum = 0;
		m_nUserID_Dest = 0;

	}

	public ChannelBuffer GetData() {
		ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, 16);
		btData.writeInt(m_nUserID_Request);
		btData.writeInt(m_nMikeOPType);
		btData.writeInt(m_nMikeNum);
		btData.writeInt(m_nUserID_Dest);

		return btData;
	}

	/**
	 * Resets both indexes to read from byte 0. readInt is signed, so a field value of 2^31 or more
	 * arrives negative.
	 */
	public void SetData(ChannelBuffer btData) {
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());
		m_nUserID_Request = btData.readInt();	//请求者ID
		m_nMikeOPType = btData.readInt();		//动作类型
		m_nMikeNum = btData.readInt();	//目标用户ID 或 管理员上麦时，麦序号
		m_nUserID_Dest = btData.readInt();		//管理员上麦时，用户ID
	}

}
