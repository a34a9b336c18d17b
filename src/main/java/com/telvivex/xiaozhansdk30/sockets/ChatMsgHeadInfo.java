/*
 * Builds and parses the fixed 100-byte little-endian header that comes before a chat message and
 * carries font attributes. GetData writes two shorts, six ints and eight single bytes, which is 36
 * bytes. It then writes the face name in the platform default charset and zero-fills up to 100
 * bytes. SetData reads the same fields back and takes the next 64 bytes as the face name, so the
 * fixed part plus MAX_FACENAME_SIZE equals CHARMSG_HEAD_LEN.
 */
package com.telvivex.xiaozhansdk30.sockets;

import java.nio.ByteOrder;
import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class ChatMsgHeadInfo {
    public static final int MAX_FACENAME_SIZE     = 64;
    public static final int CHARMSG_HEAD_LEN 	  = 100;

    public int   	m_nCmd;		            // 命令
    /**
     * Declared int but carried on the wire as a short, like m_nCmd; values above 32767 come back
     * negative from SetData.
     */
    public int   	m_nLen;		            // 后面的聊天信息长度
    public int   	m_nColor;		        // 字体颜色
    public int   	m_lfHeight;		        // 字体高
    public int   	m_lfWidth;		        // 字体宽
    public int   	m_lfEscapement;
    public int   	m_lfOrientation;
    public int   	m_lfWeight;		        // 字体的粗细程度
    /**
     * This field and the seven below take one byte each in the packet; SetData reads them
     * unsigned, giving 0 to 255.
     */
    public int   	m_lfItalic;		        // 是否有斜体
    public int   	m_lfUnderline; 	        // 是否有下划线
    public int   	m_lfStrikeOut; 	        // 删除线
    public int   	m_lfCharSet;		    // 字符集
    public int   	m_lfOutPrecision;
    public int   	m_lfClipPrecision;
    public int   	m_lfQuality;
    public int   	m_lfPitchAndFamily;
    public String   m_lfFaceName; 	        // 字体名称

    public ChatMsgHeadInfo() {
    	m_lfFaceName = new String();
        Init();
    }
    public void Init() {
		m_nCmd              = 0;		        
		m_nLen              = 0;		        
		m_nColor            = 0;		        
		m_lfHeight          = 0;		        
		m_lfWidth           = 0;		        
		m_lfEscapement      = 0;		        
		m_lfOrientation     = 0;		        
		m_lfWeight          = 0;		        
		m_lfItalic          = 0;		        
		m_lfUnderline       = 0; 	        
		m_lfStrikeOut       = 0; 	        
		m_lfCharSet         = 0;		        
		m_lfOutPrecision    = 0; 	        
		m_lfClipPrecision   = 0;      	    
		m_lfQuality         = 0;	        
		m_lfPitchAndFamily  = 0;	        
		m_lfFaceName        = ""; 	        
    }
    
    public ChannelBuffer GetData() {
    	int nDataLen = CHARMSG_HEAD_LEN;
        // The capacity is fixed at 100, so a face name longer than 64 bytes makes writeBytes throw
        // instead of growing the buffer.
        ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN,CHARMSG_HEAD_LEN);

        // writeShort and writeByte keep only the low 16 or 8 bits of these int fields; an italic
        // value of 257 goes out as 1.
        btData.writeShort(m_nCmd);
        btData.writeShort(m_nLen);
        btData.writeInt(m_nColor);
        btData.writeInt(m_lfHeight);
        btData.writeInt(m_lfWidth );
        btData.writeInt(m_lfEscapement);
        btData.writeInt(m_lfOrientation);
        btData.writeInt(m_lfWeight);
        
        btData.writeByte(m_lfItalic);
        btData.writeByte(m_lfUnderline);
        btData.writeByte(m_lfStrikeOut);
        btData.writeByte(m_lfCharSet);
        btData.writeByte(m_lfOutPrecision);
        btData.writeByte(m_lfClipPrecision);
        btData.writeByte(m_lfQuality);
        btData.writeByte(m_lfPitchAndFamily);
        btData.writeBytes(m_lfFaceName.getBytes());

        // 不足头部长度的部分补零
        if (nDataLen > btData.writerIndex()){
        	// With a 10-byte name the writer sits at 46, so 54 zero bytes are added, and the
        	// result is always 100 bytes.
        	btData.writeZero(nDataLen-btData.writerIndex());
        }

        return btData;
    }

    public void SetData(ChannelBuffer btData) {
        btData.readerIndex(0);
        // The whole capacity is made readable and reading starts at 0. Fewer than 100 bytes makes
        // the face-name read throw. The name is decoded with the platform default charset, which
        // matches GetData only when both sides share that charset.
        btData.writerIndex(btData.capacity());

        m_nCmd               = btData.readShort();
        m_nLen               = btData.readShort();
        m_nColor             = btData.readInt();
        m_lfHeight           = btData.readInt();
        m_lfWidth            = btData.readInt();
        m_lfEscapement       = btData.readInt();
        m_lfOrientation      = btData.readInt();
        m_lfWeight           = btData.readInt();
        
        m_lfItalic           = btData.readUnsignedByte();
        m_lfUnderline        = btData.readUnsignedByte();
        m_lfStrikeOut        = btData.readUnsignedByte();
        m_lfCharSet          = btData.readUnsignedByte();
        m_lfOutPrecision     = btData.readUnsignedByte();
        m_lfClipPrecision    = btData.readUnsignedByte();
        m_lfQuality          = btData.readUnsignedByte();
        m_lfPitchAndFamily   = btData.readUnsignedByte();
        m_lfFaceName         = btData.readBytes(MAX_FACENAME_SIZE).toString(Charset.defaultCharset());
    }
}
