/*
 * Fills one list row per Device with its site name, latitude and longitude, reusing a recycled row
 * view when the list supplies one.
 */
package eu.pelnenix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;

import eu.pelnenix.models.Device;
import eu.pelnenix.willibox.R;

import java.util.ArrayList;

public class KmzAdapter extends ArrayAdapter<Device> {
	ArrayList<Device> items;
	SherlockListActivity mContext;
	private LayoutInflater inflater;

	/**
	 * The context must be a SherlockListActivity, or the cast throws ClassCastException. items is
	 * the same list the adapter holds, so getView sees later changes made to it.
	 */
	public KmzAdapter(Context context, ArrayList<Device> data) {
		super(context, 0, data);
		items = data;
		mContext = (SherlockListActivity) context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		// A row is inflated only when no recycled view is given, and each TextView is null-checked
		// so that a layout lacking one still fills the others.
		if (v == null) {
			v = inflater.inflate(R.layout.item_kmz, null);
		}

		TextView nameText = (TextView) v.findViewById(R.id.kmz_name);
		TextView latitudeText = (TextView) v.findViewById(R.id.kmz_address);
		// The views with ids kmz_address and kmz_network receive the latitude and longitude,
		// converted to text with String.valueOf.
		TextView longitudeText = (TextView) v.findViewById(R.id.kmz_network);

		if (nameText != null) {
			nameText.setText(items.get(position).siteName);
		}
		if (latitudeText != null) {
			latitudeText.setText(String.valueOf(items.get(position).latitude));
		}
		if (longitudeText != null) {
			longitudeText.setText(String.valueOf(items.get(position).longitude));
		}

		return v;
	}

}
