/*
 * Runs a link test against a board and shows packets-per-second and throughput averaged over the
 * chosen iteration count. A login panel saves device IP, user and password to Pref and sets an
 * access flag, so later views open straight on the main panel. On the main panel two wheels pick
 * an iteration label and a packet size. The run button starts either a USB or a network test,
 * depending on whether the board reports USB attached. The test callback sums the per-entry
 * values, divides them by the iteration count kept in a shared field and switches to the result
 * panel; a popup menu and the options menu move to other steps.
 */
package eu.pelnenix.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.cyromex.boardlibrary.Board;
import com.cyromex.boardlibrary.BoardLinktestListener;
import com.cyromex.boardlibrary.BoardUsbListener;
import com.cyromex.boardlibrary.LinkTestValue;

import eu.pelnenix.models.Creds;
import eu.pelnenix.models.CurrentState;
import eu.pelnenix.models.FragmentNavigation;
import eu.pelnenix.preferences.Pref;
import eu.pelnenix.utils.FinishActivities;
import eu.pelnenix.utils.MainUtils;
import eu.pelnenix.willibox.MenuMainActivity;
import eu.pelnenix.willibox.R;

import java.util.List;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Also serves as the listener for its own step popup menu.
 */
public class DeviceConfFragment extends Fragment implements PopupMenu.OnMenuItemClickListener {
	private EditText deviceIp, login, password;
	private ImageView arrow_left_up, arrow_left_down, arrow_right_up, arrow_right_down;
	private Button loginButton, newTestButton, mPrev, mFinish;
	private LinearLayout loginContainer, mainContainer, resultContainer, mPopupView;
	private WheelView iteration, size;
	/**
	 * Loaded from resources in onCreateView; each wheel's current index is read straight into
	 * these arrays when a test starts.
	 */
	private String[] iterationArray, sizeArray; 
	/**
	 * Set when a test starts and read again in the completion callback to divide the sums, so a
	 * second run started before the first completes changes the divisor.
	 */
	private String iterationPacket, sizePacket;
	private TextView ppsView, throughputView;
	/**
	 * Assigned in onCreateOptionsMenu and read in onPrepareOptionsMenu, so the prepare step
	 * depends on the create step having run first.
	 */
	Menu mMenu;
	/**
	 * One Board serves both test paths; USB is initialised on it in onCreateView.
	 */
	Board board = new Board();

    public static LinkFragment newInstance(String deviceIp, String login, String password) {
    	LinkFragment fragment = new LinkFragment();
        return fragment;
    }
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected would not
		// be called.
		setHasOptionsMenu(true);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
        View v = inflater.inflate(R.layout.fragment_step_linktest, container, false);
        deviceIp = (EditText) v.findViewById(R.id.device_ip);
        login = (EditText) v.findViewById(R.id.login_user_name);
        password = (EditText) v.findViewById(R.id.login_password);
        loginButton = (Button) v.findViewById(R.id.login_button);
        newTestButton = (Button) v.findViewById(R.id.run_new_test);
		arrow_left_up = (ImageView) v.findViewById(R.id.link_arrow_left_up);
		arrow_left_down = (ImageView) v.findViewById(R.id.link_arrow_left_down);
		arrow_right_up = (ImageView) v.findViewById(R.id.link_arrow_right_up);
		arrow_right_down = (ImageView) v.findViewById(R.id.link_arrow_right_down);
		loginContainer = (LinearLayout)v.findViewById(R.id.login_container_linktest);
		mainContainer = (LinearLayout)v.findViewById(R.id.main_containter_linktest);
		resultContainer = (LinearLayout)v.findViewById(R.id.linktest_results);
		mPrev = (Button) v.findViewById(R.id.link_test_button_prev);
	    mPrev.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses step index 3, the same index that popup item 3 passes.
				new FragmentNavigation().changeFragment(getActivity(), 3);
			}
		});
	    mFinish = (Button) v.findViewById(R.id.link_test_finish);
		mFinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finish all activity 
				new FinishActivities(getActivity(), true).backToMenuActivity();
			}
		});
		mPopupView = (LinearLayout) v.findViewById(R.id.link_test_popup_id);
		mPopupView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopup();				
			}
		});
		// A saved access flag from an earlier login hides the login panel; otherwise both panels
		// keep the visibility set in the layout.
		if(new Pref(getActivity()).getAccess()){
			loginContainer.setVisibility(View.GONE);
			mainContainer.setVisibility(View.VISIBLE);
		}
		ppsView = (TextView)v.findViewById(R.id.pps);
		throughputView = (TextView)v.findViewById(R.id.throughput);
		// Both USB callbacks are empty; the attach state is checked again on every run click
		// through isUsbAttached.
		board.initializeUsb(getActivity(),
				new BoardUsbListener() {
					@Override
					public void onAccessoryDisconnected() {
					}
					@Override
					public void onAccessoryPermission(boolean result) {
					}
				});
	    loginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// login
				if(!TextUtils.isEmpty(deviceIp.getText().toString()) 
						&& !TextUtils.isEmpty(login.getText().toString())
						&& !TextUtils.isEmpty(password.getText().toString())){
					// Credentials are stored before the access flag is set, so a later view that
					// skips login can read them through Creds.
					setCredent();	
					new Pref(getActivity()).setAccess(true);
					loginContainer.setVisibility(View.GONE);
					mainContainer.setVisibility(View.VISIBLE);
				} 
			}
		});
	    newTestButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the stored link result flag and returns from the result panel to the main
				// panel.
				CurrentState.getInstance().setLinkResult(false);
				resultContainer.setVisibility(View.GONE);
				mainContainer.setVisibility(View.VISIBLE);
				loginContainer.setVisibility(View.GONE);
			}
		});
	    iteration = (WheelView) v.findViewById(R.id.iteration_weel);	    
	    size = (WheelView) v.findViewById(R.id.size_weel);	    
	    // The left wheel chooses the iteration label and the right wheel the packet size; each
	    // listener only toggles its own arrow pair.
	    iteration.addScrollingListener(left_weel);
		size.addScrollingListener(right_weel);
		((Button)v.findViewById(R.id.run_test)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Chosen again on each click, so plugging or unplugging USB between runs switches
				// the path.
				if(board.isUsbAttached()){
					linkTestUSB();							
				} else {
					linkTest();
				}
			}
		});
		iterationArray = getActivity().getResources().getStringArray(R.array.iteration);
		sizeArray = getActivity().getResources().getStringArray(R.array.size);	
		iteration.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), iterationArray));
		size.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), sizeArray));
        return v;
    }
	
	private void setCredent(){
		new Pref(getActivity()).setIP(deviceIp.getText().toString());
		new Pref(getActivity()).setDeviceUser(login.getText().toString());
		new Pref(getActivity()).setDevicePass(password.getText().toString());
	}
	
	/**
	 * USB variant: shows a cancelable loading dialog, reads the wheel choices, runs the test and
	 * fills the result panel from the callback.
	 */
	private void linkTestUSB(){		
		final Dialog progressDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.setContentView(R.layout.dialog_loading_linkcalc);
		progressDialog.show();
		String ip = new Creds().getDeviceIp(getActivity());
		// The packet size entry is parsed as an int as it stands, so every size array entry must
		// be numeric.
		sizePacket = sizeArray[size.getCurrentItem()]; 
		iterationPacket = iterationArray[iteration.getCurrentItem()];
		// Maps the labels to counts: Long to 600, Medium to 200, Short to 50. Any other entry is
		// kept as it is and parsed later, so it must be numeric.
		if(iterationPacket.equals("Long")){
			iterationPacket = "600";
		} else if (iterationPacket.equals("Medium")){
			iterationPacket = "200";
		} else if (iterationPacket.equals("Short")){
			iterationPacket = "50";
		}
		// An empty stored IP is passed to the board as null rather than as an empty string.
		if(ip.length() == 0) ip = null;
		// Arguments here are IP, iteration count, packet size, then 1; the network path passes
		// them in a different order.
		board.linkTestUsb(ip, Integer.parseInt(iterationPacket), Integer.parseInt(sizePacket), 1, new BoardLinktestListener() {
			@Override
			public void onLinktestError(Board board, String message) {
				Log.e("Error: ", message);
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				Toast.makeText(getActivity(),
						getString(R.string.connection_fail),
						Toast.LENGTH_LONG).show();
				
			}

			@Override
			public void onLinktestComplete(Board board, List<LinkTestValue> values) {
				progressDialog.dismiss();
				long pps = 0;
				long throughput = 0;
				// With a null list the method returns after the dialog is dismissed, so the result
				// panel is not shown.
				if(values != null){
					for(LinkTestValue linkTestValue : values){
						pps = pps + getLongFromString(linkTestValue.getPps());
						throughput = throughput + getLongFromString(linkTestValue.getThroughput());
					}
				} else return;
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				showLayerResult();
				// Integer division of the summed pps by the count, e.g. sums of 120+130+110=360
				// with Short (50) give 7.
				ppsView.setText(String.valueOf(pps/Integer.parseInt(iterationPacket)));
				// Throughput text is only replaced when the sum is positive; otherwise the panel
				// keeps whatever text it had before.
				if(throughput > 0){
					throughputView.setText(String.valueOf(MainUtils.formatToMbps(throughput/Integer.parseInt(iterationPacket))) + getResources().getString(R.string.throughtput_clean));
				}
			}
		});		
	}
	
	/**
	 * Network variant: pushes the stored credentials into the board, then runs the test with the
	 * same summing and display as the USB path.
	 */
	private void linkTest(){
		final Dialog progressDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.setContentView(R.layout.dialog_loading_linkcalc);
		progressDialog.show();
		String ip = new Creds().getDeviceIp(getActivity());
		String user = new Creds().getDeviceUser(getActivity());
		String pass = new Creds().getDevicePass(getActivity());
		Log.d("LINK", "IP "+ ip);
		Log.d("LINK", "USER "+ user);
		// Connection info must be set before linkTest is called, since linkTest itself is given a
		// null first argument.
		board.setConnectionInfo(ip, user, pass);					
		sizePacket = sizeArray[size.getCurrentItem()]; 
		iterationPacket = iterationArray[iteration.getCurrentItem()];
		if(iterationPacket.equals("Long")){
			iterationPacket = "600";
		} else if (iterationPacket.equals("Medium")){
			iterationPacket = "200";
		} else if (iterationPacket.equals("Short")){
			iterationPacket = "50";
		}
		// Arguments here are null, 1000, packet size, then iteration count.
		board.linkTest(null, 1000, Integer.parseInt(sizePacket), Integer.parseInt(iterationPacket), new BoardLinktestListener() {
			@Override
			public void onLinktestError(Board board, String errMsg) {
				Log.e("Error: ", errMsg);
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				Toast.makeText(getActivity(),
						getString(R.string.connection_fail),
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onLinktestComplete(Board board, List<LinkTestValue> result) {
				long pps = 0;
				long throughput = 0;
				// Dismissed before the null check, so the dialog closes even when no result list
				// arrives.
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				if(result != null){
					for(LinkTestValue linkTestValue : result){
						pps = pps + getLongFromString(linkTestValue.getPps());
						throughput = throughput + getLongFromString(linkTestValue.getThroughput());
					}
				} else return;
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				showLayerResult();
				ppsView.setText(String.valueOf(pps/Integer.parseInt(iterationPacket)));
				if(throughput > 0){
					throughputView.setText(String.valueOf(MainUtils.formatToMbps(throughput/Integer.parseInt(iterationPacket))) + getResources().getString(R.string.throughtput_clean));
				}
			}
		});
	}
	
	/**
	 * Any parse failure, including a null or non-numeric string, yields 0, so one bad entry adds
	 * nothing to the sums instead of stopping the loop.
	 */
	private long getLongFromString(String str){
		long value = 0;
		try{
			value = Long.parseLong(str);
		} catch(Exception e){
			
		}
		return value;
	}


	/**
	 * Shows the left arrow pair while the iteration wheel scrolls and hides it again when
	 * scrolling stops.
	 */
	OnWheelScrollListener left_weel = new OnWheelScrollListener() {		
		
		@Override
		public void onScrollingStarted(WheelView wheel) {
			// Both arrows must be invisible for them to be shown, so a mixed state is left
			// unchanged.
			if(arrow_left_up.getVisibility() == View.INVISIBLE && arrow_left_down.getVisibility() == View.INVISIBLE){
				arrow_left_up.setVisibility(View.VISIBLE);
				arrow_left_down.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void onScrollingFinished(WheelView wheel) {
			if(arrow_left_up.getVisibility() == View.VISIBLE && arrow_left_down.getVisibility() == View.VISIBLE){
				arrow_left_up.setVisibility(View.INVISIBLE);
				arrow_left_down.setVisibility(View.INVISIBLE);
			}
		}
	};
	
	/**
	 * Same toggling as left_weel, but for the size wheel's arrow pair.
	 */
	OnWheelScrollListener right_weel = new OnWheelScrollListener() {		
		
		@Override
		public void onScrollingStarted(WheelView wheel) {
			if(arrow_right_up.getVisibility() == View.INVISIBLE && arrow_right_down.getVisibility() == View.INVISIBLE){
				arrow_right_up.setVisibility(View.VISIBLE);
				arrow_right_down.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void onScrollingFinished(WheelView wheel) {
			if(arrow_right_up.getVisibility() == View.VISIBLE && arrow_right_down.getVisibility() == View.VISIBLE){
				arrow_right_up.setVisibility(View.INVISIBLE);
				arrow_right_down.setVisibility(View.INVISIBLE);
			}
		}
	};
	
	/**
	 * Switches from the main panel to the result panel; the login panel is not touched here.
	 */
	private void showLayerResult(){
		mainContainer.setVisibility(View.GONE);
		resultContainer.setVisibility(View.VISIBLE);
	}
	/**
	 * Item ids 1 to 4 are the values onMenuItemClick switches on; items are added with order 0, so
	 * they appear in insertion order.
	 */
	private void showPopup() {
		PopupMenu mypopupmenu = new PopupMenu(getActivity(), mPopupView);
		 mypopupmenu.getMenu().add(0, 1, 0,
		getResources().getString(R.string.step_fragment1));
		 mypopupmenu.getMenu().add(0, 2, 0,
		getResources().getString(R.string.step_fragment2));
		 mypopupmenu.getMenu().add(0, 3, 0,
		getResources().getString(R.string.step_fragment3));
		 mypopupmenu.getMenu().add(0, 4, 0,
		getResources().getString(R.string.step_fragment4));		
		mypopupmenu.setOnMenuItemClickListener(this);
		mypopupmenu.show();
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		mMenu = menu;
		inflater.inflate(R.menu.link_config, menu);	
	}
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Hides the first item of the link_config menu; mMenu must already hold the menu inflated
		// in onCreateOptionsMenu.
		mMenu.getItem(0).setVisible(false);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		switch (menuitem.getItemId()) {
		case R.id.exit:
			// Starts the main menu activity and finishes the current one so that back does not
			// return here.
			getActivity().startActivity(new Intent(getActivity(), MenuMainActivity.class));
			getActivity().finish();		
			break;
		default:
			break;
		}
		// The super result is returned for every item, including exit.
		return super.onOptionsItemSelected(menuitem);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			new FragmentNavigation().changeFragment(getActivity(), 1);
			break;
		case 2:
			new FragmentNavigation().changeFragment(getActivity(), 2);
			break;
		case 3:
			new FragmentNavigation().changeFragment(getActivity(), 3);
			break;
		// Item 4 falls through to default and changes nothing.
		case 4:
		default:
			break;
		}
		// Returns false for every item, including those that navigated.
		return false;
	}
}
