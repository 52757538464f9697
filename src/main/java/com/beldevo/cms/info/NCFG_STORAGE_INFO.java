/*
 * Storage server record; GetSize 1748 sums 4+4+64+1+2+64, the two 800-byte address tables, 4, the
 * single reserve byte and 4.
 */
package com.beldevo.cms.info;

public class NCFG_STORAGE_INFO {

	public int dwID;	
	public int transferID;
	public byte[] name  = new byte [64];
	public byte ipCout;
	public short port;
	public byte[] password  = new byte [64];
	public byte[][] InIP;
	public byte[][] OutIP;
	
	public int rsuID;
	
	public byte[] Resv;
	
	public int changeMask;
	
	/**
	 * Gives each address table eight slots of 100 bytes and the reserve array a single byte.
	 */
	public NCFG_STORAGE_INFO() {
		InIP = new byte [8][100];
		OutIP = new byte [8][100];
		Resv = new byte [1];
	}

	public static int GetSize() {
		return 1748;
	}
}
