// Stand-in for the StartApp ad (no ad network here): loading does nothing, and showAd draws
// nothing but counts that an ad was shown.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    /** How many StartApp ads were shown in this process. */
    public static int shownCount;

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public void onResume() {
    }

    public void loadAd() {
    }

    public boolean showAd() {
        shownCount++;
        return true;
    }
}
