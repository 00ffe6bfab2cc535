/*
 * Login form for LinkCalc. It fills the user name and password from stored preferences and the
 * server field from a fixed address. On a button press it saves the entered values and swaps the
 * container to the saved-links list. LinkCalcFragment then reads those saved values when it
 * requests a session.
 */
package eu.pelnenix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import eu.pelnenix.custom.CustomEditTextStyleSimple;
import eu.pelnenix.dialogs.WNMS_Dialogs;
import eu.pelnenix.linkcalc.request.GetSessionParams;
import eu.pelnenix.preferences.Pref;
import eu.pelnenix.utils.MainUtils;
import eu.pelnenix.willibox.R;

public class LinkCalcLoginFragment extends Fragment {
	
	private CustomEditTextStyleSimple serverField;
	private CustomEditTextStyleSimple userNameField;
	private CustomEditTextStyleSimple passwordField;
	/**
	 * Starts false on every new instance, so the first press opens the links list; later presses
	 * on the same instance alternate between the list and a fresh login fragment.
	 */
	public boolean flip = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
		final View v = inflater.inflate(R.layout.fragment_linkcalc_login, container, false);
		
		serverField = (CustomEditTextStyleSimple)v.findViewById(R.id.link_login_server);
		userNameField = (CustomEditTextStyleSimple)v.findViewById(R.id.link_login_user_name);
		passwordField = (CustomEditTextStyleSimple)v.findViewById(R.id.link_login_password);
		
		fillWMNSData();
		
		Button link_login_button = (Button) v.findViewById(R.id.link_button_login);
		link_login_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// With no network nothing is saved or swapped, and only the dialog is shown.
				if(MainUtils.isNetworkAvailable(getActivity())){
					// Values are saved before the swap because LinkCalcFragment reads them from
					// Pref when it starts its session request.
					notifyAboutWMNSChanges();
					MainUtils.hideSoftKeyBoard(v, getActivity());
					
					if(!flip){
					
						LinkCalcFragment fh = new LinkCalcFragment();
						FragmentManager fm = getFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						ft.replace(R.id.linkcalc_container_id, fh);
						ft.commit();
						flip = true;
						
					}else{
					
						LinkCalcLoginFragment fv = new LinkCalcLoginFragment();
						FragmentManager fm = getFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						ft.replace(R.id.linkcalc_container_id, fv);
						ft.commit();
						flip = false;
					}
					
				}else{
					
					WNMS_Dialogs.getInstance().showDialog(getActivity(), 1, null);
				}
				
			}
		});
	    
	
        return v;
    }
	
	/**
	 * Fields stay empty when no stored email or password exists; the server field is always
	 * overwritten with the fixed address.
	 */
	private void fillWMNSData()
	{
		Pref lc = new Pref(getActivity());
		GetSessionParams getSessionParams = lc.retrieveLinkCalcLoginData();
		
		if(getSessionParams.getEmail() != null)
			userNameField.setText(getSessionParams.getEmail());
		
		if(getSessionParams.getPassword() != null)
			passwordField.setText(getSessionParams.getPassword());
		
		serverField.setText("https://lcs-server.example/");
	}
	
	/**
	 * Stores nothing unless all three fields are non-empty, so a partly filled form keeps the
	 * previously saved login.
	 */
	private void notifyAboutWMNSChanges()
	{
		if ((serverField.getText().toString().length() > 0 &&
			 userNameField.getText().toString().length() >0  &&
			 passwordField.getText().toString().length() >0)){
			
			new Pref(getActivity()).storeLinkCalcLoginDataParams(serverField.getText().toString(), 
															   userNameField.getText().toString(),
														       passwordField.getText().toString());
		}
	}


	
}
