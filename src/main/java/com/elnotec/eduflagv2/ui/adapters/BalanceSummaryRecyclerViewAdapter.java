/*
 * Feeds BalanceSummary items to a RecyclerView. The owner passes a context and a language code
 * once, then pushes rows through setData. onCreateViewHolder picks the row layout by that code,
 * and onBindViewHolder copies six string fields into the holder's views. setData keeps the
 * caller's list by reference, so changes made to it later show only after setData or a notify
 * call.
 */
package com.elnotec.eduflagv2.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.models.BalanceSummary;
import com.elnotec.eduflagv2.utils.Utils;

import java.util.ArrayList;

/**
 * One row a charge type in BalanceSummaryFragmentPage: its name, then total, paid, discount,
 * refund and balance as the server wrote them. The labels live in the layouts: 0 _ar, 1 default,
 * 2 _fr.
 */
public class BalanceSummaryRecyclerViewAdapter extends RecyclerView.Adapter<BalanceSummaryRecyclerViewAdapter.ViewHolder> {

    /**
     * Starts empty, so the list shows no rows until setData is called.
     */
    ArrayList<BalanceSummary> mDataSet = new ArrayList<>();
    Context mCTX;
    /**
     * Read only in onCreateViewHolder, so a change affects only rows inflated afterwards.
     */
    int Language = 0;

    public BalanceSummaryRecyclerViewAdapter(Context CTX, int language) {
        mCTX = CTX;
        Language = language;
    }

    /**
     * Finds the six views once per inflated row, so binding a recycled row does not search the
     * view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView balanceSummaryChargeTypeTextView, balanceSummaryTotalTextView, balanceSummaryPaidTextView,
                balanceSummaryDiscountTextView, balanceSummaryRefundTextView, balanceSummaryBalanceTextView;

        public ViewHolder(View v) {
            super(v);
            balanceSummaryChargeTypeTextView = (TextView) v.findViewById(R.id.balanceSummaryChargeTypeTextView);
            balanceSummaryTotalTextView = (TextView) v.findViewById(R.id.balanceSummaryTotalTextView);
            balanceSummaryPaidTextView = (TextView) v.findViewById(R.id.balanceSummaryPaidTextView);
            balanceSummaryDiscountTextView = (TextView) v.findViewById(R.id.balanceSummaryDiscountTextView);
            balanceSummaryRefundTextView = (TextView) v.findViewById(R.id.balanceSummaryRefundTextView);
            balanceSummaryBalanceTextView = (TextView) v.findViewById(R.id.balanceSummaryBalanceTextView);
        }
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    public void setData(ArrayList<BalanceSummary> dataSet) {
        // A null list is accepted: getItemCount then reports 0, so no row is bound.
        mDataSet = dataSet;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        // Any code other than 0 and 2, including 1 and unknown values, falls to the default
        // layout.
        switch (Language) {
            case 0:
                layout = R.layout.balance_summary_recycler_view_item_ar;
                break;
            case 2:
                layout = R.layout.balance_summary_recycler_view_item_fr;
                break;
            default:
                layout = R.layout.balance_summary_recycler_view_item;
                break;
        }
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the layout's own params are applied.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        BalanceSummary balance = mDataSet.get(position);
        viewHolder.balanceSummaryChargeTypeTextView.setText(balance.BalanceSummaryChargeType);
        viewHolder.balanceSummaryTotalTextView.setText(balance.BalanceSummaryTotal);
        viewHolder.balanceSummaryPaidTextView.setText(balance.BalanceSummaryPaid);
        viewHolder.balanceSummaryDiscountTextView.setText(balance.BalanceSummaryDiscount);
        viewHolder.balanceSummaryRefundTextView.setText(balance.BalanceSummaryRefund);
        viewHolder.balanceSummaryBalanceTextView.setText(balance.BalanceSummaryBalance);
        // Only the charge-type label gets the bold face; the other five views keep the layout's
        // typeface.
        viewHolder.balanceSummaryChargeTypeTextView.setTypeface(Utils.getInstance().openSansBold(mCTX));
    }

    @Override
    public int getItemCount() {
        // Guards against setData(null).
        return mDataSet == null ? 0 : mDataSet.size();
    }
}
