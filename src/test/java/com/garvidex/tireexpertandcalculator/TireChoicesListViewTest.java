/*
 * Walks from the calculator to the tire choices for the stock size and checks the expandable list
 * built from the imported data. It covers group headers with per-type counts, one premium row's
 * details, expanding a group, toggling a favourite from the row, opening a tire's site, and back,
 * which finishes only after the main looper runs. The adapter is set once loading ends, so waitFor
 * polls for it before anything is read.
 */
package com.garvidex.tireexpertandcalculator;

import static com.garvidex.tireexpertandcalculator.AppTestSupport.follow;
import static com.garvidex.tireexpertandcalculator.AppTestSupport.openCalculator;
import static com.garvidex.tireexpertandcalculator.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TireChoicesListViewTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The tires of 225/45R18 from the imported data, grouped by type; a row's link toggles it as a
     * favourite and its name opens the tire's site. */
    @Test
    public void listsTheTiresOfTheSizeByTypeAndTogglesFavourites() throws Exception {
        TireExpertActivity calculator = openCalculator();
        calculator.findViewById(R.id.textviewStockTireName).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final TireChoicesListView choices = follow(calculator, TireChoicesListView.class);
        final ExpandableListView list = (ExpandableListView) choices.findViewById(R.id.listviewTireChoices);
        waitFor(() -> list.getExpandableListAdapter() != null);
        // The action bar title is the size passed from the calculator.
        assertEquals("225/45R18", choices.getSupportActionBar().getTitle());

        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> headers = new ArrayList<String>();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            // getGroupView with a null convertView inflates a header, read only for its text.
            headers.add(text(adapter.getGroupView(group, false, null, list), R.id.lblListHeader));
        }
        // Each header is the type's display name with its tire count for this size; SUV has 0 yet
        // still appears, so empty groups are kept, and the order follows the imported types.
        assertEquals("[Race (1), Ultra sport (1), Premium (1), Sport (1), Comfort (1), Economy (1), SUV (0)]", headers.toString());
        // Group 2 is Premium; child 0 is its only tire.
        View premium = adapter.getChildView(2, 0, true, null, list);
        assertEquals("Brand : Borealis", text(premium, R.id.textviewBrand));
        assertEquals("Tire : Borealis Premium Touring & Grip", text(premium, R.id.textviewTireName));
        assertEquals("Diam. : 660mm", text(premium, R.id.textviewDiameterValue));
        assertEquals("Rim : 7.5\"-8.5\"", text(premium, R.id.textviewWheelValue));

        // getChildAt(2) is the third visible row, Premium's header while every group is collapsed.
        View group = list.getChildAt(2);
        // Expanding by click also swaps the header's indicator to the collapse icon.
        list.performItemClick(group, 2, list.getItemIdAtPosition(2));
        assertTrue(list.isGroupExpanded(2));
        assertEquals(R.drawable.icon_collapse, shadowOf(((ImageView) group.findViewById(R.id.imageListGroupIndicator)).getDrawable()).getCreatedFromResId());

        // The click updates the database flag and this same row view's link text, and the toast
        // names the tire with its full size and service description.
        premium.findViewById(R.id.lbladdtofav).performClick();
        TireWheelDatabaseHelper db = new TireWheelDatabaseHelper(choices);
        assertEquals(1, db.getFavoriteStatus("Borealis", "BP", 225, 45, 18));
        assertEquals("Remove from Favourite", text(premium, R.id.lbladdtofav));
        assertEquals("Borealis Premium Touring & Grip 225/45R18 95W XL was added to Favourites.", ShadowToast.getTextOfLatestToast());
        // A second click on the same link clears the flag again.
        premium.findViewById(R.id.lbladdtofav).performClick();
        assertEquals(0, db.getFavoriteStatus("Borealis", "BP", 225, 45, 18));

        // The tire name opens an ACTION_VIEW intent for that model's site.
        premium.findViewById(R.id.textviewTireName).performClick();
        Intent site = shadowOf(choices).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://tires.example/borealis/bp", site.getDataString());

        choices.onBackPressed();
        assertFalse("back waits for the ad", choices.isFinishing());
        // Idling the main looper lets the deferred finish run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(choices.isFinishing());
    }
}
