/*
 * Bundles a list of Android Address results, a Location and an int msg code that starts at 0.
 */
package com.zalsavex.yiqi.modul.location;

import android.location.Address;
import android.location.Location;

import java.util.List;

public class LocationBean {
	public List<Address> list;
	public Location location;
	public int msg = 0;
}
