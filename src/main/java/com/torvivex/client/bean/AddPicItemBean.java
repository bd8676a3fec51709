/*
 * Holds the file path of one local picture chosen for adding.
 */
package com.torvivex.client.bean;

/**
 * 待添加的本地图片
 */
public class AddPicItemBean {

	private String picPath;

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
}
