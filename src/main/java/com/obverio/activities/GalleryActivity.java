package com.obverio.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obverio.util.DataRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A gallery section's categories; a tap opens the category's images.
 */
public class GalleryActivity extends BaseListActivity {

    static final String SERVER = "http://media-server.example/";

    @Override
    protected void load() {
        final String folder = getIntent().getStringExtra("folder");
        DataRequest.get(SERVER + folder + getIntent().getStringExtra("list"), new DataRequest.Listener() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                final JSONArray data = response.getJSONArray("data");
                show(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                                .inflate(android.R.layout.simple_list_item_1, parent, false)) {
                        };
                    }

                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                        final JSONObject category = data.optJSONObject(position);
                        ((TextView) holder.itemView).setText(category.optString("title"));
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(GalleryActivity.this, GalleryImagesActivity.class);
                                intent.putExtra("title", getIntent().getStringExtra("title"));
                                intent.putExtra("id", category.optString("id"));
                                intent.putExtra("url", SERVER + folder + getIntent().getStringExtra("cat"));
                                intent.putExtra("folder", folder);
                                intent.putExtra("server", SERVER);
                                startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public int getItemCount() {
                        return data.length();
                    }
                });
            }
        });
    }
}
