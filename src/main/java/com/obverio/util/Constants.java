/*
 * Repeats most of the Constant values under a second class name and adds a folder name and three
 * media-type tags. Interstitial reads its counter key from this class.
 */
package com.obverio.util;

public class Constants {
    public static final String  FOLDER  =   "StatusDownloader";

    /**
     * These three tags are distinct strings, so code that compares against them can tell photo,
     * video and GIF apart.
     */
    public static final String  MEDIA_TYPE_PHOTO    =   "PHOTO";
    public static final String  MEDIA_TYPE_VIDEO    =   "VIDEO";
    public static final String MEDIA_TYPE_GIF = "GIF";

    /**
     * Same file name as Constant.SHARED_PREFS, so both classes point at one preferences store.
     */
    public static final String SHARED_PREFS = "LORDGANESHFRAMES";

    /**
     * The qualified forward reference works because APP_PACKAGE is a constant variable and is
     * inlined.
     */
    public static final String SHARE_APP_LINK = "https://play.google.com/store/apps/details?id="+ Constants.APP_PACKAGE;
    public static final String BASE_URL = "http://apps-vendor.example";

    public static final String OTHERAPPS = "http://media-vendor.example/CPIMPadayatra/APIs/v1/othersapp.php";

    public static final String SHARE_APP_NAME = "Ganesh";

    public static final String APP_VERSION = "fcm_and";
    public static final String APP_PACKAGE = "com.ganeshframes";
    public static final int LOAD_LIMIT = 10;

    public static final String FCM_TOKEN = "fcm_and";
    // timeout value for url requests
    public static final int TIMEOUT = 60000;

    /**
     * Preference key holding the Interstitial click counter. Renaming it drops the stored
     * count.
     */
    public static final String CLICK_COUNT = "click_count";

}
