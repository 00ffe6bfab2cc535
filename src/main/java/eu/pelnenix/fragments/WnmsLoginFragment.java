/*
 * Collects the WNMS server, user name and password, then opens WnmsFragment. With the remember box
 * ticked, the fields are pre-filled from stored data and saved again on submit, and WnmsFragment
 * reads that stored data. With it unticked, the stored data is cleared and the fields travel as
 * fragment arguments. The flip flag switches the submit button between opening the list and
 * reopening a fresh login form.
 */
package eu.pelnenix.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;

import eu.pelnenix.dialogs.WNMS_Dialogs;
import eu.pelnenix.preferences.Pref;
import eu.pelnenix.utils.MainUtils;
import eu.pelnenix.willibox.R;
import eu.pelnenix.wnms.models.WNMSLoginData;

public class WnmsLoginFragment extends SherlockFragment {

    Menu mMenu;
    private EditText mUser;
    private EditText mHost;
    private EditText mPassword;
    private CheckBox mRemember;
    /**
     * False means the next submit opens WnmsFragment; true means it replaces this form with a new
     * login fragment.
     */
    public boolean flip = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps flip and the field references across configuration changes
        // instead of building a new fragment.
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wnms_login, container,
                false);

        mHost = (EditText) v.findViewById(R.id.login_server);
        mUser = (EditText) v.findViewById(R.id.login_user_name);
        mPassword = (EditText) v.findViewById(R.id.login_password);
        mRemember = (CheckBox) v.findViewById(R.id.wnms_login_remember);

        // The stored remember flag decides whether the form starts ticked and pre-filled.
        if (new Pref(getActivity()).getWNMSInit()) {
            ((CheckBox) v.findViewById(R.id.wnms_login_remember)).setChecked(true);
            fillWMNSData();
        } else {
            ((CheckBox) v.findViewById(R.id.wnms_login_remember)).setChecked(false);
        }
        mRemember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton btn, boolean state) {
                // Each toggle is written to Pref at once, before any submit.
                new Pref(getActivity()).setWNMSInit(state);
            }
        });

        // Set Submit button logic
        Button submit = ((Button) v.findViewById(R.id.button_login));
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (!MainUtils.isNetworkAvailable(getActivity())) {
                    WNMS_Dialogs.getInstance().showDialog(getActivity(), 1, null);
                } else {
                    // With remember off, clear wipes the stored credentials and sets the session
                    // to "not_req", so no earlier login carries over.
                    if (!flip) {
                        if (mRemember.isChecked()) {
                            new Pref(getActivity())
                                    .setWNMSInit(true);
                        } else {
                            new Pref(getActivity())
                                    .setWNMSInit(false);
                            clear();
                        }
                        WnmsFragment fh = new WnmsFragment();
                        // The remembered path sets no arguments, so WnmsFragment.executeSession
                        // falls back to stored data. If any field is empty nothing is saved, and
                        // the previously stored credentials are used.
                        if (new Pref(getActivity())
                                .getWNMSInit()) {
                            notifyAboutWMNSChanges();
                        } else {
                            // Without remember, only the host is stored, with "not_req" as user
                            // and password. The real fields go as arguments under the keys
                            // executeSession reads.
                            if (mHost.getText().length() > 0) {
                                new Pref(getActivity())
                                        .storeWNMSLoginDataParams(mHost.getText().toString(),
                                                "not_req", "not_req");
                            }
                            Bundle args = new Bundle();
                            args.putString("host", mHost.getText().toString());
                            args.putString("usr",
                                    mUser.getText().toString());
                            args.putString("pass", mPassword.getText()
                                    .toString());
                            fh.setArguments(args);
                        }
                        FragmentManager fm = getFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.container_id, fh);
                        ft.commit();
                        // Setting flip makes the next submit on this instance take the other
                        // branch.
                        flip = true;
                        MainUtils.hideSoftKeyBoard(v, getActivity());
                    } else {
                        WnmsLoginFragment fv = new WnmsLoginFragment();
                        FragmentManager fm = getFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.container_id, fv);
                        ft.commit();
                        flip = false;
                    }
                }
            }
        });

        return v;
    }

    /**
     * Fill WNMS login data.
     */
    private void fillWMNSData() {
        WNMSLoginData data = new Pref(getActivity()).retrieveWNMSLoginData();
        // Only non-null stored values are written, so a field with nothing stored keeps its
        // current text.
        if (data.getUsername() != null) {
            mUser.setText(data.getUsername());
        }
        if (data.getPassword() != null) {
            mPassword.setText(data.getPassword());
        }
        if (data.getServerAddress() != null) {
            mHost.setText(data.getServerAddress());
        }
    }

    /**
     * Clear WNMS login data.
     */
    private void clear() {
        new Pref(getActivity())
                .storeWNMSLoginDataParams(null, null, null);
        new Pref(getActivity())
                .setSession("not_req");
    }

    /**
     * Stores WNMS login data when all fields are filled.
     */
    private void notifyAboutWMNSChanges() {
        // All three fields must be non-empty; a partly filled form leaves the stored credentials
        // unchanged.
        if (mHost.getText().length() > 0
                && mUser.getText().length() > 0
                && mPassword.getText().length() > 0) {
            new Pref(getActivity())
                    .storeWNMSLoginDataParams(
                            mHost.getText().toString(),
                            mUser.getText().toString(),
                            mPassword.getText().toString());
        }
    }
}
