/*
 * Application subclass that starts crash reporting, the Mobile Ads SDK and multidex once per
 * process, then preloads one interstitial ad held in a static field. reqInter and isLoaded let
 * screens show or check that interstitial. loadAdsBanner fills a banner in any activity and shows
 * or hides it depending on whether the load succeeds. getInstance returns the instance saved in
 * onCreate.
 */
package com.raltanor.edge.light.neon.screen.live.wallpaper;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

public class ApplicationClass extends Application {

    private static final String TAG = "ApplicationClass";
    public static InterstitialAd interAd;
    public AdRequest ins_adRequest;
    /**
     * Null until onCreate runs, then set once per process.
     */
    private static ApplicationClass applicationClass;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationClass = this;

        Fabric.with(this, new Crashlytics());
        MobileAds.initialize(this, getResources().getString(R.string.appid));

        MultiDex.install(this);

        LoadInter();

    }

    /**
     * Any exception is swallowed, so interAd may stay null or unloaded; reqInter and isLoaded
     * catch that case and return false.
     */
    public void LoadInter() {

        try {
            interAd = new InterstitialAd(this);
            interAd.setAdUnitId(getApplicationContext().getResources().getString(R.string.interid));
            ins_adRequest = new AdRequest.Builder().build();
            interAd.loadAd(ins_adRequest);

        } catch (Exception e) {
        }

    }

    /**
     * Shows the interstitial and returns true only if it has finished loading. It returns false
     * when the ad isn't loaded yet, is null, or throws while showing.
     */
    public boolean reqInter() {
        try {
            if (interAd.isLoaded()) {
                interAd.show();
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    public boolean isLoaded() {
        try {
            if (interAd.isLoaded() && interAd != null) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }


    /**
     * Finds the view with id banner_ad in the given activity and loads it with a request tagged
     * with a test device id. The listener hides the banner when loading fails and shows it once
     * loaded, so a failed banner takes no space. Any exception along the way is printed and
     * otherwise ignored.
     */
    public static void loadAdsBanner(Activity activity, AdView adView) {
        try {

            final AdView finalAdView = activity.findViewById(R.id.banner_ad);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();

            finalAdView.loadAd(adRequest);
            finalAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    finalAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    finalAdView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ApplicationClass getInstance() {
        return applicationClass;
    }

}
