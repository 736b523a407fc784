/*
 * Shows quizzes as collapsible rows. Each row has a header with the quiz title and an arrow, and a
 * container holding a nested ListView of that quiz's subjects, built by
 * QuizSubjectsListViewAdapter. setData swaps in the list and refreshes every row, and it has to
 * run before the RecyclerView asks for a count, because getItemCount reads the list directly. Each
 * model's IsQuizSubjectExpanded flag decides how a bound row looks. Header clicks animate the
 * container and pass the wanted state to the listener; the adapter itself never writes the flag.
 */
package com.elnotec.eduflagv2.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.models.Quiz;
import com.elnotec.eduflagv2.utils.DateTimeUtils;
import com.elnotec.eduflagv2.utils.ExpandCollapseAnimation;
import com.elnotec.eduflagv2.utils.Utils;

import java.util.ArrayList;

public class QuizRecyclerViewAdapter extends RecyclerView.Adapter<QuizRecyclerViewAdapter.ViewHolder> {

    // Data
    int Language = 0;

    // Activity
    Context mCTX;
    /**
     * Needed by setHeightForWrapContent to read the display width.
     */
    Activity mActivity;

    // Array Lists
    ArrayList<Quiz> mDataSet;

    // Utils
    DateTimeUtils mDateTimeUtils;

    // Fonts
    Typeface openSansBold;

    // Listener
    QuizRecyclerViewInterface mListener;

    // Views
    View currentView;
    /**
     * Scratch fields for onCreateViewHolder: both are overwritten on each call, so only the most
     * recently created row is held.
     */
    ViewHolder currentViewHolder;

    /**
     * Caches the header, title, arrow, nested subject list and collapsible container, so binding
     * does not search the row again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        // Layout
        public RelativeLayout quizHeaderRelativeLayout;

        // Linear Layouts
        public LinearLayout quizDetailsContainerLinearLayout;

        // Texts
        public TextView quizNameTextView;

        // Images
        public ImageView quizHeaderArrowIconImageVIew;

        // List View
        public ListView quizItemsListView;


        public ViewHolder(View itemView) {
            super(itemView);

            quizHeaderRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.quizHeaderRelativeLayout);
            quizNameTextView = (TextView) itemView.findViewById(R.id.quizNameTextView);
            quizHeaderArrowIconImageVIew = (ImageView) itemView.findViewById(R.id.quizHeaderArrowIconImageVIew);
            quizItemsListView = (ListView) itemView.findViewById(R.id.quizItemsListView);
            quizDetailsContainerLinearLayout = (LinearLayout) itemView.findViewById(R.id.quizDetailsContainerLinearLayout);

        }
    }

    /**
     * mDataSet stays null until setData is called, so setData must follow before the list is
     * shown.
     */
    public QuizRecyclerViewAdapter(Context ctx, int Language, QuizRecyclerViewInterface mListener, Activity mActivity) {
        this.mCTX = ctx;
        this.Language = Language;
        this.mListener = mListener;
        this.mDateTimeUtils = new DateTimeUtils();
        this.mActivity = mActivity;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to that list
     * show only after another notify call.
     */
    public void setData(ArrayList<Quiz> mDataSet) {
        this.mDataSet = mDataSet;

        notifyDataSetChanged();

    }

    /**
     * Language picks the row layout, and attachToRoot is false so that the RecyclerView attaches
     * the row itself.
     */
    @Override
    public QuizRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View Holder
        switch (Language) {
            case 0:
                // Item View & View Holder
                currentView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.quiz_recycler_view_item_ar, parent, false);
                currentViewHolder = new ViewHolder(currentView);
                break;
            case 1:
                // Item View & View Holder
                currentView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.quiz_recycler_view_item, parent, false);
                currentViewHolder = new ViewHolder(currentView);
                break;
            case 2:
                // Item View & View Holder
                currentView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.quiz_recycler_view_item, parent, false);
                currentViewHolder = new ViewHolder(currentView);
                break;
        }

        return currentViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        viewHolder.quizNameTextView.setText(mDataSet.get(position).QuizTitle);


        // A new subjects adapter is built on every bind, so a recycled row never shows the
        // previous quiz's subjects.
        QuizSubjectsListViewAdapter mAdapter = new QuizSubjectsListViewAdapter(mCTX, R.layout.quiz_list_view_item,
                (ArrayList) mDataSet.get(position).QuizSubjectList, Language);

        // ListView
        viewHolder.quizItemsListView.setAdapter(mAdapter);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.quizItemsListView.getLayoutParams();
        // Each subject row is allotted 35 dp, so the ListView is tall enough to show every row
        // without scrolling. For example, 4 subjects at density 2.0 give 4 * 70 = 280 px, and an
        // empty list gives 0.
        layoutParams.height = mDataSet.get(position).QuizSubjectList.size() * dpToPixel(35);
        viewHolder.quizItemsListView.setLayoutParams(layoutParams);

        // Restores the header look and the subject list (shown at this row's height, or hidden)
        // from the model flag, so a recycled holder shows the state of its new row.
        if (!mDataSet.get(position).IsQuizSubjectExpanded) {
            viewHolder.quizHeaderRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
            viewHolder.quizNameTextView.setTextColor(mCTX.getResources().getColor(R.color.colorPrimary));
            viewHolder.quizHeaderArrowIconImageVIew.setImageResource(R.drawable.exam_header_downwards_arrow_blue);
            viewHolder.quizDetailsContainerLinearLayout.setVisibility(View.GONE);
        } else {
            viewHolder.quizHeaderRelativeLayout.setBackgroundResource(R.drawable.main_menu_blue_selector);
            viewHolder.quizNameTextView.setTextColor(mCTX.getResources().getColor(R.color.White));
            viewHolder.quizHeaderArrowIconImageVIew.setImageResource(R.drawable.exam_upwards_arrow_white);
            // Measures first, so that the container's params carry its full content height before
            // it becomes visible.
            setHeightForWrapContent(mActivity, viewHolder.quizDetailsContainerLinearLayout);
            viewHolder.quizDetailsContainerLinearLayout.setVisibility(View.VISIBLE);
        }

        // A new listener is set on each bind. It reads the position at click time through
        // getAdapterPosition, so it follows the row if items move after binding.
        viewHolder.quizHeaderRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The model flag, not the header's current look, chooses the branch. Because the
                // adapter never writes the flag, the same branch runs again until something
                // outside the adapter changes it.
                if (!mDataSet.get(viewHolder.getAdapterPosition()).IsQuizSubjectExpanded) {

                    // Puts the measured content height into the layout params before the expand
                    // animation starts.
                    setHeightForWrapContent(mActivity, viewHolder.quizDetailsContainerLinearLayout);

                    // The third argument is 0 on this expand branch and 1 on the collapse branch
                    // below.
                    ExpandCollapseAnimation mExpandAnimation = new ExpandCollapseAnimation(viewHolder.quizDetailsContainerLinearLayout, 500, 0);
                    viewHolder.quizDetailsContainerLinearLayout.startAnimation(mExpandAnimation);

                    viewHolder.quizHeaderRelativeLayout.setBackgroundResource(R.drawable.main_menu_blue_selector);
                    viewHolder.quizNameTextView.setTextColor(mCTX.getResources().getColor(R.color.White));
                    viewHolder.quizHeaderArrowIconImageVIew.setImageResource(R.drawable.exam_upwards_arrow_white);

                    mListener.onItemClick(viewHolder.getAdapterPosition(), true);

                } else {

                    ExpandCollapseAnimation mExpandAnimation = new ExpandCollapseAnimation(viewHolder.quizDetailsContainerLinearLayout, 500, 1);
                    viewHolder.quizDetailsContainerLinearLayout.startAnimation(mExpandAnimation);

                    viewHolder.quizHeaderRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
                    viewHolder.quizNameTextView.setTextColor(mCTX.getResources().getColor(R.color.colorPrimary));
                    viewHolder.quizHeaderArrowIconImageVIew.setImageResource(R.drawable.exam_header_downwards_arrow_blue);

                    mListener.onItemClick(viewHolder.getAdapterPosition(), false);

                }

            }
        });

        // The typeface is fetched from the Utils singleton on every bind and stored in
        // openSansBold.
        applyFont(viewHolder);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Adds 0.5 before the int cast to round to the nearest pixel: 35 dp at density 1.5 gives 52.5
     * + 0.5 = 53 px.
     */
    private int dpToPixel(int dips) {


        float scale = mCTX.getResources().getDisplayMetrics().density;

        int pixels = (int) (dips * scale + 0.5f);


        return pixels;
    }

    /**
     * Bolds characters 0 up to positionOfBold, so positionOfBold must not exceed the text length
     * or setSpan throws. INCLUSIVE_INCLUSIVE means text later inserted at either edge of the span
     * is bolded as well.
     */
    private Spannable setBoldText(String textToSet, int positionOfBold) {
        SpannableStringBuilder sbBold = new SpannableStringBuilder(textToSet);
        StyleSpan mSpan = new StyleSpan(android.graphics.Typeface.BOLD);
        sbBold.setSpan(mSpan, 0, positionOfBold, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return sbBold;
    }

    private void applyFont(ViewHolder viewHolder) {

        openSansBold = Utils.getInstance().openSansBold(mCTX);

        viewHolder.quizNameTextView.setTypeface(openSansBold);

    }

    /**
     * Measures the view at full screen width and unlimited height, then writes that height into
     * its layout params. The height spec is UNSPECIFIED, which is what lets the content size
     * itself.
     */
    public static void setHeightForWrapContent(Activity activity, View view) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Uses the full display width rather than the parent's width, so the resulting height
        // assumes the view spans the screen. For example, a 1080 px wide display gives an EXACTLY
        // 1080 width spec.
        int w = displaymetrics.widthPixels;

        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                heightMeasureSpec);
        int newHeight = view.getMeasuredHeight();

        // Only the params field is written here; the new height is applied at the view's next
        // layout pass.
        view.getLayoutParams().height = newHeight;
    }


    /**
     * Receives the adapter position of the clicked header and whether that row should now be
     * expanded (true) or collapsed (false).
     */
    public interface QuizRecyclerViewInterface {
        void onItemClick(int position, boolean shouldExpand);
    }


}
