package com.beldevo.cms.info;

import com.beldevo.cms.helper.RandomGUID;

/**
 * A 16-byte GUID as it travels on the wire: Data1, Data2, Data3 and eight bytes of Data4.
 */
public class GUID {
	public int Data1;
	public short Data2;
	public short Data3;
	/**
	 * Always eight bytes; RandomGUID copies exactly this length.
	 */
	public byte[] Data4 = new byte[8];

	/**
	 * A new object on each call, so a caller may change it.
	 */
	public static GUID GetNullGUID() {
		return new GUID();
	}

	public static GUID GetRandomGUID() {
		return RandomGUID.getRandomGUID();
	}
}
