package com.zalsavex.yiqi.view.photowall;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures that the photo wall shows: each picture's address with the name of its uploader,
 * in the order they were added.
 */
public class Images {

	private static final List<String> urls = new ArrayList<String>();
	private static final List<String> names = new ArrayList<String>();

	public static synchronized void addData(String url, String name) {
		urls.add(url);
		names.add(name);
	}

	public static synchronized void clear() {
		urls.clear();
		names.clear();
	}

	public static synchronized int size() {
		return urls.size();
	}

	public static synchronized String getUrl(int index) {
		return urls.get(index);
	}

	public static synchronized String getName(int index) {
		return names.get(index);
	}
}
