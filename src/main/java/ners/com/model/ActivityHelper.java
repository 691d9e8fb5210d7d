package ners.com.model;

import android.app.Activity;

/**
 * Holds the screen it was made for.
 */
public class ActivityHelper {
    Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }
}
