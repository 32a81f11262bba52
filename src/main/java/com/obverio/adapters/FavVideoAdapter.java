/*
 * Shows the user's saved favourite videos as a list, each row with a title, a video thumbnail and
 * a delete icon. The adapter keeps one list of News items. Binding copies an item's title and
 * image value into the row's views and tags, and click handlers read those tags back later.
 * Tapping a row opens the player for that video. Tapping the delete icon asks for confirmation,
 * removes the favourite from the database by title, then drops the row from the list.
 */
package com.obverio.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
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
import com.obverio.R;
import com.obverio.activities.YoutubePlayerActivity;
import com.obverio.database.DatabaseHandler;
import com.obverio.entities.News;

import java.util.ArrayList;

public class FavVideoAdapter extends RecyclerView.Adapter<FavVideoAdapter.ViewHolder> {
    /**
     * Held statically, so all instances share one list and each constructor call replaces it;
     * removeAt edits this same list object in place.
     */
    static ArrayList<News> mFavList;
    /**
     * Also static and replaced by each constructor; used for the font asset, Glide, the confirm
     * dialog and starting the player.
     */
    static Context cnt;
    private static int mType;
    DatabaseHandler db;
    /**
     * A new builder is assigned on every delete tap, so this holds only the most recent one.
     */
    AlertDialog.Builder builder;

    public FavVideoAdapter(ArrayList<News> favs, Context cnt, int type) {
        mFavList = favs;
        this.cnt = cnt;
        mType = type;
        // The database handle is created once per adapter and used only by the delete
        // confirmation.
        db = new DatabaseHandler(cnt);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_fav_questionlist, null);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // The font is loaded from assets on every bind.
        Typeface custom_font = Typeface.createFromAsset(cnt.getAssets(), "fonts/ramabhadra.ttf");
        viewHolder.tvTitle.setText(mFavList.get(position).getTitle());
        viewHolder.tvTitle.setTypeface(custom_font);
        // The image value is a video id: the row click sends it to the player, and bind also uses
        // it in the thumbnail URL; concatenating with "" turns a null value into the text "null".
        viewHolder.tvTitle.setTag("" + mFavList.get(position).getImageUrl());
        // The delete icon carries the title, which the database delete uses as its key.
        viewHolder.iv_delete.setTag(mFavList.get(position).getTitle());
        viewHolder.singleNews = mFavList.get(position);
        // The spinner is shown on every bind and hidden once the image or the error drawable is
        // shown.
        viewHolder.progress.setVisibility(View.VISIBLE);
        Glide.with(cnt).load("https://i.ytimg.com/vi/" + mFavList.get(position).getImageUrl() + "/mqdefault.jpg")
                .error(R.drawable.loading)
                .listener(new RequestListener<String, GlideDrawable>() {
                    // Returning false lets Glide still place the error drawable into the view.
                    @Override
                    public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<GlideDrawable> target, boolean isFirstResource) {
                        viewHolder.progress.setVisibility(View.GONE);
                        return false;
                    }

                    // Returning false lets Glide set the loaded image itself; this listener only
                    // hides the spinner.
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        viewHolder.progress.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(viewHolder.ivNews);

    }


    @Override
    public int getItemCount() {
        return mFavList.size();
    }

    /**
     * Removes the item, animates its row out, and asks the rows from that index on to rebind so
     * each shows the item now at its index, e.g. with 3 items removeAt(0) leaves 2 and rows 0 and
     * 1 rebind.
     */
    public void removeAt(int position) {
        mFavList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mFavList.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public ImageView ivNews;
        public News singleNews;
        public ProgressBar progress;
        public ImageView iv_delete;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            tvTitle = (TextView) itemLayoutView.findViewById(R.id.tvTitle);
            ivNews = (ImageView) itemLayoutView.findViewById(R.id.ivNews);
            progress = (ProgressBar) itemLayoutView.findViewById(R.id.progress);
            iv_delete = (ImageView) itemLayoutView.findViewById(R.id.iv_delete);
            // Tapping the delete icon only opens a Yes/No dialog; nothing is deleted until Yes is
            // pressed.
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    builder = new AlertDialog.Builder(cnt);
                    builder.setTitle("Do you want delete it?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The database row is deleted first, then the list entry, both keyed
                            // from this holder's current data.
                            db.deleteVideoFav(iv_delete.getTag().toString());
                            // The holder's current adapter position is used rather than the
                            // bind-time one, so the right row is removed after earlier removals
                            // shifted rows.
                            removeAt(getAdapterPosition());
                        }
                    });
                    // No needs no action because the dialog button dismisses the dialog by itself.
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                }
            });

            itemLayoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(cnt, YoutubePlayerActivity.class);
                    // The tag set during bind holds the video id handed to the player as
                    // "youtubeid".
                    intent.putExtra("youtubeid", tvTitle.getTag().toString());
                    cnt.startActivity(intent);
                }
            });

        }
    }
}
