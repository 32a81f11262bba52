/*
 * Loads its list lazily. setUserVisibleHint runs loadData once, the first time the tab becomes
 * visible, and the adapter built from the answer goes through show into the RecyclerView while the
 * loading text is hidden. Subclasses replace only loadData and reuse the layout and show.
 */
package com.obverio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obverio.R;
import com.obverio.adapters.LatestOffersRVAdapter;
import com.obverio.entities.Deals;
import com.obverio.util.DataRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The latest deals, loaded the first time the tab is shown.
 */
public class DealsFragment extends Fragment {

    RecyclerView rv;
    View tvloading;
    /**
     * Set before the request starts and never reset, so each instance fetches at most once,
     * however often it becomes visible.
     */
    boolean loadfg = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onCreateView has set rv; show checks for that.
        if (isVisibleToUser && !loadfg) {
            loadfg = true;
            loadData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deals, container, false);
        tvloading = view.findViewById(R.id.tvLoading);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    protected void loadData() {
        DataRequest.get("http://deals-host.example/deals.json", new DataRequest.Listener() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONArray data = response.getJSONArray("data");
                List<Deals> deals = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject o = data.getJSONObject(i);
                    // Every deal needs all seven fields; one missing field throws, ends parsing
                    // and shows nothing.
                    deals.add(new Deals(o.getString("image"), o.getString("url"), o.getString("posted"),
                            o.getString("old_price"), o.getString("new_price"), o.getString("store"), o.getString("title")));
                }
                show(new LatestOffersRVAdapter(deals, getActivity()));
            }
        });
    }

    /**
     * Does nothing while rv is null, that is, before onCreateView has run.
     */
    void show(RecyclerView.Adapter<?> adapter) {
        if (rv != null) {
            rv.setAdapter(adapter);
            // onCreateView sets tvloading in the same pass as rv, so a non-null rv means tvloading
            // is set too.
            tvloading.setVisibility(View.GONE);
        }
    }
}
