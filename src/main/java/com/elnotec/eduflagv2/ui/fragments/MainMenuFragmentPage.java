package com.elnotec.eduflagv2.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.models.MainMenuCategory;
import com.elnotec.eduflagv2.data.models.Student;
import com.elnotec.eduflagv2.global.GlobalDataSingleton;
import com.elnotec.eduflagv2.materialcalendarview.CalendarDay;
import com.elnotec.eduflagv2.materialcalendarview.MaterialCalendarView;
import com.elnotec.eduflagv2.utils.Utils;

import java.util.ArrayList;

/**
 * The main menu grid of 13 category tiles. A tile is highlighted blue with a flag and message when
 * the selected student has a matching notification, and reset to white once tapped.
 */
public class MainMenuFragmentPage extends Fragment {

    NestedScrollView mRootView;
    RelativeLayout mAgendaRelativeLayout, mAttendanceRelativeLayout, mCalendarRelativeLayout, mBehaviorRelativeLayout, mTransportationRelativeLayout,
                    mGradeRelativeLayout, mMedicalRelativeLayout, mSummeryBalanceRelativeLayout, mSocialMediaRelativeLayout, mScheduleRelativeLayout,
                    mInstallmentsRelativeLayout, mNewsRelativeLayout, mReportRelativeLayout;
    ImageView mAgendaFlag, mAgendaIcon, mAttendanceFlag, mAttendanceIcon, mCalendarFlag, mCalendarIcon,
              mBehaviorFlag, mBehaviorIcon, mTransportationFlag, mTransportationIcon, mGradeFlag, mGradeIcon, mMedicalFlag, mMedicalIcon, mSummeryBalanceFlag,
                mBalanceSummaryIcon, mSocialMediaFlag, mSocialMediaIcon, mScheduleFlag, mScheduleIcon, mInstallmentsFlag, mInstallmentsIcon, mNewsFlag, mNewsIcon,
                mReportFlag, mReportIcon;
    TextView mAgendaTextView, mAgendaNotificationTextView, mAttendanceTextView, mAttendanceNotificationTextView, mCalendarTextView, mCalendarNotificationTextView,
            mBehaviorTextView, mBehaviorNotificationTextView, mTransportationTextView, mTransportationNotificationTextView, mGradeTextView, mGradeNotificationTextView,
            mMedicalTextView, mMedicalNotificationTextView, mSummeryBalanceTextView, mSummeryBalanceNotificationTextView, mSocialMediaTextView, mSocialMediaNotificationTextView,
            mScheduleTextView, mScheduleNotificationTextView, mInstallmentsTextView, mInstallmentsNotificationTextView, mNewsTextView, mNewsNotificationTextView,
            mReportTextView, mReportNotificationTextView;

    MainMenuClickInterface mMainMenuClickInterface;

    ArrayList<MainMenuCategory> mMainMenuCategoryList;
    ArrayList<Student> mStudentsList;
    Bundle mBundle;

    MaterialCalendarView mCalendarView;

    Typeface robotLight;

    int width = 0;
    float density = 0;
    int height = 0;

    /**
     * This date is created at construction and not read in this class.
     */
    CalendarDay mClickedDate = new CalendarDay();

    private String ComingSoon = "https://image.freepik.com/free-vector/geometric-background-with-text-of-coming-soon_1017-5069.jpg";

    public MainMenuFragmentPage() {
        // Required empty public constructor
    }

    /**
     * Returns a fragment with no arguments. The caller must set a Bundle with "screenWidth" and
     * "density" before the view is created, or init fails on the null Bundle.
     */
    public static Fragment newInstance() {
        return new MainMenuFragmentPage();
    }

    /**
     * Picks the layout by the saved language preference. 0 (also the default when nothing is
     * saved) uses the _ar layout, 1 the base layout and 2 the _fr layout. All three must declare
     * the same view IDs, since init looks them up by ID without checking which layout was
     * inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This prefs file name and key are shared with whatever code writes the language choice.
        // Renaming either one makes this screen fall back to language 0.
        SharedPreferences prefs = getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE);
        int selectedLanguage = prefs.getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);

        switch (selectedLanguage){
            case 0:
                mRootView = (NestedScrollView) inflater.inflate(R.layout.main_menu_fragment_ar, container, false);
                break;
            case 1:
                mRootView = (NestedScrollView) inflater.inflate(R.layout.main_menu_fragment, container, false);
                break;
            case 2:
                mRootView = (NestedScrollView) inflater.inflate(R.layout.main_menu_fragment_fr, container, false);
                break;
        }

        // init runs inside onCreateView, before the host activity is attached as the click
        // interface in onActivityCreated. Tiles are painted here, but taps rely on that later
        // assignment.
        init(mRootView);
        return mRootView;
    }

    /**
     * Binds the 13 tiles, sizes them from the screen width, sets fonts and paints them for the
     * first student. Preconditions: the fragment must have arguments containing "screenWidth" and
     * "density". The global student list must hold at least one student, since
     * getCategoryUpdates(0) reads index 0. A missing width reads as 0, which makes every tile 40
     * px tall.
     */
    private void init(View mRootView) {

        mBundle = getArguments();

        // The list is the singleton's own reference, as returned. Later updateUI calls read
        // whatever it holds at that time.
        mStudentsList = GlobalDataSingleton.instance.getStudentsLIst();

        mMainMenuCategoryList = new ArrayList<>();
        width = mBundle.getInt("screenWidth");
        density = mBundle.getFloat("density");
        Log.i("Width", String.valueOf(width));

        Log.i("Density", String.valueOf(density));

        // Converts the width using density, rounding half up. For example, width 360 and density
        // 3.0 give 360 * 3.0 + 0.5 = 1080.5, which truncates to 1080. The result is only logged.
        height = (int) ((width * density) + 0.5F);

        Log.i("Height", String.valueOf(height));

        /// Agenda Category ///
        mAgendaRelativeLayout = (RelativeLayout) mRootView.findViewById(R.id.mainMenuAgendaRelativeLayout);
        // Each tile is a quarter of the screen width plus 40 px, using integer division. For
        // example, width 1080 gives 270 + 40 = 310 px, and width 1081 also gives 310. The same
        // formula is repeated for every tile, so change all of them together to keep the rows
        // even.
        mAgendaRelativeLayout.getLayoutParams().height = ((width / 4) + 40);
        mAgendaTextView = (TextView) mRootView.findViewById(R.id.agendaTextView);
        mAgendaNotificationTextView = (TextView) mRootView.findViewById(R.id.agendaNotificationText);
        mAgendaFlag = (ImageView) mRootView.findViewById(R.id.agendaFlag);
        mAgendaIcon = (ImageView) mRootView.findViewById(R.id.agendaImageView);
        mAgendaRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number passed is the tile's CategoryID. It must match the order used in
                // getCategoryUpdates.
                clickAction(1);
            }
        });

        /// Attendance Category ///
        mAttendanceRelativeLayout = (RelativeLayout) mRootView.findViewById(R.id.mainMenuAttendanceRelativeLayout);
        mAttendanceRelativeLayout.getLayoutParams().height = ((width / 4) + 40);
        mAttendanceTextView = (TextView) mRootView.findViewById(R.id.attendanceTextVIew);
        mAttendanceNotificationTextView = (TextView) mRootView.findViewById(R.id.attendanceNotificationTextView);
        mAttendanceFlag = (ImageView) mRootView.findViewById(R.id.attendanceFlag);
        mAttendanceIcon = (ImageView) mRootView.findViewById(R.id.attendanceImageView);
        mAttendanceRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAction(2);
            }
        });

        // Calendar Category ///
        mCalendarRelativeLayout = (RelativeLayout) mRootView.findViewById(R.id.mainMenuCalendarRelativeLayout);
        mCalendarRelativeLayout.getLayoutParams().height = ((width / 4) + 40);
        mCalendarTextView = (TextView) mRootView.findViewById(R.id.calendarTExtVIew);
        mCalendarNotificationTextView = (TextView) mRootView.findViewById(R.id.calendarNotificationTextView);
        mCalendarFlag = (ImageView) mRootView.findViewById(R.id.calendarFlag);
        mCalendarIcon = (ImageView) mRootView.findViewById(R.id.calendarImageView);
        mCalendarRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAction(3);
            }
        });

        // Behavior Category ///
        mBehaviorRelativeLayout = (RelativeLayout) mRootView.findViewById(R.id.mainMenuBehaviorRelativeLayout);
        mBehaviorRelativeLayout.getLayoutParams().height = ((width / 4) + 40);
        mBehaviorTextView = (TextView) mRootView.findViewById(R.id.behaviorTextView);
        mBehaviorNotificationTextView = (TextView) mRootView.findViewById(R.id.behaviorNotificationTextView);
        mBehaviorFlag = (ImageView) mRootView.findViewById(R.id.behaviorFlag);
        mBehaviorIcon = (ImageView) mRootView.findViewById(R.id.behaviorImageView);
        mBehaviorRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAction(4);
            }
        });

        // Transportation Category ///
        mTransportationRelativeLayout = (RelativeLayout) mRootView.findViewById(R.id.mainMenuTransportationRelativeLayout);
        mTransportationRelativeLayout.getLayoutParams().height = ((width / 4) + 40);
        mTransportationTextView = (TextView) mRootView.findViewById(R.id.transportationTextView);
        mTransportationNotificationTextView = (TextView) mRootView.findViewById(R.id.transportationNotificationTextView);
        mTransportationFlag = (ImageView) mRootView.findViewById(R.id.transportationFlag);
        mTransportationIcon = (ImageView) mRootView.findViewById(R.id.transportationImageView);
        mTransportationRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAction(5);
            }
        });

        // Grade Category ///
        mGradeRelativeLayout = (RelativeLayout) mRootView.findViewById(R.id.mainMenuGradeRelativeLayout);
        mGradeRelativeLayout.getLayoutParams().height = ((width / 4) + 40);
        mGradeTextView = (TextView) mRootView.findViewById(R.id.gradesTextView);
        mGradeNotificationTextView = (TextView) mRootView.findViewById(R.id.gradeNotificationTextView);
        mGradeFlag = (ImageView) mRootView.findViewById(R.id.gradeFlag);
        mGradeIcon = (ImageView) mRootView.findViewById(R.id.gradesImageView);
        mGradeRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAction(6);
            }
        });

        // Medical Category ///
        mMedicalRelativeLayout = (RelativeLayout) mRootView.findViewById(R.id.mainMenuMedicalRelativeLayout);
        mMedicalRelativeLayout.getLayoutParams().height = ((width / 4) + 40);
        mMedicalTextView = (TextView) mRootView.findViewById(R.id.medicalTextView);
        mMedicalNotificationTextView = (TextView) mRootView.findViewById(R.id.medicalNotificationTextView);
        mMedicalFlag = (ImageView) mRootView.findViewById(R.id.medicalFlag);
        mMedicalIcon = (ImageView) mRootView.findViewById(R.id.medicalImageView);
        mMedicalRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAction(7);
            }
        });

        // Summery Balance Category ///
        mSummeryBalanceRelativeLayout = (RelativeLayout) mRootView.findViewById(R.id.mainMenuBalanceSummeryRelativeLayout);
        mSummeryBalanceRelativeLayout.getLayoutParams().height = ((width / 4) + 40);
        mSummeryBalanceTextView = (TextView) mRootView.findViewById(R.id.balanceSummeryTextView);
        mSummeryBalanceNotificationTextView = (TextView) mRootView.findViewById(R.id.balanceSummeryNotificationTextView);
        mSummeryBalanceFlag = (ImageView) mRootView.findViewById(R.id.balanceSummeryFlag);
        mBalanceSummaryIcon = (ImageView) mRootView.findViewById(R.id.balanceSummeryImageView);
        mSummeryBalanceRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAction(8);
            }
        });

        // Social Media Category ///
        mSocialMediaRelativeLayout = (RelativeLayout) mRootView.findViewById(R.id.mainMenuSocialMediaRelativeLayout);
        mSocialMediaRelativeLayout.getLayoutParams().height = ((width / 4) + 40);
        mSocialMediaTextView = (TextView) mRootView.findViewById(R.id.socialMediaTextView);
        mSocialMediaNotificationTextView = (TextView) mRootView.findViewById(R.id.socialMediaNotificationTextView);
        mSocialMediaFlag = (ImageView) mRootView.findViewById(R.id.socialMediaFlag);
        mSocialMediaIcon = (ImageView) mRootView.findViewById(R.id.socialMediaImageView);
        mSocialMediaRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAction(9);
            }
        });

        // Schedule Category ///
        mScheduleRelativeLayout = (RelativeLayout) mRootView.findViewById(R.id.mainMenuScheduleRelativeLayout);
        mScheduleRelativeLayout.getLayoutParams().height = ((width / 4) + 40);
        mScheduleTextView = (TextView) mRootView.findViewById(R.id.scheduleTextView);
        mScheduleNotificationTextView = (TextView) mRootView.findViewById(R.id.scheduleNotificationsTextView);
        mScheduleFlag = (ImageView) mRootView.findViewById(R.id.scheduleFlag);
        mScheduleIcon = (ImageView) mRootView.findViewById(R.id.scheduleImageView);
        mScheduleRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAction(10);
            }
        });

        // Installments Category ///
        mInstallmentsRelativeLayout = (RelativeLayout) mRootView.findViewById(R.id.mainMenuInstallmentsRelativeLayout);
        mInstallmentsRelativeLayout.getLayoutParams().height = ((width / 4) + 40);
        mInstallmentsTextView = (TextView) mRootView.findViewById(R.id.installmentsTextView);
        mInstallmentsNotificationTextView = (TextView) mRootView.findViewById(R.id.installmentsNotificationTextView);
        mInstallmentsFlag = (ImageView) mRootView.findViewById(R.id.installmentFlag);
        mInstallmentsIcon = (ImageView) mRootView.findViewById(R.id.installmentsImageView);
        mInstallmentsRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAction(11);
            }
        });

        // News Category ///
        mNewsRelativeLayout = (RelativeLayout) mRootView.findViewById(R.id.mainMenuNewsRelativeLayout);
        mNewsRelativeLayout.getLayoutParams().height = ((width / 4) + 40);
        mNewsTextView = (TextView) mRootView.findViewById(R.id.newsTextView);
        mNewsNotificationTextView = (TextView) mRootView.findViewById(R.id.newsNotificationTextView);
        mNewsFlag = (ImageView) mRootView.findViewById(R.id.newsFlag);
        mNewsIcon = (ImageView) mRootView.findViewById(R.id.newsImageView);
        mNewsRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAction(12);
            }
        });

        // Report Card Category ///
        mReportRelativeLayout = (RelativeLayout) mRootView.findViewById(R.id.mainMenuReportCardRelativeLayout);
        mReportRelativeLayout.getLayoutParams().height = ((width / 4) + 40);
        mReportTextView = (TextView) mRootView.findViewById(R.id.reportTextView);
        mReportNotificationTextView = (TextView) mRootView.findViewById(R.id.reportNotificationsTextView);
        mReportFlag = (ImageView) mRootView.findViewById(R.id.reportFlag);
        mReportIcon = (ImageView) mRootView.findViewById(R.id.reportImageView);
        mReportRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAction(13);
            }
        });

        // Fonts are applied after every text view is bound. Calling applyFonts earlier would hit
        // unassigned fields.
        applyFonts();

        // The first paint always uses student 0, whichever student the host later selects through
        // updateUI.
        getCategoryUpdates(0);

    }

    /**
     * Every title and notification text view gets the same Roboto Light face. A new tile's text
     * views need adding here too.
     */
    private void applyFonts() {
        robotLight = Utils.getInstance().robotoLight(getContext());
        mAgendaTextView.setTypeface(robotLight);
        mAgendaNotificationTextView.setTypeface(robotLight);
        mAttendanceTextView.setTypeface(robotLight);
        mAttendanceNotificationTextView.setTypeface(robotLight);
        mCalendarTextView.setTypeface(robotLight);
        mCalendarNotificationTextView.setTypeface(robotLight);
        mBehaviorTextView.setTypeface(robotLight);
        mBehaviorNotificationTextView.setTypeface(robotLight);
        mTransportationTextView.setTypeface(robotLight);
        mTransportationNotificationTextView.setTypeface(robotLight);
        mGradeTextView.setTypeface(robotLight);
        mGradeNotificationTextView.setTypeface(robotLight);
        mMedicalTextView.setTypeface(robotLight);
        mMedicalNotificationTextView.setTypeface(robotLight);
        mSummeryBalanceTextView.setTypeface(robotLight);
        mSummeryBalanceNotificationTextView.setTypeface(robotLight);
        mSocialMediaTextView.setTypeface(robotLight);
        mSocialMediaNotificationTextView.setTypeface(robotLight);
        mScheduleTextView.setTypeface(robotLight);
        mScheduleNotificationTextView.setTypeface(robotLight);
        mInstallmentsTextView.setTypeface(robotLight);
        mInstallmentsNotificationTextView.setTypeface(robotLight);
        mNewsTextView.setTypeface(robotLight);
        mNewsNotificationTextView.setTypeface(robotLight);
        mReportTextView.setTypeface(robotLight);
        mReportNotificationTextView.setTypeface(robotLight);
    }

    /**
     * Repaints the tiles for the student at position. The passed list is not used; students are
     * read from mStudentsList, which init took from GlobalDataSingleton. position must index that
     * list.
     */
    public void updateUI(int position, ArrayList<Student> mList) {
        getCategoryUpdates(position);
    }

    /**
     * Rebuilds the 13 category entries for one student and paints each tile to match. The list
     * order is load-bearing. Entries are added in CategoryID order 1 to 13, and clickAction and
     * updateCategoryBackground read them by CategoryID - 1. Adding, removing or reordering a block
     * shifts every later index. studentPosition must be a valid index into mStudentsList, or get()
     * throws IndexOutOfBoundsException.
     */
    private void getCategoryUpdates(int studentPosition) {

        // the list is indexed by category, so it only holds the current student's categories
        mMainMenuCategoryList.clear();

        /// Agenda Category Update ///
        MainMenuCategory tempCategory1 = new MainMenuCategory();
        tempCategory1.CategoryID = 1;
        tempCategory1.CategoryName = "Agenda";
        tempCategory1.hasNotification = false;
        // The first notification whose NotificationType equals the category ID wins, and later
        // matches for the same type are ignored. An empty NotificationsList leaves the tile in its
        // white, unflagged state.
        for (int i = 0; i < mStudentsList.get(studentPosition).NotificationsList.size(); i++) {
            if (mStudentsList.get(studentPosition).NotificationsList.get(i).NotificationType == 1) {
                tempCategory1.hasNotification = true;
                tempCategory1.NotificationBody = mStudentsList.get(studentPosition).NotificationsList.get(i).NotificationBody;
                // This logs the notification body and student ID at error level on every refresh
                // that finds an agenda notification.
                Log.e("Eduware","The body of agenda is: "+mStudentsList.get(studentPosition).NotificationsList.get(i).NotificationBody+" for student with id: "+mStudentsList.get(studentPosition).StudentID);
                break;
            }
        }
        // The entry is added before the tile is painted, so the list index stays aligned even if
        // painting throws.
        mMainMenuCategoryList.add(tempCategory1);
        if (tempCategory1.hasNotification) {
            // step 1: set background
            mAgendaRelativeLayout.setBackgroundResource(R.drawable.main_menu_blue_selector);
            // step 2: set icon
            mAgendaIcon.setImageResource(R.drawable.agenda_white);
            // step 3: set flag visible
            mAgendaFlag.setVisibility(View.VISIBLE);
            // step 4: set notification message
            mAgendaNotificationTextView.setText(tempCategory1.NotificationBody);
            // step 5: set notification text view visible
            mAgendaNotificationTextView.setVisibility(View.VISIBLE);
            // step 6: set title text color to be white
            mAgendaTextView.setTextColor(getResources().getColor(R.color.White));
        } else {
            // step 1: set background
            mAgendaRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
            // step 2: set icon
            mAgendaIcon.setImageResource(R.drawable.agenda_colored);
            // step 3: set flag hidden
            mAgendaFlag.setVisibility(View.GONE);
            // step 4: set empty message
            mAgendaNotificationTextView.setText("");
            // step 5: set notification text view gone
            mAgendaNotificationTextView.setVisibility(View.GONE);
            // step 6: set title text color to be black
            mAgendaTextView.setTextColor(getResources().getColor(R.color.colorBlack));
        }


        /// Attendance Category Update ///
        MainMenuCategory tempCategory2 = new MainMenuCategory();
        tempCategory2.CategoryID = 2;
        tempCategory2.CategoryName = "Attendance";
        tempCategory2.hasNotification = false;
        for (int i = 0; i < mStudentsList.get(studentPosition).NotificationsList.size(); i++) {
            if (mStudentsList.get(studentPosition).NotificationsList.get(i).NotificationType == 2) {
                tempCategory2.hasNotification = true;
                tempCategory2.NotificationBody = mStudentsList.get(studentPosition).NotificationsList.get(i).NotificationBody;
                break;
            }
        }
        mMainMenuCategoryList.add(tempCategory2);
        if (tempCategory2.hasNotification) {
            // step 1: set background
            mAttendanceRelativeLayout.setBackgroundResource(R.drawable.main_menu_blue_selector);
            // step 2: set icon
            mAttendanceIcon.setImageResource(R.drawable.attendance_white);
            // step 3: set flag visible
            mAttendanceFlag.setVisibility(View.VISIBLE);
            // step 4: set notification message
            mAttendanceNotificationTextView.setText(tempCategory2.NotificationBody);
            // step 5: set notification text view visible
            mAttendanceNotificationTextView.setVisibility(View.VISIBLE);
            // step 6: set title text color to be white
            mAttendanceTextView.setTextColor(getResources().getColor(R.color.White));
        } else {
            // step 1: set background
            mAttendanceRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
            // step 2: set icon
            mAttendanceIcon.setImageResource(R.drawable.attendance_colored);
            // step 3: set flag hidden
            mAttendanceFlag.setVisibility(View.GONE);
            // step 4: set empty message
            mAttendanceNotificationTextView.setText("");
            // step 5: set notification text view gone
            mAttendanceNotificationTextView.setVisibility(View.GONE);
            // step 6: set title text color to be black
            mAttendanceTextView.setTextColor(getResources().getColor(R.color.colorBlack));
        }


        /// Calendar Category Update ///
        MainMenuCategory tempCategory3 = new MainMenuCategory();
        tempCategory3.CategoryID = 3;
        tempCategory3.CategoryName = "Calendar";
        tempCategory3.hasNotification = false;
        for (int i = 0; i < mStudentsList.get(studentPosition).NotificationsList.size(); i++) {
            if (mStudentsList.get(studentPosition).NotificationsList.get(i).NotificationType == 3) {
                tempCategory3.hasNotification = true;
                tempCategory3.NotificationBody = mStudentsList.get(studentPosition).NotificationsList.get(i).NotificationBody;
                break;
            }
        }
        mMainMenuCategoryList.add(tempCategory3);
        if (tempCategory3.hasNotification) {
            // step 1: set background
            mCalendarRelativeLayout.setBackgroundResource(R.drawable.main_menu_blue_selector);
            // step 2: set icon
            mCalendarIcon.setImageResource(R.drawable.calendar_white);
            // step 3: set flag visible
            mCalendarFlag.setVisibility(View.VISIBLE);
            // step 4: set notification message
            mCalendarNotificationTextView.setText(tempCategory3.NotificationBody);
            // step 5: set notification text view visible
            mCalendarNotificationTextView.setVisibility(View.VISIBLE);
            // step 6: set title text color to be white
            mCalendarTextView.setTextColor(getResources().getColor(R.color.White));
        } else {
            // step 1: set background
            mCalendarRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
            // step 2: set icon
            mCalendarIcon.setImageResource(R.drawable.calendar_color);
            // step 3: set flag hidden
            mCalendarFlag.setVisibility(View.GONE);
            // step 4: set empty message
            mCalendarNotificationTextView.setText("");
            // step 5: set notification text view gone
            mCalendarNotificationTextView.setVisibility(View.GONE);
            // step 6: set title text color to be black
            mCalendarTextView.setTextColor(getResources().getColor(R.color.colorBlack));
        }


        /// Behavior Category Update ///
        MainMenuCategory tempCategory4 = new MainMenuCategory();
        tempCategory4.CategoryID = 4;
        tempCategory4.CategoryName = "Behavior";
        tempCategory4.hasNotification = false;
        for (int i = 0; i < mStudentsList.get(studentPosition).NotificationsList.size(); i++) {
            if (mStudentsList.get(studentPosition).NotificationsList.get(i).NotificationType == 4) {
                tempCategory4.hasNotification = true;
                tempCategory4.NotificationBody = mStudentsList.get(studentPosition).NotificationsList.get(i).NotificationBody;
                break;
            }
        }
        mMainMenuCategoryList.add(tempCategory4);
        if (tempCategory4.hasNotification) {
            // step 1: set background
            mBehaviorRelativeLayout.setBackgroundResource(R.drawable.main_menu_blue_selector);
            // step 2: set icon
            mBehaviorIcon.setImageResource(R.drawable.behavior_white);
            // step 3: set flag visible
            mBehaviorFlag.setVisibility(View.VISIBLE);
            // step 4: set notification message
            mBehaviorNotificationTextView.setText(tempCategory4.NotificationBody);
            // step 5: set notification text view visible
            mBehaviorNotificationTextView.setVisibility(View.VISIBLE);
            // step 6: set title text color to be white
            mBehaviorTextView.setTextColor(getResources().getColor(R.color.White));
        } else {
            // step 1: set background
            mBehaviorRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
            // step 2: set icon
            mBehaviorIcon.setImageResource(R.drawable.behavior_colored);
            // step 3: set flag hidden
            mBehaviorFlag.setVisibility(View.GONE);
            // step 4: set empty message
            mBehaviorNotificationTextView.setText("");
            // step 5: set notification text view gone
            mBehaviorNotificationTextView.setVisibility(View.GONE);
            // step 6: set title text color to be black
            mBehaviorTextView.setTextColor(getResources().getColor(R.color.colorBlack));
        }


        /// Transportation Category Update ///
        MainMenuCategory tempCategory5 = new MainMenuCategory();
        tempCategory5.CategoryID = 5;
        tempCategory5.CategoryName = "Transportation";
        tempCategory5.hasNotification = false;
        // Transportation (5) is never matched against the notification list, so hasNotification
        // stays false and the white branch always runs. Schedule (10), Social Media (9) and
        // Balance Summary (8) are the same.
        mMainMenuCategoryList.add(tempCategory5);
        if (tempCategory5.hasNotification) {
            // step 1: set background
            mTransportationRelativeLayout.setBackgroundResource(R.drawable.main_menu_blue_selector);
            // step 2: set icon
            mTransportationIcon.setImageResource(R.drawable.transportation_white);
            // step 3: set flag visible
            mTransportationFlag.setVisibility(View.VISIBLE);
            // step 4: set notification message
            mTransportationNotificationTextView.setText(tempCategory5.NotificationBody);
            // step 5: set notification text view visible
            mTransportationNotificationTextView.setVisibility(View.VISIBLE);
            // step 6: set title text color to be white
            mTransportationTextView.setTextColor(getResources().getColor(R.color.White));
        } else {
            // step 1: set background
            mTransportationRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
            // step 2: set icon
            mTransportationIcon.setImageResource(R.drawable.transportation_colored);
            // step 3: set flag hidden
            mTransportationFlag.setVisibility(View.GONE);
            // step 4: set empty message
            mTransportationNotificationTextView.setText("");
            // step 5: set notification text view gone
            mTransportationNotificationTextView.setVisibility(View.GONE);
            // step 6: set title text color to be black
            mTransportationTextView.setTextColor(getResources().getColor(R.color.colorBlack));
        }


        /// Grade Category Update ///
        MainMenuCategory tempCategory6 = new MainMenuCategory();
        tempCategory6.CategoryID = 6;
        tempCategory6.CategoryName = "Grade";
        tempCategory6.hasNotification = false;
        // From Grade onward, NotificationBody starts as "" rather than unset, so an unmatched
        // entry carries an empty body.
        tempCategory6.NotificationBody = "";
        for (int i = 0; i < mStudentsList.get(studentPosition).NotificationsList.size(); i++) {
            if (mStudentsList.get(studentPosition).NotificationsList.get(i).NotificationType == 6) {
                tempCategory6.hasNotification = true;
                tempCategory6.NotificationBody = mStudentsList.get(studentPosition).NotificationsList.get(i).NotificationBody;
                break;
            }
        }
        mMainMenuCategoryList.add(tempCategory6);
        if (tempCategory6.hasNotification) {
            // step 1: set background
            mGradeRelativeLayout.setBackgroundResource(R.drawable.main_menu_blue_selector);
            // step 2: set icon
            mGradeIcon.setImageResource(R.drawable.grade_white);
            // step 3: set flag visible
            mGradeFlag.setVisibility(View.VISIBLE);
            // step 4: set notification message
            mGradeNotificationTextView.setText(tempCategory6.NotificationBody);
            // step 5: set notification text view visible
            mGradeNotificationTextView.setVisibility(View.VISIBLE);
            // step 6: set title text color to be white
            mGradeTextView.setTextColor(getResources().getColor(R.color.White));
        } else {
            // step 1: set background
            mGradeRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
            // step 2: set icon
            mGradeIcon.setImageResource(R.drawable.grade_colored);
            // step 3: set flag hidden
            mGradeFlag.setVisibility(View.GONE);
            // step 4: set empty message
            mGradeNotificationTextView.setText("");
            // step 5: set notification text view gone
            mGradeNotificationTextView.setVisibility(View.GONE);
            // step 6: set title text color to be black
            mGradeTextView.setTextColor(getResources().getColor(R.color.colorBlack));
        }


        /// Medical Category Update ///
        MainMenuCategory tempCategory7 = new MainMenuCategory();
        tempCategory7.CategoryID = 7;
        tempCategory7.CategoryName = "Medical";
        tempCategory7.hasNotification = false;
        tempCategory7.NotificationBody = "";
        for (int i = 0; i < mStudentsList.get(studentPosition).NotificationsList.size(); i++) {
            if (mStudentsList.get(studentPosition).NotificationsList.get(i).NotificationType == 7) {
                tempCategory7.hasNotification = true;
                tempCategory7.NotificationBody = mStudentsList.get(studentPosition).NotificationsList.get(i).NotificationBody;
                break;
            }
        }
        mMainMenuCategoryList.add(tempCategory7);
        if (tempCategory7.hasNotification) {
            // step 1: set background
            mMedicalRelativeLayout.setBackgroundResource(R.drawable.main_menu_blue_selector);
            // step 2: set icon
            mMedicalIcon.setImageResource(R.drawable.medical_white);
            // step 3: set flag visible
            mMedicalFlag.setVisibility(View.VISIBLE);
            // step 4: set notification message
            mMedicalNotificationTextView.setText(tempCategory7.NotificationBody);
            // step 5: set notification text view visible
            mMedicalNotificationTextView.setVisibility(View.VISIBLE);
            // step 6: set title text color to be white
            mMedicalTextView.setTextColor(getResources().getColor(R.color.White));
        } else {
            // step 1: set background
            mMedicalRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
            // step 2: set icon
            mMedicalIcon.setImageResource(R.drawable.medical_colored);
            // step 3: set flag hidden
            mMedicalFlag.setVisibility(View.GONE);
            // step 4: set empty message
            mMedicalNotificationTextView.setText("");
            // step 5: set notification text view gone
            mMedicalNotificationTextView.setVisibility(View.GONE);
            // step 6: set title text color to be black
            mMedicalTextView.setTextColor(getResources().getColor(R.color.colorBlack));
        }


        /// Summery Balance Category Update ///
        MainMenuCategory tempCategory8 = new MainMenuCategory();
        tempCategory8.CategoryID = 8;
        tempCategory8.CategoryName = "Balance Summary";
        tempCategory8.hasNotification = false;
        tempCategory8.NotificationBody = "";
        // Balance Summary has no white branch. Because hasNotification is false here, this block
        // changes nothing, and the tile keeps whatever look the layout or an earlier tap gave it.
        mMainMenuCategoryList.add(tempCategory8);
        if (tempCategory8.hasNotification) {
            // step 1: set background
            mSummeryBalanceRelativeLayout.setBackgroundResource(R.drawable.main_menu_blue_selector);
            // step 2: set icon
            mBalanceSummaryIcon.setImageResource(R.drawable.balance_summery_white);
            // step 3: set flag visible
            mSummeryBalanceFlag.setVisibility(View.VISIBLE);
            // step 4: set notification message
            mSummeryBalanceNotificationTextView.setText(tempCategory8.NotificationBody);
            // step 5: set notification text view visible
            mSummeryBalanceNotificationTextView.setVisibility(View.VISIBLE);
            // step 6: set title text color to be white
            mSummeryBalanceTextView.setTextColor(getResources().getColor(R.color.White));
        }


        /// Social Media Category Update ///
        MainMenuCategory tempCategory9 = new MainMenuCategory();
        tempCategory9.CategoryID = 9;
        tempCategory9.CategoryName = "Social Media";
        tempCategory9.hasNotification = false;
        tempCategory9.NotificationBody = "";
        mMainMenuCategoryList.add(tempCategory9);
        if (tempCategory9.hasNotification) {
            // step 1: set background
            mSocialMediaRelativeLayout.setBackgroundResource(R.drawable.main_menu_blue_selector);
            // step 2: set icon
            mSocialMediaIcon.setImageResource(R.drawable.social_media_white);
            // step 3: set flag visible
            mSocialMediaFlag.setVisibility(View.VISIBLE);
            // step 4: set notification message
            mSocialMediaNotificationTextView.setText(tempCategory9.NotificationBody);
            // step 5: set notification text view visible
            mSocialMediaNotificationTextView.setVisibility(View.VISIBLE);
            // step 6: set title text color to be white
            mSocialMediaTextView.setTextColor(getResources().getColor(R.color.White));
        } else {
            // step 1: set background
            mSocialMediaRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
            // step 2: set icon
            mSocialMediaIcon.setImageResource(R.drawable.social_media_colored);
            // step 3: set flag hidden
            mSocialMediaFlag.setVisibility(View.GONE);
            // step 4: set empty message
            mSocialMediaNotificationTextView.setText("");
            // step 5: set notification text view gone
            mSocialMediaNotificationTextView.setVisibility(View.GONE);
            // step 6: set title text color to be black
            mSocialMediaTextView.setTextColor(getResources().getColor(R.color.colorBlack));
        }


        /// Schedule Category Update ///
        MainMenuCategory tempCategory10 = new MainMenuCategory();
        tempCategory10.CategoryID = 10;
        tempCategory10.CategoryName = "Schedule";
        tempCategory10.hasNotification = false;
        tempCategory10.NotificationBody = "";
        mMainMenuCategoryList.add(tempCategory10);
        if (tempCategory10.hasNotification) {
            // step 1: set background
            mScheduleRelativeLayout.setBackgroundResource(R.drawable.main_menu_blue_selector);
            // step 2: set icon
            mScheduleIcon.setImageResource(R.drawable.schedule_white);
            // step 3: set flag visible
            mScheduleFlag.setVisibility(View.VISIBLE);
            // step 4: set notification message
            mScheduleNotificationTextView.setText(tempCategory10.NotificationBody);
            // step 5: set notification text view visible
            mScheduleNotificationTextView.setVisibility(View.VISIBLE);
            // step 6: set title text color to be white
            mScheduleTextView.setTextColor(getResources().getColor(R.color.White));
        } else {
            // step 1: set background
            mScheduleRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
            // step 2: set icon
            mScheduleIcon.setImageResource(R.drawable.schedule_colored);
            // step 3: set flag hidden
            mScheduleFlag.setVisibility(View.GONE);
            // step 4: set empty message
            mScheduleNotificationTextView.setText("");
            // step 5: set notification text view gone
            mScheduleNotificationTextView.setVisibility(View.GONE);
            // step 6: set title text color to be black
            mScheduleTextView.setTextColor(getResources().getColor(R.color.colorBlack));
        }


        /// Installments Category Update ///
        MainMenuCategory tempCategory11 = new MainMenuCategory();
        tempCategory11.CategoryID = 11;
        tempCategory11.CategoryName = "Installments";
        tempCategory11.hasNotification = false;
        tempCategory11.NotificationBody = "";
        for (int i = 0; i < mStudentsList.get(studentPosition).NotificationsList.size(); i++) {
            if (mStudentsList.get(studentPosition).NotificationsList.get(i).NotificationType == 11) {
                tempCategory11.hasNotification = true;
                tempCategory11.NotificationBody = mStudentsList.get(studentPosition).NotificationsList.get(i).NotificationBody;
                break;
            }
        }
        mMainMenuCategoryList.add(tempCategory11);
        if (tempCategory11.hasNotification) {
            // step 1: set background
            mInstallmentsRelativeLayout.setBackgroundResource(R.drawable.main_menu_blue_selector);
            // step 2: set icon
            mInstallmentsIcon.setImageResource(R.drawable.installments_white);
            // step 3: set flag visible
            mInstallmentsFlag.setVisibility(View.VISIBLE);
            // step 4: set notification message
            mInstallmentsNotificationTextView.setText(tempCategory11.NotificationBody);
            // step 5: set notification text view visible
            mInstallmentsNotificationTextView.setVisibility(View.VISIBLE);
            // step 6: set title text color to be white
            mInstallmentsTextView.setTextColor(getResources().getColor(R.color.White));
        } else {
            // step 1: set background
            mInstallmentsRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
            // step 2: set icon
            mInstallmentsIcon.setImageResource(R.drawable.installments_colored);
            // step 3: set flag hidden
            mInstallmentsFlag.setVisibility(View.GONE);
            // step 4: set empty message
            mInstallmentsNotificationTextView.setText("");
            // step 5: set notification text view gone
            mInstallmentsNotificationTextView.setVisibility(View.GONE);
            // step 6: set title text color to be black
            mInstallmentsTextView.setTextColor(getResources().getColor(R.color.colorBlack));
        }


        /// News Category Update ///
        MainMenuCategory tempCategory12 = new MainMenuCategory();
        tempCategory12.CategoryID = 12;
        tempCategory12.CategoryName = "News";
        tempCategory12.hasNotification = false;
        tempCategory12.NotificationBody = "";
        for (int i = 0; i < mStudentsList.get(studentPosition).NotificationsList.size(); i++) {
            if (mStudentsList.get(studentPosition).NotificationsList.get(i).NotificationType == 12) {
                tempCategory12.hasNotification = true;
                tempCategory12.NotificationBody = mStudentsList.get(studentPosition).NotificationsList.get(i).NotificationBody;
                break;
            }
        }
        mMainMenuCategoryList.add(tempCategory12);
        if (tempCategory12.hasNotification) {
            // step 1: set background
            mNewsRelativeLayout.setBackgroundResource(R.drawable.main_menu_blue_selector);
            // step 2: set icon
            mNewsIcon.setImageResource(R.drawable.news_white);
            // step 3: set flag visible
            mNewsFlag.setVisibility(View.VISIBLE);
            // step 4: set notification message
            mNewsNotificationTextView.setText(tempCategory12.NotificationBody);
            // step 5: set notification text view visible
            mNewsNotificationTextView.setVisibility(View.VISIBLE);
            // step 6: set title text color to be white
            mNewsTextView.setTextColor(getResources().getColor(R.color.White));
        } else {
            // step 1: set background
            mNewsRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
            // step 2: set icon
            mNewsIcon.setImageResource(R.drawable.news_colored);
            // step 3: set flag hidden
            mNewsFlag.setVisibility(View.GONE);
            // step 4: set empty message
            mNewsNotificationTextView.setText("");
            // step 5: set notification text view gone
            mNewsNotificationTextView.setVisibility(View.GONE);
            // step 6: set title text color to be black
            mNewsTextView.setTextColor(getResources().getColor(R.color.colorBlack));
        }


        /// Report Category Update ///
        MainMenuCategory tempCategory13 = new MainMenuCategory();
        tempCategory13.CategoryID = 13;
        tempCategory13.CategoryName = "Report Card";
        tempCategory13.hasNotification = false;
        tempCategory13.NotificationBody = "";
        for (int i = 0; i < mStudentsList.get(studentPosition).NotificationsList.size(); i++) {
            if (mStudentsList.get(studentPosition).NotificationsList.get(i).NotificationType == 13) {
                tempCategory13.hasNotification = true;
                tempCategory13.NotificationBody = mStudentsList.get(studentPosition).NotificationsList.get(i).NotificationBody;
                break;
            }
        }
        mMainMenuCategoryList.add(tempCategory13);

        // The Report Card tile is shown only when the student has a non-null ReportCardUrl. An
        // empty string still counts as present. The notification highlight below is applied either
        // way, so a hidden tile can still be painted blue.
        if (mStudentsList.get(studentPosition).ReportCardUrl != null){
            mReportRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            mReportRelativeLayout.setVisibility(View.GONE);
        }

        if (tempCategory13.hasNotification) {
            // step 1: set background
            mReportRelativeLayout.setBackgroundResource(R.drawable.main_menu_blue_selector);
            // step 2: set icon
            mReportIcon.setImageResource(R.drawable.ic_report_card_white);
            // step 3: set flag visible
            mReportFlag.setVisibility(View.VISIBLE);
            // step 4: set notification message
            mReportNotificationTextView.setText(tempCategory13.NotificationBody);
            // step 5: set notification text view visible
            mReportNotificationTextView.setVisibility(View.VISIBLE);
            // step 6: set title text color to be white
            mReportTextView.setTextColor(getResources().getColor(R.color.White));
        } else {
            // step 1: set background
            mReportRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
            // step 2: set icon
            mReportIcon.setImageResource(R.drawable.ic_report_card_blue);
            // step 3: set flag hidden
            mReportFlag.setVisibility(View.GONE);
            // step 4: set empty message
            mReportNotificationTextView.setText("");
            // step 5: set notification text view gone
            mReportNotificationTextView.setVisibility(View.GONE);
            // step 6: set title text color to be black
            mReportTextView.setTextColor(getResources().getColor(R.color.colorBlack));
        }



    }

    /**
     * Clears the highlight on one tile from outside the fragment. categoryType is the CategoryID,
     * so list index = categoryType - 1. For example, 8 maps to get(7), Balance Summary. The list
     * must already hold all 13 entries from getCategoryUpdates, or get() throws
     * IndexOutOfBoundsException.
     */
    public void updateCategoryBackground(int categoryType) {
        switch (categoryType) {
            case 1:
                // Only the Agenda case also clears hasNotification. The other cases repaint the
                // tile but leave the flag set, matching clickAction.
                if (mMainMenuCategoryList.get(0).hasNotification) {
                    mMainMenuCategoryList.get(0).hasNotification = false;
                    mAgendaRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
                    mAgendaIcon.setImageResource(R.drawable.agenda_colored);
                    mAgendaFlag.setVisibility(View.GONE);
                    mAgendaTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                }
                break;
            case 2:
                // Unlike the full update in getCategoryUpdates, the notification text view here
                // keeps its text and visibility. Only the background, icon, flag and title colour
                // change.
                if (mMainMenuCategoryList.get(1).hasNotification) {
                    // step 1: set background
                    mAttendanceRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
                    // step 2: set icon
                    mAttendanceIcon.setImageResource(R.drawable.attendance_colored);
                    // step 3: set flag hidden
                    mAttendanceFlag.setVisibility(View.GONE);
                    // step 6: set title text color to be black
                    mAttendanceTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                }
                break;
            case 3:
                if (mMainMenuCategoryList.get(2).hasNotification) {
                    // step 1: set background
                    mCalendarRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
                    // step 2: set icon
                    mCalendarIcon.setImageResource(R.drawable.calendar_color);
                    // step 3: set flag hidden
                    mCalendarFlag.setVisibility(View.GONE);
                    // step 6: set title text color to be black
                    mCalendarTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                }
                break;

            case 4:
                if (mMainMenuCategoryList.get(3).hasNotification) {
                    // step 1: set background
                    mBehaviorRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
                    // step 2: set icon
                    mBehaviorIcon.setImageResource(R.drawable.behavior_colored);
                    // step 3: set flag hidden
                    mBehaviorFlag.setVisibility(View.GONE);
                    // step 6: set title text color to be black
                    mBehaviorTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                }
                break;

            case 5:
                if (mMainMenuCategoryList.get(4).hasNotification) {
                    // step 1: set background
                    mTransportationRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
                    // step 2: set icon
                    mTransportationIcon.setImageResource(R.drawable.transportation_colored);
                    // step 3: set flag hidden
                    mTransportationFlag.setVisibility(View.GONE);
                    // step 6: set title text color to be black
                    mTransportationTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                }
                break;

            case 6:
                if (mMainMenuCategoryList.get(5).hasNotification) {
                    // step 1: set background
                    mGradeRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
                    // step 2: set icon
                    mGradeIcon.setImageResource(R.drawable.grade_colored);
                    // step 3: set flag hidden
                    mGradeFlag.setVisibility(View.GONE);
                    // step 6: set title text color to be black
                    mGradeTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                }
                break;

            case 7:
                if (mMainMenuCategoryList.get(6).hasNotification) {
                    // step 1: set background
                    mMedicalRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
                    // step 2: set icon
                    mMedicalIcon.setImageResource(R.drawable.medical_colored);
                    // step 3: set flag hidden
                    mMedicalFlag.setVisibility(View.GONE);
                    // step 6: set title text color to be black
                    mMedicalTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                }
                break;

            case 8:
                if (mMainMenuCategoryList.get(7).hasNotification) {
                    // step 1: set background
                    mSummeryBalanceRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
                    // step 2: set icon
                    mBalanceSummaryIcon.setImageResource(R.drawable.balance_summery_colored);
                    // step 3: set flag hidden
                    mSummeryBalanceFlag.setVisibility(View.GONE);
                    // step 6: set title text color to be black
                    mSummeryBalanceTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                }
                break;

            case 9:
                if (mMainMenuCategoryList.get(8).hasNotification) {
                    // step 1: set background
                    mSocialMediaRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
                    // step 2: set icon
                    mSocialMediaIcon.setImageResource(R.drawable.social_media_colored);
                    // step 3: set flag hidden
                    mSocialMediaFlag.setVisibility(View.GONE);
                    // step 6: set title text color to be black
                    mSocialMediaTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                }
                break;

            case 10:
                if (mMainMenuCategoryList.get(9).hasNotification) {
                    // step 1: set background
                    mScheduleRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
                    // step 2: set icon
                    mScheduleIcon.setImageResource(R.drawable.schedule_colored);
                    // step 3: set flag hidden
                    mScheduleFlag.setVisibility(View.GONE);
                    // step 6: set title text color to be black
                    mScheduleTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                }
                break;

            case 11:
                if (mMainMenuCategoryList.get(10).hasNotification) {
                    // step 1: set background
                    mInstallmentsRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
                    // step 2: set icon
                    mInstallmentsIcon.setImageResource(R.drawable.installments_colored);
                    // step 3: set flag hidden
                    mInstallmentsFlag.setVisibility(View.GONE);
                    // step 6: set title text color to be black
                    mInstallmentsTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                }
                break;

            case 12:
                if (mMainMenuCategoryList.get(11).hasNotification) {
                    // step 1: set background
                    mNewsRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
                    // step 2: set icon
                    mNewsIcon.setImageResource(R.drawable.news_colored);
                    // step 3: set flag hidden
                    mNewsFlag.setVisibility(View.GONE);
                    // step 6: set title text color to be black
                    mNewsTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                }
                break;
            case 13:
                if (mMainMenuCategoryList.get(12).hasNotification) {
                    // step 1: set background
                    mReportRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
                    // step 2: set icon
                    mReportIcon.setImageResource(R.drawable.ic_report_card_blue);
                    // step 3: set flag hidden
                    mReportFlag.setVisibility(View.GONE);
                    // step 6: set title text color to be black
                    mReportTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                }
                break;
        }
    }

    /**
     * Handles a tap on a tile. The position argument is the CategoryID (1 to 13), so the list
     * entry used is position - 1. The host callback always fires, whether or not the tile was
     * highlighted.
     */
    private void clickAction(int position) {

        switch (position) {
            case 1:
                // Only the Agenda branch also sets hasNotification back to false. After a tap, a
                // later call to updateCategoryBackground(1) or clickAction(1) sees Agenda as
                // unflagged and leaves its tile alone.
                if (mMainMenuCategoryList.get(0).hasNotification) {
                    mMainMenuCategoryList.get(0).hasNotification = false;
                    // step 1: set background
                    mAgendaRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
                    // step 2: set icon
                    mAgendaIcon.setImageResource(R.drawable.agenda_colored);
                    // step 3: set flag hidden
                    mAgendaFlag.setVisibility(View.GONE);
                    // step 6: set title text white to black
                    mAgendaTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                }
                // The host is told the tile was tapped only after the highlight is removed. The
                // screen it opens therefore starts with the tile already in the read state.
                mMainMenuClickInterface.MainMenuClickInterfaceClickPosition(1);
                break;
            case 2:
                // Here and in the cases below, hasNotification stays true after the tile is reset
                // to white. Each repeated tap repaints the same white state.
                if (mMainMenuCategoryList.get(1).hasNotification) {
                    // step 1: set background
                    mAttendanceRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
                    // step 2: set icon
                    mAttendanceIcon.setImageResource(R.drawable.attendance_colored);
                    // step 3: set flag hidden
                    mAttendanceFlag.setVisibility(View.GONE);
                    // step 6: set title text color to be black
                    mAttendanceTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                }
                mMainMenuClickInterface.MainMenuClickInterfaceClickPosition(2);
                break;
            case 3:
                if (mMainMenuCategoryList.get(2).hasNotification) {
                    // step 1: set background
                    mCalendarRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
                    // step 2: set icon
                    mCalendarIcon.setImageResource(R.drawable.calendar_color);
                    // step 3: set flag hidden
                    mCalendarFlag.setVisibility(View.GONE);
                    // step 6: set title text color to be black
                    mCalendarTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                }
                mMainMenuClickInterface.MainMenuClickInterfaceClickPosition(3);
                break;
            case 4:
                if (mMainMenuCategoryList.get(3).hasNotification) {
                    // step 1: set background
                    mBehaviorRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
                    // step 2: set icon
                    mBehaviorIcon.setImageResource(R.drawable.behavior_colored);
                    // step 3: set flag hidden
                    mBehaviorFlag.setVisibility(View.GONE);
                    // step 6: set title text color to be black
                    mBehaviorTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                }
                mMainMenuClickInterface.MainMenuClickInterfaceClickPosition(4);
                break;
            case 5:
                if (mMainMenuCategoryList.get(4).hasNotification) {
                    // step 1: set background
                    mTransportationRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
                    // step 2: set icon
                    mTransportationIcon.setImageResource(R.drawable.transportation_colored);
                    // step 3: set flag hidden
                    mTransportationFlag.setVisibility(View.GONE);
                    // step 6: set title text color to be black
                    mTransportationTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                }
                mMainMenuClickInterface.MainMenuClickInterfaceClickPosition(5);
                break;
            case 6:
                if (mMainMenuCategoryList.get(5).hasNotification) {
                    // step 1: set background
                    mGradeRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
                    // step 2: set icon
                    mGradeIcon.setImageResource(R.drawable.grade_colored);
                    // step 3: set flag hidden
                    mGradeFlag.setVisibility(View.GONE);
                    // step 6: set title text color to be black
                    mGradeTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                }
                mMainMenuClickInterface.MainMenuClickInterfaceClickPosition(6);
                break;
            case 7:
                if (mMainMenuCategoryList.get(6).hasNotification) {
                    // step 1: set background
                    mMedicalRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
                    // step 2: set icon
                    mMedicalIcon.setImageResource(R.drawable.medical_colored);
                    // step 3: set flag hidden
                    mMedicalFlag.setVisibility(View.GONE);
                    // step 6: set title text color to be black
                    mMedicalTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                }
                mMainMenuClickInterface.MainMenuClickInterfaceClickPosition(7);
                break;
            case 8:
                if (mMainMenuCategoryList.get(7).hasNotification) {
                    // step 1: set background
                    mSummeryBalanceRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
                    // step 2: set icon
                    mBalanceSummaryIcon.setImageResource(R.drawable.balance_summery_colored);
                    // step 3: set flag hidden
                    mSummeryBalanceFlag.setVisibility(View.GONE);
                    // step 6: set title text color to be black
                    mSummeryBalanceTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                }
                mMainMenuClickInterface.MainMenuClickInterfaceClickPosition(8);
                break;
            case 9:
                if (mMainMenuCategoryList.get(8).hasNotification) {
                    // step 1: set background
                    mSocialMediaRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
                    // step 2: set icon
                    mSocialMediaIcon.setImageResource(R.drawable.social_media_colored);
                    // step 3: set flag hidden
                    mSocialMediaFlag.setVisibility(View.GONE);
                    // step 6: set title text color to be black
                    mSocialMediaTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                }
                mMainMenuClickInterface.MainMenuClickInterfaceClickPosition(9);
                break;
            case 10:
                if (mMainMenuCategoryList.get(9).hasNotification) {
                    // step 1: set background
                    mScheduleRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
                    // step 2: set icon
                    mScheduleIcon.setImageResource(R.drawable.schedule_colored);
                    // step 3: set flag hidden
                    mScheduleFlag.setVisibility(View.GONE);
                    // step 6: set title text color to be black
                    mScheduleTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                }
                mMainMenuClickInterface.MainMenuClickInterfaceClickPosition(10);
                break;
            case 11:
                if (mMainMenuCategoryList.get(10).hasNotification) {
                    // step 1: set background
                    mInstallmentsRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
                    // step 2: set icon
                    mInstallmentsIcon.setImageResource(R.drawable.installments_colored);
                    // step 3: set flag hidden
                    mInstallmentsFlag.setVisibility(View.GONE);
                    // step 6: set title text color to be black
                    mInstallmentsTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                }
                mMainMenuClickInterface.MainMenuClickInterfaceClickPosition(11);
                break;
            case 12:
                if (mMainMenuCategoryList.get(11).hasNotification) {
                    // step 1: set background
                    mNewsRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
                    // step 2: set icon
                    mNewsIcon.setImageResource(R.drawable.news_colored);
                    // step 3: set flag hidden
                    mNewsFlag.setVisibility(View.GONE);
                    // step 6: set title text color to be black
                    mNewsTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                }
                mMainMenuClickInterface.MainMenuClickInterfaceClickPosition(12);
                break;
            case 13:
                if (mMainMenuCategoryList.get(12).hasNotification) {
                    // step 1: set background
                    mReportRelativeLayout.setBackgroundResource(R.drawable.main_menu_white_selector);
                    // step 2: set icon
                    mReportIcon.setImageResource(R.drawable.ic_report_card_blue);
                    // step 3: set flag hidden
                    mReportFlag.setVisibility(View.GONE);
                    // step 6: set title text color to be black
                    mReportTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                }
                mMainMenuClickInterface.MainMenuClickInterfaceClickPosition(13);
                break;
            // Positions outside 1 to 13 do nothing, and the host is not notified.
            default:

                break;

        }
    }



    /**
     * The hosting activity must implement MainMenuClickInterface, or the cast throws
     * ClassCastException. Until this runs, mMainMenuClickInterface is null, so a tap before then
     * would fail when the host is notified.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mMainMenuClickInterface = (MainMenuClickInterface)getActivity();
    }

    private static class FakePageVH extends RecyclerView.ViewHolder {
        FakePageVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Implemented by the hosting activity. position is the tapped CategoryID, from 1 (Agenda) to
     * 13 (Report Card).
     */
    public interface MainMenuClickInterface{
        void MainMenuClickInterfaceClickPosition(int position);
    }

}
