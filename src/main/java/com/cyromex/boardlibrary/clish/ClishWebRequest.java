/*
 * Runs commands on a device's CLI over HTTP with JSON. request first calls logIn, which fetches
 * the login endpoint with the credentials as query parameters and takes the session token from the
 * first Set-Cookie header. It then posts all commands in one form-encoded JSON array, sending that
 * token back as a cookie, and turns each entry of the reply's "clish" array into a ClishResponse
 * holding either the "response" object or the "error" text. No state is kept between calls: each
 * call builds and shuts down its own client. A rejected login becomes ClishLoginError, and every
 * network, HTTP-status or JSON failure becomes ClishWebServerError.
 */
package com.cyromex.boardlibrary.clish;

import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that implements JSON RPC to the CLI of the Cyromex
 * 
 */
public class ClishWebRequest {

	private static final String TAG = "ClishWebRequest";

	/**
	 * Log-in to the web server using the specified username and password.
	 * 
	 * @return the session token taken from the "token" cookie
	 * @throws ClishWebServerError
	 * @throws ClishLoginError
	 */

	private String logIn(final String serverName, String username, String password) throws ClishWebServerError, ClishLoginError {

		try {

			// Uri.Builder percent-encodes the user and pass values, so credentials containing
			// spaces or '&' reach the server as separate, intact parameters.
			Uri.Builder uri_builder = new Uri.Builder().scheme("http").authority(serverName).path("cgi-bin/json.cgi/login").appendQueryParameter("user", username).appendQueryParameter("pass", password);

			Uri ur = uri_builder.build();

			// http client
			HttpGet request = new HttpGet(ur.toString());

			// Login gets 10 s to connect and 10 s per read, far shorter than the 60 s allowed for
			// command calls below.
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10000);
			// Instantiates a new HttpClient
			final String token;
			HttpClient httpClient = new DefaultHttpClient(httpParameters);

			final HttpResponse result = httpClient.execute(request);
			// The status line and headers are already held in result, so shutting the client down
			// here still leaves them readable for the checks that follow.
			httpClient.getConnectionManager().shutdown();
			if (result.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new ClishLoginError(result.getStatusLine().toString());
			}

			final Header httpTokenCookie;

			// Only the first Set-Cookie header is examined, and its value must start with "token="
			// and have at least one more character. For example, "token=ab12" yields "ab12", while
			// "token=" alone, or a value starting "sid=", is rejected.
			Header[] headers = result.getHeaders("Set-Cookie");
			if (headers.length == 0) {
				throw new ClishLoginError("Empty token cookie.");
			}
			httpTokenCookie = headers[0];

			String tokenCookieValue = httpTokenCookie.getValue();
			if (tokenCookieValue == null || tokenCookieValue.length() < "token=".length() + 1 || tokenCookieValue.indexOf("token=") != 0) {
				throw new ClishLoginError("Empty token cookie.");
			}

			token = tokenCookieValue.substring("token=".length());
			return token;
		} catch (ClientProtocolException e) {
			// ClientProtocolException is a subclass of IOException, so it must be caught first.
			// Every catch here, including IllegalArgumentException from a server name that forms
			// an invalid URI, rethrows as ClishWebServerError with the exception's message, or
			// with a fixed text when that message is null.
			Log.e(TAG, " Login error: " + e.getMessage());
			if (e.getMessage() != null) {
				throw new ClishWebServerError(e.getMessage());
			}
			throw new ClishWebServerError("Cannot connect to remote server.");
		}

		catch (IOException e) {
			Log.e(TAG, " Login error: " + e.getMessage());
			if (e.getMessage() != null) {
				throw new ClishWebServerError(e.getMessage());
			}
			throw new ClishWebServerError("Cannot connect to remote server.");
		}

		catch (IllegalArgumentException e) {
			Log.e(TAG, " Login error: " + e.getMessage());
			if (e.getMessage() != null) {
				throw new ClishWebServerError(e.getMessage());
			}
			throw new ClishWebServerError("Cannot connect to remote server.");
		}

	}

	/**
	 * Sends one or more JSON requests to the server using the specified credential.
	 * 
	 * @return the responses parsed from the "clish" array
	 * @throws ClishWebServerError
	 * @throws ClishLoginError
	 */

	public ArrayList<ClishResponse> request(final String serverName, String username, String password, final ArrayList<ClishCommand> commandRequests) throws ClishWebServerError, ClishLoginError {

		// Login to the web server. This returns a token that can be used to
		// make subsequent calls

		final String token = logIn(serverName, username, password);

		// BasicResponseHandler returns the body as a string for 2xx statuses and throws
		// HttpResponseException otherwise, which the catch below turns into ClishWebServerError.
		ResponseHandler<String> responseHandler = new BasicResponseHandler();

		final String response;

		try {

			JSONArray jsonRequest = new JSONArray();

			// Each command becomes {"command": text}, so two commands give
			// [{"command":"a"},{"command":"b"}], and they are sent together in one POST.
			for (int i = 0; i < commandRequests.size(); i++) {
				// creating a single command
				JSONObject item = new JSONObject();
				item.put("command", commandRequests.get(i).getCommand());
				jsonRequest.put(item);

			}
			Uri.Builder uri_builder = new Uri.Builder().scheme("http").authority(serverName).path("cgi-bin/json.cgi/clishlua");
			Uri myUri = uri_builder.build();
			// Log the path
			Log.d("URI", "" + URLDecoder.decode(myUri.toString(), "UTF-8"));
			// http client
			HttpPost request = new HttpPost(URLDecoder.decode(myUri.toString(), "UTF-8"));

			HttpParams httpParameters = new BasicHttpParams();
			// Command calls get 60 s to connect and 60 s per read, since the whole batch is
			// answered in a single reply.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
			HttpConnectionParams.setSoTimeout(httpParameters, 60000);

			// The token from logIn is sent back under the same cookie name it was issued with.
			request.setHeader("Cookie", "token=" + token);
			request.setHeader("Content-Type", "application/x-www-form-urlencoded");

			// The JSON is URL-encoded to fit the form content type, so the body reads
			// commands=%5B%7B%22command..., and the server must decode the field before parsing
			// it.
			StringEntity se = new StringEntity("commands=" + URLEncoder.encode(jsonRequest.toString(), "UTF-8"), "utf-8");

			request.setEntity(se);

			HttpEntity httpTokenCookie = request.getEntity();
			// Reading the entity for logging does not use it up, because StringEntity is
			// repeatable; execute below still sends the same body.
			String payload = EntityUtils.toString(httpTokenCookie);
			Log.d("REQUEST", payload + "");

			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			response = httpClient.execute(request, responseHandler);
			httpClient.getConnectionManager().shutdown();

			// The reply must be a JSON object with a "clish" array. A non-JSON body or a missing
			// key throws JSONException, which is reported as ClishWebServerError.
			JSONObject jobject = new JSONObject(response);

			ArrayList<ClishResponse> commands = new ArrayList<ClishResponse>();
			JSONArray jsonResponse = jobject.getJSONArray("clish");
			Log.d("JSONARRAY", " " + jsonResponse.toString());

			if (jsonResponse != null) {
				for (int i = 0; i < jsonResponse.length(); i++) {

					JSONObject jsonCommand = jsonResponse.getJSONObject(i);
					if (jsonCommand != null) {
						// Every entry needs "success" and "command". Successful entries also need
						// a "response" object and failed ones an "error" string; otherwise
						// JSONException discards the whole result, even if earlier entries parsed.
						ClishResponse commandResult = new ClishResponse(jsonCommand.getBoolean("success"), jsonCommand.getString("command"));
						if (commandResult.isSuccess()) {
							JSONObject responseInfo = jsonCommand.getJSONObject("response");
							commandResult.setValue(responseInfo);
						} else {
							commandResult.setError(jsonCommand.getString("error"));
						}
						commands.add(commandResult);

					}

				}

			}

			return commands;

		}

		catch (JSONException je) {
			// A null message is replaced by a fixed text, so the thrown error has something to
			// show.
			if (je.getMessage() != null) {
				throw new ClishWebServerError(je.getMessage());
			}
			throw new ClishWebServerError("Cannot connect to remote server.");
		}

		catch (HttpResponseException e) {

			if (e.getMessage() != null) {
				throw new ClishWebServerError(e.getMessage());
			}
			throw new ClishWebServerError("Cannot connect to remote server.");

		}

		catch (IOException e) {
			if (e.getMessage() != null) {
				throw new ClishWebServerError(e.getMessage());
			}
			throw new ClishWebServerError("Cannot connect to remote server.");
		}

	}
}
