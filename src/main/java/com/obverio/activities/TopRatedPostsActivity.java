package com.obverio.activities;

/**
 * The contests' top posts (poster, likes, picture) under the "title" extra; a tap opens the
 * picture.
 */
public class TopRatedPostsActivity extends LiveNewsActivity {

    @Override
    protected String title() {
        // The caller supplies the screen title; without the "title" extra it is null.
        return getIntent().getStringExtra("title");
    }

    @Override
    protected String listUrl() {
        return "http://contests.example/Contests/top-posts.json";
    }
}
