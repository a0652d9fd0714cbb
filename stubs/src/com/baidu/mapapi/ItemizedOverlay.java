// Stand-in for the Baidu map SDK's ItemizedOverlay (a set of markers with tap and focus).
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	public static interface OnFocusChangeListener {
		void onFocusChanged(@SuppressWarnings("rawtypes") ItemizedOverlay overlay, OverlayItem newFocus);
	}

	private final Drawable defaultMarker;
	private List<Item> items = new ArrayList<Item>();
	private Item focus;
	private OnFocusChangeListener listener;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	// Anchors the drawable's bottom centre on the point it is drawn at.
	protected static Drawable boundCenterBottom(Drawable d) {
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		d.setBounds(-w / 2, -h, w - w / 2, 0);
		return d;
	}

	protected final void populate() {
		List<Item> list = new ArrayList<Item>();
		for (int i = 0, n = size(); i < n; i++)
			list.add(createItem(i));
		items = list;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	public final Item getItem(int position) {
		return items.get(position);
	}

	// The middle of the items' bounding box.
	public GeoPoint getCenter() {
		if (items.isEmpty())
			return new GeoPoint(0, 0);
		int minLat = Integer.MAX_VALUE, maxLat = Integer.MIN_VALUE;
		int minLon = Integer.MAX_VALUE, maxLon = Integer.MIN_VALUE;
		for (Item item : items) {
			GeoPoint p = item.getPoint();
			minLat = Math.min(minLat, p.getLatitudeE6());
			maxLat = Math.max(maxLat, p.getLatitudeE6());
			minLon = Math.min(minLon, p.getLongitudeE6());
			maxLon = Math.max(maxLon, p.getLongitudeE6());
		}
		return new GeoPoint((int) (((long) minLat + maxLat) / 2), (int) (((long) minLon + maxLon) / 2));
	}

	protected boolean onTap(int index) {
		return false;
	}

	// Taps the item whose marker (edges included) covers the tapped pixel, the nearest one when
	// several do.
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection proj = mapView.getProjection();
		Point tap = proj.toPixels(p, null);
		int hit = -1;
		long best = Long.MAX_VALUE;
		Point at = new Point();
		for (int i = 0; i < items.size(); i++) {
			Drawable marker = markerOf(items.get(i));
			if (marker == null)
				continue;
			proj.toPixels(items.get(i).getPoint(), at);
			Rect r = marker.getBounds();
			long dx = tap.x - at.x, dy = tap.y - at.y;
			boolean inside = dx >= r.left && dx <= r.right && dy >= r.top && dy <= r.bottom;
			if (inside && dx * dx + dy * dy < best) {
				best = dx * dx + dy * dy;
				hit = i;
			}
		}
		return hit >= 0 && onTap(hit);
	}

	public void setFocus(Item item) {
		if (item == focus)
			return;
		focus = item;
		if (listener != null)
			listener.onFocusChanged(this, item);
	}

	public Item getFocus() {
		return focus;
	}

	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		listener = l;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow)
			return;
		Projection proj = mapView.getProjection();
		Point at = new Point();
		for (Item item : items) {
			Drawable marker = markerOf(item);
			if (marker == null)
				continue;
			proj.toPixels(item.getPoint(), at);
			canvas.save();
			canvas.translate(at.x, at.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	// The item's own marker, else the default (null if neither); one without bounds is anchored
	// bottom centre.
	private Drawable markerOf(Item item) {
		Drawable d = item.getMarker(0);
		if (d == null)
			d = defaultMarker;
		if (d != null && d.getBounds().isEmpty())
			boundCenterBottom(d);
		return d;
	}
}
