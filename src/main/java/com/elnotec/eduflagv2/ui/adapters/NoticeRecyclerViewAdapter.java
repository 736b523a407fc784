/*
 * Lists notices in a RecyclerView, each row showing title, date and body. The attachment row is
 * visible only when the notice carries a non-empty attachment string other than "null". Tapping
 * that row hands the attachment string of the item now at that position to the listener's
 * onAttachmentClicked. The read flag picks the row background. French reuses the English layout,
 * and its attachment label text is replaced from resources. setData must provide a list before the
 * item count is requested.
 */
package com.elnotec.eduflagv2.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.models.Notice;
import com.elnotec.eduflagv2.utils.DateTimeUtils;
import com.elnotec.eduflagv2.utils.Utils;

import java.util.ArrayList;

public class NoticeRecyclerViewAdapter extends RecyclerView.Adapter<NoticeRecyclerViewAdapter.ViewHolder> {

    ArrayList<Notice> mDataSet;
    Context mCTX;
    /**
     * 0 picks the Arabic layout, 1 and 2 the shared English one; 2 also swaps the attachment label
     * text.
     */
    int Language = 0;
    View v;
    ViewHolder vh;
    Typeface openSanslight, openSansRegular, openSansBold;
    DateTimeUtils mDateTimeUtils;
    /**
     * Receives attachment taps with the notice's attachment string.
     */
    NoticeRecyclerViewAdapterInterface mListener;

    /**
     * Public constructor
     *
     * @param CTX
     * @param Language
     */
    public NoticeRecyclerViewAdapter(Context CTX, int Language, NoticeRecyclerViewAdapterInterface listener) {

        mCTX = CTX;
        this.Language = Language;
        mListener = listener;
        mDateTimeUtils = new DateTimeUtils();

    }

    public void setData(ArrayList<Notice> dataSet) {

        mDataSet = dataSet;
        notifyDataSetChanged();

    }

    @Override
    public NoticeRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int ViewType) {

        switch (Language) {

            case 0:

                //Arabic

                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_recycler_view_item_ar, parent, false);
                vh = new ViewHolder(v);

                break;

            case 1:

                //English

                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_recycler_view_item, parent, false);
                vh = new ViewHolder(v);

                break;

            case 2:

                //French

                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_recycler_view_item, parent, false);
                vh = new ViewHolder(v);

                break;

        }

        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        viewHolder.noticeTitleTextView.setText(mDataSet.get(position).NoticeTitle);

        viewHolder.noticeDateTextView.setText(mDataSet.get(position).NoticeDate);

        viewHolder.noticeBodyTextView.setText(mDataSet.get(position).NoticeBody);

        // A failure fetching the French label is swallowed, leaving the layout's own text.
        try {

            if (Language == 2) {        //French

                viewHolder.AttachmentTextView.setText(mCTX.getResources().getString(R.string.attachment_fr));

            }

        } catch (Exception e) {

        }

        try {

            // The check reads the item at getAdapterPosition rather than the bind position. If
            // that lookup throws, the catch skips both the visibility update and the click
            // listener, so the holder keeps whatever it showed for its previous item.
            if (mDataSet.get(viewHolder.getAdapterPosition()).NoticeAttachment != null &&
                    !TextUtils.isEmpty(mDataSet.get(viewHolder.getAdapterPosition()).NoticeAttachment) && !mDataSet.get(viewHolder.getAdapterPosition()).NoticeAttachment.equals("null")) {

                viewHolder.newsAttachmentContainerRelativeLayout.setVisibility(RelativeLayout.VISIBLE);

            } else {

                viewHolder.newsAttachmentContainerRelativeLayout.setVisibility(RelativeLayout.GONE);

            }

            viewHolder.newsAttachmentContainerRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Looked up at click time, so the string belongs to the item at the holder's
                    // current position, not the one it was bound with.
                    mListener.onAttachmentClicked(mDataSet.get(viewHolder.getAdapterPosition()).NoticeAttachment);
                }

            });

        } catch (Exception e) {

        }

        // Unread notices get the unread background; text is black in both branches, so the
        // background alone marks the read state.
        if (!mDataSet.get(position).isRead) {

            viewHolder.noticeContainerLinearLayout.setBackgroundResource(R.drawable.news_unread_background);

            viewHolder.noticeTitleTextView.setTextColor(mCTX.getResources().getColor(R.color.colorBlack));
            viewHolder.noticeDateTextView.setTextColor(mCTX.getResources().getColor(R.color.colorBlack));
            viewHolder.noticeBodyTextView.setTextColor(mCTX.getResources().getColor(R.color.colorBlack));


        } else {

            viewHolder.noticeContainerLinearLayout.setBackgroundResource(R.drawable.notice_read_background);

            viewHolder.noticeTitleTextView.setTextColor(mCTX.getResources().getColor(R.color.colorBlack));
            viewHolder.noticeDateTextView.setTextColor(mCTX.getResources().getColor(R.color.colorBlack));
            viewHolder.noticeBodyTextView.setTextColor(mCTX.getResources().getColor(R.color.colorBlack));

        }

        applyFont(viewHolder);

    }

    @Override
    public int getItemCount() {

        // Both branches return the list size, so an empty list gives 0.
        if (mDataSet.size() > 0) {

            return mDataSet.size();

        } else {

            return 0;
        }
    }

    /**
     * Field lookups happen once per inflated row; both layouts must define all six ids.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout noticeContainerLinearLayout;
        public TextView noticeTitleTextView, noticeDateTextView, noticeBodyTextView, AttachmentTextView;
        public RelativeLayout newsAttachmentContainerRelativeLayout;

        public ViewHolder(View v) {

            super(v);

            noticeContainerLinearLayout = (LinearLayout) v.findViewById(R.id.noticeContainerLinearLayout);

            noticeTitleTextView = (TextView) v.findViewById(R.id.noticeTitleTextView);

            noticeDateTextView = (TextView) v.findViewById(R.id.noticeDateTextView);

            noticeBodyTextView = (TextView) v.findViewById(R.id.noticeBodyTextView);

            newsAttachmentContainerRelativeLayout = (RelativeLayout) v.findViewById(R.id.newsAttachmentContainerRelativeLayout);

            AttachmentTextView = (TextView) v.findViewById(R.id.AttachmentTextView);
        }
    }

    /**
     * Converting DP to PX
     *
     * @param x
     * @return int
     */
    private int dpToPixel(int x) {

        // Adding 0.5 rounds to the nearest pixel, e.g. 5 dp at density 1.5 gives 7.5, stored as 8.
        int pixel = (int) (x * mCTX.getResources().getDisplayMetrics().density + 0.5f);
        return pixel;

    }

    private void applyFont(ViewHolder viewHolder) {

        // Typefaces are reloaded from the Utils singleton each bind; the date gets light, the body
        // regular and the title bold.
        openSanslight = Utils.getInstance().openSansLight(mCTX);
        openSansRegular = Utils.getInstance().openSansRegular(mCTX);
        openSansBold = Utils.getInstance().openSansBold(mCTX);

        viewHolder.noticeDateTextView.setTypeface(openSanslight);
        viewHolder.noticeBodyTextView.setTypeface(openSansRegular);
        viewHolder.noticeTitleTextView.setTypeface(openSansBold);


    }

    private void applyEnglishFrenchFont(ViewHolder viewHolder) {


    }

    /**
     * onAttachmentClicked receives the raw attachment string; the row that sends it is only
     * visible when that string is non-null, non-empty and not "null".
     */
    public interface NoticeRecyclerViewAdapterInterface {

        void onItemClick(int position);

        void onAttachmentClicked(String noticeAttachement);

    }

}
