package com.obverio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obverio.R;
import com.obverio.adapter.OnlineGridViewImageAdapter;
import com.obverio.entities.Album;
import com.obverio.util.DataRequest;
import com.obverio.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A gallery category's images in a grid; a tap opens the slideshow at that image. The images stay
 * in albumList, which the slideshow pages through.
 */
public class GalleryImagesActivity extends AppCompatActivity {

    public static ArrayList<Album> albumList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_images);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final String server = getIntent().getStringExtra("server");
        final String folder = getIntent().getStringExtra("folder");
        final OnlineGridViewImageAdapter adapter = new OnlineGridViewImageAdapter(this, Utils.getScreenWidth(this) / 3, 3);
        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GalleryImagesActivity.this, GallerySildeshowActivity.class);
                intent.putExtra("position", "" + position);
                intent.putExtra("size", "" + albumList.size());
                intent.putExtra("title", getIntent().getStringExtra("title"));
                intent.putExtra("mBackser", server);
                intent.putExtra("folder", folder);
                startActivity(intent);
            }
        });
        DataRequest.get(getIntent().getStringExtra("url") + getIntent().getStringExtra("id") + ".json", new DataRequest.Listener() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONArray data = response.getJSONArray("data");
                ArrayList<Album> albums = new ArrayList<>();
                ArrayList<String> images = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject o = data.getJSONObject(i);
                    albums.add(new Album(o.getString("id"), o.getString("name"), o.getString("thumbnail"), o.getString("likes"), o.getString("dislikes")));
                    images.add(server + folder + o.getString("thumbnail"));
                }
                albumList = albums;
                adapter.addAll(images);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
