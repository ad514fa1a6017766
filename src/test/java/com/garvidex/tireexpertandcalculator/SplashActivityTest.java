/*
 * Checks the launcher's import of bundled tire sizes, models and types into the database. Each
 * table's import is tracked by a revision stored in the TireDBPrefs preferences, and only batches
 * above that revision load. A first run leads to the privacy policy; a later run, after the policy
 * screen has stored its flag, goes straight to the dashboard. Offline, nothing is imported and
 * only a close dialog shows.
 */
package com.garvidex.tireexpertandcalculator;

import static com.garvidex.tireexpertandcalculator.AppTestSupport.follow;
import static com.garvidex.tireexpertandcalculator.AppTestSupport.runSplash;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** The start command of the README: the launcher's import, then the screen that opens. */
    @Test
    public void firstRunImportsDataAndOpensPrivacyPolicy() throws Exception {
        SplashActivity splash = runSplash();
        // Printed only to show in the test output what the user sees; these texts are not
        // asserted.
        System.out.println("SplashActivity showed: " + ((TextView) splash.findViewById(R.id.lblprocess)).getText());
        PrivacyPolicy policy = follow(splash, PrivacyPolicy.class);
        View openApp = policy.findViewById(R.id.openapp);
        System.out.println("Next screen: PrivacyPolicy, loading " + policy.webView.getUrl()
                + ", button '" + ((TextView) openApp).getText() + "' visible=" + (openApp.getVisibility() == View.VISIBLE));
        TireWheelDatabaseHelper db = new TireWheelDatabaseHelper(splash);
        System.out.println("Imported: " + db.countTireDetails() + " tire sizes, " + db.countTireModels()
                + " models, " + db.countTireTypes() + " types");
        // Counts for a fresh database: 14 sizes, 7 models, 7 types.
        assertEquals(14, db.countTireDetails());
        assertEquals(7, db.countTireModels());
        assertEquals(7, db.countTireTypes());
        // The splash finishes itself after starting the next screen.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutNetworkOnlyOffersToClose() {
        AppTestSupport.goOffline();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Only the close button shows; the negative button is gone, so the dialog offers no second
        // choice.
        assertEquals(splash.getString(R.string.dialogCLose), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Nothing is imported while offline.
        assertEquals(0, new TireWheelDatabaseHelper(splash).countTireDetails());
    }

    /** Tags load only when their batch is above the saved revision; later runs open the dashboard. */
    @Test
    public void importsOnlyBatchesAboveTheSavedRevision() throws Exception {
        SharedPreferences revisions = RuntimeEnvironment.getApplication().getSharedPreferences("TireDBPrefs", Context.MODE_PRIVATE);
        // Revision 1 in all three tables describes an install that already loaded the first batch
        // of each.
        revisions.edit().putInt("TableTireDetailRev", 1).putInt("TableTireModelRev", 1).putInt("TableTireTypeRev", 1).commit();
        follow(runSplash(), PrivacyPolicy.class);
        TireWheelDatabaseHelper db = new TireWheelDatabaseHelper(RuntimeEnvironment.getApplication());
        // Of the 14 bundled sizes only the 4 in the batch above revision 1 load; models and types
        // have no batch above 1 and stay at 0, and the size revision moves to 2.
        assertEquals(4, db.countTireDetails());
        assertEquals(0, db.countTireModels());
        assertEquals(0, db.countTireTypes());
        assertEquals(2, revisions.getInt("TableTireDetailRev", 0));

        // The first run's policy screen stored its flag, so this run opens the dashboard; no batch
        // is above revision 2, so the count stays 4.
        follow(runSplash(), DashboardActivity.class);
        assertEquals(4, db.countTireDetails());
    }

    @Test
    public void newerTypeRevisionReplacesTheTypes() throws Exception {
        TireWheelDatabaseHelper db = new TireWheelDatabaseHelper(RuntimeEnvironment.getApplication());
        // A type inserted before the import is gone afterwards, so a newer type revision replaces
        // the whole table rather than appending, leaving the seven bundled types in order.
        db.insertTireType("RETIRED", 0);
        runSplash();
        assertEquals(Arrays.asList("RACE", "ULTRASPORT", "PREMIUM", "SPORT", "COMFORT", "ECON", "SUV"), db.getTireTypes());
        assertFalse(db.getTireTypes().contains("RETIRED"));
    }
}
