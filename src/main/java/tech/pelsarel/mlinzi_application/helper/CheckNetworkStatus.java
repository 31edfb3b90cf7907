/*
 * Reports whether the device has an active network that is connected, using the system
 * ConnectivityManager.
 */
package tech.pelsarel.mlinzi_application.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetworkStatus {

    //Whether a network is connected
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null and counts as offline; a network that exists but is not yet
        // connected also gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
