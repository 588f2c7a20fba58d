/*
 * Holds one blood pressure reading as three integers (systolic, diastolic, score) and turns it
 * into a grid cell. Successive getShowData calls show these values in turn, always with the same
 * type text, color and icon.
 */
package com.dalbevex.health;

import com.dalbevex.smartfamily.R;

public class XTNib extends XTData {
	private int shrinkVal;
	private int diastolicVal;
	private int nibpScore;
	
	/**
	 * Which value the next getShowData shows: 0 systolic, 1 diastolic, 2 score.
	 */
	private int currentindex;
	
	protected XTNib(String id,String time,int shrink,int diastolic,int nibpsore){
		super(id,time);
		shrinkVal = shrink;
		diastolicVal = diastolic;
		nibpScore = nibpsore;
		currentindex = 0;
	}
	
	public int getShrinkVal() {
		return shrinkVal;
	}

	public void setShrinkVal(int shrinkVal) {
		this.shrinkVal = shrinkVal;
	}

	public int getDiastolicVal() {
		return diastolicVal;
	}

	public void setDiastolicVal(int diastolicVal) {
		this.diastolicVal = diastolicVal;
	}

	public int getNibpScore() {
		return nibpScore;
	}

	public void setNibpScore(int nibpScore) {
		this.nibpScore = nibpScore;
	}

	//每次调用轮流显示收缩压、舒张压、评分
	public CellShowData getShowData() {
		CellShowData showdata = new CellShowData();
		if(currentindex == 0){
		showdata.nameText = "收缩压";
		showdata.valueText = String.valueOf(shrinkVal);
		}
		else if(currentindex == 1){
		showdata.nameText = "舒张压";
		showdata.valueText = String.valueOf(diastolicVal);	
		}
		else if(currentindex == 2){
		showdata.nameText = "评分";
		showdata.valueText = String.valueOf(nibpScore);	
		}
		showdata.typeText = "血压";
		showdata.bgColor = 0xff62ccbb;
		showdata.imageRes = R.drawable.xtfetch;

		// Wraps the index after 2, so calls go 0, 1, 2, 0 and so on.
		currentindex ++;
		if(currentindex > 2) currentindex = 0;
		return showdata;
	}
}
