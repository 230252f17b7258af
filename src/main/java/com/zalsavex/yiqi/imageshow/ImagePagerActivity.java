/*
 * Reads the urls, start index and caption from the intent and builds a FragmentStatePagerAdapter
 * that makes one ImageDetailFragment per url. A page-change listener keeps the n/total indicator
 * in step with the pager.
 */
package com.zalsavex.yiqi.imageshow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalsavex.yiqi.R;

import java.util.ArrayList;

/**
 * Shows the pictures of "image_urls" one per page, starting at "image_index", with a "n/total"
 * indicator and the text of "txt_instruct" under them.
 */
public class ImagePagerActivity extends FragmentActivity {
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_TXT_INSTRUCT = "txt_instruct";
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		// A missing list becomes an empty one, so the adapter and the indicator still work with
		// zero pages.
		final ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS) != null
				? getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS) : new ArrayList<String>();
		int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		String instruct = getIntent().getStringExtra(EXTRA_TXT_INSTRUCT);
		TextView txtInstruct = (TextView) findViewById(R.id.txt_instruct);
		txtInstruct.setText(instruct);
		// A null or empty caption hides the caption view.
		txtInstruct.setVisibility(TextUtils.isEmpty(instruct) ? View.GONE : View.VISIBLE);
		indicator = (TextView) findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return ImageDetailFragment.newInstance(urls.get(position));
			}

			@Override
			public int getCount() {
				return urls.size();
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// position is 0-based, so the first page reads "1/total".
				indicator.setText((position + 1) + "/" + urls.size());
			}
		});
		// The first text is set here, with the index capped at the last page the same way
		// ViewPager caps it. For example, index 7 of 3 pictures shows "3/3", and no pictures show
		// "0/0".
		indicator.setText((Math.min(index, urls.size() - 1) + 1) + "/" + urls.size());
		pager.setCurrentItem(index);
	}
}
