package com.garvidex.tireexpertandcalculator;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.github.barteksc.pdfviewer.PDFView;

/**
 * Subclass that DashboardActivity actually launches. It binds pdfView after the layout is inflated
 * and keeps page across configuration changes.
 */
public final class PdfActivity_
    extends PdfActivity
    implements org.a.a.a.a, org.a.a.a.b {

    private final org.a.a.a.c onViewChangedNotifier_ = new org.a.a.a.c();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        org.a.a.a.c previousNotifier = org.a.a.a.c.a(onViewChangedNotifier_);
        // Runs before super.onCreate, so page is already restored when PdfActivity's onCreate
        // runs.
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.a.a.c.a(previousNotifier);
        setContentView(R.layout.activity_pdf);
    }

    private void restoreState(Bundle savedInstanceState) {
        org.a.a.a.c.a((org.a.a.a.b) this);
        // Restore the value kept across configuration changes
        SavedState savedState = (SavedState) super.d();
        // Only a non-null saved state overwrites page. On a first launch page keeps its default.
        if (savedState != null) {
            page = savedState.pdfViewId;
        }
    }

    @Override
    public void a(org.a.a.a.a hasViews) {
        // pdfView must be assigned before initViews, which is called next and may use it.
        pdfView = (PDFView) hasViews.c( R.id.pdfView);
        initViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.a((org.a.a.a.a) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.a((org.a.a.a.a) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.a((org.a.a.a.a) this);
    }

    @Override
    public <T extends View> T c(int id) {
        return (T) findViewById(id);
    }



    @Override
    public Object c() {
        return buildSavedState();
    }

    /**
     * Unwraps SavedState so anything calling d() on this class sees only the base state.
     * restoreState reads the wrapper through super.d().
     */
    @Override
    public Object d() {
        SavedState savedState = (SavedState) super.d();
        if (savedState == null) {
            return null;
        }
        return savedState.baseState;
    }

    /**
     * Pairs the base state with the current page so both survive a configuration change together.
     */
    public SavedState buildSavedState() {
        SavedState savedState = new SavedState();
        savedState.baseState = super.c();
        savedState.pdfViewId = page;
        return savedState;
    }

    private static class SavedState {
        public Integer pdfViewId;
        public Object baseState;
    }
}
