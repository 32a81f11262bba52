/*
 * Binds LiveNews items to card rows and opens each item's link on tap. A bind sets the title and
 * category text and has Glide load the item's image URL into the row, showing the loading drawable
 * if that load fails. Tapping the image or anywhere else on the card starts DetailsPageActivity
 * with the source tag "dash", the item's link and its title.
 */
package com.obverio.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obverio.R;
import com.obverio.activities.DetailsPageActivity;
import com.obverio.model.LiveNews;

import java.util.ArrayList;

public class LiveNewsRVAdapter extends RecyclerView.Adapter<LiveNewsRVAdapter.LiveNewsHolder> {

    /**
     * Read again inside the click handlers, so a tap uses whatever entry holds that index at tap
     * time.
     */
    ArrayList<LiveNews> alLiveNews;
    public Context mCtx;

    public LiveNewsRVAdapter(ArrayList<LiveNews> alLiveNews, Context mCtx) {
        this.alLiveNews = alLiveNews;
        this.mCtx = mCtx;
    }

    @Override
    public int getItemCount() {
        return alLiveNews.size();
    }

    @Override
    public LiveNewsHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_live_news, parent, false);
        final LiveNewsHolder lnh = new LiveNewsHolder(v);

        return lnh;
    }

    @Override
    public void onBindViewHolder(final LiveNewsHolder lnh, final int position) {

        lnh.tvTitle.setText(alLiveNews.get(position).getTitle());
        lnh.tvCategory.setText(alLiveNews.get(position).getCategory());
        // The picture comes from getUrl while taps open getLink; the two fields serve different
        // roles.
        Glide.with(mCtx)
                .load(alLiveNews.get(position).getUrl())
                .error(R.drawable.loading)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(lnh.ivImage);
        // The image gets its own listener with the same extras as the card, so a tap on the
        // picture also opens the page.
        lnh.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentg = new Intent(mCtx, DetailsPageActivity.class);
                intentg.putExtra("from", "dash");
                intentg.putExtra("url", alLiveNews.get(position).getLink());
                intentg.putExtra("title", alLiveNews.get(position).getTitle());
                mCtx.startActivity(intentg);
            }
        });
        lnh.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentg = new Intent(mCtx, DetailsPageActivity.class);
                intentg.putExtra("from", "dash");
                intentg.putExtra("url", alLiveNews.get(position).getLink());
                intentg.putExtra("title", alLiveNews.get(position).getTitle());
                mCtx.startActivity(intentg);
            }
        });

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Non-static because the constructor reads the adapter's mCtx to load the font, so each holder
     * keeps a reference to its adapter.
     */
    public class LiveNewsHolder extends RecyclerView.ViewHolder {

        CardView cv;
        ImageView ivImage;
        TextView tvTitle;
        TextView tvCategory;
        public LiveNewsHolder(View itemView) {
            super(itemView);

            cv = (CardView) itemView.findViewById(R.id.cv);
            ivImage = (ImageView)itemView.findViewById(R.id.ivImage);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            // The font file is read from the assets once per holder, not on each bind.
            Typeface typeface = Typeface.createFromAsset(mCtx.getAssets(), "fonts/ramabhadra.ttf");
            tvTitle.setTypeface(typeface);
            tvCategory = (TextView)itemView.findViewById(R.id.tvCategory);
        }
    }
}
