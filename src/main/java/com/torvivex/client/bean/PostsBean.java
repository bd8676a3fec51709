/*
 * Holds one thread row with all fields as strings. PostListAdapter shows the title, author and
 * views, and uses urls as the key when it marks a thread visited.
 */
package com.torvivex.client.bean;

/**
 * 帖子列表项，type 区分新帖(new)、热帖(hot)、新回(reply)
 */
public class PostsBean {

	private String title;
	private String urls;
	/**
	 * Only "new", "hot" and "reply" give a label in PostListAdapter; null or any other value hides
	 * it.
	 */
	private String type;
	private String author;
	private String dateline;
	/**
	 * Passed straight into the post_views format string, so it is never parsed as a number.
	 */
	private String views;
	private String replies;
	private String lastpost;
	private String lastposter;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public String getLastpost() {
		return lastpost;
	}

	public void setLastpost(String lastpost) {
		this.lastpost = lastpost;
	}

	public String getLastposter() {
		return lastposter;
	}

	public void setLastposter(String lastposter) {
		this.lastposter = lastposter;
	}
}
