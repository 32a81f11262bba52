/*
 * Stores saved items offline in the SQLite file "offlinedata.db" at schema version 1, with two
 * same-shaped lists (tb_favourites and tb_videos, each holding a title, an image URL and a
 * description) and a table "test" that holds album names. Each write opens the writable database
 * and closes it when done. Reads turn rows into News objects, newest first. Lookups and deletes
 * match a title exactly. An upgrade drops all three tables and builds them again, so stored rows
 * do not survive it.
 */
package com.obverio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.obverio.entities.Album;
import com.obverio.entities.News;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {

    public DatabaseHandler(Context context) {
        // Version 1 here. Raising it makes onUpgrade run, which wipes every table.
        super(context, "offlinedata.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids only grow, so "order by id desc" in the readers lists the most
        // recently added row first.
        db.execSQL("create table tb_favourites(id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,image_url TEXT,description TEXT);");
        db.execSQL("create table tb_videos(id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,image_url TEXT,description TEXT);");
        db.execSQL("create table test(id INTEGER PRIMARY KEY AUTOINCREMENT,description TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables are dropped without copying rows, so an upgrade starts from empty tables.
        db.execSQL("DROP TABLE IF EXISTS tb_favourites");
        db.execSQL("DROP TABLE IF EXISTS tb_videos");
        db.execSQL("DROP TABLE IF EXISTS test");
        onCreate(db);
    }

    /**
     * Returns the new row id, or -1 if the insert fails. Nothing here stops a second row with the
     * same title; isAlreadyFav reports whether one exists.
     */
    public long addFavDetails(String title, String image_url, String description) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("image_url", image_url);
        values.put("description", description);
        long rowId = db.insert("tb_favourites", null, values);
        db.close();
        return rowId;
    }

    public long addVideoDetails(String title, String image_url, String description) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("image_url", image_url);
        values.put("description", description);
        long rowId = db.insert("tb_videos", null, values);
        db.close();
        return rowId;
    }

    /**
     * One ContentValues is reused for every row: each put overwrites "description", so each insert
     * writes the current album's name. A single transaction commits all rows together, and an
     * empty list commits nothing.
     */
    public void addTest(ArrayList<Album> al) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        db.beginTransaction();
        for (int i = 0; i < al.size(); i++) {

            values.put("description", al.get(i).getName());
            db.insert("test", null, values);

        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    public void addTestWithStatement(ArrayList<Album> al) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        // No id is bound and description has no unique constraint, so each execute adds a new row
        // rather than replacing one.
        String sql = "Insert or Replace into test (description) values(?)";
        SQLiteStatement insert = db.compileStatement(sql);
        try {
            for (int i = 0; i < al.size(); i++) {
                // Each bind overwrites the previous value at index 1. A null name makes bindString
                // throw, which skips setTransactionSuccessful, so the finally block rolls back
                // every row of the batch.
                insert.bindString(1, al.get(i).getName());
                insert.execute();

            }

            db.setTransactionSuccessful();
        } finally {
            // The statement, the transaction and the database are closed even when a row throws.
            insert.close();
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Without a transaction, each insert commits on its own, so a failure partway keeps the rows
     * already written.
     */
    public void addTestWithoutTransaction(ArrayList<Album> al) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        for (int i = 0; i < al.size(); i++) {
            values.put("description", al.get(i).getName());
            db.insert("test", null, values);
        }

        db.close();
    }

    public long getTestCount() {
        SQLiteDatabase db = getReadableDatabase();
        // Counts the rows with a count query, without loading them.
        long count = DatabaseUtils.queryNumEntries(db, "test");
        db.close();
        return count;
    }


    public ArrayList<News> getAllFavs() {
        ArrayList<News> alFavList = new ArrayList<News>();
        // The getString indexes below rely on the column order from onCreate (id, title,
        // image_url, description). A row (5, "A", "u", "d") becomes News("A", "u") with
        // description "d".
        String selectQuery = "SELECT  * FROM tb_favourites order by id desc;";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // moveToFirst is false on an empty table, so an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                News fav = new News(cursor.getString(1), cursor.getString(2));
                fav.setDescription(cursor.getString(3));
                alFavList.add(fav);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return alFavList;
    }

    public ArrayList<News> getAllVideoFavs() {
        ArrayList<News> alFavList = new ArrayList<News>();
        String selectQuery = "SELECT  * FROM tb_videos order by id desc;";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                News fav = new News(cursor.getString(1), cursor.getString(2));
                fav.setDescription(cursor.getString(3));
                alFavList.add(fav);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return alFavList;
    }

    public boolean isAlreadyFav(String title) {
        boolean fg = false;
        // sqlEscapeString quotes the title and doubles any single quote, so O'Neil becomes
        // 'O''Neil' inside the query.
        String selectQuery = "SELECT * FROM tb_favourites WHERE title=" + DatabaseUtils.sqlEscapeString(title) + ";";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Any matching row counts, so duplicates still give true.
        if (cursor.getCount() > 0)
            fg = true;

        cursor.close();
        return fg;
    }

    public boolean isAlreadyVideoFav(String title) {
        boolean fg = false;
        String selectQuery = "SELECT * FROM tb_videos WHERE title=" + DatabaseUtils.sqlEscapeString(title) + ";";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.getCount() > 0)
            fg = true;

        cursor.close();
        return fg;
    }

    public int deleteFav(String title) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row with exactly this title and returns how many went, which is 0 when
        // none matched.
        int size = db.delete("tb_favourites", " title= ?", new String[]{title});
        db.close();
        return size;
    }

    public int deleteVideoFav(String title) {
        SQLiteDatabase db = this.getWritableDatabase();
        int size = db.delete("tb_videos", " title= ?", new String[]{title});
        db.close();
        return size;
    }
}
