// Stand-in for the Baidu ad SDK's ImageKey (keys of the common images).
package com.baidu;

import java.util.Arrays;
import java.util.List;

enum ImageKey {
	LOGO;

	static List<ImageKey> getAll() {
		return Arrays.asList(values());
	}
}
