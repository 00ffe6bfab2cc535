/*
 * Polls a board's signal strength in the background and reports it to a caller's ResultReceiver. A
 * "query" intent replaces any running timer with one that fires every 3 s. On each tick, when the
 * network is available, the service sets up the board's USB handling and stored credentials, asks
 * for RSSI on "ra0", and sends the two antenna readings and their average, or an error, to the
 * receiver. The timer is static, so stopTimer cancels it from anywhere, and each tick uses the
 * receiver from the most recent intent.
 */
package eu.pelnenix.task;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.cyromex.boardlibrary.Board;
import com.cyromex.boardlibrary.BoardInformation;
import com.cyromex.boardlibrary.BoardInformationListener;
import com.cyromex.boardlibrary.BoardUsbListener;
import com.cyromex.boardlibrary.PeersResponse;

import eu.pelnenix.models.Creds;
import eu.pelnenix.models.ScaleModel;
import eu.pelnenix.utils.MainUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TimeService extends IntentService {
    private static final int STATUS_FINISHED = 1;
    private static final int STATUS_ERROR = 2;
    /**
     * Reused for every send, so keys put by earlier results or errors stay in it.
     */
    Bundle mBundle = new Bundle();
    Board mBoard = new Board();
    static Timer mTimer;
    ResultReceiver receiver;
    String command;

    public TimeService() {
        super(TimeService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Overwritten on each intent; running timer tasks read this field, so later results go to
        // the newest receiver.
        receiver = intent.getParcelableExtra("receiverTag");
        command = intent.getStringExtra("command");
        if (command.equals("query")) {

            // Cancelling first keeps a single polling timer even when "query" arrives repeatedly.
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer();
            mTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                   if (MainUtils.isNetworkAvailable(getApplicationContext()))
                    boardConnection();
                }
            }, 0, 3000);
        }
    }

    public static void stopTimer() {
        if (mTimer != null)
            mTimer.cancel();
    }


    private void boardConnection() {
        mBoard.initializeUsb(getApplicationContext(), new BoardUsbListener() {
            @Override
            public void onAccessoryDisconnected() {
            }

            @Override
            public void onAccessoryPermission(boolean granted) {
            }
        });
        String ip = new Creds().getDeviceIp(getApplicationContext());
        String user = new Creds().getDeviceUser(getApplicationContext());
        String pass = new Creds().getDevicePass(getApplicationContext());

        // Proceeds when at least one credential is stored and no USB accessory is attached.
        if ((ip != null || user != null || pass != null) && !mBoard.isUsbAttached()) {
            mBoard.setConnectionInfo(ip, user, pass);
            executeRSSI(mBoard);
        }
    }

    private void executeRSSI(final Board board) {
        board.tuneRssi("ra0", new BoardInformationListener() {
            @Override
            public void onDownloadComplete(Board it, BoardInformation boardInformation) {
            }

            @Override
            public void onDownloadComplete(Board it, PeersResponse peersResponse) {
                if (peersResponse != null) {
                    int antenna0 = peersResponse.getLocal().getLinkStatus().getSignalLevel().getAntenna0();
                    int antenna1 = peersResponse.getLocal().getLinkStatus().getSignalLevel().getAntenna1();
                    // Integer division truncates toward zero: -61 and -64 give -125 / 2 = -62.
                    int local = (antenna0 + antenna1) / 2;

                    if (mBundle != null) {
                        ArrayList<ScaleModel> scale = new ArrayList<>();
                        scale.add(new ScaleModel(antenna0, antenna1, local));
                        if (scale.size() > 0) {
                            mBundle.putParcelableArrayList("results", scale);
                            receiver.send(STATUS_FINISHED, mBundle);
                        }
                    }
                }
            }

            @Override
            public void onDownloadError(Board it, String s) {
                // Errors are sent with code 2; success results use code 1 under the key "results".
                mBundle.putString(Intent.EXTRA_TEXT, "error");
                receiver.send(STATUS_ERROR, mBundle);
            }
        });

    }
}
