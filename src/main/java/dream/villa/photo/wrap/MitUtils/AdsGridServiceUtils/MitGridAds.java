package dream.villa.photo.wrap.MitUtils.AdsGridServiceUtils;

import android.app.Activity;

import dream.villa.photo.wrap.MitUtils.ConnectivityReceiver;

import java.util.ArrayList;

/**
 * Loads the promoted apps for the start screen's grid as soon as it is made, through the same
 * request and parse as the trending dialog, and hands them to the Activity, which implements
 * OnMitAdsLoad. When offline no request is made.
 */
public class MitGridAds extends OnTrendingAdsDialog {

    public MitGridAds(Activity _context) {
        super(_context);
        arrAdData = new ArrayList<>();
        if (ConnectivityReceiver.isConnected()) {
            getAdData();
        }
    }

    /**
     * The Activity gets the parsed list, or null when the reply held no app.
     */
    @Override
    protected void showAd() {
        ((OnMitAdsLoad) mContext).onMitGridLoading(hasAds() ? arrAdData : null);
    }

    public interface OnMitAdsLoad {
        void onMitGridLoading(ArrayList<AdsDataGetSet> arrayList);
    }
}
