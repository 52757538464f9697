package com.beldevo.network;

/**
 * DVI4 ADPCM decoder (RFC 3551): each frame starts with a 4-byte header (predicted value as a
 * big-endian 16-bit sample, step index, reserved byte), followed by 4-bit IMA ADPCM codes, the
 * first sample in the high nibble. Output is 16-bit little-endian PCM.
 */
public class G711Decode {
	private static final int[] INDEX_TABLE = { -1, -1, -1, -1, 2, 4, 6, 8 };
	private static final int[] STEP_TABLE = { 7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23,
			25, 28, 31, 34, 37, 41, 45, 50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157,
			173, 190, 209, 230, 253, 279, 307, 337, 371, 408, 449, 494, 544, 598, 658, 724, 796,
			876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066, 2272, 2499, 2749, 3024, 3327,
			3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635,
			13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767 };
	private static final int HEADER_SIZE = 4;

	private int m_iPredicted;
	private int m_iIndex;
	private int m_iDecodeLength;
	private byte[] m_bOut;

	/** Resets the codec state. */
	public void InitEncode() {
		m_iPredicted = 0;
		m_iIndex = 0;
		m_iDecodeLength = 0;
		m_bOut = new byte[0];
	}

	/** Decodes one frame of iLength bytes into new PCM; GetDecodeAudioLength gives its size. */
	public byte[] DecodeOneAudio(byte[] data, int iLength) {
		// Zero until a frame decodes, so a rejected frame reports no output.
		m_iDecodeLength = 0;
		// A rejected frame returns the previous buffer unchanged, or null after Cleanup, with
		// length 0.
		if (data == null || iLength < HEADER_SIZE || iLength > data.length) {
			return m_bOut;
		}
		// The short cast sign-extends the big-endian header value, e.g. bytes 0xFF 0x38 give -200.
		m_iPredicted = (short) (((data[0] & 0xff) << 8) | (data[1] & 0xff));
		// The header's step index is clamped to the table, so a byte of 200 gives index 88 (step
		// 32767).
		m_iIndex = Math.min(Math.max(data[2] & 0xff, 0), STEP_TABLE.length - 1);
		// Two 4-bit codes per byte, e.g. a 164-byte frame gives 160 * 2 = 320 samples and 640
		// output bytes.
		int iSamples = (iLength - HEADER_SIZE) * 2;
		// A new buffer each frame: callers queue the frames they get.
		m_bOut = new byte[iSamples * 2];
		for (int i = 0; i < iSamples; i++) {
			// Byte i / 2 holds samples i and i + 1: the even one in the high nibble, the odd one
			// in the low.
			int b = data[HEADER_SIZE + i / 2] & 0xff;
			int code = (i % 2 == 0) ? (b >> 4) : (b & 0x0f);
			int sample = DecodeSample(code);
			// Low byte first, for little-endian PCM.
			m_bOut[m_iDecodeLength++] = (byte) sample;
			m_bOut[m_iDecodeLength++] = (byte) (sample >> 8);
		}
		return m_bOut;
	}

	/**
	 * Adds step/8 plus step, step/2 and step/4 for code bits 4, 2 and 1, and subtracts if bit 8 is
	 * set. At index 0 (step 7), code 7 adds 0 + 7 + 3 + 1 = 11 and code 15 subtracts 11.
	 */
	private int DecodeSample(int code) {
		int step = STEP_TABLE[m_iIndex];
		int diff = step >> 3;
		if ((code & 4) != 0) diff += step;
		if ((code & 2) != 0) diff += step >> 1;
		if ((code & 1) != 0) diff += step >> 2;
		m_iPredicted += ((code & 8) != 0) ? -diff : diff;
		// Clamped to 16 bits so the two byte writes hold the whole sample.
		m_iPredicted = Math.max(-32768, Math.min(32767, m_iPredicted));
		// Only the magnitude bits pick the change: codes 0-3 lower the index by 1, 4-7 raise it by
		// 2, 4, 6 or 8, kept within 0..88.
		m_iIndex = Math.max(0, Math.min(STEP_TABLE.length - 1, m_iIndex + INDEX_TABLE[code & 7]));
		return m_iPredicted;
	}

	public int GetDecodeAudioLength() {
		return m_iDecodeLength;
	}

	/** Drops the codec state. */
	public void Cleanup() {
		m_bOut = null;
		m_iDecodeLength = 0;
	}
}
