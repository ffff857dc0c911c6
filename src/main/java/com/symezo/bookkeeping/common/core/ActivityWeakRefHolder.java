package com.symezo.bookkeeping.common.core;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Helper bound to one activity without keeping it alive. Made through ActivityHolderFactory, which
 * calls onClear when the activity is destroyed.
 */
public class ActivityWeakRefHolder {
    private final WeakReference<Activity> activityRef;

    public ActivityWeakRefHolder(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Null once the activity has been collected.
     */
    public Activity getHolderActivity() {
        return activityRef.get();
    }

    /**
     * Called when the activity is destroyed; subclasses release what they hold.
     */
    public void onClear() {
    }
}
