/*
 * Checks the frames tab. Its frame list is split into portrait, landscape and square grids, and
 * three labels switch which grid shows. With no connection, a no-internet panel replaces the data
 * until a retry finds a network. framesTab selects the Frames tab and returns its OnlineFragment,
 * and the editor tests use it too.
 */
package com.obverio.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.obverio.R;
import com.obverio.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.obverio.RoboHelper.selectTab;
import static com.obverio.RoboHelper.startMain;
import static com.obverio.RoboHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineFragmentTest {

    private static final String F = "http://frames-host.example/Frames/";

    @Test
    public void framesAreSortedByTypeAndTheLabelsSwitchTheGrid() {
        final OnlineFragment frames = framesTab(startMain());
        // Only the square grid is waited on; the other two are read right after, so they must be
        // filled by then.
        waitFor(() -> frames.squareAdapter.getCount() > 0);
        // Three portrait, two landscape and two square frames, each list in the order given.
        assertEquals(Arrays.asList(F + "port1.png", F + "port2.png", F + "port3.png"), frames.portraitAdapter.listImages);
        assertEquals(Arrays.asList(F + "land1.png", F + "land2.png"), frames.landscapeAdapter.listImages);
        assertEquals(Arrays.asList(F + "square1.png", F + "square2.png"), frames.squareAdapter.listImages);

        View v = frames.getView();
        int[] labels = {R.id.tvPortrait, R.id.tvLandscape, R.id.tvSquare};
        int[] grids = {R.id.gvPortrait, R.id.gvLandscape, R.id.gvSquare};
        int primary = v.getResources().getColor(R.color.colorPrimary);
        // Landscape, then square, then portrait, so each click switches away from a different grid
        // and the last one returns to the first.
        for (int shown : new int[]{1, 2, 0}) {
            v.findViewById(labels[shown]).performClick();
            for (int i = 0; i < 3; i++) {
                TextView tv = (TextView) v.findViewById(labels[i]);
                // The shown label swaps colours with the others: white text on primary, while
                // hidden labels have primary text on white.
                assertEquals(i == shown ? View.VISIBLE : View.GONE, v.findViewById(grids[i]).getVisibility());
                assertEquals(i == shown ? Color.WHITE : primary, tv.getCurrentTextColor());
                assertEquals(i == shown ? primary : Color.WHITE, ((ColorDrawable) tv.getBackground()).getColor());
            }
        }
    }

    @Test
    public void withoutConnectionTheNoInternetPanelShowsAndRetryChecksAgain() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Kept so the connection can be restored later in the test.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // A null active network reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        final OnlineFragment frames = framesTab(startMain());
        View v = frames.getView();
        assertPanel(v, true);
        v.findViewById(R.id.btnRetry).performClick();
        // Retrying while still offline leaves the panel up.
        assertPanel(v, true);

        shadowOf(cm).setActiveNetworkInfo(connected);
        v.findViewById(R.id.btnRetry).performClick();
        // With the network back, one retry hides the panel and shows the data.
        assertPanel(v, false);
        waitFor(() -> frames.squareAdapter.getCount() > 0);
        // After the retry the list loads, and the three portrait frames arrive.
        assertEquals(3, frames.portraitAdapter.getCount());
    }

    public static OnlineFragment framesTab(MainActivity main) {
        selectTab(main, "Frames");
        // Returns the first OnlineFragment found among the main screen's fragments, and fails if
        // there is none.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OnlineFragment) {
                return (OnlineFragment) f;
            }
        }
        throw new AssertionError("no frames tab");
    }

    private static void assertPanel(View v, boolean noInternet) {
        assertEquals(noInternet ? View.VISIBLE : View.GONE, v.findViewById(R.id.llInternet).getVisibility());
        assertEquals(noInternet ? View.GONE : View.VISIBLE, v.findViewById(R.id.llData).getVisibility());
    }
}
