// Stand-in for the Baidu ad SDK's RefreshTask.
package com.baidu;

import android.content.Context;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
	private final AdLoader loader;
	private Context context;
	private String placeId;
	private AdCallback callback;

	RefreshTask(AdLoader loader) {
		this.loader = loader;
	}

	synchronized void setRequest(Context context, String placeId, AdCallback cb) {
		this.context = context;
		this.placeId = placeId;
		callback = cb;
		CacheManager.getInstance().init(context);
	}

	@Override
	public synchronized void run() {
		if (context != null) {
			new AdRequestThread(loader, context, placeId, callback).start();
		}
	}
}
