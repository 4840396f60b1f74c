/*
 * Shows a four-page swipe guide: the pages are inflated once into pageViews, a GuidePagerAdapter
 * built on this activity is set on the ViewPager, and a GuidePageChangeListener follows page
 * changes. Only the third page's layout_start view carries the start click handler.
 */
package com.selmemex.max.splash;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selmemex.guodong.R;

import java.util.ArrayList;

public class GuideActivity extends Activity {
	private View.OnClickListener startListener = new GuideStartClickListener(this);

	private ViewPager viewPager;
	ArrayList pageViews;

	private void initPages() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent means the page roots get no layout params from a container
		// until the pager adds them.
		View guide1 = layoutInflater.inflate(R.layout.view_guide_page1, null);
		View guide2 = layoutInflater.inflate(R.layout.view_guide_page2, null);
		View guide3 = layoutInflater.inflate(R.layout.view_guide_page3, null);
		View guide4 = layoutInflater.inflate(R.layout.view_guide_page4, null);

		pageViews = new ArrayList();
		pageViews.add(guide1);
		pageViews.add(guide2);
		pageViews.add(guide3);
		pageViews.add(guide4);

		viewPager = (ViewPager) findViewById(R.id.guidePages);
		viewPager.setVisibility(View.VISIBLE);

		GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));

		LinearLayout linearLayout = (LinearLayout) guide3.findViewById(R.id.layout_start);

		linearLayout.setOnClickListener(startListener);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		initPages();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
