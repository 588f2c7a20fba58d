/*
 * Supplies a DefaultOpenCameraInterface as the camera opener; each new manager holds a new one,
 * which build returns.
 */
package com.ralreno.oncon.barcode.camera;

import com.ralreno.oncon.barcode.executor.PlatformSupportManager;

/**
 * 负责提供<code>OpenCameraInterface</code>实现的类
 */
public final class OpenCameraManager extends PlatformSupportManager<OpenCameraInterface> {

	public OpenCameraManager() {
		super(OpenCameraInterface.class, new DefaultOpenCameraInterface());
	}

}
