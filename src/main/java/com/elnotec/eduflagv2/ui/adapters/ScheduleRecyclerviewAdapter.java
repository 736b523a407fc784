/*
 * Shows schedule entries as RecyclerView rows with a time range, a description and a colored dot.
 * The list comes in through the constructor and is read directly by getItemCount and
 * onBindViewHolder; there is no setter. Binding sets every styled attribute in both the break and
 * non-break cases, so a recycled holder never keeps the look of its previous entry.
 */
package com.elnotec.eduflagv2.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.models.Schedule;
import com.elnotec.eduflagv2.utils.Utils;

import java.util.ArrayList;

public class ScheduleRecyclerviewAdapter extends RecyclerView.Adapter<ScheduleRecyclerviewAdapter.ViewHolder> {

    // Data
    int Language = 0;

    // Activity Context
    Context mCTX;

    // Fonts
    Typeface openSansLight;
    /**
     * Both typefaces are fetched again from the Utils singleton on every bind in applyFont.
     */
    Typeface openSansBold;

    // Data set
    ArrayList<Schedule> mDataset;

    // Views
    View currentView;
    /**
     * Overwritten on each onCreateViewHolder call, so only the newest row is held.
     */
    ViewHolder currentViewHolder;

    public class ViewHolder extends RecyclerView.ViewHolder {

        // Relative Layouts
        public RelativeLayout scheduleRecyclerViewItemContainerRelativeLayout;

        // Texts
        public TextView scheduleRecyclerViewItemTimeTextView;
        public TextView scheduleRecyclerViewItemDescriptionTextView;

        // Images
        public ImageView scheduleRecyclerViewItemIndicatorImageView;


        public ViewHolder(View itemView) {
            super(itemView);

            scheduleRecyclerViewItemContainerRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.scheduleRecyclerViewItemContainerRelativeLayout);
            scheduleRecyclerViewItemDescriptionTextView = (TextView) itemView.findViewById(R.id.scheduleRecyclerViewItemDescriptionTextView);
            scheduleRecyclerViewItemTimeTextView = (TextView) itemView.findViewById(R.id.scheduleRecyclerViewItemTimeTextView);
            scheduleRecyclerViewItemIndicatorImageView = (ImageView) itemView.findViewById(R.id.scheduleRecyclerViewItemIndicatorImageView);
        }
    }

    /**
     * Keeps the caller's list by reference. getItemCount reads its size, so the list must not be
     * null.
     */
    public ScheduleRecyclerviewAdapter(Context context, ArrayList<Schedule> mDataSet, int Language) {
        this.mCTX = context;
        this.mDataset = mDataSet;
        this.Language = Language;
    }

    /**
     * Language 0 inflates the _ar row layout, while 1 and 2 share the default layout.
     */
    @Override
    public ScheduleRecyclerviewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View Holder
        switch (Language) {
            case 0:
                // Item View & View Holder
                currentView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.schedule_recycler_view_item_ar, parent, false);
                currentViewHolder = new ViewHolder(currentView);
                break;
            case 1:
                // Item View & View Holder
                currentView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.schedule_recycler_view_item, parent, false);
                currentViewHolder = new ViewHolder(currentView);
                break;
            case 2:
                // Item View & View Holder
                currentView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.schedule_recycler_view_item, parent, false);
                currentViewHolder = new ViewHolder(currentView);
                break;
        }

        return currentViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        // Set Values for Views
        viewHolder.scheduleRecyclerViewItemDescriptionTextView.setText(mDataset.get(position).ScheduleDescription);
        // Start and end times are joined as given: for example, "08:00" and "08:45" show as "08:00
        // - 08:45".
        viewHolder.scheduleRecyclerViewItemTimeTextView.setText(mDataset.get(position).ScheduleStartTime
                + " - " + mDataset.get(position).ScheduleEndTime);
        // The round background is set on every bind, beneath the colored oval that is drawn as the
        // image.
        viewHolder.scheduleRecyclerViewItemIndicatorImageView.setBackgroundResource(R.drawable.round_background_draw);

        // A break row gets a primary-colored background, white text and a hidden dot. INVISIBLE
        // still keeps the dot's space in the layout.
        if(mDataset.get(position).IsBreak){
            // Item is a Break
            viewHolder.scheduleRecyclerViewItemContainerRelativeLayout.setBackgroundResource(R.color.colorPrimary);
            viewHolder.scheduleRecyclerViewItemDescriptionTextView.setTextColor(mCTX.getResources().getColor(R.color.White));
            viewHolder.scheduleRecyclerViewItemTimeTextView.setTextColor(mCTX.getResources().getColor(R.color.White));
            viewHolder.scheduleRecyclerViewItemIndicatorImageView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.scheduleRecyclerViewItemContainerRelativeLayout.setBackgroundResource(R.color.White);
            viewHolder.scheduleRecyclerViewItemDescriptionTextView.setTextColor(mCTX.getResources().getColor(R.color.colorBlack));
            viewHolder.scheduleRecyclerViewItemTimeTextView.setTextColor(mCTX.getResources().getColor(R.color.colorBlack));
            viewHolder.scheduleRecyclerViewItemIndicatorImageView.setVisibility(View.VISIBLE);
        }

        // A new 8 dp oval is created per bind; at density 2.0 that is 16 x 16 px.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setSize(dpToPixel(8), dpToPixel(8));

        try{
            // Color.parseColor throws IllegalArgumentException for text it cannot read, such as an
            // unknown color name, so in that case the dot falls back to black.
            drawable.setColor(Color.parseColor(mDataset.get(position).ScheduleColor));
        } catch (Exception ex){
            drawable.setColor(Color.BLACK);
        }


        viewHolder.scheduleRecyclerViewItemIndicatorImageView.setImageDrawable(drawable);

        // Set Font
        applyFont(viewHolder);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Adds 0.5 before the int cast to round to the nearest pixel: 8 dp at density 1.33 gives 10.64
     * + 0.5 = 11.14, cast to 11 px.
     */
    private int dpToPixel(int dips) {
        // Get the screen's density scale
        float scale = mCTX.getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        int pixels = (int) (dips * scale + 0.5f);

        return pixels;
    }

    /**
     * The time text gets the light face and the description gets the bold face.
     */
    private void applyFont(ViewHolder viewHolder){
        openSansLight = Utils.getInstance().openSansLight(mCTX);
        openSansBold = Utils.getInstance().openSansBold(mCTX);

        viewHolder.scheduleRecyclerViewItemTimeTextView.setTypeface(openSansLight);
        viewHolder.scheduleRecyclerViewItemDescriptionTextView.setTypeface(openSansBold);
    }
}
