// Stand-in for the Google Mobile Ads SDK (ads are not rebuilt here): a request that no ad ever fills.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    /** The error code of an answer with no ad in it. */
    static final int ERROR_CODE_NO_FILL = 3;

    /** Answers a load the way the SDK does when it has no ad: later, on the main thread. */
    static void answerNoFill(final AdListenerSource source) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = source.adListener();
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Where the listener is read from once the answer comes, since it may be set after loadAd. */
    interface AdListenerSource {
        AdListener adListener();
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
