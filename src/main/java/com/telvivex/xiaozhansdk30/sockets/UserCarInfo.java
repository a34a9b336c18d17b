/*
 * Models a user's vehicle record and converts it to and from a fixed 76-byte little-endian layout:
 * two ints, two 32-byte string slots, and a trailing int. It can also be filled from JSON.
 */
package com.telvivex.xiaozhansdk30.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.json.JSONObject;

public class UserCarInfo {

    public static final int MAX_CARNUM_SIZE   = 32;  //最大车牌号码长度
    public int nUserId;      //用户Id
    public int nCarTypeId;   //座驾类型Id
    public String szCarName = "";//座驾名称
    public String szCarNum = "";        //车牌号码
    public int nCheckNum;    //校验码
    /**
     * 座驾信息
     */
    public UserCarInfo() {
        Init();
    }
    /**
     * Field initializers run before this body, so if a key is missing the strings stay "" and the
     * ints stay 0 after the stack trace is printed.
     */
    public UserCarInfo(JSONObject json) {
        try {
            nUserId = json.getInt("nUserId");
            nCarTypeId = json.getInt("nCarTypeId");
            szCarName = json.getString("szCarName");
            szCarNum = json.getString("szCarNum");
            nCheckNum = json.getInt("nCheckNum");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void Init() {
        nUserId = 0;
        nCarTypeId = 0;
        szCarName = "";
        szCarNum = "";
        nCheckNum = 0;
    }

    public ChannelBuffer GetData() {
        // 4+4+32+32+4 bytes; writerIndex(40) and writerIndex(72) jump to the next slot, leaving
        // the skipped bytes as zeros from the new buffer.
        final int nLen = 76;
        ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, nLen);
        
        btData.writeInt(nUserId);
        btData.writeInt(nCarTypeId);
        // getBytes uses the platform default charset, and the slot holds 32 bytes.
        btData.writeBytes(szCarName.getBytes());
        btData.writerIndex(40);
        btData.writeBytes(szCarNum.getBytes());
        btData.writerIndex(72);
        btData.writeInt(nCheckNum);
        return btData;
    }

    public void SetData(ChannelBuffer btData) {
        // Reading always starts at offset 0, whatever indices the caller left on the buffer.
        btData.readerIndex(0);
        btData.writerIndex(btData.capacity());
        nUserId = btData.readInt();
        nCarTypeId = btData.readInt();
        
        // Each string slot is read as MAX_CARNUM_SIZE bytes and cut at the first NUL byte; a slot
        // without one is taken whole.
        ChannelBuffer tmp = btData.readBytes(MAX_CARNUM_SIZE);
        szCarName = CommFunc.text(tmp);
        ChannelBuffer tmp1 = btData.readBytes(MAX_CARNUM_SIZE);
        szCarNum = CommFunc.text(tmp1);
                
        // Read from offset 72, right after the two 32-byte slots.
        nCheckNum = btData.readInt();
    }
}
