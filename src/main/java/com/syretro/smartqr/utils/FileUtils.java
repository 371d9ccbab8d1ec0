/*
 * Small file helpers used for the device code file: creating a directory chain, and writing or
 * reading a whole file as one string. Each method catches its own exceptions. The read method
 * returns null, and the other two methods fail silently by printing the stack trace.
 */
package com.syretro.smartqr.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class FileUtils {

    /**
     * 创建目录
     *
     * @param dir 目录
     */
    public static final void mkdirs(File dir) {
        try {
            if (!dir.exists()) {
                // mkdirs() also creates missing parents. Once it succeeds the parent exists, so
                // the recursive call returns at once.
                dir.mkdirs();
                mkdirs(dir.getParentFile());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 写字符串文件
     *
     * @param file 文件
     * @param text 字符串
     */
    public static final void writeString(File file, String text) {
        try {
            if (file == null || text == null) return;
            FileOutputStream fos = null;
            try {
                // FileOutputStream without the append flag truncates, so the file ends up holding
                // only this text, encoded with the default charset.
                fos = new FileOutputStream(file);
                fos.write(text.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 读字符串文件
     *
     * @param file 文件
     * @return 字符串
     */
    public static final String readString(File file) {
        try {
            if (file == null) return null;
            // A missing file, a directory or an unreadable file returns null without opening a
            // stream.
            if (!file.exists() || file.isDirectory() || !file.canRead()) return null;
            FileInputStream fis = null;
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                fis = new FileInputStream(file);
                byte[] buf = new byte[1024 * 4];
                int read = -1;
                while ((read = fis.read(buf)) != -1) {
                    baos.write(buf, 0, read);
                }
                // The bytes are decoded with the platform default charset, the same one
                // writeString encodes with.
                return baos.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
