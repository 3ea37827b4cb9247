/*
 * On launch, initializes Unity ads, starts TracmePreviewActivity and finishes itself. If the
 * launch intent carries notification extras with an action id equal to "1" in any case, it also
 * opens the deeplink URL. It tries Chrome first and falls back to any app that can view the link.
 */
package com.alvenor.facddlab.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.alvenor.facddlab.Utils.HdwalpUtilityUnity;
import com.alvenor.facddlab.service.FirebaseMessagingPluginService;

public class SplashActivity extends AppCompatActivity {
    ImageView logo;
    protected boolean _active = true;
    protected int _splashTime = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HdwalpUtilityUnity.initializeUnityAds(SplashActivity.this);
        Intent in = new Intent(SplashActivity.this, TracmePreviewActivity.class);
        startActivity(in);
        // finish only marks the activity to close. The rest of onCreate still runs, so the
        // deeplink check below is still reached.
        finish();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String actionId = extras.getString(FirebaseMessagingPluginService.Action_Id);
            String deeplinkUrl = extras.getString(FirebaseMessagingPluginService.Deeplink);
            // Only action id "1" opens a link, compared ignoring case. A missing id does nothing.
            if (actionId!=null && actionId.equalsIgnoreCase("1")) {
                try {
                    Intent chrome = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplinkUrl));
                    // NEW_TASK opens the link in its own task, separate from the preview screen
                    // started above.
                    chrome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    chrome.setPackage("com.android.chrome");
                    startActivity(chrome);
                } catch (Exception ex) {
                    Intent intentOpenLink = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplinkUrl));
                    intentOpenLink.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentOpenLink);
                }
            }


        }


    }


}
