/*
 * Shows a notification-settings screen with a master switch and twelve category switches, loads
 * each category's on/off flag from the server when the screen opens, and uploads the edited flags
 * when the user leaves. The flags live in the settings list, indexed 0 to 11 in category order.
 * Switch listeners, label taps and the server response all write into that list through
 * masterSwitchAction and settingsSwitchAction. getData posts the first saved user's credentials,
 * and decodeSettingsResponse copies the returned flags into the list and the switches. Leaving
 * runs backButtonAction, which posts the list for every saved user and finishes only after a
 * success response.
 */
package com.elnotec.eduflagv2.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.db.DatabaseHelper;
import com.elnotec.eduflagv2.data.models.Student;
import com.elnotec.eduflagv2.data.models.User;
import com.elnotec.eduflagv2.global.Constants;
import com.elnotec.eduflagv2.global.ContextUtility;
import com.elnotec.eduflagv2.global.GlobalDataSingleton;
import com.elnotec.eduflagv2.manager.UrlManager;
import com.elnotec.eduflagv2.net.RawJSONRequest;
import com.elnotec.eduflagv2.net.StandardAPIResponse;
import com.elnotec.eduflagv2.net.StandardNetworkVolleySingleton;
import com.elnotec.eduflagv2.net.StandardVolleyRequest;
import com.elnotec.eduflagv2.net.VolleyRequestSender;
import com.elnotec.eduflagv2.ui.adapters.studentsListViewAdapter;
import com.elnotec.eduflagv2.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener, so a single onClick handles the category labels, the close area
 * and the link rows by view ID.
 */
public class Settings extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the twelve category rows. The master switch expands or collapses it through Utils.
     */
    LinearLayout notificationsOptionsContainerLinearLayout;
    RelativeLayout closeSettingsMenuHolderRelativeLayout;
    /**
     * Each label is also a tap target that flips the switch beside it, so each one is registered
     * with this activity's onClick.
     */
    TextView allowNotificationTextView, attendanceNotificationTextView, agendaNotificationTextView, medicalNotificationTextView, gradesNotificationTextView, behaviorNotificationTextView, scheduleNotificationTextView, transportationNotificationTextView, paymentNotificationTextView, tuitionNotificationTextView, newsNotificationTextView, eventsNotificationTextView, socialNotificationTextView, termsAndConditionsSettingsTextView, privacyPolicySettingsTextView, appVersionTextView, updateAddressedTextView;
    TextView selectStudentTextView, cancelDialogTextView;
    /**
     * The master switch plus twelve category switches. The index each category listener passes
     * below fixes that category's slot in settings.
     */
    Switch allowNotificationSwitch, attendanceNotificationSwitch, agendaNotificationSwitch, medicalNotificationSwitch, gradesNotificationSwitch, behaviorNotificationSwitch, scheduleNotificationSwitch, transportationNotificationSwitch, paymentNotificationSwitch, tuitionNotificationSwitch, newsNotificationSwitch, eventsNotificationSwitch, socialNotificationSwitch;

    /**
     * Used only in onCreate to read the saved users.
     */
    DatabaseHelper db;
    /**
     * Users read from the local database. Index 0 supplies the credentials for loading settings
     * and opening the terms screen, while saving sends every user in the list.
     */
    ArrayList<User> savedUsers;
    /**
     * Twelve 0/1 flags in the order attendance, agenda, behavior, medical, grades, schedule,
     * transportation, payment, tuition, news, events, social. Entries are replaced in place with
     * remove(i) followed by add(i, v), and the master switch refills all twelve, so the size stays
     * twelve.
     */
    ArrayList<Integer> settings;
    studentsListViewAdapter mStudentListViewAdapter;
    /**
     * Assigned in showStudentsListDialog after the adapter and cancel callbacks are built. Those
     * callbacks read it only when the user taps, and by then it is set.
     */
    AlertDialog studentsListDialog;
    ListView studentsListView;
    /**
     * Taken from GlobalDataSingleton, or from the launching Intent when the singleton holds none.
     * It is passed on to AddAddress from the student dialog.
     */
    ArrayList<Student> mStudentsList;

    Typeface openSansLight, openSansRegular;

    /**
     * Starts true and is set to false by decodeSettingsResponse as soon as any returned entry is
     * active. If it is still true after decoding, every category is switched off.
     */
    boolean allNotificationOff = true;

    /**
     * Shared by getData and backButtonAction. Each of them creates a new dialog and overwrites
     * this field, and the network callbacks dismiss whichever dialog the field holds when they
     * run.
     */
    ProgressDialog progressDialog;

    ImageView logoImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Language code 0, 1 or 2 selects the _ar, plain or _fr layout. Any other value sets no
        // layout, so the view lookups below need one of these three codes.
        int mAppLanguage = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
        switch (mAppLanguage) {
            case 0:
                setContentView(R.layout.activity_settings_ar);
                break;
            case 1:
                setContentView(R.layout.activity_settings);
                break;
            case 2:
                setContentView(R.layout.activity_settings_fr);
                break;
        }

        // The cast requires getAllUser to return an ArrayList at runtime; any other List type
        // would throw ClassCastException.
        db = new DatabaseHelper(this);
        savedUsers = (ArrayList<User>) db.getAllUser();
        // Prefers the list cached in the singleton. Only when that is null is the Intent's
        // serialized list read and stored back into the singleton.
        mStudentsList = GlobalDataSingleton.instance.getStudentsLIst();
        if (mStudentsList == null) {
            mStudentsList = (ArrayList<Student>) getIntent().getSerializableExtra("mStudentsList");
            GlobalDataSingleton.instance.saveStudentsList(mStudentsList);
        }
        logoImageView = (ImageView) findViewById(R.id.logoImageView);
        SharedPreferences userSharedPreferences = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE);
        // Loads the second logo URL from preferences asynchronously. Failures are ignored, and the
        // image view keeps its layout content.
        String logoUrl2 = userSharedPreferences.getString("EDUWARE_USER_SHARED_PREFS_LOGO_2", "");
        imageLoader(logoImageView, logoUrl2);
        // Every category starts enabled until the response from getData overwrites the entries.
        settings = new ArrayList<>(Arrays.asList(1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1));
        closeSettingsMenuHolderRelativeLayout = (RelativeLayout) findViewById(R.id.closeSettingsMenuHolderRelativeLayout);
        closeSettingsMenuHolderRelativeLayout.setOnClickListener(this);

        notificationsOptionsContainerLinearLayout = (LinearLayout) findViewById(R.id.notificationOptionsContainerLinearLayout);

        allowNotificationSwitch = (Switch) findViewById(R.id.allowNotificationSwitch);
        attendanceNotificationSwitch = (Switch) findViewById(R.id.attendanceNotificationSwitch);
        agendaNotificationSwitch = (Switch) findViewById(R.id.agendaNotificationSwitch);
        behaviorNotificationSwitch = (Switch) findViewById(R.id.behaviorNotificationSwitch);
        medicalNotificationSwitch = (Switch) findViewById(R.id.medicalNotificationSwitch);
        gradesNotificationSwitch = (Switch) findViewById(R.id.gradesNotificationSwitch);
        scheduleNotificationSwitch = (Switch) findViewById(R.id.scheduleNotificationSwitch);
        transportationNotificationSwitch = (Switch) findViewById(R.id.transportationNotificationSwitch);
        paymentNotificationSwitch = (Switch) findViewById(R.id.paymentNotificationSwitch);
        tuitionNotificationSwitch = (Switch) findViewById(R.id.tuitionNotificationSwitch);
        newsNotificationSwitch = (Switch) findViewById(R.id.newsNotificationSwitch);
        eventsNotificationSwitch = (Switch) findViewById(R.id.eventsNotificationSwitch);
        socialNotificationSwitch = (Switch) findViewById(R.id.socialNotificationSwitch);

        // Labels forward taps to onClick. The switches themselves are handled by the change
        // listeners below, so a label tap and a direct switch tap end up in the same settings
        // update.
        allowNotificationTextView = (TextView) findViewById(R.id.allowNotificationsTextView);
        allowNotificationTextView.setOnClickListener(this);
        attendanceNotificationTextView = (TextView) findViewById(R.id.attendanceNotificationsTextView);
        attendanceNotificationTextView.setOnClickListener(this);
        agendaNotificationTextView = (TextView) findViewById(R.id.agendaNotificationsTextView);
        agendaNotificationTextView.setOnClickListener(this);
        behaviorNotificationTextView = (TextView) findViewById(R.id.behaviorNotificationsTextView);
        behaviorNotificationTextView.setOnClickListener(this);
        medicalNotificationTextView = (TextView) findViewById(R.id.medicalNotificationsTextView);
        medicalNotificationTextView.setOnClickListener(this);
        gradesNotificationTextView = (TextView) findViewById(R.id.gradesNotificationsTextView);
        gradesNotificationTextView.setOnClickListener(this);
        scheduleNotificationTextView = (TextView) findViewById(R.id.scheduleNotificationsTextView);
        scheduleNotificationTextView.setOnClickListener(this);
        transportationNotificationTextView = (TextView) findViewById(R.id.transportationNotificationsTextView);
        transportationNotificationTextView.setOnClickListener(this);
        paymentNotificationTextView = (TextView) findViewById(R.id.paymentNotificationsTextView);
        paymentNotificationTextView.setOnClickListener(this);
        tuitionNotificationTextView = (TextView) findViewById(R.id.tuitionNotificationsTextView);
        tuitionNotificationTextView.setOnClickListener(this);
        newsNotificationTextView = (TextView) findViewById(R.id.newsNotificationsTextView);
        newsNotificationTextView.setOnClickListener(this);
        eventsNotificationTextView = (TextView) findViewById(R.id.eventsNotificationsTextView);
        eventsNotificationTextView.setOnClickListener(this);
        socialNotificationTextView = (TextView) findViewById(R.id.socialNotificationsTextView);
        socialNotificationTextView.setOnClickListener(this);
        updateAddressedTextView = (TextView) findViewById(R.id.updateAddressedTextView);
        updateAddressedTextView.setOnClickListener(this);

        // Every change to the master switch, whether from a direct tap, a label tap or code, runs
        // masterSwitchAction. That method checks or unchecks all twelve category switches.
        allowNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                masterSwitchAction(isChecked);
            }
        });

        // Each category listener passes a fixed index into settings. The index must match the case
        // in settingsSwitchAction and in settingsSwitchTextViewAction. It is also the value sent
        // back as id minus one.
        attendanceNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsSwitchAction(isChecked, 0);
            }
        });

        agendaNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsSwitchAction(isChecked, 1);
            }
        });

        behaviorNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsSwitchAction(isChecked, 2);
            }
        });

        medicalNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsSwitchAction(isChecked, 3);
            }
        });

        gradesNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsSwitchAction(isChecked, 4);
            }
        });

        scheduleNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsSwitchAction(isChecked, 5);
            }
        });

        transportationNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsSwitchAction(isChecked, 6);
            }
        });

        paymentNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsSwitchAction(isChecked, 7);
            }
        });

        tuitionNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsSwitchAction(isChecked, 8);
            }
        });

        newsNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsSwitchAction(isChecked, 9);
            }
        });

        eventsNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsSwitchAction(isChecked, 10);
            }
        });

        socialNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsSwitchAction(isChecked, 11);
            }
        });

        termsAndConditionsSettingsTextView = (TextView) findViewById(R.id.termsAndConditionsSettingsTextView);
        termsAndConditionsSettingsTextView.setOnClickListener(this);
        privacyPolicySettingsTextView = (TextView) findViewById(R.id.privacyPolicySettingsTextView);
        privacyPolicySettingsTextView.setOnClickListener(this);
        appVersionTextView = (TextView) findViewById(R.id.appVersionTextView);
        // Looks up the version name for this package. Any failure is only logged, and the text
        // view keeps its layout text.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            appVersionTextView.setText(version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // applyFont needs the label views found above. getData comes last because
        // decodeSettingsResponse drives the switches through the listeners just attached, and
        // those listeners keep settings in step.
        applyFont();
        getData();

    }

    /**
     * Gives the master label, the link rows and the version row the regular typeface, and the
     * twelve category labels the light typeface, both loaded from Utils.
     */
    private void applyFont() {
        openSansLight = Utils.getInstance().openSansLight(Settings.this);
        openSansRegular = Utils.getInstance().openSansRegular(Settings.this);

        allowNotificationTextView.setTypeface(openSansRegular);
        attendanceNotificationTextView.setTypeface(openSansLight);
        agendaNotificationTextView.setTypeface(openSansLight);
        behaviorNotificationTextView.setTypeface(openSansLight);
        medicalNotificationTextView.setTypeface(openSansLight);
        gradesNotificationTextView.setTypeface(openSansLight);
        scheduleNotificationTextView.setTypeface(openSansLight);
        transportationNotificationTextView.setTypeface(openSansLight);
        paymentNotificationTextView.setTypeface(openSansLight);
        tuitionNotificationTextView.setTypeface(openSansLight);
        newsNotificationTextView.setTypeface(openSansLight);
        eventsNotificationTextView.setTypeface(openSansLight);

        socialNotificationTextView.setTypeface(openSansLight);

        termsAndConditionsSettingsTextView.setTypeface(openSansRegular);
        privacyPolicySettingsTextView.setTypeface(openSansRegular);
        appVersionTextView.setTypeface(openSansRegular);

    }

    private void getData() {
        // A non-cancelable spinner shown while loading. It is dismissed by decodeSettingsResponse
        // on success, or by either error callback.
        progressDialog = new ProgressDialog(Settings.this, R.style.MyDialogTheme);
        progressDialog.setCancelable(false);
        // The loading text follows the language code. Any code other than 1 or 2 uses the same
        // text as code 0.
        int selectedLanguage = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
        switch (selectedLanguage) {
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
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.show();

        VolleyRequestSender volleyRequestSender = new VolleyRequestSender(new ContextUtility(Settings.this), false, "LOGIN", Constants.DEFAULT_REQUEST_TIMEOUT);
        JSONObject params = new JSONObject();
        try {
            // Only the first saved user's credentials are sent, so savedUsers must hold at least
            // one user. On an empty list, get(0) throws IndexOutOfBoundsException, which this
            // JSONException catch does not handle.
            params.put("userID", savedUsers.get(0).ID);
            params.put("token", savedUsers.get(0).UserToken);
            // Sends the stored push token as deviceToken, or the literal "abc" when none is
            // stored.
            params.put("deviceToken", getSharedPreferences("EDUWARE_USER_SHARED_PREFS", MODE_PRIVATE).getString("SHARED_PREFS_FIREBASE_TOKEN", "abc"));
        } catch (JSONException e) {

        }


        // Posts the params to getNotificationSettings.php. Of the callbacks below, only
        // onSuccessResponse reaches decodeSettingsResponse.
        volleyRequestSender.sendRequest(new RawJSONRequest(Request.Method.POST, UrlManager.generateApiUrl("/getNotificationSettings.php"), null, params, new StandardVolleyRequest.StandardVolleyRequestInterface<JSONObject, Void>() {
            @Override
            public Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> preProcessResponse(Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> response) {
                // Parses the standard envelope from the raw JSON and copies its status code onto
                // the container. If parsing returns null, the container gets the
                // non-standard-response error code and the unexpected-error text instead.
                StandardAPIResponse standardAPIResponse = StandardAPIResponse.parseStandardAPIResponse(response.result.getIn());
                if (standardAPIResponse != null) {
                    response.result.setStatusCode(standardAPIResponse.getStatusCode());
                } else {
                    response.result.setStatusMessage(GlobalDataSingleton.instance.applicationContext.getString(R.string.unexpectedError));
                    response.result.setStatusCode(StandardVolleyRequest.StandardErrorStatus.STATUS_NON_STANDARD_RESPONSE_ERROR.getErrorCode());
                }
                return response;
            }

            @Override
            public void onSuccessResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response) {
                try {
                    // The flags arrive in the 'data' array. On this path the spinner is dismissed
                    // inside decodeSettingsResponse rather than here.
                    JSONArray jsonArray = response.getIn().getJSONArray("data");
                    decodeSettingsResponse(jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onErrorResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> error) {
                try {
                    // The spinner is dismissed before 'message' is read. It therefore closes even
                    // when the error body lacks that field and the alert is skipped by the catch.
                    progressDialog.dismiss();
                    String message = error.getIn().getString("message");
                    // The OK handler is empty because AlertDialog buttons already close the dialog
                    // when clicked.
                    new AlertDialog.Builder(Settings.this).setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onVolleyError(StandardVolleyRequest.ResponseContainer<JSONObject, Void> error) {
                try {
                    progressDialog.dismiss();
                    String message = "";
                    // For transport-level failures, the alert shows a generic message chosen by
                    // language code, since no server message is read on this path.
                    int selectedLanguage = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
                    switch (selectedLanguage) {
                        case 0:
                            message = Settings.this.getResources().getString(R.string.something_went_wrong_ar);
                            break;
                        case 1:
                            message = Settings.this.getResources().getString(R.string.something_went_wrong);
                            break;
                        case 2:
                            message = Settings.this.getResources().getString(R.string.something_went_wrong_fr);
                            break;
                    }
                    new AlertDialog.Builder(Settings.this).setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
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
     * Copies each returned entry's 'active' value into settings at the same index, then brings the
     * switches in line. Example: data [{"active":"1"},{"active":"0"}] gives settings [1, 0, 1,
     * ...] and sets allNotificationOff to false, so only the agenda switch is unchecked. An entry
     * whose 'active' is not an integer string is skipped by the inner catch, and its slot keeps
     * its old value.
     */
    private void decodeSettingsResponse(JSONArray jsonArray) {
        try {
            JSONObject jsonObject = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                try {
                    // Entries are matched to categories purely by their position in the array. No
                    // id field is read.
                    int active = Integer.parseInt(jsonObject.getString("active"));
                    // Removing and re-adding at i replaces the value while the other indices stay
                    // in place. For i of 12 or more, remove throws first, so nothing is added and
                    // the inner catch skips the entry.
                    settings.remove(i);
                    settings.add(i, active);
                    if (active == 1) {

                        // One active entry is enough to keep the master switch on.
                        allNotificationOff = false;

                    }
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {

        }
        // An empty array also lands here, because the flag only becomes false when an entry with
        // active 1 is seen. In that case every category is turned off. setChecked(false) on the
        // master switch fires its listener if the switch was checked, which runs
        // masterSwitchAction(false) a second time with the same result.
        if (allNotificationOff) {
            masterSwitchAction(false);
            allowNotificationSwitch.setChecked(false);
        } else {

            // Only zero entries need action. Categories set to 1 are not touched, so their
            // switches keep their current state.
            for (int i = 0; i < settings.size(); i++) {
                if (settings.get(i) == 0) {
                    settingsSwitchAction(false, i);
                }
            }
        }
        // Reached on every path through this method, since all parsing errors are caught above.
        progressDialog.dismiss();
    }

    /**
     * Sets all twelve category switches, expands or collapses the container, then refills settings
     * with twelve equal values. Each setChecked that changes a switch fires that switch's
     * listener, which writes the same value into settings through settingsSwitchAction. The clear
     * and refill afterwards leave the list in that same state.
     */
    private void masterSwitchAction(boolean isChecked) {
        if (isChecked) {
            attendanceNotificationSwitch.setChecked(true);
            agendaNotificationSwitch.setChecked(true);
            behaviorNotificationSwitch.setChecked(true);
            medicalNotificationSwitch.setChecked(true);
            gradesNotificationSwitch.setChecked(true);
            scheduleNotificationSwitch.setChecked(true);
            transportationNotificationSwitch.setChecked(true);
            paymentNotificationSwitch.setChecked(true);
            tuitionNotificationSwitch.setChecked(true);
            newsNotificationSwitch.setChecked(true);
            eventsNotificationSwitch.setChecked(true);
            socialNotificationSwitch.setChecked(true);
            // Expanding reveals the category rows only when the master switch is on.
            Utils.getInstance().expandView(notificationsOptionsContainerLinearLayout);
            // Clearing and then adding twelve values leaves exactly twelve 1s, whatever the list
            // held before.
            settings.clear();
            settings.add(1);
            settings.add(1);
            settings.add(1);
            settings.add(1);
            settings.add(1);
            settings.add(1);
            settings.add(1);
            settings.add(1);
            settings.add(1);
            settings.add(1);
            settings.add(1);
            settings.add(1);
        } else {
            attendanceNotificationSwitch.setChecked(false);
            agendaNotificationSwitch.setChecked(false);
            behaviorNotificationSwitch.setChecked(false);
            medicalNotificationSwitch.setChecked(false);
            gradesNotificationSwitch.setChecked(false);
            scheduleNotificationSwitch.setChecked(false);
            transportationNotificationSwitch.setChecked(false);
            paymentNotificationSwitch.setChecked(false);
            tuitionNotificationSwitch.setChecked(false);
            newsNotificationSwitch.setChecked(false);
            eventsNotificationSwitch.setChecked(false);
            socialNotificationSwitch.setChecked(false);
            // Collapsing uses collapseStudentsView with 500 as its second argument, while the
            // expand branch calls expandView with the view alone.
            Utils.getInstance().collapseStudentsView(notificationsOptionsContainerLinearLayout, 500);
            settings.clear();
            settings.add(0);
            settings.add(0);
            settings.add(0);
            settings.add(0);
            settings.add(0);
            settings.add(0);
            settings.add(0);
            settings.add(0);
            settings.add(0);
            settings.add(0);
            settings.add(0);
            settings.add(0);
        }
    }

    /**
     * Writes one category's flag: it sets the matching switch and replaces settings[position] with
     * 1 or 0. When called from that switch's own listener, the switch already has this state.
     * CompoundButton fires no listener for an unchanged state, so the call does not recurse.
     * Positions outside 0 to 11 match no case and change nothing.
     */
    private void settingsSwitchAction(boolean isChecked, int position) {
        switch (position) {
            case 0:
                if (isChecked) {
                    attendanceNotificationSwitch.setChecked(true);
                    settings.remove(0);
                    settings.add(0, 1);
                } else {
                    attendanceNotificationSwitch.setChecked(false);
                    settings.remove(0);
                    settings.add(0, 0);
                }
                break;
            case 1:
                if (isChecked) {
                    agendaNotificationSwitch.setChecked(true);
                    settings.remove(1);
                    settings.add(1, 1);
                } else {
                    agendaNotificationSwitch.setChecked(false);
                    settings.remove(1);
                    settings.add(1, 0);
                }
                break;
            case 2:
                if (isChecked) {
                    behaviorNotificationSwitch.setChecked(true);
                    settings.remove(2);
                    settings.add(2, 1);
                } else {
                    behaviorNotificationSwitch.setChecked(false);
                    settings.remove(2);
                    settings.add(2, 0);
                }
                break;
            case 3:
                if (isChecked) {
                    medicalNotificationSwitch.setChecked(true);
                    settings.remove(3);
                    settings.add(3, 1);
                } else {
                    medicalNotificationSwitch.setChecked(false);
                    settings.remove(3);
                    settings.add(3, 0);
                }
                break;
            case 4:
                if (isChecked) {
                    gradesNotificationSwitch.setChecked(true);
                    settings.remove(4);
                    settings.add(4, 1);
                } else {
                    gradesNotificationSwitch.setChecked(false);
                    settings.remove(4);
                    settings.add(4, 0);
                }
                break;
            case 5:
                if (isChecked) {
                    scheduleNotificationSwitch.setChecked(true);
                    settings.remove(5);
                    settings.add(5, 1);
                } else {
                    scheduleNotificationSwitch.setChecked(false);
                    settings.remove(5);
                    settings.add(5, 0);
                }
                break;
            case 6:
                if (isChecked) {
                    transportationNotificationSwitch.setChecked(true);
                    settings.remove(6);
                    settings.add(6, 1);
                } else {
                    transportationNotificationSwitch.setChecked(false);
                    settings.remove(6);
                    settings.add(6, 0);
                }
                break;
            case 7:
                if (isChecked) {
                    paymentNotificationSwitch.setChecked(true);
                    settings.remove(7);
                    settings.add(7, 1);
                } else {
                    paymentNotificationSwitch.setChecked(false);
                    settings.remove(7);
                    settings.add(7, 0);
                }
                break;
            case 8:
                if (isChecked) {
                    tuitionNotificationSwitch.setChecked(true);
                    settings.remove(8);
                    settings.add(8, 1);
                } else {
                    tuitionNotificationSwitch.setChecked(false);
                    settings.remove(8);
                    settings.add(8, 0);
                }
                break;
            case 9:
                if (isChecked) {
                    newsNotificationSwitch.setChecked(true);
                    settings.remove(9);
                    settings.add(9, 1);
                } else {
                    newsNotificationSwitch.setChecked(false);
                    settings.remove(9);
                    settings.add(9, 0);
                }
                break;
            case 10:
                if (isChecked) {
                    eventsNotificationSwitch.setChecked(true);
                    settings.remove(10);
                    settings.add(10, 1);
                } else {
                    eventsNotificationSwitch.setChecked(false);
                    settings.remove(10);
                    settings.add(10, 0);
                }
                break;
            case 11:
                if (isChecked) {
                    socialNotificationSwitch.setChecked(true);
                    settings.remove(11);
                    settings.add(11, 1);
                } else {
                    socialNotificationSwitch.setChecked(false);
                    settings.remove(11);
                    settings.add(11, 0);
                }
                break;
        }
    }

    /**
     * Toggles the master switch from its label. Unchecking fires the listener, which runs
     * masterSwitchAction(false) and its collapse, and then collapseView is also called here.
     * Checking relies on the listener alone to expand the container and enable every category.
     */
    private void masterSwitchTextViewAction() {
        if (allowNotificationSwitch.isChecked()) {
            allowNotificationSwitch.setChecked(false);
            Utils.getInstance().collapseView(notificationsOptionsContainerLinearLayout);
        } else {
            allowNotificationSwitch.setChecked(true);
        }
    }

    /**
     * Flips one category switch in response to a label tap and stores the new flag. The setChecked
     * call changes the switch, so its listener fires and already writes the same value through
     * settingsSwitchAction. The remove and add here then write that value again. Example: tapping
     * the grades label while it is checked unchecks switch 4 and leaves settings[4] at 0.
     */
    private void settingsSwitchTextViewAction(int position) {
        switch (position) {
            case 0:
                if (attendanceNotificationSwitch.isChecked()) {
                    attendanceNotificationSwitch.setChecked(false);
                    settings.remove(0);
                    settings.add(0, 0);
                } else {
                    attendanceNotificationSwitch.setChecked(true);
                    settings.remove(0);
                    settings.add(0, 1);
                }
                break;
            case 1:
                if (agendaNotificationSwitch.isChecked()) {
                    agendaNotificationSwitch.setChecked(false);
                    settings.remove(1);
                    settings.add(1, 0);
                } else {
                    agendaNotificationSwitch.setChecked(true);
                    settings.remove(1);
                    settings.add(1, 1);
                }
                break;
            case 2:
                if (behaviorNotificationSwitch.isChecked()) {
                    behaviorNotificationSwitch.setChecked(false);
                    settings.remove(2);
                    settings.add(2, 0);
                } else {
                    behaviorNotificationSwitch.setChecked(true);
                    settings.remove(2);
                    settings.add(2, 1);
                }
                break;
            case 3:
                if (medicalNotificationSwitch.isChecked()) {
                    medicalNotificationSwitch.setChecked(false);
                    settings.remove(3);
                    settings.add(3, 0);
                } else {
                    medicalNotificationSwitch.setChecked(true);
                    settings.remove(3);
                    settings.add(3, 1);
                }
                break;
            case 4:
                if (gradesNotificationSwitch.isChecked()) {
                    gradesNotificationSwitch.setChecked(false);
                    settings.remove(4);
                    settings.add(4, 0);
                } else {
                    gradesNotificationSwitch.setChecked(true);
                    settings.remove(4);
                    settings.add(4, 1);
                }
                break;
            case 5:
                if (scheduleNotificationSwitch.isChecked()) {
                    scheduleNotificationSwitch.setChecked(false);
                    settings.remove(5);
                    settings.add(5, 0);
                } else {
                    scheduleNotificationSwitch.setChecked(true);
                    settings.remove(5);
                    settings.add(5, 1);
                }
                break;
            case 6:
                if (transportationNotificationSwitch.isChecked()) {
                    transportationNotificationSwitch.setChecked(false);
                    settings.remove(6);
                    settings.add(6, 0);
                } else {
                    transportationNotificationSwitch.setChecked(true);
                    settings.remove(6);
                    settings.add(6, 1);
                }
                break;
            case 7:
                if (paymentNotificationSwitch.isChecked()) {
                    paymentNotificationSwitch.setChecked(false);
                    settings.remove(7);
                    settings.add(7, 0);
                } else {
                    paymentNotificationSwitch.setChecked(true);
                    settings.remove(7);
                    settings.add(7, 1);
                }
                break;
            case 8:
                if (tuitionNotificationSwitch.isChecked()) {
                    tuitionNotificationSwitch.setChecked(false);
                    settings.remove(8);
                    settings.add(8, 0);
                } else {
                    tuitionNotificationSwitch.setChecked(true);
                    settings.remove(8);
                    settings.add(8, 1);
                }
                break;
            case 9:
                if (newsNotificationSwitch.isChecked()) {
                    newsNotificationSwitch.setChecked(false);
                    settings.remove(9);
                    settings.add(9, 0);
                } else {
                    newsNotificationSwitch.setChecked(true);
                    settings.remove(9);
                    settings.add(9, 1);
                }
                break;
            case 10:
                if (eventsNotificationSwitch.isChecked()) {
                    eventsNotificationSwitch.setChecked(false);
                    settings.remove(10);
                    settings.add(10, 0);
                } else {
                    eventsNotificationSwitch.setChecked(true);
                    settings.remove(10);
                    settings.add(10, 1);
                }
                break;
            case 11:
                if (socialNotificationSwitch.isChecked()) {
                    socialNotificationSwitch.setChecked(false);
                    settings.remove(11);
                    settings.add(11, 0);
                } else {
                    socialNotificationSwitch.setChecked(true);
                    settings.remove(11);
                    settings.add(11, 1);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view ID. The index given for each category label matches the one its
        // switch listener uses, for example medical 3 and behavior 2, even though the cases here
        // are not in index order.
        switch (v.getId()) {
            case R.id.updateAddressedTextView:
                showStudentsListDialog();
                break;
            case R.id.closeSettingsMenuHolderRelativeLayout:
                backButtonAction();
                break;
            case R.id.allowNotificationsTextView:
                masterSwitchTextViewAction();
                break;
            case R.id.attendanceNotificationsTextView:
                settingsSwitchTextViewAction(0);
                break;
            case R.id.agendaNotificationsTextView:
                settingsSwitchTextViewAction(1);
                break;
            case R.id.medicalNotificationsTextView:
                settingsSwitchTextViewAction(3);
                break;
            case R.id.gradesNotificationsTextView:
                settingsSwitchTextViewAction(4);
                break;
            case R.id.behaviorNotificationsTextView:
                settingsSwitchTextViewAction(2);
                break;
            case R.id.scheduleNotificationsTextView:
                settingsSwitchTextViewAction(5);
                break;
            case R.id.transportationNotificationsTextView:
                settingsSwitchTextViewAction(6);
                break;
            case R.id.paymentNotificationsTextView:
                settingsSwitchTextViewAction(7);
                break;
            case R.id.tuitionNotificationsTextView:
                settingsSwitchTextViewAction(8);
                break;
            case R.id.newsNotificationsTextView:
                settingsSwitchTextViewAction(9);
                break;
            case R.id.eventsNotificationsTextView:
                settingsSwitchTextViewAction(10);
                break;
            case R.id.socialNotificationsTextView:
                settingsSwitchTextViewAction(11);
                break;
            case R.id.termsAndConditionsSettingsTextView:
                // Opens TermsAndConditions with the first saved user's ID and token as extras, so
                // this row also needs at least one saved user.
                Intent intent2 = new Intent(Settings.this, TermsAndConditions.class);
                intent2.putExtra("ID", savedUsers.get(0).ID);
                intent2.putExtra("Token", savedUsers.get(0).UserToken);
                startActivity(intent2);
                break;
            case R.id.privacyPolicySettingsTextView:
                // Launches the same activity with the same extras as the terms row.
                Intent intent3 = new Intent(Settings.this, TermsAndConditions.class);
                intent3.putExtra("ID", savedUsers.get(0).ID);
                intent3.putExtra("Token", savedUsers.get(0).UserToken);
                startActivity(intent3);
                break;
        }
    }

    /**
     * Back does not finish the activity directly. It starts the upload, and the screen closes only
     * after a success response.
     */
    @Override
    public void onBackPressed() {
        backButtonAction();
    }

    /**
     * Uploads the current flags for every saved user and finishes on success. Any exception thrown
     * in this method is swallowed, and the activity then stays open.
     */
    private void backButtonAction() {
        try {
            progressDialog = new ProgressDialog(Settings.this, R.style.MyDialogTheme);
            progressDialog.setCancelable(false);
            // Same language-based text choice as in getData, except that code 1 gets its own
            // wording.
            int selectedLanguage = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
            switch (selectedLanguage) {
                case 0:
                    progressDialog.setMessage("جاري التحميل الرجاء الانتظار...");
                    break;
                case 1:
                    progressDialog.setMessage("Updating your settings, please wait...");
                    break;
                case 2:
                    progressDialog.setMessage("Chargement veuillez patienter...");
                    break;
                default:
                    progressDialog.setMessage("جاري التحميل الرجاء الانتظار...");
            }
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.show();

            // Each flag becomes an object with "active" set to "0" or "1" and "id" set to index +
            // 1, both as strings. For example, settings[0] = 1 becomes {"active":"1","id":"1"}, so
            // the ids run from 1 to 12 in category order.
            JSONArray mJsonArray = new JSONArray();
            for (int i = 0; i < settings.size(); i++) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("active", String.valueOf(settings.get(i)));
                    jsonObject.put("id", String.valueOf(i + 1));
                    mJsonArray.put(jsonObject);
                } catch (Exception e) {

                }
            }

            VolleyRequestSender volleyRequestSender = new VolleyRequestSender(new ContextUtility(Settings.this), false, "LOGIN", Constants.DEFAULT_REQUEST_TIMEOUT);
            JSONObject params = new JSONObject();
            try {
                JSONArray jsonArray = new JSONArray();
                // Every saved user gets an entry with their own ID and token.
                for (int i = 0; i < savedUsers.size(); i++) {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("userID", savedUsers.get(i).ID);
                    jsonObject1.put("token", savedUsers.get(i).UserToken);
                    jsonArray.put(jsonObject1);
                }
                // The body carries the per-user 'info' array, the device token with the same "abc"
                // fallback as getData, and the flag array under 'settings'.
                params.put("info", jsonArray);
                params.put("deviceToken", getSharedPreferences("EDUWARE_USER_SHARED_PREFS", MODE_PRIVATE).getString("SHARED_PREFS_FIREBASE_TOKEN", "abc"));
                params.put("settings", mJsonArray);
            } catch (JSONException e) {
            }
            // Posts to updateNotificationSettings.php, with the same envelope check in
            // preProcessResponse as the load request.
            volleyRequestSender.sendRequest(new RawJSONRequest(Request.Method.POST, UrlManager.generateApiUrl("/updateNotificationSettings.php"), null, params, new StandardVolleyRequest.StandardVolleyRequestInterface<JSONObject, Void>() {
                @Override
                public Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> preProcessResponse(Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> response) {
                    StandardAPIResponse standardAPIResponse = StandardAPIResponse.parseStandardAPIResponse(response.result.getIn());
                    if (standardAPIResponse != null) {
                        response.result.setStatusCode(standardAPIResponse.getStatusCode());
                    } else {
                        response.result.setStatusMessage(GlobalDataSingleton.instance.applicationContext.getString(R.string.unexpectedError));
                        response.result.setStatusCode(StandardVolleyRequest.StandardErrorStatus.STATUS_NON_STANDARD_RESPONSE_ERROR.getErrorCode());
                    }
                    return response;
                }

                @Override
                public void onSuccessResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response) {
                    // Only a success response closes the screen. After either error the alert is
                    // shown and the user stays here; leaving again sends the upload again.
                    progressDialog.dismiss();
                    finish();
                }

                @Override
                public void onErrorResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> error) {
                    try {
                        progressDialog.dismiss();
                        // The server's own 'message' field is shown as the alert text. If it is
                        // missing, the catch skips the alert.
                        String message = error.getIn().getString("message");
                        new AlertDialog.Builder(Settings.this).setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onVolleyError(StandardVolleyRequest.ResponseContainer<JSONObject, Void> error) {
                    try {
                        progressDialog.dismiss();
                        String message = "";
                        int selectedLanguage = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
                        switch (selectedLanguage) {
                            case 0:
                                message = Settings.this.getResources().getString(R.string.something_went_wrong_ar);
                                break;
                            case 1:
                                message = Settings.this.getResources().getString(R.string.something_went_wrong);
                                break;
                            case 2:
                                message = Settings.this.getResources().getString(R.string.something_went_wrong_fr);
                                break;
                        }
                        new AlertDialog.Builder(Settings.this).setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAlwaysCallback() {

                }
            }));


        } catch (Exception e) {

        }
    }

    /**
     * Fetches the bitmap through the shared Volley ImageLoader. Volley may call onResponse first
     * with a null bitmap when the image is not cached and again once it arrives, which is why the
     * bitmap is null-checked. Errors and exceptions are ignored.
     */
    private void imageLoader(final ImageView image, String url) {
        try {

            StandardNetworkVolleySingleton.getInstance(Settings.this).getImageLoader().get(url, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response.getBitmap() != null) {
                        image.setImageBitmap(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Builds a dialog that lists mStudentsList. Tapping a student opens AddAddress in update mode
     * for that student and closes the dialog.
     */
    private void showStudentsListDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Settings.this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.update_student_address_alert_dialog_layout, null);
        alertDialog.setView(dialogView);
        selectStudentTextView = (TextView) dialogView.findViewById(R.id.selectStudentTextView);
        cancelDialogTextView = (TextView) dialogView.findViewById(R.id.cancelDialogTextView);
        studentsListView = (ListView) dialogView.findViewById(R.id.studentsListView);
        // The title and cancel text follow the language code. Other codes keep the layout's own
        // text.
        int selectedLanguage = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
        switch (selectedLanguage) {
            case 0:
                selectStudentTextView.setText(getResources().getString(R.string.select_student_ar));
                cancelDialogTextView.setText(getResources().getString(R.string.cancel_ar));
                break;
            case 1:
                selectStudentTextView.setText(getResources().getString(R.string.select_student));
                cancelDialogTextView.setText(getResources().getString(R.string.cancel));
                break;
            case 2:
                selectStudentTextView.setText(getResources().getString(R.string.select_student_fr));
                cancelDialogTextView.setText(getResources().getString(R.string.cancel_fr));
                break;
        }
        // The adapter also receives the language code, read again from preferences, along with the
        // row layout and the click callback.
        mStudentListViewAdapter = new studentsListViewAdapter(Settings.this, R.layout.custome_text_view, mStudentsList, getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0), new studentsListViewAdapter.studentsListViewInterface() {
            @Override
            public void onStudentNameClicked(int position) {
                ArrayList<Student> students = new ArrayList<>();
                Intent intent = new Intent(Settings.this, AddAddress.class);
                // The whole list and the tapped position are passed, so AddAddress selects the
                // student itself. Constants.UPDATING_ADDRESS_FLAG marks the request as an update
                // rather than an addition.
                intent.putExtra("mStudentsList", mStudentsList);
                intent.putExtra("mPosition", position);
                intent.putExtra("ADDING_STUDENT_ADDRESS_FLAG", Constants.UPDATING_ADDRESS_FLAG);
                startActivity(intent);
                // Dismissed after startActivity. studentsListDialog is already assigned by then,
                // since create() runs before the dialog can be shown or tapped.
                studentsListDialog.dismiss();
            }
        });
        studentsListView.setAdapter(mStudentListViewAdapter);

        cancelDialogTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                studentsListDialog.dismiss();
            }
        });
        // The field must be assigned before show(), because the click callbacks above dismiss the
        // dialog through it.
        studentsListDialog = alertDialog.create();
        // A transparent window background, so only the inflated layout's own background is
        // visible.
        studentsListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        // show dialog at bottom
        studentsListDialog.show();
        // Gravity is applied to the window after show(), which moves the visible dialog to the
        // bottom edge.
        Window window = studentsListDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
    }
}
