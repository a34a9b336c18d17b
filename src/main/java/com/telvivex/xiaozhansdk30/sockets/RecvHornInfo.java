/*
 * Decodes a horn (broadcast) record from a Netty buffer or from JSON into a type code, a sender
 * name and message text. It renders that record either as an HTML notice or as a plain
 * "name:message" line. SetData fixes the layout: the type byte sits at offset 0, and UTF-16LE text
 * runs from offset 100 to offset 512, split at the first ":\r\n".
 */
package com.telvivex.xiaozhansdk30.sockets;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jboss.netty.buffer.ChannelBuffer;
import org.json.JSONObject;

public class  RecvHornInfo
{	
	private static final int SYSTEM_LHORN_MESSAGE = 1;     //系统大喇叭消息
    private static final int SYSTEM_STAGE_MESSAGE = 2;      //系统礼物消息
    private static final int SYSTEM_GOLDENEGG_MESSAGE = 3; //砸金蛋系统消息
    private static final int SYSTEM_MANAGER_MESSAGE = 4;     //系统管理消息  
    private static final int SYSTEM_LUCKY_MESSAGE = 5;       //倍中奖消息   
    private static final int SYSTEM_STAGEINFO_MESSAGE = 6; //礼物发送消息
    private static final int SYSTEM_HORNINFO_MESSAGE = 7;           //系统消息
	
	private static final int USER_LHORN_MESSAGE = 0;
	public     int wCmd;
	public     int wLen;
	public  String m_strSendUserName;   
	public  String m_strMsg;	

	public RecvHornInfo()
	{
		Init();
	}
	public void Init()
	{
		wCmd=0;
		wLen=0;
		m_strSendUserName="";
		m_strMsg="";
	}
	/**
	 * Any exception is swallowed silently. The strings have no initializers, so they can stay
	 * null, and getWebMess treats a null message as empty.
	 */
	public RecvHornInfo(JSONObject json){
		 try 
		 {        	 
			wCmd=json.getInt("wCmd");
		    wLen=json.getInt("wLen"); 
		    m_strSendUserName=json.getString("m_strSendUserName");  
		    m_strMsg=json.getString("m_strMsg");
			
		 } catch (Exception e) {
		
		 }
	}
	
	public void SetData(ChannelBuffer btData)
	{
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());
		
		String strMsg="";
		String strTemp=":\r\n";
    	wCmd=btData.readByte();//1
    	// wLen is always 512, so the buffer must hold at least 512 bytes. The text is 412 bytes,
    	// which is 206 UTF-16 code units.
    	wLen=512;
        btData.readerIndex(100);
        
        if(wLen>100)
        {
            strMsg=btData.readBytes(wLen - 100).toString(Charset.forName("UTF-16LE"));
            
            // The name is the text before the first ":\r\n" and the message is everything after
            // it. For "Ann:\r\nhi", the name is "Ann" and the message is "hi".
            int nPos=strMsg.indexOf(strTemp);
            if(nPos>=0)
            {
                int nRightPos=nPos+strTemp.length();
                m_strSendUserName=strMsg.substring(0, nPos);
                m_strMsg=strMsg.substring(nRightPos,strMsg.length());
                m_strMsg=CheckValidateChar(m_strMsg);
                return;
            }

        }
        // Without the separator, the whole decoded text becomes the message and the sender is left
        // empty.
        m_strSendUserName="";
        m_strMsg=CheckValidateChar(strMsg);
	}
	 
	/**
	 * Removes every "\r\n" pair. A lone "\r" or "\n" is kept. The regex is compiled only when a
	 * pair is present.
	 */
	public String CheckValidateChar(String strMsg)
	{
		String strTemp="\r\n";
		
		if(strMsg.indexOf(strTemp)>=0)
		{
            Pattern pattern = Pattern.compile("\r\n"); 
            String pat2="";
            Matcher m = pattern.matcher(strMsg); 
            String str=m.replaceAll(pat2); 
            strMsg=str;
		}
		
		return strMsg;
	}

	public String getWebMess(){
		
		if(m_strMsg==null || m_strMsg.equals("")){
			return "";
		}
	    StringBuffer mess=new StringBuffer();
	    mess.append("<div class=\"gonggaodiv\">");
	    mess.append("<a class=\"gonggao2\">");
	    
	    // Type 1 gets the system horn label, and types 3, 5 and 6 share the winning horn label.
	    // Every other type, including 0, 2, 4 and 7, yields an empty string.
	    if(wCmd == SYSTEM_LHORN_MESSAGE ){
	    	mess.append("【系统喇叭】 ");
	    }else if(wCmd == SYSTEM_GOLDENEGG_MESSAGE){
	    	mess.append("【中奖喇叭】 ");
	    }else if(wCmd == SYSTEM_LUCKY_MESSAGE){
	    	mess.append("【中奖喇叭】 ");
	    }else if(wCmd == SYSTEM_STAGEINFO_MESSAGE){
	    	mess.append("【中奖喇叭】 ");
	    }else{
	    	return "";
	    }
	    mess.append("</a>");
	    mess.append("<a class=\"gonggaoinfogray\">");
	    mess.append(TextUtils.htmlEncode(m_strMsg));
	    mess.append("</a>");
	    mess.append("</div>");
		return mess.toString();
	}
	
    /**
     * Not HTML-escaped. An empty or null sender name returns the message alone, which may itself
     * be null.
     */
    public String getWebFlipMess(){
    	if(m_strSendUserName==null || m_strSendUserName.equals("")){
    		return m_strMsg;
    	}
    	return m_strSendUserName+":"+m_strMsg;
	}

}
