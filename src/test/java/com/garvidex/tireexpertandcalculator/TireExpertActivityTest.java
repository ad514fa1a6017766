/*
 * Checks the size calculator opened from the dashboard, whose defaults compare a stock 225/45R18
 * with a new 235/45R17: the result table's differences, their colours against the threshold, the
 * advice texts, the suggestion dialog and the way a tire name leads to the choices screen. Spinner
 * changes go through select, which sets the position and idles the main looper so the table
 * recomputes. TireSizeCalculator serves directly as the reference circumference. The blinking test
 * builds the screen alone, without navigation, since it only reads one view's visibility.
 */
package com.garvidex.tireexpertandcalculator;

import static com.garvidex.tireexpertandcalculator.AppTestSupport.follow;
import static com.garvidex.tireexpertandcalculator.AppTestSupport.openCalculator;
import static com.garvidex.tireexpertandcalculator.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TireExpertActivityTest {

    private static String text(TireExpertActivity calculator, int id) {
        return ((TextView) calculator.findViewById(id)).getText().toString();
    }

    /**
     * The resolved current text colour, compared against colour resources.
     */
    private static int color(TireExpertActivity calculator, int id) {
        return ((TextView) calculator.findViewById(id)).getCurrentTextColor();
    }

    private static void select(TireExpertActivity calculator, int spinnerId, String value) {
        Spinner spinner = (Spinner) calculator.findViewById(spinnerId);
        // getPosition returns -1 for a value not in the list, so callers must pass one of the
        // spinner's own entries.
        spinner.setSelection(((ArrayAdapter<CharSequence>) spinner.getAdapter()).getPosition(value));
        // Idling lets the selection listener run so the table is updated before the caller reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stock 225/45R18 against new 235/45R17: 2.5% less circumference, 8.2 mm lower. */
    @Test
    public void comparesTheStockAndNewSizes() throws Exception {
        TireExpertActivity calculator = openCalculator();
        assertEquals("225/45R18", text(calculator, R.id.textviewStockTireName));
        assertEquals("235/45R17", text(calculator, R.id.textviewNewTireName));
        // 2072.5 is π × 659.7 and 2021.0 is π × 643.3, where 659.7 = 2 × 225 × 0.45 + 18 × 25.4
        // and 643.3 = 2 × 235 × 0.45 + 17 × 25.4.
        assertEquals("2072.5\nmm", text(calculator, R.id.textviewStockTireCircumference));
        assertEquals("2021.0\nmm", text(calculator, R.id.textviewNewTireCircumference));
        // -51.5 / 2072.5 ≈ -2.48%, shown as -2.5%; the speed row shows the same -2.5 as km/h.
        assertEquals("-51.5mm", text(calculator, R.id.textviewCircumDiff));
        assertEquals("-2.5%", text(calculator, R.id.textviewCircumDiffPercent));
        assertEquals("-2.5km/h", text(calculator, R.id.textviewSpeedDiff));
        // The sidewall grows from 101.25 to 105.75 mm, a 4.5 mm increase.
        assertEquals("+4.5mm", text(calculator, R.id.textviewSidewallDiff));
        // A negative difference takes the below-threshold colour.
        assertEquals(calculator.getResources().getColor(R.color.resulttable_threshold_below), color(calculator, R.id.textviewCircumDiff));
        // 100 × (1 − 0.025) = 97.5 is the figure named in the speed advice.
        assertTrue(text(calculator, R.id.textviewAdviseOnSpeed).contains("97.5"));
        assertEquals(View.VISIBLE, calculator.findViewById(R.id.textviewAdviseOnHeight).getVisibility());
        // Height advice shows for the smaller tire: half of 659.7 − 643.3 is 8.2 mm.
        assertTrue(text(calculator, R.id.textviewAdviseOnHeight).contains("8.2"));
        assertEquals(View.VISIBLE, calculator.findViewById(R.id.resulttableLayout).getVisibility());

        calculator.findViewById(R.id.imginfo).performClick();
        TireInfo info = follow(calculator, TireInfo.class);
        info.onBackPressed();
        assertTrue(info.isFinishing());

        calculator.onBackPressed();
        // Back first waits for the ad; the finish arrives once the main looper idles.
        assertFalse("back waits for the ad", calculator.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calculator.isFinishing());
    }

    /** The suggestion link blinks while the screen lives and stops once it is destroyed. */
    @Test
    public void suggestionBlinksUntilTheScreenIsDestroyed() throws Exception {
        // Built directly, with no splash import, since only the suggestion link's visibility is
        // read.
        ActivityController<TireExpertActivity> controller = Robolectric.buildActivity(TireExpertActivity.class).setup();
        final View link = controller.get().findViewById(R.id.textviewSuggestSize);
        // Seeing INVISIBLE once shows the blink is running.
        waitFor(() -> link.getVisibility() == View.INVISIBLE);
        controller.pause().stop().destroy();
        waitFor(() -> link.getVisibility() == View.VISIBLE);
        // After 2.5 s and an idle the link must still be visible, so no blink step runs after
        // destroy.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, link.getVisibility());
    }

    /** Past the threshold the differences and the speed advice turn to the alert colours; a larger
     * radius hides the height advice. */
    @Test
    public void coloursPastTheThresholdAndHidesHeightAdviceForALargerTire() throws Exception {
        TireExpertActivity calculator = openCalculator();
        // 235/45R19 gives π × 694.1 ≈ 2180.6 mm, +108.1 / 2072.5 ≈ +5.2%, past the threshold; its
        // larger radius hides the height advice.
        select(calculator, R.id.spinnerNewWheel, "19");
        assertEquals("+5.2%", text(calculator, R.id.textviewCircumDiffPercent));
        assertEquals(calculator.getResources().getColor(R.color.resulttable_threshold_over), color(calculator, R.id.textviewCircumDiffPercent));
        assertEquals(calculator.getResources().getColor(R.color.tire_advise_speed_fontcolor_alert), color(calculator, R.id.textviewAdviseOnSpeed));
        assertEquals(View.GONE, calculator.findViewById(R.id.textviewAdviseOnHeight).getVisibility());

        // Wheel 18 then width 225 brings the new size back to the stock 225/45R18, so the
        // difference is 0.0% and the speed advice returns to the normal colour.
        select(calculator, R.id.spinnerNewWheel, "18");
        select(calculator, R.id.spinnerNewWidth, "225");
        assertEquals("0.0%", text(calculator, R.id.textviewCircumDiffPercent));
        assertEquals(calculator.getResources().getColor(R.color.tire_advise_speed_fontcolor_normal), color(calculator, R.id.textviewAdviseOnSpeed));
    }

    /** Widths 205 to 245 (margin 2) and wheels 17 to 19 (margin 1), each within 3% of the stock
     * circumference; picking one sets the new size. */
    @Test
    public void suggestsSizesWithinTheMarginsAndTolerance() throws Exception {
        TireExpertActivity calculator = openCalculator();
        calculator.findViewById(R.id.textviewSuggestSize).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.list_suggestion);
        double stock = new TireSizeCalculator(225, 45, 18).getCircumference();
        Set<Integer> widths = new HashSet<Integer>();
        Set<Integer> wheels = new HashSet<Integer>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String size = (String) list.getAdapter().getItem(i);
            // Sizes are parsed by fixed positions, width 0–3, ratio 4–6, wheel 7–9, so every entry
            // must have the form of 205/55R17.
            int width = Integer.parseInt(size.substring(0, 3));
            int wheel = Integer.parseInt(size.substring(7, 9));
            widths.add(width);
            wheels.add(wheel);
            double circumference = new TireSizeCalculator(width, Integer.parseInt(size.substring(4, 6)), wheel).getCircumference();
            assertTrue(size, Math.abs(circumference - stock) / stock <= 0.03);
        }
        // Widths reach 205 and 245 but never 195 or 255, and wheels span exactly 17 to 19.
        assertTrue(widths.contains(205) && widths.contains(245));
        assertEquals(new HashSet<Integer>(java.util.Arrays.asList(17, 18, 19)), wheels);
        assertFalse(widths.contains(195) || widths.contains(255));

        int pick = 0;
        // 205/55R17 must be in the list; the loop has no bound of its own.
        while (!"205/55R17".equals(list.getAdapter().getItem(pick))) {
            pick++;
        }
        // A null view is enough, since the pick is taken from the position.
        list.performItemClick(null, pick, pick);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("205/55R17", text(calculator, R.id.textviewNewTireName));
    }

    /** Yes on a tire name shows the interstitial, and the tire choices of that size open after it. */
    @Test
    public void tireNameOpensTheChoicesAfterTheAdAndBackCloses() throws Exception {
        TireExpertActivity calculator = openCalculator();
        calculator.findViewById(R.id.textviewStockTireName).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent choices = shadowOf(calculator).getNextStartedActivity();
        assertEquals(TireChoicesListView.class.getName(), choices.getComponent().getClassName());
        // The stock size travels as three int extras.
        assertEquals(225, choices.getIntExtra("TIRE_WIDTH", 0));
        assertEquals(45, choices.getIntExtra("TIRE_RATIO", 0));
        assertEquals(18, choices.getIntExtra("TIRE_WHEEL", 0));

        calculator.onBackPressed();
        // Idling lets the ad callback run the finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calculator.isFinishing());
    }
}
