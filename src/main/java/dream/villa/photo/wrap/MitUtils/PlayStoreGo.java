/*
 * Both public methods build a pair of store links from the iboxconst prefixes, one with a
 * publisher id from string resources and one with a package name, and pass them to openStore,
 * which opens one of the two.
 */
package dream.villa.photo.wrap.MitUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import dream.villa.photo.wrap.R;

/**
 * Opens store pages: through the market:// link where a store app answers it, else the web link.
 */
public class PlayStoreGo {

    public static void onClickMoreApps(Activity activity) {
        String publisher = activity.getString(R.string.publisher_id);
        openStore(activity, iboxconst.MARKET_MORE_APPS_LINK + publisher, iboxconst.MORE_APPS_LINK + publisher);
    }

    public static void onClickToGoPlayStore(Activity activity, String packageName) {
        openStore(activity, iboxconst.MARKET_APP_LINK + packageName, iboxconst.RATE_APP_LINK + packageName);
    }

    private static void openStore(Activity activity, String marketLink, String webLink) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketLink));
        // resolveActivity returns null when no installed app handles the market link; the same
        // intent is then pointed at the https link instead.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setData(Uri.parse(webLink));
        }
        activity.startActivity(intent);
    }
}
