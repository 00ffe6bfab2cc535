/*
 * Updates a signal display: the background step finds the indicator view under the given root
 * view, and the UI-thread step redraws it, shows both antenna readings as text and passes the
 * level to the indicator. With a null root view, neither step does anything.
 */
package eu.pelnenix.task;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import eu.pelnenix.custom.IndicatorView;
import eu.pelnenix.willibox.R;

public class SignalTask extends AsyncTask<Void, Void, Void>  {

    private IndicatorView mIndicator;
    private TextView mResult_text;
    private TextView mSignal_text;
    private int mLevel;
    private int mAntenna0;
    private int mAntenna1;
    private View mView;

    public SignalTask(View v, final TextView result_text, final TextView signal_text, final IndicatorView indicator, final int level, int antenna0, int antenna1) {
        this.mIndicator = indicator;
        // The two text views are stored crosswise: the one passed as signal_text goes to
        // setIndicatorCorner, and the one passed as result_text receives the antenna text.
        this.mResult_text = signal_text;
        this.mSignal_text = result_text;
        this.mLevel = level;
        this.mAntenna0 = antenna0;
        this.mAntenna1 = antenna1;
        this.mView = v;

    }

    @Override
    protected Void doInBackground(Void... arg0) {
        if (mView != null) {
            // This replaces the indicator passed to the constructor; if the lookup finds nothing,
            // mIndicator becomes null and the later indicator calls are skipped.
            mIndicator = (IndicatorView) mView.findViewById(R.id.indicatorView);
            if (mIndicator != null) {
                mIndicator.setWillNotDraw(false);
            }

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (mView != null) {
            if (mIndicator != null) {
                mIndicator.invalidate();
            }

            mSignal_text.setText(setSignal(mAntenna0, mAntenna1));

            if (mIndicator != null)
                mIndicator.setIndicatorCorner(mResult_text, mLevel);
        }
    }

    /**
     * For example, 3 and 5 give "3 / 5 " followed by the rss_dbm string resource.
     */
    private String setSignal(int antenna0, int antenna1) {
        return new StringBuilder(String.valueOf(antenna0)).append(" / ").
                append(String.valueOf(antenna1)).append(" ")
                .append(mView.getResources().getString(R.string.rss_dbm)).toString();
    }
}
