package com.elnotec.eduflagv2.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.models.EmergencyContact;
import com.elnotec.eduflagv2.utils.DateTimeUtils;

import java.util.ArrayList;

/**
 * Each row shows one group of emergency contacts in a ListView that is sized by hand.
 */
public class EmergencyContactRecyclerViewAdapter extends RecyclerView.Adapter<EmergencyContactRecyclerViewAdapter.ViewHolder> {


    DateTimeUtils mDateTimeUtils;
    View v;
    ViewHolder vh;
    ArrayList<EmergencyContact> mDataSet;
    int Language = 0;

    Context mCTX;

    public EmergencyContactRecyclerViewAdapter(Context CTX, int Language) {
        mCTX = CTX;
        this.Language = Language;
        mDateTimeUtils = new DateTimeUtils();
    }

    public void setData(ArrayList<EmergencyContact> Data) {
        mDataSet = Data;
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // A ListView inside a scrolling row only shows what fits in its own height, so the height
        // is set below.
        viewHolder.emergencyContactListView.setAdapter(new EmergencyContactRecyclerViewItemListViewAdapter(mCTX,
                (ArrayList) mDataSet.get(position).EmergencyContactTitle,(ArrayList) mDataSet.get(position).EmergencyContactDescription,Language));

        LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)viewHolder.emergencyContactListView.getLayoutParams();
        // Gives each entry 50 dp. For 3 entries at density 2.0 that is 3 × 100 = 300 px. The count
        // comes from the description list, so it must have the same length as the title list.
        params.height=mDataSet.get(position).EmergencyContactDescription.size()*dpToPixel(50);
        viewHolder.emergencyContactListView.setLayoutParams(params);

        // The divider is hidden only on the last row and shown again on the others, since a
        // recycled holder that was once last keeps it hidden.
        if(position==mDataSet.size()-1){
            viewHolder.emergencyContactRecyclerViewItemDivider.setVisibility(View.GONE);
        } else {
            viewHolder.emergencyContactRecyclerViewItemDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Create new views (invoked by the layout manager)
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int ViewType) {

        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.emergency_recycler_view_item, parent, false);
        vh = new ViewHolder(v);
        return vh;
    }


    // Return the size of your Data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    // Provide a reference to the views for each Data item
    // Complex Data items may need more than one view per item, and
    // you provide access to all the views for a Data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ListView emergencyContactListView;

        public TextView emergencyContactRecyclerViewItemDivider;

        public ViewHolder(View v) {
            super(v);
            emergencyContactListView = (ListView) v.findViewById(R.id.emergencyContactListView);
            emergencyContactRecyclerViewItemDivider=(TextView)v.findViewById(R.id.emergencyContactRecyclerViewItemDivider);
        }

    }

    private int dpToPixel(int x){
        Resources r=mCTX.getResources();
        return (int)(x * r.getDisplayMetrics().density + 0.5f);
    }
}
