/*
 * Buffer sizes of 512000 and 10240 bytes, and frame-type codes for video, audio and talk.
 */
package com.beldevo.cms.server;

public final class CServerDefine {

	public static final int MAX_BUFFER_SIZE = 512 * 1000;
	
	public static final int FRAME_SIZE = 1024*10;
	
	public static final int FRAME_VIDEO = 0;
	
	public static final int FRAME_AUDIO = 1;

	public static final int FRAME_TALK = 2;

}
