/*
 * Hosts the LinkCalc screens in a single container. On first creation it shows LinkCalcFragment
 * when both stored login email and password are non-null, and the login fragment otherwise. The
 * activity adds itself to the FinishActivities list so that a global close also reaches it. Back
 * and the home button both finish it with the reverse slide animation.
 */
package eu.pelnenix.willibox;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.view.MenuItem;

import eu.pelnenix.base.AbstractBaseSherlockFragmentActivity;
import eu.pelnenix.fragments.LinkCalcFragment;
import eu.pelnenix.fragments.LinkCalcLoginFragment;
import eu.pelnenix.preferences.Pref;
import eu.pelnenix.utils.FinishActivities;
import eu.pelnenix.utils.MainUtils;

public class LinkCalcLoginActivity extends AbstractBaseSherlockFragmentActivity {
    public boolean flip = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_linkcalc);
        // Registered before the fragment choice, so the activity is tracked even when it is being
        // recreated.
        FinishActivities.mContext.add(this);
        setActionBarSettings();
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState != null)
            return;
        // Both values must be non-null; either one null sends the user to the login fragment.
        if (new Pref(this).retrieveLinkCalcLoginData().getEmail() != null &&
                new Pref(this).retrieveLinkCalcLoginData().getPassword() != null) {
            LinkCalcFragment fv = new LinkCalcFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Replace and add give the same result here, because the container is empty on first
            // creation.
            ft.replace(R.id.linkcalc_container_id, fv);
            ft.commit();
        } else {
            LinkCalcLoginFragment fv = new LinkCalcLoginFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.linkcalc_container_id, fv);
            ft.commit();
        }
    }

    private void setActionBarSettings() {
        // The third argument differs from the other import screens' action bar setup.
        new MainUtils().setCustomActionBarWithSettings(LinkCalcLoginActivity.this,
                getResources().getString(R.string.menu_import_linkcalc), false);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.left_reverse, R.anim.right_reverse);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        switch (item.getItemId()) {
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
