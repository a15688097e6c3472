/*
 * Shared base of the gallery screens. Subclasses answer the abstract questions, and onCreate uses
 * those answers in a fixed order. Up navigation resolves the parent from the subclass's list of
 * class names, taking the first that loads, then starts it with CLEAR_TOP and finishes this
 * screen.
 */
package com.mivorio.dev530367.app718388;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of every screen. A detail screen applies its detail overrides to the theme, the subclass
 * sets its layout, the layout's toolbar becomes the action bar, and Up shows when a parent screen
 * can be reached.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether a class named in the activity's parent list loads.
     */
    public static class ParentChecker {
        /**
         * Answers from parentClass alone and never looks at the theme, so "reachable" means that
         * some named parent class loads.
         */
        public boolean isReachable(MivorioActivity activity, String theme) {
            return parentClass(activity) != null;
        }
    }

    /**
     * The first class named in the activity's parent list that loads, or null.
     */
    static Class<?> parentClass(MivorioActivity activity) {
        // Names are tried in array order, and an empty array gives null.
        for (String className : activity.getParentClassNamesArray()) {
            try {
                // Stops at the first class found. Class.forName also initialises the class it
                // loads.
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                // The next name is tried.
            }
        }
        return null;
    }

    protected abstract void setContentView();

    protected abstract boolean isParentReachable();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    public abstract String[] getParentClassNamesArray();

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isDetailActivity()) {
            // The style must be applied before setContentView, so the inflated views see the
            // overridden attributes. The true argument lets the overrides replace values the theme
            // already sets.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        setContentView();
        if (isToolbarEnabled()) {
            // When isToolbarEnabled is true, the layout must contain a Toolbar with the id
            // toolbar.
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        }
        if (isParentReachable()) {
            // getSupportActionBar must be non-null here, either from the toolbar set above or from
            // the theme.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (Up) item goes to a parent. Other items, and Up with no loadable parent,
        // fall through to the default handling.
        Class<?> parent = item.getItemId() == android.R.id.home ? parentClass(this) : null;
        if (parent == null) {
            return super.onOptionsItemSelected(item);
        }
        // CLEAR_TOP brings an existing parent in the task forward and drops the screens above it.
        // finish then removes this screen too, which the tests check with isFinishing.
        startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
        return true;
    }
}
