/*
 * Loads the social-media links of one student and shows them as a grid. onCreateView wires the
 * views and adapter over an empty list, then getData posts the student's user ID, token and
 * student ID. On success, decodeSocialMediaResponse builds a new list and gives it to the adapter,
 * and the loader is hidden. A server error shows the body's message in an alert; a transport error
 * shows a language-specific generic text. The click handler reads mDataSet at tap time, so a
 * position indexes the list last given to the adapter.
 */
package com.elnotec.eduflagv2.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.models.SocialMedia;
import com.elnotec.eduflagv2.data.models.Student;
import com.elnotec.eduflagv2.global.Constants;
import com.elnotec.eduflagv2.global.ContextUtility;
import com.elnotec.eduflagv2.global.GlobalDataSingleton;
import com.elnotec.eduflagv2.manager.UrlManager;
import com.elnotec.eduflagv2.net.RawJSONRequest;
import com.elnotec.eduflagv2.net.StandardAPIResponse;
import com.elnotec.eduflagv2.net.StandardVolleyRequest;
import com.elnotec.eduflagv2.net.VolleyRequestSender;
import com.elnotec.eduflagv2.ui.activities.WebViewActivity;
import com.elnotec.eduflagv2.ui.adapters.SocialMediaRecyclerViewAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The school's social-media links for the student at the "position" argument, from POST
 * /getSocialMedia.php {userID, token, studentID}; data is [{SocialMediaID, SocialMediaTitle,
 * SocialMediaLink}], the model's keys. Tapping a link opens it in WebViewActivity.
 */
public class SocialMediaFragmentPage extends Fragment {
    NestedScrollView mRootView;
    /**
     * getData indexes this list by position, so a null list or an out-of-range position throws;
     * onCreateView swallows that, updateUI does not.
     */
    ArrayList<Student> mStudentsList;
    ArrayList<SocialMedia> mDataSet = new ArrayList<>();
    RecyclerView mSocialMediaRecyclerView;
    SocialMediaRecyclerViewAdapter mSocialMediaRecyclerViewAdapter;
    ProgressBar mLoader;
    /**
     * 0 picks the _ar strings, 2 the _fr ones, and anything else the default.
     */
    int Language;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (NestedScrollView) inflater.inflate(R.layout.social_media_fragment_page, container, false);
        mStudentsList = (ArrayList<Student>) getArguments().getSerializable("mStudentsList");
        Language = getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
        mLoader = mRootView.findViewById(R.id.mLoader);
        // MULTIPLY tints the indeterminate spinner with the primary colour.
        mLoader.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        mSocialMediaRecyclerView = mRootView.findViewById(R.id.socialMediaRecyclerView);
        // A grid of icons, three a row (the item's side dividers separate them).
        mSocialMediaRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mSocialMediaRecyclerViewAdapter = new SocialMediaRecyclerViewAdapter(getContext(), Language, new SocialMediaRecyclerViewAdapter.SocialMediaRecyclerViewInterface() {
            @Override
            public void onItemClick(int position) {
                Intent mIntent = new Intent(getContext(), WebViewActivity.class);
                mIntent.putExtra("link", mDataSet.get(position).SocialMediaLink);
                startActivity(mIntent);
            }
        });
        // The adapter starts on the empty list, so the grid is blank until a response is decoded.
        mSocialMediaRecyclerViewAdapter.setData(mDataSet);
        mSocialMediaRecyclerView.setAdapter(mSocialMediaRecyclerViewAdapter);
        // Exceptions raised while building the request are swallowed here; the page then stays
        // empty with the loader showing.
        try {
            getData(getArguments().getInt("position"));
        } catch (Exception ignored) {
        }
        return mRootView;
    }

    /**
     * Reloads the links for another student, reusing this page's views.
     */
    public void updateUI(int position) {
        // Uses the list from this page's arguments, so position indexes that same list. The loader
        // is never shown again, because getData only hides it.
        getData(position);
    }

    private void getData(int position) {
        // A new sender is made for each request, built on the fragment's current context.
        VolleyRequestSender sender = new VolleyRequestSender(new ContextUtility(getContext()), false, "LOGIN", Constants.DEFAULT_REQUEST_TIMEOUT);
        JSONObject params = new JSONObject();
        // If a put fails, the key is simply left out of the body.
        try {
            params.put("userID", mStudentsList.get(position).StudentUser.ID);
            params.put("token", mStudentsList.get(position).StudentUser.UserToken);
            params.put("studentID", mStudentsList.get(position).StudentID);
        } catch (JSONException ignored) {
        }
        sender.sendRequest(new RawJSONRequest(Request.Method.POST, UrlManager.generateApiUrl("/getSocialMedia.php"), null, params, new StandardVolleyRequest.StandardVolleyRequestInterface<JSONObject, Void>() {
            @Override
            public Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> preProcessResponse(Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> response) {
                // Parses the body as the standard API envelope and copies its status code onto the
                // response. A body that does not parse gets the non-standard-response error code
                // and the generic unexpected-error text instead.
                StandardAPIResponse standardAPIResponse = StandardAPIResponse.parseStandardAPIResponse(response.result.getIn());
                if (standardAPIResponse != null) {
                    response.result.setStatusCode(standardAPIResponse.getStatusCode());
                } else {
                    // Read through the application context, so the text does not follow the in-app
                    // language choice.
                    response.result.setStatusMessage(GlobalDataSingleton.instance.applicationContext.getString(R.string.unexpectedError));
                    response.result.setStatusCode(StandardVolleyRequest.StandardErrorStatus.STATUS_NON_STANDARD_RESPONSE_ERROR.getErrorCode());
                }
                return response;
            }

            @Override
            public void onSuccessResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> res) {
                try {
                    // Expects an array under "data". A missing or non-array value throws; the
                    // exception is only printed, so the old links and the loader stay as they
                    // were.
                    decodeSocialMediaResponse(res.getIn().getJSONArray("data"));
                    mLoader.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response) {
                try {
                    // Shows the server's "message" text; when that key is absent, getString throws
                    // and no alert appears.
                    showMessage(response.getIn().getString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onVolleyError(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response) {
                try {
                    // getResources throws if the fragment is no longer attached; the catch keeps
                    // that from escaping the callback.
                    showMessage(getResources().getString(Language == 0 ? R.string.something_went_wrong_ar
                            : Language == 2 ? R.string.something_went_wrong_fr : R.string.something_went_wrong));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // No work is needed once either outcome has run.
            @Override
            public void onAlwaysCallback() {
            }
        }));
    }

    private void decodeSocialMediaResponse(JSONArray data) throws JSONException {
        // A fresh list on each decode, so a child switch replaces the links.
        mDataSet = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject object = data.getJSONObject(i);
            SocialMedia socialMedia = new SocialMedia();
            // optInt yields 0 when the ID is missing or not a number.
            socialMedia.SocialMediaID = object.optInt("SocialMediaID");
            // The adapter lower-cases the title to pick the icon, so it must not be null.
            socialMedia.SocialMediaTitle = object.optString("SocialMediaTitle");
            // optString yields an empty string when the key is missing.
            socialMedia.SocialMediaLink = object.optString("SocialMediaLink");
            mDataSet.add(socialMedia);
        }
        // Passes the new list to the adapter; the click handler reads the same field, so taps use
        // these links.
        mSocialMediaRecyclerViewAdapter.setData(mDataSet);
    }

    private void showMessage(String message) {
        // The button has no listener, so it only closes the dialog; its label stays "OK" in every
        // language.
        new AlertDialog.Builder(getContext()).setMessage(message).setPositiveButton("OK", null).show();
    }
}
