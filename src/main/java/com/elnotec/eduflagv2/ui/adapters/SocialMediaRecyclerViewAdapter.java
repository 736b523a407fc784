/*
 * Shows social media links as RecyclerView rows with a title and an icon, and reports a tapped row
 * to the listener by its adapter position. setData stores the list and refreshes the view; it has
 * to run before the RecyclerView asks for a count, because getItemCount reads mDataSet directly.
 * Unlike the other list adapters here, a single row layout serves every language; Language only
 * affects the side divider of the last row.
 */
package com.elnotec.eduflagv2.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.models.SocialMedia;
import com.elnotec.eduflagv2.utils.DateTimeUtils;

import java.util.ArrayList;

public class SocialMediaRecyclerViewAdapter extends RecyclerView.Adapter<SocialMediaRecyclerViewAdapter.ViewHolder> {

    // Data
    int Language = 0;

    // Activity
    Context mCTX;

    // Array Lists
    ArrayList<SocialMedia> mDataSet;

    // Utils
    DateTimeUtils mDateTimeUtils;

    // Listener
    SocialMediaRecyclerViewInterface mListener;

    // Views
    View currentView;
    /**
     * Overwritten on each onCreateViewHolder call.
     */
    ViewHolder currentViewHolder;

    /**
     * sideDivider and leftDivider are cast to TextView, so the row layout must give those ids
     * TextView elements or the casts fail.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        // Layouts
        public RelativeLayout socialMediaContainerRelativeLayout;

        // Texts
        public TextView socialMediaNotificationTextView;
        public TextView socialMediaTitleTextView;
        public TextView sideDivider;
        public TextView leftDivider;

        // Images
        public ImageView socialMediaIconImageView;

        public ViewHolder(View itemView) {
            super(itemView);

            socialMediaTitleTextView = (TextView) itemView.findViewById(R.id.socialMediaTitleTextView);
            socialMediaNotificationTextView = (TextView) itemView.findViewById(R.id.socialMediaNotificationTextView);
            sideDivider = (TextView) itemView.findViewById(R.id.sideDivider);
            leftDivider = (TextView) itemView.findViewById(R.id.leftDivider);
            socialMediaIconImageView = (ImageView) itemView.findViewById(R.id.socialMediaIconImageView);
            socialMediaContainerRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.socialMediaContainerRelativeLayout);

        }
    }

    public SocialMediaRecyclerViewAdapter(Context ctx, int Language, SocialMediaRecyclerViewInterface mListener) {
        this.mCTX = ctx;
        this.Language = Language;
        this.mListener = mListener;
        this.mDateTimeUtils = new DateTimeUtils();
    }

    /**
     * Keeps the caller's list by reference and redraws all rows.
     */
    public void setData(ArrayList<SocialMedia> mDataSet) {
        this.mDataSet = mDataSet;

        notifyDataSetChanged();

    }

    /**
     * One layout serves all languages; attachToRoot is false so that the RecyclerView adds the row
     * itself.
     */
    @Override
    public SocialMediaRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        currentView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.social_media_recycler_view_item, parent, false);
        currentViewHolder = new ViewHolder(currentView);

        return currentViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        viewHolder.socialMediaTitleTextView.setText(mDataSet.get(position).SocialMediaTitle);

        // Only the last row shows the side divider, and only when the language is not 0. Other
        // rows hide it again, since a recycled holder moved off the last row keeps it.
        if(position == mDataSet.size() - 1){
            if(Language != 0){
                viewHolder.sideDivider.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.sideDivider.setVisibility(View.GONE);
        }

        // Icons are looked up by lowercased title, so "YouTube" and "youtube" both match. Any
        // title not listed, such as "linkedin", gets the website icon, the same as "website".
        switch (mDataSet.get(position).SocialMediaTitle.toLowerCase()){
            case "googleplus":
                viewHolder.socialMediaIconImageView.setImageResource(R.drawable.google_plus);
                break;
            case "youtube":
                viewHolder.socialMediaIconImageView.setImageResource(R.drawable.youtube_logo);
                break;
            case "twitter":
                viewHolder.socialMediaIconImageView.setImageResource(R.drawable.twitter);
                break;
            case "instagram":
                viewHolder.socialMediaIconImageView.setImageResource(R.drawable.instagram);
                break;
            case "facebook":
                viewHolder.socialMediaIconImageView.setImageResource(R.drawable.facebook);
                break;
            case "website":
                viewHolder.socialMediaIconImageView.setImageResource(R.drawable.website);
                break;
            default:
                viewHolder.socialMediaIconImageView.setImageResource(R.drawable.website);
                break;
        }

        // A new listener is set on each bind. The position is read at click time, so it stays
        // correct if rows shift after binding.
        viewHolder.socialMediaContainerRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(viewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    private void applyEnglishFrenchFont(ViewHolder viewHolder) {
    }

    /**
     * Adds 0.5 before the int cast to round to the nearest pixel: 5 dp at density 1.5 gives 7.5 +
     * 0.5 = 8 px.
     */
    private int dpToPixel(int dips) {
        float scale = mCTX.getResources().getDisplayMetrics().density;
        int pixels = (int) (dips * scale + 0.5f);
        return pixels;
    }

    private void applyArabicFont(ViewHolder viewHolder) {
    }

    /**
     * Only the position is passed to the listener, not the SocialMedia item.
     */
    public interface SocialMediaRecyclerViewInterface {
        void onItemClick(int position);
    }
}
