// Stand-in for com.unity3d.ads.UnityAds: an ad service where no ad is ever ready. initialize only
// records the game id and the listener (kept until removed), isReady is always false, and show
// does nothing, so the screens take their no-ad paths.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public final class UnityAds {

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED,
        SHOW_ERROR
    }

    private static final Set<IUnityAdsListener> listeners = new LinkedHashSet<>();
    private static String gameId;

    private UnityAds() {
    }

    public static void initialize(Context context, String gameId) {
        UnityAds.gameId = gameId;
    }

    public static void initialize(Context context, String gameId, boolean testMode) {
        initialize(context, gameId);
    }

    public static void initialize(Context context, String gameId, IUnityAdsListener listener) {
        initialize(context, gameId);
        addListener(listener);
    }

    public static void initialize(Context context, String gameId, IUnityAdsListener listener, boolean testMode) {
        initialize(context, gameId, listener);
    }

    public static boolean isInitialized() {
        return gameId != null;
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public static void show(Activity activity, String placementId) {
    }
}
