/*
 * Shows a list of emails as cards, each with a title, a date and a body. setData stores the list
 * and refreshes it. onCreateViewHolder inflates one card layout, and onBindViewHolder fills it: it
 * prefers the reply fields when there is a reply title, and picks the background and text colour
 * from EmailStatus. A tap on a card goes to the listener given at construction, with the card's
 * current adapter position. The static setHeightForWrapContent measures a view at screen width and
 * stores its natural height.
 */
package com.elnotec.eduflagv2.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.models.Email;
import com.elnotec.eduflagv2.utils.DateTimeUtils;
import com.elnotec.eduflagv2.utils.Utils;

import java.util.ArrayList;

public class ContactEmailsRecyclerViewAdapter extends RecyclerView.Adapter<ContactEmailsRecyclerViewAdapter.ViewHolder> {


    DateTimeUtils mDateTimeUtils;
    View v;
    ViewHolder vh;
    ArrayList<Email> mDataSet;
    int Language = 0;
    Typeface openSansLight;
    Typeface openSansRegular;
    Typeface openSansBold;
    Activity activity;

    ContactEmailsRecyclerViewAdapterInterface mListener;

    public interface ContactEmailsRecyclerViewAdapterInterface {
        void onItemClick(int Position);
    }

    Context mCTX;

    public ContactEmailsRecyclerViewAdapter(Context CTX, int Language,ContactEmailsRecyclerViewAdapterInterface mListener,Activity activity) {
        mCTX = CTX;
        this.Language = Language;
        this.mListener=mListener;
        this.activity=activity;
        // One DateTimeUtils per adapter formats every date the cards show.
        mDateTimeUtils=new DateTimeUtils();
    }

    /**
     * The list is kept by reference and not copied, so later edits to it show only after another
     * notifyDataSetChanged.
     */
    public void setData(ArrayList<Email> Data) {
        mDataSet = Data;
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {


        // A reply title that is neither empty nor the literal text "null" makes the card show the
        // reply's title, date and body. Otherwise the original email's fields are used.
        try {
            if (!mDataSet.get(position).EmailReplyTitle.equals("") && !mDataSet.get(position).EmailReplyTitle.equals("null") && !mDataSet.get(position).EmailReplyTitle.equals(null)) {
                viewHolder.noticeTitleTextView.setText(mDataSet.get(position).EmailReplyTitle);
                viewHolder.noticeDateTextView.setText(mDateTimeUtils.convertEmailDateAndTime(mDataSet.get(position).EmailReplyDate));
                viewHolder.noticeBodyTextView.setText(mDataSet.get(position).EmailReplyBody);
            }else{
                viewHolder.noticeTitleTextView.setText(mDataSet.get(position).EmailTitle);
                viewHolder.noticeDateTextView.setText(mDateTimeUtils.convertEmailDateAndTime(mDataSet.get(position).EmailDate));
                viewHolder.noticeBodyTextView.setText(mDataSet.get(position).EmailBody);
            }
        } catch (Exception e) {

            // Any exception while reading or formatting the reply fields falls back to the
            // original email's fields. For example, a null reply title throws on its first equals
            // call and lands here.
            viewHolder.noticeTitleTextView.setText(mDataSet.get(position).EmailTitle);
            viewHolder.noticeDateTextView.setText(mDateTimeUtils.convertEmailDateAndTime(mDataSet.get(position).EmailDate));
            viewHolder.noticeBodyTextView.setText(mDataSet.get(position).EmailBody);
        }

        // EmailStatus 0 gives the read background with black text. 1 gives the unread background
        // and 2 the unanswered background, both with white text. Any other value sets neither, so
        // a recycled card keeps the colours of the last item it showed.
        if (mDataSet.get(position).EmailStatus == 0) {
            viewHolder.noticeContainerLinearLayout.setBackgroundResource(R.drawable.notice_read_background);
            viewHolder.noticeTitleTextView.setTextColor(mCTX.getResources().getColor(R.color.colorBlack));
            viewHolder.noticeDateTextView.setTextColor(mCTX.getResources().getColor(R.color.colorBlack));
            viewHolder.noticeBodyTextView.setTextColor(mCTX.getResources().getColor(R.color.colorBlack));
        }
        if (mDataSet.get(position).EmailStatus == 1) {
            viewHolder.noticeContainerLinearLayout.setBackgroundResource(R.drawable.notice_unread_background);
            viewHolder.noticeTitleTextView.setTextColor(mCTX.getResources().getColor(R.color.White));
            viewHolder.noticeDateTextView.setTextColor(mCTX.getResources().getColor(R.color.White));
            viewHolder.noticeBodyTextView.setTextColor(mCTX.getResources().getColor(R.color.White));
        }
        if (mDataSet.get(position).EmailStatus == 2) {
            viewHolder.noticeContainerLinearLayout.setBackgroundResource(R.drawable.notice_unanswered_background);
            viewHolder.noticeTitleTextView.setTextColor(mCTX.getResources().getColor(R.color.White));
            viewHolder.noticeDateTextView.setTextColor(mCTX.getResources().getColor(R.color.White));
            viewHolder.noticeBodyTextView.setTextColor(mCTX.getResources().getColor(R.color.White));
        }

        // Each bind replaces the previous listener. The position is read at tap time, so the
        // reported index follows inserts and removals made after binding.
        viewHolder.noticeContainerLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onItemClick(viewHolder.getAdapterPosition());
            }
        });

        applyFont(viewHolder);
    }

    /**
     * Create new views (invoked by the layout manager)
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int ViewType) {

        // Inflating against the parent with attachToRoot false applies the layout's own width and
        // height, and leaves attaching the view to the RecyclerView.
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_recycler_view_item, parent, false);
        vh = new ViewHolder(v);
        return vh;
    }


    // Return the size of your Data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // mDataSet is read directly, so setData must run before the RecyclerView first asks for
        // the count; a null list throws here.
        return mDataSet.size();
    }

    // Provide a reference to the views for each Data item
    // Complex Data items may need more than one view per item, and
    // you provide access to all the views for a Data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView noticeTitleTextView;
        public TextView noticeDateTextView;

        public LinearLayout noticeContainerLinearLayout;

        public TextView noticeBodyTextView;

        public ViewHolder(View v) {
            super(v);

            noticeContainerLinearLayout = (LinearLayout) v.findViewById(R.id.noticeContainerLinearLayout);
            noticeTitleTextView = (TextView) v.findViewById(R.id.noticeTitleTextView);
            noticeDateTextView = (TextView) v.findViewById(R.id.noticeDateTextView);
            noticeBodyTextView = (TextView) v.findViewById(R.id.noticeBodyTextView);


        }

    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel. For example, 50 dp at density 1.5
     * gives 75 + 0.5 = 75.5, which the cast truncates to 75.
     */
    private int dpToPixel(int x) {
        Resources r = mCTX.getResources();
        return (int) (x * r.getDisplayMetrics().density + 0.5f);
    }

    /**
     * On every call, fetches the three typefaces from the Utils singleton into the fields, then
     * sets light on the body, regular on the date and bold on the title.
     */
    private void applyFont(ViewHolder viewHolder) {
        openSansLight = Utils.getInstance().openSansLight(mCTX);
        openSansRegular = Utils.getInstance().openSansRegular(mCTX);
        openSansBold = Utils.getInstance().openSansBold(mCTX);

        viewHolder.noticeBodyTextView.setTypeface(openSansLight);
        viewHolder.noticeDateTextView.setTypeface(openSansRegular);
        viewHolder.noticeTitleTextView.setTypeface(openSansBold);
    }

    /**
     * Measures the view at exactly the screen width with no height limit, so the measured height
     * is what its content needs. For example, rows that need 240 px at a 1080 px screen width give
     * a height of 240.
     */
    public static void setHeightForWrapContent(Activity activity, View view) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;

        int wrapContentSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(
                View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                wrapContentSpec
        );

        int matchParentHeight = view.getMeasuredHeight();

        // The view must already have layout params. The height is only written into them and no
        // layout is requested, so it takes effect at the view's next layout pass.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = matchParentHeight;
    }
}
