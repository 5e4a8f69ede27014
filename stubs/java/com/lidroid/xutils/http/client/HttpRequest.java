// Stand-in for xUtils 2's com.lidroid.xutils.http.client.HttpRequest, of which the app names only
// the HttpMethod it asks HttpUtils.send for.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET
	}
}
