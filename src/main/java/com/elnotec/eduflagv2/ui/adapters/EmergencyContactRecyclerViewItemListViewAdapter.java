/*
 * Supplies the rows of a ListView of emergency-contact entries, each row pairing a title with a
 * description taken from two parallel lists at the same index. The title list is the
 * ArrayAdapter's backing list, so it sets the row count, and the description list must be at least
 * as long. On every call, getView inflates a fresh row whose layout depends on Language. It
 * applies the regular typeface loaded once in the constructor.
 */
package com.elnotec.eduflagv2.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.utils.Utils;

import java.util.ArrayList;

public class EmergencyContactRecyclerViewItemListViewAdapter extends ArrayAdapter<String> {

    Context mContext;
    Typeface openSansRegular;
    private int Language = 0;

    private ArrayList<String> mTitleDataSet;
    private ArrayList<String> mDescriptionDataSet;

    public EmergencyContactRecyclerViewItemListViewAdapter(Context mcontext, ArrayList<String> TitleDate, ArrayList<String> DescriptionDate, int language) {
        // Passing the titles to super makes getCount and getItem work on the title list.
        super(mcontext, R.layout.student_homework_item_layout, TitleDate);
        mTitleDataSet = TitleDate;
        mDescriptionDataSet = DescriptionDate;
        mContext = mcontext;
        Language = language;
        openSansRegular = Utils.getInstance().openSansRegular(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View Itemview;

        // Language 0 selects the _ar layout; 1, 2 and any other value use the default layout.
        switch (Language) {
            case 0: {
                Itemview = inflater.inflate(R.layout.emergency_contact_list_view_item_ar, null);
                break;
            }
            case 1: {
                Itemview = inflater.inflate(R.layout.emergency_contact_list_view_item, null);
                break;
            }
            case 2: {
                Itemview = inflater.inflate(R.layout.emergency_contact_list_view_item, null);
                break;
            }
            default: {
                Itemview = inflater.inflate(R.layout.emergency_contact_list_view_item, null);
                break;
            }
        }
        // The row's tag records the position it was built for.
        Itemview.setTag(position);

        // define which layout element refer which layout design

        TextView Title = (TextView) Itemview.findViewById(R.id.emergencyContactListViewTitleTextView);

        TextView Description = (TextView) Itemview.findViewById(R.id.emergencyContactListViewDescriptionTextView);

        // get data from the data source
        Title.setText(mTitleDataSet.get(position));

        // An empty description or the literal text "null" shows a blank description. A null entry
        // throws NullPointerException on the first equals call.
        if (mDescriptionDataSet.get(position).equals("") || mDescriptionDataSet.get(position).equals("null") || mDescriptionDataSet.get(position).equals(null)) {
            Description.setText("");
        } else {
            Description.setText(mDescriptionDataSet.get(position));
        }

        Title.setTypeface(openSansRegular);
        Description.setTypeface(openSansRegular);

        return Itemview;
    }

    private static class ViewHolder {
        TextView tvHomework;
    }
}
