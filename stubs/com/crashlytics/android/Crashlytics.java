package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for Crashlytics, which is not served here: a reported exception goes to the log under
 * the tag "Crashlytics".
 */
public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logged exception", throwable);
    }
}
