/*
 * Bundles a command header and its extension header with the command's payload buffer and that
 * payload's length.
 */
package com.beldevo.cms.info;

public class CMD_DATA_INFO {
	public ECMS_PACKCMD pPackCmd = new ECMS_PACKCMD();
	public ECMS_PACKCMD_EXTEND pPackCmdExt = new ECMS_PACKCMD_EXTEND();
	public int iDataBufLen;
	public byte[] pCmdDataBuf;

}
