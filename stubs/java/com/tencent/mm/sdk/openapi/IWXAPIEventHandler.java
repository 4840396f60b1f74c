/*
 * Stand-in for the WeChat share SDK: receives WeChat's requests and responses.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
