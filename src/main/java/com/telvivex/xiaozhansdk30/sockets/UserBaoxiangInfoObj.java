/*
 * Holds a member's chest-count reply and converts it to and from a fixed 16-byte little-endian
 * buffer, or fills it from a JSON object with matching keys.
 */
package com.telvivex.xiaozhansdk30.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.json.JSONObject;

/**
 * 会员宝箱信息
 */
public class UserBaoxiangInfoObj {
    public int nSize;
    public int nResult;
    // 用户ID
    public int dwUserID;
    public int dwErrorCode;
    //  宝箱数量
    public int nUserLuckyChestCount;
    
    public UserBaoxiangInfoObj() {
        Init();
    }
    /**
     * Any exception is swallowed silently: fields read before the failing key keep their values,
     * and the rest stay 0.
     */
    public UserBaoxiangInfoObj(JSONObject json) {
        try {
            nSize = json.getInt("nSize");
            nResult = json.getInt("nResult");
            dwUserID = json.getInt("dwUserID");
            dwErrorCode = json.getInt("dwErrorCode");
            nUserLuckyChestCount = json.getInt("nUserLuckyChestCount");
        } catch (Exception ex) {
        }
    }
    public void Init() {

    }

    public ChannelBuffer GetData() {
        // 2+2+4+4+4 bytes; writeShort keeps only the low 16 bits of nSize and nResult.
        int nLen = 16;
        ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, nLen);
        btData.writeShort(nSize);
        btData.writeShort(nResult);
        btData.writeInt(dwUserID);
        btData.writeInt(dwErrorCode);
        btData.writeInt(nUserLuckyChestCount);
        return btData;
    }

    public void SetData(ChannelBuffer btData) {
        btData.readerIndex(0);
        // Resets both indices so that the whole buffer from offset 0 is readable; readShort
        // sign-extends, so values above 32767 come back negative.
        btData.writerIndex(btData.capacity());
        nSize = btData.readShort();
        nResult = btData.readShort();
        dwUserID = btData.readInt();
        dwErrorCode = btData.readInt();
        nUserLuckyChestCount = btData.readInt();
    }

}
