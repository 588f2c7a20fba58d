package com.ralreno.oncon.barcode.camera;

import android.hardware.Camera;

/**
 * 用于打开摄像头
 * 
 */
public interface OpenCameraInterface {

	/**
	 * @return 表示从能够使用的第一个相机
	 */
	Camera open();
	
}
