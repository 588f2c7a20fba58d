/*
 * Holds one temperature reading and its score, on top of the id and time kept by XTData, and feeds
 * them one at a time to a display cell.
 */
package com.dalbevex.health;

import com.dalbevex.smartfamily.R;

public class XTTempture extends XTData {
	private float tempVar;
	private int tempScore;
	private int currentindex;

	protected XTTempture(String id, String time, float tempvar, int score) {
		super(id, time);
		tempScore = score;
		tempVar = tempvar;
		currentindex = 0;
	}

	public float getTempVar() {
		return tempVar;
	}

	public void setTempVar(float tempVar) {
		this.tempVar = tempVar;
	}

	public int getTempScore() {
		return tempScore;
	}

	public void setTempScore(int tempScore) {
		this.tempScore = tempScore;
	}

	/**
	 * Alternates between two entries: the first call gives the temperature, the next the score,
	 * then the temperature again as currentindex wraps from 2 to 0.
	 */
	public CellShowData getShowData() {
		CellShowData showdata = new CellShowData();
		if (currentindex == 0) {
			showdata.nameText = "体温";
			showdata.valueText = String.valueOf(tempVar);
		} else if (currentindex == 1) {
			showdata.nameText = "评分";
			showdata.valueText = String.valueOf(tempScore);
		}
		showdata.typeText = "体温";
		showdata.imageRes = R.drawable.xttw;
		showdata.bgColor = 0xff62ccbb;
		currentindex++;
		if (currentindex > 1) {
			currentindex = 0;
		}
		return showdata;
	}

}
