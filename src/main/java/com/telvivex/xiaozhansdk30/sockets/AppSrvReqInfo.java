/*
 * Serialises a 16-byte little-endian request that holds a user id and an app-data type id. The
 * class has no parser, so the object only leaves through GetData.
 */
package com.telvivex.xiaozhansdk30.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class AppSrvReqInfo {
    public short m_nSize;			// 结构体大小
    public short m_nDataLen;	    // 该数据包总的数据长度，包括附带数据
    public short m_nResvered1; 	// 预留
    public short m_nResvered2; 	// 预留(添充)

    public int   m_nUserID;	        // 用户ID号
    public int   m_nTypeID_Appdata;	// 类型ID(appdata)

    public AppSrvReqInfo() {
        Init();
    }

    public void Init() {
        // Matches the buffer built in GetData: four shorts (8 bytes) plus two ints (8 bytes).
        m_nSize 		  = 16;
        m_nDataLen 		  = 0;
        m_nResvered1	  = 0;
        m_nResvered2 	  = 0;
        m_nUserID 	      = 0;
        m_nTypeID_Appdata = 0;
    }

    public ChannelBuffer GetData(){
        ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, 16);

        btData.writeShort(m_nSize);
        btData.writeShort(m_nDataLen);
        // The reserved shorts go out as zero unless a caller changes the public fields.
        btData.writeShort(m_nResvered1);
        btData.writeShort(m_nResvered2);

        btData.writeInt(m_nUserID);
        btData.writeInt(m_nTypeID_Appdata);

        return btData;
    }
}
