package com.obverio.activities;

/**
 * The contests' winners (winner, prize, picture) under the "title" extra; a tap opens the
 * picture.
 */
public class WinnersActivity extends LiveNewsActivity {

    @Override
    protected String title() {
        // Taken from the caller's "title" extra, as on the top posts screen.
        return getIntent().getStringExtra("title");
    }

    @Override
    protected String listUrl() {
        return "http://contests.example/Contests/winners.json";
    }
}
