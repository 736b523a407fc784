/*
 * Shows a list of Information items in a RecyclerView, each as a title and a description. setData
 * supplies the list, and onCreateViewHolder picks the row layout from the language code.
 * onBindViewHolder sets both texts and applies the regular typeface.
 */
package com.elnotec.eduflagv2.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.models.Information;
import com.elnotec.eduflagv2.utils.DateTimeUtils;
import com.elnotec.eduflagv2.utils.Utils;

import java.util.ArrayList;

public class InformationRecyclerViewAdapter extends RecyclerView.Adapter<InformationRecyclerViewAdapter.ViewHolder>
{
    /**
     * Null until setData runs. getItemCount reads it without a check, so setData must come before
     * the first layout.
     */
    ArrayList<Information> mDataSet;

    Context mCTX;
    int Language = 0;
    ViewHolder vh;
    View v;
    DateTimeUtils mDateTimeUtils;
    Typeface openSansRegular;

    public InformationRecyclerViewAdapter(Context CTX, int language)
    {
        mCTX = CTX;
        Language = language;
        mDateTimeUtils = new DateTimeUtils();
    }

    /**
     * Finds the two text views once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView informationTitleTextView, informationDescriptionTextView;

        public ViewHolder(View v)
        {
            super(v);

            informationTitleTextView = (TextView)v.findViewById(R.id.informationTitleTextView);
            informationDescriptionTextView = (TextView)v.findViewById(R.id.informationDescriptionTextView);
        }
    }

    public void setData(ArrayList<Information> mDataSet)
    {
        this.mDataSet = mDataSet;
        notifyDataSetChanged();
    }

    @Override
    public InformationRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Code 0 uses the _ar row layout, while 1 and 2 share the plain one. Both layouts must
        // declare the two text view ids that the holder looks up.
        switch (Language)
        {
            case 0:
            {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.information_recycler_view_item_ar, parent, false);

                vh = new InformationRecyclerViewAdapter.ViewHolder(v);
                break;
            }
            case 1:
            {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.information_recycler_view_item, parent, false);

                vh = new InformationRecyclerViewAdapter.ViewHolder(v);
                break;
            }
            case 2:
            {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.information_recycler_view_item, parent, false);

                vh = new InformationRecyclerViewAdapter.ViewHolder(v);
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
    public void onBindViewHolder(final InformationRecyclerViewAdapter.ViewHolder viewHolder, int position)
    {
        // Every bind overwrites both texts, so a recycled holder never keeps the previous item's
        // title or description.
        viewHolder.informationTitleTextView.setText(mDataSet.get(position).InformationTitle);
        viewHolder.informationDescriptionTextView.setText(mDataSet.get(position).InformationDescription);

        applyFont(viewHolder);
    }

    /**
     * Rounds dp to the nearest pixel: 16 dp at density 3.0 gives 48.0 + 0.5, which truncates to
     * 48.
     */
    private int dpToPixel(int dp)
    {
        return (int)(dp * mCTX.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Fetches the typeface from the Utils singleton again on every bind and stores it in the field
     * before applying it to both views.
     */
    private void applyFont(InformationRecyclerViewAdapter.ViewHolder viewHolder)
    {
        openSansRegular = Utils.getInstance().openSansRegular(mCTX);
        viewHolder.informationDescriptionTextView.setTypeface(openSansRegular);
        viewHolder.informationTitleTextView.setTypeface(openSansRegular);
    }

    private void applyEnglishFrenchFont(InformationRecyclerViewAdapter.ViewHolder viewHolder)
    {
    }
}
