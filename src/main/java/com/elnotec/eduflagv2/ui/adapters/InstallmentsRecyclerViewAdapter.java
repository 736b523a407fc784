/*
 * Binds a list of installment records to a RecyclerView, picking one of three item layouts from
 * the language code given at construction. setData swaps in a new list and forces a full rebind.
 * Each bind formats the due amount with digit grouping and shows the due date as received. It also
 * hides the attachment row when the record has no attachment URL. Taps on that row reach the
 * listener as the holder's current adapter position. setData has to run before the RecyclerView
 * asks for the item count, because getItemCount reads the list without a null check.
 */
package com.elnotec.eduflagv2.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.models.Installments;
import com.elnotec.eduflagv2.utils.DateTimeUtils;
import com.elnotec.eduflagv2.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;

public class InstallmentsRecyclerViewAdapter extends RecyclerView.Adapter<InstallmentsRecyclerViewAdapter.ViewHolder> {

    ArrayList<Installments> mDataSet;
    Context mCTX;
    /**
     * Language code: 0 selects the Arabic layout, 1 the English one and 2 the French one; these
     * are the only values onCreateViewHolder handles.
     */
    int Language = 0;
    /**
     * Scratch fields overwritten by every onCreateViewHolder call; the holder returned is whatever
     * vh holds after the switch.
     */
    View v;
    ViewHolder vh;
    Typeface openSansLight, openSansRegular, openSansBold;
    DateTimeUtils mDateTimeUtils;
    InstallmentsRecyclerViewInterface mListener;

    /**
     * Public constructor
     *
     * @param CTX
     * @param Language
     */
    public InstallmentsRecyclerViewAdapter(Context CTX, int Language, InstallmentsRecyclerViewInterface listener) {

        mCTX = CTX;
        this.Language = Language;
        mDateTimeUtils = new DateTimeUtils();
        mListener = listener;
    }

    public void setData(ArrayList<Installments> dataSet) {

        mDataSet = dataSet;
        // Invalidates every row, so all visible holders are rebound against the new list.
        notifyDataSetChanged();
    }

    @Override
    public InstallmentsRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int ViewType) {

        switch (Language) {

            case 0:

                //Arabic

                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.installments_recycler_view_item_ar, parent, false);
                vh = new ViewHolder(v);

                break;

            case 1:

                //English

                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.installments_recycler_view_item, parent, false);
                vh = new ViewHolder(v);

                break;

            case 2:

                //French

                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.installments_recycler_view_item_fr, parent, false);
                vh = new ViewHolder(v);

                break;

        }

        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {


        // The amount is parsed as an int before grouping. For example, amount "12500" with
        // currency "USD" shows "USD 12,500" in this branch and "12,500 USD" in the else branch,
        // under a comma-grouping locale. A non-integer or empty amount throws
        // NumberFormatException.
        if (Language == 0) {

            viewHolder.installmentsDueAMountDescriptionTextView.setText(mDataSet.get(position).InstallmentsCurrency + " " + NumberFormat.getIntegerInstance().format(Integer.parseInt(mDataSet.get(position).InstallmentsDueAmount)));

        } else {

            viewHolder.installmentsDueAMountDescriptionTextView.setText(NumberFormat.getIntegerInstance().format(Integer.parseInt(mDataSet.get(position).InstallmentsDueAmount)) + " " + mDataSet.get(position).InstallmentsCurrency);
        }

        viewHolder.installmentsDueDateDescriptionTextView.setText(mDataSet.get(position).InstalmentsDueDate);

        // A new listener is set on each bind, replacing the one from the holder's previous item.
        // getAdapterPosition is read at click time so the index follows later moves, and it can be
        // RecyclerView.NO_POSITION while the holder's item is being removed.
        viewHolder.installmentsAttachmentsContainerLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mListener.onItemClick(viewHolder.getAdapterPosition());

            }

        });

        // An attachment counts as missing when the URL is null, empty or the literal text "null".
        if (mDataSet.get(position).InstallmentsAttachmentURL == null || mDataSet.get(position).InstallmentsAttachmentURL.equals("") ||
                mDataSet.get(position).InstallmentsAttachmentURL.equals("null")) {

            viewHolder.installmentsAttachmentsContainerLinearLayout.setVisibility(View.GONE);

        } else {

            // Recycled holders may have been hidden for a previous item
            viewHolder.installmentsAttachmentsContainerLinearLayout.setVisibility(View.VISIBLE);

        }

        applyFont(viewHolder);

    }

    @Override
    public int getItemCount() {

        return mDataSet.size();


    }

    /**
     * Resolves its views once per inflated layout, so each language layout must define all six ids
     * or the matching field is null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView installmentsDueAmountTextView, installmentsDueAMountDescriptionTextView,
                installmentsDueDateTextView, installmentsDueDateDescriptionTextView, installmentsAttachmentTextView;
        public LinearLayout installmentsAttachmentsContainerLinearLayout;

        public ViewHolder(View v) {

            super(v);

            installmentsDueAmountTextView = (TextView) v.findViewById(R.id.installmentsDueAmountTextView);
            installmentsDueAMountDescriptionTextView = (TextView) v.findViewById(R.id.installmentsDueAMountDescriptionTextView);
            installmentsDueDateTextView = (TextView) v.findViewById(R.id.installmentsDueDateTextView);
            installmentsDueDateDescriptionTextView = (TextView) v.findViewById(R.id.installmentsDueDateDescriptionTextView);
            installmentsAttachmentTextView = (TextView) v.findViewById(R.id.installmentsAttachmentTextView);
            installmentsAttachmentsContainerLinearLayout = (LinearLayout) v.findViewById(R.id.installmentsAttachmentsContainerLinearLayout);

        }

    }

    /**
     * Converting DP to PX
     *
     * @param x  integer
     * @return int
     */
    private int dpToPixel(int x) {

        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.0, stored as 5
        // rather than 4.
        int pixel = (int) (x * mCTX.getResources().getDisplayMetrics().density + 0.5f);
        return pixel;
    }

    private void applyFont(ViewHolder viewHolder) {

        // The typefaces are fetched from the Utils singleton on every bind before being applied.
        openSansLight = Utils.getInstance().openSansLight(mCTX);
        openSansRegular = Utils.getInstance().openSansRegular(mCTX);
        openSansBold = Utils.getInstance().openSansBold(mCTX);

        // Label views get bold, value views regular and the attachment label light.
        viewHolder.installmentsDueDateTextView.setTypeface(openSansBold);
        viewHolder.installmentsDueAmountTextView.setTypeface(openSansBold);
        viewHolder.installmentsDueAMountDescriptionTextView.setTypeface(openSansRegular);
        viewHolder.installmentsDueDateDescriptionTextView.setTypeface(openSansRegular);
        viewHolder.installmentsAttachmentTextView.setTypeface(openSansLight);

    }

    /**
     * Implemented by the host to react to attachment taps; position is the adapter position at the
     * moment of the click.
     */
    public interface InstallmentsRecyclerViewInterface {

        void onItemClick(int position);

    }

}
