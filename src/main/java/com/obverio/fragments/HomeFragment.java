/*
 * Loads a list of home entries from a JSON endpoint and shows it in a RecyclerView through
 * HomeAdapter. The fetch starts the first time the page is reported visible, not when the view is
 * created. It posts a request through the app's shared Volley queue and, if a reply arrives but
 * cannot be parsed, repeats the request against a backup address. Each parsed entry becomes a
 * Services object built from its folder, title and type, and a new adapter over the list is
 * attached once a reply has at least one entry. The latest request and dialog are kept in fields
 * so onDestroy can cancel and close them.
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
import com.obverio.adapters.HomeAdapter;
import com.obverio.entities.Services;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    HomeAdapter adapter;
    RecyclerView rv;
    /**
     * Stays null until the first fetch starts; loadMoreData and loadMoreDataBackup each replace it
     * with a fresh list that the reply then fills.
     */
    private List<Services> services;
    TextView tvloading;
    /**
     * Set once and never reset, so the primary fetch starts at most once per fragment instance.
     */
    boolean loadfg = false;
    ProgressDialog pd;
    /**
     * Holds the request most recently queued; the backup request overwrites the primary, so
     * onDestroy cancels whichever is pending.
     */
    Request<String> request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // loadfg makes the fetch happen only the first time the page becomes visible for this
        // instance. Later visibility changes reuse services.
        if (isVisibleToUser == true && loadfg == false) {
            loadfg = true;
            loadMoreData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deals, container, false);
        tvloading = (TextView) view.findViewById(R.id.tvLoading);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        // The list's own size does not depend on its contents, so RecyclerView need not remeasure
        // itself when items change.
        rv.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        // services is non-null once a load has started, so a recreated view reattaches the list
        // already fetched instead of requesting it again.
        if(services != null) {
            adapter = new HomeAdapter(services, getActivity());
            rv.setAdapter(adapter);

            if (tvloading.getVisibility() == View.VISIBLE) {
                tvloading.setVisibility(View.GONE);
            }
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

    private void loadMoreData() {

        // The new list is assigned before the request is queued, so a view created while the reply
        // is pending attaches this still-empty list.
        services = new ArrayList<>();
        pd = new ProgressDialog(getActivity());
        pd.setTitle("Please wait, data is being loaded.");
        pd.show();
        // getParams below returns an empty map, so Volley sends this POST with no form body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://primary.example/TeluguHome/home-urls.json",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing so the dialog closes even when parsing throws;
                        // the backup path then shows a dialog of its own.
                        pd.dismiss();
                        try {
                            // Expects an object with a "data" array whose entries each have string
                            // folder, title and type fields; a missing field throws and sends
                            // control to the catch.
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObj = jsonArray.getJSONObject(i);
                                // Entries are appended as they are parsed, so a failure partway
                                // leaves the earlier ones in the list until loadMoreDataBackup
                                // replaces it.
                                services.add(new Services(jObj.getString("folder"), jObj.getString("title"), jObj.getString("type")));
                            }
                            // An empty data array attaches no adapter, so tvLoading stays visible
                            // with nothing else shown.
                            if (jsonArray.length() > 0) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        pd.dismiss();
                                        if(services != null) {
                                            adapter = new HomeAdapter(services, getActivity());
                                            rv.setAdapter(adapter);
                                            if (tvloading.getVisibility() == View.VISIBLE) {
                                                tvloading.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            // Primary source unusable, fall back to the backup list
                            loadMoreDataBackup();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server error after the retries only closes the dialog; the
                        // backup is used only when a reply arrives and fails to parse.
                        pd.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // With caching off, each call goes to the network instead of returning a stored reply.
        stringRequest.setShouldCache(false);

        // 20 s first timeout and up to 20 retries; Volley adds the timeout times the multiplier
        // after each retry, so with 1.0 it doubles: 20 s, 40 s, 80 s and so on.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 20, 1.0f));

        // Adding request to request queue
        request = stringRequest;
        App.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Same request and parsing as loadMoreData against the backup address, except a parse failure
     * here is swallowed with no further fallback, so tvLoading stays visible.
     */
    private void loadMoreDataBackup() {

        services = new ArrayList<>();
        pd = new ProgressDialog(getActivity());
        pd.setTitle("Please wait, data is being loaded.");
        pd.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://backup.example/TeluguHome/home-urls.json",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();
                        try {
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObj = jsonArray.getJSONObject(i);
                                services.add(new Services(jObj.getString("folder"), jObj.getString("title"), jObj.getString("type")));
                            }
                            if (jsonArray.length() > 0) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        pd.dismiss();
                                        if(services != null) {
                                            adapter = new HomeAdapter(services, getActivity());
                                            rv.setAdapter(adapter);
                                            if (tvloading.getVisibility() == View.VISIBLE) {
                                                tvloading.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                });
                            }
                        } catch (Exception ex) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        stringRequest.setShouldCache(false);

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 20, 1.0f));

        // Adding request to request queue
        request = stringRequest;
        App.getInstance().addToRequestQueue(stringRequest);
    }
}
