/*
 * Collects an antenna height, and coordinates when they are not yet known, for an inventory item
 * or a calculated link, looks up ground elevation for those coordinates, stores the result and
 * opens StepsActivity. setType inflates the layout, calls init and setMetrics, starts an elevation
 * lookup, attaches text watchers and shows the dialog built by CustomDialogAlert; the
 * SetWNMSHeightDialog object itself only holds state. Elevation replies arrive through
 * onElevationSuccess and are written into the elevation field, whose watcher keeps the total field
 * equal to height plus elevation. On Enter, the inventory path or the link path validates the
 * input, writes a list to SharedPref and dismisses mShown.
 */
package eu.pelnenix.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.pelnenix.custom.CustomDialogAlert;
import eu.pelnenix.custom.DecimalDigitsInputFilter;
import eu.pelnenix.elevation.ElevationCallback;
import eu.pelnenix.elevation.ElevationTask;
import eu.pelnenix.linkcalc.process.LinkCalcCallback;
import eu.pelnenix.linkcalc.result.additional.GetLinkDetailsResult;
import eu.pelnenix.linkcalc.result.additional.Parameters;
import eu.pelnenix.preferences.Pref;
import eu.pelnenix.utils.Constants;
import eu.pelnenix.utils.MainUtils;
import eu.pelnenix.utils.MetricalSystem;
import eu.pelnenix.utils.SharedPref;
import eu.pelnenix.willibox.R;
import eu.pelnenix.willibox.StepsActivity;
import eu.pelnenix.wnms.response.InventoryDetailsResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetWNMSHeightDialog extends AlertDialog implements ElevationCallback{

	/**
	 * The only dialog type setType builds; any other id returns this without building or showing
	 * anything.
	 */
	private static final int IDD_MODE = 0;

	private EditText mX;

	private EditText mY;
	private EditText tower_hight;
	private EditText tower_elevation;

	private EditText tower_total_height;

	private TextView dialog_header;

	private TextView height_text;

	private TextView x_text;

	private TextView y_text;

	private TextView height_metric_text;
	private TextView elevation_metric_text;
	private TextView total_metric_text;

	View view;
	View coord_layout;
	View coord_view;
	CustomDialogAlert builder;
	/**
	 * The dialog actually shown by builder; the storing branches of the Enter handlers dismiss it.
	 */
	private AlertDialog mShown;

	private Context mContext;

	/**
	 * Non-null means the coordinates are already known from the inventory or the link result: init
	 * hides the coordinate inputs and Enter reads the stored coordinates instead of mX and mY.
	 */
	private String mEmptyCoord;

	/**
	 * Set only by the inventory constructors; when non-null Enter takes the inventory path,
	 * otherwise the link path through mResult.
	 */
	private InventoryDetailsResponse mInventory;

	private LinkCalcCallback.Result<GetLinkDetailsResult> mResult;
	/**
	 * Only index 1 is read, as the tx ground elevation added to the tx antenna height in
	 * linkcalcInventory.
	 */
	private double[] mElevation;
	/**
	 * Last elevation parsed from the service reply, held in meters: setElevation shows it
	 * unchanged for metric and converted to feet otherwise.
	 */
	private double elev;
	private LinearLayout elevation_view, total_view;

	public SetWNMSHeightDialog(Context context, LinkCalcCallback.Result<GetLinkDetailsResult> result, double[] elevation) {
		super(context);
		this.mContext = context;
		mResult = result;
		this.mElevation = elevation;
	}

	public SetWNMSHeightDialog(Context context, InventoryDetailsResponse inventory) {
		super(context);
		this.mContext = context;
		mInventory = inventory;
	}

	public SetWNMSHeightDialog(Context context, InventoryDetailsResponse inventory, String emptyCoord) {
		super(context);
		this.mContext = context;
		mInventory = inventory;
		mEmptyCoord = emptyCoord;
	}

	/**
	 * The order matters: init must find the views before setMetrics labels them and before the
	 * watchers are attached, so the values init writes do not fire the watchers. Returns this so
	 * callers can chain.
	 */
	public SetWNMSHeightDialog setType(final int id) {
		builder = new CustomDialogAlert(mContext);
		switch (id) {
		case IDD_MODE:
			builder.setTitle(null);
			view = LayoutInflater.from(mContext).inflate(R.layout.dialog_set_height, (ViewGroup) getCurrentFocus());
			
			builder.setView(view);
			init();
			setMetrics();
			if (MainUtils.isNetworkAvailable(mContext)) {
				executeElevation();
			}
			
			// Enter closes the dialog only once the input is stored; Cancel closes it.
			final DialogInterface.OnClickListener enter = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					
					List<String> array = new ArrayList<String>();
					
					if (mInventory != null) {
						wnmsInventory(array);
					} else {
						linkcalcInventory(array);
					}
				}

			};
			
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					dialog.dismiss();
				}

				
			});
			
			// Keeps the total in step with the height: with both fields filled, e.g. height 12 and
			// elevation 230.4, the total becomes "242.40"; with the height cleared it shows the
			// elevation text unchanged.
			tower_hight.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					
					if (s.length() > 0) {
						tower_total_height.setText(sumHeight());
					} else {
						tower_total_height.setText(getElevationString());
					}
				}
			});
			
			// Mirror of the height watcher; it also fires when setElevation fills this field, so
			// an elevation arriving from the service updates the total.
			tower_elevation.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					
					if (s.length() > 0) {
						tower_total_height.setText(sumHeight());
					} else {
						tower_total_height.setText(getTowerHeightString());
					}
				}
			});
			
			mX.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					// Editing past the first character clears the red mark that
					// checkCoordIsEmptyInput sets on a too-short coordinate.
					if (start > 0) {
						x_text.setTextColor(Color.BLACK);
						mX.setTextColor(Color.BLACK);
					}
					
					// Once both fields hold at least 9 characters (e.g. "48.123456"), each further
					// change starts a new lookup; ElevationTask takes latitude (mY) before
					// longitude (mX), as in executeElevation.
					if (mX.getText().length() >= 9 && mY.getText().length() >= 9) {
						if(MainUtils.isNetworkAvailable(mContext)) {
							double elev_x = Double.valueOf(mX.getText().toString());
							double elev_y = Double.valueOf(mY.getText().toString());
							new ElevationTask(SetWNMSHeightDialog.this, elev_y, elev_x).execute(Constants.getElevationApi());
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			
			mY.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					if (start > 0) {
						y_text.setTextColor(Color.BLACK);
						mY.setTextColor(Color.BLACK);
					}
					
					// Same trigger as the X watcher, so the lookup starts whichever field is
					// completed last.
					if (mX.getText().length() >= 9 && mY.getText().length() >= 9) {
						if(MainUtils.isNetworkAvailable(mContext) && s.length() > 0) {
							double elev_x = Double.valueOf(mX.getText().toString());
							double elev_y = Double.valueOf(mY.getText().toString());
							
							new ElevationTask(SetWNMSHeightDialog.this, elev_y, elev_x).execute(Constants.getElevationApi());
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			// mShown is assigned here, before any button can be pressed, so the dismiss calls in
			// the Enter handlers find it set.
			mShown = builder.showKeepingOpenOnPositive("Enter", enter);
			break;
		}
		return this;
	}
	
	/**
	 * Finds the views and pre-fills them. With mEmptyCoord null, non-zero inventory coordinates
	 * are written with seven decimals in US locale, which gives a dot separator and at least 9
	 * characters, enough for the lookup threshold, and a non-zero height is written with one
	 * decimal.
	 */
	private void init() {
		
		if (mEmptyCoord != null) {
			coord_layout = view.findViewById(R.id.coord_layout);
			coord_layout.setVisibility(View.GONE);
		}
		coord_layout = view.findViewById(R.id.coord_layout);
		mX = (EditText) view.findViewById(R.id.dialog_x_value);
		mY = (EditText) view.findViewById(R.id.dialog_y_value);
		mX.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(3, 7)});
		mY.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(3, 7)});
		tower_hight = (EditText) view.findViewById(R.id.dialog_tower_height);
		tower_total_height = (EditText) view.findViewById(R.id.dialog_total_height);
		tower_elevation = (EditText) view.findViewById(R.id.dialog_elevation_height);
		height_text = (TextView) view.findViewById(R.id.dialog_tower_height_text);
		dialog_header = (TextView) view.findViewById(R.id.dialog_header_height_text);
		if (mEmptyCoord == null) {
			dialog_header.setText(mContext.getString(R.string.dialog_height_title_coord_empty));

			if (mInventory != null) {
				if ( mInventory.getCoordinates() != null ) {
					double y = mInventory.getCoordinates().getLatitude();
					if ( y != 0 ) {
						mY.setText(String.format(Locale.US,"%.7f", y));
					}
					double x = mInventory.getCoordinates().getLongitude();
					if ( x != 0 ) {
						mX.setText(String.format(Locale.US,"%.7f", x));
					}
				}
			}
			if (mInventory != null) {
				if ( mInventory.getHeight() != null ) {
					double h = Double.parseDouble(mInventory.getHeight());
					if ( h != 0 ) {
						tower_hight.setText(String.format(Locale.US,"%.1f", h));
						// The watchers are not attached yet: the total starts as the height.
						tower_total_height.setText(getTowerHeightString());
					}
				}
			}
		} else {
			dialog_header.setText(mContext.getString(R.string.dialog_height_title));
		}
		
		x_text = (TextView) view.findViewById(R.id.dialog_x_text);
		y_text = (TextView) view.findViewById(R.id.dialog_y_text);
		height_metric_text = (TextView) view.findViewById(R.id.height_metric_text);
		elevation_metric_text = (TextView) view.findViewById(R.id.elevation_metric_text);
		total_metric_text = (TextView) view.findViewById(R.id.total_metric_text);
		elevation_view = (LinearLayout) view.findViewById(R.id.elevation_view);
		elevation_view.setVisibility(View.GONE);
		total_view = (LinearLayout) view.findViewById(R.id.total_view);
		total_view.setVisibility(View.GONE);
		
	}
	
	/**
	 * Labels all three unit fields with meters when the stored system name equals
	 * MetricalSystem.Metric, otherwise with the non-metric label.
	 */
	private void setMetrics() {
		Pref pref = new Pref(mContext);
		if (pref.retrieveMetricalSystemName().equals(String.valueOf(MetricalSystem.Metric))) {
			height_metric_text.setText(mContext.getResources().getString(R.string.dialog_metric_meters));
			elevation_metric_text.setText(mContext.getResources().getString(R.string.dialog_metric_meters));
			total_metric_text.setText(mContext.getResources().getString(R.string.dialog_metric_meters));
		} else {
			height_metric_text.setText(mContext.getResources().getString(R.string.dialog_metric_royal));
			elevation_metric_text.setText(mContext.getResources().getString(R.string.dialog_metric_royal));
			total_metric_text.setText(mContext.getResources().getString(R.string.dialog_metric_royal));
		}
	}
	
	/**
	 * Looks up elevation for the inventory's stored coordinates when a network is available; a
	 * point at exactly 0, 0 is taken as having no coordinates and skipped.
	 */
	private void executeElevation() {
		if (MainUtils.isNetworkAvailable(mContext) && mInventory != null && mInventory.getCoordinates() != null) {
			double x = mInventory.getCoordinates().latitude;
			double y = mInventory.getCoordinates().longitude;
			if (x != 0.0 || y != 0.0) {
				new ElevationTask(SetWNMSHeightDialog.this, x, y).execute(Constants.getElevationApi());
			}
		}
	}
	
	@Override
	public void onElevationSuccess(String response, InventoryDetailsResponse mInventory) {
		if (response != null) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				JSONArray array = jsonObject.getJSONArray("results");
				JSONObject object = array.getJSONObject(0);
				elev = object.getDouble("elevation");
				if (elev != 0) {
					setElevation();
				}
			} catch (JSONException e) {
				Log.d("AAA", e.getMessage());
			} catch (Exception e) {
				Log.d("AAA", e.getMessage());
			}
		}
	}
	
	/**
	 * Builds the four-entry record written under "points": name, x (longitude), y (latitude),
	 * height; e.g. 16.1234567 and 48.1234567 give ["name", "16.1234567", "48.1234567", height].
	 */
	private List<String> addList(String name, double x, double y, String height) {
		List<String> details = new ArrayList<String>();
		details.add(name);
		details.add(String.valueOf(x));
		details.add(String.valueOf(y));
		details.add(height);
		
		Log.d("SetWNMSHeightDialog", height);
		
		return details;
	}

	/**
	 * Without mEmptyCoord the coordinates come from the editable fields and are validated; with it
	 * they come from the inventory and only the height is checked.
	 */
	private void wnmsInventory(List<String> array) {
		
		String name = mInventory.getName();
		if (mEmptyCoord == null) {
			// getDouble turns unparsable text into 0, but checkCoordIsEmptyInput rejects short
			// fields by length before anything is stored.
			double x = getDouble(mX.getText().toString());
			double y = getDouble(mY.getText().toString());
			
			checkCoordIsEmptyInput(name, x, y, array);
			
		} else {
			double x = mInventory.getCoordinates().getLongitude();
			double y = mInventory.getCoordinates().getLatitude();
			
			checkCoordInput(name, x, y, array);
			
		}
	}
	
	/**
	 * Coordinates come from the editable fields or, when mEmptyCoord is set, from the rx side of
	 * the link result.
	 */
	private void linkcalcInventory(List<String> array) {
		
		double x;
		double y;
		
		if (mEmptyCoord == null) {
			x = getDouble(mX.getText().toString());
			y = getDouble(mY.getText().toString());
			
		} else {
			x = mResult.item.parameters.rxLongitude;
			y = mResult.item.parameters.rxLatitude;
		}
		
		// The rx height is the total (antenna height plus elevation). Without an elevation nothing
		// is saved and no activity starts. Each entry pairs rx and tx as "rx|||tx", as
		// LinkCalcFragment writes them; a link without details has an unknown tx at 0, 0.
		if (!tower_elevation.getText().toString().isEmpty()) {
			
			String height = MainUtils.heightInMeters(mContext, tower_total_height.getText().toString());
			Parameters tx = mResult.item != null ? mResult.item.parameters : new Parameters();
			// Example: a tx antenna height of 10 with mElevation[1] = 200 stores "210.0" as the tx
			// height.
			double txElevation = mElevation != null ? mElevation[1] : 0;
			List<String> list = Arrays.asList((mResult.item != null ? tx.rxSiteName : "unknown") + "|||"
					+ (mResult.item != null ? tx.txSiteName : "unknown"), y + "|||" + tx.txLatitude,
					x + "|||" + tx.txLongitude, height + "|||" + (tx.txAntennaHeight + txElevation));
			
			if (list != null) {
				new SharedPref(mContext).writeList(list, "points_link");
				
				Intent intent = new Intent(getContext(), StepsActivity.class);
				intent.putExtra("caller", "LinkCalc");
				getContext().startActivity(intent);
				mShown.dismiss();
			}
		}
		
	}

	/**
	 * Checks X, then Y, then the height and marks only the first failing label red; each return
	 * leaves the dialog open. The stored height is the total field, not the antenna height field.
	 */
	private void checkCoordIsEmptyInput(String name, double x, double y, List<String> array) {
		if (mX.getText().length() < 9) {
			x_text.setTextColor(Color.RED);
			return;
		} else if (mY.getText().length() < 9) {
			y_text.setTextColor(Color.RED);
			return;
		} else {
			if (tower_hight.getText().length() >= 1) {
				String height = MainUtils.heightInMeters(mContext, tower_total_height.getText().toString());
				
				if (array != null) {
					
					List<String> list = addList(name, x, y, height);
					new SharedPref(mContext).writeList(list, "points");
					
					Intent intent = new Intent(getContext(), StepsActivity.class);
					intent.putExtra("caller", "Wnms");
					getContext().startActivity(intent);
					mShown.dismiss();
				}
			} else {
				height_text.setTextColor(Color.RED);
				return; 
			}
		}
	}
	
	/**
	 * Same as checkCoordIsEmptyInput without the coordinate checks, since the coordinates come
	 * from the inventory.
	 */
	private void checkCoordInput(String name, double x, double y, List<String> array) {
		
		if (tower_hight.getText().length() >= 1) {
			
			String height = MainUtils.heightInMeters(mContext, tower_total_height.getText().toString());
			
			if (array != null) {
				List<String> list = addList(name, x, y, height);
				new SharedPref(mContext).writeList(list, "points");
				
				Intent intent = new Intent(getContext(), StepsActivity.class);
				intent.putExtra("caller",  "Wnms");
				getContext().startActivity(intent);
				mShown.dismiss();
			}
			
		} else {
			height_text.setTextColor(Color.RED);
			return; 
		}
	}
	
	private String getTowerHeightString() {
		return tower_hight.getText().toString();
	}
	
	private String getElevationString() {
		return tower_elevation.getText().toString();
	}
	
	/**
	 * Returns 0 for text that is not a number, including empty text, so an empty field adds
	 * nothing to a sum.
	 */
	private double getDouble(String value) {
		double d = 0;
		try {
			d = Double.parseDouble(value);  
		  } catch(NumberFormatException nfe) {}
		
		return d;
	}
	
	private double convert(double value) {
			return MainUtils.convertMetersToFeets(value);
	}
	
	/**
	 * E.g. height "12" and elevation "" give 12.0.
	 */
	private double sumDouble() {
		return getDouble(getTowerHeightString()) + getDouble(getElevationString());
	}
	
	/**
	 * Rounds to two decimals in US locale, e.g. "231.4567" becomes "231.46".
	 */
	private String removeAfterDot(String value) {
		String new_value = null;
		double d = Double.parseDouble(value);
		new_value = String.format(Locale.US,"%.2f", d);
		return new_value;
	}
	
	/**
	 * Formats the sum with two decimals, e.g. 12 and 3 give "15.00".
	 */
	private String sumHeight() {
		
		String sum_heights = null;
		try {
			sum_heights = String.format(Locale.US,"%.2f", sumDouble());
		} catch (NumberFormatException e) {
			if (!getTowerHeightString().isEmpty()) {
	             sum_heights = getTowerHeightString();
			} else if (!getElevationString().isEmpty()) {
	             sum_heights = getElevationString();
			} else {
	             sum_heights = "0";
			}
	    }
		
		return sum_heights;
	}
	
	/**
	 * Posts the write through a Handler bound to the calling thread's looper; setting the text
	 * fires the elevation watcher, which recomputes the total.
	 */
	private void setElevation() {
		android.os.Handler handler = new android.os.Handler();
		
		handler.post(new Runnable() {

			@Override
			public void run() {
				String metric = String.valueOf(MetricalSystem.Metric);
				Pref pref = new Pref(mContext);
				if (pref.retrieveMetricalSystemName().equals(metric)) {
					String m_elev = String.valueOf(elev);
					tower_elevation.setText(removeAfterDot(m_elev));
				} else {
					String m_elev = String.valueOf(convert(elev));
					tower_elevation.setText(removeAfterDot(m_elev));
				}
			}
		});
	}
}
