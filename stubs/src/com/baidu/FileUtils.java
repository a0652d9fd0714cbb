// Stand-in for the Baidu ad SDK's FileUtils. Files live in the app's files dir whatever the flag.
package com.baidu;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class FileUtils {
	static String decodeResponse(Context context, String url) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		fetch(new URL(url), out);
		return out.toString("UTF-8");
	}

	static String toFileName(String url) {
		return url == null || url.trim().equals("") ? "" : "ad_" + Integer.toHexString(url.hashCode());
	}

	static boolean isCached(boolean external, Context context, String fileName) {
		return new File(context.getFilesDir(), fileName).exists();
	}

	static void download(boolean external, Context context, URL url, String fileName) throws IOException {
		File file = new File(context.getFilesDir(), fileName);
		File tmp = new File(file.getPath() + ".tmp");
		OutputStream out = new FileOutputStream(tmp);
		try {
			fetch(url, out);
		} finally {
			out.close();
		}
		if (!tmp.renameTo(file)) {
			tmp.delete();
			throw new IOException("cannot store " + file);
		}
	}

	static void delete(boolean external, Context context, String fileName) {
		new File(context.getFilesDir(), fileName).delete();
	}

	private static void fetch(URL url, OutputStream out) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			copy(conn.getInputStream(), out);
		} finally {
			conn.disconnect();
		}
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
	}
}
