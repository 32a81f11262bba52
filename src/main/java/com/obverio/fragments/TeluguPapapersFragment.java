/*
 * Fetches a list of newspaper entries from NEWS_URL once the fragment is visible, turns each JSON
 * object's folder and title into a Services item and shows them in a vertical RecyclerView. The
 * loadfg flag lets setUserVisibleHint and onCreateView start the load at most once per fragment
 * instance, whichever first sees the fragment visible with an activity. If the first reply cannot
 * be parsed, a second request goes to a fixed backup address whose reply wraps the array in a data
 * field. The services list, progress dialog and current request are shared fields: each load
 * replaces them, and onDestroy cancels and dismisses whichever is current.
 */
package com.obverio.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obverio.App;
import com.obverio.R;
import com.obverio.adapters.NewsPapersAdapter;
import com.obverio.entities.Services;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeluguPapapersFragment extends Fragment {

    /**
     * Read as the GET address when a load starts; nothing in this class assigns it, so it must
     * hold a value before the fragment becomes visible.
     */
    public static String NEWS_URL;

    /**
     * Replaced by an empty list at the start of each load and filled by the reply listener; since
     * it is non-null as soon as a load begins, a view rebuilt mid-load gets an adapter over a list
     * that is still empty.
     */
    private List<Services> services;
    RecyclerView rv;
    TextView tvloading;
    NewsPapersAdapter adapter;
    ProgressDialog pd;
    /**
     * Latest queued request, kept for onDestroy to cancel; the backup request overwrites the
     * first.
     */
    Request<String> request;
    /**
     * Set once a load begins and never cleared, so leaving the page and showing it again does not
     * fetch again.
     */
    boolean loadfg = false;

    public TeluguPapapersFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Loading is tied to visibility, not view creation, so pages of a pager fetch only when
        // shown; a page shown before it is attached loads when its view is made.
        if (isVisibleToUser && getActivity() != null) {
            if (!loadfg) {
                loadfg = true;
                loadMoreData();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deals, container, false);

        tvloading = (TextView) view.findViewById(R.id.tvLoading);

        rv = (RecyclerView) view.findViewById(R.id.rv);

        // The RecyclerView's own size does not depend on its contents, so adapter changes need no
        // full re-measure.
        rv.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);

        // Covers a view rebuilt after the data already arrived, when services holds the earlier
        // results.
        if (services != null) {
            adapter = new NewsPapersAdapter(services, getActivity());
            rv.setAdapter(adapter);

            if (tvloading.getVisibility() == View.VISIBLE)
                tvloading.setVisibility(View.GONE);
        }
        // Uses the same flag as setUserVisibleHint, so only one of the two paths starts the load.
        if (getUserVisibleHint() && !loadfg) {
            loadfg = true;
            loadMoreData();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // A reply that comes after this is dropped, and its dialog closed.
        if (request != null) {
            request.cancel();
        }
        if (pd != null) {
            pd.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Shows a dialog, then queues a GET whose reply must be a top-level JSON array of objects that
     * each carry string folder and title keys; the third Services argument is always empty. Any
     * parse failure, even a missing key partway through, moves to the backup, which starts a new
     * list and drops the items already added.
     */
    private void loadMoreData() {
        services = new ArrayList<>();
        pd = new ProgressDialog(getActivity());
        pd.setTitle("Please wait, data is being loaded.");
        pd.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, NEWS_URL,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley calls listeners on the main thread, so the dialog can be closed
                        // here.
                        pd.dismiss();
                        try {
                            // For example, [{"folder":"a","title":"A"}] yields one Services item
                            // with folder a and title A.
                            JSONArray jsonArray = new JSONArray(response);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObj = jsonArray.getJSONObject(i);
                                services.add(new Services(jObj.getString("folder"), jObj.getString("title"), ""));
                            }

                            // The adapter is set only when at least one item arrived; an empty
                            // array closes the dialog but leaves the loading text on screen.
                            if (jsonArray.length() > 0)
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        pd.dismiss();
                                        if (services != null) {
                                            adapter = new NewsPapersAdapter(services, getActivity());
                                            rv.setAdapter(adapter);

                                            if (tvloading.getVisibility() == View.VISIBLE)
                                                tvloading.setVisibility(View.GONE);
                                        }
                                    }
                                });

                        } catch (Exception e) {
                            // Primary response unusable, try the backup source
                            loadMoreDataBackup();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the dialog closes and nothing more happens; the
                // backup is used only for replies that fail to parse.
                pd.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // Caching is off, so every load goes to the network instead of Volley's response cache.
        stringRequest.setShouldCache(false);
        // Timeout starts at 20000 ms with up to 20 retries; with the default multiplier of 1 each
        // retry doubles the wait, to 40000 then 80000 ms, so a failing server can keep the dialog
        // up for a long time.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 20,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request = stringRequest;
        App.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Follows the same flow as loadMoreData but POSTs to a fixed address and expects an object
     * with a data array. A parse failure here is swallowed: the dialog is already closed, the list
     * stays empty and there is no further fallback.
     */
    private void loadMoreDataBackup() {
        services = new ArrayList<>();
        // A fresh dialog, because the first one was dismissed at the top of the failed reply's
        // listener.
        pd = new ProgressDialog(getActivity());
        pd.setTitle("Please wait, data is being loaded.");
        pd.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://news-backup.example//news-papers.json",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();
                        try {
                            JSONObject json = new JSONObject(response);
                            // For example, {"data":[{"folder":"a","title":"A"}]} yields one item,
                            // while a reply without data throws and leaves the loading text
                            // showing.
                            JSONArray jsonArray = json.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObj = jsonArray.getJSONObject(i);
                                services.add(new Services(jObj.getString("folder"), jObj.getString("title"), ""));
                            }
                            if (jsonArray.length() > 0)
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        pd.dismiss();
                                        if (services != null) {
                                            adapter = new NewsPapersAdapter(services, getActivity());
                                            rv.setAdapter(adapter);

                                            if (tvloading.getVisibility() == View.VISIBLE)
                                                tvloading.setVisibility(View.GONE);
                                        }
                                    }
                                });
                        } catch (Exception e) {
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // An empty map makes Volley send the POST with no body.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 20,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Overwrites the first request, so onDestroy cancels this backup one.
        request = stringRequest;
        App.getInstance().addToRequestQueue(stringRequest);
    }
}
