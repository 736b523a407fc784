/*
 * Runs the home screen for a list of students. One frame holds the dashboard grid, and either a
 * tabbed pager or a single-page frame holds the section that is open. onCreate chooses the layout
 * from the stored language, loads the shared students list, shows the first student in the header
 * and opens a section when the intent carries a launch code; later taps on the dashboard arrive
 * through MainMenuClickInterfaceClickPosition. Each pager builder clears and refills mPagerItmems
 * and tabTitles, which TabsAdapter holds by reference, then rebinds the TabLayout and sets custom
 * tab views. Opening a section, or switching student while a section fragment exists, subtracts
 * that student's unseen notifications of the matching type from the header badge and from
 * StudentNotificationCount and sets the matching Seen flag. The four is...Loaded flags record
 * which pager section is open, so the tab listener and the student switch know what to refresh.
 */
package com.elnotec.eduflagv2.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.db.DatabaseHelper;
import com.elnotec.eduflagv2.data.models.Schedule;
import com.elnotec.eduflagv2.data.models.Student;
import com.elnotec.eduflagv2.global.Constants;
import com.elnotec.eduflagv2.global.ContextUtility;
import com.elnotec.eduflagv2.global.GlobalDataSingleton;
import com.elnotec.eduflagv2.manager.UrlManager;
import com.elnotec.eduflagv2.net.RawJSONRequest;
import com.elnotec.eduflagv2.net.StandardAPIResponse;
import com.elnotec.eduflagv2.net.StandardNetworkVolleySingleton;
import com.elnotec.eduflagv2.net.StandardVolleyRequest;
import com.elnotec.eduflagv2.net.VolleyRequestSender;
import com.elnotec.eduflagv2.ui.adapters.MainMenuStudentsListViewAdapter;
import com.elnotec.eduflagv2.ui.adapters.PagerItem;
import com.elnotec.eduflagv2.ui.fragments.BalanceSummaryFragmentPage;
import com.elnotec.eduflagv2.ui.fragments.BehaviorFragmentPage;
import com.elnotec.eduflagv2.ui.fragments.BlancFragmentPage;
import com.elnotec.eduflagv2.ui.fragments.CalendarAgendaFragmentPage;
import com.elnotec.eduflagv2.ui.fragments.CalendarAttendanceFragmentPage;
import com.elnotec.eduflagv2.ui.fragments.CalendarCalendarFragmentPage;
import com.elnotec.eduflagv2.ui.fragments.ContactUsFragmentPage;
import com.elnotec.eduflagv2.ui.fragments.EmergencyContactFragmentPage;
import com.elnotec.eduflagv2.ui.fragments.ExamFragmentPage;
import com.elnotec.eduflagv2.ui.fragments.HealthReportrFragmentPage;
import com.elnotec.eduflagv2.ui.fragments.InformationFragmentPage;
import com.elnotec.eduflagv2.ui.fragments.InstallmentsFragmentPage;
import com.elnotec.eduflagv2.ui.fragments.MainMenuFragmentPage;
import com.elnotec.eduflagv2.ui.fragments.NewsFragmentPage;
import com.elnotec.eduflagv2.ui.fragments.QuizFragmentPage;
import com.elnotec.eduflagv2.ui.fragments.ScheduleFragmentPage;
import com.elnotec.eduflagv2.ui.fragments.SocialMediaFragmentPage;
import com.elnotec.eduflagv2.ui.fragments.TransportationFragmentPage;
import com.elnotec.eduflagv2.utils.DateTimeUtils;
import com.elnotec.eduflagv2.utils.UpdateFragmentContent;
import com.elnotec.eduflagv2.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Three kinds of callback reach this activity. App-bar offsets drive the school avatar animation
 * in onOffsetChanged. Section numbers from the dashboard fragment arrive in
 * MainMenuClickInterfaceClickPosition. HealthReportFragmentInterFace is the remaining overridden
 * callback, and it moves the pager.
 */
public class MainMenu extends AppCompatActivity
        implements AppBarLayout.OnOffsetChangedListener,
        MainMenuFragmentPage.MainMenuClickInterface,
        UpdateFragmentContent {

    /**
     * Collapse threshold, in percent of the app bar's total scroll range. onOffsetChanged hides
     * the school avatar and name at or above this value and shows them again below it.
     */
    private static final int PERCENTAGE_TO_ANIMATE_AVATAR = 20;
    /**
     * Holds the one-page sections: behavior, transportation, balance, social and instalments.
     * replaceSingleFragment shows it. Going back to the dashboard puts the blank page into it and
     * hides it.
     */
    private FrameLayout singleFragmentFrameLayout;
    /**
     * Holds the dashboard grid that replaceFragment adds in onCreate. Opening any section except
     * the report card hides it, and both return paths show it again.
     */
    private FrameLayout mMainMenuFrameLayout;

    boolean isFirstTimeViewPagerRun = true;
    /**
     * Pages of the pager section that is open. The same list object is handed to TabsAdapter in
     * onCreate, and every builder clears and refills it in place rather than making a new list.
     * Its order decides the tab order.
     */
    private ArrayList<PagerItem> mPagerItmems;
    private TabsAdapter mTabsAdapter;
    ViewPager viewPager;
    /**
     * Tab titles, matched by index to mPagerItmems. TabsAdapter holds this same list and reads
     * getPageTitle from it, so titles must be added in the same order as their pages.
     */
    ArrayList<String> tabTitles = new ArrayList<>();
    /**
     * Section code taken from the launching intent. After startup it is passed to
     * updateCategoryBackground each time the dashboard is shown again, whatever section was just
     * left.
     */
    int transitionFlag = 0;
    TabLayout tabsLayout;
    /**
     * Index into mStudentsList of the student shown in the header. It starts at 0 because
     * populateStudentsListView fills the header from the first student. Every section builder
     * passes it to its fragments as position, and every seen-marking block reads the student at
     * this index.
     */
    int selectedStudent = 0;
    private CollapsingToolbarLayout collapsingToolbar;
    private RelativeLayout mStudentListViewContainerLinearLayout;
    private ListView mStudentsListView;
    ImageView schoolAvatarImageView, schoolCoverImageView;
    TextView schoolNameTextView;
    private ArrayList<Student> mStudentsList;
    private MainMenuStudentsListViewAdapter mMainMenuStudentsListViewAdapter;

    //Content fragment pages
    CalendarCalendarFragmentPage calendar;
    /**
     * Section fragments stay null until their section is first opened. The student switch wraps
     * each updateUI call in its own try, so a section that was never opened is skipped there.
     */
    CalendarAttendanceFragmentPage attendance;
    CalendarAgendaFragmentPage agenda;
    NewsFragmentPage newsFragment;
    ContactUsFragmentPage contactUsFragment;
    ExamFragmentPage examFragment;
    QuizFragmentPage quizFragment;
    private MainMenuFragmentPage mMainMenuFragmentPage;
    HealthReportrFragmentPage healthFragment;
    InformationFragmentPage infoFragment;
    EmergencyContactFragmentPage emergencyFragment;
    TransportationFragmentPage transportationFragment;
    BalanceSummaryFragmentPage balanceSummaryFragment;
    SocialMediaFragmentPage socialMediaFragment;
    InstallmentsFragmentPage installmentsFragment;
    BehaviorFragmentPage behaviorFragment;
    /**
     * Empty page put into singleFragmentFrameLayout under BlancFragmentTag when leaving a one-page
     * section. The old section's fragment is replaced by it rather than only hidden behind the
     * frame.
     */
    BlancFragmentPage blancFragmentPage;
    //End  fragment pages


    //Views
    private CircleImageView mSelectedStudendImageView;
    /**
     * Header badge for the selected student's unseen count. Every seen-marking block parses its
     * text as an integer and writes back the reduced value, so it must hold a plain number;
     * populateStudentsListView and the student switch set it from StudentNotificationCount.
     */
    private TextView mSelectedStudentNotificationBadgeTextView;
    private ImageView downwardArrow, mNineSquaresImageView;
    private RelativeLayout settingsMenuHolder;
    //End views

    boolean isCalendarLoaded = false;
    /**
     * Records which pager section is open. Each opener sets at most one of these four flags to
     * true and clears the rest. The tab listener acts only while isCalendarLoaded is true, and the
     * student switch reloads schedule or news only while their flag is true. Both return paths to
     * the dashboard clear all four.
     */
    boolean isScheduleLoaded = false;
    boolean isNewsLoaded = false;
    boolean isGradeLoaded = false;


    boolean isShown = false;
    private ImageView houseImageView;
    /**
     * Full day names taken from each schedule day's name field. setScheduleUp clears and refills
     * it together with the short tab titles.
     */
    ArrayList<String> scheduleDayCompleteName;
    private TextView mMainMenuSelectedSectionTitle;
    private CoordinatorLayout mCoordinatorLayout;
    /**
     * Total scroll range of the app bar, used as the 100 percent mark. It is read in onCreate, and
     * read again on an offset callback while it is still 0.
     */
    private int mMaxScrollSize;

    String BlancFragmentTag = "blancFragment";

    private boolean mIsAvatarShown = true;
    private boolean mIsChoolNameShowing = true;
    DatabaseHelper db;
    Toolbar mToolbar;


    /**
     * Today's date as day/month/year, built once in onCreate. The dashboard title shows it alone,
     * and section titles add it after a dash. Both strings get the same text.
     */
    private String deviceDate = "";
    private String deviceDateArabic = "";

    /**
     * Month holds Calendar.MONTH, which counts from 0, so the date strings add 1 before printing
     * it.
     */
    private int Year = 0, Month = 0, Day = 0;
    private Calendar mCalendar;
    private DateTimeUtils mDateTimeUtils;

    /**
     * Builds the screen in a fixed order: layout, students list, views, date title, pager adapter,
     * header, listeners, dashboard fragment, then db and the launch section. The launch section
     * comes last because its builders use the views, the adapter and the list set up above.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        /*Reads the user's preferred app language: Arabic 0, English 1 or French 2*/
        int userLanguagePrefs = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0); // 0 is the default value.
        // English and French share the left-to-right layout; only the Arabic preference loads its
        // own layout file.
        switch (userLanguagePrefs) {
            case 0: //Arabic layout
                setContentView(R.layout.activity_main_menu_ar);
                break;
            case 1: //English layout
                setContentView(R.layout.activity_main_menu);
                break;

            case 2: //French layout
                setContentView(R.layout.activity_main_menu);
                break;
        }

        // Starts from the list already held by GlobalDataSingleton, which the header, the
        // dashboard and every section read through mStudentsList.
        mStudentsList = GlobalDataSingleton.instance.getStudentsLIst();
        // The list is replaced only when the intent both carries STUDENTS_LIST_FLAG and that flag
        // equals the push-notification value. Then the list sent in the mDataSet extra is saved to
        // the singleton and read back, so this screen and later screens share the same list.
        if (getIntent().getExtras().containsKey("STUDENTS_LIST_FLAG") && getIntent().getIntExtra("STUDENTS_LIST_FLAG", 0) == Constants.STUDENTS_LIST_PUSH_NOTIFICATION_FLAG) {
            GlobalDataSingleton.instance.saveStudentsList(((ArrayList<Student>) getIntent().getSerializableExtra("mDataSet")));
            mStudentsList = GlobalDataSingleton.instance.getStudentsLIst();

        }

        // Created once and reused each time a one-page section is left.
        blancFragmentPage = new BlancFragmentPage();

        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.mCoordinatorLayout);
        mMainMenuFragmentPage = new MainMenuFragmentPage();
        mPagerItmems = new ArrayList<>();


        mStudentListViewContainerLinearLayout = (RelativeLayout) findViewById(R.id.studentListViewContainerLinearLayout);
        mStudentsListView = (ListView) findViewById(R.id.studentsListView);
        mSelectedStudendImageView = (CircleImageView) findViewById(R.id.studentListDropMenuCircularImageView);
        mSelectedStudentNotificationBadgeTextView = (TextView) findViewById(R.id.studentListDropMenuNotificationBadgeTextView);
        downwardArrow = (ImageView) findViewById(R.id.downwardArrow);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);

        viewPager = (ViewPager) findViewById(R.id.materialup_viewpager);
        tabsLayout = (TabLayout) findViewById(R.id.tabsLayout);
        schoolCoverImageView = (ImageView) findViewById(R.id.header);
        schoolAvatarImageView = (ImageView) findViewById(R.id.schoolAvatarImageView);
        schoolNameTextView = (TextView) findViewById(R.id.schoolNametextView);
        // Registers this activity for offset callbacks and reads the scroll range now. If the
        // range reads 0 here, onOffsetChanged reads it again before dividing by it.
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(this);
        mMaxScrollSize = appBarLayout.getTotalScrollRange();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mNineSquaresImageView = (ImageView) findViewById(R.id.nineSquaresImageView);
        mMainMenuSelectedSectionTitle = (TextView) findViewById(R.id.mainMenuSelectedSectionTitle);


        mMainMenuFrameLayout = (FrameLayout) findViewById(R.id.mainMenuFrameLayout);
        singleFragmentFrameLayout = (FrameLayout) findViewById(R.id.singleFragmentFrameLayout);
        scheduleDayCompleteName = new ArrayList<>();

        // Reads today's year, month and day once. The date text does not change while the activity
        // stays open.
        mCalendar = Calendar.getInstance();
        mDateTimeUtils = new DateTimeUtils();

        Year = mCalendar.get(Calendar.YEAR);
        Month = mCalendar.get(Calendar.MONTH);
        Day = mCalendar.get(Calendar.DAY_OF_MONTH);


        // Months 0 to 8 become 1 to 9 after adding 1, so they get a leading zero; the day is never
        // padded. For Month 2 and Day 5 the text starts with "5/03/", and for Month 10 and Day 21
        // it starts with "21/11/".
        if (Month >= 0 && Month <= 8) {
            deviceDate = String.valueOf(Day) + "/0" + String.valueOf(Month + 1) + "/" + String.valueOf(Year);
            deviceDateArabic = String.valueOf(Day) + "/0" + String.valueOf(Month + 1) + "/" + String.valueOf(Year);
        } else {
            deviceDate = String.valueOf(Day) + "/" + String.valueOf(Month + 1) + "/" + String.valueOf(Year);
            deviceDateArabic = String.valueOf(Day) + "/" + String.valueOf(Month + 1) + "/" + String.valueOf(Year);

        }


        // The Arabic preference shows deviceDateArabic and every other value shows deviceDate. The
        // two strings hold the same text, so the displayed date is the same either way.
        int languagePreferredByUser = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
        if (languagePreferredByUser == 0) {
            mMainMenuSelectedSectionTitle.setText(deviceDateArabic);
        } else {
            mMainMenuSelectedSectionTitle.setText(deviceDate);
        }


        // The adapter starts with the empty shared lists, so the pager has no pages until a
        // section builder fills the lists and calls setData.
        mTabsAdapter = new TabsAdapter(getSupportFragmentManager(), mPagerItmems, tabTitles);

        // Fills the header from the first student and wires the drop-down list. It needs the
        // header views, the badge and the list view found above.
        populateStudentsListView();


        houseImageView = (ImageView) findViewById(R.id.houseImageView);

        // Raises the drop-down container, list and arrow above their siblings, so the open list
        // draws over the header and the content.
        mStudentListViewContainerLinearLayout.bringToFront();
        mStudentsListView.bringToFront();
        downwardArrow.bringToFront();
        // Tapping the header avatar opens or closes the student drop-down.
        mSelectedStudendImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("Eduwar", "The visibility of the students list container: " + String.valueOf(mStudentListViewContainerLinearLayout.getVisibility()));
                // isShown mirrors whether the drop-down is open. The outside-touch handler hides
                // the list and resets it too, so the next avatar tap opens the list again.
                if (!isShown) {
                    mStudentsListView.setVisibility(View.VISIBLE);
                    downwardArrow.setVisibility(View.VISIBLE);
                    mStudentListViewContainerLinearLayout.setVisibility(View.VISIBLE);
                    isShown = true;

                } else {


                    mStudentsListView.setVisibility(View.GONE);
                    downwardArrow.setVisibility(View.GONE);
                    mStudentListViewContainerLinearLayout.setVisibility(View.GONE);

                    isShown = false;
                }
            }
        });


        //Sending student list to the dashboard
        try {
            // Arguments for the dashboard fragment: the whole students list, the screen width in
            // pixels and the display density. They are set before replaceFragment adds the
            // fragment. If anything here throws, the exception is swallowed and the fragment is
            // added without arguments.
            Bundle studentsListData = new Bundle();
            studentsListData.putSerializable("mStudentsList", mStudentsList);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            studentsListData.putInt("screenWidth", width);
            float density = getResources().getDisplayMetrics().density;
            studentsListData.putFloat("density", density);
            mMainMenuFragmentPage.setArguments(studentsListData);
        } catch (Exception e) {
        }
        // Puts the dashboard grid into mainMenuFrameLayout. The pager and the single frame stay
        // hidden until a section opens.
        replaceFragment(mMainMenuFragmentPage);
        viewPager.setAdapter(mTabsAdapter);
        // Runs when the user moves to a pager tab. It acts only when the tab's custom view still
        // shows its dot and the calendar section is open. Tab positions 0, 1 and 2 are paired with
        // notification types 3, 2 and 1 and with SeenCalendar, SeenAttendance and SeenAgenda.
        tabsLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    // IDs start at "0", so any positive ID replaces them. After the loop each
                    // holds the largest ID of its type.
                    String latestCalendarID = "0";
                    String latestAttendanceId = "0";
                    String latestAgendaId = "0";
                    int tempCount = 0;


                    // Reads the dot from the custom view that populateCalendarViewPager set on
                    // each tab. A tab without a custom view throws here, and the outer catch
                    // swallows the exception.
                    View mCustomTabView = tab.getCustomView();
                    ImageView notificationIndicatorImageView = (ImageView) mCustomTabView.findViewById(R.id.tabNotificationIndicator);
                    // The dot is hidden before anything else, so a later selection of the same tab
                    // finds it gone and changes nothing.
                    if (notificationIndicatorImageView.getVisibility() == View.VISIBLE) {
                        notificationIndicatorImageView.setVisibility(View.GONE);


                        if (isCalendarLoaded) {
                            if (tab.getPosition() == 0) {
                                // Passes the same number as this tab's notification type, 3, to
                                // updateCategoryBackground on the dashboard fragment.
                                mMainMenuFragmentPage.updateCategoryBackground(3);
                                // Only a student whose SeenCalendar is still false is counted, so
                                // each type is taken off the badge once.
                                if (!mStudentsList.get(selectedStudent).SeenCalendar) {
                                    for (int i = 0; i < mStudentsList.get(selectedStudent).NotificationsList.size(); i++) {
                                        if (mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationType == 3) {
                                            // IDs are compared as numbers, not as text. For IDs
                                            // "9" and "10" the value 10 wins, whereas a text
                                            // comparison would keep "9".
                                            if (Double.parseDouble(mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationID) > Double.parseDouble(latestCalendarID))
                                                latestCalendarID = mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationID;
                                            tempCount++;
                                        }
                                    }

                                    // Subtracts this type's count from the number shown on the
                                    // badge and from StudentNotificationCount. A badge of 5 with
                                    // two type 3 entries shows 3. The Seen flag set next stops the
                                    // same entries from being taken off again.
                                    mSelectedStudentNotificationBadgeTextView.setText(String.valueOf(Integer.parseInt(mSelectedStudentNotificationBadgeTextView.getText().toString()) - tempCount));
                                    mStudentsList.get(selectedStudent).StudentNotificationCount = mStudentsList.get(selectedStudent).StudentNotificationCount - tempCount;
                                    mStudentsList.get(selectedStudent).SeenCalendar = true;
                                    try {
                                        // Passes the student ID, the largest calendar ID and the
                                        // "calendar" label to db. A failure there is ignored, and
                                        // the in-memory count and flag are already changed by
                                        // then.
                                        db.insertNotification(mStudentsList.get(selectedStudent).StudentID, latestCalendarID, "calendar");
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            // Attendance tab: the same steps with type 2 and SeenAttendance.
                            if (tab.getPosition() == 1) {
                                mMainMenuFragmentPage.updateCategoryBackground(2);
                                if (!mStudentsList.get(selectedStudent).SeenAttendance) {
                                    for (int i = 0; i < mStudentsList.get(selectedStudent).NotificationsList.size(); i++) {
                                        if (mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationType == 2) {
                                            if (Double.parseDouble(mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationID) > Double.parseDouble(latestAttendanceId))
                                                latestAttendanceId = mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationID;
                                            tempCount++;
                                        }
                                    }

                                    mSelectedStudentNotificationBadgeTextView.setText(String.valueOf(Integer.parseInt(mSelectedStudentNotificationBadgeTextView.getText().toString()) - tempCount));
                                    mStudentsList.get(selectedStudent).StudentNotificationCount = mStudentsList.get(selectedStudent).StudentNotificationCount - tempCount;
                                    mStudentsList.get(selectedStudent).SeenAttendance = true;
                                    try {
                                        db.insertNotification(mStudentsList.get(selectedStudent).StudentID, latestAttendanceId, "attendance");
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            // Agenda tab: the same steps with type 1 and SeenAgenda.
                            if (tab.getPosition() == 2) {
                                mMainMenuFragmentPage.updateCategoryBackground(1);
                                if (!mStudentsList.get(selectedStudent).SeenAgenda) {
                                    for (int i = 0; i < mStudentsList.get(selectedStudent).NotificationsList.size(); i++) {
                                        if (mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationType == 1) {
                                            if (Double.parseDouble(mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationID) > Double.parseDouble(latestAgendaId))
                                                latestAgendaId = mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationID;
                                            tempCount++;
                                        }
                                    }

                                    mSelectedStudentNotificationBadgeTextView.setText(String.valueOf(Integer.parseInt(mSelectedStudentNotificationBadgeTextView.getText().toString()) - tempCount));
                                    mStudentsList.get(selectedStudent).StudentNotificationCount = mStudentsList.get(selectedStudent).StudentNotificationCount - tempCount;
                                    mStudentsList.get(selectedStudent).SeenAgenda = true;
                                    db.insertNotification(mStudentsList.get(selectedStudent).StudentID, latestAgendaId, "agenda");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }

                // Redraws the drop-down rows so they show the changed StudentNotificationCount.
                // This runs on every tab selection, including ones that changed nothing.
                mStudentsListView.invalidateViews();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Leaves the screen through finishActivity, the same way back does from the dashboard.
        houseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();

            }
        });

        settingsMenuHolder = (RelativeLayout) findViewById(R.id.settingsMenuHolder);
        // Opens Menu and passes the current list in the mStudentsList extra.
        settingsMenuHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainMenu.this, Menu.class);
                intent.putExtra("mStudentsList", mStudentsList);
                startActivity(intent);
            }
        });

        // Returns from any open section to the dashboard. Tabs and pager are hidden, the single
        // frame receives the blank page so the old section's fragment is dropped, the four section
        // flags are cleared, the grid and the date title come back, and the icon hides itself
        // until a section opens again.
        mNineSquaresImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tabsLayout.getVisibility() == View.VISIBLE) {
                    tabsLayout.setVisibility(View.GONE);
                }
                if (viewPager.getVisibility() == View.VISIBLE) {
                    viewPager.setVisibility(View.GONE);
                }
                if (singleFragmentFrameLayout.getVisibility() == View.VISIBLE) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.singleFragmentFrameLayout, blancFragmentPage, BlancFragmentTag);
                    fragmentTransaction.commit();
                    singleFragmentFrameLayout.setVisibility(View.GONE);
                }

                try {
                    // Clearing the flags stops the tab listener and the student switch from
                    // treating a hidden section as open.
                    isScheduleLoaded = false;
                    isNewsLoaded = false;
                    isCalendarLoaded = false;
                    isGradeLoaded = false;
                    mMainMenuFrameLayout.setVisibility(View.VISIBLE);
                    // Arabic shows deviceDateArabic and every other language shows deviceDate, the
                    // same choice onCreate makes.
                    if (getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0) == 0) {
                        mMainMenuSelectedSectionTitle.setText(deviceDateArabic);
                    } else {
                        mMainMenuSelectedSectionTitle.setText(deviceDate);
                    }
                } catch (Exception e) {
                }

                try {
                    // Passes the launch section code kept in transitionFlag. A failure is logged
                    // and the return to the dashboard still completes.
                    mMainMenuFragmentPage.updateCategoryBackground(transitionFlag);

                } catch (Exception e) {
                    Log.e("ERROR", "Error at...", e);
                }

                mNineSquaresImageView.setVisibility(View.GONE);
            }
        });


        // Launch section code. Without the extra, the standard home code from Constants is used.
        transitionFlag = getIntent().getIntExtra("HomeActivityFlag", Constants.STANDARD_HOME_ACTIVITY_TRANSITION);
        // Created before the section opens, so that opening it records what was seen.
        db = new DatabaseHelper(this);
        // Runs last, after the header, the adapter and the dashboard are in place, because its
        // builders hide the grid and fill the pager.
        transitionHandling(transitionFlag);


    }


    private AppBarLayout appBarLayout;


    /**
     * Shows the first student in the header and wires the drop-down. Each step has its own try, so
     * an empty list or a missing field skips only that step and the rest still runs; the click
     * listener at the end is attached in every case.
     */
    private void populateStudentsListView() {
        try {
            // Avatar, cover and school logo load from the first student's URLs through the shared
            // Volley image loader.
            studentImageLoader(mSelectedStudendImageView, mStudentsList.get(0).StudentImgURL);
        } catch (Exception e) {
        }
        try {
            coverImageLoader(schoolCoverImageView, mStudentsList.get(0).StudentSchoolCover);
        } catch (Exception e) {
        }
        try {
            schoolLogoImageLoader(schoolAvatarImageView, mStudentsList.get(0).StudentSchoolPhoto);
        } catch (Exception e) {
        }
        try {
            // School name of the first student. The student switch changes it to the chosen
            // student's school.
            schoolNameTextView.setText(mStudentsList.get(0).StudentSchoolName);
        } catch (Exception e) {
        }
        try {
            int languagePreferredByUser = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
            if (languagePreferredByUser == 0) {
                // The Arabic layout adds three spaces after the name in the collapsing title;
                // other languages show the name as is.
                collapsingToolbar.setTitle(mStudentsList.get(0).StudentName + "   ");
            } else {
                collapsingToolbar.setTitle(mStudentsList.get(0).StudentName);
            }


        } catch (Exception e) {
        }
        try {
            // A count of 0 hides the badge and any other value shows it. The text is set below in
            // a separate try.
            if (mStudentsList.get(0).StudentNotificationCount == 0) {
                mSelectedStudentNotificationBadgeTextView.setVisibility(View.GONE);
            } else {
                mSelectedStudentNotificationBadgeTextView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
        try {
            mSelectedStudentNotificationBadgeTextView.setText(String.valueOf(mStudentsList.get(0).StudentNotificationCount));
        } catch (Exception e) {
        }
        try {

            // The adapter gets the same list object and the language preference. Changing a
            // student's count and then calling invalidateViews updates the rows without building a
            // new adapter.
            mMainMenuStudentsListViewAdapter = new MainMenuStudentsListViewAdapter(MainMenu.this,
                    R.layout.main_menu_student_list_view_item_layout,
                    mStudentsList,
                    getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0),
                    new MainMenuStudentsListViewAdapter.MainMenuStudentsListView() {
                        @Override
                        public void onListItemClick(int position) {

                        }
                    });
        } catch (Exception e) {
        }
        try {
            // If the adapter could not be built, this sets the field's current value, which is
            // null on first use.
            mStudentsListView.setAdapter(mMainMenuStudentsListViewAdapter);
        } catch (Exception e) {
        }


        // Picking a row always closes the drop-down and clears isShown. Picking the student who is
        // already selected changes nothing else.
        mStudentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                mStudentsListView.setVisibility(View.GONE);
                downwardArrow.setVisibility(View.GONE);
                isShown = false;
                mStudentListViewContainerLinearLayout.setVisibility(View.GONE);
                // For a different student, the header, the badge and every section fragment that
                // exists are moved to the new index.
                if (selectedStudent != position) {


                    selectedStudent = position;
                    // The school name, title and images change with the student, because each
                    // student carries their own school fields.
                    schoolNameTextView.setText(mStudentsList.get(position).StudentSchoolName);
                    int languagePreferredByUser = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
                    if (languagePreferredByUser == 0) {
                        collapsingToolbar.setTitle(mStudentsList.get(position).StudentName + "   ");
                    } else {
                        collapsingToolbar.setTitle(mStudentsList.get(position).StudentName);
                    }

                    studentImageLoader(mSelectedStudendImageView, mStudentsList.get(position).StudentImgURL);
                    coverImageLoader(schoolCoverImageView, mStudentsList.get(position).StudentSchoolCover);
                    schoolLogoImageLoader(schoolAvatarImageView, mStudentsList.get(position).StudentSchoolPhoto);
                    // Badge visibility and text come from the new student's stored count, before
                    // the blocks below take any seen sections off it.
                    if (mStudentsList.get(position).StudentNotificationCount == 0) {
                        mSelectedStudentNotificationBadgeTextView.setVisibility(View.GONE);
                    } else {
                        mSelectedStudentNotificationBadgeTextView.setVisibility(View.VISIBLE);
                    }
                    mSelectedStudentNotificationBadgeTextView.setText(String.valueOf(mStudentsList.get(position).StudentNotificationCount));


                    //Reset the flags when a different student is chosen. isScheduleLoaded and
                    //isNewsLoaded stay: the reloads further down read them to fetch the new
                    //child's timetable or news while that section is open, and resetting them
                    //here left the old child's shown.
                    isCalendarLoaded = false;

                    try {
                        // The dashboard fragment gets the new index and the list.
                        mMainMenuFragmentPage.updateUI(position, mStudentsList);
                    } catch (Exception e) {
                    }
                    //If the student changes, then the View Pagers have to change
                    try {
                        // Each section block runs in its own try. Fragment fields for sections
                        // never opened are still null, so updateUI throws and that block is
                        // skipped, including its count subtraction. These subtractions change only
                        // memory and the badge; nothing is passed to db.
                        agenda.updateUI(position);
                        // Agenda entries are type 1. The badge arithmetic is the same as in the
                        // tab listener.
                        if (!mStudentsList.get(selectedStudent).SeenAgenda) {
                            int tempCount = 0;
                            for (int i = 0; i < mStudentsList.get(selectedStudent).NotificationsList.size(); i++) {
                                if (mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationType == 1) {
                                    tempCount++;
                                }
                            }

                            mSelectedStudentNotificationBadgeTextView.setText(String.valueOf(Integer.parseInt(mSelectedStudentNotificationBadgeTextView.getText().toString()) - tempCount));
                            mStudentsList.get(selectedStudent).StudentNotificationCount = mStudentsList.get(selectedStudent).StudentNotificationCount - tempCount;
                            mStudentsList.get(selectedStudent).SeenAgenda = true;
                            // Uses position, which equals selectedStudent after the assignment
                            // above.
                            if (mStudentsList.get(position).StudentNotificationCount == 0) {
                                mSelectedStudentNotificationBadgeTextView.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                    }

                    try {
                        // Attendance: type 2 and SeenAttendance.
                        attendance.updateUI(position);
                        if (!mStudentsList.get(selectedStudent).SeenAttendance) {
                            int tempCount = 0;
                            for (int i = 0; i < mStudentsList.get(selectedStudent).NotificationsList.size(); i++) {
                                if (mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationType == 2) {
                                    tempCount++;
                                }
                            }

                            mSelectedStudentNotificationBadgeTextView.setText(String.valueOf(Integer.parseInt(mSelectedStudentNotificationBadgeTextView.getText().toString()) - tempCount));
                            mStudentsList.get(selectedStudent).StudentNotificationCount = mStudentsList.get(selectedStudent).StudentNotificationCount - tempCount;
                            mStudentsList.get(selectedStudent).SeenAttendance = true;
                            if (mStudentsList.get(position).StudentNotificationCount == 0) {
                                mSelectedStudentNotificationBadgeTextView.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                    }

                    try {
                        // Calendar: type 3 and SeenCalendar.
                        calendar.updateUI(position);
                        if (!mStudentsList.get(selectedStudent).SeenCalendar) {
                            int tempCount = 0;
                            for (int i = 0; i < mStudentsList.get(selectedStudent).NotificationsList.size(); i++) {
                                if (mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationType == 3) {
                                    tempCount++;
                                }
                            }

                            mSelectedStudentNotificationBadgeTextView.setText(String.valueOf(Integer.parseInt(mSelectedStudentNotificationBadgeTextView.getText().toString()) - tempCount));
                            mStudentsList.get(selectedStudent).StudentNotificationCount = mStudentsList.get(selectedStudent).StudentNotificationCount - tempCount;
                            mStudentsList.get(selectedStudent).SeenCalendar = true;
                            if (mStudentsList.get(position).StudentNotificationCount == 0) {
                                mSelectedStudentNotificationBadgeTextView.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                    }

                    try {
                        // Behavior: type 4 and SeenBehavior.
                        behaviorFragment.updateUi(position);
                        if (!mStudentsList.get(selectedStudent).SeenBehavior) {
                            int tempCount = 0;
                            for (int i = 0; i < mStudentsList.get(selectedStudent).NotificationsList.size(); i++) {
                                if (mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationType == 4) {
                                    tempCount++;
                                }
                            }

                            mSelectedStudentNotificationBadgeTextView.setText(String.valueOf(Integer.parseInt(mSelectedStudentNotificationBadgeTextView.getText().toString()) - tempCount));
                            mStudentsList.get(selectedStudent).StudentNotificationCount = mStudentsList.get(selectedStudent).StudentNotificationCount - tempCount;
                            mStudentsList.get(selectedStudent).SeenBehavior = true;
                            if (mStudentsList.get(position).StudentNotificationCount == 0) {
                                mSelectedStudentNotificationBadgeTextView.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                    }

                    try {
                        // Exam and quiz both read SeenGrades and count type 6. Whichever block
                        // runs first sets the flag, so the second finds it true and the count
                        // comes off once only.
                        examFragment.updateUI(position);
                        if (!mStudentsList.get(selectedStudent).SeenGrades) {
                            int tempCount = 0;
                            for (int i = 0; i < mStudentsList.get(selectedStudent).NotificationsList.size(); i++) {
                                if (mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationType == 6) {
                                    tempCount++;
                                }
                            }

                            mSelectedStudentNotificationBadgeTextView.setText(String.valueOf(Integer.parseInt(mSelectedStudentNotificationBadgeTextView.getText().toString()) - tempCount));
                            mStudentsList.get(selectedStudent).StudentNotificationCount = mStudentsList.get(selectedStudent).StudentNotificationCount - tempCount;
                            mStudentsList.get(selectedStudent).SeenGrades = true;
                            if (mStudentsList.get(position).StudentNotificationCount == 0) {
                                mSelectedStudentNotificationBadgeTextView.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                    }

                    try {
                        quizFragment.updateUI(position);
                        if (!mStudentsList.get(selectedStudent).SeenGrades) {
                            int tempCount = 0;
                            for (int i = 0; i < mStudentsList.get(selectedStudent).NotificationsList.size(); i++) {
                                if (mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationType == 6) {
                                    tempCount++;
                                }
                            }

                            mSelectedStudentNotificationBadgeTextView.setText(String.valueOf(Integer.parseInt(mSelectedStudentNotificationBadgeTextView.getText().toString()) - tempCount));
                            mStudentsList.get(selectedStudent).StudentNotificationCount = mStudentsList.get(selectedStudent).StudentNotificationCount - tempCount;
                            mStudentsList.get(selectedStudent).SeenGrades = true;
                            if (mStudentsList.get(position).StudentNotificationCount == 0) {
                                mSelectedStudentNotificationBadgeTextView.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                    }

                    try {
                        // Only the health page carries the type 7 subtraction. The information and
                        // emergency pages below are only moved to the new student.
                        healthFragment.updateUI(position);
                        if (!mStudentsList.get(selectedStudent).SeenMedical) {
                            int tempCount = 0;
                            for (int i = 0; i < mStudentsList.get(selectedStudent).NotificationsList.size(); i++) {
                                if (mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationType == 7) {
                                    tempCount++;
                                }
                            }

                            mSelectedStudentNotificationBadgeTextView.setText(String.valueOf(Integer.parseInt(mSelectedStudentNotificationBadgeTextView.getText().toString()) - tempCount));
                            mStudentsList.get(selectedStudent).StudentNotificationCount = mStudentsList.get(selectedStudent).StudentNotificationCount - tempCount;
                            mStudentsList.get(selectedStudent).SeenMedical = true;
                            if (mStudentsList.get(position).StudentNotificationCount == 0) {
                                mSelectedStudentNotificationBadgeTextView.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                    }

                    try {
                        infoFragment.updateUI(position);
                    } catch (Exception e) {
                    }

                    try {
                        emergencyFragment.updateUI(position);
                    } catch (Exception e) {
                    }

                    try {
                        transportationFragment.updateUI(position, false);
                    } catch (Exception e) {
                    }


                    try {
                        balanceSummaryFragment.updateUI(position);
                    } catch (Exception e) {
                    }

                    try {
                        socialMediaFragment.updateUI(position);
                    } catch (Exception e) {
                    }

                    try {
                        // Instalments: type 11 and SeenPayment.
                        installmentsFragment.updateUI(position);
                        if (!mStudentsList.get(selectedStudent).SeenPayment) {
                            int tempCount = 0;
                            for (int i = 0; i < mStudentsList.get(selectedStudent).NotificationsList.size(); i++) {
                                if (mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationType == 11) {
                                    tempCount++;
                                }
                            }

                            mSelectedStudentNotificationBadgeTextView.setText(String.valueOf(Integer.parseInt(mSelectedStudentNotificationBadgeTextView.getText().toString()) - tempCount));
                            mStudentsList.get(selectedStudent).StudentNotificationCount = mStudentsList.get(selectedStudent).StudentNotificationCount - tempCount;
                            mStudentsList.get(selectedStudent).SeenPayment = true;
                            if (mStudentsList.get(position).StudentNotificationCount == 0) {
                                mSelectedStudentNotificationBadgeTextView.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                    }

                    try {
                        // replaceScheduleFragment sends a new request with the new student's IDs,
                        // and setScheduleUp rebuilds the pages when the reply arrives.
                        if (isScheduleLoaded) {
                            replaceScheduleFragment(selectedStudent);
                        }
                    } catch (Exception e) {
                    }


                    try {
                        // News and contact pages are refreshed only while the news section is
                        // open. Type 12 entries are subtracted after both updates succeed.
                        if (isNewsLoaded) {
                            newsFragment.updateUI(position);
                            contactUsFragment.updateUI(position);
                            if (!mStudentsList.get(selectedStudent).SeenNews) {
                                int tempCount = 0;
                                for (int i = 0; i < mStudentsList.get(selectedStudent).NotificationsList.size(); i++) {
                                    if (mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationType == 12) {
                                        tempCount++;
                                    }
                                }

                                mSelectedStudentNotificationBadgeTextView.setText(String.valueOf(Integer.parseInt(mSelectedStudentNotificationBadgeTextView.getText().toString()) - tempCount));
                                mStudentsList.get(selectedStudent).StudentNotificationCount = mStudentsList.get(selectedStudent).StudentNotificationCount - tempCount;
                                mStudentsList.get(selectedStudent).SeenNews = true;
                                if (mStudentsList.get(position).StudentNotificationCount == 0) {
                                    mSelectedStudentNotificationBadgeTextView.setVisibility(View.GONE);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }

            }
        });
    }

    /**
     * Requests the cover through the shared Volley ImageLoader. Volley can call onResponse first
     * without a bitmap when the image is not cached, so only a real bitmap is set. On error the
     * bundled header drawable is shown.
     */
    private void coverImageLoader(final ImageView imageView, String URL) {


        try {
            StandardNetworkVolleySingleton.getInstance(MainMenu.this).getImageLoader().get(URL, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                    if (response.getBitmap() != null) {
                        imageView.setImageBitmap(response.getBitmap());

                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    imageView.setImageResource(R.drawable.header);
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Same request flow as the cover. An error clears the image. The view is raised after every
     * response so the logo stays above the cover.
     */
    private void schoolLogoImageLoader(final ImageView imageView, String URL) {


        try {
            StandardNetworkVolleySingleton.getInstance(MainMenu.this).getImageLoader().get(URL, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                    if (response.getBitmap() != null) {
                        imageView.setImageBitmap(response.getBitmap());

                    }
                    // Runs for each response, including one without a bitmap, so the logo view is
                    // raised as soon as the request starts answering.
                    imageView.bringToFront();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        imageView.setImageDrawable(null);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }

    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // Covers the case where onCreate read the range before layout and got 0.
        if (mMaxScrollSize == 0)
            mMaxScrollSize = appBarLayout.getTotalScrollRange();

        // verticalOffset is 0 when the bar is fully expanded and negative while it collapses, so
        // its absolute value is used. With a range of 300, an offset of -90 gives 30, which is at
        // least 20 and starts the hide animations; an offset of -45 gives 15 and shows them again.
        // Integer division drops the fraction.
        int currentScrollPercentage = (Math.abs(verticalOffset)) * 100
                / mMaxScrollSize;

        // mIsAvatarShown keeps each animation from restarting on every offset callback. The hide
        // branch runs only once until the bar scrolls back below 20 percent.
        if (currentScrollPercentage >= PERCENTAGE_TO_ANIMATE_AVATAR
                && mIsAvatarShown) {
            mIsAvatarShown = false;
            mIsChoolNameShowing = false;

            // The avatar shrinks over 400 ms while the name shrinks over 50 ms, so the name
            // vanishes almost at once. Both grow back over 400 ms in the branch below.
            schoolAvatarImageView.animate().scaleY(0).scaleX(0)
                    .setDuration(400).start();

            schoolNameTextView.animate().scaleY(0).scaleX(0)
                    .setDuration(50).start();

        }

        // At exactly 20 percent only the hide branch can fire, so the avatar does not flip back
        // within the same callback.
        if (currentScrollPercentage < PERCENTAGE_TO_ANIMATE_AVATAR
                && !mIsAvatarShown) {
            mIsAvatarShown = true;
            mIsChoolNameShowing = true;

            schoolAvatarImageView.animate()
                    .scaleY(1).scaleX(1)
                    .setDuration(400)
                    .start();

            schoolNameTextView.animate()
                    .scaleY(1).scaleX(1)
                    .setDuration(400)
                    .start();

        }


    }

    /**
     * Used only for the dashboard grid. Each call swaps out whatever fragment is in
     * mainMenuFrameLayout.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mainMenuFrameLayout, fragment);
        transaction.commit();
    }

    /**
     * Shows a one-page section in singleFragmentFrameLayout under the given tag. Arguments are set
     * on the matching field, not on the parameter, so a caller must assign that field to the same
     * new instance it passes; every caller here does. A tag that matches no case commits nothing,
     * but the frame is still made visible.
     */
    private void replaceSingleFragment(Fragment fragment, String Tag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        //Show the fragment matching the tag; behavior and instalments also mark their notifications as seen.

        switch (Tag) {

            // Type 4 entries are counted and their largest ID found only while SeenBehavior is
            // false. Once the flag is set, reopening behavior leaves the counts as they are.
            case "behavior":
                String latestBehaviorId = "0";
                int tempCount = 0;
                if (!mStudentsList.get(selectedStudent).SeenBehavior) {
                    for (int i = 0; i < mStudentsList.get(selectedStudent).NotificationsList.size(); i++) {
                        if (mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationType == 4) {
                            if (Double.parseDouble(mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationID) > Double.parseDouble(latestBehaviorId))
                                latestBehaviorId = mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationID;
                            tempCount++;
                        }
                    }

                    // A badge of 3 with one behavior entry shows 2.
                    mSelectedStudentNotificationBadgeTextView.setText(String.valueOf(Integer.parseInt(mSelectedStudentNotificationBadgeTextView.getText().toString()) - tempCount));
                    mStudentsList.get(selectedStudent).StudentNotificationCount = mStudentsList.get(selectedStudent).StudentNotificationCount - tempCount;
                    mStudentsList.get(selectedStudent).SeenBehavior = true;
                    try {
                        // Passes the student ID, the largest behavior ID and the "behavior" label
                        // to db. A failure is ignored.
                        db.insertNotification(mStudentsList.get(selectedStudent).StudentID, latestBehaviorId, "behavior");
                    } catch (Exception e) {
                    }

                }
                try {
                    // Every page gets the whole list plus the selected index under the position
                    // key. setArguments runs before the commit, while the new fragment is not yet
                    // added.
                    Bundle dataBundle = new Bundle();
                    dataBundle.putSerializable("mStudentsList", mStudentsList);
                    dataBundle.putInt("position", selectedStudent);
                    behaviorFragment.setArguments(dataBundle);
                } catch (Exception e) {
                }
                // A failed commit is swallowed, and the frame is still shown below.
                fragmentTransaction.replace(R.id.singleFragmentFrameLayout, fragment, Tag);
                try {
                    fragmentTransaction.commit();
                } catch (Exception e) {
                }
                break;
            case "transportation":
                try {
                    // Transportation, balance and social only get their arguments and are shown.
                    // They change no counts.
                    Bundle dataBundle = new Bundle();
                    dataBundle.putSerializable("mStudentsList", mStudentsList);
                    dataBundle.putInt("position", selectedStudent);
                    transportationFragment.setArguments(dataBundle);
                } catch (Exception e) {
                }
                fragmentTransaction.replace(R.id.singleFragmentFrameLayout, fragment, Tag);
                try {
                    fragmentTransaction.commit();
                } catch (Exception e) {
                }
                break;
            case "balance":
                try {
                    Bundle dataBundle = new Bundle();
                    dataBundle.putSerializable("mStudentsList", mStudentsList);
                    dataBundle.putInt("position", selectedStudent);
                    balanceSummaryFragment.setArguments(dataBundle);
                } catch (Exception e) {
                }
                fragmentTransaction.replace(R.id.singleFragmentFrameLayout, fragment, Tag);
                try {
                    fragmentTransaction.commit();
                } catch (Exception e) {
                }
                break;

            case "social":
                try {
                    Bundle dataBundle = new Bundle();
                    dataBundle.putSerializable("mStudentsList", mStudentsList);
                    dataBundle.putInt("position", selectedStudent);
                    socialMediaFragment.setArguments(dataBundle);
                } catch (Exception e) {
                }
                fragmentTransaction.replace(R.id.singleFragmentFrameLayout, fragment, Tag);
                try {
                    fragmentTransaction.commit();
                } catch (Exception e) {
                }
                break;
            // Unlike behavior, the ID parse here has its own try. An entry whose ID is not numeric
            // is still counted, but it never becomes the latest ID.
            case "instalments":
                String latestPaymentId = "0";
                int paymentTempCount = 0;
                if (!mStudentsList.get(selectedStudent).SeenPayment) {
                    for (int i = 0; i < mStudentsList.get(selectedStudent).NotificationsList.size(); i++) {
                        if (mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationType == 11) {
                            try {
                                if (Double.parseDouble(mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationID) > Double.parseDouble(latestPaymentId))
                                    latestPaymentId = mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationID;
                            } catch (Exception e) {
                            }

                            paymentTempCount++;
                        }
                    }

                    // Same badge arithmetic: a badge of 4 with three payment entries shows 1.
                    mSelectedStudentNotificationBadgeTextView.setText(String.valueOf(Integer.parseInt(mSelectedStudentNotificationBadgeTextView.getText().toString()) - paymentTempCount));
                    mStudentsList.get(selectedStudent).StudentNotificationCount = mStudentsList.get(selectedStudent).StudentNotificationCount - paymentTempCount;
                    mStudentsList.get(selectedStudent).SeenPayment = true;
                    updateStoredNotificationsCount(paymentTempCount);
                    try {
                        // Passes the student ID, the largest payment ID and the "payment" label to
                        // db. A failure is ignored.
                        db.insertNotification(mStudentsList.get(selectedStudent).StudentID, latestPaymentId, "payment");
                    } catch (Exception e) {
                    }

                }
                try {
                    Bundle dataBundle = new Bundle();
                    dataBundle.putSerializable("mStudentsList", mStudentsList);
                    dataBundle.putInt("position", selectedStudent);
                    installmentsFragment.setArguments(dataBundle);

                } catch (Exception e) {
                }
                fragmentTransaction.replace(R.id.singleFragmentFrameLayout, fragment, Tag);
                try {
                    fragmentTransaction.commit();
                } catch (Exception e) {
                }
                break;
        }
        // Redraws the drop-down rows, shows the frame, and hides the badge once the selected
        // student's count reaches 0.
        mStudentsListView.invalidateViews();
        if (singleFragmentFrameLayout.getVisibility() == View.GONE) {
            singleFragmentFrameLayout.setVisibility(View.VISIBLE);
        }

        if (mStudentsList.get(selectedStudent).StudentNotificationCount == 0) {
            mSelectedStudentNotificationBadgeTextView.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the three calendar-section pages and opens the one at transitionPosition: 0 is
     * calendar, 1 attendance, 2 agenda. Each tab shows a dot while the student has unseen entries
     * of its type. For the tab being opened, those entries are marked seen instead, taken off the
     * badge and the count, and the largest ID goes to db.
     */
    private void populateCalendarViewPager(int transitionPosition) {

        //Create view pager fragments
        mPagerItmems.clear();

        // New fragments are made each time, each given the whole list and the selected index, so
        // reopening the section shows the current student.
        calendar = new CalendarCalendarFragmentPage();
        try {
            Bundle dataBundle = new Bundle();
            dataBundle.putSerializable("mStudentsList", mStudentsList);
            dataBundle.putInt("position", selectedStudent);
            calendar.setArguments(dataBundle);
        } catch (Exception e) {
        }
        attendance = new CalendarAttendanceFragmentPage();
        try {
            Bundle dataBundle = new Bundle();
            dataBundle.putSerializable("mStudentsList", mStudentsList);
            dataBundle.putInt("position", selectedStudent);
            attendance.setArguments(dataBundle);
        } catch (Exception e) {
        }
        agenda = new CalendarAgendaFragmentPage();
        try {
            Bundle dataBundle = new Bundle();
            dataBundle.putSerializable("mStudentsList", mStudentsList);
            dataBundle.putInt("position", selectedStudent);
            agenda.setArguments(dataBundle);
        } catch (Exception e) {
        }

        //Add pages to the view pager
        mPagerItmems.add(new PagerItem("Calendar", calendar));
        // Page order fixes the tab indexes used throughout: calendar 0, attendance 1, agenda 2.
        mPagerItmems.add(new PagerItem("attendance", attendance));
        mPagerItmems.add(new PagerItem("agenda", agenda));

        //Set the tabs titels accordingly
        tabTitles.clear();

        int languageIdentifier = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0); // 0 is the default value.
        // Titles are added in the same order as the pages, because TabsAdapter pairs them by
        // index.
        switch (languageIdentifier) {
            case 0: //Arabic layout
                tabTitles.add(getResources().getString(R.string.calendar_ar));
                tabTitles.add(getResources().getString(R.string.attendance_ar));
                tabTitles.add(getResources().getString(R.string.agenda_ar));
                break;
            case 1: //English layout
                tabTitles.add(getResources().getString(R.string.calendar));
                tabTitles.add(getResources().getString(R.string.attendance));
                tabTitles.add(getResources().getString(R.string.agenda));
                break;

            case 2: //French layout
                tabTitles.add(getResources().getString(R.string.calendar_fr));
                tabTitles.add(getResources().getString(R.string.attendance_fr));
                tabTitles.add(getResources().getString(R.string.agenda_fr));
                break;
        }

        //Add pages and titels to the adapter
        mTabsAdapter.setData(mPagerItmems, tabTitles);
        // setData already notifies the adapter; this second call repeats the notice.
        mTabsAdapter.notifyDataSetChanged();

        if (isFirstTimeViewPagerRun) {
            isFirstTimeViewPagerRun = false;
        }
        // A limit of 3 keeps all three pages alive, so the student switch can refresh calendar,
        // attendance and agenda in place.
        viewPager.setOffscreenPageLimit(3);
        // The current item is chosen before the tabs are bound, so setupWithViewPager selects the
        // matching tab.
        viewPager.setCurrentItem(transitionPosition);
        tabsLayout.setTabMode(TabLayout.MODE_FIXED);
        tabsLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // setupWithViewPager rebuilds the tabs from the adapter's titles, which is why the custom
        // tab views below are set only after it.
        tabsLayout.setupWithViewPager(viewPager);


        //Calendar custom tab view
        View vTab1 = View.inflate(MainMenu.this, R.layout.my_cutome_tab_layout, null);
        TextView tabTitle1 = (TextView) vTab1.findViewById(R.id.tabTitle);
        tabTitle1.setTypeface(Utils.getInstance().robotoBold(MainMenu.this));
        ImageView tabNotificationIndicator1 = (ImageView) vTab1.findViewById(R.id.tabNotificationIndicator);


        tabTitle1.setText(tabTitles.get(0));
        // The custom view carries the bold title and the dot that the tab listener hides on first
        // selection.
        tabsLayout.getTabAt(0).setCustomView(vTab1);

        //Shows the new notification indicator if there are unseen notifications of this type
        String latestCalendarID = "0";
        String latestAttendanceId = "0";
        String latestAgendaId = "0";


        int tempCount = 0;
        // Shows the calendar dot when SeenCalendar is false and at least one type 3 entry exists.
        for (int i = 0; i < mStudentsList.get(selectedStudent).NotificationsList.size(); i++) {
            if (mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationType == 3) {
                if (!mStudentsList.get(selectedStudent).SeenCalendar)
                    tabNotificationIndicator1.setVisibility(View.VISIBLE);
            }
        }


        // Runs only when calendar is the tab being opened. For each type 3 entry the loop shows
        // the dot and then hides it, so it ends hidden, while counting the entries and keeping the
        // largest ID. Two entries with IDs 4 and 12 give a count of 2 and a latest ID of "12".
        if (mStudentsList.get(selectedStudent).SeenCalendar == false && transitionPosition == 0) {

            for (int i = 0; i < mStudentsList.get(selectedStudent).NotificationsList.size(); i++) {
                if (mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationType == 3) {
                    tabNotificationIndicator1.setVisibility(View.VISIBLE);
                }

                if (mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationType == 3 && transitionPosition == 0) { //Calendar position is 0
                    tabNotificationIndicator1.setVisibility(View.GONE);

                    if (Double.parseDouble(mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationID) > Double.parseDouble(latestCalendarID))
                        latestCalendarID = mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationID;
                    tempCount++;
                }

            }
            // If SeenCalendar is false but there are no type 3 entries, the count stays 0 and only
            // the flag changes.
            mSelectedStudentNotificationBadgeTextView.setText(String.valueOf(Integer.parseInt(mSelectedStudentNotificationBadgeTextView.getText().toString()) - tempCount));
            mStudentsList.get(selectedStudent).StudentNotificationCount = mStudentsList.get(selectedStudent).StudentNotificationCount - tempCount;
            mStudentsList.get(selectedStudent).SeenCalendar = true;
        }
        //Second tab view
        View vTab2 = View.inflate(MainMenu.this, R.layout.my_cutome_tab_layout, null);
        TextView tabTitle2 = (TextView) vTab2.findViewById(R.id.tabTitle);
        tabTitle2.setTypeface(Utils.getInstance().robotoBold(MainMenu.this));
        ImageView tabNotificationIndicator2 = (ImageView) vTab2.findViewById(R.id.tabNotificationIndicator);

        tabTitle2.setText(tabTitles.get(1));
        tabsLayout.getTabAt(1).setCustomView(vTab2);

        //Shows the new notification indicator if there are unseen notifications of this type

        for (int i = 0; i < mStudentsList.get(selectedStudent).NotificationsList.size(); i++) {
            if (mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationType == 2) {
                if (!mStudentsList.get(selectedStudent).SeenAttendance)
                    tabNotificationIndicator2.setVisibility(View.VISIBLE);
            }
        }

        // The counter is reset so attendance's subtraction does not include the calendar count.
        tempCount = 0;
        // Same steps for attendance, type 2, when it is the tab being opened.
        if (mStudentsList.get(selectedStudent).SeenAttendance == false && transitionPosition == 1) {

            for (int i = 0; i < mStudentsList.get(selectedStudent).NotificationsList.size(); i++) {
                if (mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationType == 2) {
                    tabNotificationIndicator2.setVisibility(View.VISIBLE);

                }
                if (mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationType == 2 && transitionPosition == 1) { //Attendance position is 1
                    tabNotificationIndicator2.setVisibility(View.GONE);

                    if (Double.parseDouble(mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationID) > Double.parseDouble(latestAttendanceId))
                        latestAttendanceId = mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationID;

                    tempCount++;
                }

            }
            mSelectedStudentNotificationBadgeTextView.setText(String.valueOf(Integer.parseInt(mSelectedStudentNotificationBadgeTextView.getText().toString()) - tempCount));
            mStudentsList.get(selectedStudent).StudentNotificationCount = mStudentsList.get(selectedStudent).StudentNotificationCount - tempCount;
            mStudentsList.get(selectedStudent).SeenAttendance = true;

        }

        //Third tab view
        View vTab3 = View.inflate(MainMenu.this, R.layout.my_cutome_tab_layout, null);
        TextView tabTitle3 = (TextView) vTab3.findViewById(R.id.tabTitle);
        tabTitle3.setTypeface(Utils.getInstance().robotoBold(MainMenu.this));
        ImageView tabNotificationIndicator3 = (ImageView) vTab3.findViewById(R.id.tabNotificationIndicator);
        tabTitle3.setText(tabTitles.get(2));
        tabsLayout.getTabAt(2).setCustomView(vTab3);

        //Shows the new notification indicator if there are unseen notifications of this type

        for (int i = 0; i < mStudentsList.get(selectedStudent).NotificationsList.size(); i++) {
            if (mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationType == 1) {
                if (!mStudentsList.get(selectedStudent).SeenAgenda)
                    tabNotificationIndicator3.setVisibility(View.VISIBLE);
            }
        }


        // Reset again for agenda.
        tempCount = 0;
        // Same steps for agenda, type 1, when it is the tab being opened.
        if (mStudentsList.get(selectedStudent).SeenAgenda == false && transitionPosition == 2) {


            for (int i = 0; i < mStudentsList.get(selectedStudent).NotificationsList.size(); i++) {
                if (mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationType == 1) {
                    tabNotificationIndicator3.setVisibility(View.VISIBLE);

                }
                if (mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationType == 1 && transitionPosition == 2) { //Agenda position is 2
                    tabNotificationIndicator3.setVisibility(View.GONE);

                    if (Double.parseDouble(mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationID) > Double.parseDouble(latestAgendaId))
                        latestAgendaId = mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationID;

                    tempCount++;
                }

            }
            mSelectedStudentNotificationBadgeTextView.setText(String.valueOf(Integer.parseInt(mSelectedStudentNotificationBadgeTextView.getText().toString()) - tempCount));
            mStudentsList.get(selectedStudent).StudentNotificationCount = mStudentsList.get(selectedStudent).StudentNotificationCount - tempCount;
            mStudentsList.get(selectedStudent).SeenAgenda = true;

        }

        // Only the opened tab's largest ID goes to db, under its label. When that tab's Seen flag
        // was already true, its ID variable still holds "0", and that value is passed.
        switch (transitionPosition) {
            case 0:
                try {
                    db.insertNotification(mStudentsList.get(selectedStudent).StudentID, latestCalendarID, "calendar");
                } catch (Exception e) {
                }
                break;
            case 1:
                try {
                    db.insertNotification(mStudentsList.get(selectedStudent).StudentID, latestAttendanceId, "attendance");
                } catch (Exception e) {
                }
                break;
            case 2:
                try {
                    db.insertNotification(mStudentsList.get(selectedStudent).StudentID, latestAgendaId, "agenda");
                } catch (Exception e) {
                }
                break;
        }

        // Hides the badge once the subtraction has brought the count to 0.
        if (mStudentsList.get(selectedStudent).StudentNotificationCount == 0) {
            mSelectedStudentNotificationBadgeTextView.setVisibility(View.GONE);
        }

        mStudentsListView.invalidateViews();
    }

    /**
     * Builds the exam and quiz pages. Both dots stay hidden, and all type 6 entries are marked
     * seen at once, whichever tab is current.
     */
    private void replaceGradesFragments(int transitionPosition) {

        //Creating view pager fragments
        mPagerItmems.clear();

        examFragment = new ExamFragmentPage();
        try {
            Bundle dataBundle = new Bundle();
            dataBundle.putSerializable("mStudentsList", mStudentsList);
            dataBundle.putInt("position", selectedStudent);
            examFragment.setArguments(dataBundle);
        } catch (Exception e) {
        }
        quizFragment = new QuizFragmentPage();
        try {
            Bundle dataBundle = new Bundle();
            dataBundle.putSerializable("mStudentsList", mStudentsList);
            dataBundle.putInt("position", selectedStudent);
            quizFragment.setArguments(dataBundle);
        } catch (Exception e) {
        }

        //Adding pages to the view pager
        mPagerItmems.add(new PagerItem("exam", examFragment));
        mPagerItmems.add(new PagerItem("quiz", quizFragment));

        //Set the pages titles
        tabTitles.clear();

        // Unlike the other builders, this switch has a default: any other stored value falls back
        // to the Arabic titles.
        int languageIdentifier = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0); // 0 is the default value.
        switch (languageIdentifier) {
            case 0: //Arabic layout
                tabTitles.add(getResources().getString(R.string.exam_ar));
                tabTitles.add(getResources().getString(R.string.quiz_ar));
                break;
            case 1: //English layout
                tabTitles.add(getResources().getString(R.string.exam));
                tabTitles.add(getResources().getString(R.string.quiz));
                break;

            case 2: //French layout
                tabTitles.add(getResources().getString(R.string.exam_fr));
                tabTitles.add(getResources().getString(R.string.quiz_fr));
                break;
            default:
                tabTitles.add(getResources().getString(R.string.exam_ar));
                tabTitles.add(getResources().getString(R.string.quiz_ar));
                break;
        }

        //Adding the pages and their titels to the tabs adapter
        mTabsAdapter.setData(mPagerItmems, tabTitles);
        mTabsAdapter.notifyDataSetChanged();

        if (isFirstTimeViewPagerRun) {
            isFirstTimeViewPagerRun = false;
        }
        // A limit of 2 with two pages keeps both alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(transitionPosition);
        tabsLayout.setTabMode(TabLayout.MODE_FIXED);
        tabsLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabsLayout.setupWithViewPager(viewPager);

        //Exam custom tab view
        View vTab1 = View.inflate(MainMenu.this, R.layout.my_cutome_tab_layout, null);
        TextView tabTitle1 = (TextView) vTab1.findViewById(R.id.tabTitle);
        tabTitle1.setTypeface(Utils.getInstance().robotoBold(MainMenu.this));
        ImageView tabNotificationIndicator1 = (ImageView) vTab1.findViewById(R.id.tabNotificationIndicator);
        // Dots are hidden outright here, since opening the section already marks every grades
        // entry seen below.
        tabNotificationIndicator1.setVisibility(View.GONE);
        tabTitle1.setText(tabTitles.get(0));
        tabsLayout.getTabAt(0).setCustomView(vTab1);

        //Quiz custom tab view
        View vTab2 = View.inflate(MainMenu.this, R.layout.my_cutome_tab_layout, null);
        TextView tabTitle2 = (TextView) vTab2.findViewById(R.id.tabTitle);
        tabTitle2.setTypeface(Utils.getInstance().robotoBold(MainMenu.this));
        ImageView tabNotificationIndicator2 = (ImageView) vTab2.findViewById(R.id.tabNotificationIndicator);
        tabNotificationIndicator2.setVisibility(View.GONE);
        tabTitle2.setText(tabTitles.get(1));
        tabsLayout.getTabAt(1).setCustomView(vTab2);

        // Runs only while SeenGrades is false, so reopening grades leaves the badge as it is.
        if (!mStudentsList.get(selectedStudent).SeenGrades) {
            String latestGradesId = "0";
            int gradeTempCounter = 0;
            for (int i = 0; i < mStudentsList.get(selectedStudent).NotificationsList.size(); i++) {
                if (mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationType == 6) {
                    // Parsing and counting share one try, so an entry whose ID is not numeric is
                    // neither counted nor chosen as latest.
                    try {
                        if (Double.parseDouble(mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationID) > Double.parseDouble(latestGradesId))
                            latestGradesId = mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationID;
                        gradeTempCounter++;
                    } catch (Exception e) {
                    }

                }
            }
            mSelectedStudentNotificationBadgeTextView.setText(String.valueOf(Integer.parseInt(mSelectedStudentNotificationBadgeTextView.getText().toString()) - gradeTempCounter));
            mStudentsList.get(selectedStudent).StudentNotificationCount = mStudentsList.get(selectedStudent).StudentNotificationCount - gradeTempCounter;
            mStudentsList.get(selectedStudent).SeenGrades = true;
            try {
                // Passes the student ID, the largest grades ID and the "grades" label to db. A
                // failure is ignored.
                db.insertNotification(mStudentsList.get(selectedStudent).StudentID, latestGradesId, "grades");
            } catch (Exception e) {
            }
        }
        if (mStudentsList.get(selectedStudent).StudentNotificationCount == 0) {
            mSelectedStudentNotificationBadgeTextView.setVisibility(View.GONE);
        }
        mStudentsListView.invalidateViews();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only the first press is checked, so a drag that starts inside the list keeps it open.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            try {
                final float x = ev.getX();
                final float y = ev.getY();

                int[] location = new int[2];
                int[] location2 = new int[2];
                mSelectedStudendImageView.getLocationOnScreen(location2);
                mStudentListViewContainerLinearLayout.getLocationOnScreen(location);
                // A touch-down outside both the open student list and the avatar hides the list,
                // so a tap anywhere else dismisses it. Both boxes take their width and height from
                // the list container, so the avatar box is the container's size placed at the
                // avatar's screen position. The container itself is not set to GONE here;
                // isShown is reset so the next avatar tap opens the list.
                if (!(((int) x >= location[0] && (int) x <= location[0] + mStudentListViewContainerLinearLayout.getWidth() && (int) y >= location[1] && (int) y <= location[1] + mStudentListViewContainerLinearLayout.getHeight())) && !(((int) x >= location2[0] && (int) x <= location2[0] + mStudentListViewContainerLinearLayout.getWidth() && (int) y >= location2[1] && (int) y <= location2[1] + mStudentListViewContainerLinearLayout.getHeight())) && mStudentsListView.getVisibility() == View.VISIBLE) {
                    mStudentListViewContainerLinearLayout.bringToFront();
                    mStudentsListView.bringToFront();
                    mStudentsListView.setVisibility(View.GONE);
                    downwardArrow.setVisibility(View.GONE);
                    isShown = false;
                }


            } catch (Exception e) {
                // Any failure in the bounds check is logged, and the event still goes on to super.
                Log.e("FRAG_EXCP", "Fragment exception at...", e);
            }
        }
        // The event always continues to super, so the tap that closes the list also reaches the
        // view under it.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Requests the selected student's weekly schedule and hands the data array to setScheduleUp.
     * The pager is not touched until the reply arrives. On failure a dialog shows either the
     * server's message or a generic error text in the chosen language.
     */
    private void replaceScheduleFragment(int transitionPosition) {


        try {

            // Built with a ContextUtility around this activity and the default timeout from
            // Constants.
            VolleyRequestSender requestSender = new VolleyRequestSender(new ContextUtility(this), false, "LOGIN", Constants.DEFAULT_REQUEST_TIMEOUT);
            JSONObject paramObject = new JSONObject();
            try {
                // Identifies the request with the selected student's user ID, user token and
                // student ID. Only the key names are logged.
                paramObject.put("userID", mStudentsList.get(selectedStudent).StudentUser.ID);
                paramObject.put("token", mStudentsList.get(selectedStudent).StudentUser.UserToken);
                paramObject.put("studentID", mStudentsList.get(selectedStudent).StudentID);

                Log.i("PARAMS", String.valueOf(paramObject.names()));
            } catch (JSONException e) {
            }
            // Sent as a POST to the path built by UrlManager. The callbacks below handle each
            // outcome.
            requestSender.sendRequest(new RawJSONRequest(Request.Method.POST, UrlManager.generateApiUrl("/getStudentSchedule.php"), null, paramObject, new StandardVolleyRequest.StandardVolleyRequestInterface<JSONObject, Void>() {
                @Override
                public Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> preProcessResponse(Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> response) {
                    // Turns the raw reply into a status code. A reply that does not parse as a
                    // standard API response gets the unexpected-error message and the
                    // non-standard-response code instead.
                    StandardAPIResponse standardAPIResponse = StandardAPIResponse.parseStandardAPIResponse(response.result.getIn());

                    if (standardAPIResponse != null) {
                        response.result.setStatusCode(standardAPIResponse.getStatusCode());
                    } else {
                        response.result.setStatusMessage(GlobalDataSingleton.instance.applicationContext.getString(R.string.unexpectedError));
                        response.result.setStatusCode(StandardVolleyRequest.StandardErrorStatus.STATUS_NON_STANDARD_RESPONSE_ERROR.getErrorCode());
                    }

                    return response;
                }

                @Override
                public void onSuccessResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response) {


                    try {
                        // Reads the data array. If the key is missing, the error is printed and
                        // setScheduleUp is not called.
                        JSONArray scheduleResponseJSONArray = response.getIn().getJSONArray("data");
                        Log.e("Eduware", "Schedules response is " + scheduleResponseJSONArray);

                        setScheduleUp(scheduleResponseJSONArray);

                    } catch (Exception e) {

                        e.printStackTrace();

                    }


                }

                @Override
                public void onErrorResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response) {
                    try {
                        String serverMessage = response.getIn().getString("message");
                        // Shows the server's message text with an OK button that only closes the
                        // dialog. A reply without a message key throws, the error is printed and
                        // no dialog appears.
                        AlertDialog.Builder dialog = new AlertDialog.Builder(MainMenu.this);
                        dialog.setMessage(serverMessage)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onVolleyError(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response) {


                    try {
                        String messageToSend = "";

                        // The generic error text is chosen by language, read here with the same
                        // default of 0.
                        switch (getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0)) { // 0 is the default value.
                            case 0: //Arabic layout
                                messageToSend = getResources().getString(R.string.something_went_wrong_ar);
                                break;
                            case 1: //English layout
                                messageToSend = getResources().getString(R.string.something_went_wrong);
                                break;

                            case 2: //French layout
                                messageToSend = getResources().getString(R.string.something_went_wrong_fr);
                                break;
                        }

                        AlertDialog.Builder dialog = new AlertDialog.Builder(MainMenu.this);
                        dialog.setMessage(messageToSend)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //Nothing happens
                                    }
                                })
                                .show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAlwaysCallback() {

                }
            }));
        } catch (Exception e) {
            Log.e("ERROR", "Error at...", e);
        }
    }

    /**
     * Turns the schedule reply into one pager page per day. Each day needs shortName, name and a
     * subjects array. Each subject becomes a Schedule entry with a description, a break flag, a
     * color and start and end times. The method then binds the tabs, selects today's tab when a
     * title matches, and shows the pager.
     */
    private void setScheduleUp(JSONArray response) {
        // All three lists are cleared together, so titles, pages and full names start again in
        // step.
        mPagerItmems.clear();
        tabTitles.clear();
        scheduleDayCompleteName.clear();

        // The language is read once for the titles. The break label below reads it again for each
        // subject.
        int languageIdentifier = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0); // 0 is the default value.

        for (int j = 0; j < response.length(); j++) {
            try {
                final JSONObject ScheduleDayObject = response.getJSONObject(j);
                JSONArray mScheduleList = ScheduleDayObject.getJSONArray("subjects");
                ArrayList<Schedule> mScheduleDayDataList = new ArrayList<>();

                // Each day gets its own page, filled through a bundle after its subjects are read.
                ScheduleFragmentPage mScheduleDayFragment = new ScheduleFragmentPage();
                Bundle bundle = new Bundle();


                Log.e("Eduware", "The short name is " + ScheduleDayObject.getString("shortName").toLowerCase());

                // Maps the lower-cased short name to a tab title in the chosen language. A short
                // name other than these seven adds no title.
                switch (languageIdentifier) {
                    case 0: //Arabic layout

                        switch (ScheduleDayObject.getString("shortName").toLowerCase()) {
                            case "sat":
                                tabTitles.add("السبت");
                                break;
                            case "sun":
                                tabTitles.add("الأحد");
                                break;
                            case "mon":
                                tabTitles.add("الإثنين");
                                break;
                            case "tue":
                                tabTitles.add("الثلاثاء");
                                break;
                            case "wed":
                                tabTitles.add("الأربعاء");
                                break;
                            case "thu":
                                tabTitles.add("الخميس");
                                break;
                            case "fri":
                                tabTitles.add("الجمعة");
                                break;
                        }
                        break;
                    case 1: //English layout
                        switch (ScheduleDayObject.getString("shortName").toLowerCase()) {
                            case "sat":
                                tabTitles.add("Sat");
                                break;
                            case "sun":
                                tabTitles.add("Sun");
                                break;
                            case "mon":
                                tabTitles.add("Mon");
                                break;
                            case "tue":
                                tabTitles.add("Tue");
                                break;
                            case "wed":
                                tabTitles.add("Wed");
                                break;
                            case "thu":
                                tabTitles.add("Thu");
                                break;
                            case "fri":
                                tabTitles.add("Fri");
                                break;
                        }
                        break;

                    case 2: //French layout

                        switch (ScheduleDayObject.getString("shortName").toLowerCase()) {
                            case "sat":
                                tabTitles.add("Sam");
                                break;
                            case "sun":
                                tabTitles.add("Dim");
                                break;
                            case "mon":
                                tabTitles.add("Lun");
                                break;
                            case "tue":
                                tabTitles.add("Mar");
                                break;
                            case "wed":
                                tabTitles.add("Mer");
                                break;
                            case "thu":
                                tabTitles.add("Jeu");
                                break;
                            case "fri":
                                tabTitles.add("Ven");
                                break;
                        }
                        break;
                }

                // The full day name is stored only after the short name has been read, so a day
                // missing shortName stops before this point.
                scheduleDayCompleteName.add(ScheduleDayObject.getString("name"));
                // A subject that throws while being read outside the inner tries ends the whole
                // day through the outer catch.
                for (int k = 0; k < mScheduleList.length(); k++) {
                    Schedule mScheduleDayData = new Schedule();
                    final JSONObject ScheduleDayDataObject = mScheduleList.getJSONObject(k);

                    try {
                        mScheduleDayData.ScheduleDescription = ScheduleDayDataObject.getString("name");
                    } catch (Exception e) {
                        Log.e("ERROR", "Error at...", e);
                    }


                    try {
                        // A subject of type break, in any letter case, gets the default break
                        // color and a break label in the chosen language that replaces its name.
                        // Other types use their own color with a "#" prefix.
                        if (ScheduleDayDataObject.getString("type").toLowerCase().equals("break")) {
                            mScheduleDayData.IsBreak = true;
                            mScheduleDayData.ScheduleColor = this.getResources().getString(R.string.default_schedule_break_color);
                            if (getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0) == 0) { //Arabic
                                mScheduleDayData.ScheduleDescription = this.getResources().getString(R.string.break_ar);
                            } else if (getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0) == 1) { //English
                                mScheduleDayData.ScheduleDescription = this.getResources().getString(R.string.break_en);
                            } else if (getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0) == 2) { //French
                                mScheduleDayData.ScheduleDescription = this.getResources().getString(R.string.break_fr);
                            }

                        } else {
                            mScheduleDayData.IsBreak = false;

                            try {
                                // A color value of "3F51B5" gives "#3F51B5". A missing color key
                                // falls back to the default break color.
                                mScheduleDayData.ScheduleColor = "#" + ScheduleDayDataObject.getString("color");
                            } catch (Exception e) {
                                mScheduleDayData.ScheduleColor = this.getResources().getString(R.string.default_schedule_break_color);
                            }


                        }

                    } catch (Exception e) {
                        Log.e("ERROR", "Error at...", e);
                    }

                    try {
                        // Keeps hours and minutes only, so "08:30:00" becomes "08:30". A value
                        // without a colon throws when the second part is read; the error is logged
                        // and ScheduleStartTime is left unset.
                        String timeParts[] = ScheduleDayDataObject.getString("fromTime").split(":");
                        mScheduleDayData.ScheduleStartTime = timeParts[0] + ":" + timeParts[1];
                    } catch (Exception e) {
                        Log.e("ERROR", "Error at...", e);
                    }

                    try {
                        // Same trimming for the end time.
                        String timeParts[] = ScheduleDayDataObject.getString("toTime").split(":");
                        mScheduleDayData.ScheduleEndTime = timeParts[0] + ":" + timeParts[1];
                    } catch (Exception e) {
                        Log.e("ERROR", "Error at...", e);
                    }

                    try {
                        mScheduleDayDataList.add(mScheduleDayData);
                    } catch (Exception e) {
                        Log.e("ERROR", "Error at...", e);
                    }
                }


                // The day's entries go to its page under the mScheduleDayData key, and the pager
                // item is labelled with the raw short name.
                bundle.putSerializable("mScheduleDayData", mScheduleDayDataList);

                mScheduleDayFragment.setArguments(bundle);
                PagerItem pagerItem = new PagerItem(ScheduleDayObject.getString("shortName"), mScheduleDayFragment);
                mPagerItmems.add(pagerItem);
            } catch (Exception e) {
                Log.e("ERROR", "Error at...", e);
                //Stop building the schedule at the first malformed day
                break;
            }

        }


        // setData also notifies the adapter, so the new pages replace the old ones.
        mTabsAdapter.setData(mPagerItmems, tabTitles);

        // Keeps every day page alive; a five-day reply sets the limit to 5.
        viewPager.setOffscreenPageLimit(mPagerItmems.size());


        // Starts on the first day, then moves to today's tab if one matches.
        viewPager.setCurrentItem(0);
        // EEE formats today's short day name in the device's default locale. The match ignores
        // case, so an English title "Mon" matches "mon" or "Mon". Titles in another language match
        // only when the device formats days with the same text. If several titles matched, the
        // last one would win.
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEE");
        Date todayDate = new Date();
        String dateString = dayFormat.format(todayDate);

        for (int i = 0; i < tabTitles.size(); i++) {
            if (dateString.toLowerCase().equals(tabTitles.get(i).toLowerCase())) {
                viewPager.setCurrentItem(i);
            }
        }

        // Tabs are bound after the current item is chosen, and custom views are set after binding
        // because binding recreates the tabs.
        tabsLayout.setupWithViewPager(viewPager);
        tabsLayout.setTabMode(TabLayout.MODE_FIXED);
        tabsLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Each title gets the same custom tab layout and bold font as the other sections.
        for (int i = 0; i < tabTitles.size(); i++) {
            View mView = View.inflate(MainMenu.this, R.layout.my_cutome_tab_layout, null);
            TextView tabTitle = (TextView) mView.findViewById(R.id.tabTitle);
            tabTitle.setTypeface(Utils.getInstance().robotoBold(MainMenu.this));
            ImageView tabImageView = (ImageView) mView.findViewById(R.id.tabNotificationIndicator);
            tabTitle.setText(tabTitles.get(i));
            tabsLayout.getTabAt(i).setCustomView(mView);

        }

        // Pager and tabs are shown here once the reply is built, since the schedule case of the
        // dashboard handler does not show them.
        if (viewPager.getVisibility() == View.GONE) {
            viewPager.setVisibility(View.VISIBLE);
        }
        if (tabsLayout.getVisibility() == View.GONE) {
            tabsLayout.setVisibility(View.VISIBLE);
        }

        // A reply with no days, or none with a known short name, leaves no titles, so the tab
        // strip is hidden again.
        if (tabTitles.size() == 0) {
            tabsLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Rebuilds the pager with the news and contact pages, and marks every type 12 notification for
     * the selected student as seen. Both pages get the selected student's position.
     */
    private void replaceNewsFragments() {
        //Creating view pager fragments
        mPagerItmems.clear();

        // New news and contact pages are made each time, each given the whole list and the
        // selected index.
        newsFragment = new NewsFragmentPage();
        try {
            Bundle dataBundle = new Bundle();
            dataBundle.putSerializable("mStudentsList", mStudentsList);
            dataBundle.putInt("position", selectedStudent);
            newsFragment.setArguments(dataBundle);
        } catch (Exception e) {
        }


        contactUsFragment = new ContactUsFragmentPage();
        try {
            Bundle dataBundle = new Bundle();
            dataBundle.putSerializable("mStudentsList", mStudentsList);
            dataBundle.putInt("position", selectedStudent);
            contactUsFragment.setArguments(dataBundle);
        } catch (Exception e) {
        }


        //Adding pages to the view pager
        mPagerItmems.add(new PagerItem("news", newsFragment));
        mPagerItmems.add(new PagerItem("ContactUs", contactUsFragment));

        //Set the pages titles
        tabTitles.clear();

        int languageIdentifier = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0); // 0 is the default value.
        switch (languageIdentifier) {
            case 0: //Arabic layout
                tabTitles.add(getResources().getString(R.string.news_ar));
                tabTitles.add(getResources().getString(R.string.constact_us_ar));
                break;
            case 1: //English layout
                tabTitles.add(getResources().getString(R.string.news));
                tabTitles.add(getResources().getString(R.string.constact_us));
                break;

            case 2: //French layout
                tabTitles.add(getResources().getString(R.string.news_fr));
                tabTitles.add(getResources().getString(R.string.constact_us_fr));
                break;
        }

        //Adding the pages and their titels to the tabs adapter
        mTabsAdapter.setData(mPagerItmems, tabTitles);
        // Two pages, so the limit is 2 and both stay alive for the in-place refresh on a student
        // switch.
        viewPager.setOffscreenPageLimit(mPagerItmems.size());
        viewPager.setCurrentItem(0);
        tabsLayout.setTabMode(TabLayout.MODE_FIXED);
        tabsLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // Tabs are bound after the first page is chosen, and the custom views below are set after
        // binding.
        tabsLayout.setupWithViewPager(viewPager);

        //News custom tab view
        View vTab1 = View.inflate(MainMenu.this, R.layout.my_cutome_tab_layout, null);
        TextView tabTitle1 = (TextView) vTab1.findViewById(R.id.tabTitle);
        tabTitle1.setTypeface(Utils.getInstance().robotoBold(MainMenu.this));
        ImageView tabNotificationIndicator1 = (ImageView) vTab1.findViewById(R.id.tabNotificationIndicator);

        tabTitle1.setText(tabTitles.get(0));
        tabsLayout.getTabAt(0).setCustomView(vTab1);


        //Contact us custom tab view
        View vTab2 = View.inflate(MainMenu.this, R.layout.my_cutome_tab_layout, null);
        TextView tabTitle2 = (TextView) vTab2.findViewById(R.id.tabTitle);
        tabTitle2.setTypeface(Utils.getInstance().robotoBold(MainMenu.this));
        ImageView tabNotificationIndicator2 = (ImageView) vTab2.findViewById(R.id.tabNotificationIndicator);

        tabTitle2.setText(tabTitles.get(1));
        tabsLayout.getTabAt(1).setCustomView(vTab2);


        if (!mStudentsList.get(selectedStudent).SeenNews) {
            String latestNewsId = "0";
            int newsTempCounter = 0;
            for (int i = 0; i < mStudentsList.get(selectedStudent).NotificationsList.size(); i++) {
                if (mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationType == 12) {
                    // IDs are compared as numbers, so "10" beats "9". The largest goes to db under
                    // the "news" label.
                    if (Double.parseDouble(mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationID) > Double.parseDouble(latestNewsId))
                        latestNewsId = mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationID;
                    newsTempCounter++;
                }
            }
            // Same badge arithmetic: a badge of 7 with three news entries shows 4. The badge hides
            // when the count reaches 0.
            mSelectedStudentNotificationBadgeTextView.setText(String.valueOf(Integer.parseInt(mSelectedStudentNotificationBadgeTextView.getText().toString()) - newsTempCounter));
            mStudentsList.get(selectedStudent).StudentNotificationCount = mStudentsList.get(selectedStudent).StudentNotificationCount - newsTempCounter;
            mStudentsList.get(selectedStudent).SeenNews = true;
            try {
                db.insertNotification(mStudentsList.get(selectedStudent).StudentID, latestNewsId, "news");
            } catch (Exception e) {
            }
            if (mStudentsList.get(selectedStudent).StudentNotificationCount == 0) {
                mSelectedStudentNotificationBadgeTextView.setVisibility(View.GONE);

            }
        }
        mStudentsListView.invalidateViews();
    }

    /**
     * Builds the health report, information and emergency contact pages, always opening the first.
     * While SeenMedical is false, the selected student's type 7 entries are marked seen, and the
     * largest ID goes to db under "medical".
     */
    private void replaceMedicalFragments() {
        //Creating view pager fragments
        mPagerItmems.clear();

        // New fragments are made each time with the whole list and the selected index, matching
        // the other builders.
        healthFragment = new HealthReportrFragmentPage();
        try {
            Bundle dataBundle = new Bundle();
            dataBundle.putSerializable("mStudentsList", mStudentsList);
            dataBundle.putInt("position", selectedStudent);
            healthFragment.setArguments(dataBundle);
        } catch (Exception e) {
        }


        infoFragment = new InformationFragmentPage();
        try {
            Bundle dataBundle = new Bundle();
            dataBundle.putSerializable("mStudentsList", mStudentsList);
            dataBundle.putInt("position", selectedStudent);
            infoFragment.setArguments(dataBundle);
        } catch (Exception e) {
        }


        emergencyFragment = new EmergencyContactFragmentPage();
        try {
            Bundle dataBundle = new Bundle();
            dataBundle.putSerializable("mStudentsList", mStudentsList);
            dataBundle.putInt("position", selectedStudent);
            emergencyFragment.setArguments(dataBundle);
        } catch (Exception e) {
        }


        //Adding pages to the view pager
        mPagerItmems.add(new PagerItem("HealthReport", healthFragment));
        mPagerItmems.add(new PagerItem("Information", infoFragment));
        mPagerItmems.add(new PagerItem("EmergencyContact", emergencyFragment));

        //Set the pages titles
        tabTitles.clear();

        int languageIdentifier = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0); // 0 is the default value.
        switch (languageIdentifier) {
            case 0: //Arabic layout
                tabTitles.add(getResources().getString(R.string.health_report_ar));
                tabTitles.add(getResources().getString(R.string.info_ar));
                tabTitles.add(getResources().getString(R.string.emergency_contact_ar));
                break;
            case 1: //English layout
                tabTitles.add(getResources().getString(R.string.health_report));
                tabTitles.add(getResources().getString(R.string.info));
                tabTitles.add(getResources().getString(R.string.emergency_contact));
                break;

            case 2: //French layout
                tabTitles.add(getResources().getString(R.string.health_report_fr));
                tabTitles.add(getResources().getString(R.string.info_fr));
                tabTitles.add(getResources().getString(R.string.emergency_contact_fr));
                break;
        }

        //Adding the pages and their titels to the tabs adapter
        mTabsAdapter.setData(mPagerItmems, tabTitles);
        mTabsAdapter.notifyDataSetChanged();
        // All three pages lie within two of each other, so a limit of 2 keeps every page alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        tabsLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabsLayout.setupWithViewPager(viewPager);

        //Health custom tab view
        View vTab1 = View.inflate(MainMenu.this, R.layout.my_cutome_tab_layout, null);
        TextView tabTitle1 = (TextView) vTab1.findViewById(R.id.tabTitle);
        tabTitle1.setTypeface(Utils.getInstance().robotoBold(MainMenu.this));
        ImageView tabNotificationIndicator1 = (ImageView) vTab1.findViewById(R.id.tabNotificationIndicator);

        tabTitle1.setText(tabTitles.get(0));
        tabsLayout.getTabAt(0).setCustomView(vTab1);


        //Information custom tab view
        View vTab2 = View.inflate(MainMenu.this, R.layout.my_cutome_tab_layout, null);
        TextView tabTitle2 = (TextView) vTab2.findViewById(R.id.tabTitle);
        tabTitle2.setTypeface(Utils.getInstance().robotoBold(MainMenu.this));
        ImageView tabNotificationIndicator2 = (ImageView) vTab2.findViewById(R.id.tabNotificationIndicator);

        tabTitle2.setText(tabTitles.get(1));
        tabsLayout.getTabAt(1).setCustomView(vTab2);

        //Emergency contact custom tab view
        View vTab3 = View.inflate(MainMenu.this, R.layout.my_cutome_tab_layout, null);
        TextView tabTitle3 = (TextView) vTab3.findViewById(R.id.tabTitle);
        tabTitle3.setTypeface(Utils.getInstance().robotoBold(MainMenu.this));
        ImageView tabNotificationIndicator3 = (ImageView) vTab3.findViewById(R.id.tabNotificationIndicator);

        tabTitle3.setText(tabTitles.get(2));
        tabsLayout.getTabAt(2).setCustomView(vTab3);

        // Counts only while SeenMedical is false. The health page is the only one with unseen
        // entries in this section.
        if (!mStudentsList.get(selectedStudent).SeenMedical) {
            String latestMedicalId = "0";
            int medicalTempCounter = 0;
            for (int i = 0; i < mStudentsList.get(selectedStudent).NotificationsList.size(); i++) {
                if (mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationType == 7) {
                    if (Double.parseDouble(mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationID) > Double.parseDouble(latestMedicalId))
                        latestMedicalId = mStudentsList.get(selectedStudent).NotificationsList.get(i).NotificationID;
                    medicalTempCounter++;
                }
            }
            // A badge of 2 with two medical entries shows 0, and the badge is then hidden below.
            mSelectedStudentNotificationBadgeTextView.setText(String.valueOf(Integer.parseInt(mSelectedStudentNotificationBadgeTextView.getText().toString()) - medicalTempCounter));
            mStudentsList.get(selectedStudent).StudentNotificationCount = mStudentsList.get(selectedStudent).StudentNotificationCount - medicalTempCounter;
            mStudentsList.get(selectedStudent).SeenMedical = true;
            try {
                db.insertNotification(mStudentsList.get(selectedStudent).StudentID, latestMedicalId, "medical");
            } catch (Exception e) {
                Log.e("ERROR", "Error at...", e);
            }
            if (mStudentsList.get(selectedStudent).StudentNotificationCount == 0) {
                mSelectedStudentNotificationBadgeTextView.setVisibility(View.GONE);
            }
        }
        mStudentsListView.invalidateViews();
    }

    /**
     * Same loading flow as the other loaders, for the circular avatar. An error shows the bundled
     * unknown_customer picture.
     */
    private void studentImageLoader(final CircleImageView imageView, String URL) {


        try {
            StandardNetworkVolleySingleton.getInstance(MainMenu.this).getImageLoader().get(URL, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                    if (response.getBitmap() != null) {
                        imageView.setImageBitmap(response.getBitmap());

                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    imageView.setImageResource(R.drawable.unknown_customer);
                }
            });
        } catch (Exception e) {
        }


    }

    @Override
    public void onBackPressed() {

        if (viewPager.getVisibility() == View.VISIBLE || singleFragmentFrameLayout.getVisibility() == View.VISIBLE) {
            if (tabsLayout.getVisibility() == View.VISIBLE) {
                tabsLayout.setVisibility(View.GONE);
            }
            if (viewPager.getVisibility() == View.VISIBLE) {
                viewPager.setVisibility(View.GONE);
            }
            if (singleFragmentFrameLayout.getVisibility() == View.VISIBLE) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // The blank page replaces the section's fragment before the frame is hidden.
                fragmentTransaction.replace(R.id.singleFragmentFrameLayout, blancFragmentPage, BlancFragmentTag);
                fragmentTransaction.commit();
                singleFragmentFrameLayout.setVisibility(View.GONE);
            }

            // Cleared here for the same reason as in the nine-squares handler.
            isScheduleLoaded = false;
            isNewsLoaded = false;
            isCalendarLoaded = false;
            isGradeLoaded = false;
            mMainMenuFrameLayout.setVisibility(View.VISIBLE);
            mMainMenuSelectedSectionTitle.setText(mDateTimeUtils.convertDeviceDate(deviceDate));

            try {
                mMainMenuFragmentPage.updateCategoryBackground(transitionFlag);

            } catch (Exception e) {
                Log.e("ERROR", "Error at...", e);
            }

            mNineSquaresImageView.setVisibility(View.GONE);

            // Arabic shows deviceDateArabic and every other language shows deviceDate.
            if (getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0) == 0) {
                mMainMenuSelectedSectionTitle.setText(deviceDateArabic);
            } else {
                mMainMenuSelectedSectionTitle.setText(deviceDate);
            }
        } else {
            finishActivity();
        }


    }

    private void updateStoredNotificationsCount(int newNotificationCount) {
    }

    /**
     * Leaves the screen. When it was opened from a push notification, it starts StudentsList with
     * the same flag and then finishes. Otherwise it finishes with RESULT_OK and an empty intent.
     * Any exception takes the second path.
     */
    private void finishActivity() {

        try {
            if (getIntent().getIntExtra("STUDENTS_LIST_FLAG", 0) == Constants.STUDENTS_LIST_PUSH_NOTIFICATION_FLAG) {
                Intent intent = new Intent(MainMenu.this, StudentsList.class);
                intent.putExtra("STUDENTS_LIST_FLAG", Constants.STUDENTS_LIST_PUSH_NOTIFICATION_FLAG);
                startActivity(intent);
                finish();

            } else {
                setResult(RESULT_OK, new Intent());
                finish();
            }

        } catch (Exception e) {
            setResult(RESULT_OK, new Intent());
            finish();
        }


    }

    /**
     * Opens the section named by the launch code in the same way as a dashboard tap, hiding the
     * grid and showing the nine-squares icon first. The whole switch sits in one try, so a failure
     * anywhere leaves the screen as it was at that point.
     */
    private void transitionHandling(int transitionFlag) {

        //Opens the section matching the notification type passed in transitionFlag:
        //1 agenda, 2 attendance, 3 calendar, 4 behavior, 5 tracking/transportation, 6 grades, 7 medical,
        //11 payment, 12 news, 13 report card; anything else is ignored

        try {
            int languageFlag = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0); // 0 is the default value.

            switch (transitionFlag) {
                case Constants.AGENDA_HOME_TRANSITION: //agenda

                    // All three calendar codes show the calendar title; only the opened tab
                    // differs.
                    switch (languageFlag) {
                        case 0: //Arabic layout
                            mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.calendar_ar) + " - " + deviceDate);
                            break;
                        case 1: //English layout
                            mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.calendar) + " - " + deviceDate);
                            break;

                        case 2: //French layout
                            mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.calendar_fr) + " - " + deviceDate);
                            break;
                    }

                    if (mMainMenuFrameLayout.getVisibility() == View.VISIBLE) {
                        mMainMenuFrameLayout.setVisibility(View.GONE);
                    }
                    if (mNineSquaresImageView.getVisibility() == View.GONE) {
                        mNineSquaresImageView.setVisibility(View.VISIBLE);
                    }

                    isScheduleLoaded = false;
                    isNewsLoaded = false;
                    isCalendarLoaded = true;
                    isGradeLoaded = false;
                    // Agenda is the third tab of the calendar section, so it opens at index 2.
                    populateCalendarViewPager(2);

                    viewPager.setVisibility(View.VISIBLE);
                    tabsLayout.setVisibility(View.VISIBLE);
                    break;

                case Constants.ATTENDANCE_HOME_TRANSITION: //attendance

                    switch (languageFlag) {
                        case 0: //Arabic layout
                            mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.calendar_ar) + " - " + deviceDate);
                            break;
                        case 1: //English layout
                            mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.calendar) + " - " + deviceDate);
                            break;

                        case 2: //French layout
                            mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.calendar_fr) + " - " + deviceDate);
                            break;
                    }

                    if (mMainMenuFrameLayout.getVisibility() == View.VISIBLE) {
                        mMainMenuFrameLayout.setVisibility(View.GONE);
                    }
                    if (mNineSquaresImageView.getVisibility() == View.GONE) {
                        mNineSquaresImageView.setVisibility(View.VISIBLE);
                    }

                    isScheduleLoaded = false;
                    isNewsLoaded = false;
                    isCalendarLoaded = true;
                    isGradeLoaded = false;
                    // Attendance opens at index 1.
                    populateCalendarViewPager(1);

                    viewPager.setVisibility(View.VISIBLE);
                    tabsLayout.setVisibility(View.VISIBLE);
                    break;

                case Constants.CALENDAR_HOME_TRANSITION: //calendar

                    switch (languageFlag) {
                        case 0: //Arabic layout
                            mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.calendar_ar) + " - " + deviceDate);
                            break;
                        case 1: //English layout
                            mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.calendar) + " - " + deviceDate);
                            break;

                        case 2: //French layout
                            mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.calendar_fr) + " - " + deviceDate);
                            break;
                    }

                    if (mMainMenuFrameLayout.getVisibility() == View.VISIBLE) {
                        mMainMenuFrameLayout.setVisibility(View.GONE);
                    }
                    if (mNineSquaresImageView.getVisibility() == View.GONE) {
                        mNineSquaresImageView.setVisibility(View.VISIBLE);
                    }

                    isScheduleLoaded = false;
                    isNewsLoaded = false;
                    isCalendarLoaded = true;
                    isGradeLoaded = false;
                    // Calendar opens at index 0.
                    populateCalendarViewPager(0);

                    viewPager.setVisibility(View.VISIBLE);
                    tabsLayout.setVisibility(View.VISIBLE);
                    break;

                case Constants.BEHAVIOR_HOME_TRANSITION: //behavior
                    switch (languageFlag) {
                        case 0: //Arabic layout
                            mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.behavior_ar) + " - " + deviceDate);
                            break;
                        case 1: //English layout
                            mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.behavior) + " - " + deviceDate);
                            break;

                        case 2: //French layout
                            mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.behavior_fr) + " - " + deviceDate);
                            break;
                    }

                    if (mMainMenuFrameLayout.getVisibility() == View.VISIBLE) {
                        mMainMenuFrameLayout.setVisibility(View.GONE);
                    }
                    if (mNineSquaresImageView.getVisibility() == View.GONE) {
                        mNineSquaresImageView.setVisibility(View.VISIBLE);
                    }
                    isScheduleLoaded = false;
                    isNewsLoaded = false;
                    isCalendarLoaded = false;
                    isGradeLoaded = false;
                    // A new instance each time. replaceSingleFragment sets its arguments on this
                    // field and shows the frame, so the pager is not made visible here.
                    behaviorFragment = new BehaviorFragmentPage();
                    replaceSingleFragment(behaviorFragment, "behavior");
                    break;

                case 5: //transportation/tracking


                    // Transportation goes through the dashboard handler, which also sets the title
                    // and hides the grid.
                    MainMenuClickInterfaceClickPosition(5);
                    break;

                case Constants.GRADES_HOME_TRANSITION: //grades/exam/quiz

                    switch (languageFlag) {
                        case 0: //Arabic layout
                            mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.grade_ar) + " - " + deviceDate);
                            break;
                        case 1: //English layout
                            mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.grade) + " - " + deviceDate);
                            break;

                        case 2: //French layout
                            mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.grade_fr) + " - " + deviceDate);
                            break;
                    }

                    if (mMainMenuFrameLayout.getVisibility() == View.VISIBLE) {
                        mMainMenuFrameLayout.setVisibility(View.GONE);
                    }
                    if (mNineSquaresImageView.getVisibility() == View.GONE) {
                        mNineSquaresImageView.setVisibility(View.VISIBLE);
                    }
                    isScheduleLoaded = false;
                    isNewsLoaded = false;
                    isCalendarLoaded = false;
                    isGradeLoaded = true;
                    // Grades always open on the exam tab.
                    replaceGradesFragments(0);

                    viewPager.setVisibility(View.VISIBLE);
                    tabsLayout.setVisibility(View.VISIBLE);
                    break;

                case Constants.MEDICAL_HOME_TANSITION: //medical/health/EmergencyContact

                    switch (languageFlag) {
                        case 0: //Arabic layout
                            mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.medical_ar) + " - " + deviceDate);
                            break;
                        case 1: //English layout
                            mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.medical) + " - " + deviceDate);
                            break;

                        case 2: //French layout
                            mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.medical_fr) + " - " + deviceDate);
                            break;
                    }

                    if (mMainMenuFrameLayout.getVisibility() == View.VISIBLE) {
                        mMainMenuFrameLayout.setVisibility(View.GONE);
                    }
                    if (mNineSquaresImageView.getVisibility() == View.GONE) {
                        mNineSquaresImageView.setVisibility(View.VISIBLE);
                    }
                    isScheduleLoaded = false;
                    isNewsLoaded = false;
                    isCalendarLoaded = false;
                    isGradeLoaded = false;
                    // The medical section always opens on the health report page.
                    replaceMedicalFragments();

                    viewPager.setVisibility(View.VISIBLE);
                    tabsLayout.setVisibility(View.VISIBLE);
                    break;

                case Constants.PAYMENT_HOME_TRANSITION: //payment/installment plans

                    switch (languageFlag) {
                        case 0: //Arabic layout
                            mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.installments_ar) + " - " + deviceDate);
                            break;
                        case 1: //English layout
                            mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.installments) + " - " + deviceDate);
                            break;

                        case 2: //French layout
                            mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.installments_fr) + " - " + deviceDate);
                            break;
                    }

                    if (mMainMenuFrameLayout.getVisibility() == View.VISIBLE) {
                        mMainMenuFrameLayout.setVisibility(View.GONE);
                    }
                    if (mNineSquaresImageView.getVisibility() == View.GONE) {
                        mNineSquaresImageView.setVisibility(View.VISIBLE);
                    }
                    isScheduleLoaded = false;
                    isNewsLoaded = false;
                    isCalendarLoaded = false;
                    isGradeLoaded = false;
                    installmentsFragment = new InstallmentsFragmentPage();
                    // Opening instalments marks type 11 entries seen inside replaceSingleFragment.
                    replaceSingleFragment(installmentsFragment, "instalments");
                    break;

                case Constants.NEWS_HOME_TRANSITION: //news

                    switch (languageFlag) {
                        case 0: //Arabic layout
                            mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.news_ar) + " - " + deviceDate);
                            break;
                        case 1: //English layout
                            mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.news) + " - " + deviceDate);
                            break;

                        case 2: //French layout
                            mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.news_fr) + " - " + deviceDate);
                            break;
                    }
                    isNewsLoaded = true;
                    if (mMainMenuFrameLayout.getVisibility() == View.VISIBLE) {
                        mMainMenuFrameLayout.setVisibility(View.GONE);
                    }
                    if (mNineSquaresImageView.getVisibility() == View.GONE) {
                        mNineSquaresImageView.setVisibility(View.VISIBLE);
                    }

                    isScheduleLoaded = false;
                    isCalendarLoaded = false;
                    isNewsLoaded = true;
                    isGradeLoaded = false;
                    // News always opens on the news page, with the contact page as the second tab.
                    replaceNewsFragments();

                    viewPager.setVisibility(View.VISIBLE);
                    tabsLayout.setVisibility(View.VISIBLE);
                    break;

                case 13:
                    // The report card opens only when the student has a URL. The grid stays
                    // visible because nothing in this case hides it.
                    if (mStudentsList.get(selectedStudent).ReportCardUrl != null) {
                        Intent intent = new Intent(MainMenu.this, WebViewActivity.class);
                        intent.putExtra("link", mStudentsList.get(selectedStudent).ReportCardUrl);
                        startActivity(intent);
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void MainMenuClickInterfaceClickPosition(int position) {
        //Handling the click event
        int languageIdentifier = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0); // 0 is the default value.
        switch (position) {
            case 1:
                switch (languageIdentifier) {
                    case 0: //Arabic layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.calendar_ar) + " - " + deviceDate);
                        break;
                    case 1: //English layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.agenda) + " - " + deviceDate);
                        break;

                    case 2: //French layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.agenda_fr) + " - " + deviceDate);
                        break;
                }

                isScheduleLoaded = false;
                isNewsLoaded = false;
                isCalendarLoaded = true;
                isGradeLoaded = false;
                // Agenda is index 2 of the calendar section.
                populateCalendarViewPager(2);

                viewPager.setVisibility(View.VISIBLE);
                tabsLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                switch (languageIdentifier) {
                    case 0: //Arabic layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.calendar_ar) + " - " + deviceDate);
                        break;
                    case 1: //English layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.attendance) + " - " + deviceDate);
                        break;

                    case 2: //French layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.attendance_fr) + " - " + deviceDate);
                        break;
                }

                isScheduleLoaded = false;
                isNewsLoaded = false;
                isCalendarLoaded = true;
                isGradeLoaded = false;
                // Attendance is index 1.
                populateCalendarViewPager(1);

                viewPager.setVisibility(View.VISIBLE);
                tabsLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                switch (languageIdentifier) {
                    case 0: //Arabic layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.calendar_ar) + " - " + deviceDate);
                        break;
                    case 1: //English layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.calendar) + " - " + deviceDate);
                        break;

                    case 2: //French layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.calendar_fr) + " - " + deviceDate);
                        break;
                }

                isScheduleLoaded = false;
                isNewsLoaded = false;
                isCalendarLoaded = true;
                isGradeLoaded = false;
                // Calendar is index 0.
                populateCalendarViewPager(0);

                viewPager.setVisibility(View.VISIBLE);
                tabsLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                switch (languageIdentifier) {
                    case 0: //Arabic layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.behavior_ar) + " - " + deviceDate);
                        break;
                    case 1: //English layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.behavior) + " - " + deviceDate);
                        break;

                    case 2: //French layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.behavior_fr) + " - " + deviceDate);
                        break;
                }

                isScheduleLoaded = false;
                isNewsLoaded = false;
                isCalendarLoaded = false;
                isGradeLoaded = false;
                // A new behavior fragment; replaceSingleFragment marks type 4 entries seen and
                // shows the frame.
                behaviorFragment = new BehaviorFragmentPage();
                replaceSingleFragment(behaviorFragment, "behavior");
                break;
            case 5:
                switch (languageIdentifier) {
                    case 0: //Arabic layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.tracking_bus_ar) + " - " + deviceDate);
                        break;
                    case 1: //English layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.tracking_bus) + " - " + deviceDate);
                        break;

                    case 2: //French layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.tracking_bus_fr) + " - " + deviceDate);
                        break;
                }
                isScheduleLoaded = false;
                isNewsLoaded = false;
                isCalendarLoaded = false;
                isGradeLoaded = false;
                // Transportation only gets its arguments and is shown; it changes no counts.
                transportationFragment = new TransportationFragmentPage();
                replaceSingleFragment(transportationFragment, "transportation");
                mMainMenuFrameLayout.setVisibility(View.GONE);
                break;

            case 6:
                switch (languageIdentifier) {
                    case 0: //Arabic layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.grade_ar) + " - " + deviceDate);
                        break;
                    case 1: //English layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.grade) + " - " + deviceDate);
                        break;

                    case 2: //French layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.grade_fr) + " - " + deviceDate);
                        break;
                }

                isScheduleLoaded = false;
                isNewsLoaded = false;
                isCalendarLoaded = false;
                isGradeLoaded = true;
                // Exam tab first; all grades entries are marked seen inside the builder.
                replaceGradesFragments(0);

                viewPager.setVisibility(View.VISIBLE);
                tabsLayout.setVisibility(View.VISIBLE);
                break;
            case 7:
                switch (languageIdentifier) {
                    case 0: //Arabic layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.medical_ar) + " - " + deviceDate);
                        break;
                    case 1: //English layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.medical) + " - " + deviceDate);
                        break;

                    case 2: //French layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.medical_fr) + " - " + deviceDate);
                        break;
                }

                isScheduleLoaded = false;
                isNewsLoaded = false;
                isCalendarLoaded = false;
                isGradeLoaded = false;
                // Always opens on the health report page.
                replaceMedicalFragments();

                viewPager.setVisibility(View.VISIBLE);
                tabsLayout.setVisibility(View.VISIBLE);
                break;
            case 8:
                switch (languageIdentifier) {
                    case 0: //Arabic layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.balance_summary_ar) + " - " + deviceDate);
                        break;
                    case 1: //English layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.balance_summary) + " - " + deviceDate);
                        break;

                    case 2: //French layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.balance_summary_fr) + " - " + deviceDate);
                        break;
                }

                isScheduleLoaded = false;
                isNewsLoaded = false;
                isCalendarLoaded = false;
                isGradeLoaded = false;
                // Balance only gets its arguments and is shown; it changes no counts.
                balanceSummaryFragment = new BalanceSummaryFragmentPage();
                replaceSingleFragment(balanceSummaryFragment, "balance");
                break;
            case 9:
                switch (languageIdentifier) {
                    case 0: //Arabic layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.social_media_ar) + " - " + deviceDate);
                        break;
                    case 1: //English layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.social_media) + " - " + deviceDate);
                        break;

                    case 2: //French layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.social_media_fr) + " - " + deviceDate);
                        break;
                }

                isScheduleLoaded = false;
                isNewsLoaded = false;
                isCalendarLoaded = false;
                isGradeLoaded = false;
                // Social only gets its arguments and is shown; it changes no counts.
                socialMediaFragment = new SocialMediaFragmentPage();
                replaceSingleFragment(socialMediaFragment, "social");
                break;
            case 10:
                switch (languageIdentifier) {
                    case 0: //Arabic layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.schedule_ar) + " - " + deviceDate);
                        break;
                    case 1: //English layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.schedule) + " - " + deviceDate);
                        break;

                    case 2: //French layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.schedule_fr) + " - " + deviceDate);
                        break;
                }

                // Setting this flag lets a student switch fetch the new student's schedule while
                // this section stays open.
                isScheduleLoaded = true;
                isNewsLoaded = false;
                isCalendarLoaded = false;
                isGradeLoaded = false;
                // The pages appear later, when setScheduleUp handles the reply and makes the pager
                // and tabs visible.
                replaceScheduleFragment(0);
                break;
            case 11:
                switch (languageIdentifier) {
                    case 0: //Arabic layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.installments_ar) + " - " + deviceDate);
                        break;
                    case 1: //English layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.installments) + " - " + deviceDate);
                        break;

                    case 2: //French layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.installments_fr) + " - " + deviceDate);
                        break;
                }

                isScheduleLoaded = false;
                isNewsLoaded = false;
                isCalendarLoaded = false;
                isGradeLoaded = false;
                // A new instalments fragment; replaceSingleFragment marks type 11 entries seen.
                installmentsFragment = new InstallmentsFragmentPage();
                replaceSingleFragment(installmentsFragment, "instalments");
                break;
            case 12:
                switch (languageIdentifier) {
                    case 0: //Arabic layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.news_ar) + " - " + deviceDate);
                        break;
                    case 1: //English layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.news) + " - " + deviceDate);
                        break;

                    case 2: //French layout
                        mMainMenuSelectedSectionTitle.setText(getResources().getString(R.string.news_fr) + " - " + deviceDate);
                        break;
                }
                isScheduleLoaded = false;
                isCalendarLoaded = false;
                isNewsLoaded = true;
                isGradeLoaded = false;
                // Rebuilds news and contact and marks type 12 entries seen.
                replaceNewsFragments();

                viewPager.setVisibility(View.VISIBLE);
                tabsLayout.setVisibility(View.VISIBLE);
                break;
            case 13:
                // Opens the report card link in WebViewActivity and returns before the grid is
                // hidden, so the dashboard stays underneath.
                Intent intent = new Intent(MainMenu.this, WebViewActivity.class);
                intent.putExtra("link", mStudentsList.get(selectedStudent).ReportCardUrl);
                startActivity(intent);
                return;
        }
        // Shared last step for every other number: show the way back and hide the grid.
        if (mNineSquaresImageView.getVisibility() == View.GONE) {
            mNineSquaresImageView.setVisibility(View.VISIBLE);
        }
        mMainMenuFrameLayout.setVisibility(View.GONE);

    }


    @Override
    public void HealthReportFragmentInterFace(int actionType) {
        viewPager.setCurrentItem(1);

    }

    /**
     * Pager adapter over the shared page and title lists. getItemPosition returns POSITION_NONE,
     * so each notifyDataSetChanged makes the pager drop its current pages and ask getItem again.
     * This lets one ViewPager switch between the calendar, grades, medical, news and schedule
     * pages.
     */
    private class TabsAdapter extends FragmentStatePagerAdapter {
        FragmentManager mFragmentManager;
        ArrayList<PagerItem> mPagerItems;
        /**
         * Shadows the activity's tabTitles field. After each setData call from this activity, both
         * refer to the same list.
         */
        private ArrayList<String> tabTitles;

        TabsAdapter(FragmentManager fm, ArrayList<PagerItem> PagerItems, ArrayList<String> tabTitles) {
            super(fm);
            this.mFragmentManager = fm;

            this.mPagerItems = PagerItems;

            this.tabTitles = tabTitles;

        }

        /**
         * Swaps in the lists and notifies at once, so callers do not need their own
         * notifyDataSetChanged call.
         */
        public void setData(ArrayList<PagerItem> pagerItems, ArrayList<String> tabTitles) {
            this.tabTitles = tabTitles;
            mPagerItems = pagerItems;
            notifyDataSetChanged();

        }

        @Override
        public int getCount() {

            // Page count follows the shared list, so clearing it in a builder empties the pager
            // until setData is called.
            return mPagerItems.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment stored in the item. Builders make new fragments each time, so
            // the pager gets fresh pages after a rebuild.
            return mPagerItems.get(position).getFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Titles are read by index, so tabTitles must hold at least as many entries as there
            // are pages.
            return tabTitles.get(position);

        }

        @Override
        public int getItemPosition(Object object) {
            // Marking every page as gone is what makes notifyDataSetChanged replace the old
            // section's fragments instead of keeping them.
            return POSITION_NONE;
        }


    }
}
