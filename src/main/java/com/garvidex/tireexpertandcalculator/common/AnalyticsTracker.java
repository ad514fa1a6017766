package com.garvidex.tireexpertandcalculator.common;

import android.content.Context;
import android.util.Log;

/**
 * Screen tracker. There is no analytics service: the tracked name is recorded as a screen hit in
 * the log.
 */
public class AnalyticsTracker {

    public AnalyticsTracker(String screenName, Context context) {
        Log.i("AnalyticsTracker", "screen hit: " + screenName);
    }
}
