/*
 * Holds the current and total page numbers as strings; callers must parse them before comparing,
 * since string order differs from numeric order.
 */
package com.torvivex.client.bean;

/**
 * 分页信息
 */
public class PageInfo {

	private String curpage;
	private String totalpage;

	public String getCurpage() {
		return curpage;
	}

	public void setCurpage(String curpage) {
		this.curpage = curpage;
	}

	public String getTotalpage() {
		return totalpage;
	}

	public void setTotalpage(String totalpage) {
		this.totalpage = totalpage;
	}
}
