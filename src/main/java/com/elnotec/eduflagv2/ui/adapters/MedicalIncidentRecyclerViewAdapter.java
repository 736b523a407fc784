/*
 * Shows medical incident records in a RecyclerView, one row per record with its title, date and
 * description as given. The row layout comes from the language code passed in: 0 uses a separate
 * Arabic layout while 1 and 2 share one layout. setData replaces the list and refreshes all rows.
 * It has to be called before the RecyclerView asks for the item count, since getItemCount reads
 * the list directly.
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
import com.elnotec.eduflagv2.data.models.MedicalIncident;
import com.elnotec.eduflagv2.utils.DateTimeUtils;
import com.elnotec.eduflagv2.utils.Utils;

import java.util.ArrayList;

public class MedicalIncidentRecyclerViewAdapter extends RecyclerView.Adapter<MedicalIncidentRecyclerViewAdapter.ViewHolder> {

    ArrayList<MedicalIncident> mDataSet;
    Context mCTX;
    /**
     * Only 0, 1 and 2 map to a layout in onCreateViewHolder.
     */
    int Language = 0;
    /**
     * Overwritten by each onCreateViewHolder call; vh is what that call returns.
     */
    View v;
    ViewHolder vh;
    Typeface openSansLight, openSansRegular, openSansBold;
    DateTimeUtils mDateTimeUtils;

    /**
     * Public constructor
     *
     * @param CTX
     * @param Language
     */
    public MedicalIncidentRecyclerViewAdapter(Context CTX, int Language) {

        mCTX = CTX;
        this.Language = Language;
        mDateTimeUtils = new DateTimeUtils();
    }

    public void setData(ArrayList<MedicalIncident> dataSet) {

        mDataSet = dataSet;
        notifyDataSetChanged();
    }

    @Override
    public MedicalIncidentRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int ViewType) {

        switch (Language) {

            case 0:

                //Arabic

                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.medical_incident_recycler_view_item_ar, parent, false);
                vh = new ViewHolder(v);

                break;

            case 1:

                //English

                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.medical_incident_recycler_view_item, parent, false);
                vh = new ViewHolder(v);

                break;

            // French reuses the English item layout; only the Arabic case differs.
            case 2:

                //French

                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.medical_incident_recycler_view_item, parent, false);
                vh = new ViewHolder(v);

                break;

        }

        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        // Fields are copied straight into the views; a null title, date or description shows empty
        // text.
        viewHolder.accidentRecyclerViewNameTextView.setText(mDataSet.get(position).MedicalIncidentTitle);
        viewHolder.accidentRecyclerViewDueDateTextView.setText(mDataSet.get(position).MedicalIncidentDate);
        viewHolder.accidentDescriptionTextView.setText(mDataSet.get(position).MedicalIncidentDescription);

        applyFont(viewHolder);

    }

    @Override
    public int getItemCount() {

        return mDataSet.size();

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView accidentRecyclerViewNameTextView, accidentRecyclerViewDueDateTextView,
                accidentDescriptionTextView;

        /**
         * All three ids must exist in both layouts, or the matching field is null when binding
         * sets its text.
         */
        public ViewHolder(View v) {

            super(v);

            accidentRecyclerViewNameTextView = (TextView) v.findViewById(R.id.accidentRecyclerViewNameTextView);
            accidentRecyclerViewDueDateTextView = (TextView) v.findViewById(R.id.accidentRecyclerViewDueDateTextView);
            accidentDescriptionTextView = (TextView) v.findViewById(R.id.accidentDescriptionTextView);

        }

    }

    /**
     * Converting DP to PX
     *
     * @param x  integer
     * @return int
     */
    private int dpToPixel(int x) {

        // Rounds to the nearest pixel: 7 dp at density 1.5 is 10.5, plus 0.5 gives 11.0, stored as
        // 11.
        int pixel = (int) (x * mCTX.getResources().getDisplayMetrics().density + 0.5f);
        return pixel;

    }

    private void applyFont(ViewHolder viewHolder) {

        // Typefaces are re-fetched from the Utils singleton on every bind before being set.
        openSansLight = Utils.getInstance().openSansLight(mCTX);
        openSansRegular = Utils.getInstance().openSansRegular(mCTX);
        openSansBold = Utils.getInstance().openSansBold(mCTX);

        // Description light, date regular, title bold.
        viewHolder.accidentDescriptionTextView.setTypeface(openSansLight);
        viewHolder.accidentRecyclerViewDueDateTextView.setTypeface(openSansRegular);
        viewHolder.accidentRecyclerViewNameTextView.setTypeface(openSansBold);

    }

}
