/*
 * Holds a single pool, made eagerly and shared through getInstance, that runs tasks off the
 * caller's thread.
 */
package com.alsabex.nj.androidFramework.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The one pool of worker threads that runs the app's server requests off the main thread.
 */
public class DefaultThreadPool {

    private static final DefaultThreadPool instance = new DefaultThreadPool();

    /**
     * A cached pool starts a new thread only when none is idle. Daemon threads do not keep the JVM
     * alive at exit.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "DefaultThreadPool");
            thread.setDaemon(true);
            return thread;
        }
    });

    private DefaultThreadPool() {
    }

    public static DefaultThreadPool getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
