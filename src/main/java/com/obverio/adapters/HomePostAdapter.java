/*
 * Lists contests as cards, each with a banner image, event name, close date and three buttons. The
 * banner, the Post Now button and the card all share one flow. An open contest saves its event
 * name to preferences, then opens either the Gmail login screen or the image post screen, based on
 * a stored login flag. A closed contest shows a short message instead. The Top Posters and Winners
 * buttons open fixed screens that do not depend on the row.
 */
package com.obverio.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.obverio.GmailLogin;
import com.obverio.R;
import com.obverio.activities.ImagePostActivity;
import com.obverio.activities.TopRatedPostsActivity;
import com.obverio.activities.WinnersActivity;
import com.obverio.entities.Contests;

import java.util.List;

public class HomePostAdapter extends RecyclerView.Adapter<HomePostAdapter.HomeHolder> {
    /**
     * Kept by reference and read at bind time and again inside every click handler.
     */
    List<Contests> contests;
    Context mCtx;

    public HomePostAdapter(List<Contests> contests, Context mCtx) {
        this.contests = contests;
        this.mCtx = mCtx;
    }

    @Override
    public int getItemCount() {
        return contests.size();
    }

    @Override
    public HomeHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_home_post, viewGroup, false);
        HomeHolder dvh = new HomeHolder(v);
        return dvh;
    }

    @Override
    public void onBindViewHolder(HomeHolder dvh, final int position) {
        dvh.tvContest.setText(contests.get(position).getEvent());
        // The close date is shown after a fixed label, e.g. "Closed Date : " followed by the value
        // as stored.
        dvh.tvCloseDate.setText("Closed Date : " + contests.get(position).getClosed_date());

        Glide.with(mCtx).load("http://contests.example/Contests/" + contests.get(position).getImgurl())
                .listener(new RequestListener<String, GlideDrawable>() {
                    // Both callbacks return false, so Glide handles failure and display as usual.
                    @Override
                    public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        return false;
                    }
                })
                .into(dvh.ivBanner);
        // The handlers capture the bind-time position, so they read the contest that was at this
        // index when the row was bound.
        dvh.ivBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedpreferences;
                // All three post handlers use this same preferences file and keys.
                sharedpreferences = mCtx.getSharedPreferences("smsm_tur", Context.MODE_PRIVATE);
                // Only an expired flag of "no", ignoring case, counts as open; any other value
                // shows the closed message.
                if (contests.get(position).getExp_fg().equalsIgnoreCase("no")) {
                    // A missing login flag reads as "no", so a user who never logged in is sent to
                    // the login screen.
                    if (!sharedpreferences.getString("islogin", "no").equalsIgnoreCase("yes")) {
                        SharedPreferences.Editor et = sharedpreferences.edit();
                        et.putString("event", contests.get(position).getEvent());
                        // The event name is stored in both branches, and commit writes it
                        // synchronously, so it is saved before the next screen starts.
                        et.commit();

                        mCtx.startActivity(new Intent(mCtx, GmailLogin.class));
                    } else {
                        SharedPreferences.Editor et = sharedpreferences.edit();
                        et.putString("event", contests.get(position).getEvent());
                        et.commit();

                        // Logged-in users go straight to posting; the login branch differs only in
                        // which screen opens.
                        mCtx.startActivity(new Intent(mCtx, ImagePostActivity.class));
                    }
                }else
                {
                    Toast.makeText(mCtx,"Sorry, event is over.",Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Same rules as the banner tap: open check, save the event, then login or post.
        dvh.btnPostNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedpreferences;
                sharedpreferences = mCtx.getSharedPreferences("smsm_tur", Context.MODE_PRIVATE);
                if (contests.get(position).getExp_fg().equalsIgnoreCase("no")) {
                    if (!sharedpreferences.getString("islogin", "no").equalsIgnoreCase("yes")) {
                        SharedPreferences.Editor et = sharedpreferences.edit();
                        et.putString("event", contests.get(position).getEvent());
                        et.commit();

                        mCtx.startActivity(new Intent(mCtx, GmailLogin.class));
                    } else {
                        SharedPreferences.Editor et = sharedpreferences.edit();
                        et.putString("event", contests.get(position).getEvent());
                        et.commit();

                        mCtx.startActivity(new Intent(mCtx, ImagePostActivity.class));
                    }
                }else
                {
                    Toast.makeText(mCtx,"Sorry, event is over.",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The card gives a third entry point with the same flow as the banner and the button.
        dvh.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedpreferences;
                sharedpreferences = mCtx.getSharedPreferences("smsm_tur", Context.MODE_PRIVATE);
                if (contests.get(position).getExp_fg().equalsIgnoreCase("no")) {
                    if (!sharedpreferences.getString("islogin", "no").equalsIgnoreCase("yes")) {
                        SharedPreferences.Editor et = sharedpreferences.edit();
                        et.putString("event", contests.get(position).getEvent());
                        et.commit();

                        mCtx.startActivity(new Intent(mCtx, GmailLogin.class));
                    } else {
                        SharedPreferences.Editor et = sharedpreferences.edit();
                        et.putString("event", contests.get(position).getEvent());
                        et.commit();

                        mCtx.startActivity(new Intent(mCtx, ImagePostActivity.class));
                    }
                }else
                {
                    Toast.makeText(mCtx,"Sorry, event is over.",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Not tied to the row's contest; only a fixed title is passed.
        dvh.btnTopPosters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mCtx, TopRatedPostsActivity.class);
                intent.putExtra("title","Top Posters");
                mCtx.startActivity(intent);
            }
        });
        // Also row-independent, opening the winners screen with a fixed title.
        dvh.btnWinners.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mCtx, WinnersActivity.class);
                intent.putExtra("title","Winners");
                mCtx.startActivity(intent);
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
     * Static holder that finds each view once; all listeners are set at bind time.
     */
    public static class HomeHolder extends RecyclerView.ViewHolder {

        CardView cv;
        ImageView ivBanner;
        TextView tvContest;
        TextView tvCloseDate;
        Button btnPostNow;
        Button btnTopPosters;
        Button btnWinners;

        public HomeHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            ivBanner = (ImageView) itemView.findViewById(R.id.ivBanner);
            btnPostNow = (Button) itemView.findViewById(R.id.btnPostNow);
            btnTopPosters = (Button) itemView.findViewById(R.id.btnTopPosters);
            btnWinners = (Button) itemView.findViewById(R.id.btnWinners);
            tvContest = (TextView) itemView.findViewById(R.id.tvContest);
            tvCloseDate = (TextView) itemView.findViewById(R.id.tvCloseDate);

        }
    }
}
