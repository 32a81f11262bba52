/*
 * Checks that Interstitial records each click in CLICK_COUNT, shows no ad through the first eight
 * clicks, and on the ninth shows one InterstitialAd and restarts the count at 1.
 */
package com.obverio.util;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @Test
    public void countsEachClickAndShowsAnAdWhenTheCountReachesEight() {
        Context context = RuntimeEnvironment.getApplication();
        Interstitial interstitial = new Interstitial(context);
        // InterstitialAd.shownCount is static and counts for the whole process, so only the change
        // from this value is checked.
        int shown = InterstitialAd.shownCount;

        for (int click = 1; click <= 8; click++) {
            interstitial.click();
            assertEquals(click, Utils.getIntFromUserDefaults(context, Constants.CLICK_COUNT));
        }
        // InterstitialAd.loadAd completes through a posted main-looper task, so the looper is
        // idled before checking that no ad was shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, InterstitialAd.shownCount);

        interstitial.click();
        shadowOf(Looper.getMainLooper()).idle();
        // The ninth click resets the count to 1 rather than 9, and shows exactly one ad.
        assertEquals(1, Utils.getIntFromUserDefaults(context, Constants.CLICK_COUNT));
        assertEquals(shown + 1, InterstitialAd.shownCount);
    }
}
