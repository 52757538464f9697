/*
 * Integer command codes. Codes 1 to 14 form one run: eight directions, then near/far, zoom and
 * iris pairs. The rest sit in the 100s: 100 stop, 101 preset go, 102 cruise run and 104 cruise
 * stop, with no constant for 103.
 */
package com.beldevo.cms.server;

/**
 * PTZ command codes.
 */

public final class PTZCommand {

	public final static int PTZCOMMAND_UP = 1;
	
	public final static int PTZCOMMAND_DOWN = 2;
	
	public final static int PTZCOMMAND_LEFT = 3;
	
	public final static int PTZCOMMAND_RIGHT = 4;
	
	public final static int PTZCOMMAND_LEFT_UP = 5;
	
	public final static int PTZCOMMAND_LEFT_DOWN = 6;
	
	public final static int PTZCOMMAND_RIGHT_UP = 7;
	
	public final static int PTZCOMMAND_RIGHT_DOWN = 8;
	
	public final static int PTZCOMMAND_NEAR = 9;
	
	public final static int PTZCOMMAND_FAR = 10;
	
	public final static int PTZCOMMAND_ZOOMMIN = 11;
	
	public final static int PTZCOMMAND_ZOOMOUT = 12;
	
	public final static int PTZCOMMAND_IRISOPEN = 13;
	
	public final static int PTZCOMMAND_IRISCLOSE = 14;
	
	final public static int PTZCOMMAND_PRESET_GO = 101;
	
	final public static int PTZCOMMAND_CRUISE_RUN = 102;
	
	final public static int PTZCOMMAND_STOP = 100;
	
	final public static int PTZCOMMAND_CRUISE_STOP = 104;

}
