/*
 * Static helpers for a JSON-over-HTTP client: building a Base64 query suffix, sending a POST and
 * returning its body, mapping a JSON object onto a bean by reflection, and loading an image from a
 * URL. The suffix from getParamStringWithBase64 can be appended to a URL for getRequest, whose
 * text can be parsed into a JSONObject for parseJsonObject. The methods share no state.
 */
package com.evrelia.ivehicle.util;

import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.Log;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 工具类
 * 
 */
public class IVehicleUtil {

	/**
	 * 将JSON对象中的值按字段名（大写）设置到指定类的新实例中
	 */
	public static Object parseJsonObject(JSONObject jsObj, Class<?> clz) {
		Object obj = null;
		try {
			// Needs a public no-argument constructor; otherwise the outer catch logs the error and
			// null is returned.
			obj = clz.newInstance();
			Field[] fields = clz.getDeclaredFields();
			// 循环设置字段值
			for (Field field : fields) {
				String fieldName = field.getName();
				Class<?> fieldType = field.getType();
				// 构建set方法的名字
				String firstLetter = fieldName.substring(0, 1).toUpperCase();
				String setMethodName = "set" + firstLetter
						+ fieldName.substring(1);
				// A field without a public setter of its exact type makes getMethod throw to the
				// outer catch, ending the loop and returning the instance with only earlier fields
				// set.
				Method method = clz.getMethod(setMethodName, fieldType);
				Object param = null;
				try {
					// A missing key, a JSON null, or a value that does not fit the setter's
					// parameter type throws here and is ignored, leaving that field at its
					// default.
					param=jsObj.get(fieldName.toUpperCase());
					method.invoke(obj, param);
				} catch (Exception e) {
				}
			}

		} catch (Exception e) {
			Log.e("JSONUtil.parseJsonObject", e.getMessage());
		}
		return obj;
	}
	
	/**
	 * 根据请求参数，生成使用BASE64编码的请求参数字串" ?P=XXX ",
	 */
	public static String getParamStringWithBase64(Map<String, String> params) {
		String retStr = "";
		// 判断查询条件
		if (params.size() != 0) {
			StringBuilder sb = new StringBuilder();
			Iterator<String> it = params.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				String value = params.get(key);
				// Pairs are joined in map iteration order without URL-encoding: {a=1, b=2} may
				// give a=1&b=2&.
				sb.append(key).append("=").append(value).append("&");
			}
			retStr = sb.toString();
			retStr = getBASE64(retStr.substring(0, retStr.lastIndexOf("&")));
			// Base64.DEFAULT wraps its output with line breaks, which are removed to keep the
			// value on one line.
			retStr = retStr.replaceAll("\n", "");
		}
		System.out.println("?P=" + retStr);
		// An empty map yields the bare suffix ?P=.
		return "?P=" + retStr;
	}

	/**
	 * 进行BASE64编码的计算
	 */
	public static String getBASE64(String s) {
		String s1 = null;

		if (s != null) {
			try {
				s1 = Base64.encodeToString(s.getBytes("UTF-8"), Base64.DEFAULT);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Null input gives null.
		return s1;
	}

	/**
	 * 使用HttpClient发送POST请求，成功时返回响应内容，否则返回null
	 */
	public static String getRequest(String url) throws Exception {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// The POST carries no body, so all parameters travel in the URL.
			HttpPost post = new HttpPost(url.trim().replaceAll("\n", ""));
			HttpResponse httpResponse = httpClient.execute(post);
			int reCode = httpResponse.getStatusLine().getStatusCode();
			// Any status other than 200 yields null; network errors propagate to the caller.
			if (reCode == HttpStatus.SC_OK) {
				return EntityUtils.toString(httpResponse.getEntity());
			} else {
				return null;
			}
		} finally {
			// Each request has its own client, and its connections are closed with it.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 下载图片，失败时返回null
	 */
	public static Drawable getDrawable(String url) {
		try {
			InputStream is = new URL(url).openStream();
			Drawable pic = Drawable.createFromStream(is, "pic");
			is.close();
			return pic;
		} catch (Exception e) {
			// Any failure while opening or decoding is printed and turned into null.
			e.printStackTrace();
			return null;
		}
	}
}
