package com.obverio.activities;

import com.obverio.adapters.VideosCategortAdapter;
import com.obverio.entities.VideosCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The video a push message names ("title" and "id" extras), alone in the video list.
 */
public class NotifictionVideosActivity extends BaseListActivity {

    @Override
    protected void load() {
        List<VideosCategory> videos = new ArrayList<>();
        videos.add(new VideosCategory(getIntent().getStringExtra("title"), getIntent().getStringExtra("id")));
        show(new VideosCategortAdapter(this, videos, "api"));
    }
}
