/*
 * Holds the picture-joke block of the square: a mark, two preview entries named jiong and meng,
 * and a list of child entries; all values are strings.
 */
package com.torvivex.client.bean;

import java.util.List;

/**
 * 广场图片笑话（mjtj）
 */
public class MJTJBean {

	private String mark;
	private PrevItemBean jiong;
	private PrevItemBean meng;
	private List<ItemBean> childs;

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public PrevItemBean getJiong() {
		return jiong;
	}

	public void setJiong(PrevItemBean jiong) {
		this.jiong = jiong;
	}

	public PrevItemBean getMeng() {
		return meng;
	}

	public void setMeng(PrevItemBean meng) {
		this.meng = meng;
	}

	public List<ItemBean> getChilds() {
		return childs;
	}

	public void setChilds(List<ItemBean> childs) {
		this.childs = childs;
	}

	/**
	 * 预览图片
	 */
	public static class PrevItemBean {

		/**
		 * A preview entry is a title plus the address of its image.
		 */
		private String title;
		private String imgUrl;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}
	}

	/**
	 * 图片列表入口
	 */
	public static class ItemBean {

		/**
		 * Each child entry carries its own mark and id, separate from the outer mark.
		 */
		private String mark;
		private String id;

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
	}
}
