/*
 * Packs a room ID, a user ID, a hide flag, a result code and a reserved short into a 12-byte
 * little-endian record (4+4+1+1+2), and SetData parses one back.
 */
package com.telvivex.xiaozhansdk30.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.json.JSONObject;

public class HideUserInfo {

    public int		nRoomID;	// 房间ID 4
    public int		nUserID;	// 用户编号 4

    public int		bHideFlag;	// 是否隐藏操作，0
    public int		bResult;	// 操作是否成功，0表示成功，0x1表示失败 0x2表示已隐身
    public int		sResvered;  // 保留字 = 4+4+4

    private final int 	MAX_SIZE	= 12;		// 总共12个字节


    public HideUserInfo() {
        Init();
    }
    public HideUserInfo(JSONObject json) {

    }

    public void Init() {
        nRoomID = 0;
        nUserID = 0;
        bHideFlag = 0;
        bResult = 0;
        sResvered = 0;
    }

    public ChannelBuffer GetData() {
        ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, MAX_SIZE);
        btData.writeInt(nRoomID);
        btData.writeInt(nUserID);
        // The flag and the result go out as single bytes, so only their low 8 bits survive;
        // SetData reads them back unsigned, as 0 to 255.
        btData.writeByte(bHideFlag);
        btData.writeByte(bResult);
        btData.writeShort(sResvered);
        return btData;
    }

    /**
     * Resets both indexes so the five fields are always read from byte 0; the buffer must hold at
     * least 12 bytes.
     */
    public void SetData(ChannelBuffer btData) {
        btData.readerIndex(0);
        btData.writerIndex(btData.capacity());

        nRoomID = btData.readInt();
        nUserID = btData.readInt();
        bHideFlag = btData.readUnsignedByte();
        bResult = btData.readUnsignedByte();
        sResvered = btData.readShort();
    }


}
