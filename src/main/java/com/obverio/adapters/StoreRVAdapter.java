/*
 * Lists Stores entries as card rows, each showing the store type in a regular Roboto font and an
 * image that Glide loads from a fixed host plus the entry's Image_Url. A spinner stays visible
 * until the image is ready. Tapping a card opens DetailsPageActivity with the store type as the
 * title, the entry's Store_Url, and a "from" value of "dash".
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obverio.R;
import com.obverio.activities.DetailsPageActivity;
import com.obverio.entities.Stores;

import java.util.List;

public class StoreRVAdapter extends RecyclerView.Adapter<StoreRVAdapter.StoreHolder> {
    /**
     * Kept as passed. getItemCount and every bind and click read this list directly.
     */
    List<Stores> stores;
    /**
     * Used for Glide loading and for starting DetailsPageActivity from a row click.
     */
    Context mCtx;

    public StoreRVAdapter(List<Stores> stores, Context mCtx) {
        this.stores = stores;
        this.mCtx = mCtx;
    }

    @Override
    public int getItemCount() {
        return stores.size();
    }

    @Override
    public StoreHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing the parent still
        // gives the row its layout params.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_stores, viewGroup, false);
        StoreHolder svh = new StoreHolder(v);
        return svh;
    }

    @Override
    public void onBindViewHolder(final StoreHolder svh, final int position) {
        svh.tv_type.setText(stores.get(position).Store_Type);

        // Set visible on every bind because a recycled holder may still have it hidden from an
        // earlier row. Only onResourceReady hides it again.
        svh.progress.setVisibility(View.VISIBLE);
        Glide.with(mCtx)
                .load("http://store-images.example/"+stores.get(position).Image_Url)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false leaves the failure to Glide's normal handling. The
                        // spinner is not hidden on this path.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        svh.progress.setVisibility(View.GONE);
                        // Returning false lets Glide place the drawable into iv_store_url as
                        // usual.
                        return false;
                    }
                })
                .into(svh.iv_store_url);

        svh.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry is read at click time using the position captured when the row was
                // bound.
                Intent intentO = new Intent(mCtx, DetailsPageActivity.class);
                intentO.putExtra("title", stores.get(position).Store_Type);
                intentO.putExtra("from", "dash");
                intentO.putExtra("url", stores.get(position).Store_Url);
                mCtx.startActivity(intentO);
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class StoreHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView tv_type;
        ImageView iv_store_url;
        ProgressBar progress;

        StoreHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            // Built from the asset file for each new holder, not once per adapter.
            Typeface robotoregular = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/robotoregular.ttf");
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_type.setTypeface(robotoregular);
            iv_store_url = (ImageView) itemView.findViewById(R.id.iv_store_url);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
        }
    }
}
