// Stand-in for RChart's ChartPanel: a View drawing a Chart's title and one plain pie.
package com.java4less.rchart.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.java4less.rchart.Chart;

public class ChartPanel extends View {
	public static final String TAG = "RChart";

	private Chart chart;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ChartPanel(Context context) {
		super(context);
	}

	public void setChart(Chart chart) {
		this.chart = chart;
		invalidate();
	}

	public Chart getChart() {
		return chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		if (chart == null)
			return;
		int w = chart.getWidth() > 0 ? chart.getWidth() : getWidth();
		int h = chart.getHeight() > 0 ? chart.getHeight() : getHeight();
		paint.setColor(Color.BLACK);
		paint.setTextSize(24);
		paint.setTextAlign(Paint.Align.CENTER);
		if (chart.getTitle() != null)
			canvas.drawText(chart.getTitle(), w / 2f, 40, paint);
		double[] values = chart.getValues();
		int[] colors = chart.getColors();
		double total = 0;
		for (double v : values)
			total += v;
		if (total <= 0)
			return;
		float r = Math.min(w, h - 60) * 0.4f;
		RectF oval = new RectF(w / 2f - r, 60 + (h - 60) / 2f - r, w / 2f + r, 60 + (h - 60) / 2f + r);
		float start = -90;
		for (int i = 0; i < values.length; i++) {
			float sweep = (float) (360 * values[i] / total);
			paint.setColor(colors[i]);
			canvas.drawArc(oval, start, sweep, true, paint);
			start += sweep;
		}
	}
}
