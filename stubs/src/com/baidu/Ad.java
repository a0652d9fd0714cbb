// Stand-in for the Baidu ad SDK's Ad.
package com.baidu;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

class Ad {
	private final String picUrl;
	private final String fileName;

	private Ad(String picUrl, String fileName) {
		this.picUrl = picUrl;
		this.fileName = fileName;
	}

	static Ad fromJson(Context context, JSONObject json, String fileName) throws JSONException {
		return new Ad(json.getString("w_picurl"), fileName);
	}

	@Override
	public String toString() {
		return "Ad{w_picurl=" + picUrl + ", file=" + fileName + "}";
	}
}
