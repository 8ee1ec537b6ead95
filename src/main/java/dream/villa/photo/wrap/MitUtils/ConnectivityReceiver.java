/*
 * Answers whether the device is online by asking the system ConnectivityManager, reached through
 * the Application instance, for its active network.
 */
package dream.villa.photo.wrap.MitUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import dream.villa.photo.wrap.MitUtils.AdsGridServiceUtils.AppController;

public class ConnectivityReceiver {

    /**
     * True when the device has an active network that is connected or connecting.
     */
    public static boolean isConnected() {
        // Needs AppController.onCreate to have run first, since getInstance returns null until
        // then.
        ConnectivityManager cm = (ConnectivityManager) AppController.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
