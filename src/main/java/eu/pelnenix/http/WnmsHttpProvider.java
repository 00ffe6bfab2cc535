/*
 * Builds a new Apache HTTP client on each call. It uses plain sockets for http on port 80 and the
 * default SSL socket factory for https on 443. One parameter set fixes pool limits, protocol
 * version and charset.
 */
package eu.pelnenix.http;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * The HTTP client of the WNMS requests: http on 80, https on 443 with the certificate and host name checked.
 */
@SuppressWarnings("deprecation")
public class WnmsHttpProvider {

	public static HttpClient newInstance() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		HttpParams defaultParameters = new BasicHttpParams();
		// Pool limits of 30 overall and per route are set, but SingleClientConnManager keeps a
		// single connection, so one client serves one request at a time.
		defaultParameters.setParameter("http.conn-manager.max-total", 30);
		defaultParameters.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(30));
		// With expect-continue off, the request body goes at once instead of waiting for a 100
		// Continue from the server.
		defaultParameters.setParameter("http.protocol.expect-continue", false);
		HttpProtocolParams.setVersion(defaultParameters, HttpVersion.HTTP_1_1);
		// UTF-8 becomes the charset of content entities created without one.
		HttpProtocolParams.setContentCharset(defaultParameters, "UTF-8");

		// The same parameters go to the connection manager and to the client, so both read one set
		// of values.
		return new DefaultHttpClient(new SingleClientConnManager(defaultParameters, registry), defaultParameters);
	}
}
