/*
 * Shows a student's quizzes grouped under named entries, each group holding its graded quizzes,
 * for one student picked by index from a list passed in the arguments. onCreateView inflates the
 * layout, and init reads the arguments, builds the adapter and starts getData. getData posts the
 * student's credentials to the quizzes endpoint, and updateUI repeats the fetch for another index.
 * On success, decodeQuizzesResponse turns the "data" array into Quiz items holding QuizSubject
 * rows and hands them to the adapter. The adapter reports expand and collapse back into those same
 * Quiz objects, and failures are shown in an alert dialog.
 */
package com.elnotec.eduflagv2.ui.fragments;

import android.content.DialogInterface;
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
import com.elnotec.eduflagv2.data.models.Quiz;
import com.elnotec.eduflagv2.data.models.QuizSubject;
import com.elnotec.eduflagv2.data.models.Student;
import com.elnotec.eduflagv2.global.Constants;
import com.elnotec.eduflagv2.global.ContextUtility;
import com.elnotec.eduflagv2.global.GlobalDataSingleton;
import com.elnotec.eduflagv2.manager.UrlManager;
import com.elnotec.eduflagv2.net.RawJSONRequest;
import com.elnotec.eduflagv2.net.StandardAPIResponse;
import com.elnotec.eduflagv2.net.StandardVolleyRequest;
import com.elnotec.eduflagv2.net.VolleyRequestSender;
import com.elnotec.eduflagv2.ui.adapters.QuizRecyclerViewAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

/**
 * State lives in fields set by init; mDataSet is replaced on every decode, so the expansion
 * callback writes into the list last given to the adapter.
 */
public class QuizFragmentPage extends Fragment{

    Bundle mBundle;
    RecyclerView mQuizRecyclerVIew;
    /**
     * Quiz groups from the latest decode; the adapter callback indexes into this list by item
     * position.
     */
    ArrayList<Quiz> mDataSet;
    QuizRecyclerViewAdapter mQuizRecyclerViewAdapter;
    /**
     * Students from the arguments; every position used by getData or updateUI is an index into
     * this list.
     */
    ArrayList<Student> mStudentsList;
    NestedScrollView mRootView;
    ProgressBar mLoader;
    DatabaseHelper db;

    private String ComingSoon = "https://image.freepik.com/free-vector/geometric-background-with-text-of-coming-soon_1017-5069.jpg";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (NestedScrollView) inflater.inflate(R.layout.quiz_fragment_page, container, false);
        init(mRootView);
        return mRootView;
    }

    private void init(View mRootView){

        mBundle = getArguments();
        mStudentsList = (ArrayList<Student>) mBundle.getSerializable("mStudentsList");
        mQuizRecyclerVIew = mRootView.findViewById(R.id.quizRecyclerView);
        // The adapter takes the saved language index (0 when unset), the expansion callback and
        // the hosting activity.
        mQuizRecyclerViewAdapter = new QuizRecyclerViewAdapter(getContext(),getContext().getSharedPreferences( "EDUWARE_USER_SHARED_PREFS", MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF",0), new QuizRecyclerViewAdapter.QuizRecyclerViewInterface(){

            @Override
            public void onItemClick(int itemPosition, boolean isQuizDetailsExpanded) {
                // Stores the new expanded state on the clicked group. mDataSet is null until the
                // first successful decode, and each decode starts every group collapsed again.
                mDataSet.get(itemPosition).IsQuizSubjectExpanded = isQuizDetailsExpanded;
            }
        }, getActivity());
        mLoader = mRootView.findViewById(R.id.mLoader);
        // Tints the spinner with the primary color; it is hidden only after a successful decode.
        mLoader.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        // A missing "position" reads as 0; any exception thrown while starting the fetch is caught
        // and ignored.
        try{
            int position = getArguments().getInt("position");
            getData(position);
        }
        catch (Exception ex)
        {

        }

    }
    /**
     * Reloads the page for another student index; init must have run first, since the request and
     * the decode use the fields it sets.
     */
    public void updateUI(int position){
        getData(position);
    }

    private void getData(final int position){

        // One sender is built per fetch, with the fragment's context and the default request
        // timeout.
        VolleyRequestSender mVolleyRequestSender = new VolleyRequestSender(
                new ContextUtility(getContext()),
                false,
                "LOGIN",
                Constants.DEFAULT_REQUEST_TIMEOUT
        );
        // Body with the student's user ID, token and student ID; on a JSONException the remaining
        // puts are skipped, but the request still goes out.
        JSONObject PARAMAJSONOBJECT = new JSONObject();
        try {
            PARAMAJSONOBJECT.put("userID", mStudentsList.get(position).StudentUser.ID);
            PARAMAJSONOBJECT.put("token", mStudentsList.get(position).StudentUser.UserToken);
            PARAMAJSONOBJECT.put("studentID", mStudentsList.get(position).StudentID);
        } catch (JSONException e) { }
        mVolleyRequestSender.sendRequest(new RawJSONRequest(
                        Request.Method.POST, /* method */
                        UrlManager.generateApiUrl("/getQuizes.php"), /* urlString */
                        null, /* headers */
                        PARAMAJSONOBJECT, /* params */
                        new StandardVolleyRequest.StandardVolleyRequestInterface<JSONObject, Void>() {
                            // Turns the raw body into a status. A standard API envelope passes its
                            // status code through; anything else is tagged with the
                            // unexpectedError text and the non-standard-response error code.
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

                            // Decodes "data" and then hides the loader; a missing "data" array
                            // throws before the hide, so the spinner stays visible.
                            @Override
                            public void onSuccessResponse
                            (
                                    StandardVolleyRequest.ResponseContainer<JSONObject, Void> response
                            ) {

                                try{
                                    JSONArray DATA = response.getIn().getJSONArray("data");

                                    decodeQuizzesResponse(DATA, position);
                                    mLoader.setVisibility(View.GONE);
                                }
                                catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }

                            // Shows the server's "message" in a dialog; if the field is missing,
                            // the exception is printed and no dialog appears.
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

                            // Picks a generic message by the saved language index: 0, 1 and 2 each
                            // choose their own string resource, and any other value shows an empty
                            // message.
                            @Override
                            public void onVolleyError(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response) {
                                try {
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

  int largestID = 0;
    /**
     * Builds mDataSet from the reply. Each entry carries a "name" and a "quizes" array, and an
     * entry whose array is empty is skipped, so the list can be shorter than "data". Example:
     * three entries with 2, 0 and 1 quizzes give two Quiz items holding 2 and 1 QuizSubject rows.
     */
    private void decodeQuizzesResponse(JSONArray DATA,int position){

        mDataSet = new ArrayList<>();
        largestID = 0;
        try{
            DecimalFormat df = new DecimalFormat("#.0#");
            for (int i = 0; i < DATA.length(); i++){
                Quiz item = new Quiz();
                JSONObject jsonObject = DATA.getJSONObject(i);
                // A missing "quizes" key throws to the outer catch and ends the loop; groups added
                // before it are still shown, because the adapter is updated after the try.
                JSONArray quizInfo = jsonObject.getJSONArray("quizes");
                if(quizInfo.length() > 0){
                    // Each kept group gets a fresh subject list and starts collapsed.
                    item.QuizSubjectList = new ArrayList<>();
                    item.IsQuizSubjectExpanded = false;
                }
                else{
                    continue;
                }
                try{
                    item.QuizTitle = jsonObject.getString("name");
                } catch(Exception ex){
                    Log.e("Eduware", "Error at...", ex);
                }

                for(int j = 0; j < quizInfo.length(); j++){
                    QuizSubject subjectItem = new QuizSubject();

                    // Defaults to not passed, so a missing or unreadable "hasPassed" still leaves
                    // a defined status.
                    subjectItem.QuizSubjectStatus = false;

                    // Each field is read in its own try, so a missing key leaves only that field
                    // unset and the row is still added to the group.
                    JSONObject subjectJO = quizInfo.getJSONObject(j);
                    try{
                        subjectItem.QuizSubjectID = subjectJO.getString("id");

                    } catch(Exception ex){
                        Log.e("Eduware", "Error at...", ex);
                    }
                    try{
                        subjectItem.QuizSubjectTitle = subjectJO.getString("name");

                    } catch(Exception ex){
                        Log.e("Eduware", "Error at...", ex);
                    }
                    try{
                        // JSONObject.getString converts non-string values to text, so numeric
                        // grades and totals arrive as strings.
                        subjectItem.QuizSubjectAcquiredGrade = String.valueOf(subjectJO.getString("grade"));

                    } catch(Exception ex){
                        Log.e("Eduware", "Error at...", ex);
                    }
                    try{
                        subjectItem.QuizSubjectMaxGrade = ""+subjectJO.getString("totalGrade");

                    } catch(Exception ex){
                        Log.e("Eduware", "Error at...", ex);
                    }
                    try{

                        subjectItem.QuizSubjectDate = subjectJO.getString("date");

                    } catch(Exception ex){
                        Log.e("Eduware", "Error at...", ex);
                    }
                    try{
                        // Compared case-insensitively against "true", so "True" counts as passed,
                        // while any other text, such as "1", does not.
                        if(subjectJO.getString("hasPassed").toLowerCase().equals("true")){
                            subjectItem.QuizSubjectStatus = true;
                        }
                        else{
                            subjectItem.QuizSubjectStatus = false;
                        }
                    } catch(Exception ex){ }
                    item.QuizSubjectList.add(subjectItem);
                }
                mDataSet.add(item);
            }
        } catch(Exception ex){
            Log.e("Eduware", "Error at...", ex);
        }
        // Runs even after a decoding failure, so whatever was collected is shown; the layout
        // manager and adapter are reset on each decode.
        mQuizRecyclerVIew.setLayoutManager(new LinearLayoutManager(getContext()));
        mQuizRecyclerViewAdapter.setData(mDataSet);
        mQuizRecyclerVIew.setAdapter(mQuizRecyclerViewAdapter);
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
     * the view is created, since init reads them from the bundle.
     */
    public static Fragment newInstance() {
        return new QuizFragmentPage();
    }
}
