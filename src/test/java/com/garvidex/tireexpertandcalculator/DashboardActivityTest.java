/*
 * Checks the dashboard's navigation under Robolectric: each test reaches the dashboard through
 * openDashboard, which runs the splash import and passes the privacy policy, then clicks tiles,
 * menu items or dialog buttons and inspects the intents the dashboard started. Started intents are
 * only recorded by the shadow, not launched, so each check pops the next one from that record and
 * the order of clicks must match the order of checks.
 */
package com.garvidex.tireexpertandcalculator;

import static com.garvidex.tireexpertandcalculator.AppTestSupport.follow;
import static com.garvidex.tireexpertandcalculator.AppTestSupport.openDashboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    @Test
    public void tilesAndMenuOpenTheirScreens() throws Exception {
        DashboardActivity dashboard = openDashboard();
        dashboard.findViewById(R.id.lay_calculator).performClick();
        // follow pops the recorded intent and asserts its target class, so the favourites click
        // below is checked against a fresh entry rather than the calculator's.
        follow(dashboard, TireExpertActivity.class);
        dashboard.findViewById(R.id.lay_favourites).performClick();
        follow(dashboard, FavoriteActivity.class);
        dashboard.findViewById(R.id.lay_load_truck).performClick();
        // The truck tile opens a document screen; only its "view" extra, naming the bundled file
        // to show, is checked here.
        assertEquals("truck.pdf", shadowOf(dashboard).getNextStartedActivity().getStringExtra("view"));

        dashboard.findViewById(R.id.lay_share).performClick();
        Intent share = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.garvidex.tireexpertandcalculator"));

        // clickMenuItem drives the options-menu handler directly, so no menu needs to be opened
        // first.
        shadowOf(dashboard).clickMenuItem(R.id.feedback);
        follow(dashboard, Feedback.class);
    }

    /** Only Yes leaves for the store search; No just closes the notice. */
    @Test
    public void otherAppsAsksBeforeOpeningTheStore() throws Exception {
        DashboardActivity dashboard = openDashboard();
        dashboard.findViewById(R.id.lay_other_apps).performClick();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Idling the main looper after the click lets any posted callback run before the check, so
        // a null here means No started nothing.
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        // The notice is fetched again as the latest dialog so that Yes is pressed on the one
        // opened by this second click.
        dashboard.findViewById(R.id.lay_other_apps).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("store/search"));
    }
}
