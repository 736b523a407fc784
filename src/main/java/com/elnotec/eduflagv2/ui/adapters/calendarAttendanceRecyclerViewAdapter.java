/*
 * Lists attendance events, one row per CalendarAttendanceEventsDay, showing its description and
 * its own calendar date converted by DateTimeUtils. The caller builds the adapter with a language
 * code and a calendarAbsenceInterface, then passes the list through setData. onCreateViewHolder
 * chooses the row layout by language, and onBindViewHolder fills the two text views and sets their
 * typefaces.
 */
package com.elnotec.eduflagv2.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.models.CalendarAttendanceEventsDay;
import com.elnotec.eduflagv2.utils.DateTimeUtils;
import com.elnotec.eduflagv2.utils.Utils;

import java.util.List;

public class calendarAttendanceRecyclerViewAdapter
        extends RecyclerView.Adapter<calendarAttendanceRecyclerViewAdapter.ViewHolder> {

    View v;
    /**
     * v and vh hold the last inflated view and holder; each onCreateViewHolder call overwrites
     * them and returns vh.
     */
    ViewHolder vh;
    Context mCTX;
    List<CalendarAttendanceEventsDay> mDataSet;
    int Language = 0;
    //initalize fonts
    Typeface openSansRegular;
    Typeface openSansLight;
    DateTimeUtils mDateTimeUtils;
    // Declare the 'Interface' listener
    private calendarAbsenceInterface mListener;

    public calendarAttendanceRecyclerViewAdapter(Context CTX, int Language, calendarAbsenceInterface mListener) {
        mCTX = CTX;
        this.mListener = mListener;
        this.Language = Language;
        mDateTimeUtils = new DateTimeUtils();
    }

    /**
     * Stores the caller's list by reference and redraws every row.
     */
    public void setData(List<CalendarAttendanceEventsDay> mDataSet) {
        this.mDataSet = mDataSet;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Language 0 inflates the _ar layout, while 1 and 2 share the default attendance layout.
        switch (Language) {
            case 0:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.attendance_events_recyclerview_item_layout_ar, viewGroup, false);
                vh = new ViewHolder(v);
                break;
            case 1:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.attendance_events_recyclerview_item_layout, viewGroup, false);
                vh = new ViewHolder(v);
                break;
            case 2:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.attendance_events_recyclerview_item_layout, viewGroup, false);
                vh = new ViewHolder(v);
                break;

        }

        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // Unlike the agenda adapter, each row carries its own calendar day, so rows can show
        // different dates.
        CalendarAttendanceEventsDay mCalendarAttendanceEventsDay = mDataSet.get(position);

        // SEt Absence Message
        viewHolder.attendanceEventDescriptionTextView.setText(mCalendarAttendanceEventsDay.AttendanceEventDescription);

        // SEt Absence Date (months 0-8 get a leading zero)
        if (mCalendarAttendanceEventsDay.AttendanceEventCalendarDay.getMonth() >= 0 && mCalendarAttendanceEventsDay.AttendanceEventCalendarDay.getMonth() <= 8) {
            // getMonth() is zero-based, so month 0 gives "-01" through this branch and month 9
            // gives "-10" through the else branch. The day is appended unpadded before
            // DateTimeUtils.convertCalendarDates reformats the string.
            String mFinalDate = String.valueOf(mCalendarAttendanceEventsDay.AttendanceEventCalendarDay.getYear()) + "-0"
                    + String.valueOf(mCalendarAttendanceEventsDay.AttendanceEventCalendarDay.getMonth() + 1) + "-"
                    + String.valueOf(mCalendarAttendanceEventsDay.AttendanceEventCalendarDay.getDay());
            String mNewDate = mDateTimeUtils.convertCalendarDates(mFinalDate);
            viewHolder.attendanceEventDateTextView.setText(mNewDate);
        } else {
            String mFinalDate = String.valueOf(mCalendarAttendanceEventsDay.AttendanceEventCalendarDay.getYear()) + "-"
                    + String.valueOf(mCalendarAttendanceEventsDay.AttendanceEventCalendarDay.getMonth() + 1) + "-"
                    + String.valueOf(mCalendarAttendanceEventsDay.AttendanceEventCalendarDay.getDay());
            String mNewDate = mDateTimeUtils.convertCalendarDates(mFinalDate);
            viewHolder.attendanceEventDateTextView.setText(mNewDate);
        }

        applyFont(viewHolder);
    }

    @Override
    public int getItemCount() {
        // Reads the list size directly, so setData must have been called before the RecyclerView
        // lays out.
        return mDataSet.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView attendanceEventDescriptionTextView;
        public TextView attendanceEventDateTextView;

        /**
         * The date view uses the same id, agendaEventRecyclerViewItemDate, as the agenda
         * ViewHolder; both attendance layouts must define it and the description id.
         */
        public ViewHolder(View v) {
            super(v);
            attendanceEventDescriptionTextView = (TextView) v.findViewById(R.id.agenda_event_recyclerview_item_description_textview);
            attendanceEventDateTextView = (TextView) v.findViewById(R.id.agendaEventRecyclerViewItemDate);
        }
    }


    private int dpToPixel(int dp) {
        Resources resources = mCTX.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5, plus 0.5 is 5.0, cast to 5.
        int px = (int) (dp * metrics.density + 0.5f);

        return px;
    }

    /**
     * Uses the light typeface for the date and the regular one for the description, both fetched
     * from Utils on every bind.
     */
    private void applyFont(ViewHolder mViewHolder) {
        //initalize fonts
        openSansLight = Utils.getInstance().openSansLight(mCTX);
        openSansRegular = Utils.getInstance().openSansRegular(mCTX);

        // apply font
        mViewHolder.attendanceEventDateTextView.setTypeface(openSansLight);
        mViewHolder.attendanceEventDescriptionTextView.setTypeface(openSansRegular);
    }

    private void applyEnglishFrenchFont(ViewHolder mViewHolder) {

    }

    // Reports item clicks back to the listener.
    public interface calendarAbsenceInterface {
        /**
         * Carries only a request id and a row position, with no attachment string like the agenda
         * callback has.
         */
        void onItemClick(int requestId, int position);
    }

}
