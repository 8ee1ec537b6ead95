/* Stand-in for the Google Mobile Ads request (see AdView): it carries nothing, as no ad is fetched. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    /** Where an ad keeps its listener, read when the answer arrives. */
    interface ListenerHolder {
        AdListener listener();
    }

    /** Answers a load with no fill on the main thread, once the caller has set its listener. */
    static void answerNoFill(final ListenerHolder ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = ad.listener();
            if (listener != null) {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
