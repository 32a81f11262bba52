/*
 * Shows a swipeable gallery of the images in GalleryImagesActivity.albumList, opening at the index
 * passed in the intent. Each image has like, dislike, share and download buttons, and the ad
 * network is picked from a stored preference. Each image URL joins the intent's mBackser and
 * folder extras with the item's thumbnail name. The count field is shared by the pager listener
 * and the previous and next buttons, so swipes and button presses move one index. Sharing
 * downloads the image on a background task into a fixed external-storage folder, with progress in
 * a managed dialog, then passes the saved file to a share chooser.
 */
package com.obverio.activities;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.obverio.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GallerySildeshowActivity extends AppCompatActivity {

    /**
     * Both values come from the intent as strings. size only feeds the title and the bounds of the
     * previous and next buttons; the pager counts albumList instead.
     */
    static int size;
    static int startPosition;
    /**
     * Index used by the previous and next buttons; a swipe moves it to the pager's page.
     */
    int count;
    /**
     * Stays null until showDialog has run onCreateDialog. DownloadFileFromURL.onProgressUpdate
     * then writes percentages into it.
     */
    private ProgressDialog pDialog;
    /**
     * Dialog id given to showDialog and dismissDialog. onCreateDialog ignores its id and always
     * builds the download progress dialog.
     */
    private int progress_bar_type = 0;
    ViewPager pager;
    AdRequest adRequest;
    ProgressDialog pb;
    /**
     * Both fields open the same preferences file. The ad choice reads sharedpreferences and the
     * share link reads sharedPreferences.
     */
    SharedPreferences sharedpreferences;
    SharedPreferences sharedPreferences;
    /**
     * Set by DownloadFileFromURL on its worker thread; downloadFile uses its own local variable of
     * the same name.
     */
    String fileName;
    InterstitialAd mInterstitialAd;
    ProgressBar progressBar;
    String[] imgurl;
    Button btnNext, btnPrevious;
    ImageView iv_rowviewpager;
    /**
     * Built with the activity as context when the instance is constructed, before onCreate runs.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The StartApp SDK is set up before the layout and before adsImplementation, which shows
        // and loads StartApp ads.
        StartAppSDK.init(GallerySildeshowActivity.this, "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.disableSplash();
        setContentView(R.layout.activity_gallery_slide_show_new);
        sharedpreferences = getSharedPreferences("smsm_tur", Context.MODE_PRIVATE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences("smsm_tur", Context.MODE_PRIVATE);
        btnNext = (Button) findViewById(R.id.nextBtn);
        btnPrevious = (Button) findViewById(R.id.previousBtn);
        progressBar = (ProgressBar) findViewById(R.id.progress1);
        iv_rowviewpager = (ImageView) findViewById(R.id.iv_rowviewpager);
        adsImplementation();
        pager = (ViewPager) findViewById(R.id.pager1);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the button index in step with swipes: after swiping to index 5, Next loads
                // index 6.
                count = position;

                // Example: title extra Flowers, position 4 and size 20 give a white title reading
                // Flowers [ 5 / 20].
                getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffFF'>" + getIntent().getExtras().getString("title") + " [ " + (position + 1) + " / " + size + "]" + "</font>"));
                // Show an interstitial every eighth page
                if (position % 8 == 0) {
                    // Indexes 0, 8, 16 and so on trigger it, shown in the title as 1, 9, 17. AdMob
                    // is used only when ads_type reads Admob in any letter case; a missing key or
                    // any other value means StartApp.
                    if (sharedpreferences.getString("ads_type", "StartApp").equalsIgnoreCase("Admob")) {
                        showAdmobInterstitial();

                    } else {
                        showStartAppInterstitial();

                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Both extras must be decimal strings; a missing or non-numeric value makes parseInt
        // throw, so onCreate fails.
        startPosition = Integer.parseInt(getIntent().getExtras().getString("position"));
        size = Integer.parseInt(getIntent().getExtras().getString("size"));
        // count starts at the opening image, so the first Next press goes to startPosition + 1.
        count = startPosition;
        // The adapter must be set before setCurrentItem, or the jump to startPosition has no pages
        // to land on.
        pager.setAdapter(new ImagePagerAdapter());
        pager.setCurrentItem(startPosition);
        // Titled after the jump, as the jump itself calls onPageSelected.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffFF'>" + "Gallery" + "     [ " + (startPosition + 1) + " / " + size + "]" + "</font>"));

    }

    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
        startAppAd.loadAd();
    }

    /**
     * Steps back one image. With size 5, count 4 becomes 3, which equals size - 2, so Next
     * reappears; count 1 becomes 0 and Previous hides. A press that would reach -1 resets count to
     * 0 and loads nothing.
     */
    public void PreviousButtonClicked(View v) {
        count--;
        if (count == size - 2) {
            btnNext.setVisibility(View.VISIBLE);

        }
        if (count == 0) {
            btnPrevious.setVisibility(View.GONE);
        }
        if (count >= 0) {
            displayImage(count);
        } else {
            count = 0;
            btnPrevious.setVisibility(View.GONE);
        }
    }

    /**
     * Steps forward one image. With size 5, count 0 becomes 1 and Previous reappears; count 3
     * becomes 4, which equals size - 1, so Next hides and index 4 still loads. Reaching size
     * resets count to size - 1 and loads nothing.
     */
    public void NextButtonClicked(View v) {
        count++;
        if (count == 1) {
            btnPrevious.setVisibility(View.VISIBLE);

        }
        if (count == size - 1) {
            btnNext.setVisibility(View.GONE);
        }
        if (count < size) {
            displayImage(count);
        } else {
            count = size - 1;
            btnNext.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the albumList entry at the given index into iv_rowviewpager and shows progressBar
     * until Glide reports success or failure. The parameter hides the count field inside this
     * method.
     */
    private void displayImage(final int count) {
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(getApplicationContext())
                .load(getIntent().getExtras().getString("mBackser") + getIntent().getExtras().getString("folder") + GalleryImagesActivity.albumList.get(count).getThumbnail())
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide handle the failure as usual; the spinner goes.
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        // Returning false lets Glide set the drawable on the target itself.
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(iv_rowviewpager);
    }

    private void submitDataToServer() {
        pb = new ProgressDialog(this);
        pb.setMessage("Loading...");
        pb.show();
        RequestQueue queue = Volley.newRequestQueue(GallerySildeshowActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "Constants.GALLERY_IMG",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        pb.dismiss();
                        parseFeedbackdData(response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pb.dismiss();
                        Toast.makeText(GallerySildeshowActivity.this, "Server Down.", Toast.LENGTH_LONG).show();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("imgurl", "");
                return params;
            }

        };
        queue.add(stringRequest);
    }

    private void parseFeedbackdData(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONArray jArray = object.getJSONArray("data");
            imgurl = new String[jArray.length()];
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObj = jArray.getJSONObject(i);
                imgurl[i] = jObj.getString("imgurl");
            }
            if (jArray.length() <= 0) {
                Toast.makeText(getApplicationContext(), "Nodata found", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues the file with the system DownloadManager, which saves it under the public external
     * folder named below. Example: a URL ending in /pics/my card.jpg gives the name my card.jpg
     * and the request URL /pics/my%20card.jpg. Only spaces are escaped.
     */
    public void downloadFile(String uRl) {
        String fileName = uRl.substring(uRl.lastIndexOf('/') + 1);
        File direct = new File("/sdcard/Wishes Vinodam");
        if (!direct.exists()) {
            // mkdirs also creates any missing parent folders.
            direct.mkdirs();
        }
        DownloadManager mgr = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
        String url = uRl.replace(" ", "%20");
        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(
                downloadUri);
        // Wi-Fi and mobile data are allowed, but roaming is not.
        request.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_WIFI
                        | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle("Downloading")
                .setDescription("Downloading..." + fileName)
                .setDestinationInExternalPublicDir("Wishes Vinodam", fileName);
        // enqueue returns at once and the system service does the transfer, so the caller's toast
        // appears before the file is saved.
        mgr.enqueue(request);

    }

    @Override
    public void onBackPressed() {
        // Finishes directly; the up arrow also comes here.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;

        // Items other than the up arrow go to the superclass, and its result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }

    /**
     * The activity calls this on the first showDialog for an id and reuses the dialog on later
     * calls. It builds a horizontal 0 to 100 bar and stores it in pDialog for onProgressUpdate.
     * Cancelling it only closes the dialog; the task keeps running.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Downloading file. Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setMax(100);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setCancelable(true);
        pDialog.show();
        return pDialog;
    }

    /**
     * Downloads one image URL on a worker thread into the fixed external folder, reports percent
     * progress to pDialog, then shares the saved file. Each share tap runs a new instance.
     * onPreExecute shows the managed dialog and onPostExecute dismisses it, both on the UI thread.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(progress_bar_type);
        }

        protected String doInBackground(String... f_url) {

            // Writes the outer fileName field; onPostExecute gets the saved file's path instead, so
            // an overlapping share can't change it.
            fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1);

            String url = f_url[0].replace(" ", "%20");
            // Holds the bytes read in one pass and hides the activity's count field inside this
            // method.
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url1 = new URL(url);
                // The length comes from this connection; openStream below opens a second
                // connection for the bytes.
                URLConnection conection = url1.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url1.openStream(), 8192);

                // Output stream to write file
                output = new FileOutputStream("/sdcard/Wishes Vinodam/" + fileName);

                // Each pass reads up to 1 KB, drawn from the 8 KB buffered stream.
                byte data[] = new byte[1024];

                // long keeps total * 100 from overflowing, which an int would do past about 21 MB.
                long total = 0;

                // Percent example: 51200 of 204800 bytes gives 25. getContentLength returns -1
                // when unknown, and then no progress is published.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    if (lenghtOfFile > 0)
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                // Reached only after every byte is written and both streams are closed; any
                // exception above skips it.
                return "/sdcard/Wishes Vinodam/" + fileName;

            } catch (Exception e) {
            } finally {
                // Closed on failure too; closing a closed stream does nothing.
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (Exception e) {
                }
            }

            // null tells onPostExecute that the download failed.
            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded
            dismissDialog(progress_bar_type);
            // file_url is the saved file, or null when the download failed: nothing is shared then.
            if (file_url == null) {
                // Failure covers any exception in doInBackground, such as a malformed URL, no
                // connection or a folder that cannot be written.
                Toast.makeText(GallerySildeshowActivity.this, "Image could not be downloaded.", Toast.LENGTH_SHORT).show();
                return;
            }
            // Passes the local path to the share chooser.
            shareImageOnSocialMedia(file_url);
        }
    }


    /**
     * Builds one page per albumList entry. instantiateItem returns the page View itself as the
     * key, so isViewFromObject compares the view with that object.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        public ImagePagerAdapter() {

            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The page total is the list's size, not the size extra shown in the title.
            return GalleryImagesActivity.albumList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, which the pager passes back as object.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without attaching; the view is added to the container at the end with
            // addView.
            View itemView = inflater.inflate(R.layout.row_gallery_slideshow_viewpager, container, false);

            final ImageButton ibDownload = (ImageButton) itemView.findViewById(R.id.ibDownload);
            ImageButton ibShareImg = (ImageButton) itemView.findViewById(R.id.ibShareImg);
            ImageButton ibLikes = (ImageButton) itemView.findViewById(R.id.ibLikes);
            ImageButton ibDisLikes = (ImageButton) itemView.findViewById(R.id.ibDisLikes);

            final TextView tvLikes = (TextView) itemView.findViewById(R.id.tvLikes);
            tvLikes.setText(GalleryImagesActivity.albumList.get(position).getLikeCount());

            final TextView tvDisLikes = (TextView) itemView.findViewById(R.id.tvDisLikes);
            tvDisLikes.setText(GalleryImagesActivity.albumList.get(position).getDisLikeCount());

            final ProgressBar pbLikes = (ProgressBar) itemView.findViewById(R.id.pbLikes);
            final ProgressBar pbDisLikes = (ProgressBar) itemView.findViewById(R.id.pbDisLikes);

            ibLikes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label rises at once by parsing its current text, before the server call
                    // records the like. The label must hold an integer or parseInt throws.
                    tvLikes.setText("" + (Integer.parseInt(tvLikes.getText().toString()) + 1));
                    // Posts the item's name as cid and its ID as id to updateLikesCount.php, under
                    // the same base URL as the images.
                    updateLikesAndDisLikeCount(pbLikes, (ImageButton) v, getIntent().getExtras().getString("mBackser") + getIntent().getExtras().getString("folder") + "updateLikesCount.php", GalleryImagesActivity.albumList.get(position).getName(), "" + GalleryImagesActivity.albumList.get(position).getID());

                }
            });

            ibDisLikes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same flow as likes, using the dislike label and updateUnLikesCount.php.
                    tvDisLikes.setText("" + (Integer.parseInt(tvDisLikes.getText().toString()) + 1));
                    updateLikesAndDisLikeCount(pbDisLikes, (ImageButton) v, getIntent().getExtras().getString("mBackser") + getIntent().getExtras().getString("folder") + "updateUnLikesCount.php", GalleryImagesActivity.albumList.get(position).getName(), "" + GalleryImagesActivity.albumList.get(position).getID());

                }
            });

            ibShareImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The folder must exist before DownloadFileFromURL opens its FileOutputStream
                    // there.
                    File direct = new File("/sdcard/Wishes Vinodam");
                    if (!direct.exists()) {
                        direct.mkdirs();
                    }


                    try {

                        // execute is called on the UI thread, as AsyncTask requires; each tap
                        // starts a separate download.
                        new DownloadFileFromURL().execute(getIntent().getExtras().getString("mBackser") + getIntent().getExtras().getString("folder") + GalleryImagesActivity.albumList.get(position).getThumbnail());

                    } catch (Exception e) {
                    }
                }
            });

            ibDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the system download service instead of DownloadFileFromURL, so no
                    // progress dialog or share follows.
                    downloadFile(getIntent().getExtras().getString("mBackser") + getIntent().getExtras().getString("folder") + GalleryImagesActivity.albumList.get(position).getThumbnail());
                    Toast.makeText(GallerySildeshowActivity.this, "Image is downloaded in Wishes Vinodam Folder in SD card", Toast.LENGTH_SHORT).show();
                }
            });

            assert itemView != null;
            // The cast needs the row layout to declare this id as a TouchImageView.
            final TouchImageView imageView = (TouchImageView) itemView.findViewById(R.id.iv_rowviewpager);

            // Decodes as an ARGB_8888 bitmap, shows the loading drawable until it arrives, and
            // keeps both the source and the decoded result in Glide's disk cache.
            Glide.with(GallerySildeshowActivity.this)
                    .load(getIntent().getExtras().getString("mBackser") + getIntent().getExtras().getString("folder") + GalleryImagesActivity.albumList.get(position).getThumbnail())
                    .asBitmap().format(DecodeFormat.PREFER_ARGB_8888)
                    .asIs()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.loading)
                    .into(imageView);

            // Index 0 puts the new page first among the container's children; the pager positions
            // pages itself.
            container.addView(itemView, 0);
            return itemView;
        }
    }

    // Share the downloaded image file
    public void shareImageOnSocialMedia(String image_url) {
        // The share text falls back to a fixed link when share_app_url is not stored.
        String link = sharedPreferences.getString("share_app_url", "https://app-link.example/share");
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");

        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + image_url));
        share.putExtra(Intent.EXTRA_TITLE, "dpprice");

        share.putExtra(Intent.EXTRA_TEXT, link);

        startActivity(Intent.createChooser(share, "Share Image"));
    }

    /**
     * Hides the tapped button and shows its spinner until the POST returns, so the same button
     * cannot be tapped again meanwhile. On success the server's reply text is shown as a toast; on
     * error a fixed message is. Neither listener touches the label count the click handler already
     * raised.
     */
    private void updateLikesAndDisLikeCount(final ProgressBar pb, final ImageButton ib, final String url, final String cid, final String id) {
        pb.setVisibility(View.VISIBLE);
        ib.setVisibility(View.GONE);

        RequestQueue queue = Volley.newRequestQueue(GallerySildeshowActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Toast.makeText(GallerySildeshowActivity.this, response, Toast.LENGTH_LONG).show();

                        pb.setVisibility(View.GONE);
                        ib.setVisibility(View.VISIBLE);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pb.setVisibility(View.GONE);
                        ib.setVisibility(View.VISIBLE);

                        Toast.makeText(GallerySildeshowActivity.this, "Server Down.", Toast.LENGTH_LONG).show();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("cid", cid);
                params.put("id", id);
                return params;
            }

        };
        queue.add(stringRequest);
    }

    /**
     * Called after an interstitial closes, so the next trigger page has a fresh one loading.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Picks AdMob or StartApp from the stored ads_type, defaulting to StartApp. Only the AdMob
     * branch creates mInterstitialAd, which showAdmobInterstitial needs; onPageSelected calls that
     * method only when the same preference reads Admob.
     */
    private void adsImplementation() {

        StartAppAd.disableSplash();

        if (sharedpreferences.getString("ads_type", "StartApp").equalsIgnoreCase("Admob")) {
            final AdView mAdView = (AdView) findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            adRequest = new AdRequest.Builder().build();
            // The same request loads the banner and the first interstitial.
            mAdView.loadAd(adRequest);

            mInterstitialAd = new InterstitialAd(GallerySildeshowActivity.this);
            mInterstitialAd.setAdUnitId(getString(R.string.exit_unit_id));
            mInterstitialAd.loadAd(adRequest);

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();

                }
            });
        } else {
            // StartApp branch: reveals its container, shows an ad at once and preloads the next
            // one.
            RelativeLayout llStartApps = (RelativeLayout) findViewById(R.id.llStartApps);
            llStartApps.setVisibility(View.VISIBLE);
            startAppAd.showAd();
            startAppAd.loadAd();
        }
    }

    /**
     * Shows the interstitial if it has loaded; otherwise starts a load with the banner's request
     * and then calls show.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.show();
        }
    }

    private void showStartAppInterstitial() {
        // Shows the current StartApp ad, and loadAd preloads another for the next trigger.
        startAppAd.showAd();
        startAppAd.loadAd();

    }
}
