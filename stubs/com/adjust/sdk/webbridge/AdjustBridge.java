// Stand-in for com.adjust.sdk.webbridge.AdjustBridge, the attribution bridge for a web view: it only
// registers the application and web view (TracmePreviewActivity) and unregisters them; it sends
// nothing.
package com.adjust.sdk.webbridge;

import android.app.Application;
import android.webkit.WebView;

public final class AdjustBridge {

    private static AdjustBridge instance;

    private final Application application;
    private final WebView webView;

    private AdjustBridge(Application application, WebView webView) {
        this.application = application;
        this.webView = webView;
    }

    public static AdjustBridge registerAndGetInstance(Application application, WebView webView) {
        instance = new AdjustBridge(application, webView);
        return instance;
    }

    public static void unregister() {
        instance = null;
    }
}
