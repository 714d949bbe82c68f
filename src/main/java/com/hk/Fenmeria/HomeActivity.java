/*
 * Home screen that shows a banner ad and buttons for settings, rating and two external links, each
 * opened with an ACTION_VIEW intent. On creation it prepares an interstitial ad that reloads after
 * each close. It also starts a chain of permission requests: storage, then contacts, then SMS,
 * then phone state. Each step is started by the result of the one before it.
 */
package com.hk.Fenmeria;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class HomeActivity extends Activity {
    private final String APP1_URL="https://play.google.com/store/apps/developer?id=Sample+Studio";
    private final String APP2_URL="https://policy.example/privacy";
    private  final String rate_us="https://play.google.com/store/apps/details?id=com.example.talkapp";
    AdView mAdView;
    InterstitialAd mInterstitialAd;

    /**
     * Each request code tells onRequestPermissionsResult which step just finished, and so which
     * permission to ask for next.
     */
    public static final String STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final int STORAGE_REQUEST_CODE = 123;
    public static final String CONTACTS_PERMISSION = "android.permission.READ_CONTACTS";
    public static final int CONTACTS_REQUEST_CODE = 456;
    public static final String SMS_PERMISSION = "android.permission.RECEIVE_SMS";
    public static final int SMS_REQUEST_CODE = 789;
    public static final String PHONE_PERMISSION = "android.permission.READ_PHONE_STATE";
    public static final int PHONE_REQUEST_CODE = 890;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The SDK is initialized before any banner or interstitial request is made.
        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");

        mAdView = findViewById(R.id.adView);
        AdRequest.Builder adRequest = new AdRequest.Builder();
        // Marks this device id so that ads served to it are test ads.
        adRequest.addTestDevice("48CCA92136F4464070A05F744C3C819D");
        mAdView.loadAd(adRequest.build());

        findViewById(R.id.settings_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, CallerNameTalker.class));
                // Shows the interstitial over the settings screen only if one has finished
                // loading; otherwise nothing is shown.
                showInterstitial();
            }
        });
        findViewById(R.id.rate_us_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayStore(rate_us);
            }
        });
        findViewById(R.id.ad1_thumb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayStore(APP1_URL);
            }
        });
        findViewById(R.id.ad2_thumb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayStore(APP2_URL);
            }
        });

        setupInterstitial();
        // Starts the permission chain at its first step.
        checkPermission(STORAGE_PERMISSION,STORAGE_REQUEST_CODE);

    }

    /**
     * Opens the URL with ACTION_VIEW.
     */
    private void openPlayStore(String url) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(view);
        } catch (ActivityNotFoundException anfe) {
            // When no app handles the intent, the same intent is offered again through a system
            // chooser with no title.
            startActivity(Intent.createChooser(view, null));
        }
    }
    /**
     * Builds the interstitial only once, so later calls keep the existing ad. The first load
     * starts before the listener is attached. After each close onAdClosed loads a fresh ad, so the
     * next showInterstitial() has one ready.
     */
    public void setupInterstitial() {
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
            interstitialRequest();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    interstitialRequest();
                }
            });
        }
    }


    /**
     * A prompt is shown only when the permission is missing. If it is already granted, the result
     * is handed on at once, so the chain moves to the next step.
     */
    private void checkPermission(String permission, int requestCode)
    {
        // Checking if permission is not granted
        if (ActivityCompat.checkSelfPermission(
                HomeActivity.this, permission)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat
                    .requestPermissions(
                            this,
                            new String[] { permission },
                            requestCode);
        } else {
            // Feeds a GRANTED result straight into the handler so the chain continues without a
            // prompt.
            onRequestPermissionsResult(requestCode, new String[] { permission },
                    new int[] { PackageManager.PERMISSION_GRANTED });
        }
       }
// This function is called when user accept or decline the permission.
// Request Code is used to check which permission called this function.
// This request code is provided when user is prompt for permission.

@Override
public void onRequestPermissionsResult(
        int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults)
{
    super.onRequestPermissionsResult(requestCode,
            permissions,
            grantResults);

    // The chain moves on whatever grantResults holds, so a denial still leads to the next request.
    // PHONE_REQUEST_CODE has no branch, so the chain ends there.
    if (requestCode == STORAGE_REQUEST_CODE)
    {

            checkPermission(CONTACTS_PERMISSION, CONTACTS_REQUEST_CODE);

    }
    else if (requestCode == CONTACTS_REQUEST_CODE)
    {
        checkPermission(SMS_PERMISSION, SMS_REQUEST_CODE);

    }else if (requestCode == SMS_REQUEST_CODE)
    {
        checkPermission(PHONE_PERMISSION, PHONE_REQUEST_CODE);

    }
}

    /**
     * Needs mInterstitialAd to be non-null, which setupInterstitial() ensures before its first
     * call.
     */
    public void interstitialRequest() {
        AdRequest request = new AdRequest.Builder().addTestDevice("035880A5B86B30B75BFE3E37FB2AA2B7").build();
        mInterstitialAd.loadAd(request);
    }

    /**
     * Shows the ad only when it has finished loading, and prints any exception instead of passing
     * it on.
     */
    public void showInterstitial() {
        try {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
