package com.garvidex.tireexpertandcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the app the way a user reaches its screens, from SplashActivity on. */
final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Runs the main looper until the condition holds; background work runs on real threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Starts the launcher screen and waits until the import has opened the next screen. */
    static SplashActivity runSplash() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    /** Opens the screen that the given one started last, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Imports the bundled data and passes the privacy policy, landing on the dashboard. */
    static DashboardActivity openDashboard() throws Exception {
        SplashActivity splash = runSplash();
        PrivacyPolicy policy = follow(splash, PrivacyPolicy.class);
        policy.findViewById(R.id.openapp).performClick();
        return follow(policy, DashboardActivity.class);
    }

    /** Opens the calculator from the dashboard's tile. */
    static TireExpertActivity openCalculator() throws Exception {
        DashboardActivity dashboard = openDashboard();
        dashboard.findViewById(R.id.lay_calculator).performClick();
        TireExpertActivity calculator = follow(dashboard, TireExpertActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return calculator;
    }

    static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }
}
