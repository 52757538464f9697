package com.beldevo.cms.helper;

import com.beldevo.cms.info.GUID;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Makes new random GUIDs, as bytes or as a GUID whose fields are read little-endian from them.
 */
public class RandomGUID {
	private static final Random m_Random = new Random();
	private static final SecureRandom m_SecureRandom = new SecureRandom();

	/**
	 * @param bSecure true takes the bytes from a secure source
	 * @return 16 random bytes
	 */
	public static byte[] getNewGuidByteArray(boolean bSecure) {
		byte[] bBuffer = new byte[16];
		if (bSecure) {
			m_SecureRandom.nextBytes(bBuffer);
		} else {
			// Calls on the shared plain generator are serialized on it.
			synchronized (m_Random) {
				m_Random.nextBytes(bBuffer);
			}
		}
		return bBuffer;
	}

	public static GUID getRandomGUID() {
		CMSUnits units = new CMSUnits();
		// Non-secure bytes are used: bytes 0-3 make Data1, 4-5 make Data2, 6-7 make Data3, and
		// 8-15 make Data4.
		byte[] bBuffer = getNewGuidByteArray(false);
		GUID guid = new GUID();
		guid.Data1 = units.le_byteArray2int(bBuffer, 0);
		guid.Data2 = units.le_byteArray2short(bBuffer, 4);
		guid.Data3 = units.le_byteArray2short(bBuffer, 6);
		System.arraycopy(bBuffer, 8, guid.Data4, 0, guid.Data4.length);
		return guid;
	}
}
