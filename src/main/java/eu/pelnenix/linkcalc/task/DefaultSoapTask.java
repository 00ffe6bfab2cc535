/*
 * onPreExecute may show the shared progress dialog on the UI thread. doInBackground builds a SOAP
 * 1.1 envelope from the request's params, posts it to the request's address and parses the reply
 * body into a Result. A failure of any kind becomes a Result that carries the exception.
 * onPostExecute closes the dialog only when there is no item, then always passes the Result to the
 * request's callback on the UI thread.
 */
package eu.pelnenix.linkcalc.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import eu.pelnenix.linkcalc.process.LinkCalcCallback;
import eu.pelnenix.progressdialog.WnmsProgressDialog;

/**
 * Runs one LinkCalc SOAP call in the background: posts the request's envelope to its address,
 * parses the reply with the request's parser and hands the outcome to its callback on the UI
 * thread. With "add_dialog" a progress dialog shows while it works; the caller closes it after a
 * successful call, the task itself when there is no item.
 */
public class DefaultSoapTask<T> extends AsyncTask<Object, Void, LinkCalcCallback.Result<T>> {

	private final Context mContext;
	private final LinkCalcCallback.Request<T> mRequest;
	private final boolean mDialog;

	public DefaultSoapTask(Context context, LinkCalcCallback.Request<T> request) {
		this(context, request, null);
	}

	public DefaultSoapTask(Context context, LinkCalcCallback.Request<T> request, String option) {
		mContext = context;
		mRequest = request;
		// Only the exact string add_dialog turns the dialog on; null or any other option leaves it
		// off.
		mDialog = "add_dialog".equals(option);
	}

	@Override
	protected void onPreExecute() {
		if (mDialog) {
			WnmsProgressDialog.getInstance().showProgressDialog(mContext);
		}
	}

	@Override
	protected LinkCalcCallback.Result<T> doInBackground(Object... params) {
		try {
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// The request decides whether ksoap2 encodes the envelope in its .NET-compatible form.
			envelope.dotNet = mRequest.isDotNet;
			envelope.setOutputSoapObject(mRequest.params.GetSoapParams());
			// Blocks the background thread until the reply arrives or the transport fails.
			new HttpTransportSE(mRequest.address).call(mRequest.params.GetSoapAction(), envelope);
			// Every failure here, including a reply body that isn't a SoapObject or a parser
			// exception, is caught below.
			return new LinkCalcCallback.Result<T>(mRequest.parser.parse((SoapObject) envelope.bodyIn));
		} catch (Exception e) {
			Log.e(DefaultSoapTask.class.getSimpleName(), "SOAP call to " + mRequest.address + " failed", e);
			// The exception travels inside the result instead of being thrown, so the callback
			// runs for failures too.
			return new LinkCalcCallback.Result<T>(e);
		}
	}

	@Override
	protected void onPostExecute(LinkCalcCallback.Result<T> result) {
		// The dialog is closed here only when nothing was parsed; with an item, the callback is
		// left to close it.
		if (mDialog && result.item == null) {
			WnmsProgressDialog.getInstance().closeProgressDialog();
		}
		// Runs on the UI thread, for success and failure alike.
		mRequest.callback.callback(result);
	}
}
