/*
 * Lists the emergency contacts of one student, chosen by position from the student list in the
 * fragment arguments. init tints the spinner and calls getData, which posts the student's user ID,
 * token and student ID to the emergency contacts endpoint. On success,
 * decodeEmergencyContactResponse turns each contact into two parallel lists of row labels and
 * values and installs a new adapter. Errors show a dialog with either the server's message or a
 * generic message in the saved language. updateUI repeats the request for another student
 * position.
 */
package com.elnotec.eduflagv2.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.models.EmergencyContact;
import com.elnotec.eduflagv2.data.models.Student;
import com.elnotec.eduflagv2.global.Constants;
import com.elnotec.eduflagv2.global.ContextUtility;
import com.elnotec.eduflagv2.global.GlobalDataSingleton;
import com.elnotec.eduflagv2.manager.UrlManager;
import com.elnotec.eduflagv2.net.RawJSONRequest;
import com.elnotec.eduflagv2.net.StandardAPIResponse;
import com.elnotec.eduflagv2.net.StandardVolleyRequest;
import com.elnotec.eduflagv2.net.VolleyRequestSender;
import com.elnotec.eduflagv2.ui.adapters.EmergencyContactRecyclerViewAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmergencyContactFragmentPage  extends Fragment {

    /**
     * Only the success and always callbacks change its visibility, and both hide it, so a later
     * updateUI reload runs without a visible spinner.
     */
    ProgressBar mLoader;
    NestedScrollView mRootView;
    RecyclerView mEmergencyContactRecyclerView;
    EmergencyContactRecyclerViewAdapter mEmergencyContactRecyclerViewAdapter;
    ArrayList<Student> mStudentsList;
    /**
     * Contacts from the latest response, rebuilt on each parse.
     */
    ArrayList<EmergencyContact> mDataSet;
    Bundle mBundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (NestedScrollView) inflater
                .inflate(R.layout.emergency_contact_fragment_page, container, false);

        init(mRootView);
        return mRootView;

    }

    public interface HealthReportFragmentInterface {

        void onItemClick(int position);
    }

    private void init(View mRootView) {

        mBundle = getArguments();
        // The cast assumes the caller stored an ArrayList of Student under this key. A fragment
        // created without arguments leaves mBundle null and makes this line throw.
        mStudentsList = (ArrayList<Student>) mBundle.getSerializable("mStudentsList");

        mEmergencyContactRecyclerView = (RecyclerView) mRootView.findViewById(R.id.emergencyContactRecyclerView);

        mLoader = (ProgressBar) mRootView.findViewById(R.id.mLoader);
        // The spinner is tinted with the primary color. It is hidden once the server answers,
        // also after any error or a response without "data".
        mLoader.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        // Any failure in the first request, including a position outside mStudentsList, is
        // swallowed here and leaves the list empty.
        try {
            getData(getArguments().getInt("position"));
        }
        catch (Exception e){}



    }

    /**
     * Runs the same request as init, but without init's catch, so an out-of-range position throws
     * to the caller.
     */
    public void updateUI(int position){
        getData(position);
    }

    private void getData(int position) {

        VolleyRequestSender volleyRequestSender = new VolleyRequestSender
                (new ContextUtility(getContext()),
                        false,
                        "LOGIN",
                        Constants.DEFAULT_REQUEST_TIMEOUT);


        JSONObject params = new JSONObject();

        try {
            // A JSONException leaves params partly filled and the request is still sent, while an
            // out-of-range position throws out of getData before any request is made.
            params.put("userID", mStudentsList.get(position).StudentUser.ID);
            params.put("token", mStudentsList.get(position).StudentUser.UserToken);
            params.put("studentID", mStudentsList.get(position).StudentID);
        } catch (JSONException e) {
        }


        // Posts params as a raw JSON body to the emergency contacts endpoint built by UrlManager.
        volleyRequestSender.sendRequest(new RawJSONRequest(Request.Method.POST, UrlManager.generateApiUrl("/getEmergencyContacts.php"), null, params, new StandardVolleyRequest.StandardVolleyRequestInterface<JSONObject, Void>() {
            @Override
            public Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> preProcessResponse(com.android.volley.Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> response) {
                StandardAPIResponse standardAPIResponse;
                standardAPIResponse = StandardAPIResponse.parseStandardAPIResponse(response.result.getIn());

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
                    // A missing "data" array throws before the spinner is hidden here;
                    // onAlwaysCallback hides it.
                    JSONArray DATA = response.getIn().getJSONArray("data");


                    decodeEmergencyContactResponse(DATA);

                    // Reached only after decoding has finished and installed the adapter.
                    mLoader.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }

            @Override
            public void onErrorResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> error) {
                try {
                    String client_msg = error.getIn().getString("message");

                    new AlertDialog.Builder(getContext())
                            .setMessage(client_msg)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onVolleyError(StandardVolleyRequest.ResponseContainer<JSONObject, Void> error) {
                try {
                    String client_msg = "";
                    // 0 = Arabic, 1 = English, 2 = French
                    switch (getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE)
                            .getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0)){
                        case 0:
                            client_msg = getResources().getString(R.string.something_went_wrong_ar);
                            break;
                        case 1:
                            client_msg = getResources().getString(R.string.something_went_wrong);
                            break;
                        case 2:
                            client_msg = getResources().getString(R.string.something_went_wrong_fr);
                            break;
                    }

                    new AlertDialog.Builder(getContext())
                            .setMessage(client_msg)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAlwaysCallback() {
                // Hides the spinner for the error handlers as well, which do not touch it
                // themselves.
                mLoader.setVisibility(View.GONE);
            }
        }));
    }

    /**
     * Builds one EmergencyContact per array element and a new adapter for them. Each field's try
     * covers both of its adds.
     */
    private void decodeEmergencyContactResponse(JSONArray data){

        mDataSet = new ArrayList<>();

        EmergencyContact newEmergencyContact;

        // A non-object element throws to the outer catch. No new adapter is installed then, so the
        // contacts shown before stay in place.
        try {
            for (int i = 0; i < data.length(); i++)
            {
                newEmergencyContact = new EmergencyContact();
                // The label and value lists are read by index: row k shows EmergencyContactTitle
                // at k next to EmergencyContactDescription at k.
                newEmergencyContact.EmergencyContactTitle = new ArrayList<>();
                newEmergencyContact.EmergencyContactDescription = new ArrayList<>();

                JSONObject newDATA = data.getJSONObject(i);

                try {newEmergencyContact.EmergencyContactID = newDATA.getString("id");} catch (Exception e) {}

                // getString throws before either add when a key is missing, so a missing field
                // drops both its label and its value and the lists stay aligned. The Name row
                // needs both firstName and lastName. A contact without "email" gives Name, Mobile
                // Number and so on, with no Email row.
                try {newEmergencyContact.EmergencyContactDescription.add(newDATA.getString("firstName") + " " + newDATA.getString("lastName"));
                    newEmergencyContact.EmergencyContactTitle.add("Name");} catch (Exception e) {}
                try {newEmergencyContact.EmergencyContactDescription.add(newDATA.getString("email"));
                    newEmergencyContact.EmergencyContactTitle.add("Email");} catch (Exception e) {}
                try {newEmergencyContact.EmergencyContactDescription.add(newDATA.getString("mobileNumber"));
                    newEmergencyContact.EmergencyContactTitle.add("Mobile Number");} catch (Exception e) {}
                try {newEmergencyContact.EmergencyContactDescription.add(newDATA.getString("workPhone"));
                    newEmergencyContact.EmergencyContactTitle.add("Work Phone");} catch (Exception e) {}
                try {newEmergencyContact.EmergencyContactDescription.add(newDATA.getString("landline"));
                    newEmergencyContact.EmergencyContactTitle.add("LandLine");} catch (Exception e) {}
                try {newEmergencyContact.EmergencyContactDescription.add(newDATA.getString("homeAddress"));
                    newEmergencyContact.EmergencyContactTitle.add("Home Address");} catch (Exception e) {}
                try {newEmergencyContact.EmergencyContactDescription.add(newDATA.getString("workAddress"));
                    newEmergencyContact.EmergencyContactTitle.add("Work Address");} catch (Exception e) {}

                // A contact is kept even when every field is missing; it then has two empty lists.
                mDataSet.add(newEmergencyContact);

            }

            // A new adapter is built for every response, using the saved language, which defaults
            // to 0.
            mEmergencyContactRecyclerViewAdapter = new EmergencyContactRecyclerViewAdapter(getContext(), (getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE)
                    .getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0)));

            mEmergencyContactRecyclerViewAdapter.setData(mDataSet);

            mEmergencyContactRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mEmergencyContactRecyclerView.setAdapter(mEmergencyContactRecyclerViewAdapter);

        }
        catch (Exception ex){}
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Returns a page without arguments. The caller must still set a Bundle holding "mStudentsList"
     * and "position", because init reads both when the view is created.
     */
    public static Fragment newInstance() {

        return new EmergencyContactFragmentPage();

    }


    private static class FakePageVH extends RecyclerView.ViewHolder {

        FakePageVH(View itemView) {
            super(itemView);
        }


    }

}
