/*
 * Connection contract: read all codes, send bytes, and handle connection callback.
 */
package com.dalbevex.controler;

/**
 * @Description 遥控器连接接口
 */
public interface ControlerInterface {
	public byte[] getAllCode();
	public void sendCommend(final byte[] sendData);
	public void callbackConnect();
}
