/*
 * Holds the id and title of one deals list row; PlazaListAdapter shows only the title.
 */
package com.torvivex.client.bean;

/**
 * 交易列表项
 */
public class PlazaItemBean {

	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
