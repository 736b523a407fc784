/*
 * Shows the teachers a student can contact, with each teacher's emails and replies, and starts the
 * flow for writing a new email. init reads the student list and the selected position from the
 * arguments, then getData posts that student's credentials to getStudentTeachers.php, and
 * decodeContactUsResponse turns the reply into ContactUs rows and rebuilds the RecyclerView
 * adapter. Reply ids are compared with the last id stored in DatabaseHelper to mark which replies
 * are new, and the highest id seen is written back. Tapping send runs checkEmail, which asks
 * checkEmail.php about the saved users' address and then opens SaveEmail or SendEmail depending on
 * the status returned.
 */
package com.elnotec.eduflagv2.ui.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.db.DatabaseHelper;
import com.elnotec.eduflagv2.data.models.ContactUs;
import com.elnotec.eduflagv2.data.models.Email;
import com.elnotec.eduflagv2.data.models.Student;
import com.elnotec.eduflagv2.data.models.User;
import com.elnotec.eduflagv2.global.Constants;
import com.elnotec.eduflagv2.global.ContextUtility;
import com.elnotec.eduflagv2.global.GlobalDataSingleton;
import com.elnotec.eduflagv2.manager.UrlManager;
import com.elnotec.eduflagv2.net.RawJSONRequest;
import com.elnotec.eduflagv2.net.StandardAPIResponse;
import com.elnotec.eduflagv2.net.StandardVolleyRequest;
import com.elnotec.eduflagv2.net.VolleyRequestSender;
import com.elnotec.eduflagv2.ui.activities.EmailReply;
import com.elnotec.eduflagv2.ui.activities.SaveEmail;
import com.elnotec.eduflagv2.ui.activities.SendEmail;
import com.elnotec.eduflagv2.ui.adapters.ContactUsRecyclerViewAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsFragmentPage extends Fragment{

    RecyclerView mContactUsRecyclerVIew;
    /**
     * Rows for the adapter, one ContactUs per teacher; replaced on every decode, and the adapter
     * callbacks index into it by position.
     */
    ArrayList<ContactUs> mDataSet;
    ContactUsRecyclerViewAdapter mContactUsRecyclerViewAdapter;
    NestedScrollView mRootView;
    Bundle mBundle;
    /**
     * Student list passed in the arguments; getData and checkEmail pick entries from it by index.
     */
    ArrayList<Student> mStudentsList;
    /**
     * Users stored in the local database; checkEmail sends all of their ids and tokens, and
     * onActivityResult reloads the list after SaveEmail returns.
     */
    ArrayList<User> savedUsers;
    /**
     * Highest reply id seen during the current decode; it starts at the recorded id, so it never
     * drops below it.
     */
    int largestID=0;
    AlertDialog missingAddressAlertDialog;
    /**
     * Holds whichever missing or unverified email dialog checkEmail built last; the button
     * listeners read this field when clicked.
     */
    AlertDialog missingEmailDialog;
    TextView setAddress, cancelTextView, setEmail, cancelEmailDialogTextView;
    TextView missingAddressDialogMessageTextView, missingEmailDialogMessageTextView;
    ProgressBar mLoader;
    ProgressDialog progressDialog;
    DatabaseHelper db;
    /**
     * Address returned by checkEmail.php, passed on to SaveEmail in the verify case.
     */
    String email;
    /**
     * Index of the student whose teachers were last requested; checkEmail uses it to fill the
     * SendEmail extras.
     */
    int studentPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment system adds the returned view to the
        // container itself.
        mRootView=(NestedScrollView) inflater.inflate(R.layout.contact_us_fragment_page, container, false);
        init(mRootView);
        return mRootView;
    }

    /** Initialization method */
    private void init(View mRootView){
        // The arguments must hold "mStudentsList" and "position"; without them the lookups below
        // throw.
        mBundle = this.getArguments();
        mStudentsList = (ArrayList<Student>)mBundle.getSerializable("mStudentsList");
        db = new DatabaseHelper(getContext());
        // Loaded once here and refreshed only in onActivityResult.
        savedUsers = (ArrayList<User>)db.getAllUser();
        mContactUsRecyclerVIew = (RecyclerView) mRootView.findViewById(R.id.contactUsRecyclerView);
        mLoader = mRootView.findViewById(R.id.mLoader);
        // MULTIPLY tints the spinner's indeterminate drawable with colorPrimary.
        mLoader.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        // The student MainMenu shows ("position") is loaded when the page is created.
        getData(mBundle.getInt("position"));
    }

    /**
     * Requests the teachers and emails of the student at the given index and, on success, hands
     * the "data" array to decodeContactUsResponse. Every callback runs after the request
     * completes, so the position is captured as final and also stored in studentPosition for later
     * use by checkEmail.
     */
    private void getData(final int position){
        studentPosition = position;
        VolleyRequestSender sender = new VolleyRequestSender(new ContextUtility(getContext()), false,"LOGIN", Constants.DEFAULT_REQUEST_TIMEOUT);
        JSONObject  params = new JSONObject();
        try {
            // The request is authorised with the selected student's user id and token, plus the
            // student id whose teachers are wanted.
            params.put("userID", mStudentsList.get(position).StudentUser.ID);
            params.put("token", mStudentsList.get(position).StudentUser.UserToken);
            params.put("studentID", mStudentsList.get(position).StudentID);
        }catch (JSONException e) {}
        // Posts the JSON body to getStudentTeachers.php; the interface below receives the parsed
        // response in stages.
        sender.sendRequest(new RawJSONRequest(Request.Method.POST, UrlManager.generateApiUrl("/getStudentTeachers.php"), null, params, new StandardVolleyRequest.StandardVolleyRequestInterface<JSONObject, Void>() {
            @Override
            public Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> preProcessResponse(Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> response) {
                // Copies the status code of the standard API envelope onto the container; if the
                // body is not in that format, an unexpected error message and the non-standard
                // error code are set instead.
                StandardAPIResponse apiResponse = StandardAPIResponse.parseStandardAPIResponse(response.result.getIn());
                if(apiResponse!=null){
                    response.result.setStatusCode(apiResponse.getStatusCode());
                }else {
                    response.result.setStatusMessage(GlobalDataSingleton.instance.applicationContext.getString(R.string.unexpectedError));
                    response.result.setStatusCode(StandardVolleyRequest.StandardErrorStatus.STATUS_NON_STANDARD_RESPONSE_ERROR.getErrorCode());
                }
                return response;
            }

            @Override
            public void onSuccessResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response) {
                try {
                    // A response without a "data" array throws here and is only printed, so the
                    // list is not rebuilt.
                    JSONArray jsonArray = response.getIn().getJSONArray("data");
                    decodeContactUsResponse(jsonArray, position);
                    // mLoader is hidden only after a successful decode.
                    mLoader.setVisibility(View.GONE);
                }catch(Exception e) { e.printStackTrace();}
            }

            @Override
            public void onErrorResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response) {
                try {
                    // The error text comes from the server's "message" field and is shown as is in
                    // a plain OK dialog.
                    String errorMessage = response.getIn().getString("message");
                    new AlertDialog.Builder(getContext()).setMessage(errorMessage).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }catch(Exception e) { e.printStackTrace();}
            }

            @Override
            public void onVolleyError(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response) {
                try {
                    // Language 0 picks the _ar string, 1 the unsuffixed one and 2 the _fr one; any
                    // other value leaves the message empty.
                    String errorMessage="";
                    SharedPreferences mSharedPrefs = getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE);
                    int language = mSharedPrefs.getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
                    switch (language){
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
                    new AlertDialog.Builder(getContext()).setMessage(errorMessage).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }catch(Exception e) { e.printStackTrace();}
            }

            @Override
            public void onAlwaysCallback() {
            }
        }));
    }

    /**
     * Public entry for reloading the page for another student index; it repeats the whole request
     * and rebuilds the adapter.
     */
    public void updateUI(int position) {
        getData(position);
    }

    /** decodes the 'contact us' Json response */
    private void decodeContactUsResponse(JSONArray DATA, int position){
        // Each decode builds a fresh list, so earlier rows and their expanded state are dropped.
        mDataSet = new ArrayList<ContactUs>();
        // The last reply id recorded for this student is the baseline that decides whether a reply
        // counts as new.
        int recordedID = db.getLastRecordedEmailId(mStudentsList.get(position).StudentID);
        try {
            // Example: recorded id 40 and reply ids 38, 45 and 52 give statuses 0, 1 and 1, and
            // largestID ends at 52.
            largestID=recordedID;
            for (int j = 0; j < DATA.length(); j++) {
                JSONObject mData = DATA.getJSONObject(j);
                // Each teacher entry must carry "emails" and each email a "reply" object; if
                // either is missing, the outer catch stops the whole decode and the rows built so
                // far are still shown.
                JSONArray mEmails = mData.getJSONArray("emails");
                ContactUs mContactUs = new ContactUs();
                mContactUs.ContactEmails = new ArrayList<Email>();
                try {
                    mContactUs.ContactID = mData.getString("id");
                } catch (Exception e) {}
                try {
                    // The three fields are read in one try, so if any one is missing the name
                    // stays unset rather than partly filled.
                    mContactUs.ContactName = mData.getString("title") + " " + mData.getString("firstName") + " " + mData.getString("lastName");
                } catch (Exception e) {}
                try {
                    mContactUs.ContactEmailAddress = mData.getString("email");
                } catch (Exception e) {}
                try {
                    mContactUs.ContactOccupation = mData.getString("subjects");
                } catch (Exception e) {}
                // The occupation gets a localized "teacher" word appended (0 Arabic, 1 default, 2
                // French strings); other language values add nothing.
                int language = getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
                switch (language){
                    case 0:
                        mContactUs.ContactOccupation = mContactUs.ContactOccupation + " " + getResources().getString(R.string.teacher_ar);
                        break;
                    case 1:
                        mContactUs.ContactOccupation = mContactUs.ContactOccupation + " " + getResources().getString(R.string.teacher);
                        break;
                    case 2:
                        mContactUs.ContactOccupation = mContactUs.ContactOccupation + " " + getResources().getString(R.string.teacher_fr);
                        break;
                }
                mContactUs.IsEmailRecyclerViewExpanded = false;
                for(int i=0; i<mEmails.length(); i++){
                    JSONObject mEmailData = mEmails.getJSONObject(i);
                    // An empty reply object means the email has no answer yet, and its status
                    // stays 2.
                    JSONObject mReplyData = mEmailData.getJSONObject("reply");
                    Email mEmail = new Email();
                    // Status 2 = no reply, 1 = reply newer than the recorded id, 0 = reply already
                    // seen.
                    mEmail.EmailStatus = 2;
                    try { mEmail.EmailID = mEmailData.getString("id"); } catch (Exception e) {}
                    try { mEmail.EmailTitle = mEmailData.getString("subject"); } catch (Exception e) {}
                    try { mEmail.EmailBody = mEmailData.getString("body"); } catch (Exception e) {}
                    try { mEmail.EmailDate = mEmailData.getString("date"); } catch (Exception e) {}
                    if(mReplyData.length() != 0) {
                        // If parsing fails, EmailReplyID keeps the value Email gives it by
                        // default, and the comparisons below use that value.
                        try { mEmail.EmailReplyID = Integer.parseInt(mReplyData.getString("id")); } catch (Exception e) {}
                        try { mEmail.EmailReplyTitle = mReplyData.getString("subject"); } catch (Exception e) {}
                        try { mEmail.EmailReplyBody = mReplyData.getString("body"); } catch (Exception e) {}
                        try { mEmail.EmailReplyDate = mReplyData.getString("date"); } catch (Exception e) { try {
                            Log.e("ERROR", "Error at...", e);
                        } catch (Exception ex) { }}
                        // Tracks the maximum reply id across all teachers so it can be stored
                        // after the loop.
                        try { if(mEmail.EmailReplyID > largestID){
                            largestID = mEmail.EmailReplyID;
                        }} catch (Exception e) {}
                        try {
                            // A non-empty reply without an "id" is still treated as unanswered.
                            if (!mReplyData.has("id")) {
                                mEmail.EmailStatus = 2;
                            } else if(mEmail.EmailReplyID > recordedID) {
                                mEmail.EmailStatus = 1;
                            } else {
                                mEmail.EmailStatus = 0;
                            }
                        } catch (Exception e1) {}
                    }
                    // Emails with a new reply are listed first
                    if(mEmail.EmailStatus == 1) {
                        // Inserting at the head reverses the order of new emails: emails A(new),
                        // B(seen), C(new) end up listed as C, A, B.
                        mContactUs.ContactEmails.add(0, mEmail);
                    } else {
                        mContactUs.ContactEmails.add(mEmail);
                    }
                }
                mDataSet.add(mContactUs);
            }
            // Stores the highest reply id seen for this student; it runs only when the whole loop
            // finishes without an exception.
            db.insertEmail(largestID,mStudentsList.get(position).StudentID);
        } catch (Exception e) { }
        // The adapter gets the current language and callbacks that update or read mDataSet by the
        // positions it reports.
        mContactUsRecyclerViewAdapter = new ContactUsRecyclerViewAdapter(getContext(), getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0), getActivity(), new ContactUsRecyclerViewAdapter.ContactUsRecyclerViewInterface() {
            @Override
            public void onItemClick(int position, boolean isExpanded) {
                // Keeps the expanded flag on the model so the state belongs to the data rather
                // than to the recycled view.
                mDataSet.get(position).IsEmailRecyclerViewExpanded = isExpanded;
            }

            @Override
            public void onRecyclerVIewItemClick(int parentPosition, int position) {
                try {
                    // Opens the reply screen only when the reply body is a real text, neither
                    // empty nor the literal "null"; a null body throws on equals and is only
                    // logged, so nothing opens.
                    if (!mDataSet.get(parentPosition).ContactEmails.get(position).EmailReplyBody.equals("") && !mDataSet.get(parentPosition).ContactEmails.get(position).EmailReplyBody.equals(null) && !mDataSet.get(parentPosition).ContactEmails.get(position).EmailReplyBody.equals("null")) {
                        Intent mEmailReplyIntent = new Intent(getContext(), EmailReply.class);
                        mEmailReplyIntent.putExtra("sentEmailTitle", mDataSet.get(parentPosition).ContactEmails.get(position).EmailTitle);
                        mEmailReplyIntent.putExtra("sentEmailDate", mDataSet.get(parentPosition).ContactEmails.get(position).EmailDate);
                        mEmailReplyIntent.putExtra("sentEmailBody", mDataSet.get(parentPosition).ContactEmails.get(position).EmailBody);
                        mEmailReplyIntent.putExtra("replyEmailDate", mDataSet.get(parentPosition).ContactEmails.get(position).EmailReplyDate);
                        mEmailReplyIntent.putExtra("replyEmailBody", mDataSet.get(parentPosition).ContactEmails.get(position).EmailReplyBody);
                        startActivity(mEmailReplyIntent);
                    }
                } catch (Exception e){
                    Log.e("ERROR", "Error at...", e);
                }
            }

            @Override
            public void onSendEmailClick(int position) {
                checkEmail(position);
            }
        });
        // The adapter and the layout manager are set again on each decode, replacing the previous
        // adapter.
        mContactUsRecyclerViewAdapter.setData(mDataSet);
        mContactUsRecyclerVIew.setLayoutManager(new LinearLayoutManager(getContext()));
        mContactUsRecyclerVIew.setAdapter(mContactUsRecyclerViewAdapter);
    }

    /**
     * Shows a blocking spinner and asks checkEmail.php whether the saved account has a usable
     * email before letting the user write to the teacher at the given row. The status in the
     * response picks the next step: 0 offers to set an email, 1 offers to verify it, 2 opens
     * SendEmail directly. savedUsers must hold at least one user, because its first entry supplies
     * the address to check.
     */
    private void checkEmail(final int position) {
        progressDialog = new ProgressDialog(getContext(), R.style.MyDialogTheme);
        progressDialog.setCancelable(false);
        // Unlike the error-message switches, unknown language values fall to the Arabic text
        // through the shared default label.
        int language = getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
        switch (language){
            case 0:
            default:
                progressDialog.setMessage(getContext().getResources().getString(R.string.verifying_validty_ar));
                break;
            case 1:
                progressDialog.setMessage(getContext().getResources().getString(R.string.verifying_validty));
                break;
            case 2:
                progressDialog.setMessage(getContext().getResources().getString(R.string.verifying_validty_fr));
                break;
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.show();
        // Every saved user's id and token are collected, so the server can check the address
        // against all of the stored accounts.
        JSONArray users = new JSONArray();
        try {
            for (int i = 0; i < savedUsers.size(); i++) {
                JSONObject params = new JSONObject();
                params.put("userID", savedUsers.get(i).ID);
                params.put("token", savedUsers.get(i).UserToken);
                users.put(params);
            }
        } catch (Exception e) {}
        // The sender is built with the endpoint URL where getData passes a tag string; the request
        // itself still targets checkEmail.php.
        VolleyRequestSender sender = new VolleyRequestSender(new ContextUtility(getContext()), false, UrlManager.generateApiUrl("/checkEmail.php"), Constants.DEFAULT_REQUEST_TIMEOUT);
        JSONObject  params = new JSONObject();
        try {
            // Only the first saved user's address is sent; savedUsers is kept current by
            // onActivityResult.
            params.put("email", savedUsers.get(0).UserEmailAddress);
            params.put("info", users);
        }catch (JSONException e) {}
        // Same envelope handling as in getData; the spinner is dismissed in every callback that
        // has a body.
        sender.sendRequest(new RawJSONRequest(Request.Method.POST, UrlManager.generateApiUrl("/checkEmail.php"), null, params, new StandardVolleyRequest.StandardVolleyRequestInterface<JSONObject, Void>() {
            @Override
            public Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> preProcessResponse(Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> response) {
                StandardAPIResponse apiResponse = StandardAPIResponse.parseStandardAPIResponse(response.result.getIn());
                if(apiResponse!=null){
                    response.result.setStatusCode(apiResponse.getStatusCode());
                }else {
                    response.result.setStatusMessage(GlobalDataSingleton.instance.applicationContext.getString(R.string.unexpectedError));
                    response.result.setStatusCode(StandardVolleyRequest.StandardErrorStatus.STATUS_NON_STANDARD_RESPONSE_ERROR.getErrorCode());
                }
                return response;
            }

            @Override
            public void onSuccessResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response) {
                try {
                    progressDialog.dismiss();
                    JSONObject data = response.getIn().getJSONObject("data");
                    // A status that is not a number throws and is only printed; a number other
                    // than 0, 1 or 2 does nothing after the spinner is closed.
                    switch (Integer.parseInt(data.getString("status"))){
                        case 0:
                            progressDialog.dismiss();
                            // Stores the returned address in the field, although only the verify
                            // branch passes it on.
                            email = response.getIn().getJSONObject("data").getString("email");
                            AlertDialog.Builder mMissingEmailDialogBuilder = new AlertDialog.Builder(getContext());
                            LayoutInflater mMissingEmailDialogInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View mEmailDialogView = mMissingEmailDialogInflater.inflate(R.layout.missing_address_alert_dialog,null);
                            mMissingEmailDialogBuilder.setView(mEmailDialogView);
                            setEmail = mEmailDialogView.findViewById(R.id.setNowTextView);
                            cancelEmailDialogTextView = mEmailDialogView.findViewById(R.id.cancelTextView);
                            missingEmailDialogMessageTextView = mEmailDialogView.findViewById(R.id.dialogMessageTextView);
                            int language = getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
                            switch (language){
                                case 0:
                                    setEmail.setText(getContext().getResources().getString(R.string.set_now_ar));
                                    cancelEmailDialogTextView.setText(getContext().getResources().getString(R.string.cancel_ar));
                                    missingEmailDialogMessageTextView.setText(getContext().getResources().getString(R.string.missing_email_msg_ar));
                                    break;
                                case 1:
                                    setEmail.setText(getContext().getResources().getString(R.string.set_now));
                                    cancelEmailDialogTextView.setText(getContext().getResources().getString(R.string.cancel));
                                    missingEmailDialogMessageTextView.setText(getContext().getResources().getString(R.string.missing_email_msg));
                                    break;
                                case 2:
                                    setEmail.setText(getContext().getResources().getString(R.string.set_now_fr));
                                    cancelEmailDialogTextView.setText(getContext().getResources().getString(R.string.cancel_fr));
                                    missingEmailDialogMessageTextView.setText(getContext().getResources().getString(R.string.missing_email_msg_fr));
                                    break;
                            }
                            // The listeners refer to the missingEmailDialog field because the
                            // dialog is created only after they are attached; by the time a click
                            // happens the field holds this dialog.
                            cancelEmailDialogTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    missingEmailDialog.dismiss();
                                }
                            });
                            // Opens SaveEmail to enter an address; the request code makes
                            // onActivityResult reload savedUsers when it returns.
                            setEmail.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    missingEmailDialog.dismiss();
                                    Intent intent = new Intent(getContext(), SaveEmail.class);
                                    intent.putExtra("savedUsers", savedUsers);
                                    intent.putExtra("emailFlag", Constants.SAVE_EMAIL_FLAG);
                                    startActivityForResult(intent, Constants.SAVE_EMAIL_ACTIVITY_REQUEST_CODE);
                                }
                            });
                            // The transparent window background lets the custom layout's own shape
                            // show instead of the default dialog frame.
                            missingEmailDialog = mMissingEmailDialogBuilder.create();
                            missingEmailDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            missingEmailDialog.show();
                            // Made non-cancelable, so the two text buttons are the only way out of
                            // the dialog.
                            missingEmailDialog.setCancelable(false);
                            break;
                        case 1:
                            progressDialog.dismiss();
                            email = response.getIn().getJSONObject("data").getString("email");
                            AlertDialog.Builder mInvalidEmailDialogBuilder = new AlertDialog.Builder(getContext());
                            LayoutInflater mInvalidEmailInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View mInvalidEmailDialogView = mInvalidEmailInflater.inflate(R.layout.missing_address_alert_dialog,null);
                            mInvalidEmailDialogBuilder.setView(mInvalidEmailDialogView);
                            setEmail = mInvalidEmailDialogView.findViewById(R.id.setNowTextView);
                            cancelEmailDialogTextView = mInvalidEmailDialogView.findViewById(R.id.cancelTextView);
                            missingEmailDialogMessageTextView = mInvalidEmailDialogView.findViewById(R.id.dialogMessageTextView);
                            language = getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
                            switch (language){
                                case 0:
                                    setEmail.setText(getContext().getResources().getString(R.string.verify_ar));
                                    cancelEmailDialogTextView.setText(getContext().getResources().getString(R.string.skip_ar));
                                    missingEmailDialogMessageTextView.setText(getContext().getResources().getString(R.string.not_verified_ar));
                                    break;
                                case 1:
                                    setEmail.setText(getContext().getResources().getString(R.string.verify));
                                    cancelEmailDialogTextView.setText(getContext().getResources().getString(R.string.skip));
                                    missingEmailDialogMessageTextView.setText(getContext().getResources().getString(R.string.not_verified));
                                    break;
                                case 2:
                                    setEmail.setText(getContext().getResources().getString(R.string.verify_fr));
                                    cancelEmailDialogTextView.setText(getContext().getResources().getString(R.string.skip_fr));
                                    missingEmailDialogMessageTextView.setText(getContext().getResources().getString(R.string.not_verified_fr));
                                    break;
                            }
                            cancelEmailDialogTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    missingEmailDialog.dismiss();
                                }
                            });
                            setEmail.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    missingEmailDialog.dismiss();
                                    Intent intent = new Intent(getContext(), SaveEmail.class);
                                    intent.putExtra("savedUsers", savedUsers);
                                    // Same screen as the missing case, but with the verify flag
                                    // and the current address so SaveEmail can start from it.
                                    intent.putExtra("emailFlag", Constants.VERIFY_EMAIL_FLAG);
                                    intent.putExtra("savedEmail", email);
                                    startActivityForResult(intent, Constants.SAVE_EMAIL_ACTIVITY_REQUEST_CODE);
                                }
                            });
                            missingEmailDialog = mInvalidEmailDialogBuilder.create();
                            missingEmailDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            missingEmailDialog.show();
                            missingEmailDialog.setCancelable(false);
                            break;
                        case 2:
                            // Status 2 means the address is usable, so the email screen opens with
                            // everything it needs to post for this student and teacher.
                            Intent sendEmailIntent = new Intent(getContext(), SendEmail.class);
                            // The student comes from studentPosition (the last getData call),
                            // while position only indexes the teacher row in mDataSet.
                            sendEmailIntent.putExtra("userID", String.valueOf(mStudentsList.get(studentPosition).StudentUser.ID));
                            sendEmailIntent.putExtra("token", String.valueOf(mStudentsList.get(studentPosition).StudentUser.UserToken));
                            sendEmailIntent.putExtra("studentID", String.valueOf(mStudentsList.get(studentPosition).StudentID));
                            // Values are passed as Strings through String.valueOf, so a null field
                            // arrives as the text "null".
                            sendEmailIntent.putExtra("teacherID", String.valueOf(mDataSet.get(position).ContactID));
                            sendEmailIntent.putExtra("userName", mStudentsList.get(studentPosition).StudentUser.UserFullName);
                            sendEmailIntent.putExtra("teacherEmail", mDataSet.get(position).ContactEmailAddress);
                            startActivity(sendEmailIntent);
                            break;
                    }
                }catch(Exception e) { e.printStackTrace();}
            }

            @Override
            public void onErrorResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response) {
                try {
                    // The spinner is closed before the server's message is shown, so the two
                    // dialogs do not overlap.
                    progressDialog.dismiss();
                    String errorMessage = response.getIn().getString("message");
                    new AlertDialog.Builder(getContext()).setMessage(errorMessage).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }catch(Exception e) { e.printStackTrace();}
            }

            @Override
            public void onVolleyError(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response) {
                try {
                    progressDialog.dismiss();
                    String errorMessage="";
                    SharedPreferences mSharedPrefs = getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE);
                    int language = mSharedPrefs.getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
                    switch (language){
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
                    new AlertDialog.Builder(getContext()).setMessage(errorMessage).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }catch(Exception e) { e.printStackTrace();}
            }

            @Override
            public void onAlwaysCallback() {
            }
        }));
    }

    /** Reloads the saved users when request 105 returns */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs whatever the result code is, so savedUsers is reloaded even when SaveEmail is
        // backed out of.
        if (requestCode == Constants.SAVE_EMAIL_ACTIVITY_REQUEST_CODE) {
            // Clears the old list before replacing it with a fresh read from the database.
            savedUsers.clear();
            savedUsers = (ArrayList<User>)db.getAllUser();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
    }

    private static class FakePageVH extends RecyclerView.ViewHolder{

        FakePageVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Returns a fragment without arguments; the caller must set a Bundle with "mStudentsList" and
     * "position" before the view is created, because init reads both.
     */
    public static Fragment newInstance() {
        return new ContactUsFragmentPage();
    }
}
