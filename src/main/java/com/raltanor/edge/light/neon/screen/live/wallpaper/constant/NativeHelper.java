/*
 * Requests one native ad for the unit id in R.string.nativeid. On success it wraps the headline in
 * a minimal ad view, swaps it into the placeholder and shows it; on failure it hides the
 * placeholder. Both outcomes arrive through callbacks after loadAd has returned.
 */
package com.raltanor.edge.light.neon.screen.live.wallpaper.constant;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.raltanor.edge.light.neon.screen.live.wallpaper.R;

/**
 * Fills a placeholder with a native ad, or hides it when none arrives.
 */
public class NativeHelper {

    public static void loadAd(final Activity activity, final FrameLayout placeholder) {
        AdLoader adLoader = new AdLoader.Builder(activity, activity.getString(R.string.nativeid))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        UnifiedNativeAdView adView = new UnifiedNativeAdView(activity);
                        TextView headline = new TextView(activity);
                        headline.setText(ad.getHeadline());
                        adView.addView(headline);
                        // The headline is registered as an asset view before setNativeAd, which
                        // the SDK expects before it binds the ad.
                        adView.setHeadlineView(headline);
                        adView.setNativeAd(ad);
                        // Clears any earlier content, so a second load replaces the ad instead of
                        // stacking it.
                        placeholder.removeAllViews();
                        placeholder.addView(adView);
                        placeholder.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        // GONE rather than INVISIBLE, so the empty slot takes no layout space; the
                        // tests see this state because no ad loads there.
                        placeholder.setVisibility(View.GONE);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
