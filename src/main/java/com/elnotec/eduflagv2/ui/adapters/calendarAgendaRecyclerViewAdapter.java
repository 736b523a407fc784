/*
 * Shows one day's agenda events as rows, each colored and titled by its event type, with course,
 * details, the day's date and an optional attachment area. The data is a single
 * CalendarAgendaEventsDay holding parallel lists (type, course, details, attachment) indexed by
 * row, plus one calendar day shared by all rows. The caller passes a language code and a
 * calendarAgendaInterface at construction, then calls setData or clearData. onCreateViewHolder
 * chooses a layout per language and onBindViewHolder fills a row. Tapping the attachment area
 * calls the listener with the row position and the stored attachment string.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.models.CalendarAgendaEventsDay;
import com.elnotec.eduflagv2.global.Constants;
import com.elnotec.eduflagv2.utils.DateTimeUtils;
import com.elnotec.eduflagv2.utils.Utils;

/**
 * There is a single view type; rows differ only in the data bound to them, not in layout.
 */
public class calendarAgendaRecyclerViewAdapter
        extends RecyclerView.Adapter<calendarAgendaRecyclerViewAdapter.ViewHolder> {

    /**
     * v and vh hold the last inflated view and holder; onCreateViewHolder overwrites them on each
     * call and returns vh.
     */
    View v;
    ViewHolder vh;
    Context mCTX;
    /**
     * The whole day's data lives in one object, which is null after clearData and before the first
     * setData.
     */
    CalendarAgendaEventsDay mDataSet;
    /**
     * The language code, 0, 1 or 2, chooses both the row layout in onCreateViewHolder and the
     * title string for each event type in onBindViewHolder.
     */
    int Language = 0;
    //initalize fonts
    Typeface openSansRegular;
    Typeface openSansBold;
    Typeface openSansLight;
    DateTimeUtils mDateTimeUtils;

    // Declare the 'Interface' listener
    private calendarAgendaInterface mListener;

    /**
     * The listener is called from the attachment click handler set in onBindViewHolder without a
     * null check, so a non-null listener is needed for taps to work.
     */
    public calendarAgendaRecyclerViewAdapter(Context CTX, int Language, calendarAgendaInterface mListener) {
        mCTX = CTX;
        this.mListener = mListener;
        this.Language = Language;
        mDateTimeUtils = new DateTimeUtils();
    }

    /**
     * Keeps the day object by reference and redraws all rows. The type, course and attachment
     * lists must be at least as long as CalendarAgendaEventDetails, since every bound row reads
     * each of them at the same index.
     */
    public void setData(CalendarAgendaEventsDay mDataSet) {
        this.mDataSet = mDataSet;
        notifyDataSetChanged();
    }

    /**
     * Dropping the day makes getItemCount return 0, so the list shows empty without needing a new
     * data object.
     */
    public void clearData(){
        mDataSet = null;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Language 0 inflates the _ar layout, 1 the default layout and 2 the _fr layout; all three
        // must carry every view id that ViewHolder looks up.
        switch (Language) {
            case 0:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.agenda_events_recyclerview_item_layout_ar, viewGroup, false);
                vh = new ViewHolder(v);
                break;
            case 1:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.agenda_events_recyclerview_item_layout, viewGroup, false);
                vh = new ViewHolder(v);
                break;
            case 2:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.agenda_events_recyclerview_item_layout_fr, viewGroup, false);
                vh = new ViewHolder(v);
                break;

        }

        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // The event type at this position drives two switches. The first chooses one color
        // resource for types 0 to 5 and applies it to the color strip's background and to the
        // title, course-title and details-title text colors. The second chooses the title text by
        // type and Language. Recycled holders still carry the previous row's colors and title, so
        // both are set again on every bind.
        try {

            // Set Background Color
            switch (mDataSet.CalendarAgendaEventType.get(position)) {
                case 0:
                    viewHolder.calendarAgendaEventColorTextView.setBackgroundColor(mCTX.getResources().getColor(R.color.colorAgendaExam));
                    viewHolder.calendarAgendaEventTitle.setTextColor(mCTX.getResources().getColor(R.color.colorAgendaExam));
                    viewHolder.calendarAgendaEventCourseTitleTextView.setTextColor(mCTX.getResources().getColor(R.color.colorAgendaExam));
                    viewHolder.calendarAgendaEventDetailsTitleTextView.setTextColor(mCTX.getResources().getColor(R.color.colorAgendaExam));
                    break;
                case 1:
                    viewHolder.calendarAgendaEventColorTextView.setBackgroundColor(mCTX.getResources().getColor(R.color.colorAgendaHomework));
                    viewHolder.calendarAgendaEventTitle.setTextColor(mCTX.getResources().getColor(R.color.colorAgendaHomework));
                    viewHolder.calendarAgendaEventCourseTitleTextView.setTextColor(mCTX.getResources().getColor(R.color.colorAgendaHomework));
                    viewHolder.calendarAgendaEventDetailsTitleTextView.setTextColor(mCTX.getResources().getColor(R.color.colorAgendaHomework));
                    break;
                case 2:
                    viewHolder.calendarAgendaEventColorTextView.setBackgroundColor(mCTX.getResources().getColor(R.color.colorAgendaCommunication));
                    viewHolder.calendarAgendaEventTitle.setTextColor(mCTX.getResources().getColor(R.color.colorAgendaCommunication));
                    viewHolder.calendarAgendaEventCourseTitleTextView.setTextColor(mCTX.getResources().getColor(R.color.colorAgendaCommunication));
                    viewHolder.calendarAgendaEventDetailsTitleTextView.setTextColor(mCTX.getResources().getColor(R.color.colorAgendaCommunication));
                    break;
                case 3:
                    viewHolder.calendarAgendaEventColorTextView.setBackgroundColor(mCTX.getResources().getColor(R.color.colorAgendaPresentation));
                    viewHolder.calendarAgendaEventTitle.setTextColor(mCTX.getResources().getColor(R.color.colorAgendaPresentation));
                    viewHolder.calendarAgendaEventCourseTitleTextView.setTextColor(mCTX.getResources().getColor(R.color.colorAgendaPresentation));
                    viewHolder.calendarAgendaEventDetailsTitleTextView.setTextColor(mCTX.getResources().getColor(R.color.colorAgendaPresentation));
                    break;
                case 4:
                    viewHolder.calendarAgendaEventColorTextView.setBackgroundColor(mCTX.getResources().getColor(R.color.colorAgendaProject));
                    viewHolder.calendarAgendaEventTitle.setTextColor(mCTX.getResources().getColor(R.color.colorAgendaProject));
                    viewHolder.calendarAgendaEventCourseTitleTextView.setTextColor(mCTX.getResources().getColor(R.color.colorAgendaProject));
                    viewHolder.calendarAgendaEventDetailsTitleTextView.setTextColor(mCTX.getResources().getColor(R.color.colorAgendaProject));
                    break;
                case 5:
                    viewHolder.calendarAgendaEventColorTextView.setBackgroundColor(mCTX.getResources().getColor(R.color.colorAgendaQuiz));
                    viewHolder.calendarAgendaEventTitle.setTextColor(mCTX.getResources().getColor(R.color.colorAgendaQuiz));
                    viewHolder.calendarAgendaEventCourseTitleTextView.setTextColor(mCTX.getResources().getColor(R.color.colorAgendaQuiz));
                    viewHolder.calendarAgendaEventDetailsTitleTextView.setTextColor(mCTX.getResources().getColor(R.color.colorAgendaQuiz));
                    break;
            }

            //Set Agenda Event Title

            switch (mDataSet.CalendarAgendaEventType.get(position)) {
                // Outer case labels are event types 0 to 5; each inner switch then branches on the
                // Language code 0, 1 or 2.
                case 0:
                    switch (Language) {
                        case 0:
                            // For type 0 in language 0 the title is a string literal, whereas
                            // every other type and language pair reads a string resource.
                            viewHolder.calendarAgendaEventTitle.setText("إمتحانات");
                            break;
                        case 1:
                            viewHolder.calendarAgendaEventTitle.setText(mCTX.getResources().getString(R.string.exam_single));
                            break;
                        case 2:
                            viewHolder.calendarAgendaEventTitle.setText(mCTX.getResources().getString(R.string.exam_single_fr));
                            break;
                    }
                    break;

                case 1:
                    switch (Language) {
                        case 0:
                            viewHolder.calendarAgendaEventTitle.setText(mCTX.getResources().getString(R.string.homework_ar));
                            break;
                        case 1:
                            viewHolder.calendarAgendaEventTitle.setText(mCTX.getResources().getString(R.string.homework));
                            break;
                        case 2:
                            viewHolder.calendarAgendaEventTitle.setText(mCTX.getResources().getString(R.string.homework_fr));
                            break;
                    }
                    break;

                case 2:
                    switch (Language) {
                        case 0:
                            viewHolder.calendarAgendaEventTitle.setText(mCTX.getResources().getString(R.string.communication_ar));
                            break;
                        case 1:
                            viewHolder.calendarAgendaEventTitle.setText(mCTX.getResources().getString(R.string.communication));
                            break;
                        case 2:
                            viewHolder.calendarAgendaEventTitle.setText(mCTX.getResources().getString(R.string.communication_fr));
                            break;
                    }
                    break;
                case 3:
                    switch (Language) {
                        case 0:
                            viewHolder.calendarAgendaEventTitle.setText(mCTX.getResources().getString(R.string.presentation_ar));
                            break;
                        case 1:
                            viewHolder.calendarAgendaEventTitle.setText(mCTX.getResources().getString(R.string.presentation));
                            break;
                        case 2:
                            viewHolder.calendarAgendaEventTitle.setText(mCTX.getResources().getString(R.string.presentation_fr));
                            break;
                    }
                    break;
                case 4:
                    switch (Language) {
                        case 0:
                            viewHolder.calendarAgendaEventTitle.setText(mCTX.getResources().getString(R.string.project_ar));
                            break;
                        case 1:
                            viewHolder.calendarAgendaEventTitle.setText(mCTX.getResources().getString(R.string.project));
                            break;
                        case 2:
                            viewHolder.calendarAgendaEventTitle.setText(mCTX.getResources().getString(R.string.project_fr));
                            break;
                    }
                    break;
                case 5:
                    switch (Language) {
                        case 0:
                            viewHolder.calendarAgendaEventTitle.setText(mCTX.getResources().getString(R.string.cal_quiz_ar));
                            break;
                        case 1:
                            viewHolder.calendarAgendaEventTitle.setText(mCTX.getResources().getString(R.string.cal_quiz));
                            break;
                        case 2:
                            viewHolder.calendarAgendaEventTitle.setText(mCTX.getResources().getString(R.string.cal_quiz_fr));
                            break;
                    }
                    break;
            }

            // Set Agenda Course Title
            viewHolder.calendarAgendaEventCourseDescriptionTextView.setText(mDataSet.CalendarAgendaEventCourse.get(position));

            //Set Agenda Event Details
            viewHolder.calendarAgendaEventCourseDetailsTextView.setText(mDataSet.CalendarAgendaEventDetails.get(position));

            // Set Agenda Event Date (months 0-8 get a leading zero)
            if (mDataSet.CalendarAgendaEventCalendarDay.getMonth() >= 0 && mDataSet.CalendarAgendaEventCalendarDay.getMonth() <= 8) {
                // Builds a year-month-day string for DateTimeUtils.convertCalendarDates.
                // getMonth() is zero-based, hence the +1, and this branch inserts the leading
                // zero: month 2 yields "-03", while month 10 goes to the else branch and yields
                // "-11". The day is appended unpadded, so day 5 stays "5". The date comes from the
                // day object rather than the row, so every row shows the same date.
                String mFinalDate = String.valueOf(mDataSet.CalendarAgendaEventCalendarDay.getYear()) + "-0"
                        + String.valueOf(mDataSet.CalendarAgendaEventCalendarDay.getMonth() + 1) + "-"
                        + String.valueOf(mDataSet.CalendarAgendaEventCalendarDay.getDay());
                String mNewDate = mDateTimeUtils.convertCalendarDates(mFinalDate);
                viewHolder.agendaEventRecyclerViewItemDate.setText(mNewDate);
            } else {
                String mFinalDate = String.valueOf(mDataSet.CalendarAgendaEventCalendarDay.getYear()) + "-"
                        + String.valueOf(mDataSet.CalendarAgendaEventCalendarDay.getMonth() + 1) + "-"
                        + String.valueOf(mDataSet.CalendarAgendaEventCalendarDay.getDay());
                String mNewDate = mDateTimeUtils.convertCalendarDates(mFinalDate);
                viewHolder.agendaEventRecyclerViewItemDate.setText(mNewDate);
            }

            // Checks if Attachment Exsits
            if (mDataSet.CalendarAgendaEventAttachment.get(viewHolder.getAdapterPosition()) == null || mDataSet.CalendarAgendaEventAttachment.get(viewHolder.getAdapterPosition()).equals("")
                    || mDataSet.CalendarAgendaEventAttachment.get(viewHolder.getAdapterPosition()).equals("null")) {
                // Null, the empty string and the literal text "null" all count as no attachment.
                // The check reads the list at getAdapterPosition(), which matches position during
                // a normal bind. INVISIBLE hides the container but keeps its space in the layout.
                viewHolder.agendaAttachmentContainerRelativeLayout.setVisibility(View.INVISIBLE);
                viewHolder.agendaAttachmentContainerRelativeLayout.setClickable(false);
            } else {
                // Recycled holders may have been hidden by an earlier item
                viewHolder.agendaAttachmentContainerRelativeLayout.setVisibility(View.VISIBLE);
            }

            //Set onClick for AttachmentRelativeLayout
            viewHolder.agendaAttachmentContainerRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position and attachment are read at tap time through getAdapterPosition(),
                    // not captured at bind time, so they follow the row if items shift before the
                    // tap. Each bind replaces the previous click listener on this holder.
                    mListener.onItemClick(Constants.OPEN_ATTACHMENT_WEB_VIEW, viewHolder.getAdapterPosition(), mDataSet.CalendarAgendaEventAttachment.get(viewHolder.getAdapterPosition()));
                }
            });


            // Fonts are applied after all text and colors are set, and again on every bind.
            applyFont(viewHolder);
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        // Zero rows when no day is set, so the RecyclerView can be attached before setData or
        // after clearData.
        if (mDataSet != null) {

            // The details list alone sets the row count; the other parallel lists are read at the
            // same positions.
            return mDataSet.CalendarAgendaEventDetails.size();
        } else {
            return 0;
        }
    }

    /**
     * Each view is found once when the row is created. agendaCalendarAttachmentTextView is only
     * restyled in applyFont and never given text here.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView calendarAgendaEventColorTextView;
        public TextView calendarAgendaEventTitle;
        public TextView calendarAgendaEventCourseTitleTextView;
        public TextView calendarAgendaEventCourseDescriptionTextView;
        public TextView calendarAgendaEventDetailsTitleTextView;
        public TextView calendarAgendaEventCourseDetailsTextView;
        public TextView agendaCalendarAttachmentTextView;
        public TextView agendaEventRecyclerViewItemDate;
        public RelativeLayout agendaAttachmentContainerRelativeLayout;

        public ViewHolder(View v) {
            super(v);
            calendarAgendaEventColorTextView = (TextView) v.findViewById(R.id.calendarAgendaEventColorTextView);
            calendarAgendaEventTitle = (TextView) v.findViewById(R.id.calendarAgendaEventTitle);
            calendarAgendaEventCourseTitleTextView = (TextView) v.findViewById(R.id.calendarAgendaEventCourseTitleTextView);
            calendarAgendaEventCourseDescriptionTextView = (TextView) v.findViewById(R.id.calendarAgendaEventCourseDescriptionTextView);
            calendarAgendaEventDetailsTitleTextView = (TextView) v.findViewById(R.id.calendarAgendaEventDetailsTitleTextView);
            calendarAgendaEventCourseDetailsTextView = (TextView) v.findViewById(R.id.calendarAgendaEventCourseDetailsTextView);
            agendaCalendarAttachmentTextView = (TextView) v.findViewById(R.id.agendaCalendarAttachmentTextView);
            agendaEventRecyclerViewItemDate = (TextView) v.findViewById(R.id.agendaEventRecyclerViewItemDate);
            agendaAttachmentContainerRelativeLayout = (RelativeLayout) v.findViewById(R.id.agendaAttachmentContainerRelativeLayout);
        }
    }


    private int dpToPixel(int dp) {
        Resources resources = mCTX.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Same rounding as the other adapters: 3 dp at density 1.5 gives 4.5, plus 0.5 is 5.0,
        // cast to 5.
        int px = (int) (dp * metrics.density + 0.5f);

        return px;
    }

    /**
     * Reads three typefaces from the Utils singleton on every call: bold for the event title,
     * light for the date and regular for every other text view.
     */
    private void applyFont(ViewHolder mViewHolder) {
        //initalize fonts
        openSansLight = Utils.getInstance().openSansLight(mCTX);
        openSansRegular = Utils.getInstance().openSansRegular(mCTX);
        openSansBold = Utils.getInstance().openSansBold(mCTX);

        // apply font
        mViewHolder.calendarAgendaEventTitle.setTypeface(openSansBold);
        mViewHolder.calendarAgendaEventCourseTitleTextView.setTypeface(openSansRegular);
        mViewHolder.calendarAgendaEventDetailsTitleTextView.setTypeface(openSansRegular);
        mViewHolder.calendarAgendaEventCourseDescriptionTextView.setTypeface(openSansRegular);
        mViewHolder.calendarAgendaEventCourseDetailsTextView.setTypeface(openSansRegular);
        mViewHolder.agendaCalendarAttachmentTextView.setTypeface(openSansRegular);
        mViewHolder.agendaEventRecyclerViewItemDate.setTypeface(openSansLight);
    }

    private void applyEnglishFrenchFont(ViewHolder mViewHolder) {

    }

    // Reports attachment clicks back to the listener.
    public interface calendarAgendaInterface {
        /**
         * requestId tells the caller where the click came from; this adapter always sends
         * Constants.OPEN_ATTACHMENT_WEB_VIEW (109). The attachment is passed as the raw stored
         * string.
         */
        void onItemClick(int requestId, int position, String calendarEventAttachment);
    }

}
