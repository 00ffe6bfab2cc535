/*
 * Each public method fills a Request field by field with parameters, the service address read from
 * Pref, the parser for that call and the caller's callback, then starts a DefaultSoapTask. The
 * methods return void, so any outcome can only reach the caller through that callback.
 */
package eu.pelnenix.linkcalc.process;

import android.content.Context;
import android.util.Log;

import eu.pelnenix.linkcalc.parsers.GetLinkDetailsParser;
import eu.pelnenix.linkcalc.parsers.GetSavedLinksParser;
import eu.pelnenix.linkcalc.parsers.GetSessionParser;
import eu.pelnenix.linkcalc.request.GetLinkDetailsParams;
import eu.pelnenix.linkcalc.request.GetSavedLinksParams;
import eu.pelnenix.linkcalc.request.GetSessionParams;
import eu.pelnenix.linkcalc.result.GetSavedLinksResult;
import eu.pelnenix.linkcalc.result.GetSessionResult;
import eu.pelnenix.linkcalc.result.additional.GetLinkDetailsResult;
import eu.pelnenix.linkcalc.task.DefaultSoapTask;
import eu.pelnenix.preferences.Pref;

import java.util.List;

/**
 * Builds Requests for the LinkCalcServiceV2 endpoint and runs each through a DefaultSoapTask; all
 * three calls go to the service of the stored server.
 */
final public class LinkCalcServiceV2Soap {
	public static void requestGetSession(Context context,
			GetSessionParams params, LinkCalcCallback<GetSessionResult> callback) {

		LinkCalcCallback.Request<GetSessionResult> request = new LinkCalcCallback.Request<GetSessionResult>();
		// A non-null params only acts as a switch: its own values are not used, and a fresh
		// GetSessionParams is built from the stored email and password, with the flag true and
		// "en". A null params leaves request.params null.
		if (params != null) {

			// Credentials are always taken from the stored login data
			request.params = new GetSessionParams(
			new Pref(context).retrieveLinkCalcLoginData().getEmail(),
			new Pref(context).retrieveLinkCalcLoginData().getPassword(), Boolean.valueOf("true"), "en");

		}
		// The address is read from storage on every call, so a changed service address applies to
		// the next request.
		request.address = new Pref(context).retrieveLinkCalcLoginData().getServiceAddress();
		request.parser = new GetSessionParser();
		request.callback = callback;

		DefaultSoapTask task = new DefaultSoapTask(context, request);
		task.execute();
	}


	/**
	 * Passes the stored login data object as the params argument; the method above uses it only to
	 * see that params is non-null.
	 */
	public static void requestGetSession(Context context,
			LinkCalcCallback<GetSessionResult> callback) {

		// Signs in with the stored login data.
		requestGetSession(context, new Pref(context).retrieveLinkCalcLoginData(), callback);
	}



	public static void requestGetSavedLinks(Context context,
										GetSavedLinksParams params, LinkCalcCallback<List<GetSavedLinksResult>> callback) {

		LinkCalcCallback.Request<List<GetSavedLinksResult>> request = new LinkCalcCallback.Request<List<GetSavedLinksResult>>();
		request.params = params;
		request.address = new Pref(context).retrieveLinkCalcLoginData().getServiceAddress();
		// params must not be null: its customer id is read here for logging before the task is
		// built, so null throws NullPointerException.
		Log.d("PARAMS", "PARAMS" + params.getCustomerId());
		request.parser = new GetSavedLinksParser();
		request.callback = callback;

		DefaultSoapTask task = new DefaultSoapTask(context, request);
		Log.d("EXECUTE", "EXECUTE");
		task.execute();
	}





	public static void requestSavedLinkDetails(Context context, GetLinkDetailsParams params, LinkCalcCallback<GetLinkDetailsResult> callback) {

		LinkCalcCallback.Request<GetLinkDetailsResult> request = new LinkCalcCallback.Request<GetLinkDetailsResult>();
		request.params = params;
		// As in requestGetSavedLinks, params must not be null because both its customer id and
		// query GUID are read for logging.
		Log.d("PARAMS", "PARAMS" + params.getCustomerId());
		Log.d("PARAMS", "PARAMS" + params.getQueryGuid());
		request.address = new Pref(context).retrieveLinkCalcLoginData().getServiceAddress();
		request.parser = new GetLinkDetailsParser();
		request.callback = callback;

		// This call alone passes the extra string "add_dialog" to the DefaultSoapTask constructor.
		DefaultSoapTask task = new DefaultSoapTask(context, request, "add_dialog");
		task.execute();
	}

}
