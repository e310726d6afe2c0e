// Stand-in for the ad/config SDK's activity tracker (not served): from its first use (every
// BasisTask switch read makes one) it tracks the application's live activities through
// ActivityLifecycleCallbacks; popAllActivity finishes them all.
package com.androidx.utils;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public final class PlateInsideActivityUtil implements Application.ActivityLifecycleCallbacks {
    private static PlateInsideActivityUtil instance;

    private final Set<Activity> activities = new LinkedHashSet<>();
    private Application application;

    private PlateInsideActivityUtil() {
    }

    public static synchronized PlateInsideActivityUtil getInstance() {
        if (instance == null) instance = new PlateInsideActivityUtil();
        Application current = ActivityThread.currentApplication();
        if (current != instance.application) {
            instance.application = current;
            instance.activities.clear();
            current.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void popAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) activity.finish();
        }
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    // activities created before tracking began are picked up when they next start or resume
    @Override
    public void onActivityStarted(Activity activity) {
        activities.add(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activities.add(activity);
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

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
