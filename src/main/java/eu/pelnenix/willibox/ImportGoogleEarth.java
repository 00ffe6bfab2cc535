/*
 * Imports the points of a KMZ file and lists each one as a Device, so the user can pick one as the
 * starting site. onCreate turns the "uri" extra into a File and shows a loading view. After a
 * one-second delay, ParseTask parses the file in the background into the shared mDevices list.
 * onPostExecute then shows either that list or an empty view. Tapping a row with a non-zero
 * antenna height stores the point under "points" and opens StepsActivity; a zero height opens a
 * dialog instead.
 */
package eu.pelnenix.willibox;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quadaren.emptylayout.EmptyLayout;

import eu.pelnenix.adapters.KmzAdapter;
import eu.pelnenix.base.AbstractBaseListActivity;
import eu.pelnenix.dialogs.WNMS_Dialogs;
import eu.pelnenix.kmz.KmzFileParser;
import eu.pelnenix.kmz.KmzObjectHelper;
import eu.pelnenix.kmz.KmzPoint;
import eu.pelnenix.kmz.KmzXmlObject;
import eu.pelnenix.models.Device;
import eu.pelnenix.utils.FinishActivities;
import eu.pelnenix.utils.MainUtils;
import eu.pelnenix.utils.SharedPref;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImportGoogleEarth extends AbstractBaseListActivity {

	/**
	 * File resolved in onCreate and read later by the delayed Runnable, so it must be set before
	 * that Runnable fires.
	 */
	private File f;
	private EmptyLayout mEmptyLayout;
	/**
	 * Filled on the background thread by parseKmzFile and read by the adapter in onPostExecute,
	 * which runs after doInBackground returns.
	 */
	private ArrayList<Device> mDevices = new ArrayList<Device>();
	/**
	 * Passed to the KMZ parser on every parse.
	 */
	private boolean mDeleteUnZippedFile = true;
	/**
	 * Created while the activity is constructed on the main thread, so posted Runnables run on the
	 * main looper.
	 */
	Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_kmz_list);
		setActionBarSettings();

		String uri = getIntent().getExtras().getString("uri");

		if (uri.startsWith("/document/primary")) // /document/primary:r0.kmz
		{
			// Drops the prefix and resolves the rest against primary external storage.
			uri = uri.replace("/document/primary:", "");
			f = new File(Environment.getExternalStorageDirectory(), uri);

		} else if (uri.startsWith("/document/F")) // /document/F1B6-1CFA:try/r0.kmz
		{
			// Keeps only the text after the first colon and resolves it against primary external
			// storage, not against the volume named before the colon.
			uri = uri.substring(uri.indexOf(':') + 1);
			f = new File(Environment.getExternalStorageDirectory(), uri);
		} else {
			// Any other value is taken as a plain filesystem path.
			f = new File(uri);
		}
		mEmptyLayout = new EmptyLayout(this, getListView());
		// The loading view stays up until onPostExecute replaces it with the list or the empty
		// view.
		mEmptyLayout.showLoading();
		if (uri != null && f != null) {
			// Posting a Runnable with a delay of 1000
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					execute(f);
				}
			}, 1000);

		} else {
			mEmptyLayout.showEmpty();
		}
	}

	private void execute(File f) {
		new ParseTask(this).execute(f);
	}

	private class ParseTask extends AsyncTask<File, Void, String> {
		private SherlockListActivity activity;

		public ParseTask(SherlockListActivity activity) {
			this.activity = activity;
		}

		@Override
		protected String doInBackground(File... params) {

			try {
				// Any exception during parsing, including a missing file, ends here and yields
				// null.
				parseKmzFile(params[0]);
			} catch (Exception e) {
				return null;
			}
			// The text is only a success marker; onPostExecute checks it just for null.
			return "done";
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				// The adapter wraps the same mDevices list that the background task filled.
				KmzAdapter adapter = new KmzAdapter(activity, mDevices);
				setListAdapter(adapter);
			} else {
				mEmptyLayout.showEmpty();
			}
		}
	}

	/**
	 * Opens the file, parses it into an object tree, collects its points and appends one Device
	 * per point to mDevices.
	 */
	private void parseKmzFile(File file) throws FileNotFoundException {
		InputStream inputStream = new FileInputStream(file);
		KmzFileParser parser = new KmzFileParser(this, mEmptyLayout);
		KmzXmlObject root = parser.parseAndCloseStream(inputStream, file.getAbsolutePath(), mDeleteUnZippedFile);
		List<KmzPoint> points = KmzObjectHelper.obtainPoints(root);

		for (KmzPoint kmzPoint : points) {
			Device device = new Device();
			device.siteName = kmzPoint.getName();
			device.latitude = kmzPoint.getCoordinate().getLatitude();
			device.longitude = kmzPoint.getCoordinate().getLongitude();
			// Altitude is rounded up to whole units, so 12.1 becomes 13 and -0.5 becomes 0.
			device.antennaHeight = (int) Math.ceil(kmzPoint.getCoordinate()
					.getAltitude());
			// Duplicate detection relies on Device equality, so repeated points collapse only if
			// Device compares these fields.
			if (!mDevices.contains(device)) {
				mDevices.add(device);
			}
		}
	}
	
	private void clearList  () {
		// Removes any stored "points_link" list so that an earlier result does not mix with the
		// newly chosen point.
		if (new SharedPref(this).checkList("points_link") != null) {
			new SharedPref(this).clearList("points_link");
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.left_reverse, R.anim.right_reverse);

	}

	private void setActionBarSettings() {
		new MainUtils()
				.setCustomActionBarWithSettings(
						(AbstractBaseListActivity) ImportGoogleEarth.this,
						getResources().getString(R.string.kmz_import_title));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Device container = (Device) getListAdapter().getItem(position);
		if (container != null) {
			clearList  () ;
			String name = container.siteName;
			String x = String.valueOf(container.latitude);
			String y = String.valueOf(container.longitude);
			// A height of zero means the KMZ gave no usable altitude, so the height is asked for
			// through a dialog instead of being stored.
			if (container.antennaHeight == 0.0) {
				// A coordinate whose text is "0.0" counts as missing, and the dialog then opens
				// without point data.
				if (x != null && y != null && !y.equals("0.0")
						&& !x.equals("0.0")) {
					// if height is empty
					WNMS_Dialogs.getInstance().showDialog(this, name, container.longitude, container.latitude, "value");

				} else {
					WNMS_Dialogs.getInstance().showDialog(this,
							null);

				}
			} else {

				// Collects name, longitude, latitude and height as strings for the
				// shared-preference list.
				List<String> details = new ArrayList<String>();
				details.add(container.siteName);
				details.add(String.valueOf(container.longitude));
				details.add(String.valueOf(container.latitude));
				details.add(String.valueOf(container.antennaHeight));
				if (details != null) {
					// Stored in the same order ImportManually writes under "points": name,
					// longitude, latitude, height.
					new SharedPref(this).writeList(details, "points");
					Intent i = new Intent(getApplicationContext(),
							StepsActivity.class);
					i.putExtra("caller", "Wnms");
					startActivity(i);
					// Finishing removes the import screen, so Back from StepsActivity does not
					// return here.
					finish();
				}

			}

		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getSupportMenuInflater().inflate(R.menu.import_google, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        switch (item.getItemId()) {
            case R.id.main_exit:
                // Closes every activity that FinishActivities tracks, then this one.
                new FinishActivities().closeAll();

                finish();
                break;
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.left_reverse, R.anim.right_reverse);

                break;
            default:
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }
}
