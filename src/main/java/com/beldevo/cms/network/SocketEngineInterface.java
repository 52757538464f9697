/*
 * Callbacks SocketEngine makes from its reader thread: received bytes, or a status code.
 */
package com.beldevo.cms.network;

public interface SocketEngineInterface 
{
   public void SocketEngine_RecData(byte []iBuffer,int iBufferLen);
   public void SocketEngine_Response(int iErrorCode);
}
