package eu.pelnenix.fragments;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.cyromex.boardlibrary.Board;
import com.cyromex.boardlibrary.BoardInformation;
import com.cyromex.boardlibrary.BoardInformationListener;
import com.cyromex.boardlibrary.BoardSecurity;
import com.cyromex.boardlibrary.BoardUsbListener;
import com.cyromex.boardlibrary.PeersResponse;

import eu.pelnenix.config.ConfigFunctions;
import eu.pelnenix.config.ConfigSelectedValues;
import eu.pelnenix.custom.CustomEditTextIpFilter;
import eu.pelnenix.dialogs.WNMS_Dialogs;
import eu.pelnenix.models.Creds;
import eu.pelnenix.preferences.Pref;
import eu.pelnenix.utils.Configure;
import eu.pelnenix.utils.FinishActivities;
import eu.pelnenix.utils.MainUtils;
import eu.pelnenix.willibox.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 
 * Config class which shows all configurable values in the screen.
 * 
 */
public class ConfigFragment extends SherlockFragment {

	// Global Menu
	public static Menu mMenu;
	// Wireless Mode Array
	private String mWireArray[];
	// Frequency Array
	private String mFreqArray[];
	// Index Array
	private String mIndexArray[];
	// Main top views.
	private EditText ssid, passKey, ipAddress, firmwareVersion, macAddress;
	private Spinner index_field, radioMode, security, encryptionType,
			frequencyList;
	private LinearLayout mPassPhraseLayout,
			mEncLayout, mIndexLayout, mFreqLayout, mPeerMac;
	private TextView passPhazeText, encrypText, macAddressText;
	// Wireless Mode Adapter Array
	ArrayAdapter<String> mWireAdapterList;
	// Encription Adapter Array
	ArrayAdapter<String> mEncriptAdapterList;
	// Security Adapter Array
	ArrayAdapter<String> mSecurityAdapterList;
	// Duplicated Security Adapter Array
	ArrayAdapter<String> mCopySecurityAdapterList;
	// Frequency Adapter Array
	ArrayAdapter<String> mFreqAdapterList;
	// Index Adapter Array
	ArrayAdapter<String> mIndexAdapterList;
	// Security List
	ArrayList<String> mSecurityList = new ArrayList<String>();
	// Loading view.
	private ProgressBar mLoading;
	// Selections loaded from the board
	int mWireLessCurrentSelection = 0, mSecurityCurrentSelection = 0,
			mEncriptionCurrentSelection = 0, mFrequencyCurrentSelection = 0,
			mIndexCurrentSelection = 0;
	// Booleans
	Boolean mLoaded = false, mRadioModeChanged = false, mSecurityChanged = false,
			mSSID_Changed = false, mIndexShown = false, mChannelChanged = false,
			mPhraseChanged = false, mIndexChanged = false,
			mIpollHideEnc = false;
	// String to hold the first mSSID value
	String mSSIDvalue = null;
	// Scroll view controller
	private PullToRefreshScrollView mPullRefreshScrollView;
	// Set the arrays for interfaces.
	String[] mInterfaces = null, mIpAddresses = null;
	// Formated ip addresses for string usage.
	String mIpListString = null;
	// Board params. Will be used to set new values.
	Board board = new Board();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true); // start menu
		// This method will restore fragment if it was detached
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_config, container, false);
		// Bind views and listeners
		setControllers(v);
		// Load board information
		loadInformation();
		return v;
	}

	private Runnable show_loading = new Runnable() {
		public void run() {
			mLoading.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * loginUSB
	 * 
	 * Used to get all information from USB
	 */
	private void loginUSB() {
		mLoading.setVisibility(View.VISIBLE);
		// Only ra0 is used.
		// Mandatory setters.
		board.setConnectionInfo("192.168.2.1", "admin", "DEVICE_PASSWORD");
		board.downloadInterfaceInformationUsb("ra0",
				new BoardInformationListener() {
					@Override
					public void onDownloadComplete(Board board,
							BoardInformation result) {
						if (mLoading.isShown())
							mLoading.setVisibility(View.GONE);
						getResult(result);
					}

					@Override
					public void onDownloadError(Board board,
							String errorMessage) {
						if (mLoading.isShown()) {
							mLoading.setVisibility(View.GONE);
							if (getActivity() != null)
								Toast.makeText(getActivity(),
										getString(R.string.connection_fail),
										Toast.LENGTH_LONG).show();
						}
						// Show main container
						mPullRefreshScrollView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onDownloadComplete(Board board,
							PeersResponse peersResponse) {
					}
				});
	}

	/**
	 * getResult
	 * 
	 * Will fill adapters with information
	 * 
	 * @param result
	 */
	private void getResult(BoardInformation result) {
		if (getActivity() != null) {
			fillData(result);
			// Show main container
			mPullRefreshScrollView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * login
	 * 
	 * Used to get all information from SSH
	 */
	private void login() {
		String ip = new Creds().getDeviceIp(getActivity());
		String user = new Creds().getDeviceUser(getActivity());
		String pass = new Creds().getDevicePass(getActivity());
		// Stored credentials replace the board's connection info when at least one of them is
		// non-null. Otherwise the earlier settings stay.
		if (ip != null || user != null || pass != null) {
			board.setConnectionInfo(ip, user, pass);
		}
		showProgress();
		// Downloads the interface details. Only ra0 is used.
		board.downloadInterfaceInformation("ra0",
				new BoardInformationListener() {

					@Override
					public void onDownloadComplete(Board board,
							BoardInformation result) {
						// A null result changes nothing: mLoaded stays false and the progress bar
						// and container stay as they are.
						if (result != null) {
							mLoaded = true;
							if (mLoading.isShown())
								mLoading.setVisibility(View.GONE);
							// Show main container
							mPullRefreshScrollView.setVisibility(View.VISIBLE);
							// Prepear data
							fillData(result);
						}
					}

					@Override
					public void onDownloadError(Board board,
							String errorMessage) {
						// The toast depends on the progress bar still showing. onPause hides it,
						// so an error arriving after a pause shows no toast. The container is
						// shown either way.
						if (mLoading.isShown()) {
							mLoading.setVisibility(View.GONE);
							if (getActivity() != null)
								Toast.makeText(getActivity(),
										getString(R.string.connection_fail),
										Toast.LENGTH_LONG).show();
						}
						// Show main container
						mPullRefreshScrollView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onDownloadComplete(Board board,
							PeersResponse peersResponse) {
					}
				});
	}

	/**
	 * fillData(BoardInformation boardInformation)
	 * 
	 * Fills the arrays and values of the all EditTexts Spinners etc
	 * 
	 * @param boardInformation
	 */
	private void fillData(BoardInformation boardInformation) {
		// Set adapters for the spinners
		addValuesToAdapter(boardInformation);
		if (boardInformation.getSecurity() != null) {
			if (boardInformation.getSecurity().getPasskey() != null) {
				// Storing pass key value.
				String seq = boardInformation.getSecurity().getPasskey()
						.replace("\"", "");
				passKey.setText(seq);
				String type = boardInformation.getSecurity().getSecurity().toString();
				if (type.equalsIgnoreCase("wep64")
						|| type.equalsIgnoreCase("wep128")) {
					passPhazeText.setText(getActivity().getString(
							R.string.passphaze1));
				}
			}
		}
		mSSIDvalue = boardInformation.getSsid().replace("\"", "");
		if (mSSIDvalue != null)
			ssid.setText(mSSIDvalue);
		
		mInterfaces = boardInformation.getInterfaceArray();
		mIpAddresses = boardInformation.getIpArray();
		mIpListString = "";
		for (int i = 0; i < mInterfaces.length; i++) {
			// Here comes only interfaces which has the ip's
			if (mIpAddresses[i] != null) {
				if (mIpAddresses[i].length() >= 7)
					// Formated all interfaces with ip addresses to show on one
					// text view
					mIpListString = mIpListString.concat(mInterfaces[i] + "\t:\t"
							+ mIpAddresses[i] + "\n");
			}
		}
		// All interfaces brought into one String which can be ip taped
		ipAddress.setGravity(Gravity.TOP + Gravity.LEFT);
		ipAddress.setText(mIpListString);
		// The address and firmware fields open their dialogs only when they have text. The
		// listeners are set again on every load.
		if (ipAddress.getText() != null) {
			if (ipAddress.getText().length() > 0)
				// Here is axecuted onCLickListener for ip tapping
				ipAddress.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Passing the value axecuted
						WNMS_Dialogs.getInstance().showDialog(getActivity(),
								5, ipAddress.getText().toString());
					}
				});
		}
		firmwareVersion.setText(boardInformation.getFirmwareName());
		// Taping firmeware version
		if (firmwareVersion.getText() != null) {
			if (firmwareVersion.getText().length() > 0)
				firmwareVersion.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Passing the value axecuted
						WNMS_Dialogs.getInstance().showDialog(getActivity(), 3,
								firmwareVersion.getText().toString());
					}
				});
		}
	}

	/**
	 * addValuesToAdapter
	 * 
	 * Builds the spinner adapters from the board information and selects the
	 * current values
	 * 
	 * @param boardInformation
	 */
	private void addValuesToAdapter(final BoardInformation boardInformation) {
		String info = ConfigFunctions.getHelpInfo(boardInformation);
		// If the help text is null, mWireArray keeps its value from the previous load, because the
		// field is not reset. A cleaned help text "ap,repeater" becomes {"AP", "REPEATER"}.
		if (info != null)
			mWireArray = ConfigFunctions.regxHelpText(info)
					.toUpperCase(Locale.getDefault()).split(",");
		mFreqArray = boardInformation.getChannelArray();
		if (getActivity() != null)
			mIndexArray = getResources().getStringArray(R.array.index);
		// Adapters and selections are built only when at least one of mWireArray and mFreqArray
		// exists.
		if (mWireArray != null || mFreqArray != null) {
			if (getActivity() != null) {
				// When addValuesToAdapter already runs on the UI thread, runOnUiThread executes
				// the Runnable at once. The adapters are then in place before fillSpinners looks
				// up positions.
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						mWireAdapterList = ConfigFunctions.getArrayWithFont(
								getActivity(), mWireArray);
						mSecurityAdapterList = ConfigFunctions
								.getArrayWithFont(getActivity());
						mEncriptAdapterList = ConfigFunctions.getArrayWithFont(
								getActivity(), getEncriptionArrayFromXml());
						mFreqAdapterList = ConfigFunctions.getArrayWithFont(
								getActivity(), mFreqArray);
						mIndexAdapterList = ConfigFunctions.getArrayWithFont(
								getActivity(), mIndexArray);
						if (mSecurityAdapterList != null)
							security.setAdapter(mSecurityAdapterList);
						if (mEncriptAdapterList != null)
							encryptionType.setAdapter(mEncriptAdapterList);
						if (mWireAdapterList != null)
							radioMode.setAdapter(mWireAdapterList);
						if (mIndexAdapterList != null)
							index_field.setAdapter(mIndexAdapterList);
						// A null frequency adapter hides the channel row.
						if (mFreqAdapterList != null)
							frequencyList.setAdapter(mFreqAdapterList);
						else
							hideFrequency();
					}
				});
			}
			fillSpinners(boardInformation);
		}
	}

	private void loadInformation() {
		if (getActivity() != null) {
			// USB is initialized on every load, including pull-to-refresh. A detached accessory
			// clears access and closes the activity.
			board.initializeUsb(getActivity(), new BoardUsbListener() {
				@Override
				public void onAccessoryPermission(boolean isGranted) {
					if (isGranted)
						loginUSB();
				}
				@Override
				public void onAccessoryDisconnected() {
					// Just finish main activity here
					new Pref(getActivity()).setAccess(false);
					getActivity().finish();
					getActivity().overridePendingTransition(
							R.anim.left_reverse, R.anim.right_reverse);
				}
			});
			if (!board.isUsbAttached()) {
				login();
			} else {
				loginUSB();
			}
		}
	}

	/**
	 * 
	 * @return encryption types from resources
	 */
	private String[] getEncriptionArrayFromXml() {
		return getResources().getStringArray(R.array.encryption_type);
	}

	/**
	 * hideFiels
	 * 
	 * Hides the security fields completely
	 */
	private void hideFields() {
		// Margins are in pixels. showAllFields restores the 16 px top margin removed here.
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mPassPhraseLayout.getLayoutParams();
		p.setMargins(0, 0, 0, 0);
		mPassPhraseLayout.setLayoutParams(p);

		LinearLayout.LayoutParams p2 = (LinearLayout.LayoutParams) mEncLayout.getLayoutParams();
		p2.setMargins(0, 0, 0, 0);
		mEncLayout.setLayoutParams(p2);

		encryptionType.setVisibility(View.GONE);

		encrypText.setVisibility(View.GONE);

		passKey.setVisibility(View.GONE);
		passPhazeText.setVisibility(View.GONE);
	}

	/**
	 * ShowAllFields()
	 * 
	 * Shows all hidden security fields
	 */
	private void showAllFields() {
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mPassPhraseLayout.getLayoutParams();
		p.setMargins(0, 16, 0, 0);
		mPassPhraseLayout.setLayoutParams(p);

		LinearLayout.LayoutParams p2 = (LinearLayout.LayoutParams) mEncLayout.getLayoutParams();
		p2.setMargins(0, 16, 0, 0);
		mEncLayout.setLayoutParams(p2);

		encryptionType.setVisibility(View.VISIBLE);
		encrypText.setVisibility(View.VISIBLE);

		passKey.setVisibility(View.VISIBLE);
		passPhazeText.setVisibility(View.VISIBLE);
	}

	/**
	 * hideEncriptMode
	 * 
	 * hiders the encription layout
	 */
	private void hideEncriptMode() {
		if (mEncLayout != null)
			mEncLayout.setVisibility(View.GONE);
	}

	/**
	 * hideIndexShowEnc()
	 * 
	 * hides the index layout and shows the encription layout
	 */
	private void hideIndexShowEnc() {
		mIndexShown = false;
		if (!mIpollHideEnc)
			mEncLayout.setVisibility(View.VISIBLE);
		mIndexLayout.setVisibility(View.GONE);
		// Restore the default pass key label
		passPhazeText.setText(getActivity().getString(R.string.pass_key));
	}

	/**
	 * hideFrequency()
	 * 
	 * hide frequencyList layout
	 */
	private void hideFrequency() {
		mFreqLayout.setVisibility(View.GONE);
	}

	/**
	 * showFrequency()
	 * 
	 * shows frequencyList layout
	 */
	private void showFrequency() {
		// The channel row is shown only when the board supplied a channel list.
		if(mFreqArray != null)
			mFreqLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * showPeerMac()
	 * 
	 * shows peerMac layout
	 */
	private void showPeerMac() {
		mPeerMac.setVisibility(View.VISIBLE);
	}

	/**
	 * hidePeerMac()
	 * 
	 * hides peerMac layout
	 */
	private void hidePeerMac() {
		mPeerMac.setVisibility(View.GONE);
	}

	/**
	 * Sends command by slecting values
	 */
	private void sendCommand() {
		String ip = new Creds().getDeviceIp(getActivity());
		String user = new Creds().getDeviceUser(getActivity());
		String pass = new Creds().getDevicePass(getActivity());
		if (ip != null || user != null || pass != null) {
			board.setConnectionInfo(ip, user, pass);
		}
		BoardInformation boardInformation = new BoardInformation();
		sendCommandBySelection(boardInformation);
		// The request is built from the flags and fields before the loaded positions are reset to
		// 0. fillSpinners sets the positions again on the next load.
		clearValues();
		mLoading.setVisibility(View.VISIBLE);
		mPullRefreshScrollView.setVisibility(View.INVISIBLE);
		board.downloadInterfaceInformation("ra0", boardInformation,
				new BoardInformationListener() {

					@Override
					public void onDownloadComplete(Board board,
							BoardInformation result) {
						// The reload waits 1500 ms after the board answers, on the UI thread.
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								ConfigFunctions.clearAllStatus();
								loadInformation();
							}
						}, 1500);

					}

					@Override
					public void onDownloadError(Board board,
							String errorMessage) {
						// ConfigFunctions.clearAllStatus is called on failure too, not only before
						// a reload.
						ConfigFunctions.clearAllStatus();
						if (mLoading.isShown()) {
							mLoading.setVisibility(View.GONE);
							mPullRefreshScrollView.setVisibility(View.VISIBLE);
						}
						if (getActivity() != null)
							Toast.makeText(getActivity(),
									getString(R.string.connection_fail),
									Toast.LENGTH_LONG).show();
					}

					@Override
					public void onDownloadComplete(Board board,
							PeersResponse peersResponse) {
					}
				});
	}

	/**
	 * sendUsbCommand()
	 * 
	 * Sends command by USB
	 */
	private void sendUsbCommand() {
		String ip = new Creds().getDeviceIp(getActivity());
		String user = new Creds().getDeviceUser(getActivity());
		String pass = new Creds().getDevicePass(getActivity());
		if (ip != null || user != null || pass != null) {
			board.setConnectionInfo(ip, user, pass);
		}
		// Unlike sendCommand, the USB path ignores the change flags and sends the SSID, firmware
		// text and radio mode every time.
		BoardInformation boardInformation = new BoardInformation();
		// Only a few values are sent over USB
		boardInformation.setSsid(ssid.getText().toString());
		boardInformation.setFirmware(firmwareVersion.getText().toString());
		boardInformation.setHelp(selectedWirelessMode());
		// The dialog cannot be cancelled and is dismissed by either callback, so the form stays
		// blocked until the board answers.
		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.loading_message));
		progressDialog.setCancelable(false);
		progressDialog.show();
		board.downloadInterfaceInformationUsb("ra0", boardInformation,
				new BoardInformationListener() {

					@Override
					public void onDownloadComplete(Board board,
							BoardInformation result) {
						if (progressDialog.isShowing())
							progressDialog.dismiss();
					}

					@Override
					public void onDownloadError(Board board,
							String errorMessage) {
						if (progressDialog.isShowing())
							progressDialog.dismiss();
						if (getActivity() != null)
							Toast.makeText(getActivity(),
									getString(R.string.connection_fail),
									Toast.LENGTH_LONG).show();
					}

					@Override
					public void onDownloadComplete(Board board,
							PeersResponse peersResponse) {
					}
				});
	}

	/**
	 * The selected radio mode as the help string that the board's wireless-mode command takes.
	 * For REPEATER it carries the peer MAC: the mode name, then " peer-mac ", then the trimmed
	 * field text. Other modes send the mode name alone.
	 */
	private String selectedWirelessMode() {
		String mode = radioMode.getSelectedItem().toString();
		if (mode.trim().equalsIgnoreCase("REPEATER"))
			return mode + " peer-mac " + macAddress.getText().toString().trim();
		return mode;
	}

	/**
	 * sendCommandsBySelection
	 * 
	 * Function which calls all send commands
	 * 
	 * @param boardInformation
	 */
	private void sendCommandBySelection(final BoardInformation boardInformation) {
		String index = index_field.getSelectedItem().toString();
		String passkey = passKey.getText().toString();
		if (!ConfigSelectedValues.getWirelessModeAction())
			boardInformation.setHelp(selectedWirelessMode());
		// The security block runs when either the security flag or the encryption flag is false,
		// that is, when either spinner moved from its loaded position. This unbraced if governs
		// the whole else-if chain below.
		if (!ConfigSelectedValues.getSecurityAction()
				|| !ConfigSelectedValues.getEncriptionAction())
			if (security.getSelectedItem().toString()
					.equalsIgnoreCase("OPEN")) {
				boardInformation.setSecurity(BoardSecurity.createOpen());
			} else if (security.getSelectedItem().toString()
					.equalsIgnoreCase("WPAPSK")) {
				// For WPAPSK, only IPOLL-AP and STATION-AUTO-IPOLL use the PTP variant. Every
				// other mode uses the plain one.
				if (radioMode.getSelectedItem().toString().trim()
						.equalsIgnoreCase("IPOLL-AP")
						|| radioMode.getSelectedItem().toString().trim()
								.equalsIgnoreCase("STATION-AUTO-IPOLL"))
					Configure
							.setPTPWPASKEncription(boardInformation,
									encryptionType, passKey.getText()
											.toString());
				else
					Configure
							.setWPASKEncription(boardInformation,
									encryptionType, passKey.getText()
											.toString());
			} else if (security.getSelectedItem().toString()
					.equalsIgnoreCase("WPA2PSK")) {
				// For WPA2PSK the PTP variant also covers MASTER and SLAVE.
				if (radioMode.getSelectedItem().toString().trim()
						.equalsIgnoreCase("MASTER")
						|| radioMode.getSelectedItem().toString().trim()
								.equalsIgnoreCase("SLAVE")
						|| radioMode.getSelectedItem().toString().trim()
								.equalsIgnoreCase("IPOLL-AP")
						|| radioMode.getSelectedItem().toString().trim()
								.equalsIgnoreCase("STATION-AUTO-IPOLL"))
					Configure.setPTPWPASK2Encription(boardInformation,
							encryptionType, passKey.getText().toString());
				else
					Configure.setWPASK2Encription(boardInformation,
							encryptionType, passKey.getText().toString());
			} else if (security.getSelectedItem().toString()
					.equalsIgnoreCase("WEP64")) {
				Log.d("IIIIIIIIIIIINNNNNNNNNNNNNSIIIIIIIIIIIIIIIIIIDEEEEE", "");
				Configure.setWEP64Encription(boardInformation, encryptionType,
						index, passkey);
			} else if (security.getSelectedItem().toString()
					.equalsIgnoreCase("WEP128")) {
				Configure.setWEP128Encription(boardInformation, encryptionType,
						index, passkey);
			}
		// The SSID is sent only when it differs from the loaded value
		if (!mSSID_Changed)
			boardInformation.setSsid(ssid.getText().toString());
		if (!ConfigSelectedValues.getFrequencyAction()) {
			// The channel is sent only when it was changed and the list is visible. The selected
			// item must parse as a decimal integer, or Integer.valueOf throws
			// NumberFormatException.
			if (frequencyList.getVisibility() == View.VISIBLE) {
				boardInformation.setChannel(Integer.valueOf(frequencyList
						.getSelectedItem().toString()));
			}
		}
	}

	/**
	 * showProgress()
	 * 
	 * Shows loading progress bar
	 */
	private void showProgress() {
		mLoaded = false;
		// show_loading runs directly on the caller's thread and is not posted.
		if (getActivity() != null)
			show_loading.run();
	}

	/**
	 * Selects the board's current values in the spinners and records their positions as the loaded
	 * positions. Matching is by case-insensitive text. When nothing matches, the spinner and
	 * stored position keep their earlier values.
	 */
	private void fillSpinners(BoardInformation boardInformation) {
		// First radio Mode
		if (boardInformation.getRadioMode() != null) {
			// The mode name is trimmed and upper-cased to compare with the entries, which
			// addValuesToAdapter also upper-cased.
			String m_mode = boardInformation.getRadioMode().getClishName()
					.trim().toUpperCase(Locale.getDefault());
			Log.e("WNMS::INSIDE", m_mode);
			for (int i = 0; i < radioMode.getCount(); i++) {
				if (radioMode.getItemAtPosition(i).toString().trim()
						.equalsIgnoreCase(m_mode)) {
					radioMode.setSelection(i);
					mWireLessCurrentSelection = radioMode
							.getSelectedItemPosition();
					break;
				}
			}
		}
		
		if (boardInformation.getSecurity() != null) {
			String m_security = "";
			if(boardInformation.getSecurity().getFullSecurity() != null) {
				// A 10 character key is WEP64, anything else WEP128
				if(getSecurityString(boardInformation.getSecurity().getFullSecurity()).length() == 10) {
					// Ten is also the minimum WEP64 length that validateAndSendRequest accepts.
					// Its WEP128 minimum is 26.
					m_security = "WEP64";
					passKey.setText(getSecurityString(boardInformation.getSecurity().getFullSecurity()));
				} else {
					m_security = "WEP128";
					passKey.setText(getSecurityString(boardInformation.getSecurity().getFullSecurity()));
				}
			} else
				m_security = boardInformation.getSecurity().getSecurity().toString();
			for (int i = 0; i < security.getCount(); i++) {
				if (security.getItemAtPosition(i).toString()
						.equalsIgnoreCase(m_security)) {
					security.setSelection(i);
					mSecurityCurrentSelection = security
							.getSelectedItemPosition();
					break;
				}
			}
				
			String m_encryption = boardInformation.getSecurity()
					.getEncryption().getClishName();
			for (int i = 0; i < encryptionType.getCount(); i++) {
				if (encryptionType.getItemAtPosition(i).toString()
						.equalsIgnoreCase(m_encryption)) {
					encryptionType.setSelection(i);
					mEncriptionCurrentSelection = encryptionType
							.getSelectedItemPosition();
					break;
				}
			}
		}
		
		if(boardInformation.getChannelArray() != null) {
			for (int i = 0; i < frequencyList.getCount(); i++) {
				// The channel is compared as text, so a channel 36 matches the entry "36".
				String m_channel = String.valueOf(boardInformation
						.getChannel());
				if (frequencyList.getItemAtPosition(i).toString()
						.equalsIgnoreCase(m_channel)) {
					frequencyList.setSelection(i);
					mFrequencyCurrentSelection = frequencyList
							.getSelectedItemPosition();
					break;
				}
			}
		}
	}
	
	/**
	 * Returns the "key" field of a JSON object: {"key":"abc"} gives "abc". Returns null when the
	 * text is not JSON or has no such field.
	 */
	private String getSecurityString(String json) {
		String s = null;
		try {
			JSONObject jObject = new JSONObject(json);
			s = jObject.getString("key");
		} catch (Exception e) {
			// Returns null when the key can not be read
		}
		return s;
	}

	/**
	 * validate()
	 * 
	 * checks values and print if needed
	 */
	private void validateAndSendRequest() {
		// The checks run in order and only the first failure is reported. WPAPSK and WPA2PSK need
		// at least 8 trimmed characters, WEP128 at least 26 and WEP64 at least 10. A failing label
		// turns red, and send() resets both labels to black.
		if (security.getSelectedItem().toString()
				.equalsIgnoreCase("WPAPSK")
				&& passKey.getText().toString().trim().length() < 8) {
			passPhazeText.setTextColor(Color.RED);
			Toast.makeText(getActivity(),
					getString(R.string.minimal_passhprase),
					Toast.LENGTH_LONG).show();
		} else if (security.getSelectedItem().toString()
				.equalsIgnoreCase("WPA2PSK")
				&& passKey.getText().toString().trim().length() < 8) {
			passPhazeText.setTextColor(Color.RED);
			Toast.makeText(getActivity(),
					getString(R.string.minimal_passhprase),
					Toast.LENGTH_LONG).show();
		} else if (security.getSelectedItem().toString()
				.equalsIgnoreCase("WEP128")
				&& passKey.getText().toString().trim().length() < 26) {
			passPhazeText.setTextColor(Color.RED);
			Toast.makeText(
					getActivity(),
					getString(R.string.invalid_passhprase_128_text),
					Toast.LENGTH_LONG).show();
		} else if (security.getSelectedItem().toString()
				.equalsIgnoreCase("WEP64")
				&& passKey.getText().toString().trim().length() < 10) {
			passPhazeText.setTextColor(Color.RED);
			Toast.makeText(
					getActivity(),
					getString(R.string.invalid_passhprase_64_text),
					Toast.LENGTH_LONG).show();
		} else if (mPeerMac.getVisibility() == View.VISIBLE
				&& !MainUtils.validateMAC(macAddress.getText()
						.toString().trim())) {
			// The peer MAC is checked only while its row is visible. A bad value only reddens the
			// label, with no toast.
			macAddressText.setTextColor(Color.RED);
		} else
			send();
	}

	/**
	 * clearValues()
	 * 
	 * cears values useing it in global variables
	 */
	private void clearValues() {
		// Needed to support selection
		mWireLessCurrentSelection = 0;
		mSecurityCurrentSelection = 0;
		mEncriptionCurrentSelection = 0;
		mFrequencyCurrentSelection = 0;
		mIndexCurrentSelection = 0;
	}

	/**
	 * send()
	 * 
	 * Sends request via SSH or USB
	 * 
	 */
	private void send() {
		passPhazeText.setTextColor(Color.BLACK);
		macAddressText.setTextColor(Color.BLACK);
		if (!board.isUsbAttached())
			sendCommand();
		else
			sendUsbCommand();
	}

	/**
	 * removeWep
	 * 
	 * removes wep128 and wep64 entries for IPOLL-AP, STATION-AUTO-IPOLL,
	 * MASTER and SLAVE, otherwise restores the full security list
	 * 
	 * @param value
	 */
	private void removeWep(String value) {
		// MASTER loses WPAPSK as well as both WEP entries. Modes outside the four listed get a
		// freshly built full list. A null mode changes nothing.
		if (value != null) {
			if (value.equalsIgnoreCase("IPOLL-AP")
					|| value.equalsIgnoreCase("STATION-AUTO-IPOLL")
					|| value.equalsIgnoreCase("MASTER")
					|| value.equalsIgnoreCase("SLAVE")) {
				if (value.equalsIgnoreCase("MASTER"))
					removeWPAPSK();
				removeWepFromArrayAdapter();
			} else
				setCopyArrayAdapter();
		}
	}

	/**
	 * removeWepFromArrayAdapter
	 * 
	 * Helper method which removes WEP64 and WEP128 from the security adapter
	 */
	private void removeWepFromArrayAdapter() {
		if (mSecurityAdapterList != null) {
			for (int i = 0; i < mSecurityAdapterList.getCount(); i++) {
				// String.matches with these literals needs the whole item to equal WEP64 or
				// WEP128. Both entries are removed by value as soon as either one is found.
				if (mSecurityAdapterList.getItem(i).matches("WEP64")
						|| mSecurityAdapterList.getItem(i).matches("WEP128")) {
					mSecurityAdapterList.remove("WEP64");
					mSecurityAdapterList.remove("WEP128");
				}
			}
			security.setAdapter(mSecurityAdapterList);
			security.setSelection(mSecurityCurrentSelection);
			mSecurityAdapterList.notifyDataSetChanged();
		}
	}

	/**
	 * removeWPAPSK
	 * 
	 * Helper method which removes WPAPSK from the security adapter
	 */
	private void removeWPAPSK() {
		if (mSecurityAdapterList != null) {
			for (int i = 0; i < mSecurityAdapterList.getCount(); i++) {
				if (mSecurityAdapterList.getItem(i).matches("WPAPSK")) {
					mSecurityAdapterList.remove("WPAPSK");
				}
			}
			security.setAdapter(mSecurityAdapterList);
			security.setSelection(mSecurityCurrentSelection);
			mSecurityAdapterList.notifyDataSetChanged();
		}
	}

	/**
	 * setCopyArrayAdapter
	 * 
	 * Copy Array adapter back to Security spinner
	 */
	private void setCopyArrayAdapter() {
		// mSecurityAdapterList was trimmed in place, so a new full list is built for the spinner.
		// mSecurityAdapterList stays trimmed, and a later removeWep call puts it back on the
		// spinner.
		mCopySecurityAdapterList = ConfigFunctions.getArrayWithFont(getActivity());
		security.setAdapter(mCopySecurityAdapterList);
		mSecurityAdapterList.notifyDataSetChanged();
		security.setSelection(mSecurityCurrentSelection);

	}

	/**
	 * 
	 * setControllers(View v)
	 * 
	 * Here receives all ID of the main layout
	 * 
	 * @param v
	 */
	private void setControllers(View v) {
		// Pull to refresh scroll view
		mPullRefreshScrollView = (PullToRefreshScrollView) v
				.findViewById(R.id.config_main_container);
		// Hide layout while loading
		mPullRefreshScrollView.setVisibility(View.INVISIBLE);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						new RefreshTask().execute();
					}
				});
		// Loading progress bar
		mLoading = (ProgressBar) v.findViewById(R.id.response_progress_bar);
		// Layouts
		mPassPhraseLayout = (LinearLayout) v
				.findViewById(R.id.config_linear_pass_phrase);
		mEncLayout = (LinearLayout) v
				.findViewById(R.id.config_linear_layout_enc);
		mIndexLayout = (LinearLayout) v
				.findViewById(R.id.config_linear_layout_index);
		mFreqLayout = (LinearLayout) v
				.findViewById(R.id.config_linear_freq_list);
		mPeerMac = (LinearLayout) v.findViewById(R.id.config_linear_mac);
		// Text views
		passPhazeText = (TextView) v
				.findViewById(R.id.config_pass_phrase_label_text);
		encrypText = (TextView) v
				.findViewById(R.id.config_encryption_label_text);
		macAddressText = (TextView) v
				.findViewById(R.id.config_mac_label_text);
		// Edit texts
		ssid = (EditText) v.findViewById(R.id.ssid);
		passKey = (EditText) v.findViewById(R.id.pass_key);
		ipAddress = (EditText) v.findViewById(R.id.ip_address);
		firmwareVersion = (EditText) v.findViewById(R.id.firmware_version);
		// mPeer mac address
		macAddress = (EditText) v.findViewById(R.id.mac_address);
		// Spineers
		index_field = (Spinner) v.findViewById(R.id.index);
		radioMode = (Spinner) v.findViewById(R.id.radio_mode);
		security = (Spinner) v.findViewById(R.id.security);
		encryptionType = (Spinner) v.findViewById(R.id.encryption_type);
		frequencyList = (Spinner) v.findViewById(R.id.freq_list_value);

		// It is better to tangle up filter with a ipaddress edit because it is
		// used to typing only ip addresses in this field
		ipAddress.setKeyListener(CustomEditTextIpFilter.getInstance());
		radioMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			int count = 0;

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (radioMode.getItemAtPosition(position).toString() != null) {
					if (radioMode.getItemAtPosition(position).toString().trim()
							.equalsIgnoreCase("AP")
							|| radioMode.getItemAtPosition(position)
									.toString().trim()
									.equalsIgnoreCase("IPOLL-AP")) {
						if (radioMode.getItemAtPosition(position).toString()
								.trim().equalsIgnoreCase("IPOLL-AP")) {
							// mIpollHideEnc keeps the encryption row hidden when a later security
							// selection calls hideIndexShowEnc.
							mIpollHideEnc = true;
							hideEncriptMode();
						} else
							mIpollHideEnc = false;
						// AP modes show the channel
						showFrequency();
						// Mac text and spinner
						hidePeerMac();
						// Remove Wep from supported array list
						removeWep(radioMode.getItemAtPosition(position)
								.toString().trim());
					} else if (radioMode.getItemAtPosition(position).toString()
							.trim().equalsIgnoreCase("MASTER")
							|| radioMode.getItemAtPosition(position)
									.toString().trim()
									.equalsIgnoreCase("SLAVE")) {
						// Frequency is shown only for Master
						if (radioMode.getItemAtPosition(position).toString()
								.trim().equalsIgnoreCase("MASTER"))
							showFrequency();
						else
							hideFrequency();
						mIpollHideEnc = false;
						// Clear Mac
						hidePeerMac();
						// Remove Wep from supported array list
						removeWep(radioMode.getItemAtPosition(position)
								.toString().trim());
					} else if (radioMode.getItemAtPosition(position).toString()
							.trim().equalsIgnoreCase("REPEATER")) {
						// REPEATER is the one mode that skips removeWep, so the security list
						// keeps whatever the previous mode left.
						mIpollHideEnc = false;
						// Mac
						showPeerMac();
						// No Frequency
						hideFrequency();
					} else if (radioMode.getItemAtPosition(position).toString()
							.trim().equalsIgnoreCase("STATION-AUTO-IPOLL")) {
						mIpollHideEnc = true;
						hideEncriptMode();
						// No Frequency
						hideFrequency();
						// Clear Mac
						hidePeerMac();
						// Remove Wep from supported array list
						removeWep(radioMode.getItemAtPosition(position)
								.toString().trim());
					} else {
						mIpollHideEnc = false;
						// Clear Mac
						hidePeerMac();
						// No Frequency
						hideFrequency();
						// Remove Wep from supported array list
						removeWep(radioMode.getItemAtPosition(position)
								.toString().trim());
					}
				}
				// Needs to support old values autoset during loading
				// activity creation
				if (count > 0) {
					// The first call comes from the adapter's own initial selection, not the user,
					// so it is skipped. After that the flag is set false when the position differs
					// from the one loaded from the board and true when it matches.
					// sendCommandBySelection adds the wireless mode only while the flag is false.
					if (mWireLessCurrentSelection != position) {
						ConfigSelectedValues.setWirelessModeAction(false);
					} else {
						ConfigSelectedValues.setWirelessModeAction(true);
					}
				}
				count++;

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// Show proper security layout
		security.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			int count = 0;

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Shows proper layout
				if (security.getItemAtPosition(position).toString() != null) {
					Log.d("WTF", security.getItemAtPosition(position).toString());
					// OPEN hides the pass key and encryption fields and zeroes their margins. Any
					// other choice shows them.
					if (ConfigFunctions
							.getWirelessModeSpinnerText(security, position)
							.toString().equalsIgnoreCase("OPEN")) {
						hideFields();
					} else {
						showAllFields();
					}
					// Encryption is hidden for WEP64, WEP128 and when the
					// selected radio mode is MASTER or SLAVE
					if (!ConfigFunctions
							.getWirelessModeSpinnerText(security, position)
							.equalsIgnoreCase("WEP64")
							&& !ConfigFunctions
									.getWirelessModeSpinnerText(security,
											position)
									.equalsIgnoreCase("WEP128")
							&& !ConfigFunctions
									.getWirelessModeSpinnerText(radioMode, radioMode.getSelectedItemPosition())
									.equalsIgnoreCase("MASTER")
							&& !ConfigFunctions
									.getWirelessModeSpinnerText(radioMode, radioMode.getSelectedItemPosition())
									.equalsIgnoreCase("SLAVE")) {
						hideIndexShowEnc();
					} else {
						hideEncriptMode();
						// WEP64 and WEP128 take a key index.
						mIndexShown = ConfigFunctions.getWirelessModeSpinnerText(security, position)
								.toUpperCase(Locale.US).startsWith("WEP");
						mIndexLayout.setVisibility(mIndexShown ? View.VISIBLE : View.GONE);
					}

				}
				// Needs to support old values autoset during loading
				// activity creation
				if (count > 0) {
					// The first, automatic call is skipped. A false flag means the security choice
					// moved away from its loaded position, which lets sendCommandBySelection
					// rebuild the security settings.
					if (mSecurityCurrentSelection != position) {
						ConfigSelectedValues.setSecurityAction(false);
					} else {
						ConfigSelectedValues.setSecurityAction(true);
					}
				}
				count++;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// Show proper encription layout
		encryptionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			int count = 0;

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Needs to support old values autoset during loading
				// activity creation
				if (count > 0) {
					// The first, automatic call is skipped. A false flag means the encryption
					// choice moved away from its loaded position, which also opens the security
					// block in sendCommandBySelection.
					if (mEncriptionCurrentSelection != position) {
						ConfigSelectedValues.setEncriptionAction(false);
					} else {
						ConfigSelectedValues.setEncriptionAction(true);
					}
				}
				count++;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// All need to do in Frequency select
		frequencyList
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					int count = 0;

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// Needs to support old values autoset during loading
						// activity creation
						if (count > 0) {
							// The first, automatic call is skipped. The channel is sent only while
							// this flag is false, so picking the loaded channel again drops it
							// from the request.
							if (mFrequencyCurrentSelection != position) {
								ConfigSelectedValues.setFrequencyAction(false);
							} else {
								ConfigSelectedValues.setFrequencyAction(true);
							}
						}
						count++;
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		index_field.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			int count = 0;

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Needs to support old values autoset during loading
				// activity creation
				if (count > 0) {
					// The first, automatic call is skipped. After that the flag is false only
					// while the index differs from its loaded position.
					if (mIndexCurrentSelection != position) {
						ConfigSelectedValues.setIndexAction(false);
					} else {
						ConfigSelectedValues.setIndexAction(true);
					}
				}
				count++;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// SSID listeners
		ssid.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					String cmp = ConfigFunctions.convertToString(s);
					// Text equal to the loaded SSID sets mSSID_Changed to true, which keeps the
					// SSID out of the request. Any difference sets it to false. Clearing the field
					// to empty leaves the flag as it was.
					if (cmp.equals(mSSIDvalue))
						mSSID_Changed = true;
					else
						mSSID_Changed = false;
				}

			}
		});
	}

	/**
	 * onCreateOptionsMenu
	 * 
	 * Creates menu
	 * 
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.config, menu); // Giving menu folder
		// This field is static, so it holds the menu from the most recently created instance.
		mMenu = menu;
	}

	/**
	 * onOptionsItemSelected
	 * 
	 * Menu logic
	 * 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		switch (menuitem.getItemId()) {
		case R.id.save:
			MainUtils.hideSoftKeyBoard(getView(), getActivity());
			// Save is ignored while loading is visible. Nothing is validated until the radio mode
			// list has entries.
			if (mLoading.getVisibility() != View.VISIBLE) {
				// Here we Must validated all values
				if (radioMode.getCount() > 0)
					validateAndSendRequest();
			} else {
				if (getActivity() != null)
					show_toast.run();
			}
			break;
		case R.id.device_disconnect:
			// Cleun shared prefference info and logout.
			new Pref(getActivity()).setAccess(false);
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.left_reverse,
					R.anim.right_reverse);
			break;
		case R.id.main_exit:
			// All activities are closed through FinishActivities before this one finishes.
			new FinishActivities().closeAll();
			getActivity().finish();
			break;
		}
		return super.onOptionsItemSelected(menuitem);
	}

	/**
	 * Toast for mLoading progress bar
	 */
	private Runnable show_toast = new Runnable() {
		public void run() {
			Toast.makeText(getActivity(),
					getString(R.string.working_process), Toast.LENGTH_LONG)
					.show();
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Hiding the progress bar here also suppresses the error toasts in the download callbacks,
		// which only toast while it is shown.
		if (mLoading.getVisibility() == View.VISIBLE) {
			mLoading.setVisibility(View.GONE);
		}
	}
    
	/**
	 * onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// mLoaded is set only after an SSH load returned a result. USB loads never set it.
		if(mLoaded)
			mLoading.setVisibility(View.GONE);
	}
	
	/**
	 *  Pull refresh task
	 */
	private class RefreshTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			// Hiding pull to refresh
			mPullRefreshScrollView.setVisibility(View.INVISIBLE);
			// Starting reload
			loadInformation();
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Doing nothing
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// Showing pull to refresh complete
			mPullRefreshScrollView.setVisibility(View.VISIBLE);
			// Onrefresh complete
			mPullRefreshScrollView.onRefreshComplete();
		}
	};
}
