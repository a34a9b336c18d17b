/*
 * Holds one user's video view and a lazily created audio player, and feeds them buffers until Stop
 * sets m_bStop. SetAudioParam and InitVideo must run before data arrives, since AddVideoBuffer
 * uses the video player without a null check and the audio player is built from the stored
 * parameters on the first audio buffer. Stop detaches playback, and Close releases both players.
 */
package com.NordaTra;

import android.app.Activity;
import android.view.ViewGroup;

public class AVOutput {
    protected VideoPlay22		  	m_videoPlay = null;
    public AudioPlay		      	m_audioPlay = null;
	
	
	public AVModule 		      	m_AVModuel  = null;
	
	public int    		     		m_nUserID   = 0;
	
	protected Activity   	      	m_content   = null;
	boolean    						m_bInitAudio = false;
	public boolean  		      	m_bStop    = false;
	
	int m_nCodec = 0;
	int m_nSampleRate = 0;
	int m_nChannels = 0;
	int m_nBitRate = 0;
	int m_nBitSample = 0;
	
	public AVOutput(int nUserID) {
		m_bStop = false;
		m_nUserID   = nUserID;
	}
	
	public void AddVideoBuffer(byte[] buffer, int length) {
		if(!m_bStop) {
			m_videoPlay.AddVideoBuffer(buffer, length);
		}
	}
	
	public void AddAudioBuffer(byte[] buffer, int length) {
		if(!m_bStop) {
			// Creates and starts the audio player on the first buffer only; later calls reuse it.
			InitAudio();
			m_audioPlay.AddBuffer(buffer, length);
		}
	}
	
	public int GetWaveBufferCount() {
		if(m_audioPlay != null) {
			return m_audioPlay.GetWaveBufferCount();
		}
		return 0;
	}
	
	public void InitVideo(Activity content,ViewGroup layout, ViewGroup.LayoutParams param, int srcWidth,int srcHeight) {
		m_bStop = false;
		m_content   = content; 
		m_videoPlay = new VideoPlay22(content);
		m_videoPlay.Init(srcWidth, srcHeight);
		
		// Without a layout, the view is added straight to the activity's content.
		if(layout != null) {
			layout.addView(m_videoPlay,param);
		} else {
			m_content.addContentView(m_videoPlay, param);
		}
		
	}
	
	public void SetAudioParam(int nCodec,int nSampleRate,int nChannels,int nBitRate,int nBitSample) {
		m_nCodec = nCodec;
		m_nSampleRate = nSampleRate;
		m_nChannels = nChannels;
		m_nBitRate = nBitRate;
		m_nBitSample = nBitSample;
	}
	
	
	void InitAudio() {
		if(!m_bInitAudio) {
			m_audioPlay = new AudioPlay();
			m_audioPlay.Init(m_nCodec,m_nSampleRate, m_nChannels, m_nBitRate,m_nBitSample);
			m_bInitAudio = true;
		}
	}
	
	public void Stop() {
		m_bStop = true;
		
		m_videoPlay.Stop();
		
		// Blocks the calling thread for 500 ms after stopping video and before detaching the view
		// from whatever parent holds it.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		if(m_videoPlay != null) {
			ViewGroup vg = (ViewGroup)(m_videoPlay.getParent());
			vg.removeView(m_videoPlay);
		}
		
		if(m_audioPlay != null) {
			m_audioPlay.Stop();
		}
	}
	
	public void Close() {
		
		if(m_videoPlay != null) {
			m_videoPlay.Close();
			m_videoPlay = null;
		}
		
		if(m_audioPlay != null) {
			m_audioPlay.Close();
			m_audioPlay = null;
		}
	}
}
