/*
 * Backs a grid with a growing list of image addresses. Each cell is an ImageView that is one
 * column wide, with its height set by the type, and Glide fills it, showing a loading placeholder
 * until the image arrives.
 */
package com.obverio.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obverio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of frame images; type 1 cells are portrait, 2 landscape and 3 square, their height
 * taken from the column width.
 */
public class OnlineGridViewImageAdapter extends BaseAdapter {

    private final Activity activity;
    private final int columnWidth;
    private final int type;
    /**
     * The list is public; getCount and getView read it directly, so a change made from outside
     * needs notifyDataSetChanged.
     */
    public ArrayList<String> listImages = new ArrayList<>();

    public OnlineGridViewImageAdapter(Activity activity, int columnWidth, int type) {
        this.activity = activity;
        this.columnWidth = columnWidth;
        this.type = type;
    }

    /**
     * Appends to the list rather than replacing it, then tells the grid to redraw.
     */
    public void addAll(List<String> list) {
        listImages.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listImages.size();
    }

    @Override
    public Object getItem(int position) {
        return listImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView == null ? new ImageView(activity) : (ImageView) convertView;
        // Integer arithmetic on a 300 px column: type 1 gives 400, type 2 gives 225 and any other
        // type gives 300. Multiplying before dividing keeps 301*4/3 at 401.
        int height = type == 1 ? columnWidth * 4 / 3 : type == 2 ? columnWidth * 3 / 4 : columnWidth;
        imageView.setLayoutParams(new GridView.LayoutParams(columnWidth, height));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide binds the load to this view, so when a cell is recycled the old request gives way
        // to the new one.
        Glide.with(activity).load(listImages.get(position)).placeholder(R.drawable.loading).into(imageView);
        return imageView;
    }
}
