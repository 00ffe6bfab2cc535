/*
 * Runs a link test against a board, over USB when one is attached and over the network otherwise,
 * and shows the averaged packets-per-second and throughput. Two wheels pick packet size and test
 * length; the Run button reads both, maps the length name to an iteration count, and starts the
 * matching test on the shared Board. Each test's listener dismisses its loading dialog, sums the
 * per-entry results and divides by the iteration count. It then swaps the form container for the
 * result container, which the New Test button swaps back.
 */
package eu.pelnenix.fragments;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.cyromex.boardlibrary.Board;
import com.cyromex.boardlibrary.BoardLinktestListener;
import com.cyromex.boardlibrary.BoardUsbListener;
import com.cyromex.boardlibrary.LinkTestValue;

import eu.pelnenix.models.Creds;
import eu.pelnenix.preferences.Pref;
import eu.pelnenix.utils.FinishActivities;
import eu.pelnenix.utils.MainUtils;
import eu.pelnenix.willibox.R;

import java.util.List;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class LinkFragment extends SherlockFragment {
	/**
	 * Wheel labels, filled from string resources in onCreateView and indexed by each wheel's
	 * current item.
	 */
	private String[] iterationArray, sizeArray;
	private WheelView iteration, size;
	private Button newTestButton;
	Menu mMenu;
	private LinearLayout resultContainer, mainContainer;
	private TextView ppsView, throughputView; 
	/**
	 * Single Board shared by the USB setup and both test paths, so attachment state and connection
	 * info persist across runs.
	 */
	Board board = new Board();
	private ImageView img_up_left, img_up_right, img_down_left, img_down_right;
	/**
	 * Set when a test starts and read again inside the result callback. The average is divided by
	 * the numeric iterationPacket, not by the wheel label.
	 */
	private String sizePacket,iterationPacket; 
	/**
	 * Field rather than local so the network callbacks can check and dismiss the same dialog that
	 * linkTest showed.
	 */
	private Dialog mProgressDialog;

	public static LinkFragment newInstance(String deviceIp, String login,
			String password) {
		LinkFragment fragment = new LinkFragment();
		return fragment;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		getActivity().invalidateOptionsMenu();

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_linktest, container, false);
		newTestButton = (Button) v.findViewById(R.id.run_new_test);

		mainContainer = (LinearLayout) v.findViewById(R.id.main_containter_linktest);
		resultContainer = (LinearLayout) v.findViewById(R.id.linktest_results);
		
		img_up_left = (ImageView) v.findViewById(R.id.scr_img_up_left);
		img_up_right = (ImageView) v.findViewById(R.id.scr_img_up_right);
		img_down_left = (ImageView) v.findViewById(R.id.scr_img_down_left);
		img_down_right = (ImageView) v.findViewById(R.id.scr_img_down_right);
		
		// USB must be initialised before any isUsbAttached check, because the Run button chooses
		// its test path from that state.
		board.initializeUsb(getActivity(), new BoardUsbListener() {
			
			@Override
			public void onAccessoryPermission(boolean boardPermission) {
			}

			@Override
			public void onAccessoryDisconnected() {
				
			}
		});
		new Creds().getDeviceIp(getActivity());
		if(!board.isUsbAttached()){
		}
		ppsView = (TextView) v.findViewById(R.id.pps);
		throughputView = (TextView) v.findViewById(R.id.throughput);
		
		
		

		newTestButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns from the result view to the selection form. showLayerResult does the
				// reverse swap.
				resultContainer.setVisibility(View.GONE);
				mainContainer.setVisibility(View.VISIBLE);

			}
		});
		iteration = (WheelView) v.findViewById(R.id.iteration_weel);
		size = (WheelView) v.findViewById(R.id.size_weel);
		Button run_test = (Button) v.findViewById(R.id.run_test);
		run_test.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				// Attachment is checked on every click, so plugging or unplugging between runs
				// switches the path.
				if(board.isUsbAttached()){
					linkTestUSB();
				}else{
					linkTest();
				}
			}
		});
		iterationArray = getActivity().getResources().getStringArray(
				R.array.iteration);		
		sizeArray = getActivity().getResources().getStringArray(R.array.size);
		iteration.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(),
				iterationArray));
		size.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(),
				sizeArray));
		// Each wheel gets its own listener so only that wheel's pair of arrow images reacts to its
		// scrolling.
		iteration.addScrollingListener(left_weel);
		size.addScrollingListener(right_weel);
		
		// Uses the inflated root v, not the drag target d_v, to find the upper-right arrow.
		// Returning true keeps the view receiving the remaining drag events.
		size.setOnDragListener(new View.OnDragListener() {
			
			@Override
			public boolean onDrag(View d_v, DragEvent event) {
				
				switch(event.getAction()){
				
				    case DragEvent.ACTION_DRAG_STARTED:
							
						v.findViewById(R.id.scr_img_up_right).setVisibility(View.VISIBLE);
						break;
					
				    case DragEvent.ACTION_DRAG_ENDED: 
				    	v.findViewById(R.id.scr_img_up_right).setVisibility(View.INVISIBLE);
					
				
					break;
				}
				return true;
			}
		});
		

		return v;
	}
	
	private void linkTestUSB(){
		final Dialog progressDialog = new Dialog(getActivity());
		progressDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Not cancelable, so the dialog stays up until the listener dismisses it on completion or
		// error.
		progressDialog.setCancelable(false);
		progressDialog.setContentView(R.layout.dialog_loading_linkcalc);
		progressDialog.show();
		String ip = new Creds().getDeviceIp(getActivity());
		sizePacket = sizeArray[size.getCurrentItem()];
		iterationPacket = iterationArray[iteration.getCurrentItem()];
		// Map named test durations to iteration counts
		if (iterationPacket.equals("Long")) {
			iterationPacket = "600";
		} else if (iterationPacket.equals("Medium")) {
			iterationPacket = "200";
		} else if (iterationPacket.equals("Short")) {
			iterationPacket = "50";
		}
		// An empty stored IP is passed as null rather than as an empty string.
		if(ip.length() == 0){
			ip = null;
		}
		
		// Argument order here is ip, iteration count, packet size, 1, which differs from the
		// network call in linkTest.
		board.linkTestUsb(ip, Integer.parseInt(iterationPacket),
				Integer.parseInt(sizePacket), 1,
				new BoardLinktestListener() {

					@Override
					public void onLinktestError(Board board, String errorMessage) {
						Log.e("Error: ", errorMessage);
						progressDialog.dismiss();
						Toast.makeText(getActivity(), getString(R.string.connection_fail), Toast.LENGTH_LONG).show();

					}

					@Override
					public void onLinktestComplete(Board board ,
							List<LinkTestValue> response) {
						progressDialog.dismiss();

						showLayerResult();

						long tempPPS = 0;
						long tempThroughput = 0;
						
						
						 if (response != null) { 						 
						 // Entries are summed as longs through getLongFromString, so an
						 // unparseable value adds 0. Example: Medium gives 200 iterations, and pps
						 // entries summing to 40000 display 200.
						 for (LinkTestValue linkTestValue : response) { tempPPS += getLongFromString(linkTestValue.getPps());
						 tempThroughput += getLongFromString(linkTestValue.getThroughput( ));						 
						 }
						 if (progressDialog.isShowing()) { progressDialog.dismiss(); }
						 // When summed throughput is 0 or less, the method returns before writing
						 // throughput, so the view keeps its previous text.
						 showLayerResult(); ppsView.setText(String.valueOf(tempPPS /
						 Integer.parseInt(iterationPacket))); if (tempThroughput <= 0)
						 return; throughputView.setText(String.valueOf(MainUtils.formatToMbps
						 (tempThroughput / Integer.parseInt(iterationPacket)))
						 +getResources().getString(R.string.throughtput_clean)); }

					}

				});

	}
	
	private void linkTest() {

	    mProgressDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
		mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mProgressDialog.setCancelable(false);
		mProgressDialog.setContentView(R.layout.dialog_loading_linkcalc);
		mProgressDialog.show();

		String ip = new Creds().getDeviceIp(getActivity());
		String user = new Creds().getDeviceUser(getActivity());
		String pass = new Creds().getDevicePass(getActivity());
		Log.d("LINK", "IP " + ip);
		Log.d("LINK", "USER " + user);
		// Credentials come from Creds on every run, so changes to the stored device details apply
		// to the next test.
		board.setConnectionInfo(ip, user, pass);
		sizePacket = sizeArray[size.getCurrentItem()];
		iterationPacket = iterationArray[iteration.getCurrentItem()];
		// Map named test durations to iteration counts
		if (iterationPacket.equals("Long")) {
			iterationPacket = "20";
		} else if (iterationPacket.equals("Medium")) {
			iterationPacket = "10";
		} else if (iterationPacket.equals("Short")) {
			iterationPacket = "5";
		}
		
		// Passes null first, 1000 second, the packet size, and the iteration count last.
		board.linkTest(null, 1000, Integer.parseInt(sizePacket),
				Integer.parseInt(iterationPacket), new BoardLinktestListener() {
					@Override
					public void onLinktestComplete(Board board ,
							List<LinkTestValue> response) {
						long 	tempPPS 	= 0;
						long	tempThroughput = 0;
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						// A null response dismisses the dialog but leaves the form visible with no
						// results.
						if (response != null) {
							for (LinkTestValue linkTestValue : response) {																	
								tempPPS += getLongFromString(linkTestValue.getPps());
								tempThroughput += getLongFromString(linkTestValue.getThroughput());
							}
							showLayerResult();
							// The divisor is the same iteration count sent to the board. Example:
							// Short gives 5, and pps entries summing to 1500 display 300.
							ppsView.setText(String.valueOf(tempPPS / Integer.parseInt(iterationPacket)));
							if (tempThroughput <= 0)
								return;
							throughputView.setText(String.valueOf(MainUtils.formatToMbps(tempThroughput / Integer.parseInt(iterationPacket)))+
									getResources().getString(R.string.throughtput_clean));
						}
					}
					@Override
					
					public void onLinktestError(Board board, String errorMessage){
						// Guarded dismiss, then a long toast. The form stays visible so the user
						// can run again.
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					Toast.makeText(getActivity(), getString(R.string.connection_fail), Toast.LENGTH_LONG).show();
					}
				});		
	}

	/**
	 * Both test paths call this to hide the selection form and show the results.
	 */
	private void showLayerResult() {
		mainContainer.setVisibility(View.GONE);
		resultContainer.setVisibility(View.VISIBLE);

	}
	
	OnWheelScrollListener left_weel = new OnWheelScrollListener() {
		
		@Override
		public void onScrollingStarted(WheelView wheel) {
			// Arrows appear only when both are hidden. A mixed state, one shown and one hidden, is
			// left unchanged.
			if(img_up_left.getVisibility() == View.INVISIBLE && img_down_left.getVisibility() == View.INVISIBLE){
				img_up_left.setVisibility(View.VISIBLE);
				img_down_left.setVisibility(View.VISIBLE);				
			}
			
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Hides the pair only when both are visible, mirroring the start condition.
			if(img_up_left.getVisibility() == View.VISIBLE && img_down_left.getVisibility() == View.VISIBLE){
				img_up_left.setVisibility(View.INVISIBLE);
				img_down_left.setVisibility(View.INVISIBLE);				
			}
						
		}
	};
	OnWheelScrollListener right_weel = new OnWheelScrollListener() {
		
		@Override
		public void onScrollingStarted(WheelView wheel) {
			if(img_up_right.getVisibility() == View.INVISIBLE && img_down_right.getVisibility() == View.INVISIBLE){
				img_up_right.setVisibility(View.VISIBLE);
				img_down_right.setVisibility(View.VISIBLE);				
			}
			
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			if(img_up_right.getVisibility() == View.VISIBLE && img_down_right.getVisibility() == View.VISIBLE){
				img_up_right.setVisibility(View.INVISIBLE);
				img_down_right.setVisibility(View.INVISIBLE);				
			}
						
		}
	};	
	/**
	 * Converts a string to a long. Any exception, including null or non-numeric input, yields 0,
	 * which counts as nothing in the sums yet still enters the divisor.
	 */
	private long getLongFromString(String stringNumber){
		long longNumber = 0;		
		try{
		longNumber = Long.parseLong(stringNumber);					
		}catch(Exception e){
			
		}
		return longNumber;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.config, menu);
		mMenu = menu;
		// Hides the save action inherited from the shared config menu, since this screen has
		// nothing to save.
		if (mMenu != null)
			mMenu.findItem(R.id.save).setVisible(false);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.device_disconnect:
			// Access is cleared before finishing so the app does not treat the device as connected
			// afterwards. The reverse animations play on exit.
			new Pref(getActivity()).setAccess(false);
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.left_reverse,
					R.anim.right_reverse);
			break;
		case R.id.main_exit:
			// Closes the other activities through FinishActivities, finishes this one, then falls
			// into default, which only breaks.
			new FinishActivities().closeAll();
			getActivity().finish();
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

}
