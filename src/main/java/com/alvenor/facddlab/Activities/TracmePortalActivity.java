/*
 * Shows the page at the URL stored in HdwalpUtilityUnity.myurldata inside a WebView, with
 * JavaScript and DOM storage turned on. Links open inside that same WebView. The screen title
 * comes from the URL's "sName" query parameter, or from the app name when that parameter is
 * missing or empty. The menu icon opens the drawer from the start edge, and exploremore1 acts as
 * the back button.
 */
package com.alvenor.facddlab.Activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alvenor.facddlab.R;
import com.alvenor.facddlab.Utils.HdwalpUtilityUnity;

public class TracmePortalActivity extends AppCompatActivity {


    private ImageView menuicon;
    private TextView titletext;
    private FrameLayout exploremore1;
    private WebView webviewcontent;
    private DrawerLayout navigation_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tracmeactivity_portal);
        navigation_view = findViewById(R.id.navigation_view);
        menuicon = findViewById(R.id.menuicon);
        titletext = findViewById(R.id.titletext);
        exploremore1 = findViewById(R.id.exploremore1);
        webviewcontent = findViewById(R.id.webviewcontent);
        webviewcontent.setVisibility(View.VISIBLE);
        webviewcontent.getSettings().setDomStorageEnabled(true);
        webviewcontent.getSettings().setJavaScriptEnabled(true);
        webviewcontent.setWebChromeClient(new WebChromeClient());
        // Returning false from shouldOverrideUrlLoading lets the WebView load each clicked link
        // itself instead of passing it to another app.
        webviewcontent.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        // The page and the title both read the same myurldata field, so they always describe the
        // same URL.
        webviewcontent.loadUrl(HdwalpUtilityUnity.myurldata);

        menuicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigation_view.openDrawer(GravityCompat.START);
            }
        });
        exploremore1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        updateTitleText();
    }

    private void updateTitleText() {
        // For example, ".../page?sName=Demo" shows "Demo". An empty URL, or one whose sName is
        // missing or empty, shows the app name.
        if (!HdwalpUtilityUnity.myurldata.equals("")) {
            Uri uri = Uri.parse(HdwalpUtilityUnity.myurldata);
            String name = uri.getQueryParameter("sName");

            if (name != null && !name.equals("")) {
                titletext.setText(name);
            } else {
                titletext.setText(getResources().getString(R.string.app_name));
            }
        } else {
            titletext.setText(getResources().getString(R.string.app_name));
        }
    }

    @Override
    public void onBackPressed() {
        // WebView history is never checked here, so back always leaves the screen instead of
        // returning to an earlier page.
        super.onBackPressed();
        finish();
    }
}
