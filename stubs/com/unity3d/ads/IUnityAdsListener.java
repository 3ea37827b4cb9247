// Stand-in for com.unity3d.ads.IUnityAdsListener: the ad callbacks the screens implement. The
// stand-in UnityAds never has an ad, so none of them is ever called.
package com.unity3d.ads;

public interface IUnityAdsListener {

    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
