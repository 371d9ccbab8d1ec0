/*
 * File helpers used for the device id file: creating a directory chain, writing a string to a
 * file, and reading a file back as a string. Each method logs and swallows exceptions instead of
 * throwing.
 */
package com.smart.adlibrary.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class FileUtils
{
	/**
	 * Does nothing when the directory exists. Otherwise mkdirs creates it with any missing
	 * parents, and the call on the parent then stops at the first existing directory.
	 */
	public static final void createDirs(File dir)
	{
		try
		{
			if (!dir.exists())
			{
				dir.mkdirs();
				
				createDirs(dir.getParentFile());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces the file's contents with the string in the platform default charset. A null file or
	 * content does nothing, and the stream is closed in finally.
	 */
	public static final void writeText(File file, String content)
	{
		if (null == file) return;
		if (null == content) return;
		
		FileOutputStream fos = null;
		
		try
		{
			fos = new FileOutputStream(file);
			
			fos.write(content.getBytes());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (null != fos)
			{
				try
				{
					fos.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns null for a null, missing, directory or unreadable file, or on a read error. Bytes
	 * are decoded with the platform default charset.
	 */
	public static final String readText(File file)
	{
		if (null == file) return null;
		
		if (!file.exists()) return null;
		if (file.isDirectory()) return null;
		if (!file.canRead()) return null;
		
		FileInputStream fis = null;
		
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			fis = new FileInputStream(file);
			
			byte data[] = new byte[4096];
			int pos = -1;
			
			// Reads 4096-byte chunks until read returns -1, writing only the n bytes actually read
			// each time.
			while (-1 != (pos = fis.read(data)))
			{
				baos.write(data, 0, pos);
			}
			
			return baos.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (null != fis)
			{
				try
				{
					fis.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		return null;
	}
}
