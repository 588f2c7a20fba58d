/*
 * Blood-oxygen reading with saturation, pulse rate and score, on top of XTData's owner id and
 * time. Each call to getShowData returns a new CellShowData and advances an internal index.
 * Successive calls show saturation, then pulse, then score, and then saturation again.
 */
package com.dalbevex.health;

import com.dalbevex.smartfamily.R;

public class XTBloodOxygen extends XTData {
	private int saturationVar;//饱和度
	private int pulseRate;//脉率
	private int spoScore;//评分
	private int currentindex;
	/**
	 * XTBloodShowActivity builds a zeroed instance and passes it to XTHttp.userLastOxygen before
	 * reading its values.
	 */
	protected XTBloodOxygen(String id, String time, int saturation, int pulse, int spoScore) {
		super(id, time);
		this.saturationVar = saturation;
		this.pulseRate = pulse;
		this.spoScore = spoScore;
		this.currentindex = 0;
	}
	public int getSaturationVar() {
		return saturationVar;
	}
	public void setSaturationVar(int saturationVar) {
		this.saturationVar = saturationVar;
	}
	public int getPulseRate() {
		return pulseRate;
	}
	public void setPulseRate(int pulseRate) {
		this.pulseRate = pulseRate;
	}
	public int getSpoScore() {
		return spoScore;
	}
	public void setSpoScore(int spoScore) {
		this.spoScore = spoScore;
	}
	
	public CellShowData getShowData(){
		CellShowData showdata = new CellShowData();
		if(currentindex == 0){
			showdata.nameText = "饱和度";
			showdata.valueText = String.valueOf(saturationVar);
		}
		else if(currentindex == 1){
			showdata.nameText = "脉率";
			showdata.valueText = String.valueOf(pulseRate);
		}
		else if(currentindex == 2){
			showdata.nameText = "评分";
			showdata.valueText = String.valueOf(spoScore);
		}
		// The type label, image and color are the same whichever of the three values the cell
		// shows.
		showdata.typeText = "血氧";
		showdata.imageRes = R.drawable.xtxy;
		showdata.bgColor = 0xff62ccbb;
		// The index wraps after 2, so it stays within 0..2 and the cycle repeats.
		this.currentindex++;
		if(this.currentindex>2) this.currentindex = 0;
		return showdata;
	}
}
