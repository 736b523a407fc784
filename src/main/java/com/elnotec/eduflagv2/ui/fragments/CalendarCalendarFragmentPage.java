/*
 * Shows the school calendar for one student, picked by position from the student list in the
 * fragment arguments. init builds the events adapter and calls getData, which posts the student's
 * user ID, token and student ID to the calendar endpoint. A successful response goes to
 * decodeCalendarDataResponse, which rebuilds the parsed events and the list of days that have
 * events. decorate then selects today, lists today's events, and installs a dot decorator and a
 * date listener. The listener and the CalendarEvent decorator read the shared fields
 * mDaysWithEvents and mEligibleCalendarDays when they run, so they use the latest response.
 * updateUI reruns the same request for another student position.
 */
package com.elnotec.eduflagv2.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.db.DatabaseHelper;
import com.elnotec.eduflagv2.data.models.CalendarCalendarEventsDay;
import com.elnotec.eduflagv2.data.models.Student;
import com.elnotec.eduflagv2.global.Constants;
import com.elnotec.eduflagv2.global.ContextUtility;
import com.elnotec.eduflagv2.global.GlobalDataSingleton;
import com.elnotec.eduflagv2.manager.UrlManager;
import com.elnotec.eduflagv2.materialcalendarview.CalendarDay;
import com.elnotec.eduflagv2.materialcalendarview.DayViewFacade;
import com.elnotec.eduflagv2.materialcalendarview.DayViewMultiDecorator;
import com.elnotec.eduflagv2.materialcalendarview.MaterialCalendarView;
import com.elnotec.eduflagv2.materialcalendarview.OnDateSelectedListener;
import com.elnotec.eduflagv2.materialcalendarview.spans.CalendarDotSpan;
import com.elnotec.eduflagv2.net.RawJSONRequest;
import com.elnotec.eduflagv2.net.StandardAPIResponse;
import com.elnotec.eduflagv2.net.StandardVolleyRequest;
import com.elnotec.eduflagv2.net.VolleyRequestSender;
import com.elnotec.eduflagv2.ui.adapters.calendarCalendarRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarCalendarFragmentPage extends Fragment {

    NestedScrollView mRootView;
    Calendar mCalendar;
    ArrayList<Student> mStudentsList;
    ArrayList<CalendarCalendarEventsDay> mDataSet;
    RecyclerView calendarACalendarRecyclerView;
    calendarCalendarRecyclerViewAdapter mCalendarCalendarRecyclerViewAdapter;
    Bundle mBundle;
    MaterialCalendarView mCalendarView;
    CalendarDay mClickedDate = new CalendarDay();
    /**
     * Decorator added by the latest decorate call; a new one replaces it on each response.
     */
    CalendarEvent mEvent;
    /**
     * One entry per dated event, so a day with three events appears here three times;
     * CalendarEvent counts these repeats to decide how many dots to draw.
     */
    ArrayList<CalendarDay> mDaysWithEvents;
    /**
     * Events whose date parsed, in response order. An event with a missing or unreadable date is
     * left out of both this list and mDaysWithEvents.
     */
    ArrayList<CalendarCalendarEventsDay> mEligibleCalendarDays;

    DatabaseHelper db;
    /**
     * Highest numeric event id seen in the latest response, reset to 0.0 before each parse.
     */
    Double largestID = 0.0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (NestedScrollView) inflater
                .inflate(R.layout.calendar_calendar_fragment, container, false);

        // mRootView must already be assigned here, because decorate looks up the calendar view
        // through this field when the response arrives.
        init(mRootView);
        return mRootView;

    }

    private void init(View mRootView) {
        mCalendar = Calendar.getInstance();
        mBundle = getArguments();
        // The cast assumes the caller stored an ArrayList of Student under this key. A fragment
        // created without arguments leaves mBundle null and makes this line throw.
        mStudentsList = (ArrayList<Student>) mBundle.getSerializable("mStudentsList");
        db = new DatabaseHelper(getContext());

        calendarACalendarRecyclerView = (RecyclerView) mRootView.findViewById(R.id.calendarACalendarRecyclerView);

        // Created once and reused by every later response. The second argument is the saved app
        // language, which defaults to 0 when none is stored.
        mCalendarCalendarRecyclerViewAdapter = new calendarCalendarRecyclerViewAdapter(getContext()
                , (getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE)
                .getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0)), new calendarCalendarRecyclerViewAdapter.calendarCalendarInterface() {
            @Override
            public void onItemClick(int actionType, int position) {

            }
        });
        // Any failure in the first request, including a position outside mStudentsList, is
        // swallowed here and leaves the page without events.
        try {
            getData(getArguments().getInt("position"));
        }
        catch (Exception e){}
    }

    /**
     * position is final so the anonymous callbacks can pass it on to decodeCalendarDataResponse.
     */
    private void getData(final int position) {

        VolleyRequestSender volleyRequestSender = new VolleyRequestSender
                (new ContextUtility(getContext()),
                        false,
                        "LOGIN",
                        Constants.DEFAULT_REQUEST_TIMEOUT);


        JSONObject params = new JSONObject();

        try {
            // These three values identify the student and the user. A JSONException leaves params
            // partly filled and the request is still sent, while an out-of-range position throws
            // out of getData before any request is made.
            params.put("userID", mStudentsList.get(position).StudentUser.ID);
            params.put("token", mStudentsList.get(position).StudentUser.UserToken);
            params.put("studentID", mStudentsList.get(position).StudentID);
        } catch (JSONException e) {
        }


        // Posts params as a raw JSON body to the calendar endpoint built by UrlManager; the
        // handlers below receive the JSON object.
        volleyRequestSender.sendRequest(new RawJSONRequest(Request.Method.POST, UrlManager.generateApiUrl("/getCalendar.php"), null, params, new StandardVolleyRequest.StandardVolleyRequestInterface<JSONObject, Void>() {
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
                    JSONArray DATA = response.getIn().getJSONArray("data");


                    decodeCalendarDataResponse(DATA, position);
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

            }
        }));

    }

    /**
     * Runs the same request as init, but without init's catch, so an out-of-range position throws
     * to the caller.
     */
    public void updateUI(int position){
        getData(position);
    }


    /**
     * Rebuilds both event lists from scratch and then redraws. Each field is read in its own try,
     * so a bad title or description drops only that field. A bad date keeps the whole event out of
     * both lists.
     */
    private void decodeCalendarDataResponse(JSONArray DATA, int mPosition) {

        mEligibleCalendarDays = new ArrayList<>();
        mDaysWithEvents = new ArrayList<>();
        CalendarCalendarEventsDay newCalendarEvent;

        try {
            // For ids "7", "12" and "3", largestID ends as 12.0. A non-numeric id is logged and
            // ignored for the maximum, but it stays stored as the event's id string.
            largestID = 0.0;

            for (int i = 0; i < DATA.length(); i++) {
                JSONObject newDATA = DATA.getJSONObject(i);
                String[] dateInString = null;

                newCalendarEvent = new CalendarCalendarEventsDay();

                try{
                    newCalendarEvent.CalendarEventsID = newDATA.getString("id");
                    if (Double.parseDouble(newCalendarEvent.CalendarEventsID) > largestID){
                        largestID = Double.parseDouble(newCalendarEvent.CalendarEventsID);
                    }
                } catch (Exception e) {
                    Log.e("Eduware", "Error at...", e);
                }


                try {
                    newCalendarEvent.CalendarEventTitle = newDATA.getString("occasion");
                } catch (Exception e) {
                }

                try {
                    newCalendarEvent.CalendarEventDescription = newDATA.getString("details");
                } catch (Exception e) {
                }


                try {
                    // Expects year-month-day text. A month field of "03" gives CalendarDay month
                    // 2, the same zero-based numbering decorate reads from Calendar.MONTH.
                    dateInString = newDATA.getString("date").split("-");
                    int year = Integer.parseInt(dateInString[0]);
                    // CalendarDay months are zero-based
                    int month = Integer.parseInt(dateInString[1]) + -1;
                    int day = Integer.parseInt(dateInString[2]);


                    newCalendarEvent.CalendarEventCalendarDay = new CalendarDay(year, month, day);

                    // Both adds run only after the CalendarDay is built, so the two lists always
                    // hold the same events in the same order.
                    mEligibleCalendarDays.add(newCalendarEvent);

                    mDaysWithEvents.add(newCalendarEvent.CalendarEventCalendarDay);
                } catch (Exception f){

                }

            }

            // Every response clears the existing dots, so decorate() adds the only decorator.
            try {
                // On the first response mCalendarView is still null, since only decorate assigns
                // it, so this call throws and the catch ignores it.
                mCalendarView.removeDecorators();
            }
            catch (Exception e){}


        } catch (Exception e) {
        }

        // Runs even when parsing stopped part way, so it draws whatever was collected.
        decorate();

    }

    private void decorate() {
        // Looked up here rather than in init, so removeDecorators can reach the view only from the
        // second response on.
        mCalendarView = (MaterialCalendarView) mRootView.findViewById(R.id.mCalendarView);

        int year = mCalendar.get(Calendar.YEAR);

        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);

        // Today comes from the Calendar captured in init and is selected on every response, so a
        // reload resets the selection to today.
        mCalendarView.setDateSelected(new CalendarDay(year, month, day), true);

        try{

            CalendarDay todaysDate = new CalendarDay(year, month, day);

            // Uses the same filter as the date listener below. It keeps the events whose
            // CalendarDay matches today's year, month and day, hands them to the adapter and shows
            // the list; a day without events hides it.
            if (mDaysWithEvents.contains(todaysDate)){
                mDataSet = new ArrayList<>();
                for (int i = 0; i < mEligibleCalendarDays.size(); i++){
                    if (
                                  mEligibleCalendarDays.get(i).CalendarEventCalendarDay.getYear() == todaysDate.getYear()
                                    && mEligibleCalendarDays.get(i).CalendarEventCalendarDay.getMonth() == todaysDate.getMonth()
                                    && mEligibleCalendarDays.get(i).CalendarEventCalendarDay.getDay() == todaysDate.getDay()
                            ){
                        mDataSet.add(mEligibleCalendarDays.get(i));
                    }
                }

                // Layout manager and adapter are reattached on each call, then setData gives the
                // adapter only the matching events.
                calendarACalendarRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                calendarACalendarRecyclerView.setAdapter(mCalendarCalendarRecyclerViewAdapter);
                mCalendarCalendarRecyclerViewAdapter.setData(mDataSet);
                calendarACalendarRecyclerView.setVisibility(View.VISIBLE);
            }
            else {calendarACalendarRecyclerView.setVisibility(View.GONE);}
        }catch (Exception e){}

        // A fresh decorator per response. On later responses, removeDecorators in
        // decodeCalendarDataResponse has already dropped the previous one.
        mEvent = new CalendarEvent();

        mCalendarView.addDecorator(mEvent);
        // Replaces any listener set by an earlier response. It reads the event lists at the moment
        // a date is tapped, so it shows that date's events from the latest data.
        mCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                if (mDaysWithEvents.contains(date)){
                    mDataSet = new ArrayList<>();
                    for (int i = 0; i < mEligibleCalendarDays.size(); i++){
                        if (
                                    mEligibleCalendarDays.get(i).CalendarEventCalendarDay.getYear() == date.getYear()
                                        && mEligibleCalendarDays.get(i).CalendarEventCalendarDay.getMonth() == date.getMonth()
                                        && mEligibleCalendarDays.get(i).CalendarEventCalendarDay.getDay() == date.getDay()
                                ){
                            mDataSet.add(mEligibleCalendarDays.get(i));
                        }
                    }

                    calendarACalendarRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    calendarACalendarRecyclerView.setAdapter(mCalendarCalendarRecyclerViewAdapter);
                    mCalendarCalendarRecyclerViewAdapter.setData(mDataSet);
                    calendarACalendarRecyclerView.setVisibility(View.VISIBLE);
                }
                else {calendarACalendarRecyclerView.setVisibility(View.GONE);}


            }
        });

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

        return new CalendarCalendarFragmentPage();

    }

    /**
     * shouldDecorate picks the days present in mDaysWithEvents; decorate marks the view and
     * decorateCurrent adds the dots.
     */
    public class CalendarEvent implements DayViewMultiDecorator {

        public CalendarEvent() {

        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // contains uses CalendarDay.equals, so any event on the same year, month and day
            // matches.
            return mDaysWithEvents.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setDecorated(true);
        }

        // Draws one dot per event on the given day
        @Override
        public void decorateCurrent(DayViewFacade view, CalendarDay day) {
            // Two events on one day put that day twice in mDaysWithEvents. That gives
            // numberOfEvents 2 and two 8.0F primary-colour spans, with index 1 and 2 out of 2.
            int numberOfEvents = 0;
            for (CalendarDay mDayWithEvents : mDaysWithEvents){
                if (day.equals(mDayWithEvents)){
                    numberOfEvents += 1;
                }
            }


            for (int i = 1; i <= numberOfEvents; i++) {
                view.addSpan(new CalendarDotSpan(8.0F, getResources().getColor(R.color.colorPrimary), i, numberOfEvents));
            }

        }
    }

    private static class FakePageVH extends RecyclerView.ViewHolder {

        FakePageVH(View itemView) {
            super(itemView);
        }

    }
}
