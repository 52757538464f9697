/*
 * Transfer server record; GetSize 1808 sums 4+64+1+2+2+64+64, the two 800-byte address tables, 3
 * reserve bytes and a 4-byte mask.
 */
package com.beldevo.cms.info;

public class NCFG_TRANSFER_INFO {
	
	public int dwID;
	public byte[] name  = new byte [64];
	public byte ipCout;
	public short port;
	public short nodetype ;
	public byte[] username  = new byte [64];
	public byte[] password  = new byte [64];
	public byte[][] InIP ;
	public byte[][] OutIP;
	public byte[] Resv ;
	
	public int changeMask;
	
	/**
	 * Gives each address table eight slots of 100 bytes and the reserve array three bytes.
	 */
	public NCFG_TRANSFER_INFO() {
		InIP = new byte [8][100];
		OutIP = new byte [8][100];
		Resv = new byte [3];
	}
	public static int GetSize() {
		return 1808;
	}
}
