/*
 * Shows a swipeable guide of five full-screen pictures, with a row of dot indicators and a button
 * that closes the screen. onCreate builds one ImageView page and one dot for each entry in pics,
 * so the page list, the dot array and the picture table stay the same length. The adapter hands
 * out the prebuilt pages, and the page listener calls setCurrentDot to mark the dot of the
 * selected page.
 */
package com.evrelia.ivehicle;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能引导页：左右滑动翻页，下方圆点指示当前页，"开始"按钮关闭引导
 */
public class ViewPagerActivity extends Activity {
	private static final int[] pics = { R.drawable.sz_01, R.drawable.sz_02,
			R.drawable.sz_03, R.drawable.sz_04, R.drawable.sz_05 };
	private List<View> views = new ArrayList<View>();
	/**
	 * Sized from pics so that dot i belongs to page i.
	 */
	private ImageView[] dots = new ImageView[pics.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.viewpager);

		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		for (int i = 0; i < pics.length; i++) {
			ImageView page = new ImageView(this);
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			page.setImageResource(pics[i]);
			views.add(page);
			dots[i] = new ImageView(this);
			dots[i].setPadding(5, 5, 5, 5);
			ll.addView(dots[i]);
		}
		// The page listener is attached later, so the starting page's dot is set directly here.
		setCurrentDot(0);

		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns each page as its own key, so a view matches its object
				// only by identity.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Adds the prebuilt page instead of creating a new one; destroyItem removes that
				// same view so it can be added again when the user swipes back.
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(views.get(position));
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurrentDot(position);
			}
		});

		Button btnKs = (Button) findViewById(R.id.btn_ks);
		btnKs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setCurrentDot(int position) {
		// Every dot is reset on each call, so exactly one shows as selected. For example, position
		// 2 marks the third dot and clears the other four.
		for (int i = 0; i < dots.length; i++) {
			dots[i].setImageResource(i == position ? R.drawable.dot_selected
					: R.drawable.dot_unselected);
		}
	}
}
