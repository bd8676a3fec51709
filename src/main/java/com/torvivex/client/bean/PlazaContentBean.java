/*
 * Holds the full record of one deal: title, dateline, deputytitle, content, start and end times,
 * addr and phone, all as strings.
 */
package com.torvivex.client.bean;

/**
 * 交易详情，phone 以 "|" 分隔多个号码
 */
public class PlazaContentBean {

	private String title;
	private String dateline;
	private String deputytitle;
	private String content;
	private String starttime;
	private String endtime;
	private String addr;
	/**
	 * String.split takes a regex, so the bar must be escaped: "a|b" split on "\\|" gives two
	 * numbers.
	 */
	private String phone;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getDeputytitle() {
		return deputytitle;
	}

	public void setDeputytitle(String deputytitle) {
		this.deputytitle = deputytitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
