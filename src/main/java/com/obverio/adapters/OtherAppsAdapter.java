/*
 * Mixes banner-ad rows and app rows in one list and sends taps on app rows to the store. A null
 * entry in the list marks an ad slot, and every other entry is a News1 shown with its title and an
 * image that Glide caches on disk. The entry's description is kept as the title view's tag and
 * used as the package id when the row or its install button is tapped. The market: scheme is tried
 * first, and the web store page opens when no app handles it.
 */
package com.obverio.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obverio.R;
import com.obverio.entities.News1;

import java.util.List;

public class OtherAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes; onBindViewHolder tests the literal 0, so AD_TYPE has to stay 0 for ad rows
     * to bind.
     */
    int CONTENT_TYPE = 1;
    int AD_TYPE = 0;
    Context mContext;

    private List<News1> mNews1List;

    public OtherAppsAdapter(List<News1> mNews, Context mContext) {
        this.mNews1List = mNews;
        this.mContext = mContext;
    }

    // null entries in the list are ad slots
    @Override
    public int getItemViewType(int position) {
        // getItemCount includes these null slots, so a list holding only nulls gives only ad rows.
        return this.mNews1List.get(position) == null ? AD_TYPE : CONTENT_TYPE;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        if (viewType == AD_TYPE) {
            // Inflated against the list, so the row keeps the layout params of its root element.
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_ads_view, parent, false);
            holder = new AdsViewHolder(itemLayoutView);
        } else {
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_otherapps, parent, false);
            holder = new AppViewHolder(itemLayoutView);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Switches on the holder's own type, fixed from getItemViewType when the holder was made,
        // so each cast below matches the inflated layout.
        switch (viewHolder.getItemViewType()) {
            case 0:
                AdsViewHolder vh = (AdsViewHolder) viewHolder;
                // A fresh ad request is built and loaded on every bind, including when a recycled
                // ad row scrolls back into view.
                AdRequest request = new AdRequest.Builder().build();
                vh.adView.loadAd(request);
                // Fixed status text, written as soon as the request is issued rather than when the
                // ad arrives.
                vh.test.setText("Adloaded...");
                break;
            default:

                AppViewHolder appViewHolder = (AppViewHolder) viewHolder;
                appViewHolder.tvTitle.setText(mNews1List.get(position).getTitle());
                // The description is stored as the tag because the click listeners, set once in
                // the holder, read it at tap time to build the store link.
                appViewHolder.tvTitle.setTag(mNews1List.get(position).getDescription());
                appViewHolder.singleNews1 = mNews1List.get(position);
                Glide.with(mContext)
                        .load(mNews1List.get(position).getImageUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(appViewHolder.ivNews);

                break;

        }

    }


    @Override
    public int getItemCount() {
        return mNews1List.size();
    }


    /**
     * Listeners are attached once per holder in the constructor, so through the title's tag they
     * always act on the item last bound to it.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public ImageView ivNews;
        public News1 singleNews1;
        public Button btnInstall;

        public AppViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            tvTitle = (TextView) itemLayoutView.findViewById(R.id.tvTitle);
            ivNews = (ImageView) itemLayoutView.findViewById(R.id.ivNews);
            btnInstall = (Button) itemLayoutView.findViewById(R.id.btnInstall);
            itemLayoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // market: needs a store app; without one, startActivity throws
                        // ActivityNotFoundException and the web URL below is opened instead.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + tvTitle.getTag().toString())));
                    } catch (ActivityNotFoundException anfe) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + tvTitle.getTag().toString())));
                    }
                }
            });
            // Same two-step launch as the row click; the button handles its own taps, so the row
            // listener does not see them.
            btnInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + tvTitle.getTag().toString())));
                    } catch (ActivityNotFoundException anfe) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + tvTitle.getTag().toString())));
                    }
                }
            });
        }

    }

    /**
     * Holds the banner AdView and a status text; the ad load itself starts in onBindViewHolder.
     */
    public class AdsViewHolder extends RecyclerView.ViewHolder {
        public AdView adView;
        public TextView test;

        public AdsViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            test = (TextView) itemLayoutView.findViewById(R.id.test);
            adView = (AdView) itemLayoutView.findViewById(R.id.adView);

        }

    }


}
