/*
 * Extends PdfViewerActivity to connect its views and keep the current page across configuration
 * changes. onCreate registers this class as a view-change listener, restores page from the
 * retained object, runs the base onCreate and then sets the activity_pdf layout. Each
 * setContentView override notifies the listeners, and onViewChanged then looks up pdfView and
 * calls initViews. On a configuration change the base class's retained object is wrapped together
 * with page in SavedState, and getLastCustomNonConfigurationInstance unwraps it again.
 */
package com.garvidex.tireexpertandcalculator;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PdfActivity_
    extends PdfViewerActivity
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier installed here is the one restoreState registers this class with. The
        // previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so page is already restored when the base class's onCreate
        // runs.
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the notifier is restored, but it notifies through the instance field, so
        // onViewChanged still runs.
        setContentView(R.layout.activity_pdf);
    }

    private void restoreState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Restore the value kept across configuration changes
        SavedState savedState = (SavedState) super.getLastCustomNonConfigurationInstance();
        if (savedState != null) {
            page = savedState.page;
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // pdfView is assigned before initViews is called, so initViews sees the view from the
        // current layout.
        pdfView = hasViews.internalFindViewById(R.id.pdfView);
        initViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }



    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // This wraps the base state together with page, so that restoreState can find page after a
        // rotation.
        return buildSavedState();
    }

    /**
     * Unwraps SavedState so anything calling getLastCustomNonConfigurationInstance() on this class sees only the base state.
     * restoreState reads the wrapper through super.getLastCustomNonConfigurationInstance().
     */
    @Override
    public Object getLastCustomNonConfigurationInstance() {
        SavedState savedState = (SavedState) super.getLastCustomNonConfigurationInstance();
        if (savedState == null) {
            return null;
        }
        return savedState.baseState;
    }

    /**
     * Captures the base class's retained object and the current page.
     */
    public SavedState buildSavedState() {
        SavedState savedState = new SavedState();
        savedState.baseState = super.onRetainCustomNonConfigurationInstance();
        savedState.page = page;
        return savedState;
    }

    private static class SavedState {
        /**
         * page is an Integer, so a null page is stored as null and restored as null.
         */
        public Integer page;
        public Object baseState;
    }
}
