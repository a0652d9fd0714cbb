// Stand-in for the Baidu ad SDK's CacheManager: the ads per type, kept in a JSON file in the files dir.
package com.baidu;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CacheManager {
	private static final String FILE = "baidu_ad_cache.json";

	static Map<ImageKey, String> imageFileNames = new EnumMap<ImageKey, String>(ImageKey.class);

	static {
		imageFileNames.put(ImageKey.LOGO, "ad_logo.png");
	}

	private static CacheManager instance;

	private Context context;
	/** token, unavailable, lastEmpty, marked {type: true}, ads {type: [{time, ad}]} */
	private JSONObject data = new JSONObject();
	/** The in-memory copy loadAds hands out; clear() drops it, the store stays. */
	private final Map<AdType, Vector<Ad>> loaded = new HashMap<AdType, Vector<Ad>>();

	static synchronized CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	/** Forgets the whole cache in memory (files stay), e.g. between tests. */
	static synchronized void reset() {
		instance = null;
	}

	/** Keeps the app context on first use and reads the file saved before. */
	synchronized void init(Context c) {
		if (context != null || c == null) {
			return;
		}
		context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
		File file = new File(context.getFilesDir(), FILE);
		if (file.exists()) {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				FileUtils.copy(new FileInputStream(file), out);
				data = new JSONObject(out.toString("UTF-8"));
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	static File getCachedFile(String fileName) {
		Context c = getInstance().context;
		File file = c == null || fileName == null ? null : new File(c.getFilesDir(), fileName);
		return file != null && file.isFile() ? file : null;
	}

	String getBaseUrl() {
		return System.getProperty("baidu.ad.server", "http://ad-server.example/ads");
	}

	synchronized String getRequestToken() {
		if (data.optString("token").equals("")) {
			set(data, "token", UUID.randomUUID().toString());
		}
		return data.optString("token");
	}

	synchronized void setUnavailable(boolean v) {
		set(data, "unavailable", v);
	}

	synchronized void setLastRequestEmpty(boolean v) {
		set(data, "lastEmpty", v);
	}

	synchronized void markAdType(AdType type) {
		set(child(data, "marked"), type.toString(), true);
	}

	/** Stores the ad; an ad with the same picture replaces the one stored before. */
	synchronized void addAd(AdType type, long addTime, JSONObject ad) throws JSONException {
		JSONObject entry = new JSONObject().put("time", addTime).put("ad", ad);
		JSONObject ads = child(data, "ads");
		JSONArray list = ads.optJSONArray(type.toString());
		if (list == null) {
			ads.put(type.toString(), list = new JSONArray());
		}
		int i = 0;
		while (i < list.length() && !list.getJSONObject(i).getJSONObject("ad").optString("w_picurl")
				.equals(ad.getString("w_picurl"))) {
			i++;
		}
		list.put(i, entry);
	}

	synchronized int getAdCount() {
		int n = 0;
		JSONObject ads = child(data, "ads");
		for (Iterator<String> it = ads.keys(); it.hasNext();) {
			n += ads.optJSONArray(it.next()).length();
		}
		return n;
	}

	synchronized void save() throws IOException {
		if (context == null) {
			return;
		}
		OutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE));
		try {
			out.write(data.toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	synchronized void clear() {
		loaded.clear();
	}

	/** The ads of that type, from the in-memory copy or else from the store; null when none. */
	synchronized Vector<Ad> loadAds(AdType type) {
		Vector<Ad> ads = loaded.get(type);
		if (ads != null) {
			return ads;
		}
		JSONArray list = child(data, "ads").optJSONArray(type.toString());
		ads = new Vector<Ad>();
		for (int i = 0; list != null && i < list.length(); i++) {
			try {
				JSONObject ad = list.getJSONObject(i).getJSONObject("ad");
				ads.add(Ad.fromJson(context, ad, FileUtils.toFileName(ad.getString("w_picurl"))));
			} catch (JSONException e) {
				Logger.error(e);
			}
		}
		if (ads.isEmpty()) {
			return null;
		}
		loaded.put(type, ads);
		return ads;
	}

	private static JSONObject child(JSONObject o, String key) {
		JSONObject c = o.optJSONObject(key);
		if (c == null) {
			set(o, key, c = new JSONObject());
		}
		return c;
	}

	private static void set(JSONObject o, String key, Object value) {
		try {
			o.put(key, value);
		} catch (JSONException e) {
			Logger.error(e);
		}
	}
}
