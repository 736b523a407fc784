/*
 * Shows the terms and conditions and the privacy policy, fetched from the getPages API with the
 * user ID and token passed in the starting intent. onCreate picks an Arabic or a standard layout
 * from the stored app-language number and binds the four text views and the close area. It then
 * applies the country colour and calls getData, which shows a blocking progress dialog and posts
 * the request. On success, the first two entries of the reply's "data" array fill the terms and
 * policy views. On a server or network error, an alert with only an OK button shows the message.
 * The progress dialog is shared by getData, the decoder, the callbacks and onDestroy, and each
 * outcome of the request dismisses it.
 */
package com.elnotec.eduflagv2.ui.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.global.Constants;
import com.elnotec.eduflagv2.global.ContextUtility;
import com.elnotec.eduflagv2.global.GlobalDataSingleton;
import com.elnotec.eduflagv2.manager.UrlManager;
import com.elnotec.eduflagv2.net.RawJSONRequest;
import com.elnotec.eduflagv2.net.StandardAPIResponse;
import com.elnotec.eduflagv2.net.StandardVolleyRequest;
import com.elnotec.eduflagv2.net.VolleyRequestSender;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TermsAndConditions extends AppCompatActivity {

    ScrollView termsAndConditionsHolderScrollView;
    RelativeLayout closeTermsAndConditionsHolderRelativeLayout;
    TextView termsAndConditionTextView, termsAndConditionsContentTextView, privacyPolicyTextView, privacyPolicyContentTextView;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Language 0, which is also the default when nothing is stored, selects the Arabic layout;
        // 1, 2 or any other number selects the standard one.
        if (getSharedPreferences("EDUWARE_USER_SHARED_PREFS", MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0) != 0) {
            setContentView(R.layout.activity_terms_and_conditions);
        } else {
            setContentView(R.layout.activity_terms_and_conditions_ar);
        }

        // These ids must exist in both layouts, since the same lookups run whichever layout was
        // chosen.
        termsAndConditionsHolderScrollView = (ScrollView) findViewById(R.id.termsAndConditionsHolderScrollView);
        closeTermsAndConditionsHolderRelativeLayout = (RelativeLayout) findViewById(R.id.closeTermsAndConditionsHolderRelativeLayout);


        termsAndConditionTextView = (TextView) findViewById(R.id.termsAndConditionTextView);
        termsAndConditionsContentTextView = (TextView) findViewById(R.id.termsAndConditionsContentTextView);

        privacyPolicyTextView = (TextView) findViewById(R.id.privacyPolicyTextView);
        privacyPolicyContentTextView = (TextView) findViewById(R.id.privacyPolicyContentTextView);

        // Runs after the scroll view is bound, because it sets that view's background.
        applyBackgroundColor();

        closeTermsAndConditionsHolderRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TermsAndConditions.this.finish();
            }
        });

        // Called last, once every view the reply fills has been bound.
        getData();
    }

    /**
     * Compares the stored country colour with "blue", ignoring case. The default is "blue", so a
     * store with no colour also gets the blue gradient. For example, "Blue" matches, while "red"
     * leaves the layout's own background.
     */
    private void applyBackgroundColor() {
        if (getSharedPreferences("EDUWARE_USER_SHARED_PREFS", MODE_PRIVATE).getString("EDUWARE_USER_SHARED_PREFS_COUNTRY_COLOR", "blue").toLowerCase().equals("blue")) {
            termsAndConditionsHolderScrollView.setBackground(getResources().getDrawable(R.drawable.login_gradient_background_blue));
        }
    }

    private void getData() {
        try {
            // The dialog cannot be cancelled, so it must be dismissed on every outcome, a success
            // reply that fails to parse included.
            progressDialog = new ProgressDialog(TermsAndConditions.this, R.style.MyDialogTheme);
            progressDialog.setCancelable(false);
            // Message language: 0 or any unknown number gives Arabic, 1 English, 2 French.
            switch (getSharedPreferences("EDUWARE_USER_SHARED_PREFS", MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0)) {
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
            // Shown before the request is sent, so it covers the whole wait for the reply.
            progressDialog.show();

            VolleyRequestSender volleyRequestSender = new VolleyRequestSender(new ContextUtility(TermsAndConditions.this), false, "LOGIN", Constants.DEFAULT_REQUEST_TIMEOUT);

            JSONObject jsonObject = new JSONObject();
            try {
                // Settings passes "ID" as a String. A missing "ID" or "Token" extra makes
                // getStringExtra return null, and JSONObject.put with a null value removes the
                // key, so it is not sent.
                jsonObject.put("userID", getIntent().getStringExtra("ID"));
                jsonObject.put("token", getIntent().getStringExtra("Token"));
            } catch (JSONException e) {

            }

            // Posts userID and token to getPages. Any exception thrown while building the dialog
            // or the request is swallowed by the outer catch, leaving the screen without fetched
            // text.
            volleyRequestSender.sendRequest(new RawJSONRequest(Request.Method.POST, UrlManager.generateApiUrl("/getPages.php"), null, jsonObject, new StandardVolleyRequest.StandardVolleyRequestInterface<JSONObject, Void>() {
                @Override
                public Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> preProcessResponse(Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> response) {
                    // Records on the container the status code from the body's standard API
                    // envelope. If the body is not in that form, the container gets the
                    // non-standard-response error code and the generic unexpected-error message.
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
                        // "data" must be an array. If it is missing or of another type, the catch
                        // below dismisses the dialog, so the screen is not left blocked.
                        JSONArray jsonArray = json.getJSONArray("data");
                        decodeTermsAndConditionsResponse(jsonArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onErrorResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> error) {
                    try {
                        // Dismissed before "message" is read, so a reply without it still clears
                        // the spinner, though no alert then appears. The alert's OK button only
                        // closes the alert; the screen stays open.
                        progressDialog.dismiss();
                        String messageError = error.getIn().getString("message");
                        new AlertDialog.Builder(TermsAndConditions.this).setMessage(messageError).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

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
                        String messageError = "";
                        // 0 gives Arabic, 1 English, 2 French. There is no default branch, unlike
                        // the progress text, so any other number leaves the message empty.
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
                        new AlertDialog.Builder(TermsAndConditions.this).setMessage(messageError).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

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
     * Fills the title and content views of both the terms and the privacy policy from the reply
     * array.
     */
    private void decodeTermsAndConditionsResponse(JSONArray jsonArray) {
        try {
            // The array is expected to hold the terms at index 0 and the privacy policy at index
            // 1. With fewer than two entries, this throws and the outer catch dismisses the
            // progress dialog.
            JSONObject termsJSONObject = jsonArray.getJSONObject(0);
            JSONObject privacyPolicyJSONObject = jsonArray.getJSONObject(1);

            // Each field is set in its own try, so a missing "name" or "content" leaves only that
            // view unchanged while the others still fill.
            try {
                termsAndConditionTextView.setText(termsJSONObject.getString("name"));
            } catch (Exception e) {

            }

            try {
                termsAndConditionsContentTextView.setText(termsJSONObject.getString("content"));
            } catch (Exception e) {

            }


            try {
                privacyPolicyTextView.setText(privacyPolicyJSONObject.getString("name"));
            } catch (Exception e) {

            }

            try {
                privacyPolicyContentTextView.setText(privacyPolicyJSONObject.getString("content"));
            } catch (Exception e) {

            }


            // Dismissed on the normal path. The outer catch dismisses it when the array is too
            // short or an entry is not an object.
            progressDialog.dismiss();
        } catch (Exception e) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog would otherwise outlive the screen while its reply is still out
        progressDialog.dismiss();
    }
}
