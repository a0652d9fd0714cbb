// Stand-in for the Baidu ad SDK's RequestBuilder.
package com.baidu;

import android.content.Context;
import android.net.Uri;

class RequestBuilder {
	static String build(Context context, AdType type, String placeId, String token) {
		return CacheManager.getInstance().getBaseUrl() + "?placeId=" + Uri.encode(placeId)
				+ "&type=" + Uri.encode(type.toString()) + "&token=" + Uri.encode(token);
	}
}
