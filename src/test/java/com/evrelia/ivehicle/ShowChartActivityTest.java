/*
 * Checks that the chart screen builds a pie from its "date" and "param" extras and that its
 * updater stops once the activity is destroyed.
 */
package com.evrelia.ivehicle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.evrelia.ivehicle.testing.AppTestBase;
import com.java4less.rchart.Chart;
import com.java4less.rchart.android.ChartPanel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ShowChartActivityTest extends AppTestBase {

	@Test
	public void showsThePieOfItsExtrasAndStopsTheUpdaterOnLeaving() throws Exception {
		ActivityController<ShowChartActivity> c = Robolectric.buildActivity(ShowChartActivity.class,
				new Intent(app(), ShowChartActivity.class).putExtra("date", "2024-05-06").putExtra("param", "5|3|2")).setup();
		// The chart panel is the single child of the content view, so it fills the screen.
		ChartPanel panel = (ChartPanel) ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0);
		Chart chart = panel.getChart();
		assertEquals("2024-05-06在线报表图表", chart.getTitle());
		assertArrayEquals(new String[] { "行驶", "停止", "离线" }, chart.getNames());
		assertArrayEquals(new double[] { 5, 3, 2 }, chart.getValues(), 0);
		assertArrayEquals(new int[] { Color.RED, Color.BLUE, Color.GREEN }, chart.getColors());
		DisplayMetrics dm = c.get().getResources().getDisplayMetrics();
		// The chart is sized to the display's pixel metrics, not to the view's measured size.
		assertEquals(dm.widthPixels + "x" + dm.heightPixels, chart.getWidth() + "x" + chart.getHeight());
		assertTrue(chart.isUpdating());
		// Updating is still on while the activity is running; only the pause, stop and destroy
		// sequence turns it off.
		c.pause().stop().destroy();
		assertFalse(chart.isUpdating());
	}
}
