/*
 * Fills a video section with two chained requests. load puts a spinner into the toolbar's parent
 * and fetches the category list named by the "play_category" extra; the category titles fill the
 * spinner. Choosing a category passes its id to loadVideos, which fetches that category's videos
 * and hands an adapter to show. The selection listener keeps the fetched data array, so a spinner
 * position maps back to its category.
 */
package com.obverio.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.obverio.R;
import com.obverio.adapters.VideosCategortAdapter;
import com.obverio.entities.VideosCategory;
import com.obverio.util.DataRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A video section: its categories in a spinner above the chosen category's videos.
 */
public class VideosActivity extends BaseListActivity {

    @Override
    protected void load() {
        // The spinner is inserted at index 1 of the toolbar's parent, after whatever child sits at
        // index 0.
        final Spinner spinner = new Spinner(this);
        ((ViewGroup) findViewById(R.id.toolbar).getParent()).addView(spinner, 1);
        DataRequest.get(GalleryActivity.SERVER + getIntent().getStringExtra("play_category"), new DataRequest.Listener() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                // A missing "data" throws, and DataRequest logs and drops that, which leaves the
                // spinner empty.
                final JSONArray data = response.getJSONArray("data");
                List<String> titles = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    titles.add(data.getJSONObject(i).getString("title"));
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(VideosActivity.this, android.R.layout.simple_spinner_item, titles);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes the same array the titles were read from, so title
                        // i and id i belong to the same category.
                        loadVideos(data.optJSONObject(position).optString("id"));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        });
    }

    private void loadVideos(String id) {
        // The address is the server, then the "play_list" extra, then the category id, then
        // ".json"; for id 7 it ends in "7.json".
        DataRequest.get(GalleryActivity.SERVER + getIntent().getStringExtra("play_list") + id + ".json", new DataRequest.Listener() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONArray data = response.getJSONArray("data");
                List<VideosCategory> videos = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject o = data.getJSONObject(i);
                    // Each entry needs both "title" and "video_id"; one missing field throws, ends
                    // onData and shows nothing.
                    videos.add(new VideosCategory(o.getString("title"), o.getString("video_id")));
                }
                // "player_type" is read from the top level of the answer and passed to the adapter
                // along with the videos.
                show(new VideosCategortAdapter(VideosActivity.this, videos, response.getString("player_type")));
            }
        });
    }
}
