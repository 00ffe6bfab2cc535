/*
 * Shows the user's saved LinkCalc links and turns a chosen link into elevation-adjusted endpoint
 * data for StepsActivity. When the activity is created, it requests a session with the stored
 * login data. A failed login swaps the login fragment back into the container, while success keeps
 * the session and customer id and requests the saved links for the list. Tapping a link requests
 * its details with that session; an ElevationTask then queries the elevation API and calls back
 * onElevationSuccess, which either writes the points list and opens StepsActivity or shows a
 * height dialog.
 */
package eu.pelnenix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.quadaren.emptylayout.EmptyLayout;

import eu.pelnenix.adapters.LinkCalcAdapter;
import eu.pelnenix.dialogs.SetWNMSHeightDialog;
import eu.pelnenix.dialogs.WNMS_Dialogs;
import eu.pelnenix.elevation.ElevationLinkCalcCallback;
import eu.pelnenix.elevation.ElevationTask;
import eu.pelnenix.linkcalc.process.LinkCalcCallback;
import eu.pelnenix.linkcalc.process.LinkCalcServiceV2Soap;
import eu.pelnenix.linkcalc.request.GetLinkDetailsParams;
import eu.pelnenix.linkcalc.request.GetSavedLinksParams;
import eu.pelnenix.linkcalc.request.GetSessionParams;
import eu.pelnenix.linkcalc.result.GetSavedLinksResult;
import eu.pelnenix.linkcalc.result.GetSessionResult;
import eu.pelnenix.linkcalc.result.additional.GetLinkDetailsResult;
import eu.pelnenix.preferences.Pref;
import eu.pelnenix.progressdialog.WnmsProgressDialog;
import eu.pelnenix.utils.Constants;
import eu.pelnenix.utils.FinishActivities;
import eu.pelnenix.utils.MainUtils;
import eu.pelnenix.utils.SharedPref;
import eu.pelnenix.willibox.LinkCalcLoginActivity;
import eu.pelnenix.willibox.R;
import eu.pelnenix.willibox.StepsActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkCalcFragment extends SherlockListFragment 
								implements ElevationLinkCalcCallback
{
	/**
	 * Session token and customer id from the last successful login, reused by onListItemClick for
	 * every details request; a tap only works after they are set.
	 */
	String temp_session;
	String temp_id;
	Menu mMenu;
	/**
	 * Created in onActivityCreated; getLinksCallback uses it to show the empty state.
	 */
	private EmptyLayout mEmptyLayout;
	
	/**
	 * Handles the session reply: any exception is treated as bad credentials and returns to the
	 * login fragment, otherwise the stored points list is cleared and the saved links are fetched.
	 */
	private LinkCalcCallback<GetSessionResult> loginCallback = new LinkCalcCallback<GetSessionResult>() {
		
		@Override
		public void callback(final Result<GetSessionResult> result) {
			
			if(result.exception != null){
				
				LinkCalcLoginFragment fv = new LinkCalcLoginFragment();
	     		FragmentManager fm = getFragmentManager();
	     		// getFragmentManager gives null once the fragment is detached, so a late reply
	     		// skips the swap and the toast.
	     		if(fm != null){
	     			FragmentTransaction ft = fm.beginTransaction();
	    	     	ft.replace(R.id.linkcalc_container_id, fv);
	    	     	ft.commit();
	    	     	new LinkCalcLoginActivity().flip = false;
	    	     	Toast.makeText(getActivity(), "Incorrect password or user name", Toast.LENGTH_LONG).show();
	     		}
	     		
			}
			else{
				
				if(getActivity() != null){
					// checkList never returns null, so this only clears the stored points list
					if(new SharedPref(getActivity()).checkList("points") == null)
						return;
					new SharedPref(getActivity()).clearList("points");
				}
				
				// Kept so later link-detail requests can be made without logging in again.
				temp_session = result.item.session;
				temp_id = result.item.customerid;
				
				GetSavedLinksParams savedLinksParams = new GetSavedLinksParams(result.item.session, result.item.customerid);
				// Chains the second request; getLinksCallback fills the list when it returns.
				LinkCalcServiceV2Soap.requestGetSavedLinks(getActivity(), savedLinksParams, getLinksCallback);
				
			}
		}
	
	};
	
	/**
	 * Fills the list only while the fragment is still attached; a null reply or null item leaves
	 * the loading view in place.
	 */
	private LinkCalcCallback<List<GetSavedLinksResult>> getLinksCallback = new LinkCalcCallback<List<GetSavedLinksResult>>() {

		@Override
		public void callback(final Result<List<GetSavedLinksResult>> result) {
			
			if(result != null && result.item != null && getActivity() != null){
				
		        LinkCalcAdapter savedLinksAdapter = new LinkCalcAdapter(getListView(), getActivity(), result.item);
		        // An empty result swaps the loading view for the empty view instead of setting an
		        // empty adapter.
		        if(savedLinksAdapter.getCount() > 0){
		        	setListAdapter(savedLinksAdapter);
		        }else{
		        	mEmptyLayout.showEmpty();
		        }
			}			
			
		}
	};
	
	/**
	 * With details present and the network up, the elevation lookup starts; without details the
	 * height dialog opens with null elevations; with details but no network nothing happens.
	 */
	private LinkCalcCallback<GetLinkDetailsResult> getLinkDetailsCallback = new LinkCalcCallback<GetLinkDetailsResult>() {

		@Override
		public void callback(final Result<GetLinkDetailsResult> result) {
			
			if(result != null){
				if(result.item != null){
					if(MainUtils.isNetworkAvailable(getActivity()))
						executeElevation(result);
				}
				else{
					new SetWNMSHeightDialog(getActivity(), result, null).setType(0);
				}
			}	
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
		View v = inflater.inflate(R.layout.fragment_linkcalc_list, container, false);
		
        return v;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setHasOptionsMenu(true);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    
	    // The session request is sent before mEmptyLayout is created, so getLinksCallback can use
	    // mEmptyLayout only if its reply comes after the next two lines have run.
	    executeSession();
	    mEmptyLayout = new EmptyLayout(getActivity(), getListView());
	    mEmptyLayout.showLoading();
	}
	
	/**
	 * Reads the saved login data from Pref and starts the session request whose reply goes to
	 * loginCallback.
	 */
	public void executeSession(){
		
		Pref lc = new Pref(getActivity());
		GetSessionParams getSessionParams = lc.retrieveLinkCalcLoginData();
		LinkCalcServiceV2Soap.requestGetSession(getActivity(), getSessionParams, loginCallback);
	}
	
	
	/**
	 * Passes this fragment as the callback and carries the details result along, so
	 * onElevationSuccess gets both the API response and the link it belongs to.
	 */
	private void executeElevation(LinkCalcCallback.Result<GetLinkDetailsResult> result){
		
		if(result != null){
			
			ElevationTask elevationTask = new ElevationTask(this, result);
			elevationTask.execute(Constants.getElevationApi());
		}
	}
	
	/**
	 * Appends four entries in fixed order, each pairing the rx and tx value with a "|||"
	 * separator: site names, latitudes, longitudes, and antenna heights plus ground elevation. For
	 * example, rx height 10 on ground 200 and tx height 15 on ground 180 give "210.0|||195.0". A
	 * missing rx site name adds an empty string, so the later entries keep their positions.
	 */
	private void addList(LinkCalcCallback.Result<GetLinkDetailsResult> result, List<String> details, double elev, double elev2){
		
		if(result.item.parameters.rxSiteName != null){
			String device_name = new StringBuilder().append(result.item.parameters.rxSiteName).append("|||") 
	                								.append(result.item.parameters.txSiteName).toString();
			Log.e("DEV:NAME", device_name);
			details.add(device_name);
		}else{
			details.add("");
		}
		
		if(Double.valueOf(result.item.parameters.rxLatitude) != null){
			
			String latitude = String.valueOf(new StringBuilder().append(result.item.parameters.rxLatitude).append("|||")
	    				   .append(result.item.parameters.txLatitude));
			Log.e("DEV:LATITIDE", latitude);
			details.add(latitude);
		}else{
			
			details.add("0");
		}
		
		if(Double.valueOf(result.item.parameters.rxLongitude) != null){
			
			String latitude = String.valueOf(new StringBuilder().append(result.item.parameters.rxLongitude).append("|||")
	    				   .append(result.item.parameters.txLongitude));
			Log.e("DEV:LONGTITUDE", latitude);
			details.add(latitude);
		}else{
			
			details.add("0");
		}
		
		if(Double.valueOf(result.item.parameters.rxAntennaHeight) != null){
			
			double elev_sum = result.item.parameters.rxAntennaHeight + elev;
			double elev_sum2 = result.item.parameters.txAntennaHeight + elev2;
			String antenna = String.valueOf(new StringBuilder().append(elev_sum).append("|||")
										    .append(elev_sum2));
			Log.e("DEV:ELEVATIONS", antenna);
			details.add(antenna);
		}else{
			
			details.add("0");
		}
		
	}
	
	/**
	 * Returns to the login screen by replacing this fragment in the shared container, the same
	 * swap as the failed-login path.
	 */
	private void disconnect()
	{
		LinkCalcLoginFragment fv = new LinkCalcLoginFragment();
	     FragmentManager fm = getFragmentManager();
	     FragmentTransaction ft = fm.beginTransaction();
	     ft.replace(R.id.linkcalc_container_id, fv);
	     ft.commit();
	     new LinkCalcLoginActivity().flip = false;
	}
	
	/**
	 * Expects a "results" array with at least two entries, the first used for the rx end and the
	 * second for the tx end; fewer throws JSONException, which onElevationSuccess catches and
	 * logs.
	 */
	private void messageSuccess(JSONObject json, final LinkCalcCallback.Result<GetLinkDetailsResult> result) throws JSONException{
		
		JSONArray results = json.getJSONArray("results");
		double[] el_temp = {
				(results.getJSONObject(0).getDouble("elevation")),
				(results.getJSONObject(1).getDouble("elevation"))
		};
		
		// Only a link with a non-zero rx antenna height, latitude and longitude goes straight to
		// StepsActivity; otherwise the height dialog is shown with both looked-up elevations.
		if(String.valueOf(result.item.parameters.rxAntennaHeight) != null && result.item.parameters.rxAntennaHeight != 0.0 &&
			result.item.parameters.rxLatitude != 0.0 && result.item.parameters.rxLongitude != 0.0){
	
				
			if(new SharedPref(getActivity()).checkList("points") != null)
				new SharedPref(getActivity()).clearList("points");
				
			List<String> details = new ArrayList<String>();
			addList(result, details, el_temp[0], el_temp[1]);
			
			if(details.size() > 0){
				// Saved under "points_link", a different key from the "points" list cleared just
				// above.
				new SharedPref(getActivity()).writeList(details, "points_link");
				
				Intent intent = new Intent(getActivity(), StepsActivity.class);
				// Marks LinkCalc as the origin for StepsActivity.
				intent.putExtra("caller", "LinkCalc");
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.left, R.anim.right);	
			}
		}else{
			
			new SetWNMSHeightDialog(getActivity(), result, el_temp).setType(0);
		}
	}
	
	
	@Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        
        // Without a network only the dialog is shown and no request is made.
        if(!MainUtils.isNetworkAvailable(getActivity())){
        	 WNMS_Dialogs.getInstance().showDialog(getActivity(), 
        			 1, null);
        }
        else{
        	// The tapped link's query guid, together with the stored session and customer id,
        	// identifies the details to fetch.
        	GetSavedLinksResult container = (GetSavedLinksResult)getListAdapter().getItem(position);
        	GetLinkDetailsParams savedLinksParams = new GetLinkDetailsParams(temp_session, temp_id, container.getQueryGuid());
        	LinkCalcServiceV2Soap.requestSavedLinkDetails(getActivity(), savedLinksParams, getLinkDetailsCallback);
        }
}
	
	@Override
	public void onCreateOptionsMenu(Menu menu,
			com.actionbarsherlock.view.MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.linkcalc, menu);
		mMenu = menu;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    case R.id.device_disconnect:
	    	// Clears the stored login data and sets the session flag before swapping to the login
	    	// screen.
	    	new Pref(getActivity()).storeLinkCalcLoginDataParams(null, null,null);
	    	new Pref(getActivity()).setSession("not_req");
	    	disconnect();
	        break;
	    case R.id.main_exit:
	    	// Exit closes all tracked activities through FinishActivities and then finishes this
	    	// one.
	    	new FinishActivities().closeAll();
	    	getActivity().finish();
	        break;
	    default:
	    	 break;
	    }

	    // Every item, including the two handled above, is also passed on to the superclass.
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		
		super.onPrepareOptionsMenu(menu);
		
	}


	/**
	 * Called by the elevation task; a null response is ignored, and the progress dialog is closed
	 * only for a non-null one.
	 */
	@Override
	public void onElevationSuccess(String response, final LinkCalcCallback.Result<GetLinkDetailsResult> result) {
		
		if(response != null){
			
			WnmsProgressDialog.getInstance().closeProgressDialog();
			
			try {
				
				final JSONObject json = new JSONObject(response);
				String status = json.getString("status");
				
				// Only status OK goes on to parse results; the four known error statuses all show
				// the same dialog, and any other status shows nothing.
				if(status.equalsIgnoreCase("OK")){
				
					messageSuccess(json, result);
				}else{
					
					if(status.equalsIgnoreCase("INVALID_REQUEST")){
						
						WNMS_Dialogs.getInstance().showDialog(getActivity(), 4, "");
					}
					else if(status.equalsIgnoreCase("OVER_QUERY_LIMIT")){
						WNMS_Dialogs.getInstance().showDialog(getActivity(), 4, "");
					}
					else if(status.equalsIgnoreCase("REQUEST_DENIED")){
						WNMS_Dialogs.getInstance().showDialog(getActivity(), 4, "");
					}else if(status.equalsIgnoreCase("UNKNOWN_ERROR")){
						WNMS_Dialogs.getInstance().showDialog(getActivity(), 4, "");
					
					}
				}
				
			} catch (JSONException e) {
				// Malformed JSON or fewer than two results end up here and are only logged.
				Log.d("WNMS::ELEVATION_JSON", "" + e.getMessage());
			} catch (Exception e){
				Log.d("WNMS::ELEVATION_ERROR", "" + e.getMessage());
			}
		}
	}
}
