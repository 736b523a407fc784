/*
 * Shows a list of vaccines, one row per Vaccine, with its name and due date as plain strings. The
 * caller builds the adapter with a language code, which only chooses the row layout in
 * onCreateViewHolder. The caller then hands over the list through setData. Each bind copies the
 * two strings into the row's TextViews and sets the regular typeface from Utils on both.
 */
package com.elnotec.eduflagv2.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.models.Vaccine;
import com.elnotec.eduflagv2.utils.DateTimeUtils;
import com.elnotec.eduflagv2.utils.Utils;

import java.util.ArrayList;

public class VaccineRecyclerViewAdapter extends RecyclerView.Adapter<VaccineRecyclerViewAdapter.ViewHolder> {

    /**
     * v and vh hold the last inflated view and holder; onCreateViewHolder overwrites both on each
     * call and returns vh.
     */
    View v;
    ViewHolder vh;
    Context mCTX;
    DateTimeUtils mDateTimeUtils;
    ArrayList<Vaccine> mDataSet;
    int Language = 0;
    Typeface openSansRegular;

    public VaccineRecyclerViewAdapter(Context CTX, int Language) {
        mCTX = CTX;
        this.Language = Language;
        mDateTimeUtils = new DateTimeUtils();
    }

    /**
     * Keeps the caller's list by reference and redraws every row; getItemCount reads
     * mDataSet.size() directly, so this must be called before the RecyclerView asks for a count.
     */
    public void setData(ArrayList<Vaccine> mDataSet) {
        this.mDataSet = mDataSet;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        // The due date is shown exactly as stored, with no date conversion.
        viewHolder.vaccineRecyclerViewNameTextView.setText(mDataSet.get(position).VaccineName);
        viewHolder.vaccineRecyclerViewDueDateTextView.setText(mDataSet.get(position).VaccineDueDate);
        applyFont(viewHolder);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Language 0 inflates the _ar row layout, while 1 and 2 both inflate
        // vaccine_recyler_view_item.
        switch (Language) {
            case 0:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vaccine_recyler_view_item_ar, viewGroup, false);
                vh = new ViewHolder(v);
                break;
            case 1:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vaccine_recyler_view_item, viewGroup, false);
                vh = new ViewHolder(v);
                break;
            case 2:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vaccine_recyler_view_item, viewGroup, false);
                vh = new ViewHolder(v);
                break;

        }

        return vh;
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView vaccineRecyclerViewNameTextView;

        public TextView vaccineRecyclerViewDueDateTextView;


        /**
         * Both text views are looked up once per inflated row, so every row layout used must
         * define these two ids.
         */
        public ViewHolder(View v) {
            super(v);
            vaccineRecyclerViewNameTextView = (TextView) v.findViewById(R.id.vaccineRecyclerViewNameTextView);
            vaccineRecyclerViewDueDateTextView = (TextView) v.findViewById(R.id.vaccineRecyclerViewDueDateTextView);

        }
    }


    private int dpToPixel(int dp) {
        Resources resources = mCTX.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5, plus 0.5 is 5.0, cast to 5, where plain truncation would give 4.
        int px = (int) (dp * metrics.density + 0.5f);

        return px;
    }

    /**
     * Fetches the typeface from the Utils singleton on every bind and stores it in the shared
     * field before setting it on both text views.
     */
    private void applyFont(ViewHolder mViewHolder) {
        //initalize fonts
        openSansRegular = Utils.getInstance().openSansRegular(mCTX);
        mViewHolder.vaccineRecyclerViewDueDateTextView.setTypeface(openSansRegular);
        mViewHolder.vaccineRecyclerViewNameTextView.setTypeface(openSansRegular);
    }

    private void applyEnglishFrenchFont(ViewHolder mViewHolder) {

    }


}
