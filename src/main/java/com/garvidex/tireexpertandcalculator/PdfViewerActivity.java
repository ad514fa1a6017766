/*
 * Shows a PDF from the app's assets, named by the launching intent's "view" extra, between two
 * banner ads, with an interstitial ad shown on exit. initViews stores the extra in assetName,
 * calls loadPdf and starts all three ad requests. The PDF view then calls loadComplete once the
 * document opens and onPageChanged as the reader moves, and the page it records is where loadPdf
 * starts the next time it runs.
 */
package com.garvidex.tireexpertandcalculator;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.shockwave.pdfium.PdfDocument;

public class PdfViewerActivity extends AppCompatActivity implements OnLoadCompleteListener, OnPageChangeListener {
    private static final String TAG = PdfViewerActivity.class.getSimpleName();
    /**
     * Static, so the value is shared by every instance of this activity until initViews replaces
     * it.
     */
    private static String assetName = "";
    String pdfPath;
    PDFView pdfView;
    Integer page = 0;
    private Context context = this;
    private AdView bottomAdView, topAdView;    // google ad objects
    private AdRequest topAdRequest, bottomAdRequest, interstitialRequest;       // google add objects
    private InterstitialAd interstitialAd;                  // google add objects

    /**
     * load the pdf asset, starting at the current page
     * @param name file name
     */
    private void loadPdf(String name) {
        pdfPath = name;
        // The asset opened is assetName rather than the name argument; initViews fills both from
        // the same "view" extra. defaultPage starts at the page last stored by onPageChanged,
        // which is zero on the first load.
        pdfView.fromAsset(assetName).defaultPage(page)
                .onPageChange(this).enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10).load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        this.page = page;
    }

    @Override
    public void loadComplete(int pageCount) {
        PdfDocument.Meta meta = pdfView.getDocumentMeta();
        // Writes each metadata field of the opened PDF to the log at error level; nothing on
        // screen changes.
        Log.e(TAG, "title = " + meta.getTitle());
        Log.e(TAG, "author = " + meta.getAuthor());
        Log.e(TAG, "subject = " + meta.getSubject());
        Log.e(TAG, "keywords = " + meta.getKeywords());
        Log.e(TAG, "creator = " + meta.getCreator());
        Log.e(TAG, "producer = " + meta.getProducer());
        Log.e(TAG, "creationDate = " + meta.getCreationDate());
        Log.e(TAG, "modDate = " + meta.getModDate());
    }

    void initViews(){
        pdfView.setBackgroundColor(Color.LTGRAY);

        // loading pdf
        Bundle bundle = getIntent().getExtras();
        // getExtras() returns null when the intent has no extras, and this call would then throw;
        // the "view" key must hold the asset's file name.
        assetName = bundle.getString("view");
        pdfPath = bundle.getString("view");
        loadPdf(pdfPath);

        // top ad
        topAdView = (AdView) findViewById(R.id.adView);
        topAdRequest = new AdRequest.Builder().build();
        topAdView.loadAd(topAdRequest);

        // bottom ad
        bottomAdView = (AdView) findViewById(R.id.adView1);
        bottomAdRequest = new AdRequest.Builder().build();
        bottomAdView.loadAd(bottomAdRequest);

        // full page ad
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.ad_full_banner));
        // Unlike the two banner requests, this one marks the emulator as a test device.
        interstitialRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        interstitialAd.loadAd(interstitialRequest);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // isLoaded() stays false until the interstitial request has completed; in that case the ad
        // is skipped and only finish() runs.
        if (interstitialAd.isLoaded())
            interstitialAd.show();
        finish();
    }


}
