/*
 * Registers a Robolectric audio listener that keeps a copy of every PCM buffer written to an
 * AudioTrack, together with its format. The test opens a playing channel, turns audio on and
 * checks that the server saw the audio stream start, what the format is, and that the sound is a
 * loud tone. Turning audio off must stop only the audio stream. The listener is removed and the
 * host stopped after the test.
 */
package com.beldevo.cms.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;

import com.beldevo.cms.AppHost;
import com.beldevo.cms.nvms.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Live audio: on starts stream 6 and the decoded tone reaches the audio track; off stops it. */
@RunWith(RobolectricTestRunner.class)
public class LiveAudioTest {
	private final AppHost host = new AppHost();
	private final List<byte[]> written = Collections.synchronizedList(new ArrayList<>());
	private final List<AudioFormat> formats = Collections.synchronizedList(new ArrayList<>());
	private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
		// Cloned, so that a later write into the same array cannot change what was kept.
		written.add(data.clone());
		formats.add(format);
	};

	@After
	public void tearDown() {
		ShadowAudioTrack.removeAudioDataListener(listener);
		host.stop();
	}

	@Test
	public void audioOnPlaysTheToneAndOffStopsTheStream() throws Exception {
		ShadowAudioTrack.addAudioDataListener(listener);
		VideoViewLayout live = LiveViewTest.openPlayingChannel(host);
		AppHost.tap(AppHost.drawn(live, R.drawable.audio));
		AppHost.waitFor("audio start", 3000, () -> host.server.events().contains("live-start 201 audio"));
		AppHost.drawn(live, R.drawable.audioon);
		AppHost.waitFor("pcm", 5000, () -> written.size() >= 3);

		AudioFormat format = formats.get(0);
		assertEquals(8000, format.getSampleRate());
		assertEquals(AudioFormat.ENCODING_PCM_16BIT, format.getEncoding());
		assertEquals(1, format.getChannelCount());
		// The tone: loud samples that cross zero, not silence.
		ByteBuffer pcm = ByteBuffer.wrap(written.get(1)).order(ByteOrder.LITTLE_ENDIAN);
		int max = 0, crossings = 0;
		short last = pcm.getShort(0);
		for (int i = 2; i + 1 < pcm.limit(); i += 2) {
			short sample = pcm.getShort(i);
			max = Math.max(max, Math.abs(sample));
			// A crossing is counted each time two adjacent samples differ in sign, with zero
			// counted as positive.
			crossings += (last < 0) != (sample < 0) ? 1 : 0;
			last = sample;
		}
		assertTrue("peak " + max, max > 4000);
		assertTrue("crossings " + crossings, crossings > 10);

		AppHost.tap(AppHost.drawn(live, R.drawable.audioon));
		AppHost.waitFor("audio stop", 3000, () -> host.server.events().contains("live-stop 201 audio"));
		AppHost.drawn(live, R.drawable.audio);
		// Stopping audio must leave the video stream of the same channel running.
		assertTrue(!host.server.events().contains("live-stop 201 video"));
	}
}
