/*
 * Plain holder of a user id and three level values, all set to zero by Init on construction.
 */
package com.telvivex.xiaozhansdk30.sockets;

public class UserInfoChange 
{
	public int m_nUserId;
	public int richLevel;
	public int hostLevel;
	public int userLevel;
	
	public UserInfoChange()
	{
		Init();
	}
	
	public void Init()
	{
		m_nUserId = 0;
		richLevel = 0;
		hostLevel = 0;
		userLevel = 0;
	}
}
