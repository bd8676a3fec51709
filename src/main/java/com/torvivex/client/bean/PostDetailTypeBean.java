/*
 * Holds one part of a thread's detail; msg carries the image address.
 */
package com.torvivex.client.bean;

/**
 * 帖子详情中的一项，msg 为图片地址
 */
public class PostDetailTypeBean {

	private String msg;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
