/*
 * Runs the sign-in screen. It loads a directory of schools into a searchable spinner, lets the
 * user switch the UI language (codes 0, 1 and 2, kept in shared preferences), and posts
 * credentials to the chosen school's API. The intent's LOGIN_FLAG picks the path. A standard login
 * with an empty user table posts the typed credentials straight away. Otherwise, and always for an
 * add-students login, checkUser compares them with the local database: new credentials are logged
 * in and stored, then every saved user is refreshed by token. Decoded responses become User and
 * Student objects, the logged-in preference is set, and StudentsList opens with the list. One
 * progressDialog field is shared by every request, and two Handler loops pulse decorative images
 * until onDestroy stops them.
 */
package com.elnotec.eduflagv2.ui.activities;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.db.DatabaseHelper;
import com.elnotec.eduflagv2.data.models.SchoolEndpoint;
import com.elnotec.eduflagv2.data.models.Student;
import com.elnotec.eduflagv2.data.models.StudentListNotification;
import com.elnotec.eduflagv2.data.models.User;
import com.elnotec.eduflagv2.global.Constants;
import com.elnotec.eduflagv2.global.ContextUtility;
import com.elnotec.eduflagv2.global.GlobalDataSingleton;
import com.elnotec.eduflagv2.manager.EndpointManager;
import com.elnotec.eduflagv2.manager.UrlManager;
import com.elnotec.eduflagv2.net.RawJSONRequest;
import com.elnotec.eduflagv2.net.StandardAPIResponse;
import com.elnotec.eduflagv2.net.StandardNetworkVolleySingleton;
import com.elnotec.eduflagv2.net.StandardVolleyRequest;
import com.elnotec.eduflagv2.net.VolleyRequestSender;
import com.elnotec.eduflagv2.utils.Utils;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity implements View.OnClickListener{

    /**
     * Filled by applyFonts once the views are bound; the light face goes to the button and the
     * regular one to both text fields.
     */
    Typeface openSansLight, openSansRegular;
    EditText userEDEditText, userPasswordEditText;
    Button loginButton;
    ImageView loginEnglishLanguageButton, loginFrenchLanguageButton, loginArabicLanguageButton, eduflagImageVIew, animationImageView, animationImageView2;
    /**
     * Loaded from the database by alreadyLoggedIn; decodeAlreadyLoggedInResponse later reads its
     * first entry, so it must be set before that response arrives.
     */
    ArrayList<User> savedUsers;
    DatabaseHelper db;
    /**
     * Set together with selectSchoolHint for the current language and read by populateSchoolSelect
     * for the spinner's close button; it stays null until a language case or button sets it.
     */
    String closeButtonText;
    /**
     * UI language code. 0 uses the _ar resources and a right-to-left spinner, 1 the unsuffixed
     * resources, 2 the _fr resources. Read from preferences in onCreate and changed by the
     * language buttons; several dialogs read the stored preference instead, which the buttons
     * commit before changing this field.
     */
    int language = 0;
    /**
     * Hint and dialog title of the school spinner in the current language; populateSchoolSelect
     * reads it on every rebuild.
     */
    String selectSchoolHint;
    /**
     * Schools parsed from the directory response, in response order. Spinner position i shows
     * entry i, so a selected position indexes this list directly.
     */
    ArrayList<SchoolEndpoint> schools = new ArrayList<SchoolEndpoint>();
    SearchableSpinner schoolSelect;
    /**
     * True only for language 0. It drives the spinner's RTL mode and the direction of the
     * missing-school dialog.
     */
    Boolean isRtl = false;

    /**
     * Null until the spinner reports a selection. The login button refuses to go on while it is
     * null.
     */
    SchoolEndpoint selectedSchool = null;
    /**
     * Kept with selectedSchool so populateSchoolSelect can restore the choice after a language
     * switch rebuilds the adapter; -1 means nothing was picked yet.
     */
    int selectedSchoolPosition = -1;
    /**
     * Shared by every request: each network method creates a new dialog here, and its callbacks
     * dismiss whatever dialog the field holds when they run. This is why addNewUser dismisses its
     * own dialog before alreadyLoggedIn replaces it.
     */
    ProgressDialog progressDialog;

    /**
     * Last stored notification ID per type, read from the database in alreadyLoggedIn and sent in
     * the getStudents body. The login requests send the string "0" for the same keys instead.
     */
    int agendaID = 0, attendanceID = 0, calendarID = 0, gradeID = 0, behaviorID = 0, medicalID = 0, installmentsID = 0, newsID = 0;

    /**
     * Each pulse alternates between a grow step and a fade step; these flags record which step
     * comes next for each image.
     */
    boolean isBig = false;
    boolean isBig2 = false;

    /**
     * Root layout, looked up first so applyBackgroundColor can replace its background.
     */
    LinearLayout loginActivityContainerLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        loginActivityContainerLinearLayout = (LinearLayout)findViewById(R.id.loginActivityContainerLinearLayout);

        // A missing preference reads as 0, so a first run starts with the _ar texts and a
        // right-to-left spinner.
        language = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);

        // Link view objects with xml objects using their IDs
        userEDEditText                  = (EditText)findViewById(R.id.userIDEditText);
        schoolSelect                    = (SearchableSpinner)   findViewById(R.id.schoolSelect);
        userPasswordEditText            = (EditText)findViewById(R.id.userPasswordEditText);
        loginButton                     = (Button)findViewById(R.id.loginButton);
        // One listener serves the login button and the three language buttons; onClick dispatches
        // on the view id.
        loginButton.setOnClickListener(this);
        loginEnglishLanguageButton      = (ImageView)findViewById(R.id.loginEnglishLanguageButton);
        loginEnglishLanguageButton.setOnClickListener(this);
        loginFrenchLanguageButton       = (ImageView)findViewById(R.id.loginFrenchLanguageButton);
        loginFrenchLanguageButton.setOnClickListener(this);
        loginArabicLanguageButton       = (ImageView)findViewById(R.id.loginArabicLanguageButton);
        loginArabicLanguageButton.setOnClickListener(this);
        animationImageView              = (ImageView)findViewById(R.id.animationImageView);
        animationImageView2             = (ImageView)findViewById(R.id.animationImageView2);

        eduflagImageVIew               = (ImageView)findViewById(R.id.eduflagImageVIew);
        // Logo URL saved in preferences. imageLoader ignores load failures, so the layout's own
        // image stays until a bitmap arrives.
        String logoUrl = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getString("EDUWARE_USER_SHARED_PREFS_LOGO", "");
        imageLoader(eduflagImageVIew, logoUrl);


        // According to user language, change the texts in the activity
        switch (language)
        {
            // Each case sets the hints, the spinner hint and close texts, the RTL flag, the button
            // text and which language button shows as activated. A value outside 0–2 matches no
            // case: the layout defaults stay, isRtl stays false, and selectSchoolHint and
            // closeButtonText remain null.
            case 0:
                userEDEditText.setHint(getResources().getString(R.string.user_id_hint_ar));
                userPasswordEditText.setHint(getResources().getString(R.string.password_hint_ar));
                selectSchoolHint                                                                   = getString(R.string.select_your_school_ar);closeButtonText = getString(R.string.close_ar);
                isRtl = true;
                loginButton.setText(getResources().getString(R.string.login_button_sign_in_text_ar));
                loginArabicLanguageButton.setActivated(true);
                loginEnglishLanguageButton.setActivated(false);
                loginFrenchLanguageButton.setActivated(false);
                schoolSelect.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                break;
            case 1:
                userEDEditText.setHint(getResources().getString(R.string.user_id_hint));
                userPasswordEditText.setHint(getResources().getString(R.string.password_hint));
                selectSchoolHint                                                                   = getString(R.string.select_your_school);closeButtonText = getString(R.string.close);
                isRtl = false;
                loginButton.setText(getResources().getString(R.string.login_button_sign_in_text));
                loginArabicLanguageButton.setActivated(false);
                loginEnglishLanguageButton.setActivated(true);
                loginFrenchLanguageButton.setActivated(false);
                schoolSelect.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                break;
            case 2:
                userEDEditText.setHint(getResources().getString(R.string.user_id_hint_fr));
                userPasswordEditText.setHint(getResources().getString(R.string.password_hint_fr));
                selectSchoolHint                                                                   = getString(R.string.select_your_school_fr);closeButtonText = getString(R.string.close_fr);
                isRtl = false;
                loginButton.setText(getResources().getString(R.string.login_button_sign_in_text_fr));
                loginArabicLanguageButton.setActivated(false);
                loginEnglishLanguageButton.setActivated(false);
                loginFrenchLanguageButton.setActivated(true);
                schoolSelect.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                break;
        }

        // Both need the views bound above. applyBackgroundColor only changes anything when the
        // stored colour is blue.
        applyBackgroundColor();
        applyFonts();

        // Starts both pulse loops. Each handler sends MSG_DELAYED to itself every second until
        // onDestroy sends MSG_STOP.
        mPulseHandler.sendEmptyMessage(MSG_DELAYED);
        mPulseHandler2.sendEmptyMessage(MSG_DELAYED);

        // Initiate the database helper
        db = new DatabaseHelper(this);

        // Request permissions only when LOGIN_FLAG is 0
        if(this.getIntent().getIntExtra("LOGIN_FLAG",-1)== Constants.STANDARD_LOGIN_FLAG)
        {
            RequestPermissions();
        }

        // With LOGIN_FLAG 2 and a logged in user, open the students list directly rather than showing the login activity
        if(this.getIntent().getIntExtra("LOGIN_FLAG",0)== Constants.ALREADY_LOGGED_IN_FLAG)
        {
            // With no students in memory (a fresh start) they are fetched first, and the list opens with them
            if(getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getBoolean("SHARED_PREFS_IS_USER_LOGGED_IN",false) && GlobalDataSingleton.instance.getStudentsLIst() == null)
            {
                // The return skips getSchoolsFromEndpoint, so no school directory is fetched on
                // this path. The response handled by alreadyLoggedIn opens the students list
                // instead.
                alreadyLoggedIn();
                return;
            }
            else if(getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getBoolean("SHARED_PREFS_IS_USER_LOGGED_IN",false))
            {
                // The students are already in memory, so no request is sent. The list opens with
                // the flag value 999 rather than the regular-start flag used after a decode.
                Intent intent = new Intent(Login.this, StudentsList.class);
                intent.putExtra("STUDENTS_LIST_FLAG", 999);
                startActivity(intent);
                // finish removes the login screen, so Back from the list does not return to it.
                finish();
                return;
            }
        }

        // Get the schools list
        getSchoolsFromEndpoint();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The pulse would otherwise go on for as long as the process lives
        mPulseHandler.sendEmptyMessage(MSG_STOP);
        // MSG_STOP only removes pending MSG_DELAYED messages. A pulse runnable already posted by
        // the last tick can still run once after this.
        mPulseHandler2.sendEmptyMessage(MSG_STOP);
    }

    private void applyBackgroundColor()
    {
        // The stored colour is lower-cased before comparison, and a missing value reads as "blue".
        // For example "Blue" or no value at all both get the blue gradient, while any other value
        // keeps the layout's background.
        String countryColor = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getString("EDUWARE_USER_SHARED_PREFS_COUNTRY_COLOR", "blue").toLowerCase();
        if(countryColor.equals("blue"))
        {
            loginActivityContainerLinearLayout.setBackground(getResources().getDrawable(R.drawable.login_gradient_background_blue));
        }
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches on the clicked view's id; a click from any other view falls through every
        // case and does nothing.
        switch (v.getId())
        {
            case R.id.loginButton:
                // LOGIN_FLAG 0: validate the form and log in, LOGIN_FLAG 1: check the user against the saved ones
                if(getIntent().getIntExtra("LOGIN_FLAG",-1)== Constants.STANDARD_LOGIN_FLAG)
                {
                    // The ID is trimmed before the empty check but the password is not. A password
                    // made only of spaces passes this check, and standardLogIn then sends it
                    // trimmed to an empty string.
                    if (userEDEditText.getText().toString().trim().equals(""))
                    {
                        // The checks are chained with else-if, so only the first failing field
                        // gets an error. For example, with both fields blank only the ID field is
                        // marked. A language outside 0–2 marks nothing.
                        switch (language)
                        {
                            case 0:
                                userEDEditText.setError(getResources().getString(R.string.required_ar));
                                break;
                            case 1:
                                userEDEditText.setError(getResources().getString(R.string.required));
                                break;
                            case 2:
                                userEDEditText.setError(getResources().getString(R.string.required_fr));
                                break;
                        }
                    }
                    else if (userPasswordEditText.getText().toString().equals(""))
                    {
                        switch (language)
                        {
                            case 0:
                                userPasswordEditText.setError(getResources().getString(R.string.required_ar));
                                break;
                            case 1:
                                userPasswordEditText.setError(getResources().getString(R.string.required));
                                break;
                            case 2:
                                userPasswordEditText.setError(getResources().getString(R.string.required_fr));
                                break;
                        }
                    }
                    else if(selectedSchool == null)
                    {
                        notifySchoolError();
                    }
                    else
                    {
                        // The selected school's endpoint is stored before standardLogIn or
                        // checkUser build their request URLs.
                        selectSchool(selectedSchool);
                        // With no stored users, the credentials go straight to the login API.
                        // Otherwise checkUser decides between adding a new user and refreshing the
                        // saved ones.
                        if(db.getAllUser().size()==0)
                        {
                            standardLogIn();
                        }
                        else
                        {
                            checkUser();
                        }
                    }
                }
                else if(getIntent().getIntExtra("LOGIN_FLAG",-1)== Constants.ADD_STUDENTS_LOGIN_FLAG)
                {
                    // This path checks only the school. The ID and password go to checkUser
                    // without the empty checks above, even when blank.
                    if(selectedSchool == null)
                    {
                        notifySchoolError();
                    }
                    else
                    {
                        selectSchool(selectedSchool);
                        checkUser();
                    }
                }

                // Any LOGIN_FLAG other than the two handled above makes the login button do
                // nothing.
                break;

            case R.id.loginEnglishLanguageButton:
                userEDEditText.setHint(getResources().getString(R.string.user_id_hint));
                userPasswordEditText.setHint(getResources().getString(R.string.password_hint));
                selectSchoolHint                                                                   = getString(R.string.select_your_school);closeButtonText = getString(R.string.close);
                isRtl = false;
                loginButton.setText(getResources().getString(R.string.login_button_sign_in_text));
                // commit writes synchronously, so dialogs that read the preference right after
                // this already see the new code.
                SharedPreferences.Editor editor = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).edit();
                editor.putInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 1);
                editor.commit();
                language=1;
                loginArabicLanguageButton.setActivated(false);
                loginEnglishLanguageButton.setActivated(true);
                loginFrenchLanguageButton.setActivated(false);
                schoolSelect.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                // Rebuilding the spinner applies the new hint, title, close text and RTL mode; the
                // earlier choice comes back from selectedSchoolPosition.
                populateSchoolSelect();
                break;

            case R.id.loginFrenchLanguageButton:
                userEDEditText.setHint(getResources().getString(R.string.user_id_hint_fr));
                userPasswordEditText.setHint(getResources().getString(R.string.password_hint_fr));
                // Same steps as the case above with the _fr resources and code 2.
                selectSchoolHint                                                                   = getString(R.string.select_your_school_fr);closeButtonText = getString(R.string.close_fr);
                isRtl = false;
                loginButton.setText(getResources().getString(R.string.login_button_sign_in_text_fr));
                SharedPreferences.Editor editor_two = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).edit();
                editor_two.putInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 2);
                editor_two.commit();
                language=2;
                loginArabicLanguageButton.setActivated(false);
                loginEnglishLanguageButton.setActivated(false);
                loginFrenchLanguageButton.setActivated(true);
                schoolSelect.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                // Rebuilt for the same reason as in the case above.
                populateSchoolSelect();
                break;

            case R.id.loginArabicLanguageButton:
                userEDEditText.setHint(getResources().getString(R.string.user_id_hint_ar));
                userPasswordEditText.setHint(getResources().getString(R.string.password_hint_ar));
                // Same steps with the _ar resources and code 0; this case also switches the
                // spinner to right-to-left.
                loginButton.setText(getResources().getString(R.string.login_button_sign_in_text_ar));
                selectSchoolHint                                                                   = getString(R.string.select_your_school_ar);closeButtonText = getString(R.string.close_ar);
                isRtl = true;
                SharedPreferences.Editor editor_three = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).edit();
                editor_three.putInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
                editor_three.commit();
                language=0;
                loginArabicLanguageButton.setActivated(true);
                loginEnglishLanguageButton.setActivated(false);
                loginFrenchLanguageButton.setActivated(false);
                schoolSelect.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                // Rebuilt so the right-to-left mode and the _ar hint reach the spinner.
                populateSchoolSelect();
                break;
        }
    }

    private void applyFonts()
    {
        // Typefaces come from the Utils singleton; they are stored in fields and applied to the
        // two text fields and the login button.
        openSansLight                       = Utils.getInstance().openSansLight(Login.this);
        openSansRegular                     = Utils.getInstance().openSansRegular(Login.this);
        userEDEditText.setTypeface(openSansRegular);
        userPasswordEditText.setTypeface(openSansRegular);
        loginButton.setTypeface(openSansLight);
    }

    private void RequestPermissions()
    {
        // Runtime permission requests exist only from API 23 on, so older versions skip this
        // entirely.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            // Only CALL_PHONE is checked. If it is already granted, nothing is asked even when the
            // other five are not; otherwise all six are requested together under request code 99.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.INTERNET,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
            }
        }
    }

    /**
     * Posts the typed credentials to the selected school's login.php. On success it hands the data
     * array to decodeStandardLoginResponse; on either kind of error it closes the dialog and shows
     * an alert.
     */
    private void standardLogIn()
    {
        progressDialog = new ProgressDialog(Login.this, R.style.MyDialogTheme);
        // The dialog cannot be cancelled by the user, so the form is blocked until a callback
        // below dismisses it.
        progressDialog.setCancelable(false);
        // The message language comes from the stored preference, not the language field; an
        // unknown value falls back to the case-0 text.
        switch (getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0))
        {
            case 0:
                progressDialog.setMessage("تسجيل الدخول يرجى الانتظار...");
                break;
            case 1:
                progressDialog.setMessage("Logging in please wait...");
                break;
            case 2:
                progressDialog.setMessage("Se connecter s'il vous plaît attendre...");
                break;
            default:
                progressDialog.setMessage("تسجيل الدخول يرجى الانتظار...");
                break;
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.show();
        JSONArray infoParams = new JSONArray();
        JSONObject userInfo = new JSONObject();
        try {
            // Both values are trimmed here. userInfo becomes the single entry of the "info" array
            // sent below.
            userInfo.put("userID", String.valueOf(userEDEditText.getText().toString().trim()));
            userInfo.put("password", String.valueOf(userPasswordEditText.getText().toString().trim()));
            infoParams.put(userInfo);
        } catch (Exception e) {}

        VolleyRequestSender requestSender = new VolleyRequestSender(new ContextUtility(Login.this), false, "LOGIN", Constants.DEFAULT_REQUEST_TIMEOUT);
        // Every notification ID key carries the string "0", where alreadyLoggedIn sends the stored
        // integers. The body therefore has eight ID keys plus "info".
        JSONObject params = new JSONObject();
        try {
            params.put("agendaID", "0");
            params.put("attendanceID", "0");
            params.put("calendarID", "0");
            params.put("gradeID", "0");
            params.put("behaviorID", "0");
            params.put("medicalID", "0");
            params.put("installementID", "0");
            params.put("newsID", "0");
            params.put("info", infoParams);
        } catch (JSONException e) {

        }

        // The URL is built by UrlManager from the path; the selected school's endpoint was stored
        // by selectSchool just before this runs.
        requestSender.sendRequest(new RawJSONRequest(
                Request.Method.POST,
                UrlManager.generateApiUrl("/login.php"),
                null,
                params,
                new StandardVolleyRequest.StandardVolleyRequestInterface<JSONObject, Void>()
                {
                    @Override
                    public Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> preProcessResponse(Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> response)
                    {
                        // Copies the status code from the standard API envelope. When the body
                        // does not parse as one, the response is marked with the
                        // non-standard-response error code and the generic unexpectedError message
                        // instead.
                        StandardAPIResponse standardResponse = StandardAPIResponse.parseStandardAPIResponse(response.result.getIn());
                        if (standardResponse != null)
                            response.result.setStatusCode(standardResponse.getStatusCode());
                        else
                        {
                            response.result.setStatusMessage(GlobalDataSingleton.instance.applicationContext.getString(R.string.unexpectedError));
                            response.result.setStatusCode(StandardVolleyRequest.StandardErrorStatus.STATUS_NON_STANDARD_RESPONSE_ERROR.getErrorCode());
                        }
                        return response;
                    }

                    @Override
                    public void onSuccessResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response)
                    {
                        try {
                            // In the login response each data entry is a user with its own
                            // students array. A missing data key lands in the catch, which only
                            // dismisses the dialog.
                            JSONArray dataArray = response.getIn().getJSONArray("data");
                            decodeStandardLoginResponse(dataArray);
                        } catch (Exception e) { e.printStackTrace(); progressDialog.dismiss(); }
                    }

                    @Override
                    public void onErrorResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> error)
                    {
                        // Dismissed before reading the message, so a body without "message" still
                        // clears the spinner; that exception is only printed and no alert appears.
                        progressDialog.dismiss();
                        try
                        {
                            String message = error.getIn().getString("message");
                            new AlertDialog.Builder(Login.this)
                                    .setMessage(message)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    })
                                    .show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onVolleyError(StandardVolleyRequest.ResponseContainer<JSONObject, Void> volleyError)
                    {
                        progressDialog.dismiss();
                        try{

                           String alertMessage = "";
                            // No default case: a language value outside 0–2 leaves the alert text
                            // empty.
                            switch (getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0))
                            {
                                case 0:
                                    alertMessage = getResources().getString(R.string.something_went_wrong_ar);
                                    break;
                                case 1:
                                    alertMessage = getResources().getString(R.string.something_went_wrong);
                                    break;
                                case 2:
                                    alertMessage = getResources().getString(R.string.something_went_wrong_fr);
                                    break;
                            }

                            new AlertDialog.Builder(Login.this)
                                    .setMessage(alertMessage)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    })
                                    .show();

                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAlwaysCallback()
                    {

                    }
                }
        ));
    }

    /**
     * Message codes shared by both pulse handlers: MSG_DELAYED schedules the next tick and a
     * pulse, MSG_STOP cancels pending ticks.
     */
    static int MSG_DELAYED = 1;
    static int MSG_STOP = 2;

    // Decode the standard login API response and fill the models data
    private void decodeStandardLoginResponse(JSONArray dataArray)
    {
        User mUser;
        Student mStudent;
        StudentListNotification agenda;
        StudentListNotification attendance;
        StudentListNotification calendar;
        StudentListNotification grades;
        StudentListNotification behavior;
        StudentListNotification medical;
        StudentListNotification installments;
        StudentListNotification news;
        try
        {
            // Students of every user go into one flat list. Each student keeps a reference to the
            // User it was decoded under.
            ArrayList<Student> mStudentsList = new ArrayList<Student>();
            for (int i = 0; i < dataArray.length(); i++)
            {
                JSONObject dataObject                                   = dataArray.getJSONObject(i);
                // The students array is read outside any inner try. A user entry without it throws
                // to the outer catch, which abandons the whole decode after earlier users were
                // already inserted.
                JSONArray studentsArray                                 = dataObject.getJSONArray("students");
                mUser = new User();
                // Each field is read in its own try, so a missing key leaves that field at its
                // default and decoding goes on.
                try{mUser.ID                = dataObject.getString("id");}catch (Exception e){}
                // Credentials are taken from the edit texts, not from the response; these trimmed
                // values are what gets stored with the user.
                try{mUser.UserID            = userEDEditText.getText().toString().trim();}          catch (Exception e){}
                try{mUser.UserPassword      = userPasswordEditText.getText().toString().trim();}      catch (Exception e){}
                // Full name is first and last name joined by a space. If either key is missing,
                // the field stays unset.
                try{mUser.UserFullName       = dataObject.getString("firstName") + " " + dataObject.getString("lastName");}  catch (Exception e){}
                // Only phone and email failures are logged; the other missing fields are skipped
                // silently.
                try{mUser.UserPhoneNumber   = dataObject.getString("phoneNumber");}             catch (Exception e){ try{ Log.e("ERROR", "Exception error at...", e);}catch (Exception ec){}}
                try{mUser.UserToken         = dataObject.getString("token");}                     catch (Exception e){}
                try{mUser.UserEmailAddress  = dataObject.getString("email");}               catch (Exception e){  try{ Log.e("ERROR", "Exception error at...", e);}catch (Exception ec){}}

                // The user row is saved before its students are parsed, so a later failure in this
                // decode still leaves it stored.
                db.insertUser(mUser);

                for (int j = 0; j < studentsArray.length(); j++)
                {
                    mStudent = new Student();
                    // Each student gets its own new list, so notifications are never shared
                    // between students.
                    mStudent.NotificationsList = new ArrayList<StudentListNotification>();
                    JSONObject studentObject                                            = studentsArray.getJSONObject(j);
                    // address, school and notifications are required. If any of them is missing,
                    // this throws to the outer catch, the dialog closes and no screen opens.
                    JSONObject studentAddressObject                                     = studentObject.getJSONObject("address");
                    JSONObject studentSchoolObject                                      = studentObject.getJSONObject("school");
                    JSONArray notificationsObject                                       = studentObject.getJSONArray("notifications");
                    try{mStudent.StudentID                     = studentObject.getString("id");}               catch (Exception e){}
                    // The student's name uses a tab between first and last name, unlike the user's
                    // space.
                    try{mStudent.StudentName                   = studentObject.getString("firstName") + "\t" + studentObject.getString("lastName");}            catch (Exception e){}
                    try{mStudent.StudentImgURL                 = studentObject.getString("photo");}            catch (Exception e){}
                    try{mStudent.StudentGrade                  = studentObject.getString("class");}            catch (Exception e){}
                    // The school ID arrives as a string and is parsed; a non-numeric value leaves
                    // the field at its default.
                    try{mStudent.StudentSchoolID               = Integer.parseInt(studentSchoolObject.getString("id"));}      catch (Exception e){}
                    try{mStudent.StudentSchoolName             = studentSchoolObject.getString("name");}       catch (Exception e){}
                    try{mStudent.StudentSchoolPhoto            = studentSchoolObject.getString("photo");}      catch (Exception e){}
                    try{mStudent.StudentSchoolCover            = studentSchoolObject.getString("cover");}      catch (Exception e){}
                    try{mStudent.ReportCardUrl                  = studentSchoolObject.getString("reportCardUrl");}         catch (Exception e){}
                    // The count is the raw array length, so notifications whose name matches no
                    // case below are still counted. For example, entries named agenda, news and
                    // survey give a count of 3 but add 2 items.
                    try{mStudent.StudentNotificationCount      = notificationsObject.length();}                catch (Exception e){}
                    // Missing or unparsable coordinates become 0.0; longitude follows the same
                    // rule on the next line.
                    try{mStudent.StudentLat                    = Double.parseDouble(studentAddressObject.getString("latitude"));}                          catch (Exception e) { try{mStudent.StudentLat  = 0.0;}catch (Exception ec){} }
                    try{mStudent.StudentLng                    = Double.parseDouble(studentAddressObject.getString("longitude"));}                          catch (Exception e) { try{mStudent.StudentLng  = 0.0;}catch (Exception ec){} }
                    try{mStudent.StudentCity                   = studentAddressObject.getString("city");}      catch (Exception e){}
                    try{mStudent.StudentStreet                 = studentAddressObject.getString("street");}    catch (Exception e){}
                    try{mStudent.StudentBuilding               = studentAddressObject.getString("building");}  catch (Exception e){}
                    try{mStudent.StudentAddressDetails         = studentAddressObject.getString("details");}   catch (Exception e){}
                    // Links the student to the user decoded in this same outer iteration.
                    try{mStudent.StudentUser                   = mUser;}catch (Exception e){}
                    for (int a = 0; a < notificationsObject.length(); a++)
                    {
                        JSONObject notificationObject = notificationsObject.getJSONObject(a);

                        // Names are compared lower-cased. Mapping: agenda→1, attendance→2,
                        // events→3 named CALENDAR, behavior→4, grades→6, medical→7, payment
                        // notice→11 named PAYMENT, news→12. getString("name") runs outside any
                        // try, so an entry without a name aborts the whole decode.
                        switch (notificationObject.getString("name").toLowerCase())
                        {
                            case "agenda":
                                if(notificationObject.getString("name").toLowerCase().equals("agenda"))
                                {
                                    agenda = new StudentListNotification();
                                    try{agenda.NotificationID          =notificationObject.getString("id");}          catch (Exception e){}
                                    // Type and display name are fixed per case; only id, title,
                                    // content and date come from the response.
                                    try{agenda.NotificationType        =1;  agenda.NotificationName="AGENDA";}          catch (Exception e){}
                                    try{agenda.NotificationHeader      =notificationObject.getString("title");}        catch (Exception e){}
                                    try{agenda.NotificationBody        =notificationObject.getString("content");}      catch (Exception e){}
                                    try{agenda.NotificationDate        =notificationObject.getString("date");}         catch (Exception e){}
                                    try{mStudent.NotificationsList.add(agenda);}                                       catch (Exception e){}
                                }
                                break;
                            case "attendance":
                                if(notificationObject.getString("name").toLowerCase().equals("attendance"))
                                {
                                    attendance = new StudentListNotification();
                                    try{attendance.NotificationID          =notificationObject.getString("id");}          catch (Exception e){}
                                    try{attendance.NotificationType        = 2;  attendance.NotificationName="ATTENDANCE";} catch (Exception e){}
                                    try{attendance.NotificationHeader      =notificationObject.getString("title");}    catch (Exception e){}
                                    try{attendance.NotificationBody        =notificationObject.getString("content");}  catch (Exception e){}
                                    try{attendance.NotificationDate        =notificationObject.getString("date");}     catch (Exception e){}
                                    try{mStudent.NotificationsList.add(attendance);}                                   catch (Exception e){}
                                }
                                break;
                            case "events":
                                if(notificationObject.getString("name").toLowerCase().equals("events"))
                                {
                                    calendar = new StudentListNotification();
                                    try{calendar.NotificationID          =notificationObject.getString("id");}        catch (Exception e){}
                                    try{calendar.NotificationType        =3;  calendar.NotificationName="CALENDAR";}  catch (Exception e){}
                                    try{calendar.NotificationHeader      =notificationObject.getString("title");}     catch (Exception e){}
                                    try{calendar.NotificationBody        =notificationObject.getString("content");}   catch (Exception e){}
                                    try{calendar.NotificationDate        =notificationObject.getString("date");}      catch (Exception e){}
                                    try{mStudent.NotificationsList.add(calendar);}                                    catch (Exception e){}
                                }
                                break;
                            case "behavior":
                                if(notificationObject.getString("name").toLowerCase().equals("behavior"))
                                {
                                    behavior = new StudentListNotification();
                                    try{behavior.NotificationID          =notificationObject.getString("id");}       catch  (Exception e){}
                                    try{behavior.NotificationType        =4; behavior.NotificationName="BEHAVIOR";}  catch (Exception e){}
                                    try{behavior.NotificationHeader      =notificationObject.getString("title");}    catch  (Exception e){}
                                    try{behavior.NotificationBody        =notificationObject.getString("content");}  catch (Exception e){}
                                    try{behavior.NotificationDate        =notificationObject.getString("date");}     catch (Exception e){}
                                    try{mStudent.NotificationsList.add(behavior);}                                    catch  (Exception e){}
                                }
                                break;
                            case "grades":
                                if(notificationObject.getString("name").toLowerCase().equals("grades"))
                                {
                                    grades = new StudentListNotification();
                                    try{grades.NotificationID          =notificationObject.getString("id");}       catch (Exception e){}
                                    try{grades.NotificationType        =6; grades.NotificationName="GRADES";}      catch (Exception e){}
                                    try{grades.NotificationHeader      =notificationObject.getString("title");}    catch (Exception e){}
                                    try{grades.NotificationBody        =notificationObject.getString("content");}    catch (Exception e){}
                                    try{grades.NotificationDate        =notificationObject.getString("date");}      catch (Exception e){}
                                    try{mStudent.NotificationsList.add(grades);}                                     catch (Exception e){}
                                }
                                break;
                            case "medical":
                                if(notificationObject.getString("name").toLowerCase().equals("medical"))
                                {
                                    medical = new StudentListNotification();
                                    try{medical.NotificationID          =notificationObject.getString("id");}      catch (Exception e){}
                                    try{medical.NotificationType        =7; medical.NotificationName="MEDICAL";}   catch (Exception e){}
                                    try{medical.NotificationHeader      =notificationObject.getString("title");}   catch  (Exception e){}
                                    try{medical.NotificationBody        =notificationObject.getString("content");} catch (Exception e){}
                                    try{medical.NotificationDate        =notificationObject.getString("date");}    catch (Exception e){}
                                    try{mStudent.NotificationsList.add(medical);}                                  catch  (Exception e){}
                                }
                                break;
                            case "payment notice":
                                if(notificationObject.getString("name").toLowerCase().equals("payment notice"))
                                {
                                    installments = new StudentListNotification();
                                    try{installments.NotificationID          =notificationObject.getString("id");}             catch (Exception e){}
                                    try{installments.NotificationType        =11; installments.NotificationName="PAYMENT";}    catch (Exception e){}
                                    try{installments.NotificationHeader      =notificationObject.getString("title");}          catch  (Exception e){}
                                    try{installments.NotificationBody        =notificationObject.getString("content");}        catch (Exception e){}
                                    try{installments.NotificationDate        =notificationObject.getString("date");}           catch (Exception e){}
                                    try{mStudent.NotificationsList.add(installments);}                                         catch  (Exception e){}
                                }
                                break;
                            case "news":
                                if(notificationObject.getString("name").toLowerCase().equals("news"))
                                {
                                    news = new StudentListNotification();
                                    try{news.NotificationID          =notificationObject.getString("id");}             catch  (Exception e){}
                                    try{news.NotificationType        =12; news.NotificationName="NEWS";}               catch (Exception e){}
                                    try{news.NotificationHeader      =notificationObject.getString("title");}          catch  (Exception e){}
                                    try{news.NotificationBody        =notificationObject.getString("content");}        catch (Exception e){}
                                    try{news.NotificationDate        =notificationObject.getString("date");}           catch (Exception e){}
                                    try{mStudent.NotificationsList.add(news);}                                         catch  (Exception e){}
                                }
                        }
                    }

                    // Every seen flag starts false on each decode, whatever had been seen before.
                    try { mStudent.SeenAgenda = false;     }                                     catch (Exception e) {}
                    try { mStudent.SeenAttendance = false; }                                   catch (Exception e) {}
                    try { mStudent.SeenCalendar = false;   }                                     catch (Exception e) {}
                    try { mStudent.SeenBehavior = false;   }                                     catch (Exception e) {}
                    try { mStudent.SeenGrades = false;     }                                     catch (Exception e) {}
                    try { mStudent.SeenMedical = false;    }                                     catch (Exception e) {}
                    try { mStudent.SeenPayment = false;    }                                    catch (Exception e) {}
                    try { mStudent.SeenNews = false;       }                                        catch (Exception e) {}

                    mStudentsList.add(mStudent);
                }
            }

            // Save the logged in state to the shared preferences
            SharedPreferences.Editor editor = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).edit();
            editor.putBoolean("SHARED_PREFS_IS_USER_LOGGED_IN", true);
            // Set only after every entry decoded. onCreate reads this flag on an already-logged-in
            // start to skip the form.
            editor.commit();

            // Dismissed before the next activity starts and this one finishes; a dialog still
            // showing when its activity finishes leaks its window.
            progressDialog.dismiss();

            Intent intent = new Intent(Login.this, StudentsList.class);
            // The list travels as the "mStudentsList" extra. The flag marks a regular start, where
            // onCreate's in-memory path passes 999 instead.
            intent.putExtra("mStudentsList",mStudentsList);
            intent.putExtra("STUDENTS_LIST_FLAG", Constants.STUDENTS_LIST_REGULAR_START_FLAG);
            startActivity(intent);
            finish();
        }
        catch (Exception e)
        {
            // Any parsing failure lands here: the dialog closes and the user stays on the form
            // with no alert.
            Log.i("ERROR","Error parsing at...",e);
            progressDialog.dismiss();
        }
    }

    // If the user is already logged in, get the list of users from the DB and call the API again to get the latest notifications
    private void alreadyLoggedIn()
    {
        // Replaces the shared dialog. checkUser and addNewUser's success callback dismiss the
        // previous one before calling this.
        progressDialog = new ProgressDialog(Login.this, R.style.MyDialogTheme);
        progressDialog.setCancelable(false);
        switch (getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0))
        {
            case 0:
                progressDialog.setMessage("جاري التحميل الرجاء الانتظار...");
                break;
            case 1:
                progressDialog.setMessage("Loading please wait...");
                break;
            case 2:
                progressDialog.setMessage("Chargement veuillez patienter...");
                break;
            default:
                progressDialog.setMessage("جاري التحميل الرجاء الانتظار...");
                break;
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.show();

        // The cast needs getAllUser to return an ArrayList. The list must stay set until the
        // response is decoded, because that step reads its first entry.
        savedUsers = (ArrayList<User>) db.getAllUser();

        // Each type's last recorded ID across all users. The database keys here are calendar and
        // payment, while the response names are events and payment notice.
        agendaID = db.getLastRecordedNotificationGlobaly("agenda");
        attendanceID = db.getLastRecordedNotificationGlobaly("attendance");
        calendarID = db.getLastRecordedNotificationGlobaly("calendar");
        gradeID = db.getLastRecordedNotificationGlobaly("grades");
        behaviorID = db.getLastRecordedNotificationGlobaly("behavior");
        medicalID = db.getLastRecordedNotificationGlobaly("medical");
        installmentsID = db.getLastRecordedNotificationGlobaly("payment");
        newsID = db.getLastRecordedNotificationGlobaly("news");

        JSONArray infoParams = new JSONArray();
        // One info entry per saved user, carrying the server id and token rather than a password.
        // String.valueOf turns a null ID or token into the text "null".
        for (int i = 0; i < savedUsers.size(); i++)
        {
            try {
                JSONObject userInfo = new JSONObject();
                userInfo.put("userID", String.valueOf(savedUsers.get(i).ID));
                userInfo.put("token", String.valueOf(savedUsers.get(i).UserToken));
                infoParams.put(userInfo);
            } catch (Exception e) {
            }
        }

        VolleyRequestSender requestSender = new VolleyRequestSender(new ContextUtility(Login.this), false, UrlManager.generateApiUrl("/getStudents.php"), Constants.DEFAULT_REQUEST_TIMEOUT);
        JSONObject params = new JSONObject();
        try {
            // Sent as integers, where both login requests send the string "0".
            params.put("agendaID", agendaID);
            params.put("attendanceID", attendanceID);
            params.put("calendarID", calendarID);
            params.put("gradeID", gradeID);
            params.put("behaviorID", behaviorID);
            params.put("medicalID", medicalID);
            params.put("installementID", installmentsID);
            params.put("newsID", newsID);
            params.put("info", infoParams);
        } catch (JSONException e) {

        }

        requestSender.sendRequest(new RawJSONRequest(
                Request.Method.POST,
                UrlManager.generateApiUrl("/getStudents.php"),
                null,
                params,
                new StandardVolleyRequest.StandardVolleyRequestInterface<JSONObject, Void>()
                {
                    @Override
                    public Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> preProcessResponse(Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> response)
                    {
                        StandardAPIResponse standardResponse = StandardAPIResponse.parseStandardAPIResponse(response.result.getIn());
                        if (standardResponse != null)
                            response.result.setStatusCode(standardResponse.getStatusCode());
                        else
                        {
                            response.result.setStatusMessage(GlobalDataSingleton.instance.applicationContext.getString(R.string.unexpectedError));
                            response.result.setStatusCode(StandardVolleyRequest.StandardErrorStatus.STATUS_NON_STANDARD_RESPONSE_ERROR.getErrorCode());
                        }
                        return response;
                    }

                    @Override
                    public void onSuccessResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response)
                    {
                        try {
                            // Here data is a flat array of students for every user, not users with
                            // nested students as in the login response.
                            JSONArray dataArray = response.getIn().getJSONArray("data");
                            decodeAlreadyLoggedInResponse(dataArray);
                        } catch (Exception e) { e.printStackTrace(); progressDialog.dismiss(); }
                    }

                    @Override
                    public void onErrorResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> error)
                    {
                        try
                        {
                            // The dismiss sits inside the try before the message is read, so the
                            // spinner closes even when the body has no message.
                            progressDialog.dismiss();
                            String serverResponse = error.getIn().getString("message");

                            new AlertDialog.Builder(Login.this)
                                    .setMessage(serverResponse)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    })
                                    .show();

                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onVolleyError(StandardVolleyRequest.ResponseContainer<JSONObject, Void> volleyError)
                    {
                        try{

                            progressDialog.dismiss();

                            String alertMessage = "";
                            // No default case: a language outside 0–2 shows an empty alert.
                            switch (getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0))
                            {
                                case 0:
                                    alertMessage = getResources().getString(R.string.something_went_wrong_ar);
                                    break;
                                case 1:
                                    alertMessage = getResources().getString(R.string.something_went_wrong);
                                    break;
                                case 2:
                                    alertMessage = getResources().getString(R.string.something_went_wrong_fr);
                                    break;
                            }

                            new AlertDialog.Builder(Login.this)
                                    .setMessage(alertMessage)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    })
                                    .show();

                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAlwaysCallback()
                    {

                    }
                }
        ));
    }

    // Decodes already logged in API response
    private void decodeAlreadyLoggedInResponse(JSONArray dataArray)
    {
        // Logs the whole raw student array before decoding.
        Log.i("DATA",String.valueOf(dataArray));
        Student mStudent;
        User mUser;
        StudentListNotification agenda;
        StudentListNotification attendance;
        StudentListNotification calendar;
        StudentListNotification grades;
        StudentListNotification behavior;
        StudentListNotification medical;
        StudentListNotification installments;
        StudentListNotification news;
        try
        {
            ArrayList<Student> mStudentsList = new ArrayList<Student>();
            for (int i = 0; i < dataArray.length(); i++)
            {
                 // Every student gets savedUsers.get(0) as its user. With no saved users and a
                 // non-empty array, this throws to the outer catch, which closes the dialog.
                 mUser                                                                  = savedUsers.get(0);
                mStudent = new Student();
                mStudent.NotificationsList = new ArrayList<StudentListNotification>();
                JSONObject studentObject                                            = dataArray.getJSONObject(i);
                // As in the login decode, address, school and notifications are required; any
                // missing one aborts the whole refresh.
                JSONObject studentAddressObject                                     = studentObject.getJSONObject("address");
                JSONObject studentSchoolObject                                      = studentObject.getJSONObject("school");
                JSONArray notificationsObject                                       = studentObject.getJSONArray("notifications");

                try{mStudent.StudentID                     = studentObject.getString("id");}               catch (Exception e){}
                // A tab separates first and last name, matching the login decode.
                try{mStudent.StudentName                   = studentObject.getString("firstName") + "\t" + studentObject.getString("lastName");}            catch (Exception e){}
                try{mStudent.StudentImgURL                 = studentObject.getString("photo");}            catch (Exception e){}
                try{mStudent.StudentGrade                  = studentObject.getString("class");}            catch (Exception e){}
                try{mStudent.StudentSchoolID               = Integer.parseInt(studentSchoolObject.getString("id"));}      catch (Exception e){}
                try{mStudent.StudentSchoolName             = studentSchoolObject.getString("name");}       catch (Exception e){}
                try{mStudent.StudentSchoolPhoto            = studentSchoolObject.getString("photo");}      catch (Exception e){}
                try{mStudent.StudentSchoolCover            = studentSchoolObject.getString("cover");}      catch (Exception e){}
                try{mStudent.StudentUser                   = mUser;}catch (Exception e){}
                try{mStudent.StudentLat                    = Double.parseDouble(studentAddressObject.getString("latitude"));}                          catch (Exception e) { try{mStudent.StudentLat  = 0.0;}catch (Exception ec){} }
                try{mStudent.StudentLng                    = Double.parseDouble(studentAddressObject.getString("longitude"));}                          catch (Exception e) { try{mStudent.StudentLng  = 0.0;}catch (Exception ec){} }
                try{mStudent.StudentCity                   = studentAddressObject.getString("city");}      catch (Exception e){}
                try{mStudent.StudentStreet                 = studentAddressObject.getString("street");}    catch (Exception e){}
                try{mStudent.StudentBuilding               = studentAddressObject.getString("building");}  catch (Exception e){}
                try{mStudent.StudentAddressDetails         = studentAddressObject.getString("details");}   catch (Exception e){}
                try{mStudent.ReportCardUrl                  = studentSchoolObject.getString("reportCardUrl");}         catch (Exception e){}
                // The raw array length again, so unmatched notification names still count.
                try{mStudent.StudentNotificationCount      = notificationsObject.length();}                catch (Exception e){}



                for (int j = 0; j < notificationsObject.length(); j++)
                {
                    JSONObject notificationObject = notificationsObject.getJSONObject(j);

                    // Same name-to-type mapping as decodeStandardLoginResponse; adding a type
                    // means changing both switches the same way.
                    switch (notificationObject.getString("name").toLowerCase())
                    {
                        case "agenda":
                            if(notificationObject.getString("name").toLowerCase().equals("agenda"))
                            {
                                agenda = new StudentListNotification();
                                try{agenda.NotificationID          =notificationObject.getString("id");}          catch (Exception e){}
                                try{agenda.NotificationType        =1;  agenda.NotificationName="AGENDA";}          catch (Exception e){}
                                try{agenda.NotificationHeader      =notificationObject.getString("title");}        catch (Exception e){}
                                try{agenda.NotificationBody        =notificationObject.getString("content");}      catch (Exception e){}
                                try{agenda.NotificationDate        =notificationObject.getString("date");}         catch (Exception e){}
                                try{mStudent.NotificationsList.add(agenda);}                                       catch (Exception e){}
                            }
                            break;
                        case "attendance":
                            if(notificationObject.getString("name").toLowerCase().equals("attendance"))
                            {
                                attendance = new StudentListNotification();
                                try{attendance.NotificationID          =notificationObject.getString("id");}          catch (Exception e){}
                                try{attendance.NotificationType        = 2;  attendance.NotificationName="ATTENDANCE";} catch (Exception e){}
                                try{attendance.NotificationHeader      =notificationObject.getString("title");}    catch (Exception e){}
                                try{attendance.NotificationBody        =notificationObject.getString("content");}  catch (Exception e){}
                                try{attendance.NotificationDate        =notificationObject.getString("date");}     catch (Exception e){}
                                try{mStudent.NotificationsList.add(attendance);}                                   catch (Exception e){}
                            }
                            break;
                        case "events":
                            if(notificationObject.getString("name").toLowerCase().equals("events"))
                            {
                                calendar = new StudentListNotification();
                                try{calendar.NotificationID          =notificationObject.getString("id");}        catch (Exception e){}
                                try{calendar.NotificationType        =3;  calendar.NotificationName="CALENDAR";}  catch (Exception e){}
                                try{calendar.NotificationHeader      =notificationObject.getString("title");}     catch (Exception e){}
                                try{calendar.NotificationBody        =notificationObject.getString("content");}   catch (Exception e){}
                                try{calendar.NotificationDate        =notificationObject.getString("date");}      catch (Exception e){}
                                try{mStudent.NotificationsList.add(calendar);}                                    catch (Exception e){}
                            }
                            break;
                        case "behavior":
                            if(notificationObject.getString("name").toLowerCase().equals("behavior"))
                            {
                                behavior = new StudentListNotification();
                                try{behavior.NotificationID          =notificationObject.getString("id");}       catch  (Exception e){}
                                try{behavior.NotificationType        =4; behavior.NotificationName="BEHAVIOR";}  catch (Exception e){}
                                try{behavior.NotificationHeader      =notificationObject.getString("title");}    catch  (Exception e){}
                                try{behavior.NotificationBody        =notificationObject.getString("content");}  catch (Exception e){}
                                try{behavior.NotificationDate        =notificationObject.getString("date");}     catch (Exception e){}
                                try{mStudent.NotificationsList.add(behavior);}                                    catch  (Exception e){}
                            }
                            break;
                        case "grades":
                            if(notificationObject.getString("name").toLowerCase().equals("grades"))
                            {
                                grades = new StudentListNotification();
                                try{grades.NotificationID          =notificationObject.getString("id");}       catch (Exception e){}
                                try{grades.NotificationType        =6; grades.NotificationName="GRADES";}      catch (Exception e){}
                                try{grades.NotificationHeader      =notificationObject.getString("title");}    catch (Exception e){}
                                try{grades.NotificationBody        =notificationObject.getString("content");}    catch (Exception e){}
                                try{grades.NotificationDate        =notificationObject.getString("date");}      catch (Exception e){}
                                try{mStudent.NotificationsList.add(grades);}                                     catch (Exception e){}
                            }
                            break;
                        case "medical":
                            if(notificationObject.getString("name").toLowerCase().equals("medical"))
                            {
                                medical = new StudentListNotification();
                                try{medical.NotificationID          =notificationObject.getString("id");}      catch (Exception e){}
                                try{medical.NotificationType        =7; medical.NotificationName="MEDICAL";}   catch (Exception e){}
                                try{medical.NotificationHeader      =notificationObject.getString("title");}   catch  (Exception e){}
                                try{medical.NotificationBody        =notificationObject.getString("content");} catch (Exception e){}
                                try{medical.NotificationDate        =notificationObject.getString("date");}    catch (Exception e){}
                                try{mStudent.NotificationsList.add(medical);}                                  catch  (Exception e){}
                            }
                            break;
                        case "payment notice":
                            if(notificationObject.getString("name").toLowerCase().equals("payment notice"))
                            {
                                installments = new StudentListNotification();
                                try{installments.NotificationID          =notificationObject.getString("id");}             catch (Exception e){}
                                try{installments.NotificationType        =11; installments.NotificationName="PAYMENT";}    catch (Exception e){}
                                try{installments.NotificationHeader      =notificationObject.getString("title");}          catch  (Exception e){}
                                try{installments.NotificationBody        =notificationObject.getString("content");}        catch (Exception e){}
                                try{installments.NotificationDate        =notificationObject.getString("date");}           catch (Exception e){}
                                try{mStudent.NotificationsList.add(installments);}                                         catch  (Exception e){}
                            }
                            break;
                        case "news":
                            if(notificationObject.getString("name").toLowerCase().equals("news"))
                            {
                                news = new StudentListNotification();
                                try{news.NotificationID          =notificationObject.getString("id");}             catch  (Exception e){}
                                try{news.NotificationType        =12; news.NotificationName="NEWS";}               catch (Exception e){}
                                try{news.NotificationHeader      =notificationObject.getString("title");}          catch  (Exception e){}
                                try{news.NotificationBody        =notificationObject.getString("content");}        catch (Exception e){}
                                try{news.NotificationDate        =notificationObject.getString("date");}           catch (Exception e){}
                                try{mStudent.NotificationsList.add(news);}                                         catch  (Exception e){}
                            }
                            break;
                    }
                }

                // Seen flags reset to false on every refresh.
                try { mStudent.SeenAgenda = false;     }                                     catch (Exception e) {}
                try { mStudent.SeenAttendance = false; }                                   catch (Exception e) {}
                try { mStudent.SeenCalendar = false;   }                                     catch (Exception e) {}
                try { mStudent.SeenBehavior = false;   }                                     catch (Exception e) {}
                try { mStudent.SeenGrades = false;     }                                     catch (Exception e) {}
                try { mStudent.SeenMedical = false;    }                                     catch (Exception e) {}
                try { mStudent.SeenPayment = false;    }                                    catch (Exception e) {}
                try { mStudent.SeenNews = false;       }                                        catch (Exception e) {}

                mStudentsList.add(mStudent);
            }

            // Save the logged in state to the shared preferences
            SharedPreferences.Editor editor = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).edit();
            editor.putBoolean("SHARED_PREFS_IS_USER_LOGGED_IN", true);
            editor.commit();

            progressDialog.dismiss();

            Intent intent = new Intent(Login.this, StudentsList.class);
            intent.putExtra("mStudentsList",mStudentsList);
            intent.putExtra("STUDENTS_LIST_FLAG", Constants.STUDENTS_LIST_REGULAR_START_FLAG);
            // NEW_TASK with CLEAR_TASK empties the task before the list opens, so Back from the
            // list cannot return to any earlier screen. The standard login path omits these flags
            // and relies on finish alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
        catch (Exception e)
        {
            // A parsing failure leaves the user on the form with the dialog closed and no alert.
            Log.i("ERROR","Error parsing at...",e);
            progressDialog.dismiss();
        }
    }

    // Check the entered credentials against the DB: either add the user through the login API,
    // or refresh the latest notifications for all the saved users

    private void checkUser()
    {
        progressDialog = new ProgressDialog(Login.this, R.style.MyDialogTheme);
        progressDialog.setCancelable(false);
        // Uses the language field rather than the preference; the two agree once a language button
        // has committed.
        switch (language)
        {
            case 1:
                progressDialog.setMessage("Logging in please wait...");
                break;
            case 2:
                progressDialog.setMessage("Se connecter s'il vous plaît attendre...");
                break;
            case 0:
                progressDialog.setMessage("تسجيل الدخول يرجى الانتظار...");
                break;
            default:
                progressDialog.setMessage("تسجيل الدخول يرجى الانتظار...");
                break;
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.show();

        // A bare User holding only the typed, trimmed ID and password, used just for the database
        // lookup.
        User mUser = new User();
        mUser.UserID = userEDEditText.getText().toString().trim();
        mUser.UserPassword = userPasswordEditText.getText().toString().trim();

        // New credentials go to addNewUser, which keeps this dialog until its response. Known ones
        // skip the login API: this dialog closes and alreadyLoggedIn opens its own, then refreshes
        // every saved user.
        if(db.isNewUser(mUser))
        {
            addNewUser(mUser);
        }
        else
        {
            progressDialog.dismiss();
            alreadyLoggedIn();
        }
    }

    // Log the user in through the API, save them in the DB, then refresh all the saved users
    private void addNewUser(User mUser)
    {
        try{
            JSONArray infoParams = new JSONArray();

            try {
                JSONObject userInfo = new JSONObject();
                // Credentials come from the parameter, already trimmed by checkUser.
                userInfo.put("userID", String.valueOf(mUser.UserID));
                userInfo.put("password", String.valueOf(mUser.UserPassword));
                infoParams.put(userInfo);
            } catch (Exception e) {
            }

            VolleyRequestSender requestSender = new VolleyRequestSender(new ContextUtility(Login.this), false, "LOGIN", Constants.DEFAULT_REQUEST_TIMEOUT);
            JSONObject params = new JSONObject();
            try {
                // Same body as standardLogIn: every ID key is "0" and "info" holds the one
                // credential object.
                params.put("agendaID", "0");
                params.put("attendanceID", "0");
                params.put("calendarID", "0");
                params.put("gradeID", "0");
                params.put("behaviorID", "0");
                params.put("medicalID", "0");
                params.put("installementID", "0");
                params.put("newsID", "0");
                params.put("info", infoParams);
            } catch (JSONException e) {

            }

            requestSender.sendRequest(new RawJSONRequest(
                    Request.Method.POST,
                    UrlManager.generateApiUrl("/login.php"),
                    null,
                    params,
                    new StandardVolleyRequest.StandardVolleyRequestInterface<JSONObject, Void>()
                    {
                        @Override
                        public Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> preProcessResponse(Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> response)
                        {
                            StandardAPIResponse standardResponse = StandardAPIResponse.parseStandardAPIResponse(response.result.getIn());
                            if (standardResponse != null)
                                response.result.setStatusCode(standardResponse.getStatusCode());
                            else
                            {
                                response.result.setStatusMessage(GlobalDataSingleton.instance.applicationContext.getString(R.string.unexpectedError));
                                response.result.setStatusCode(StandardVolleyRequest.StandardErrorStatus.STATUS_NON_STANDARD_RESPONSE_ERROR.getErrorCode());
                            }
                            return response;
                        }

                        @Override
                        public void onSuccessResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response)
                        {
                            try {
                                // This login's dialog goes first: alreadyLoggedIn shows its own
                                progressDialog.dismiss();
                                JSONArray dataArray = response.getIn().getJSONArray("data");
                                // Only the first data entry is used; any further users in the
                                // response are ignored.
                                JSONObject singleData = dataArray.getJSONObject(0);
                                // Shadows the parameter. ID and password are read again from the
                                // edit texts, which still hold the values checkUser used.
                                User mUser = new User();
                                try{mUser.ID                = singleData.getString("id");}catch (Exception e){}
                                try{mUser.UserID                              = userEDEditText.getText().toString().trim();}      catch (Exception e){}
                                try{mUser.UserPassword                        = userPasswordEditText.getText().toString().trim();}      catch (Exception e){}
                                try{mUser.UserFullName       = singleData.getString("firstName") + " " + singleData.getString("lastName");}  catch (Exception e){}
                                try{mUser.UserPhoneNumber   = singleData.getString("phoneNumber");}          catch (Exception e){ Log.e("ERROR", "Exception error at...", e);}
                                try{mUser.UserToken         = singleData.getString("token");}                     catch (Exception e){}
                                try{mUser.UserEmailAddress  = singleData.getString("email");}           catch (Exception e){  Log.e("ERROR", "Exception error at...", e);}

                                // Inserting first puts the new user into getAllUser, so the
                                // refresh that follows covers it along with the earlier users.
                                db.insertUser(mUser);
                                alreadyLoggedIn();
                            } catch (Exception e) { e.printStackTrace(); }
                        }

                        @Override
                        public void onErrorResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> error)
                        {
                            try
                            {
                                progressDialog.dismiss();
                                String alertMessage = "";
                                // Any server error is shown as a wrong-credentials message and the
                                // server's own message is not read. An unknown language falls back
                                // to the case-0 text.
                                switch (language)
                                {
                                    case 0:
                                        alertMessage = "رقم المستخدم أو كلمة مرور خاطئة، يرجى إعادة المحاولة";
                                        break;
                                    case 1:
                                        alertMessage = "Wrong userID or password, please try again";
                                        break;
                                    case 2:
                                        alertMessage = "Nom d'utilisateur ou mot de passe erroné, réessayez";
                                        break;
                                    default:
                                        alertMessage = "رقم المستخدم أو كلمة مرور خاطئة، يرجى إعادة المحاولة";
                                        break;
                                }

                                new AlertDialog.Builder(Login.this)
                                        .setMessage(alertMessage)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {

                                            }
                                        })
                                        .show();

                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onVolleyError(StandardVolleyRequest.ResponseContainer<JSONObject, Void> volleyError)
                        {
                            try{

                                progressDialog.dismiss();

                                String alertMessage = "";
                                // In this handler the fallback for an unknown language is the _fr
                                // resource.
                                switch (getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0))
                                {
                                    case 0:
                                        alertMessage = getResources().getString(R.string.something_went_wrong_ar);
                                        break;
                                    case 1:
                                        alertMessage = getResources().getString(R.string.something_went_wrong);
                                        break;
                                    case 2:
                                        alertMessage = getResources().getString(R.string.something_went_wrong_fr);
                                        break;
                                    default:
                                        alertMessage = getResources().getString(R.string.something_went_wrong_fr);
                                        break;
                                }

                                new AlertDialog.Builder(Login.this)
                                        .setMessage(alertMessage)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) { }
                                        })
                                        .show();

                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAlwaysCallback()
                        {

                        }
                    }
            ));
        }catch (Exception e)
        {

        }

    }

    /**
     * Alternates on each call. A grow step animates width and height from 100dp to 150dp over one
     * second; the next call fades the view out over one second. Each grow restarts at 100dp, so
     * the view snaps back to the small size before growing again.
     */
    private void animateImageView()
    {
        if(!isBig)
        {
            ValueAnimator va = ValueAnimator.ofInt(dpToPixels(100), dpToPixels(150));
            int mDuration = 1000; //in millis

            va.setDuration(mDuration);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    Integer value = (Integer) animation.getAnimatedValue();
                    // Writing into the live LayoutParams has no visible effect until requestLayout
                    // runs.
                    animationImageView.getLayoutParams().height = value.intValue();
                    animationImageView.getLayoutParams().width = value.intValue();
                    animationImageView.requestLayout();
                }
            });
            va.start();
            isBig=true;
        }
        else
        {
            // The alpha animation does not keep its end state, so the view is fully opaque again
            // once the fade ends.
            Animation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setInterpolator(new AccelerateInterpolator());
            fadeOut.setDuration(1000);
            animationImageView.startAnimation(fadeOut);
            isBig=false;
        }
    }

    /**
     * Same alternating grow and fade as animateImageView, driven by mPulseHandler2 and tracked
     * with isBig2.
     */
    private void animateImageView2()
    {
        if(!isBig2)
        {
            ValueAnimator va = ValueAnimator.ofInt(dpToPixels(100), dpToPixels(150));
            int mDuration = 1000; //in millis
            va.setDuration(mDuration);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    Integer value = (Integer) animation.getAnimatedValue();
                    animationImageView2.getLayoutParams().height = value.intValue();
                    animationImageView2.getLayoutParams().width = value.intValue();
                    animationImageView2.requestLayout();
                }
            });
            va.start();
            isBig2=true;
        }
        else
        {
            Animation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setInterpolator(new AccelerateInterpolator());
            fadeOut.setDuration(1000);
            animationImageView2.startAnimation(fadeOut);
            isBig2=false;
        }
    }

    /**
     * Scales by the screen's horizontal physical dpi over the 160 baseline, not by the density
     * bucket. For example, at xdpi 320, 100dp gives 200px and 150dp gives 300px; at xdpi 400,
     * 100dp gives 250px.
     */
    private int dpToPixels(int dp)
    {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float px = dp * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT);
        // Rounds to the nearest whole pixel, so 187.5 becomes 188.
        return Math.round(px);
    }

    /**
     * Posted by mPulseHandler 750 ms into each one-second tick.
     */
    final Runnable mPulseRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            animateImageView();
        }
    };

    /**
     * Created during construction on the main thread, so its messages run there. Each MSG_DELAYED
     * schedules the next one 1000 ms later and the pulse 750 ms later. Ticks at 0, 1000 and 2000
     * ms run animateImageView at 750, 1750 and 2750 ms, alternately growing and fading.
     */
    final Handler mPulseHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == MSG_DELAYED)
            {
                mPulseHandler.sendEmptyMessageDelayed(MSG_DELAYED, 1000);
                mPulseHandler.postDelayed(mPulseRunnable, 750);
            }

            if (msg.what == MSG_STOP)
            {
                // Removing the pending MSG_DELAYED breaks the self-rescheduling chain.
                mPulseHandler.removeMessages(MSG_DELAYED);
            }
        }
    };

    final Runnable mPulseRunnable2 = new Runnable()
    {
        @Override
        public void run()
        {
            animateImageView2();
        }
    };

    /**
     * Same loop for the second image, but its pulse is posted 1000 ms after each tick, so it lags
     * the first image by 250 ms.
     */
    final Handler mPulseHandler2 = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == MSG_DELAYED)
            {
                mPulseHandler2.sendEmptyMessageDelayed(MSG_DELAYED, 1000);
                mPulseHandler2.postDelayed(mPulseRunnable2, 1000);
            }

            if (msg.what == MSG_STOP)
            {
                mPulseHandler2.removeMessages(MSG_DELAYED);
            }
        }
    };

    /**
     * Fetches the bitmap through the shared Volley ImageLoader. Errors and any exception from the
     * call are ignored, leaving the view's current image.
     */
    private void imageLoader(final ImageView imageview, String url)
    {
        try {
            StandardNetworkVolleySingleton.getInstance(Login.this).getImageLoader().get(url, new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError error)
                {

                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley calls onResponse at once with a null bitmap when the image is not
                    // cached, then again when it arrives; the null check skips that first call.
                    if (response.getBitmap() != null)
                        imageview.setImageBitmap(response.getBitmap());
                }
            });
        } catch (Exception ignored) {

        }
    }

    // Used to get the schools list from the central schools endpoint
    private void getSchoolsFromEndpoint()
    {
        // Opens the shared dialog, which stays up until the directory response or an error closes
        // it.
        progressDialog = new ProgressDialog(Login.this, R.style.MyDialogTheme);
        progressDialog.setCancelable(false);
        switch (getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0))
        {
            case 0:
                progressDialog.setMessage(getString(R.string.loading_ar));
                break;
            case 1:
                progressDialog.setMessage(getString(R.string.loading));
                break;
            case 2:
                progressDialog.setMessage(getString(R.string.loading_fr));
                break;
            default:
                progressDialog.setMessage(getString(R.string.loading));
                break;
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.show();

        VolleyRequestSender requestSender = new VolleyRequestSender(new ContextUtility(Login.this), false, "LOGIN", Constants.DEFAULT_REQUEST_TIMEOUT);
        // The directory request sends an empty JSON body.
        JSONObject params = new JSONObject();

        // Unlike the other requests, this URL is fixed and does not depend on any selected school.
        requestSender.sendRequest(new RawJSONRequest(
                Request.Method.POST,
                "https://schools-directory.example/apis/getAllSchools",
                null,
                params,
                new StandardVolleyRequest.StandardVolleyRequestInterface<JSONObject, Void>()
                {
                    @Override
                    public Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> preProcessResponse(Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> response)
                    {
                        StandardAPIResponse standardResponse = StandardAPIResponse.parseStandardAPIResponse(response.result.getIn());
                        if (standardResponse != null)
                            response.result.setStatusCode(standardResponse.getStatusCode());
                        else
                        {
                            response.result.setStatusMessage(GlobalDataSingleton.instance.applicationContext.getString(R.string.unexpectedError));
                            response.result.setStatusCode(StandardVolleyRequest.StandardErrorStatus.STATUS_NON_STANDARD_RESPONSE_ERROR.getErrorCode());
                        }
                        return response;
                    }

                    @Override
                    public void onSuccessResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response)
                    {
                        try {


                            // data is an object holding the schools array. decodeSchoolsResponse
                            // catches its own JSON errors, so the spinner still fills with
                            // whatever was parsed before the dialog closes.
                            JSONObject responseObject = response.getIn().getJSONObject("data");
                            decodeSchoolsResponse(responseObject);
                            populateSchoolSelect();
                            progressDialog.dismiss();
                        } catch (Exception e) { e.printStackTrace(); progressDialog.dismiss(); }
                    }

                    @Override
                    public void onErrorResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> error)
                    {
                        progressDialog.dismiss();
                        try
                        {
                            String message = error.getIn().getString("message");
                            new AlertDialog.Builder(Login.this)
                                    .setMessage(message)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    })
                                    .show();
                        } catch (Exception e) { e.printStackTrace(); }
                    }

                    @Override
                    public void onVolleyError(StandardVolleyRequest.ResponseContainer<JSONObject, Void> volleyError)
                    {
                        progressDialog.dismiss();
                        try
                        {
                            String alertMessage = "";
                            // No default case: a language outside 0–2 gives an empty alert.
                            switch (getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0))
                            {
                                case 0:
                                    alertMessage = getResources().getString(R.string.something_went_wrong_ar);
                                    break;
                                case 1:
                                    alertMessage = getResources().getString(R.string.something_went_wrong);
                                    break;
                                case 2:
                                    alertMessage = getResources().getString(R.string.something_went_wrong_fr);
                                    break;
                            }

                            new AlertDialog.Builder(Login.this)
                                    .setMessage(alertMessage)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) { }
                                    })
                                    .show();

                        } catch (Exception e) { e.printStackTrace(); }
                    }
                    @Override
                    public void onAlwaysCallback() { }
                }
        ));
    }

    // Used to decode the schools API response
    private void decodeSchoolsResponse(JSONObject data)
    {
        try
        {
            // A missing schools array leaves the list unchanged. A missing reference or endpoint
            // in one entry stops the loop, keeping the schools already added.
            JSONArray schoolsResponse = data.getJSONArray("schools");

            for(int i=0; i<schoolsResponse.length(); i++)
            {
                JSONObject singleSchool = schoolsResponse.getJSONObject(i);
                // The reference field doubles as the school's display name in the spinner.
                String schoolName = singleSchool.getString("reference");

                // Skip schools without a reference name
                if(schoolName!=null && !schoolName.trim().isEmpty())
                {
                    // Blank or whitespace-only references are skipped; for example " " is dropped.
                    // Entries are appended and the list is never cleared here.
                    schools.add(new SchoolEndpoint(singleSchool.getString("reference"), singleSchool.getString("endpoint")));
                }
            }
        } catch (JSONException e) { e.printStackTrace(); }
    }

    // Used to populate the schools select drop down
    private void populateSchoolSelect()
    {
        // Spinner index i shows schools.get(i).getName(); onItemSelected relies on that order when
        // it indexes schools.
        List<String> spinnerArray = new ArrayList<String>();

        for (int i = 0; i < schools.size(); i++)
        {
            spinnerArray.add(schools.get(i).getName());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_searchable_spinner_item, spinnerArray) {
        };

        // Reads isRtl, selectSchoolHint and closeButtonText, so callers must set them for the
        // current language before calling this.
        schoolSelect.setRtl(isRtl);
        schoolSelect.setHintText(selectSchoolHint);
        schoolSelect.setAdapter(adapter);

        // Restores the earlier choice after a language switch; -1 means nothing has been picked
        // yet.
        if(selectedSchoolPosition > -1)
        {
            schoolSelect.setSelection(selectedSchoolPosition);
        }

        schoolSelect.setTitle(selectSchoolHint);
        schoolSelect.setPositiveButton(closeButtonText);
        // The listener is replaced on each rebuild. It stores both the school and its position for
        // later restores.
        schoolSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedSchool = schools.get(position);
                selectedSchoolPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    // Used to set the selected school's endpoint as the API endpoint
    private void selectSchool(SchoolEndpoint selectedSchool)
    {
        // Stores the endpoint through EndpointManager with this context, before any request to the
        // school's API is built.
        EndpointManager.setEndpoint(this, selectedSchool.getEndpoint());
    }

    // Used to notify school is not selected
    private void notifySchoolError()
    {
        // Starts from the unsuffixed strings, so a language outside 0–2 shows those.
        String title = getString(R.string.missing_school);
        String message = getString(R.string.you_must_select_a_school);
        String okButton = getString(R.string.ok);

        switch (language)
        {
            case 0:
                title = getString(R.string.missing_school_ar);
                message = getString(R.string.you_must_select_a_school_ar);
                okButton = getString(R.string.ok_ar);
                break;

            case 1:
                title = getString(R.string.missing_school);
                message = getString(R.string.you_must_select_a_school);
                okButton = getString(R.string.ok);
                break;

            case 2:
                title = getString(R.string.missing_school_fr);
                message = getString(R.string.you_must_select_a_school_fr);
                okButton = getString(R.string.ok_fr);
                break;
        }

        // A positive button with a null listener still closes the dialog, because AlertDialog
        // dismisses itself on a button press.
        final AlertDialog missingSchoolAlertDialog = new AlertDialog.Builder(Login.this)
                .setTitle(title)
                .setPositiveButton(okButton, null)
                .setMessage(message)
                .create();

        if(isRtl)
        {
            // Direction is set from the show listener, once the dialog's window and decor view
            // exist; the null checks cover either being absent.
            missingSchoolAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    if(missingSchoolAlertDialog.getWindow()!=null && missingSchoolAlertDialog.getWindow().getDecorView() != null)
                    {
                        missingSchoolAlertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    }
                }
            });
        }
        missingSchoolAlertDialog.show();
    }
}
