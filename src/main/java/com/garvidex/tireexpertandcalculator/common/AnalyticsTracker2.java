package com.garvidex.tireexpertandcalculator.common;

import android.content.Context;

/**
 * The same tracker as AnalyticsTracker under its second name.
 */
public class AnalyticsTracker2 extends AnalyticsTracker {

    public AnalyticsTracker2(String screenName, Context context) {
        super(screenName, context);
    }
}
