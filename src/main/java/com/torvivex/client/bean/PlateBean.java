/*
 * Holds one deals-square module: its id, the parentid it sits under, its name, and its child items
 * as PlateChildBean, each of which carries its own parentid.
 */
package com.torvivex.client.bean;

import java.util.List;

/**
 * 交易广场模块
 */
public class PlateBean {

	private String id;
	private String parentid;
	private String name;
	private List<PlateChildBean> childs;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<PlateChildBean> getChilds() {
		return childs;
	}

	public void setChilds(List<PlateChildBean> childs) {
		this.childs = childs;
	}
}
