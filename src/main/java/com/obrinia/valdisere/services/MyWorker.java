/*
 * Defines a WorkManager worker whose doWork only logs one line and reports success at once, so any
 * request that runs it finishes without doing further work.
 */
package com.obrinia.valdisere.services;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorker extends Worker
{
    private static final String TAG = "MyWorker";

    public MyWorker(@NonNull Context context, @NonNull WorkerParameters params)
    {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork()
    {
        Log.d(TAG, "Performing long running task in scheduled job");
        return Result.success();
    }
}
