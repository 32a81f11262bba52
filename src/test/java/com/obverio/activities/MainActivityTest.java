package com.obverio.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obverio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.obverio.RoboHelper.nextStarted;
import static com.obverio.RoboHelper.row;
import static com.obverio.RoboHelper.text;
import static com.obverio.RoboHelper.startMain;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void liveNewsFromTheMenuListsTheNewsAndOpensAnArticle() {
        BaseListActivity news = openFromMenu(R.id.menu_live_news, LiveNewsActivity.class);
        View first = row(news.rv, 0);

        assertEquals("Rains lift the reservoirs", text(first, R.id.tvTitle));
        assertEquals("State", text(first, R.id.tvCategory));
        first.performClick();
        Intent article = nextStarted();
        assertEquals(DetailsPageActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://primary.example/TeluguHome/news/rains.html", article.getStringExtra("url"));
    }

    @Test
    public void moreAppsPutsAnAdAfterEveryFourthAppAndOpensTheStore() {
        BaseListActivity apps = openFromMenu(R.id.menu_more_apps, OtherAppsActivity.class);
        RecyclerView list = apps.rv;
        View first = row(list, 0);

        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(0, list.getAdapter().getItemViewType(4));
        assertEquals(1, list.getAdapter().getItemViewType(5));
        first.performClick();
        assertEquals(Uri.parse("market://details?id=com.example.quotes"), nextStarted().getData());

        // With no market app, the web store answers instead.
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.example.quotes");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        first.findViewById(R.id.btnInstall).performClick();
        assertEquals(web, nextStarted().getData());
    }

    @Test
    public void gameFromTheMenuOpensTheGame() {
        openFromMenu(R.id.menu_game, GameActivity.class);
    }

    private static <T extends android.app.Activity> T openFromMenu(int item, Class<T> screen) {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(item);
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
