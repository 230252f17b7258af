package com.example.hakulamatata.base;

import java.util.List;

import android.support.v4.app.Fragment;

/** A {@link FragSwitch} for pages nested in a fragment: it uses the fragment's child manager. */
public class SubFragSwitch extends FragSwitch {
	public SubFragSwitch(Fragment parent, List<Fragment> fragments, int containerId, int index) {
		super(parent.getChildFragmentManager(), fragments, containerId, index);
	}
}
