// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a banner view that
// keeps the last request it was given and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdRequest lastRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        lastRequest = request;
    }

    /** The last request made; for tests. */
    public AdRequest getLastRequest() {
        return lastRequest;
    }
}
