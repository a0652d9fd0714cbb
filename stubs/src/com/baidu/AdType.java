// Stand-in for the Baidu ad SDK's AdType.
package com.baidu;

import java.util.Arrays;
import java.util.List;

enum AdType {
	BANNER;

	static List<AdType> getAll() {
		return Arrays.asList(values());
	}
}
