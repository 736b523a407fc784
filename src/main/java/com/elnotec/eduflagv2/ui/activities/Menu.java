/*
 * Shows a full-screen menu whose layout is picked from the stored app language, and handles its
 * four entries in one onClick dispatch. Close and back both finish with RESULT_OK. Add student
 * opens Login with the add-students flag. Settings opens Settings and forwards the student list
 * extra this menu received. Sign out shows a confirmation dialog. Confirming clears the endpoint
 * and posts every stored user's ID and token, plus the device token, to saveToken.php. When that
 * post succeeds, the logged-in preference is set to false, the database is cleaned, the launcher
 * badge is reset to 0 and Login starts in a new task. On failure the request is resent while the
 * shared retryCount allows.
 */
package com.elnotec.eduflagv2.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.db.DatabaseHelper;
import com.elnotec.eduflagv2.data.models.User;
import com.elnotec.eduflagv2.global.Constants;
import com.elnotec.eduflagv2.global.ContextUtility;
import com.elnotec.eduflagv2.global.GlobalDataSingleton;
import com.elnotec.eduflagv2.manager.EndpointManager;
import com.elnotec.eduflagv2.manager.UrlManager;
import com.elnotec.eduflagv2.net.RawJSONRequest;
import com.elnotec.eduflagv2.net.StandardAPIResponse;
import com.elnotec.eduflagv2.net.StandardVolleyRequest;
import com.elnotec.eduflagv2.net.VolleyRequestSender;
import me.leolin.shortcutbadger.ShortcutBadger;
import com.elnotec.eduflagv2.utils.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Menu extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout closeMenuRelativeLayout;
    LinearLayout addStudentRelativeLayout, settingsRelativeLayout, signOutRelativeLayout;
    TextView menuAddStudentTextView, menuSettingsTextView, menuSignOutTextView, logoutTextView, cancelTextView, messageTextView;
    Typeface openSansBold;
    DatabaseHelper db;
    /**
     * The counter is shared by the sign-out requests and their error callbacks. It is incremented
     * once at the start of each send and once more before each retry. Trace from 0: the first send
     * makes it 1. An error sees 1 <= 2, raises it to 2 and resends, and that send makes it 3. A
     * second error sees 3 <= 2 as false and stops, so there are at most two attempts.
     */
    int retryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checking Current Language from  Shared prefs
        //     Set Content view depending on current selected Language from shared prefs
        final SharedPreferences prefs = getSharedPreferences(
                "EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE);
        // An unset preference yields 0, so the Arabic layout is used by default.
        final int appLanguage = prefs.getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);

        // Each layout chosen here must contain every id looked up below, because the same
        // findViewById calls run whichever layout is set.
        switch (appLanguage)
        {
            // If App Language equals to 0 (Arabic)
            case 0:
                setContentView(R.layout.activity_menu_ar);
                break;
            // If App Language equals to 1 (English)
            case 1 :
                setContentView(R.layout.activity_menu);
                break;
            // If App Language equals to 2 (French)
            case 2:
                setContentView(R.layout.activity_menu_fr);
                break;
        }
        //Initializing DatabaseHelper
        db = new DatabaseHelper(this);

        // Matching UI with XML
        closeMenuRelativeLayout = (RelativeLayout) findViewById(R.id.closeMenuRelativeLayout);
        // The activity is the listener for all four entries, and onClick tells them apart by view
        // id.
        closeMenuRelativeLayout.setOnClickListener(this);

        addStudentRelativeLayout = (LinearLayout) findViewById(R.id.addStudentRelativeLayout);
        addStudentRelativeLayout.setOnClickListener(this);

        settingsRelativeLayout = (LinearLayout) findViewById(R.id.settingsRelativeLayout);
        settingsRelativeLayout.setOnClickListener(this);

        signOutRelativeLayout = (LinearLayout) findViewById(R.id.signOutRelativeLayout);
        signOutRelativeLayout.setOnClickListener(this);

        menuAddStudentTextView = (TextView) findViewById(R.id.menuAddStudentTextView);
        menuSettingsTextView = (TextView) findViewById(R.id.menuSettingsTextView);
        menuSignOutTextView = (TextView) findViewById(R.id.menuSignOutTextView);
        // Initialize open sans bold font
        openSansBold = Utils.getInstance().openSansBold(this);
        // Setting open sans bold font
        menuAddStudentTextView.setTypeface(openSansBold);
        menuSettingsTextView.setTypeface(openSansBold);
        menuSignOutTextView.setTypeface(openSansBold);

    }

    /**
     * Back is routed through finishActivity, so the caller gets RESULT_OK exactly as it does for
     * the close button.
     */
    @Override
    public void onBackPressed() {
        // set previous activity and finish current activity
        finishActivity();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Close Menu button
            case R.id.closeMenuRelativeLayout:
                // set previous activity and finish current activity
                finishActivity();
                break;
            // Add Student button
            case R.id.addStudentRelativeLayout:
                // Login is started on top of this menu without finishing it, so returning from
                // Login comes back here.
                Intent goingToLoginIntent = new Intent(this, Login.class);
                goingToLoginIntent.putExtra("LOGIN_FLAG", Constants.ADD_STUDENTS_LOGIN_FLAG);
                startActivity(goingToLoginIntent);
                break;
            // Settings button
            case R.id.settingsRelativeLayout:

                Intent goingToSettingsIntent = new Intent(this, Settings.class);
                //Putting Student List Into goingToSettings Intent
                goingToSettingsIntent.putExtra("mStudentsList", getIntent().getSerializableExtra("mStudentsList"));
                startActivity(goingToSettingsIntent);
                break;
            // Sign out button
            case R.id.signOutRelativeLayout:

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Set dialog view
                LayoutInflater inflater = this.getLayoutInflater();
                // The dialog content is inflated with no parent and then installed with setView.
                // The three views below are looked up inside this inflated view.
                final View dialogView = inflater.inflate(R.layout.missing_address_alert_dialog, null);
                builder.setView(dialogView);
                //Creating AlertDialog
                final AlertDialog signOutDialog = builder.create();
                // A transparent window background leaves only the inflated layout's own drawing
                // visible around the dialog content.
                signOutDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(android.graphics.Color.TRANSPARENT));
                signOutDialog.show();
                //Prevent dialog from being closed by touching outside the dialog
                signOutDialog.setCancelable(false);
                // UI
                // Logout Button
                logoutTextView = (TextView) dialogView.findViewById(R.id.setNowTextView);
                // Cancel Button
                cancelTextView = (TextView) dialogView.findViewById(R.id.cancelTextView);
                // Are you sure message TextView
                messageTextView = (TextView) dialogView.findViewById(R.id.dialogMessageTextView);
                messageTextView.setGravity(Gravity.CENTER);
                // Checking Current Language from  Shared prefs
                //     Set dialog texts depending on current selected Language from shared prefs
                final SharedPreferences prefs = getSharedPreferences(
                        "EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE);
                final int appLanguage = prefs.getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);

                // This switch has no default, so for any language value other than 0, 1 or 2 the
                // three views keep the texts defined in the layout.
                switch (appLanguage) {
                    // If App Language equals to 0 (Arabic)
                    case 0:
                        // Set logout text, cancel text, Are you sure text in Arabic
                        logoutTextView.setText(getResources().getString(R.string.sign_out_ar));
                        cancelTextView.setText(getResources().getString(R.string.cancel_ar));
                        messageTextView.setText(getResources().getString(R.string.are_you_sure_ar));
                        break;
                    // If App Language equals to 1 (English)
                    case 1:
                        // Set logout text, cancel text, Are you sure text in English
                        logoutTextView.setText(getResources().getString(R.string.sign_out));
                        cancelTextView.setText(getResources().getString(R.string.cancel));
                        messageTextView.setText(getResources().getString(R.string.are_you_sure));
                        break;
                    // If App Language equals to 2 (French)
                    case 2:
                        // Set logout text, cancel text, Are you sure text in French
                        logoutTextView.setText(getResources().getString(R.string.sign_out_fr));
                        cancelTextView.setText(getResources().getString(R.string.cancel_fr));
                        messageTextView.setText(getResources().getString(R.string.are_you_sure_fr));
                        break;
                }
                // Cancel text view clicked -> dismiss dialog
                cancelTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        signOutDialog.dismiss();
                    }
                });
                // Confirming does not dismiss the dialog. It clears the endpoint and then sends
                // the stored device token. If no token was ever saved, an empty string is sent as
                // deviceToken.
                logoutTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Clear endpoint
                        EndpointManager.setEndpoint(Menu.this,"");
                        //Pass Type to get token -> Unsave Token
                        final SharedPreferences prefs = getSharedPreferences(
                                "EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE);
                        final String mToken = prefs.getString("SHARED_PREFS_FIREBASE_TOKEN", "");
                        UnSaveDeviceToken(mToken);
                    }
                });


                break;

        }

    }

    /**
     * Builds a payload holding an info array with one {userID, token} object per stored user, the
     * device token, status 0 and notificationBadge 0, and POSTs it to saveToken.php. All further
     * sign-out work happens in the callbacks, after the server has answered.
     */
    private void UnSaveDeviceToken(final String token) {
        retryCount++;

        // A new ContextUtility and a new sender are created on every call, including on each
        // retry, so no sender state carries over between attempts.
        ContextUtility mContextUtility = new ContextUtility(getApplicationContext());
        // Instantiating VolleyRequestSender
        VolleyRequestSender volleyRequestSender = new VolleyRequestSender
                (mContextUtility, false, "LOGIN", Constants.DEFAULT_REQUEST_TIMEOUT);

        // JSON Object Params of the API request
        JSONObject params = new JSONObject();
        try {
            // Setting up the params
            List<User> users = new DatabaseHelper(this).getAllUser();
            JSONArray info = new JSONArray();
            for(int i=0;i<users.size();i++)
            {
                JSONObject user = new JSONObject();
                user.put("userID",users.get(i).ID);
                user.put("token",users.get(i).UserToken);
                info.put(user);
            }
            params.put("info",info);
            params.put("deviceToken",token);
            params.put("status", 0);
            //reset notification badge
            params.put("notificationBadge",0);
        } catch (JSONException e) {
            // JSON Error
        }

        // Sending the request using Standard VolleyRequest
        RawJSONRequest rawJSONRequest = new RawJSONRequest(
                // Stating the HTTP Method Type
                Request.Method.POST,
                // URL for the API
                UrlManager.generateApiUrl("/saveToken.php"),
                null,
                // JSONObject params of the API request
                params,
                // Callback response
                new StandardVolleyRequest.StandardVolleyRequestInterface<JSONObject, Void>() {
                    @Override
                    public Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>>
                    preProcessResponse(Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> response) {

                        // The raw JSON body is parsed into the standard response shape. When
                        // parsing succeeds, its status code is copied into the result. When it
                        // fails, the result gets the unexpectedError message and the
                        // non-standard-response error code instead.
                        StandardAPIResponse standardAPIResponse = StandardAPIResponse.parseStandardAPIResponse(response.result.getIn());

                        if (standardAPIResponse != null) {

                            response.result.setStatusCode(standardAPIResponse.getStatusCode());
                        } else {

                            response.result.setStatusMessage(
                                    GlobalDataSingleton.instance.applicationContext.getString(R.string.unexpectedError));

                            response.result.setStatusCode(StandardVolleyRequest.StandardErrorStatus.STATUS_NON_STANDARD_RESPONSE_ERROR.getErrorCode());
                        }

                        return response;
                    }

                    /* Request successful */
                    @Override
                    public void onSuccessResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> result) {
                        //Update is login to false
                        SharedPreferences settings = getSharedPreferences("EDUWARE_USER_SHARED_PREFS",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        // commit writes synchronously, so the logged-out flag is stored before the
                        // database is cleaned and Login is started.
                        editor.putBoolean("SHARED_PREFS_IS_USER_LOGGED_IN", false);
                        editor.commit();
                        db.cleanDataBase();
                        // Reset Notification Badge
                        setNotificationBadge(0);
                        // NEW_TASK together with CLEAR_TASK removes every existing activity in the
                        // task, this menu included. Pressing back from Login therefore cannot
                        // return to a signed-in screen.
                        Intent goingToLogin = new Intent(Menu.this, Login.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // This path passes 1 as LOGIN_FLAG, while the add-student entry passes
                        // Constants.ADD_STUDENTS_LOGIN_FLAG.
                        goingToLogin.putExtra("LOGIN_FLAG", 1);
                        startActivity(goingToLogin);


                    }

                    /* On error if there is any */
                    @Override
                    public void onErrorResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> result) {


                        // A server-reported error resends the same token while the shared counter
                        // is at most 2. Once the limit is passed, nothing further happens and the
                        // user stays signed in.
                        if (retryCount <= 2) {

                            retryCount++;

                            UnSaveDeviceToken(token);
                        }
                    }

                    @Override
                    public void onVolleyError(StandardVolleyRequest.ResponseContainer<JSONObject, Void> result) {


                        // Transport failures use the same limit and the same shared counter as
                        // server errors, so a mix of both still allows at most two attempts from a
                        // fresh start.
                        if (retryCount <= 2) {

                            retryCount++;
                            UnSaveDeviceToken(token);
                        }
                    }

                    /* Always called, even if request failed */
                    @Override
                    public void onAlwaysCallback() {

                    }
                }

        );
        volleyRequestSender.sendRequest(rawJSONRequest);
    }
    /**
     * Builds the same payload, posts it to the same URL and runs the same success handling as
     * UnSaveDeviceToken. It also increments the shared retryCount.
     */
    private void LogoutToken(final String token) {
        retryCount++;

        ContextUtility mContextUtility = new ContextUtility(getApplicationContext());
        // Instantiating VolleyRequestSender
        VolleyRequestSender volleyRequestSender = new VolleyRequestSender
                (mContextUtility, false, "LOGIN", Constants.DEFAULT_REQUEST_TIMEOUT);

        // JSON Object Params of the API request
        JSONObject params = new JSONObject();
        try {
            // Setting up the params
            List<User> users = new DatabaseHelper(this).getAllUser();
            JSONArray info = new JSONArray();
            for(int i=0;i<users.size();i++)
            {
                JSONObject user = new JSONObject();
                user.put("userID",users.get(i).ID);
                user.put("token",users.get(i).UserToken);
                info.put(user);
            }
            params.put("info",info);
            params.put("deviceToken",token);
            params.put("status", 0);
            //reset notification badge
            params.put("notificationBadge",0);
        } catch (JSONException e) {
            // JSON Error
        }

        // Sending the request using Standard VolleyRequest
        RawJSONRequest rawJSONRequest = new RawJSONRequest(
                // Stating the HTTP Method Type
                Request.Method.POST,
                // URL for the API
                UrlManager.generateApiUrl("/saveToken.php"),
                null,
                // JSONObject params of the API request
                params,
                // Callback response
                new StandardVolleyRequest.StandardVolleyRequestInterface<JSONObject, Void>() {
                    @Override
                    public Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>>
                    preProcessResponse(Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> response) {

                        StandardAPIResponse standardAPIResponse = StandardAPIResponse.parseStandardAPIResponse(response.result.getIn());

                        if (standardAPIResponse != null) {

                            response.result.setStatusCode(standardAPIResponse.getStatusCode());
                        } else {

                            response.result.setStatusMessage(
                                    GlobalDataSingleton.instance.applicationContext.getString(R.string.unexpectedError));

                            response.result.setStatusCode(StandardVolleyRequest.StandardErrorStatus.STATUS_NON_STANDARD_RESPONSE_ERROR.getErrorCode());
                        }

                        return response;
                    }

                    /* Request successful */
                    @Override
                    public void onSuccessResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> result) {
                        //Update is login to false
                        SharedPreferences settings = getSharedPreferences("EDUWARE_USER_SHARED_PREFS",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("SHARED_PREFS_IS_USER_LOGGED_IN", false);
                        editor.commit();
                        db.cleanDataBase();
                        // Reset Notification Badge
                        setNotificationBadge(0);

                        Intent goingToLogin = new Intent(Menu.this, Login.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        goingToLogin.putExtra("LOGIN_FLAG", 1);
                        startActivity(goingToLogin);


                    }

                    /* On error if there is any */
                    @Override
                    public void onErrorResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> result) {


                        // A retry from this method calls UnSaveDeviceToken rather than itself, so
                        // any later attempt runs through that method's callbacks.
                        if (retryCount <= 2) {

                            retryCount++;

                            UnSaveDeviceToken(token);
                        }
                    }

                    @Override
                    public void onVolleyError(StandardVolleyRequest.ResponseContainer<JSONObject, Void> result) {


                        if (retryCount <= 2) {

                            retryCount++;
                            UnSaveDeviceToken(token);
                        }
                    }

                    /* Always called, even if request failed */
                    @Override
                    public void onAlwaysCallback() {

                    }
                }

        );
        volleyRequestSender.sendRequest(rawJSONRequest);
    }

    /**
     * Finish current activity and set result for previous activity to continue
     */
    private void finishActivity()
    {
        // The result intent carries no extras, so the caller learns only that the result code is
        // RESULT_OK.
        Intent returnIntent = new Intent();
        // Return result from current activity to previous activity
        setResult(Activity.RESULT_OK,returnIntent);
        // Finishing current activity
        finish();
    }
    /**
     * ShortcutBadger sets the count shown on the launcher icon, and passing 0 clears the badge
     * during sign-out.
     */
    private void setNotificationBadge(int badge) {
        // Update the launcher badge counter
        ShortcutBadger.applyCount(getApplication(), badge);
    }
}
