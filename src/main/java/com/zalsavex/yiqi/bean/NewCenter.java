/*
 * Top-level response holder: a return code, a list of extra strings, and a list of items that each
 * may list Children.
 */
package com.zalsavex.yiqi.bean;

import java.util.List;

public class NewCenter {
	public String retcode;
	public List<String> extend;
	public List<NewCenterItem> data;

	/**
	 * Non-static inner class, so constructing one directly needs an enclosing NewCenter instance;
	 * the same holds for Children.
	 */
	public class NewCenterItem {
		public String id;
		public String type; // 0 选项卡 1 广告 2 新闻 3 频道
		public String title;
		public String url;
		public String url1; // 图表调用地址
		public String dayurl; // 日笔记调用地址
		public String weekurl; // 周笔记调用地址
		public String excurl;

		public List<Children> children;
	}

	public class Children {

		public String id;
		public String type;
		public String title;
		public String url;
	}
}
