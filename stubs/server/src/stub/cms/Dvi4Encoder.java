package stub.cms;

/**
 * DVI4 (IMA ADPCM, RFC 3551) encoder for the stand-in's live audio: each frame starts with the
 * predicted value (16-bit big-endian), the step index and a reserved byte, then one 4-bit code a
 * sample, the first sample in the high nibble.
 */
public class Dvi4Encoder {
	private static final int[] INDEX = { -1, -1, -1, -1, 2, 4, 6, 8 };
	private static final int[] STEP = { 7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37,
			41, 45, 50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307,
			337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707,
			1878, 2066, 2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845,
			8630, 9493, 10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794,
			32767 };
	private int predicted = 0, index = 0;

	public byte[] encode(short[] pcm) {
		byte[] out = new byte[4 + (pcm.length + 1) / 2];
		out[0] = (byte) (predicted >> 8);
		out[1] = (byte) predicted;
		out[2] = (byte) index;
		for (int i = 0; i < pcm.length; i++) {
			int code = encodeSample(pcm[i]);
			out[4 + i / 2] |= (byte) (i % 2 == 0 ? code << 4 : code);
		}
		return out;
	}

	private int encodeSample(int sample) {
		int step = STEP[index];
		int diff = sample - predicted;
		int code = 0;
		if (diff < 0) {
			code = 8;
			diff = -diff;
		}
		int delta = step >> 3;
		if (diff >= step) {
			code |= 4;
			diff -= step;
			delta += step;
		}
		if (diff >= step >> 1) {
			code |= 2;
			diff -= step >> 1;
			delta += step >> 1;
		}
		if (diff >= step >> 2) {
			code |= 1;
			delta += step >> 2;
		}
		predicted += (code & 8) != 0 ? -delta : delta;
		predicted = Math.max(-32768, Math.min(32767, predicted));
		index = Math.max(0, Math.min(STEP.length - 1, index + INDEX[code & 7]));
		return code;
	}
}
