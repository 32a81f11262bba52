/*
 * Lists the home screen's services as cards. Each card shows a title and an image or video icon
 * chosen by the service's type. Tapping the title button or the card opens the gallery for "image"
 * services and the video list for any other type. Both passes carry the service's folder and title
 * plus fixed JSON paths. The image button always opens the gallery.
 */
package com.obverio.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obverio.R;
import com.obverio.activities.GalleryActivity;
import com.obverio.activities.VideosActivity;
import com.obverio.entities.Services;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeHolder> {
    /**
     * Kept by reference, not copied, and read on every bind and click.
     */
    List<Services> services;
    Context mCtx;

    public HomeAdapter(List<Services> services, Context mCtx) {
        this.services = services;
        this.mCtx = mCtx;
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    @Override
    public HomeHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_home, viewGroup, false);
        HomeHolder dvh = new HomeHolder(v);
        return dvh;
    }

    @Override
    public void onBindViewHolder(HomeHolder dvh, final int position) {
        // Each bind also sets fresh click listeners that capture this bind's position.
        dvh.btnTitle.setText(services.get(position).title);
        // Views are recycled, so the matching icon is shown and the other hidden on every bind.
        if(services.get(position).type.equalsIgnoreCase("image"))
        {
            dvh.ivImage.setVisibility(View.VISIBLE);
            dvh.ivVideo.setVisibility(View.GONE);
        }else {
            dvh.ivVideo.setVisibility(View.VISIBLE);
            dvh.ivImage.setVisibility(View.GONE);
        }
        // Any type other than "image", compared ignoring case, goes to the video branch.
        dvh.btnTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(services.get(position).type.equalsIgnoreCase("image")) {
                    Intent intentg = new Intent(mCtx, GalleryActivity.class);
                    intentg.putExtra("from", "dash");
                    intentg.putExtra("folder", services.get(position).folder);
                    intentg.putExtra("title", services.get(position).title);
                    // The gallery gets fixed relative JSON paths; the service folder is passed in
                    // its own extra.
                    intentg.putExtra("list", "Json/gallery-categories.json");
                    intentg.putExtra("cat", "Json/gallery-images-");
                    mCtx.startActivity(intentg);
                }
                else {
                    Intent intentg = new Intent(mCtx, VideosActivity.class);
                    intentg.putExtra("from", "dash");
                    intentg.putExtra("title", services.get(position).title);
                    // Video paths are prefixed with the folder, e.g. folder "kids/" gives
                    // play_list "kids/Json/videos-" and play_category
                    // "kids/Json/videos-categories.json".
                    intentg.putExtra("play_list", services.get(position).folder+"Json/videos-");
                    intentg.putExtra("play_category", services.get(position).folder+"Json/videos-categories.json");
                    mCtx.startActivity(intentg);
                }
            }
        });

        // The card repeats the title button's routing exactly, so both targets open the same
        // screen.
        dvh.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(services.get(position).type.equalsIgnoreCase("image")) {
                    Intent intentg = new Intent(mCtx, GalleryActivity.class);
                    intentg.putExtra("from", "dash");
                    intentg.putExtra("folder", services.get(position).folder);
                    intentg.putExtra("title", services.get(position).title);
                    intentg.putExtra("list", "Json/gallery-categories.json");
                    intentg.putExtra("cat", "Json/gallery-images-");
                    mCtx.startActivity(intentg);
                }
                else {
                    Intent intentg = new Intent(mCtx, VideosActivity.class);
                    intentg.putExtra("from", "dash");
                    intentg.putExtra("title", services.get(position).title);
                    intentg.putExtra("play_list", services.get(position).folder+"Json/videos-");
                    intentg.putExtra("play_category", services.get(position).folder+"Json/videos-categories.json");
                    mCtx.startActivity(intentg);
                }

            }
        });
        // Unlike the button and card, this always opens the gallery, whatever the service type.
        dvh.ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentg = new Intent(mCtx, GalleryActivity.class);
                intentg.putExtra("from", "dash");
                intentg.putExtra("folder", services.get(position).folder);
                intentg.putExtra("title", services.get(position).title);
                intentg.putExtra("list", "Json/gallery-categories.json");
                intentg.putExtra("cat", "Json/gallery-images-");
                mCtx.startActivity(intentg);


            }
        });
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Static holder that looks up its views once; the adapter sets every listener at bind time.
     */
    public static class HomeHolder extends RecyclerView.ViewHolder {

        CardView cv;
        Button btnTitle;
        ImageButton ib;
        ImageView ivImage;
        ImageView ivVideo;

        public HomeHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            btnTitle = (Button) itemView.findViewById(R.id.btnTitle);
            ib = (ImageButton) itemView.findViewById(R.id.ib);
            ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
            ivVideo = (ImageView) itemView.findViewById(R.id.ivVideo);

        }
    }
}
