/*
 * Holds the square's daily joke: a mark, an id and a nested item whose content field keeps the
 * joke as an html string.
 */
package com.torvivex.client.bean;

/**
 * 广场每日笑话（mrbx）
 */
public class MRBXBean {

	private String mark;
	private String id;
	private MrbxItemBean mrbx;

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public MrbxItemBean getMrbx() {
		return mrbx;
	}

	public void setMrbx(MrbxItemBean mrbx) {
		this.mrbx = mrbx;
	}

	/**
	 * 笑话内容（html）
	 */
	public static class MrbxItemBean {

		/**
		 * Kept as the raw html text.
		 */
		private String content;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
