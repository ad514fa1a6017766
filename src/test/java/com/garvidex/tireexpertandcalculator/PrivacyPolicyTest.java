/*
 * Checks the privacy policy screen's two entries and its offline path. Reached from the splash it
 * loads the policy page, shows an enabled open-app button and stores the "privacy_policy" flag;
 * reached from the dashboard menu it hides that button. Back differs by entry: from the splash it
 * clears the flag, from the dashboard it sets it and finishes. The screen's webView and
 * openAppButton fields are read directly.
 */
package com.garvidex.tireexpertandcalculator;

import static com.garvidex.tireexpertandcalculator.AppTestSupport.follow;
import static com.garvidex.tireexpertandcalculator.AppTestSupport.openDashboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {

    /**
     * An absent flag reads as false, so false cannot tell unset from cleared.
     */
    private boolean storedFlag() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("privacy_policy", false);
    }

    /** From the splash it loads the policy and leads on; back there clears the flag. */
    @Test
    public void fromSplashShowsOpenAppAndBackClearsTheFlag() throws Exception {
        PrivacyPolicy policy = follow(AppTestSupport.runSplash(), PrivacyPolicy.class);
        assertEquals("https://apps.example/universal/privacy_policy/tyre.html", shadowOf(policy.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, policy.openAppButton.getVisibility());
        assertTrue(policy.openAppButton.isEnabled());
        // The flag is already stored once the policy shows from the splash, before open-app is
        // clicked.
        assertTrue(storedFlag());
        policy.onBackPressed();
        assertFalse(storedFlag());
    }

    @Test
    public void fromDashboardMenuHidesOpenAppAndBackStoresTheFlag() throws Exception {
        DashboardActivity dashboard = openDashboard();
        shadowOf(dashboard).clickMenuItem(R.id.privacy_policy);
        PrivacyPolicy policy = follow(dashboard, PrivacyPolicy.class);
        assertEquals(View.GONE, policy.openAppButton.getVisibility());
        // Forcing the flag false first means the true read after back can only come from back.
        PreferenceManager.getDefaultSharedPreferences(policy).edit().putBoolean("privacy_policy", false).commit();
        policy.onBackPressed();
        assertTrue(storedFlag());
        assertTrue(policy.isFinishing());
    }

    @Test
    public void offlineShowsTheNetworkError() {
        AppTestSupport.goOffline();
        // Built directly with a from extra of home, since offline the splash stops at its own
        // dialog and never reaches this screen.
        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class,
                new Intent(RuntimeEnvironment.getApplication(), PrivacyPolicy.class).putExtra("from", "home")).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Ok", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Offline no URL is loaded and open-app stays disabled.
        assertNull(shadowOf(policy.webView).getLastLoadedUrl());
        assertFalse(policy.openAppButton.isEnabled());
    }
}
