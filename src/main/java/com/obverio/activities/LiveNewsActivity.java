package com.obverio.activities;

import com.obverio.adapters.LiveNewsRVAdapter;
import com.obverio.model.LiveNews;
import com.obverio.util.DataRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The live news list; a tap opens the article.
 */
public class LiveNewsActivity extends BaseListActivity {

    @Override
    protected String title() {
        return "Live News";
    }

    protected String listUrl() {
        return "http://primary.example/TeluguHome/live-news.json";
    }

    @Override
    protected void load() {
        DataRequest.get(listUrl(), new DataRequest.Listener() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONArray data = response.getJSONArray("data");
                ArrayList<LiveNews> news = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject o = data.getJSONObject(i);
                    news.add(new LiveNews(o.getString("title"), o.getString("category"), o.getString("image"), o.getString("link")));
                }
                show(new LiveNewsRVAdapter(news, LiveNewsActivity.this));
            }
        });
    }
}
