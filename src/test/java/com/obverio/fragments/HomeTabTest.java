/*
 * Tests of the Home tab and the screens it leads to: sections from the primary feed or its backup,
 * the gallery's categories, grid and slideshow, votes, downloads and shares, interstitials while
 * paging, a category's videos and the favourite videos. The helpers chain screens together. opened
 * takes or checks the intent a tap started against the expected activity, start builds that
 * activity from it, and openSection and slideshow repeat these steps from the main screen. As a
 * result, one test walks through the app screen by screen, and every tap must be read back with
 * nextStarted before the next one.
 */
package com.obverio.fragments;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.android.volley.*;
import com.android.volley.toolbox.*;
import com.google.android.gms.ads.InterstitialAd;
import com.obverio.App;
import com.obverio.R;
import com.obverio.activities.*;
import com.obverio.database.DatabaseHandler;
import com.obverio.entities.Album;
import com.startapp.android.publish.adsCommon.StartAppAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import contentserver.ContentServer;

import static com.obverio.RoboHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * The primary home feed. The fallback test overrides its answer with answerInstead and looks
     * for it among the URLs asked.
     */
    static final String PRIMARY = "http://primary.example/TeluguHome/home-urls.json";

    @Test
    public void homeTabComesFirstWithThePrimarySections() {
        HomeFragment home = home();
        // The rows keep the primary feed's order, with the image section first and the video
        // section second.
        assertEquals("God Wallpapers", text(row(home.rv, 0), R.id.btnTitle));
        assertEquals("Devotional Songs", text(row(home.rv, 1), R.id.btnTitle));
        assertEquals(2, home.rv.getAdapter().getItemCount());
        // The view that rebound returns must show the second section's layout, with the image icon
        // hidden and the video icon shown, so the binding sets both visibilities instead of
        // keeping the first row's.
        View recycled = rebound(home.rv, 0, 1);
        assertEquals(View.GONE, recycled.findViewById(R.id.ivImage).getVisibility());
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.ivVideo).getVisibility());
    }

    @Test
    public void unusablePrimaryFallsBackToTheBackupAndANetworkErrorEndsQuietly() throws Exception {
        // A copy-on-write list lets requests be recorded and the waitFor condition read them
        // without extra locking.
        final List<String> asked = new CopyOnWriteArrayList<>();
        // A one-element array lets the answer be swapped later in the test. It starts as an HTML
        // page, which the fragment cannot use as its feed.
        final String[] primaryBody = {"<html>Busy</html>"};
        RequestQueue queue = answerInstead(PRIMARY, primaryBody, asked);

        HomeFragment home = home();
        // Because the HTML body is unusable, both rows must come from the backup feed.
        assertEquals("Wallpapers (backup)", text(row(home.rv, 0), R.id.btnTitle));
        assertEquals("Songs (backup)", text(row(home.rv, 1), R.id.btnTitle));

        // Once the body is cleared, the primary request is expected to fail, and the checks below
        // require that this failure does not try the backup.
        primaryBody[0] = null;
        asked.clear();
        final HomeFragment offline = home();
        // The wait needs three things: the primary has been asked, the progress dialog is gone,
        // and at least 500 ms have passed, so a late backup request would have had time to appear
        // in asked.
        final long later = System.currentTimeMillis() + 500;
        waitFor(() -> asked.contains(PRIMARY) && !offline.pd.isShowing() && System.currentTimeMillis() > later);
        assertFalse(asked.toString().contains("backup.example"));
        // After the error, the tab has no adapter and keeps its loading text visible.
        assertNull(offline.rv.getAdapter());
        assertEquals(View.VISIBLE, offline.tvloading.getVisibility());
        // Stops the queue that answerInstead returned, so it does not keep serving after this
        // test.
        queue.stop();
    }

    @Test
    public void imageSectionOpensCategoriesThenGridThenSlideshow() {
        // slideshow(0, 1) opens the first category at its second image, and the title shows a
        // one-based position out of nine: "[ 2 / 9]".
        GallerySildeshowActivity show = start(GallerySildeshowActivity.class, slideshow(0, 1));
        assertEquals("Gallery [ 2 / 9]", show.getSupportActionBar().getTitle().toString());
        ((ViewPager) show.findViewById(R.id.pager1)).setCurrentItem(2);
        assertEquals("God Wallpapers [ 3 / 9]", show.getSupportActionBar().getTitle().toString());

        // Starting from the third image, two previous taps reach the first image, where previous
        // hides. Seven next taps reach the eighth image with next still shown, and one more
        // reaches the ninth and last image, where next hides.
        View previous = show.findViewById(R.id.previousBtn), next = show.findViewById(R.id.nextBtn);
        previous.performClick();
        assertEquals(View.VISIBLE, previous.getVisibility());
        previous.performClick();
        assertEquals(View.GONE, previous.getVisibility());
        for (int i = 0; i < 7; i++) {
            next.performClick();
            assertEquals(View.VISIBLE, next.getVisibility());
        }
        assertEquals(View.VISIBLE, previous.getVisibility());
        next.performClick();
        assertEquals(View.GONE, next.getVisibility());
    }

    @Test
    public void slideshowVotesDownloadsAndShares() {
        GallerySildeshowActivity show = start(GallerySildeshowActivity.class, slideshow(1, 0));
        View page = ((ViewPager) show.findViewById(R.id.pager1)).getChildAt(0);
        // A like raises the count to 6 at once, and the answering toast names the image and its
        // new count.
        vote(page, R.id.ibLikes, R.id.tvLikes, "6", "Thank you! Diwali Lamps now has ");
        vote(page, R.id.ibDisLikes, R.id.tvDisLikes, "2", " dislikes.");

        // The app targets 25, whose storage takes any public folder; the shadow applies the rule
        // of newer targets (standard folders only) whatever the target.
        int sdk = Build.VERSION.SDK_INT;
        // The raised SDK level is set only around the click and restored right after, so no later
        // step in this test runs under it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        page.findViewById(R.id.ibDownload).performClick();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) show.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one download is queued. It fetches the served image into the app's folder under
        // its original file name.
        assertEquals(1, downloads.getRequestCount());
        assertEquals("http://media-server.example/Gods/Images/diwali.png", shadowOf(downloads.getRequest(0)).getUri().toString());
        assertTrue(shadowOf(downloads.getRequest(0)).getDestination().getPath().endsWith("/Wishes Vinodam/diwali.png"));
        assertEquals("Image is downloaded in Wishes Vinodam Folder in SD card", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.ibShareImg).performClick();
        // The main screen's storage permission request stays under it on the started screens.
        waitFor(() -> {
            // peekNextStartedActivity does not consume the intent, so nextStarted below still
            // receives the chooser.
            Intent last = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return last != null && Intent.ACTION_CHOOSER.equals(last.getAction());
        });
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share stream points at the copy under /sdcard rather than at the remote URL.
        assertEquals("file:///sdcard/Wishes Vinodam/diwali.png", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // The app writes to the device's fixed /sdcard path: check the copy, then remove it.
        File saved = new File("/sdcard/Wishes Vinodam/diwali.png");
        // A matching length shows that the copy holds the whole served file.
        assertEquals(ContentServer.ROOT.resolve("media-server.example/Gods/Images/diwali.png").toFile().length(), saved.length());
        saved.delete();

        // The first album's image path is replaced with one expected to fail, so sharing must end
        // in the error toast.
        GalleryImagesActivity.albumList.set(0, new Album("9", "Gone", "Images/missing.png", "0", "0"));
        page.findViewById(R.id.ibShareImg).performClick();
        waitFor(() -> "Image could not be downloaded.".equals(ShadowToast.getTextOfLatestToast()));
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // A failed fetch must not start a chooser.
        assertFalse(last != null && Intent.ACTION_CHOOSER.equals(last.getAction()));
        // File.delete removes only empty directories, so the folder goes after its file, and
        // /sdcard goes last.
        saved.getParentFile().delete();
        new File("/sdcard").delete();
    }

    @Test
    public void everyEighthPageShowsAnInterstitialOfTheChosenNetwork() {
        // The same intent starts the slideshow twice, once for each ad network.
        Intent intent = slideshow(0, 0);
        ViewPager pager = (ViewPager) start(GallerySildeshowActivity.class, intent).findViewById(R.id.pager1);
        int startApp = StartAppAd.shownCount;
        // Page 7 shows no ad and page 8 shows one from the default network, so the ad appears on
        // the eighth page change from the start.
        pager.setCurrentItem(7);
        assertEquals(startApp, StartAppAd.shownCount);
        pager.setCurrentItem(8);
        assertEquals(startApp + 1, StartAppAd.shownCount);

        // commit writes synchronously, so the restarted slideshow reads "Admob" as ads_type.
        RuntimeEnvironment.getApplication().getSharedPreferences("smsm_tur", Context.MODE_PRIVATE).edit().putString("ads_type", "Admob").commit();
        pager = (ViewPager) start(GallerySildeshowActivity.class, intent).findViewById(R.id.pager1);
        // InterstitialAd.loadAd completes through a task posted to the main looper, and show
        // counts nothing until that task has run. This call is relied on to let the load finish
        // before paging.
        waitFor(() -> true); // the interstitial loads
        int admob = InterstitialAd.shownCount;
        startApp = StartAppAd.shownCount;
        pager.setCurrentItem(8);
        // With this setting, page 8 shows exactly one InterstitialAd and no StartAppAd.
        assertEquals(admob + 1, InterstitialAd.shownCount);
        assertEquals(startApp, StartAppAd.shownCount);
    }

    @Test
    public void videoSectionListsACategorysVideosWithTheirActions() {
        // Section 1 is the video section; its tap opens VideosActivity.
        Intent intent = openSection(1);
        RecyclerView list = (RecyclerView) start(VideosActivity.class, intent).findViewById(R.id.rv);
        View first = row(list, 0);
        assertEquals("Suprabhatam", text(first, R.id.tvCatTitle));

        // Bookmarking hides the button and stores the video id, which the favourites table returns
        // from getImageUrl.
        first.findViewById(R.id.iv_video_fav).performClick();
        assertEquals("Video is bookmarked..!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, first.findViewById(R.id.iv_video_fav).getVisibility());
        assertEquals("hymn0000001", new DatabaseHandler(list.getContext()).getAllVideoFavs().get(0).getImageUrl());

        first.findViewById(R.id.iv_download).performClick();
        // Download opens DownloadVideoWebView with a page URL built from the video id.
        assertEquals("https://ssyoutube.com/watch?v=hymn0000001", opened(DownloadVideoWebView.class).getStringExtra("url"));
        first.findViewById(R.id.iv_share).performClick();
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://www.youtube.com/watch?v=hymn0000001"));
        // A tap on the row and a tap on its thumbnail must both open the player with the same id.
        first.performClick();
        assertEquals("hymn0000001", opened(YoutubePlayerActivity.class).getStringExtra("youtubeid"));
        first.findViewById(R.id.iv).performClick();
        assertEquals("hymn0000001", opened(YoutubePlayerActivity.class).getStringExtra("youtubeid"));

        // A new screen reads bookmarks back from the database, so only the first row hides its
        // button. A recycled holder rebound to the second row must show it again.
        list = (RecyclerView) start(VideosActivity.class, intent).findViewById(R.id.rv);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_video_fav).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_video_fav).getVisibility());
        assertEquals(View.VISIBLE, rebound(list, 0, 1).findViewById(R.id.iv_video_fav).getVisibility());
    }

    @Test
    public void otherPlayerTypeOpensTheYoutubeAppOrElseTheWebPage() {
        VideosActivity videos = start(VideosActivity.class, openSection(1));
        final RecyclerView list = (RecyclerView) videos.findViewById(R.id.rv);
        row(list, 1);
        ((Spinner) ((ViewGroup) list.getParent().getParent()).getChildAt(1)).setSelection(1);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View thumbnail = row(list, 0).findViewById(R.id.iv);
        thumbnail.performClick();
        // With no activity checks, the first tap starts the YouTube app's vnd.youtube URI.
        assertEquals(Uri.parse("vnd.youtube:fest0000001"), nextStarted().getData());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=fest0000001"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        shadowOf(videos.getPackageManager()).addResolveInfoForIntent(web, browser);
        // checkActivities(true) makes starting an unresolvable intent throw
        // ActivityNotFoundException. Only the web URL now resolves, so the tap must fall back to
        // the watch page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        thumbnail.performClick();
        assertEquals(web.getData(), nextStarted().getData());
    }

    @Test
    public void favouriteVideosNewestFirstPlayAndDeleteOnlyWhenConfirmed() {
        // With no favourites stored yet, the screen shows its empty message.
        assertEquals("No favourite videos yet.", text(Robolectric.buildActivity(FavVideosActivity.class).setup().get().findViewById(android.R.id.content), R.id.tvLoading));
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // The videos are added oldest first, so the list must show "Newer" on top.
        db.addVideoDetails("Older", "old00000001", "");
        db.addVideoDetails("Newer", "new00000001", "");
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.menu_fav_videos);
        RecyclerView list = (RecyclerView) start(FavVideosActivity.class, nextStarted()).findViewById(R.id.rv);
        assertEquals("Newer", text(row(list, 0), R.id.tvTitle));
        row(list, 0).performClick();
        assertEquals("new00000001", opened(YoutubePlayerActivity.class).getStringExtra("youtubeid"));

        // Cancelling keeps both rows. Confirming removes the top row from both the list and the
        // database.
        answerDelete(list, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, list.getAdapter().getItemCount());
        answerDelete(list, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Older", text(row(list, 0), R.id.tvTitle));
        assertEquals("Older", db.getAllVideoFavs().get(0).getTitle());
    }

    /** Taps the title of the home section in this row and returns the screen it asks to open. */
    private static Intent openSection(int position) {
        // The returned intent is the one started by this tap and is not checked here; callers pass
        // it to start or opened.
        row(home().rv, position).findViewById(R.id.btnTitle).performClick();
        return nextStarted();
    }

    /** From the main screen: the gallery section, this category, then a tap on this image. */
    private static Intent slideshow(int category, final int image) {
        // Walks home section 0, then GalleryActivity, then the chosen category, then the
        // GalleryImagesActivity grid. It waits until the grid holds more than image items, because
        // the grid fills asynchronously.
        row((RecyclerView) start(GalleryActivity.class, openSection(0)).findViewById(R.id.rv), category).performClick();
        final GridView grid = (GridView) start(GalleryImagesActivity.class, nextStarted()).findViewById(R.id.grid);
        waitFor(() -> grid.getCount() > image);
        grid.performItemClick(null, image, image);
        return nextStarted();
    }

    /**
     * The tap updates the count and hides the button immediately. The button returns once the
     * reply arrives, and the toast, used as the assertion message, must contain answer.
     */
    private static void vote(View page, int button, int count, String raised, String answer) {
        View ib = page.findViewById(button);
        ib.performClick();
        assertEquals(raised, text(page, count));
        assertEquals(View.GONE, ib.getVisibility());
        waitFor(() -> ib.getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(answer));
    }

    private static void answerDelete(RecyclerView list, int button) {
        row(list, 0).findViewById(R.id.iv_delete).performClick();
        // The delete prompt must be the support AlertDialog, so that its buttons can be fetched by
        // type.
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // The wait lets the dismissal and any deletion finish before the caller checks the rows.
        waitFor(() -> !dialog.isShowing());
    }

    private static HomeFragment home() {
        MainActivity main = startMain();
        assertEquals("Home", ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(0).getText().toString());
        // This expects the Home fragment to be the first fragment in the support manager, matching
        // the "Home" tab checked at index 0.
        return (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Checks the intent's target, then runs the activity through setup, which covers create,
        // start, resume and visible.
        return Robolectric.buildActivity(screen, opened(screen, intent)).setup().get();
    }

    private static Intent opened(Class<?> screen) {
        // Consumes the next started intent, so each call matches exactly one earlier tap.
        return opened(screen, nextStarted());
    }

    private static Intent opened(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
