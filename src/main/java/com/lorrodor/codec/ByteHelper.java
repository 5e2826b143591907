/*
 * Static helpers that turn raw bytes into numbers and strings, and read exact byte counts from an
 * InputStream. Each read method loops on InputStream.read until the requested length is filled,
 * and wraps any IOException in a RuntimeException so callers need no checked handling.
 */
package com.lorrodor.codec;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class ByteHelper
{
	private ByteHelper(){
	}
	/**
	 * 字节序
	 */
	public final static ByteOrder endian = ByteOrder.BIG_ENDIAN;
	
	/**
	 * Combines the first four bytes, each masked to 0..255, with the first byte highest, since
	 * endian is fixed to BIG_ENDIAN; {0x00,0x00,0x01,0x02} gives 258. The array must hold at least
	 * four bytes.
	 */
	public static int byte2Int(byte[] bytes) {
	    if(endian == ByteOrder.BIG_ENDIAN){
	    	return ((bytes[0] & 0xff) << 24)
			        | ((bytes[1] & 0xff) << 16)
			        | ((bytes[2] & 0xff) << 8)
			        | (bytes[3] & 0xff);
	    }else{
	    	return ((bytes[3] & 0xff) << 24)
			        | ((bytes[2] & 0xff) << 16)
			        | ((bytes[1] & 0xff) << 8)
			        | (bytes[0] & 0xff);
	    }
	}
	
	public static short byte2Short(byte[] b){
		if(endian == ByteOrder.BIG_ENDIAN){
			// Only the low byte is masked; the high byte's sign lands above bit 15 and the short
			// cast drops it, so {0xFF,0xFE} gives 0xFFFE, which is -2.
			return (short) (b[0] << 8 | b[1]&0xff);
		}else{
			return (short) (b[1] << 8 | b[0]&0xff);
		}
	}
	
	public static float byte2Float(byte[] b){
		// Reinterprets the four bytes as IEEE 754 float bits rather than converting a numeric
		// value.
		return Float.intBitsToFloat(byte2Int(b));
	}
	
	public static String readString(InputStream is, int len, Charset charset)
	{
		String result = null;
		// With len 0 the loop never runs and the result is an empty string.
		byte[] temp = new byte[len];
		try
		{
			int step = 0;
			while (step < len && step != -1)
			{
				int l = is.read(temp, step, len - step);
				step += l;

			}
			if (step != -1)
			{
				result = new String(temp, charset);
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
		return result;
	}

	/**
	 * 读取字符串
	 * 
	 * @return 返回读取到的字符串
	 * @throws RuntimeException
	 */
	public static String readString(InputStream is, Charset charset) 
	{
		String result = null;
		int len = -1;
		try
		{
			// The first byte read is the string's byte length, so this form carries at most 255
			// bytes; an empty stream at the start returns null.
			if((len = is.read())!=-1){
				byte[] temp = new byte[len];
				
				int step = 0;
				while (step < len && step != -1)
				{
					int l = is.read(temp, step, len - step);
					step += l;
				}
				
				if (step != -1)
				{
					result = new String(temp, charset);
				}
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		return result;
	}

	/**
	 * 读取一个整型数
	 * 
	 * @return
	 */
	public static int readInt(InputStream is)
	{
		int result = 0;
		try
		{
			int len = 4;
			byte[] temp = new byte[len];
			int step = 0;
			while (step < len && step != -1)
			{
				int l = is.read(temp, step, len - step);
				step += l;
			}
			if (step == -1)
				throw new EOFException();
			result = byte2Int(temp);
		}catch (Exception e){
			throw new RuntimeException(e);
		}
		return result;
	}

	/**
	 * 从输入流中读取字节
	 * 
	 * @param is
	 * @param len
	 * @return
	 */
	public static byte[] readBytes(InputStream is, int len)
	{
		byte[] temp = null;
		try{
			
			temp = new byte[len];
			
			int step = 0;
			
			while (step < len && step != -1)
			{
				int l = is.read(temp, step, len - step);
				step += l;
			}
			if (step == -1)
				throw new EOFException();
		}catch (Exception e){
			throw new RuntimeException(e);
		}
		return temp;
	}

}
