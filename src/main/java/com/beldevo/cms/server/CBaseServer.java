/*
 * Shared connection layer for the server classes. ConnectToServer opens a SocketEngine on a
 * background thread and reports the outcome through setConnectState; sendData writes only while
 * the connection is marked up, and DisConnectServer closes the socket. The current engine and the
 * connected flag are volatile, shared by caller, connect thread and engine callbacks. Connect
 * completion and DisConnectServer lock this object, so a disconnect during a pending connect
 * closes the new socket. SendHeart writes a header-only frame whose length is zero.
 */
package com.beldevo.cms.server;

import android.content.Context;
import android.util.Log;

import com.beldevo.cms.helper.CNetPacketProc;
import com.beldevo.cms.helper.CombinedData;
import com.beldevo.cms.info.NET_DATAHEAD;
import com.beldevo.cms.network.SocketEngine;
import com.beldevo.cms.network.SocketEngineInterface;
import com.beldevo.cms.util.FixedChar;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * Defines the basic interface of the service
 * 
 */
public abstract class CBaseServer implements SocketEngineInterface {

	/**
	 * The basic methods of the server classes.
	 */
	public CBaseServer(Context iContext)
	{
		new CServerManager(iContext);		
	}
	
	/*
	 * get local ip address
	 */
	public String getLocalIpAddress() {
		 // Returns the first non-loopback IPv4 address found while walking interfaces and their
		 // addresses in enumeration order, or null if there is none or the enumeration fails.
		 try {
		     for (Enumeration<NetworkInterface> en = NetworkInterface
		              .getNetworkInterfaces(); en.hasMoreElements();) {
		            NetworkInterface intf = en.nextElement();
		            for (Enumeration<InetAddress> enumIpAddr = intf
		                      .getInetAddresses(); enumIpAddr.hasMoreElements();) {
		                   InetAddress inetAddress = enumIpAddr.nextElement();
		                   if (!inetAddress.isLoopbackAddress()&& InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
		                               return inetAddress.getHostAddress().toString();
		                   }
		            }
		     }	    	
		 } catch (SocketException ex) {
			 Log.e("Error", ex.toString());
			 System.out.println("error ip");
		 }
		 return null;					
	}
	
	protected void sendReadyInfo()
	{		
	}
	
	protected void setLoginServerInterface(CLoginServerInterface iLoginServerInterface)
	{				
	}
 	
	private volatile SocketEngine m_iNetHandle = null;	
	/**
	 * This starts as false, so nothing is sent before ConnectToServer has connected.
	 */
	private volatile boolean m_bNetConnected = false;
	
	
	/**
	 * Connects to the server on a background thread.
	 */
	public void ConnectToServer(final String strAddress , final int iPort)
	{
		// Each call makes a fresh engine and publishes it before the thread starts, so a
		// DisConnectServer issued meanwhile finds and closes it.
		final SocketEngine iNetHandle = new SocketEngine(CBaseServer.this);
		m_iNetHandle = iNetHandle;
		new Thread(){
			public void run()
			{
				boolean bConnected = iNetHandle.Connect(strAddress, iPort);
				synchronized (CBaseServer.this)
				{
					// DisConnectServer ran meanwhile: this socket is closed, not kept.
					if(m_iNetHandle != iNetHandle)
					{
						iNetHandle.DisConnect();
						return;
					}
					m_bNetConnected = bConnected;
				}
				// Runs on the connect thread, outside the lock, with false when the connect
				// failed.
				setConnectState(m_bNetConnected);
			}
		}.start();
	}
	
	
	public void setConnectState(boolean state)
	{
		
	}

	/**
	 * Disconnects from the server.
	 */
	public synchronized void DisConnectServer()
	{
		m_bNetConnected = false;		
		if(null != m_iNetHandle)
		{
			m_iNetHandle.DisConnect();
			m_iNetHandle = null;
		}		
		System.gc();
	}
	
	/**
	 * Sends data while connected.
	 */
	public void sendData(byte[] iBuffer, int iBufferLen)
	{
		// Read once into a local, so a concurrent DisConnectServer that nulls the field cannot
		// change it between the check and the send; while disconnected the data is dropped.
		SocketEngine iNetHandle = m_iNetHandle;
		if(m_bNetConnected && iNetHandle != null)
		{
			iNetHandle.SendData(iBuffer, iBufferLen);	
		}		
	}
	
	@Override
	public void SocketEngine_Response(int iCode) {
		m_bNetConnected = false;
	}

	@Override
	public void SocketEngine_RecData(byte[] buffer,int rlen) {
	}
	
	/** send keep-alive*/
	public void SendHeart()
	{
		NET_DATAHEAD iDataHead = new NET_DATAHEAD();
		iDataHead.debug_head   = FixedChar.NET_DEBUGHEAD;
		iDataHead.data_len     = 0;
		
		byte[] pTemp = new byte[NET_DATAHEAD.GetSize()];
		int iDestPos = 0;
		
		iDestPos = CombinedData.combinedNetHead(iDataHead, pTemp,iDestPos);
		// Sends as many bytes as combinedNetHead reports it wrote, so only the head goes out.
		sendData(pTemp,iDestPos);
	}
	
	/**
	 * Description:Parse buffer
	 * @param data
	 */
	public void readReplyProc(byte[] data,int iSize )
	{
		// A fresh processor on each call, so no state carries over between calls; both passes get
		// the same buffer and size.
		CNetPacketProc m_NetPacketProc = new CNetPacketProc();
		m_NetPacketProc.DealDeviceData(data, iSize);
		m_NetPacketProc.RecvProc(data, iSize);
	}
	
	
}
