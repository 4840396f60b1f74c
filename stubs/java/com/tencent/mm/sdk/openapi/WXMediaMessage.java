/*
 * Stand-in for the WeChat share SDK: a message carrying a shared object, its thumbnail and title.
 */
package com.tencent.mm.sdk.openapi;

/**
 * mediaObject is typed WXImageObject here, unlike the SDK's IMediaObject.
 */
public class WXMediaMessage {

	public WXImageObject mediaObject;
	public byte[] thumbData;
	public String title;
}
