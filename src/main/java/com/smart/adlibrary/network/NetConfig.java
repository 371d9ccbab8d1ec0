/*
 * Process-wide network settings: the logging switch, the thread pool that runs RequestTasks, and
 * the pending-request cap.
 */
package com.smart.adlibrary.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NetConfig {

    public static boolean enabled = true;
    public static final ExecutorService executor =
            Executors.newCachedThreadPool();
    public static int maxQueueSize = 500;

}
