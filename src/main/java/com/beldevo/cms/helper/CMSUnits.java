/*
 * Converts between little-endian byte arrays and Java short, int and long values, least
 * significant byte at the lowest index, and copies byte runs into or out of buffers at an offset.
 */
package com.beldevo.cms.helper;

public class CMSUnits
{
	public short le_byteArray2short(byte[] b , int offset)
	{
		// The & 0xff masks stop sign extension, so {0x34, 0x12} at offset 0 gives 0x1234.
		return (short) (((b[offset+ 1] & 0xff) << 8) | (b[offset] & 0xff));
	}
	
	public void le_byteArray2byteArray(byte[] chars, byte[] b , int offset)
	{
		for(int i=0; i<chars.length; i++)
		{
			// Source bytes that would land past the end of b are dropped.
			if( i+offset < b.length)
				b[i+offset] = (byte)chars[i];
			else
				break;
		}
	}
	
	public void le_byteArray2Array(byte[] b, byte[] chars , int offset)
	{
		for(int i=0; i<b.length-offset; i++)
		{
			// Copying stops once chars is full or b runs out.
			if( chars.length > i )
				chars[i] =  b[i+offset];
			else
				break;
		}
	}
	
	public void le_short2byteArray(short n, byte[] b , int offset)
	{
		b[offset] = (byte) n;
		b[offset+1] = (byte) (n>>8);
	}
	
	public int le_byteArray2int( byte[] b , int offset)
	{
		return  (b[offset] & 0xff) | (b[offset+ 1] & 0xff) << 8 | (b[offset+2] & 0xff) << 16 | (b[offset+3] & 0xff) << 24;
	}
	
	public void  le_int2byteArray(int n, byte[] b , int offset)
	{
		for( int  i=0 ; i<4; i++)
		{
			b[offset+i] = (byte)(n >> (i * 8));
		}
	}
	
	public long le_byteArray2long( byte[] b , int offset)
	{
		long ll=0;
		for( int  i=0 ; i<8; i++)
		{
		 	ll = ll | ((long)(b[offset+ i] & 0xff) << (i * 8));
		}
		return ll;
	}
	
	public void  le_long2byteArray(long n, byte[] b , int offset)
	{
		for( int  i=0 ; i<8; i++)
		{
			b[offset+ i] = (byte)(n >> (i * 8));
		}
	}
}
