/*
 * Background task that fetches elevation data for one or two coordinates over HTTP and hands the
 * raw reply to a callback. Each constructor fixes both the coordinates and the callback.
 * Coordinates come from direct arguments, from a link result (receiver and transmitter) or from an
 * inventory item's coordinates. doInBackground appends the coordinates to the URL given to execute
 * and reads the body as UTF-8 text. onPostExecute then routes the reply to the callback matching
 * how the task was built.
 */
package eu.pelnenix.elevation;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import eu.pelnenix.dialogs.SetHeightDialog;
import eu.pelnenix.dialogs.SetWNMSHeightDialog;
import eu.pelnenix.fragments.LinkCalcFragment;
import eu.pelnenix.fragments.WnmsFragment;
import eu.pelnenix.linkcalc.process.LinkCalcCallback;
import eu.pelnenix.linkcalc.result.additional.GetLinkDetailsResult;
import eu.pelnenix.wnms.response.InventoryDetailsResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ElevationTask extends AsyncTask<String, String, String> {

	Activity mContext;
	private double x = 0D;
	private double y = 0D;
	private double x2 = 0D;
	private double y2 = 0D;
	private HttpGet mHttpGet;
	private ElevationCallback callback;
	private ElevationLinkCalcCallback linkcallback;
	private InventoryDetailsResponse mInventory;
	private LinkCalcCallback.Result<GetLinkDetailsResult> mResult;

	/**
	 * The activity must implement ElevationCallback; otherwise the cast throws ClassCastException.
	 */
	public ElevationTask(Activity mContext, double x, double y) {
		callback = (ElevationCallback) mContext;
		this.x = x;
		this.y = y;
	}

	public ElevationTask(SetHeightDialog dialog, double x, double y) {
		callback = dialog;
		this.x = x;
		this.y = y;
	}

	public ElevationTask(SetWNMSHeightDialog dialog, double x, double y) {
		callback = dialog;
		this.x = x;
		this.y = y;
	}

	/**
	 * The receiver is the first point and the transmitter the second. With a null result, all four
	 * coordinates stay 0 and only mResult stays null.
	 */
	public ElevationTask(LinkCalcFragment linkCalcFragment,
			LinkCalcCallback.Result<GetLinkDetailsResult> result) {
		linkcallback = linkCalcFragment;
		mResult = result;
		if (mResult != null) {
			x = result.item.parameters.rxLatitude;
			y = result.item.parameters.rxLongitude;
			x2 = result.item.parameters.txLatitude;
			y2 = result.item.parameters.txLongitude;
		}
	}

	public ElevationTask(WnmsFragment wnmsFragment, InventoryDetailsResponse inv) {
		callback = wnmsFragment;
		mInventory = inv;
		if (mInventory != null) {
			y = mInventory.getCoordinates().longitude;
			x = mInventory.getCoordinates().latitude;
		}
	}

	protected void onPreExecute() {

	}

	protected String doInBackground(String... url) {
		String s = null;
		HttpClient httpclient = new DefaultHttpClient();
		// A second point at exactly (0, 0) is treated as absent, so only "x,y" is sent. Otherwise
		// both points are joined with an encoded pipe, for example "52.1,21.0%7C52.2,21.1".
		if (x2 == 0D && y2 == 0D) {
			mHttpGet = new HttpGet(url[0] + x + "," + y + "&sensor=true");
		} else {
			mHttpGet = new HttpGet(url[0] + x + "," + y + "%7C" + x2 + "," + y2
					+ "&sensor=true");
		}

		Log.d(this.getClass().getSimpleName(), mHttpGet.getRequestLine()
				.toString());

		try {
			HttpResponse response = httpclient.execute(mHttpGet);

			InputStream ips = response.getEntity().getContent();

			BufferedReader buf = new BufferedReader(new InputStreamReader(ips,
					"UTF-8"));

			StringBuilder sb = new StringBuilder();

			String s1;

			// Reading stops at the end of the stream or at the first empty line, so any text after
			// a blank line is dropped.
			while ((s1 = buf.readLine()) != null && s1.length() != 0) {
				sb.append(s1);
			}
			buf.close();
			ips.close();

			return sb.toString();

		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		}
		// On a protocol or I/O error, null is returned and onPostExecute calls no callback.
		return s;
	}

	protected void onPostExecute(String response) {
		if (response != null) {
			Log.d(this.getClass().getSimpleName(), response);

			// Inventory takes priority over a link result. A task built with direct coordinates
			// reaches the last branch with a null inventory.
			if (mInventory != null) {
				callback.onElevationSuccess(response, mInventory);
			} else if (mResult != null) {
				linkcallback.onElevationSuccess(response, mResult);
			} else {
				callback.onElevationSuccess(response, null);
			}
		}
	}

}
