/*
 * Extends SimpleAdapter so that image values beginning with http are downloaded on a worker thread
 * and cached by URL in images; every other value goes through SimpleAdapter's own setViewImage.
 * The handler is created together with the adapter, so each finished download is posted back to
 * the thread that built it before the drawable is set.
 */
package com.evrelia.ivehicle.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表适配器：除SimpleAdapter的绑定外，"pic"中的图片地址在后台线程下载后显示在ImageView中
 */
public class NewAdapter extends SimpleAdapter {
	private Map<String, Drawable> images = new HashMap<String, Drawable>();
	private Handler handler = new Handler();

	public NewAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public void setViewImage(final ImageView v, final String value) {
		if (!value.startsWith("http")) {
			super.setViewImage(v, value);
			return;
		}
		// The tag records which URL the view last asked for. A recycled row overwrites it, and the
		// posted result checks it before setting the image.
		v.setTag(value);
		if (images.containsKey(value)) {
			v.setImageDrawable(images.get(value));
			return;
		}
		// Clears any image left from the row's previous use while the download runs.
		v.setImageDrawable(null);
		new Thread(new Runnable() {
			public void run() {
				final Drawable loaded = IVehicleUtil.getDrawable(value);
				handler.post(new Runnable() {
					public void run() {
						// The result is cached even when it is null, so a failed URL is not
						// fetched again and later binds show no image.
						images.put(value, loaded);
						// 行视图已被复用时不再设置
						if (value.equals(v.getTag()))
							v.setImageDrawable(loaded);
					}
				});
			}
		}).start();
	}
}
