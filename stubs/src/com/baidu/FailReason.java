// Stand-in for the Baidu ad SDK's FailReason.
package com.baidu;

enum FailReason {
	NO_AD, OTHER_EXCEPTION
}
