/*
 * Renders the subjects of one quiz as ListView rows, each with the title and a reformatted date, a
 * grade line, and a passed or not-passed indicator. QuizRecyclerViewAdapter creates one per quiz
 * row, passing the subject list and a language code. Code 0 picks the _ar row layout, and codes 0,
 * 1 and 2 each pick their own not-available string. Each getView call inflates a new row and fills
 * it from the model at that position.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.models.QuizSubject;
import com.elnotec.eduflagv2.utils.Utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class QuizSubjectsListViewAdapter extends ArrayAdapter<QuizSubject> {

    // Data
    Context mCTX;
    ArrayList<QuizSubject> mDataSet;
    /**
     * 0 selects the _ar row layout; any other value selects the default one.
     */
    int language = 0;


    // Formatter
    DecimalFormat mFormatter = new DecimalFormat("##.##");

    // Typefaces
    Typeface openSansRegular;


    public QuizSubjectsListViewAdapter(Context context, int textViewResourceId, ArrayList<QuizSubject> objects, int lang) {
        super(context, textViewResourceId, objects);
        this.mCTX = context;
        this.mDataSet = objects;
        this.language = lang;

        // Loaded once per adapter and applied to both text views of every row.
        openSansRegular = Utils.getInstance().openSansRegular(mCTX);

    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of throwing.
        return mDataSet != null ? mDataSet.size() : 0;
    }

    @Override
    public QuizSubject getItem(int position) {
        return mDataSet.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get Layout Inflator

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // convertView is never read, so every call inflates a fresh row with a null parent.
        View view = null;

        if (language == 0) {
            // Arabic
            view = inflater.inflate(R.layout.quiz_list_view_item_ar, null);

        } else {
            // English
            view = inflater.inflate(R.layout.quiz_list_view_item, null);


        }

        // Set Tag
        view.setTag(position);

        // Images
        ImageView quizStatusImageView = (ImageView) view.findViewById(R.id.quizStatusImageView);

        // Texts
        TextView quizTitleTextView = (TextView) view.findViewById(R.id.quizTitleTextView);
        TextView quizGradeTextView = (TextView) view.findViewById(R.id.quizGradeTexView);

        // Date and time good format
        String dateString = mDataSet.get(position).QuizSubjectDate;

        // Parses the stored year-month-day text; the formatter is then replaced to print the day
        // and the abbreviated month name in the default locale.
        SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");


        Date mFormattedTime = null;
        try {
            mFormattedTime = mFormatter.parse(dateString);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }


        mFormatter = new SimpleDateFormat("dd MMM");


        quizTitleTextView.setText(mDataSet.get(position).QuizSubjectTitle + " (" + mFormatter.format(mFormattedTime) + ")");


        try {

            // A grade that parses to zero is shown fully bold as the current language's
            // not-available string. Other numbers go to the branch below, and text that is not a
            // number throws into the catch.
            if (Double.parseDouble(mDataSet.get(position).QuizSubjectAcquiredGrade) == 0.0) {
                switch (language) {
                    case 0:
                        quizGradeTextView.setText(setBoldText(mCTX.getResources().getString(R.string.notAvailable_ar),
                                mCTX.getResources().getString(R.string.notAvailable_ar).length())
                        );
                        break;
                    case 1:
                        quizGradeTextView.setText(setBoldText(mCTX.getResources().getString(R.string.notAvailable),
                                mCTX.getResources().getString(R.string.notAvailable).length())
                        );
                        break;
                    case 2:
                        quizGradeTextView.setText(setBoldText(mCTX.getResources().getString(R.string.notAvailable_fr),
                                mCTX.getResources().getString(R.string.notAvailable_fr).length())
                        );
                        break;
                }

            } else {

                // Only unsigned digits with an optional decimal part get the grade/max format. For
                // example, "7.5" with max "10" shows "7.5/10" with its first 3 characters bold. A
                // value that parses but fails this pattern, such as "-3" or "1e2", is shown as
                // plain text.
                if (mDataSet.get(position).QuizSubjectAcquiredGrade.matches("\\d+(?:\\.\\d+)?")) {
                    // Acquired grade shown in bold, followed by the max grade
                    quizGradeTextView.setText(setBoldText(
                            mDataSet.get(position).QuizSubjectAcquiredGrade +
                                    "/" + mDataSet.get(position).QuizSubjectMaxGrade,
                            mDataSet.get(position).QuizSubjectAcquiredGrade.length()));

                } else {
                    quizGradeTextView.setText(mDataSet.get(position).QuizSubjectAcquiredGrade);
                }
            }
        } catch (Exception ex) {
            // Reached when the grade does not parse as a double, for example "A"; the whole text
            // is then shown bold.
            quizGradeTextView.setText(setBoldText(mDataSet.get(position).QuizSubjectAcquiredGrade,
                    mDataSet.get(position).QuizSubjectAcquiredGrade.length()));
        }

        // true shows the passed indicator, false the not-passed one.
        if (mDataSet.get(position).QuizSubjectStatus) {
            quizStatusImageView.setImageResource(R.drawable.exam_subject_passed_indicator);

        } else {
            quizStatusImageView.setImageResource(R.drawable.exam_subject_not_passed_indicator);
        }

        quizTitleTextView.setTypeface(openSansRegular);
        quizGradeTextView.setTypeface(openSansRegular);

        return view;
    }

    /**
     * Same as the recycler adapter's helper except for EXCLUSIVE_EXCLUSIVE, so text inserted at
     * the span's edges is not bolded. positionOfBold must not exceed the text length.
     */
    private Spannable setBoldText(String textToSet, int positionOfBold) {
        SpannableStringBuilder sbBold = new SpannableStringBuilder(textToSet);
        StyleSpan mSpan = new StyleSpan(android.graphics.Typeface.BOLD);
        sbBold.setSpan(mSpan, 0, positionOfBold, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sbBold;
    }


}
