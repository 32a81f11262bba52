package com.obverio.activities;

import com.obverio.adapters.FavVideoAdapter;
import com.obverio.database.DatabaseHandler;
import com.obverio.entities.News;

import java.util.ArrayList;

/**
 * The saved videos, newest first; a tap plays one and its delete icon removes it.
 */
public class FavVideosActivity extends BaseListActivity {

    @Override
    protected String title() {
        return "Favourite Videos";
    }

    @Override
    protected void load() {
        ArrayList<News> videos = new DatabaseHandler(this).getAllVideoFavs();
        if (videos.isEmpty()) {
            tvloading.setText("No favourite videos yet.");
        } else {
            show(new FavVideoAdapter(videos, this, 0));
        }
    }
}
