/*
 * Stand-in for the WeChat share SDK: WeChat's answer to a request; errCode 0 is success, -2 a
 * cancel and -4 a denial.
 */
package com.tencent.mm.sdk.openapi;

public class BaseResp {

	public int errCode;
}
