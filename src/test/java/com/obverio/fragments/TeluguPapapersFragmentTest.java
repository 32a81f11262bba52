/*
 * Tests of the Papers tab: the list from the primary feed, the fallback to a backup list, and
 * loading for a page marked visible before it is attached. The feed URL is the static
 * TeluguPapapersFragment.NEWS_URL, and the list loads only when the tab is first shown.
 */
package com.obverio.fragments;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obverio.R;
import com.obverio.activities.DetailsPageActivity;
import com.obverio.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.obverio.RoboHelper.nextStarted;
import static com.obverio.RoboHelper.row;
import static com.obverio.RoboHelper.selectTab;
import static com.obverio.RoboHelper.startMain;
import static com.obverio.RoboHelper.tabList;
import static com.obverio.RoboHelper.text;
import static com.obverio.RoboHelper.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TeluguPapapersFragmentTest {

    @Test
    public void papersTabListsThePapersAndOpensOne() {
        MainActivity main = startMain();
        selectTab(main, "Papers");
        RecyclerView list = tabList(main, TeluguPapapersFragment.class);

        View first = row(list, 0);
        assertEquals("Morning Herald", text(first, R.id.btnTitle));
        // Three papers come from the primary feed.
        assertEquals(3, list.getAdapter().getItemCount());

        first.findViewById(R.id.btnTitle).performClick();
        Intent opened = nextStarted();
        assertEquals(DetailsPageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://news.example/papers/morning-herald.html", opened.getStringExtra("url"));
        // A tap on the title opens the paper's page with its name as title.
        assertEquals("Morning Herald", opened.getStringExtra("title"));
    }

    @Test
    public void aPrimaryBodyThatIsNoArrayFallsBackToTheBackupList() {
        MainActivity main = startMain();
        // Papers loads when first shown; any body but an array, such as the backup's object, is
        // unusable as the primary list.
        TeluguPapapersFragment.NEWS_URL = "http://news-backup.example/news-papers.json";
        // Changing NEWS_URL after startMain still takes effect, because selecting the tab is what
        // starts the load.
        selectTab(main, "Papers");
        RecyclerView list = tabList(main, TeluguPapapersFragment.class);

        assertEquals("River Gazette", text(row(list, 0), R.id.btnTitle));
        // The backup list has two papers, and the first is "River Gazette".
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aPageShownBeforeItIsAttachedLoadsOnceItsViewIsMade() {
        MainActivity main = startMain();
        final TeluguPapapersFragment papers = new TeluguPapapersFragment();
        // A pager that adds a page and shows it in one pass marks it visible before it is added.
        papers.setUserVisibleHint(true);
        // commitNow adds the fragment synchronously, so its view exists before the wait. The load
        // then finishes asynchronously.
        main.getSupportFragmentManager().beginTransaction().add(papers, "papers").commitNow();
        waitFor(() -> papers.rv.getAdapter() != null);
        // The page loads the full primary list of three papers.
        assertEquals(3, papers.rv.getAdapter().getItemCount());
    }
}
