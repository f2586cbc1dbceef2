package com.google.firebase.messaging;

import android.util.Log;

/**
 * Stand-in for Firebase's topic subscriptions. There is no push service here, so an
 * unsubscription is only written to the log under the tag "FirebaseMessaging".
 */
public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void unsubscribeFromTopic(String topic) {
        Log.i("FirebaseMessaging", "unsubscribed from " + topic);
    }
}
