/*
 * Ties a channel to a storage node and a partition group, three ints in 12 bytes.
 */
package com.beldevo.cms.info;

public class NCFG_STORAGE_CHANNEL_INFO {
	public int dwStorageID;
	public int dwChannelID;
	public int dwPartitionGroupID;
	
	public static int GetSize() {
		return 12;
	}

}
