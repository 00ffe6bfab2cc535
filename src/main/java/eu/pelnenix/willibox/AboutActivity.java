/*
 * Shows text that MainUtils.LoadText reads from wnms_about_text.txt, under a custom action bar
 * titled with the about string. Both back and the action bar home item finish the screen with the
 * reverse slide animation pair.
 */
package eu.pelnenix.willibox;

import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;

import eu.pelnenix.base.AbstractBaseActivity;
import eu.pelnenix.utils.MainUtils;

public class AboutActivity extends AbstractBaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setActionBarSettings();
		TextView about_text = (TextView) findViewById(R.id.disclaimer_text);
	    about_text.setText(MainUtils.LoadText(this, "wnms_about_text.txt"));
	}
	
	@Override
	public void onBackPressed() {
		finish();
		// The transition override must follow finish for it to replace the default exit animation.
		overridePendingTransition(R.anim.left_reverse, R.anim.right_reverse); 
	}

	private void setActionBarSettings(){
		new MainUtils().setCustomActionBarWithSettings(this,getResources().getString(R.string.about_title_text));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.left_reverse, R.anim.right_reverse); 
				return true;
		}
		// Any other item falls through to the base class handling.
		return super.onOptionsItemSelected(item);
	}
}
