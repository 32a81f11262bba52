/*
 * Opens a fixed game web page in a WebView with JavaScript enabled, under a toolbar titled Game,
 * and loads a banner ad; the back key and the up arrow both close the activity.
 */
package com.obverio.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obverio.R;

public class GameActivity extends AppCompatActivity {

    WebView webView;
    TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_youtube);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        tv = (TextView) findViewById(R.id.tv);
        // The shared layout's text view is hidden, and nothing in onCreate shows it again.
        tv.setVisibility(View.GONE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        String title = "Game";
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffFF'>" + title + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = (WebView) findViewById(R.id.webView);

        webView.getSettings().setJavaScriptEnabled(true);

        // A plain WebViewClient keeps links the page opens inside this WebView instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());

        openURL();
    }

    private void openURL() {

        webView.loadUrl("http://games-portal.example/game.php");

        // Focus lets key input reach the page.
        webView.requestFocus();

    }

    @Override
    public void onBackPressed() {
        // Back closes the activity rather than stepping back through the WebView's history.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;

        switch (item.getItemId()) {
            // The up arrow finishes directly; other items go to the superclass.
            case android.R.id.home:
                finish();
                break;

            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            view.loadUrl(url);

            return false;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            tv.setVisibility(View.GONE);
        }

    }
}
