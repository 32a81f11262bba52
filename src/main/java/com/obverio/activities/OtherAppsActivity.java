package com.obverio.activities;

import com.obverio.adapters.OtherAppsAdapter;
import com.obverio.entities.News1;
import com.obverio.util.Constants;
import com.obverio.util.DataRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The maker's other apps, with an ad row after every fourth; a tap opens the app's store page.
 */
public class OtherAppsActivity extends BaseListActivity {

    @Override
    protected String title() {
        return "More Apps";
    }

    @Override
    protected void load() {
        DataRequest.get(Constants.OTHERAPPS, new DataRequest.Listener() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONArray data = response.getJSONArray("data");
                List<News1> apps = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject o = data.getJSONObject(i);
                    apps.add(new News1(o.getString("title"), o.getString("package"), o.getString("image")));
                    if (i % 4 == 3) {
                        apps.add(null);
                    }
                }
                show(new OtherAppsAdapter(apps, OtherAppsActivity.this));
            }
        });
    }
}
