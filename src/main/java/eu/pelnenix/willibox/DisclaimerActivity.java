/*
 * Shows text from wnms_about_text.txt with the action bar hidden, and keeps the accept button
 * disabled until the agree checkbox is ticked. Accepting stores "yes" as the first-time value in
 * Pref, opens MenuMainActivity and finishes this screen, so back does not return to it.
 */
package eu.pelnenix.willibox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import eu.pelnenix.base.AbstractBaseActivity;
import eu.pelnenix.preferences.Pref;
import eu.pelnenix.utils.MainUtils;

public class DisclaimerActivity extends AbstractBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaimer);
		TextView about_text = (TextView) findViewById(R.id.disclaimer_text);
	    about_text.setText(MainUtils.LoadText(this, "wnms_about_text.txt"));
		ActionBarSettings();
		((Button) findViewById(R.id.btn_accept)).setEnabled(false);
		((Button) findViewById(R.id.btn_accept)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The value is saved before the menu opens; SplashTimerHandler sends the user to
				// the tutorial only while this value is "not_req".
				new Pref(DisclaimerActivity.this).setFirstTime("yes");
				startActivity(new Intent(DisclaimerActivity.this,MenuMainActivity.class));
				finish();
			}
		});
		((CheckBox) findViewById(R.id.c_agree)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ticking switches the button to the green selector and enables it; unticking
				// restores the white background and disables it, so the button always follows the
				// box.
				if (isChecked) {
					((Button) findViewById(R.id.btn_accept)).setBackgroundResource(R.drawable.custom_button_selector_green);
					((Button) findViewById(R.id.btn_accept)).setEnabled(true);
				} else {
					((Button) findViewById(R.id.btn_accept)).setBackgroundResource(R.drawable.custom_disclaimer_button_white);
					((Button) findViewById(R.id.btn_accept)).setEnabled(false);
				}
			}
		});
	}

	private void ActionBarSettings(){
		getSupportActionBar().hide();
	}
}
