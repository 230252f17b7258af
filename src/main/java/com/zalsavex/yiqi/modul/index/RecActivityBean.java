/*
 * Holds one recommended activity's link, picture, title and ids string; all fields start null.
 */
package com.zalsavex.yiqi.modul.index;

public class RecActivityBean {
	            public String url;
				public String pic;
				public String title;
				public String ids;
}
