/*
 * Holds a room's audio and video settings, filled from Init's built-in defaults, from a JSON
 * object with keys named like the fields, or from a 20-byte binary record; nothing checks the
 * loaded values.
 */
package com.telvivex.xiaozhansdk30.sockets;

import org.jboss.netty.buffer.ChannelBuffer;
import org.json.JSONObject;

public class RoomAVSetting {
	 public int  m_nVideoWide;             //视频宽度     
     public int     m_nVideoHeight;           //视频高度     
     public int     m_btVideoframe;          //视频帧率     
     public int     m_btVideoQuality;        //视频质量    
     public int     m_btVideoType;			 // 视频类型  
     public int     m_btAudioType;           //音频类型   1:压缩  0:不压缩
     public int     m_btAudioChannels;         // 音频通道  
     public int     m_btResver1;             //备用位
     public int    m_btResver2;
     public int    m_btResver3;
     public int   m_nAudioBitRate;         // 音频比特率 
     public int   m_nAudioSample;          //音频采样率 
   
	public RoomAVSetting()
	{
		Init();
	}
	
	public void Init()
    {
        m_nVideoWide = 352;
        m_nVideoHeight = 288;
        m_btVideoframe = 9;
        m_btVideoQuality = 15;
        m_btVideoType = 0;

        m_btAudioType = 1;
        m_btAudioChannels = 2;
        m_btResver1 = 0;
        m_btResver2 = 0;
        m_btResver3 = 0;
        m_nAudioBitRate = 48000;
        m_nAudioSample = 44100;
    }
	
	/**
	 * Each getInt throws on a missing or non-numeric key; the exception is caught and printed, so
	 * fields before that key keep their values and the rest stay at Java's 0, not Init's defaults,
	 * since Init is not called here.
	 */
	public RoomAVSetting(JSONObject jsonobj) {
		try{
			m_nVideoWide = jsonobj.getInt("m_nVideoWide");
			m_nVideoHeight = jsonobj.getInt("m_nVideoHeight");
			m_btVideoframe = jsonobj.getInt("m_btVideoframe");
			m_btVideoQuality = jsonobj.getInt("m_btVideoQuality");
			m_btVideoType = jsonobj.getInt("m_btVideoType");
			m_btAudioType = jsonobj.getInt("m_btAudioType");
			m_btAudioChannels = jsonobj.getInt("m_btAudioChannels");
			m_btResver1 = jsonobj.getInt("m_btResver1");
			m_btResver2 = jsonobj.getInt("m_btResver2");
			m_btResver3 = jsonobj.getInt("m_btResver3");
			m_nAudioBitRate = jsonobj.getInt("m_nAudioBitRate");
			m_nAudioSample = jsonobj.getInt("m_nAudioSample");

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Decodes two 2-byte sizes, eight 1-byte values and two 4-byte audio values in the buffer's
	 * own byte order; a buffer under 20 bytes throws IndexOutOfBoundsException with earlier fields
	 * already overwritten.
	 */
	public void SetData(ChannelBuffer btData)
    {
        // Resetting both indices makes the whole capacity readable from offset 0, whatever was
        // read before.
        btData.readerIndex(0);
        btData.writerIndex(btData.capacity());
        m_nVideoWide = btData.readShort();
        m_nVideoHeight = btData.readShort();
        // readByte is signed, so a stored 200 arrives as -56; the same holds for each one-byte
        // field.
        m_btVideoframe = btData.readByte();
        m_btVideoQuality = btData.readByte();
        m_btVideoType = btData.readByte();
        m_btAudioType = btData.readByte();
        m_btAudioChannels = btData.readByte();
        m_btResver1 = btData.readByte();
        m_btResver2 = btData.readByte();
        m_btResver3 = btData.readByte();
        m_nAudioBitRate = btData.readInt();
        m_nAudioSample = btData.readInt();
    }

	@Override
	public String toString() {
		return "RoomAVSetting [m_nVideoWide=" + m_nVideoWide
				+ ", m_nVideoHeight=" + m_nVideoHeight + ", m_btVideoframe="
				+ m_btVideoframe + ", m_btVideoQuality=" + m_btVideoQuality
				+ ", m_btVideoType=" + m_btVideoType + ", m_btAudioType="
				+ m_btAudioType + ", m_btAudioChannels=" + m_btAudioChannels
				+ ", m_btResver1=" + m_btResver1 + ", m_btResver2="
				+ m_btResver2 + ", m_btResver3=" + m_btResver3
				+ ", m_nAudioBitRate=" + m_nAudioBitRate + ", m_nAudioSample="
				+ m_nAudioSample + "]";
	}
	
	
	

}
