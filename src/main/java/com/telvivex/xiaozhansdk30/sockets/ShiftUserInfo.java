/*
 * Loads a request to move users from one room to another, from JSON keys named like the fields or
 * from three 4-byte ints at the start of a buffer; a failed JSON read prints its trace and leaves
 * the remaining fields 0.
 */
package com.telvivex.xiaozhansdk30.sockets;

import org.jboss.netty.buffer.ChannelBuffer;
import org.json.JSONObject;

public class ShiftUserInfo {

	public int  nRoomID;
	public int  nDstRoomID;
	public int  bShiftUserFlag;
	
	public ShiftUserInfo() {
		Init();
	}
	
	public ShiftUserInfo(JSONObject obj){
		try {
			nRoomID = obj.getInt("nRoomID");
			nDstRoomID = obj.getInt("nDstRoomID");
			bShiftUserFlag = obj.getInt("bShiftUserFlag");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    public void Init()
    {
        nRoomID = 0;
        nDstRoomID = 0;
        bShiftUserFlag = 0;
    }
    
    public void SetData(ChannelBuffer btData)
    {
    	btData.readerIndex(0);
    	btData.writerIndex(btData.capacity());
    	
        nRoomID = btData.readInt();              
        nDstRoomID = btData.readInt();           
        bShiftUserFlag = btData.readInt();         
    }
}
