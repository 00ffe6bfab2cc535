/*
 * Shows saved link results as rows of date and description. Each row's text views are cached in a
 * ViewHolder stored as the row's tag, so recycled rows skip findViewById.
 */
package eu.pelnenix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import eu.pelnenix.linkcalc.result.GetSavedLinksResult;
import eu.pelnenix.willibox.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class LinkCalcAdapter extends ArrayAdapter<GetSavedLinksResult> {

	private class ViewHolder {
		TextView textDate;
		TextView textDescription;
	}

	private LayoutInflater inflater;
	Context mContext;
	ListView list;
	SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSZ", Locale.getDefault());
	SimpleDateFormat currentFormat = new SimpleDateFormat("dd MM yyyy", Locale.getDefault());

	public LinkCalcAdapter(ListView listView, Context context, List<GetSavedLinksResult> savedLinks) {
		super(context, 0, savedLinks);
		inflater = LayoutInflater.from(context);
		mContext = context;
		list = listView;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view always carries a ViewHolder tag, because the only branch that creates
		// views also sets one.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.item_linkcalc, null);

			// setup the ViewHolder with the UI elements
			holder = new ViewHolder();
			holder.textDate = (TextView) convertView.findViewById(R.id.link_date);
			holder.textDescription = (TextView) convertView.findViewById(R.id.link_details);
			convertView.setTag(holder);
		}

		GetSavedLinksResult model = getItem(position);

		holder.textDate.setText(model.getDate());

		// Only the first ten characters of the date are shown, e.g. the yyyy-MM-dd part of a
		// longer timestamp. A shorter date throws StringIndexOutOfBoundsException, and a null one
		// throws NullPointerException.
		String thedateonly = model.getDate().substring(0, 10);
		holder.textDate.setText(thedateonly);
		holder.textDescription.setText(model.getDescription());

		// The model is attached to the date view, so code holding that view, such as a click
		// handler, can get the row's result without knowing its position.
		holder.textDate.setTag(model);
		return convertView;
	}
}
