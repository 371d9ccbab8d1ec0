package com.syretro.smartqr.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流操作类
 */
public final class StreamUtils {

    /**
     * 拷贝流
     *
     * @param input  输入流
     * @param output 输出流
     * @return 拷贝的字节数，超过int范围时为-1
     * @throws IOException IO异常
     */
    public static int copy(InputStream input, OutputStream output) throws IOException {
        long count = copyLarge(input, output);
        // More than Integer.MAX_VALUE bytes are still copied in full; only the returned count
        // becomes -1.
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    /**
     * 拷贝流
     *
     * @param input  输入流
     * @param output 输出流
     * @return 拷贝的字节数
     * @throws IOException IO异常
     */
    public static long copy(InputStream input, OutputStream output, byte[] buffer) throws IOException {
        long count = 0;
        int n;
        // The loop runs until the stream ends; the caller supplies the buffer, and the buffer's
        // length sets how much is read per call.
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * 读流
     *
     * @param input 输入流
     * @return 流中的全部字节
     * @throws IOException IO异常
     */
    public static byte[] readBytes(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The int result is ignored, so inputs larger than 2 GB are limited by available memory,
        // not by the -1 count.
        copy(input, output);
        return output.toByteArray();
    }

    /**
     * 拷贝大流操作
     *
     * @param input  输入流
     * @param output 输出流
     * @return 拷贝的字节数
     * @throws IOException IO异常
     */
    public static long copyLarge(InputStream input, OutputStream output) throws IOException {
        return copy(input, output, new byte[1024 * 4]);
    }
}
