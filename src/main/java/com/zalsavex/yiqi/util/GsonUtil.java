/*
 * Turns JSON into beans with one shared Gson instance.
 */
package com.zalsavex.yiqi.util;

import com.google.gson.Gson;

import org.json.JSONArray;

import java.util.ArrayList;

public class GsonUtil {

	private static final Gson GSON = new Gson();

	/** Each element of the array as a bean of the class. */
	public static <T> ArrayList<T> jsonArrayToList(JSONArray jsonArray, Class<T> clazz) {
		ArrayList<T> list = new ArrayList<T>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// Each element is written back to JSON text and parsed again by Gson, so an element
			// that is an object becomes a bean of clazz.
			list.add(GSON.fromJson(jsonArray.opt(i).toString(), clazz));
		}
		return list;
	}

	public static <T> T json2Bean(String json, Class<T> clazz) {
		return GSON.fromJson(json, clazz);
	}
}
