/*
 * Shows an interstitial ad at a fixed pace. click() keeps a counter in stored preferences, and
 * when it reads 8 it resets the counter to 1 and calls show(). show() builds a fresh ad, requests
 * it, and displays it from the load callback.
 */
package com.obverio.util;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obverio.R;

public class Interstitial {

    Context context;
    InterstitialAd interstitialAd;

    public Interstitial(Context c) {
        this.context = c;
    }

    /**
     * Once the counter has been reset to 1, the next seven calls raise it to 8, and the eighth
     * call shows an ad. That gives one ad per eight clicks.
     */
    public void click(){
        int click_count=Utils.getIntFromUserDefaults(context,Constants.CLICK_COUNT);
        if (click_count==8){
            Utils.saveIntToUserDefaults(context, Constants.CLICK_COUNT,1);
            show();
        }
        else{
            Utils.saveIntToUserDefaults(context, Constants.CLICK_COUNT,click_count+1);
        }
    }

    public void show(){
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.exit_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
        });
    }

    /**
     * Expects show() to have set interstitialAd first. The isLoaded check makes it do nothing
     * until loading finishes.
     */
    public void displayInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
