package com.garvidex.tireexpertandcalculator;

import static com.garvidex.tireexpertandcalculator.AppTestSupport.follow;
import static com.garvidex.tireexpertandcalculator.AppTestSupport.runSplash;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** The start command of the README: the launcher's import, then the screen that opens. */
    @Test
    public void firstRunImportsDataAndOpensPrivacyPolicy() throws Exception {
        SplashActivity splash = runSplash();
        System.out.println("SplashActivity showed: " + ((TextView) splash.findViewById(R.id.lblprocess)).getText());
        PrivacyPolicy policy = follow(splash, PrivacyPolicy.class);
        View openApp = policy.findViewById(R.id.openapp);
        System.out.println("Next screen: PrivacyPolicy, loading " + policy.webView.getUrl()
                + ", button '" + ((TextView) openApp).getText() + "' visible=" + (openApp.getVisibility() == View.VISIBLE));
        TireWheelDatabaseHelper db = new TireWheelDatabaseHelper(splash);
        System.out.println("Imported: " + db.countTireDetails() + " tire sizes, " + db.countTireModels()
                + " models, " + db.countTireTypes() + " types");
        assertEquals(14, db.countTireDetails());
        assertEquals(7, db.countTireModels());
        assertEquals(7, db.countTireTypes());
        assertTrue(splash.isFinishing());
    }
}
