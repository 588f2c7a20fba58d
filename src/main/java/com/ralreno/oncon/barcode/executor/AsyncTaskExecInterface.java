package com.ralreno.oncon.barcode.executor;

import android.os.AsyncTask;

/**
 * 接口类，其实现类封装与具体平台相关的<code>AsyncTask</code>调用代码
 * 
 */
public interface AsyncTaskExecInterface {

	<T> void execute(AsyncTask<T, ?, ?> task, T... args);
	
}
