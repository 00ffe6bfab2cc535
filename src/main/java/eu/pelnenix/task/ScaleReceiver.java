/*
 * A ResultReceiver that forwards each result, on the Handler passed in, to the single Receiver set
 * by setReceiver. Results that arrive while no Receiver is set are dropped.
 */
package eu.pelnenix.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Hands the signal levels TimeService sends to the screen that started it.
 */
public class ScaleReceiver extends ResultReceiver {

	public interface Receiver {
		void onReceiveResult(int resultCode, Bundle resultData);
	}

	private Receiver mReceiver;

	public ScaleReceiver(Handler handler) {
		super(handler);
	}

	public void setReceiver(Receiver receiver) {
		mReceiver = receiver;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		if (mReceiver != null) {
			mReceiver.onReceiveResult(resultCode, resultData);
		}
	}
}
