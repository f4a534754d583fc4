package com.alrovo.freemusicmtv.tubemusicplayer.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    /**
     * Cached pool: a new thread whenever none is idle, so posted tasks never wait for each other.
     */
    private static final ExecutorService sWorker = Executors.newCachedThreadPool();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs work on a worker thread, then ui on the main thread. The first argument is the caller's
     * task tag.
     */
    public static void post(int what, final Runnable work, final Runnable ui) {
        sWorker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    work.run();
                } finally {
                    // ui runs even when work throws; the exception still ends up on the worker
                    // thread afterwards.
                    sMainHandler.post(ui);
                }
            }
        });
    }

    /**
     * Runs the runnable on the main thread after the delay.
     */
    public static void postDelayed(int what, Runnable runnable, long delayMillis) {
        sMainHandler.postDelayed(runnable, delayMillis);
    }
}
