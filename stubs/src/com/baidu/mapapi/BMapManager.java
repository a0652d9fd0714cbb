// Stand-in for the Baidu map SDK's BMapManager (the map engine's life cycle).
package com.baidu.mapapi;

import android.app.Application;

public class BMapManager {
	private String key;
	private MKGeneralListener listener;
	private boolean started;

	// The application is not needed by this stand-in.
	public BMapManager(Application app) {
	}

	/**
	 * The key goes unchecked and the listener is never called here, whereas the map SDK reports
	 * its key check through onGetPermissionState.
	 */
	public boolean init(String key, MKGeneralListener listener) {
		this.key = key;
		this.listener = listener;
		return true;
	}

	public boolean start() {
		started = true;
		return true;
	}

	public boolean stop() {
		started = false;
		return true;
	}
}
