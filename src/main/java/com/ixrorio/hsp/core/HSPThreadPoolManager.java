/*
 * Runs submitted tasks on one shared pool of four threads; any further tasks wait in the pool's
 * queue.
 */
package com.ixrorio.hsp.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HSPThreadPoolManager {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(4);

    public static void execute(Runnable task) {
        POOL.execute(task);
    }
}
