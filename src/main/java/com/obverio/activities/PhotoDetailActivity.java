package com.obverio.activities;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.obverio.App;

/**
 * One saved photo status full screen, chosen by its place in the app's photo list.
 */
public class PhotoDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        int position = getIntent().getIntExtra("CURRENT_POSITION", 0);
        imageView.setImageBitmap(BitmapFactory.decodeFile(
                App.getInstance().getPhotosStatuses().get(position).getFile().getAbsolutePath()));
        setContentView(imageView);
    }
}
