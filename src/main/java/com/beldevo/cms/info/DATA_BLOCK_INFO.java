/*
 * Pairs a byte buffer with a separate int length field.
 */
package com.beldevo.cms.info;

public class DATA_BLOCK_INFO {
	public int dataLen;
	public byte[] pData;
}
