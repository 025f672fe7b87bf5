/*
 * Makes the asynchronous client run each request on the calling thread. The constructors only
 * choose ports and the NoHttpResponse workaround flag and pass them to the parent. sendRequest is
 * the one overridden step.
 */
package com.loopj.android.merge;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class SyncHttpClient extends AsyncHttpClient {

	/**
	 * Defaults to port 80 for http and 443 for https, with the workaround off.
	 */
	public SyncHttpClient() {
		this(false, 80, 443);
	}

	public SyncHttpClient(int httpPort) {
		this(false, httpPort, 443);
	}

	public SyncHttpClient(int httpPort, int httpsPort) {
		this(false, httpPort, httpsPort);
	}

	public SyncHttpClient(boolean fixNoHttpResponseException, int httpPort, int httpsPort) {
		super(fixNoHttpResponseException, httpPort, httpsPort);
	}

	public SyncHttpClient(SchemeRegistry schemeRegistry) {
		super(schemeRegistry);
	}

	/**
	 * Sends a request synchronously on the calling thread,
	 * switching the passed ResponseHandler to synchronous mode.
	 */
	@Override
	public RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext,
										HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface
														responseHandler, Context context) {
		if(contentType != null) {
			uriRequest.addHeader("Content-Type",contentType);
		}
		// The handler is switched before the request is built, so it is already in synchronous
		// mode when run() delivers the response.
		responseHandler.setUseSynchronousMode(true);
		AsyncHttpRequest asyncHttpRequest = newAsyncHttpRequest(client, httpContext, uriRequest, contentType, responseHandler,context);
		// Calling run() directly executes the request here and blocks until it finishes, so the
		// returned handle wraps no request.
		asyncHttpRequest.run();
		return new RequestHandle(null);
	}

}
