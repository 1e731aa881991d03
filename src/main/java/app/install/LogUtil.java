/*
 * Sends debug messages to logcat under one shared tag.
 */
package app.install;

import android.util.Log;

public class LogUtil {
    public static final String TAG = "install";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
