/*
 * Login form for a device IP, a user name and a password. On success it stores them through Pref,
 * marks access as granted and opens ConfigActivity on the tab index this screen was started with.
 * Validation checks the fields in order and stops at the first failure with a toast: empty IP, an
 * IP rejected by MainUtils.isValidIPv, empty user name, empty password. The tabIndex extra sets
 * both the action bar title and the tab passed on. Without extras, no title is set and a valid
 * login saves nothing and goes nowhere.
 */
package eu.pelnenix.willibox;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cyromex.boardlibrary.Board;

import eu.pelnenix.base.AbstractBaseActivity;
import eu.pelnenix.preferences.Pref;
import eu.pelnenix.utils.MainUtils;

public class AccessActivity extends AbstractBaseActivity {

	Menu mMenu;
	private boolean mKeyBoardState = false;
	private static final String INDEX = "tabIndex";
	Board board = new Board();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_access);
		initActionBar();

		((Button) this.findViewById(R.id.login_button))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkValidation();
					}
				});
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.left_reverse, R.anim.right_reverse);
	}

	private void initActionBar() {
		if (getIntent().getExtras() != null) {
			setActionBarTitle();
		}
	}

	private void setActionBarTitle() {
		// Indexes 0, 1 and 2 pick the three config fragment names; any other value leaves the
		// title unset.
		if (getIntent().getExtras().getInt(INDEX) == 0) {
			setActionBarSettings(getString(R.string.config_fragment1_name));
		} else if (getIntent().getExtras().getInt(INDEX) == 1) {
			setActionBarSettings(getString(R.string.config_fragment2_name));
		} else if (getIntent().getExtras().getInt(INDEX) == 2) {
			setActionBarSettings(getString(R.string.config_fragment3_name));
		}
	}
	
	/**
	 * Each value is read from its EditText at call time, so this relies on the form still holding
	 * the values that just passed validation.
	 */
	private void setCredent(){
		new Pref(getApplicationContext()).setIP(getIpAddress());
		new Pref(getApplicationContext()).setDeviceUser(getUserName());
		new Pref(getApplicationContext()).setDevicePass(getPass());
	}

	private void setActionBarSettings(String actionBarHeaderText) {
		new MainUtils().setCustomActionBarWithSettings(this,
				actionBarHeaderText, false);
	}

	/**
	 * The tab index is passed on, and this screen is finished, so back from ConfigActivity skips
	 * the login form.
	 */
	private void startActivityWithAnimationAndTab(Class<?> cls,int tabIndex) {
		Intent i = new Intent(AccessActivity.this, cls);
		i.putExtra(INDEX, tabIndex);
		startActivity(i);
		finish();
		overridePendingTransition(R.anim.left, R.anim.right);
	}
	
	private String getIpAddress(){
		return ((EditText)findViewById(R.id.device_ip)).getText().toString();
	}
	

	private String getUserName(){
		return ((EditText)findViewById(R.id.login_user_name)).getText().toString();
	}
	
	private String getPass(){
		return ((EditText)findViewById(R.id.login_password)).getText().toString();
	}

	/**
	 * Example: a valid IP with an empty user name shows only the empty-user-name toast, and
	 * nothing is saved.
	 */
	private void checkValidation() {
		if (TextUtils.isEmpty(getIpAddress()))
			showAlert(getString(R.string.empty_ip_text));
		else if (!MainUtils.isValidIPv(getIpAddress()))
			showAlert(getString(R.string.invalid_ip_text));
		else if (TextUtils.isEmpty(getUserName()))
			showAlert(getString(R.string.empty_username_text));
		else if (TextUtils.isEmpty(getPass()))
			showAlert(getString(R.string.empty_password_text));
		else
			 ifInternetEnabledAccess();
	}

	private void ifInternetEnabledAccess() {
		access();
	}

	private void access() {
		// Saving and navigating both depend on the starting Intent's extras; without them the
		// login has no effect.
		if (getIntent().getExtras() != null) {
			setAccess();
			// Bundle.getInt returns 0 for a missing tabIndex key, so the first tab is the
			// fallback.
			startActivityWithAnimationAndTab(ConfigActivity.class,getIntent().getExtras().getInt(INDEX));
		}
	}
	
	private void setAccess(){
		// Credentials and the access flag are written before ConfigActivity starts, so its title
		// can read the stored IP.
		setCredent();
		new Pref(this).setAccess(true);
	}

	private void showAlert(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		// mKeyBoardState starts false and nothing here changes it, so toasts use the default
		// placement.
		if (mKeyBoardState) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.left_reverse, R.anim.right_reverse);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
