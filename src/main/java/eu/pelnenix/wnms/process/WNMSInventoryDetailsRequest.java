/*
 * Fetches the details of one inventory item by id and delivers them to a
 * WNMSInventoryDetailsCallback. Instead of owning a dialog, it shows the shared WnmsProgressDialog
 * reached through getInstance(). doInBackground builds its own Apache HTTP client, sends an
 * authenticated GET to the host inventory URL with the id appended, and parses the body as a
 * single InventoryDetailsResponse. onPostExecute sends non-null results to requestSuccess and null
 * ones to requestInventoryDetailFailed, closing the shared dialog on the failure path.
 */
package eu.pelnenix.wnms.process;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import eu.pelnenix.preferences.Pref;
import eu.pelnenix.progressdialog.WnmsProgressDialog;
import eu.pelnenix.utils.Constants;
import eu.pelnenix.utils.MainUtils;
import eu.pelnenix.wnms.response.InventoryDetailsResponse;

import java.lang.reflect.Type;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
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
import org.apache.http.util.EntityUtils;

/**
 * Process the request to WNMS Cloud for obtaining the details of an inventory
 * item
 * 
 */
public class WNMSInventoryDetailsRequest extends AsyncTask<Object, Object, Object> {
	private Context mContext;

	private WNMSInventoryDetailsCallback wnmsInventoryDetailsCallback;

	private String mAccessToken;

	/**
	 * Concatenated after the inventory URL, so it decides which item's details come back.
	 */
	private String mId;

	public WNMSInventoryDetailsRequest(Context context, String accessToken,
			String id,
			WNMSInventoryDetailsCallback wnmsInventoryDetailsCallback) {
		super();
		this.mContext = context;
		this.mAccessToken = accessToken;
		this.wnmsInventoryDetailsCallback = wnmsInventoryDetailsCallback;
		this.mId = id;
	}

	@Override
	protected void onPreExecute() {
		// Shown through the object returned by getInstance(). onPostExecute closes it through that
		// same object, and only when the result is null.
		WnmsProgressDialog.getInstance().showProgressDialog(mContext);
	}

	@Override
	protected Object doInBackground(Object... params) {
		// With no network no request is sent; the null return leads to the failure callback.
		if (MainUtils.isNetworkAvailable(mContext)) {

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),
					443));

			// Sets connection limits of 30 in total and 30 per route, disables Expect:
			// 100-continue, and uses HTTP/1.1 with a UTF-8 content charset.
			HttpParams defaultParameters = new BasicHttpParams();
			defaultParameters.setParameter("http.conn-manager.max-total", 30);
			ConnPerRouteBean connectionPerRoute = new ConnPerRouteBean(30);
			defaultParameters.setParameter("http.conn-manager.max-per-route",
					connectionPerRoute);
			defaultParameters.setParameter("http.protocol.expect-continue",
					false);
			HttpProtocolParams.setVersion(defaultParameters,
					HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(defaultParameters,
					"UTF-8");

			ClientConnectionManager connectionManager = new SingleClientConnManager(
					defaultParameters, registry);

			Log.d("ID", "" + mId);
			Pref pref = new Pref(mContext);
			// Reads the server address from the saved login data, so a stored login is needed
			// before this task runs.
			String address = pref.retrieveWNMSLoginData().getServerAddress();
			final String url = Constants.getHostInventoryUrl(address) + mId;
			final HttpGet httpGet = new HttpGet(url);

			HttpClient client = new DefaultHttpClient(connectionManager,
					defaultParameters);
			httpGet.addHeader("X-WNMS-Auth-Token", mAccessToken);

			Gson gson = new Gson();
			InventoryDetailsResponse inventoryDetailsResponse = null;
			// Parses the body as one object rather than a list.
			Type listType = new TypeToken<InventoryDetailsResponse>() {
			}.getType();
			// Errors in the call, the body read or the parse are logged and leave the result null,
			// so the failure branch runs.
			try {
				HttpResponse httpResponse = client.execute(httpGet);
				String response = EntityUtils.toString(httpResponse.getEntity());
				Log.d("WNMS_RESPONSE", response);
				inventoryDetailsResponse = gson.fromJson(response, listType);
				Log.d(getClass().getName(), response);

			} catch (Exception e) {
				Log.e(getClass().getName(),
						"Can't get inventory from the WNMS.", e);
			}
			return inventoryDetailsResponse;
		} else {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// With no callback set, neither branch does anything.
		if (result != null) {
			if (wnmsInventoryDetailsCallback != null) {
				wnmsInventoryDetailsCallback
						.requestSuccess((InventoryDetailsResponse) result);
			}
		} else {
			if (wnmsInventoryDetailsCallback != null) {
				// Closed before the failure callback, so that callback runs with the dialog
				// already gone.
				WnmsProgressDialog.getInstance().closeProgressDialog();
				wnmsInventoryDetailsCallback.requestInventoryDetailFailed();
			}
		}
	}
}
