package com.obverio.activities;

/**
 * Plays the "youtubeid" extra in YouTube's embedded player.
 */
public class YoutubePlayerActivity extends DetailsPageActivity {

    @Override
    protected String pageUrl() {
        // The id is appended as given. A missing extra puts "null" in the address.
        return "https://www.youtube.com/embed/" + getIntent().getStringExtra("youtubeid");
    }
}
