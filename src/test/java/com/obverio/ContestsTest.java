/*
 * Robolectric tests of the contests feature, mostly driven through the main screen's Contests tab.
 * They cover the contest list and its banners, the fall-back to backup contests, expired against
 * open contests, Google-account login, posting a picked image, and the top-posters and winners
 * lists. The "smsm_tur" preferences carry the login state and the chosen event between screens.
 * The RoboHelper statics start the main screen, poll for conditions and return the next started
 * intent.
 */
package com.obverio;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.obverio.activities.DetailsPageActivity;
import com.obverio.activities.ImagePostActivity;
import com.obverio.activities.MainActivity;
import com.obverio.activities.TopRatedPostsActivity;
import com.obverio.activities.WinnersActivity;
import com.obverio.fragments.HomePostFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import contentserver.ContentServer;

import static com.obverio.RoboHelper.answerInstead;
import static com.obverio.RoboHelper.nextStarted;
import static com.obverio.RoboHelper.row;
import static com.obverio.RoboHelper.selectTab;
import static com.obverio.RoboHelper.startMain;
import static com.obverio.RoboHelper.text;
import static com.obverio.RoboHelper.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContestsTest {

    /**
     * The preferences file the contest screens write; the tests set and check "event", "islogin"
     * and "email" in it.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("smsm_tur", Context.MODE_PRIVATE);

    @Test
    public void contestsTabListsContestsWithBannersAndClosingDates() {
        RecyclerView list = contests();
        View first = row(list, 0);
        // The answer holds two contests: the first is still open, and the second is the expired
        // one the later tests click.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Festival Lights", text(first, R.id.tvContest));
        assertEquals("Closed Date : 31-12-2026", text(first, R.id.tvCloseDate));
        assertEquals("Monsoon Moments", text(row(list, 1), R.id.tvContest));
        final ImageView banner = (ImageView) first.findViewById(R.id.ivBanner);
        // Polls until the banner has a drawable that is not a plain BitmapDrawable.
        waitFor(() -> banner.getDrawable() != null && !(banner.getDrawable() instanceof BitmapDrawable));
    }

    @Test
    public void anUnusablePrimaryContestsBodyShowsTheBackupContests() {
        // Makes the primary contests address answer with an HTML page instead of JSON; the
        // returned queue serves that answer and is stopped at the end of the test.
        RequestQueue queue = answerInstead("http://contests.example/Contests/home-urls.json",
                new String[]{"<html>Busy</html>"}, new CopyOnWriteArrayList<String>());
        RecyclerView list = contests();
        // The "(backup)" titles show that the tab read another source after the primary answer
        // could not be used.
        assertEquals("Festival Lights (backup)", text(row(list, 0), R.id.tvContest));
        assertEquals("Monsoon Moments (backup)", text(row(list, 1), R.id.tvContest));
        // Stopping the queue ends its dispatcher threads, so they do not run on into later tests.
        queue.stop();
    }

    @Test
    public void expiredContestsSayOverAndOpenOnesAskForLoginThenThePostScreen() {
        RecyclerView list = contests();
        View expired = row(list, 1);
        // The banner, the card and the post button of an expired row must each give the same toast
        // and start nothing.
        for (int id : new int[]{R.id.ivBanner, R.id.cv, R.id.btnPostNow}) {
            // Reset so that the toast read below comes from this click and not from the previous
            // pass of the loop.
            ShadowToast.reset();
            expired.findViewById(id).performClick();
            assertEquals("Sorry, event is over.", ShadowToast.getTextOfLatestToast());
            assertNull(nextStarted());
        }
        View open = row(list, 0);
        // While not logged in, the click stores the contest name as "event" and opens GmailLogin.
        open.findViewById(R.id.btnPostNow).performClick();
        assertEquals("Festival Lights", prefs.getString("event", null));
        assertEquals(GmailLogin.class.getName(), nextStarted().getComponent().getClassName());

        // commit writes at once, so the next click sees the login; "event" is cleared so the
        // assertion below proves that the click sets it again.
        prefs.edit().putString("islogin", "yes").putString("event", "").commit();
        open.findViewById(R.id.ivBanner).performClick();
        assertEquals("Festival Lights", prefs.getString("event", null));
        assertEquals(ImagePostActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void gmailLoginListsGoogleAccountsAndLogsInWithTheChosenOne() {
        GmailLogin none = Robolectric.buildActivity(GmailLogin.class).setup().get();
        assertTrue(text(none.getWindow().getDecorView(), R.id.tvMessage).startsWith("No Google account"));

        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accounts).addAccount(new Account("asha@gmail.com", "com.google"));
        // An account of another type is filtered out, so only the "com.google" one is listed,
        // which gives the count of 1.
        shadowOf(accounts).addAccount(new Account("asha", "com.whatsapp"));
        GmailLogin login = Robolectric.buildActivity(GmailLogin.class).setup().get();
        ListView lv = (ListView) login.findViewById(R.id.lvAccounts);
        assertEquals(1, lv.getAdapter().getCount());
        // Picking row 0 stores "islogin" and "email", opens the post screen and finishes the login
        // screen.
        lv.performItemClick(null, 0, 0);
        assertEquals("yes", prefs.getString("islogin", null));
        assertEquals("asha@gmail.com", prefs.getString("email", null));
        assertEquals(ImagePostActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void postScreenSendsTheChosenImageAndShowsTheAnswer() throws Exception {
        ContentServer.start();
        // The post screen reads the event and the email from preferences, so both are set before
        // it is built.
        prefs.edit().putString("event", "Festival Lights").putString("email", "asha@gmail.com").commit();
        ImagePostActivity post = Robolectric.buildActivity(ImagePostActivity.class).setup().get();
        assertEquals("Festival Lights", text(post.getWindow().getDecorView(), R.id.tvEvent));

        post.findViewById(R.id.btnPost).performClick();
        // Posting before any image is chosen only shows a toast.
        assertEquals("Please choose an image first.", ShadowToast.getTextOfLatestToast());

        post.findViewById(R.id.btnChoose).performClick();
        // The choose button starts a chooser; the image pick intent it wraps is carried in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(post).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Path png = Paths.get("stubs/www/contests.example/Contests/banner1.png");
        // Answers the chooser the way a picker would, returning the stub banner PNG's file
        // address.
        shadowOf(post).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png.toFile().getAbsoluteFile())));
        // The picked picture, fitted to the view: a Glide bitmap with the file's proportions.
        BufferedImage picked = ImageIO.read(png.toFile());
        // Cross-multiplying compares proportions exactly in integers: a 600x300 file passes with a
        // 400x200 drawable, since 400*300 == 200*600.
        waitFor(() -> {
            Drawable shown = ((ImageView) post.findViewById(R.id.ivImage)).getDrawable();
            return shown instanceof GlideBitmapDrawable
                    && shown.getIntrinsicWidth() * picked.getHeight() == shown.getIntrinsicHeight() * picked.getWidth();
        });

        post.findViewById(R.id.btnPost).performClick();
        // The upload answer arrives asynchronously, so the test polls for the success toast.
        waitFor(() -> "Your image for Festival Lights is posted.".equals(ShadowToast.getTextOfLatestToast()));
        Path uploads = Paths.get("stubs/www/contests.example/Contests/uploads");
        try (Stream<Path> files = Files.list(uploads)) {
            // The upload with the greatest file name is compared byte for byte with the picked
            // file, then deleted so the folder does not grow from run to run.
            Path saved = files.max((a, b) -> a.getFileName().compareTo(b.getFileName())).get();
            assertArrayEquals(Files.readAllBytes(png), Files.readAllBytes(saved));
            Files.delete(saved);
        }
    }

    @Test
    public void topPostersAndWinnersListTheirPostsAndOpenThePicture() {
        View first = row(contests(), 0);
        // The first row's buttons open the two lists; each started intent is then used to build
        // that screen.
        first.findViewById(R.id.btnTopPosters).performClick();
        Intent top = nextStarted();
        assertEquals(TopRatedPostsActivity.class.getName(), top.getComponent().getClassName());
        // Expects the title "Top Posters" and two posts, the first by Ravi Kumar with the picture
        // ravi.png.
        checkList(Robolectric.buildActivity(TopRatedPostsActivity.class, top).setup().get(), "Top Posters", 2, "Ravi Kumar", "ravi");

        first.findViewById(R.id.btnWinners).performClick();
        Intent winners = nextStarted();
        assertEquals(WinnersActivity.class.getName(), winners.getComponent().getClassName());
        checkList(Robolectric.buildActivity(WinnersActivity.class, winners).setup().get(), "Winners", 1, "Sita Devi", "sita");
    }

    /**
     * Checks made on both list screens: the action bar title, the row count, the first row's
     * title, and that tapping the row opens DetailsPageActivity with that post's picture address.
     */
    private static void checkList(android.support.v7.app.AppCompatActivity screen, String title, int count, String first, String picture) {
        assertEquals(title, screen.getSupportActionBar().getTitle().toString());
        RecyclerView rv = (RecyclerView) screen.findViewById(R.id.rv);
        View row = row(rv, 0);
        assertEquals(count, rv.getAdapter().getItemCount());
        assertEquals(first, text(row, R.id.tvTitle));
        row.performClick();
        Intent page = nextStarted();
        assertEquals(DetailsPageActivity.class.getName(), page.getComponent().getClassName());
        // The address is the contests server's posts folder followed by the picture name and
        // ".png".
        assertEquals("http://contests.example/Contests/posts/" + picture + ".png", page.getStringExtra("url"));
    }

    /**
     * Starts the main screen, switches to the Contests tab and returns that tab's RecyclerView.
     */
    private static RecyclerView contests() {
        MainActivity main = startMain();
        selectTab(main, "Contests");
        // Drains the intents already started, such as the storage permission request, so that
        // later nextStarted calls see only the test's own clicks.
        while (nextStarted() != null) {
            // the main screen's storage permission request
        }
        // The tab's fragment is found by type among those the manager holds; if no
        // HomePostFragment is found, the test fails.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomePostFragment) {
                return (RecyclerView) f.getView().findViewById(R.id.rv);
            }
        }
        throw new AssertionError("no contests tab");
    }
}
