package com.obverio;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.obverio.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the screen tests: the content server, waiting for the network, the main
 * screen's tabs, list rows and started screens.
 */
public final class RoboHelper {

    private RoboHelper() {
    }

    /** Runs the main thread, as the device would, until the condition holds (20 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses the wall clock because the looper clock below is simulated. Network
        // threads run in real time, so 20 000 ms of real time is the limit.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Advancing the main looper 20 ms runs posted and delayed main-thread work, such as
            // Volley delivering its answers. Without this the condition would never change.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that becomes true at the
            // last step still passes.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // The real sleep gives background threads, such as the network dispatchers, time to
            // finish their work between looper steps.
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** The main screen as the launcher starts it, with the content server answering. */
    public static MainActivity startMain() {
        try {
            // The server must be running before setup, because the screen may fetch content as
            // soon as it is created.
            ContentServer.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Selects the main screen's tab with this title. */
    public static void selectTab(MainActivity activity, String title) {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
                // Idling lets the selection's posted work, such as attaching the tab's fragment,
                // run before the caller looks at it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no tab " + title);
    }

    /** The list of the main screen's tab that shows this fragment type. */
    public static RecyclerView tabList(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                // This expects the fragment to have a view holding R.id.rv. A fragment without a
                // view fails here with a null pointer.
                return (RecyclerView) f.getView().findViewById(R.id.rv);
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /** Row of a list once it has loaded and been laid out. */
    public static View row(final RecyclerView list, final int position) {
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The layout manager is null until the list is set up, so it is checked before
                // asking it for a row.
                return list.getLayoutManager() != null && list.getLayoutManager().findViewByPosition(position) != null;
            }
        });
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The row at position from, bound again to the entry at position to, as a recycled row is. */
    @SuppressWarnings("unchecked")
    public static View rebound(RecyclerView list, int from, int to) {
        // The row at from must be bound on screen, otherwise holder is null.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(from);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(holder, to);
        return holder.itemView;
    }

    /**
     * Gives the app a started Volley queue in which this address answers body[0], or fails as a
     * network error while it is null; every other address goes to the content server. Each address
     * asked for is added to asked.
     */
    public static RequestQueue answerInstead(final String url, final String[] body, final List<String> asked) {
        final HurlStack real = new HurlStack();
        return useStack(new BaseHttpStack() {
            @Override
            public HttpResponse executeRequest(Request<?> request, Map<String, String> headers) throws IOException, AuthFailureError {
                // The address is recorded before routing, so failed and forwarded requests are
                // counted too.
                asked.add(request.getUrl());
                if (!request.getUrl().equals(url)) {
                    return real.executeRequest(request, headers);
                }
                // body is an array so the test can change or clear the answer between requests. An
                // IOException reaches the app as a network error.
                if (body[0] == null) {
                    throw new IOException("no network");
                }
                // The answer is a 200 with no headers, and the text is encoded in the platform's
                // default charset.
                return new HttpResponse(200, new ArrayList<Header>(), body[0].getBytes());
            }
        });
    }

    /** Gives the app a started Volley queue whose requests go through this stack. */
    public static RequestQueue useStack(BaseHttpStack stack) {
        // NoCache makes every request reach the stack, so each one is answered and recorded
        // afresh.
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(stack));
        queue.start();
        // This replaces the private field of App by name, so the app's own code uses this queue
        // from now on.
        ReflectionHelpers.setField(App.getInstance(), "requestQueue", queue);
        return queue;
    }

    /** The text of the view with this id under the given view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The screen the app last asked to start, taken off the list of started screens. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
