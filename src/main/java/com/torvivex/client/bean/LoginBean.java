/*
 * Holds login state; LoginActivity stores success "1" and the uid from the server after a
 * successful sign-in.
 */
package com.torvivex.client.bean;

/**
 * 登录信息：success 为 "1" 表示已登录
 */
public class LoginBean {

	private String success;
	private String uid;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
