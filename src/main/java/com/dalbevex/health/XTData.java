/*
 * Base for health readings: keeps an owner id fixed at construction and a launch-time string that
 * setLaunchTime can replace.
 */
package com.dalbevex.health;

public class XTData {
	protected String ownerId;
	protected String launchTime;

	protected XTData(String id,String time){
		this.ownerId = id;
		this.launchTime = time;
	}
	public String getID(){
		return this.ownerId;
	}
	public String getLaunchTime(){
		return launchTime;
	}
	public void setLaunchTime(String time){
		this.launchTime = time;
	}
}
