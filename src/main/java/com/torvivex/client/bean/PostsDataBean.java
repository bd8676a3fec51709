/*
 * Holds one forum list response: the loginsign, message and postdatainfo strings, the thread maps
 * for PostListAdapter, the sub-forums as HomeChildren and the paging as PageInfo.
 */
package com.torvivex.client.bean;

import java.util.List;
import java.util.Map;

/**
 * 论坛列表数据；forumlist 每项含 "pb" -> PostsBean、"isClick" -> Boolean
 */
public class PostsDataBean {

	private String loginsign;
	private String message;
	private String postdatainfo;
	/**
	 * The maps go to PostListAdapter as they are, and it writes "isClick" into a map when its row
	 * is opened, so they must be mutable.
	 */
	private List<Map<String, Object>> forumlist;
	private List<HomeChildren> subforumlist;
	private PageInfo pageinfo;

	public String getLoginsign() {
		return loginsign;
	}

	public void setLoginsign(String loginsign) {
		this.loginsign = loginsign;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPostdatainfo() {
		return postdatainfo;
	}

	public void setPostdatainfo(String postdatainfo) {
		this.postdatainfo = postdatainfo;
	}

	public List<Map<String, Object>> getForumlist() {
		return forumlist;
	}

	public void setForumlist(List<Map<String, Object>> forumlist) {
		this.forumlist = forumlist;
	}

	public List<HomeChildren> getSubforumlist() {
		return subforumlist;
	}

	public void setSubforumlist(List<HomeChildren> subforumlist) {
		this.subforumlist = subforumlist;
	}

	public PageInfo getPageinfo() {
		return pageinfo;
	}

	public void setPageinfo(PageInfo pageinfo) {
		this.pageinfo = pageinfo;
	}
}
