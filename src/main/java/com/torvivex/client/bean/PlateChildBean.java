/*
 * Holds one child item of a deals-square module: id, parentid, name, an image address and a short
 * desc. PlazaDealsAdapter reads a child's picture from the map key "image", so a map made from
 * this bean must put the image address under that key.
 */
package com.torvivex.client.bean;

/**
 * 交易广场模块的子项
 */
public class PlateChildBean {

	private String id;
	private String parentid;
	private String name;
	private String image;
	private String desc;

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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
