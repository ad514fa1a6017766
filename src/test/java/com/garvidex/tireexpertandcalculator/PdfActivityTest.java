/*
 * Checks the document viewer reached from the car and truck load-index tiles: each click's intent
 * builds PdfActivity_, and the test waits for the PDFView to load its pages and for the title line
 * logged under the tag PdfViewerActivity. logged scans the captured log items for an exact
 * message. The page turned to must be kept across recreate and shown again by the new view.
 */
package com.garvidex.tireexpertandcalculator;

import static com.garvidex.tireexpertandcalculator.AppTestSupport.openDashboard;
import static com.garvidex.tireexpertandcalculator.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PdfActivityTest {

    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PdfViewerActivity")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    /** Each tile's document loads with its pages and title; the page turned to survives a
     * configuration change. */
    @Test
    public void loadIndexTilesShowTheirDocuments() throws Exception {
        DashboardActivity dashboard = openDashboard();
        // The two arrays are parallel: tiles[i] must open the document whose logged title is
        // titles[i].
        int[] tiles = {R.id.lay_load_car, R.id.lay_load_truck};
        String[] titles = {"Car Tire Load Indexes", "Truck Tire Load Indexes"};
        for (int i = 0; i < tiles.length; i++) {
            dashboard.findViewById(tiles[i]).performClick();
            Intent open = shadowOf(dashboard).getNextStartedActivity();
            // Each pass builds a separate activity from the intent the tile just started.
            ActivityController<PdfActivity_> controller = Robolectric.buildActivity(PdfActivity_.class, open).setup();
            final PDFView view = (PDFView) controller.get().findViewById(R.id.pdfView);
            waitFor(() -> view.getPageCount() > 0);
            // Both bundled documents have two pages, so page index 1 is the last one.
            assertEquals(2, view.getPageCount());
            final String title = "title = " + titles[i];
            waitFor(() -> logged(title));

            view.jumpTo(1);
            // Waiting for the page field to follow the jump keeps recreate from saving an earlier
            // page.
            waitFor(() -> controller.get().page == 1);
            controller.recreate();
            // The page is restored as an Integer right after recreate, before the new view has
            // loaded.
            assertEquals(Integer.valueOf(1), controller.get().page);
            final PDFView recreated = (PDFView) controller.get().findViewById(R.id.pdfView);
            // The new view must reopen the same document at the restored page.
            waitFor(() -> recreated.getPageCount() == 2 && recreated.getCurrentPage() == 1);
            controller.get().onBackPressed();
            assertTrue(controller.get().isFinishing());
        }
    }
}
