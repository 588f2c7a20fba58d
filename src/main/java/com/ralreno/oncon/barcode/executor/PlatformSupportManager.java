/*
 * build returns the instance given to the constructor, so every build call on one manager yields
 * the same object.
 */
package com.ralreno.oncon.barcode.executor;

/**
 * 提供某个接口在本平台上的实现
 */
public abstract class PlatformSupportManager<T> {
	private final T defaultImplementation;

	protected PlatformSupportManager(Class<T> managedInterface, T defaultImplementation) {
		this.defaultImplementation = defaultImplementation;
	}

	public final T build() {
		return defaultImplementation;
	}
}
