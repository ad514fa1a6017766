/*
 * Shows the privacy policy page in a WebView when a network is available. Otherwise it shows an
 * error dialog whose OK button ends the app. The "from" extra, which must be present, decides the
 * rest. "home" hides the open-app button and makes back store true under the default preference
 * "privacy_policy". Any other value shows the button, which opens DashboardActivity, and makes
 * back store false.
 */
package com.garvidex.tireexpertandcalculator;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garvidex.tireexpertandcalculator.common.NetworkUtils;

public class PrivacyPolicy extends Activity {

    WebView webView;
    TextView openAppButton;
    private Context context = this;
    private ProgressDialog progressDialog;

    /**
     * This requires a non-null progressDialog, and hideProgress sets it to null. A second show
     * after a hide would therefore fail.
     */
    private void showProgress(){
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    private void hideProgress(){
        if (progressDialog != null){
            progressDialog.dismiss();
            progressDialog=null;
        }
    }

    public void showNetworkError(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Network Error");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        finish();
                        // OK finishes this screen and then ends the whole process with
                        // System.exit(0), not just this activity.
                        System.exit(0);
                        break;
                }
            }
        };
        builder.setMessage("Error! No Internet Connection. Please ensure that your internet connection is working and retry.").setPositiveButton("Ok", dialogClickListener).show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first, and the preference is written
        // afterwards.
        super.onBackPressed();
        // Every caller must pass "from", because getExtras or getString returns null when it is
        // missing. DashboardActivity passes "home".
        if (getIntent().getExtras().getString("from").equals("home")){
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
            editor.putBoolean("privacy_policy",true);
            // commit writes the preference synchronously before returning.
            editor.commit();
        }
        else {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
            editor.putBoolean("privacy_policy",false);
            editor.commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        webView = (WebView) findViewById(R.id.privacypolicy);
        openAppButton = (TextView) findViewById(R.id.openapp);
        // The button starts disabled and is enabled only on the network path.
        openAppButton.setEnabled(false);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        if(NetworkUtils.isNetworkAvailable(context)) {
            showProgress();
            if (getIntent().getExtras().getString("from").equals("home")) {
                openAppButton.setVisibility(View.GONE);
            }
            else {
                openAppButton.setVisibility(View.VISIBLE);
            }

            // loadUrl returns before the page finishes loading, so the progress dialog is
            // dismissed as soon as loading starts.
            webView.loadUrl("https://apps.example/universal/privacy_policy/tyre.html");
            openAppButton.setEnabled(true);
            hideProgress();
        }
        else {
            showNetworkError(context);
        }
        openAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // finish removes the policy screen, so going back from the dashboard does not
                // return here.
                startActivity(new Intent(context,DashboardActivity.class));
                finish();
            }
        });
    }
}
