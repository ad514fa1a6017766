/*
 * Collects an email, a title and a description, checks them, and posts them as form fields to a
 * feedback web service through Volley. A progress dialog stays up until a reply or an error
 * arrives. The reply is read as a JSON array whose first object carries "success" and "message".
 * Leaving the screen by back, by the up arrow or after a successful send shows the interstitial if
 * it has loaded, and closing that ad returns to DashboardActivity. The banner ad is paused and
 * resumed along with the activity.
 */
package com.garvidex.tireexpertandcalculator;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garvidex.tireexpertandcalculator.common.AnalyticsTracker;
import com.garvidex.tireexpertandcalculator.common.NetworkUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Feedback extends AppCompatActivity {

    private Context context = this;
    private EditText emailField;
    private EditText titleField;
    private EditText descriptionField;
    private TextView adLabel;
    private AdView adView;
    private AdRequest adRequest;
    private Button sendButton;
    /**
     * validateInputs sets valid to true first and then only clears it, so it reflects the latest
     * check.
     */
    private boolean valid = true;
    /**
     * email, title and detail are captured by validateInputs and read later by getParams when
     * Volley builds the request. Validation must therefore run before sendFeedback.
     */
    private String email;
    private String title;
    private String detail;
    private ProgressDialog progressDialog;
    private String serviceUrl = "";
    private InterstitialAd interstitialAd;
    private AdRequest interstitialRequest;
    private NetworkUtils connectionChecker;
    private String emailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
            + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    AnalyticsTracker tracker;

    private void setupSendButton(){

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The network is checked first. Without a connection only a toast shows, and
                // nothing is validated or sent.
                if(NetworkUtils.isNetworkAvailable(context)){
                    if(validateInputs()){
                        sendFeedback();
                    }
                }
                else {
                    Toast.makeText(context,"No internet connection found. Please check your phone settings to turn on the internet.",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void initViews(){

        descriptionField = (EditText) findViewById(R.id.txtdesc);
        titleField = (EditText) findViewById(R.id.txttitle);
        emailField = (EditText) findViewById(R.id.txtemail);
        sendButton = (Button) findViewById(R.id.btnsendfb);
        connectionChecker = new NetworkUtils();
        adLabel = (TextView) findViewById(R.id.lblad);
        adView = (AdView) findViewById(R.id.adView);
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_full_banner));
        interstitialRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        interstitialAd.loadAd(interstitialRequest);
    }
    /**
     * All three fields are checked on every call, so each blank or malformed field shows its own
     * error at once. Text that is only whitespace counts as blank because of trim. The method
     * returns false if any check failed.
     */
    private boolean validateInputs(){

        valid =true;
        email = emailField.getText().toString();
        title = titleField.getText().toString();
        detail = descriptionField.getText().toString();
        if ((email.equals("")|| email.equals(null) || email.trim().equals(""))) {
            emailField.setError("Enter email address.");
            valid = false;
        } else if (!email.matches(emailPattern))
        {
            emailField.setError("Invalid email address format.");
            valid = false;
        }

        if ((title.equals("")|| title.equals(null) || title.trim().equals(""))) {
            titleField.setError("can't left blank Title");
            valid = false;
        } else {
            titleField.setError(null);
        }

        if ((detail.equals("")|| detail.equals(null) || detail.trim().equals(""))) {
            descriptionField.setError("can't left blank Description");
            valid = false;
        } else {
            descriptionField.setError(null);
        }

        return valid;
    }

    /**
     * This requires a non-null progressDialog. sendFeedback creates one right before calling it.
     */
    private void showProgress(){
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    /**
     * Setting the field to null makes a second call, from another reply path, do nothing.
     */
    private void hideProgress(){
        if (progressDialog != null){
            progressDialog.dismiss();
            progressDialog=null;
        }
    }

    public void sendFeedback(){

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Sending...");
        progressDialog.setCancelable(false);
        showProgress();

        // Each send creates a new request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // The default shared preference "feedback_service_url", when set, replaces the address.
        serviceUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("feedback_service_url",
                "https://apps.example/universal/learn_languages/webservice/ws_feedback.php");
        StringRequest webRequest = new StringRequest(Request.Method.POST, serviceUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // The code expects a reply such as
                            // [{"success":"1","message":"Thanks"}] and reads only the first
                            // element.
                            JSONArray jArray = new JSONArray(response);
                            JSONObject obj = (JSONObject) jArray.get(0);

                            // "0" shows the server's message and keeps the form open. "1" shows it
                            // and leaves the screen. Any other value shows nothing, but the
                            // progress dialog is still hidden.
                            if(obj.getString("success").equals("0")){

                                Toast.makeText(context, obj.get("message").toString(),   Toast.LENGTH_LONG).show();
                            }
                            else if(obj.getString("success").equals("1")){

                                Toast.makeText(context, obj.get("message").toString(), Toast.LENGTH_LONG).show();
                                // This goes through this class's onBackPressed, so a successful
                                // send may end through the ad listener, which returns to the dashboard,
                                // rather than a plain finish.
                                onBackPressed();
                            }

                            hideProgress();

                        } catch (JSONException e) {
                            // A reply that is not valid JSON only hides the dialog, without a
                            // message to the user.
                            e.printStackTrace();
                            hideProgress();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure or timeout only hides the dialog, without a message to the
                // user.
                hideProgress();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // POST parameters of the feedback request
                Map<String, String> params = new HashMap<String, String>();

                params.put("title",title);
                params.put("detail",detail);
                params.put("email",email);
                params.put("learnid", "100");

                return params;
            }

        };

        // A 10000 ms timeout with 0 retries and a multiplier of 1.0 sends the request once, and it
        // fails after 10 seconds without a reply.
        webRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0, 1.0f));
        requestQueue.add(webRequest);
    }

    /**
     * Finishes directly only when interstitialAd.isLoaded() is false. Otherwise the listener registered
     * in onCreate returns to DashboardActivity and finishes.
     */
    @Override
    public void onBackPressed() {
        if(interstitialAd.isLoaded()){
            interstitialAd.show();
        }
        else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        // This keeps the soft keyboard hidden when the screen opens, even though the form has text
        // fields.
        getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("Feedback");

        tracker = new AnalyticsTracker("AndroidLearning",context);
        initViews();
        // The listener must be set after initViews, which creates interstitialAd. Closing the ad
        // brings an existing DashboardActivity to the top, clears the screens above it, and then
        // finishes this one.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                startActivity(new Intent(context, DashboardActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                finish();
            }
        });
        setupSendButton();

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check keeps pause safe to call even when adView was never assigned.
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume ad view.
        if (adView != null) {
            adView.resume();
        }
    }
}
