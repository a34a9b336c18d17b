/*
 * Carries a user id, a room id, three money totals, a count and a minimum amount, filled from a
 * JSON object or from a binary buffer. GetData and SetData use different layouts. GetData sends
 * only a 16-byte head of four shorts and two ints, while SetData reads that head plus four longs
 * and one int, 52 bytes in total. toString lists every field for logging.
 */
package com.telvivex.xiaozhansdk30.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.json.JSONObject;

public class BaoxiangInfoObj {
	public int    nSize;
	public int    nReserve;
	public int    nResult;
	public int    nReserve2;
	public int dwUserID;
	public int dwRoomId; 

	/**
	 * Money values are longs: eight bytes each in SetData, and read with getLong from JSON.
	 */
	public long    nDotMoney; 
	public long    nUserTotalDotMoney;
	public long    nLuckyChestDotMoney;
	public int     nUserLuckyChestCount;
	public long    nMinSendLuckyDotMongy; 
	public BaoxiangInfoObj(){
		Init();
	}
	public BaoxiangInfoObj(JSONObject js){
		// Keys are read in field order and any exception is dropped silently. A missing or
		// mistyped key therefore leaves that field and every later one at zero, while earlier
		// fields keep their parsed values.
		try {
			this.nSize=js.getInt("nSize");
			this.nReserve=js.getInt("nReserve");
			this.nResult=js.getInt("nResult");
			this.nReserve2=js.getInt("nReserve2");
			this.dwUserID=js.getInt("dwUserID");
			this.dwRoomId=js.getInt("dwRoomId");
			this.nDotMoney=js.getLong("nDotMoney");
			this.nUserTotalDotMoney=js.getLong("nUserTotalDotMoney");
			this.nLuckyChestDotMoney=js.getLong("nLuckyChestDotMoney");
			this.nUserLuckyChestCount=js.getInt("nUserLuckyChestCount");
			this.nMinSendLuckyDotMongy=js.getLong("nMinSendLuckyDotMongy");
		} catch (Exception e) {
		}

	}
	@Override
	public String toString() {
		return "BaoxiangInfoObj [nSize=" + nSize + ", nReserve=" + nReserve
				+ ", nResult=" + nResult + ", nReserve2=" + nReserve2
				+ ", dwUserID=" + dwUserID + ", dwRoomId=" + dwRoomId
				+ ", nDotMoney=" + nDotMoney + ", nUserTotalDotMoney="
				+ nUserTotalDotMoney + ", nLuckyChestDotMoney="
				+ nLuckyChestDotMoney + ", nUserLuckyChestCount="
				+ nUserLuckyChestCount + ", nMinSendLuckyDotMongy="
				+ nMinSendLuckyDotMongy + "]";
	}
	
	 

	public void Init() {
		nSize                  = 0;
		nReserve               = 0;
		nResult                = 0;
		nReserve2              = 0;
		dwUserID          	   = 0;
		dwRoomId               = 0; 
		nDotMoney              = 0; 
		nUserTotalDotMoney     = 0;
		nLuckyChestDotMoney    = 0;
		nUserLuckyChestCount   = 0;
		nMinSendLuckyDotMongy  = 0;

	}

	public ChannelBuffer GetData() {
		ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, 16);

		// writeShort keeps only the low 16 bits of these int fields, so a value of 70000 goes out
		// as 4464.
		btData.writeShort(nSize);
		btData.writeShort(nReserve);
		btData.writeShort(nResult);
		btData.writeShort(nReserve2);
		btData.writeInt(dwUserID);
		btData.writeInt(dwRoomId);
		return btData;
	}

	public void SetData(ChannelBuffer btData) {
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());

		// Byte offsets: the head fills 0-15, nDotMoney starts at 16, nUserTotalDotMoney at 24,
		// nLuckyChestDotMoney at 32, nUserLuckyChestCount at 40, and nMinSendLuckyDotMongy runs
		// from 44 to 51. Fewer than 52 readable bytes makes a read throw.
		nSize                  = btData.readShort();
		nReserve               = btData.readShort();
		nResult                = btData.readShort();
		nReserve2              = btData.readShort();
		dwUserID               = btData.readInt();
		dwRoomId               = btData.readInt();
		nDotMoney              = btData.readLong(); 
		nUserTotalDotMoney     = btData.readLong();
		nLuckyChestDotMoney    = btData.readLong();
		nUserLuckyChestCount   = btData.readInt();
		nMinSendLuckyDotMongy  = btData.readLong();
	}
}
