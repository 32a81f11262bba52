/*
 * Checks that the game screen, started directly, shows "Game" in its action bar, loads the game
 * page into its web view and asks for a banner ad, all by the end of setup.
 */
package com.obverio.activities;

import android.webkit.WebView;

import com.google.android.gms.ads.AdView;
import com.obverio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void opensTheGamePageUnderABanner() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

        assertEquals("Game", activity.getSupportActionBar().getTitle().toString());
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        assertEquals("http://games-portal.example/game.php", shadowOf(webView).getLastLoadedUrl());
        // By the end of setup the banner must hold an ad request, not merely sit in the layout.
        assertNotNull(((AdView) activity.findViewById(R.id.adView)).getRequest());
    }
}
