/*
 * Builds a screen of three tabbed two-column image grids and fills them from a single JSON reply
 * fetched over HTTP. onCreateView inflates the layout, wires the views and listeners, sizes the
 * grids, creates one adapter per grid and, if a connection exists, starts the fetch; otherwise the
 * Retry panel is shown. The reply's items are sorted by their type field into three URL lists that
 * are handed to the adapters. Tapping a grid item opens PhotoEditActivity with that grid's URL
 * list and the tapped position, and tapping a tab label shows its grid and hides the other two.
 */
package com.obverio.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obverio.R;
import com.obverio.activities.PhotoEditActivity;
import com.obverio.adapter.OnlineGridViewImageAdapter;
import com.obverio.json.FrameResponse;
import com.obverio.util.Constant;
import com.obverio.util.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * Shows online frames in three tabbed grids (portrait, landscape, square), filled from one JSON
 * request made when the view is created and again on Retry once connected.
 */
public class OnlineFragment extends Fragment {

    private TextView tvPortrait, tvLandscape, tvSquare;
    private GridView gvPortrait, gvLandscape, gvSquare;
    /**
     * One adapter per grid, built in onCreateView after columnWidth is known; the third
     * constructor argument is 1, 2 and 3 for portrait, landscape and square in that order.
     */
    OnlineGridViewImageAdapter portraitAdapter, landscapeAdapter, squareAdapter;
    View view;
    /**
     * Holds the most recent parsed reply; it is only read inside onSuccess.
     */
    FrameResponse frameResponse;
    /**
     * Pixel width of one grid column, set by initializeGridLayout and passed to each adapter and
     * grid.
     */
    int columnWidth;
    /**
     * The loading dialog of the request in flight; the callbacks set it to null after dismissing
     * it, so a later callback skips it.
     */
    ProgressDialog pd;
    /**
     * llInternet holds the Retry button and llData the tabs and grids; each place that shows one
     * of them hides the other.
     */
    private LinearLayout llInternet, llData;
    private Button btnRetry;

    /**
     * Read each time getOnlineFrames runs, so it must hold the address before the view is created
     * or Retry is pressed; as a static field it is shared by every instance.
     */
    public static String FRAMES_URL = "";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Kept in a field because initViews looks up each child through it.
        view = inflater.inflate(R.layout.fragment_online, container, false);
        initViews();

        // initViews must run first, since this method configures the grid fields it assigns, and
        // columnWidth must be set here before the adapters below are constructed with it.
        initializeGridLayout();
        portraitAdapter = new OnlineGridViewImageAdapter(getActivity(), columnWidth,1);
        landscapeAdapter = new OnlineGridViewImageAdapter(getActivity(), columnWidth,2);
        squareAdapter = new OnlineGridViewImageAdapter(getActivity(), columnWidth,3);
        gvPortrait.setAdapter(portraitAdapter);
        gvLandscape.setAdapter(landscapeAdapter);
        gvSquare.setAdapter(squareAdapter);

        // Offline, the grids stay empty and hidden until a Retry press finds a connection.
        if (Utils.isConnectedToInternet(getActivity())) {
            llData.setVisibility(View.VISIBLE);
            llInternet.setVisibility(View.GONE);
            getOnlineFrames();
        } else {
            llInternet.setVisibility(View.VISIBLE);
            llData.setVisibility(View.GONE);
        }
        return view;
    }

    private void getOnlineFrames() {
        // Indeterminate and not cancelable, so the user cannot dismiss it; only the success or
        // failure callback closes it.
        pd = ProgressDialog.show(getActivity(), "", "Getting Frames...", true, false);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(Constant.TIMEOUT);
        client.get(getActivity(), FRAMES_URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                        pd = null;
                    }
                    // The body is decoded as UTF-8 before Gson maps it onto FrameResponse.
                    String responseString = new String(bytes, "UTF-8");
                    Log.e("SUCC_RESP_FRAMES", "" + responseString);
                    frameResponse = new Gson().
                            fromJson(responseString, FrameResponse.class);
                    // A missing or empty listImages leaves all three grids as they were, with no
                    // message.
                    if (frameResponse.listImages != null && frameResponse.listImages.size() > 0) {
                        ArrayList<String> listPortrait = new ArrayList<>();
                        ArrayList<String> listLandscape = new ArrayList<>();
                        ArrayList<String> listSquare = new ArrayList<>();
                        // Items are sorted by their type string: "2" goes to the portrait list,
                        // "1" to landscape and "3" to square, and any other value is dropped. For
                        // types 2, 1, 3, 2 the lists get two, one and one URLs.
                        for (int i = 0; i < frameResponse.listImages.size(); i++) {
                            if (frameResponse.listImages.get(i).type.equals("2"))
                                listPortrait.add(frameResponse.listImages.get(i).imgurl);
                            else if (frameResponse.listImages.get(i).type.equals("1"))
                                listLandscape.add(frameResponse.listImages.get(i).imgurl);
                            else if (frameResponse.listImages.get(i).type.equals("3"))
                                listSquare.add(frameResponse.listImages.get(i).imgurl);
                        }
                        // The adapters are filled only after the whole loop, so if any item has a
                        // null type, equals throws, the catch below takes it and none of the reply
                        // reaches the grids.
                        portraitAdapter.addAll(listPortrait);
                        landscapeAdapter.addAll(listLandscape);
                        squareAdapter.addAll(listSquare);
                    }
                } catch (Exception e) {
                    // The dialog was dismissed before parsing, so a parse failure only leaves a
                    // stack trace and the grids unchanged.
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                try {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                        pd = null;
                    }
                    // The Retry panel, as when offline.
                    llInternet.setVisibility(View.VISIBLE);
                    llData.setVisibility(View.GONE);
                    // The panel switch comes before decoding the body, so the Retry panel still
                    // appears if the body is absent and decoding throws.
                    String responseString = new String(bytes, "UTF-8");
                    Log.e("FAIL_RESP_FRAMES", "" + responseString);

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }

    private void initViews() {
        llInternet = (LinearLayout) view.findViewById(R.id.llInternet);
        btnRetry = (Button) view.findViewById(R.id.btnRetry);
        llData = (LinearLayout) view.findViewById(R.id.llData);
        tvPortrait = (TextView) view.findViewById(R.id.tvPortrait);
        tvLandscape = (TextView) view.findViewById(R.id.tvLandscape);
        tvSquare = (TextView) view.findViewById(R.id.tvSquare);
        gvPortrait = (GridView) view.findViewById(R.id.gvPortrait);
        gvLandscape = (GridView) view.findViewById(R.id.gvLandscape);
        gvSquare = (GridView) view.findViewById(R.id.gvSquare);

        // Switches which panel is visible based on the current connection state, and fetches the
        // frames again when connected.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isConnectedToInternet(getActivity())) {
                    llData.setVisibility(View.VISIBLE);
                    llInternet.setVisibility(View.GONE);
                    getOnlineFrames();
                } else {
                    llInternet.setVisibility(View.VISIBLE);
                    llData.setVisibility(View.GONE);
                }
            }
        });

        // Each tab label passes itself and its own grid to changeTab.
        tvPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTab(tvPortrait, gvPortrait);
            }
        });

        tvLandscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTab(tvLandscape, gvLandscape);
            }
        });

        tvSquare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTab(tvSquare, gvSquare);
            }
        });

        // The three grids open the editor the same way; only the IMAGE_TYPE prefix and the URL
        // list differ.
        gvPortrait.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent i = new Intent(getActivity(),PhotoEditActivity.class);
                i.putExtra("MODE","ONLINE");
                i.putExtra("IMAGE_TYPE","port_");
                i.putExtra("POSITION",position);
                // The adapter's whole listImages is sent, so POSITION indexes the same order the
                // grid displays.
                i.putStringArrayListExtra("IMG_ARRAY",portraitAdapter.listImages);
                // Request code 1 is used for all three grids.
                startActivityForResult(i, 1);
            }
        });


        gvLandscape.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent i = new Intent(getActivity(),PhotoEditActivity.class);
                i.putExtra("MODE","ONLINE");
                i.putExtra("IMAGE_TYPE","land_");
                i.putExtra("POSITION",position);
                i.putStringArrayListExtra("IMG_ARRAY",landscapeAdapter.listImages);
                startActivityForResult(i, 1);
            }
        });

        gvSquare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent i = new Intent(getActivity(),PhotoEditActivity.class);
                i.putExtra("MODE","ONLINE");
                i.putExtra("IMAGE_TYPE","sq_");
                i.putExtra("POSITION",position);
                i.putStringArrayListExtra("IMG_ARRAY",squareAdapter.listImages);
                startActivityForResult(i, 1);
            }
        });

    }


    /**
     * Resets all three labels and grids to the unselected state before marking the chosen pair, so
     * whatever was selected before, exactly one grid is visible and one label shows white text on
     * the primary color.
     */
    private void changeTab(TextView tv, GridView gv) {
        gvPortrait.setVisibility(View.GONE);
        gvLandscape.setVisibility(View.GONE);
        gvSquare.setVisibility(View.GONE);

        tvPortrait.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        tvLandscape.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        tvSquare.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

        tvPortrait.setBackgroundColor(Color.WHITE);
        tvLandscape.setBackgroundColor(Color.WHITE);
        tvSquare.setBackgroundColor(Color.WHITE);

        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        gv.setVisibility(View.VISIBLE);
    }

    private void initializeGridLayout() {
        // Eight density-independent pixels in screen pixels, used both as grid padding and as the
        // spacing between cells.
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f,
                getResources().getDisplayMetrics());

        // Two columns need three gaps: left padding, the spacing between columns and right
        // padding. If Utils.getScreenWidth gives 1080 at density 3, padding is 24 and columnWidth
        // is (1080 - 72) / 2 = 504.
        columnWidth = (int) ((Utils.getScreenWidth(getActivity()) - ((3) * padding)) / 2);

        setGridViewLayout(padding, gvPortrait);
        setGridViewLayout(padding, gvLandscape);
        setGridViewLayout(padding, gvSquare);


    }

    private void setGridViewLayout(float padding, GridView gridView) {
        gridView.setNumColumns(2);
        gridView.setColumnWidth(columnWidth);
        // NO_STRETCH keeps columns at exactly columnWidth, so two columns plus the three gaps
        // match the width used above, less any truncation.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setPadding((int) padding, (int) padding, (int) padding,
                (int) padding);
        gridView.setHorizontalSpacing((int) padding);
        gridView.setVerticalSpacing((int) padding);
    }
}
