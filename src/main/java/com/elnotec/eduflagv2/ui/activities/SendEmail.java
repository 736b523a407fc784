/*
 * An activity screen where the user writes a subject and body for a message to a teacher and posts
 * them to a server endpoint. onCreate picks one of three layouts from a stored language id, loads
 * a logo, fills the sender and recipient labels from intent extras, and wires the send button. The
 * send button checks the subject, then the body. An empty field opens a confirm dialog whose
 * positive button still sends; otherwise a toast is shown and sendEmail runs. sendEmail builds a
 * JSON payload from intent extras and the trimmed fields, posts it, and reports success, server
 * errors or network errors through callbacks. The language id is re-read from shared preferences
 * wherever a localized string is picked.
 */
package com.elnotec.eduflagv2.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.global.Constants;
import com.elnotec.eduflagv2.global.ContextUtility;
import com.elnotec.eduflagv2.global.GlobalDataSingleton;
import com.elnotec.eduflagv2.manager.UrlManager;
import com.elnotec.eduflagv2.net.RawJSONRequest;
import com.elnotec.eduflagv2.net.StandardAPIResponse;
import com.elnotec.eduflagv2.net.StandardNetworkVolleySingleton;
import com.elnotec.eduflagv2.net.StandardVolleyRequest;
import com.elnotec.eduflagv2.net.VolleyRequestSender;

import org.json.JSONException;
import org.json.JSONObject;

public class SendEmail extends AppCompatActivity {

    /**
     * Name of the preferences file and the key of the stored language id; ids 0, 1 and 2 pick the
     * Arabic, plain and French variants of each layout and string throughout this class.
     */
    private static final String EDUWARE_USER_SHARED_PREFS = "EDUWARE_USER_SHARED_PREFS";
    private static final String SHARED_PREFS_USER_APP_LANGUAGE_PREF = "SHARED_PREFS_USER_APP_LANGUAGE_PREF";

    RelativeLayout backArrowContainerRelativeLayout;
    ImageView logoImageView;
    EditText emailSubjectEditText, emailBodyEditText;
    TextView emailSentFromTextView, sentToEmailTextView, sendEmailTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An unset id reads as 0, so the Arabic layout is the default; any id other than 0, 1 or 2
        // matches no case and no layout is set.
        int selectedLangId = getSharedPreferences(EDUWARE_USER_SHARED_PREFS, Context.MODE_PRIVATE).getInt(SHARED_PREFS_USER_APP_LANGUAGE_PREF, 0);
        switch (selectedLangId) {
            case 0:
                setContentView(R.layout.activity_send_email_ar);
                break;
            case 1:
                setContentView(R.layout.activity_send_email);
                break;
            case 2:
                setContentView(R.layout.activity_send_email_fr);
                break;
        }
        // These lookups need one of the layouts above to be set, since each view is found by id
        // inside it.
        backArrowContainerRelativeLayout = (RelativeLayout) findViewById(R.id.backArrowContainerRelativeLayout);
        backArrowContainerRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow only closes this activity; nothing typed is kept.
                finish();
            }
        });
        logoImageView = (ImageView) findViewById(R.id.logoImageView);
        // The same preferences file is opened by its literal name to read the stored logo path,
        // which imageLoader fetches asynchronously.
        SharedPreferences prefs = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", MODE_PRIVATE);
        String imageFullPath = prefs.getString("EDUWARE_USER_SHARED_PREFS_LOGO", "");
        imageLoader(logoImageView, imageFullPath);
        emailSentFromTextView = (TextView) findViewById(R.id.emailSentFromTextView);
        sentToEmailTextView = (TextView) findViewById(R.id.sentToEmailTextView);
        sendEmailTextView = (TextView) findViewById(R.id.sendEmailTextView);
        emailSubjectEditText = (EditText) findViewById(R.id.emailSubjectEditText);
        emailBodyEditText = (EditText) findViewById(R.id.emailBodyEditText);
        // The sender name and the teacher's address come only from the starting intent and are
        // shown as labels; the address is not part of the payload, which carries teacherID
        // instead.
        emailSentFromTextView.setText(getIntent().getStringExtra("userName"));
        sentToEmailTextView.setText(getIntent().getStringExtra("teacherEmail"));
        sendEmailTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are trimmed, so whitespace alone counts as empty. The subject is checked
                // first, so when both fields are empty only the subject dialog appears, and its
                // send button posts with both fields empty.
                if (emailSubjectEditText.getText().toString().trim().equals("")) {
                    int selectedLangId = getSharedPreferences(EDUWARE_USER_SHARED_PREFS, Context.MODE_PRIVATE).getInt(SHARED_PREFS_USER_APP_LANGUAGE_PREF, 0);
                    switch (selectedLangId) {
                        case 0:
                            showDialog(getResources().getString(R.string.no_subject_ar), getResources().getString(R.string.send_ar), getResources().getString(R.string.cancel_ar));
                            break;
                        case 1:
                            showDialog(getResources().getString(R.string.no_subject), getResources().getString(R.string.send), getResources().getString(R.string.cancel));
                            break;
                        case 2:
                            showDialog(getResources().getString(R.string.no_subject_fr), getResources().getString(R.string.send_fr), getResources().getString(R.string.cancel_fr));
                            break;
                    }
                } else if (emailBodyEditText.getText().toString().trim().equals("")) {
                    int selectedLangId = getSharedPreferences(EDUWARE_USER_SHARED_PREFS, Context.MODE_PRIVATE).getInt(SHARED_PREFS_USER_APP_LANGUAGE_PREF, 0);
                    switch (selectedLangId) {
                        case 0:
                            showDialog(getResources().getString(R.string.no_email_body_ar), getResources().getString(R.string.send_ar), getResources().getString(R.string.cancel_ar));
                            break;
                        case 1:
                            showDialog(getResources().getString(R.string.no_email_body), getResources().getString(R.string.send), getResources().getString(R.string.cancel));
                            break;
                        case 2:
                            showDialog(getResources().getString(R.string.no_email_body_fr), getResources().getString(R.string.send_fr), getResources().getString(R.string.cancel_fr));
                            break;
                    }
                } else {
                    // Any exception while showing the toast is swallowed, so sendEmail below still
                    // runs.
                    try {
                        int selectedLangId = getSharedPreferences(EDUWARE_USER_SHARED_PREFS, Context.MODE_PRIVATE).getInt(SHARED_PREFS_USER_APP_LANGUAGE_PREF, 0);
                        switch (selectedLangId) {
                            case 0:
                                Toast.makeText(SendEmail.this, getResources().getString(R.string.sending_ar), Toast.LENGTH_LONG).show();
                                break;
                            case 1:
                                Toast.makeText(SendEmail.this, getResources().getString(R.string.sending), Toast.LENGTH_LONG).show();
                                break;
                            case 2:
                                Toast.makeText(SendEmail.this, getResources().getString(R.string.sending_fr), Toast.LENGTH_LONG).show();
                                break;
                        }
                    } catch (Exception e) {

                    }
                    // Each tap that passes both checks starts a new request; nothing here blocks a
                    // second tap while one is in flight.
                    sendEmail();
                }
            }
        });

    }

    /**
     * Shows a confirmation with two buttons: the positive one calls sendEmail with whatever the
     * fields hold at that moment, the negative one does nothing beyond closing the dialog. Because
     * the dialog is not cancelable, the back key or a tap outside cannot dismiss it, so the user
     * must pick a button.
     */
    private void showDialog(String msg, String positiveBtnText, String negativeBtnText) {
        try {
            new AlertDialog.Builder(this)
                    .setMessage(msg)
                    .setPositiveButton(positiveBtnText,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    sendEmail();
                                }
                            }
                    )
                    .setNegativeButton(negativeBtnText,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }
                    )
                    .setCancelable(false)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendEmail() {
        // The remaining sender arguments are passed as they stand; the timeout comes from the
        // shared constant.
        VolleyRequestSender sender = new VolleyRequestSender(new ContextUtility(SendEmail.this), false, "LOGIN", Constants.DEFAULT_REQUEST_TIMEOUT);
        JSONObject postData = new JSONObject();
        // getStringExtra returns null for any extra the caller did not put, so the payload depends
        // on the launching screen supplying userID, token, studentID and teacherID.
        try {
            postData.put("userID", getIntent().getStringExtra("userID"));
            postData.put("token", getIntent().getStringExtra("token"));
            postData.put("studentID", getIntent().getStringExtra("studentID"));
            postData.put("teacherID", getIntent().getStringExtra("teacherID"));
            // Trimmed the same way as the checks in onCreate, so the server receives what was
            // validated; after the confirm dialog these values may be empty.
            postData.put("subject", emailSubjectEditText.getText().toString().trim());
            postData.put("body", emailBodyEditText.getText().toString().trim());
        } catch (JSONException e) {
        }
        // Posts the payload to the generated sendEmail.php URL; the callbacks below run when the
        // response or a network error arrives.
        sender.sendRequest(new RawJSONRequest(Request.Method.POST,
                UrlManager.generateApiUrl("/sendEmail.php"), null, postData,
                new StandardVolleyRequest.StandardVolleyRequestInterface<JSONObject, Void>() {
                    @Override
                    public Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> preProcessResponse(
                            Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> response) {
                        // Parses the raw response body into the standard API envelope. When that
                        // works, its status code is copied into the result; when it fails, a
                        // generic message and the non-standard-response error code are set
                        // instead.
                        StandardAPIResponse standardAPIResponse = StandardAPIResponse.parseStandardAPIResponse(response.result.getIn());
                        if (standardAPIResponse != null) {
                            response.result.setStatusCode(standardAPIResponse.getStatusCode());
                        } else {
                            // This message comes from the application context and has no
                            // per-language variant, unlike the other messages in this class.
                            response.result.setStatusMessage(GlobalDataSingleton.instance.applicationContext.getString(R.string.unexpectedError));
                            response.result.setStatusCode(StandardVolleyRequest.StandardErrorStatus.STATUS_NON_STANDARD_RESPONSE_ERROR.getErrorCode());
                        }
                        return response;

                    }

                    @Override
                    public void onSuccessResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response) {
                        try {
                            // On success, a localized confirmation is shown and both fields are
                            // cleared. Sending again then needs new text or goes through the
                            // empty-field dialogs.
                            int selectedLangId = getSharedPreferences(EDUWARE_USER_SHARED_PREFS, Context.MODE_PRIVATE).getInt(SHARED_PREFS_USER_APP_LANGUAGE_PREF, 0);
                            switch (selectedLangId) {
                                case 0:
                                    Toast.makeText(SendEmail.this, getResources().getString(R.string.email_sent_ar), Toast.LENGTH_LONG).show();
                                    break;
                                case 1:
                                    Toast.makeText(SendEmail.this, getResources().getString(R.string.email_sent), Toast.LENGTH_LONG).show();
                                    break;
                                case 2:
                                    Toast.makeText(SendEmail.this, getResources().getString(R.string.email_sent_fr), Toast.LENGTH_LONG).show();
                                    break;
                            }
                            emailSubjectEditText.setText("");
                            emailBodyEditText.setText("");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> result) {
                        try {
                            // The server's own "message" field is shown as is, so its language
                            // depends on the server. If the field is absent, the status message
                            // set in preProcessResponse is shown instead.
                            String message = result.getIn().optString("message", result.getStatusMessage());
                            // The button label is a literal "OK" in every language, and its
                            // listener is empty, so pressing it only closes the dialog.
                            new AlertDialog.Builder(SendEmail.this)
                                    .setMessage(message)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onVolleyError(StandardVolleyRequest.ResponseContainer<JSONObject, Void> standardVolleyError) {
                        try {
                            // For a language id other than 0, 1 or 2, no case matches and this
                            // initial value is what the dialog shows.
                            String errorMessage = "";
                            int selectedLangId = getSharedPreferences(EDUWARE_USER_SHARED_PREFS, Context.MODE_PRIVATE).getInt(SHARED_PREFS_USER_APP_LANGUAGE_PREF, 0);
                            switch (selectedLangId) {
                                case 0:
                                    errorMessage = getResources().getString(R.string.something_went_wrong_ar);
                                    break;
                                case 1:
                                    errorMessage = getResources().getString(R.string.something_went_wrong);
                                    break;
                                case 2:
                                    errorMessage = getResources().getString(R.string.something_went_wrong_fr);
                                    break;
                            }
                            // A network-level failure always shows the localized generic message;
                            // no server text is available here.
                            new AlertDialog.Builder(SendEmail.this)
                                    .setMessage(errorMessage)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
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
     * Fetches the logo through the shared Volley ImageLoader from the network singleton. Volley
     * may call onResponse first with a null bitmap when the image is not cached and again once it
     * loads, so the null check keeps the layout's default image until real data arrives.
     */
    private void imageLoader(final ImageView view, String URL) {
        try {
            ImageLoader imageLoader = StandardNetworkVolleySingleton.getInstance(this).getImageLoader();
            imageLoader.get(URL, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                    if (imageContainer.getBitmap() != null) {
                        view.setImageBitmap(imageContainer.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            });
        } catch (Exception e) {

        }
    }
}
