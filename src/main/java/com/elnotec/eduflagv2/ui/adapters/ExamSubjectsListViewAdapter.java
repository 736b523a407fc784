/*
 * Fills a ListView with one row per Subject, showing its name, the acquired grade over the
 * maximum, the class average and a passed or failed indicator. The language code picks both the
 * row layout and the label text. Tapping a row opens a dialog that repeats the subject's figures
 * with those labels. ExamRecyclerViewAdapter creates one of these on each exam bind, passing the
 * exam's subject list and its own language code.
 */
package com.elnotec.eduflagv2.ui.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.models.Subject;
import com.elnotec.eduflagv2.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class ExamSubjectsListViewAdapter extends ArrayAdapter<Subject>
{
    /**
     * mDataSet is the caller's list. getCount treats null as empty, but getItem and getView expect
     * it to be non-null.
     */
    Context mCTX;
    ArrayList<Subject> mDataSet;
    /**
     * Keeps at most two decimals and drops trailing zeros: 12.0 becomes "12" and 7.126 becomes
     * "7.13".
     */
    DecimalFormat mFormatter = new DecimalFormat( "##.##" );
    /**
     * 0 uses the _ar layout and resource strings, and 1 uses English literals. 2 uses French
     * literals, with resource strings for pass and fail. Any other value reaches the default
     * branch, which matches 1.
     */
    int language = 0;
    Typeface openSansRegular;

    public ExamSubjectsListViewAdapter(Context context, int textViewResourceId, ArrayList<Subject> alSubject, int language)
    {
        super(context, textViewResourceId, alSubject);

        mCTX = context;
        mDataSet = alSubject;
        this.language = language;
        // Fetched once here and then applied to the three text views of every row.
        openSansRegular = Utils.getInstance().openSansRegular(mCTX);
    }

    @Override
    public int getCount()
    {
        // Returning 0 for a null list makes the ListView show no rows instead of failing.
        return mDataSet!= null ? mDataSet.size() : 0;
    }

    @Override
    public Subject getItem(int position)
    {
        return mDataSet.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v;

            String classAvg, studentResult, grade;

        // Each branch must assign v, grade, classAvg and studentResult, because all four are read
        // after the switch.
        switch (language)
        {
            case 0:
            {
                v = inflater.inflate(R.layout.exam_list_view_item_ar, null);
                classAvg = mCTX.getString(R.string.class_avg_ar);
                studentResult = mCTX.getString(R.string.passed_ar);

                String failedText = mCTX.getString(R.string.failed_ar);
                grade = mCTX.getString(R.string.grade_ar);

                // Starts from the passed text and swaps in the failed text only when
                // SubjectPassStatus is false.
                if(!mDataSet.get(position).SubjectPassStatus)
                {
                    studentResult = failedText;
                }
                break;
            }
            case 1:
            {
                v = inflater.inflate(R.layout.exam_list_view_item, null);
                grade = "Grade: ";
                classAvg = "Class Avg: ";
                studentResult = "Passed";

                if(!mDataSet.get(position).SubjectPassStatus)
                {
                    studentResult = "Failed";
                }
                break;
            }
            case 2:
            {
                v = inflater.inflate(R.layout.exam_list_view_item, null);
                classAvg = "Moy. classe: ";
                grade = "Note: ";

                String passedText = mCTX.getString(R.string.passed_fr);
                String failedText = mCTX.getString(R.string.failed_fr);

                if(mDataSet.get(position).SubjectPassStatus)
                {
                    studentResult = passedText;
                }
                else
                {
                    studentResult = failedText;
                }
                break;
            }

            default:
            {
                v = inflater.inflate(R.layout.exam_list_view_item, null);
                grade = "Grade: ";
                classAvg = "Class Avg: ";
                studentResult = "Passed";

                if(!mDataSet.get(position).SubjectPassStatus)
                {
                    studentResult = "Failed";
                }
                break;
            }
        }

        // Both the row and its clickable root carry the position as a tag, and the click handler
        // reads it back from that tag.
        v.setTag(position);

        ImageView examSubjectStatusImageView = (ImageView)v.findViewById(R.id.examSubjectStatusImageView);
        TextView examSubjectNameTextView = (TextView)v.findViewById(R.id.examSubjectNameTextView);
        AutofitTextView examSubjectGradeTextView = (AutofitTextView)v.findViewById(R.id.examSubjectGradeTextView);
        AutofitTextView examSubjectAvgTextView = (AutofitTextView)v.findViewById(R.id.examSubjectAvgTextView);

        examSubjectNameTextView.setText(mDataSet.get(position).SubjectTitle);

        try
        {
            // Uses the same numeric test as the exam average. "15" with maximum "20" shows "15/20"
            // with "15" bold, while non-numeric text is shown alone and fully bold.
            Double.parseDouble(mDataSet.get(position).SubjectAcquiredGrade);

            examSubjectGradeTextView.setText(setBoldText(mDataSet.get(position).SubjectAcquiredGrade + "/"
                                                        + mDataSet.get(position).SubjectMaxGrade,
                                                        mDataSet.get(position).SubjectAcquiredGrade.length()));
        }
        catch (Exception e)
        {
            examSubjectGradeTextView.setText(setBoldText(mDataSet.get(position).SubjectAcquiredGrade,
                                                        mDataSet.get(position).SubjectAcquiredGrade.length()));
        }

        try
        {
            // A class average that parses to exactly 0 is treated as not available and replaced by
            // the language's notAvailable string, all in bold.
            if (Double.parseDouble(mDataSet.get(position).SubjectClassAvgGrade) == 0)
            {
                switch (language)
                {
                    case 0:
                    {
                        examSubjectAvgTextView.setText(setBoldText(mCTX.getResources().getString(R.string.notAvailable_ar),
                                mCTX.getResources().getString(R.string.notAvailable_ar).length()));
                        break;
                    }
                    case 1:
                    {
                        examSubjectAvgTextView.setText(setBoldText(mCTX.getResources().getString(R.string.notAvailable),
                                    mCTX.getResources().getString(R.string.notAvailable).length()));
                        break;
                    }
                    case 2:
                    {
                        examSubjectAvgTextView.setText(setBoldText(mCTX.getResources().getString(R.string.notAvailable_fr),
                                    mCTX.getResources().getString(R.string.notAvailable_fr).length()));
                        break;
                    }
                }
            }
            else
            {
                // Formatting is for display only: "15.256" with maximum "20" shows "15.26/20",
                // with the 5 characters of "15.26" bold.
                String formattedClassAvg = mFormatter.format(Double.parseDouble(mDataSet.get(position).SubjectClassAvgGrade));
                examSubjectAvgTextView.setText(setBoldText(formattedClassAvg+"/"+
                                                            mDataSet.get(position).SubjectMaxGrade,
                                                            formattedClassAvg.length()));
            }
        }
        catch (Exception e)
        {
            // Reached when the average does not parse; the raw text is shown fully bold.
            examSubjectAvgTextView.setText(setBoldText(mDataSet.get(position).SubjectClassAvgGrade,
                                                        mDataSet.get(position).SubjectClassAvgGrade.length()));
        }

        // The indicator image follows SubjectPassStatus directly, regardless of the grade text.
        if (mDataSet.get(position).SubjectPassStatus)
        {
            examSubjectStatusImageView.setImageResource(R.drawable.exam_subject_passed_indicator);
        }
        else
        {
            examSubjectStatusImageView.setImageResource(R.drawable.exam_subject_not_passed_indicator);
        }

        examSubjectNameTextView.setTypeface(openSansRegular);
        examSubjectGradeTextView.setTypeface(openSansRegular);
        examSubjectAvgTextView.setTypeface(openSansRegular);

        // The anonymous listener can only capture final or effectively final locals, and
        // studentResult is reassigned in the switch.
        final String finalGrade = grade;
        final String finalClassAvg = classAvg;
        final String finalStudentResult = studentResult;

        LinearLayout mRvLinearLayout = (LinearLayout) v.findViewById(R.id.linearExamsRoot);
        mRvLinearLayout.setTag(position);
        mRvLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Tapping a row for subject "Math" with grade "15", maximum "20" and class average
                // "12.5" under code 1 builds this message: "Math", a blank line, "Grade: 15/20",
                // "Class Avg: 12.5/20", a blank line, then "Passed".
                int pos = (int) view.getTag();
                String dialogMessage = "";

                dialogMessage += mDataSet.get(pos).SubjectTitle +"\n\n";
                // Unlike the row, the dialog shows the grade and class average as they came, with
                // no parse test or formatting.
                dialogMessage += finalGrade + mDataSet.get(pos).SubjectAcquiredGrade +"/"+
                                mDataSet.get(pos).SubjectMaxGrade +"\n";

                // As in the bind path, a non-numeric class average is not "not available": it is
                // listed as it came.
                double doubleVal = Double.NaN;
                try
                {
                    doubleVal = Double.parseDouble(mDataSet.get(pos).SubjectClassAvgGrade);
                }
                catch (Exception e)
                {
                }
                
                // Only a numeric zero leaves out the class-average line; that line and the blank
                // line after it come and go together.
                if(doubleVal != 0)
                {
                    dialogMessage += finalClassAvg + mDataSet.get(pos).SubjectClassAvgGrade +"/"+
                                    mDataSet.get(pos).SubjectMaxGrade +"\n\n";
                }

                // The status text ends the message. The dialog is then built on mCTX, so that
                // context must be able to host a window, as an Activity can.
                dialogMessage += finalStudentResult;

                //Create an dialog to display the message
                new AlertDialog.Builder(mCTX).setMessage(dialogMessage).
                                                setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // User clicked OK button
                    }
                }).show();
            }
        });


        return v;
    }

    private Spannable setBoldText(String Text, int textEndPoint)
    {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(Text);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

        // Does the same bolding as the exam adapter's helper, but with exclusive edges, so text
        // inserted at either end is not bolded. textEndPoint must stay within Text's length.
        spannableStringBuilder.setSpan(boldSpan,0,textEndPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableStringBuilder;
    }
}
