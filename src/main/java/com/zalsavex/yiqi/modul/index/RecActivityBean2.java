/*
 * Has the same four string fields as RecActivityBean, kept as a separate type for HomeBean's
 * second activity list.
 */
package com.zalsavex.yiqi.modul.index;

public class RecActivityBean2 {
	            public String url;
				public String pic;
				public String title;
				public String ids;
}
