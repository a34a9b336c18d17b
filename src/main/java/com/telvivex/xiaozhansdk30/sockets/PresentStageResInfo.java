/*
 * Holds the result of a gift (stage) send and turns it into display text. The fields are filled in
 * one of three ways: from a JSON object whose keys match the field names, by SetData from a Netty
 * buffer holding an 88-byte fixed header followed by two length-prefixed UTF-16LE user names, or
 * by SetData2, which reads only that header. The getWeb* methods read those fields together with
 * the logged-in user from Utility.user and a Gift. They build HTML fragments whose person links
 * carry android_user_id, or a plain-text HornMess. The renderers only read state, so one of the
 * fill paths must run first.
 */
package com.telvivex.xiaozhansdk30.sockets;

import android.content.Context;
import android.text.TextUtils;

import com.telvivex.xiaozhansdk30.dal.Gift;
import com.telvivex.xiaozhansdk30.dal.HornMess;
import com.telvivex.xiaozhansdk30.util.Constants;
import com.telvivex.xiaozhansdk30.util.RoomUtils;
import com.telvivex.xiaozhansdk30.util.Utility;

import java.nio.ByteOrder;
import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.json.JSONObject;

public class PresentStageResInfo{
	
	public  int m_nSize;
	/**
	 * Byte length of the name block that follows the 88-byte header. SetData reads it as a signed
	 * short, so values above 32767 come out negative and the name block is skipped.
	 */
	public  int m_nDataLen; 
	public  int m_nUserID; 
	public  int m_nDestUserID; 	
	public  int m_nStageID; 
	public  int m_nStageNumb;
	public  long m_nDotMoney; 
	public  int m_nRealStageNumb; 
	public  long m_nRealDotMoney;		
	public  int m_nResult; //0 成功。其它失败。
	public  int m_nRecvValueFlag; //是否接收值 0 不接收， 1 接收。默认为 1
	public  int m_nOPFlag; //如果不接收值，将不参与任何活动。默认为 0。
	public  long m_nHistoryStageNumb; 
	public  int m_nRoomId; 
	public  int m_nNextNumb; 
	public  int m_nParterId; 
	public  int m_nSkyStage; 
	public  int	m_nSendPriceFlag; //赠送时候走的价格为0 原价 为1 优惠打折 2 新的星空价格， 3 仓库价格
	public  int m_nSendTime; 
	public  long m_dwScore; 
	
	public  int m_btSendUserHideFlag; //0 显示 1隐身
	public  int m_btRecvUserHideFlag; //0 显示 1隐身
	public  int m_nRecvUserType; //用户身份 0 普通用户 1 房间用户,仅供客户端显示做用
	public  int m_dwRecvRoomId;
	/**
	 * The renderers show this in units of ten thousand using integer division, so 25000 is printed
	 * as 2万.
	 */
	public  long m_dwStagePrice;
	public  String m_strSndUserName="";
	public  String m_strRcvUserName="";
	
	public PresentStageResInfo()
	{
		Init();
	}
	/**
	 * A missing or mistyped key throws inside the try and is only printed. Fields read before the
	 * failing key keep their values, later numbers stay 0, and the names keep the "" set by their
	 * initializers.
	 */
	public PresentStageResInfo(JSONObject json){
		 try 
		 {
			 m_nSize=json.getInt("m_nSize");
			 
			 m_nDataLen=json.getInt("m_nDataLen");
			 
			 m_nUserID=json.getInt("m_nUserID");
			 
			 m_nDestUserID=json.getInt("m_nDestUserID"); 
			
			 m_nStageID=json.getInt("m_nStageID"); 
			 
			 m_nStageNumb=json.getInt("m_nStageNumb");
			 
			 m_nDotMoney=json.getLong("m_nDotMoney"); 
			 
			 m_nRealStageNumb=json.getInt("m_nRealStageNumb");
			 
			 m_nRealDotMoney=json.getLong("m_nRealDotMoney");		
			
			 m_nResult=json.getInt("m_nResult");
			 
			 m_nRecvValueFlag=json.getInt("m_nRecvValueFlag");
			 
			 m_nOPFlag=json.getInt("m_nOPFlag"); 
			 
			 m_nHistoryStageNumb=json.getLong("m_nHistoryStageNumb"); 
			 
			 m_nRoomId=json.getInt("m_nRoomId"); 
			
			 m_nNextNumb=json.getInt("m_nNextNumb");
			
			 m_nParterId=json.getInt("m_nParterId");
			 
			 m_nSkyStage=json.getInt("m_nSkyStage"); 
			
			 m_nSendPriceFlag=json.getInt("m_nSendPriceFlag") ; 
			 
			 m_nSendTime=json.getInt("m_nSendTime"); 
			 
			 m_dwScore=json.getLong("m_dwScore"); 
			 
			 m_btSendUserHideFlag=json.getInt("m_btSendUserHideFlag");
			 
			 m_btRecvUserHideFlag=json.getInt("m_btRecvUserHideFlag"); 
		 
			 m_nRecvUserType=json.getInt("m_nRecvUserType"); 
		 
			 m_dwRecvRoomId=json.getInt("m_dwRecvRoomId");
			 
			 m_dwStagePrice=json.getLong("m_dwStagePrice");
			 
			 m_strSndUserName=json.getString("m_strSndUserName");
			 
			 m_strRcvUserName=json.getString("m_strRcvUserName");
		 } 
		 catch (Exception e) 
		 {
			 e.printStackTrace();
		 }
	}
	
	
     /**
      * Resets every field to zero and both names to "", which is the state the no-argument
      * constructor leaves.
      */
     public void Init()
     {
    	 m_nSize=0;
    	 m_nDataLen=0; 
    	 m_nUserID=0; 
    	 m_nDestUserID=0; 	
    	 m_nStageID=0; 
    	 m_nStageNumb=0; 
    	 m_nDotMoney=0; 
    	 
    	 m_nRealStageNumb=0; 
    	 m_nRealDotMoney=0; 
    	 m_nResult=0; 
    	 m_nRecvValueFlag=0;
    	 m_nOPFlag=0; 
    	 m_nHistoryStageNumb=0; 
    	 m_nRoomId=0; 
    	 m_nNextNumb=0; 
    	 m_nParterId=0; 
    	 m_nSkyStage=0; 
    	 m_nSendPriceFlag=0; 
    	 m_nSendTime=0; 
    	 m_dwScore=0; 
    	 
    	 m_btSendUserHideFlag=0; 
    	 m_btRecvUserHideFlag=0; 
    	 m_nRecvUserType=0; 
    	 m_dwRecvRoomId=0; 
    	 m_dwStagePrice=0;
    	 
    	 m_strSndUserName="";
    	 m_strRcvUserName=""; 
     }

     public void SetData(ChannelBuffer btData)
     {
    	 // Moves the indexes so the whole buffer is readable from offset 0, whatever earlier reads
    	 // did. Without this, a reused buffer would be parsed from the wrong place.
    	 btData.readerIndex(0);
    	 btData.writerIndex(btData.capacity());
    	 
    	 // The trailing numbers are cumulative byte offsets after each read. Multi-byte reads
    	 // follow btData's own byte order.
    	 m_nSize = btData.readShort();//2
    	 m_nDataLen = btData.readShort();//4
    	 m_nUserID = btData.readInt();//8
    	 m_nDestUserID = btData.readInt();//12
    	 m_nStageID = btData.readInt();//16
    	 m_nStageNumb = btData.readInt();//20
    	 m_nDotMoney = btData.readLong();//28
    	 m_nRealStageNumb = btData.readInt();//32
    	 m_nRealDotMoney = btData.readLong();//40
    	 m_nResult = btData.readShort();//42
    	 // Single-byte flags are sign-extended into ints, so a byte 0xFF would give -1, not 255.
    	 m_nRecvValueFlag = btData.readByte();//43
    	 m_nOPFlag = btData.readByte();//44
    	 m_nHistoryStageNumb = btData.readLong();//52
    	 m_nRoomId = btData.readInt();//56
    	 m_nNextNumb = btData.readByte();//57
    	 m_nParterId = btData.readByte();//58
    	 m_nSkyStage = btData.readByte();//59
    	 m_nSendPriceFlag = btData.readByte();//60
    	 m_nSendTime = btData.readInt();//64
    	 m_dwScore = btData.readLong();//72
    	 m_btSendUserHideFlag = btData.readByte();//73
    	 m_btRecvUserHideFlag = btData.readByte();//74
    	 m_nRecvUserType = btData.readShort();//76
    	 m_dwRecvRoomId = btData.readInt();//80
    	 m_dwStagePrice = btData.readLong();//88
    	 
    	 // At least 4 bytes are needed for the sender name's length prefix. Otherwise both names
    	 // keep their previous values.
    	 if(m_nDataLen >= 4)
    	 {
    		int nLen = 0;
    		int nLeft = 0;
    	    ChannelBuffer btTemp = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN,m_nDataLen);
        	// Copies exactly m_nDataLen bytes after the header into a little-endian buffer. This
        	// throws if fewer than m_nDataLen bytes follow offset 88.
        	btData.readBytes(btTemp, 0, m_nDataLen);
        	btTemp.readerIndex(0);
        	btTemp.writerIndex(btTemp.capacity());
        
        	nLen=btTemp.readInt();
        	nLeft+=4;
        	// The sender name is decoded only if its declared length plus its 4-byte prefix fits
        	// inside the block. A negative length fails the later readBytes.
        	if((nLen+4)<=m_nDataLen)
        	{
        		m_strSndUserName=btTemp.readBytes(nLen).toString(Charset.forName("UTF-16LE"));
        		nLeft+=nLen;
        		// nLeft now counts the bytes consumed so far (prefix plus sender name). The
        		// receiver's prefix is read only if 4 more bytes fit.
        		if((nLeft+4)<=m_nDataLen)
        		{
            	 nLen=btTemp.readInt();
            	 nLeft+=4;
            	 // Example: with m_nDataLen 20 and a 6-byte sender name, nLeft is 10, then 14
            	 // after the second prefix. A 6-byte receiver name ends at exactly 20 and is
            	 // accepted.
            	 if((nLen+nLeft)<=m_nDataLen)
            	 {
            		 ChannelBuffer buffer1 = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN,nLen);
            		 
            		 ChannelBuffer btTemp2=btTemp.readBytes(nLen);
            		 btTemp2.readerIndex(0);
                	 btTemp2.writerIndex(btTemp2.capacity());
                	 // Decodes the whole slice of nLen bytes, so the receiver name is nLen/2
                	 // UTF-16 code units.
                	 m_strRcvUserName=btTemp2.toString(0, btTemp2.capacity(), Charset.forName("UTF-16LE"));
            	 }
        		 }
        		}	 
    	 }
     }
     
     
     
     
     //只读取固定长度部分，不含用户名
     public void SetData2(ChannelBuffer btData)
     {
    	 // Needs at least 88 readable bytes. m_strSndUserName and m_strRcvUserName are left
    	 // untouched.
    	 btData.readerIndex(0);
    	 btData.writerIndex(btData.capacity());
    	 
    	 m_nSize = btData.readShort();//2
    	 m_nDataLen = btData.readShort();//4
    	 m_nUserID = btData.readInt();//8
    	 m_nDestUserID = btData.readInt();//12
    	 m_nStageID = btData.readInt();//16
    	 m_nStageNumb = btData.readInt();//20
    	 m_nDotMoney = btData.readLong();//28
    	 m_nRealStageNumb = btData.readInt();//32
    	 m_nRealDotMoney = btData.readLong();//40
    	 m_nResult = btData.readShort();//42
    	 m_nRecvValueFlag = btData.readByte();//43
    	 m_nOPFlag = btData.readByte();//44
    	 m_nHistoryStageNumb = btData.readLong();//52
    	 m_nRoomId = btData.readInt();//56
    	 m_nNextNumb = btData.readByte();//57
    	 m_nParterId = btData.readByte();//58
    	 m_nSkyStage = btData.readByte();//59
    	 m_nSendPriceFlag = btData.readByte();//60
    	 m_nSendTime = btData.readInt();//64
    	 m_dwScore = btData.readLong();//72
    	 m_btSendUserHideFlag = btData.readByte();//73
    	 m_btRecvUserHideFlag = btData.readByte();//74
    	 m_nRecvUserType = btData.readShort();//76
    	 m_dwRecvRoomId = btData.readInt();//80
    	 m_dwStagePrice = btData.readLong();//88
     }
     
     
	 /**
	  * Escapes a name before it is placed inside the HTML fragments. null is passed through
	  * unchanged.
	  */
	 private static String htmlText(String text)
	 {
		 return text == null ? null : TextUtils.htmlEncode(text);
	 }

	 /**
	  * Builds "sender 向 receiver 送 <gift image> [price万]name，共 N unit". The local user is rendered
	  * as 您 in place of a name. The price is inserted only when the gift's stage id equals
	  * Constants.getStageId(context).
	  */
	 public String getWebViewMessage(Gift gift ,Context context)
	 {
		 SocketsServer socketThread = SocketsServer.getInstance();
		 StringBuilder result = new StringBuilder();
		 // A hidden sender's name is shown only if UserHasAuth.canSeeHideman allows it for the
		 // local user's room flags and id. Otherwise 神秘人 is shown, except when the sender is the
		 // local user.
		 if(m_btSendUserHideFlag == 1){
			 UserInfoEx sendUser = socketThread.getUserInfoByid(m_nUserID);
			 Boolean canSee = UserHasAuth.canSeeHideman(sendUser.m_nUserInfo.m_nUserFlag, Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), Utility.user.getmUserid());
			 if(canSee){
				 result.append("<a class=\"person\" android_user_id=\""+m_nUserID+"\">"+(m_nUserID == Utility.user.getmUserid() ? "您" : htmlText(m_strSndUserName))+"</a>");
			 }else{
			     result.append("<a class=\"person\" android_user_id=\""+m_nUserID+"\">"+(m_nUserID == Utility.user.getmUserid() ? "您" : "神秘人")+"</a>");
			 }
		 }else{
			 result.append("<a class=\"person\" android_user_id=\""+m_nUserID+"\">"+(m_nUserID == Utility.user.getmUserid() ? "您" : htmlText(m_strSndUserName))+"</a>");
		 }
	     result.append(" 向 ");
	     // The receiver is always shown by name or 您. m_btRecvUserHideFlag is not consulted here.
	     result.append("<a class=\"person\" android_user_id=\""+m_nDestUserID+"\">"+(m_nDestUserID == Utility.user.getmUserid() ? "您" : htmlText(m_strRcvUserName))+"</a>");
	 	 result.append(" 送 ");
	 	 result.append("<img height=\"40\" width=\"40\" src=\""+gift.getCachePath()+"\">");
	 	 
	 	if(gift.getStageid() == Constants.getStageId(context)){
	 		result.append(m_dwStagePrice/10000+"万");
	 	}	 	 
	 	 result.append(gift.getStagename());
	 	 result.append("，共");
	 	 result.append(m_nRealStageNumb);
	 	 result.append(gift.getUnit());
   	 return result.toString();
	}

	 /**
	  * Same output as getWebViewMessage, except that the price in 万 is always appended, whatever
	  * the gift's stage id.
	  */
	 public String getWebViewCheckMessage(Gift gift)
	 {
		 SocketsServer socketThread = SocketsServer.getInstance();
		 StringBuilder result = new StringBuilder();
		 if(m_btSendUserHideFlag == 1){
			 UserInfoEx sendUser = socketThread.getUserInfoByid(m_nUserID);
			 Boolean canSee = UserHasAuth.canSeeHideman(sendUser.m_nUserInfo.m_nUserFlag, Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), Utility.user.getmUserid());
			 if(canSee){
				 result.append("<a class=\"person\" android_user_id=\""+m_nUserID+"\">"+(m_nUserID == Utility.user.getmUserid() ? "您" : htmlText(m_strSndUserName))+"</a>");
			 }else{
			     result.append("<a class=\"person\" android_user_id=\""+m_nUserID+"\">"+(m_nUserID == Utility.user.getmUserid() ? "您" : "神秘人")+"</a>");
			 }
		 }else{
			 result.append("<a class=\"person\" android_user_id=\""+m_nUserID+"\">"+(m_nUserID == Utility.user.getmUserid() ? "您" : htmlText(m_strSndUserName))+"</a>");
		 }
 	     result.append(" 向 ");
 	     result.append("<a class=\"person\" android_user_id=\""+m_nDestUserID+"\">"+(m_nDestUserID == Utility.user.getmUserid() ? "您" : htmlText(m_strRcvUserName))+"</a>");
 	 	 result.append(" 送 ");
 	 	 result.append("<img height=\"40\" width=\"40\" src=\""+gift.getCachePath()+"\">");
 	 	 result.append(m_dwStagePrice/10000+"万");
 	 	 result.append(gift.getStagename());
 	 	 result.append("，共");
 	 	 result.append(m_nRealStageNumb);
 	 	 result.append(gift.getUnit());
	   	 return result.toString();
	 }

	 /**
	  * Plain text, not HTML-escaped. The sender part uses the logged-in user's nickname and id,
	  * not m_strSndUserName. The HornMess pairs the text with the gift's image URL.
	  */
	 public HornMess getWebHornMessage(Gift gift){
		 StringBuffer hornMess = new StringBuffer();
		 hornMess.append(this.m_nRoomId);
		 hornMess.append("房间的");
		 hornMess.append(Utility.user.getNickname());
		 hornMess.append("(");
		 hornMess.append(Utility.user.getUserid());
		 hornMess.append(")赠送给 ");
		 hornMess.append(this.m_strRcvUserName);
		 hornMess.append("(");
		 hornMess.append(this.m_nDestUserID);
		 hornMess.append(") ");
		 hornMess.append(this.m_nRealStageNumb);
		 hornMess.append(gift.getUnit());
		 hornMess.append(gift.getStagename());
		 return new HornMess(hornMess.toString(),gift.getImageurl());
	 }
	 
	 /**
	  * Returns an empty string unless m_nStageID is a room gift and the receiver is not the local
	  * user.
	  */
	 public String getWebViewMessageForRoomGift(Boolean isShow ,Gift gift)
	 {
		 StringBuilder result = new StringBuilder();
		 // Each of the three branches differs only in its verb and closing phrase:
		 // ROOM_GIFT_IDS[0], ROOM_GIFT_IDS[1], or any other room gift.
		 if(RoomUtils.isRoomGift(this.m_nStageID) && (this.m_nDestUserID != Utility.user.getmUserid()) ){
			 if(this.m_nStageID == Constants.ROOM_GIFT_IDS[0]){
				 // In this method a hidden sender is always shown as 神秘人, with no permission check
				 // and even when it is the local user.
				 if(m_btSendUserHideFlag == 1){
				     result.append("<a class=\"person\" android_user_id=\""+m_nUserID+"\">"+"神秘人"+"</a>");
				 }else{
					 result.append("<a class=\"person\" android_user_id=\""+m_nUserID+"\">"+(m_nUserID == Utility.user.getmUserid() ? "您" : htmlText(m_strSndUserName))+"</a>");
				 }
				 result.append(" 在房间召唤了 ");
				 result.append("<img height=\"40\" width=\"40\" src=\""+gift.getCachePath()+"\">");
				 result.append(gift.getStagename()+",");
				 result.append("房间顿时金光闪闪!");
				 // isShow adds the coupons the viewer picked up, taken from m_nRealDotMoney.
				 if(isShow){
					 result.append("恭喜您捡到").append(this.m_nRealDotMoney).append("点券") ;
				 }
			 }else if(this.m_nStageID == Constants.ROOM_GIFT_IDS[1]){
				 if(m_btSendUserHideFlag == 1){
				     result.append("<a class=\"person\" android_user_id=\""+m_nUserID+"\">"+"神秘人"+"</a>");
				 }else{
					 result.append("<a class=\"person\" android_user_id=\""+m_nUserID+"\">"+(m_nUserID == Utility.user.getmUserid() ? "您" : htmlText(m_strSndUserName))+"</a>");
				 }
				 result.append(" 在房间绽放了 ");
				 result.append("<img height=\"40\" width=\"40\" src=\""+gift.getCachePath()+"\">");
				 result.append(gift.getStagename()+",");
				 result.append("房间顿时星光四射!");
				 if(isShow){
					 result.append("恭喜您捡到").append(this.m_nRealDotMoney).append("点券");
				 }
			 }else{
				 if(m_btSendUserHideFlag == 1){
					 result.append("<a class=\"person\" android_user_id=\""+m_nUserID+"\">"+"神秘人"+"</a>");
				 }else{
					 result.append("<a class=\"person\" android_user_id=\""+m_nUserID+"\">"+(m_nUserID == Utility.user.getmUserid() ? "您" : htmlText(m_strSndUserName))+"</a>");
				 }
				 result.append(" 在房间请来了 ");
				 result.append("<img height=\"40\" width=\"40\" src=\""+gift.getCachePath()+"\">");
				 result.append(gift.getStagename()+",");
				 result.append("房间顿时五彩缤纷!");
				 if(isShow){
					 result.append("恭喜您捡到").append(this.m_nRealDotMoney).append("点券");
				 }
			 }
		 }
		 return result.toString();
	 }


	 /**
	  * The sender is compared with Utility.user.getUserid() here, while the other renderers use
	  * getmUserid(). A hidden sender is always shown as 神秘人.
	  */
	 public String getWinningWebViewMessage(WinTotalInfo winningInfo , Gift gift)
	 {
		 StringBuilder result = new StringBuilder();
		 if(m_btSendUserHideFlag == 1){
		     result.append("<a class=\"person\" android_user_id=\""+m_nUserID+"\">"+"神秘人"+"</a>");
		 }else{
			 result.append("<a class=\"person\" android_user_id=\""+m_nUserID+"\">"+(m_nUserID == Utility.user.getUserid() ? "您" : htmlText(m_strSndUserName))+"</a>");
		 }
		 
		 result.append(" 送出 ");
		 // When isExplode is 1, the text carries the explosion label and optionally "N倍奖金，共"
		 // before the total. The per-tier icons are skipped in that case.
		 if(winningInfo.isExplode == 1){
			 result.append("爆炸礼物");
		 }
		 result.append("<img height=\"40\" width=\"40\" src=\""+gift.getCachePath()+"\">");
		 result.append(gift.getStagename());
		 result.append("，喜中");
		 // Only tiers with a positive count are listed. For example, counts 10→2, 50→0 and 500→1
		 // give "<img10>x2,<img500>x1,获得" followed by the total and 点券.
		 if(winningInfo.isExplode != 1){
			 if(winningInfo.m_dwWinCount10 > 0){
				 result.append("<img src=\"file:///android_res/drawable/gg_room_winning_10.png\">");
				 result.append("x"+winningInfo.m_dwWinCount10+",");
			 }
			 if(winningInfo.m_dwWinCount50 > 0){
				 result.append("<img src=\"file:///android_res/drawable/gg_room_winning_50.png\">");
				 result.append("x"+winningInfo.m_dwWinCount50+",");
			 }
			 if(winningInfo.m_dwWinCount500 > 0){
				 result.append("<img src=\"file:///android_res/drawable/gg_room_winning_500.png\">");
				 result.append("x"+winningInfo.m_dwWinCount500+",");
			 }
			 result.append("获得");
		 }else{
			 if(winningInfo.nWinDouble > 0){
				 result.append(winningInfo.nWinDouble+"倍奖金，共");
			 }
		 }
		 result.append(winningInfo.m_dwWinTotalDotMoney);
		 result.append("点券");
		 return result.toString();
	 }
	 

}
