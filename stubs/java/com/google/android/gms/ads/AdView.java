// Stand-in for the ad network's banner (no ad network here): a plain grey slot that remembers
// the request it was asked to load.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    /**
     * Only stores the request, unlike Google's AdView, which fetches an ad and draws it.
     */
    public void loadAd(AdRequest request) {
        this.request = request;
    }

    /** The last request given to loadAd, or null while no ad was asked for. */
    public AdRequest getRequest() {
        return request;
    }
}
