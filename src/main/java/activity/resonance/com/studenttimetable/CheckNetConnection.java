/*
 * Asks the system ConnectivityManager for the active network, and answers false rather than
 * failing when there is none, so a caller gets a yes only when a network is up and connected.
 */
package activity.resonance.com.studenttimetable;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetConnection {
    /**
     * True when the active network is connected.
     */
    public static boolean isNetConnectted(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
