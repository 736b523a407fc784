/*
 * Shows one student's behavior grades and behavior notices as two lists on a scrolling page.
 * onCreateView inflates the layout, and init builds both adapters from the arguments bundle, then
 * posts a request for the student at the "position" argument; updateUi sends the same request for
 * another index. On success the "data" object goes to decodeBehaviorResponse, which fills both
 * lists and saves the highest notice ID in the local database, which is read back on later loads
 * to mark notices as read. The arguments must carry "mStudentsList" before the view is created.
 */
package com.elnotec.eduflagv2.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.elnotec.eduflagv2.data.db.DatabaseHelper;
import com.elnotec.eduflagv2.data.models.Behavior;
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
import com.elnotec.eduflagv2.ui.adapters.BehaviorRecyclerViewAdapter;
import com.elnotec.eduflagv2.ui.adapters.NoticeRecyclerViewAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BehaviorFragmentPage extends Fragment {
    NestedScrollView mRootView;
    DatabaseHelper db;
    Bundle mBundle;
    RecyclerView mBehaviorRecyclerView;
    BehaviorRecyclerViewAdapter mBehaviorRecyclerViewAdapter;
    ArrayList<Student> mStudentsList;
    ArrayList<Behavior> mBehaviorDataSet;
    ArrayList<Notice> mBehaviorNoticeDataset;
    RecyclerView mBehaviorNoticeRecyclerView;
    NoticeRecyclerViewAdapter mNoticeRecyclerViewAdapter;
    ProgressBar mLoader;
    /**
     * Highest notice ID stored for the current student, read from the database on each decode;
     * notices with an ID at or below it are shown as read.
     */
    Double lastRecordedNoticeID = (double) 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = (NestedScrollView) inflater.inflate(R.layout.behavior_fragment_page, container, false);
        init(mRootView);
        return mRootView;
    }

    /**
     * Requires an arguments bundle holding a serializable "mStudentsList"; with no arguments,
     * mBundle is null and the getSerializable call throws before any view is wired.
     */
    private void init(View mRootView) {
        db = new DatabaseHelper(getContext());
        mBundle = getArguments();
        mStudentsList = (ArrayList<Student>) mBundle.getSerializable("mStudentsList");
        mBehaviorRecyclerView = mRootView.findViewById(R.id.behaviorBehaviorRecyclerView);
        // Language preference from shared preferences, 0 when unset, passed to both adapters.
        int userLangPrefInt = getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
        mBehaviorRecyclerViewAdapter = new BehaviorRecyclerViewAdapter(getContext(), userLangPrefInt);
        mBehaviorNoticeRecyclerView = mRootView.findViewById(R.id.behaviorNoticeRecyclerView);
        userLangPrefInt = getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
        // Both callbacks are empty, so tapping a notice or its attachment does nothing on this
        // page.
        mNoticeRecyclerViewAdapter = new NoticeRecyclerViewAdapter(getContext(), userLangPrefInt, new NoticeRecyclerViewAdapter.NoticeRecyclerViewAdapterInterface() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onAttachmentClicked(String id) {

            }
        });
        mLoader = mRootView.findViewById(R.id.mLoader);
        mLoader.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        // getInt yields 0 when "position" is absent, so the first student loads; an index outside
        // mStudentsList throws from getBehavior and is swallowed here, so no request is sent.
        try {
            int position = getArguments().getInt("position");
            getBehavior(position);
        } catch (Exception ignored) {

        }
    }

    public void updateUi(int position) {
        getBehavior(position);
    }

    /**
     * Posts userID, token and studentID of the student at position to getBehavior.php; the
     * callbacks below route the outcome.
     */
    private void getBehavior(final int position) {
        VolleyRequestSender sender = new VolleyRequestSender(new ContextUtility(getContext()), false, "LOGIN", Constants.DEFAULT_REQUEST_TIMEOUT);
        JSONObject object = new JSONObject();
        try {
            object.put("userID", mStudentsList.get(position).StudentUser.ID);
            object.put("token", mStudentsList.get(position).StudentUser.UserToken);
            object.put("studentID", mStudentsList.get(position).StudentID);
        } catch (JSONException ignored) {

        }

        sender.sendRequest(new RawJSONRequest(Request.Method.POST, UrlManager.generateApiUrl("/getBehavior.php"), null, object, new StandardVolleyRequest.StandardVolleyRequestInterface<JSONObject, Void>() {
            @Override
            public Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> preProcessResponse(Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> response) {
                // Copies the server envelope's status code onto the container; when parsing
                // returns null it sets the non-standard-response error code and a generic message
                // instead.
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
            public void onSuccessResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> res) {
                try {
                    // The payload sits under "data"; if that key is missing the exception is only
                    // logged and the lists keep their previous contents.
                    JSONObject response = res.getIn().getJSONObject("data");
                    decodeBehaviorResponse(response, position);
                    mLoader.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response) {
                try {
                    // Shows the server's "message" field; the OK button only dismisses the dialog.
                    String message = response.getIn().getString("message");
                    new AlertDialog.Builder(getContext())
                            .setMessage(message)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onVolleyError(StandardVolleyRequest.ResponseContainer<JSONObject, Void> voidResponseContainer) {
                try {
                    String message = "";

                    // A preference of 0 picks the _ar string, 1 the unsuffixed one and 2 the _fr
                    // one; any other value leaves the message empty, so the dialog shows no text.
                    switch (getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0)) {
                        case 0:
                            message = getResources().getString(R.string.something_went_wrong_ar);
                            break;

                        case 1:
                            message = getResources().getString(R.string.something_went_wrong);
                            break;

                        case 2:
                            message = getResources().getString(R.string.something_went_wrong_fr);
                            break;

                        default:
                            break;

                    }

                    new AlertDialog.Builder(getContext())
                            .setMessage(message)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            }).show();
                } catch (Exception e) {
                    // If the fragment is detached, getContext returns null and the call above
                    // throws; the exception is only logged.
                    e.printStackTrace();
                }

            }

            @Override
            public void onAlwaysCallback() {
                // Runs after every outcome, so the loader is hidden even when the request fails.
                mLoader.setVisibility(View.GONE);
            }
        }));
    }

    /**
     * Rebuilds both datasets from scratch on each call, so a second load replaces the lists
     * instead of appending to them.
     */
    private void decodeBehaviorResponse(JSONObject response, int pos) {
        JSONArray mBehavior;
        JSONArray mNotices;
        mBehaviorDataSet = new ArrayList<Behavior>();
        mBehaviorNoticeDataset = new ArrayList<Notice>();
        // Read before the new maximum is saved at the end, so read or unread status is judged
        // against the value stored by the previous load.
        lastRecordedNoticeID = db.getLastRecorderNotice(mStudentsList.get(pos).StudentID);
        // Tracks the largest numeric notice ID in this response, starting from 0.
        Double lastNotice = (double) 0;
        try {
            mBehavior = response.getJSONArray("behaviors");
            for (int i = 0; i < mBehavior.length(); i++) {
                JSONObject behaviorObject = mBehavior.getJSONObject(i);
                Behavior b = new Behavior();
                // Each field is parsed on its own; a missing or non-numeric value leaves that
                // field at the Behavior default, and the row is still added.
                try {
                    b.BehaviorDescription = behaviorObject.getString("element");
                } catch (Exception ignored) {

                }
                try {
                    b.BehaviorMaxGrade = Double.parseDouble(behaviorObject.getString("maxValue"));
                } catch (Exception ignored) {

                }
                try {
                    b.BehaviorAcquiredGrade = Double.parseDouble(behaviorObject.getString("value"));
                } catch (Exception ignored) {

                }
                mBehaviorDataSet.add(b);
            }
            // Any failure in this block, such as a missing "behaviors" array, skips the behavior
            // adapter setup, but the notice block below still runs.
            mBehaviorRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mBehaviorRecyclerViewAdapter.setData(mBehaviorDataSet);
            mBehaviorRecyclerView.setAdapter(mBehaviorRecyclerViewAdapter);
        } catch (Exception ignored) {

        }

        try {
            mNotices = response.getJSONArray("notices");
            for (int i = 0; i < mNotices.length(); i++) {
                JSONObject noticeObject = mNotices.getJSONObject(i);
                Notice n = new Notice();
                n.isRead = false;
                try {
                    n.NoticeID = noticeObject.getString("id");
                } catch (Exception ignored) {

                }
                try {
                    // IDs arrive as strings and are compared as doubles; IDs "12", "40", "7" give
                    // lastNotice 40. A non-numeric ID is skipped for the maximum.
                    if (lastNotice < Double.parseDouble(n.NoticeID)) {
                        lastNotice = Double.parseDouble(n.NoticeID);
                    }
                } catch (Exception ignored) {

                }
                try {
                    n.NoticeTitle = noticeObject.getString("title");
                } catch (Exception ignored) {

                }
                try {
                    n.NoticeBody = noticeObject.getString("details");
                } catch (Exception ignored) {

                }
                try {
                    n.NoticeDate = noticeObject.getString("date");
                } catch (Exception ignored) {

                }
                try {
                    // With a stored value of 30, notice 40 is unread and notice 12 is read. If the
                    // ID does not parse, isRead keeps the false set above, so the notice shows as
                    // unread.
                    if (Double.parseDouble(n.NoticeID) > lastRecordedNoticeID) {
                        n.isRead = false;
                    } else {
                        n.isRead = true;
                    }
                } catch (Exception ignored) {

                }
                // Unread notices go to the top of the list
                if (!n.isRead) {
                    // Inserting at index 0 reverses the server order among unread notices (A then
                    // B shows as B, A), while read notices keep the server order after them.
                    mBehaviorNoticeDataset.add(0, n);
                } else
                    mBehaviorNoticeDataset.add(n);
            }
            mBehaviorNoticeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mNoticeRecyclerViewAdapter.setData(mBehaviorNoticeDataset);
            mBehaviorNoticeRecyclerView.setAdapter(mNoticeRecyclerViewAdapter);
            // Stores the maximum as text, for example "40.0", or "0.0" when no ID parsed. This
            // only runs when the whole notice block succeeds, and the next load then treats these
            // notices as read.
            db.insertNotice(String.valueOf(lastNotice), mStudentsList.get(pos).StudentID);
        } catch (Exception ignored) {

        }
    }

    /**
     * Returns a fragment with no arguments; the caller must set a bundle with "mStudentsList" (and
     * optionally "position") before the view is created, or init fails.
     */
    public static Fragment newInstance() {
        return new BehaviorFragmentPage();
    }

    private static class FakePageVH extends RecyclerView.ViewHolder {
        FakePageVH(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
