package com.alsabex.nj.androidFramework.activity;

import android.app.Activity;
import android.os.Process;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the open screens, so that any of them can be closed by its class name, all screens above
 * the home menu closed, or the whole app ended.
 */
public class ActivityManager {

    private static final String HOME_MENU = "com.alsabex.nj.sjfw.activity.login.HomeMenu";

    private static final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * Forgets a destroyed screen, so that the list keeps no closed screen in memory.
     */
    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every open screen of the class with this name.
     */
    public static synchronized void finishActivityByName(String className) {
        finishWhere(className, true);
    }

    /**
     * Back to the home menu: finishes every open screen but HomeMenu.
     */
    public static synchronized void goMenu() {
        finishWhere(HOME_MENU, false);
    }

    /**
     * Finishes every open screen and ends the process.
     */
    public static synchronized void terminateApp() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
        Process.killProcess(Process.myPid());
    }

    private static void finishWhere(String className, boolean named) {
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity.isDestroyed()) {
                it.remove();
            } else if (activity.getClass().getName().equals(className) == named) {
                activity.finish();
                it.remove();
            }
        }
    }
}
