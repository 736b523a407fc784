/*
 * Shows a list of exams as collapsible cards. Each row has a header with the exam title and,
 * beneath it, a details block holding a nested subject list, the exam average, the pass status and
 * the class and section ranks. setData supplies the list, and onCreateViewHolder picks one of
 * three row layouts by the language code. onBindViewHolder fills a holder and draws it expanded or
 * collapsed from the exam's IsExamItemExpanded flag. Tapping a header animates the details open or
 * shut, restyles the header and reports the new state through ExamRecyclerViewInterface, but the
 * adapter itself never changes the flag.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.models.Exam;
import com.elnotec.eduflagv2.utils.DateTimeUtils;
import com.elnotec.eduflagv2.utils.ExpandCollapseAnimation;
import com.elnotec.eduflagv2.utils.Utils;

import java.util.ArrayList;

public class ExamRecyclerViewAdapter extends RecyclerView.Adapter<ExamRecyclerViewAdapter.ViewHolder>
{
    /**
     * Holds the caller's list itself, not a copy. It is null until setData runs, and getItemCount
     * reads it without a check, so setData must come before the list is first laid out.
     */
    ArrayList<Exam> mDataSet;

    Context mCTX;
    /**
     * Chooses the row layout: 0 the _ar layout, 1 the plain one, 2 the _fr one. The same code is
     * passed on to each nested subject adapter, where it also picks the labels.
     */
    int Language = 0;
    /**
     * Scratch fields that every onCreateViewHolder call overwrites; each holder keeps its own view
     * references once it is returned.
     */
    ViewHolder vh;
    View v;
    /**
     * Receives each expand or collapse tap together with the adapter position at tap time.
     */
    ExamRecyclerViewInterface mListener;
    DateTimeUtils mDateTimeUtils;
    Typeface openSansBold, openSansRegular, openSansLight;
    /**
     * Needed to read the window's display metrics when sizing the details block.
     */
    Activity mActivity;

    public ExamRecyclerViewAdapter(Context CTX, int language, ExamRecyclerViewInterface listener, Activity activity)
    {
        mCTX = CTX;
        Language = language;
        mListener = listener;
        mDateTimeUtils = new DateTimeUtils();
        mActivity = activity;
    }

    /**
     * Gives the details block a fixed pixel height from the subject count so it can be laid out
     * and animated before it is shown. The view is first measured at the full screen width, but
     * the height written to its layout params comes from the formula below. For example, 4
     * subjects at density 2.0 give (4 + 5) * 60 = 540 px. Both callers run this before the block
     * becomes visible or starts its expand animation.
     */
    private void setHeightForWrapContent(Activity activity, int size, View v)
    {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int screenWidth = displaymetrics.widthPixels;

        // An UNSPECIFIED spec with size 0 places no limit on the measured height.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY), heightSpec);
        int height = v.getMeasuredHeight();
        // Fixed row height per subject plus room for the header and summary rows
        v.getLayoutParams().height = (size + 5) * dpToPixel(30);

    }

    /**
     * Looks up every child view once per inflated row, so each bind only has to set values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView examNameTextView, examSubjectHeaderTextView, examGradeHeaderTextView, examClassAvgTextView, examAverageTextView,
                        examAverageValueTextView, examAveragePassStatusTextView, rankClassTextView, rankClassDescriptionTextView,
                        sectionClassTextView, sectionClassDescriptionTextView, rankHeaderTextView;
        public ImageView examHeaderArrowIconImageView;
        public RelativeLayout examHeaderRelativeLayout, examDetailsContainerLinearLayout;
        public ListView examSubjectsListView;

        public ViewHolder(View v)
        {
            super(v);

            examHeaderRelativeLayout = (RelativeLayout)v.findViewById(R.id.examHeaderRelativeLayout);
            examNameTextView = (TextView)v.findViewById(R.id.examNameTextView);

            examHeaderArrowIconImageView = (ImageView)v.findViewById(R.id.examHeaderArrowIconImageView);

            examDetailsContainerLinearLayout = (RelativeLayout)v.findViewById(R.id.ExamContainer);

            examSubjectHeaderTextView = (TextView)v.findViewById(R.id.examSubjectHeaderTextView);
            examGradeHeaderTextView = (TextView)v.findViewById(R.id.examGradeHeaderTextView);
            examClassAvgTextView = (TextView)v.findViewById(R.id.examClassAvgTextView);

            examSubjectsListView = (ListView)v.findViewById(R.id.examSubjectsListView);

            examAverageTextView = (TextView)v.findViewById(R.id.examAverageTextView);
            examAverageValueTextView = (TextView)v.findViewById(R.id.examAverageValueTextView);
            examAveragePassStatusTextView = (TextView)v.findViewById(R.id.examAveragePassStatusTextView);

            rankClassTextView = (TextView)v.findViewById(R.id.rankClassTextView);
            rankClassDescriptionTextView = (TextView)v.findViewById(R.id.rankClassDescriptionTextView);
            sectionClassTextView = (TextView)v.findViewById(R.id.sectionClassTextView);
            sectionClassDescriptionTextView = (TextView)v.findViewById(R.id.sectionClassDescriptionTextView);
        }
    }

    /**
     * Implemented by the screen that owns the list. ExpandIt is true when the tap opened the item
     * and false when it closed it.
     */
    public interface ExamRecyclerViewInterface
    {
        void onItemClick(int pos, boolean ExpandIt);
    }

    /**
     * Replaces the whole list and redraws every row. The per-item expanded state travels with the
     * Exam objects, so it survives a rebind.
     */
    public void setData(ArrayList<Exam> mDataSet)
    {
        this.mDataSet = mDataSet;
        notifyDataSetChanged();
    }

    @Override
    public ExamRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // All three layouts must declare the same view ids, since one ViewHolder class reads them
        // all.
        switch (Language)
        {
            case 0:
            {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.exams_recyclerview_item_ar, parent, false);

                vh = new ExamRecyclerViewAdapter.ViewHolder(v);
                break;
            }
            case 1:
            {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.exams_recyclerview_item, parent, false);

                vh = new ExamRecyclerViewAdapter.ViewHolder(v);
                break;
            }
            case 2:
            {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.exams_recyclerview_item_fr, parent, false);

                vh = new ExamRecyclerViewAdapter.ViewHolder(v);
                break;
            }
        }

        return vh;
    }

    @Override
    public int getItemCount()
    {
        return mDataSet.size();
    }

    @Override
    public void onBindViewHolder(final ExamRecyclerViewAdapter.ViewHolder viewHolder, int position)
    {
        viewHolder.examNameTextView.setText(mDataSet.get(position).ExamTitle);

        int height = mDataSet.get(position).ExamSubjects.size();
        // A fresh subject adapter is built on every bind, so a recycled holder never shows another
        // exam's subjects. The raw ArrayList cast requires ExamSubjects to be an ArrayList at run
        // time, or the cast throws.
        ExamSubjectsListViewAdapter mAdapter = new ExamSubjectsListViewAdapter(mCTX, R.layout.exam_list_view_item, (ArrayList)mDataSet.get(position).ExamSubjects,
                                                                                Language);

        viewHolder.examSubjectsListView.setAdapter(mAdapter);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.examSubjectsListView.getLayoutParams();

        try
        {
            // The parse is only a numeric test. A number is shown as average over maximum with the
            // average bold: "14.5" and "20" give "14.5/20" with characters 0 to 4 bold. Any other
            // text is shown alone and fully bold.
            Double.parseDouble(mDataSet.get(position).ExamAcquiredAvgGrade);

            viewHolder.examAverageValueTextView.setText(setBoldText(mDataSet.get(position).ExamAcquiredAvgGrade +"/"+
                                                                    mDataSet.get(position).ExamAvgMaxGrade, mDataSet.get(position).ExamAcquiredAvgGrade.length()));
        } catch (Exception e)
        {
            viewHolder.examAverageValueTextView.setText(setBoldText(mDataSet.get(position).ExamAcquiredAvgGrade,
                                                                    mDataSet.get(position).ExamAcquiredAvgGrade.length()));
        }

        // Both branches show ExamPass; only the text color tells passed from failed.
        if(mDataSet.get(position).ExamPassStatus)
        {
            viewHolder.examAveragePassStatusTextView.setText(mDataSet.get(position).ExamPass);
            viewHolder.examAveragePassStatusTextView.setTextColor(mCTX.getResources().getColor(R.color.colorExamPassed));
        }
        else
        {
            viewHolder.examAveragePassStatusTextView.setText(mDataSet.get(position).ExamPass);
            viewHolder.examAveragePassStatusTextView.setTextColor(mCTX.getResources().getColor(R.color.colorExamFailed));
        }

        viewHolder.rankClassDescriptionTextView.setText(mDataSet.get(position).ExamClassRank);
        viewHolder.sectionClassDescriptionTextView.setText(mDataSet.get(position).ExamSectionRank);

        // Recycled holders keep their old header styling and details, so both states must be set
        // on every bind to match IsExamItemExpanded.
        if(!mDataSet.get(position).IsExamItemExpanded)
        {
            viewHolder.examHeaderRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
            viewHolder.examNameTextView.setTextColor(mCTX.getResources().getColor(R.color.colorPrimary));
            viewHolder.examHeaderArrowIconImageView.setImageResource(R.drawable.exam_header_downwards_arrow_blue);
            // GONE removes the block from layout, so the collapsed row shrinks to its header.
            viewHolder.examDetailsContainerLinearLayout.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.examHeaderRelativeLayout.setBackgroundResource(R.drawable.main_menu_blue_selector);
            viewHolder.examNameTextView.setTextColor(mCTX.getResources().getColor(R.color.White));
            viewHolder.examHeaderArrowIconImageView.setImageResource(R.drawable.exam_upwards_arrow_white);
            // The height must be set before VISIBLE, because the block uses the fixed height
            // computed from its subject count rather than wrapping its content.
            setHeightForWrapContent(mActivity, mDataSet.get(position).ExamSubjects.size(), viewHolder.examDetailsContainerLinearLayout);
            viewHolder.examDetailsContainerLinearLayout.setVisibility(View.VISIBLE);
        }

        // A new listener is set on each bind. It reads the position at tap time through
        // getAdapterPosition, because the bound position can be stale after items move.
        viewHolder.examHeaderRelativeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The stored flag, not the header's current look, decides the direction, so it
                // must already reflect any earlier tap.
                if(!mDataSet.get(viewHolder.getAdapterPosition()).IsExamItemExpanded)
                {
                    // Sizes the hidden block first so the expand animation has a target height.
                    // The third ExpandCollapseAnimation argument is 0 here and 1 when collapsing,
                    // each with a duration of 500.
                    setHeightForWrapContent(mActivity,  mDataSet.get(viewHolder.getAdapterPosition()).ExamSubjects.size(), viewHolder.examDetailsContainerLinearLayout);
                    ExpandCollapseAnimation expandCollapseAnimation = new ExpandCollapseAnimation(viewHolder.examDetailsContainerLinearLayout, 500, 0);
                    viewHolder.examDetailsContainerLinearLayout.startAnimation(expandCollapseAnimation);

                    viewHolder.examHeaderRelativeLayout.setBackgroundResource(R.drawable.main_menu_blue_selector);
                    viewHolder.examNameTextView.setTextColor(mCTX.getResources().getColor(R.color.White));
                    viewHolder.examHeaderArrowIconImageView.setImageResource(R.drawable.exam_upwards_arrow_white);

                    // Runs after the animation starts and the header is restyled. The receiver is
                    // the only place where the new expanded state can be stored.
                    mListener.onItemClick(viewHolder.getAdapterPosition(), true);
                }
                else
                {
                    ExpandCollapseAnimation expandCollapseAnimation = new ExpandCollapseAnimation(viewHolder.examDetailsContainerLinearLayout, 500, 1);
                    viewHolder.examDetailsContainerLinearLayout.startAnimation(expandCollapseAnimation);

                    viewHolder.examHeaderRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
                    viewHolder.examNameTextView.setTextColor(mCTX.getResources().getColor(R.color.colorPrimary));
                    viewHolder.examHeaderArrowIconImageView.setImageResource(R.drawable.exam_header_downwards_arrow_blue);

                    mListener.onItemClick(viewHolder.getAdapterPosition(), false);
                }
            }
        });

        applyFont(viewHolder);
    }

    /**
     * Converts density-independent pixels to pixels, rounded to the nearest pixel. At density 1.5,
     * 30 dp gives 45.0 + 0.5 = 45.5, which truncates to 45. At density 2.625 it gives 78.75 + 0.5
     * = 79.25, which truncates to 79.
     */
    private int dpToPixel(int dp)
    {
        return (int)(dp * mCTX.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Bolds characters 0 to textEndPoint of Text, so textEndPoint must not exceed Text's length or
     * setSpan throws. The inclusive flags make text inserted at either edge of the span bold too.
     */
    private Spannable setBoldText(String Text, int textEndPoint)
    {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(Text);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

        spannableStringBuilder.setSpan(boldSpan,0,textEndPoint, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableStringBuilder;
    }

    /**
     * Typefaces are fetched from the Utils singleton on every bind. Header and label views get the
     * bold face, and value views get the regular one.
     */
    private void applyFont(ExamRecyclerViewAdapter.ViewHolder viewHolder)
    {
        openSansLight = Utils.getInstance().openSansLight(mCTX);
        openSansRegular = Utils.getInstance().openSansRegular(mCTX);
        openSansBold = Utils.getInstance().openSansBold(mCTX);

        viewHolder.examSubjectHeaderTextView.setTypeface(openSansBold);
        viewHolder.examGradeHeaderTextView.setTypeface(openSansBold);
        viewHolder.examClassAvgTextView.setTypeface(openSansBold);
        viewHolder.examAverageTextView.setTypeface(openSansBold);
        viewHolder.rankClassTextView.setTypeface(openSansBold);
        viewHolder.sectionClassTextView.setTypeface(openSansBold);

        viewHolder.examAverageValueTextView.setTypeface(openSansRegular);
        viewHolder.examAveragePassStatusTextView.setTypeface(openSansRegular);
        viewHolder.rankClassDescriptionTextView.setTypeface(openSansRegular);
        viewHolder.sectionClassDescriptionTextView.setTypeface(openSansRegular);
    }

    private void applyEnglishFrenchFont(ExamRecyclerViewAdapter.ViewHolder viewHolder)
    {
    }
}
