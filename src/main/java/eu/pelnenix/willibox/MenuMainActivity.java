package eu.pelnenix.willibox;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.cyromex.boardlibrary.Board;

import eu.pelnenix.base.AbstractBaseActivity;
import eu.pelnenix.preferences.Pref;
import eu.pelnenix.utils.FinishActivities;

import java.io.File;

/**
 * Main menu activity. It shows all possibilities such as access to import
 * devices from some services to explore mode
 * 
 * 
 */
public class MenuMainActivity extends AbstractBaseActivity implements
		View.OnClickListener {

	/**
	 * Matches the chooser result in onActivityResult; any other request code goes straight to the
	 * superclass.
	 */
	private static final int REQUEST_CODE = 6384; // onActivityResult request

	SparseArray<LinearLayout> m_layoutMenu = new SparseArray<LinearLayout>();
	Board board = new Board();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/*
		 * Set content view and function
		 */
		setContentView(R.layout.activity_main_menu);
		setupActionBar();

		FinishActivities.mContext.add(this);
		init(); // Add functionality to menu

	}

	/**
	 * Add on click functionality to every menu layout item
	 */
	private void init() {

		// Keys 0..10 must stay contiguous. The loop below fetches exactly these keys, and
		// SparseArray.get returns null for a missing one, so a gap or an id absent from the layout
		// fails with NullPointerException in onCreate.
		m_layoutMenu.append(0,
				(LinearLayout) findViewById(R.id.import_wnms_action));
		m_layoutMenu.append(1,
				(LinearLayout) findViewById(R.id.import_linkcalc_action));
		m_layoutMenu.append(2,
				(LinearLayout) findViewById(R.id.import_google_earth_action));
		m_layoutMenu.append(3,
				(LinearLayout) findViewById(R.id.import_manually_action));
		m_layoutMenu.append(4,
				(LinearLayout) findViewById(R.id.config_device_action));
		m_layoutMenu.append(5, (LinearLayout) findViewById(R.id.antenna_action));
		m_layoutMenu
				.append(6, (LinearLayout) findViewById(R.id.linktest_action));
		m_layoutMenu.append(7,
				(LinearLayout) findViewById(R.id.wnms_mobile_action));
		m_layoutMenu.append(8, (LinearLayout) findViewById(R.id.about_action));
		m_layoutMenu.append(9,
				(LinearLayout) findViewById(R.id.settings_action));
		m_layoutMenu.append(10, (LinearLayout) findViewById(R.id.exit_action));

		/*
		 * Set listener
		 */
		for (int i = 0; i <= 10; i++)
			m_layoutMenu.get(i).setOnClickListener(this);
	}

	/**
	 * Each case matches a view id registered in init(); an id without a case falls to default and
	 * does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.import_wnms_action:
			startActivityWithAnimation(WNMSLoginAcitivity.class); // loginScreen
			break;
		case R.id.import_linkcalc_action:
			startActivityWithAnimation(LinkCalcLoginActivity.class); // loginScreen
			break;
		case R.id.import_google_earth_action:
			importEarthActivity(); // file chooser
			break;
		case R.id.import_manually_action:
			startActivityWithAnimation(ImportManually.class); // Manually form activity
			break;
		case R.id.config_device_action:
			// The third argument is passed on as "tabIndex" for either target class: 0 for config,
			// 1 for antenna, 2 for link test.
			isAccessStartActivity(ConfigActivity.class, AccessActivity.class, 0);
			break;
		case R.id.antenna_action:
			isAccessStartActivity(ConfigActivity.class, AccessActivity.class, 1);
			break;
		case R.id.linktest_action:
			isAccessStartActivity(ConfigActivity.class, AccessActivity.class, 2);
			break;
		case R.id.settings_action:
			startActivityWithAnimation(SettingsActivity.class);
			break;
		case R.id.wnms_mobile_action:
			startWnmsMobileApp(); // App for other devices
			break;
		case R.id.about_action:
			startActivityWithAnimation(AboutActivity.class); // About screen
			break;
		case R.id.exit_action:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Use FileUtils for search file
	 */
	private void importEarthActivity() {
		Intent target = FileUtils.createGetContentIntent();
		Intent intent = Intent.createChooser(target,
				getString(R.string.choose_file));
		startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * Start activity depends on user before connectivity
	 * 
	 * @param mainClass - if user previously connect to device
	 * @param accessClass - for exemple, check login credentials...
	 * @param tabPosition
	 */
	private void isAccessStartActivity(Class<?> mainClass, Class<?> accessClass, int tabPosition){
		// With stored access this goes straight to mainClass; otherwise accessClass gets the same
		// tab index.
		if(new Pref(this).getAccess()){
			startActivityWithAnimationAndTab(mainClass, tabPosition);
		}else{
			startFragmentsWithAnimationAndIndex(accessClass, tabPosition);
		}
	}
	
	/**
	 * Method for creating Intent with Uri addition
	 * 
	 * @param my_class
	 * @param uri
	 */
	private void startActivityWithAnimationAndExtra(Class<?> my_class, File uri) {
		Intent I = new Intent(this, my_class);
		// Stored under "uri", but it holds File.getPath(), a plain file path rather than a Uri
		// string.
		I.putExtra("uri", uri.getPath());
		startActivity(I);
		overridePendingTransition(R.anim.left, R.anim.right);
	}

	/**
	 * Method for creating Intent with tabIndex addition
	 * 
	 * @param my_class
	 * @param index
	 */
	private void startActivityWithAnimationAndTab(Class<?> my_class, int index) {
		Intent I = new Intent(this, my_class);
		I.putExtra("tabIndex", index);
		startActivity(I);
		overridePendingTransition(R.anim.left, R.anim.right);
	}
	
	/**
	 * Method for creating Intent with tabIndex addition
	 * 
	 * @param my_class
	 * @param index
	 */
	private void startFragmentsWithAnimationAndIndex(Class<?> my_class, int index){
		Intent I = new Intent(this, my_class);
		I.putExtra("tabIndex", index);
		startActivity(I);
		overridePendingTransition(R.anim.left, R.anim.right);
	}

	/**
	 * Method for creating activity with animations
	 * 
	 * @param my_class
	 */
	private void startActivityWithAnimation(Class<?> my_class) {
		Intent I = new Intent(this, my_class);
		startActivity(I);
		overridePendingTransition(R.anim.left, R.anim.right);
	}

	/**
	 * Method start WNMS Mobile from markets or check if app is installed
	 */
	private void startWnmsMobileApp() {

		String wnms_mobile_app_id = "com.codewaves.cyromex";

		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
			// getPackageInfo throws NameNotFoundException when the package is not installed, so
			// that exception is the installed check.
			pm.getPackageInfo(wnms_mobile_app_id,
					PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}

		if (app_installed) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(
					wnms_mobile_app_id);

			startActivity(intent);
		} else {
			// Not installed, open market
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/details?id="
							+ wnms_mobile_app_id));

			// NO_HISTORY keeps the store page out of the back stack once the user leaves it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

			startActivity(intent);
		}
	}

	/**
	 * Hide the action bar
	 */
	private void setupActionBar() {
		getSupportActionBar().hide();
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @param requestCode
	 *            request code from class
	 * @param resultCode
	 *            result code
	 * @param data
	 *            intent data
	 * @see android.app.Activity#onActivityResult(int, int,
	 *      android.content.Intent)
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case REQUEST_CODE:

			// If the file selection was successful
			if (resultCode == RESULT_OK) {
				// Only RESULT_OK with non-null data is handled; a cancelled chooser does nothing.
				if (data != null) {
					// Get the URI of the selected file
					final Uri uri = data.getData();
					try {
						// Check for .kml or .kmz file
						final File file = FileUtils.getFile(uri);
						if (file.getName().endsWith(".kml")
								|| file.getName().endsWith(".kmz")) {
							startActivityWithAnimationAndExtra(
									ImportGoogleEarth.class, file);
						} else {
							Toast.makeText(getApplicationContext(),
									"Only .kmz or .kml files", Toast.LENGTH_LONG)
									.show();
							// This break only exits the switch; super.onActivityResult below still
							// runs on every path.
							break;
						}

					} catch (Exception e) {
						// A failure while resolving the file is only logged, and the user sees no
						// message.
						Log.e("FileSelectorTestActivity", "File select error",
								e);
					}

				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
