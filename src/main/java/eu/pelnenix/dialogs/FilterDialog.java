/*
 * Asks the user for a search radius, sends an inventory request around the device location with
 * that radius, and fills a shared links adapter with the response. setType(ID) puts the view and
 * buttons into mBuilder, and show() creates and shows a separate AlertDialog from it. The Filter
 * button reads the location and calls execute, which clears the list, shows loading, stores the
 * typed filter in Pref and starts a WNMSInventoryRequest with this object as the callback.
 * requestInventorySuccess then reports to mDialogResult and either refreshes the list or shows the
 * empty view.
 */
package eu.pelnenix.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadaren.emptylayout.EmptyLayout;

import eu.pelnenix.adapters.WnmsLinksAdapter;
import eu.pelnenix.fragments.WnmsFragment;
import eu.pelnenix.interfaces.OnDialogResult;
import eu.pelnenix.preferences.Pref;
import eu.pelnenix.utils.MainUtils;
import eu.pelnenix.utils.MetricalSystem;
import eu.pelnenix.willibox.R;
import eu.pelnenix.wnms.process.WNMSInventoryCallback;
import eu.pelnenix.wnms.process.WNMSInventoryRequest;
import eu.pelnenix.wnms.response.InventoryResponse;

import java.util.List;

public class FilterDialog extends AlertDialog implements
		WNMSInventoryCallback {
	// This dialog has two buttons and an editText
	private static final int ID = 0;
	/**
	 * Filled only by setType; show() builds from it, so setType must be called before show().
	 */
	private AlertDialog.Builder mBuilder;
	private Context mContext;
	private OnDialogResult mDialogResult;
	private String mAuth;
	private EmptyLayout mEmpty;
	private EditText _filter_in_meters;
	private TextView _radius_text;
	private TextView _remembered;
	private LinearLayout _filterlayout;
	/**
	 * The dialog that is actually on screen; the overridden show() displays this one, not the
	 * FilterDialog instance itself.
	 */
	private android.app.AlertDialog mDialog;
	private View mView;
	private WnmsLinksAdapter mAdapter;

	public void setDialogResult(OnDialogResult dialogResult) {
		mDialogResult = dialogResult;
	}

	public FilterDialog(Context context, WnmsFragment fragment,
			EmptyLayout emptyview, ListView links, String temp_auth, WnmsLinksAdapter mAdapter) {
		super(context);
		mContext = context;
		mEmpty = emptyview;
		mAuth = temp_auth;
		// The fragment is the default result listener; setDialogResult can replace it later.
		mDialogResult = fragment;
		this.mAdapter = mAdapter;
	}

	// Allocate Type to the Dialog
	public FilterDialog setType(int idd_type) {
		// A new builder is made on each call, so calling setType again discards any earlier
		// settings.
		mBuilder = new AlertDialog.Builder(mContext);
		// Any type other than ID leaves mBuilder without a view or buttons.
		switch (idd_type) {
		case ID:
			mBuilder.setTitle(null);
			mView = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_filter, null);
			mBuilder.setView(mView);
			// Does not allow back button to be pressed
			mBuilder.setCancelable(false);
			mBuilder.setPositiveButton("Filter",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int item) {
							// The location is read at click time, so it reflects where the device
							// is when Filter is pressed.
							double[] myLocation = GetCurrentLocation();
							execute(myLocation);

						}
					});
			mBuilder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int item) {
						}
					});
			EditText editText = (EditText) mView
					.findViewById(R.id.filter_value_id);
			editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (s.length() != 0) {
					} else {
					}
				}
			});

			// Must run after the view is inflated, since it looks up its controls in mView.
			initDialogControls();

			break;

		default:
			break;
		}
		return this;

	}

	@Override
	public void show() {
		mDialog = mBuilder.create();
		mDialog.show();

	}

	/**
	 * The typed radius in feet, as whole metres.
	 */
	private String convertToMeters() {
		// Reached only from execute, after the text has been checked to be non-empty. The typed
		// feet are divided by the feet in one metre as given by MainUtils, and the cast to long
		// drops any fraction instead of rounding.
		double feet = Double.parseDouble(_filter_in_meters.getText().toString());
		return String.valueOf((long) (feet / MainUtils.convertMetersToFeets(1)));

	}

	private double[] GetCurrentLocation() {
		MainUtils utils = new MainUtils();
		return utils.getlocation(mContext);
	}

	private void initDialogControls() {
		_filter_in_meters = (EditText) mView.findViewById(R.id.filter_value_id);
		_radius_text = (TextView) mView.findViewById(R.id.settings_system_text);
		_remembered = (TextView) mView.findViewById(R.id.remembered_text);
		_remembered.setTextSize(15);
		_filterlayout = (LinearLayout) mView.findViewById(R.id.hidden_layout);
		// The unit label follows the stored system name, compared against the enum constant names.
		// "not_req" marks that no filter has been stored yet; in that case the last-filter row
		// keeps the visibility the layout gives it.
		if (new Pref(mContext).retrieveMetricalSystemName().equals(
				String.valueOf(MetricalSystem.Metric))) {
			_radius_text.setText(mContext.getResources().getString(
					R.string.filter_radius)
					+ mContext.getString(R.string.dialog_value_meters));
			if (!new Pref(mContext).getSearched().equals("not_req")) {
				_filterlayout.setVisibility(View.VISIBLE);
				_remembered.setText(mContext
						.getString(R.string.dialog_last_filter)
						+ " "
						+ new Pref(mContext).getSearched());
			}
		} else if (new Pref(mContext).retrieveMetricalSystemName().equals(
				String.valueOf(MetricalSystem.Royal))) {
			_radius_text.setText(mContext.getResources().getString(
					R.string.filter_radius)
					+ mContext.getString(R.string.dialog_value_feet));
			if (!new Pref(mContext).getSearched().equals("not_req")) {
				_filterlayout.setVisibility(View.VISIBLE);
				_remembered.setText(mContext
						.getString(R.string.dialog_last_filter)
						+ " "
						+ new Pref(mContext).getSearched());
			}
		} else {
			// A system name that is neither Metric nor Royal hides the last-filter row, but
			// INVISIBLE keeps its space in the layout.
			_filterlayout.setVisibility(View.INVISIBLE);
		}
	}

	private void execute(double[] myLocation) {

		// Empty input starts no request; the dialog still closes, because AlertDialog buttons
		// dismiss it on click.
		if (!_filter_in_meters.getText().toString().isEmpty()) {
			// The list is cleared before the request is sent, so old links disappear at once;
			// onShowLoading clears it a second time.
			mAdapter.clear();
			if (mEmpty != null) {
				onShowLoading();
			}
			// Metric sends the typed value as it is. Any other system sends the typed feet as
			// metres (convertToMeters). The stored text keeps the typed number, so an input of 50
			// is stored as "50 m." or "50  ft.".
			if (new Pref(mContext).retrieveMetricalSystemName().equals(
					String.valueOf(MetricalSystem.Metric))) {
				new WNMSInventoryRequest(mContext, this, mAuth, myLocation,
						_filter_in_meters.getText().toString()).execute();
				new Pref(mContext).setSearched(_filter_in_meters.getText()
						.toString() + " " + "m.");
			} else {
				new WNMSInventoryRequest(mContext, this, mAuth, myLocation,
						convertToMeters()).execute();
				new Pref(mContext).setSearched(_filter_in_meters.getText()
						+ " " + " ft.");
			}
		}

	}

	/**
	 * Clears the list and, when an empty view was given, switches it to its empty state.
	 */
	public void onShowEmpty() {
		mAdapter.clear();
		if (mEmpty != null)
			mEmpty.showEmpty();
	}

	public void onShowLoading() {

		mAdapter.clear();
		if (mEmpty != null) {
			mEmpty.showLoading();

		}
	}

	@Override
	public void requestInventoryFailed() {
	}
	
	@Override
	public void requestInventorySuccess(List<InventoryResponse> inventoryResponseList) {

		// A null list makes no change to mDialogResult, the adapter or the empty view.
		if (inventoryResponseList != null) {
			// finish("yes") is sent before the adapter receives the new list.
			mDialogResult.finish("yes");
			if (inventoryResponseList != null)
				mAdapter.updateList(inventoryResponseList);

			// With zero items the empty state replaces the loading one; otherwise
			// notifyDataSetChanged redraws the list.
			if (mAdapter.getCount() > 0) {
				mAdapter.notifyDataSetChanged();
			} else {
				onShowEmpty();
			}
		}

	}

}
