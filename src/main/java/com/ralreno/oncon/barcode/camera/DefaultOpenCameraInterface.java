/*
 * Implements OpenCameraInterface by calling Camera.open(), which opens the first back-facing
 * camera.
 */
package com.ralreno.oncon.barcode.camera;

import android.hardware.Camera;

/**
 * 默认的，直接调用<code>Camera</code> API即可
 * 
 */
final class DefaultOpenCameraInterface implements OpenCameraInterface {

	@Override
	@SuppressWarnings("deprecation")
	public Camera open() {
		return Camera.open();
	}
	
}
