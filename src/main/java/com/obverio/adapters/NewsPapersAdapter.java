/*
 * Shows a list of Services as buttons on cards, each opening a page in DetailsPageActivity. A bind
 * sets the button text to the service title. A tap on the button, or on the card around it, sends
 * the source tag "dash", the service's folder as the URL and the title.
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

import com.obverio.R;
import com.obverio.activities.DetailsPageActivity;
import com.obverio.entities.Services;

import java.util.List;

public class  NewsPapersAdapter extends RecyclerView.Adapter<NewsPapersAdapter.HomeHolder> {

    Context mCtx;
         /**
          * Read again at click time, so a tap resolves whatever entry sits at the bound position
          * then.
          */
         List<Services> services;
    public NewsPapersAdapter(List<Services> services,Context mCtx) {
        this.services = services;
        this.mCtx=mCtx;
    }
    @Override
    public int getItemCount() {
        return services.size();
    }
    @Override
    public HomeHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
          View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home, parent, false);
        final HomeHolder dvh = new HomeHolder(v);
        return dvh;
    }
    @Override
    public void onBindViewHolder(final HomeHolder dvh, final int position) {
        dvh.btnTitle.setText(services.get(position).title);

        // The button handles its own clicks, so the card listener below covers only taps outside
        // it; both send the same extras.
        dvh.btnTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentg = new Intent(mCtx, DetailsPageActivity.class);
                intentg.putExtra("from", "dash");
                // The folder field is passed as the url extra unchanged.
                intentg.putExtra("url", services.get(position).folder);
                intentg.putExtra("title", services.get(position).title);
                mCtx.startActivity(intentg);
            }
        });
        dvh.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentg = new Intent(mCtx, DetailsPageActivity.class);
                intentg.putExtra("from", "dash");
                intentg.putExtra("url", services.get(position).folder);
                intentg.putExtra("title", services.get(position).title);
                mCtx.startActivity(intentg);
            }
        });
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
    /**
     * Static, so holders keep no reference to the adapter.
     */
    public static class HomeHolder extends RecyclerView.ViewHolder {
        CardView cv;
        Button btnTitle;
        public HomeHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            btnTitle = (Button) itemView.findViewById(R.id.btnTitle);
        }
    }

}
