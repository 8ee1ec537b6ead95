package dream.villa.photo.wrap.MitUtils;

/**
 * Store links. A package name is appended to the app links; the publisher id to the publisher
 * links.
 */
public class iboxconst {
    public static final String RATE_APP_LINK = "https://play.google.com/store/apps/details?id=";
    public static final String MARKET_APP_LINK = "market://details?id=";
    public static final String MORE_APPS_LINK = "https://play.google.com/store/apps/developer?id=";
    public static final String MARKET_MORE_APPS_LINK = "market://search?q=pub:";
}
