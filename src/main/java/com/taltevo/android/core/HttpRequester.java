/*
 * Configurable HTTP client wrapper: callers set url, method, params, files and timeouts, then call
 * send. send builds a form POST, a multipart upload or a GET and hands it to execute. Each execute
 * builds a fresh Apache HttpClient with its own connection manager, which it shuts down
 * afterwards. The cookie store carries across calls on the same instance, so a server session
 * persists. A JSESSIONID cookie is captured into jsessionId and ConfigStore. send returns the body
 * only for status 200 and null otherwise, keeping the code in statusCode.
 */
package com.taltevo.android.core;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public final class HttpRequester {
	/**
	 * Compared case-insensitively in send: "post" gives a form POST, "upload" a multipart POST,
	 * and anything else a GET.
	 */
	private String method = "post";

	private String url;

	private Map files;

	private String userAgent;

	private String charset = "UTF-8";

	private List params;

	/**
	 * Both timeouts are in seconds; execute multiplies them by 1000 to get the milliseconds
	 * HttpConnectionParams expects.
	 */
	private int connectTimeoutSec = 10;

	private int socketTimeoutSec = 120;

	private CookieStore cookieStore;

	private String jsessionId;

	private int statusCode;

	private String execute(HttpUriRequest httpUriRequest) {
		ThreadSafeClientConnManager connManager = null;
		try {
			// The keystore is loaded with no stream and no password, so it starts empty, and is
			// passed to the socket factory registered for https.
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
			KeyStoreSocketFactory socketFactory = new KeyStoreSocketFactory(
					trustStore);

			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams,
					connectTimeoutSec * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, socketTimeoutSec
					* 1000);
			HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
			HttpClientParams.setRedirecting(httpParams, true);
			if (userAgent != null) {
				HttpProtocolParams.setUserAgent(httpParams, userAgent);
			}
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParams, charset);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", socketFactory, 443));

			// A new connection manager per call means no connections are reused between send
			// calls; the finally block shuts it down even when execute throws.
			connManager = new ThreadSafeClientConnManager(
					httpParams, registry);
			DefaultHttpClient httpClient = new DefaultHttpClient(connManager, httpParams);
			// Reusing the stored cookie store sends cookies from earlier requests on this
			// instance.
			if (cookieStore != null) {
				httpClient.setCookieStore(cookieStore);
			}
			HttpResponse resp = httpClient.execute(httpUriRequest);
			// The client's store is saved back, so the next call and getCookieStore see cookies
			// set by this response.
			cookieStore = httpClient.getCookieStore();
			if (cookieStore != null) {
				List<Cookie> cookies = cookieStore.getCookies();
				if (!cookies.isEmpty()) {
					for (Cookie cookie : cookies) {
						// Only the first match is taken. The domain test is a plain substring
						// check on the url string, so any cookie domain that appears anywhere in
						// the url counts.
						if ("JSESSIONID".equalsIgnoreCase(cookie.getName())
								&& url.contains(cookie.getDomain())) {
							jsessionId = cookie.getValue();
							ConfigStore.setSessionId(jsessionId);
							break;
						}
					}
				}
			}
			// Any status other than 200, for example 204 or 500, yields null; callers read the
			// actual code through getStatusCode.
			statusCode = resp.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity = resp.getEntity();
				return EntityUtils.toString(entity);
			} else {
				return null;
			}
		} catch (Throwable thrown) {
			// Any failure, checked or unchecked, reaches the caller of send unchanged rather than
			// wrapped.
			throw sneakyThrow(thrown);
		} finally {
			if (connManager != null) {
				connManager.shutdown();
			}
		}
	}

	private String executeMultipart() {
		HttpPost httpPost = new HttpPost(url);
		MultipartEntity multipartBody = new MultipartEntity();
		// Each parameter becomes a text/plain part in the configured charset, added before the
		// file parts.
		if (params != null && !params.isEmpty()) {
			for (Iterator iter = params.iterator(); iter.hasNext();) {
				NameValuePair nvp = (NameValuePair) iter.next();
				StringBody cb = new StringBody(nvp.getValue(), ContentType.create("text/plain", Charset
						.forName(charset)));
				multipartBody.addPart(nvp.getName(), cb);
			}
		}
		if (files != null && !files.isEmpty()) {
			for (Iterator iter = files.entrySet().iterator(); iter.hasNext();) {
				Map.Entry en = (Map.Entry) iter.next();
				// Map keys must be String part names and values must be File objects; other types
				// fail the casts with ClassCastException.
				FileBody cb = new FileBody((File) en.getValue());
				multipartBody.addPart((String) en.getKey(), cb);
			}
		}
		httpPost.setEntity(multipartBody);
		return execute(httpPost);
	}

	public String send() {
		if ("post".equalsIgnoreCase(method)) {
			HttpPost httpPost = new HttpPost(url);
			try {
				// Form-encodes params in the configured charset, so setParams must be called
				// before a post send.
				httpPost.setEntity(new UrlEncodedFormEntity(params, charset));
			} catch (UnsupportedEncodingException e) {
				throw sneakyThrow(e);
			}
			return execute(httpPost);
		} else if ("upload".equalsIgnoreCase(method)) {
			return executeMultipart();
		} else {
			HttpGet httpGet = new HttpGet(url);
			return execute(httpGet);
		}
	}

	public void setSocketTimeout(int timeoutSec) {
		socketTimeoutSec = timeoutSec;
	}

	/**
	 * Uses the jsessionId captured by an earlier send; without one, string concatenation writes
	 * JSESSIONID=null. createInstance runs first because CookieSyncManager.getInstance needs an
	 * existing instance before sync.
	 */
	public void setSessionCookie(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setCookie(url, "JSESSIONID=" + jsessionId);
		CookieSyncManager.getInstance().sync();
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public void setParams(List params) {
		this.params = params;
	}

	/** The files an upload sends, by part name. */
	public void setFiles(Map files) {
		this.files = files;
	}

	public void setCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
	}

	public CookieStore getCookieStore() {
		return cookieStore;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Only restores the 10-second default; no setter takes another connect timeout.
	 */
	public void resetConnectTimeout() {
		connectTimeoutSec = 10;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public int getStatusCode() {
		return statusCode;
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable is thrown as is. The
		// RuntimeException return type only lets callers write throw sneakyThrow(...) to satisfy
		// the compiler.
		throw (T) thrown;
	}
}
