package com.lsd.smartconfig.lib;

/**
 * Stand-in for the smart-config library's result of one configuration: the MAC address of the
 * device that joined the network.
 */
public class ConfigStatus {
	public String mac;
}
