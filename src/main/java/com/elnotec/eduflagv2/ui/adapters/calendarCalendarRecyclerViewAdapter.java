/*
 * Shows a list of calendar events, with one row per CalendarCalendarEventsDay holding a title, a
 * description and a date. setData supplies the list and triggers a rebind. onCreateViewHolder
 * picks the _ar layout for language 0 and the plain layout for 1 and 2. onBindViewHolder fills the
 * three text views, builds a year-month-day string from the entry's calendar day, passes it to
 * DateTimeUtils for display, and then applies the fonts.
 */
package com.elnotec.eduflagv2.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.models.CalendarCalendarEventsDay;
import com.elnotec.eduflagv2.utils.DateTimeUtils;
import com.elnotec.eduflagv2.utils.Utils;

import java.util.ArrayList;

public class calendarCalendarRecyclerViewAdapter extends RecyclerView.Adapter<calendarCalendarRecyclerViewAdapter.ViewHolder> {

    /**
     * The list is kept by reference, not copied. Later changes to the caller's list show only
     * after another setData or notify call.
     */
    ArrayList<CalendarCalendarEventsDay> mDataSet;
    /**
     * v and vh hold the last view and holder that were created. Each onCreateViewHolder call
     * overwrites them and returns vh.
     */
    ViewHolder vh;
    View v;
    /**
     * Picks the row layout: 0 uses the _ar layout, while 1 and 2 use the plain one.
     */
    int Language = 0;
    Context mCTX;

    private calendarCalendarInterface mListener;

    Typeface openSansLight;
    Typeface openSansRegular;
    Typeface openSansBold;


    DateTimeUtils mDateTimeUtils;
    public interface calendarCalendarInterface{
        void onItemClick(int parentPos,int childPos);
    }
    public calendarCalendarRecyclerViewAdapter(Context CTX, int Language, calendarCalendarInterface mListener){
        mCTX = CTX;
        this.mListener = mListener;
        this.Language = Language;
        mDateTimeUtils = new DateTimeUtils();
    }
    /**
     * notifyDataSetChanged makes the RecyclerView rebind every visible row against the new list.
     */
    public void setData(ArrayList<CalendarCalendarEventsDay> DataSet){
        mDataSet = DataSet;
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int ViewType) {
        // Only 0, 1 and 2 inflate a new view. For any other value the method returns whatever vh
        // already held.
        switch (Language){
            case 0:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.calendar_events_recyclerview_item_layout_ar, parent, false);

                vh = new ViewHolder(v);
                break;
            case 1:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.calendar_events_recyclerview_item_layout, parent, false);

                vh = new ViewHolder(v);
                break;
            case 2:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.calendar_events_recyclerview_item_layout, parent, false);

                vh = new ViewHolder(v);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        viewHolder.calendarEventTitleTextView.setText(mDataSet.get(position).CalendarEventTitle);
        viewHolder.calendarEventDescriptionTextView.setText(mDataSet.get(position).CalendarEventDescription);
        // getMonth is zero-based, so indices 0 to 8 are months 1 to 9 and get a leading 0. For
        // example, month index 2 and day 5 give year-03-5; the day itself is never padded.
        if (mDataSet.get(position).CalendarEventCalendarDay.getMonth()>=0 && mDataSet.get(position).CalendarEventCalendarDay.getMonth()<=8){
            String DateUPDATED =  String.valueOf(mDataSet.get(position).CalendarEventCalendarDay.getYear())+"-0"+String.valueOf(mDataSet.get(position).CalendarEventCalendarDay.getMonth()+1)+"-"+String.valueOf(mDataSet.get(position).CalendarEventCalendarDay.getDay());
            viewHolder.calendarEventDateTextView.setText(mDateTimeUtils.convertCalendarDates(DateUPDATED));
        }else {
            // Indices 9 to 11 already give two digits, so index 11 becomes -12-.
            String DateUPDATED =  String.valueOf(mDataSet.get(position).CalendarEventCalendarDay.getYear())+"-"+String.valueOf(mDataSet.get(position).CalendarEventCalendarDay.getMonth()+1)+"-"+String.valueOf(mDataSet.get(position).CalendarEventCalendarDay.getDay());
            viewHolder.calendarEventDateTextView.setText(mDateTimeUtils.convertCalendarDates(DateUPDATED));
        }
        // Fonts are set on every bind, so a recycled holder always ends up with the same three
        // typefaces.
        applyFont(viewHolder);

    }



    /**
     * Reads mDataSet directly, so setData must run before the RecyclerView asks for its count.
     */
    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView calendarEventTitleTextView,calendarEventDescriptionTextView,calendarEventDateTextView;

        public ViewHolder(View v) {
            super(v);
            calendarEventTitleTextView = (TextView)v.findViewById(R.id.calendarEventTitleTextView);
            calendarEventDescriptionTextView = (TextView) v.findViewById(R.id.calendarEventDescriptionTextView);
            calendarEventDateTextView = (TextView)v.findViewById(R.id.calendarEventDateTextView);


        }

    }

    /**
     * Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, and adding 0.5 gives 5.
     */
    private int dpToPixel(int dp) {
        float density = mCTX.getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5F);
    }

    private void applyFont(ViewHolder viewHolder) {
        // The typefaces are fetched from the Utils singleton on every call and overwrite the
        // previous values in the fields. The date uses light, the description regular and the
        // title bold.
        openSansLight = Utils.getInstance().openSansLight(mCTX);
        openSansRegular = Utils.getInstance().openSansRegular(mCTX);
        openSansBold = Utils.getInstance().openSansBold(mCTX);
        viewHolder.calendarEventDateTextView.setTypeface(openSansLight);
        viewHolder.calendarEventDescriptionTextView.setTypeface(openSansRegular);
        viewHolder.calendarEventTitleTextView.setTypeface(openSansBold);
    }

    private void applyEnglishFrenchFont(ViewHolder viewHolder){
    }
}
