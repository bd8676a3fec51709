/*
 * Holds a user's profile: uid, user name and the userimg string, all kept as strings.
 */
package com.torvivex.client.bean;

/**
 * 个人信息
 */
public class PersonalInfoBean {

	private String uid;
	private String username;
	private String userimg;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserimg() {
		return userimg;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}
}
