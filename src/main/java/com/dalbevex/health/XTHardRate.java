package com.dalbevex.health;

import com.dalbevex.smartfamily.R;

/**
 * Heart-rate record with heart rate, breath rate and ECG score. Each setter has a String overload
 * that parses the text and stores 0 on any failure. getShowData cycles through the three values
 * one per call. XTBreath reuses this cycle with its own label and image.
 */
public class XTHardRate extends XTData {
	private int heartRate;
	private int breathRate;
	private int ecgScore;
	
	private int currentindex;

	protected XTHardRate(String id, String time, int hard, int breath, int ecgsocre) {
		super(id, time);
		this.heartRate = hard;
		this.breathRate = breath;
		this.ecgScore = ecgsocre;
		this.currentindex = 0;
	}
	//心率
	public void setHardRate(int hard){
		this.heartRate = hard;
	}
	public void setHardRate(String hard){
		// "72" stores 72. "abc", " 72" with a space, or null make parseInt throw, so 0 is stored.
		try {
			setHardRate(Integer.parseInt(hard));
		} catch (Exception e) {
			setHardRate(0);
		}
	}
	public int getHardRate(){
		return this.heartRate;
	}
	//呼吸率
	public void setBreathRate(int breath){
		breathRate = breath;
	}
	public void setBreathRate(String breath){
		try {
			setBreathRate(Integer.parseInt(breath));
		} catch (Exception e) {
			setBreathRate(0);
		}
	}
	public int getBreathRate(){
		return this.breathRate;
	}
	//分数
	public void setEcgScore(int score){
		ecgScore = score;
	}
	public void setEcgScore(String score){
		try {
			setEcgScore(Integer.parseInt(score));
		} catch (Exception e) {
			setEcgScore(0);
		}
	}
	public int getScore(){
		return ecgScore;
	}
	
	/**
	 * Each call returns a fresh cell: the first shows heart rate, the second breath rate, the
	 * third score, and then it starts over.
	 */
	public CellShowData getShowData(){
		CellShowData showdata = new CellShowData();
		if(currentindex == 0){
			showdata.nameText = "心率";
			showdata.valueText = String.valueOf(heartRate);
		}
		else if(currentindex == 1){
			showdata.nameText = "呼吸率";
			showdata.valueText = String.valueOf(breathRate);
		}
		else if(currentindex == 2){
			showdata.nameText = "评分";
			showdata.valueText = String.valueOf(ecgScore);
		}
		showdata.typeText = "心率";
		showdata.imageRes = R.drawable.xthard;
		showdata.bgColor = 0xff62ccbb;
		// The counter belongs to each instance, so an XTBreath made by creatBreath starts again at
		// heart rate.
		this.currentindex++;
		if(this.currentindex>2) this.currentindex = 0;
		return showdata;
	}
}
