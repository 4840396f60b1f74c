/*
 * Runs one NetworkHelper.postRequest call on its own thread; url holds only the action name, which
 * postRequest appends to the server base address.
 */
package com.selmemex.max.camera2;

import org.apache.http.message.BasicNameValuePair;

import java.util.List;

class RequestThread extends Thread {
	
	private final String url;
	private final List<BasicNameValuePair> params;

	RequestThread(String url, List<BasicNameValuePair> params) {
		this.url = url;
		this.params = params;
	}
	
	@Override
	public void run() {
		NetworkHelper.postRequest(url, params);
	}
}
