/*
 * Stand-in for the Google Mobile Ads banner: an ad service that can't be had here, so no network
 * of ads is behind it. A load reports failure (no fill) to the listener that is set when the
 * answer arrives on the main thread, as a real load answers later, so the banner hides.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        AdRequest.answerNoFill(() -> adListener);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Nothing is shown, so there is nothing to resume or pause. */
    public void resume() {
    }

    public void pause() {
    }
}
