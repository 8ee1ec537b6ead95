package dream.villa.photo.wrap.MitUtils;

import android.content.Context;

import dream.villa.photo.wrap.R;

/**
 * Reads the settings of the outside services from string resources.
 */
public class LoadMakSekure {

    private final Context mContext;

    public LoadMakSekure(Context _context) {
        mContext = _context;
    }

    /** Base URL of the promoted-apps service, ending where a script name can follow. */
    public String EpochAdsService() {
        return mContext.getString(R.string.ad_service_url);
    }

    /** Key of the encrypted frames in assets/frame; empty, as neither frames nor key ship. */
    public String getFrameKey() {
        return mContext.getString(R.string.frame_key);
    }
}
