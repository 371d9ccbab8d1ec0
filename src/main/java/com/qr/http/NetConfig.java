package com.qr.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared settings for all requests; fields are static and read on each call.
 */
public final class NetConfig {
    /**
     * Cached pool, so each queued request can get its own thread up to maxTasks.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     *  setting the log print on or not
     */
    public static boolean enableLog = true;
    /**
     *  max number of request to the server
     */
    public static int maxTasks = 500;
}
