/*
 * Shows a user's latest urine test: the overall score, and for each item its result text and a
 * flag label coloured by severity. onCreate starts a worker thread that fills an XTURAN through
 * XTHttp.userLastURAN and then sends message 1. Meanwhile initView looks up the views on the main
 * thread. mHandler then fills them on the main thread, only after the worker has finished with
 * uranData. Each item has two views, one for the result string and one for the flag label.
 */
package com.dalbevex.health;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.dalbevex.smartfamily.R;
import com.dalbevex.view.NumberShow;

public class XTUranShowActivity extends Activity {
	private NumberShow scoreView;
	private TextView leu_ResView;// 白细胞;
	private TextView leu_FlagView;
	private TextView nit_ResView;
	private TextView nit_FlagView;// 亚硝酸盐;
	private TextView ubg_ResView;
	private TextView ubg_FlagView;
	private TextView pro_ResView;
	private TextView pro_FlagView;
	private TextView ph_ResView;// 酸碱度;
	private TextView ph_FlagView;
	private TextView bld_ResView;
	private TextView bld_FlagView;
	private TextView sg_ResView;
	private TextView sg_FlagView;
	private TextView ket_ResView;
	private TextView ket_FlagView;
	private TextView bil_ResView;
	private TextView bil_FlagView;
	private TextView glu_ResView;
	private TextView glu_FlagView;
	private TextView vc_ResView;
	private TextView vc_FlagView;

	private XTUser currentUser;
	/**
	 * Written by the worker thread before it sends message 1, and read only in mHandler after that
	 * message arrives.
	 */
	private XTURAN uranData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xturan_layout);
		// 取数据
		Intent intent = getIntent();
		if (intent != null) {
			currentUser = (XTUser) intent.getSerializableExtra("User");
			if (currentUser != null) {
				new Thread() {
					public void run() {
						// Created with just the id and an empty time, so results stay null and
						// flags stay 0 unless userLastURAN sets them.
						uranData = new XTURAN(currentUser.getID(), "");
						XTHttp.userLastURAN(currentUser.getID(), uranData);
						// 发送消息,取得评分
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				}.start();
			}
		}
		initView();
	}

	private void initView() {
		scoreView = (NumberShow) findViewById(R.id.numberShow1);
		leu_ResView = (TextView) findViewById(R.id.TextView07);
		leu_FlagView = (TextView) findViewById(R.id.TextView08);
		nit_ResView = (TextView) findViewById(R.id.TextView11);
		nit_FlagView = (TextView) findViewById(R.id.TextView10);
		ubg_ResView = (TextView) findViewById(R.id.TextView16);
		ubg_FlagView = (TextView) findViewById(R.id.TextView15);
		pro_ResView = (TextView) findViewById(R.id.TextView56);
		pro_FlagView = (TextView) findViewById(R.id.TextView55);
		ph_ResView = (TextView) findViewById(R.id.TextView51);
		ph_FlagView = (TextView) findViewById(R.id.TextView50);
		bld_ResView = (TextView) findViewById(R.id.TextView46);
		bld_FlagView = (TextView) findViewById(R.id.TextView45);
		sg_ResView = (TextView) findViewById(R.id.TextView41);
		sg_FlagView = (TextView) findViewById(R.id.TextView40);
		ket_ResView = (TextView) findViewById(R.id.TextView36);
		ket_FlagView = (TextView) findViewById(R.id.TextView35);
		bil_ResView = (TextView) findViewById(R.id.TextView31);
		bil_FlagView = (TextView) findViewById(R.id.TextView30);
		glu_ResView = (TextView) findViewById(R.id.TextView26);
		glu_FlagView = (TextView) findViewById(R.id.TextView25);
		vc_ResView = (TextView) findViewById(R.id.TextView21);
		vc_FlagView = (TextView) findViewById(R.id.TextView20);
	}

	/**
	 * Fills nine items the same way: the result text, then the flag label from XTURAN.flagString,
	 * then the background colour. Each flag must be 0 to 4, the five labels flagString has.
	 */
	private void setTextData() {
		leu_ResView.setText(uranData.getWbcData());
		int flage = uranData.getWbcFlag();
		// For example, a white-cell flag of 3 shows "偏高" on the red background.
		leu_FlagView.setText(XTURAN.flagString[flage]);
		// Flags 0 and 1 both mean normal, so only 2 to 4 get the red background. The grey branch
		// resets the colour for a normal flag.
		if (flage > 1)
			leu_FlagView.setBackgroundColor(0xffa04040);
		else
			leu_FlagView.setBackgroundColor(0xfff0f0f0);
		nit_ResView.setText(uranData.getNitData());
		flage = uranData.getNitFlag();
		nit_FlagView.setText(XTURAN.flagString[flage]);
		if (flage > 1)
			nit_FlagView.setBackgroundColor(0xffa04040);
		else
			nit_FlagView.setBackgroundColor(0xfff0f0f0);
		ph_ResView.setText(uranData.getPhData());
		flage = uranData.getPhFlag();
		ph_FlagView.setText(XTURAN.flagString[flage]);
		if (flage > 1)
			ph_FlagView.setBackgroundColor(0xffa04040);
		else
			ph_FlagView.setBackgroundColor(0xfff0f0f0);
		bld_ResView.setText(uranData.getBldData());
		flage = uranData.getBldFlag();
		bld_FlagView.setText(XTURAN.flagString[flage]);
		if (flage > 1)
			bld_FlagView.setBackgroundColor(0xffa04040);
		else
			bld_FlagView.setBackgroundColor(0xfff0f0f0);
		sg_ResView.setText(uranData.getSgData());
		flage = uranData.getSgFlag();
		sg_FlagView.setText(XTURAN.flagString[flage]);
		if (flage > 1)
			sg_FlagView.setBackgroundColor(0xffa04040);
		else
			sg_FlagView.setBackgroundColor(0xfff0f0f0);
		ket_ResView.setText(uranData.getKetData());
		flage = uranData.getKetFlag();
		ket_FlagView.setText(XTURAN.flagString[flage]);
		if (flage > 1)
			ket_FlagView.setBackgroundColor(0xffa04040);
		else
			ket_FlagView.setBackgroundColor(0xfff0f0f0);
		bil_ResView.setText(uranData.getBilData());
		flage = uranData.getBilFlag();
		bil_FlagView.setText(XTURAN.flagString[flage]);
		if (flage > 1)
			bil_FlagView.setBackgroundColor(0xffa04040);
		else
			bil_FlagView.setBackgroundColor(0xfff0f0f0);
		glu_ResView.setText(uranData.getGluData());
		flage = uranData.getGluFlag();
		glu_FlagView.setText(XTURAN.flagString[flage]);
		if (flage > 1)
			glu_FlagView.setBackgroundColor(0xffa04040);
		else
			glu_FlagView.setBackgroundColor(0xfff0f0f0);
		vc_ResView.setText(uranData.getVcData());
		flage = uranData.getVcFlag();
		vc_FlagView.setText(XTURAN.flagString[flage]);
		if (flage > 1)
			vc_FlagView.setBackgroundColor(0xffa04040);
		else
			vc_FlagView.setBackgroundColor(0xfff0f0f0);
	}

	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// Sets the score first, then every item's text and flag.
				scoreView.setNumber(uranData.getUrineScore());
				setTextData();
			}
		}
	};
}
