/*
 * Heart-rate record reused as a breath cell. creatBreath copies an XTHardRate's fields, and
 * getShowData keeps the parent's cycling name and value but swaps the type label and image.
 */
package com.dalbevex.health;

import com.dalbevex.smartfamily.R;

public class XTBreath extends XTHardRate {
	public static XTBreath creatBreath(XTHardRate hr){
		return new XTBreath(hr.getID(), hr.getLaunchTime(), hr.getHardRate(), hr.getBreathRate(), hr.getScore());
	}
	protected XTBreath(String id, String time, int hard, int breath, int ecgsocre) {
		super(id, time, hard, breath, ecgsocre);
	}
	@Override
	public CellShowData getShowData() {
		CellShowData csd = super.getShowData();
		csd.typeText = "呼吸率";
		csd.imageRes = R.drawable.xtbreath;
		return csd;
	}
}
