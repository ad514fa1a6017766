/*
 * Lists the tires of one size (width, ratio and wheel from the Intent extras) in an expandable
 * list grouped by tire type, with two banners and an interstitial shown on leaving. onCreate sets
 * the title, loads the ads and starts TireLoadTask. The task shows a loading dialog, runs
 * loadTires in the background to build one list of row maps per type plus the adapter, then
 * attaches the adapter and hides the dialog. Back, including the action bar home button, finishes
 * at once when no interstitial is loaded. Otherwise it shows a wait dialog and the ad, and the ad
 * listener finishes the activity.
 */
package com.garvidex.tireexpertandcalculator;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TireChoicesListView extends AppCompatActivity {

    // Improvised ProgressDialog
    ProgressDialog waitDialog;

    private ExpandableListView listView;
    /**
     * Built in loadTires and attached to listView only in TireLoadTask.onPostExecute.
     */
    private TireChoicesAdapter adapter;

    // ProgressDialog
    private ProgressDialog loadingDialog;

    // Data Holder
    private TireWheelDatabaseHelper tireDatabase;
    /**
     * Copied from the TIRE_WIDTH, TIRE_RATIO and TIRE_WHEEL extras in onCreate and passed to the
     * load task in that order.
     */
    private int tireWidth, tireRatio, tireWheel;

    // Context
    private Context context = this;

    // AdMob
    private AdView topAdView;
    private AdRequest topAdRequest;
    private AdView bottomAdView;
    private AdRequest bottomAdRequest;
    private InterstitialAd fullScreenAd;
    private AdRequest fullAdRequest;

    // Load tires
    private void loadTires(int width, int ratio, int wheel) {
        // Open database handler
        tireDatabase = new TireWheelDatabaseHelper(getBaseContext());

        // Create variables
        List<String> types = tireDatabase.getTireTypes();
        // Maps each type name from getTireTypes to its tire rows. A type with no tires of this
        // size still gets an entry holding an empty list.
        HashMap<String, ArrayList<HashMap<String, String>>> tires = new HashMap<String, ArrayList<HashMap<String, String>>>();

        // Loop through tire types
        for (int type = 0; type < types.size(); type ++) {
            // Create tire array
            ArrayList<HashMap<String, String>> tempData = new ArrayList<HashMap<String, String>>();

            // Get tires
            List<Tire> queryData = tireDatabase.getTiresByWheelSize(width, ratio, wheel, types.get(type));

            // Each row is a map of strings under keys such as BRAND and DIAMETER. The size keys
            // repeat the requested size on every row, and FAVORITE is getFavorite's integer as
            // text.
            for (Tire data : queryData) {
                // Create variables
                HashMap<String, String> rowMap = new HashMap<String, String>();

                // "---" is shown when a value is not positive or the rim width is empty.
                String diameter = "---";
                String sectionWidth = "---";
                String weight = "---";
                String rim = "---";

                // Put item values
                rowMap.put("TIREWIDTH", Integer.toString(width));
                rowMap.put("TIRERATIO", Integer.toString(ratio));
                rowMap.put("TIREWHEEL", Integer.toString(wheel));
                rowMap.put("BRAND", data.getBrand());
                rowMap.put("MODEL", data.getModel());
                rowMap.put("MODELNAME", data.getDisplayName());
                rowMap.put("SIZENAME", data.getSizeLabel());
                rowMap.put("TYPE", data.getType());
                // Truncated to an int, e.g. 650.7 gives "650" plus the length unit. Weight keeps its
                // full double and is shown as WEIGHT.
                if (data.getDiameter() > 0) {
                    diameter = Integer.toString((int) data.getDiameter()) + getString(R.string.textview_length_unit);
                }
                if (data.getSectionWidth() > 0) {
                    sectionWidth = Integer.toString((int) data.getSectionWidth()) + getString(R.string.textview_length_unit);
                }
                if (data.getWeight() > 0) {
                    weight = Double.toString(data.getWeight()) + getString(R.string.textview_weight_unit);
                }
                if (!data.getRimWidth().equals("")) {
                    rim = data.getRimWidth();
                }
                rowMap.put("DIAMETER", diameter);
                rowMap.put("SECTIONWIDTH", sectionWidth);
                rowMap.put("WEIGHT", weight);
                rowMap.put("RIMWIDTH", rim);
                rowMap.put("SITEURL", data.getSiteUrl());
                rowMap.put("IMAGEURL", data.getImageUrl());
                rowMap.put("IMAGEFILE", data.getImageFile());
                rowMap.put("FAVORITE", Integer.toString(data.getFavorite()));
                tempData.add(rowMap);
            }

            // Push values to hashmap
            tires.put(types.get(type), tempData);
        }

        // Set listview adapter and item click event
        listView = (ExpandableListView) findViewById(R.id.listviewTireChoices);
        // The adapter gets the types in the order getTireTypes returned them, and tires is keyed
        // by the same names.
        adapter = new TireChoicesAdapter(this, types, tires);
        // Assign group expand event
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Change expand indicator
                ImageView img = (ImageView) v.findViewById(R.id.imageListGroupIndicator);
                int icon;
                // Returning true below marks the click as handled, so the group is expanded or
                // collapsed here. The indicator switches with it: icon_collapse once expanded,
                // icon_expand once collapsed.
                if (parent.isGroupExpanded(groupPosition)) {
                    parent.collapseGroup(groupPosition);
                    icon = R.drawable.icon_expand;
                } else {
                    parent.expandGroup(groupPosition);
                    icon = R.drawable.icon_collapse;
                }
                img.setImageResource(icon);
                return true;
            }
        });
    }

    // Improvised ProgressDialog
    private void showWaitDialog() {
        // Only shows the dialog when it is not already showing. onBackPressed creates waitDialog
        // just before calling this.
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }
    /**
     * Only a dialog that is showing gets dismissed and the field cleared. A dialog that is not
     * showing stays referenced.
     */
    private void dismissWaitDialog() {
        if (waitDialog != null) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
                waitDialog = null;
            }
        }
    }

    // ProgressDialog subs
    public void showLoadingDialog() {
        // ProgressDialog.show creates and shows a new dialog on each call, replacing the reference
        // in loadingDialog.
        loadingDialog = ProgressDialog.show(this, null, getResources().getText(R.string.progressdialog_msg_loading));
    }
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Without a loaded ad, back finishes at once. Otherwise a new wait dialog is made on every
     * back press, and the ad listener in onCreate dismisses it and finishes.
     */
    @Override
    public void onBackPressed() {
        if (!fullScreenAd.isLoaded()) {
            super.onBackPressed();
            return;
        }

        // Initialize improvised ProgressDialog
        waitDialog = new ProgressDialog(context);
        waitDialog.setMessage("Please wait...");
        // Not cancelable, so back cannot close it while the interstitial is up, and it stays until
        // the ad listener dismisses it.
        waitDialog.setCancelable(false);
        showWaitDialog();

        fullScreenAd.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tirechoices);

        // Get intent values
        Bundle extras = getIntent().getExtras();

        // Create Back Button
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // For example, extras 205, 55 and 16 give the title 205/55R16.
        actionBar.setTitle(Integer.toString(extras.getInt("TIRE_WIDTH")) + "/" + Integer.toString(extras.getInt("TIRE_RATIO")) + "R" + Integer.toString(extras.getInt("TIRE_WHEEL")));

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

        // Get values sent to this form
        tireWidth = extras.getInt("TIRE_WIDTH");
        tireRatio = extras.getInt("TIRE_RATIO");
        tireWheel = extras.getInt("TIRE_WHEEL");

        // Load list
        TireLoadTask task = new TireLoadTask();
        // The values go in width, ratio, wheel order, which doInBackground reads as values[0] to
        // values[2].
        task.execute(tireWidth, tireRatio, tireWheel);

        // On a no-fill error the listener dismisses the wait dialog and finishes. Other codes leave
        // both as they are.
        fullScreenAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the ad dismisses the wait dialog and ends the activity, completing the
                // back action that showed it.
                super.onAdClosed();
                dismissWaitDialog();
                finish();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    dismissWaitDialog();
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismisses a loading dialog that is still showing before the activity goes away; onPause
        // and onStop do the same.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up button goes through onBackPressed, so it gets the same interstitial handling as
        // back.
        if (id == android.R.id.home) { //Back button
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        super.onStop();
    }

    // Asynctask
    class TireLoadTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected Integer doInBackground(Integer... values) {
            // Load tire list
            loadTires(values[0], values[1], values[2]);

            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // onPostExecute runs on the UI thread, where the adapter built in loadTires is
            // attached and the loading dialog is hidden.
            super.onPostExecute(result);

            // Load map into adapter
            listView.setAdapter(adapter);

            // Hide progress dialog
            dismissLoadingDialog();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Show progress
            showLoadingDialog();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }
}
