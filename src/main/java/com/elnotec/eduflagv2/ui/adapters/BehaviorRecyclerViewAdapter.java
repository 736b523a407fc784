package com.elnotec.eduflagv2.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.models.Behavior;
import com.elnotec.eduflagv2.utils.Utils;

import java.util.ArrayList;

/**
 * Behaviour rows of BehaviorFragmentPage: the element and its value out of the maximum, e.g.
 * "Discipline" and "8 / 10". Language 0 uses the _ar layout; 1 and 2 share the default one.
 */
public class BehaviorRecyclerViewAdapter extends RecyclerView.Adapter<BehaviorRecyclerViewAdapter.ViewHolder> {

    ArrayList<Behavior> mDataSet = new ArrayList<>();
    Context mCTX;
    int Language = 0;

    public BehaviorRecyclerViewAdapter(Context CTX, int language) {
        mCTX = CTX;
        Language = language;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView behaviorDescriptionTextView, behaviorGradeTextView;

        public ViewHolder(View v) {
            super(v);
            behaviorDescriptionTextView = (TextView) v.findViewById(R.id.behaviorDescriptionTextView);
            behaviorGradeTextView = (TextView) v.findViewById(R.id.behaviorGradeTextView);
        }
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    public void setData(ArrayList<Behavior> dataSet) {
        // Kept as passed, not copied. Null is accepted and shows no rows.
        mDataSet = dataSet;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only 0 picks the _ar layout; every other code uses the default one.
        int layout = Language == 0 ? R.layout.behavior_recycler_view_item_ar : R.layout.behavior_recycler_view_item;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Behavior behavior = mDataSet.get(position);
        viewHolder.behaviorDescriptionTextView.setText(behavior.BehaviorDescription);
        // A value the fragment could not parse stays null and shows as "-".
        viewHolder.behaviorGradeTextView.setText(grade(behavior.BehaviorAcquiredGrade) + " / " + grade(behavior.BehaviorMaxGrade));
        viewHolder.behaviorDescriptionTextView.setTypeface(Utils.getInstance().openSansRegular(mCTX));
        viewHolder.behaviorGradeTextView.setTypeface(Utils.getInstance().openSansBold(mCTX));
    }

    @Override
    public int getItemCount() {
        return mDataSet == null ? 0 : mDataSet.size();
    }

    /**
     * Whole numbers without a decimal part: 8.0 gives "8", 7.5 gives "7.5".
     */
    private static String grade(Double value) {
        if (value == null) return "-";
        // rint equals the value only for whole numbers. NaN is never equal to itself, so it prints
        // as "NaN".
        return value == Math.rint(value) ? String.valueOf(value.longValue()) : String.valueOf(value);
    }
}
