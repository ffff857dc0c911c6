/*
 * Caches helper objects per activity in a static map keyed first by activity and then by class.
 * get builds a holder reflectively on the first request and returns the cached one afterwards.
 * watch registers one lifecycle callback on the application. When an activity is destroyed, that
 * callback removes the activity's map and calls onClear on each holder in the order they were
 * stored, since the inner map is a LinkedHashMap.
 */
package com.symezo.bookkeeping.common.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps at most one holder of each class per activity. A holder is made on first request through
 * its (Activity) constructor, and cleared with onClear when its activity is destroyed.
 */
public class ActivityHolderFactory {
    /**
     * Activities are held strongly as keys until onActivityDestroyed removes them.
     */
    private static final Map<Activity, Map<Class<?>, ActivityWeakRefHolder>> HOLDERS = new HashMap<>();
    /**
     * The application whose callbacks are already registered; watch compares against it, so
     * repeated get calls register the callback only once.
     */
    private static Application registeredApp;

    /**
     * Returns null when the holder cannot be made.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ActivityWeakRefHolder> T get(Class<T> clazz, Activity activity) {
        // Runs on every call but returns at once for a null application or for the one already
        // registered.
        watch(activity.getApplication());
        Map<Class<?>, ActivityWeakRefHolder> holders = HOLDERS.get(activity);
        if (holders == null) {
            holders = new LinkedHashMap<>();
            HOLDERS.put(activity, holders);
        }
        ActivityWeakRefHolder holder = holders.get(clazz);
        if (holder == null) {
            try {
                // The constructor may itself ask for other holders of the same activity.
                holder = clazz.getConstructor(Activity.class).newInstance(activity);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // Stored only after the constructor returns, so a failed construction caches nothing
            // and the next get tries again. Holders that the constructor requests itself are
            // stored before this one.
            holders.put(clazz, holder);
        }
        return (T) holder;
    }

    private static void watch(Application application) {
        if (application == null || application == registeredApp) {
            return;
        }
        registeredApp = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                Map<Class<?>, ActivityWeakRefHolder> holders = HOLDERS.remove(activity);
                if (holders != null) {
                    for (ActivityWeakRefHolder holder : holders.values()) {
                        holder.onClear();
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
