package com.alvenor.facddlab.Utils;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.alvenor.facddlab.service.FirebaseMessagingPluginService;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.unity3d.ads.UnityAds;

/**
 * App-wide state and ad helpers. DMS_content and myurldata are the links that the preview screen
 * hands on (empty until then); isAdsVisible is turned off by an app-scheme link.
 */
public class HdwalpUtilityUnity {
    public static String DMS_content = "";
    public static String myurldata = "";
    public static boolean isAdsVisible = true;
    /** Unity placement names. */
    public static String revordedVideo = "rewardedVideo";
    public static String videoAds = "video";

    private static final String unityGameId = "3715871";
    private static final String bannerId = "ca-app-pub-3940256099942544/6300978111";

    public static void initializeUnityAds(Activity activity) {
        UnityAds.initialize(activity, unityGameId, false);
    }

    /**
     * Puts an AdMob banner into the container.
     */
    public static void showBannerAds(Activity activity, RelativeLayout bannerview) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(bannerId);
        bannerview.addView(adView);
        showBannerAds(activity, adView);
    }

    public static void showBannerAds(Activity activity, AdView adView) {
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, GDPR.getBundleAd(activity))
                .build();
        adView.loadAd(adRequest);
    }

    /**
     * Shows the Unity video placement when it is ready.
     */
    public static void showVideosAds(Activity activity) {
        if (UnityAds.isReady(videoAds)) {
            UnityAds.show(activity, videoAds);
        }
    }

    /**
     * The push token that FirebaseMessagingPluginService.onNewToken kept, or "" before one came.
     */
    public static String getFCMToken(Context context) {
        return context.getSharedPreferences(FirebaseMessagingPluginService.PREFS, Context.MODE_PRIVATE)
                .getString(FirebaseMessagingPluginService.TOKEN, "");
    }
}
