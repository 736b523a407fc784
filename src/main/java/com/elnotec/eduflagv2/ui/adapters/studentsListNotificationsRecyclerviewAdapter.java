/*
 * Lists a student's notifications, one row per StudentListNotification, each with a type label, a
 * relative day, a time, a header and a body. The data list, the language code, the click listener
 * and the Activity all come in through the constructor. onCreateViewHolder picks the _ar layout
 * for language 0 and the plain one for 1 and 2. onBindViewHolder hides the type label on every row
 * after the first of its type and picks the label's background and text by type and language. It
 * then formats the time with DateTimeUtils and the day with isDaysFromToday or
 * CalendarDateFormater, wires the label's click to the listener, and fixes the row height through
 * setHeightForWrapContent.
 */
package com.elnotec.eduflagv2.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.models.StudentListNotification;
import com.elnotec.eduflagv2.utils.CalendarDateFormater;
import com.elnotec.eduflagv2.utils.DateTimeUtils;
import com.elnotec.eduflagv2.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class studentsListNotificationsRecyclerviewAdapter extends RecyclerView.Adapter<studentsListNotificationsRecyclerviewAdapter.ViewHolder> {

    /**
     * The list is kept by reference. getItemCount and every bind read it directly, and nothing in
     * this class replaces it.
     */
    ArrayList<StudentListNotification> mDataset;
    Context mCTX;
    /**
     * v and vh hold the last view and holder that were created. Each onCreateViewHolder call
     * overwrites them and returns vh.
     */
    ViewHolder vh;
    View v;
    /**
     * Picks both the row layout and the string resource for every label: 0 uses the _ar variants,
     * 1 the plain ones and 2 the _fr strings with the plain layout.
     */
    int Language = 0;

    /**
     * Set once in the constructor and never advanced. Yesterday, today and tomorrow are therefore
     * judged against the moment the adapter was built, even if the list is still shown after
     * midnight.
     */
    Calendar mCalendar;
    private StudentListNotificationsRecyclerViewOnItemClick mListener;
    DateTimeUtils dateTimeUtils;
    /**
     * Built with the same language code. Its text is used for days that are not yesterday, today
     * or tomorrow.
     */
    CalendarDateFormater mCalendarDateFormater;

    /**
     * setHeightForWrapContent needs this to read the display width through the window manager.
     */
    Activity activity;
    public studentsListNotificationsRecyclerviewAdapter(Context CTX,ArrayList<StudentListNotification> mDataSet,int Lang,StudentListNotificationsRecyclerViewOnItemClick mListener,Activity activ) {
        mCTX = CTX;
        mDataset = mDataSet;
        this.mListener = mListener;
        this.Language = Lang;
        dateTimeUtils = new DateTimeUtils();
        mCalendarDateFormater = new CalendarDateFormater(Lang);
        mCalendar = Calendar.getInstance();
        activity = activ;
    }

    Typeface openSansBold;
    Typeface openSansRegular;
    /**
     * Called with the adapter position of the row whose type label was tapped.
     */
    public interface StudentListNotificationsRecyclerViewOnItemClick{
        void onItemClick(int position);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int ViewType) {
        // Only 0, 1 and 2 inflate a new view. For any other value the method returns whatever vh
        // already held.
        switch (Language){
            case 0:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.students_list_recycler_view_notification_item_ar, parent, false);

                vh = new ViewHolder(v);
                break;
            case 1:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.students_list_recycler_view_notification_item, parent, false);

                vh = new ViewHolder(v);
                break;
            case 2:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.students_list_recycler_view_notification_item, parent, false);

                vh = new ViewHolder(v);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // The type label is shown only on the first notification of each type
        viewHolder.studentsListRecyclerViewNotificationTextView.setVisibility(View.VISIBLE);
        // Visibility was reset to VISIBLE just above because a recycled holder may still be GONE
        // from another row. The loop scans every earlier item, so a bind costs time in proportion
        // to its position. With types 1, 2, 1, rows 0 and 1 show their label and row 2 hides it.
        for (int i = 0 ; i<position ; i++){
            if (mDataset.get(i).NotificationType == mDataset.get(position).NotificationType){
                viewHolder.studentsListRecyclerViewNotificationTextView.setVisibility(View.GONE);
                viewHolder.studentsListRecyclerViewNotificationTextView.setClickable(false);
            }
        }

        // The type codes 1 to 4, 6, 7, 11 and 12 each have their own background and localized
        // label. Any other code gets a black background and no label text.
        switch (mDataset.get(position).NotificationType){
            // Each case sets the background drawable first and then the language's string, both on
            // the same label view.
            case 1:
                viewHolder.studentsListRecyclerViewNotificationTextView.setBackgroundResource(R.drawable.students_list_agenda_notification_selector);
                // A language code outside 0 to 2 sets no text here, so a recycled label keeps its
                // old text. The same holds in every type case below.
                switch (Language){
                    case 0:
                        viewHolder.studentsListRecyclerViewNotificationTextView.setText(mCTX.getResources().getString(R.string.agenda_ar));
                        break;
                    case 1:
                        viewHolder.studentsListRecyclerViewNotificationTextView.setText(mCTX.getResources().getString(R.string.agenda));
                        break;
                    case 2:
                        viewHolder.studentsListRecyclerViewNotificationTextView.setText(mCTX.getResources().getString(R.string.agenda_fr));
                        break;
                }
                break;
            case 2:
                viewHolder.studentsListRecyclerViewNotificationTextView.setBackgroundResource(R.drawable.students_list_attendance_notification_selector);
                switch (Language){
                    case 0:
                        viewHolder.studentsListRecyclerViewNotificationTextView.setText(mCTX.getResources().getString(R.string.attendance_ar));
                        break;
                    case 1:
                        viewHolder.studentsListRecyclerViewNotificationTextView.setText(mCTX.getResources().getString(R.string.attendance));
                        break;
                    case 2:
                        viewHolder.studentsListRecyclerViewNotificationTextView.setText(mCTX.getResources().getString(R.string.attendance_fr));
                        break;
                }
                break;
            case 3:
                viewHolder.studentsListRecyclerViewNotificationTextView.setBackgroundResource(R.drawable.students_list_calendar_notification_selector);
                switch (Language){
                    case 0:
                        viewHolder.studentsListRecyclerViewNotificationTextView.setText(mCTX.getResources().getString(R.string.calendar_ar));
                        break;
                    case 1:
                        viewHolder.studentsListRecyclerViewNotificationTextView.setText(mCTX.getResources().getString(R.string.calendar));
                        break;
                    case 2:
                        viewHolder.studentsListRecyclerViewNotificationTextView.setText(mCTX.getResources().getString(R.string.calendar_fr));
                        break;
                }
                break;
            case 4:
                viewHolder.studentsListRecyclerViewNotificationTextView.setBackgroundResource(R.drawable.students_list_behavior_notification_selector);
                switch (Language){
                    case 0:
                        viewHolder.studentsListRecyclerViewNotificationTextView.setText(mCTX.getResources().getString(R.string.behavior_ar));
                        break;
                    case 1:
                        viewHolder.studentsListRecyclerViewNotificationTextView.setText(mCTX.getResources().getString(R.string.behavior));
                        break;
                    case 2:
                        viewHolder.studentsListRecyclerViewNotificationTextView.setText(mCTX.getResources().getString(R.string.behavior_fr));
                        break;
                }
                break;
            case 6:
                viewHolder.studentsListRecyclerViewNotificationTextView.setBackgroundResource(R.drawable.students_list_grade_notifiation_selector);
                switch (Language){
                    case 0:
                        viewHolder.studentsListRecyclerViewNotificationTextView.setText(mCTX.getResources().getString(R.string.grade_ar));
                        break;
                    case 1:
                        viewHolder.studentsListRecyclerViewNotificationTextView.setText(mCTX.getResources().getString(R.string.grade));
                        break;
                    case 2:
                        viewHolder.studentsListRecyclerViewNotificationTextView.setText(mCTX.getResources().getString(R.string.grade_fr));
                        break;
                }
                break;
            case 7:
                viewHolder.studentsListRecyclerViewNotificationTextView.setBackgroundResource(R.drawable.students_list_medical_notification_selector);
                switch (Language){
                    case 0:
                        viewHolder.studentsListRecyclerViewNotificationTextView.setText(mCTX.getResources().getString(R.string.medical_ar));
                        break;
                    case 1:
                        viewHolder.studentsListRecyclerViewNotificationTextView.setText(mCTX.getResources().getString(R.string.medical));
                        break;
                    case 2:
                        viewHolder.studentsListRecyclerViewNotificationTextView.setText(mCTX.getResources().getString(R.string.medical_fr));
                        break;
                }
                break;
            case 11:
                viewHolder.studentsListRecyclerViewNotificationTextView.setBackgroundResource(R.drawable.students_list_installments_notifiation_selector);
                switch (Language){
                    case 0:
                        viewHolder.studentsListRecyclerViewNotificationTextView.setText(mCTX.getResources().getString(R.string.payment_ar));
                        break;
                    case 1:
                        viewHolder.studentsListRecyclerViewNotificationTextView.setText(mCTX.getResources().getString(R.string.payment));
                        break;
                    case 2:
                        viewHolder.studentsListRecyclerViewNotificationTextView.setText(mCTX.getResources().getString(R.string.payment_fr));
                        break;
                }
                break;
            case 12:
                viewHolder.studentsListRecyclerViewNotificationTextView.setBackgroundResource(R.drawable.students_list_news_notification_selector);
                switch (Language){
                    case 0:
                        viewHolder.studentsListRecyclerViewNotificationTextView.setText(mCTX.getResources().getString(R.string.news_ar));
                        break;
                    case 1:
                        viewHolder.studentsListRecyclerViewNotificationTextView.setText(mCTX.getResources().getString(R.string.news));
                        break;
                    case 2:
                        viewHolder.studentsListRecyclerViewNotificationTextView.setText(mCTX.getResources().getString(R.string.news_fr));
                        break;
                }
                break;
            // Visibility above compares exact type codes, so two different unknown codes each show
            // a black, empty label.
            default:
                viewHolder.studentsListRecyclerViewNotificationTextView.setBackgroundResource(R.color.colorBlack);
                viewHolder.studentsListRecyclerViewNotificationTextView.setText("");
                break;

        }

        // The converter gives back a date it can't convert as it came, so the time view never
        // keeps a previous row's text.
        try {
            viewHolder.studentListRecyclerViewNotificationTimeTextView.setText(dateTimeUtils.convertStudnetListNotificationDate(mDataset.get(position).NotificationDate));
        }catch (Exception e){

        }
        try {
            // The result is not used here. If this call throws, control jumps to the catch, every
            // day label below is skipped and the day view keeps its previous text.
            mCalendarDateFormater.convertDateToDays(mDataset.get(position).NotificationDate);

            // The whole date (day, month and year) is compared with today moved by -1, 0 or +1
            // days, so month and year boundaries count too.
            if (isDaysFromToday(mDataset.get(position).NotificationDate, -1)){
                switch (Language){
                    case 0:
                        viewHolder.studentListRecyclerViewNotificationDayTextView.setText(mCTX.getResources().getString(R.string.yesterday_ar));
                        break;
                    case 1:
                        viewHolder.studentListRecyclerViewNotificationDayTextView.setText(mCTX.getResources().getString(R.string.yesterday));
                        break;
                    case 2:
                        viewHolder.studentListRecyclerViewNotificationDayTextView.setText(mCTX.getResources().getString(R.string.yesterday_fr));
                        break;
                }
            }else if (isDaysFromToday(mDataset.get(position).NotificationDate, 0)){
                switch (Language){
                    case 0:
                        viewHolder.studentListRecyclerViewNotificationDayTextView.setText(mCTX.getResources().getString(R.string.today_ar));
                        break;
                    case 1:
                        viewHolder.studentListRecyclerViewNotificationDayTextView.setText(mCTX.getResources().getString(R.string.today));
                        break;
                    case 2:
                        viewHolder.studentListRecyclerViewNotificationDayTextView.setText(mCTX.getResources().getString(R.string.today_fr));
                        break;
                }
            }else if (isDaysFromToday(mDataset.get(position).NotificationDate, 1)){
                switch (Language){
                    case 0:
                        viewHolder.studentListRecyclerViewNotificationDayTextView.setText(mCTX.getResources().getString(R.string.tommorow_ar));
                        break;
                    case 1:
                        viewHolder.studentListRecyclerViewNotificationDayTextView.setText(mCTX.getResources().getString(R.string.tommorow));
                        break;
                    case 2:
                        viewHolder.studentListRecyclerViewNotificationDayTextView.setText(mCTX.getResources().getString(R.string.tommorow_fr));
                        break;
                }
            }else {
                // Dates more than one day from today get CalendarDateFormater's text, which
                // converts the date again.
                viewHolder.studentListRecyclerViewNotificationDayTextView.setText(mCalendarDateFormater.convertDateToDays(mDataset.get(position).NotificationDate));
            }
        }catch (Exception e){
            // The failure is logged with the tag ERROR, and binding continues with the header and
            // body.
            Log.e("ERROR","Error at...",e);
        }

        // These are set outside both try blocks, so they are filled even when date handling fails.
        viewHolder.studentListRecyclerViewNotificationHeaderTextView.setText(mDataset.get(position).NotificationHeader);
        viewHolder.studentListRecyclerViewNotificationBodyTextView.setText(mDataset.get(position).NotificationBody);
        // A new listener is attached on every bind and replaces the one left from the holder's
        // previous row.
        viewHolder.studentsListRecyclerViewNotificationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at click time, so the listener gets the row's current
                // position after inserts or removals. It is RecyclerView.NO_POSITION (-1) if the
                // row was removed and the layout has not been redone yet.
                mListener.onItemClick(viewHolder.getAdapterPosition());
            }
        });
        // Runs after all text is set, so the measured height covers the final header, body and
        // labels.
        setHeightForWrapContent(activity,viewHolder.notificationContainerLinearLayout);
    }



    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Looks up the row's views once per inflation, so binds never search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView studentsListRecyclerViewNotificationTextView;
        public TextView studentListRecyclerViewNotificationDayTextView;
        public TextView studentListRecyclerViewNotificationTimeTextView;
        public TextView studentListRecyclerViewNotificationHeaderTextView;
        public TextView studentListRecyclerViewNotificationBodyTextView;
        public TextView studentListRecyclerViewNotificationSpace;
        public LinearLayout notificationContainerLinearLayout;

        public ViewHolder(View v) {
            super(v);
            notificationContainerLinearLayout = (LinearLayout)v.findViewById(R.id.notificationContainerLinearLayout);
            studentsListRecyclerViewNotificationTextView = (TextView) v.findViewById(R.id.studentsListRecyclerViewNotificationTextView);
            studentListRecyclerViewNotificationDayTextView = (TextView) v.findViewById(R.id.studentListRecyclerViewNotificationDayTextView);
            studentListRecyclerViewNotificationTimeTextView = (TextView) v.findViewById(R.id.studentListRecyclerViewNotificationTimeTextView);
            studentListRecyclerViewNotificationHeaderTextView = (TextView)v.findViewById(R.id.studentListRecyclerViewNotificationHeaderTextView);
            studentListRecyclerViewNotificationBodyTextView = (TextView)v.findViewById(R.id.studentListRecyclerViewNotificationBodyTextView);

        }

    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, and adding 0.5 gives 28.
     */
    private int dpToPixel(int dp) {
        float density = mCTX.getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5F);
    }

    /**
     * The type label gets the bold typeface and the other four text views get regular. Both are
     * fetched from the Utils singleton on each call.
     */
    private void applyArabicFont(ViewHolder viewHolder) {
        openSansBold = Utils.getInstance().openSansBold(mCTX);
        openSansRegular = Utils.getInstance().openSansRegular(mCTX);
        viewHolder.studentsListRecyclerViewNotificationTextView.setTypeface(openSansBold);
        viewHolder.studentListRecyclerViewNotificationDayTextView.setTypeface(openSansRegular);
        viewHolder.studentListRecyclerViewNotificationTimeTextView.setTypeface(openSansRegular);
        viewHolder.studentListRecyclerViewNotificationHeaderTextView.setTypeface(openSansRegular);
        viewHolder.studentListRecyclerViewNotificationBodyTextView.setTypeface(openSansRegular);
    }

    // True when the notification's date is offset days from today (-1 yesterday, 1 tomorrow).
    private boolean isDaysFromToday(String date, int offset) {
        // The calendar is cloned so that adding the offset never moves mCalendar, which later
        // checks need at today's value. add rolls over the month and year: on a month's last day,
        // offset 1 gives the 1st of the next month.
        Calendar day = (Calendar) mCalendar.clone();
        day.add(Calendar.DAY_OF_MONTH, offset);
        // equals holds only if convertCalendarDates returns the same dd/MM/yyyy pattern.
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale. A new formatter is
        // built on each call, so no SimpleDateFormat instance is shared between calls.
        return dateTimeUtils.convertCalendarDates(date).equals(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(day.getTime()));
    }

    // Measures the view at full screen width and fixes its height to the measured content height
    public static void setHeightForWrapContent(Activity activity, View view) {
        // Uses the full display width in pixels, not the parent's width, so padding or margins
        // around the row are not subtracted.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = 0;

        // With UNSPECIFIED the size value 0 is ignored, and the view may report whatever height
        // its content needs at that width.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width,View.MeasureSpec.EXACTLY);
        view.measure(widthSpec, heightSpec);

        int actualHeight = view.getMeasuredHeight();

        // Only the existing params object is changed. The new height applies when the RecyclerView
        // lays out the freshly bound row.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = actualHeight;

    }

}
