package com.belvatia.utils;

import android.os.AsyncTask;

/**
 * Runs an AsyncTask on the shared pool, beside the others.
 */
public class TaskUtils {

    private TaskUtils() {
    }

    @SafeVarargs
    public static <P, G, R> void executeAsyncTask(AsyncTask<P, G, R> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
