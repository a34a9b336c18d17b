/*
 * Plays 16-bit PCM on its own thread through a streaming AudioTrack. Init derives the frame and
 * buffer sizes from the codec, creates the track and starts the thread. The thread's run first
 * calls Play and then drains m_outputList into the track until m_bStop is set. AddBuffer queues
 * copies of exact-size frames from other threads, and m_nWaveBuffer counts queued frames, going up
 * on add and down on the track's periodic notifications under the list's lock.
 */
package com.NordaTra;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudioPlay extends Thread {
	/**
	 * Frames per write, shared by all instances; it scales both the write size and the counter
	 * step for each added frame.
	 */
	static int			 	m_nBufferMaxPos   = 1;
	AudioTrack    	     	m_out_trk = null;
	int          	        m_nFrameSize = 0;
	int      				m_out_buf_size = 0;
	List<byte[]>        	m_outputList = Collections.synchronizedList(new ArrayList<byte[]>());
	volatile int		    m_nWaveBuffer = 0;
	int					    m_nBufferPos = 0;
	volatile boolean 	    m_bStop = false;
	
	boolean 				m_bPlay = false;
	
	int 					m_nCodec = 0;
	int 					m_nSampleRate = 0;
	int 					m_nChannels = 0;
	int 					m_nBitRate = 0;
	int 					m_nBitSample = 0;
	
	public boolean Init(int nCodec,int nSampleRate,int nChannels,int nBitRate,int nBitSample)
	{
		int bufsize = 0;
		int buf_size = 0;
		Stop();
		
		m_nCodec = nCodec;
		m_nSampleRate = nSampleRate;
		m_nChannels = nChannels;
		m_nBitRate = nBitRate;
		m_nBitSample = nBitSample;
		
		// Must be cleared after the Stop call above and before start, or run would exit its loop
		// at once.
		m_bStop = false;
		m_bPlay = false;
		
		// Bytes per frame by codec: codec 0 gives 4608 with a 13824-byte track buffer, 1 and 5
		// give 4096 and 8192, 2 at 48000 Hz gives 48000*4/50 = 3840 and 15360, and 6 gives 4096
		// and 16384.
		switch (m_nCodec) {
			case 0:
			{
				m_nFrameSize = 1152 * 4;
				
				buf_size = m_nFrameSize * 3;
			}
			break;
			case 1:
			case 5:
			{
				m_nFrameSize = 2048 * 2;
				
				buf_size = m_nFrameSize * 2;
			}
			break;
			case 2:
			{
				m_nFrameSize = (nSampleRate * 4) / 50;
				
				buf_size = m_nFrameSize * 4;
			}
			break;
			case 6:
			{
				m_nFrameSize = 2048 * 2;
				
				buf_size     = m_nFrameSize * 4;
			}
			break;
			default:
			break;
		}
		
		// Unknown codecs leave the frame size at 0 on a fresh instance, so no track or thread is
		// created.
		if(m_nFrameSize <= 0) {
			return false;
		}
		
		m_out_buf_size = m_nFrameSize * m_nBufferMaxPos;
		
		bufsize = AudioTrack.getMinBufferSize(nSampleRate,AudioFormat.CHANNEL_CONFIGURATION_STEREO,AudioFormat.ENCODING_PCM_16BIT);
		if(buf_size < bufsize) {
			buf_size = bufsize;
		}
		m_out_trk = new AudioTrack(	AudioManager.STREAM_MUSIC,
				nSampleRate,
				m_nChannels == 1 ? AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_CONFIGURATION_STEREO,
				AudioFormat.ENCODING_PCM_16BIT,
				buf_size,
				AudioTrack.MODE_STREAM);

		if(m_out_trk != null) {
			
			start();
			
		}
		else {
			return false;
		}
		
		return true;
	}
	
	public void Play() {
		if(m_out_trk != null) {
			// The period is in sample frames, meaning bytes divided by 2 for mono or 4 for stereo
			// 16-bit; for example, 4608 bytes in stereo gives a notification every 1152 frames,
			// one per written buffer.
			if(m_out_trk.setPositionNotificationPeriod(m_out_buf_size / (m_nChannels == 1 ? 2 : 4)) == AudioTrack.ERROR_INVALID_OPERATION) {
				Log.v("JNI_DEBUG", "setPositionNotificationPeriod error ");
			}
			m_out_trk.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
				public void onMarkerReached(AudioTrack track) {
					synchronized (m_outputList) {
						m_nWaveBuffer--;
					}
					track.setNotificationMarkerPosition(m_out_buf_size);
					Log.v("JNI_DEBUG", "onMarkerReached = " + m_nWaveBuffer + " time= " + System.currentTimeMillis());
				}
				
				public void onPeriodicNotification(AudioTrack track) {
					synchronized (m_outputList) {
						if(m_nWaveBuffer > 0) {
							m_nWaveBuffer--;
						}
					}
				}
			});
			
			m_out_trk.play();
		}
	}
	
	public void Stop() {
		m_bStop = true;
		
		if(m_out_trk != null) {
			m_out_trk.stop();
			m_bPlay = false;
			m_nWaveBuffer = 0;
		}
	}
	
	public void Close() {
		if(m_out_trk != null) {
			m_out_trk.release();
		}
		m_out_trk = null;
	}
	
	public void AddBuffer(byte[] buffer,int length) {
		// Buffers of any other length are silently dropped.
		if(length != m_nFrameSize) return;
		if(m_out_trk != null) {
			try {
				synchronized (m_outputList) {
					if(m_outputList.add(buffer.clone())) {
						m_nWaveBuffer += m_nBufferMaxPos;
					}
				}
			} catch (Exception e) {
				Log.v("JNI_DEBUG", "m_outputList add error!");
			}
		}
	}
	
	public int GetWaveBufferCount() {
		return m_nWaveBuffer;
	}

	public void run() {
		Log.v("JNI_DEBUG", "audio thread run()!");
		Play();
		while(!m_bStop) {
			if(!m_outputList.isEmpty()) {
				while(!m_outputList.isEmpty()) {
					try {
						m_out_trk.write(m_outputList.get(0), 0, m_out_buf_size);
					} catch (Exception e) {
						Log.v("JNI_DEBUG", "audioplay write error!");
						break;
					}
					
					try {
						m_outputList.remove(0);
					} catch (Exception e) {
						Log.v("JNI_DEBUG", "m_outputList remove error!");
						break;
					}
				}
			} else {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		Log.v("JNI_DEBUG", "audio thread end!");
	}
}
