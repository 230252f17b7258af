package com.example.hakulamatata.base;

import java.util.List;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A {@link SubFragSwitch} driven by a row of radio buttons: checking the n-th RadioButton of the
 * group shows page n. Page 0 is shown first.
 */
public class SubFragTabSwitch extends SubFragSwitch implements RadioGroup.OnCheckedChangeListener {
	public SubFragTabSwitch(Fragment parent, List<Fragment> fragments, int containerId, RadioGroup tabs) {
		super(parent, fragments, containerId, 0);
		tabs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int index = 0;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.getId() == checkedId) {
				onCheckedChanged(index);
				return;
			}
			if (child instanceof RadioButton) {
				index++;
			}
		}
	}
}
