// Stand-in for Firebase (a push service, not rebuilt here): just the members the app calls.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    public static FirebaseApp initializeApp(Context context) {
        Log.d("FirebaseApp", "initialized for " + context.getPackageName());
        return new FirebaseApp();
    }
}
