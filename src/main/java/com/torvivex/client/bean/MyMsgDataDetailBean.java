/*
 * Holds the message-statistics count myposttotals as a string.
 */
package com.torvivex.client.bean;

/**
 * 我的消息统计
 */
public class MyMsgDataDetailBean {

	private String myposttotals;

	public String getMyposttotals() {
		return myposttotals;
	}

	public void setMyposttotals(String myposttotals) {
		this.myposttotals = myposttotals;
	}
}
