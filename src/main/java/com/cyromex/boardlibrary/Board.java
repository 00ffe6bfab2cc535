/*
 * Wraps an Android USB accessory and a board's command interface, sent as ClishRequest objects
 * over USB or the web, to read, write and test a wireless interface. initializeUsb stores the
 * context and listener, registers m_usbReceiver and asks for accessory permission; the receiver
 * passes grant, deny and detach events to the BoardUsbListener. Each public USB method checks the
 * first attached accessory and its permission, and each web method passes a null accessory. Both
 * then reach an internal method that rejects the call while m_working is set. If not, it builds a
 * ClishRequest from m_server, m_user and m_password, adds commands, attaches a listener, sets
 * m_working and sends the request. The callbacks clear m_working, parse the responses and report
 * to the caller's listener.
 */
package com.cyromex.boardlibrary;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.google.gson.Gson;
import com.cyromex.boardlibrary.clish.ClishRequest;
import com.cyromex.boardlibrary.clish.ClishRequestListener;
import com.cyromex.boardlibrary.clish.ClishResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Board {
	
	/**
	 * One action string is used both for the PendingIntent handed to UsbManager and for the
	 * IntentFilter, so the system's permission answer is delivered back to m_usbReceiver.
	 */
	private static final String ACTION_USB_PERMISSION = "com.google.android.DemoKit.action.USB_PERMISSION";
	
	public static final boolean DEV_MODE = false;
	
	private static final String TAG = "BoardLibrary";

	/**
	 * Set by initializeUsb, so it is null until that call; registration of the receiver is skipped
	 * while it is null.
	 */
	private Context m_context;

	/**
	 * Every accessory lookup below dereferences this manager, so initializeUsb has to run before
	 * any USB or request method.
	 */
	private UsbManager m_usbManager;
	private PendingIntent m_permissionIntent;
	private BoardUsbListener m_usbListener;
	/**
	 * True from the moment a permission dialog is requested until its answer arrives. Guarded by
	 * the m_usbReceiver monitor in both requestUsbPermission and the receiver, so only one request
	 * is outstanding at a time.
	 */
	private boolean m_permissionRequestPending;

	/**
	 * Server and credentials are read each time a request is built, so setConnectionInfo affects
	 * only requests started after it is called.
	 */
	private String m_server;
	private String m_user;
	private String m_password;
	/**
	 * Busy flag shared by every internal request method except tuneRssi. It is set just before a
	 * request is sent and cleared in its callbacks, and a call made while it is set gets a
	 * "Command processing in progress." error instead.
	 */
	private boolean m_working;


	/**
	 * Reports the shared m_working flag, so it is true during any linktest, store or raw clish
	 * request as well as downloads.
	 */
	public boolean isDownloading() {
		return m_working;
	}

	/**
	 * Initializes and registers USB receiver.
	 * 
	 * @param context activity that uses the library
	 * @param listener listener class that receives USB events
	 */
	public void initializeUsb(Context context,  BoardUsbListener listener) {
		
		// The listener stored here receives every later permission and detach event, and the
		// receiver checks it for null before each call.
		m_context = context;
		m_usbListener = listener;

		m_permissionRequestPending = false;

		// The manager and PendingIntent are created before requestUsbPermission runs at the end of
		// this method, because that call uses both.
		m_usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		m_permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
		IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
		filter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
		if (m_context != null) {
			m_context.registerReceiver(m_usbReceiver, filter);
		}
		// An attached accessory without permission is asked for it; the answer reaches
		// onAccessoryPermission.
		requestUsbPermission();

	}
	
	/**
	 * Unregisters USB receiver.
	 * Every time you call the initializeUsb(), you should call this method
	 * when you are done with USB operations.
	 * 
	 * @param context
	 */
	public void unRegisterBoardBroadCast(Context context) {
        // Has to be given a context on which initializeUsb registered m_usbReceiver; Android
        // throws IllegalArgumentException for a receiver that is not registered, for example on a
        // second call.
        context.unregisterReceiver(m_usbReceiver);
    }
	
	/**
	 * The receiver's synchronized(this) locks this same object, which is the object
	 * requestUsbPermission locks, so checking and changing m_permissionRequestPending cannot
	 * interleave between the two.
	 */
	private final BroadcastReceiver m_usbReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (ACTION_USB_PERMISSION.equals(action)) {
				synchronized (this) {
					// A permission broadcast that arrives with no request pending is ignored, so
					// the listener hears at most one answer per request.
					if (m_permissionRequestPending) {
						// EXTRA_PERMISSION_GRANTED defaults to false here, so a broadcast without
						// the extra counts as a denial.
						if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
							Log.d(TAG, "accessory permission granted");
							if (m_usbListener != null) {
								m_usbListener.onAccessoryPermission(true);
							}
						} else {
							Log.d(TAG, "accessory permission denied");
							if (m_usbListener != null) {
								m_usbListener.onAccessoryPermission(false);
							}
						}
						// Clearing the flag after either answer lets a later requestUsbPermission
						// call show the dialog again.
						m_permissionRequestPending = false;
					}
				}
			} else if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action)) {
				// A detach is forwarded without touching the pending flag or m_working.
				Log.d(TAG, "accessory detached");
				if (m_usbListener != null) {
					m_usbListener.onAccessoryDisconnected();
				}
			}
		}
	};
	
	/**
	 * Sets the connection information. To Access the board you need the board's IP, username
	 * and password.
	 * 
	 * @param server IP of the board.
	 * @param user board username.
	 * @param password board password.
	 */
	public void setConnectionInfo(String server, String user, String password) {
		// Only stores the values; nothing is validated or sent until a request is made.
		m_server = server;
		m_user = user;
		m_password = password;
	}

	/**
	 * Checks if USB accessory is attached.
	 * 
	 * @return true: if attached, false: otherwise.
	 */
	public boolean isUsbAttached() {
		UsbAccessory[] accessories = m_usbManager.getAccessoryList();
		// Only the first accessory in the list is considered; a null list from UsbManager means
		// nothing is attached.
		UsbAccessory accessory = (accessories == null ? null : accessories[0]);

		return (accessory != null);
	}

	/**
	 * Checks if user has given USB permission.
	 * 
	 * @return true: if attached and has permission, false: otherwise.
	 */
	public boolean isUsbHasPermission() {
		UsbAccessory[] accessories = m_usbManager.getAccessoryList();
		UsbAccessory accessory = (accessories == null ? null : accessories[0]);

		// Returns false both when no accessory is attached and when one is attached without
		// permission, so callers cannot tell those cases apart from this result.
		if (accessory != null) {
			if (m_usbManager.hasPermission(accessory)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Requests the USB permission.
	 */
	public void requestUsbPermission() {
		UsbAccessory[] accessories = m_usbManager.getAccessoryList();
		UsbAccessory accessory = (accessories == null ? null : accessories[0]);

		if (accessory != null) {
			// Nothing happens when permission is already held or no accessory is attached, so no
			// listener callback follows in those cases.
			if (!m_usbManager.hasPermission(accessory)) {

				synchronized (m_usbReceiver) {
					// A second call while a dialog is outstanding does nothing, which keeps
					// duplicate permission dialogs from appearing.
					if (!m_permissionRequestPending) {
						m_usbManager.requestPermission(accessory, m_permissionIntent);
						m_permissionRequestPending = true;
					}
				}
			}
		}
	}
	
	/**
	 * Linear search comparing each response's command text exactly with the given string. It
	 * returns the first match, or null when none matches or the list is empty. For example,
	 * looking up "show interface wlan0 ssid" skips a response whose command is "help".
	 */
	private ClishResponse findCommandResult(String command, List<ClishResponse> list) {

		int i;

		for (i = 0; i < list.size(); i++) {
			if (list.get(i).getCommand().equals(command)) {
				break;
			}
		}

		if (i < list.size()) {
			return list.get(i);
		}
		return null;
	}
	
	/**
	 * Downloads the information about a wireless interface over USB connection.
	 * For complete list of fetched information see {@link BoardInformation}.
	 * 
	 * @param iface interface name.
	 * @param listener listener for the call. 
	 */
	public void downloadInterfaceInformationUsb(String iface, BoardInformationListener listener) {

		UsbAccessory[] accessories = m_usbManager.getAccessoryList();
		UsbAccessory accessory = (accessories == null ? null : accessories[0]);

		if (accessory != null) {
			// Permission is checked here before delegating, so the internal method only ever
			// receives an accessory the app may open.
			if (!m_usbManager.hasPermission(accessory)) {
				if (listener != null) {
					listener.onDownloadError(this, "Accessory doesn't have permission.");
				}
			} else {
				downloadInterfaceInformationInternal(iface, listener, true, accessory);
			}
		} else {
			if (listener != null) {
				listener.onDownloadError(this, "Accessory is not connected.");
			}
		}
	}
	
	/**
	 * Downloads the information about a wireless interface over WEB connection.
	 * For complete list of fetched information see {@link BoardInformation}.
	 * 
	 * @param iface interface name.
	 * @param listener listener for the call. 
	 */
	public void downloadInterfaceInformation(String iface, BoardInformationListener listener) {
		downloadInterfaceInformationInternal(iface, listener, false, null);
	}
	
	private String getIpFromJson(String ip) {
		try {
			JSONObject json = new JSONObject(ip);
			return json.getString("ip");
		} catch (JSONException e) {
			return null;
		}
	}
	
	/**
	 * Runs two requests in a chain. The first reads the interface settings and the board's
	 * interface list; its success callback then sends one "ip" query per listed interface, and
	 * only that second callback reports completion with the filled BoardInformation.
	 */
	private void downloadInterfaceInformationInternal(String interfaceName, BoardInformationListener listener, boolean usb, UsbAccessory accessory) {
        if (m_working == true) {
        	if (listener != null) {
        		listener.onDownloadError(this, "Command processing in progress.");
        	}
            return;
        }
		
        // Final copies let the anonymous listeners below, which run after this method has
        // returned, read the arguments.
        final String iface = interfaceName;
		final BoardInformationListener listener_ = listener;
		final boolean usb_ = usb;
		final UsbAccessory acc_ = accessory;
		// One BoardInformation object is filled in by both callbacks and is the object finally
		// passed to onDownloadComplete.
		final BoardInformation information = new BoardInformation();

        ClishRequest request = new ClishRequest();
        request.setServer(m_server);
        request.setAuthenticationInfo(m_user, m_password);
        // The accessory is null for web requests; setUsbConnectionInfo is still called so every
        // request carries both kinds of connection data.
        request.setUsbConnectionInfo(m_usbManager, accessory);
        
        information.setInterfaceName(iface);
        
        // The command strings here must match the strings passed to findCommandResult below
        // exactly, because responses are matched by command text.
        request.addCommand("help");
        request.addCommand("show interface " +  iface + " wireless-mode");
        request.addCommand("show interface " +  iface + " freq");
        request.addCommand("show interface " +  iface + " freq-list");
        request.addCommand("show interface " +  iface + " ssid");
        request.addCommand("show interface " +  iface + " security");
        request.addCommand("show software version");
        request.addCommand("show interface list");

		request.setRequestListener(new ClishRequestListener() {

            public void onRequestError(ClishRequest request) {

                // Clears the busy flag before reporting, so the caller's error handler can start a
                // new request right away.
                m_working = false;
                
                if (listener_ != null)
				listener_.onDownloadError(Board.this, request.getErrorMessage());
            }

			public void onRequestSuccess(ClishRequest request) {

				int i;

				m_working = false;
				
				// Process the result
				
				List<ClishResponse> result = request.getResult();
				
				if (result != null) {
					
					ClishResponse response;
					
					// Each field is read independently. A missing response leaves that field
					// untouched, and a missing or mistyped key throws a JSONException that is
					// swallowed, so one bad answer does not stop the others from being parsed.
					response = findCommandResult("help", result);
					if (response != null) {
						try {
							information.setHelp(response.getValue().getString("help"));
						} catch (JSONException e) {
						}
					}
					
					response = findCommandResult("show interface " +  iface + " wireless-mode", result);
					if (response != null) {
						try {
							String mode = response.getValue().getString("wirelessMode");
							// The raw wirelessMode string is converted by RadioMode.fromString
							// before it is stored.
							information.setRadioMode(BoardInformation.RadioMode.fromString(mode));
						} catch (JSONException e) {
						}
					}
					
					response = findCommandResult("show interface " +  iface + " ssid", result);
					if (response != null) {
						try {
							information.setSsid(response.getValue().getString("ssid"));
						} catch (JSONException e) {
						}
					}
					
					response = findCommandResult("show interface " +  iface + " security", result);
					if (response != null) {
						// The whole response value goes to BoardSecurity.createFormJson, which
						// does the parsing of the security fields itself.
						information.setSecurity(BoardSecurity.createFormJson(response.getValue()));
					}
					
					response = findCommandResult("show interface " +  iface + " freq", result);
					if (response != null) {
						try {
							// The frequency is read as an int and stored as the channel; any
							// exception, not only JSONException, is swallowed and leaves the
							// channel as it was.
							information.setChannel(response.getValue().getInt("frequency"));
						} catch (JSONException e) {
						} catch (Exception e) {
							
						}
					}
					
					
					response = findCommandResult("show interface " +  iface + " freq-list", result);
					if (response != null) {
						try {
							JSONArray array = response.getValue().getJSONArray("frequencyList");
							// An empty frequencyList leaves the channel array unset rather than
							// storing an empty array; each element is copied as a string in order.
							if (array != null && array.length() > 0) {
								String[] infoArray = new String[array.length()];
								for (i = 0; i < array.length(); i++) {
									infoArray[i] = array.getString(i);
								}
								information.setChannelArray(infoArray);
							}
						} catch (JSONException e) {
						} catch (Exception e) {
							
						}
					}
					
					response = findCommandResult("show software version", result);
					if (response != null) {
						try {
							information.setFirmware(response.getValue().getString("softwareVersion"));
						} catch (JSONException e) {
						}
					}
					
					response = findCommandResult("show interface list", result);
					if (response != null) {
						try {
							JSONArray array = response.getValue().getJSONArray("interfaces");
							// Interface names are copied in board order; this array decides both
							// the commands and the index order of the IP array built in the second
							// request.
							if (array != null && array.length() > 0) {
								String[] infoArray = new String[array.length()];
								for (i = 0; i < array.length(); i++) {
									infoArray[i] = array.getString(i);
								}
								information.setInterfaceArray(infoArray);
							}
						} catch (JSONException e) {
						}
					}
					
					final String[] ifaces = information.getInterfaceArray();
					
					// The second request reuses the server, credentials and accessory of the
					// first, so both go over the same transport.
					final ClishRequest request_ = new ClishRequest();
			        request_.setServer(m_server);
			        request_.setAuthenticationInfo(m_user, m_password);
			        request_.setUsbConnectionInfo(m_usbManager, acc_);

					// One command per interface, for example interfaces {"wlan0","eth0"} give
					// "show interface wlan0 ip" and "show interface eth0 ip".
					for (i = 0; i < ifaces.length; i++) {
						request_.addCommand("show interface " +  ifaces[i] + " ip");
					}

					request_.setRequestListener(new ClishRequestListener() {
						public void onRequestSuccess(ClishRequest request) {

							m_working = false;
							
							List<ClishResponse> r = request.getResult();
							if (r == null) {
								if (listener_ != null)
								listener_.onDownloadError(Board.this, "Borad returned empty result.");
								return;
							}
							
							ClishResponse response;
							
							// Index i of this array matches ifaces[i]. An entry stays null when
							// its response is missing, has no ipAddress array, has an empty one,
							// or fails to parse.
							String[] infoArray = new String[ifaces.length];
							
							for (int i = 0; i < ifaces.length; i++) {
								response = findCommandResult("show interface " +  ifaces[i] + " ip", r);
								if (response != null) {
									try {
										JSONArray array = response.getValue().getJSONArray("ipAddress");
										if (array != null && array.length() > 0) {
											// Only the first address of each interface is kept,
											// and that entry is itself JSON text that
											// getIpFromJson reduces to its "ip" field.
											infoArray[i] = getIpFromJson(array.getString(0));
										}
									} catch (JSONException e) {
									} catch (Exception e) {
										
									}
								}
							}
							
							// IPs are stored even when every entry is null; only a null result
							// list from the second request is reported as an error.
							information.setIpArray(infoArray);

							if (listener_ != null)
							listener_.onDownloadComplete(Board.this, information);
						}

						public void onRequestError(ClishRequest request) {

							m_working = false;
							
							if (listener_ != null)
							listener_.onDownloadError(Board.this, request.getErrorMessage());
						}
					});

					// Set again before sending, so the busy flag covers the whole chain: it is
					// cleared by the first callback and set once more until the second callback
					// finishes.
					m_working = true;
					if (usb_) {
						request_.makeUsbRequest();
					} else {
						request_.makeWebRequest();
					}
					
				} else {
					
					if (listener_ != null)
					listener_.onDownloadError(Board.this, "Borad returned empty result.");
				}
			}
		});
        
        // Set after the listener is attached and just before sending, so the callbacks that clear
        // it always belong to this request.
        m_working = true;
        if (usb) {
            request.makeUsbRequest();
        } else {
            request.makeWebRequest();
        }
	}
	
	/**
	 * Downloads peers information.
	 * 
	 * @param interfaceName interface name.
	 * @param listener listener for the call. 
	 */
	public void tuneRssi(String interfaceName, BoardInformationListener listener) {

		// Reads peer data for an interface over the web only. It neither checks nor sets
		// m_working, and it sets no USB connection info on its request.
		final String iface = interfaceName;
		final BoardInformationListener listener_ = listener;

		ClishRequest request = new ClishRequest();
		request.setServer(m_server);
		request.setAuthenticationInfo(m_user, m_password);
		request.addCommand("show interface " + iface + " peers");		
		
		request.setRequestListener(new ClishRequestListener() {

			public void onRequestError(ClishRequest request) {
				if (listener_ != null)
					listener_.onDownloadError(Board.this,
							request.getErrorMessage());
			}

			public void onRequestSuccess(ClishRequest request) {

				// Process the result
				List<ClishResponse> result = request.getResult();
				if (result == null) {
					if (listener_ != null)
						listener_.onDownloadError(Board.this, "Board returned empty result.");
					return;
				}

				// When the board answers without a matching "peers" response, neither callback of
				// the listener is called.
				ClishResponse response = findCommandResult("show interface " + iface + " peers", result);
				
				if (response != null) {
					String mode;
					try {
						// The "peers" value is a string holding a JSON array; only its first
						// object is turned into a PeersResponse by Gson.
						mode = response.getValue().getString("peers");
						Gson gson = new Gson();	
						JSONArray jArray = new JSONArray(mode);
						JSONObject jObj = jArray.optJSONObject(0);
						String s = jObj.toString();
						PeersResponse peersResponse = gson.fromJson(s, PeersResponse.class);
						if (listener_ != null)
	                         listener_.onDownloadComplete(Board.this, peersResponse);
					}
					
					catch (Exception e) {	
						if (listener_ != null)
				          listener_.onDownloadError(Board.this, e.getMessage());
					}

				}
			}

		});

		request.makeWebRequest();

	}
	
	/**
	 * Stores the board information on the board over USB connection. 
	 * 
	 *  
	 * @param iface interface name.
	 * @param information {@link BoardInformation} to store.
	 * @param listener listener for the call. 
	 */
	public void downloadInterfaceInformationUsb(String iface, BoardInformation information, BoardInformationListener listener) {

		UsbAccessory[] accessories = m_usbManager.getAccessoryList();
		UsbAccessory accessory = (accessories == null ? null : accessories[0]);

		if (accessory != null) {
			if (!m_usbManager.hasPermission(accessory)) {
				if (listener != null) {
					listener.onDownloadError(this, "Accessory doesn't have permission.");
				}
			} else {
				// Despite its name, this overload delegates to the store path and sends set
				// commands, after the same accessory and permission checks as the read overload.
				storeInterfaceInformationInternal(iface, information, listener, true, accessory);
			}
		} else {
			if (listener != null) {
				listener.onDownloadError(this, "Accessory is not connected.");
			}
		}
	}
	
	/**
	 * Stores the board information on the board over WEB connection. 
	 * 
	 * @param iface interface name.
	 * @param information {@link BoardInformation} to store.
	 * @param listener listener for the call. 
	 */
	public void downloadInterfaceInformation(String iface, BoardInformation information, BoardInformationListener listener) {
		// Delegates to the store path over the web with no accessory.
		storeInterfaceInformationInternal(iface, information, listener, false, null);
	}
	
	/**
	 * Sends the set commands for the given information and saves the board configuration.
	 */
	public void storeInterfaceInformationInternal(String interfaceName, BoardInformation information, BoardInformationListener listener, boolean usb, UsbAccessory accessory) {
        if (m_working == true) {
        	if (listener != null) {
				listener.onDownloadError(this, "Command processing in progress.");
        	}
            return;
        }
        
        final String iface = interfaceName;
        final BoardInformation information_ = information;
		final BoardInformationListener listener_ = listener;
		
        ClishRequest request = new ClishRequest();
        request.setServer(m_server);
        request.setAuthenticationInfo(m_user, m_password);
        request.setUsbConnectionInfo(m_usbManager, accessory);
        
        if (information.getHelp() != null) {
        	request.addCommand("set interface " +  iface + " wireless-mode " + information.getHelp().trim().toLowerCase(Locale.getDefault()));
        }
       	// A null SSID, security or a channel of -1 means "leave unchanged", so no command is
       	// added. For example, SSID "lab" and channel 6 on wlan0 give "set interface wlan0 ssid
       	// lab", "set interface wlan0 freq 6" and "save config".
       	if (information.getSsid() != null) {
    		request.addCommand("set interface " +  iface + " ssid " + information.getSsid());
        }
        if (information.getSecurity() != null) {
        	// The security command text comes entirely from BoardSecurity.getClishCommand and is
        	// appended after the interface name.
        	request.addCommand("set interface " +  iface + " " + information.getSecurity().getClishCommand());
        }
        if (information.getChannel() != -1) {
        	request.addCommand("set interface " +  iface + " freq " + information.getChannel());
        }
       	// Always added last, even when no set command was added, so the request is never empty and
       	// saving happens after all changes.
       	request.addCommand("save config");

		request.setRequestListener(new ClishRequestListener() {

            public void onRequestError(ClishRequest request) {

                m_working = false;
                
                if (listener_ != null)
				listener_.onDownloadError(Board.this, request.getErrorMessage());
            }

			public void onRequestSuccess(ClishRequest request) {

				m_working = false;
				
				// Process the result
				
				List<ClishResponse> result = request.getResult();
				
				if (result != null) {
					
					// The first response that failed stops processing and its error is reported.
					// Success is reported only when every response, including "save config",
					// succeeded.
					for (int i = 0; i < result.size(); i++) {
						if (result.get(i).isSuccess() == false) {
							if (listener_ != null)
							listener_.onDownloadError(Board.this, "Set command failed: " + result.get(i).getError());
							return;
						}
					}
					
					// Completion hands back the same object the caller passed in; nothing is read
					// back from the board.
					if (listener_ != null)
					listener_.onDownloadComplete(Board.this, information_);
					
				} else {
					
					if (listener_ != null)
					listener_.onDownloadError(Board.this, "Board returned empty result.");
				}
			}
		});

        m_working = true;
        if (usb) {
            request.makeUsbRequest();
        } else {
            request.makeWebRequest();
        }
	}
	
	/**
	 * Initiates linktest over USB connection.
	 * The result from this call will be a list of {@link LinkTestValue} values.
	 * 
	 * @param clientIp IP of the client.
	 * @param frames number of frames.
	 * @param packetSize packet size.
	 * @param session number of session.
	 * @param listener listener for callback.
	 */
	public void linkTestUsb(String clientIp, int frames, int packetSize, int session, BoardLinktestListener listener) {
		UsbAccessory[] accessories = m_usbManager.getAccessoryList();
		UsbAccessory accessory = (accessories == null ? null : accessories[0]);

		if (accessory != null) {
			if (!m_usbManager.hasPermission(accessory)) {
				if (listener != null) {
					listener.onLinktestError(this, "Accessory doesn't have permission.");
				}
			} else {
				// The linktest parameters are passed through unchanged; only the transport and
				// accessory differ from the web variant.
				linkTestInternal(clientIp, frames, packetSize, session, listener, true, accessory);
			}
		} else {
			if (listener != null) {
				listener.onLinktestError(this, "Accessory is not connected.");
			}
		}
	}
	
	/**
	 *  Initiates linktest over WEB connection.
	 * The result from this call will be a list of {@link LinkTestValue} values.
	 * 
	 * @param clientIp IP of the client.
	 * @param frames number of frames.
	 * @param packetSize packet size.
	 * @param session number of session.
	 * @param listener listener for callback.
	 */
	public void linkTest(String clientIp, int frames, int packetSize, int session, BoardLinktestListener listener) {
		linkTestInternal(clientIp, frames, packetSize, session, listener, false, null);
	}
	
	/**
	 * Builds the linktest command from the non-zero options and runs it.
	 */
	public void linkTestInternal(String clientIp, int frames, int packetSize, int session, final BoardLinktestListener listener, boolean usb, UsbAccessory accessory) {
		if (m_working == true) {
			if (listener != null) {
				listener.onLinktestError(this, "Command processing in progress.");
			}
			return;
		}
		
		final BoardLinktestListener listener_ = listener;
		
		ClishRequest request = new ClishRequest();
		request.setServer(m_server);
		request.setAuthenticationInfo(m_user, m_password);
	    request.setUsbConnectionInfo(m_usbManager, accessory);
        
	    String command = "linktest";
	    if (frames != 0) {
	    	command = command + " frames " + frames;
	    }
	    if (packetSize != 0) {
	    	command = command + " pkt-size " + packetSize;
	    }
	    if (session != 0) {
	    	command = command + " sessions " + session;
	    }
	    if (clientIp != null) {
	    	command = command + " peer 1 ip " + clientIp;
	    }
		request.addCommand(command);		
		
		request.setRequestListener(new ClishRequestListener() {

			public void onRequestError(ClishRequest request) {

				m_working = false;

				if (listener_ != null)
				listener_.onLinktestError(Board.this, request.getErrorMessage());
			}

			public void onRequestSuccess(ClishRequest request) {

				m_working = false;

				// Process the result

				List<ClishResponse> result = request.getResult();

				// A null or empty result list is an error, because only the first response is read
				// below.
				if (result == null || result.size() == 0) {
					if (listener_ != null)
						listener_.onLinktestError(Board.this, "Borad returned empty result.");
					return;
				}

				ArrayList<LinkTestValue> linktestResult = new ArrayList<LinkTestValue>();
	
				try {
					
					JSONObject json = result.get(0).getValue();
					if (json != null) {
						// Each linktest entry needs all five string keys. A JSONException at any
						// entry ends the loop, and the entries parsed before it are still reported
						// as a complete result.
						JSONArray linktest = json.getJSONArray("linktest");
						if (linktest != null) {
							for (int i = 0; i < linktest.length(); i++) {
								JSONObject obj = linktest.getJSONObject(i);
								if (obj != null) {
									LinkTestValue value = new LinkTestValue(obj.getString("session"), obj.getString("pps"), obj.getString("throughput"), obj.getString("lost"), obj.getString("received"));
									linktestResult.add(value);
								}
							}
						}
					}
				} catch (JSONException e) {
				}
				
				// Completion is reported even when the response had no linktest array, in which
				// case the list is empty.
				if (listener_ != null)
				listener_.onLinktestComplete(Board.this, linktestResult);

			}
		});

		m_working = true;
		if (usb) {
			request.makeUsbRequest();
		} else {
			request.makeWebRequest();
		}
	}
	
	/**
	 * Makes a clish request over USB.
	 * @param request the request to make.
	 * @param listener listener for the call. 
	 */
	public void clishRequestUsb(ClishRequest request, ClishRequestListener listener) {

		UsbAccessory[] accessories = m_usbManager.getAccessoryList();
		UsbAccessory accessory = (accessories == null ? null : accessories[0]);

		if (accessory != null) {
			if (!m_usbManager.hasPermission(accessory)) {
				if (listener != null) {
					// The error text is stored on the request itself and the request is passed to
					// onRequestError, matching how errors come back from a sent request.
					request.setErrorInfo(ClishRequest.ERROR_SERVER, "Accessory doesn't have permission.");
					listener.onRequestError(request);
				}
			} else {
				clishRequestInternal(request, listener, true, accessory);
			}
		} else {
			if (listener != null) {
				request.setErrorInfo(ClishRequest.ERROR_SERVER, "Accessory is not connected.");
				listener.onRequestError(request);
			}
		}
	}
	
	/**
	 *  Makes a clish request over WEB connection.
	 * @param request the request to make.
	 * @param listener listener for the call. 
	 */
	public void clishRequest(ClishRequest request, ClishRequestListener listener) {
		clishRequestInternal(request, listener, false, null);
	}
	
	/**
	 * Runs the given request and forwards its outcome to the listener.
	 */
	public void clishRequestInternal(ClishRequest request, final ClishRequestListener listener, boolean usb, UsbAccessory accessory) {
		// The busy error is delivered through the caller's own request object, so the caller reads
		// it with getErrorMessage as with any other failure.
		if (m_working == true) {
			if (listener != null) {
				request.setErrorInfo(ClishRequest.ERROR_SERVER, "Command processing in progress.");
				listener.onRequestError(request);
			}
			return;
		}

		// Server, credentials and connection info set on the caller's request are replaced with
		// this Board's values before sending.
		request.setServer(m_server);
		request.setAuthenticationInfo(m_user, m_password);
		request.setUsbConnectionInfo(m_usbManager, accessory);

		// Wraps the caller's listener so m_working is cleared before the caller sees the outcome;
		// the caller's listener is not attached to the request directly.
		request.setRequestListener(new ClishRequestListener() {

			public void onRequestError(ClishRequest r) {

				m_working = false;

				if (listener != null)
					listener.onRequestError(r);

			}

			public void onRequestSuccess(ClishRequest r) {

				m_working = false;

				if (listener != null)
					listener.onRequestSuccess(r);
			}
		});

		// Set only after the wrapping listener is attached, so the flag is always cleared by this
		// request's own callback.
		m_working = true;
		if (usb) {
			request.makeUsbRequest();
		} else {
			request.makeWebRequest();
		}
	}
}
