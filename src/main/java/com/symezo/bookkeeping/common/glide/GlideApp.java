/*
 * with uses the per-owner path only on the main thread, which is the only thread that touches
 * OWNER_REQUESTS. forOwner looks up or builds a GlideRequests tied to an OwnerLifecycle. On
 * destroy, OwnerLifecycle removes both its own observer and the map entry. forApplication builds
 * one shared instance using double-checked locking on a volatile field.
 */
package com.symezo.bookkeeping.common.glide;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Entry point for image loads: GlideApp.with(..).load(..).into(..).
 * <p>
 * Glide's annotation processor is not used, so Glide's own retriever would hand out plain
 * RequestManagers. The GlideRequests are made here instead: one per activity or fragment, started,
 * stopped and destroyed with its androidx lifecycle and forgotten when it is destroyed; and one for
 * the application (any other context, or a call off the main thread), always started.
 */
public final class GlideApp {

    /** Touched on the main thread only. */
    private static final Map<LifecycleOwner, GlideRequests> OWNER_REQUESTS = new HashMap<>();
    /**
     * volatile, so the double-checked locking in forApplication publishes a fully built instance
     * to other threads.
     */
    private static volatile GlideRequests applicationRequests;

    /**
     * Always returns an empty set, so each GlideRequests reports no descendants.
     */
    private static final RequestManagerTreeNode NO_DESCENDANTS = new RequestManagerTreeNode() {
        @Override
        public Set<RequestManager> getDescendants() {
            return Collections.emptySet();
        }
    };

    private GlideApp() {
    }

    public static GlideRequests with(Context context) {
        // A context that is a LifecycleOwner, such as an androidx activity, gets its own requests.
        // Any other context, or any call off the main thread, falls back to the application
        // instance.
        if (context instanceof LifecycleOwner && Util.isOnMainThread()) {
            return forOwner((LifecycleOwner) context, context);
        }
        return forApplication(context);
    }

    public static GlideRequests with(Fragment fragment) {
        if (!Util.isOnMainThread()) {
            // requireContext throws IllegalStateException when the fragment is not attached, on
            // either path.
            return forApplication(fragment.requireContext());
        }
        return forOwner(fragment, fragment.requireContext());
    }

    private static GlideRequests forOwner(LifecycleOwner owner, Context context) {
        GlideRequests requests = OWNER_REQUESTS.get(owner);
        if (requests == null) {
            // The OwnerLifecycle constructor registers itself as an observer, which is how this
            // map entry is removed once the owner reaches ON_DESTROY.
            requests = new GlideRequests(Glide.get(context), new OwnerLifecycle(owner), NO_DESCENDANTS, context);
            OWNER_REQUESTS.put(owner, requests);
        }
        return requests;
    }

    private static GlideRequests forApplication(Context context) {
        if (applicationRequests == null) {
            synchronized (GlideApp.class) {
                if (applicationRequests == null) {
                    // Only the application context is held, so the shared instance keeps no
                    // activity alive.
                    Context appContext = context.getApplicationContext();
                    applicationRequests = new GlideRequests(Glide.get(appContext), new Lifecycle() {
                        @Override
                        public void addListener(LifecycleListener listener) {
                            // Each listener is started immediately and never stopped, so
                            // application requests keep running.
                            listener.onStart();
                        }

                        @Override
                        public void removeListener(LifecycleListener listener) {
                        }
                    }, NO_DESCENDANTS, appContext);
                }
            }
        }
        return applicationRequests;
    }

    /**
     * Passes an androidx lifecycle's start, stop and destroy on to Glide's listeners; a listener
     * added later is told the current state at once.
     */
    private static final class OwnerLifecycle implements Lifecycle, LifecycleEventObserver {
        /**
         * Weak keys, so a listener that Glide drops without calling removeListener does not stay
         * reachable from here.
         */
        private final Set<LifecycleListener> listeners =
                Collections.newSetFromMap(new WeakHashMap<LifecycleListener, Boolean>());
        private final androidx.lifecycle.Lifecycle lifecycle;

        OwnerLifecycle(LifecycleOwner owner) {
            lifecycle = owner.getLifecycle();
            lifecycle.addObserver(this);
        }

        @Override
        public void addListener(LifecycleListener listener) {
            listeners.add(listener);
            androidx.lifecycle.Lifecycle.State state = lifecycle.getCurrentState();
            // A request manager added after the owner is destroyed is destroyed immediately
            // instead of being left running.
            if (state == androidx.lifecycle.Lifecycle.State.DESTROYED) {
                listener.onDestroy();
            } else if (state.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
                listener.onStart();
            } else {
                // Below STARTED, for example CREATED after onStop, the listener is told onStop, so
                // it stays paused until the next ON_START.
                listener.onStop();
            }
        }

        @Override
        public void removeListener(LifecycleListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, androidx.lifecycle.Lifecycle.Event event) {
            // Iterates over a copy because a listener's callback may add or remove listeners,
            // which would break iteration over the live set.
            for (LifecycleListener listener : new ArrayList<>(listeners)) {
                if (event == androidx.lifecycle.Lifecycle.Event.ON_START) {
                    listener.onStart();
                } else if (event == androidx.lifecycle.Lifecycle.Event.ON_STOP) {
                    listener.onStop();
                } else if (event == androidx.lifecycle.Lifecycle.Event.ON_DESTROY) {
                    listener.onDestroy();
                }
            }
            // After destroy has been passed on, the observer is removed and the owner's entry is
            // dropped, so a later with call for the same owner builds a new GlideRequests.
            if (event == androidx.lifecycle.Lifecycle.Event.ON_DESTROY) {
                lifecycle.removeObserver(this);
                OWNER_REQUESTS.remove(source);
            }
        }
    }
}
