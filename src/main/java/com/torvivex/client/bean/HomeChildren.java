/*
 * Holds a sub-forum's title and urls; PostsDataBean keeps a list of these as subforumlist.
 */
package com.torvivex.client.bean;

/**
 * 子版块
 */
public class HomeChildren {

	private String title;
	private String urls;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrls() {
		return urls;
	}

	public void setUrls(String urls) {
		this.urls = urls;
	}
}
