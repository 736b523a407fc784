/*
 * Shows the news notices of one student, chosen by index from a student list passed in the
 * fragment arguments. onCreateView inflates the layout, and init reads the arguments, builds the
 * adapter and starts getData for the "position" argument; updateUI runs the same fetch for another
 * index. getData posts the student's user ID, token and student ID to the news endpoint. On
 * success, decodeNewsResponse turns the "data" array into Notice items and marks each one read or
 * unread against an ID kept per student in the local database. It then shows the list and passes
 * the highest ID seen back to the database. Failures are reported in an alert dialog.
 */
package com.elnotec.eduflagv2.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.db.DatabaseHelper;
import com.elnotec.eduflagv2.data.models.Notice;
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
import com.elnotec.eduflagv2.ui.adapters.NoticeRecyclerViewAdapter;
import com.elnotec.eduflagv2.utils.DateTimeUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

/**
 * Views, data and helpers are kept in fields set by init, so updateUI and the request callbacks
 * can reuse them after the view is created.
 */
public class NewsFragmentPage extends Fragment{

    Bundle mBundle;
    RecyclerView mNewsNoticeRecyclerView;
    ArrayList<Notice> mNewsNoticeDataSet;
    NoticeRecyclerViewAdapter mNewsRecyclerViewAdapter;
    /**
     * Students taken from the arguments; every position passed to getData or updateUI is an index
     * into this list, so it must be in range.
     */
    ArrayList<Student> mStudentsList;
    NestedScrollView mRootView;
    ProgressBar mLoader;
    /**
     * Local database helper that supplies the last recorded news ID per student and receives the
     * new highest ID after each load.
     */
    DatabaseHelper db;
    DateTimeUtils mDateTimeUtils;

    private String ComingSoon = "https://image.freepik.com/free-vector/geometric-background-with-text-of-coming-soon_1017-5069.jpg";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //do init here
        mRootView = (NestedScrollView) inflater.inflate(R.layout.news_fragment_page, container, false);
        init(mRootView);
        return mRootView;
    }

    private void init(View mRootView){

        db = new DatabaseHelper(getContext());
        mDateTimeUtils = new DateTimeUtils();
        mBundle = getArguments();
        // Unchecked cast: the "mStudentsList" argument is expected to be an ArrayList of Student,
        // and it is kept for every later fetch.
        mStudentsList = (ArrayList<Student>) mBundle.getSerializable("mStudentsList");
        mNewsNoticeRecyclerView = mRootView.findViewById(R.id.newsRecyclerView);
        // The adapter gets the saved app language index, which defaults to 0 when it was never
        // saved. Item clicks do nothing, and attachment clicks open the URL in WebViewActivity
        // under the "link" extra.
        mNewsRecyclerViewAdapter = new NoticeRecyclerViewAdapter(getContext(), getContext().getSharedPreferences( "EDUWARE_USER_SHARED_PREFS", MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF",0), new NoticeRecyclerViewAdapter.NoticeRecyclerViewAdapterInterface() {
            @Override
            public void onItemClick(int itemPosition) {

            }

            @Override
            public void onAttachmentClicked(String URL)
            {
                // Starting the activity is wrapped so that an exception there is logged instead of
                // escaping from the click handler.
                try
                {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    Log.i("LINK", URL);
                    intent.putExtra("link", URL);
                    startActivity(intent);
                }
                catch (Exception e)
                {
                    Log.e("Eduware", "Exception at: ", e);
                }
            }
        });

        mLoader = mRootView.findViewById(R.id.mLoader);
        // Tints the spinner with the primary color; the loader stays visible until a successful
        // response has been decoded.
        mLoader.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        // Bundle.getInt returns 0 when "position" is absent, so a missing position loads the first
        // student; any exception from getData here, such as an out-of-range index, is caught and
        // ignored.
        try{
            int position = getArguments().getInt("position");
            getData(position);
        }
        catch (Exception ex){

        }
    }
    /**
     * Reloads the page for another student index; init must have run first, since getData uses the
     * list, loader and views that init sets up.
     */
    public void updateUI(int position){

        getData(position);
    }
    private void getData(final int position){

        // A new sender is built for each fetch, using the fragment's context and the default
        // request timeout.
        VolleyRequestSender mVolleyRequestSender = new VolleyRequestSender(
                new ContextUtility(getContext()),
                false,
                "LOGIN",
                Constants.DEFAULT_REQUEST_TIMEOUT
        );
        // Request body with the chosen student's user ID, user token and student ID; a
        // JSONException skips only the remaining puts, and the request is still sent.
        JSONObject PARAMAJSONOBJECT = new JSONObject();
        try {
            PARAMAJSONOBJECT.put("userID", mStudentsList.get(position).StudentUser.ID);
            PARAMAJSONOBJECT.put("token", mStudentsList.get(position).StudentUser.UserToken);
            PARAMAJSONOBJECT.put("studentID", mStudentsList.get(position).StudentID);
        } catch (JSONException e) {

        }
        mVolleyRequestSender.sendRequest(new RawJSONRequest(
                        Request.Method.POST, /* method */
                        UrlManager.generateApiUrl("/getStudentNews.php"), /* urlString */
                        null, /* headers */
                        PARAMAJSONOBJECT, /* params */
                        new StandardVolleyRequest.StandardVolleyRequestInterface<JSONObject, Void>() {
                            // Normalises the raw reply before the outcome callbacks. If the body
                            // parses as the standard API envelope, its status code is copied. If
                            // not, the reply gets the generic unexpectedError message and the
                            // non-standard-response error code.
                            @Override
                            public Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> preProcessResponse
                                    (
                                            Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> response
                                    ) {
                                StandardAPIResponse responseStatus = StandardAPIResponse.parseStandardAPIResponse
                                        (
                                                response.result.getIn()
                                        );
                                if (responseStatus != null) {
                                    response.result.setStatusCode
                                            (
                                                   responseStatus.getStatusCode()
                                            );
                                } else {
                                    response.result.setStatusMessage
                                            (
                                                    GlobalDataSingleton.instance.applicationContext.getString(R.string.unexpectedError)
                                            );
                                    response.result.setStatusCode
                                            (
                                                    StandardVolleyRequest.StandardErrorStatus.STATUS_NON_STANDARD_RESPONSE_ERROR.getErrorCode()
                                            );
                                }
                                return response;
                            }

                            // Reads the "data" array and rebuilds the list; if "data" is missing,
                            // the exception is printed before the loader is hidden, so the spinner
                            // keeps showing.
                            @Override
                            public void onSuccessResponse
                                    (
                                            StandardVolleyRequest.ResponseContainer<JSONObject, Void> response
                                    ) {

                                try{
                                    JSONArray DATA = response.getIn().getJSONArray("data");
                                    decodeNewsResponse(DATA, position);
                                    mLoader.setVisibility(View.GONE);
                                }
                                catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }

                            // Error replies show the server's "message" field in a dialog; when
                            // that field is missing, the exception is printed and no dialog
                            // appears.
                            @Override
                            public void onErrorResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response) {
                                try {
                                    String message =  response.getIn().getString("message"); ;
                                    new AlertDialog.Builder(getContext())
                                            .setMessage(message)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {

                                                }}).show();
                                }
                                catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }

                            // Transport errors show a generic message picked by the saved language
                            // index. The values 0, 1 and 2 each map to their own string resource,
                            // and any other value leaves the message empty.
                            @Override
                            public void onVolleyError(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response) {
                                try{
                                    String message = "";
                                    int language = getContext().getSharedPreferences( "EDUWARE_USER_SHARED_PREFS" , MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
                                    switch (language){
                                        case 0:
                                            message = getResources().getString(R.string.something_went_wrong_ar);
                                            break;
                                        case 1:
                                            message = getResources().getString(R.string.something_went_wrong);
                                            break;
                                        case 2:
                                            message = getResources().getString(R.string.something_went_wrong_fr);
                                            break;
                                    }

                                    new AlertDialog.Builder(getContext())
                                            .setMessage(message)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {

                                                }}).show();
                                }
                                catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onAlwaysCallback() {

                            }
                        }
                )
        );
    }

    /**
     * Rebuilds mNewsNoticeDataSet in server order. Each ID is compared as a double against the
     * last ID recorded for this student: above it is unread, at or below it is read. Example:
     * recorded 12 and IDs 10 and 15 give 10 read and 15 unread, and maxNoticeId ends at 15.
     */
    private void decodeNewsResponse(JSONArray DATA, int position){

        mNewsNoticeDataSet = new ArrayList<>();
        try{
          double lastStudentRecordedNEwsID = db.getLastStudentRecordedNEwsID(mStudentsList.get(position).StudentID);
          double maxNoticeId = 0;
            // Every entry becomes a Notice even when fields are missing; each field has its own
            // try, so a missing key leaves only that field unset.
            for (int i = 0; i < DATA.length(); i++){
                JSONObject jsonObject = DATA.getJSONObject(i);
                Notice item = new Notice();
                try{
                    item.NoticeID = jsonObject.getString("id");
                    // A non-numeric ID throws here, after NoticeID is set, so both the read flag
                    // and the max update are skipped for this item.
                    if(Double.parseDouble(item.NoticeID) > lastStudentRecordedNEwsID)
                        item.isRead = false;
                    else
                        item.isRead = true;

                    if(maxNoticeId < Double.parseDouble(item.NoticeID))
                        maxNoticeId = Double.parseDouble(item.NoticeID);

                } catch(Exception ex){
                    Log.e("Eduware", "Error at...", ex);
                }
                try{
                    item.NoticeTitle = jsonObject.getString("title");

                } catch(Exception ex){
                }
                try{
                    item.NoticeBody = jsonObject.getString("content");
                } catch(Exception ex){
                }
                try{
                    item.NoticeAttachment = jsonObject.getString("attachment");
                } catch(Exception ex){
                }
                try{
                    // The raw date text is reformatted through DateTimeUtils; if the key is
                    // missing or formatting fails, NoticeDate stays unset.
                    item.NoticeDate = mDateTimeUtils.formatInstallmentsDate(jsonObject.getString("date"));
                } catch(Exception ex){
                }
                mNewsNoticeDataSet.add(item);
            }
            // The layout manager and adapter are set again on every decode, so a reload replaces
            // the list shown before.
            mNewsNoticeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mNewsRecyclerViewAdapter.setData(mNewsNoticeDataSet);
            mNewsNoticeRecyclerView.setAdapter(mNewsRecyclerViewAdapter);

            // Passes the highest ID seen, as text, to insertNEws for this student. String.valueOf
            // on a double gives "15.0" for 15, and an empty array gives "0.0". An exception here
            // is ignored and the list stays on screen.
            try{
                db.insertNEws(String.valueOf(maxNoticeId),mStudentsList.get(position).StudentID);
            }
            catch (Exception ex){

            }



        }
        catch (Exception ex){
            Log.e("Eduware", "Error at...", ex);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private static class FakePageVH extends RecyclerView.ViewHolder {

        FakePageVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Returns a page without arguments; the caller must add "mStudentsList" and "position" before
     * the view is created, because init reads the bundle without a null check.
     */
    public static Fragment newInstance() {
        return new NewsFragmentPage();
    }
}
