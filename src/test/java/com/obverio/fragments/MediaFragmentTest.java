/*
 * Tests of the status tabs that list media found in a statuses folder on external storage. Before
 * each test, saveStatuses copies a PNG and writes a small mp4 there, so the Photos and Videos tabs
 * each have one entry and GIFs has none. Storage permission must be granted before startMain,
 * because the start either loads statuses or asks for the permission. media finds each tab's list
 * by its MediaFragment order.
 */
package com.obverio.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.obverio.R;
import com.obverio.activities.MainActivity;
import com.obverio.activities.PhotoDetailActivity;
import com.obverio.activities.VideoDetailActivity;
import com.obverio.util.Constants;
import com.obverio.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import static com.obverio.RoboHelper.nextStarted;
import static com.obverio.RoboHelper.row;
import static com.obverio.RoboHelper.selectTab;
import static com.obverio.RoboHelper.startMain;
import static com.obverio.RoboHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaFragmentTest {

    /**
     * Created anew before each test.
     */
    private File photo, video;

    @Before
    public void saveStatuses() throws IOException {
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        photo = new File(statuses, "sunrise.png");
        // REPLACE_EXISTING keeps a rerun from failing on the file left by an earlier test. The
        // relative source path resolves against the test's working directory.
        Files.copy(Paths.get("stubs/www/media-server.example/Gods/Images/temple2.png"), photo.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // The video is only three bytes, because the tests check its path and player state, not
        // playback.
        video = write(new File(statuses, "dance.mp4"));
    }

    @Test
    public void statusTabsOpenThePhotoAndPlayTheVideo() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = startMain();
        // The loading dialog must be showing right after the start and must close once the scan
        // ends.
        assertTrue(loadingStatusesShown());
        waitFor(() -> !loadingStatusesShown());

        selectTab(main, "Photos");
        row(media(main, 0), 0).findViewById(R.id.iv_thumbnail).performClick();
        // Opening a status counts one click in CLICK_COUNT.
        assertEquals(1, Utils.getIntFromUserDefaults(main, Constants.CLICK_COUNT));
        Activity detail = Robolectric.buildActivity(PhotoDetailActivity.class, nextStarted()).setup().get();
        ImageView shown = (ImageView) content(detail);
        // The detail image must be decoded from the status file's own path.
        assertEquals(photo.getAbsolutePath(),
                shadowOf(((BitmapDrawable) shown.getDrawable()).getBitmap()).getCreatedFromPath());

        selectTab(main, "Videos");
        row(media(main, 1), 0).findViewById(R.id.iv_thumbnail).performClick();
        detail = Robolectric.buildActivity(VideoDetailActivity.class, nextStarted()).setup().get();
        ShadowVideoView player = shadowOf((VideoView) content(detail));
        assertEquals(video.getAbsolutePath(), player.getVideoPath());
        // The player must be given the video's path and be started.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void downloadCopiesTheStatusAndSaysSo() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = startMain();
        selectTab(main, "Photos");
        View status = row(media(main, 0), 0);
        Bitmap thumbnail = ((BitmapDrawable) ((ImageView) status.findViewById(R.id.iv_thumbnail)).getDrawable()).getBitmap();
        // The thumbnail is 128 pixels wide, and its centre pixel must equal the photo's top-left
        // pixel.
        assertEquals(128, thumbnail.getWidth());
        assertEquals(BitmapFactory.decodeFile(photo.getPath()).getPixel(0, 0), thumbnail.getPixel(64, 64));
        status.findViewById(R.id.iv_download).performClick();

        // The copy keeps the file name under StatusDownloader and exists right after the tap, so
        // it is written synchronously.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "StatusDownloader/sunrise.png").isFile());
        // The success text may be in any shown TextView of the window, so the whole decor view is
        // searched until it appears.
        waitFor(() -> hasText(main.getWindow().getDecorView(), main.getString(R.string.save_successful_message)));
    }

    @Test
    public void withoutStoragePermissionTheStartAndDownloadAskForIt() {
        MainActivity main = startMain();
        // Without the grant, the start asks with request code 0. A download then asks with another
        // code and copies nothing.
        assertEquals(0, shadowOf(main).getLastRequestedPermission().requestCode);

        selectTab(main, "Photos");
        row(media(main, 0), 0).findViewById(R.id.iv_download).performClick();
        assertNotEquals(0, shadowOf(main).getLastRequestedPermission().requestCode);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "StatusDownloader/sunrise.png").exists());

        selectTab(main, "GIFs");
        // The no-data view sits beside the recycler, so it is found through the list's parent; tab
        // 2 is the GIFs tab.
        TextView none = (TextView) ((View) media(main, 2).getParent()).findViewById(R.id.tv_nodata);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(main.getString(R.string.no_gifs_available), none.getText().toString());
    }

    /**
     * Collects MediaFragment tabs in fragment manager order: 0 is Photos, 1 is Videos and 2 is
     * GIFs, as these tests use them.
     */
    private static RecyclerView media(MainActivity main, int index) {
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MediaFragment) {
                tabs.add(f);
            }
        }
        return (RecyclerView) tabs.get(index).getView().findViewById(R.id.recyclerView);
    }

    private static boolean loadingStatusesShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only a showing ProgressDialog with exactly this message counts.
            if (dialog.isShowing() && dialog instanceof ProgressDialog
                    && "Loading statuses...".contentEquals(shadowOf((ProgressDialog) dialog).getMessage())) {
                return true;
            }
        }
        return false;
    }

    private static View content(Activity activity) {
        // The first child of the content frame is the activity's root view.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static boolean hasText(View view, String text) {
        // Depth-first search that needs both the exact text and a shown view, so a hidden view
        // with the same text does not match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static File write(File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();
        return file;
    }
}
