/*
 * Shows one student's name/value information entries as a list inside a scrolling page.
 * onCreateView inflates the layout, and init reads the student list and the selected index from
 * the fragment arguments. getData then posts that student's user ID, token and student ID to the
 * getStudentInformation endpoint through Volley. On success the "data" array becomes Information
 * objects in decodeInfoResponse and the progress bar is hidden; server-reported errors and
 * transport errors each show an OK-only dialog. updateUI reruns the same fetch for another index
 * and relies on init having filled mStudentsList first.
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
import com.elnotec.eduflagv2.data.models.Information;
import com.elnotec.eduflagv2.data.models.Student;
import com.elnotec.eduflagv2.global.Constants;
import com.elnotec.eduflagv2.global.ContextUtility;
import com.elnotec.eduflagv2.global.GlobalDataSingleton;
import com.elnotec.eduflagv2.manager.UrlManager;
import com.elnotec.eduflagv2.net.RawJSONRequest;
import com.elnotec.eduflagv2.net.StandardAPIResponse;
import com.elnotec.eduflagv2.net.StandardVolleyRequest;
import com.elnotec.eduflagv2.net.VolleyRequestSender;
import com.elnotec.eduflagv2.ui.adapters.InformationRecyclerViewAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationFragmentPage extends Fragment
{
    /**
     * Replaced by a new list on every successful response, so it only holds the entries of the
     * last student fetched.
     */
    ArrayList<Information> mDataSet;
    /**
     * Read from the arguments under "mStudentsList"; the position given to getData is an index
     * into this list.
     */
    ArrayList<Student> mStudentsList;
    Bundle mBundle;
    HealthReportFragmentInterface mListener;

    NestedScrollView mRootView;
    RecyclerView mInformationRecyclerView;
    ProgressBar mLoader;
    InformationRecyclerViewAdapter mInformationRecyclerVIewAdapter;

    private String ComingSoon = "https://image.freepik.com/free-vector/geometric-background-with-text-of-coming-soon_1017-5069.jpg";

    public InformationFragmentPage()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout's root must be a NestedScrollView, or this cast throws ClassCastException.
        mRootView = (NestedScrollView) inflater.inflate(R.layout.information_fragment_page, container, false);
        init(mRootView);
        return mRootView;
    }

    private void init(View mRootView)
    {
        // Arguments are required: a null bundle makes the next call throw before the guarded block
        // below is reached.
        mBundle=getArguments();
        mStudentsList = (ArrayList<Student>) mBundle.getSerializable("mStudentsList");
        mInformationRecyclerView = mRootView.findViewById(R.id.informationRecyclerView);
        mLoader=mRootView.findViewById(R.id.mLoader);
        // MULTIPLY blends the primary colour with the spinner drawable's own colour instead of
        // replacing it.
        mLoader.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        try
        {
        // getInt returns 0 when "position" is absent, so the first student is loaded by default;
        // any exception from getData is caught here, no request is sent and the loader stays
        // visible.
        int position=getArguments().getInt("position");
         getData(position);
        }catch (Exception e){}
    }

    private void getData(int position)
    {
        VolleyRequestSender volleyRequestSender = new VolleyRequestSender(new ContextUtility(getContext()), false, "LOGIN", Constants.DEFAULT_REQUEST_TIMEOUT);
        JSONObject PARAMS =new JSONObject();

        try
        {
            // A position outside mStudentsList throws IndexOutOfBoundsException, which this catch
            // does not handle, so it reaches the caller's try in init.
            PARAMS.put("userID", mStudentsList.get(position).StudentUser.ID);
            PARAMS.put("token", mStudentsList.get(position).StudentUser.UserToken);
            PARAMS.put("studentID",  mStudentsList.get(position).StudentID);

        } catch (JSONException e){}

        // The callbacks below run once the POST completes; preProcessResponse handles the raw
        // response first and sets the status code the container carries afterwards.
        volleyRequestSender.sendRequest(new RawJSONRequest(Request.Method.POST, UrlManager.generateApiUrl("/getStudentInformation.php"), null, PARAMS, new StandardVolleyRequest.StandardVolleyRequestInterface<JSONObject, Void>()
        {
            @Override
            public Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> preProcessResponse(Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> response)
            {
                // Validating the response;
                StandardAPIResponse standardResponse = StandardAPIResponse.parseStandardAPIResponse(response.result.getIn());

                // A null result means the body did not parse as the standard envelope, so the
                // container gets the unexpected-error message and the non-standard-response error
                // code.
                if(standardResponse != null)
                {
                    response.result.setStatusCode(standardResponse.getStatusCode());
                }
                else
                {
                    response.result.setStatusMessage(GlobalDataSingleton.instance.applicationContext.getString(R.string.unexpectedError));
                    response.result.setStatusCode(StandardVolleyRequest.StandardErrorStatus.STATUS_NON_STANDARD_RESPONSE_ERROR.getErrorCode());
                }

                return response;
            }

            @Override
            public void onSuccessResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response)
            {
                try
                {
                    // A missing or non-array "data" key throws JSONException, which the catch
                    // below absorbs, so the loader is not hidden.
                    JSONArray DATA=response.getIn().getJSONArray("data");
                    decodeInfoResponse(DATA);

                    // Hidden only after decoding finishes; every failure path leaves the spinner
                    // showing.
                    mLoader.setVisibility(View.GONE);

                }
                catch (Exception e){e.printStackTrace();}
            }

            @Override
            public void onErrorResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> error)
            {
                    try
                    {
                    // The server's "message" field is shown as-is; if it is absent, getString
                    // throws and no dialog appears.
                    String message=error.getIn().getString("message");

                        AlertDialog mAlertDialog = new AlertDialog.Builder(getContext())
                                .setMessage(message)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();

                }catch (Exception e) {e.printStackTrace();}
            }

            @Override
            public void onVolleyError(StandardVolleyRequest.ResponseContainer<JSONObject, Void> error) {
                try {
                    String errorMessage="";
                    // Reads the same preference the adapter receives, with 0 as the default when
                    // it was never stored.
                    int appLanguage = getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
                    // 2 selects the _fr string, 1 the plain one, and 0 the _ar one; any other
                    // value leaves the message empty, so the dialog has no text.
                    switch (appLanguage) {
                        case 2:
                            errorMessage = getResources().getString(R.string.something_went_wrong_fr);
                            break;
                        case 1:
                            errorMessage = getResources().getString(R.string.something_went_wrong);
                            break;
                        case 0:
                            errorMessage = getResources().getString(R.string.something_went_wrong_ar);
                            break;
                    }

                    AlertDialog mAlertDialog = new AlertDialog.Builder(getContext())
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
     * Lets the host switch to another student without recreating the fragment; the index refers to
     * the list read in init.
     */
    public void updateUI(int position)
    {
        getData(position);
    }

    private void decodeInfoResponse(JSONArray DATA)
    {
        mDataSet=new ArrayList<Information>() ;
        try
        {
            for (int i=0;i<DATA.length();i++)
            {
                JSONObject jsonINFO=DATA.getJSONObject(i);

                Information mInformation=new Information();

                // Each key is read in its own try, so a missing "name" or "value" leaves that
                // field as the Information constructor set it while the entry is still added; for
                // example, a two-object array where one object lacks "value" still yields two
                // rows.
                try{mInformation.InformationTitle=jsonINFO.getString("name");}catch (Exception e){}
                try{mInformation.InformationDescription=jsonINFO.getString("value");}catch (Exception e){}

                mDataSet.add(mInformation);

            }

            // A new adapter is built for every response, using the stored language preference with
            // 0 as the default.
            mInformationRecyclerVIewAdapter = new InformationRecyclerViewAdapter(getContext(),getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0));
            mInformationRecyclerVIewAdapter.setData(mDataSet);
            // Setting the layout manager and adapter again on each refetch replaces what the
            // previous response showed.
            mInformationRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mInformationRecyclerView.setAdapter(mInformationRecyclerVIewAdapter);

        }catch (Exception e){}
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * No arguments are attached here, so the caller must call setArguments with "mStudentsList"
     * (and optionally "position") before the fragment's view is created.
     */
    public static Fragment newInstance()
    {
        return new InformationFragmentPage();
    }


    public interface HealthReportFragmentInterface
    {
        void onItemClick(int position);
    }

    private static class FakePageVH extends RecyclerView.ViewHolder
    {
        FakePageVH(View itemView)
        {
            super(itemView);
        }
    }

}
