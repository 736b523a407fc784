/*
 * Lets the user enter an email address for the accounts handed over in the launching intent, then
 * posts it to the saveEmail API together with each account's ID and token. onCreate picks a
 * localized layout and button label and wires the views and listeners; a tap on the label runs
 * saveEmail, which shows a blocking spinner and sends the request. Each of the three response
 * callbacks dismisses that spinner. On success the address is written to every local user record
 * and a one-button dialog closes the screen; on failure a message dialog leaves the user on the
 * form to retry.
 */
package com.elnotec.eduflagv2.ui.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.db.DatabaseHelper;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveEmail extends AppCompatActivity {

    /**
     * Created anew on each saveEmail call and dismissed by whichever of the success, error or
     * Volley-error callbacks runs; it is not cancelable, so the user cannot edit the address while
     * a request is in flight.
     */
    ProgressDialog progressDialog;
    EditText emailAddressEditTextView;
    TextView saveEmailTextView;
    RelativeLayout backArrowContainerRelativeLayout;
    DatabaseHelper db;
    /**
     * Accounts passed in the "savedUsers" intent extra; saveEmail sends each one's ID and token so
     * the server can attach the address to all of them.
     */
    ArrayList<User> savedUsers;
    /**
     * Views of the confirmation dialog, looked up only inside onSuccessResponse after its layout
     * is inflated; they stay null until the first successful save.
     */
    TextView setAddress , cancelTextView , dividerTextView , missingAddressDialogMessageTextView;
    AlertDialog missingAddressAlertDialog;
    ImageView logoImageView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored language preference selects the layout: 0 loads the _ar layout, 1 the plain
        // one, 2 the _fr one. The same value is read again wherever localized text is chosen.
        int pref = getSharedPreferences("EDUWARE_USER_SHARED_PREFS",MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
        switch (pref){
            case 0:
                setContentView(R.layout.activity_save_email_ar);
                break;
            case 1:
                setContentView(R.layout.activity_save_email);
                break;
            case 2:
                setContentView(R.layout.activity_save_email_fr);
                break;
        }
        saveEmailTextView = findViewById(R.id.saveEmailTextView);
        backArrowContainerRelativeLayout = findViewById(R.id.backArrowContainerRelativeLayout);
        emailAddressEditTextView = findViewById(R.id.emailAddressEditTextView);
        logoImageView = findViewById(R.id.logoImageView);
        // The logo URL comes from the same shared preferences file and is loaded asynchronously
        // into the header image.
        String logoUrl = getSharedPreferences("EDUWARE_USER_SHARED_PREFS",MODE_PRIVATE).getString("EDUWARE_USER_SHARED_PREFS_LOGO_2", "");
        imageLoader(logoImageView, logoUrl);

        try{
            // The flag defaults to 0 when the extra is absent. Only Constants.SAVE_EMAIL_FLAG
            // gives the save label; any other value shows the verify label and pre-fills the field
            // from the "savedEmail" extra.
            int emailFlag = getIntent().getIntExtra("emailFlag",0);
            if(emailFlag == Constants.SAVE_EMAIL_FLAG){
                int pref1nd = getSharedPreferences("EDUWARE_USER_SHARED_PREFS",MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
                switch (pref1nd) {
                    case 0:
                        saveEmailTextView.setText(getResources().getString(R.string.save_ar));
                        break;
                    case 1:
                        saveEmailTextView.setText(getResources().getString(R.string.save));
                        break;
                    case 2:
                        saveEmailTextView.setText(getResources().getString(R.string.save_fr));
                        break;
                }
            } else {
                int pref2nd = getSharedPreferences("EDUWARE_USER_SHARED_PREFS",MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
                switch (pref2nd){
                    case 0:
                        saveEmailTextView.setText(getResources().getString(R.string.verify_ar));
                        emailAddressEditTextView.setText(getIntent().getStringExtra("savedEmail"));
                        break;
                    case 1:
                        saveEmailTextView.setText(getResources().getString(R.string.verify));
                        emailAddressEditTextView.setText(getIntent().getStringExtra("savedEmail"));
                        break;
                    case 2:
                        saveEmailTextView.setText(getResources().getString(R.string.verify_fr));
                        emailAddressEditTextView.setText(getIntent().getStringExtra("savedEmail"));
                        break;
                }
            }
        }catch (Exception e){

        }
        // The helper is kept in a field so the success callback can write the confirmed address to
        // the local database.
        db = new DatabaseHelper(SaveEmail.this);
        // The extra is cast unchecked to a list of User; saveEmail reads the ID and UserToken of
        // each entry.
        savedUsers = (ArrayList<User>) getIntent().getSerializableExtra("savedUsers");
        saveEmailTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEmail();
            }
        });
        backArrowContainerRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Called from the label's click listener, so it relies on the views and savedUsers that
     * onCreate has already set.
     */
    private void saveEmail(){
        progressDialog = new ProgressDialog(this, R.style.MyDialogTheme);
        progressDialog.setCancelable(false);
        int pref = getSharedPreferences("EDUWARE_USER_SHARED_PREFS",MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
        // Unlike the other language switches, this one falls back to the Arabic text through
        // default, so an out-of-range preference still shows a message.
        switch (pref){
            case 1:
                progressDialog.setMessage("Loading please wait...");
                break;
            case 2:
                progressDialog.setMessage("Chargement veuillez patienter...");
                break;
            case 0:
            default:
                progressDialog.setMessage("جاري التحميل الرجاء الانتظار...");
                break;
        }

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.show();
        // Builds one JSON object per saved user, for example two users give
        // [{"userID":…,"token":…},{"userID":…,"token":…}].
        JSONArray saveUserArray = new JSONArray();
        try{

            // If savedUsers is null, the resulting NullPointerException is caught here and an
            // empty info array is sent.
            for(int i = 0 ; i<savedUsers.size();i++){
                JSONObject user = new JSONObject();
                user.put("userID" , savedUsers.get(i).ID);
                user.put("token" , savedUsers.get(i).UserToken);
                saveUserArray.put(user);
            }
        }catch (Exception e){

        }

        // Built with a context wrapper, a false flag, the endpoint URL and the default timeout;
        // the request object passed to sendRequest below carries the same URL again.
        VolleyRequestSender requestSender = new VolleyRequestSender(new ContextUtility(SaveEmail.this) , false , UrlManager.generateApiUrl("/saveEmail.php") , Constants.DEFAULT_REQUEST_TIMEOUT);
        JSONObject params = new JSONObject();
        try{
            // The address is trimmed before sending, and the success callback trims it the same
            // way, so the server and the local database get identical text.
            params.put("email" , emailAddressEditTextView.getText().toString().trim());
            params.put("info" , saveUserArray);
            // Logs only the key names (e.g. ["email","info"]), not the address or tokens.
            Log.i("PARAMS" , String.valueOf(params.names()));
        }catch (JSONException e){

        }
        requestSender.sendRequest(
                new RawJSONRequest(Request.Method.POST, UrlManager.generateApiUrl("/saveEmail.php") , null , params , new StandardVolleyRequest.StandardVolleyRequestInterface<JSONObject, Void>() {
                    @Override
                    public Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> preProcessResponse(Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> response) {
                        // Runs before the success or error callbacks. A body in the standard API
                        // format has its status code copied onto the container; anything else gets
                        // the generic unexpectedError message and the non-standard-response error
                        // code.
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
                        try{
                            progressDialog.dismiss();
                            // Updates every stored user's address, not just those in savedUsers,
                            // using the field text as it stands when the response arrives.
                            db.UpdateAllEmailAddresses(emailAddressEditTextView.getText().toString().trim());

                            AlertDialog.Builder builder = new AlertDialog.Builder(SaveEmail.this);
                            // Reuses the missing-address dialog layout as a plain confirmation:
                            // its two labels are re-texted and the cancel button and divider are
                            // hidden.
                            View dialogView = getLayoutInflater().inflate(R.layout.missing_address_alert_dialog, null);
                            builder.setView(dialogView);

                            setAddress = (TextView) dialogView.findViewById(R.id.setNowTextView);
                            cancelTextView = (TextView) dialogView.findViewById(R.id.cancelTextView);
                            dividerTextView = (TextView) dialogView.findViewById(R.id.dividerTextView);
                            missingAddressDialogMessageTextView = (TextView) dialogView.findViewById(R.id.dialogMessageTextView);

                            int pref = getSharedPreferences("EDUWARE_USER_SHARED_PREFS",MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
                            switch (pref){
                                case 0:
                                    setAddress.setText(getResources().getString(R.string.ok_ar));
                                    missingAddressDialogMessageTextView.setText(getResources().getString(R.string.click_on_the_link_ar));
                                    break;
                                case 1:
                                    setAddress.setText(getResources().getString(R.string.ok));
                                    missingAddressDialogMessageTextView.setText(getResources().getString(R.string.click_on_the_link));
                                    break;
                                case 2:
                                    setAddress.setText(getResources().getString(R.string.ok_fr));
                                    missingAddressDialogMessageTextView.setText(getResources().getString(R.string.click_on_the_link_fr));
                                    break;
                            }

                            // Hiding both the cancel button and its divider leaves the OK label as
                            // the only action.
                            cancelTextView.setVisibility(View.GONE);
                            dividerTextView.setVisibility(View.GONE);

                            setAddress.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Closes the whole activity, not just the dialog, since the
                                    // address is now saved.
                                    finish();
                                }
                            });

                            missingAddressAlertDialog = builder.create();
                            // A transparent window background lets the inflated layout's own
                            // background show as the dialog shape.
                            missingAddressAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            missingAddressAlertDialog.show();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response) {
                        try{
                            progressDialog.dismiss();
                            // A server-side rejection is expected to carry a "message" field in
                            // the response body. If it is absent, the status message set in
                            // preProcessResponse is shown instead.
                            String message = response.getIn().optString("message", response.getStatusMessage());
                            new AlertDialog.Builder(SaveEmail.this)
                                    .setMessage(message)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        // Empty handler: the dialog simply dismisses and the form
                                        // stays open for correction and retry.
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onVolleyError(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response) {
                        try{
                            progressDialog.dismiss();
                            // Stays an empty string when the preference is outside 0–2, since this
                            // switch has no default case.
                            String errorMessage = "";
                            int pref = getSharedPreferences("EDUWARE_USER_SHARED_PREFS",MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
                            switch (pref){
                                case 0 :
                                    errorMessage = getResources().getString(R.string.something_went_wrong_ar);
                                    break;
                                case 1 :
                                    errorMessage = getResources().getString(R.string.something_went_wrong);
                                    break;
                                case 2 :
                                    errorMessage = getResources().getString(R.string.something_went_wrong_fr);
                                    break;
                            }
                            new AlertDialog.Builder(SaveEmail.this)
                                    .setMessage(errorMessage)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAlwaysCallback() {

                    }
                })
        );
    }

    /**
     * Fetches the URL through the shared Volley ImageLoader and sets the bitmap once it is
     * available.
     */
    private void imageLoader(final ImageView image, String URL){
        try{
            StandardNetworkVolleySingleton.getInstance(SaveEmail.this).getImageLoader().get(URL, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley's ImageLoader can call onResponse immediately with a null bitmap when
                    // the image is not cached, then again with the loaded bitmap, so null
                    // responses are skipped.
                    if (response.getBitmap() != null) {
                        image.setImageBitmap(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });

        }catch (Exception e){
        }

    }
}
