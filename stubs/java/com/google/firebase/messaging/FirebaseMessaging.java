// Stand-in for Firebase Cloud Messaging (a push service, not rebuilt here): it logs the topics subscribed to.
package com.google.firebase.messaging;

import android.util.Log;

public class FirebaseMessaging {
    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging();
    }

    public void subscribeToTopic(String topic) {
        Log.d("FirebaseMessaging", "subscribed to " + topic);
    }
}
