/*
 * Decides at launch which way the app enters the Login screen, using flags kept in the
 * "EDUWARE_USER_SHARED_PREFS" store and in the default preferences. On a first run it posts a
 * country name to the getCountryDefaults API. It saves the returned colour, language and logo
 * URLs, marks the defaults as acquired, and only then opens Login. A failure shows an Exit/Retry
 * dialog that sends the same request again. On later runs it opens Login at once, passing a flag
 * that says whether the user is already logged in, and a stored version code other than 128 forces
 * the standard login once.
 */
package com.elnotec.eduflagv2.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.models.Country;
import com.elnotec.eduflagv2.global.Constants;
import com.elnotec.eduflagv2.global.ContextUtility;
import com.elnotec.eduflagv2.global.GlobalDataSingleton;
import com.elnotec.eduflagv2.manager.UrlManager;
import com.elnotec.eduflagv2.net.RawJSONRequest;
import com.elnotec.eduflagv2.net.StandardAPIResponse;
import com.elnotec.eduflagv2.net.StandardVolleyRequest;
import com.elnotec.eduflagv2.net.VolleyRequestSender;
import com.elnotec.eduflagv2.net.StandardNetworkVolleySingleton;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends CommonActivity {

    TextView allRightsReservedTextView;
    AlertDialog dialog;
    String deviceIPAddress = "";
    /**
     * Country whose defaults are requested: set to the hard-coded country on a first run, or to
     * the geolocated country in getIpAddressLocation.
     */
    String CountryName = "";
    /**
     * Defaults decoded from the latest successful getCountryDefaults reply; a new object is
     * created on each decode.
     */
    Country mCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeCommon();

        setContentView(R.layout.activity_splash);

        allRightsReservedTextView = (TextView) findViewById(R.id.allRightsReservedTextView);

        // Must follow findViewById, since it rewrites that text view's content.
        setupCopyrightAndHyperlink();

        // Only decodeResponse sets this flag to true, so every launch takes this branch until one
        // getCountryDefaults reply has been decoded. Until then Splash stays open while the
        // request runs.
        if (!getSharedPreferences("EDUWARE_USER_SHARED_PREFS", MODE_PRIVATE).getBoolean("SHARED_PREFS_IS_USER_DEFAULT_ACQUIRED", false)) {
            CountryName = "Lebanon";
            getCountryDefaults("Lebanon");
        } else {
            // A stored "VersionCode" other than 128, including the -1 returned when none is
            // stored, is overwritten with 128 and sends the user to the standard login. Once 128
            // is stored, later launches fall through to the logged-in check.
            if (PreferenceManager.getDefaultSharedPreferences(Splash.this).getInt("VersionCode", -1) != 128) {
                SharedPreferences.Editor versionCodeEditor = PreferenceManager.getDefaultSharedPreferences(Splash.this).edit();
                versionCodeEditor.putInt("VersionCode", 128);
                versionCodeEditor.apply();
                Intent i = new Intent(Splash.this, Login.class);
                i.putExtra("LOGIN_FLAG", Constants.STANDARD_LOGIN_FLAG);
                startActivity(i);
                finish();
            } else {
                // With the version code already 128, the logged-in flag picks the login mode:
                // STANDARD_LOGIN_FLAG when the flag is false or missing, ALREADY_LOGGED_IN_FLAG
                // when it is true. Splash finishes either way, so Back does not return to it.
                if (!getSharedPreferences("EDUWARE_USER_SHARED_PREFS", MODE_PRIVATE).getBoolean("SHARED_PREFS_IS_USER_LOGGED_IN", false)) {
                    Intent i = new Intent(Splash.this, Login.class);
                    i.putExtra("LOGIN_FLAG", Constants.STANDARD_LOGIN_FLAG);
                    startActivity(i);
                    finish();
                } else {
                    Intent i = new Intent(Splash.this, Login.class);
                    i.putExtra("LOGIN_FLAG", Constants.ALREADY_LOGGED_IN_FLAG);
                    startActivity(i);
                }
                finish();
            }
        }

    }

    /**
     * Makes links in the rights notice clickable and gives them a fixed colour, then rebuilds the
     * text with the current year in it.
     */
    private void setupCopyrightAndHyperlink() {
        allRightsReservedTextView.setMovementMethod(LinkMovementMethod.getInstance());
        allRightsReservedTextView.setLinkTextColor(Color.parseColor("#0071a9"));

        String mYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        // The cast requires the layout text to be a SpannableString, and the text must be at least
        // four characters long for subSequence(4, …). Example: with year 2024, "ABxxCD" keeps
        // "AB", inserts "2024" and resumes at index 4, giving "AB2024CD".
        SpannableString spannableString = (SpannableString) allRightsReservedTextView.getText();
        // Characters 2..4 of the text are replaced by the current year
        allRightsReservedTextView.setText(new SpannableStringBuilder().append(spannableString.subSequence(0, 2)).append(String.format(mYear)).append(spannableString.subSequence(4, spannableString.length())), TextView.BufferType.SPANNABLE);
    }


    /**
     * Picks the button label and the no-internet message from the stored number: 0 Arabic, 1
     * English, 2 French, anything else English. The dialog cannot be cancelled, so its only way
     * out is the button, which restarts the app.
     */
    private void showNetworkErrorDialog() {
        try {
            int languageDefault = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", MODE_PRIVATE).getInt("EDUWARE_USER_SHARED_PREFS_COUNTRY_DEFAULT_LANGUAGE", 1);
            String dialogBtn;
            String dialogMessage;
            switch (languageDefault) {
                case 0:
                    dialogBtn = "موافق";
                    dialogMessage = getResources().getString(R.string.no_internet_ar);
                    break;
                case 1:
                    dialogBtn = "ok";
                    dialogMessage = getResources().getString(R.string.no_internet);
                    break;
                case 2:
                    dialogBtn = "D'accord";
                    dialogMessage = getResources().getString(R.string.no_internet_fr);
                    break;
                default:
                    dialogBtn = "ok";
                    dialogMessage = getResources().getString(R.string.no_internet);
                    break;
            }

            dialog = new AlertDialog.Builder(Splash.this).setMessage(dialogMessage).setPositiveButton(dialogBtn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    restartAPP();
                }
            }).setCancelable(false).show();
        } catch (Exception e) {
            Log.e("ERR", "Error at...", e);
        }
    }

    /**
     * Relaunches the package's launcher activity. NEW_TASK together with CLEAR_TASK clears the
     * existing task first, so the app starts over on a fresh stack. Any failure is swallowed.
     */
    private void restartAPP() {
        try {
            Intent restartApp = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            restartApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(restartApp);
        } catch (Exception e) {

        }
    }

    /**
     * Sends the country name to getCountryDefaults and handles the outcomes. Each Retry calls this
     * method again with the same name, so every attempt builds a new sender and a new request.
     */
    private void getCountryDefaults(final String countryName) {
        VolleyRequestSender volleyRequestSender = new VolleyRequestSender(new ContextUtility(this), false, "LOGIN", Constants.DEFAULT_REQUEST_TIMEOUT);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("countryName", countryName);
        } catch (JSONException e) {
        }
        volleyRequestSender.sendRequest(new RawJSONRequest(Request.Method.POST, UrlManager.generateApiUrl("/getCountryDefaults.php"), null, jsonObject, new StandardVolleyRequest.StandardVolleyRequestInterface<JSONObject, Void>() {
            @Override
            public Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> preProcessResponse(Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> response) {
                // Records on the container the status code from the body's standard API envelope.
                // If the body is not in that form, the container gets the non-standard-response
                // error code and the app's generic unexpected-error message instead.
                StandardAPIResponse parsedResponse = StandardAPIResponse.parseStandardAPIResponse(response.result.getIn());
                if (parsedResponse != null) {
                    response.result.setStatusCode(parsedResponse.getStatusCode());
                } else {
                    response.result.setStatusMessage(GlobalDataSingleton.instance.applicationContext.getString(R.string.unexpectedError));
                    response.result.setStatusCode(StandardVolleyRequest.StandardErrorStatus.STATUS_NON_STANDARD_RESPONSE_ERROR.getErrorCode());
                }
                return response;
            }

            @Override
            public void onSuccessResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response) {
                try {
                    JSONObject json = response.getIn();

                    // The defaults sit under the "data" key. If that key is missing or is not an
                    // object, the exception is only printed: no preferences are written and Splash
                    // stays open without moving on.
                    json = json.getJSONObject("data");
                    decodeResponse(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> error) {
                try {
                    // Shows the server's "message" in a dialog that cannot be cancelled, so the
                    // user must pick Exit, which finishes Splash, or Retry, which repeats the
                    // request. If "message" is absent, the exception is printed and no dialog
                    // appears.
                    new AlertDialog.Builder(Splash.this, R.style.MyDialogTheme).setMessage(error.getIn().getString("message")).setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Splash.this.finish();
                        }
                    }).setNegativeButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getCountryDefaults(countryName);
                        }
                    }).setCancelable(false).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onVolleyError(StandardVolleyRequest.ResponseContainer<JSONObject, Void> error) {
                try {
                    String messageError = "";
                    // The app-language number picks the text: 0 Arabic, 1 English, 2 French.
                    // Before decodeResponse has stored a value, the default 0 gives Arabic; any
                    // other stored number leaves the message empty.
                    switch (getSharedPreferences("EDUWARE_USER_SHARED_PREFS", MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0)) {
                        case 0:
                            messageError = getResources().getString(R.string.something_went_wrong_ar);
                            break;
                        case 1:
                            messageError = getResources().getString(R.string.something_went_wrong);
                            break;
                        case 2:
                            messageError = getResources().getString(R.string.something_went_wrong_fr);
                            break;
                    }
                    new AlertDialog.Builder(Splash.this, R.style.MyDialogTheme).setMessage(messageError).setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Splash.this.finish();
                        }
                    }).setNegativeButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getCountryDefaults(countryName);
                        }
                    }).setCancelable(false).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAlwaysCallback() {
            }

        }));

    }

    /**
     * Copies the defaults from the "data" object into mCountry, saves them to the store, and opens
     * the standard login.
     */
    private void decodeResponse(JSONObject jsonObject) {

        mCountry = new Country();

        // Keys are read in this order, so one missing key skips all those after it, and those
        // fields keep whatever a new Country starts with.
        try {
            mCountry.CountryMainColor = jsonObject.getString("mainColor");
            mCountry.CountryDefaultLanguage = jsonObject.getString("defaultLanguage");
            mCountry.CountryLogoURL = jsonObject.getString("logo");
            mCountry.CountryLogo2URL = jsonObject.getString("logo2");
        } catch (Exception e) {
        }
        SharedPreferences.Editor editPreferences = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", MODE_PRIVATE).edit();
        editPreferences.putString("EDUWARE_USER_SHARED_PREFS_COUNTRY_COLOR", mCountry.CountryMainColor);
        editPreferences.putString("EDUWARE_USER_SHARED_PREFS_COUNTRY_DEFAULT_LANGUAGE", mCountry.CountryDefaultLanguage);
        // Maps the language code to the number other screens read: "ar"→0, "en"→1, "fr"→2,
        // anything else→0. For example, "fr" stores 2, so screens then pick their French texts.
        if (mCountry.CountryDefaultLanguage.equals("ar")) {
            editPreferences.putInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
        } else if (mCountry.CountryDefaultLanguage.equals("en")) {
            editPreferences.putInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 1);
        } else if (mCountry.CountryDefaultLanguage.equals("fr")) {
            editPreferences.putInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 2);
        } else {
            editPreferences.putInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
        }

        editPreferences.putString("EDUWARE_USER_SHARED_PREFS_LOGO", mCountry.CountryLogoURL);
        editPreferences.putString("EDUWARE_USER_SHARED_PREFS_LOGO_2", mCountry.CountryLogo2URL);
        // Setting this flag makes the next launch skip the country request in onCreate and go to
        // the version and login checks.
        editPreferences.putBoolean("SHARED_PREFS_IS_USER_DEFAULT_ACQUIRED", true);
        // commit writes synchronously, so the values are stored before Login starts and reads
        // them.
        editPreferences.commit();

        Intent nextActivty = new Intent(Splash.this, Login.class);
        nextActivty.putExtra("LOGIN_FLAG", Constants.STANDARD_LOGIN_FLAG);
        startActivity(nextActivty);
        finish();
    }

    /**
     * Posts to a public IP-geolocation service, takes the "country" field of its reply and
     * requests that country's defaults. A failure shows an Exit/Retry dialog where Retry repeats
     * the lookup, not the defaults request.
     */
    void getIpAddressLocation() {
        HashMap<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, "http://ip-api.com/json", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.e("Eduware", "Get IP response: " + response);
                    // CountryName is overwritten before the defaults request, so the field matches
                    // the country being asked for.
                    CountryName = response.getString("country");
                    getCountryDefaults(CountryName);
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String messageError = "";
                switch (getSharedPreferences("EDUWARE_USER_SHARED_PREFS", MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0)) {
                    case 0:
                        messageError = getResources().getString(R.string.something_went_wrong_ar);
                        break;
                    case 1:
                        messageError = getResources().getString(R.string.something_went_wrong);
                        break;
                    case 2:
                        messageError = getResources().getString(R.string.something_went_wrong_fr);
                        break;
                }
                try {
                    new AlertDialog.Builder(Splash.this, R.style.MyDialogTheme).setMessage(messageError).setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Splash.this.finish();
                        }
                    }).setNegativeButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getIpAddressLocation();
                        }
                    }).setCancelable(false).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Caching is off, so each call queries the service again instead of reusing an earlier
        // reply.
        jr.setShouldCache(false);
        // Goes straight to the shared request queue with plain Volley listeners, so this reply
        // skips the standard-envelope step used by getCountryDefaults.
        StandardNetworkVolleySingleton.getInstance(this).addToRequestQueue(jr);
    }

}
