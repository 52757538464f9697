/*
 * Keeps one TCP connection. Connect opens it and starts a reader thread that passes each chunk to
 * the delegate and reports end of stream as broken, while SendData writes from the caller's
 * thread. DisConnect clears the shared run flag, waits briefly for the reader, then closes the
 * socket and its streams.
 */
package com.beldevo.cms.network;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

public class SocketEngine
{
	private SocketEngineInterface m_iDelegate = null;
	private Socket m_Socket = null;
	private InputStream m_InputHandle = null;
	private DataOutputStream m_OutputHandle = null;

	/**
	 * Cleared by DisConnect, by end of stream or by a read error; volatile so the reader and
	 * caller threads see each other's writes.
	 */
	private volatile boolean m_bThreadRun = false;

	/**
	 * Set by DisConnect and cleared by the reader as it exits, which ends DisConnect's wait early.
	 */
	private volatile boolean m_bThreadClosing = false;
	/**
	 * Holds up to 10*1024 = 10240 bytes per read, and the delegate is handed this same array each
	 * time.
	 */
	private byte []m_ReceiveByte=new byte[10*1024];
	
	public SocketEngine(SocketEngineInterface iDelegate)
	{
		m_iDelegate = iDelegate;
	}

	public boolean Connect(String strAddress, int iPort)
	{
		boolean bConnect = false;
		SocketAddress scRemoteAddr = null;
		try
		{
			scRemoteAddr = new InetSocketAddress(strAddress, iPort);
			m_Socket = new Socket();
			m_Socket.connect(scRemoteAddr, 20000);
			m_InputHandle = m_Socket.getInputStream();
			m_OutputHandle = new DataOutputStream( m_Socket.getOutputStream() );

			// m_bThreadRun is set before the reader starts, so a DisConnect right after Connect
			// stops it and waits for it.
			m_bThreadRun = true;
			Thread m_iSocketThread = new Thread(null, DataProcessThread, "DataProcessThread");
			m_iSocketThread.start();

			bConnect = true;
		}
		catch (UnknownHostException e)
		{
			Log.v(e.getStackTrace()[0].getMethodName(), e.toString());
		}
		catch (IOException e)
		{
			Log.v(e.getStackTrace()[0].getMethodName(), e.toString());
		}
		return bConnect;
	}

	public void DisConnect()
	{
		Log.d("SocketEngine","server disConnect ");
		if(m_bThreadRun)
		{
			m_bThreadRun = false;
			m_bThreadClosing = true;
			int iCount=0;
			// wait briefly for the receive thread to leave its loop
			while(m_bThreadClosing&&iCount<=200)
			{
				iCount++;				
				try
				{
					Thread.sleep(1);
				}
				catch (InterruptedException e)
				{
				}
			}

			
		}

		if(m_Socket != null)
		{
			try
			{
				m_Socket.close();
				m_Socket = null;

				if(m_InputHandle != null)
				{
					m_InputHandle.close();
					m_InputHandle = null;
				}

				if(m_OutputHandle != null)
				{
					m_OutputHandle.close();
					m_OutputHandle = null;
				}
			}
			catch (IOException e)
			{
				Log.v(e.getStackTrace()[0].getMethodName(), e.toString());
			}

		}
	}

	public Runnable DataProcessThread = new Runnable()
	{
		public void run()
		{
			DataProcess();
		}
	};

	public void DataProcess()
	{
		int iReadLen = 0;
		// Local copy keeps the loop's stream even after DisConnect sets the field to null.
		InputStream iInputHandle = m_InputHandle;

		while(m_bThreadRun)
		{
			try
			{
				iReadLen = iInputHandle.read(m_ReceiveByte);
				if(iReadLen == -1)
				{
					m_bThreadRun = false;
					// Only end of stream is reported to the delegate; a read error just logs and
					// stops the loop.
					m_iDelegate.SocketEngine_Response(SocketErrorCode.ERROR_CODE_BROKEN);
				}
				else
				{
					// The delegate must copy the first iReadLen bytes before returning if it keeps
					// them, since the next read overwrites the buffer.
					m_iDelegate.SocketEngine_RecData(m_ReceiveByte,iReadLen);
				}
			}
			catch (IOException e)
			{
				Log.v(e.getStackTrace()[0].getMethodName(), e.toString());
				m_bThreadRun = false;
			}
		}

		m_bThreadClosing = false;
	}

	public boolean SendData(byte []iBuffer, int iBufferLen)
	{
		boolean bSendResult = false;
		// Local copy, so DisConnect nulling the field cannot land between the null check and the
		// write.
		DataOutputStream iOutputHandle = m_OutputHandle;
		if(iOutputHandle == null)
		{
			return false;
		}
		try
		{
			iOutputHandle.write(iBuffer, 0, iBufferLen);
			iOutputHandle.flush();
			bSendResult = true;
		}
		catch(IOException e)
		{
			System.out.println( e.getStackTrace()[0].getMethodName() + ":" + e.toString());
		}
		return bSendResult;
	}
}
