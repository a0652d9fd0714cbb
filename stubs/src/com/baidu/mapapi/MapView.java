// Stand-in for the Baidu map SDK's MapView: a plain background, overlays and geo-placed children.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public GeoPoint point;
		// Gravity bits: which edge or centre of the child sits on the point.
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private boolean builtInZoomControls;
	private boolean drawOverlayWhenZooming;

	// Linear mapping around the controller's centre at the view's middle, 256 * 2^zoom px per 360°.
	private final Projection projection = new Projection() {
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null)
				out = new Point();
			double s = scale();
			GeoPoint c = controller.getCenter();
			out.x = getWidth() / 2 + (int) Math.round((in.getLongitudeE6() - (double) c.getLongitudeE6()) * s);
			out.y = getHeight() / 2 - (int) Math.round((in.getLatitudeE6() - (double) c.getLatitudeE6()) * s);
			return out;
		}
	};

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFEAE6DC);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	/**
	 * Only the flag is kept and no zoom buttons appear, unlike the map SDK's MapView, which shows
	 * its built-in zoom controls when this is on.
	 */
	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public void setDrawOverlayWhenZooming(boolean on) {
		drawOverlayWhenZooming = on;
	}

	// The centre or zoom changed: children move and the overlays are drawn again.
	void moved() {
		requestLayout();
		invalidate();
	}

	private double scale() {
		return 256.0 * (1 << controller.getZoom()) / 360e6;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			int x = 0, y = 0;
			if (lp.point != null) {
				Point p = projection.toPixels(lp.point, null);
				int hg = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
				int vg = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
				x = hg == Gravity.CENTER_HORIZONTAL ? p.x - w / 2 : hg == Gravity.RIGHT ? p.x - w : p.x;
				y = vg == Gravity.CENTER_VERTICAL ? p.y - h / 2 : vg == Gravity.BOTTOM ? p.y - h : p.y;
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay o : overlays)
			o.draw(canvas, this, false);
		super.dispatchDraw(canvas);
	}

	// A tap is turned back into a map point and offered to the overlays from the top down.
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Only the lift of a finger is read, as a tap; dragging and pinching neither pan nor zoom
		// the map, unlike the SDK's MapView, and every event is consumed whether an overlay takes
		// the tap or not.
		if (e.getAction() == MotionEvent.ACTION_UP) {
			double s = scale();
			GeoPoint c = controller.getCenter();
			GeoPoint p = new GeoPoint(
					(int) Math.round(c.getLatitudeE6() - (e.getY() - getHeight() / 2) / s),
					(int) Math.round(c.getLongitudeE6() + (e.getX() - getWidth() / 2) / s));
			for (int i = overlays.size() - 1; i >= 0; i--)
				if (overlays.get(i).onTap(p, this)) {
					invalidate();
					return true;
				}
		}
		return true;
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, 0);
	}
}
