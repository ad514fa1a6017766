/*
 * Shows the tire information layout with two banner ads, and loads an interstitial that back
 * shows, if it is loaded, as the activity finishes.
 */
package com.garvidex.tireexpertandcalculator;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class TireInfo extends AppCompatActivity {

    // Views
    private AdView topAdView;
    private AdRequest topAdRequest;
    private AdView bottomAdView;
    private AdRequest bottomAdRequest;
    private InterstitialAd fullScreenAd;
    private AdRequest fullAdRequest;

    // Context
    private Context context = this;

    @Override
    public void onBackPressed() {
        // The default back handling already finishes this activity. After it, a loaded
        // interstitial is shown and finish() is called again.
        super.onBackPressed();

        if (fullScreenAd.isLoaded()) {
            fullScreenAd.show();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tire_info);

        // Set Views
        topAdView = (AdView) findViewById(R.id.adView);
        topAdRequest = new AdRequest.Builder().build();
        topAdView.loadAd(topAdRequest);
        bottomAdView = (AdView) findViewById(R.id.adView1);
        bottomAdRequest = new AdRequest.Builder().build();
        bottomAdView.loadAd(bottomAdRequest);

        fullScreenAd = new InterstitialAd(context);
        fullScreenAd.setAdUnitId(context.getString(R.string.ad_full_banner));
        // Only the interstitial request marks the emulator as a test device; the banners use plain
        // requests.
        fullAdRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        fullScreenAd.loadAd(fullAdRequest);
    }
}
