/*
 * Lists the tires marked as favourites. loadFavorites reads them from TireWheelDatabaseHelper and
 * turns each one into a string map keyed by names such as "TIREWIDTH" and "RIMWIDTH". It fills the
 * list that TireListAdapter shows. onCreate builds the adapter over that same list object before
 * the first load, and onResume reloads so that changes made on other screens appear when the user
 * returns. Banner and interstitial ads load in onCreate, and the interstitial is shown on leaving
 * if it has loaded.
 */
package com.garvidex.tireexpertandcalculator;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoriteActivity extends AppCompatActivity {

    private ListView favoriteList;
    private Context context = this;
    private TireListAdapter favoriteAdapter;
    /**
     * The adapter holds this same list object, so loadFavorites clears and refills it in place.
     * Assigning a new list would leave the adapter showing the old rows.
     */
    private ArrayList<HashMap<String,String>> favorites;
    private TireWheelDatabaseHelper tireDatabase;
    private InterstitialAd interstitialAd;
    private AdRequest interstitialRequest;
    private AdView topAdView;
    private AdRequest topAdRequest;
    private AdView bottomAdView;
    private AdRequest bottomAdRequest;

    public void loadFavorites() {
        // Clearing first makes each reload replace the rows instead of appending duplicates.
        favorites.clear();

        for (Tire current : tireDatabase.getFavoriteTires()) {
            HashMap<String,String> details = new HashMap<String, String>();
            details.put("TIREWIDTH",Integer.toString(current.getWidth()));
            details.put("TIRERATIO",Integer.toString(current.getRatio()));
            details.put("TIREWHEEL",Integer.toString(current.getWheelDiameter()));
            details.put("BRAND",current.getBrand());
            details.put("MODEL",current.getModel());
            details.put("MODELNAME",current.getDisplayName());
            details.put("SIZENAME",current.getSizeLabel());
            details.put("TYPE",current.getType());
            // A measurement that is zero or negative is shown as "---".
            String diameter = "---";
            String width = "---";
            String weight = "---";
            String rim = "---";
            if(current.getDiameter()>0){
                // The cast truncates the diameter before the unit is added, so 652.7 shows as
                // "652" followed by the length unit.
                diameter = Integer.toString((int) current.getDiameter()) + getString(R.string.textview_length_unit);
            }
            if(current.getSectionWidth()>0){
                width = Integer.toString((int) current.getSectionWidth()) + getString(R.string.textview_length_unit);
            }
            if(current.getWeight()>0){
                // Weight keeps its decimals through Double.toString, e.g. 9.5 becomes "9.5" plus the
                // weight unit.
                weight = Double.toString(current.getWeight()) + getString(R.string.textview_weight_unit);
            }
            // getRimWidth must not return null, because equals is called on it directly. An empty one
            // shows as "---".
            if(!current.getRimWidth().equals("")){
                rim = current.getRimWidth();
            }
            details.put("DIAMETER",diameter);
            details.put("SECTIONWIDTH",width);
            details.put("WEIGHT",weight);
            details.put("RIMWIDTH",rim);
            details.put("SITEURL",current.getSiteUrl());
            details.put("IMAGEURL",current.getImageUrl());
            details.put("IMAGEFILE",current.getImageFile());
            details.put("FAVORITE",Integer.toString(current.getFavorite()));
            favorites.add(details);
        }
        // The adapter reads the shared list directly, so it only needs to be told that the rows
        // changed.
        if(favoriteAdapter!=null){
            favoriteAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed runs before the ad check, so the screen closes whether or not the
        // interstitial is shown.
        super.onBackPressed();
        if(interstitialAd.isLoaded()){
            interstitialAd.show();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        ActionBar actionBar = this.getSupportActionBar();
        // This assumes the theme provides an action bar. getSupportActionBar returns null
        // otherwise, and this call would fail.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("Favourites");

        topAdView = (AdView) findViewById(R.id.adView);
        topAdRequest = new AdRequest.Builder().build();
        topAdView.loadAd(topAdRequest);

        bottomAdView = (AdView) findViewById(R.id.adView1);
        bottomAdRequest = new AdRequest.Builder().build();
        bottomAdView.loadAd(bottomAdRequest);

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.ad_full_banner));
        interstitialRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        interstitialAd.loadAd(interstitialRequest);

        favorites = new ArrayList<HashMap<String, String>>();
        tireDatabase = new TireWheelDatabaseHelper(getApplicationContext());
        favoriteList = (ListView) findViewById(R.id.listviewFavorite);
        // The adapter is created before loadFavorites, so the first load fills the list the
        // adapter already shows.
        favoriteAdapter = new TireListAdapter(context, favorites);
        favoriteList.setAdapter(favoriteAdapter);
        loadFavorites();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The up arrow behaves exactly like back, including the interstitial.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first start the list is loaded twice.
        loadFavorites();
    }
}
