/*
 * Holds app-wide constants: endpoint addresses, the shared-preferences file name, sharing text,
 * the package id, a paging limit, a request timeout and a preference key.
 */
package com.obverio.util;

public class Constant {

    public static final String GET_FRAMES = "http://frames-host.example/Frames/frames.json";

    public static final String SHARED_PREFS = "LORDGANESHFRAMES";

    /**
     * APP_PACKAGE is a compile-time constant, so this forward reference is inlined and the link
     * ends with the package id even though that field is declared later.
     */
    public static final String SHARE_APP_LINK = "https://play.google.com/store/apps/details?id="+ Constant.APP_PACKAGE;
    public static final String BASE_URL = "http://apps-vendor.example";

    public static final String OTHERAPPS = "http://media-vendor.example/CPIMPadayatra/APIs/v1/othersapp.php";

    public static final String SHARE_APP_NAME = "Ganesh";

    public static final String APP_VERSION = "fcm_and";
    public static final String APP_PACKAGE = "com.ganeshframes";
    public static final int LOAD_LIMIT = 10;

    public static final String FCM_TOKEN = "fcm_and";
    // timeout value for url requests
    public static final int TIMEOUT = 60000;

    public static final String CLICK_COUNT = "click_count";

}
