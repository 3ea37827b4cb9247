package com.alvenor.facddlab.Utils;

import android.content.Context;
import android.os.Bundle;

/**
 * Network extras for AdMob requests: "npa" = "1" asks for non-personalized ads.
 */
public class GDPR {

    public static Bundle getBundleAd(Context context) {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }
}
