/*
 * Captures mono 16-bit PCM from the voice-communication source and passes each block read to
 * PSJNILib.encodeFrame with a timestamp derived from the bytes captured so far. startAudioEncode
 * opens and starts the AudioRecord, then starts the capture thread. stopAudioEncode clears
 * m_isEncoder, waits for the loop to report through m_status that it has finished, and only then
 * stops and releases the recorder.
 */
package com.galnevia.www.psview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

@SuppressLint("NewApi")
public class aacEncoder implements Runnable {

	private int m_samplerate;
	private int m_channelnum;
	private int m_bitrate;
	/**
	 * 1 while run's loop is active and 0 once it has left it; stopAudioEncode polls this.
	 */
	volatile int m_status;
	private Thread m_thread;
	private volatile boolean m_isEncoder;
	private final String TAG = "AAC test";
	private long starttime = 0;
	private long timestamp = 0;
	/**
	 * Total bytes read since the thread started; timestamps advance with it rather than with wall
	 * time.
	 */
	private long abufsize = 0;
	private int tmpsize = 0;
	private byte[] m_pInputAudioBuf;
	@SuppressLint("NewApi")
	public void startAudioEncode()
	{
		m_isEncoder = true;
		initEncoder();
		if(m_thread == null)
		{
			m_thread = new Thread(this,"AACEncoder");
			m_thread.start();
		}
	}
	@SuppressLint("NewApi")
	public void stopAudioEncode()
	{
		m_isEncoder = false;
		// Waiting here keeps close from stopping the recorder while run may still be inside read.
		while (m_status != 0)
		{
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}  
		}
		if(m_thread != null)
		{
			m_thread = null;
		}
		close();
	}
	public aacEncoder(int sample,int channelnum,int bitrate)
	{
		m_samplerate = sample;
		m_channelnum = channelnum;
		m_bitrate = bitrate;
		m_thread = null;
	}
	private int recBufSize;
	private AudioRecord audioRecord;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void initEncoder() {
		recBufSize = AudioRecord.getMinBufferSize(m_samplerate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		 
    	// round the input buffer up to a multiple of 4096 bytes
    	if(recBufSize%(4*1024)!=0)
    		tmpsize=(recBufSize/(4*1024)+1)*(4*1024);
    	else
    		tmpsize=recBufSize;
    	Log.w(TAG, "recBufSize  =  "+recBufSize);
    	audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, m_samplerate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, recBufSize);
    	audioRecord.startRecording();
    	m_isEncoder =true;
		// The buffer uses the rounded size; a minimum of 5000 bytes, for instance, gives 8192.
		m_pInputAudioBuf = new byte[tmpsize];
		Log.w(TAG, "audioRecord start success...");

	}
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void run() {
		int audio_ret = 0;
		starttime = System.currentTimeMillis()*10000;
		m_status = 1;
		while(m_isEncoder)
		{
			// Each read asks for at most 2048 bytes and blocks until data arrives; audio_ret is
			// the byte count actually read.
			audio_ret = audioRecord.read(m_pInputAudioBuf, 0, 1024*2);
			if (audio_ret < 0)
				continue;
			
			abufsize = abufsize+audio_ret;
			
			// The byte total is halved (16-bit samples), split over the channels and turned into ms
			// with integer division. Example: 2048 bytes mono at 44100 gives 1024000/44100 = 23, so
			// 230000.
			timestamp = starttime+abufsize*500/m_channelnum/m_samplerate*10000;
			
			// Type 1 marks audio; a negative read result (an error code) is skipped above.
			PSJNILib.encodeFrame(m_pInputAudioBuf, audio_ret, 1, timestamp);
		}
		m_status = 0;
	}
	
	@SuppressLint("NewApi")
	private void close() {

		try {
			audioRecord.stop();
			audioRecord.release();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}	
}
