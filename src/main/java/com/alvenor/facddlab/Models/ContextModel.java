package com.alvenor.facddlab.Models;

import android.content.Context;

/**
 * The application context, set by the screens that start FfmpegService and read by the service.
 * Static, so that every instance sees the context that any other one set.
 */
public class ContextModel {
    private static Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        ContextModel.context = context;
    }
}
