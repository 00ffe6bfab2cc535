/*
 * Collects a tower height for one point, looks up ground elevation through ElevationTask, and
 * saves name, x, y and total height before opening StepsActivity. setType must be called after a
 * constructor, because it inflates the layout, runs init, sets the unit labels, starts the first
 * elevation lookup, attaches the text watchers and creates mShown. Whether mEmptycoord is null
 * picks the mode: non-null uses the x and y given to the constructor and hides the coordinate
 * inputs, while null lets the user type them. Lookup results arrive in onElevationSuccess and fill
 * the elevation field, and the watchers keep the total field equal to height plus elevation. Enter
 * validates and saves through emptyCoordinates.
 */
package eu.pelnenix.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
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

import com.actionbarsherlock.app.SherlockListActivity;

import eu.pelnenix.custom.CustomDialogAlert;
import eu.pelnenix.custom.DecimalDigitsInputFilter;
import eu.pelnenix.elevation.ElevationCallback;
import eu.pelnenix.elevation.ElevationTask;
import eu.pelnenix.preferences.Pref;
import eu.pelnenix.utils.Constants;
import eu.pelnenix.utils.MainUtils;
import eu.pelnenix.utils.MetricalSystem;
import eu.pelnenix.utils.SharedPref;
import eu.pelnenix.willibox.R;
import eu.pelnenix.willibox.StepsActivity;
import eu.pelnenix.wnms.response.InventoryDetailsResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetHeightDialog extends AlertDialog implements ElevationCallback {
    /**
     * The only type setType handles; any other value creates builder but shows nothing and leaves
     * mShown null.
     */
    private static final int IDD_MODE = 0;
    private TextView total_metric_text,height_text,x_text,y_text,x_value_text,y_value_text,height_metric_text, elevation_metric_text;
    private double x, y;
    private boolean x_from_right = true, y_from_right = true;
    private EditText tower_hight,//from user
            tower_elevation,//from elevation lookup
            tower_total_height, //sum of height and elevation
            mX, mY;
    /**
     * Only its nullness is read: non-null means fixed coordinates from the constructor, null means
     * the user enters them.
     */
    private String name, mEmptycoord;
    /**
     * The window the user actually sees, returned by builder; it is dismissed after a successful
     * save.
     */
    private AlertDialog mShown;
    View coord_layout, coord_view;
    private View view;
    /**
     * Latest elevation from the lookup, as the service returned it, before any feet conversion.
     */
    private double elev;

    private SherlockListActivity activity;

    private LinearLayout total_view, elevation_view;
    CustomDialogAlert builder;


    /**
     * Leaves name null and x, y at 0.0; those zeros are what the initial lookup in setType sends.
     */
    public SetHeightDialog(Context activity, String empty_coord) {
        super(activity);
        // The cast throws ClassCastException unless the context is a SherlockListActivity;
        // finish() is later called on it after saving.
        this.activity = (SherlockListActivity) activity;
        mEmptycoord = empty_coord;

    }

    public SetHeightDialog(Context activity, String name, double x, double y, String NOT_EMPTY_COORD) {
        super(activity);
        this.activity = (SherlockListActivity) activity;
        this.name = name;
        mEmptycoord = NOT_EMPTY_COORD;
        this.x = x;
        this.y = y;

    }

    public SetHeightDialog setType(int idd_type) {
    	builder = new CustomDialogAlert(activity);
        switch (idd_type) {
            case IDD_MODE:
                builder.setTitle(null);
                view = LayoutInflater.from(activity).inflate(R.layout.dialog_set_height, (ViewGroup) getCurrentFocus());
                builder.setView(view);
                builder.setCancelable(false);
                // init must run first, because setMetrics, the lookup callback and the watchers
                // below all use the views it finds.
                init(view);
                setMetrics();
                if (MainUtils.isNetworkAvailable(activity)) {
                    // Uses the constructor x and y; the result reaches tower_elevation through
                    // onElevationSuccess.
                    executeElevation();
                }

                final DialogInterface.OnClickListener enter = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                    	if(view!=null && activity!=null){
                    		MainUtils.hideSoftKeyBoard(view, activity);
                    	}
                        // The dialog is not dismissed here: on invalid input the labels turn red
                        // and the dialog stays open for correction.
                        emptyCoordinates();
                    }
                };
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        dialog.dismiss();
                    }
                });
                tower_hight.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // An empty height makes the total equal the elevation text. For example,
                        // height "12" with elevation "100.5" gives "112.50".
                        if (s.length() > 0)
                            tower_total_height.setText(sumHeight());
                        else
                            tower_total_height.setText(getElevationString());


                    }
                });
                tower_elevation.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Mirrors the height watcher: clearing the elevation leaves the total as
                        // the raw height text.
                        if (s.length() > 0)
                            tower_total_height.setText(sumHeight());
                        else
                            tower_total_height.setText(getTowerHightString());


                    }
                });
                mX.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Resets the red error colour that EmptyInput sets, but only for edits
                        // that do not start at position 0.
                        if (start > 0) {
                            x_text.setTextColor(Color.BLACK);
                            mX.setTextColor(Color.BLACK);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        // Nine characters is the same minimum EmptyInput demands, e.g.
                        // "12.345678". Once both fields reach it, every further edit to either
                        // field starts another lookup.
                        if (mX.getText().length() >= 9 && mY.getText().length() >= 9) {
                            if (MainUtils.isNetworkAvailable(activity)) {
                                // Passes y before x, in the same order executeElevation uses.
                                ElevationTask elevationTask = new ElevationTask(SetHeightDialog.this, Double.valueOf(mY.getText().toString()), Double.valueOf(mX.getText().toString())
                                );

                                elevationTask.execute(Constants.getElevationApi());
                            }
                        }
                    }
                });
                mY.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (start > 0) {
                            y_text.setTextColor(Color.BLACK);
                            mY.setTextColor(Color.BLACK);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (mX.getText().length() >= 9 && mY.getText().length() >= 9) {
                            if (MainUtils.isNetworkAvailable(activity)) {
                                ElevationTask elevationTask = new ElevationTask(SetHeightDialog.this, Double.valueOf(mY.getText().toString()), Double.valueOf(mX.getText().toString()));
                                elevationTask.execute(Constants.getElevationApi());
                            }
                        }
                    }
                });
                // Enter runs the enter listener; the dialog closes on success only because
                // CoordInput or EmptyInput dismiss mShown.
                mShown = builder.showKeepingOpenOnPositive("Enter", enter);

                break;
        }
        return this;

    }

    private String getTowerHightString() {
        return tower_hight.getText().toString();
    }

    private String getElevationString() {
        return tower_elevation.getText().toString();
    }

    /**
     * Falls back to 0 for empty or non-numeric text, so sumDouble counts a blank field as zero.
     */
    private double getDouble(String s) {
        double num = 0;
        try {
            num = Double.parseDouble(s);
        } catch (NumberFormatException e) {

        }

        return num;
    }

    private double convert(double meters) {
        return MainUtils.convertMetersToFeets(meters);
    }

    private double sumDouble() {
        return getDouble(getTowerHightString()) + getDouble(getElevationString());
    }

    /**
     * Rounds rather than truncates to two decimals, so "123.456" gives "123.46". Locale.US keeps a
     * dot as the separator.
     */
    private String removeAfterDot(String num) {
        return String.format(Locale.US, "%.2f", Double.parseDouble(num));
    }

    /**
     * Adds the two fields as numbers and formats the sum with two decimals; unparseable parts
     * count as zero through getDouble.
     */
    private String sumHeight() {
        String s;
        try {
            s = String.format(Locale.US, "%.2f", sumDouble());
        } catch (NumberFormatException e) {
            if (!getTowerHightString().isEmpty()) {
                s = getTowerHightString();
            } else if (!getElevationString().isEmpty()) {
                s = getElevationString();
            } else {
                s = "0";
            }
        }
        return s;
    }

    /**
     * Sets all three unit labels from the stored preference; any value other than the Metric name
     * shows the dialog_metric_royal text.
     */
    private void setMetrics() {
        Pref prf = new Pref(activity);
        if (prf.retrieveMetricalSystemName().equals(String.valueOf(MetricalSystem.Metric))) {
            height_metric_text.setText(activity.getResources().getString(R.string.dialog_metric_meters));
            elevation_metric_text.setText(activity.getResources().getString(R.string.dialog_metric_meters));
            total_metric_text.setText(activity.getResources().getString(R.string.dialog_metric_meters));

        } else {
            height_metric_text.setText(activity.getResources().getString(R.string.dialog_metric_royal));
            elevation_metric_text.setText(activity.getResources().getString(R.string.dialog_metric_royal));
            total_metric_text.setText(activity.getResources().getString(R.string.dialog_metric_royal));

        }
    }

    private void executeElevation() {
        if (MainUtils.isNetworkAvailable(activity)) {
            new ElevationTask(this, y, x).execute(Constants.getElevationApi());
        }
    }

    @Override
    public void onElevationSuccess(String result, InventoryDetailsResponse respo) {
        // Expects a JSON object whose results array has at least one entry with a numeric
        // elevation; any other shape is logged and ignored.
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);
                JSONArray from = json.getJSONArray("results");
                JSONObject c = from.getJSONObject(0);
                elev = c.getDouble("elevation");
                // An elevation of exactly 0.0 is skipped, which leaves the elevation field as it
                // was.
                if (elev != 0.0) {
                    setElevation();
                }
            } catch (JSONException e) {
                Log.d("AAA", e.getMessage());
            } catch (Exception e) {
                Log.d("AAA", e.getMessage());
            }
        }
    }

    private void setElevation() {
        // new Handler() binds to the looper of the calling thread and throws if that thread has
        // none. The field update runs later from that thread's queue.
        final Handler elevHandler = new Handler();
        elevHandler.post(new Runnable() {

            @Override
            public void run() {
                Pref prf = new Pref(activity);
                if (prf.retrieveMetricalSystemName().equals(String.valueOf(MetricalSystem.Metric))) {
                    // Setting this text fires the elevation watcher, which recomputes the total.
                    tower_elevation.setText(removeAfterDot(String.valueOf(elev)));
                } else {
                    // elev is treated as meters and converted with MainUtils.convertMetersToFeets
                    // for non-metric users, then rounded to two decimals.
                    tower_elevation.setText(removeAfterDot(String.valueOf(convert(elev))));
                }
            }
        });
    }

    /**
     * array is always a fresh empty list here, so the null checks in CoordInput and EmptyInput
     * pass, and addList replaces the list.
     */
    private void emptyCoordinates() {
        List<String> array = new ArrayList<String>();
        if (mEmptycoord != null) {
            double get_x = x;
            double get_y = y;
            Log.d("SetHeightDialog::NOT_EMPTY_X", get_x + "");
            Log.d("SetHeightDialog::NOT_EMPTY_Y", get_y + "");
            CoordInput(name, get_x, get_y, array);

        } else {
            // Unparseable text becomes 0 here, but EmptyInput still rejects either field if it is
            // shorter than nine characters.
            double get_x = getDouble(mX.getText().toString());
            double get_y = getDouble(mY.getText().toString());
            Log.d("SetHeightDialog::X", "X" + get_x);
            Log.d("SetHeightDialog::Y", "Y" + get_y);
            EmptyInput(name, get_x, get_y, array);
        }
    }

    /**
     * In this mode the total row is hidden, yet the watchers still fill it, so a looked-up
     * elevation is included in the saved height.
     */
    private void CoordInput(String name, double x, double y, List<String> array) {
        if (tower_hight.getText().length() < 1) {
            height_text.setTextColor(Color.RED);
        } else {
            // The saved height comes from the total field, not the height field, passed through
            // MainUtils.heightInMeters.
            String height = MainUtils.heightInMeters(activity, tower_total_height.getText().toString());
            if (array != null) {
                Log.d("KMZ_NOT_EMPTY", "WOOT" + name + "x-" + x + "y-" + y + "height-" + height);
                array = addList(name, x, y, height);
                SharedPref shared = new SharedPref(activity);

                // Writes the four-entry list under the key "points". StepsActivity is started
                // before the host activity finishes.
                shared.writeList(array, "points");
                Intent intent = new Intent(activity, StepsActivity.class);
                intent.putExtra("caller", "Wnms");
                getContext().startActivity(intent);
                mShown.dismiss();
                activity.finish();
            }
        }
    }

    private void EmptyInput(String name, double x, double y, List<String> array) {
        // The checks stop at the first failure, so only one label turns red per press, in this
        // order: X, then Y, then height.
        if (mX.getText().toString().length() < 9) {
            x_text.setTextColor(Color.RED);
        } else if (mY.getText().toString().length() < 9) {
            y_text.setTextColor(Color.RED);
        } else {

            if (tower_hight.getText().length() < 1) {
                height_text.setTextColor(Color.RED);
            } else {
                String height = MainUtils.heightInMeters(activity, tower_total_height.getText().toString());
                if (array != null) {
                    Log.d("KMZ_NOT_EMPTY", "WOOT" + name + "x-" + x + "y-" + y + "height-" + height);

                    array = addList(name, x, y, height);
                    SharedPref shared = new SharedPref(activity);

                    shared.writeList(array, "points");
                    Intent intent = new Intent(activity, StepsActivity.class);
                    intent.putExtra("caller", "Wnms");
                    getContext().startActivity(intent);
                    mShown.dismiss();
                    activity.finish();
                }
            }
        }

    }

    /**
     * The order is fixed as name, x, y, height, each stored as a string; for example, x 12.5
     * becomes "12.5".
     */
    private List<String> addList(String name, double x, double y, String height) {
        List<String> array = new ArrayList<String>();
        array.add(name);
        array.add(String.valueOf(x));
        array.add(String.valueOf(y));
        array.add(height);
        return array;

    }

    private void init(View view) {
        tower_hight = (EditText) view.findViewById(R.id.dialog_tower_height);
        tower_total_height = (EditText) view.findViewById(R.id.dialog_total_height);
        tower_elevation = (EditText) view.findViewById(R.id.dialog_elevation_height);
        mX = (EditText) view.findViewById(R.id.dialog_x_value);
        mY = (EditText) view.findViewById(R.id.dialog_y_value);

        int DECIMAL_INPUT_LENGTH = 3;
        int FRACTION_INPUT_LENGTH = 7;
        // Both coordinate fields get a DecimalDigitsInputFilter built with 3 and 7, replacing any
        // filters from the layout.
        mX.setFilters(new InputFilter[]{
                new DecimalDigitsInputFilter(DECIMAL_INPUT_LENGTH,
                        FRACTION_INPUT_LENGTH)});
        mY.setFilters(new InputFilter[]{
                new DecimalDigitsInputFilter(DECIMAL_INPUT_LENGTH,
                        FRACTION_INPUT_LENGTH)});

        height_metric_text = (TextView) view.findViewById(R.id.height_metric_text);
        elevation_metric_text = (TextView) view.findViewById(R.id.elevation_metric_text);
        total_metric_text = (TextView) view.findViewById(R.id.total_metric_text);
        height_text =  (TextView) view.findViewById(R.id.dialog_tower_height_text);
        x_text = (TextView) view.findViewById(R.id.dialog_x_text);
        y_text=  (TextView) view.findViewById(R.id.dialog_y_text);
        x_value_text = (TextView) view.findViewById(R.id.dialog_longtitude);
        y_value_text = (TextView) view.findViewById(R.id.dialog_latitude);

        // With fixed coordinates, they are shown read-only and the input, elevation and total rows
        // are hidden, so height is the only entry left.
        if (mEmptycoord != null)	{
            coord_layout = view.findViewById(R.id.coord_layout);
            coord_layout.setVisibility(View.GONE);
            coord_view = view.findViewById(R.id.coord_view);
            coord_view.setVisibility(View.VISIBLE);
            x_value_text.setText(String.valueOf(x));
            y_value_text.setText(String.valueOf(y));
            elevation_view = (LinearLayout) view.findViewById(R.id.elevation_view);
            elevation_view.setVisibility(View.GONE);
            total_view = (LinearLayout) view.findViewById(R.id.total_view);
            total_view.setVisibility(View.GONE);
        }
        else {
            // User-entry mode shows the coordinate inputs and leaves the elevation and total rows
            // as the layout defines them.
            coord_view = view.findViewById(R.id.coord_view);
            coord_layout = view.findViewById(R.id.coord_layout);
            coord_layout.setVisibility(View.VISIBLE);
        }
    }


	
	
}
