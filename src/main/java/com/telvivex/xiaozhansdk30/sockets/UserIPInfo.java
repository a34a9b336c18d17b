/*
 * Holds one user's id, IP value and area text, cleared by Init and filled from a network buffer by
 * SetData.
 */
package com.telvivex.xiaozhansdk30.sockets;

import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;

public class UserIPInfo 
{
	public static final int MAX_AREAINFO_SIZE		= 64;
	
	public int m_nUserId;								
	public int	m_nIpAddr;
	public String m_szAreaInfo;
	
	public UserIPInfo()
	{
		m_szAreaInfo = new String();
		Init();
	}
	
	public void Init()
	{
		m_nUserId		= 0;
		m_nIpAddr		= 0;
		m_szAreaInfo	= "";
	}
	
	/**
	 * Reads from offset 0 across the whole capacity, whatever the indices were, so it needs 72
	 * bytes; the area text keeps any trailing padding, since nothing trims it.
	 */
	public void SetData(ChannelBuffer btData)
	{
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());
		m_nUserId = btData.readInt();
		m_nIpAddr = btData.readInt();
		m_szAreaInfo = btData.readBytes(MAX_AREAINFO_SIZE).toString(Charset.defaultCharset());
	}
}
