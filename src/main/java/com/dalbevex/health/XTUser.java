/*
 * Carries a user's id, name, account, number, phone and photo, and can download the user's picture
 * over HTTP. It is Serializable, so the show activities can receive it through
 * getSerializableExtra.
 */
package com.dalbevex.health;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

public class XTUser implements Serializable {
	private String mID;
	private String mName;
	private String mAccount;
	private String mNum;
	private String mPhone;
	private String mPhoto;

	public XTUser(String id, String name, String account, String num, String phone,
			String photo) {
		this.mID = id;
		this.mName = name;
		this.mAccount = account;
		this.mNum = num;
		this.mPhone = phone;
		this.mPhoto = photo;
	}

	/**
	 * Like the other getters, returns an empty string instead of null.
	 */
	public String getID() {
		if (mID == null)
			return "";
		return mID;
	}
	public String getName() {
		if (mName == null)
			return "";
		return mName;
	}

	public String getAccount() {
		if (mAccount == null)
			return "";
		return mAccount;
	}

	public String getNum() {
		if (mNum == null)
			return "";
		return mNum;
	}

	public String getPhone() {
		if (mPhone == null)
			return "";
		return mPhone;
	}

	public String getPhoto() {
		if (mPhoto == null)
			return "";
		return mPhoto;
	}
	
	/**
	 * Blocks on network I/O, so the activities call it from worker threads. Returns null if the
	 * URL or the read fails or the data does not decode to an image; the finally closes the stream
	 * either way.
	 */
	public Bitmap getPhotoImage()
	{
		try {
			URL url = new URL(
					"http://health-server.example/user/admin/user/userAction!image.action?userId="+mID);
			InputStream in = url.openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
