package com.lsd.smartconfig.lib;

// SKELETON: stand-in for the smart-config library (issue 11)
public class ConfigStatus {
	public String mac;
}
