package com.obverio.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.obverio.App;
import com.obverio.R;
import com.obverio.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts a picture to the contest saved as "event" in the "smsm_tur" preferences, under the
 * logged-in "email", and shows the server's answer.
 */
public class ImagePostActivity extends AppCompatActivity {

    ImageView ivImage;
    String event;
    String image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_post);
        final SharedPreferences sharedpreferences = getSharedPreferences("smsm_tur", Context.MODE_PRIVATE);
        event = sharedpreferences.getString("event", "");
        ((TextView) findViewById(R.id.tvEvent)).setText(event);
        ivImage = (ImageView) findViewById(R.id.ivImage);

        findViewById(R.id.btnChoose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Choose image"), 1);
            }
        });
        findViewById(R.id.btnPost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (image == null) {
                    Toast.makeText(ImagePostActivity.this, "Please choose an image first.", Toast.LENGTH_SHORT).show();
                    return;
                }
                post(sharedpreferences.getString("email", ""));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1 || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Utils.copy(in, out);
            in.close();
            image = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
            Glide.with(this).load(uri).into(ivImage);
        } catch (IOException e) {
            Toast.makeText(this, "The image could not be read.", Toast.LENGTH_SHORT).show();
        }
    }

    private void post(final String email) {
        StringRequest request = new StringRequest(Request.Method.POST, "http://contests.example/Contests/post-image.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Toast.makeText(ImagePostActivity.this, response, Toast.LENGTH_LONG).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ImagePostActivity.this, "The image could not be posted.", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("event", event);
                params.put("email", email);
                params.put("image", image);
                return params;
            }
        };
        request.setShouldCache(false);
        App.getInstance().addToRequestQueue(request);
    }
}
