/*
 * Runs each task on AsyncTask's shared thread pool, so tasks may run in parallel rather than one
 * by one on the serial executor.
 */
package com.ralreno.oncon.barcode.executor;

import android.os.AsyncTask;

/**
 * 在线程池上执行<code>AsyncTask</code>
 */
public final class DefaultAsyncTaskExecInterface implements AsyncTaskExecInterface {

	@Override
	public <T> void execute(AsyncTask<T, ?, ?> task, T... args) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
	}
}
