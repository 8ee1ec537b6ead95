/*
 * Holds one promoted app's name, package name and icon URL behind getters and setters;
 * AdsGridAdapter reads the name and the icon URL for each row. setArrAdData replaces a single
 * static list shared by every instance.
 */
package dream.villa.photo.wrap.MitUtils.AdsGridServiceUtils;

import java.util.ArrayList;

/**
 * One promoted app as the ad service lists it.
 */
public class AdsDataGetSet {

    /** The list parsed last. */
    private static ArrayList<AdsDataGetSet> arrAdData;
    private String app_name;
    private String package_name;
    /**
     * A URL that AdsGridAdapter fetches as a Volley ImageRequest.
     */
    private String app_icon;

    public static void setArrAdData(ArrayList<AdsDataGetSet> _arrAdData) {
        arrAdData = _arrAdData;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }
}
