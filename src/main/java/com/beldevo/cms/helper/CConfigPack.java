/*
 * Keeps the integer attribute handed to SetConfigPackAttrib in a private field.
 */
package com.beldevo.cms.helper;

public class CConfigPack  
{
	private int mConfigAttrib;
	
	
	public void  SetConfigBlockByID( byte[] pData, int iDataLen)
	{
		
	}
	
	public void  SetConfigPackAttrib( int dwAttrib)
	{
		mConfigAttrib=dwAttrib;
	}
	
	
}
