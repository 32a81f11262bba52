/*
 * Lists VideosCategory items as rows with a title and a YouTube thumbnail. Each row offers
 * bookmarking into DatabaseHandler, opening DownloadVideoWebView, sharing a watch link through a
 * chooser, and playback. The card always opens YoutubePlayerActivity. The thumbnail opens it only
 * when player_type is "api"; otherwise it tries the YouTube app and falls back to a browser URL.
 * The constructor starts loading an interstitial ad. Building each holder stores a DatabaseHandler
 * in the shared db field, which binding then reads.
 */
package com.obverio.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obverio.R;
import com.obverio.activities.DownloadVideoWebView;
import com.obverio.activities.YoutubePlayerActivity;
import com.obverio.database.DatabaseHandler;
import com.obverio.entities.VideosCategory;

import java.util.List;

public class VideosCategortAdapter extends RecyclerView.Adapter<VideosCategortAdapter.MyViewHolder> {

    /**
     * Used for Glide, Toasts, the database handler, the ad and every startActivity call.
     */
    private Context mContext;
    private List<VideosCategory> videoList;
    DatabaseHandler db;
    /**
     * Must not be null, since the thumbnail click calls equalsIgnoreCase on it.
     */
    private String player_type;
    public static int sCorner = 8;
    public static int sMargin = 2;
    /**
     * Highest position animated so far. It only grows, starting at 0.
     */
    int lastPosition = 0;
    InterstitialAd mInterstitialAd;
    String TestAD = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    /**
     * Sends title and url as plain text through a chooser. Any exception is swallowed, so a failed
     * share leaves the list as it was.
     */
    private void shareApp(String title, String url) {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, title);
            i.putExtra(Intent.EXTRA_TEXT, url);
            mContext.startActivity(Intent.createChooser(i, "choose one"));
        } catch (Exception e) {

        }
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCatTitle;
        public ImageView thumbnail,iv_video_fav,iv_download,iv_share;
        public CardView card_view;
        public ProgressBar progressBar;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.iv);
            iv_video_fav = (ImageView) view.findViewById(R.id.iv_video_fav);
            iv_download = (ImageView) view.findViewById(R.id.iv_download);
            iv_share = (ImageView) view.findViewById(R.id.iv_share);
            tvCatTitle = (TextView) view.findViewById(R.id.tvCatTitle);
            card_view = (CardView) view.findViewById(R.id.card_view);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
            // Writes the outer adapter's db field. A holder is always created before it is bound,
            // so db is set when onBindViewHolder reads it. Each new holder replaces it with a
            // fresh handler.
            db = new DatabaseHandler(mContext);

        }
    }


    public VideosCategortAdapter(Context mContext, List<VideosCategory> videoList , String player_type) {
        this.mContext = mContext;
        // Needs mContext already assigned, because the InterstitialAd is built from it.
        showAds();
        this.videoList = videoList;
        this.player_type = player_type;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_videos_category, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final VideosCategory video = videoList.get(position);
        // Both are reset on every bind because recycled holders keep the previous row's
        // visibility.
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.tvCatTitle.setVisibility(View.VISIBLE);

        holder.tvCatTitle.setText(video.getTitle());
        holder.tvCatTitle.setFocusable(true);
            // The thumbnail URL is built from the video id. If loading fails, R.drawable.loading
            // is shown.
            Glide.with(mContext)
                    .load("https://i.ytimg.com/vi/"+video.getVideo_id()+"/mqdefault.jpg")
                    .error(R.drawable.loading)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(holder.thumbnail);

        // Hidden for a saved video and shown again otherwise, as holders are recycled.
        if(db.isAlreadyVideoFav(videoList.get(position).getTitle())){
            holder.iv_video_fav.setVisibility(View.GONE);
        }else{
            holder.iv_video_fav.setVisibility(View.VISIBLE);
        }

        holder.iv_video_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the database again at click time, so a second tap inserts nothing. The
                // third stored value is an empty string, and the icon is hidden either way.
                if (!db.isAlreadyVideoFav(videoList.get(position).getTitle())) {
                    db.addVideoDetails(videoList.get(position).getTitle(), videoList.get(position).getVideo_id(), "");
                    Toast.makeText(mContext, "Video is bookmarked..!", Toast.LENGTH_SHORT).show();
                    holder.iv_video_fav.setVisibility(View.GONE);
                }else{
                    holder.iv_video_fav.setVisibility(View.GONE);
                }

            }
        });

        holder.iv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,DownloadVideoWebView.class);
                intent.putExtra("title", videoList.get(position).getTitle());
                // The video id is appended to a fixed download-page URL, and the title travels
                // with it.
                intent.putExtra("url", "https://ssyoutube.com/watch?v="+videoList.get(position).getVideo_id());
                mContext.startActivity(intent);
            }
        });

        holder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text is the YouTube watch URL, a newline, then a fixed app link.
                shareApp(videoList.get(position).getTitle(),"https://www.youtube.com/watch?v="+videoList.get(position).getVideo_id() +"  \n"+ "https://share.example/app");
            }
        });

        // Ignores player_type and always uses the in-app player.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, YoutubePlayerActivity.class);
                i.putExtra("youtubeid", video.getVideo_id());
                mContext.startActivity(i);
            }
        });


        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any capitalisation of "api" selects the in-app player. Every other value goes to
                // watchYoutubeVideo.
                if(player_type.equalsIgnoreCase("api")){
                    Intent i = new Intent(mContext, YoutubePlayerActivity.class);
                    i.putExtra("youtubeid", video.getVideo_id());
                    mContext.startActivity(i);
                }else{
                    watchYoutubeVideo(video.getVideo_id());
                }



            }
        });
        // Exceptions from loading or starting the animation are swallowed so binding still
        // completes.
        try {
            setAnimation(holder.thumbnail, position);
        } catch (Exception e) {
        }
    }
    /**
     * Animates only positions beyond the highest one seen. Binding 0 to 5 animates 1 to 5 (0 fails
     * 0 > 0). Scrolling back to 3 then gives no animation, since 3 > 5 is false.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }


    /**
     * Tries the vnd.youtube scheme first. When no installed app handles it, startActivity throws
     * ActivityNotFoundException and the web watch URL is opened instead.
     */
    public void watchYoutubeVideo(String id){
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id));
        try {
            mContext.startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            mContext.startActivity(webIntent);
        }
    }
    @Override
    public int getItemCount() {
        return videoList.size();
    }


    /**
     * Builds a default AdRequest and starts loading asynchronously. showInterstitial displays the
     * ad only once isLoaded reports true.
     */
    private void showAds(){
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(TestAD);
        mInterstitialAd.loadAd(adRequest);
    }
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }


}
