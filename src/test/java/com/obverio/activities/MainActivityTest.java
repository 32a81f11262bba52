/*
 * Opens screens from the main screen's menu and checks what each one shows and starts. The content
 * server answers every request here. openFromMenu starts the main screen, clicks one menu item and
 * checks the class of the started screen. It then builds that screen from the same intent, so each
 * test follows the real launch path. One test holds every network answer until the main screen is
 * destroyed. It passes only if those late answers and the pending timers run without throwing.
 */
package com.obverio.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import com.obverio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import contentserver.ContentServer;

import static com.obverio.RoboHelper.nextStarted;
import static com.obverio.RoboHelper.row;
import static com.obverio.RoboHelper.selectTab;
import static com.obverio.RoboHelper.text;
import static com.obverio.RoboHelper.startMain;
import static com.obverio.RoboHelper.useStack;
import static com.obverio.RoboHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void liveNewsFromTheMenuListsTheNewsAndOpensAnArticle() {
        BaseListActivity news = openFromMenu(R.id.menu_live_news, LiveNewsActivity.class);
        // row keeps running the main looper until the first entry is laid out, so the news has
        // come back from the content server before any text is read.
        View first = row(news.rv, 0);

        assertEquals("Rains lift the reservoirs", text(first, R.id.tvTitle));
        assertEquals("State", text(first, R.id.tvCategory));
        first.performClick();
        Intent article = nextStarted();
        assertEquals(DetailsPageActivity.class.getName(), article.getComponent().getClassName());
        // The article opens in the details page, with the entry's link passed as the "url" extra.
        assertEquals("http://primary.example/TeluguHome/news/rains.html", article.getStringExtra("url"));
    }

    @Test
    public void moreAppsPutsAnAdAfterEveryFourthAppAndOpensTheStore() {
        BaseListActivity apps = openFromMenu(R.id.menu_more_apps, OtherAppsActivity.class);
        RecyclerView list = apps.rv;
        View first = row(list, 0);

        // The item count includes ad rows. The view type is checked just before and at the last
        // position, so an ad placed one row early or late fails here.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(0, list.getAdapter().getItemViewType(4));
        assertEquals(1, list.getAdapter().getItemViewType(5));
        first.performClick();
        // A plain tap on the row first tries the market scheme for the app's package.
        assertEquals(Uri.parse("market://details?id=com.example.quotes"), nextStarted().getData());

        // With no market app, the web store answers instead.
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.example.quotes");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // The browser entry lets the web store address resolve. checkActivities(true) makes
        // starting an intent that nothing resolves throw, so the market intent now finds no
        // handler.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // This time the row's install button is tapped, and it must fall back to the web store
        // address.
        first.findViewById(R.id.btnInstall).performClick();
        assertEquals(web, nextStarted().getData());
    }

    @Test
    public void answersAndTimersThatComeAfterTheScreenIsGoneAreDropped() throws Exception {
        // One image in the statuses folder on external storage gives the media tabs a status file
        // to list once their content arrives.
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        Files.copy(Paths.get("stubs/www/media-server.example/Gods/Images/temple2.png"), statuses.toPath().resolve("a.png"));
        // The network answers only once the screen is gone.
        final CountDownLatch gone = new CountDownLatch(1);
        final HurlStack real = new HurlStack();
        RequestQueue queue = useStack(new BaseHttpStack() {
            @Override
            public HttpResponse executeRequest(Request<?> request, Map<String, String> headers) throws IOException, AuthFailureError {
                try {
                    // Every network thread blocks here. The latch opens only after destroy, so
                    // each answer reaches a screen that is already gone.
                    gone.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                return real.executeRequest(request, headers);
            }
        });
        // The server must be up before the main screen starts, because requests released later are
        // passed on to it through the real stack.
        ContentServer.start();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Any requests the Papers tab sends are also held in the stack with the rest.
        selectTab(main.get(), "Papers");
        // The screen is paused, stopped and destroyed in lifecycle order before a single answer is
        // let through.
        main.pause().stop().destroy();
        gone.countDown();
        // mCurrentRequests is the queue's set of unfinished requests. Once it is empty, every late
        // answer has been handled by the destroyed screen.
        final Set<?> pending = ReflectionHelpers.getField(queue, "mCurrentRequests");
        waitFor(() -> pending.isEmpty());
        // The media tabs close the statuses dialog 2 s after they fill.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Stops the queue's worker threads so they don't run into later tests.
        queue.stop();
    }

    @Test
    public void gameFromTheMenuOpensTheGame() {
        // The only checks here are openFromMenu's class check and a setup of the game screen that
        // doesn't throw.
        openFromMenu(R.id.menu_game, GameActivity.class);
    }

    private static <T extends android.app.Activity> T openFromMenu(int item, Class<T> screen) {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(item);
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the same intent passes along every extra the main screen put on it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
