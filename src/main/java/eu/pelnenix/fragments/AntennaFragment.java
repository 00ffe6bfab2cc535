/*
 * Shows the live signal level of a connected board and, while the sound toggle is on, plays a
 * looping tone built from a duration value that falls as the signal gets stronger, with silence at
 * the weakest level. Readings come from three sources: TimeService results delivered through
 * ScaleReceiver to onReceiveResult, a USB clish "show interface ra0 peers" poll every 3 s, or
 * tuneRssi over the network when no USB accessory is attached. Each reading averages the two
 * antenna values, passes them to SignalTask for the display, and may map the average to a duration
 * for setSoundSpeed. onResume starts the service and the USB loop; onPause and the menu actions
 * stop them and release the audio track.
 */
package eu.pelnenix.fragments;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.cyromex.boardlibrary.Board;
import com.cyromex.boardlibrary.BoardInformation;
import com.cyromex.boardlibrary.BoardInformationListener;
import com.cyromex.boardlibrary.BoardUsbListener;
import com.cyromex.boardlibrary.PeersResponse;
import com.cyromex.boardlibrary.clish.ClishRequest;
import com.cyromex.boardlibrary.clish.ClishRequestListener;
import com.cyromex.boardlibrary.clish.ClishResponse;

import eu.pelnenix.custom.IndicatorView;
import eu.pelnenix.models.Creds;
import eu.pelnenix.models.ScaleModel;
import eu.pelnenix.preferences.Pref;
import eu.pelnenix.sound.ToneGenerator;
import eu.pelnenix.task.ScaleReceiver;
import eu.pelnenix.task.SignalTask;
import eu.pelnenix.task.TimeService;
import eu.pelnenix.utils.FinishActivities;
import eu.pelnenix.utils.MainUtils;
import eu.pelnenix.willibox.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AntennaFragment extends SherlockFragment
		implements ScaleReceiver.Receiver {
	private ScaleReceiver mReceiver;
	private AudioTrack audioTrack;
	private ImageView mSoundImage;
	/**
	 * Sound toggle state; the image click flips it, and onPause and both error callbacks clear it
	 * while swapping the image back to gray.
	 */
	private Boolean mPressed = false;
	ArrayList<ScaleModel> mResults;
	Menu mMenu;
	Board board = new Board();
	private IndicatorView mIndicator;

	Handler handler = new Handler();
	/**
	 * Current tone duration; 100 is the value at which setSoundSpeed plays nothing, so the
	 * fragment starts silent.
	 */
	int mDuration = 100;
	/**
	 * Last value chosen by getSignalDuration; it stays -1 only until the first reading has been
	 * mapped.
	 */
	int result = -1;
	int sec = 0;
	int signalLevel = -80;
	TextView mSignalValue;
	int mRepeatTime;
	TextView mSignalText;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the antenna layout
		View v = inflater.inflate(R.layout.fragment_antenna, container, false);
		// The Handler is created on the thread running onCreateView, so service results reach
		// onReceiveResult on that thread.
		mReceiver = new ScaleReceiver(new Handler());
		mReceiver.setReceiver(this);
		mSignalValue = (TextView) v
				.findViewById(R.id.antenna_indicator_value_from_ws);
		mSignalText = (TextView) v.findViewById(R.id.antenna_status_signal_text);
		mSoundImage = (ImageView) v.findViewById(R.id.sound_img_id);
		mSoundImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a network the toggle state is left unchanged and only a toast is shown.
				if (MainUtils.isNetworkAvailable(getActivity())) {
					if (mPressed == false) {
						mPressed = true;
						// startAudio reuses the last mDuration, so if that is still 100 nothing
						// sounds until a reading lowers it.
						startAudio();
						mSoundImage.setImageDrawable(null);
						mSoundImage.setImageResource(R.drawable.sound_metter_right);
					} else {
						mPressed = false;
						stopAudio();
						mSoundImage.setImageDrawable(null);
						mSoundImage.setImageResource(R.drawable.sound_metter_left_gray);
					}
				} else {
					Toast.makeText(getActivity(),getString(R.string.connection_fail), Toast.LENGTH_LONG).show();
				}

			}
		});

		// Once USB access is granted, usbReading starts its loop; if the accessory goes away,
		// access is cleared in Pref and the host activity closes.
		board.initializeUsb(getActivity(), new BoardUsbListener() {
			@Override
			public void onAccessoryPermission(boolean isGranted) {
				if (isGranted)
					handler.post(usbReading);
			}

			@Override
			public void onAccessoryDisconnected() {
				new Pref(getActivity()).setAccess(false);
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.left_reverse, R.anim.right_reverse);
			}
		});

		return v;
	}

	private void startAudio() {
		setSoundSpeed(mDuration);
	}

	private void stopAudio() {
		if (audioTrack != null) {
			audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
		}
	}

	private void setSoundSpeed(int sec) {
		// The track is rebuilt only when none exists or the duration changed, so repeated equal
		// readings keep the current loop playing without a restart.
		if (audioTrack == null || mDuration != sec) {
			mDuration = sec;
			/* stop/delete current audio track */
			if (audioTrack != null) {
				audioTrack.stop();
				audioTrack.release();
				audioTrack = null;
			}
			// Durations of 100 or more leave audioTrack null, which means silence;
			// getSignalDuration returns 100 for levels of -80 and below.
			if (sec < 100) {
				/* generate tone with given frequency and duration */
				byte[] noise = ToneGenerator.genTone(44000, 1600, 0.1, sec);
				/* Open a stream */
				audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44000,
						AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT, noise.length,
						AudioTrack.MODE_STATIC);
				audioTrack.write(noise, 0, noise.length);
				// The loop end is counted in frames; with 16-bit mono audio each frame is two
				// bytes, so half the byte length spans the whole buffer, and -1 repeats it without
				// end.
				audioTrack.setLoopPoints(0, noise.length / 2, -1);
				audioTrack.play();
			}
		}
	}

	/**
	 * Reads the level over USB now and every 3 s while the accessory stays attached, as
	 * TimeService polls the network; onPause stops it.
	 */
	private final Runnable usbReading = new Runnable() {
		@Override
		public void run() {
			boardConnection();
			if (board.isUsbAttached())
				handler.postDelayed(this, 3000);
		}
	};

	/**
	 * Credentials are read again on every call; USB takes precedence, and the network path needs
	 * the connection info set on the board before tuneRssi runs.
	 */
	void boardConnection() {
		if (getActivity() != null) {
			String ip = new Creds().getDeviceIp(getActivity());
			String user = new Creds().getDeviceUser(getActivity());
			String pass = new Creds().getDevicePass(getActivity());
			if (ip != null ||user != null ||pass != null) {
				if (board.isUsbAttached()) {
					executeRSSIUSB(board);
				} else {
					board.setConnectionInfo(ip, user, pass);
					executeRSSI(board);
				}
			}
		}
	}

	private void executeRSSIUSB(Board board) {
		ClishRequest request = new ClishRequest();
		request.addCommand("show interface ra0 peers");
		board.clishRequestUsb(request, new ClishRequestListener() {

			/**
			 * Request successful Get response from request object
			 */
			@Override
			public void onRequestSuccess(ClishRequest request) {
				if (request != null) {
					List<ClishResponse> result = request.getResult();
					// If parsing fails, getSignalLevel returns zeros for the values it could not
					// read, and those zeros are averaged like a real reading.
					int[] signalLevelArray = getSignalLevel(result);
					int antenna0 = signalLevelArray[0];
					int antenna1 = signalLevelArray[1];
					// Integer division truncates toward zero, so -70 and -63 give -66.
					int signalLevel = (antenna0 + antenna1) / 2;
					// As with a network reading, the tone follows it only while the toggle is on.
					if (getView() != null && getActivity() != null) {
						if (mPressed)
							setSoundSpeed(getSignalDuration(signalLevel));
						new SignalTask(getView(), mSignalValue, mSignalText,
								mIndicator, signalLevel, antenna0, antenna1)
								.execute();
					}
				}

			}

			/**
			 * Request failed
			 */
			@Override
			public void onRequestError(ClishRequest request) {
				// A failed USB request turns the toggle and tone off so the image matches the
				// silent state, then tells the user.
				if (getActivity() != null) {
					stopAudio();
					mSoundImage.setImageDrawable(null);
					mSoundImage
							.setImageResource(R.drawable.sound_metter_left_gray);
					mPressed = false;
					Toast.makeText(getActivity(), getString(R.string.connection_fail), Toast.LENGTH_LONG)
							.show();
				}
			}
		});
	}

	private void executeRSSI(Board board) {
		board.tuneRssi("ra0", new BoardInformationListener() {

			/**
			 * Information download completed
			 */
			@Override
			public void onDownloadComplete(Board board,
					BoardInformation boardInformation) {
			}

			@Override
			public void onDownloadComplete(Board board,
					PeersResponse peersResponse) {
				if (peersResponse != null) {
					int antenna0 = peersResponse.getLocal().getLinkStatus()
							.getSignalLevel().getAntenna0();
					int antenna1 = peersResponse.getLocal().getLinkStatus()
							.getSignalLevel().getAntenna1();
					int signalLevel = (antenna0 + antenna1) / 2;
					// Network readings refresh the display only while the toggle is on, and this
					// path leaves the tone duration unchanged.
					if (mPressed
							&& (getView() != null && getActivity() != null)) {
						new SignalTask(getView(), mSignalValue, mSignalText,
								mIndicator, signalLevel, antenna0, antenna1)
								.execute();
					}
				}
			}

			/**
			 * Information download failure
			 */
			@Override
			public void onDownloadError(Board board, String errorMessage) {
				// Same reset as the USB failure, but without a toast.
				if (getActivity() != null) {
					stopAudio();
					mSoundImage.setImageDrawable(null);
					mSoundImage
							.setImageResource(R.drawable.sound_metter_left_gray);
					mPressed = false;
				}

			}

		});
	}

	private int getRepeatTime(int signalLevel) {
		return 0;
	}

	/**
	 * Maps the averaged level to a tone duration in 5 dB bands, and every integer level falls in
	 * exactly one band. For example, -66 lies in -69..-65 and gives 60, -52 gives 10, and -45
	 * gives 0. The value is also stored in the result field.
	 */
	private int getSignalDuration(int signalLevel) {
		Log.e("SIGNAL:LEVEL::","" + signalLevel);
		if (signalLevel <= -80) {
			result = 100;
		}
		if (signalLevel >= -79 && signalLevel <= -75) {
			result = 90;
		}
		if (signalLevel >= -74 && signalLevel <= -70) {
			result = 80;
		}
		if (signalLevel >= -69 && signalLevel <= -65) {
			result = 60;
		}
		if (signalLevel >= -64 && signalLevel <= -60) {
			result = 40;
		}
		if (signalLevel >= -59 && signalLevel <= -55) {
			result = 20;
		}
		if (signalLevel >= -54 && signalLevel <= -50) {
			result = 10;
		}
		if (signalLevel >= -49) {
			result = 0;
		}
		return result;
	}

	/**
	 * The receiver travels in the intent so TimeService can send its results back to
	 * onReceiveResult; the command extra carries "query".
	 */
	private void startService(Activity a) {
		Intent intent = new Intent(a, TimeService.class);
		intent.putExtra("command", "query");
		intent.putExtra("receiverTag", mReceiver);
		getActivity().startService(intent);

	}

	private void stopService() {
		getActivity().stopService(
				new Intent(getActivity(), TimeService.class));
	}

	/**
	 * Each nested level arrives as a JSON string and is parsed again step by step. Only
	 * JSONException is caught, and on it the antenna entries not yet read stay 0.
	 */
	private int[] getSignalLevel(List<ClishResponse> result) {
		int[] anntenna = new int[2];
		try {
			JSONObject main_obj = new JSONObject(result.get(0).getValue()
					.toString());
			JSONArray peers_array = main_obj.getJSONArray("peers");
			JSONObject peers_obj = peers_array.getJSONObject(0);
			String local = peers_obj.getString("local");
			JSONObject loc_obj = new JSONObject(local);
			String link_status_obj = loc_obj.getString("link_status");
			JSONObject link_status = new JSONObject(link_status_obj);
			String signal = link_status.getString("signal_level");
			JSONObject signal_obj = new JSONObject(signal);
			anntenna[0] = signal_obj.getInt("antenna0");
			anntenna[1] = signal_obj.getInt("antenna1");

		} catch (JSONException e) {
			Log.d("Error", e.getMessage());
		}

		return anntenna;

	}

	@Override
	public void onPause() {
		super.onPause();
		handler.removeCallbacks(usbReading);
		stopAudio();
		TimeService.stopTimer();
		stopService();
		mSoundImage.setImageDrawable(null);
		mSoundImage.setImageResource(R.drawable.sound_metter_left_gray);
		mPressed = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		startService(getActivity());
		// The USB loop is re-posted here only when permission already exists; the first grant
		// arrives through onAccessoryPermission instead.
		if (board.isUsbHasPermission())
			handler.post(usbReading);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.config, menu);
		mMenu = menu;
		// The shared config menu is reused, but its save item has no use on this screen and is
		// hidden.
		if (mMenu != null)
			mMenu.findItem(R.id.save).setVisible(false);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		// Every exit path stops the audio and the service before finishing, so nothing keeps
		// playing or polling after the activity closes.
		switch (menuitem.getItemId()) {
		case android.R.id.home:
			stopAudio();
			stopService();
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.left_reverse, R.anim.right_reverse);
			break;
		case R.id.device_disconnect:
			stopAudio();
			stopService();
			new Pref(getActivity()).setAccess(false);
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.left_reverse, R.anim.right_reverse);
			break;
		case R.id.main_exit:
			stopAudio();
			stopService();
			new FinishActivities().closeAll();
			getActivity().finish();
			break;

		}
		return super.onOptionsItemSelected(menuitem);
	}

	/**
	 * Result code 1 carries a reading, 2 a failed poll. The list is assumed to hold at least one
	 * entry, because get(0) is called without a size check.
	 */
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		switch (resultCode) {
		case 1:
			mResults = resultData.getParcelableArrayList("results");
			if (mResults != null) {
				Log.d("Service::antenna1", "" + mResults.get(0).getAntenna1());
				Log.d("Service::antenna2", "" + mResults.get(0).getAntenna2());
				int antenna0 = mResults.get(0).getAntenna1();
				int antenna1 = mResults.get(0).getAntenna2();
				int signalLevel = (antenna0 + antenna1) / 2;
				int bpm = getSignalDuration(signalLevel);
				mRepeatTime = getRepeatTime(signalLevel);
				if (getView() != null && getActivity() != null) {
					// The tone is rebuilt only while the toggle is on, but the display below
					// updates for every reading.
					if (mPressed && result != -1) {
						setSoundSpeed(bpm);
					}
					new SignalTask(getView(), mSignalValue, mSignalText, mIndicator, signalLevel, antenna0, antenna1).execute();
				}

			}
			break;
		case 2:
			// A failed poll only shows a toast; the tone and toggle keep their current state.
			if (getActivity() != null)
				Toast.makeText(getActivity(), getString(R.string.connection_fail), Toast.LENGTH_LONG).show();
			break;
		}
	}

}
