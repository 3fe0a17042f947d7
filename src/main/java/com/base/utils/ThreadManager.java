package com.base.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One background worker for short jobs off the main thread (database writes, status updates),
 * run in the order given, and a Handler on the main thread.
 */
public class ThreadManager {

    private static volatile ThreadManager mInstance;

    private final ExecutorService mExecutor;
    private final Handler mHandler;

    private ThreadManager() {
        mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "ThreadManager");
                thread.setDaemon(true);
                return thread;
            }
        });
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static ThreadManager getInstance() {
        if (mInstance == null) {
            synchronized (ThreadManager.class) {
                if (mInstance == null) {
                    mInstance = new ThreadManager();
                }
            }
        }
        return mInstance;
    }

    /** Runs the task on the background worker. */
    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    /** A Handler bound to the main thread, for work that touches views. */
    public Handler getHandler() {
        return mHandler;
    }
}
