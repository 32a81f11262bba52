/*
 * Shows a list of Deals as card rows and turns taps into navigation. Each bind reads the deal at
 * that position and parses its price and posted strings into numbers. It then fills the holder's
 * views: grouped prices, a truncated discount percentage, a relative age, and an image that Glide
 * loads from a fixed host while a progress bar shows. Tapping the card, or the GetDeal item in the
 * row's popup menu, opens DetailsPageActivity with the store name, the source tag "dash" and the
 * deal URL. The Share item hands the deal title and URL to a send chooser.
 */
package com.obverio.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import com.obverio.database.DatabaseHandler;
import com.obverio.entities.Deals;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class LatestOffersRVAdapter extends RecyclerView.Adapter<LatestOffersRVAdapter.DealsHolder> {

    Context mCtx;
    /**
     * Read on every bind and again inside the click handlers, so a tap uses whatever entry holds
     * that index at tap time.
     */
    List<Deals> deals;
    DatabaseHandler db;
    public LatestOffersRVAdapter(List<Deals> deals,Context mCtx) {
        this.deals = deals;
        this.mCtx=mCtx;
        db = new DatabaseHandler(mCtx);
    }
    @Override
    public int getItemCount() {
        return deals.size();
    }

    @Override
    public DealsHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        // Inflated against the parent but not attached, so the card gets its layout params from
        // the RecyclerView, which attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_deals, parent, false);
        final DealsHolder dvh = new DealsHolder(v);

        return dvh;
    }

    @Override
    public void onBindViewHolder(final DealsHolder dvh, final int position) {

        dvh.tvDealTitle.setText(deals.get(position).Deal_Title);
        // Both prices must be whole numbers within int range, since PriceConvert and the
        // percentage line parse them with Integer.parseInt; text such as "99.50" throws and the
        // bind fails.
        dvh.tvNewPrice.setText(mCtx.getResources().getString(R.string.Rs) + PriceConvert(deals.get(position).New_Price));
        dvh.tvOldPrice.setText(mCtx.getResources().getString(R.string.Rs) + PriceConvert(deals.get(position).Old_Price));
        // Old price goes first: old 1000 and new 750 give "25%".
        dvh.tvOffer.setText(convertPercentage(Integer.parseInt(deals.get(position).Old_Price), Integer.parseInt(deals.get(position).New_Price)));
        // Posted is parsed as seconds since the epoch, the unit timeAgo compares against.
        dvh.tvPosted.setText(timeAgo(Long.parseLong(deals.get(position).Posted)));
        dvh.tvStore.setText(deals.get(position).Store_Name);
        // Image_Url is a path appended to a fixed host; a full URL stored here would be doubled
        // up. The bar is shown again for each load, as rows are recycled.
        dvh.progress.setVisibility(View.VISIBLE);
        Glide.with(mCtx).load("http://deals-host.example/" + deals.get(position).Image_Url)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false leaves the failure to Glide's default handling; the bar
                        // keeps the visibility set above.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Only a successful load hides the bar; returning false still lets Glide
                        // place the drawable into ivImgUrl.
                        dvh.progress.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(dvh.ivImgUrl);
        // position is fixed when the row is bound; a later bind of the same holder replaces this
        // listener with one for the new position.
        dvh.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentO = new Intent(mCtx, DetailsPageActivity.class);
                // The title extra carries the store name, not the deal title.
                intentO.putExtra("title", deals.get(position).Store_Name);
                intentO.putExtra("from", "dash");
                intentO.putExtra("url", deals.get(position).Deal_Url);
                mCtx.startActivity(intentO);
            }
        });
        // The strike-through flag is OR'd into the existing flags, so other paint flags are kept
        // and repeat binds leave it set.
        dvh.tvOldPrice.setPaintFlags(dvh.tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        dvh.textViewOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new menu is built on each tap, anchored to the options view.
                PopupMenu popup = new PopupMenu(mCtx, dvh.textViewOptions);
                popup.inflate(R.menu.options_menu);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_GetDeal:
                            {
                                // Same extras as the card tap above, so both routes open the same
                                // page.
                                Intent intentO = new Intent(mCtx, DetailsPageActivity.class);
                                intentO.putExtra("title", deals.get(position).Store_Name);
                                intentO.putExtra("from", "dash");
                                intentO.putExtra("url", deals.get(position).Deal_Url);
                                mCtx.startActivity(intentO);
                                break;
                            }
                            case R.id.menu_Share:
                                // The deal title becomes the share subject and its URL the message
                                // body.
                                shareApp(deals.get(position).Deal_Title,
                                        deals.get(position).Deal_Url);
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });

                popup.show();
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Caches the row's views so binding does not search the layout again; being static, it keeps
     * no link to the adapter.
     */
    public static class DealsHolder extends RecyclerView.ViewHolder {

        CardView cv;
        TextView tvDealTitle;
        TextView tvNewPrice;
        TextView tvOldPrice;
        TextView tvOffer;
        TextView tvPosted;
        TextView tvStore;
        ImageView ivImgUrl;
        TextView textViewOptions;
        ProgressBar progress;
        DealsHolder(View itemView) {
            super(itemView);

            cv = (CardView) itemView.findViewById(R.id.cv);
            // Both fonts are read from the assets once per new holder and applied here rather than
            // on each bind.
            Typeface robotothin=Typeface.createFromAsset(itemView.getContext().getAssets(),"fonts/robotothin.ttf");
            Typeface robotoregular=Typeface.createFromAsset(itemView.getContext().getAssets(),"fonts/robotoregular.ttf");
            tvDealTitle = (TextView) itemView.findViewById(R.id.tvDealTitle);
            tvDealTitle.setTypeface(robotoregular);
            tvNewPrice = (TextView) itemView.findViewById(R.id.tvNewPrice);
            tvNewPrice.setTypeface(robotoregular);
            tvOldPrice = (TextView) itemView.findViewById(R.id.tvOldPrice);
            tvOldPrice.setTypeface(robotothin);
            tvOffer = (TextView) itemView.findViewById(R.id.tvOffer);
            tvOffer.setTypeface(robotoregular);
            tvPosted = (TextView) itemView.findViewById(R.id.tvPosted);
            tvPosted.setTypeface(robotothin);
            tvStore = (TextView) itemView.findViewById(R.id.tvStore);
            tvStore.setTypeface(robotothin);
            ivImgUrl=(ImageView)itemView.findViewById(R.id.ivImgUrl);
            textViewOptions=(TextView)itemView.findViewById(R.id.textViewOptions);
            progress=(ProgressBar)itemView.findViewById(R.id.progress);

        }
    }

    /**
     * Integer.parseInt throws NumberFormatException on empty, decimal or out-of-range text, and
     * that exception reaches onBindViewHolder.
     */
    public String PriceConvert(String price)
    {
        int bigNumber = Integer.parseInt(price);
        // The format gives US grouping, for example "1234567" becomes "1,234,567", for this call
        // alone; the default locale stays the user's.
        String formattedNumber = String.format(Locale.US, "%,d", bigNumber);
        return  formattedNumber;
    }

    /**
     * Discount as a share of the old price, truncated toward zero: old 999 and new 700 give
     * 299/999 ≈ 0.2993, so "29%". A new price above the old one gives a negative figure. An old
     * price of 0 makes the float division yield NaN or an infinity, which the int cast turns into
     * 0 or an int extreme.
     */
    public String convertPercentage(int oldp,int newp) {
        float diff = ((float) (oldp - newp)) / oldp;
        return ((int) (diff * 100)) + "%";
    }

    /**
     * Takes milliseconds as text and lets DateUtils phrase the span against the current clock,
     * with seconds as the smallest unit.
     */
    private String TimeAgo(String timest) {
        CharSequence cs = DateUtils.getRelativeTimeSpanString(Long.parseLong(timest), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
        return cs + "";
    }

    /**
     * Any exception while starting the chooser is caught and dropped, so nothing is shown to the
     * user on failure.
     */
    private void shareApp(String title, String sharedUrl) {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, title);
            i.putExtra(Intent.EXTRA_TEXT, sharedUrl);
            mCtx.startActivity(Intent.createChooser(i, "choose one"));
        } catch (Exception e) {
        }
    }

    // time_ago is a timestamp in seconds
    private String timeAgo(long time_ago) {

        // Current time in whole seconds, to match time_ago.
        long cur_time = (Calendar.getInstance().getTimeInMillis()) / 1000;

        long time_elapsed = cur_time - time_ago;
        long seconds = time_elapsed;
        // Each unit comes from whole-number long division, so it is already truncated before
        // Math.round sees it: 5400 s gives 90 minutes and 1 hour.
        int minutes = Math.round(time_elapsed / 60);
        int hours = Math.round(time_elapsed / 3600);
        int days = Math.round(time_elapsed / 86400);
        int weeks = Math.round(time_elapsed / 604800);
        // A month counts as 2600640 s and a year as twelve of those, 31207680 s.
        int months = Math.round(time_elapsed / 2600640);
        int years = Math.round(time_elapsed / 31207680);

        // Seconds
        if (seconds <= 60) {
            return "just now";
        }
        //Minutes
        else if (minutes <= 60) {
            if (minutes == 1) {
                return "one min ago";
            } else {
                return minutes + " min. ago";
            }
        }
        //Hours
        else if (hours <= 24) {
            if (hours == 1) {
                return "an hour ago";
            } else {
                return hours + " hrs ago";
            }
        }
        //Days
        else if (days <= 7) {
            if (days == 1) {
                return "yesterday";
            } else {
                return days + " days ago";
            }
        }
        //Weeks
        else if (weeks <= 4.3) {
            if (weeks == 1) {
                return "a week ago";
            } else {
                return weeks + " weeks ago";
            }
        }
        //Months
        else if (months <= 12) {
            if (months == 1) {
                return "a month ago";
            } else {
                return months + " months ago";
            }
        }
        //Years
        else {
            if (years == 1) {
                return "one year ago";
            } else {
                return years + " years ago";
            }
        }
    }

}
