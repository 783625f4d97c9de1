/*
 * Holds a request, an executor and a listener; dispatch passes the request and listener to the
 * executor. All three setters must run before dispatch.
 */
package com.taltevo.android.core;

public final class RequestDispatcher {
	private PayRequest request;
	private RequestExecutor executor;
	private PluginResponseListener listener;

	public final void dispatch() {
		executor.execute(request, listener);
	}

	public final void setRequest(PayRequest request) {
		this.request = request;
	}

	public final void setExecutor(RequestExecutor executor) {
		this.executor = executor;
	}

	public final void setListener(PluginResponseListener listener) {
		this.listener = listener;
	}
}
