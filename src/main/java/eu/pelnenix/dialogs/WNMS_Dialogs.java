/*
 * Central entry point for showing the app's dialogs: a lazily created single instance whose
 * showDialog overloads pick the dialog by argument list, or by an integer code for the info-style
 * dialogs. Each call creates a new dialog object, and the instance itself keeps no state.
 */
package eu.pelnenix.dialogs;

import android.content.Context;
import android.widget.ListView;

import com.quadaren.emptylayout.EmptyLayout;

import eu.pelnenix.adapters.WnmsLinksAdapter;
import eu.pelnenix.fragments.WnmsFragment;
import eu.pelnenix.willibox.R;
import eu.pelnenix.wnms.response.InventoryDetailsResponse;

public class WNMS_Dialogs {
	private static final int INTERNET_DIALOG = 1;
	private static final int CALIBRATION_DIALOG = 2;
	private static final int INFO_DIALOG = 3;
	private static final int ELEVATION_DIALOG = 4;
	private static final int INFO_DIALOG_IP = 5;
	
	private static WNMS_Dialogs m_instance = null;
	
	/**
	 * The synchronized block is entered only while no instance exists, and the second null check
	 * keeps two threads that both passed the first one from creating two instances.
	 */
	public static WNMS_Dialogs getInstance(){
		if (m_instance == null) {
			synchronized (WNMS_Dialogs.class){
				if (m_instance == null) {
					m_instance = new WNMS_Dialogs();
				}
			}
		}
		return m_instance;
	}
	
	/**
	 * Maps codes 1 to 5 to dialog types; any other code shows nothing. extra is the message text
	 * for the info, elevation and IP dialogs and is not used by the internet and calibration ones.
	 */
	public void showDialog(Context context, int value, String extra) {
		String internet_title;
		String internet_text;
		String info_title;
		String info_title_ip;
		String info;
		switch (value) {
		case INTERNET_DIALOG:
			internet_title = context.getString(R.string.dialog_error_text);
			internet_text = context.getString(R.string.dialog_no_internet_text);
			new NoInternetConnectionDialog(context).showInfoDialog(internet_title, internet_text);
			break;
		case CALIBRATION_DIALOG:
			new CalibrationDialog(context).showInfoDialog(null, null);
			break;
		case INFO_DIALOG:
			info_title = context.getString(R.string.dialog_info_firmware);
			new InfoDialog(context).showInfoDialog(info_title, extra);
			break;
		case ELEVATION_DIALOG:
			info = context.getString(R.string.dialog_information);
			new ElevationDialog(context).showInfoDialog(info, extra);
			break;
		case INFO_DIALOG_IP:
			info_title_ip = context.getString(R.string.dialog_info_ip);
			new InfoDialog(context).showInfoDialog(info_title_ip, extra);
			break;
		}
	}

	public void showDialog(Context context, WnmsFragment wnmsFragment, EmptyLayout empty, ListView listView, String auth_token,
			WnmsLinksAdapter mAdapter) {

		// FilterDialog needs an explicit show() after setType(0).
		new FilterDialog(context, wnmsFragment, empty, listView, auth_token, mAdapter).setType(0).show();
	}

	/**
	 * name is handed on: "not_empty" when the inventory has coordinates, null to ask for them.
	 */
	public void showDialog(Context context, InventoryDetailsResponse inventory, String name) {

		// No show() here: setType(0) of SetWNMSHeightDialog shows the dialog itself.
		new SetWNMSHeightDialog(context, inventory, name).setType(0);
	}
	
	public void showDialog(Context activity, String value) {

		new SetHeightDialog(activity, null).setType(0);
	}
	
	public void showDialog(Context activity, String name, double x, double y, String value) {
	
		new SetHeightDialog(activity, name, x, y, value).setType(0);
	}
}
