/*
 * Shows a web page after confirming the device is online, then sends the user on according to the
 * links that page opens. onCreate starts the Checknet task. When the device is online, Checknet
 * swaps the retry panel for the WebView and calls loadpage, which sets up the WebView, registers
 * the Adjust web bridge and loads the page with the device's ANDROID_ID as its query. When the
 * page finishes loading, the FCM token and AdjustToken go to the page's sendToken function. A link
 * either stays in the WebView, starts an app-scheme intent, or opens VideoPickerActivity; isStop,
 * set in onStop and cleared in onResume, holds the app-scheme launch back while the screen is not
 * in the foreground.
 */
package com.alvenor.facddlab.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.adjust.sdk.webbridge.AdjustBridge;
import com.alvenor.facddlab.R;
import com.alvenor.facddlab.Utils.HdwalpUtilityUnity;

import java.net.InetAddress;

public class TracmePreviewActivity extends AppCompatActivity {

    private String FireBaseInstanceId;
    private Context hdwalpcontext;
    private Handler handler;
    /**
     * True from onStop until the next onResume; the app-scheme intent is started only while it is
     * false.
     */
    private boolean isStop = false;
    private String token;
    private final String AdjustToken = "YOUR_ADJUST_APP_TOKEN";
    private WebView hdwalpwebview;
    private LinearLayout checkclick;
    private Button retry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tracmeactivity_preview);
        hdwalpcontext = this;

        handler = new android.os.Handler();
        retry = findViewById(R.id.retryclick);
        checkclick = findViewById(R.id.checkclick);
        hdwalpwebview = findViewById(R.id.hdwalpwebview);



        // Retry runs the connectivity check again, and each successful check calls loadpage, which
        // loads the page again.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TracmePreviewActivity.Checknet().execute();
            }
        });

            new TracmePreviewActivity.Checknet().execute();

    }

    public void loadpage() {
        hdwalpwebview.getSettings().setDomStorageEnabled(true);
        hdwalpwebview.getSettings().setJavaScriptEnabled(true);
        hdwalpwebview.setWebChromeClient(new WebChromeClient());
        hdwalpwebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                token = HdwalpUtilityUnity.getFCMToken(TracmePreviewActivity.this);
                // With no token, the script goes through a javascript: URL and the token is
                // inserted as the text "null" or as an empty string. With a token,
                // evaluateJavascript is used, which exists only from KitKat, so on older releases
                // nothing is sent.
                if (token == null || token.isEmpty()) {
                    hdwalpwebview.loadUrl("javascript:sendToken('"+ token +"','"+ AdjustToken +"');");
                }
                else {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        hdwalpwebview.evaluateJavascript("sendToken('"+ token +"','"+ AdjustToken +"');", value -> {});
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                // http and https links stay in the WebView; returning false lets the WebView load
                // them itself.
                if (url.startsWith("http")) {
                    return false;
                }

                if (url.startsWith(hdwalpcontext.getResources().getString(R.string.app_scheme)+"://")) {
                    // The code below is helpful to get the parameter value from the URL
                    String parameter = Uri.parse(url).getQuery();
                    final Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    if (parameter != null && !parameter.equals("")) {
                        HdwalpUtilityUnity.myurldata = parameter;
                        HdwalpUtilityUnity.isAdsVisible = false;
                    }
                    if (!isStop) {
                        startActivity(i);
                        finish();
                    }
                    else {
                        // While stopped, the launch is tried again every second until onResume
                        // clears isStop; onDestroy removes any retry still pending.
                        handler.postDelayed( new Runnable() {
                            @Override
                            public void run() {
                                if (!isStop) {
                                    startActivity(i);
                                    finish();
                                }
                                else {
                                    handler.postDelayed(this, 1000);
                                }
                            }
                        }, 1000 );
                    }

                    return true;
                }

                // Any other scheme is passed to VideoPickerActivity through the shared DMS_content
                // field, and this screen closes.
                HdwalpUtilityUnity.DMS_content = url;
                final Intent i = new Intent(TracmePreviewActivity.this, VideoPickerActivity.class);
                i.putExtra("frompreview",true);

                startActivity(i);
                finish();

                return true;
            }
        });
        // Registered after the clients are set and before the load, so the page can reach the
        // bridge; onStop and onDestroy unregister it.
        AdjustBridge.registerAndGetInstance(getApplication(), hdwalpwebview);

        try {
            hdwalpwebview.loadUrl("https://preview.example/com.alvenor.facddlab.html?"+ getDeviceIdFromDevice(hdwalpcontext));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns ANDROID_ID, or an empty string when it is null, in which case the page URL ends at
     * "?".
     */
    public static String getDeviceIdFromDevice(Context context) {

        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.isEmpty()){
            return androidId != null ? androidId : "";
        }

        return androidId;
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdjustBridge.unregister();
        isStop = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isStop) {
            isStop = false;
        }
    }

    @Override
    protected void onDestroy() {
        // A link still waiting for onResume is dropped with the screen.
        handler.removeCallbacksAndMessages(null);
        AdjustBridge.unregister();
        super.onDestroy();
    }

    /**
     * Checks connectivity off the main thread, then on the main thread shows either the WebView or
     * the retry panel (checkclick).
     */
    class Checknet extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // A connected active network is not enough: the lookup of google.com must also
            // succeed, and any exception from it counts as offline.
            if (netInfo != null && cm.getActiveNetworkInfo().isConnected()) {
                Boolean online = false;
                try {
                    if (!InetAddress.getByName("google.com").equals("")) {
                        online = true;
                    }
                } catch (Exception e) {
                    online = false;
                }
                return online;
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Online shows the WebView, hides the retry panel and loads the page; offline does the
            // reverse and leaves Retry to start another check.
            if (aBoolean) {
                hdwalpwebview.setVisibility(View.VISIBLE);
                checkclick.setVisibility(View.GONE);
                loadpage();
            } else {
                hdwalpwebview.setVisibility(View.GONE);
                checkclick.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Empty and without a call to super, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
