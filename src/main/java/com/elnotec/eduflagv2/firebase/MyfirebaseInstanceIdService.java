/*
 * Each time the Firebase instance ID token is refreshed, stores the current token in the private
 * EDUWARE_USER_SHARED_PREFS preferences under SHARED_PREFS_FIREBASE_TOKEN, overwriting any earlier
 * value.
 */
package com.elnotec.eduflagv2.firebase;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.elnotec.eduflagv2.data.db.DatabaseHelper;
import com.elnotec.eduflagv2.data.models.User;

import java.util.ArrayList;

public class MyfirebaseInstanceIdService extends FirebaseInstanceIdService {
    SharedPreferences sharedPreferences;
    DatabaseHelper db;
    ArrayList<User> savedUsers;
    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        sharedPreferences = getApplicationContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("SHARED_PREFS_FIREBASE_TOKEN", token);
        // commit writes synchronously on this thread before returning, unlike apply.
        editor.commit();
    }
}
