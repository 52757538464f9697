/*
 * Two round-trip tests on the network codecs. The first feeds hand-built DVI4 frames to G711Decode
 * and compares the returned PCM bytes with values worked out by hand. The second writes three
 * frames through one RecorderInterface, closes it, and reopens the file with a second instance,
 * checking header fields and every frame.
 */
package com.beldevo.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The DVI4 decoder and the recorder's file round trip. */
@RunWith(RobolectricTestRunner.class)
public class CodecsTest {
	/**
	 * TemporaryFolder gives each test fresh files and deletes them afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void dvi4FramesDecodeToTheKnownSamples() {
		G711Decode decoder = new G711Decode();
		// The test initialises the decoder once, before any frame is decoded.
		decoder.InitEncode();
		// Predicted 0, step index 0; codes 7, 0, 8, 15 give 11, 13, 12, -11 (IMA ADPCM).
		byte[] pcm = decoder.DecodeOneAudio(new byte[] { 0, 0, 0, 0, 0x70, (byte) 0x8F }, 6);
		// The two data bytes after the 4-byte header hold four 4-bit codes, high nibble first
		// (0x70 gives 7 then 0). That makes four 16-bit samples, so 8 bytes.
		assertEquals(8, decoder.GetDecodeAudioLength());
		// Samples are little-endian, so -11 (0xFFF5) appears as F5 FF.
		assertArrayEquals(new byte[] { 11, 0, 13, 0, 12, 0, (byte) 0xF5, (byte) 0xFF }, Arrays.copyOf(pcm, 8));
		// Each frame starts again from its own header: predicted 256 (big-endian), code 0 adds 0.
		pcm = decoder.DecodeOneAudio(new byte[] { 1, 0, 0, 0, 0x00 }, 5);
		// One data byte after the header gives two samples of 256, each written as 00 01.
		assertEquals(4, decoder.GetDecodeAudioLength());
		assertArrayEquals(new byte[] { 0, 1, 0, 1 }, Arrays.copyOf(pcm, 4));
		// A frame shorter than its header decodes to nothing.
		decoder.DecodeOneAudio(new byte[] { 1, 0 }, 2);
		assertEquals(0, decoder.GetDecodeAudioLength());
	}

	@Test
	public void recordingReadsBackWithItsFramesSizeAndRate() throws Exception {
		String path = folder.newFile("clip.avi").getPath();
		RecorderInterface writer = new RecorderInterface();
		assertTrue(writer.CreateWriteAVIFile(path, 352, 288, 25, 1) >= 0);
		byte[][] frames = { { 1, 2, 3 }, { 4, 5, 6, 7, 8 }, { 9 } };
		for (int i = 0; i < frames.length; i++) {
			// Timestamps are "1000", "1001" and "1002". The last argument is 1 only for the first
			// frame.
			writer.WriteAviFile(frames[i], frames[i].length, "100" + i, i == 0 ? 1 : 0);
		}
		// 9 is the sum of the payload lengths, 3 + 5 + 1.
		assertEquals(9, writer.GetRecordFileSize());
		writer.CloseWriteAviFile();

		RecorderInterface reader = new RecorderInterface();
		assertTrue(reader.OpenReadAviFile(path) >= 0);
		assertEquals(3, reader.GetReadAviFileFrameCount());
		assertEquals(352, reader.GetReadAviFileWidth());
		assertEquals(288, reader.GetReadAviFileHeight());
		assertEquals(25, reader.GetReadAviFileFrameRate());
		assertEquals(1, reader.GetEncodeType());
		// Frames are read back last to first to show that AviSetNewPosition can seek to any frame,
		// not only the next one.
		for (int i = frames.length - 1; i >= 0; i--) {
			reader.AviSetNewPosition(i);
			assertEquals(frames[i].length, reader.AviReadFrameLength(i));
			assertArrayEquals(frames[i], reader.AviReadFrameData(i));
		}
		reader.CloseAviReadFrame();
		// newFile creates a zero-length file, which fails to open with -1.
		assertEquals(-1, new RecorderInterface().OpenReadAviFile(folder.newFile("empty.avi").getPath()));
	}
}
