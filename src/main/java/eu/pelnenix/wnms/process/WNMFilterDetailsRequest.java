/*
 * Fetches one inventory record from the WNMS server on a background thread and passes the outcome
 * to a WNMSInventoryDetailsCallback. onPreExecute shows a blocking progress dialog on the UI
 * thread. doInBackground builds an Apache HTTP client, sends an authenticated GET for the record
 * id and parses the JSON body with Gson. onPostExecute dismisses the dialog and routes the result.
 * A null result always goes to requestInventoryDetailFailed, whether it came from a missing
 * network, a failed request or a body that could not be parsed.
 */
package eu.pelnenix.wnms.process;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import eu.pelnenix.preferences.Pref;
import eu.pelnenix.utils.Constants;
import eu.pelnenix.utils.MainUtils;
import eu.pelnenix.wnms.response.FilterInventoryResponse;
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
 * Process the request to WNMS Cloud for obtaining a filtering inventory list
 * 
 */
public class WNMFilterDetailsRequest extends AsyncTask<Object, Object, Object> {
    private Context context;

    private WNMSInventoryDetailsCallback wnmsInventoryDetailsCallback;

    private String accessToken;

    /**
     * Created in onPreExecute and dismissed in onPostExecute. Both run on the UI thread, so the
     * dialog is only touched from there.
     */
    private ProgressDialog progressDialog;

    /**
     * Appended as-is after the host inventory URL, so it must already be in the form the server
     * expects as a path suffix.
     */
    private String id;

    @Override
    protected void onPreExecute() {
        // Uses the constructor's context, which therefore has to be able to host a dialog.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
        // Not cancelable, so the user cannot dismiss it; it stays up until onPostExecute runs.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public WNMFilterDetailsRequest(Context context, String accessToken, String id, WNMSInventoryDetailsCallback callback) {
        super();
        this.context = context;
        this.accessToken = accessToken;
        this.wnmsInventoryDetailsCallback = callback;
        this.id = id;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Without a network no request is made and null is returned, which onPostExecute reports
        // as a failure.
        if (MainUtils.isNetworkAvailable(context)) {

            // Maps plain http to port 80 and https to port 443, so the connection manager can open
            // either scheme.
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            HttpParams defaultParameters = new BasicHttpParams();
            defaultParameters.setParameter("http.conn-manager.max-total", 30);
            ConnPerRouteBean connectionPerRoute = new ConnPerRouteBean(30);
            defaultParameters.setParameter("http.conn-manager.max-per-route", connectionPerRoute);
            // Turns off the Expect: 100-continue handshake. The lines below fix the protocol at
            // HTTP/1.1 and the content charset at UTF-8.
            defaultParameters.setParameter("http.protocol.expect-continue", false);
            HttpProtocolParams.setVersion(defaultParameters, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(defaultParameters, "UTF-8");

            ClientConnectionManager connectionManager = new SingleClientConnManager(defaultParameters, registry);
            Pref pref = new Pref(context);
            String address = pref.retrieveWNMSLoginData().getServerAddress();
            // The server address comes from the saved login data, so a login must have been stored
            // before this runs; the id is concatenated directly after the inventory URL.
            final String url = Constants.getHostInventoryUrl(address)+id;
            final HttpGet httpGet = new HttpGet(url);
            HttpClient client = new DefaultHttpClient(connectionManager, defaultParameters);
            // Authenticates the request with the token passed to the constructor.
            httpGet.addHeader("X-WNMS-Auth-Token", accessToken);

            Gson gson = new Gson();
            FilterInventoryResponse filterInventoryResponse = null;
            Type listType = new TypeToken<FilterInventoryResponse>() {
            }.getType();
            // Any exception is logged and leaves the result null, which sends control to the
            // failure callback. This covers the network call, reading the body and JSON parsing.
            try {
                HttpResponse httpResponse = client.execute(httpGet);
                String response = EntityUtils.toString(httpResponse.getEntity());
                Log.d("WNMS_RESPONSE", response);
                filterInventoryResponse = gson.fromJson(response, listType);
                Log.d(getClass().getName(), response);

            } catch (Exception e) {
                Log.e(getClass().getName(), "Can't get inventory from the WNMS.", e);
            }
            return filterInventoryResponse;
        } else {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // The isShowing check keeps an already closed dialog from being dismissed again.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A missing callback is tolerated: the dialog still closes and nothing else happens.
        if (result != null) {
            if (wnmsInventoryDetailsCallback != null) {
                wnmsInventoryDetailsCallback.requestSuccess((InventoryDetailsResponse) result);
            }
        } else {
            if (wnmsInventoryDetailsCallback != null) {
                wnmsInventoryDetailsCallback.requestInventoryDetailFailed();
            }
        }
    }
}
