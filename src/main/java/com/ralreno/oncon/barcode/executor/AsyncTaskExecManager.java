/*
 * Provides an AsyncTaskExecInterface by giving the superclass the interface type and a
 * DefaultAsyncTaskExecInterface as its default.
 */
package com.ralreno.oncon.barcode.executor;

/**
 * 负责提供<code>AsyncTaskExecInterface</code>实现的类
 * 
 */
public final class AsyncTaskExecManager extends PlatformSupportManager<AsyncTaskExecInterface> {

	public AsyncTaskExecManager() {
		super(AsyncTaskExecInterface.class, new DefaultAsyncTaskExecInterface());
	}
	
}
