/*
 * Drives a WNMS session from login to a chosen device. The login callback stores the auth token as
 * the session and starts the inventory request that fills the list; scrolling to the end runs
 * further inventory requests. Clicking an item fetches its details and then an elevation lookup. A
 * device with usable height and coordinates is written to shared preferences and StepsActivity
 * opens; otherwise a dialog takes over. The session in Pref is shared state: "not_req" marks no
 * session and makes clicks and sorting do nothing. Login or detail failures swap this fragment for
 * WnmsLoginFragment.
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
import com.costum.android.widget.LoadMoreListView;
import com.quadaren.emptylayout.EmptyLayout;

import eu.pelnenix.adapters.WnmsLinksAdapter;
import eu.pelnenix.dialogs.WNMS_Dialogs;
import eu.pelnenix.elevation.ElevationCallback;
import eu.pelnenix.elevation.ElevationTask;
import eu.pelnenix.interfaces.OnDialogResult;
import eu.pelnenix.preferences.Pref;
import eu.pelnenix.progressdialog.WnmsProgressDialog;
import eu.pelnenix.utils.Constants;
import eu.pelnenix.utils.FinishActivities;
import eu.pelnenix.utils.MainUtils;
import eu.pelnenix.utils.SharedPref;
import eu.pelnenix.willibox.R;
import eu.pelnenix.willibox.StepsActivity;
import eu.pelnenix.willibox.WNMSLoginAcitivity;
import eu.pelnenix.wnms.models.WNMSLoginData;
import eu.pelnenix.wnms.process.WNMSInventoryCallback;
import eu.pelnenix.wnms.process.WNMSInventoryDetailsCallback;
import eu.pelnenix.wnms.process.WNMSInventoryDetailsRequest;
import eu.pelnenix.wnms.process.WNMSInventoryRequest;
import eu.pelnenix.wnms.process.WNMSLoginCallback;
import eu.pelnenix.wnms.process.WNMSLoginRequest;
import eu.pelnenix.wnms.response.InventoryDetailsResponse;
import eu.pelnenix.wnms.response.InventoryResponse;
import eu.pelnenix.wnms.response.LoginResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UI fragment listing the inventory links of a WNMS server.
 */
public class WnmsFragment extends SherlockListFragment implements
        WNMSLoginCallback, WNMSInventoryCallback,
        WNMSInventoryDetailsCallback, OnDialogResult, ElevationCallback {

    /**
     * Credentials read from the fragment arguments in executeSession; mData is built from them.
     */
    private String mHost;
    private String mUsername;
    private String mPassword;

    /**
     * Login data used for the session request and reused by every later inventory request,
     * including the load-more ones.
     */
    private WNMSLoginData mData;
    /**
     * The most recent inventory request, kept so the home button can cancel it.
     */
    private WNMSInventoryRequest mRequest;
    private WnmsLinksAdapter mAdapter;
    /**
     * Menu saved in onCreateOptionsMenu. finish and the clear-search item change it afterwards, so
     * both rely on it having been created.
     */
    Menu mMenu;
    /**
     * Created in onActivityCreated only after the login request has been started, which is why the
     * callbacks check it for null.
     */
    private EmptyLayout mEmptyLayout;

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wnms_list, container,
                false);
        return v;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework never calls onCreateOptionsMenu, and mMenu would stay
        // null.
        setHasOptionsMenu(true);
    }

    /**
     * Initialize data and try to execute session.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // execute session request
        executeSession();

        // The list stays in the loading state until an inventory callback shows either the list or
        // the empty view.
        mEmptyLayout = new EmptyLayout(getActivity(), getListView());
        mEmptyLayout.showLoading();

        ((LoadMoreListView) getListView())
                .setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        executeInventory(mData,
                                new Pref(getActivity()).getSession(),
                                10, getListView());
                    }
                });
    }

    /**
     * Executes session's request with data from arguments if present, otherwise from stored preferences.
     */
    public void executeSession() {
        // Arguments are present when the login form passes the typed fields under "host", "usr"
        // and "pass". Without them the login data stored in Pref is used.
        if (getArguments() != null) {
            mHost = getArguments().getString("host");
            mUsername = getArguments().getString("usr");
            mPassword = getArguments().getString("pass");
            mData = new WNMSLoginData(mUsername, mPassword, mHost);
        } else {
            mData = new Pref(getActivity())
                    .retrieveWNMSLoginData();
        }
        // The fragment is passed both as login callback and as a second listener. The answer
        // arrives in requestSuccess(LoginResponse) or in requestFailed.
        new WNMSLoginRequest(mData, this, getActivity(), this).execute();
    }

    /**
     * Executes list inventory request.
     */
    private void executeInventory(WNMSLoginData data, String session, int value, ListView listView) {
        mRequest = new WNMSInventoryRequest(data, getActivity(), this,
                session, value, listView);
        mRequest.execute();
    }

    /**
     * Resets the session and returns to the login screen.
     */
    private void disconnect() {
        // Setting the session to "not_req" makes onListItemClick and the sort action ignore input
        // until a new login stores a token.
        new Pref(getActivity()).setSession("not_req");

        WnmsLoginFragment fv = new WnmsLoginFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container_id, fv);
        ft.commit();
        new WNMSLoginAcitivity().flip = false;
    }

    /**
     * Adding device's values to List which later will be filled in SharedPreferences.
     */
    private void addDeviceValuesToArray(List<String> details, String name, String x, String y, String height) {
        // The list is cleared first, so it always holds exactly four entries in the order name,
        // longitude, latitude, total height.
        details.clear();
        details.add(name);
        details.add(x);
        details.add(y);
        details.add(height);
    }

    /**
     * Performs animated transition into next activity.
     */
    private void startActivity() {
        Intent intent = new Intent(getActivity(), StepsActivity.class);
        intent.putExtra("caller", "Wnms");
        // The no-argument startActivity is this class's own helper. This call passes an intent, so
        // it resolves to Fragment.startActivity(Intent).
        startActivity(intent);
        // The custom enter and exit animations must be set directly after starting the activity to
        // replace the default transition.
        getActivity().overridePendingTransition(R.anim.left, R.anim.right);
    }

    /**
     * Starts list inventory request after succeeding WnmsLogin requests.
     *
     * @param loginResponse
     */
    @Override
    public void requestSuccess(LoginResponse loginResponse) {
        // A null response, or a detached fragment where getActivity is null, skips the inventory
        // step.
        if (loginResponse != null && getActivity() != null) {
            // The token is stored first and then read back from Pref, so the inventory request and
            // later clicks use the same session value.
            new Pref(getActivity()).setSession(loginResponse.getAuthToken());
            executeInventory(mData,
                    new Pref(getActivity()).getSession(), 10, getListView());
        }
    }

    /**
     * Show dialog regarding height node failure.
     */
    private void showHeightDialog(InventoryDetailsResponse inv, String x, String y, double elev) {
        // Coordinates count as missing when they are null or written as "0", "0.0" or "0,0"; the
        // comma form covers locales with a comma decimal separator. This method is reached only
        // when validation failed. So "not_empty" means the coordinates are present and the height
        // is the problem, while null means the coordinates are missing.
        if (x != null && y != null && !y.equals("0.0") && !x.equals("0.0") && !y.equals("0,0") && !x.equals("0,0") && !y.equals("0") && !x.equals("0")) {
            WNMS_Dialogs.getInstance().showDialog(getActivity(), inv, "not_empty");
        } else {
            WNMS_Dialogs.getInstance().showDialog(getActivity(), inv, null);
        }
    }

    /**
     * Stores name, coordinates and total height of the device in SharedPreferences and opens StepsActivity.
     */
    private void fillSharedPref(String name, String x, String y, String height, double elev) {
        if (new SharedPref(getActivity()).checkList("points_link") != null) {
            new SharedPref(getActivity()).clearList("points_link");
        }
        List<String> details = new ArrayList<String>();
        if (details != null) {
            // Total height is the device height plus the ground elevation, rounded to two
            // decimals. For example, height "12" with elevation 245.3 gives 257.3, stored as
            // "257.30". A height that Double.valueOf cannot parse, such as "12,5", throws
            // NumberFormatException, and the generic catch in onElevationSuccess logs it.
            double sumHeight = Double.valueOf(height) + elev;
            addDeviceValuesToArray(details, name, x, y, removeAfterDot(String.valueOf(sumHeight)));
            new SharedPref(getActivity()).writeList(details, "points");
            startActivity();
        }
    }

    /**
     * Executes InventoryDetails request.
     */
    private void executeDetailsRequest(InventoryResponse container) {
        // When the item's id is 0, its inventory id is requested instead. So id 0 with inventory
        // id 57 requests "57", and id 12 requests "12".
        if (String.valueOf(container.getId()).equals("0")) {
            String inventory_id = String.valueOf(container.getInventoryId());
            new WNMSInventoryDetailsRequest(getActivity(),
                    new Pref(getActivity()).getSession(),
                    inventory_id, this).execute();
        } else {
            String clicked_id = String.valueOf(container.getId());
            new WNMSInventoryDetailsRequest(getActivity(),
                    new Pref(getActivity()).getSession(),
                    clicked_id, this).execute();
        }
    }

    /**
     * Opens connection to elevation request and passes InventoryDetail response for further success/fail validation
     */
    private void executeElevation(InventoryDetailsResponse inv) {
        if (inv != null) {
            // The elevation API address is the only task parameter. inv travels with the task so
            // onElevationSuccess validates the same device.
            new ElevationTask(this, inv).execute(new String[]{Constants.getElevationApi()});
        }
    }

    /**
     * Formats the value with two digits after the point.
     */
    private String removeAfterDot(String value) {
        // This rounds rather than truncates, and it uses the default locale. So 257.306 becomes
        // "257.31" in an English locale and "257,31" in a German one.
        return String.format(Locale.getDefault(), "%.2f", Double.parseDouble(value));
    }

    /**
     * Validates the device's height and coordinates; if they are valid stores the device and opens StepsActivity,
     * if not opens up dialogs and proceeds according to user's choices.
     * @throws JSONException
     */
    private void messageSuccess(JSONObject json, InventoryDetailsResponse inv) throws JSONException {
        // Only the first result's elevation is read. An empty or missing results array throws
        // JSONException to the caller.
        double elev = json.getJSONArray("results").getJSONObject(0).getDouble("elevation");
        String name = inv.getName();

        String height = inv.getHeight();
        // Longitude goes to x and latitude to y, matching the order later written to the points
        // list.
        String x = String.valueOf(inv.getCoordinates().getLongitude());
        String y = String.valueOf(inv.getCoordinates().getLatitude());

        if (height != null) {
            Log.e("WNMS::HEIGHT POINT", height + "");
        }

        // The device is stored only if the height is non-null and not "0", "0.0" or "0,0", and
        // both coordinates pass the same zero checks. Anything else goes to the dialog path.
        if (height != null && (!height.equals("0"))  && (!height.equals("0.0")) && (!height.equals("0,0")) && x != null && y != null &&(!y.equals("0.0")) && (!x.equals("0.0")) && (!y.equals("0,0")) && (!x.equals("0,0")) && (!y.equals("0")) && (!x.equals("0"))) {
            fillSharedPref(name, x, y, height, elev);
        } else {
            showHeightDialog(inv, x, y, elev);
        }
    }

    /**
     * Returns to the login screen and, if the network is available, reports bad credentials.
     */
    @Override
    public void requestFailed(Object response) {
        // Only a null response is handled; a non-null response or a detached fragment leaves the
        // screen unchanged.
        if (response == null && getActivity() != null) {
            WnmsLoginFragment fv = new WnmsLoginFragment();
            FragmentManager  fm = getFragmentManager();
            if (fm != null) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.container_id, fv);
                // commitAllowingStateLoss lets the replacement go through even when the callback
                // arrives after the activity has saved its state, where commit would throw.
                ft.commitAllowingStateLoss();
                new WNMSLoginAcitivity().flip = false;
                // The bad-credentials toast appears only while the network is up, so an offline
                // failure just returns to the login form.
                if (MainUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), getString(R.string.bad_user), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void requestInventorySuccess(List<InventoryResponse> inventoryResponseList) {
        if (inventoryResponseList != null && getActivity() != null) {
            // Each successful response builds a new adapter from the returned list and replaces
            // the previous one.
            mAdapter = new WnmsLinksAdapter(getActivity(), inventoryResponseList);
            setListAdapter(mAdapter);
            if (inventoryResponseList.isEmpty() && mEmptyLayout != null) {
                mEmptyLayout.showEmpty();
            }
            // This matches onPrepareOptionsMenu, which also shows the sort item once mAdapter
            // exists.
            if (mMenu != null && mMenu.findItem(R.id.device_sort) != null) {
                mMenu.findItem(R.id.device_sort).setVisible(true);
            }
        }
    }

    /**
     * Shows empty view in case list is empty.
     */
    @Override
    public void requestInventoryFailed() {
        // A failed inventory request replaces the loading state with the empty view.
        if (mEmptyLayout != null)
            mEmptyLayout.showEmpty();
    }

    /**
     * Returns to the login screen after inventory detail's response failure.
     */
    @Override
    public void requestInventoryDetailFailed() {
        // A failed detail request returns to the login form, allowing state loss just as
        // requestFailed does.
        WnmsLoginFragment fv = new WnmsLoginFragment();
        FragmentManager  fm = getFragmentManager();
        if (fm != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.container_id, fv);
            ft.commitAllowingStateLoss();
            new WNMSLoginAcitivity().flip = false;
        }
    }

    /**
     * On list item click start details request.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // A "not_req" session means disconnected, so the click is ignored. Without a network,
        // dialog 1 is shown instead of sending a request.
        if (!new Pref(getActivity()).getSession().equals("not_req")) {
            if (!MainUtils.isNetworkAvailable(getActivity())) {
                WNMS_Dialogs.getInstance().showDialog(getActivity(), 1, null);
            } else {
                InventoryResponse container = (InventoryResponse) getListAdapter().getItem(position);
                executeDetailsRequest(container);
            }
        }
    }

    /**
     * Starts Elevation check of fetched inventoryDetails.
     */
    @Override
    public void requestSuccess(InventoryDetailsResponse inv) {
        // Without a network the details are dropped silently and no elevation lookup starts.
        if(inv != null && MainUtils.isNetworkAvailable(getActivity())) {
            executeElevation(inv);
        }
    }

    /**
     * Inflates action bar menu and keeps a reference to it.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.wnms, menu);
        // Kept so finish and the clear-search item can add, remove and re-icon items after
        // creation.
        mMenu = menu;
    }

    /**
     * All actionbar buttons performs actions, which are defined here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // No inventory request runs before the login has answered.
                if (mRequest != null)
                    mRequest.cancel(true);
                break;

            case R.id.device_sort:
                if (!new Pref(getActivity()).getSession().equals("not_req")) {
                    // The dialog receives the empty layout, the list, the session and the adapter,
                    // plus this fragment, whose finish receives the search result.
                    mEmptyLayout.showLoading();
                    String auth = new Pref(getActivity()).getSession();
                    WNMS_Dialogs.getInstance().showDialog(getActivity(), this, mEmptyLayout, getListView(), auth, mAdapter);
                }
                break;

            case R.id.device_disconnect:
                disconnect();
                break;

            case R.id.main_exit:
                // Closes the other tracked activities first, then this one.
                new FinishActivities().closeAll();
                getActivity().finish();
                break;

            // Item 666 is the clear-search button added by finish. It restores the filter icon,
            // resets the searched value and removes itself. It then empties the list and runs a
            // fresh login with the stored data, which reloads the inventory through
            // requestSuccess.
            case 666:
                mMenu.getItem(0).setIcon(R.drawable.filter_list);
                new Pref(getActivity()).setSearched("not_req");
                mMenu.removeItem(666);
                if (mAdapter != null) {
                    mAdapter.clear();
                }
                if (mEmptyLayout != null) {
                    mEmptyLayout.showLoading();
                }
                WNMSLoginData data = new Pref(getActivity()).retrieveWNMSLoginData();
                new WNMSLoginRequest(data, this, getActivity(), this).execute();
                break;

            default:
                break;
        }

        // Every case, including the handled ones, returns the superclass result rather than true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (menu != null) {
            // The sort item shows once the inventory has loaded.
            menu.findItem(R.id.device_sort).setVisible(mAdapter != null);
        }
    }

    /**
     * If search dialog is closed successfully without empty search input,
     * we add one more menu item which is empty find field menu button, which removes search text.
     */
    @Override
    public void finish(String result) {
        // A null result leaves the menu alone, and the findItem check stops a second clear-search
        // item from being added. Item 0 is taken to be the filter item, whose icon switches to the
        // active form.
        if (result != null && mMenu.findItem(666) == null) {
            mMenu.getItem(0).setIcon(R.drawable.filter_list_active);
            mMenu.add(0, 666, 0, "new")
                    .setIcon(R.drawable.content_remove)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Connecting Elevations results to WNMS's details/ StepsActivity filling process
     */
    @Override
    public void onElevationSuccess(String response, InventoryDetailsResponse inv) {
        if (response != null && inv != null) {
            // The progress dialog closes before the status is checked, so it also closes on error
            // statuses and parse failures.
            WnmsProgressDialog.getInstance().closeProgressDialog();

            JSONObject json;

            try {
                json = new JSONObject(response);
                String status = json.getString("status");

                // "OK" goes on to validation. The four listed error statuses all show dialog 4,
                // and any other status does nothing.
                if(status.equalsIgnoreCase("OK")) {
                    messageSuccess(json, inv);
                } else if (status.equalsIgnoreCase("INVALID_REQUEST")) {
                    WNMS_Dialogs.getInstance().showDialog(getActivity(), 4, "");
                } else if (status.equalsIgnoreCase("OVER_QUERY_LIMIT")) {
                    WNMS_Dialogs.getInstance().showDialog(getActivity(), 4, "");
                } else if (status.equalsIgnoreCase("REQUEST_DENIED")) {
                    WNMS_Dialogs.getInstance().showDialog(getActivity(), 4, "");
                } else if (status.equalsIgnoreCase("UNKNOWN_ERROR")) {
                    WNMS_Dialogs.getInstance().showDialog(getActivity(), 4, "");
                }
            } catch (JSONException e) {
                // Parse errors and exceptions from messageSuccess, such as unparseable heights or
                // an empty results array, are only logged; no dialog appears.
                Log.d("WNMS::ELEVATION_JSON", "" + e.getMessage());
            } catch (Exception e) {
                Log.d("WNMS::ELEVATION_ERROR", "" + e.getMessage());
            }
        }
    }

}
