package com.obverio.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.stream.StreamUriLoader;
import com.obverio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The frame editor: a frame of IMG_ARRAY over a photo the user picks, paged through the frames of
 * that shape, saved as one PNG under external storage named with the IMAGE_TYPE prefix.
 */
public class PhotoEditActivity extends AppCompatActivity {

    private static final int PICK_PHOTO = 2;
    private ArrayList<String> frames;
    private int position;
    private Uri photo;
    private ImageView ivPhoto, ivFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit);
        frames = getIntent().getStringArrayListExtra("IMG_ARRAY");
        position = getIntent().getIntExtra("POSITION", 0);
        ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
        ivFrame = (ImageView) findViewById(R.id.ivFrame);
        showFrame();

        findViewById(R.id.btnPick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("image/*");
                startActivityForResult(i, PICK_PHOTO);
            }
        });
        findViewById(R.id.btnPrevious).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position > 0) {
                    position--;
                    showFrame();
                }
            }
        });
        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position < frames.size() - 1) {
                    position++;
                    showFrame();
                }
            }
        });
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    private void showFrame() {
        Glide.with(this).load(frames.get(position)).dontAnimate().into(ivFrame);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            photo = data.getData();
            // Read as a stream: a photo needs no video file descriptor.
            Glide.with(this).using(new StreamUriLoader(this)).load(photo).dontAnimate().into(ivPhoto);
        }
    }

    /** Draws the photo and the frame over it, as shown, into one PNG. */
    private void save() {
        if (photo == null) {
            Toast.makeText(this, "Pick a photo first", Toast.LENGTH_SHORT).show();
            return;
        }
        View canvas = findViewById(R.id.flCanvas);
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(bitmap));
        File file = new File(Environment.getExternalStorageDirectory(),
                "Frames/" + getIntent().getStringExtra("IMAGE_TYPE") + System.currentTimeMillis() + ".png");
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            setResult(RESULT_OK);
            Toast.makeText(this, "Saved to " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the photo", Toast.LENGTH_LONG).show();
        }
    }
}
