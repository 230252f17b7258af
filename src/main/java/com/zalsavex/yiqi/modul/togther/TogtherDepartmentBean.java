/*
 * Holds a department's ids and type names behind getters and setters, unlike the public-field
 * beans beside it.
 */
package com.zalsavex.yiqi.modul.togther;

public class TogtherDepartmentBean {
	private String ids;
	private String typenames;

	public String getIds() {
		return ids;
	}

	/**
	 * Setters store values without checks, so a null is accepted and then returned by the matching
	 * getter.
	 */
	public void setIds(String ids) {
		this.ids = ids;
	}

	public String getTypenames() {
		return typenames;
	}

	public void setTypenames(String typenames) {
		this.typenames = typenames;
	}
}
