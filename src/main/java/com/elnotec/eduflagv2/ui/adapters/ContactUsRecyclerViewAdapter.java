/*
 * Lists contacts, each row showing a name, an occupation, a send-email button and a collapsible
 * nested list of that contact's emails. For each contact that has emails, onBindViewHolder builds
 * a fresh ContactEmailsRecyclerViewAdapter and forwards taps on those emails to the outer listener
 * with both positions. Tapping the receiver-emails label animates the nested list open or shut and
 * reports the new state through onItemClick. The expanded flag lives in the ContactUs model and is
 * only read here, so the listener has to store it. Language picks the row layout when holders are
 * created.
 */
package com.elnotec.eduflagv2.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.models.ContactUs;
import com.elnotec.eduflagv2.utils.DateTimeUtils;
import com.elnotec.eduflagv2.utils.ExpandCollapseAnimation;
import com.elnotec.eduflagv2.utils.Utils;

import java.util.ArrayList;

public class ContactUsRecyclerViewAdapter extends RecyclerView.Adapter<ContactUsRecyclerViewAdapter.ViewHolder> {


    DateTimeUtils mDateTimeUtils;
    View v;
    ViewHolder vh;
    ArrayList<ContactUs> mDataSet;
    int Language = 0;
    Typeface openSansLight;
    Typeface openSansRegular;
    Typeface openSansBold;
    Activity mActivity;

    ContactUsRecyclerViewInterface mListener;

    /**
     * Every ContactPosition passed here is the outer holder's adapter position read at tap time.
     * EmailPosition is the index within that contact's email list.
     */
    public interface ContactUsRecyclerViewInterface {
        void onSendEmailClick(int ContactPosition);

        void onRecyclerVIewItemClick(int ContactPosition, int EmailPosition);

        void onItemClick(int ContactPosition, boolean IsExpanded);
    }

    Context mCTX;

    public ContactUsRecyclerViewAdapter(Context CTX, int Language,
                                        Activity mActivity, ContactUsRecyclerViewInterface mListener) {
        mCTX = CTX;
        this.Language = Language;
        this.mListener = mListener;
        mDateTimeUtils = new DateTimeUtils();
        this.mActivity = mActivity;
    }

    /**
     * The list is kept by reference, so later edits show only after another notifyDataSetChanged;
     * it must be set before the first getItemCount.
     */
    public void setData(ArrayList<ContactUs> Data) {
        mDataSet = Data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        viewHolder.contactNameTextView.setText(mDataSet.get(position).ContactName);
        viewHolder.contactOccupationTextView.setText(mDataSet.get(position).ContactOccupation);

        // Shows or hides the list by the item's state, since a recycled holder keeps what its
        // last item left.
        if (mDataSet.get(position).IsEmailRecyclerViewExpanded) {
            viewHolder.contactEmailsRecyclerView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.contactEmailsRecyclerView.setVisibility(View.GONE);
        }

        // A new child adapter is built on every bind. With no emails, the holder drops any adapter
        // left from a previous item.
        if (mDataSet.get(position).ContactEmails.size() > 0) {
            // The child adapter gets Language 1 whatever this adapter's Language is. Its clicks
            // are mapped to the outer callback using the outer holder's position at tap time, not
            // the position captured when binding.
            ContactEmailsRecyclerViewAdapter adapter = new ContactEmailsRecyclerViewAdapter(mCTX, 1, new
                    ContactEmailsRecyclerViewAdapter.ContactEmailsRecyclerViewAdapterInterface() {
                        @Override
                        public void onItemClick(int EmailPosition) {
                            mListener.onRecyclerVIewItemClick(viewHolder.getAdapterPosition(), EmailPosition);
                        }
                    }, mActivity);
            // A new LinearLayoutManager is set on each bind, replacing the one left by the
            // holder's previous item.
            viewHolder.contactEmailsRecyclerView.setLayoutManager(new LinearLayoutManager(mCTX));
            adapter.setData((ArrayList) mDataSet.get(viewHolder.getAdapterPosition()).ContactEmails);
            viewHolder.contactEmailsRecyclerView.setAdapter(adapter);
        } else {
            viewHolder.contactEmailsRecyclerView.setAdapter(null);
        }

        viewHolder.contactReceiverEmailsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExpandCollapseAnimation mAnimation = null;
                // The branch follows the model's flag, not the list's current visibility. When
                // expanding, the list is first measured at screen width, so its layout params hold
                // the full content height before the animation starts.
                if (!mDataSet.get(viewHolder.getAdapterPosition()).IsEmailRecyclerViewExpanded) {
                    setHeightForWrapContent(mActivity,viewHolder.contactEmailsRecyclerView);
                    mAnimation = new ExpandCollapseAnimation(viewHolder.contactEmailsRecyclerView, 500, 0);
                    viewHolder.contactEmailsRecyclerView.startAnimation(mAnimation);
                    // This adapter never writes IsEmailRecyclerViewExpanded. The listener must set
                    // it to the value passed; otherwise the next tap repeats the same branch, and
                    // the next bind restores the old visibility.
                    mListener.onItemClick(viewHolder.getAdapterPosition(), true);
                } else {
                    // Collapsing skips the measuring and passes 1 instead of 0 as the last
                    // argument, so the list keeps the height it already has.
                    mAnimation = new ExpandCollapseAnimation(viewHolder.contactEmailsRecyclerView, 500, 1);
                    viewHolder.contactEmailsRecyclerView.startAnimation(mAnimation);
                    mListener.onItemClick(viewHolder.getAdapterPosition(), false);
                }
            }
        });

        viewHolder.contactSendEmailSendAnEmailContainerRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Send-email taps report only the outer position.
                mListener.onSendEmailClick(viewHolder.getAdapterPosition());
            }
        });

        applyFont(viewHolder);
    }

    /**
     * Create new views (invoked by the layout manager)
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int ViewType) {
        // Language 0 inflates the _ar layout, 1 the default layout and 2 the _fr layout. All three
        // must contain every id the ViewHolder looks up, or applyFont meets a null view.
        switch (Language) {
            case 0: {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_us_recycler_view_item_ar, parent, false);
                vh = new ViewHolder(v);
                break;
            }
            case 1: {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_us_recycler_view_item, parent, false);
                vh = new ViewHolder(v);
                break;
            }
            case 2: {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_us_recycler_view_item_fr, parent, false);
                vh = new ViewHolder(v);
                break;
            }
        }

        return vh;
    }


    // Return the size of your Data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // mDataSet is read directly, so a null list, meaning setData was never called, throws
        // here.
        return mDataSet.size();
    }

    // Provide a reference to the views for each Data item
    // Complex Data items may need more than one view per item, and
    // you provide access to all the views for a Data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView contactNameTextView;
        public TextView contactOccupationTextView;

        public RelativeLayout contactSendEmailSendAnEmailContainerRelativeLayout;
        public TextView sendAnEmailTextView;
        public TextView contactReceiverEmailsTextView;

        public RecyclerView contactEmailsRecyclerView;

        public LinearLayout contactUsRecyclerViewItemContainerLinearLayout;

        /**
         * Views are looked up once per holder and reused on every later bind of that holder.
         */
        public ViewHolder(View v) {
            super(v);

            contactNameTextView = v.findViewById(R.id.contactNameTextView);
            contactOccupationTextView = v.findViewById(R.id.contactOccupationTextView);
            sendAnEmailTextView = v.findViewById(R.id.sendAnEmailTextView);
            contactReceiverEmailsTextView = v.findViewById(R.id.contactReceiverEmailsTextView);
            contactSendEmailSendAnEmailContainerRelativeLayout = v.findViewById(R.id.contactSendEmailSendAnEmailContainerRelativeLayout);
            contactEmailsRecyclerView = v.findViewById(R.id.contactEmailsRecyclerView);
            contactUsRecyclerViewItemContainerLinearLayout = v.findViewById(R.id.contactUsRecyclerViewItemContainerLinearLayout);
        }

    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel. For example, 20 dp at density 2.0
     * gives 40.5, which the cast truncates to 40.
     */
    private int dpToPixel(int x) {
        Resources r = mCTX.getResources();
        return (int) (x * r.getDisplayMetrics().density + 0.5f);
    }

    /**
     * Makes the first Wordlength characters bold; for example, "Phone: 123" with 6 bolds "Phone:".
     * Wordlength must lie between 0 and the text length, or setSpan throws.
     * SPAN_INCLUSIVE_INCLUSIVE makes text inserted at either edge of the span bold as well.
     */
    private Spannable setBoldText(String text, int Wordlength) {
        Spannable result = new SpannableStringBuilder(text);
        result.setSpan(new StyleSpan(Typeface.BOLD), 0, Wordlength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return result;
    }

    /**
     * On every bind, fetches the typefaces from the Utils singleton. The name gets bold, the
     * occupation regular, and both link labels light.
     */
    private void applyFont(ViewHolder viewHolder) {
        openSansLight = Utils.getInstance().openSansLight(mCTX);
        openSansRegular = Utils.getInstance().openSansRegular(mCTX);
        openSansBold = Utils.getInstance().openSansBold(mCTX);

        viewHolder.contactNameTextView.setTypeface(openSansBold);
        viewHolder.contactOccupationTextView.setTypeface(openSansRegular);
        viewHolder.contactReceiverEmailsTextView.setTypeface(openSansLight);
        viewHolder.sendAnEmailTextView.setTypeface(openSansLight);
    }

    /**
     * Measures the view at exactly the screen width with unbounded height, then stores the
     * measured height in the view's existing layout params without requesting a layout. The expand
     * branch of the click handler calls it just before starting the animation.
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

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = matchParentHeight;
    }
}
