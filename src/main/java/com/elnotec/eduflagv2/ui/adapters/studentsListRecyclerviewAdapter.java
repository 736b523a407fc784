/*
 * Binds a list of Student records to RecyclerView rows, choosing the row layout, text gravity and
 * string resources by a language code (0, 1 or 2) fixed at construction. Each row shows the name,
 * the grade and school, a notification badge and a profile photo fetched through the shared Volley
 * ImageLoader. It also holds a nested list of the student's notifications, built by a second
 * adapter. The student's StudentLessInfo flag decides whether that nested list shows. Tapping the
 * toggle text animates the list open or shut and reports an action code to the listener: 99 to
 * collapse, 100 to expand, 101 for a tap on the row. Notification taps are passed on with both the
 * student's and the notification's positions.
 */
package com.elnotec.eduflagv2.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.models.Student;
import com.elnotec.eduflagv2.net.StandardNetworkVolleySingleton;
import com.elnotec.eduflagv2.utils.ExpandCollapseAnimation;
import com.elnotec.eduflagv2.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Rows are rebuilt from mDataset on every bind, so all per-row state lives in the Student objects
 * and not in the holders.
 */
public class studentsListRecyclerviewAdapter extends RecyclerView.Adapter<studentsListRecyclerviewAdapter.ViewHolder> {

    Typeface openSansRegular, openSansBold;
    // 0 = Arabic, 1 = English, 2 = French
    int Language = 0;
    /**
     * The caller's list is kept by reference, so changes the caller makes to it are seen on the
     * next bind or click.
     */
    ArrayList<Student> mDataset;
    Context mCTX;
    /**
     * Scratch fields written by onCreateViewHolder; they hold the row and holder made most
     * recently.
     */
    View v;
    ViewHolder vh;
    private StudentListRecyclerViewOnItemClick mListener;
    Activity mActivity;

    /**
     * language picks layouts and strings. mActivity is used to read the display width when a row
     * expands, and it is handed to each nested notifications adapter.
     */
    public studentsListRecyclerviewAdapter(Context CTX, ArrayList<Student> mDataSet, int language, StudentListRecyclerViewOnItemClick mListener, Activity mActivity) {
        this.mCTX = CTX;
        this.mDataset = mDataSet;
        this.mListener = mListener;
        this.Language = language;
        this.mActivity = mActivity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int ViewType) {
        // Code 0 inflates the _ar layout. Codes 1 and 2 share one layout and differ only in the
        // strings chosen at bind time.
        switch (Language) {
            case 0:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.students_list_recyclerview_item_ar, parent, false);
                vh = new ViewHolder(v);
                break;
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.students_list_recyclerview_item, parent, false);
                vh = new ViewHolder(v);
                break;
            case 2:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.students_list_recyclerview_item, parent, false);
                vh = new ViewHolder(v);
                break;
        }


        return vh;


    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {


        // Gravity is set on every bind, because a recycled holder keeps whatever gravity its last
        // row had. Code 0 aligns right; codes 1 and 2 align left.
        switch (Language) {
            case 0:

                viewHolder.studentListStudentNameTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                viewHolder.studentListStudentGradeAndSchoolNameTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
            case 1:
                viewHolder.studentListStudentNameTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                viewHolder.studentListStudentGradeAndSchoolNameTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            case 2:
                viewHolder.studentListStudentNameTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                viewHolder.studentListStudentGradeAndSchoolNameTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
        }


        //show less info layout
        if (mDataset.get(position).StudentLessInfo) {
            //show more info text string
            switch (Language) {
                case 0:
                    viewHolder.studentListLessInfoTextView.setText(R.string.more_info_ar);
                    break;
                case 1:
                    viewHolder.studentListLessInfoTextView.setText(R.string.more_info);
                    break;
                case 2:
                    viewHolder.studentListLessInfoTextView.setText(R.string.more_info_fr);
                    break;
            }
            // Each state sets the list's visibility, since a recycled holder keeps what its last
            // row left.
            viewHolder.studentsListNotificationsRecyclerView.setVisibility(View.GONE);

        } else {
            //show less info text string

            switch (Language) {
                case 0:
                    viewHolder.studentListLessInfoTextView.setText(R.string.less_info_ar);
                    break;
                case 1:
                    viewHolder.studentListLessInfoTextView.setText(R.string.less_info);
                    break;
                case 2:
                    viewHolder.studentListLessInfoTextView.setText(R.string.less_info_fr);
                    break;
            }
            // StudentLessInfo false means expanded: the label offers "less info" and the nested
            // list is shown at once, with no animation.
            viewHolder.studentsListNotificationsRecyclerView.setVisibility(View.VISIBLE);


        }


        //hide student notification badges
        if (mDataset.get(position).StudentNotificationCount == 0) {
            // A count of zero hides the badge, but the count text is still set below in both
            // cases.
            viewHolder.studentListNotificationBadgeTextView.setVisibility(View.GONE);

        } else {
            viewHolder.studentListNotificationBadgeTextView.setVisibility(View.VISIBLE);
        }

        viewHolder.studentListNotificationBadgeTextView.setText(String.valueOf(mDataset.get(position).StudentNotificationCount));
        viewHolder.studentListStudentNameTextView.setText(mDataset.get(position).StudentName);


        //course grade and school name
        viewHolder.studentListStudentGradeAndSchoolNameTextView.setText(mDataset.get(position).StudentGrade + " - " + mDataset.get(position).StudentSchoolName);

        try {

            LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024) / 8);
            lruCache.remove(mDataset.get(position).StudentImgURL);

            // The default photo shows until this student's own comes, or if it fails. The tag
            // names the photo this row waits for, so a late reply for the student a recycled
            // holder showed before is dropped.
            viewHolder.studentListCircularImageView.setImageResource(R.drawable.unknown_customer);
            viewHolder.studentListCircularImageView.setTag(mDataset.get(position).StudentImgURL);

            //get student profile image
            StandardNetworkVolleySingleton.getInstance(mCTX).getImageLoader().get(mDataset.get(position).StudentImgURL, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // A reply is used only if it carries a bitmap and its URL still matches the
                    // holder's tag. ImageLoader can call this first with isImmediate true and a
                    // null bitmap when the image isn't cached, and the null check skips that call.
                    if (response.getBitmap() != null && response.getRequestUrl().equals(viewHolder.studentListCircularImageView.getTag())) {
                        // load image into imageview
                        viewHolder.studentListCircularImageView.setImageBitmap(response.getBitmap());


                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {


                }
            });
        } catch (Exception ex) {
        }


        //fill student notification RecyclerView
        if (mDataset.get(position).NotificationsList.size() > 0) {


            // A new layout manager and adapter are built on every bind, so the nested list always
            // shows this student's current NotificationsList.
            viewHolder.studentsListNotificationsRecyclerView.setLayoutManager(new LinearLayoutManager(mCTX));
            studentsListNotificationsRecyclerviewAdapter mAdapter = new studentsListNotificationsRecyclerviewAdapter(mCTX, (ArrayList) mDataset.get(position).NotificationsList, Language, new studentsListNotificationsRecyclerviewAdapter.StudentListNotificationsRecyclerViewOnItemClick() {
                @Override
                public void onItemClick(int Position) {

                    // Position is the index within this student's NotificationsList. The student's
                    // index is read from the holder at tap time rather than taken from position,
                    // so it still matches after rows move.
                    mListener.onNotificationItemClick(viewHolder.getAdapterPosition(), Position);

                }
            }, mActivity);
            viewHolder.studentsListNotificationsRecyclerView.setAdapter(mAdapter);

            // The toggle only works for students who have notifications; for the others its
            // listener is cleared in the else branch below.
            viewHolder.studentListLessInfoTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // No position while the row is being removed or the list laid out again.
                    if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    //manage hide and show
                    if (!mDataset.get(viewHolder.getAdapterPosition()).StudentLessInfo) {

                        // The flag is false, so the list is open: collapse it with 500, report 99
                        // and switch the label to "more info".
                        Utils.getInstance().collapseStudentsView(viewHolder.studentsListNotificationsRecyclerView, 500);


                        // The adapter never writes StudentLessInfo. The next click reads the same
                        // flag unless the listener changes it when it gets 99 or 100.
                        mListener.onItemClick(99, viewHolder.getAdapterPosition());

                        //show more info text string
                        switch (Language) {
                            case 0:
                                viewHolder.studentListLessInfoTextView.setText(R.string.more_info_ar);
                                break;
                            case 1:
                                viewHolder.studentListLessInfoTextView.setText(R.string.more_info);
                                break;
                            case 2:
                                viewHolder.studentListLessInfoTextView.setText(R.string.more_info_fr);
                                break;
                        }


                    } else {


                        // The list's layout height is first set to its full content height, so the
                        // expand animation has a known target size.
                        setHeightForWrapContent(mActivity, viewHolder.studentsListNotificationsRecyclerView);

                        // Uses the same 500 that is passed to the collapse call.
                        ExpandCollapseAnimation mAnimation = new ExpandCollapseAnimation(viewHolder.studentsListNotificationsRecyclerView, 500, 0);

                        viewHolder.studentsListNotificationsRecyclerView.startAnimation(mAnimation);


                        mListener.onItemClick(100, viewHolder.getAdapterPosition());

                        //show less info text string

                        switch (Language) {
                            case 0:
                                viewHolder.studentListLessInfoTextView.setText(R.string.less_info_ar);
                                break;
                            case 1:
                                viewHolder.studentListLessInfoTextView.setText(R.string.less_info);
                                break;
                            case 2:
                                viewHolder.studentListLessInfoTextView.setText(R.string.less_info_fr);
                                break;
                        }


                    }

                }


            });
        } else {
            // A recycled holder drops the list and the toggle of the student it showed before.
            viewHolder.studentsListNotificationsRecyclerView.setAdapter(null);
            viewHolder.studentListLessInfoTextView.setOnClickListener(null);
        }

        // A tap anywhere on the holder layout reports 101 with the holder's current position; each
        // bind replaces this listener.
        viewHolder.studentListHolderLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mListener.onItemClick(101, viewHolder.getAdapterPosition());


            }
        });


        //set font type
        applyFonts(viewHolder);




        //pre focus
        if(position == 0) {
            // Only the row at position 0 asks for focus, and it asks again each time that row is
            // bound, for example after scrolling back to the top.
            viewHolder.studentListStudentNameTextView.requestFocus();
        }

    }

    @Override
    public int getItemCount() {
        // mDataset must not be null.
        return mDataset.size();
    }


    private int dpToPixel(int dp) {
        float density = mCTX.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Callbacks to the owner. In onItemClick, ActionCode is 99, 100 or 101 as set in
     * onBindViewHolder, and Position comes from getAdapterPosition at tap time.
     */
    public interface StudentListRecyclerViewOnItemClick {
        void onItemClick(int ActionCode, int Position);

        /**
         * NotificationPosition indexes the NotificationsList of the student at StudentPosition.
         */
        void onNotificationItemClick(int StudentPosition, int NotificationPosition);

    }


    //viewholder
    public class ViewHolder extends RecyclerView.ViewHolder {


        //layouts
        public LinearLayout studentListHolderLinearLayout;


        //define variables
        public CircleImageView studentListCircularImageView;
        public TextView studentListNotificationBadgeTextView;
        public TextView studentListStudentNameTextView;
        public TextView studentListStudentGradeAndSchoolNameTextView;
        public TextView studentListLessInfoTextView;

        //student notification recyclerview
        public RecyclerView studentsListNotificationsRecyclerView;

        /**
         * Each child view is looked up once per inflated row. Both row layouts must define all
         * these ids, since onBindViewHolder uses each one without a null check.
         */
        public ViewHolder(View v) {
            super(v);


            //layouts
            studentListHolderLinearLayout = (LinearLayout) v.findViewById(R.id.studentListHolderLinearLayout);


            //variables
            studentListCircularImageView = (CircleImageView) v.findViewById(R.id.studentListCircularImageView);
            studentListNotificationBadgeTextView = (TextView) v.findViewById(R.id.studentListNotificationBadgeTextView);
            studentListStudentNameTextView = (TextView) v.findViewById(R.id.studentListStudentNameTextView);
            studentListStudentGradeAndSchoolNameTextView = (TextView) v.findViewById(R.id.studentListStudentGradeAndSchoolNameTextView);
            studentListLessInfoTextView = (TextView) v.findViewById(R.id.studentListLessInfoTextView);

            //student notification recyclerview
            studentsListNotificationsRecyclerView = (RecyclerView) v.findViewById(R.id.studentsListNotificationsRecyclerView);


        }
    }

    /**
     * Fetches both typefaces from Utils on each bind and stores them in the shared fields. The
     * name is set in bold, and the grade and school in regular.
     */
    private void applyFonts(ViewHolder viewHolder) {

        openSansBold = Utils.getInstance().openSansBold(mCTX);
        openSansRegular = Utils.getInstance().openSansRegular(mCTX);

        viewHolder.studentListStudentNameTextView.setTypeface(openSansBold);
        viewHolder.studentListStudentGradeAndSchoolNameTextView.setTypeface(openSansRegular);


    }

    /**
     * Sets the view's layout height to the height its content needs at the full display width,
     * which gives the expand animation a fixed height to reach.
     */
    public static void setHeightForWrapContent(Activity activity, View view) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);


        // The full display width is used, not the parent's width. For example, a 1080 px wide
        // display gives a width spec of EXACTLY 1080.
        int width = metrics.widthPixels;

        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);

        // The view is measured at the screen width (EXACTLY) with its height left free
        // (UNSPECIFIED), so the measured height is that of its content.
        view.measure(widthSpec, heightSpec);

        int height = view.getMeasuredHeight();

        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The value is in pixels. For example, three nested rows of 120 px each measure 360, so
        // params.height becomes 360 instead of a wrap value.
        params.height = height;
    }
}
