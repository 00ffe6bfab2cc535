/*
 * Loads a list of inventory devices from the WNMS cloud and reports it through a
 * WNMSInventoryCallback. The constructor chosen decides the query. The two WnmsFragment
 * constructors request the default list of AP-type devices, and the paging one also takes a
 * load-more list view to notify. The FilterDialog constructor builds a filtered URL from a
 * two-number array and a value. doInBackground waits one second, sends the GET with the token
 * header through WnmsHttpProvider, and parses a JSON array into InventoryResponse objects.
 * onPostExecute passes the list on, or reports a failure when it is null.
 */
package eu.pelnenix.wnms.process;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ListView;

import com.costum.android.widget.LoadMoreListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import eu.pelnenix.dialogs.FilterDialog;
import eu.pelnenix.fragments.WnmsFragment;
import eu.pelnenix.http.WnmsHttpProvider;
import eu.pelnenix.preferences.Pref;
import eu.pelnenix.utils.Constants;
import eu.pelnenix.utils.MainUtils;
import eu.pelnenix.wnms.models.WNMSLoginData;
import eu.pelnenix.wnms.response.InventoryResponse;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Process the request to WNMS Cloud for obtaining a inventory list
 * 
 */
public class WNMSInventoryRequest extends
		AsyncTask<Object, Object, List<InventoryResponse>> {
	/**
	 * Set only by the paging constructor; when present it is cast to LoadMoreListView on success.
	 */
	private ListView list;
	/**
	 * Number of device we ask to the WNMS
	 */
	Integer items;
	private Context mContext;

	private WNMSInventoryCallback wnmsInventoryCallback;

	private String accessToken;
	private WNMSLoginData wnmsLoginData;
	private String mValue;
	/**
	 * Non-null only through the FilterDialog constructor, and its presence alone selects the
	 * filtered URL. Indexes 0 and 1 are read, so it needs at least two entries.
	 */
	private double[] mFilter;
	private List<InventoryResponse> inventoryResponseList = null;

	/**
	 * The outcome goes to the fragment passed as callback, and the login data is read from
	 * preferences at construction.
	 */
	public WNMSInventoryRequest(Context context, WnmsFragment callback,
			String accessToken, WNMSInventoryCallback callback2) {
		super();
		this.mContext = context;
		this.wnmsLoginData = new Pref(context).retrieveWNMSLoginData();
		this.accessToken = accessToken;
		this.wnmsInventoryCallback = callback;
	}

	/**
	 * Leaves wnmsLoginData null. This is fine because the filtered branch reads the server address
	 * from preferences itself.
	 */
	public WNMSInventoryRequest(Context context, FilterDialog filterDialog,
			String accessToken, double[] myLocation, String mValue) {
		this.mContext = context;
		this.accessToken = accessToken;
		this.mFilter = myLocation;
		this.mValue = mValue;
		this.wnmsInventoryCallback = filterDialog;
	}

	public WNMSInventoryRequest(WNMSLoginData wnmsLoginData, Context context,
			WnmsFragment callback, String accessToken, int items,
			ListView listView) {
		super();
		this.mContext = context;
		this.wnmsLoginData = wnmsLoginData;
		this.accessToken = accessToken;
		this.items = items;
		this.list = listView;
		this.wnmsInventoryCallback = callback;
	}

	@Override
	protected List<InventoryResponse> doInBackground(Object... params) {
		if (MainUtils.isNetworkAvailable(mContext)) {
			final HttpGet httpGet;
			// With a filter array, the URL is the host inventory URL followed by whatever
			// Constants.makeURL builds from entries 0 and 1 and the value. Without one, it is the
			// host inventory URL plus ?DeviceTypeOneOf=AP.
			if(mFilter != null){
				String address = new Pref(mContext).retrieveWNMSLoginData().getServerAddress();
				Log.d("ADDRESS", Constants.getHostInventoryUrl(address)
						+ Constants.makeURL(mFilter[0], mFilter[1], String.valueOf(mValue)));
				httpGet = new HttpGet(Constants.getHostInventoryUrl(address)
						+ Constants.makeURL(mFilter[0], mFilter[1], String.valueOf(mValue)));
			}else{
				httpGet = new HttpGet(Constants.getHostInventoryUrl(wnmsLoginData.getServerAddress()) + "?DeviceTypeOneOf=AP");
			}
			httpGet.addHeader("X-WNMS-Auth-Token", accessToken);
			Gson gson = new Gson();
			Type listType = new TypeToken<List<InventoryResponse>>() {
			}.getType();

			try {
				// Waits one second before the request. An interrupt during the wait, such as one
				// from cancel(true), returns null at once.
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				return null;
			}
			try {
				HttpResponse httpResponse = WnmsHttpProvider.newInstance()
						.execute(httpGet);
				String response = EntityUtils.toString(httpResponse.getEntity());
				Log.d("RESPONSE", " " + response);
				Log.d("RESPONSE", " "
						+ httpResponse.getStatusLine().getStatusCode());
				// Any exception leaves the field at its starting null, so a failed call reaches
				// requestInventoryFailed.
				inventoryResponseList = gson.fromJson(response, listType);
			} catch (Exception e) {
				Log.e(getClass().getName(),
						"Can't get inventory from the WNMS.", e);
			}
			return inventoryResponseList;
		} else {
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<InventoryResponse> result) {

		if (result != null) {
			// Tells the load-more list that loading has finished before the callback receives the
			// data.
			if (list != null)
				((LoadMoreListView) list).onLoadMoreComplete();
			wnmsInventoryCallback.requestInventorySuccess(result);
		} else {
			// Also reached when the network was missing or the wait was interrupted.
			wnmsInventoryCallback.requestInventoryFailed();
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		cancel(true);
	}

}
