/*
 * Crash handler set as the default for uncaught exceptions. It writes the device name, the active
 * connection type and the stack trace to a "<time>.stacktrace" file under the given directory. It
 * then passes the crash to the handler that was the default when it was constructed, so the usual
 * crash handling still runs.
 */
package eu.pelnenix.utils;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class ReportCrashes implements Thread.UncaughtExceptionHandler {

    private static final String NOT_FOUND = "Connection - not found";
    private static final String FOUND = "Connection - ";
    private Thread.UncaughtExceptionHandler mException;
    private String mPath;
    String mStacktrace;
    private Context mContext;

    public ReportCrashes() {
    }

    /**
     * Captures the current default handler, so it must be built before being installed with
     * Thread.setDefaultUncaughtExceptionHandler, as MainUtils.logCrash does.
     */
    public ReportCrashes(Context context, String localPath, String url) {
        this.mContext = context;
        mPath = localPath;
        mException = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        String timestamp = MainUtils.getTime();
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        // The trace is preceded by the device line and either "Connection - " with the network
        // type name or "Connection - not found", then a blank line.
        mStacktrace = getDeviceName() + "\n" + getMobileInfo(result) + "\n\n" + result.toString();
        printWriter.close();
        // The file is written only when a directory was given.
        if (mPath != null) {
            writeToFile(mStacktrace, timestamp + ".stacktrace");
        }
        mException.uncaughtException(t, e);
    }

    private String getMobileInfo(Writer result) {
        NetworkInfo networkInfo = MainUtils.getNetwork(mContext);
        return networkInfo != null && networkInfo.getTypeName() != null ? FOUND + networkInfo.getTypeName() : NOT_FOUND;
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model != null) {
            // A model name that already begins with the manufacturer is used alone, so the maker
            // is not printed twice; otherwise the capitalized maker is put in front.
            if (model.startsWith(manufacturer)) {
                return MainUtils.capitalize(model);
            } else {
                return MainUtils.capitalize(manufacturer) + " " + model;
            }
        }else{
            return "";
        }
    }

    private void writeToFile(String stacktrace, String filename) {
        try {
            BufferedWriter bos = new BufferedWriter(new FileWriter(mPath + "/" + filename));
            bos.write(stacktrace);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
