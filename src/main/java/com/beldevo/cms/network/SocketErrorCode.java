/*
 * Status codes for SocketEngine_Response; the engine sends ERROR_CODE_BROKEN at end of stream.
 */
package com.beldevo.cms.network;

public final class SocketErrorCode 
{
	public static int ERROR_CODE_NO = 0;
	public static int ERROR_CODE_BROKEN = 1;
}
