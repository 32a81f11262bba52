/*
 * Fetches a list of contests from a JSON endpoint and shows it in a RecyclerView through
 * HomePostAdapter, starting a new fetch each time the view is created. The url, event, exp_fg and
 * closed_date strings of each entry become a Contests object, and a new adapter is attached once a
 * reply with at least one entry arrives. If a reply arrives but cannot be parsed, the same kind of
 * request is repeated against a backup address. The latest request and dialog are kept in fields
 * so onDestroyView can cancel and close them along with the view.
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
import com.obverio.adapters.HomePostAdapter;
import com.obverio.entities.Contests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePostFragment extends Fragment {
    HomePostAdapter adapter;
    RecyclerView rv;
    TextView tvloading;
    boolean loadfg = false;
    ProgressDialog pd;
    /**
     * Holds the request most recently queued, primary or backup, so onDestroyView cancels
     * whichever is pending.
     */
    Request<String> request;
    /**
     * Replaced by each fetch; an adapter attached in onCreateView keeps the previous list until
     * the new reply attaches a new adapter.
     */
    private List<Contests> contests;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deals, container, false);
        tvloading = (TextView) view.findViewById(R.id.tvLoading);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);

        // On a recreated view the previous contests are shown at once while the fetch below runs.
        if(contests != null) {
            adapter = new HomePostAdapter(contests, getActivity());
            rv.setAdapter(adapter);
            if (tvloading.getVisibility() == View.VISIBLE) {
                tvloading.setVisibility(View.GONE);
            }
        }
        // Unlike the home list, this fetches every time the view is created, and each fetch
        // replaces contests; the fetch of an earlier view is cancelled with that view.
        loadMoreData();
        return view;
    }

    @Override
    public void onDestroyView() {
        // A reply that comes after this is dropped, and its dialog closed.
        if (request != null) {
            request.cancel();
        }
        if (pd != null) {
            pd.dismiss();
        }
        super.onDestroyView();
    }

    private void loadMoreData() {
        // A fresh list is created before the request is queued; the reply fills it and a new
        // adapter is built over it.
        contests = new ArrayList<>();
        contests.clear();
        pd = new ProgressDialog(getActivity());
        pd.setTitle("Please wait, data is being loaded.");
        pd.show();
        // getParams below returns an empty map, so the POST carries no form body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://contests.example/Contests/home-urls.json",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Closed before parsing, so on a parse failure only the backup's own
                        // dialog is left open.
                        pd.dismiss();
                        try {
                            // Each entry of "data" must carry url, event, exp_fg and closed_date
                            // as strings; any missing field throws into the catch.
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObj = jsonArray.getJSONObject(i);
                                contests.add(new Contests(jObj.getString("url"),
                                        jObj.getString("event"), jObj.getString("exp_fg"),
                                        jObj.getString("closed_date")));
                            }
                            // An empty array attaches nothing, so the list keeps whatever adapter
                            // onCreateView attached, possibly over the previous contests.
                            if (jsonArray.length() > 0) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        pd.dismiss();
                                        if(contests != null) {
                                            adapter = new HomePostAdapter(contests, getActivity());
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
                        // backup runs only on a reply that fails to parse.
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
        // No response cache, so each view creation fetches from the network again.
        stringRequest.setShouldCache(false);

        // 20 s first timeout and up to 20 retries; with a multiplier of 1.0 Volley doubles the
        // timeout after each retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 20, 1.0f));

        // Adding request to request queue
        request = stringRequest;
        App.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Same request and parsing as loadMoreData against the backup address; a parse failure here is
     * swallowed, the dialog is already closed and nothing more is shown.
     */
    private void loadMoreDataBackup() {

        contests = new ArrayList<>();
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
                                contests.add(new Contests(jObj.getString("url"),
                                        jObj.getString("event"), jObj.getString("exp_fg"),
                                        jObj.getString("closed_date")));
                            }
                            if (jsonArray.length() > 0) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        pd.dismiss();
                                        if(contests != null) {
                                            adapter = new HomePostAdapter(contests, getActivity());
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
