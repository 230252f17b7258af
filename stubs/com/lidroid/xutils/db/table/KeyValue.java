// Working replacement of xUtils' KeyValue, written from the app's calls.
package com.lidroid.xutils.db.table;

/** A key paired with a value. */
public class KeyValue {
	public final String key;
	public final Object value;

	public KeyValue(String key, Object value) {
		this.key = key;
		this.value = value;
	}
}
