// Stand-in for the Baidu ad SDK's AdCallback.
package com.baidu;

interface AdCallback {
	void onStart();

	void onUpdated(boolean isEmpty);

	void onFailed(Exception e, FailReason reason);
}
