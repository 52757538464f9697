/*
 * Server record sized 1748 bytes: 4+64+1+2+2+64, two 8-by-100 address tables of 800 each, 3
 * reserve bytes and two ints.
 */
package com.beldevo.cms.info;

public class NCFG_OTHER_SERVER_INFO {
	
	public int dwID;
	
	public byte[] name  = new byte [64];
	public byte ipCout;
	public short port;
	public short nodetype ;
	public byte[] password  = new byte [64];
	public byte[][] InIP = new byte [8][100];
	public byte[][] OutIP = new byte [8][100];
	public byte[] Resv = new byte [3];
	
	public int changeMask;
	
	public int rsuID;
	
	public static int GetSize() {
		return 1748;
	}
}
