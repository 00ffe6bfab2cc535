/*
 * Shows a live antenna signal reading and an optional looping tone whose duration shrinks as the
 * signal gets stronger. Readings come from two sources. TimeService polls over the network and
 * reports to onReceiveResult through a ScaleReceiver, and while a USB accessory is attached
 * usbReading runs a clish peers command every 3 s. Each reading averages the two antenna values
 * and hands them to a SignalTask for display. While the sound toggle is on, the level also passes
 * through getSignalDuration into setSoundSpeed. A login form covers the readout until device
 * credentials are entered, and onResume starts the polling that onPause stops along with the
 * sound.
 */
package eu.pelnenix.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import eu.pelnenix.models.FragmentNavigation;
import eu.pelnenix.models.ScaleModel;
import eu.pelnenix.preferences.Pref;
import eu.pelnenix.sound.ToneGenerator;
import eu.pelnenix.task.ScaleReceiver;
import eu.pelnenix.task.SignalTask;
import eu.pelnenix.task.TimeService;
import eu.pelnenix.utils.MainUtils;
import eu.pelnenix.willibox.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the popup listener for step navigation and ScaleReceiver.Receiver, so TimeService
 * results arrive in onReceiveResult.
 */
public class RSSIFragment extends Fragment implements PopupMenu.OnMenuItemClickListener, ScaleReceiver.Receiver{

	TextView mSignalText;
	TextView mSignalValue;
	private ImageView mSoundImage;
	/**
	 * Sound toggle state; it decides whether readings change the tone, and it is cleared in
	 * onPause and on request errors together with the icon.
	 */
	private Boolean mPressed = false;
	/**
	 * Null whenever no tone plays, including after setSoundSpeed is given a duration of 100 or
	 * more.
	 */
	private AudioTrack audioTrack;
	Board board = new Board();
	int sec = 0;
	int signalLevel = -80;
	/**
	 * Duration last passed to setSoundSpeed. It starts at 100, which builds no track, so the first
	 * press of the sound icon stays silent until a reading above -80 arrives.
	 */
	int mDuration = 100;
	int mRepeatTime;
	Handler handler = new Handler();
	ArrayList<ScaleModel> mResults;
	private IndicatorView mIndicator;
	/**
	 * Written by getSignalDuration and checked in onReceiveResult; it is -1 only until the first
	 * duration is computed.
	 */
	int result = -1;
	private LinearLayout loginContainer;
	private RelativeLayout rssiContainer;
	private EditText ipAdressEditText;
	private EditText usernameEditText;
	private EditText passwordEditText;
	private Button loginButton;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		final View v = inflater.inflate(R.layout.fragment_rssi, container, false);
		
		// Created here, before onResume hands it to TimeService in startService.
		mReceiver = new ScaleReceiver(new Handler());
		mReceiver.setReceiver(this);
		
		// Once the accessory permission is granted, USB polling starts at once; onResume also
		// starts it when permission is already held.
		board.initializeUsb(getActivity(), new BoardUsbListener() {
			
			@Override
			public void onAccessoryPermission(boolean permission) {
				if (permission)
					handler.post(usbReading);
			}
			
			@Override
			public void onAccessoryDisconnected() {
				
			}
		});
		
		//GET CONTROLLS FROM XML
		mSignalValue = (TextView) v.findViewById(R.id.rss_view_indicator_value);
		mSignalText =(TextView) v.findViewById(R.id.rss_view_status_signal_text);
		mIndicator = (IndicatorView) v.findViewById(R.id.indicatorView);
		
		mPrev = (Button) v.findViewById(R.id.rss_button_prev);
		mPrev.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new FragmentNavigation().changeFragment(getActivity(), 2);
			}
		});
		
		mNext = (Button) v.findViewById(R.id.rss_button_next);
		mNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new FragmentNavigation().changeFragment(getActivity(), 4);
			}
		});
		
		mPopupView = (LinearLayout) v.findViewById(R.id.rss_popup_id);
		mPopupView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopup();
			}
		});
		
		loginContainer = (LinearLayout)v.findViewById(R.id.login_container);
		rssiContainer = (RelativeLayout)v.findViewById(R.id.rssi_container);
		
		// A stored access flag skips the login form on later visits.
		if(new Pref(getActivity()).getAccess()){
			loginContainer.setVisibility(View.GONE);
			rssiContainer.setVisibility(View.VISIBLE);
		}
		
		ipAdressEditText = (EditText)v.findViewById(R.id.antenna_alignment_device_ip);
		usernameEditText = (EditText)v.findViewById(R.id.antenna_alignment_username);
		passwordEditText = (EditText)v.findViewById(R.id.antenna_alignment_password);
		loginButton = (Button)v.findViewById(R.id.antenna_alignment_login);
		loginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// All three fields must be non-empty; otherwise the click does nothing and the
				// form stays shown.
				if(!TextUtils.isEmpty(ipAdressEditText.getText().toString())&&
						!TextUtils.isEmpty(usernameEditText.getText().toString())&&
						!TextUtils.isEmpty(passwordEditText.getText().toString())){
					
					// The credentials are saved before the access flag is set, so a later visit
					// that skips the form still finds them stored.
					setCredent(v);
					new Pref(getActivity()).setAccess(true);
					loginContainer.setVisibility(View.GONE);
					rssiContainer.setVisibility(View.VISIBLE);
				}
			}
		});
		
		
		mSoundImage = (ImageView) v.findViewById(R.id.sound_img_id);
		
		
	    mSoundImage.setOnClickListener(new View.OnClickListener() {
	    
	 	   @Override
	 	   public void onClick(View v) {
	 		  
	 		   // The toggle only flips while a network is available; otherwise a toast is shown
	 		   // and the sound state is left unchanged.
	 		   if(MainUtils.isNetworkAvailable(getActivity())){
	 		   if(!mPressed){
	 			   mPressed = true;
	 			   // Restarts the tone at the last stored duration, which may be the silent value
	 			   // 100.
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
	 			   Toast.makeText(getActivity(), getString(R.string.connection_fail), Toast.LENGTH_SHORT).show();
	 		   }
	 	   }
	    });
		
		return v;
	}
	
	private void setCredent(View v){
		new Pref(getActivity()).setIP(getIpAddress(v));
		new Pref(getActivity()).setDeviceUser(getUserName(v));
		new Pref(getActivity()).setDevicePass(getPass(v));
	}
	
	private String getIpAddress(View v){
		return ipAdressEditText.getText().toString();
	}
	
	private String getUserName(View v){
		return usernameEditText.getText().toString();
	}
	
	private String getPass(View v){
		return passwordEditText.getText().toString();
	}
	
	private void startAudio(){
		setSoundSpeed(mDuration);
	}
	
	private void stopAudio(){
		
		// Does nothing when no tone plays, so pause, errors and menu changes can all call it.
		if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
	    }
	}
	
	/**
	 * Rebuilds the tone only when none exists or the duration changed, so repeated equal readings
	 * leave the running loop untouched. A duration of 100 or more releases the old track and
	 * leaves silence. For example, a level of -80 maps to 100 and stops the tone, while -62 maps
	 * to 40 and builds a new loop.
	 */
	private void setSoundSpeed(int sec){
		   if(audioTrack==null ||mDuration !=sec){
		           
		         mDuration = sec;
		         if (audioTrack != null) {
		            audioTrack.stop();
		            audioTrack.release();
		            audioTrack = null;
		    }
		         if(sec<100){
			         final byte[] noise = ToneGenerator.genTone(44000, 1600, 0.1, sec);
			         // The static buffer is sized to the generated data, so the single write below
			         // fills it before play.
			         audioTrack  = new AudioTrack(AudioManager.STREAM_MUSIC,44000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, noise.length, AudioTrack.MODE_STATIC);
			         audioTrack.write(noise, 0, noise.length);
			         // Loop points count frames, and with 16-bit mono each frame is two bytes, so
			         // the end is half the byte length; -1 loops without end.
			         audioTrack.setLoopPoints(0, noise.length/2, -1);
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
	 * Runs only while attached to an activity, and only when at least one stored credential is
	 * non-null. An attached USB accessory is queried directly without credentials; otherwise the
	 * credentials are set on the board and the network request is used.
	 */
	void boardConnection(){
		if(getActivity() != null){
			String ip = new Creds().getDeviceIp(getActivity());
			String user = new Creds().getDeviceUser(getActivity());
			String pass = new Creds().getDevicePass(getActivity());
		
			if(ip!=null || user != null || pass != null){
				if(board.isUsbAttached()){
					executeRSSIUSB(board);
				} else {
					board.setConnectionInfo(ip, user, pass);
					executeRSSI(board);
				}
			}
		}
	}
	
	/**
	 * local, link_status and signal_level hold JSON text inside strings, so each one is parsed
	 * again. Only the first peer is read. Slot 0 gets antenna0 and slot 1 gets antenna1, as over the network. Only
	 * JSONException is caught, and any slot not yet filled stays 0.
	 */
	private int[] getSignalLevel(List<ClishResponse> result ){
		String local = null;
		int[] anntenna = new int[2];
		
		try{
		JSONObject obj = new JSONObject(result.get(0).getValue().toString());
		JSONArray jsonArray = obj.getJSONArray("peers");
		 JSONObject jsonObject = jsonArray.getJSONObject(0);
		local = jsonObject.getString("local");
		String link_status_obj = new JSONObject(local).getString("link_status");
		String signal = null;
		signal = new JSONObject(link_status_obj).getString("signal_level");
		
		JSONObject signal_obj = new JSONObject(signal);
		anntenna[0] = signal_obj.getInt("antenna0");
		anntenna[1] = signal_obj.getInt("antenna1");
		
		} catch (JSONException e) {
		 Log.d("Error", e.getMessage());
		}
		return anntenna;
		
	}
	
	/**
	 * The USB reply carries raw JSON, which getSignalLevel unpacks into the two antenna values.
	 */
	private void executeRSSIUSB(Board board){
		ClishRequest request = new ClishRequest();
		request.addCommand("show interface ra0 peers");
		board.clishRequestUsb(request, new ClishRequestListener() {
			
			@Override
			public void onRequestSuccess(ClishRequest clishRequest) {
				if(clishRequest!=null){
				    List<ClishResponse> result = clishRequest.getResult();
				   
				    int[] signalLevelArray = getSignalLevel(result);
				    int antenna0 = signalLevelArray[0];
				    int antenna1 = signalLevelArray[1];
				    
				    // Integer division truncates toward zero: antennas at -60 and -65 sum to -125
				    // and give -62.
				    int signalLevel = (antenna0+antenna1)/2;
				    
				    // As with a network reading, the tone follows it only while the toggle is on.
				    if(getView() != null || getActivity() != null){
				    	if(mPressed)
				    		setSoundSpeed(getSignalDuration(signalLevel));
				    	new SignalTask(getView(),mSignalValue, mSignalText,mIndicator,signalLevel,antenna0,antenna1).execute();
				    }
				}
			}
			
			@Override
			public void onRequestError(ClishRequest clishRequest) {
				// Any failed USB request silences the tone, resets the toggle and icon, and shows
				// a toast.
				if(getActivity() != null){
					stopAudio();
					mSoundImage.setImageDrawable(null);
					mSoundImage.setImageResource(R.drawable.sound_metter_left_gray);
					mPressed = false;
					Toast.makeText(getActivity(),getString(R.string.connection_fail), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * On this path a reply only updates the display, and only while the sound toggle is on; the
	 * tone is set from TimeService readings in onReceiveResult.
	 */
	private void executeRSSI(Board board){
		
		board.tuneRssi("ra0", new BoardInformationListener() {
			
			@Override
			public void onDownloadComplete(Board board, BoardInformation boardInformation) {
				
			}

			
			
			@Override
			public void onDownloadComplete(Board board, PeersResponse response) {
				if(response !=null){
					int antenna0 = response.getLocal().getLinkStatus().getSignalLevel().getAntenna0();
					int antenna1 = response.getLocal().getLinkStatus().getSignalLevel().getAntenna1();
					
					int signalLevel = (antenna0+antenna1)/2;
					 if(mPressed ){
						 if (getView() != null || getActivity() != null) {
							 new SignalTask(getView(),mSignalValue, mSignalText,mIndicator,signalLevel,antenna0,antenna1).execute();
						 }	 
				 }
				}
			}

			@Override
			public void onDownloadError(Board board, String errorMessage) {
				// Resets the tone, icon and toggle as the USB path does, but shows no toast.
				if(getActivity() != null){
					 stopAudio();
					 mSoundImage.setImageDrawable(null);
					 mSoundImage.setImageResource(R.drawable.sound_metter_left_gray);
					 mPressed = false;
				 }
			}
		});
	}
	
	
	private LinearLayout mPopupView;
	private Button mPrev;
	private Button mNext;
	
	/**
	 * Item ids 1 to 4 are passed straight to FragmentNavigation as step numbers in
	 * onMenuItemClick.
	 */
	private void showPopup() {
	PopupMenu mypopupmenu = new PopupMenu(getActivity(), mPopupView);
	 mypopupmenu.getMenu().add(Menu.NONE, 1, Menu.NONE, getResources().getString(R.string.step_fragment1)); 
	 mypopupmenu.getMenu().add(Menu.NONE, 2, Menu.NONE, getResources().getString(R.string.step_fragment2));
	 mypopupmenu.getMenu().add(Menu.NONE, 3, Menu.NONE, getResources().getString(R.string.step_fragment3));
	 mypopupmenu.getMenu().add(Menu.NONE, 4, Menu.NONE, getResources().getString(R.string.step_fragment4));
	 mypopupmenu.setOnMenuItemClickListener(this);
	 mypopupmenu.show();
	 
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {

			  // Item 3 has no case and falls to default, so choosing it does nothing; every other
			  // item stops the tone before the step changes.
			  switch (item.getItemId()) {
			  case 1:
					  stopAudio();
					  new FragmentNavigation().changeFragment(getActivity(),1);  
					  break;	
			  case 2:
					 stopAudio();
					 new FragmentNavigation().changeFragment(getActivity(),2);	
					 break;
			  case 4: 
					  stopAudio();
					  new FragmentNavigation().changeFragment(getActivity(),4);
					  break;
			  default:
					  break;
			  	}
			return false;
	}
	
    /**
     * Stops every reading source and the tone, then resets the toggle, so the screen always
     * resumes silent with the gray icon.
     */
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
    
    private void stopService() {
		getActivity().stopService( new Intent(getActivity(),TimeService.class));
	}
    /**
     * A level of -80 or below gives 1000, and anything higher gives 100; onReceiveResult stores
     * the value in mRepeatTime.
     */
    private int getRepeatTime(int signalLevel){
		
		int result;
		
		if(signalLevel <=-80)
			result = 1000;
		else result = 100;
		
		return result;
	}
	
	/**
	 * Maps the averaged level to a tone duration in five-step bands, from 100 at -80 or below down
	 * to 0 at -49 or above. The bands cover every integer, so the field result is always
	 * overwritten. For example, -62 falls in -64..-60 and gives 40.
	 */
	private int getSignalDuration(int signalLevel){
		
		Log.e("SIGNAL:LEVEL::", ""+signalLevel);
		
		if(signalLevel<=-80)
			result = 100;
		if(signalLevel>=-79&&signalLevel<=-75)
			result = 90;
		if(signalLevel>=-74&&signalLevel<=-70)
			result = 80;
		if(signalLevel>=-69&&signalLevel<=-65)
			result = 60;
		if(signalLevel>=-64&&signalLevel<=-60)
			result = 40;
		if(signalLevel>=-59&&signalLevel<=-55)
			result = 20;
		if(signalLevel>=-54&&signalLevel<=-50)
			result = 10;
		if(signalLevel>=-49)
			result = 0;
		
	   return result;		
}

	/**
	 * Polling over the network restarts on every resume, because onPause stops the service and the
	 * USB loop.
	 */
	@Override
	public void onResume() {
		super.onResume();
		startService(getActivity());
		if (board.isUsbHasPermission())
			handler.post(usbReading);
	}

	/**
	 * The extras carry the command and the ScaleReceiver on which onReceiveResult listens.
	 */
	private void startService(Activity activity){
		Intent i = new Intent(activity,TimeService.class);
		i.putExtra("command", "query");
		i.putExtra("receiverTag",mReceiver);
		getActivity().startService(i);
	}
	
	private ScaleReceiver mReceiver;
	
	
	
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		
		Log.d("service::", "RUNNING");
		
		// Code 1 carries readings under "results"; code 2 only produces a connection-failure
		// toast.
		switch (resultCode) {
        case 1:
        	mResults = resultData.getParcelableArrayList("results");
        	
        	//LOGIC AND SIGNALS
        	if(mResults == null)
        		break;
        	else{
        		Log.d("Service::antenna1",""+mResults.get(0).getAntenna1());
        		Log.d("Service::antenna2",""+mResults.get(0).getAntenna2());
        		// getAntenna1 fills antenna0 and getAntenna2 fills antenna1, matching the slot
        		// order of the two board paths.
        		int antenna0 = mResults.get(0).getAntenna1();
	            int antenna1 = mResults.get(0).getAntenna2();
	            int signalLevel = (antenna0+antenna1)/2;
	            // getSignalDuration also writes the field result, so the result != -1 check below
	            // already sees this reading's value.
	            int bpm = getSignalDuration(signalLevel);
	            mRepeatTime = getRepeatTime(signalLevel);
	         
	            // The level and repeat time are computed either way, but the UI is touched only
	            // while both the view and the activity exist.
	            if(getView() == null || getActivity() == null){
	            	break;
	            }
		           
		            if(mPressed){
		            	if(result != -1){
			            	setSoundSpeed(bpm);
		            	}
		            }
	             // The display updates on every reading, whatever the toggle state.
	             new SignalTask(getView(),mSignalValue, mSignalText,mIndicator,signalLevel,antenna0,antenna1).execute();
        	}
	    	  break;
        case 2:
        	// The activity is checked because the result can arrive after the fragment has
        	// detached.
        	if (getActivity() != null)
        		Toast.makeText(getActivity(), getString(R.string.connection_fail), Toast.LENGTH_LONG).show();
        	break;
        default:
            break;
		}
		
	}
}
