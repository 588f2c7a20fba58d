/*
 * Holds one urine test, with a result string and a flag for each of nine items plus an overall
 * score, on top of the id and time kept by XTData. Each flag indexes flagString to give the label
 * shown to the user. getShowData steps through the items, one per call, so a single display cell
 * can rotate through them.
 */
package com.dalbevex.health;

import com.dalbevex.smartfamily.R;

public class XTURAN extends XTData {
	/**
	 * Labels by flag value: 0 and 1 both read as normal, 2 as abnormal, 3 as high and 4 as low;
	 * any other flag has no label.
	 */
	public static final String[] flagString = { "正常", "正常", "异常", "偏高", "偏低" };
	// 白细胞
	private String wbcData;
	private int wbcFlag;
	// 胆红素
	private String bilData;
	private int bilFlag;
	// 比重
	private String sgData;
	private int sgFlag;
	// 葡萄糖
	private String gluData;
	private int gluFlag;
	// 酸碱度
	private String phData;
	private int phFlag;
	// 血
	private String bldData;
	private int bldFlag;
	// 亚硝酸盐
	private String nitData;
	private int nitFlag;
	// 抗坏血酸
	private String vcData;
	private int vcFlag;
	// 酮体
	private String ketData;
	private int ketFlag;
	// 评分
	private int urineScore;
	private int currentindex;

	/**
	 * Leaves every result null and every flag and the score at 0 until setData or the setters fill
	 * them.
	 */
	protected XTURAN(String id, String time) {
		super(id, time);
		currentindex = 0;
	}

	protected XTURAN(String id, String time, String wbc, int fwbc, String bil,
			int fbil, String sg, int fsg, String glu, int fglu, String ph,
			int fph, String bld, int fbld, String nit, int fnit, String vc,
			int fvc, String ket, int fket, int score) {
		super(id, time);
		wbcData = wbc;
		wbcFlag = fwbc;
		bilData = bil;
		bilFlag = fbil;
		sgData = sg;
		sgFlag = fsg;
		gluData = glu;
		gluFlag = fglu;
		phData = ph;
		phFlag = fph;
		bldData = bld;
		bldFlag = fbld;
		nitData = nit;
		nitFlag = fnit;
		vcData = vc;
		vcFlag = fvc;
		ketData = ket;
		ketFlag = fket;
		urineScore = score;
		currentindex = 0;
	}

	public void setData(String id, String time, String wbc, int fwbc,
			String bil, int fbil, String sg, int fsg, String glu, int fglu,
			String ph, int fph, String bld, int fbld, String nit, int fnit,
			String vc, int fvc, String ket, int fket, int score) {
		// ownerId and launchTime are inherited from XTData. currentindex is not reset, so a
		// rotating cell keeps its place across updates.
		ownerId = id;
		launchTime = time;
		wbcData = wbc;
		wbcFlag = fwbc;
		bilData = bil;
		bilFlag = fbil;
		sgData = sg;
		sgFlag = fsg;
		gluData = glu;
		gluFlag = fglu;
		phData = ph;
		phFlag = fph;
		bldData = bld;
		bldFlag = fbld;
		nitData = nit;
		nitFlag = fnit;
		vcData = vc;
		vcFlag = fvc;
		ketData = ket;
		ketFlag = fket;
		urineScore = score;
	}

	public String getWbcData() {
		return wbcData;
	}

	public void setWbcData(String wbcData) {
		this.wbcData = wbcData;
	}

	public int getWbcFlag() {
		return wbcFlag;
	}

	public void setWbcFlag(int wbcFlag) {
		this.wbcFlag = wbcFlag;
	}

	public String getBilData() {
		return bilData;
	}

	public void setBilData(String bilData) {
		this.bilData = bilData;
	}

	public int getBilFlag() {
		return bilFlag;
	}

	public void setBilFlag(int bilFlag) {
		this.bilFlag = bilFlag;
	}

	public String getSgData() {
		return sgData;
	}

	public void setSgData(String sgData) {
		this.sgData = sgData;
	}

	public int getSgFlag() {
		return sgFlag;
	}

	public void setSgFlag(int sgFlag) {
		this.sgFlag = sgFlag;
	}

	public String getGluData() {
		return gluData;
	}

	public void setGluData(String gluData) {
		this.gluData = gluData;
	}

	public int getGluFlag() {
		return gluFlag;
	}

	public void setGluFlag(int gluFlag) {
		this.gluFlag = gluFlag;
	}

	public String getPhData() {
		return phData;
	}

	public void setPhData(String phData) {
		this.phData = phData;
	}

	public int getPhFlag() {
		return phFlag;
	}

	public void setPhFlag(int phFlag) {
		this.phFlag = phFlag;
	}

	public String getBldData() {
		return bldData;
	}

	public void setBldData(String bldData) {
		this.bldData = bldData;
	}

	public int getBldFlag() {
		return bldFlag;
	}

	public void setBldFlag(int bldFlag) {
		this.bldFlag = bldFlag;
	}

	public String getNitData() {
		return nitData;
	}

	public void setNitData(String nitData) {
		this.nitData = nitData;
	}

	public int getNitFlag() {
		return nitFlag;
	}

	public void setNitFlag(int nitFlag) {
		this.nitFlag = nitFlag;
	}

	public String getVcData() {
		return vcData;
	}

	public void setVcData(String vcData) {
		this.vcData = vcData;
	}

	public int getVcFlag() {
		return vcFlag;
	}

	public void setVcFlag(int vcFlag) {
		this.vcFlag = vcFlag;
	}

	public String getKetData() {
		return ketData;
	}

	public void setKetData(String ketData) {
		this.ketData = ketData;
	}

	public int getKetFlag() {
		return ketFlag;
	}

	public void setKetFlag(int ketFlag) {
		this.ketFlag = ketFlag;
	}

	public int getUrineScore() {
		return urineScore;
	}

	public void setUrineScore(int urineScore) {
		this.urineScore = urineScore;
	}

	/**
	 * Each call returns the next of ten entries: the nine flag labels in field order, then the
	 * score. currentindex wraps from 10 back to 0, so the fourth call after creation shows glucose
	 * and the eleventh starts again with white cells.
	 */
	public CellShowData getShowData() {
		CellShowData showdata = new CellShowData();
		try {
			switch (currentindex) {
			case 0: // 白细胞
				showdata.nameText = "白细胞";
				showdata.valueText = flagString[wbcFlag];
				break;
			case 1:
				showdata.nameText = "胆红素";
				showdata.valueText = flagString[bilFlag];
				break;
			case 2:
				showdata.nameText = "比重";
				showdata.valueText = flagString[sgFlag];
				break;
			case 3:
				showdata.nameText = "葡萄糖";
				showdata.valueText = flagString[gluFlag];
				break;
			case 4:
				showdata.nameText = "酸碱度";
				showdata.valueText = flagString[phFlag];
				break;
			case 5:
				showdata.nameText = "血";
				showdata.valueText = flagString[bldFlag];
				break;
			case 6:
				showdata.nameText = "亚硝酸盐";
				showdata.valueText = flagString[nitFlag];
				break;
			case 7:
				showdata.nameText = "抗坏血酸";
				showdata.valueText = flagString[vcFlag];
				break;
			case 8:
				showdata.nameText = "酮体";
				showdata.valueText = flagString[ketFlag];
				break;
			case 9:
				showdata.nameText = "评分";
				showdata.valueText = String.valueOf(urineScore);
				break;
			}
		} catch (Exception e) {
		}
		// The type, icon and colour are the same for every entry, whatever the index.
		showdata.typeText = "尿检";
		showdata.imageRes = R.drawable.xtnj;
		showdata.bgColor = 0xff62ccbb;
		currentindex++;
		if (currentindex > 9) {
			currentindex = 0;
		}
		return showdata;
	}
}
