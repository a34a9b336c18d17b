/*
 * Turns a chat line from the server into two display strings: an HTML header naming the sender and
 * any recipient, and the plain message text. Callers set the ids through the setters first. They
 * then call ProcessData for public or directed chat, or ProcessDataP for whispers. Both methods
 * compare ids with the current user in Utility.user, look other users up through the SocketsServer
 * singleton, and write m_strChatContent and m_strChatContent2.
 */
package com.telvivex.xiaozhansdk30.sockets;

import com.telvivex.xiaozhansdk30.util.RoomUtils;
import com.telvivex.xiaozhansdk30.util.Utility;

/* 
 * 聊天消息封装
 */
public class ChatInfo {
	public int m_nMsgType; //消息类型
	public int m_nSendChatUserId;// 消息的发送者id
	public int m_nRecvChatUserId;// 接受消息者id
	public int m_nRoomId; 		//房间id	
	 
	/**
	 * Both strings are overwritten on each ProcessData or ProcessDataP call; the header is HTML,
	 * while the body is the text after the speaker marker, stored unchanged.
	 */
	public String m_strChatContent="";//聊天的html内容显示全部的
	public String m_strChatContent2="";//显示聊天的文字

	public ChatInfo() {
		Init();
	}

	public void Init() {
		m_nMsgType = 0;
		m_nSendChatUserId =0;
		m_nRecvChatUserId=0;
		m_nRoomId=0;
		
		m_strChatContent="";
		m_strChatContent2="";
		
	}
	
	
	private String getPersonSelfHtml(){
		return "<a class=\"personself\" >您 </a>";
	}

	/**
	 * Escapes the five HTML-special characters so that a user name is shown as text inside the
	 * anchor markup; null yields an empty string. Example: O'Neil<b> becomes O&#39;Neil&lt;b&gt;.
	 */
	private static String htmlEncode(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	// 服务端消息封装
	public void ProcessData(String strMsg) {
		StringBuffer returnMess = new StringBuffer();
		SocketsServer socketThread = SocketsServer.getInstance();
		String sign = "说：";
		// Everything up to and including the first full-width 说： is dropped. For 张三说：你好 the body
		// is 你好; a string without the marker is kept whole.
		int _index = strMsg.indexOf(sign);
		String msg;
		if (_index > -1) {
			msg = strMsg.substring(sign.length() + _index); // 说：
		} else {
			msg = strMsg;
		}

		String name1;
			

		// The current user is shown as 您 with no id attribute; any other sender becomes a link
		// that carries its id in android_user_id.
		if (m_nSendChatUserId==Utility.user.getUserid()){
			name1 = getPersonSelfHtml();
			}else{
				UserInfoEx userinfo=socketThread.getUserInfoByid(m_nSendChatUserId);
				
				// A sender flagged as hidden is shown as 神秘人 unless UserHasAuth.canSeeHideman
				// allows the viewer to see hidden users, judged from the current user's room flags
				// and id.
				if(  RoomUtils.isHideMan(userinfo.m_nUserInfo.m_nUserFlag) ==1 ){
					//是否有权限看隐身用户
					boolean bcanseehideman=UserHasAuth.canSeeHideman(userinfo.m_nUserInfo.m_nUserFlag, Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), Utility.user.getmUserid());	
					if(bcanseehideman==false )
					{
						name1="<a class=\"person\" android_user_id=\""+m_nSendChatUserId+"\">神秘人</a>";
					
					}
					else{
						name1="<a class=\"person\" android_user_id=\""+m_nSendChatUserId+"\">"+htmlEncode(userinfo.m_nUserInfo.m_strUserName)+"</a>";
					}
				}else{
					name1="<a class=\"person\" android_user_id=\""+m_nSendChatUserId+"\">"+htmlEncode(userinfo.m_nUserInfo.m_strUserName)+"</a>";
				}
			}
			returnMess.append(name1);
		 
		 
		// A recipient id of 0 means the line went to everyone, so no recipient name is added; the
		// output uses an ASCII colon, not the full-width marker searched for above.
		if (m_nRecvChatUserId == 0)// 对所有人说
		{
			returnMess.append(" 说: ");
		} else {
			
			returnMess.append(" 对 ");

			String name2;
		 
			if(m_nRecvChatUserId==Utility.user.getUserid()){
					name2=getPersonSelfHtml();
				}else{
				name2="<a class=\"person\" android_user_id=\""+m_nRecvChatUserId+"\">"+htmlEncode(socketThread.getUserInfoByid(m_nRecvChatUserId).m_nUserInfo.m_strUserName)+"</a>";
				}
				returnMess.append(name2); 

				returnMess.append(" 说: ");
			
		}
		m_strChatContent=returnMess.toString();
		m_strChatContent2=msg;
	}
	
	// 服务端消息封装（悄悄话）
	public void ProcessDataP(String strMsg) {
		StringBuffer returnMess = new StringBuffer();
		SocketsServer socketThread = SocketsServer.getInstance();
		String sign = "说：";
		int _index = strMsg.indexOf(sign);
		String msg;
		if (_index > -1) {
			msg = strMsg.substring(sign.length() + _index); // 说：
		} else {
			msg = strMsg;
		}

		String name1;
			

		if (m_nSendChatUserId==Utility.user.getUserid()){
			name1 = getPersonSelfHtml();
			}else{
				
				UserInfoEx userinfo=socketThread.getUserInfoByid(m_nSendChatUserId);
				if(  RoomUtils.isHideMan(userinfo.m_nUserInfo.m_nUserFlag) ==1 ){
					//是否有权限看隐身用户
					boolean bcanseehideman=UserHasAuth.canSeeHideman(userinfo.m_nUserInfo.m_nUserFlag, Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), Utility.user.getmUserid());	
					if(bcanseehideman==false )
					{
						name1="<a class=\"person\" android_user_id=\""+m_nSendChatUserId+"\">神秘人</a>";
					
					}
					else{
						name1="<a class=\"person\" android_user_id=\""+m_nSendChatUserId+"\">"+htmlEncode(userinfo.m_nUserInfo.m_strUserName)+"</a>";
					}
				}else{
					name1="<a class=\"person\" android_user_id=\""+m_nSendChatUserId+"\">"+htmlEncode(userinfo.m_nUserInfo.m_strUserName)+"</a>";
				}
			}
			returnMess.append(name1);
		 
		 
		  
			
			// A whisper always names a recipient, so there is no branch for id 0, and the header
			// ends with 悄悄的说 instead of 说.
			returnMess.append(" 对 ");

			String name2;
		 
			if(m_nRecvChatUserId==Utility.user.getUserid()){
					name2=getPersonSelfHtml();
				}else{
				name2="<a class=\"person\" android_user_id=\""+m_nRecvChatUserId+"\">"+htmlEncode(socketThread.getUserInfoByid(m_nRecvChatUserId).m_nUserInfo.m_strUserName)+"</a>";
				}
				returnMess.append(name2); 

				returnMess.append(" 悄悄的说: ");
			
		
		m_strChatContent=returnMess.toString();
		m_strChatContent2=msg;
	}
	
	public void SetMsgType(int nMsgType) {
		m_nMsgType = nMsgType;
	}

	public void SetSendChatUserId(int nUserId) {
		m_nSendChatUserId = nUserId;
	}

	public void SetRecvChatUserId(int nUserId) {
		m_nRecvChatUserId = nUserId;
	}

	public void SetRoomId(int nRoomId) {
		m_nRoomId = nRoomId;
	}
	 

}
