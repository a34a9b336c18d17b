/*
 * Parses the 20-byte reply to an app-server request: SetData rewinds the buffer and reads four
 * shorts, then three ints, into int fields.
 */
package com.telvivex.xiaozhansdk30.sockets;

import org.jboss.netty.buffer.ChannelBuffer;

public class AppSrvResInfo {
    public int m_nSize;				// 结构体大小
    public int m_nDataLen; 	    // 该数据包总的数据长度，包括附带数据
    public int m_nResvered1;
    public int m_nResvered2;
    public int m_nErrorCode;	    // 错误码，如果失败有此标识
    public int   m_nUserID;			// 用户ID号
    public int   m_nTypeID_Appdata;	// 类型ID(appdata)

    public AppSrvResInfo() {
        Init();
    }

    public void Init() {
        // The size field only gets a real value from SetData; Init leaves every field at zero.
        m_nSize 		  = 0;
        m_nDataLen 		  = 0;
        m_nResvered1	  = 0;
        m_nResvered2      = 0;
        m_nErrorCode      = 0;
        m_nUserID 	      = 0;
        m_nTypeID_Appdata = 0;
    }

    public void SetData(ChannelBuffer btData) {
        btData.readerIndex(0);
        btData.writerIndex(btData.capacity());

        // These four values are shorts on the wire and are sign-extended into the int fields, so
        // 0x8000 becomes -32768; the three ints that follow begin at byte 8.
        m_nSize 		  = btData.readShort();
        m_nDataLen 		  = btData.readShort();
        m_nResvered1	  = btData.readShort();
        m_nResvered2 	  = btData.readShort();

        m_nErrorCode      = btData.readInt();
        m_nUserID 	      = btData.readInt();
        m_nTypeID_Appdata = btData.readInt();
    }
}
