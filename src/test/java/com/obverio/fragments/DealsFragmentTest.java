/*
 * Robolectric tests that start the main screen, switch to the Deals or Stores tab and check one
 * list row's text and what its clicks start. Each click is checked by taking the next started
 * intent from the application, so every check must follow its own click, in order. The row's
 * options menu is driven through the application's latest popup window once queued main-thread
 * work has run.
 */
package com.obverio.fragments;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obverio.R;
import com.obverio.activities.DetailsPageActivity;
import com.obverio.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.obverio.RoboHelper.nextStarted;
import static com.obverio.RoboHelper.row;
import static com.obverio.RoboHelper.selectTab;
import static com.obverio.RoboHelper.startMain;
import static com.obverio.RoboHelper.tabList;
import static com.obverio.RoboHelper.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DealsFragmentTest {

    @Test
    public void dealRowShowsPricesOfferAgeAndStoreAndOpensOrSharesTheDeal() {
        MainActivity main = startMain();
        selectTab(main, "Deals");
        // Index 1 is the second deal row, the one whose prices, offer and store are expected
        // below.
        View deal = row(tabList(main, DealsFragment.class), 1);

        assertEquals("4K Television", text(deal, R.id.tvDealTitle));
        assertEquals("Rs. 999,999", text(deal, R.id.tvNewPrice));
        assertEquals("Rs. 1,250,000", text(deal, R.id.tvOldPrice));
        assertEquals("20%", text(deal, R.id.tvOffer));
        // The expected age is whole years: seconds elapsed since a fixed instant, divided by
        // 31207680 with integer division. For example, 62415360 elapsed seconds gives 2, so the
        // row must read "2 years ago".
        long years = (System.currentTimeMillis() / 1000 - 1600000000L) / 31207680;
        assertEquals(years + " years ago", text(deal, R.id.tvPosted));
        assertEquals("MegaMart", text(deal, R.id.tvStore));

        // A plain tap on the row and the "Get Deal" option must both open the same details screen
        // with the same extras.
        deal.performClick();
        assertOpensDeal(nextStarted());

        chooseOption(deal, "Get Deal");
        assertOpensDeal(nextStarted());

        chooseOption(deal, "Share");
        // Share wraps the sent intent in a chooser, so the shared link is read from the chooser's
        // EXTRA_INTENT rather than from the chooser itself.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://deals-host.example/deals/tv.html", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void storesTabListsTheStoresAndOpensOne() {
        MainActivity main = startMain();
        selectTab(main, "Stores");
        RecyclerView stores = tabList(main, StoresFragment.class);
        View store = row(stores, 0);

        // The count is taken from the adapter, so it covers rows that are not laid out yet.
        assertEquals(2, stores.getAdapter().getItemCount());
        assertEquals("Fashion", text(store, R.id.tv_type));
        store.performClick();
        Intent opened = nextStarted();
        assertEquals(DetailsPageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://store-images.example/stores/fashion.html", opened.getStringExtra("url"));
    }

    /** Opens the row's options popup and taps the item with this title. */
    private static void chooseOption(View deal, String title) {
        deal.findViewById(R.id.textViewOptions).performClick();
        // The popup exists only after the main looper runs its queued work, so it is idled before
        // the latest popup window is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The popup's content view may wrap the list, so findList searches its whole view tree.
        ListView items = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(items.getAdapter().getItem(i).toString())) {
                // The click passes a null view and uses the position as the id, which is enough
                // for a listener that reads only the position.
                items.performItemClick(null, i, i);
                return;
            }
        }
        // Reaching here means no menu entry's toString matched, so the test fails with the missing
        // title.
        throw new AssertionError("no option " + title);
    }

    /**
     * Depth-first search that returns the first ListView in pre-order, or null if there is none. A
     * view that is not a ViewGroup fails the loop test at once and ends as a leaf.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A deal always opens DetailsPageActivity with the deal page as url and the store name, not
     * the deal title, as title.
     */
    private static void assertOpensDeal(Intent intent) {
        assertEquals(DetailsPageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://deals-host.example/deals/tv.html", intent.getStringExtra("url"));
        assertEquals("MegaMart", intent.getStringExtra("title"));
    }
}
