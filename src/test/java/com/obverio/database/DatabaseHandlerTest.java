/*
 * Tests the favourites store for news and videos: adding, listing, looking up and deleting by
 * title. It also counts the scratch album rows added by three insert methods. Each test builds its
 * own handler, and Robolectric gives each test a fresh application, so all counts start at zero.
 * titles reduces a News list to its titles so the order can be compared.
 */
package com.obverio.database;

import com.obverio.entities.Album;
import com.obverio.entities.News;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

    @Test
    public void newsFavouritesAreListedNewestFirstAndDeletedByTitle() {
        db.addFavDetails("First", "http://a.example/1.png", "one");
        // A title containing apostrophes must store, match and delete like any other.
        db.addFavDetails("O'Brien's story", "http://a.example/2.png", "two");

        assertTrue(db.isAlreadyFav("O'Brien's story"));
        assertFalse(db.isAlreadyFav("Missing"));
        // getAllFavs returns the most recently added entry first.
        assertEquals(Arrays.asList("O'Brien's story", "First"), titles(db.getAllFavs()));
        assertEquals("http://a.example/2.png", db.getAllFavs().get(0).getImageUrl());

        // deleteFav returns the number of rows removed, so deleting the same title a second time
        // gives 0.
        assertEquals(1, db.deleteFav("O'Brien's story"));
        assertEquals(0, db.deleteFav("O'Brien's story"));
        assertEquals(Arrays.asList("First"), titles(db.getAllFavs()));
    }

    @Test
    public void videoFavouritesAreKeptApartFromNewsFavourites() {
        db.addVideoDetails("Song", "vid1", "");
        db.addVideoDetails("Dance", "vid2", "");

        assertTrue(db.isAlreadyVideoFav("Song"));
        // A video title is not found among the news favourites.
        assertFalse(db.isAlreadyFav("Song"));
        assertEquals(Arrays.asList("Dance", "Song"), titles(db.getAllVideoFavs()));

        assertEquals(1, db.deleteVideoFav("Dance"));
        assertFalse(db.isAlreadyVideoFav("Dance"));
        assertEquals(Arrays.asList("Song"), titles(db.getAllVideoFavs()));
    }

    @Test
    public void eachScratchInsertAddsOneRowPerAlbum() {
        ArrayList<Album> albums = new ArrayList<>(Arrays.asList(
                new Album("1", "a", "a.png", "0", "0"), new Album("2", "b", "b.png", "0", "0")));

        // Each method adds one row per album, two here, so the count goes 2, 4, 6.
        db.addTest(albums);
        assertEquals(2, db.getTestCount());
        db.addTestWithStatement(albums);
        assertEquals(4, db.getTestCount());
        db.addTestWithoutTransaction(albums);
        assertEquals(6, db.getTestCount());
    }

    private static List<String> titles(List<News> news) {
        List<String> titles = new ArrayList<>();
        for (News item : news) {
            titles.add(item.getTitle());
        }
        return titles;
    }
}
