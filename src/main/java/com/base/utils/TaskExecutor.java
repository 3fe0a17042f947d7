/*
 * Lazily creates one shared cached thread pool behind a double-checked singleton. Tasks passed to
 * execute run on reused or new daemon threads named "TaskExecutor".
 */
package com.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Older background executor, used by the call dialog: a thread pool for short tasks.
 */
public class TaskExecutor {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile TaskExecutor mInstance;

    private final ExecutorService mExecutor;

    private TaskExecutor() {
        // A cached pool has no thread limit: idle threads are reused, and a new one is made
        // whenever all are busy.
        mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "TaskExecutor");
                // Daemon threads do not hold the JVM open, so tasks still running may not finish
                // when it exits.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static TaskExecutor getInstance() {
        if (mInstance == null) {
            synchronized (TaskExecutor.class) {
                if (mInstance == null) {
                    mInstance = new TaskExecutor();
                }
            }
        }
        return mInstance;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
