/*
 * Stand-in for the WeChat share SDK: a request from WeChat.
 */
package com.tencent.mm.sdk.openapi;

public class BaseReq {

	public int getType() {
		// Always 0 here, while the SDK's request subclasses each report their own type.
		return 0;
	}
}
