/*
 * Shows one student's balance summary as a list with an academic year header. onCreateView
 * inflates the layout and calls init, which reads the students list and position from the
 * arguments, styles the header and loader, and calls getData; updateUI calls getData again for
 * another student index. getData posts that student's user ID, token and student ID to the balance
 * summary endpoint. On success, decodeBalanceSummaryResponse turns the returned data array into
 * BalanceSummary rows, sets a new adapter and fills the header. Server errors show the returned
 * message in a dialog, network failures show a localized generic one, and onAlwaysCallback hides
 * the loader.
 */
package com.elnotec.eduflagv2.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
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
import com.elnotec.eduflagv2.data.models.BalanceSummary;
import com.elnotec.eduflagv2.data.models.Student;
import com.elnotec.eduflagv2.global.Constants;
import com.elnotec.eduflagv2.global.ContextUtility;
import com.elnotec.eduflagv2.global.GlobalDataSingleton;
import com.elnotec.eduflagv2.manager.UrlManager;
import com.elnotec.eduflagv2.net.RawJSONRequest;
import com.elnotec.eduflagv2.net.StandardAPIResponse;
import com.elnotec.eduflagv2.net.StandardVolleyRequest;
import com.elnotec.eduflagv2.net.VolleyRequestSender;
import com.elnotec.eduflagv2.ui.adapters.BalanceSummaryRecyclerViewAdapter;
import com.elnotec.eduflagv2.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceSummaryFragmentPage extends Fragment {
    /**
     * Arguments read in init; they must hold the serialized student list under mStudentsList and
     * the selected index under position.
     */
    Bundle mBundle;

    RecyclerView mBalanceRecyclerView;
    BalanceSummaryRecyclerViewAdapter mBalanceSummaryRecylerViewAdapter;
    /**
     * Replaced with a new list on every decoded response.
     */
    ArrayList<BalanceSummary> mDataSet;
    /**
     * Indexed by the position argument or by updateUI's parameter; each entry supplies the
     * credentials and ID for the request.
     */
    ArrayList<Student> mStudentsList;
    Calendar mCalendar;
    Typeface openSansBold;
    TextView academicYearTextView;
    NestedScrollView mRootView;
    ProgressBar mLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a NestedScrollView, or this cast throws.
        mRootView = (NestedScrollView) inflater.inflate(R.layout.balance_summary_fragment_page, container, false);
        init(mRootView);
        return mRootView;
    }

    private void init(View rootView) {
        mBundle = getArguments();
        mCalendar = Calendar.getInstance();
        // getArguments must return non-null here, since this line is outside the try below;
        // newInstance sets no arguments, so the caller has to.
        mStudentsList = (ArrayList<Student>) mBundle.getSerializable("mStudentsList");
        openSansBold = Utils.getInstance().openSansBold(getContext());

        academicYearTextView = rootView.findViewById(R.id.academicYearTextView);
        academicYearTextView.setTypeface(openSansBold);
        mLoader = rootView.findViewById(R.id.mLoader);
        // Tints the indeterminate spinner with the primary color using MULTIPLY blending.
        mLoader.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        // A missing position reads as 0. Any exception here, such as a null student list or an
        // index out of range inside getData, is swallowed, and no request is sent.
        try {
            int pos =  getArguments().getInt("position");
            getData(pos);
        }catch (Exception e){}
    }

    private void getData(int currentChildPos) {
        VolleyRequestSender requestSender = new VolleyRequestSender(new ContextUtility(getContext()), false, "LOGIN", Constants.DEFAULT_REQUEST_TIMEOUT);
        JSONObject params = new JSONObject();
        // Only a JSONException from put is ignored; an index out of range from get still
        // propagates to the caller.
        try {
            params.put("userID", mStudentsList.get(currentChildPos).StudentUser.ID);
            params.put("token", mStudentsList.get(currentChildPos).StudentUser.UserToken);
            params.put("studentID",mStudentsList.get(currentChildPos).StudentID);
        } catch (JSONException ignored) {
        }
        String url = "/getBalanceSummary.php";
        Log.d("API", url);
        // UrlManager turns the relative path into a full address.
        String fullURL = UrlManager.generateApiUrl(url);
        RawJSONRequest jsObjRequest = new RawJSONRequest(Request.Method.POST, fullURL, null, params,
                new StandardVolleyRequest.StandardVolleyRequestInterface<JSONObject, Void>() {

                    @Override
                    public Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> preProcessResponse(Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> response) {
                        JSONObject jsonObject = response.result.getIn();
                        final StandardAPIResponse standardAPIResponse = StandardAPIResponse.parseStandardAPIResponse(jsonObject);


                        if (standardAPIResponse != null) {
                            //valid API response
                            response.result.setStatusCode(standardAPIResponse.getStatusCode());
                        } else {
                            //invalid API response
                            response.result.setStatusMessage(GlobalDataSingleton.instance.applicationContext.getString(R.string.unexpectedError));
                            response.result.setStatusCode(StandardVolleyRequest.StandardErrorStatus.STATUS_NON_STANDARD_RESPONSE_ERROR.getErrorCode());
                        }
                        return response;
                    }

                    @Override
                    public void onSuccessResponse(final StandardVolleyRequest.ResponseContainer<JSONObject, Void> response) {
                        try {
                            // A reply without a data array throws here, so no rows are decoded and
                            // the list keeps whatever it showed before.
                            JSONArray data = response.getIn().getJSONArray("data");
                            Log.d("RESPONSE",String.valueOf(data));
                            decodeBalanceSummaryResponse(data);
                            // The loader is hidden after decoding returns; if reading "data"
                            // throws, onAlwaysCallback hides it.
                            mLoader.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response) {
                        try {
                            // If the reply has no message field, this throws and no dialog
                            // appears. The OK handler is empty, so the button only closes the
                            // dialog.
                            String message = response.getIn().getString("message");
                            new AlertDialog.Builder(getContext())
                                    .setMessage(message)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    })
                                    .show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onVolleyError(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response) {
                        try {
                            String message = "";
                            SharedPreferences sharedPreferences = getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE);
                            // The language pref defaults to 0; values 0, 1 and 2 pick the _ar,
                            // plain and _fr strings. Any other value leaves the message empty, and
                            // the dialog shows with no text.
                            switch (sharedPreferences.getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0)){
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
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    })
                                    .show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAlwaysCallback() {
                        // Hides the loader for error replies and network failures too, where no
                        // other callback does.
                        mLoader.setVisibility(View.GONE);
                    }
                });
        requestSender.sendRequest(jsObjRequest);
    }

    /**
     * Re-fetches for another index of mStudentsList. Unlike init, there is no try around this
     * call, so an out-of-range index throws to the caller.
     */
    public void updateUI(int currentChildPos){
        getData(currentChildPos);
    }

    private void decodeBalanceSummaryResponse(JSONArray data) {
        mDataSet = new ArrayList<>();
        // A failure outside the per-field tries, such as an array element that is not an object,
        // stops decoding and leaves the adapter and header as they were.
        try {
            for (int i = 0;i<data.length();i++){
                JSONObject jsonObject = data.getJSONObject(i);
                BalanceSummary balanceSummary = new BalanceSummary();

                // Each field is read in its own try, so a missing key leaves just that field unset
                // while the others are still filled.
                try {
                    balanceSummary.BalanceSummaryID = jsonObject.getString("id");
                }catch (Exception e){}
                try {
                    balanceSummary.BalanceSummaryChargeType = jsonObject.getString("chargeType");
                }catch (Exception e){}
                try {
                    balanceSummary.BalanceSummaryTotal = jsonObject.getString("total");
                }catch (Exception e){}
                try {
                    balanceSummary.BalanceSummaryPaid = jsonObject.getString("paid");
                }catch (Exception e){}
                try {
                    balanceSummary.BalanceSummaryRefund = jsonObject.getString("refund");
                }catch (Exception e){}
                try {
                    balanceSummary.BalanceSummaryBalance = jsonObject.getString("balance");
                }catch (Exception e){}
                try {
                    balanceSummary.BalanceSummaryDiscount = jsonObject.getString("discount");
                }catch (Exception e){}
                try {
                    // The header below parses this field from the first row only.
                    balanceSummary.BalanceSummaryAcademicYear = jsonObject.getString("academicYear");
                }catch (Exception e){}
                try {
                    balanceSummary.BalanceSummarySubTotal = jsonObject.getString("subtotal");
                }catch (Exception e){}

                mDataSet.add(balanceSummary);
            }

            mBalanceRecyclerView = (RecyclerView) mRootView.findViewById(R.id.balanceSummaryRecyclerView);
            // A new adapter is built on every response with the current language pref, so a
            // language change shows on the next load.
            mBalanceSummaryRecylerViewAdapter = new BalanceSummaryRecyclerViewAdapter(getContext(),getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS",Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF",0));
            mBalanceRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mBalanceSummaryRecylerViewAdapter.setData(mDataSet);
            mBalanceRecyclerView.setAdapter(mBalanceSummaryRecylerViewAdapter);

            // The header is taken from the first entry only. An empty array makes get(0) throw,
            // and a non-numeric year makes parseInt throw; both are swallowed and the header is
            // left empty, not the previous student's. Example: "2023" shows as 2023 - 2024.
            academicYearTextView.setText("");
            // Pref 1 uses a fixed English prefix, pref 2 joins the years with a bare hyphen, and
            // any other value leaves the header empty.
            switch (getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS",Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF",0)){
                case 0:
                    academicYearTextView.setText(getContext().getResources().getString(R.string.acadimic_year_ar) + " " +  String.valueOf(mDataSet.get(0).BalanceSummaryAcademicYear) + " - " + String.valueOf(Integer.parseInt(mDataSet.get(0).BalanceSummaryAcademicYear) + 1));
                    break;
                case 1:
                    academicYearTextView.setText("Academic year " + String.valueOf(mDataSet.get(0).BalanceSummaryAcademicYear) + " - " + String.valueOf(Integer.parseInt(mDataSet.get(0).BalanceSummaryAcademicYear) + 1));
                    break;
                case 2:
                    academicYearTextView.setText(getContext().getResources().getString(R.string.acadimic_year_fr) + " "  +String.valueOf(mDataSet.get(0).BalanceSummaryAcademicYear) + "-" + String.valueOf(Integer.parseInt(mDataSet.get(0).BalanceSummaryAcademicYear) + 1));
                    break;
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Returns a page with no arguments; setArguments must be called before the view is created,
     * because init reads them.
     */
    public static Fragment newInstance() {
        return new BalanceSummaryFragmentPage();
    }

    private static class FakePageVH extends RecyclerView.ViewHolder {
        FakePageVH(View itemView) {
            super(itemView);
        }
    }
}
