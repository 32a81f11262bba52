/*
 * Starts the details page and the video player directly, with hand-built intents. It checks the
 * address each one loads into its web view, and the title the details page puts in its action bar.
 */
package com.obverio.activities;

import android.content.Intent;
import android.webkit.WebView;

import com.obverio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    @Test
    public void detailsPageLoadsItsAddressUnderItsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsPageActivity.class)
                .putExtra("title", "Daily Paper").putExtra("url", "http://news.example/paper.html");
        DetailsPageActivity activity = Robolectric.buildActivity(DetailsPageActivity.class, intent).setup().get();

        assertEquals("Daily Paper", activity.getSupportActionBar().getTitle().toString());
        assertEquals("http://news.example/paper.html", loadedUrl(activity));
    }

    @Test
    public void youtubePlayerLoadsTheEmbedAddressOfItsVideo() {
        // Only the video id is passed; the player must build the embed address from it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YoutubePlayerActivity.class)
                .putExtra("youtubeid", "abc123");
        YoutubePlayerActivity activity = Robolectric.buildActivity(YoutubePlayerActivity.class, intent).setup().get();

        assertEquals("https://www.youtube.com/embed/abc123", loadedUrl(activity));
    }

    /**
     * The parameter is a DetailsPageActivity, so passing the player compiles only because it is a
     * subclass, and it finds its web view under the same id.
     */
    private static String loadedUrl(DetailsPageActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }
}
