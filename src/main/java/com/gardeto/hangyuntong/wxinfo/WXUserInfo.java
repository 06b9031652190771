/*
 * Mutable card for one chat user. The three text fields start as empty strings, so readers need no
 * null check unless a setter stores null. The avatar starts null and the load flag starts false.
 */
package com.gardeto.hangyuntong.wxinfo;

import android.graphics.Bitmap;

/**
 * 聊天用户的名片: 名称, 昵称, 个性签名, 头像.
 */
public class WXUserInfo {
	private String name = "";
	private String petname = "";
	private String autograph = "";
	private Bitmap faceimage;
	/** 名片是否已从服务器取到 */
	private boolean isload;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPetname() {
		return petname;
	}

	public void setPetname(String petname) {
		this.petname = petname;
	}

	public String getAutograph() {
		return autograph;
	}

	public void setAutograph(String autograph) {
		this.autograph = autograph;
	}

	public Bitmap getFaceimage() {
		return faceimage;
	}

	public void setFaceimage(Bitmap faceimage) {
		this.faceimage = faceimage;
	}

	public boolean isIsload() {
		return isload;
	}

	public void setIsload(boolean isload) {
		this.isload = isload;
	}
}
