package com.calbedex.v2.error;

import android.content.Context;
import android.util.Log;

import com.calbedex.v2.config.SDKConfig;
import com.calbedex.v2.handler.AssembleHandler;
import com.calbedex.v2.utils.HttpClientRequest;

import java.util.concurrent.TimeUnit;

/**
 * Sends a Crash log for an uncaught exception, then hands the exception on to the handler that was there before.
 * Its send waits a few seconds; a send that fails is kept for the next start, as every failed log is.
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final long SEND_WAIT_MS = 5000;
    private static DefaultExceptionHandler sInstance;

    private final Context mContext;
    private final Thread.UncaughtExceptionHandler mPrevious;

    private DefaultExceptionHandler(Context context, Thread.UncaughtExceptionHandler previous) {
        mContext = context;
        mPrevious = previous;
    }

    /** Installs the handler once; later calls keep the first one. */
    public static synchronized void init(Context context) {
        // The previous default handler is captured only once, so a second init cannot chain this
        // handler to itself.
        if (sInstance == null) {
            sInstance = new DefaultExceptionHandler(context.getApplicationContext(),
                    Thread.getDefaultUncaughtExceptionHandler());
            Thread.setDefaultUncaughtExceptionHandler(sInstance);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // Waits at most SEND_WAIT_MS (5 s) for the crash log. On a timeout or failure the
            // exception still goes on to the previous handler.
            HttpClientRequest.requestData(mContext, "", "POST",
                    AssembleHandler.getCrashMap(thread.getName(), Log.getStackTraceString(ex)), null)
                    .get(SEND_WAIT_MS, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.e(SDKConfig.TAG, "crash log not sent", e);
        }
        // The previous handler gets the exception only after the send has finished or timed out.
        if (mPrevious != null) {
            mPrevious.uncaughtException(thread, ex);
        }
    }
}
