/*
 * Authenticates the stored WNMS credentials by posting them as JSON, then hands the server's
 * LoginResponse to a WNMSLoginCallback. doInBackground first checks for a network, a username and
 * a password. It then serialises the WNMSLoginData with Gson, POSTs it over HTTPS to the server's
 * login path through WnmsHttpProvider, and parses the reply. onPostExecute sends a null result to
 * requestFailed and anything else to requestSuccess.
 */
package eu.pelnenix.wnms.process;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import eu.pelnenix.fragments.WnmsFragment;
import eu.pelnenix.http.WnmsHttpProvider;
import eu.pelnenix.utils.MainUtils;
import eu.pelnenix.wnms.models.WNMSLoginData;
import eu.pelnenix.wnms.response.LoginResponse;

import java.lang.reflect.Type;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * Process the request to WNMS Cloud for authenticating the credentials
 * 
 * 
 */
public class WNMSLoginRequest extends AsyncTask<Object, Object, Object> {
    private WNMSLoginData wnmsLoginData;
    private Context context;
    private WNMSLoginCallback wnmsLoginCallback;
    /**
     * Kept as a field so the catch block can still log the status code when the failure happens
     * after the response arrived, as with a parse error.
     */
    private HttpResponse httpResponse;

    /**
     * Results are delivered to loginFragment, which serves as the WNMSLoginCallback.
     */
    public WNMSLoginRequest(WNMSLoginData wnmsLoginData, WnmsFragment loginFragment, Context context,
            WNMSLoginCallback callback) {
        this.wnmsLoginData = wnmsLoginData;
        this.context = context;
        this.wnmsLoginCallback = loginFragment;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Object doInBackground(Object... params) {
        // A missing network or a null username or password skips the request and returns null, so
        // requestFailed is called.
        if (MainUtils.isNetworkAvailable(context) && wnmsLoginData.getPassword() != null
                && wnmsLoginData.getUsername() != null) {
            LoginResponse loginResponse = null;
            Type requestType = new TypeToken<WNMSLoginData>() {
            }.getType();
            Gson gson = new Gson();
            try {
                String url = wnmsLoginData.getServerAddress();
                Log.d("URL", url);
                HttpPost httpPost = new HttpPost(getHostUrl(url));
                httpPost.addHeader("Content-Type", "application/json");
                httpPost.addHeader("Accept", "application/json");
                // The whole WNMSLoginData object is serialised with Gson as the JSON body.
                HttpEntity httpEntity = new StringEntity(gson.toJson(wnmsLoginData, requestType));
                httpPost.setEntity(httpEntity);
                httpResponse = WnmsHttpProvider.newInstance().execute(httpPost);
                String response = EntityUtils.toString(httpResponse.getEntity());
                loginResponse = gson.fromJson(response, LoginResponse.class);
            } catch (Exception e) {
                if (httpResponse != null)
                    Log.d("RESPONSE", "USER" + httpResponse.getStatusLine().getStatusCode());
                // Any exception becomes a null result and therefore a failure callback.
                loginResponse = null;
            }
            return loginResponse;
        } else {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {

        LoginResponse res = (LoginResponse) result;

        if (res == null) {
            wnmsLoginCallback.requestFailed(res);
        } else {
            wnmsLoginCallback.requestSuccess(res);
        }
    }

    /**
     * Compose the WNMS authentication url.
     */
    private String getHostUrl(String fullUrl) {
        return "https://" + fullUrl + "/api/auth/login";
    }
}
