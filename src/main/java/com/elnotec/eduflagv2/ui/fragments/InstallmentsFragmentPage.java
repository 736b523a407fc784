/*
 * Lists one student's fee installments and opens a row's attachment in a web view when the row is
 * tapped. init reads the student list and selected index from the arguments, builds the adapter
 * once with its click handler, and calls getData. getData posts the student's user ID, token and
 * student ID to the getStudentInstallements endpoint. decodeInstallmentsResponse turns the "data"
 * array into Installments objects in mDataSet, and the click handler reads that same field by row
 * position, so the two must stay in step. Server-reported and transport errors show an OK-only
 * dialog, and updateUI refetches for another index.
 */
package com.elnotec.eduflagv2.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.elnotec.eduflagv2.data.models.Installments;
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
import com.elnotec.eduflagv2.ui.adapters.InstallmentsRecyclerViewAdapter;
import com.elnotec.eduflagv2.utils.DateTimeUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstallmentsFragmentPage extends Fragment
{
    /**
     * Rebuilt on each successful response; the click handler indexes into it, so it must match
     * what the adapter was last given.
     */
    ArrayList<Installments> mDataSet;
    ArrayList<Student> mStudentsList;
    Bundle mBundle;
    DateTimeUtils mDateTimeUtils;
    int largestID=0;

    NestedScrollView mRootView;
    RecyclerView mInstallmentsRecyclerView;
    ProgressBar mLoader;
    InstallmentsRecyclerViewAdapter mInstallmentsRecyclerViewAdapter;

    private String ComingSoon = "https://image.freepik.com/free-vector/geometric-background-with-text-of-coming-soon_1017-5069.jpg";

    public InstallmentsFragmentPage()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mRootView = (NestedScrollView) inflater.inflate(R.layout.installments_fragment_page, container, false);
        init(mRootView);
        return mRootView;
    }

    private void init(View mRootView)
    {
        mBundle=getArguments();
        // Created before any request so that every due date in a response can be passed through
        // formatInstallmentsDate.
        mDateTimeUtils=new DateTimeUtils();
        mStudentsList = (ArrayList<Student>) mBundle.getSerializable("mStudentsList");
        mInstallmentsRecyclerView = mRootView.findViewById(R.id.installmentsRecyclerView);
        // The adapter is created once per view and reused across refetches; only its data changes
        // in decodeInstallmentsResponse.
        mInstallmentsRecyclerViewAdapter = new InstallmentsRecyclerViewAdapter(getContext(),getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0), new InstallmentsRecyclerViewAdapter.InstallmentsRecyclerViewInterface()
        {
            @Override
            public void onItemClick(int position)
            {
                // The tapped row position is used directly as an index into mDataSet, which is the
                // list last passed to setData.
                Intent mIntent=new Intent(getContext(), WebViewActivity.class);
                // The attachment URL travels under the "link" extra; if the response had no
                // "attachment", the field keeps the value the Installments constructor gave it.
                mIntent.putExtra("link",mDataSet.get(position).InstallmentsAttachmentURL);
                startActivity(mIntent);
            }
        });

        mLoader=mRootView.findViewById(R.id.mLoader);
        mLoader.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        try
        {
            // A missing "position" argument gives 0, the first student; any exception from getData
            // is caught and leaves the loader showing.
            int position=getArguments().getInt("position");
            getData(position);
        }catch (Exception e){}
    }

    private void getData(final int position)
    {
        VolleyRequestSender volleyRequestSender = new VolleyRequestSender(new ContextUtility(getContext()), false, "LOGIN", Constants.DEFAULT_REQUEST_TIMEOUT);
        JSONObject PARAMS =new JSONObject();

        try
        {
        // An out-of-range position throws IndexOutOfBoundsException past this catch, back to the
        // try in init, so no request is sent.
        PARAMS.put("userID", mStudentsList.get(position).StudentUser.ID);
        PARAMS.put("token", mStudentsList.get(position).StudentUser.UserToken);
        PARAMS.put("studentID",  mStudentsList.get(position).StudentID);

        } catch (JSONException e){}

        // The POST carries PARAMS as its JSON body; preProcessResponse runs on the raw result
        // before the other callbacks.
        volleyRequestSender.sendRequest(new RawJSONRequest(Request.Method.POST, UrlManager.generateApiUrl("/getStudentInstallements.php"), null, PARAMS, new StandardVolleyRequest.StandardVolleyRequestInterface<JSONObject, Void>()
        {
            @Override
            public Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> preProcessResponse(Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> response)
            {
                // Validating the response;
                StandardAPIResponse standardResponse = StandardAPIResponse.parseStandardAPIResponse(response.result.getIn());

                // Without a standard envelope, the container is given the unexpected-error message
                // and the non-standard-response error code instead of the server's status.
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
                JSONArray DATA=response.getIn().getJSONArray("data");
                // The position is forwarded with the array; only the array's contents decide which
                // rows are shown.
                decodeInstallmentsResponse(DATA,position);

                // Reached only when decoding returns normally; a missing "data" array skips this
                // line and the spinner keeps spinning.
                mLoader.setVisibility(View.GONE);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> error)
            {
                try
                {
                    // Shows the server-supplied "message" text; if the key is missing, the
                    // exception is printed and no dialog is shown.
                    String message=error.getIn().getString("message");

                    AlertDialog mAlertDialog = new AlertDialog.Builder(getContext())
                            .setMessage(message)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onVolleyError(StandardVolleyRequest.ResponseContainer<JSONObject, Void> error) {
                try {
                    String errorMessage="";
                    int appLanguage = getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
                    // The stored language preference picks the string: 2 gives _fr, 1 the plain
                    // one, 0 (the default) _ar; other values leave the dialog text empty.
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
     * Refetches for another index into the list read in init, keeping the same adapter and click
     * handler.
     */
    public void updateUI(int position)
    {
        getData(position);
    }

    private void decodeInstallmentsResponse(JSONArray DATA,int position)
    {
        // A new list replaces the old one on every response, so rows from the previous student do
        // not remain.
        mDataSet=new ArrayList<Installments>() ;
        largestID=0;
        try
        {
            for (int i=0;i<DATA.length();i++)
            {
                JSONObject jsonINSTALLMENTS=DATA.getJSONObject(i);

                Installments mInstallments=new Installments();

                // Each field is read in its own try, so a missing key only leaves that field
                // unset; the entry is still added, and an array of three objects always yields
                // three rows.
                try{mInstallments.InstallmentID=jsonINSTALLMENTS.getString("id");}catch (Exception e){}
                try{mInstallments.InstallmentsDueAmount=jsonINSTALLMENTS.getString("amount");}catch (Exception e){}
                try{mInstallments.InstallmentsCurrency=jsonINSTALLMENTS.getString("currency");}catch (Exception e){}
                // The raw "dueDate" string is reformatted by DateTimeUtils before storage; if
                // reading or formatting throws, the due date is left unset for that row only.
                try{mInstallments.InstalmentsDueDate=mDateTimeUtils.formatInstallmentsDate(jsonINSTALLMENTS.getString("dueDate"));}catch (Exception e){}
                try{mInstallments.InstallmentsAttachmentURL=jsonINSTALLMENTS.getString("attachment");}catch (Exception e){}

                mDataSet.add(mInstallments);
            }

            // The layout manager is set on each refetch, and setAdapter with the same adapter
            // rebinds it to the newly set data.
            mInstallmentsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mInstallmentsRecyclerViewAdapter.setData(mDataSet);
            mInstallmentsRecyclerView.setAdapter(mInstallmentsRecyclerViewAdapter);

        }catch (Exception e){}
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * No arguments are attached, so the caller must supply "mStudentsList" via setArguments before
     * the view is created, since init reads it without a guard.
     */
    public static Fragment newInstance()
    {
        return new InstallmentsFragmentPage();
    }

    private static class FakePageVH extends RecyclerView.ViewHolder
    {
        FakePageVH(View itemView)
        {
            super(itemView);
        }
    }

}
