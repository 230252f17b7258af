package com.example.hakulamatata.base;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Shows one page of a fixed list of fragments in a container and switches between them. A page
 * is added to the container the first time it is shown and hidden, not removed, when another
 * page is shown, so it keeps its views and state. The tab number is the page's position in the
 * list.
 */
public class FragSwitch {
	private final FragmentManager manager;
	private final List<Fragment> fragments;
	private final int containerId;
	private final Set<Fragment> added = new HashSet<Fragment>();
	private int currentTab = -1;

	/** Shows page {@code index} of {@code fragments} in the activity's view {@code containerId}. */
	public FragSwitch(FragmentActivity activity, List<Fragment> fragments, int containerId, int index) {
		this(activity.getSupportFragmentManager(), fragments, containerId, index);
	}

	protected FragSwitch(FragmentManager manager, List<Fragment> fragments, int containerId, int index) {
		this.manager = manager;
		this.fragments = fragments;
		this.containerId = containerId;
		// Pages that an earlier switch left in the same container give way to this list.
		FragmentTransaction ft = manager.beginTransaction();
		for (Fragment f : manager.getFragments()) {
			if (f != null && f.getId() == containerId && !fragments.contains(f)) {
				ft.remove(f);
			}
		}
		switchTo(ft, index);
	}

	/** Shows page {@code index} and hides the page shown before. */
	public void onCheckedChanged(int index) {
		switchTo(manager.beginTransaction(), index);
	}

	private void switchTo(FragmentTransaction ft, int index) {
		Fragment target = fragments.get(index);
		for (Fragment f : added) {
			if (f != target) {
				ft.hide(f);
			}
		}
		if (added.add(target) && !target.isAdded()) {
			ft.add(containerId, target);
		}
		ft.show(target);
		ft.commitAllowingStateLoss();
		currentTab = index;
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public Fragment getCurrentFragment() {
		return fragments.get(currentTab);
	}
}
