package com.dalbevex.controler;

import android.app.Activity;

// SKELETON: to be written (issue 3/5)
public class AddChildActivity extends Activity {
	public static AddChildActivity instance;
	public DalbevexControler weiaocontroler;
	public CodeFileInfo controlinfo;
	public String codeFilename;
	public String productName;
	public SecondListClick secondlistClick = new SecondListClick();

	public class SecondListClick {
		public void setIndex(int index) {
		}
	}
}
