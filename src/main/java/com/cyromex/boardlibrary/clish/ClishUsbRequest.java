/*
 * Sends a batch of commands over the USB accessory streams and parses the reply. The commands
 * become a JSON array of objects, each with one command key. They are framed as a 4-byte header
 * id, a 4-byte big-endian payload length and the payload bytes. The reply uses the same frame and
 * carries a JSON array of per-command results. JSON and I/O failures become ClishUsbError, and
 * null streams are rejected before anything is sent.
 */
package com.cyromex.boardlibrary.clish;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClishUsbRequest {
	private static final String TAG = "ClishUsbRequest";

	public ArrayList<ClishResponse> request(String server, String username,
			String password, FileInputStream inputStream,
			FileOutputStream outputStream,
			ArrayList<ClishCommand> commands) throws ClishUsbError,
			ClishLoginError {
		if (outputStream != null && inputStream != null) {
			try {
				JSONArray commandsJson = new JSONArray();

				for (int i = 0; i < commands.size(); i++) {
					JSONObject commandJson = new JSONObject();
					commandJson.put("command", commands.get(i).getCommand());
					commandsJson.put(commandJson);
				}

				// Example: the one command show a gives [{"command":"show a"}], 22 bytes, so the
				// frame written is 8 + 22 = 30 bytes.
				String command = commandsJson.toString();

				ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
				DataOutputStream dataArray = new DataOutputStream(byteArray);
				dataArray.writeInt(0x414F4131); // header id "AOA1"
				// getBytes uses the platform default charset, which on Android is UTF-8, the same
				// charset used to decode the reply.
				dataArray.writeInt(command.getBytes().length); // packet size
				dataArray.write(command.getBytes());
				dataArray.flush();

				outputStream.write(byteArray.toByteArray(), 0,
						byteArray.toByteArray().length);

				// The whole reply, header included, has to fit in this 16 KiB buffer, which leaves
				// at most 16376 payload bytes.
				byte[] buffer = new byte[16 * 1024];
				int length = 0;
				int position = 0;
				int nread = 0;
				int remaining = -1;
				boolean header = false;

				// The loop exits when a read yields no bytes, or once the header is parsed and
				// remaining is no longer positive; bytes past the declared length are ignored.
				do {
					nread = inputStream.read(buffer, position, buffer.length
							- position);
					position += nread;
					// The header is parsed once, from the start of the buffer, as soon as 8 bytes
					// have arrived, and remaining is set there. Example: a length of 22 with 30
					// bytes read gives 22 - (30 - 8) = 0, which ends the loop.
					if (position >= 8 && !header) {
						ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
								buffer);
						DataInputStream dataInputStream = new DataInputStream(
								byteArrayInputStream);

						if (dataInputStream.readInt() != 0x414F4131) {
							throw new ClishUsbError("Invalid usb header id.");
						}

						length = dataInputStream.readInt();
						if (length <= 0) {
							throw new ClishUsbError("Invalid usb packet size.");
						}

						remaining = length - (position - 8);
						header = true;
					}
				} while (nread > 0 && (remaining > 0 || !header));

				// Fails when the loop stopped while payload bytes were still expected.
				if (remaining > 0) {
					throw new ClishUsbError("Error receiving usb data packet.");
				}

				// Decodes exactly the declared payload, skipping the 8 header bytes.
				String packetString = new String(buffer, 8, length, "UTF-8");

				ArrayList<ClishResponse> responses = new ArrayList<ClishResponse>();
				JSONArray responsesJson = new JSONArray(packetString);
				if (responsesJson != null) {
					for (int i = 0; i < responsesJson.length(); i++) {
						JSONObject resultJson = responsesJson.getJSONObject(i);
						if (resultJson != null) {
							// success and command are required keys; a missing one throws
							// JSONException, reported as a json error.
							ClishResponse response = new ClishResponse(
									resultJson.getBoolean("success"),
									resultJson.getString("command"));

							// Successful entries must carry a response object, and failed ones an
							// error string.
							if (response.isSuccess()) {
								JSONObject responseJson = resultJson
										.getJSONObject("response");
								response.setValue(responseJson);
							} else {
								response.setError(resultJson
										.getString("error"));
							}

							responses.add(response);
						}
					}
					return responses;
				}
				return responses;
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
				throw new ClishUsbError(
						"Error creating or parsing json object.");
			} catch (IOException e) {
				// Logging is skipped for a null message, but the thrown text then ends in null.
				if (e.getMessage() != null)
					Log.e(TAG, e.getMessage());
				throw new ClishUsbError("Usb error: " + e.getMessage());
			}
		} else {
			throw new ClishUsbError("Invalid usb device.");
		}
	}
}
