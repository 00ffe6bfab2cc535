/*
 * Array adapter over WNMS inventory entries that fills each row, new or recycled, with an entry's
 * name, IP address and network name.
 */
package eu.pelnenix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import eu.pelnenix.willibox.R;
import eu.pelnenix.wnms.response.InventoryResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists WNMS access points: name, IP address and network, in the rows KmzAdapter uses.
 */
public class WnmsLinksAdapter extends ArrayAdapter<InventoryResponse> {

	private LayoutInflater inflater;

	public WnmsLinksAdapter(Context context, List<InventoryResponse> data) {
		// Copies the list so this adapter's clear and addAll never change the caller's list; the
		// row layout comes from getView, not from the resource id passed here.
		super(context, 0, new ArrayList<InventoryResponse>(data));
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the rows with the given access points.
	 */
	public void updateList(List<InventoryResponse> data) {
		// ArrayAdapter notifies the list on clear and addAll by default, so the rows redraw
		// without a separate call.
		clear();
		addAll(data);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			// Inflated only when the list offers no recycled row; with no parent given, the row's
			// root layout params are not applied.
			v = inflater.inflate(R.layout.item_kmz, null);
		}
		InventoryResponse item = getItem(position);
		((TextView) v.findViewById(R.id.kmz_name)).setText(item.getName());
		((TextView) v.findViewById(R.id.kmz_address)).setText(item.getIpAddress());
		((TextView) v.findViewById(R.id.kmz_network)).setText(item.getNetworkName());
		return v;
	}
}
