/*
 * Lets the user type a site name, two coordinates and a tower height, then saves them for
 * StepsActivity. Once both coordinate fields reach nine characters, each edit starts an
 * ElevationTask. Its result comes back through onElevationSuccess, which fills the elevation
 * label. The total label shows tower height plus elevation, formatted to two decimals, and is
 * recomputed whenever either part changes. Save runs an ordered chain of checks, writes name, x, y
 * and the total height under "points", and opens StepsActivity. The stored unit preference picks
 * metre or foot labels and decides whether the fetched elevation is converted to feet.
 */
package eu.pelnenix.willibox;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import eu.pelnenix.base.AbstractBaseActivity;
import eu.pelnenix.custom.DecimalDigitsInputFilter;
import eu.pelnenix.elevation.ElevationCallback;
import eu.pelnenix.elevation.ElevationTask;
import eu.pelnenix.preferences.Pref;
import eu.pelnenix.utils.Constants;
import eu.pelnenix.utils.FinishActivities;
import eu.pelnenix.utils.MainUtils;
import eu.pelnenix.utils.MetricalSystem;
import eu.pelnenix.utils.SharedPref;
import eu.pelnenix.wnms.response.InventoryDetailsResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImportManually extends AbstractBaseActivity implements
		ElevationCallback {
	private boolean x_from_right = true;
	private boolean y_from_right = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_import_manually_v2);

		setActionBarSettings();
		// Must run after setContentView, since it writes into labels of the inflated layout.
		setMetricSystem();
		findViewById(R.id.info_button_save).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Checks run in a fixed order, and only the first failing one turns its
						// label red. The order is name, x, y, x length, y length, then tower
						// height.
						if (NameIsNotEmpty()) {
							((TextView) ImportManually.this
									.findViewById(R.id.import_manually_name_text))
									.setTextColor(Color.RED);
						} else if (xIsNotEmpty()) {
							((TextView) ImportManually.this
									.findViewById(R.id.import_manually_x_text))
									.setTextColor(Color.RED);
						} else if (yIsNotEmpty()) {
							((TextView) ImportManually.this
									.findViewById(R.id.import_manually_y_text))
									.setTextColor(Color.RED);
						} else if (xGetLength()) {
							((TextView) ImportManually.this
									.findViewById(R.id.import_manually_x_text))
									.setTextColor(Color.RED);
							Toast.makeText(getApplicationContext(),
									getString(R.string.points_req),
									Toast.LENGTH_SHORT).show();
						} else if (yGetLength()) {
							((TextView) ImportManually.this
									.findViewById(R.id.import_manually_y_text))
									.setTextColor(Color.RED);
							Toast.makeText(getApplicationContext(),
									getString(R.string.points_req),
									Toast.LENGTH_SHORT).show();
						} else if (HeightIsNotEmpty()) {
							((TextView) ImportManually.this
									.findViewById(R.id.import_manually_height_text))
									.setTextColor(Color.RED);

						} else if (!(NameIsNotEmpty() | xIsNotEmpty()
								| yIsNotEmpty() | HeightIsNotEmpty())) {
							// Reached only when every earlier check passed.
							List<String> values = addValuesToArray();
							new SharedPref(ImportManually.this)
									.writeList(values, "points");
							Intent i = new Intent(getApplicationContext(),
									StepsActivity.class);
							i.putExtra("caller", "Wnms");
							startActivity(i);
							finish();
							// Starts the forward transition after finish so that this screen
							// slides out.
							overridePendingTransition(R.anim.left, R.anim.right);
						}
					}
				});

		((EditText) findViewById(R.id.import_manually_name))
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void afterTextChanged(Editable s) {
						if (s.length() > 0) {
							((TextView) ImportManually.this
									.findViewById(R.id.import_manually_name_text))
									.setTextColor(Color.BLACK);
						}

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}
				});

		((EditText) findViewById(R.id.import_manually_x))
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void afterTextChanged(Editable s) {
						EditText inputX = (EditText) ImportManually.this
								.findViewById(R.id.import_manually_x);

						EditText inputY = (EditText) ImportManually.this
								.findViewById(R.id.import_manually_y);
						// Both fields must look complete, so typing in x alone does not trigger a
						// lookup. Each further qualifying keystroke starts another request.
						if (isCoordinateValid(inputX)
								&& isCoordinateValid(inputY)) {
							new ElevationTask(ImportManually.this, getYText(),
									getXText()).execute(new String[] { Constants.getElevationApi() });
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// The label and text go back to black only when the edit is past the first
						// position; an edit at position 0 leaves a red mark in place.
						if (start > 0) {
							((TextView) ImportManually.this
									.findViewById(R.id.import_manually_x_text))
									.setTextColor(Color.BLACK);
							((EditText) ImportManually.this
									.findViewById(R.id.import_manually_x))
									.setTextColor(Color.BLACK);

						}

					}
				});

		((EditText) findViewById(R.id.import_manually_y))
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void afterTextChanged(Editable s) {
						EditText inputX = (EditText) ImportManually.this
								.findViewById(R.id.import_manually_x);

						EditText inputY = (EditText) ImportManually.this
								.findViewById(R.id.import_manually_y);
						if (isCoordinateValid(inputX)
								&& isCoordinateValid(inputY)) {
							new ElevationTask(ImportManually.this, getYText(),
									getXText()).execute(new String[] { Constants.getElevationApi() });
						}

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						if (start > 0) {
							((TextView) ImportManually.this
									.findViewById(R.id.import_manually_y_text))
									.setTextColor(Color.BLACK);
							((EditText) ImportManually.this
									.findViewById(R.id.import_manually_y))
									.setTextColor(Color.BLACK);

						}

					}
				});

		((EditText) findViewById(R.id.import_manually_ed))
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void afterTextChanged(Editable s) {
						// With tower text present the total is tower plus elevation. With it
						// cleared, the total shows the elevation label's text as it is.
						if (s.length() > 0) {

							((TextView) ImportManually.this
									.findViewById(R.id.import_manually_total_value))
									.setText(sumHeight());
						} else {
							((TextView) ImportManually.this
									.findViewById(R.id.import_manually_total_value))
									.setText(getElevationString());
						}

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						((TextView) ImportManually.this
								.findViewById(R.id.import_manually_height_text))
								.setTextColor(Color.BLACK);
					}
				});
		((EditText) findViewById(R.id.import_manually_x))
				.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(3,
						7) });
		((EditText) findViewById(R.id.import_manually_y))
				.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(3,
						7) });
	}

	/**
	 * Returns true once the text has nine or more characters, for example "51.123456". Values
	 * shorter than that are never sent for elevation.
	 */
	private boolean isCoordinateValid(EditText input) {
		String value = input.getText().toString();
		return value.length() >= 9
				|| (value.startsWith("-") && value.length() >= 10);
	}

	private boolean isDotNeeded(EditText input) {
		String value = input.getText().toString();
		return (!value.startsWith("-") && value.length() == 2)
				|| (value.startsWith("-") && value.length() == 3);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.left_reverse, R.anim.right_reverse);

	}

	/******************************************************************/
    /*                     Custom actionBar Settings                  */
    /******************************************************************/
	private void setActionBarSettings() {
		new MainUtils().setCustomActionBarWithSettings(
				ImportManually.this,
				getResources().getString(R.string.menu_import_manually));
	}

	/**
	 * Builds the list in the order name, x, y, total height. The total height is taken from the
	 * total label and passed through MainUtils.heightInMeters, so the stored height follows that
	 * label rather than the tower field alone.
	 */
	private List<String> addValuesToArray() {
								// this removes the old calculation before starting a new one
				if (new SharedPref(this).checkList("points_link") != null) {
				new SharedPref(this).clearList("points_link");
		}
		List<String> list = new ArrayList<String>();
		list.add(((EditText) findViewById(R.id.import_manually_name)).getText()
				.toString());
		list.add(((EditText) findViewById(R.id.import_manually_x)).getText()
				.toString());
		list.add(((EditText) findViewById(R.id.import_manually_y)).getText()
				.toString());
		list.add(MainUtils.heightInMeters(this, ((TextView) findViewById(R.id.import_manually_total_value))
				.getText().toString()));
		Log.d(ImportManually.class.getSimpleName(),
				((TextView) findViewById(R.id.import_manually_total_value))
						.getText().toString());
		return list;

	}

	private String getElevationString() {
		return ((TextView) findViewById(R.id.import_elevation_value)).getText()
				.toString();
	}

	private String getTowerHightString() {
		return ((EditText) findViewById(R.id.import_manually_ed)).getText()
				.toString();
	}

	// helper when second field is need to replace
	private String sumHeight(String string) {
		String s;
		try {
			double d = getDouble(string);
			s = String.format(Locale.US, "%.2f", d);
		} catch (NumberFormatException e) {
			s = (!getElevationString().isEmpty()) ? getElevationString() : "0";
		}
		return s;
	}

	// normal helper
	private String sumHeight() {
		String s;
		try {
			double d = sumDouble();
			s = String.format(Locale.US, "%.2f", d);
		} catch (NumberFormatException e) {
			// if both elevationSting and tower height string are empty
			s = (!getTowerHightString().isEmpty()) ? getTowerHightString()
					: (!getElevationString().isEmpty()) ? getElevationString()
							: "0";
		}
		return s;
	}

	private double sumDouble() {
		return getDouble(getTowerHightString()) + getDouble(getElevationString());
	}

	/**
	 * Returns 0 for empty or non-numeric text instead of throwing, which keeps the sums above safe
	 * on partial input.
	 */
	private double getDouble(String value) {
		double a = 0;
		try {
			a = Double.parseDouble(value);
		} catch (NumberFormatException e) {
		}
		return a;
	}

	/**
	 * Returns true when the x field is empty. The save handler treats true as a failed check.
	 */
	private boolean xIsNotEmpty() {
		return ((EditText) findViewById(R.id.import_manually_x)).getText()
				.toString().isEmpty();
	}

	private boolean yIsNotEmpty() {
		return ((EditText) findViewById(R.id.import_manually_y)).getText()
				.toString().isEmpty();
	}

	private boolean NameIsNotEmpty() {
		return ((EditText) findViewById(R.id.import_manually_name)).getText()
				.toString().isEmpty();
	}

	private boolean HeightIsNotEmpty() {
		return ((EditText) findViewById(R.id.import_manually_ed)).getText()
				.toString().isEmpty();
	}

	/**
	 * Returns true when x has fewer than nine characters, which the save handler reports as an
	 * incomplete coordinate.
	 */
	private boolean xGetLength() {
		Log.d("x", "y"
				+ ((EditText) findViewById(R.id.import_manually_x)).length());

		return ((EditText) findViewById(R.id.import_manually_x)).length() < 9;
	}

	private boolean yGetLength() {
		Log.d("y", "y"
				+ ((EditText) findViewById(R.id.import_manually_y)).length());

		return ((EditText) findViewById(R.id.import_manually_y)).length() < 9;
	}

	/**
	 * Double.valueOf throws on non-numeric text. The watchers call this only after
	 * isCoordinateValid has passed.
	 */
	private double getXText() {
		return Double.valueOf(((EditText) findViewById(R.id.import_manually_x))
				.getText().toString());
	}

	private double getYText() {
		return Double.valueOf(((EditText) findViewById(R.id.import_manually_y))
				.getText().toString());
	}

	@Override
	public void onElevationSuccess(final String response,
			InventoryDetailsResponse inv) {

		// Reads the first entry of the "results" array and its "elevation" number. A missing key
		// or an empty array raises JSONException and is only logged.
		if (response != null) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				JSONArray jsonArray = jsonObject.getJSONArray("results");
				final double elev = jsonArray.getJSONObject(0).getDouble(
						"elevation");
				// An elevation of exactly 0 is ignored, so the labels keep their previous values.
				if (elev != 0) {
					new Handler().post(new Runnable() {

						@Override
						public void run() {
							// Shown in the unit the labels name; the total adds the tower height.
							double shown = new Pref(ImportManually.this).retrieveMetricalSystemName()
									.equals(String.valueOf(MetricalSystem.Metric)) ? elev
									: MainUtils.convertMetersToFeets(elev);
							// The elevation label has to be updated first, because the total
							// computed next reads that label.
							getElevTextView()
									.setText(
											sumHeight(String.valueOf(shown)));
							getTotalTextView()
									.setText(sumHeight());
						}
					});

				}
			} catch (JSONException jex) {
				Log.d("AAA", jex.getMessage());
			} catch (Exception ex) {
				Log.d("AAA", ex.getMessage());
			}

		}

	}

	private TextView getElevTextView() {
		return ((TextView) findViewById(R.id.import_elevation_value));
	}

	private TextView getTotalTextView() {
		return ((TextView) findViewById(R.id.import_manually_total_value));
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getSupportMenuInflater().inflate(R.menu.import_manually, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        switch (item.getItemId()) {
            case R.id.main_exit:
                new FinishActivities().closeAll();
                finish();
                break;
            default:
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }

	/**
	 * Compares the stored unit name with the metric one. Any other value, including an unknown
	 * one, gives the foot labels.
	 */
	private void setMetricSystem() {
		String Metric = String.valueOf(MetricalSystem.Metric);
		if (new Pref(this).retrieveMetricalSystemName().equals(Metric)) {

			// for metric

			((TextView) findViewById(R.id.import_manually_height_text))
					.setText(getResources().getString(
							R.string.map_info_height_m_v2));

			((TextView) findViewById(R.id.import_elevation_metric))
					.setText(getResources()
							.getString(R.string.map_metric_meters));
			((TextView) findViewById(R.id.import_elevation_total_metric))
					.setText(getResources()
							.getString(R.string.map_metric_meters));

		} else {

			// for imperial

			((TextView) findViewById(R.id.import_manually_height_text))
					.setText(getResources().getString(
							R.string.map_info_height_ft_v2));

			((TextView) findViewById(R.id.import_elevation_metric))
					.setText(getResources()
							.getString(R.string.map_metric_feets));
			((TextView) findViewById(R.id.import_elevation_total_metric))
					.setText(getResources()
							.getString(R.string.map_metric_feets));
		}
	}

}
