/*
 * Shows each Student's name as one row of a plain list and reports taps by row index through
 * studentsListViewInterface. Each row is inflated from custome_text_view and tagged with its
 * position. Its click listener reads that tag back to tell the listener which student was chosen.
 */
package com.elnotec.eduflagv2.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.models.Student;
import com.elnotec.eduflagv2.utils.Utils;

import java.util.ArrayList;

public class studentsListViewAdapter extends ArrayAdapter<Student> {



    Context mCTX;
    ArrayList<Student> mDataSet;
    int language = 0;
    studentsListViewInterface mListener;
    Typeface openSansRegular;



    /**
     * The list goes both to ArrayAdapter and to mDataSet; getCount, getItem and getView read
     * mDataSet. textViewResourceId is used only by the superclass.
     */
    public studentsListViewAdapter(Context c, int textViewResourceId, ArrayList<Student> mDataset, int mLanguage, studentsListViewInterface mImplementedListener) {
        super(c, textViewResourceId, mDataset);

        this.mCTX = c;
        this.mDataSet = mDataset;
        this.language = mLanguage;
        this.mListener = mImplementedListener;
        openSansRegular = Utils.getInstance().openSansRegular(mCTX);
    }


    @Override
    public int getCount() {
        // A null list gives a count of zero instead of an exception.
        return mDataSet != null ? mDataSet.size() : 0;
    }


    @Override
    public Student getItem(int position) {
        return mDataSet.get(position);
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and replaces v, so every returned row gets a fresh
        // tag and a fresh listener.
        v = inflater.inflate(R.layout.custome_text_view, null);
        TextView bodyTextView = (TextView) v.findViewById(R.id.customTextView);

        bodyTextView.setText(mDataSet.get(position).StudentName);


        final View rowView = v;

        // The tag holds this row's position (the third student gets 2), and the click reports that
        // value.
        v.setTag(position);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onStudentNameClicked((Integer) rowView.getTag());
            }
        });

        return v;

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

    }

    private Spannable setBoldText(String Text, int INT_END) {
        Spannable spannable = new SpannableStringBuilder(Text);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, INT_END, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }


    //declare interface
    public interface studentsListViewInterface {
        /**
         * position is the row's index in the list given to the constructor.
         */
        void onStudentNameClicked(int position);
    }
}
