/*
 * Checks the favourites screen against the database: a favourite written through
 * TireWheelDatabaseHelper before opening is listed, one written while the screen is paused appears
 * only after resume, and a row's remove link clears its flag and drops the row at once. The helper
 * and the screen use the same app database, so what the test writes is what the screen reads.
 */
package com.garvidex.tireexpertandcalculator;

import static com.garvidex.tireexpertandcalculator.AppTestSupport.openDashboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    /** Favourites stored in the database are listed, picked up again on resume, and removing one
     * drops its row. */
    @Test
    public void listsFavouritesAndDropsARemovedOne() throws Exception {
        DashboardActivity dashboard = openDashboard();
        TireWheelDatabaseHelper db = new TireWheelDatabaseHelper(dashboard);
        // The trailing 1 sets the favourite flag; after removal getFavoriteStatus reads 0 for the
        // same key.
        db.setFavorite("Cedar", "CE", 205, 55, 16, 1);
        dashboard.findViewById(R.id.lay_favourites).performClick();
        Intent open = shadowOf(dashboard).getNextStartedActivity();
        ActivityController<FavoriteActivity> controller = Robolectric.buildActivity(FavoriteActivity.class, open).setup();
        FavoriteActivity favourites = controller.get();
        ListView list = (ListView) favourites.findViewById(R.id.listviewFavorite);
        assertEquals(1, list.getAdapter().getCount());

        // The count of 2 after resume shows the list is rebuilt on resume, not only when the
        // screen is created.
        controller.pause();
        db.setFavorite("Aurora", "AS1", 225, 45, 18, 1);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        // getView with a null convertView builds the row fresh from the adapter's data; Cedar
        // comes first.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Tire : Cedar Eco", ((TextView) first.findViewById(R.id.textviewTireName)).getText().toString());
        assertEquals("Remove from Favourite", ((TextView) first.findViewById(R.id.lbladdtofav)).getText().toString());

        first.findViewById(R.id.lbladdtofav).performClick();
        // Only the Aurora favourite remains, and its type reads back from the database as SPORT.
        assertEquals(0, db.getFavoriteStatus("Cedar", "CE", 205, 55, 16));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("SPORT", db.getFavoriteTires().get(0).getType());

        favourites.onBackPressed();
        assertTrue(favourites.isFinishing());
    }
}
