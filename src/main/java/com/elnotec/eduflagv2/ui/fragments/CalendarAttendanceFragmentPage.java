/*
 * Shows one student's absences on a month calendar and lets the user attach an excuse to an
 * unexcused day. onCreateView picks a layout from the stored language preference and calls init,
 * which reads the student list and index from the arguments and posts to getAttendance. The
 * reply's data array is split by decodeAttendanceDataResponse into all rows plus excused and
 * unexcused date lists, and decorate wires the calendar, the row list and the excuse form to them.
 * Those three lists are shared state: the day decorator draws dots from the two date lists, and
 * the date listener and submit button read and change them. Submitting moves the chosen date to
 * the excused list locally, then posts one addExcuse request per row of that date.
 */
package com.elnotec.eduflagv2.ui.fragments;

import static android.content.Context.MODE_PRIVATE;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.db.DatabaseHelper;
import com.elnotec.eduflagv2.data.models.CalendarAttendanceEventsDay;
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
import com.elnotec.eduflagv2.net.StandardVolleyRequest.ResponseContainer;
import com.elnotec.eduflagv2.net.StandardVolleyRequest.StandardVolleyRequestInterface;
import com.elnotec.eduflagv2.net.VolleyRequestSender;
import com.elnotec.eduflagv2.ui.adapters.calendarAttendanceRecyclerViewAdapter;
import com.elnotec.eduflagv2.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects arguments holding a serializable ArrayList of Student under mStudentsList and the shown
 * student's index under position, both read by init; newInstance sets no arguments, so a caller
 * has to attach them before the view is created.
 */
public class CalendarAttendanceFragmentPage extends Fragment {
    Bundle mBundle;
    NestedScrollView mRootView;
    Calendar mCalendar;
    /**
     * Students addressed by index; getData and submitExcuse take the user ID, token and student ID
     * from the entry at the chosen index.
     */
    ArrayList<Student> mStudentsList;
    DatabaseHelper db;
    MaterialCalendarView mCalendarView;
    /**
     * Every row of the last attendance reply, one entry per row even when several rows share a
     * date; the list is replaced on each reply.
     */
    ArrayList<CalendarAttendanceEventsDay> mEligibleCalendarDays;
    /**
     * Dates of excused and unexcused rows with one entry per row, so a date with two rows appears
     * twice; the decorator counts these repeats to draw one dot per row, and the submit button
     * moves entries from the second list to the first.
     */
    ArrayList<CalendarDay> mExcusedDays, mNotExcusedDays;
    /**
     * The single decorator instance, created in decorate and added again after a submit.
     */
    AttendanceEventsDecorator mEvent;
    Typeface openSansRegular;
    TextView excuseTitleTextView, excuseDescriptionTextView;
    /**
     * Date the excuse form refers to; it is set when an unexcused or unmarked date is chosen but
     * not when an excused one is, so it then keeps its previous value.
     */
    CalendarDay mClickedDate = new CalendarDay();
    RecyclerView calendarAttendanceRecyclerView;
    calendarAttendanceRecyclerViewAdapter mCalendarAttendanceRecyclerViewAdapter;
    LinearLayout submitExcuseDialogContainerLinearLayout;
    EditText absenceExcuseEditText;
    RelativeLayout absenceExcuseCLoseDialogRelativeLayout;
    Button absenceExcuseSubmitButton;
    /**
     * Index into mStudentsList of the shown student, read by submitExcuse; it is 0 until init
     * reads the position argument and changes with updateUI.
     */
    int selectedStudent = 0;
    int largestID = 0;

    public CalendarAttendanceFragmentPage() {

    }

    public static Fragment newInstance() {
        return new CalendarAttendanceFragmentPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // When the preference was never stored, getInt returns the default 0, which selects the
        // Arabic layout below.
        int prefLang = getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS",MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);

        // 0 = Arabic, 1 = English, 2 = French layout
        if(prefLang == 0) {
            mRootView = (NestedScrollView) inflater.inflate(
                    R.layout.calendar_attendance_fragment_ar, container, false);
        } else if(prefLang == 1) {
            mRootView = (NestedScrollView) inflater.inflate(
                    R.layout.calendar_attendance_fragment, container, false);
        } else if(prefLang == 2) {
            mRootView = (NestedScrollView) inflater.inflate(
                    R.layout.calendar_attendance_fragment_fr, container, false);
        }

        // init looks up its views in the inflated root, so it has to run before the root is
        // returned.
        init(mRootView);

        return mRootView;
    }

    private void init(final View mRootView) {
        // Taken once per view, so decorate keeps selecting the date on which the view was built,
        // even on later reloads through updateUI.
        mCalendar = Calendar.getInstance();
        mBundle = getArguments();
        mStudentsList = (ArrayList<Student>) mBundle.getSerializable("mStudentsList");
        db = new DatabaseHelper(getContext());

        excuseTitleTextView = mRootView.findViewById(R.id.excuseTitleTextView);
        excuseDescriptionTextView = mRootView.findViewById(R.id.excuseDescriptionTextView);
        calendarAttendanceRecyclerView = mRootView.findViewById(R.id.calendarAttendanceRecyclerView);

        // The adapter receives the same language value as the layout choice; its item-click
        // callback has an empty body, so tapping a row does nothing in this fragment.
        mCalendarAttendanceRecyclerViewAdapter =
                new calendarAttendanceRecyclerViewAdapter(
                        this.getContext(),
                        getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS",MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0),
                        new calendarAttendanceRecyclerViewAdapter.calendarAbsenceInterface() {
                            @Override
                            public void onItemClick(int mItemType, int itemAtPosition) {

                            }
                        });

        submitExcuseDialogContainerLinearLayout = mRootView.findViewById(R.id.submitExcuseDialogContainerLinearLayout);
        absenceExcuseCLoseDialogRelativeLayout = mRootView.findViewById(R.id.absenceCloseDialogRelativeLayout);
        absenceExcuseEditText = mRootView.findViewById(R.id.absenceExcuseEditText);
        absenceExcuseSubmitButton = mRootView.findViewById(R.id.absenceExcuseSubmitButton);

        // Any failure while reading the index or starting the request is swallowed, leaving the
        // page without attendance data; fonts are still applied afterwards.
        try {
            selectedStudent = getArguments().getInt("position");
            getData(selectedStudent);
        } catch(Exception e) {

        }

        // The calendar view is not styled here; it is looked up later, in decorate.
        applyFonts();
    }

    private void applyFonts() {
        openSansRegular = Utils.getInstance().openSansRegular(getContext());

        excuseTitleTextView.setTypeface(openSansRegular);
        excuseDescriptionTextView.setTypeface(openSansRegular);
        absenceExcuseSubmitButton.setTypeface(openSansRegular);
        absenceExcuseEditText.setTypeface(openSansRegular);
    }

    private void getData(final int position) {
        // A new sender is built for each load, with the same arguments that submitExcuse uses.
        VolleyRequestSender volleyRequestSender = new VolleyRequestSender(
                new ContextUtility(getContext()), false, "LOGIN", Constants.DEFAULT_REQUEST_TIMEOUT);

        JSONObject jsonObject = new JSONObject();

        // A failed put is swallowed and the request goes out with whatever fields were added
        // before it.
        try {
            // position must be a valid index into mStudentsList; an out-of-range index is not a
            // JSONException, so it escapes this try, is caught by init's catch on the first load,
            // and reaches the caller when it comes from updateUI.
            jsonObject.put("userID", mStudentsList.get(position).StudentUser.ID);
            jsonObject.put("token", mStudentsList.get(position).StudentUser.UserToken);
            jsonObject.put("studentID", mStudentsList.get(position).StudentID);
        } catch(JSONException e) {

        }

        RawJSONRequest localRawRequest = new RawJSONRequest(
                Request.Method.POST,
                UrlManager.generateApiUrl("/getAttendance.php"),
                null,
                jsonObject,
                new StandardVolleyRequestInterface<JSONObject, Void>() {
                    // Copies the status code from a body that parses as a standard API reply; when
                    // parsing returns null, the result instead carries the non-standard-response
                    // error code and the unexpectedError text.
                    @Override
                    public Response<ResponseContainer<JSONObject, Void>>
                    preProcessResponse(
                            final Response<ResponseContainer<JSONObject, Void>> response) {

                        StandardAPIResponse standardAPIResponse
                                = StandardAPIResponse.parseStandardAPIResponse(
                                response.result.getIn());

                        if (standardAPIResponse != null) {
                            response.result.setStatusCode(
                                    standardAPIResponse.getStatusCode());

                        } else {
                            response.result.setStatusMessage(GlobalDataSingleton.instance
                                    .applicationContext.getString(R.string.unexpectedError));
                            response.result.setStatusCode(
                                    StandardVolleyRequest
                                            .StandardErrorStatus.STATUS_NON_STANDARD_RESPONSE_ERROR
                                            .getErrorCode());
                        }
                        return response;
                    }

                    @Override
                    public void onAlwaysCallback() {

                    }

                    // Expects the body to hold a data array; if it does not, the exception is
                    // printed and the calendar keeps its previous state.
                    @Override
                    public void onSuccessResponse(
                            final ResponseContainer<JSONObject, Void> response) {
                        try {
                            JSONArray jsonArray = response.getIn().getJSONArray("data");

                            decodeAttendanceDataResponse(jsonArray, position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Shows the server's message field in a dialog whose OK button only closes it;
                    // if the body has no message field, no dialog is shown.
                    @Override
                    public void onErrorResponse(
                            final ResponseContainer<JSONObject,
                                    Void> error) {
                        try {
                            String message = error.getIn().getString("message");

                            new AlertDialog.Builder(getContext())
                                    .setMessage(message)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Picks the generic error text by the language preference; for a value other
                    // than 0, 1 or 2 the text stays empty and a dialog with no message is shown.
                    @Override
                    public void onVolleyError(
                            final ResponseContainer<JSONObject, Void> error) {
                        try {
                            String serverError = "";
                            if (getContext()
                                    .getSharedPreferences("EDUWARE_USER_SHARED_PREFS",MODE_PRIVATE)
                                    .getInt(
                                            "SHARED_PREFS_USER_APP_LANGUAGE_PREF",0) == 0) {
                                serverError = getResources().getString(R.string.something_went_wrong_ar);
                            } else if (
                                    getContext()
                                            .getSharedPreferences("EDUWARE_USER_SHARED_PREFS",MODE_PRIVATE)
                                            .getInt(
                                                    "SHARED_PREFS_USER_APP_LANGUAGE_PREF",0) == 1) {
                                serverError = getResources().getString(R.string.something_went_wrong);
                            } else if (
                                    getContext()
                                            .getSharedPreferences("EDUWARE_USER_SHARED_PREFS",MODE_PRIVATE)
                                            .getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0) == 2) {
                                serverError = getResources().getString(R.string.something_went_wrong_fr);
                            }
                            new AlertDialog.Builder(getContext())
                                    .setMessage(serverError)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );

        volleyRequestSender.sendRequest(localRawRequest);
    }

    /**
     * getData takes the index directly, and selectedStudent is updated as well so that later
     * excuses are sent for the same student.
     */
    public void updateUI(int position) {
        getData(position);
        selectedStudent = position;
    }

    /**
     * Fresh lists are assigned before any row is read, so rows from an earlier student never mix
     * with the new ones.
     */
    private void decodeAttendanceDataResponse(JSONArray mJSONArray, int position) {
        mEligibleCalendarDays = new ArrayList<>();
        mExcusedDays = new ArrayList<>();
        mNotExcusedDays = new ArrayList<>();
        try {
            // An exception outside the per-field tries, such as an entry that is not an object,
            // ends the loop early; rows decoded before it are kept and decorate still runs.
            for (int i = 0 ; i < mJSONArray.length() ; i++) {
                JSONObject jsonObject = mJSONArray.getJSONObject(i);

                CalendarAttendanceEventsDay mDay = new CalendarAttendanceEventsDay();

                // Each field has its own try, so a bad field leaves only that field unset and the
                // row is still processed.
                try {
                    mDay.AttendanceEventsID = jsonObject.getString("id");
                } catch (Exception e) { }

                try {
                    // Expects year, month and day separated by hyphens; the month is reduced by
                    // one to match the zero-based Calendar.MONTH used in decorate, so a middle
                    // part of 3 gives month 2. Fewer than three parts or a non-numeric part
                    // throws, and the row gets no parsed date.
                    String dateString = jsonObject.getString("date");
                    String[] separated = dateString.split("-");
                    int year = Integer.parseInt(separated[0]);
                    int month = Integer.parseInt(separated[1]) - 1;
                    int day = Integer.parseInt(separated[2]);
                    mDay.AttendanceEventCalendarDay = new CalendarDay(year, month, day);
                } catch(Exception e) { }

                try {
                    // org.json returns the text null for a JSON null, so an empty string or that
                    // text means no excuse; a missing excuse key throws, and the row then joins
                    // neither date list although it stays in mEligibleCalendarDays.
                    if (jsonObject.getString("excuse").equals("")
                            || jsonObject.getString("excuse").equals("null")
                            || jsonObject.getString("excuse").equals(null)) {

                        mDay.AttendanceEventDescription = "";
                        mDay.AttendanceEventStatus = false;
                        mNotExcusedDays.add(mDay.AttendanceEventCalendarDay);

                    } else {
                        mDay.AttendanceEventDescription = jsonObject.getString("excuse");
                        mDay.AttendanceEventStatus = true;
                        mExcusedDays.add(mDay.AttendanceEventCalendarDay);
                    }
                } catch(Exception e) { }


                // The row is kept whatever fields failed to decode.
                mEligibleCalendarDays.add(mDay);
            }
        } catch (Exception e) {
        }

        // On every response the old decorators are removed, so decorate() adds the only one; the
        // try covers mCalendarView still being null on the first load, since it is only looked up
        // in decorate().
        try {
            mCalendarView.removeDecorators();
        } catch (Exception e) { }

        decorate();
    }

    private void decorate() {

        // Looked up on each call; decorate runs after every reply, and from the second reply on,
        // decodeAttendanceDataResponse can use this reference to remove old decorators.
        mCalendarView = mRootView.findViewById(R.id.mCalendarView);

        int mYear = mCalendar.get(Calendar.YEAR);
        int mMonth = mCalendar.get(Calendar.MONTH);
        int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);

        // Selects today and then makes the same three-way choice as the date listener below, so
        // the panel under the calendar matches the selected day as soon as data arrives.
        mCalendarView.setDateSelected(new CalendarDay(mYear, mMonth, mDay), true);

        try {
            CalendarDay mClickedDay = new CalendarDay(mYear, mMonth, mDay);

            // Excused: list every row of that date in the recycler; when no row matches,
            // visibility stays as it was.
            if (mExcusedDays.contains(mClickedDay)) {
                List<CalendarAttendanceEventsDay> dayEvents = new ArrayList<>();

                for (int i = 0 ; i< mEligibleCalendarDays.size() ; i++) {
                    // Rows are matched to the date field by field, on year, month and day.
                    if(mEligibleCalendarDays.get(i).AttendanceEventCalendarDay.getYear() == mClickedDay.getYear()) {
                        if(mEligibleCalendarDays.get(i).AttendanceEventCalendarDay.getMonth() == mClickedDay.getMonth()) {
                            if(mEligibleCalendarDays.get(i).AttendanceEventCalendarDay.getDay() == mClickedDay.getDay()) {
                                dayEvents.add(mEligibleCalendarDays.get(i));
                            }
                        }
                    }
                }

                if (dayEvents.size() > 0) {
                    calendarAttendanceRecyclerView.setLayoutManager(
                            new LinearLayoutManager(this.getContext()));

                    calendarAttendanceRecyclerView.setAdapter(mCalendarAttendanceRecyclerViewAdapter);

                    mCalendarAttendanceRecyclerViewAdapter.setData(dayEvents);
                    calendarAttendanceRecyclerView.setVisibility(View.VISIBLE);
                }
            } else if(mNotExcusedDays.contains(mClickedDay)) {
                mClickedDate = mClickedDay;
                calendarAttendanceRecyclerView.setVisibility(View.GONE);
                if(submitExcuseDialogContainerLinearLayout.getVisibility() == View.GONE) {
                    submitExcuseDialogContainerLinearLayout.setVisibility(View.VISIBLE);
                }
            } else {
                mClickedDate = mClickedDay;
                calendarAttendanceRecyclerView.setVisibility(View.GONE);
                if(submitExcuseDialogContainerLinearLayout.getVisibility() == View.VISIBLE) {
                    submitExcuseDialogContainerLinearLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) { }

        // The new decorator takes the place of the ones removed in decodeAttendanceDataResponse;
        // it reads the list fields each time it runs rather than copies taken now.
        mEvent = new AttendanceEventsDecorator();
        mCalendarView.addDecorator(mEvent);

        // Repeats the choice made for today for every date the user taps; which panel shows
        // depends only on which list holds the date.
        mCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget,
                                       @NonNull CalendarDay date,
                                       boolean selected) {
                if (mExcusedDays.contains(date)) {
                    List<CalendarAttendanceEventsDay> dayEvents = new ArrayList<>();

                    for (int i = 0 ; i< mEligibleCalendarDays.size() ; i++) {
                        if(mEligibleCalendarDays.get(i).AttendanceEventCalendarDay.getYear() == date.getYear()) {
                            if(mEligibleCalendarDays.get(i).AttendanceEventCalendarDay.getMonth() == date.getMonth()) {
                                if(mEligibleCalendarDays.get(i).AttendanceEventCalendarDay.getDay() == date.getDay()) {
                                    dayEvents.add(mEligibleCalendarDays.get(i));
                                }
                            }
                        }
                    }

                    if (dayEvents.size() > 0) {
                        mCalendarAttendanceRecyclerViewAdapter.setData(dayEvents);
                        calendarAttendanceRecyclerView.setAdapter(mCalendarAttendanceRecyclerViewAdapter);

                        calendarAttendanceRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                        calendarAttendanceRecyclerView.setVisibility(View.VISIBLE);
                    }
                } else if(mNotExcusedDays.contains(date)) {
                    // mClickedDate is set before the form opens, since the submit button matches
                    // rows against it.
                    mClickedDate = date;
                    calendarAttendanceRecyclerView.setVisibility(View.GONE);
                    if(submitExcuseDialogContainerLinearLayout.getVisibility() == View.GONE) {
                        submitExcuseDialogContainerLinearLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    mClickedDate = date;
                    calendarAttendanceRecyclerView.setVisibility(View.GONE);
                    if(submitExcuseDialogContainerLinearLayout.getVisibility() == View.VISIBLE) {
                        submitExcuseDialogContainerLinearLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        // setOnClickListener replaces the listener from any earlier decorate call; the handler
        // reads the current field values when clicked.
        absenceExcuseSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The matching day is moved from the unexcused list to the excused list locally
                // before the server answers, so the dots change colour at once. Every row of that
                // day is moved: after a removal the same index is read again.
                for (int i = 0 ; i < mNotExcusedDays.size() ; i++) {
                    if(mNotExcusedDays.get(i).getYear() == mClickedDate.getYear()) {
                        if(mNotExcusedDays.get(i).getMonth() == mClickedDate.getMonth()) {
                            if(mNotExcusedDays.get(i).getDay() == mClickedDate.getDay()) {
                                mExcusedDays.add(mNotExcusedDays.get(i));
                                // With two rows on the chosen date at indexes 0 and 1, index 0 is
                                // moved and i drops back to -1, the loop raises it to 0, and the
                                // former index 1, now at 0, is moved too.
                                mNotExcusedDays.remove(i--);
                            }
                        }
                    }
                }

                // The rows collected here are shown in place of the form once their requests are
                // sent.
                List<CalendarAttendanceEventsDay> dayEvents = new ArrayList<>();

                // Every row for the clicked date gets the same excuse text and its own
                // submitExcuse request, keyed by that row's AttendanceEventsID.
                for (int i = 0 ; i< mEligibleCalendarDays.size() ; i++) {
                    if(mEligibleCalendarDays.get(i).AttendanceEventCalendarDay.getYear()
                            == mClickedDate.getYear()) {
                        if(mEligibleCalendarDays.get(i).AttendanceEventCalendarDay.getMonth()
                                == mClickedDate.getMonth()) {
                            if(mEligibleCalendarDays.get(i).AttendanceEventCalendarDay.getDay()
                                    == mClickedDate.getDay()) {
                                // The description is updated locally without waiting for the
                                // server, and AttendanceEventStatus is left unchanged here.
                                mEligibleCalendarDays.get(i).AttendanceEventDescription =
                                        absenceExcuseEditText.getText().toString();

                                // The text is read for each row and sent as typed, so an empty
                                // field sends an empty excuse; the local lists change without
                                // waiting for the server's reply.
                                submitExcuse(absenceExcuseEditText.getText().toString(),
                                        mEligibleCalendarDays.get(i).AttendanceEventsID);

                                dayEvents.add(mEligibleCalendarDays.get(i));
                            }
                        }
                    }
                }

                // When no row matches, the form stays open and the calendar is not decorated
                // again.
                if (dayEvents.size() > 0) {
                    calendarAttendanceRecyclerView.setLayoutManager(
                            new LinearLayoutManager(getContext()));

                    calendarAttendanceRecyclerView.setAdapter(mCalendarAttendanceRecyclerViewAdapter);

                    mCalendarAttendanceRecyclerViewAdapter.setData(dayEvents);
                    calendarAttendanceRecyclerView.setVisibility(View.VISIBLE);
                    submitExcuseDialogContainerLinearLayout.setVisibility(View.GONE);

                    // Adds the same decorator once more after the lists changed; it reads the
                    // updated lists, in which the chosen date now counts as excused.
                    mCalendarView.addDecorator(mEvent);
                }
            }
        });

        absenceExcuseCLoseDialogRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the form leaves mClickedDate and all three lists unchanged.
                submitExcuseDialogContainerLinearLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends one excuse for one attendance row; the student comes from selectedStudent, which init
     * and updateUI set to the shown student.
     */
    private void submitExcuse(String excuse, String AttendanceID) {
        // Built per call with the same arguments as in getData.
        VolleyRequestSender volleyRequestSender =
                new VolleyRequestSender(
                        new ContextUtility(getContext()), false, "LOGIN", Constants.DEFAULT_REQUEST_TIMEOUT);

        JSONObject jsonObject = new JSONObject();

        try {
            // selectedStudent starts as the page's "position" argument and follows updateUI.
            jsonObject.put("userID", mStudentsList.get(selectedStudent).StudentUser.ID);
            jsonObject.put("token", mStudentsList.get(selectedStudent).StudentUser.UserToken);
            // attendanceID is the row's id as decoded from the getAttendance reply.
            jsonObject.put("attendanceID", AttendanceID);
            jsonObject.put("excuse", excuse);
        } catch (JSONException e) { }

        RawJSONRequest localRawRequest = new RawJSONRequest(
                Request.Method.POST,
                UrlManager.generateApiUrl("/addExcuse.php"),
                null,
                jsonObject,
                new StandardVolleyRequestInterface<JSONObject, Void>() {
                    // Same status handling as the attendance request: the parsed status code, or
                    // the non-standard error code with the unexpectedError text.
                    @Override
                    public Response<ResponseContainer<JSONObject, Void>>
                    preProcessResponse(
                            final Response<ResponseContainer<JSONObject, Void>> response) {

                        StandardAPIResponse standardAPIResponse
                                = StandardAPIResponse.parseStandardAPIResponse(
                                response.result.getIn());

                        if (standardAPIResponse != null) {
                            response.result.setStatusCode(
                                    standardAPIResponse.getStatusCode());

                        } else {
                            response.result.setStatusMessage(GlobalDataSingleton.instance
                                    .applicationContext.getString(R.string.unexpectedError));
                            response.result.setStatusCode(
                                    StandardVolleyRequest
                                            .StandardErrorStatus.STATUS_NON_STANDARD_RESPONSE_ERROR
                                            .getErrorCode());
                        }
                        return response;
                    }

                    @Override
                    public void onAlwaysCallback() {

                    }

                    // Nothing happens on success, since the local lists and descriptions were
                    // already updated before sending.
                    @Override
                    public void onSuccessResponse(
                            final ResponseContainer<JSONObject, Void> response) {

                    }

                    // A failure reported by the server shows its message but does not move the
                    // date back to the unexcused list or restore the old description.
                    @Override
                    public void onErrorResponse(
                            final ResponseContainer<JSONObject,
                                    Void> error) {
                        try {
                            String message = error.getIn().getString("message");

                            new AlertDialog.Builder(getContext())
                                    .setMessage(message)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Same language-based generic message as in getData, with an empty message for
                    // an unknown language value.
                    @Override
                    public void onVolleyError(
                            final ResponseContainer<JSONObject, Void> error) {
                        try {
                            String serverError = "";
                            if (getContext()
                                    .getSharedPreferences("EDUWARE_USER_SHARED_PREFS",MODE_PRIVATE)
                                    .getInt(
                                            "SHARED_PREFS_USER_APP_LANGUAGE_PREF",0) == 0) {
                                serverError = getResources().getString(R.string.something_went_wrong_ar);
                            } else if (
                                    getContext()
                                            .getSharedPreferences("EDUWARE_USER_SHARED_PREFS",MODE_PRIVATE)
                                            .getInt(
                                                    "SHARED_PREFS_USER_APP_LANGUAGE_PREF",0) == 1) {
                                serverError = getResources().getString(R.string.something_went_wrong);
                            } else if (
                                    getContext()
                                            .getSharedPreferences("EDUWARE_USER_SHARED_PREFS",MODE_PRIVATE)
                                            .getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0) == 2) {
                                serverError = getResources().getString(R.string.something_went_wrong_fr);
                            }
                            new AlertDialog.Builder(getContext())
                                    .setMessage(serverError)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );

        volleyRequestSender.sendRequest(localRawRequest);
    }

    /**
     * Only calls the superclass; the page is set up in onCreateView instead.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * A holder that adds nothing beyond wrapping the given item view.
     */
    private static class FakePageVH extends RecyclerView.ViewHolder {
        public FakePageVH(final View itemView) {
            super(itemView);
        }
    }

    /**
     * Draws one dot per attendance row on each date that is in either date list.
     */
    public class AttendanceEventsDecorator implements DayViewMultiDecorator {
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // A date qualifies as soon as either list holds it; repeats only matter for the dot
            // count.
            return mExcusedDays.contains(day)
                    || mNotExcusedDays.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            // Only marks the day; the dots themselves are added in decorateCurrent.
            view.setDecorated(true);
        }

        @Override
        public void decorateCurrent(DayViewFacade view, CalendarDay day) {
            // Both lists are scanned for each drawn day, so a date that appears several times gets
            // one dot per occurrence.
            int excusedCount = 0;
            int notExcusedCount = 0;
            for (CalendarDay date : mExcusedDays) {
                if (day.equals(date)) {
                    excusedCount++;
                }
            }

            for (CalendarDay date : mNotExcusedDays) {
                if (day.equals(date)) {
                    notExcusedCount++;
                }
            }

            // A date with two excused rows and one unexcused row gives total 3: the gold dots get
            // indexes 1 and 2, and the exam-colour dot gets index 3.
            int total = excusedCount + notExcusedCount;

            // Dots are numbered from 1 to total across both groups, the unexcused after the excused;
            // excused dots use the gold colour and unexcused dots the exam colour.
            for (int i = 1; i <= excusedCount; i++) {
                view.addSpan(new CalendarDotSpan(
                        8,
                        CalendarAttendanceFragmentPage.this.getResources()
                                .getColor(R.color.colorAttendanceGold),
                        i,
                        total
                ));
            }

            for (int i = 1; i <= notExcusedCount; i++) {
                view.addSpan(new CalendarDotSpan(
                        8,
                        CalendarAttendanceFragmentPage.this.getResources()
                                .getColor(R.color.colorAgendaExam),
                        excusedCount + i,
                        total
                ));
            }
        }
    }
}
