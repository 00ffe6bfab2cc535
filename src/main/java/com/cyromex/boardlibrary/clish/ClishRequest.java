/*
 * Runs a batch of command strings against a board, either over the web through ClishWebRequest or
 * over a USB accessory through ClishUsbRequest, and reports the outcome to a ClishRequestListener.
 * Callers set the server, credentials, USB info and commands. They then call makeWebRequest or
 * makeUsbRequest and read getResult or the error fields from inside the callbacks. The work runs
 * in an AsyncTask background thread, and the callbacks come from onPostExecute. The m_working flag
 * allows one request at a time per instance, and every field is shared between the caller and the
 * background thread.
 */
package com.cyromex.boardlibrary.clish;

import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ClishRequest {
	/**
	 * Values returned by getErrorCode; they mean something only after onRequestError.
	 */
	public static final int ERROR_INPROGRESS = 0;
	public static final int ERROR_LOGIN = 1;
	public static final int ERROR_SERVER = 2;

	private static final String TAG = "BoardLibrary";

	private String m_server;
	private String m_user;
	private String m_password;
	/**
	 * Passed by reference to the background thread, so adding or clearing commands while a request
	 * runs changes what it reads.
	 */
	private ArrayList<ClishCommand> m_commands;
	private ClishRequestListener m_listener;
	/**
	 * Replaced only when a request succeeds; after a failure it still holds the previous
	 * successful result, or null if there never was one.
	 */
	private ArrayList<ClishResponse> m_results;
	/**
	 * Set on the calling thread before the task starts and cleared in onPostExecute before the
	 * listener runs, so a listener may start the next request.
	 */
	private boolean m_working;
	private int m_error;
	private String m_message;
	private UsbManager m_usbManager;
	private UsbAccessory m_accessory;
	private ParcelFileDescriptor m_fileDescriptor;
	private FileInputStream m_inputStream;
	private FileOutputStream m_outputStream;

	public ClishRequest() {
		m_commands = new ArrayList<ClishCommand>();
		m_working = false;
	}

	public void setServer(String server) {
		m_server = server;
	}

	public void setAuthenticationInfo(String name, String password) {
		m_user = name;
		m_password = password;
	}
	
	public void setUsbConnectionInfo(UsbManager usbManager, UsbAccessory accessory) {
		m_usbManager = usbManager;
		m_accessory = accessory;
	}

	public void clearAllCommands() {
		m_commands.clear();
	}

	public void addCommand(String command) {
		m_commands.add(new ClishCommand(command));
	}

	public void setRequestListener(ClishRequestListener listener) {
		m_listener = listener;
	}

	public void makeWebRequest() {
		// A refused call still overwrites m_error and m_message, which the running request
		// overwrites again only if it fails. The listener is notified synchronously on the
		// caller's thread.
		if (m_working) {
			m_error = ERROR_INPROGRESS;
			m_message = "Already processing request.";
			if (m_listener != null) {
				m_listener.onRequestError(this);
			}
			return;
		}

		m_working = true;

		AsyncTask<Void, Void, AsyncResult> job = new AsyncTask<Void, Void, AsyncResult>() {
			protected AsyncResult doInBackground(Void... params) {
				ClishWebRequest web = new ClishWebRequest();
				// A null result marks success; each caught exception becomes an AsyncResult
				// carrying its code and message.
				AsyncResult result = null;
				try {
					m_results = web.request(m_server, m_user, m_password,
							m_commands);
				} catch (ClishWebServerError e) {
					result = new AsyncResult(ERROR_SERVER, e.getMessage());
				} catch (ClishLoginError e) {
					result = new AsyncResult(ERROR_LOGIN, e.getMessage());
				}
				return result;
			}

			protected void onPostExecute(AsyncResult result) {
				m_working = false;
				if (result != null) {
					m_error = result.m_code;
					m_message = result.m_message;
					if (m_listener != null) {
						m_listener.onRequestError(ClishRequest.this);
					}
				} else {
					if (m_listener != null) {
						m_listener.onRequestSuccess(ClishRequest.this);
					}
				}
			}
		};

		job.execute((Void) null);
	}

	/**
	 * Both streams wrap the same file descriptor. On failure m_accessory is set to null, which is
	 * how makeUsbRequest detects it. Needs m_usbManager set beforehand.
	 */
	private void openAccessory(UsbAccessory accessory) {
		m_fileDescriptor = m_usbManager.openAccessory(accessory);
		if (m_fileDescriptor != null) {
			m_accessory = accessory;
			FileDescriptor fd = m_fileDescriptor.getFileDescriptor();
			m_inputStream = new FileInputStream(fd);
			m_outputStream = new FileOutputStream(fd);
			Log.d(TAG, "accessory opened");
		} else {
			m_accessory = null;
			m_fileDescriptor = null;
			Log.d(TAG, "accessory open fail");
		}
	}

	/**
	 * Only the ParcelFileDescriptor is closed; the two streams share its descriptor. An
	 * IOException from close is ignored, and the fields are cleared either way.
	 */
	private void closeAccessory() {
		Log.d(TAG, "accessory closed");
		try {
			if (m_fileDescriptor != null) {
				m_fileDescriptor.close();
			}
		} catch (IOException e) {
		} finally {
			m_fileDescriptor = null;
			m_accessory = null;
		}
	}

	public void makeUsbRequest() {
		if (m_working) {
			m_error = ERROR_INPROGRESS;
			m_message = "Already processing request.";
			if (m_listener != null) {
				m_listener.onRequestError(this);
			}
			return;
		}

		m_working = true;

		AsyncTask<Void, Void, AsyncResult> job = new AsyncTask<Void, Void, AsyncResult>() {
			protected AsyncResult doInBackground(Void... params) {
				AsyncResult result = null;

				// openAccessory receives the stored accessory and closeAccessory nulls it
				// afterwards, so setUsbConnectionInfo has to be called again before each USB
				// request.
				openAccessory(m_accessory);
				if (m_accessory == null) {
					result = new AsyncResult(ERROR_SERVER,
							"Unable to open USB accessory.");
				} else {
					ClishUsbRequest usb = new ClishUsbRequest();
					try {
						m_results = usb.request(m_server, m_user, m_password,
								m_inputStream, m_outputStream, m_commands);
					} catch (ClishUsbError e) {
						result = new AsyncResult(ERROR_SERVER, e.getMessage());
					} catch (ClishLoginError e) {
						result = new AsyncResult(ERROR_LOGIN, e.getMessage());
					} finally {
						// Runs whether request returns or throws, so the accessory is released
						// before onPostExecute.
						closeAccessory();
					}
				}
				return result;
			}

			protected void onPostExecute(AsyncResult result) {
				m_working = false;
				if (result != null) {
					m_error = result.m_code;
					m_message = result.m_message;
					if (m_listener != null) {
						m_listener.onRequestError(ClishRequest.this);
					}
				} else {
					if (m_listener != null) {
						m_listener.onRequestSuccess(ClishRequest.this);
					}
				}
			}
		};

		job.execute((Void) null);
	}

	public int getErrorCode() {
		return m_error;
	}

	public String getErrorMessage() {
		return m_message;
	}

	/**
	 * Stores a code and message without notifying the listener.
	 */
	public void setErrorInfo(int code, String message) {
		m_error = code;
		m_message = message;
	}

	public List<ClishResponse> getResult() {
		return m_results;
	}

	/**
	 * Carries a failure from doInBackground to onPostExecute; success is passed as null instead.
	 */
	private class AsyncResult {
		AsyncResult(int code, String message) {
			m_code = code;
			m_message = message;
		}

		protected int m_code;
		protected String m_message;
	}
}
