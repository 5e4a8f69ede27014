// Stand-in for xUtils 2's com.lidroid.xutils.http.RequestParams: the query string parameters of a
// request, in the order they were added.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<String[]> queryStringParams = new ArrayList<String[]>();

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new String[] { name, value });
	}

	/** name=value&...，UTF-8编码；没有参数时为空串 */
	public String getQueryString() throws UnsupportedEncodingException {
		StringBuilder query = new StringBuilder();
		for (String[] param : queryStringParams) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(URLEncoder.encode(param[0], "UTF-8")).append('=').append(URLEncoder.encode(param[1], "UTF-8"));
		}
		return query.toString();
	}
}
