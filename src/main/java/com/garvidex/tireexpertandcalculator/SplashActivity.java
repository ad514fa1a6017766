/*
 * Splash screen that, when a network connection is available, updates the local tire database from
 * bundled XML resources on a background task and then opens the next screen. onCreate binds the
 * progress label and calls checkNetworkAndLoad. That method either shows a closing dialog or
 * creates the database helper and starts SplashLoadTask. The task shows a preparing message and
 * runs updateDatabase, which compares each table's revision in dbinfo with the one stored in
 * SharedPreferences and imports tire, model and brand records through the import methods. It then
 * opens the privacy policy on the first run and the dashboard after that.
 */
package com.garvidex.tireexpertandcalculator;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvidex.tireexpertandcalculator.common.NetworkUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SplashActivity extends AppCompatActivity {

    // Database Material
    private TireWheelDatabaseHelper tireDatabase;
    /**
     * Bound in onCreate and changed by showPreparingMessage once the load task starts.
     */
    private TextView progressText;

    // Context
    private Context context = this;

    /**
     * Reads one type element's name and order attributes and inserts them as a tire type, skipping
     * elements whose name is empty or missing. Order text that is not numeric is stored as 0, e.g.
     * order="3" gives 3 and order="first" gives 0.
     */
    private void importBrand(XmlResourceParser xml) {

        // Local Fields
        int order;

        // Get Attribute Values
        String brand = xml.getAttributeValue(null, "name");
        String orderString = xml.getAttributeValue(null, "order");

        // Check that tire brand is not empty
        if (!TextUtils.isEmpty(brand)) {
            // Set Order
            if (isNumeric(orderString)) {
                order = Integer.parseInt(orderString);
            } else {
                order = 0;
            }

            // Insert Brand
            tireDatabase.insertTireType(brand, order);
        }
    }

    /**
     * Turns one tire element into a Tire and inserts it only when its batch is greater than
     * oldRev, the revision stored before this update. A missing batch counts as 1, so it is
     * imported when oldRev is 0 (first run) and skipped from oldRev 1 on. With oldRev 3, batches 4
     * and 5 are imported and batch 3 is not. Brand and model must be non-empty and width, ratio
     * and wheel numeric, otherwise nothing is inserted.
     */
    private void importTire(XmlResourceParser xml, int oldRev) {

        // Local Fields
        int batch, status;

        // Get Attribute Values
        String brand = xml.getAttributeValue(null, "brand");
        String model = xml.getAttributeValue(null, "model");
        String widthString = xml.getAttributeValue(null, "width");
        String ratioString = xml.getAttributeValue(null, "ratio");
        String wheelString = xml.getAttributeValue(null, "wheel");
        String name = xml.getAttributeValue(null, "tname");
        String diameterString = xml.getAttributeValue(null, "adiam");
        String sectionWidthString = xml.getAttributeValue(null, "awdh");
        String weightString = xml.getAttributeValue(null, "awgh");
        String rimWidth = xml.getAttributeValue(null, "swheel");
        String batchString = xml.getAttributeValue(null, "batch");
        String statusString = xml.getAttributeValue(null, "status");

        // Check batch
        if (batchString != null && isNumeric(batchString)) {
            batch = Integer.parseInt(batchString);
        } else {
            batch = 1;
        }

        // Check that new records
        if (batch > oldRev) {
            // Check that fields are not empty
            if (!brand.equals("") && !model.equals("") && isNumeric(widthString) && isNumeric(ratioString) && isNumeric(wheelString)) {
                // Create Tire Object
                Tire tire = new Tire(brand, model, Integer.parseInt(widthString), Integer.parseInt(ratioString), Integer.parseInt(wheelString));

                // Set Tire Object Properties
                tire.setSizeLabel(name);
                // Optional numbers are set only when numeric, otherwise Tire keeps its own
                // defaults.
                if (isNumeric(diameterString)) {
                    tire.setDiameter(Double.parseDouble(diameterString));
                }
                if (isNumeric(sectionWidthString)) {
                    tire.setSectionWidth(Double.parseDouble(sectionWidthString));
                }
                if (isNumeric(weightString)) {
                    tire.setWeight(Double.parseDouble(weightString));
                }

                // Replace xml codes for symbols
                tire.setRimWidth(rimWidth.replace("%22", "\"").replace("%26", "&"));
                // Status is set only when numeric, otherwise the Tire keeps its own status.
                if (isNumeric(statusString)) {
                    status = Integer.parseInt(statusString);
                    tire.setStatus(status);
                }

                // Insert Tire Object
                tireDatabase.insertTireDetail(tire);
            }
        }
    }

    /**
     * True for an optional minus sign, one or more digits and an optional dot followed by at least
     * one digit. "205", "-3" and "10.5" match, while "", ".5", "5." and "1e3" do not.
     */
    private static boolean isNumeric(String str) {
        return str.matches("-?\\d+(\\.\\d+)?"); //match a number with optional '-' and decimal.
    }

    /**
     * Same batch rule as importTire. A non-numeric status is stored as 0. Only name and the two
     * URLs are decoded; type and imageFile are stored as read.
     */
    private void importModel(XmlResourceParser xml, int oldRev) {

        // Local Fields
        int batch;
        int status;

        // Get Attribute Values
        String brand = xml.getAttributeValue(null, "brand");
        String model = xml.getAttributeValue(null, "model");
        String name = xml.getAttributeValue(null, "mname");
        String type = xml.getAttributeValue(null, "type");
        String siteUrl = xml.getAttributeValue(null, "surl");
        String imageUrl = xml.getAttributeValue(null, "iurl");
        String imageFile = xml.getAttributeValue(null, "ifile");
        String batchString = xml.getAttributeValue(null, "batch");
        String statusString = xml.getAttributeValue(null, "status");

        // Check batch
        if (batchString != null && isNumeric(batchString)) {
            batch = Integer.parseInt(batchString);
        } else {
            batch = 1;
        }

        // Check that new records
        if (batch > oldRev) {
            // Check that brand and model not empty
            if (!TextUtils.isEmpty(brand) && !TextUtils.isEmpty(model)) {
                // Replace xml codes for symbols
                name = name.replace("%22", "\"").replace("%26", "&");
                siteUrl = siteUrl.replace("%22", "\"").replace("%26", "&");
                imageUrl = imageUrl.replace("%22", "\"").replace("%26", "&");

                if (isNumeric(statusString)) {
                    status = Integer.parseInt(statusString);
                } else {
                    status = 0;
                }

                // Insert Tire Model Record
                tireDatabase.insertTireModel(brand, model, name, type, siteUrl, imageUrl, imageFile, status);
            }
        }
    }

    /**
     * With no connection, a dialog opens whose only button finishes the activity and ends the
     * process, so no update runs and no next screen opens. With a connection, it starts the rotate
     * animation on the tire image, creates the helper and then executes the load task. The string
     * passed to execute is never read by doInBackground.
     */
    private void checkNetworkAndLoad() {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(context.getResources().getString(R.string.networkDialog))
                    .setPositiveButton(context.getResources().getString(R.string.dialogCLose), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            finish();
                            System.exit(0);
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else {
            ImageView rotate = (ImageView) findViewById(R.id.tire);
            Animation rotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
            rotate.startAnimation(rotation);

            // Create db handler before the load task, which uses it on its own thread
            tireDatabase = new TireWheelDatabaseHelper(getApplicationContext());

            // Perform Loading...
            new SplashLoadTask().execute(new String[] {""});
        }
    }
    

    // Update Database
    private void updateDatabase() {
        // Local Fields
        int newDetailRev, oldDetailRev;
        int newModelRev, oldModelRev;
        int newTypeRev, oldTypeRev;
        // The removeAll flags ask for a table to be emptied, and the update flags mean its
        // revision in dbinfo is newer. A table is cleared only when both flags are set.
        boolean removeAllDetail = false;
        boolean removeAllModel = false;
        boolean removeAllType = false;
        boolean updateTiresDetail = false;
        boolean updateTiresModel = false;
        boolean updateBrands = false;

        // Declare database loader
        XmlResourceParser dbinfo, tiresDetail, tiresModel, tiresType;

        // Load revisions into memory
        SharedPreferences prefs = getBaseContext().getSharedPreferences("TireDBPrefs", Context.MODE_PRIVATE);
        // A revision that was never stored reads as 0, so on the first run any positive revision
        // in dbinfo triggers a full import of that table.
        oldDetailRev = prefs.getInt("TableTireDetailRev", 0);
        oldModelRev = prefs.getInt("TableTireModelRev", 0);
        oldTypeRev = prefs.getInt("TableTireTypeRev", 0);

        // Revisions stay unchanged unless a newer one is found
        newDetailRev = oldDetailRev;
        newModelRev = oldModelRev;
        newTypeRev = oldTypeRev;

        // Check revisions with DBINFO.XML
        try {
            dbinfo = getResources().getXml(R.xml.dbinfo);
            // next() moves past the document start before the loop begins reading event types.
            dbinfo.next();

            int dbeventType = dbinfo.getEventType();
            while (dbeventType != XmlPullParser.END_DOCUMENT) {
                if(dbeventType == XmlPullParser.START_TAG) {
                    // Only table elements are read. Each one names TIREDETAIL, TIREMODEL or
                    // TIRETYPE and carries a revision and an optional removeall flag. Other table
                    // names are ignored.
                    if ((dbinfo.getName()).equals("table")) {
                        String tableName = dbinfo.getAttributeValue(null, "name");
                        String revisionString = dbinfo.getAttributeValue(null, "revision");
                        String removeString = dbinfo.getAttributeValue(null, "removeall");

                        // Check which table it is
                        if (tableName.equals("TIREDETAIL")) {
                            // Get table revision
                            if (isNumeric(revisionString)) {
                                // Check if update required
                                if (Integer.parseInt(revisionString) > oldDetailRev) {
                                    // For example, with 3 stored, revision="5" sets the update
                                    // flag and a new revision of 5, while revision="3" changes
                                    // neither. removeall="true" is recorded even when the revision
                                    // is not newer, but clearing only happens inside an update
                                    // below.
                                    updateTiresDetail = true;
                                    newDetailRev = Integer.parseInt(revisionString);
                                }
                                if (removeString != null) {
                                    if (removeString.equals("true")) {
                                        removeAllDetail = true;
                                    }
                                }
                            }
                        } else if (tableName.equals("TIREMODEL")) {
                            // Get table revision
                            if (isNumeric(revisionString)) {
                                // Check if update required
                                if (Integer.parseInt(revisionString) > oldModelRev) {
                                    updateTiresModel = true;
                                    newModelRev = Integer.parseInt(revisionString);
                                }
                                if (removeString != null) {
                                    if (removeString.equals("true")) {
                                        removeAllModel = true;
                                    }
                                }
                            }
                        } else if (tableName.equals("TIRETYPE")) {
                            // Get table revision
                            if (isNumeric(revisionString)) {
                                // Check if update required
                                if (Integer.parseInt(revisionString) > oldTypeRev) {
                                    updateBrands = true;
                                    newTypeRev = Integer.parseInt(revisionString);
                                }
                                if (removeString != null) {
                                    if (removeString.equals("true")) {
                                        removeAllType = true;
                                    }
                                }
                            }
                        }
                    }
                }
                dbeventType = dbinfo.next();
            }
            // If parsing throws, the catch blocks below swallow the error, and any flags set
            // before it still drive the imports.
            dbinfo.close();
        } catch (XmlPullParserException e) {

        } catch (IOException e) {

        }

        // Update Table TIREDETAIL
        if (updateTiresDetail) {
            // Clearing runs before the XML is read, so the rows inserted below are the only ones
            // left in the table.
            if (removeAllDetail) {
                // Check that table is not already empty
                if (tireDatabase.countTireDetails() > 0) {
                    tireDatabase.clearTireDetails();
                }
            }

            // Load tires within memory
            tiresDetail = getResources().getXml(R.xml.tiredetail);
            try {
                tiresDetail.next();
                int detailEventType = tiresDetail.getEventType();
                while (detailEventType != XmlPullParser.END_DOCUMENT) {
                    switch (detailEventType) {
                        case XmlPullParser.START_TAG:
                            // importTire gets the revision stored before this run, not the new
                            // one. With stored 3 and new 5, batches 4 and 5 are inserted.
                            if ((tiresDetail.getName()).equals("tire")) {
                                // Converting XML attributes to Tire Object and Database Insert
                                importTire(tiresDetail, oldDetailRev);
                            }
                            break;
                    }
                    detailEventType = tiresDetail.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The parser is closed after the try block, so it is released even when parsing threw.
            tiresDetail.close();
        }
        // Update Table TIREMODEL
        if (updateTiresModel) {
            if (removeAllModel) {
                // Check that table is not already empty
                if (tireDatabase.countTireModels() > 0) {
                    tireDatabase.clearTireModels();
                }
            }

            // Load tires within memory
            tiresModel = getResources().getXml(R.xml.tiremodel);
            try {
                tiresModel.next();
                int modelEventType = tiresModel.getEventType();
                while (modelEventType != XmlPullParser.END_DOCUMENT) {
                    switch (modelEventType) {
                        case XmlPullParser.START_TAG:
                            // Models follow the same batch rule against the old TIREMODEL
                            // revision.
                            if ((tiresModel.getName()).equals("model")) {
                                // Converting XML attributes to Database Insert
                                importModel(tiresModel, oldModelRev);
                            }
                            break;
                    }
                    modelEventType = tiresModel.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            tiresModel.close();
        }
        // Update Table TIRETYPE
        if (updateBrands) {
            if (removeAllType) {
                // Check that table is not already empty
                if (tireDatabase.countTireTypes() > 0) {
                    tireDatabase.clearTireTypes();
                }
            }
            // Load brands within memory
            tiresType = getResources().getXml(R.xml.tiretype);
            try {
                tiresType.next();
                int typeEventType = tiresType.getEventType();
                while (typeEventType != XmlPullParser.END_DOCUMENT) {
                    switch (typeEventType) {
                        case XmlPullParser.START_TAG:
                            // Type elements have no batch check, so every one of them is inserted
                            // whenever TIRETYPE's revision is newer.
                            if ((tiresType.getName()).equals("type")) {
                                // Converting XML attributes to Database Insert
                                importBrand(tiresType);
                            }
                            break;
                    }
                    typeEventType = tiresType.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            tiresType.close();
        }

        // Update revisions within SharedPreferences
        SharedPreferences.Editor editor = prefs.edit();
        // All three revisions are written back, unchanged ones with their old values, and only
        // after all imports have run. commit writes synchronously, here on the task's background
        // thread.
        editor.putInt("TableTireDetailRev", newDetailRev);
        editor.putInt("TableTireModelRev", newModelRev);
        editor.putInt("TableTireTypeRev", newTypeRev);
        editor.commit();
    }

    // Perform layout changes according to database status and loading process
    private void showPreparingMessage() {
        // Change Text
        progressText.setText(getResources().getText(R.string.progressdialog_msg_preparetireinfo));
    }

    // Open privacy policy on first run, otherwise the dashboard
    private void openNextScreen() {
        // Local Fields
        Intent intent;

        // Check privacy policy status
        SharedPreferences status = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The flag is saved before the privacy policy opens, so that screen is chosen only on the
        // first run that reaches this point. It is opened with the extra from=splash.
        if (!status.getBoolean("privacy_policy", false)) {
            SharedPreferences.Editor editor = status.edit();
            editor.putBoolean("privacy_policy", true);
            editor.commit();
            intent = new Intent(context, PrivacyPolicy.class).putExtra("from", "splash");
        } else {
            // Go dashboard immediately after updating
            intent = new Intent(context, DashboardActivity.class);
        }
        startActivity(intent);
        // finish() removes the splash, so going back from the next screen does not return here.
        finish();
    }

    // Background Thread
    class SplashLoadTask extends AsyncTask<String , Integer , Integer> {
        @Override
        protected Integer doInBackground(String... updates) {
            // Runs off the UI thread. The null result is not used by onPostExecute.
            updateDatabase();
            return null;
        }

        @Override
        protected void onPostExecute(Integer done) {
            super.onPostExecute(done);
            // Runs on the UI thread after updateDatabase returns, whatever it imported.
            openNextScreen();
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground, so the label can be
            // changed here.
            super.onPreExecute();
            // Show Preparing Message
            showPreparingMessage();
        }

        @Override
        protected void onProgressUpdate(Integer... updates) {
            super.onProgressUpdate(updates);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The window goes fullscreen, and the label is then bound before checkNetworkAndLoad,
        // because the load task's onPreExecute writes to it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Set Views
        progressText = (TextView) findViewById(R.id.lblprocess);

        // Init UI
        checkNetworkAndLoad();
    }
}
