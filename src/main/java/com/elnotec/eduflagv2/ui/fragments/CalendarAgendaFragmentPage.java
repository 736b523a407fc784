/*
 * Shows one student's agenda as a month calendar, with a list of events for the chosen day.
 * onCreateView picks a layout from the saved language and calls init. init reads the student list
 * and index from the fragment arguments, builds the event adapter and posts a getAgenda request
 * through getData. decodeCalendarDataResponse groups the response's data array by date into
 * CalendarAgendaEventsDay entries held in fields. decorate turns those entries into calendar
 * decorators, lists today's events and installs a date listener. A month change or a call to
 * updateUI repeats the request, and each response replaces all of that state.
 */
package com.elnotec.eduflagv2.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.db.DatabaseHelper;
import com.elnotec.eduflagv2.data.models.CalendarAgendaEventsDay;
import com.elnotec.eduflagv2.data.models.Student;
import com.elnotec.eduflagv2.global.Constants;
import com.elnotec.eduflagv2.global.ContextUtility;
import com.elnotec.eduflagv2.global.GlobalDataSingleton;
import com.elnotec.eduflagv2.manager.UrlManager;
import com.elnotec.eduflagv2.materialcalendarview.CalendarDay;
import com.elnotec.eduflagv2.materialcalendarview.MaterialCalendarView;
import com.elnotec.eduflagv2.materialcalendarview.OnDateSelectedListener;
import com.elnotec.eduflagv2.materialcalendarview.OnMonthChangedListener;
import com.elnotec.eduflagv2.net.RawJSONRequest;
import com.elnotec.eduflagv2.net.StandardAPIResponse;
import com.elnotec.eduflagv2.net.StandardVolleyRequest;
import com.elnotec.eduflagv2.net.VolleyRequestSender;
import com.elnotec.eduflagv2.ui.activities.WebViewActivity;
import com.elnotec.eduflagv2.ui.adapters.calendarAgendaRecyclerViewAdapter;
import com.elnotec.eduflagv2.ui.decorations.DecorateGeneral;
import com.elnotec.eduflagv2.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The network callbacks and the calendar listeners all work on the same list fields, and each
 * decoded response swaps those lists for new ones.
 */
public class CalendarAgendaFragmentPage extends Fragment {
    Typeface openSansRegular;
    /**
     * Captured once in init, so the day that decorate selects and lists as today is the day the
     * view was created.
     */
    Calendar mCalendar;
    DatabaseHelper db;
    NestedScrollView mRootView;
    /**
     * Indexed by Position; getData reads the user ID, token and student ID of the chosen entry
     * from it.
     */
    ArrayList<Student> mStudentsList;
    /**
     * Holds one entry per item of the last response, in response order, so a date with k events
     * appears k times, each entry holding the same k gathered events.
     */
    ArrayList<CalendarAgendaEventsDay> mDecorateAbleCalendarDays;
    /**
     * Parallel to mDecorateAbleCalendarDays index for index, and used only for the contains checks
     * in decorate and its date listener.
     */
    ArrayList<CalendarDay> mDecorateAbleDaysDate;
    MaterialCalendarView mCalendarView;
    CalendarDay mClickedDate = new CalendarDay();
    RecyclerView calendarAgendaRecyclerView;
    TextView examsTextView,communicationTextView,homeworkTextView;
    /**
     * A single adapter serves the fragment's whole life: decodeCalendarDataResponse clears it, and
     * decorate or the date listener then fills it with one day's entry.
     */
    calendarAgendaRecyclerViewAdapter mCalendarAgendaRecyclerViewAdapter;
    ArrayList<CalendarAgendaEventsDay> mResponseCalendarDays;
    /**
     * Index into mStudentsList that the month-change listener reloads. init sets it from the
     * "position" argument and updateUI changes it.
     */
    int Position = 0;
    Bundle mBundle;
    ArrayList<CalendarDay> mGeneralDecorate;
    ArrayList<CalendarAgendaEventsDay> mGeneralDecorateCustomDays;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Language code 0 is Arabic, 1 English and 2 French; only these three values inflate a
        // layout, and init needs an inflated root view.
        SharedPreferences loginPreferences = getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE);
        int mUserAppLanguage = loginPreferences.getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);

        switch (mUserAppLanguage) {
            case 0: // Arabic
                mRootView = (NestedScrollView) inflater.inflate(R.layout.calendar_agenda_fragment_ar, container, false);
                break;
            case 1: // English
                mRootView = (NestedScrollView) inflater.inflate(R.layout.calendar_agenda_fragment, container, false);
                break;
            case 2: // French
                mRootView = (NestedScrollView) inflater.inflate(R.layout.calendar_agenda_fragment_fr, container, false);
                break;
        }
        init(mRootView);
        return mRootView;
    }


    private void init(View mRootView) {
        mCalendar = Calendar.getInstance();
        mBundle = getArguments();
        // Unchecked cast of the serialized list; getData indexes it with the "position" argument,
        // so it must hold an entry at that index.
        mStudentsList = (ArrayList<Student>) mBundle.getSerializable("mStudentsList");
        db = new DatabaseHelper(getContext());

        calendarAgendaRecyclerView = mRootView.findViewById(R.id.calendarAgendaRecyclerview);
        // The adapter gets the same language code that chose the layout.
        mCalendarAgendaRecyclerViewAdapter = new calendarAgendaRecyclerViewAdapter(getContext(), getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0), new calendarAgendaRecyclerViewAdapter.calendarAgendaInterface() {
            @Override
            public void onItemClick(int action, int position, String att) {
                // 109: attachment clicked
                if (action == Constants.OPEN_ATTACHMENT_WEB_VIEW) {
                    // The clicked attachment string is passed on unchanged as the "link" extra of
                    // the WebViewActivity intent.
                    Intent webViewIntent = new Intent(getContext(), WebViewActivity.class);
                    Log.i("LINK", att);
                    webViewIntent.putExtra("link", att);
                    startActivity(webViewIntent);
                }
            }
        });
        examsTextView = mRootView.findViewById(R.id.examsTextView);
        communicationTextView = mRootView.findViewById(R.id.communicationTextView);
        homeworkTextView = mRootView.findViewById(R.id.homeworkTextView);
        applyFont();
        // Any exception from reading the position or sending the first request is swallowed here,
        // and the month listener below is still attached.
        try {
            Position = getArguments().getInt("position");
            // mCalendarView is assigned only after this call, so decodeCalendarDataResponse and
            // decorate depend on the response arriving after init has returned.
            getData(Position);
        } catch (Exception e) {
        }

        //////////////Custom Calender View/////////////////////////
        mCalendarView = (MaterialCalendarView) mRootView.findViewById(R.id.mCalendarView);

        // The request sends no month, so each month change fetches the same student's whole agenda
        // again and rebuilds every decorator.
        mCalendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                getData(Position);
            }
        });
    }


    private void applyFont() {
        openSansRegular = Utils.getInstance().openSansRegular(getContext());
        examsTextView.setTypeface(openSansRegular);
        communicationTextView.setTypeface(openSansRegular);
        homeworkTextView.setTypeface(openSansRegular);
    }

    private void getData(final int position) {
        // Each call builds a new sender and request, and nothing here cancels an earlier one, so
        // when calls overlap the last response to arrive decides what is shown.
        VolleyRequestSender sender = new VolleyRequestSender(new ContextUtility(getContext()), false, "LOGIN", Constants.DEFAULT_REQUEST_TIMEOUT);
        JSONObject params = new JSONObject();
        try {
            // An out-of-range position throws out of this method, while a JSONException from put
            // is ignored and the request goes out with whatever keys were added.
            params.put("userID", mStudentsList.get(position).StudentUser.ID);
            params.put("token", mStudentsList.get(position).StudentUser.UserToken);
            params.put("studentID", mStudentsList.get(position).StudentID);

        } catch (JSONException ignored) {
        }


        // POSTs the JSON parameters to the getAgenda.php URL that UrlManager builds.
        sender.sendRequest(new RawJSONRequest(Request.Method.POST, UrlManager.generateApiUrl("/getAgenda.php"), null, params,
                new StandardVolleyRequest.StandardVolleyRequestInterface<JSONObject, Void>() {
                    @Override
                    public Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> preProcessResponse(Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> response) {
                        // Copies the API status code onto the container; a body that does not
                        // parse as a standard response gets the non-standard error code and the
                        // generic unexpectedError text instead.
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
                    public void onSuccessResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response) {
                        try {
                            // The events must sit under "data"; if that key is missing, the stack
                            // trace is printed and the calendar on screen is left unchanged.
                            JSONArray array = response.getIn().getJSONArray("data");
                            decodeCalendarDataResponse(array, position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onErrorResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> errorResponse) {
                        try {
                            // Shows the server's "message" text; the empty OK listener adds
                            // nothing, so the button only closes the dialog. A body without
                            // "message" only prints the trace.
                            String message = errorResponse.getIn().getString("message");
                            new AlertDialog.Builder(getContext()).setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onVolleyError(StandardVolleyRequest.ResponseContainer<JSONObject, Void> errorResponse) {
                        try {
                            // Starts empty, so a language code other than 0, 1 or 2 shows a dialog
                            // with no text.
                            String generalErrorMsg = "";
                            SharedPreferences loginPreferences = getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE);
                            int mUserAppLanguage = loginPreferences.getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
                            switch (mUserAppLanguage) {
                                case 0: // Arabic
                                    generalErrorMsg = getResources().getString(R.string.something_went_wrong_ar);
                                    break;
                                case 1: // English
                                    generalErrorMsg = getResources().getString(R.string.something_went_wrong);
                                    break;
                                case 2: // French
                                    generalErrorMsg = getResources().getString(R.string.something_went_wrong_fr);
                                    break;
                            }

                            new AlertDialog.Builder(getContext()).setMessage(generalErrorMsg).setPositiveButton("OK", new DialogInterface.OnClickListener() {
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
     * Sends the request with the new index first, then stores it so that later month changes
     * reload the same student.
     */
    public void updateUI(int position) {
        getData(position);
        Position = position;
    }

    private void decodeCalendarDataResponse(JSONArray response, int position) {
        // All five lists are replaced rather than cleared, so the date listener, which reads these
        // fields when tapped, sees only this response.
        mResponseCalendarDays = new ArrayList<>();
        mDecorateAbleCalendarDays = new ArrayList<>();
        mDecorateAbleDaysDate = new ArrayList<>();
        mGeneralDecorate = new ArrayList<>();
        mGeneralDecorateCustomDays = new ArrayList<>();

        try {
            for (int i = 0; i < response.length(); i++) {
                // A new entry is built for each response item, even when an earlier item had the
                // same date.
                CalendarAgendaEventsDay agendaDay = new CalendarAgendaEventsDay();
                agendaDay.CalendarAgendaEventAttachment = new ArrayList<>();
                agendaDay.CalendarAgendaEventCourse = new ArrayList<>();
                agendaDay.CalendarAgendaEventDetails = new ArrayList<>();
                agendaDay.CalendarAgendaEventsID = new ArrayList<>();
                agendaDay.CalendarAgendaEventType = new ArrayList<>();
                agendaDay.hasExams = false;
                agendaDay.hasHomework = false;
                agendaDay.hasCommunications = false;
                JSONObject object = response.getJSONObject(i);
                int month = 0, day = 0, year = 0;
                try {

                    // Splits the date on "-" into year, month and day. A month of "03" is stored
                    // as 2, because these CalendarDay months are zero-based like Calendar.MONTH.
                    // If parsing fails, year, month and day stay 0 and the entry's CalendarDay is
                    // not assigned.
                    String[] date_parts = object.getString("date").split("-");
                    year = Integer.parseInt(date_parts[0]);
                    month = Integer.parseInt(date_parts[1]) - 1;
                    day = Integer.parseInt(date_parts[2]);
                    agendaDay.CalendarAgendaEventCalendarDay = new CalendarDay(year, month, day);
                } catch (Exception ignored) {
                }

                // Gather every event of the whole response that falls on this day
                for (int l = 0; l < response.length(); l++) {
                    // Rebuilds the zero-padded text of this entry's date so other items can be
                    // matched against it: month 2 becomes "03" and day 7 becomes "07". Matching is
                    // by exact string, so a server date with unpadded parts parses but collects no
                    // events, and a failed parse gives "0-01-00".
                    int oneBasedMonth = 0;
                    oneBasedMonth = month + 1;

                    String compare_date = "";


                    String paddedMonth = "";
                    if (oneBasedMonth >= 0 && oneBasedMonth <= 9) {
                        paddedMonth = "0" + String.valueOf(oneBasedMonth);
                    } else {
                        paddedMonth = String.valueOf(oneBasedMonth);
                    }

                    String paddedDay = "";
                    if (day >= 0 && day <= 9) {
                        paddedDay = "0" + String.valueOf(day);
                    } else {
                        paddedDay = String.valueOf(day);
                    }

                    compare_date = String.valueOf(year) + "-" + paddedMonth + "-" + paddedDay;

                    Log.e("Eduware", "Compare date " + compare_date);

                    // An item without "date" throws here; the outer catch takes it, ending the
                    // whole loop and keeping only the days added so far.
                    if (response.getJSONObject(l).getString("date").equals(compare_date)) {
                        try {
                            // Each field is added in its own try, so a missing key skips only that
                            // list, and one day's lists can then differ in length.
                            agendaDay.CalendarAgendaEventsID.add(response.getJSONObject(l).getString("id"));
                        } catch (Exception e) {
                            Log.e("ERROR", "Error at...", e);
                        }
                        try {
                            agendaDay.CalendarAgendaEventCourse.add(response.getJSONObject(l).getString("subject"));
                        } catch (Exception e) {
                            Log.e("ERROR", "Error at...", e);
                        }
                        try {
                            agendaDay.CalendarAgendaEventDetails.add(response.getJSONObject(l).getString("details"));
                        } catch (Exception e) {
                            Log.e("ERROR", "Error at...", e);
                        }
                        try {
                            agendaDay.CalendarAgendaEventAttachment.add(response.getJSONObject(l).getString("attachment"));
                        } catch (Exception e) {
                            Log.e("ERROR", "Error at...", e);
                        }
                        try {
                            // 0 exam, 1 homework, 2 communication, 3 presentation, 4 project, 5 quiz
                            int thisType = -1;
                            String type = response.getJSONObject(l).getString("agendaType");
                            // The type is lowercased first, so "Homework" and "HOMEWORK" both map
                            // to 1; exams match only the plural "exams".
                            type = type.toLowerCase();
                            switch (type) {
                                case "homework":
                                    thisType = 1;
                                    break;
                                case "exams":
                                    thisType = 0;
                                    break;
                                case "communication":
                                    thisType = 2;
                                    break;
                                case "presentation":
                                    thisType = 3;
                                    break;
                                case "project":
                                    thisType = 4;
                                    break;
                                case "quiz":
                                    thisType = 5;
                                    break;

                            }
                            // An unrecognised type stays -1, which adds no type and sets no flag,
                            // although the item's id, subject, details and attachment were already
                            // added.
                            switch (thisType) {
                                case -1:
                                    break;
                                case 0:
                                    agendaDay.CalendarAgendaEventType.add(0);
                                    agendaDay.hasExams = true;
                                    break;
                                case 1:
                                    agendaDay.CalendarAgendaEventType.add(1);
                                    agendaDay.hasHomework = true;
                                    break;
                                case 2:
                                    agendaDay.CalendarAgendaEventType.add(2);
                                    agendaDay.hasCommunications = true;
                                    break;
                                case 3:
                                    agendaDay.CalendarAgendaEventType.add(3);
                                    agendaDay.hasPresentation = true;
                                    break;
                                case 4:
                                    agendaDay.CalendarAgendaEventType.add(4);
                                    agendaDay.hasProject = true;
                                    break;
                                case 5:
                                    agendaDay.CalendarAgendaEventType.add(5);
                                    agendaDay.hasQuiz = true;
                                    break;
                            }

                        } catch (Exception e) {
                            Log.e("ERROR", "Error at...", e);
                        }

                    }
                }
                // Both lists get an entry whether or not the date parsed, which keeps them the
                // same length.
                mDecorateAbleCalendarDays.add(agendaDay);
                mDecorateAbleDaysDate.add(agendaDay.CalendarAgendaEventCalendarDay);
            }
        } catch (Exception e) {
            Log.e("ERROR", "Error at...", e);
        }
        for (int i = 0; i < mDecorateAbleCalendarDays.size(); i++) {
        }
        // Decorators and the event list are cleared on every response, so only the days of this
        // response carry dots.
        try {
            mCalendarView.removeDecorators();
            mCalendarAgendaRecyclerViewAdapter.clearData();
        } catch (Exception ignored) {
        }
        decorate();
    }

    private void decorate() {
        // Selects the day held in mCalendar. Calendar.MONTH is zero-based, as the parsed months
        // are, so March is 2 on both sides.
        mCalendarView.setDateSelected(new CalendarDay(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)), true);
        try {

            CalendarDay dayTemp = new CalendarDay(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
            // contains relies on CalendarDay equality; the loop then matches by year, month and
            // day and hands each match to the adapter. With duplicate dates the last match set is
            // shown, and it holds the same events as the others.
            if (mDecorateAbleDaysDate.contains(dayTemp)) {

                for (int i = 0; i < mDecorateAbleCalendarDays.size(); i++) {
                    if ((mDecorateAbleCalendarDays.get(i).CalendarAgendaEventCalendarDay.getYear() == dayTemp.getYear())
                            && mDecorateAbleCalendarDays.get(i).CalendarAgendaEventCalendarDay.getMonth() == dayTemp.getMonth()
                            && mDecorateAbleCalendarDays.get(i).CalendarAgendaEventCalendarDay.getDay() == dayTemp.getDay()) {
                        calendarAgendaRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                        calendarAgendaRecyclerView.setAdapter(mCalendarAgendaRecyclerViewAdapter);
                        mCalendarAgendaRecyclerViewAdapter.setData(mDecorateAbleCalendarDays.get(i));
                        calendarAgendaRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // With no events today, any list left visible from an earlier response is hidden.
                if (calendarAgendaRecyclerView.getVisibility() == View.VISIBLE) {
                    calendarAgendaRecyclerView.setVisibility(View.GONE);
                }
            }

        } catch (Exception ignored) {
        }

        // This listener is replaced on every response. Because it reads the list fields when a
        // date is tapped, it always uses the latest decoded response and repeats the today logic
        // for the tapped day.
        mCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay dayTemp, boolean selected) {
                if (mDecorateAbleDaysDate.contains(dayTemp)) {
                    for (int i = 0; i < mDecorateAbleCalendarDays.size(); i++) {
                        if (mDecorateAbleCalendarDays.get(i).CalendarAgendaEventCalendarDay.getYear() == dayTemp.getYear()
                                && mDecorateAbleCalendarDays.get(i).CalendarAgendaEventCalendarDay.getMonth() == dayTemp.getMonth()
                                && mDecorateAbleCalendarDays.get(i).CalendarAgendaEventCalendarDay.getDay() == dayTemp.getDay()) {
                            calendarAgendaRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                            calendarAgendaRecyclerView.setAdapter(mCalendarAgendaRecyclerViewAdapter);
                            mCalendarAgendaRecyclerViewAdapter.setData(mDecorateAbleCalendarDays.get(i));
                            calendarAgendaRecyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (calendarAgendaRecyclerView.getVisibility() == View.VISIBLE) {
                        calendarAgendaRecyclerView.setVisibility(View.GONE);
                    }
                }

            }
        });


        // Adds one DecorateGeneral per entry, duplicate dates included, passing the day and the
        // entry that carries its event flags.
        for (int i = 0; i < mDecorateAbleCalendarDays.size(); i++) {
            mCalendarView.addDecorator(new DecorateGeneral(getContext(), mDecorateAbleCalendarDays.get(i).CalendarAgendaEventCalendarDay, mDecorateAbleCalendarDays.get(i)));
        }
    }


    /**
     * Returns a fragment with no arguments, so the caller must set "mStudentsList" and "position"
     * before the view is created, or init fails.
     */
    public static Fragment newInstance() {
        return new CalendarAgendaFragmentPage();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * A plain view holder that keeps only the view it wraps.
     */
    private static class FakePageVH extends RecyclerView.ViewHolder {

        FakePageVH(View itemView) {
            super(itemView);
        }
    }
}
