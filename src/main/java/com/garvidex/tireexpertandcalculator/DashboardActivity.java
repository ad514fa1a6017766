/*
 * Runs the app's home screen. Six tappable layouts open the tire calculator, the favourites list,
 * a car or truck load-index PDF, a share sheet, or a dialog that leads to a store search. Two
 * banner ads and an interstitial ad are requested when the screen is created. onCreate must
 * inflate the layout before initViews looks up the views, and initViews must run before
 * setClickListeners, because the listeners are attached to the fields initViews fills. The options
 * menu opens the privacy policy, passing "from"="home", or the feedback screen.
 */
package com.garvidex.tireexpertandcalculator;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class DashboardActivity extends AppCompatActivity {

    /**
     * context is the activity itself, so it can start activities and build dialogs for as long as
     * this screen lives.
     */
    private Context context = this;
    private LinearLayout calculatorLayout;
    private LinearLayout favouritesLayout;
    private LinearLayout carLayout;
    private LinearLayout truckLayout;
    private LinearLayout shareLayout;
    private LinearLayout otherAppsLayout;
    private InterstitialAd interstitialAd;
    private AdRequest interstitialRequest;
    private AdView topAdView;
    private AdRequest topAdRequest;
    private AdView bottomAdView;
    private AdRequest bottomAdRequest;

    /**
     * Builds the viewer intent from a load-index key. "truck" gives the file "truck.pdf" and the
     * title "Truck". Any other key, such as "car", gives "<key>.pdf" and the title "Car".
     */
    private void openPdf(String loadIndex) {
        Intent pdfIntent = new Intent(context,PdfActivity_.class);
        // CLEAR_TOP together with SINGLE_TOP reuses a PdfActivity_ already in the task and removes
        // the screens above it, instead of stacking a second viewer.
        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        pdfIntent.putExtra("view", loadIndex +".pdf");
        pdfIntent.putExtra("title", loadIndex.equals("truck") ? "Truck" : "Car");
        startActivity(pdfIntent);
    }
    private void setClickListeners() {

        calculatorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,TireExpertActivity.class));
            }
        });
        favouritesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,FavoriteActivity.class));
            }
        });
        carLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPdf("car");
            }
        });
        truckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPdf("truck");
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with type text/plain lets the system offer every app that accepts
                // plain text. The message ends with a store address built from this app's package
                // name.
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Very useful app for your Car and Truck\n------------------------\n- Tire Expert and Calculator\n- Load indexes of Car & Truck\n- Get suggestions from experts\nDownload app now\n\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName());
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
            }
        });
        otherAppsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Advertisement Notice");
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button acts. "No" shares this listener but matches no
                        // case, so the dialog just closes.
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Example%20Apps")));
                                break;
                        }
                    }
                };
                // setCancelable(false) stops back or an outside tap from dismissing the dialog, so
                // the user must pick one of the two buttons.
                builder.setMessage("Do you want to see our other apps?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).setCancelable(false).show();
            }
        });
    }

    private void initViews() {

        // These IDs must exist in activity_dashboard. Otherwise findViewById returns null and
        // setClickListeners fails on the first listener it sets.
        calculatorLayout = (LinearLayout) findViewById(R.id.lay_calculator);
        favouritesLayout = (LinearLayout) findViewById(R.id.lay_favourites);
        carLayout = (LinearLayout) findViewById(R.id.lay_load_car);
        truckLayout = (LinearLayout) findViewById(R.id.lay_load_truck);
        shareLayout = (LinearLayout) findViewById(R.id.lay_share);
        otherAppsLayout = (LinearLayout) findViewById(R.id.lay_other_apps);

        topAdView = (AdView) findViewById(R.id.adView);
        topAdRequest = new AdRequest.Builder().build();
        topAdView.loadAd(topAdRequest);

        bottomAdView = (AdView) findViewById(R.id.adView1);
        bottomAdRequest = new AdRequest.Builder().build();
        bottomAdView.loadAd(bottomAdRequest);

        // The interstitial takes its unit ID from a string resource. Its request marks the
        // emulator as a test device, while the two banner requests are plain.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.ad_full_banner));
        interstitialRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        interstitialAd.loadAd(interstitialRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        initViews();
        setClickListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // "from"="home" makes PrivacyPolicy hide its open-app button and store true under
        // "privacy_policy" when the user goes back.
        if (id == R.id.privacy_policy) {

            context.startActivity(new Intent(context,PrivacyPolicy.class).putExtra("from","home"));
            return true;
        }
        if (id == R.id.feedback) {

            context.startActivity(new Intent(context,Feedback.class));
            return true;
        }

        // Items not handled here go to the base class.
        return super.onOptionsItemSelected(item);
    }
}
