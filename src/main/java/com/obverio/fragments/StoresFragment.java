/*
 * Reuses DealsFragment's lazy loading, layout and show, changing only loadData: it fetches the
 * store list and shows it through a store adapter.
 */
package com.obverio.fragments;

import com.obverio.adapters.StoreRVAdapter;
import com.obverio.entities.Stores;
import com.obverio.util.DataRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stores, loaded the first time the tab is shown; the same screen as the deals.
 */
public class StoresFragment extends DealsFragment {

    @Override
    protected void loadData() {
        // Runs under the parent's loadfg guard, so it fetches at most once per instance.
        DataRequest.get("http://store-images.example/stores.json", new DataRequest.Listener() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONArray data = response.getJSONArray("data");
                List<Stores> stores = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject o = data.getJSONObject(i);
                    // Every store needs "image", "url" and "type"; a missing field ends parsing,
                    // and nothing is shown.
                    stores.add(new Stores(o.getString("image"), o.getString("url"), o.getString("type")));
                }
                show(new StoreRVAdapter(stores, getActivity()));
            }
        });
    }
}
