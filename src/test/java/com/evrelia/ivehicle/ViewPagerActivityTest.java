/*
 * Tests the five-page guide opened from settings. A synthetic left drag on the pager moves it one
 * page; the row of dots has to follow the current page, and the start button closes only the
 * guide.
 */
package com.evrelia.ivehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrelia.ivehicle.testing.AppTestBase;

import org.junit.Test;

public class ViewPagerActivityTest extends AppTestBase {

	@Test
	public void pagesSwipeDotsFollowAndStartClosesTheGuide() throws Exception {
		SetInfoActivity set = SetInfoActivityTest.openSettings();
		click(set.findViewById(R.id.btnhy));
		ViewPagerActivity guide = next(set, ViewPagerActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(5, pager.getAdapter().getCount());
		// One character per dot, "1" where the selected drawable is shown, so "10000" means page 0
		// of 5.
		assertEquals("10000", dots(guide));
		long t = SystemClock.uptimeMillis();
		// Width and height are the laid-out size after setup; the touch runs along the middle row.
		int w = pager.getWidth(), y = pager.getHeight() / 2;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, y, 0));
		for (int i = 1; i <= 10; i++)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w - 10 - i * w / 12, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, w - 10 - w * 10 / 12, y, 0));
		// The swipe changes the page only once UP arrives.
		assertEquals(1, pager.getCurrentItem());
		assertEquals("01000", dots(guide));
		click(guide.findViewById(R.id.btn_ks));
		assertTrue(guide.isFinishing());
		// Settings stays open, so the start button finishes only the guide.
		assertFalse(set.isFinishing());
	}

	private static String dots(ViewPagerActivity guide) {
		LinearLayout ll = (LinearLayout) guide.findViewById(R.id.ll);
		String s = "";
		for (int i = 0; i < ll.getChildCount(); i++)
			s += shadowOf(((ImageView) ll.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.dot_selected ? "1" : "0";
		return s;
	}
}
