// Stand-in for Firebase Instance ID's FirebaseInstanceId: this install's push token, a random
// UUID made on first use and kept in a SharedPreferences file of its own. Its context is the
// application context, set by the stand-in services' onCreate (setContext).
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static Context context;

    public static void setContext(Context anyContext) {
        context = anyContext.getApplicationContext();
    }

    public static FirebaseInstanceId getInstance() {
        if (context == null) {
            throw new IllegalStateException("FirebaseInstanceId has no context: no Firebase service has been created");
        }
        return INSTANCE;
    }

    /**
     * Never null here; Firebase's getToken returns null until its token is made.
     */
    public synchronized String getToken() {
        SharedPreferences prefs = context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }
}
