/*
 * Shows one kind of status media (photos, videos or, for any other type string, GIFs) in a
 * two-column staggered grid and lets each item be opened in a detail screen or copied to external
 * storage. The type travels in the argument bundle built by newInstance and is read in onCreate.
 * In onCreateView it picks both the list fetched from App and the empty-state text. The inner
 * adapter keeps its own copy of that list and builds a thumbnail on each bind; its download method
 * copies a file, then shares it or reports success, and asks the media scanner to index the copy.
 * Without storage permission the chosen status waits in pendingDownload until
 * onRequestPermissionsResult saves it.
 */
package com.obverio.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obverio.App;
import com.obverio.R;
import com.obverio.activities.MainActivity;
import com.obverio.activities.PhotoDetailActivity;
import com.obverio.activities.VideoDetailActivity;
import com.obverio.customview.SquareImageView;
import com.obverio.model.Status;
import com.obverio.util.Interstitial;
import com.obverio.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaFragment extends Fragment {

    /**
     * Key under which newInstance stores the media type and onCreate reads it back; it also serves
     * as the log tag when no type was given.
     */
    public static final String MEDIATYPE = "MEDIA_TYPE";
    /**
     * Request code sent with the storage permission request; onRequestPermissionsResult acts only
     * when it sees this code.
     */
    public static final int RES_PERMISSION_SAVE_MEDIA = 1;
    View view;
    RecyclerView recyclerView;
    /**
     * Filled from App in onCreateView, then copied element by element into the adapter by addAll,
     * so later changes to this list do not reach the grid until addAll runs again.
     */
    public List<Status> listStatuses = new ArrayList<>();
    public MediaAdapter mediaAdapter;
    StaggeredGridLayoutManager sglm;
    TextView tvNodata;
    String mediaType;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Status whose save had to wait for the permission dialog; set by the download click and read
     * when the result arrives.
     */
    Status pendingDownload;

    /**
     * Keeping the type in the arguments bundle lets it survive the system re-creating the
     * fragment, which a constructor argument would not.
     */
    public static MediaFragment newInstance(String mediaType) {
        MediaFragment fragment = new MediaFragment();
        Bundle b = new Bundle();
        b.putString(MediaFragment.MEDIATYPE, mediaType);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments mediaType stays null, and onCreateView only inflates the layout and
        // logs an error.
        if (getArguments() != null) {
            mediaType = getArguments().getString(MediaFragment.MEDIATYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_media, container, false);
        if (mediaType != null) {
            // The adapter must exist before initViews, which attaches it to the RecyclerView.
            mediaAdapter = new MediaAdapter(getActivity(), mediaType);
            initViews();

            // Matching ignores case, so "photo" selects photos too; any type other than PHOTO or
            // VIDEO falls through to the GIF list.
            if (mediaType.equalsIgnoreCase("PHOTO"))
                listStatuses = App.getInstance().getPhotosStatuses();
            else if (mediaType.equalsIgnoreCase("VIDEO"))
                listStatuses = App.getInstance().getVideosStatuses();
            else
                listStatuses = App.getInstance().getGIFsStatuses();

            // A null or empty list hides the grid and shows the empty text set in initViews;
            // addAll is skipped, so no delayed dismissPD is scheduled on this path.
            if (listStatuses != null && listStatuses.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                tvNodata.setVisibility(View.GONE);
                mediaAdapter.addAll(listStatuses);
            } else {
                recyclerView.setVisibility(View.GONE);
                tvNodata.setVisibility(View.VISIBLE);
            }
        } else {
            Log.e(MEDIATYPE, "NULL");
        }
        return view;
    }

    private void initViews() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        tvNodata = (TextView) view.findViewById(R.id.tv_nodata);
        // Two vertical columns; as a staggered grid, items in a row may differ in height.
        sglm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(sglm);
        recyclerView.setAdapter(mediaAdapter);

        if (mediaType.equalsIgnoreCase("PHOTO"))
            tvNodata.setText(getString(R.string.no_photos_available));
        else if (mediaType.equalsIgnoreCase("VIDEO"))
            tvNodata.setText(getString(R.string.no_videos_available));
        else
            tvNodata.setText(getString(R.string.no_gifs_available));
    }

    /**
     * Saves the status whose download asked for the storage permission, once it is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked because a single permission was requested; the
        // pending status is saved, not shared.
        if (requestCode == RES_PERMISSION_SAVE_MEDIA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            mediaAdapter.download(pendingDownload, false);
    }

    /**
     * The cast requires the host to be MainActivity; any other host throws ClassCastException
     * here.
     */
    public void showSnackbar(String msg, String act, int duration) {
        ((MainActivity) getActivity()).showSnackbar(msg, act, duration);
    }

    /**
     * Binds Status items to thumbnail cards; the mediaType given at construction decides which
     * detail screen a tap opens and which MIME type a share uses.
     */
    public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MyViewHolder> {

        private Context context;
        /**
         * Replaced wholesale by addAll; indexes into this list are the positions handed to the
         * detail screens.
         */
        public ArrayList<Status> listStatuses = new ArrayList<>();
        String mediaType;

        public MediaAdapter(Context c, String type) {
            context = c;
            mediaType = type;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public SquareImageView ivThumbnail;
            public CardView cardview;
            public ImageView ivDownload;
            public ProgressBar ivProgressBar;

            public MyViewHolder(View view) {
                super(view);
                cardview = (CardView) view.findViewById(R.id.card_view);
                ivThumbnail = (SquareImageView) view.findViewById(R.id.iv_thumbnail);
                ivDownload = (ImageView) view.findViewById(R.id.iv_download);
                ivProgressBar = (ProgressBar) view.findViewById(R.id.ivProgressBar);
            }
        }

        @Override
        public MediaAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_media, parent, false);
            return new MediaAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MediaAdapter.MyViewHolder holder, final int position) {
            // The bind-time position is captured by the click listener below and is what the
            // detail screen receives later.
            final Status status = listStatuses.get(position);
            holder.ivProgressBar.setVisibility(View.GONE);
            // The thumbnail is built synchronously on every bind, so for photos a full-size decode
            // runs on the main thread each time an item is bound.
            holder.ivThumbnail.setImageBitmap(getThumbnail(status));
            holder.ivThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The interstitial click runs before any navigation, on every thumbnail tap,
                    // including GIF items that open nothing.
                    new Interstitial(getActivity()).click();
                    // Only PHOTO and VIDEO have a detail screen, and each receives nothing but the
                    // index under CURRENT_POSITION.
                    if (mediaType.equalsIgnoreCase("PHOTO")) {
                        Intent intent = new Intent(getActivity(), PhotoDetailActivity.class);
                        intent.putExtra("CURRENT_POSITION", position);
                        startActivity(intent);
                    } else if (mediaType.equalsIgnoreCase("VIDEO")) {
                        Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                        intent.putExtra("CURRENT_POSITION", position);
                        startActivity(intent);
                    }
                }
            });
            holder.ivDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without permission this asks for it and keeps the status, which the result
                    // handler saves once it is granted.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        pendingDownload = status;
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RES_PERMISSION_SAVE_MEDIA);
                    } else
                        download(status, false);
                }
            });
        }

        /**
         * Copies the status file into a StatusDownloader folder at the external storage root,
         * keeping its file name, so saving the same file twice writes to the same path. With
         * isShare it opens a chooser to send the copy; otherwise a success snackbar is shown. Both
         * callers in this class pass false.
         */
        public void download(final Status status, boolean isShare) {
            try {
                // For example, a status file named abc.jpg is copied to StatusDownloader/abc.jpg
                // under the external storage root.
                File destFile = new File(
                        new File(Environment.getExternalStorageDirectory(), "StatusDownloader"), status.getFile().getName());
                Utils.copyFile(status.getFile(), destFile);

                if (isShare) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    Uri screenshotUri = Utils.fromFile(getActivity(), destFile);
                    // For GIFs no MIME type is set on the share intent.
                    if (mediaType.equalsIgnoreCase("PHOTO"))
                        sharingIntent.setType("image/*");
                    else if (mediaType.equalsIgnoreCase("VIDEO"))
                        sharingIntent.setType("video/mp4");

                    // The URI is built for the copy, not the source, so what gets shared is the
                    // saved file.
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                    startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_via)));
                } else
                    showSnackbar(getString(R.string.save_successful_message), getString(R.string.ok), Snackbar.LENGTH_SHORT);

                // A scan broadcast and a MediaScannerConnection scan are both issued for the copy
                // so the media store indexes it; the scan callback does nothing.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Utils.fromFile(getActivity(), destFile, intent));
                getActivity().sendBroadcast(intent);

                MediaScannerConnection.scanFile(getActivity(), new String[]{destFile.getAbsolutePath()},
                        null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            } catch (Exception e) {
                // An exception from the copy, share or scan steps ends here and shows the error
                // snackbar, even when a success snackbar was already shown earlier in the same
                // call.
                e.printStackTrace();
                showSnackbar(getString(R.string.save_error_message), getString(R.string.ok), Snackbar.LENGTH_SHORT);
            }
        }

        /**
         * Videos get a MICRO_KIND frame; images are decoded at full size and then cut to 128x128.
         * A file that fails to decode gives a null bitmap.
         */
        public Bitmap getThumbnail(Status status) {
            return (status.isVideo() ?
                    ThumbnailUtils.createVideoThumbnail(status.getFile().getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND) :
                    ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(status.getFile().getAbsolutePath()), 128, 128));
        }

        @Override
        public int getItemCount() {
            return listStatuses.size();
        }

        /**
         * A null list throws inside the try after clear has run, leaving the adapter empty while
         * the refresh and delayed dismiss below still happen.
         */
        public void addAll(List<Status> list) {
            try {
                listStatuses.clear();
                listStatuses.addAll(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Redraws the whole list; the progress dialog is closed 2000 ms later through
            // MainActivity, unless the fragment has left it by then.
            notifyDataSetChanged();
            // A Handler made with no looper uses the calling thread's looper, the main one when
            // addAll is called from onCreateView.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null)
                        ((MainActivity) getActivity()).dismissPD();
                }
            }, 2000);
        }
    }
}
