/*
 * Plays raw PCM frames through an AudioTrack in streaming mode. StartAudioPlay creates the track,
 * the lock and the frame queue, starts playback and then a background thread. AddAudioFrame
 * appends frames under the lock, and the thread takes the oldest frame and writes it to the track,
 * sleeping 1 ms when the queue is empty. The two volatile flags form a handshake: StopAudioPlay
 * clears the playing flag, sets the closing flag and polls until the thread clears closing on
 * exit, and only then empties the queue and releases the track.
 */
package com.beldevo.cms.mobile;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.util.Log;

import com.beldevo.cms.info.CFrameData;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class AudioPlay {

	private AudioTrack m_AudioTrack = null;

	private ArrayList<CFrameData> m_AudioFrameList = null;

	private ReentrantLock m_AudioFrameListLock = null;

	/**
	 * Set true by the play thread itself when it starts, so AddAudioFrame drops frames until the
	 * thread runs; cleared by StopAudioPlay to end the loop.
	 */
	private volatile boolean m_bAudioPlaying = false;

	/**
	 * Cleared by the play thread as its last step, so StopAudioPlay can wait before releasing a
	 * track that write() may still be using.
	 */
	private volatile boolean m_bAudioClosing = false;

	/**
	 * iChannel is not used here; all setup happens in StartAudioPlay.
	 */
	public AudioPlay(int iChannel) {

	}

	public boolean StartAudioPlay(int iSampleRateInHz, boolean b8BitWidth,
			boolean bMono) {

		// Rate, channel layout and encoding here must match the ones given to the constructor
		// below, or the size would be for another format.
		int iMiniBufferSize = AudioTrack
				.getMinBufferSize(iSampleRateInHz,
						(bMono ? AudioFormat.CHANNEL_CONFIGURATION_MONO
								: AudioFormat.CHANNEL_CONFIGURATION_STEREO),
						(b8BitWidth ? AudioFormat.ENCODING_PCM_8BIT
								: AudioFormat.ENCODING_PCM_16BIT));

		// The track streams music, so PCM is pushed with write() as frames arrive. The buffer is the
		// platform minimum for this rate and format.
		m_AudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, iSampleRateInHz,
				(bMono ? AudioFormat.CHANNEL_CONFIGURATION_MONO
						: AudioFormat.CHANNEL_CONFIGURATION_STEREO),
				(b8BitWidth ? AudioFormat.ENCODING_PCM_8BIT
						: AudioFormat.ENCODING_PCM_16BIT), iMiniBufferSize, AudioTrack.MODE_STREAM);

		if (m_AudioTrack == null) {
			return false;
		}

		m_AudioFrameListLock = new ReentrantLock();
		if (m_AudioFrameListLock == null) {

			return false;
		}
		m_AudioFrameList = new ArrayList<CFrameData>();
		if (m_AudioFrameList == null) {
			return false;
		}

		// The track is playing before the thread starts, so its first write() feeds a running
		// track.
		m_AudioTrack.play();
		StartAudioThread();
		return true;
	}

	public void StopAudioPlay() {

		// When the thread never set the playing flag there is nothing to wait for, and waiting on
		// the closing flag would never end.
		if (m_bAudioPlaying == true) {
			m_bAudioPlaying = false;
			m_bAudioClosing = true;
			// wait until the play thread has left its loop
			while (m_bAudioClosing) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					Log.v(e.getStackTrace()[0].getMethodName(), e.toString());
				}
			}

		}

		if (m_AudioFrameListLock != null) {
			m_AudioFrameListLock.lock();
			if (m_AudioFrameList != null) {

				while (m_AudioFrameList.size() > 0) {
					CFrameData iFrameAtom = m_AudioFrameList.get(0);
					if (iFrameAtom != null) {
						m_AudioFrameList.remove(0);
					}
				}
				m_AudioFrameList = null;

			}
			m_AudioFrameListLock.unlock();
			m_AudioFrameList = null;
		}
		m_AudioFrameListLock = null;

		// Reached only after the thread has left its loop, so no write() is in flight when the
		// track is stopped and released.
		if (m_AudioTrack != null) {
			m_AudioTrack.stop();
			m_AudioTrack.release();
			m_AudioTrack = null;
		}

	}

	public void AddAudioFrame(CFrameData iFrameAtom) {

		// StopAudioPlay may clear the lock and the queue meanwhile: the lock is read once, and the
		// queue only while holding it.
		ReentrantLock iLock = m_AudioFrameListLock;
		if (iLock == null)
			return;

		if (m_bAudioPlaying == false) {
			return;
		}

		iLock.lock();
		int iAudioFrameCount = m_AudioFrameList == null ? 0 : m_AudioFrameList.size();
		iLock.unlock();

		// drop frames while the queue is backed up
		if (iAudioFrameCount > 20) {
			return;
		}

		iLock.lock();

		if (m_AudioFrameList != null) {
			m_AudioFrameList.add(iFrameAtom);
		}

		iLock.unlock();

	}

	void StartAudioThread() {
		Thread iAudioThread = new Thread("Audio Play Thread") {
			@Override
			public void run() {
				m_bAudioPlaying = true;
				// The loop also ends if StopAudioPlay has already cleared the queue reference.
				while (m_bAudioPlaying && (m_AudioFrameList != null)) {

					m_AudioFrameListLock.lock();
					int iSize = m_AudioFrameList.size();
					m_AudioFrameListLock.unlock();

					if (iSize > 0) {

						m_AudioFrameListLock.lock();
						// Frames are taken from the front, so playback keeps arrival order.
						CFrameData iFrameAtom = m_AudioFrameList.get(0);
						m_AudioFrameList.remove(0);
						m_AudioFrameListLock.unlock();

						if (iFrameAtom != null) {
							m_AudioTrack.write(iFrameAtom.bFrameData, 0,
									iFrameAtom.iFrameLen);
							// The frame's buffer is released once written; the frame is not used
							// again here.
							iFrameAtom.bFrameData = null;
						}
					} else {
						SystemClock.sleep(1);
					}
				}

				m_bAudioClosing = false;
			}
		};

		iAudioThread.start();
	}

}
