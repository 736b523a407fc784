/*
 * Displays one sent email together with the teacher's reply, using the title, bodies and dates
 * handed over as intent extras by the activity that opens it. onCreate binds the views, applies
 * the shared fonts and then reads the stored app language. That language decides two things: the
 * text alignment of every label and the language of the two section headers. The dates are
 * reformatted through DateTimeUtils before display. Tapping the back-arrow container finishes the
 * activity, so control returns to whatever screen started it.
 */
package com.elnotec.eduflagv2.ui.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.utils.DateTimeUtils;
import com.elnotec.eduflagv2.utils.Utils;

public class EmailReply extends AppCompatActivity {
    RelativeLayout backArrowContainerRelativeLayout;
    TextView emailGlobalTitleTextView, yourEmailTextView, sentEmailDateTextView, sentEmailBodyTextView,
            teacherReplyTextView, replyEmailDateTextView, replyEmailBodyTextView;
    Typeface openSansLight, openSansRegular, openSansBold;
    /**
     * Holds the converter that turns each raw date extra into the text shown in the two date
     * views.
     */
    DateTimeUtils mDateTimeUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_reply);
        // Initialize DateTimeUtils
        mDateTimeUtils = new DateTimeUtils();
        // Matching UI with XML
        backArrowContainerRelativeLayout = (RelativeLayout) findViewById(R.id.backArrowContainerRelativeLayout);
        emailGlobalTitleTextView = (TextView) findViewById(R.id.emailGlobalTitleTextView);
        yourEmailTextView = (TextView) findViewById(R.id.yourEmailTextView);
        sentEmailDateTextView = (TextView) findViewById(R.id.sentEmailDateTextView);
        sentEmailBodyTextView = (TextView) findViewById(R.id.sentEmailBodyTextView);
        teacherReplyTextView = (TextView) findViewById(R.id.teacherReplyTextView);
        replyEmailDateTextView = (TextView) findViewById(R.id.replyEmailDateTextView);
        replyEmailBodyTextView = (TextView) findViewById(R.id.replyEmailBodyTextView);
        //Initializing Fonts
        openSansLight = Utils.getInstance().openSansLight(this);
        // Bodies and the title get the bold face, dates the regular face and the two section
        // headers the light face.
        openSansRegular = Utils.getInstance().openSansRegular(this);
        openSansBold = Utils.getInstance().openSansBold(this);
        // Settings fonts for TextViews
        emailGlobalTitleTextView.setTypeface(openSansBold);
        sentEmailBodyTextView.setTypeface(openSansBold);
        replyEmailBodyTextView.setTypeface(openSansBold);
        sentEmailDateTextView.setTypeface(openSansRegular);
        replyEmailDateTextView.setTypeface(openSansRegular);
        yourEmailTextView.setTypeface(openSansLight);
        teacherReplyTextView.setTypeface(openSansLight);
        // Checking Current Language from  shared prefs
        final SharedPreferences prefs = this.getSharedPreferences(
                "EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE);
        // When the preference has never been written, the default 0 is returned, so a fresh
        // install takes the Arabic branch below.
        final int appLanguage = prefs.getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);

        // Only value 0 switches the views to right alignment. Values 1 and 2 and every other value
        // keep left alignment, and they differ only in which header strings they load.
        switch (appLanguage)
        {
            // If App Language equals to 0 (Arabic)
            case 0:

                // Right gravity is set on every text view, including the title, so the whole
                // screen reads from the right side.
                yourEmailTextView.setGravity(Gravity.RIGHT);
                sentEmailDateTextView.setGravity(Gravity.RIGHT);
                sentEmailBodyTextView.setGravity(Gravity.RIGHT);
                teacherReplyTextView.setGravity(Gravity.RIGHT);
                replyEmailDateTextView.setGravity(Gravity.RIGHT);
                replyEmailBodyTextView.setGravity(Gravity.RIGHT);
                emailGlobalTitleTextView.setGravity(Gravity.RIGHT);
                //Set Appropriate Email text depending on email type (Sent or Reply)
                yourEmailTextView.setText(getResources().getString(R.string.your_email_ar));
                teacherReplyTextView.setText(getResources().getString(R.string.teacher_reply_ar));
                break;
            // If App Language equals to 1 (English)
            case 1 :
                yourEmailTextView.setGravity(Gravity.LEFT);
                sentEmailDateTextView.setGravity(Gravity.LEFT);
                sentEmailBodyTextView.setGravity(Gravity.LEFT);
                teacherReplyTextView.setGravity(Gravity.LEFT);
                replyEmailDateTextView.setGravity(Gravity.LEFT);
                replyEmailBodyTextView.setGravity(Gravity.LEFT);
                emailGlobalTitleTextView.setGravity(Gravity.LEFT);

                yourEmailTextView.setText(getResources().getString(R.string.your_email));
                teacherReplyTextView.setText(getResources().getString(R.string.teacher_reply));
                break;
            // If App Language equals to 2 (French)
            case 2:
                yourEmailTextView.setGravity(Gravity.LEFT);
                sentEmailDateTextView.setGravity(Gravity.LEFT);
                sentEmailBodyTextView.setGravity(Gravity.LEFT);
                teacherReplyTextView.setGravity(Gravity.LEFT);
                replyEmailDateTextView.setGravity(Gravity.LEFT);
                replyEmailBodyTextView.setGravity(Gravity.LEFT);
                emailGlobalTitleTextView.setGravity(Gravity.LEFT);

                // The French branch keeps left alignment and loads the _fr versions of both
                // headers.
                yourEmailTextView.setText(getResources().getString(R.string.your_email_fr));
                teacherReplyTextView.setText(getResources().getString(R.string.teacher_reply_fr));
                break;
            // Any unexpected language value, for example 3, gets the same left alignment and
            // English header texts as case 1.
            default:
                yourEmailTextView.setGravity(Gravity.LEFT);
                sentEmailDateTextView.setGravity(Gravity.LEFT);
                sentEmailBodyTextView.setGravity(Gravity.LEFT);
                teacherReplyTextView.setGravity(Gravity.LEFT);
                replyEmailDateTextView.setGravity(Gravity.LEFT);
                replyEmailBodyTextView.setGravity(Gravity.LEFT);
                emailGlobalTitleTextView.setGravity(Gravity.LEFT);

                yourEmailTextView.setText(getResources().getString(R.string.your_email));
                teacherReplyTextView.setText(getResources().getString(R.string.teacher_reply));
                break;

        }
        // Getting EmailReply Data From Intent
        emailGlobalTitleTextView.setText(getIntent().getStringExtra("sentEmailTitle"));

        // The raw sent date string is passed through convertEmailDateAndTime, and only the
        // converted result is displayed. The reply date below is handled the same way.
        sentEmailDateTextView.setText(mDateTimeUtils.convertEmailDateAndTime(getIntent().getStringExtra("sentEmailDate")));

        sentEmailBodyTextView.setText(getIntent().getStringExtra("sentEmailBody"));

        replyEmailDateTextView.setText(mDateTimeUtils.convertEmailDateAndTime(getIntent().getStringExtra("replyEmailDate")));

        replyEmailBodyTextView.setText(getIntent().getStringExtra("replyEmailBody"));

        // OnClick listeners
        backArrowContainerRelativeLayout.setOnClickListener(new View.OnClickListener() {
            // The listener only finishes this activity and sets no result, so the caller receives
            // nothing back.
            @Override
            public void onClick(View v) {
                // Finish the current activity to return to calling activity
                finish();
            }
        });


    }
}
