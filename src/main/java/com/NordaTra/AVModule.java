/*
 * Bridges a native audio/video session library to Android playback objects, keeping one AVOutput
 * per remote user id in m_outputList. Init stores the media parameters and opens the native
 * session, and its nonzero handle gates every later insert, delete, status and rate call. The
 * static javaOn methods take the module as obj and route incoming video frames and audio buffers
 * to the matching output by user id, dropping data for unknown ids. Close stops every output,
 * closes the native handle, then releases and clears the outputs.
 */
package com.NordaTra;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class AVModule {
	static{
        try {
            System.loadLibrary("AVModule");
            Log.v("JNI_DEBUG", "AVModule load succ");
    	} catch (UnsatisfiedLinkError ule) {  
    		Log.v("JNI_DEBUG", "AVModule load error");
    		
    		String ss = ule.getMessage();
    		
    		Log.v("JNI_DEBUG", ss);
    	}
	}
	
	/**
	 * Native session handle returned by AVInit; 0 means not initialized or already closed.
	 */
	int					 	m_handle = 0;
	List<AVOutput>			m_outputList = null;
	Activity      	     	m_content;
	int m_nVideoCodec = 0;
	int m_nVideoWidth = 0;
	int m_nVideoHeight = 0;
	int m_nFrame = 0;
	int m_nQuality = 0;
	int m_nAudioCodec = 0;
	int m_nSamlpeRate = 0;
	int m_nChannels = 0;
	int m_nBitSample = 0;
	int m_nBitRate = 0;
	
	byte[] m_defaultVideo = null;
	
	public AVModule(Activity content) {
		Log.v("JNI_DEBUG", "1");
		m_content   = content;
		m_outputList = new ArrayList<AVOutput>();
		Log.v("JNI_DEBUG", "2");
	}
	
	/**
	 * Linear search returning the first output whose user id matches, or null; callers treat null
	 * as no output for this user and drop the data.
	 */
	public AVOutput GetOutput(int nUserID) {
		for (int i = 0; i < m_outputList.size(); i++) {
			if(m_outputList.get(i).m_nUserID == nUserID) {
				return m_outputList.get(i);
			}
		}
		
		return null;
	}
	
	public static void javaOnChangeOutputAVStatus(AVModule obj,int nUserID,int nAudio,int nVideo) {
		
	}
	
	public static void javaOnOutputVideoData(AVModule obj,int nUserID,byte[] videoBuf,int nLength) {
		AVOutput output = obj.GetOutput(nUserID);
		if(output != null) {
			output.AddVideoBuffer(videoBuf, nLength);
		}
	}
	
	/**
	 * Reports how many audio buffers the user's player still counts as queued, or 0 when the user
	 * has no output or no audio player yet.
	 */
	public static int javaOnGetWaveOutPlayCount(AVModule obj,int nUserID) {
		AVOutput output = obj.GetOutput(nUserID);
		if(output != null) {
			return output.GetWaveBufferCount();
		}
		return 0;
	}
	
	public static void javaOnOutputAuidoValue(AVModule obj,int nUserID,int nAudioLevel,int nAudioRate,byte[] audioBuf,int nLength, byte[] audioDesc,int audioDescLength) {
		AVOutput output = obj.GetOutput(nUserID);
		if(output != null) {
			output.AddAudioBuffer(audioBuf, nLength);
		}
	}
	
	
	/**
	 * Keeps a private copy, which is pushed as the first video frame of each output created by
	 * later InsertOutput calls, not of existing ones.
	 */
	public void SetBitmap(byte[] buffer) {
		m_defaultVideo = buffer.clone();
	}
	
	public boolean Init(String szServerIP,int port,int roomid,int userid,int bufferTime,int videoCodec,int width,int height,int frame,int quality,int openVideo,int audioCodec,int sampleRate,int channels,int bitRate,int bitSample,int openAudio) {
		m_nVideoCodec = videoCodec;
		m_nVideoWidth = width;
		m_nVideoHeight = height;
		m_nFrame = frame;
		m_nQuality = quality;
		m_nAudioCodec = audioCodec;
		m_nSamlpeRate = sampleRate;
		
		// Codecs 1 and 5 force mono, and the forced count, not the argument, goes to AVInit and to
		// every output's audio player; for example codec 5 with channels 2 stores and sends 1.
		if (m_nAudioCodec == 1 || m_nAudioCodec == 5) {
			m_nChannels = 1;
		}
		else {
			m_nChannels = channels;
		}
		
		m_nBitRate = bitRate;
		m_nBitSample = bitSample;
		
		m_handle =  AVInit(this, 	szServerIP,port,roomid, userid,bufferTime,videoCodec,width,height,frame,quality,openVideo,audioCodec,sampleRate,m_nChannels,bitRate,bitSample,openAudio);
		
		// Success means only that the native side returned a nonzero handle.
		return m_handle != 0;
	}
	
	/**
	 * Stopping all outputs first sets their stop flags, so any frames still delivered through the
	 * callbacks are dropped before the players are released in the second loop.
	 */
	public void Close() {
		for (int i = 0; i < m_outputList.size(); i++) {
			m_outputList.get(i).Stop();
		}
		
		if(m_handle != 0) {
			AVClose(m_handle);
			m_handle = 0;
		}
		
		
		for (int i = 0; i < m_outputList.size(); i++) {
			m_outputList.get(i).Close();
		}
		m_outputList.clear();
		
		m_content = null;	
	}
	
	protected void StopAVOutput(int nUserID) {
		for (int i = 0; i < m_outputList.size(); i++) {
			if(m_outputList.get(i).m_nUserID == nUserID) {
				m_outputList.get(i).Stop();
				break;
			}
		}
	}
	
	protected void DeleteAVOutput(int nUserID) {
		for (int i = 0; i < m_outputList.size(); i++) {
			if(m_outputList.get(i).m_nUserID == nUserID) {
				m_outputList.get(i).Close();
				
				m_outputList.remove(i);
				
				break;
			}
		}
	}
	
	public void InsertOutput(int userid,ViewGroup layout, ViewGroup.LayoutParams param) {
		if(m_handle != 0) {
			
			// Removes any existing output for the same user, so repeated inserts leave one entry
			// per id in m_outputList.
			DeleteOutput(userid);
			
			AVOutput output = new AVOutput(userid);
			
			output.SetAudioParam(m_nAudioCodec,m_nSamlpeRate, m_nChannels, m_nBitRate, m_nBitSample);
			
			output.InitVideo(m_content, layout, param,  m_nVideoWidth, m_nVideoHeight);

			if(m_defaultVideo != null) {
				output.AddVideoBuffer(m_defaultVideo, m_defaultVideo.length);
			}
			
			// The output is listed before the native side is told about the user, so GetOutput can
			// already find it for incoming data.
			m_outputList.add(output);
			AVInsertOutput(m_handle, userid);
		}
	}
	
	public void DeleteOutput(int userid) {
		if(m_handle != 0) {
			// stop playback first, then remove the native output, then release it
			StopAVOutput(userid);
			
			AVDeleteOutput(m_handle, userid);
			
			DeleteAVOutput(userid);
			
			Log.v("JNI_DEBUG", "DeleteOutput = " + userid);
			
		}
	}
	
	public void SetAudioStatus(int userid,int bAudio) {
		if(m_handle != 0) {
			AVSetAudioStatus(m_handle, userid, bAudio);
		}
	}
	
	public void SetVideoStatus(int userid,int bVideo) {
		if(m_handle != 0) {
			AVSetVideoStatus(m_handle, userid, bVideo);
		}
	}
	
	/**
	 * Returns the user's video view, or null when the user has no output.
	 */
	public View GetOutputView(int nUserID)  {
		AVOutput output = GetOutput(nUserID);
		if(output == null) return null;
		return output.m_videoPlay;
	}
	
	public int GetNetRate() {
		if(m_handle != 0) {
			return AVGetNetRate(m_handle);
		}
		return 0;
	}
	
	private native int  AVInit(AVModule obj,String szServerIP,int port,int roomid,int userid,int bufferTime,int videoCodec,int width,int height,int frame,int quality,int openVideo,int audioCodec,int sampleRate,int channels,int bitRate,int bitSample,int openAudio);
	private native void AVClose(int Handle);
	private native void AVInsertOutput(int Handle, int userid);
	private native void AVDeleteOutput(int Handle,int userid);
	private native void AVSetAudioStatus(int Handle,int userid,int bAudio);
	private native void AVSetVideoStatus(int Handle,int userid,int bVideo);
	private native int  AVGetNetRate(int Handle);
	
}
