/*
 * Copies an InputStream to an OutputStream in 4096-byte chunks and reports the bytes copied.
 * readStreamBytes gathers a whole stream in memory. None of these methods close the streams they
 * are given.
 */
package com.smart.adlibrary.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils
{
	/**
	 * 复制数据流并返回整型复制数量(超出int范围时返回-1)
	 */
	public static int copyStreamInt(InputStream input, OutputStream output) throws IOException
	{
		// The copy always runs to the end. Only the reported count changes, e.g. 3 GB exceeds
		// Integer.MAX_VALUE (2147483647), so -1 is returned.
		long count = copyStream(input, output);
		
		if (count > Integer.MAX_VALUE)
		{
			return -1;
		}
		
		return (int)count;
	}
	
	/**
	 * 使用指定的缓冲区复制二进制数据流
	 *
	 * @return 复制的数量
	 */
	public static long copyStreamWithBuffer(InputStream input, OutputStream output, byte[] buffer) throws IOException
	{
		// The count is a long, so it does not overflow for streams past 2 GB. It keeps reading
		// until the stream reports end with -1.
		long count = 0;
		int n = 0;
		
		while (-1 != (n = input.read(buffer)))
		{
			output.write(buffer, 0, n);
			
			count += n;
		}
		
		return count;
	}
	
	/**
	 * 读取流中的全部字节
	 */
	public static byte[] readStreamBytes(InputStream input) throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		// The returned count is ignored. The byte array holds everything read, however large.
		copyStreamInt(input, baos);
		
		return baos.toByteArray();
	}
	
	/**
	 * 复制数据流并返回长整型复制数量
	 */
	public static long copyStream(InputStream input, OutputStream output) throws IOException
	{
		return copyStreamWithBuffer(input, output, new byte[4096]);
	}
}
