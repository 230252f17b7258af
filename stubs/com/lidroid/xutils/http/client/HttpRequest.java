// Working replacement of xUtils' HttpRequest (its method names), written from the app's calls.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
