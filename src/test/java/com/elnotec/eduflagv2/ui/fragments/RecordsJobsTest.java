/*
 * Checks the sections a parent reaches from the dashboard tiles: exams and quizzes, the health
 * report and its tabs, instalments, news and the report card. Most tests start with tile, which
 * signs in as parent A, opens the second child and taps one tile. Then row, tab, page and dialog
 * find the view to read, and assertShows requires each expected string to be a whole line of that
 * view's text. Dates are built with shown, which moves them with SchoolServer.shift and formats
 * them as the screen does. animate also advances the clock past a row's expand animation.
 */
package com.elnotec.eduflagv2.ui.fragments;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elnotec.eduflagv2.AppDriver;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.SchoolServerHarness;
import com.elnotec.eduflagv2.ui.activities.MainMenu;
import com.elnotec.eduflagv2.ui.activities.WebViewActivity;

import schoolserver.SchoolServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The school records a parent reads from the dashboard tiles:
 * signed in as parent A, Omar (the second child, school Riverside) opened from the students list.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsJobsTest {

    @Before
    public void setUp() {
        SchoolServerHarness.setUp();
    }

    @Test
    public void examsExpandAndASubjectShowsItsResult() {
        // Exams are the first tab of the grades section, so no tab call is needed.
        MainMenu menu = tile(R.id.mainMenuGradeRelativeLayout);
        View exam = row(menu, R.id.examsRecyclerView, 0);
        // The header tap starts an expand animation; animate moves the clock past it so the
        // subject list is laid out before texts reads it.
        exam.findViewById(R.id.examHeaderRelativeLayout).performClick();
        animate();
        // Header lines come first, then each subject's name, grade and class average, each as a
        // whole line.
        assertShows(AppDriver.texts(exam), "First Term", "8.67/20", "Failed", "12", "Physics", "8/20", "11.5/20", "Math", "11/20");

        ((ViewGroup) exam.findViewById(R.id.examSubjectsListView)).getChildAt(0).findViewById(R.id.linearExamsRoot).performClick();
        // The dialog puts subject, grade, class average and result on a single line.
        assertShows(dialog(), "Physics  Grade: 8/20 Class Avg: 11.5/20  Failed", "OK");
    }

    /** A class average sent as text, which the row shows as it is, opens the subject's result too. */
    @Test
    public void aSubjectWithATextClassAverageShowsItsResult() {
        // Uses child 0 instead of tile's second child because the text class average is in that
        // child's second exam row.
        MainMenu menu = AppDriver.openChild(AppDriver.signInAs("parent.a", "alpha123"), 0);
        menu.findViewById(R.id.mainMenuGradeRelativeLayout).performClick();
        AppDriver.settle();
        View midterm = row(menu, R.id.examsRecyclerView, 1);
        midterm.findViewById(R.id.examHeaderRelativeLayout).performClick();
        animate();
        assertShows(AppDriver.texts(midterm), "Midterm", "Art", "16/20", "N/A");

        ((ViewGroup) midterm.findViewById(R.id.examSubjectsListView)).getChildAt(2).findViewById(R.id.linearExamsRoot).performClick();
        // The class average text is put before the /20 suffix unchanged, giving N/A/20, while the
        // result still reads Passed for 16/20.
        assertShows(dialog(), "Art  Grade: 16/20 Class Avg: N/A/20  Passed", "OK");
    }

    @Test
    public void quizzesExpandBySubject() {
        MainMenu menu = tile(R.id.mainMenuGradeRelativeLayout);
        // Quizzes are the second tab of the grades section.
        tab(menu, 1);
        View physics = row(menu, R.id.quizRecyclerView, 0);
        physics.findViewById(R.id.quizHeaderRelativeLayout).performClick();
        animate();
        // Quiz titles carry their shifted date in dd MMM, so the expected strings are built with
        // shown rather than written out.
        assertShows(AppDriver.texts(physics), "Physics", "Forces (" + shown("2026-11-13", "dd MMM") + ")", "6/10",
                "Energy (" + shown("2026-12-04", "dd MMM") + ")", "3/10");
    }

    @Test
    public void healthReportListsVaccinesAndIncidents() {
        MainMenu menu = tile(R.id.mainMenuMedicalRelativeLayout);
        // The vaccine date is compared as shift returns it, unformatted.
        assertShows(AppDriver.texts(page(menu)), "Tetanus booster", SchoolServer.shift("2027-02-20"), "Headache", "Rested 20 minutes at the nurse", "Sprained wrist");
    }

    /** A child chosen while the Emergency tab shows is the one the Health tab then shows. */
    @Test
    public void healthTabFollowsAChildChosenOnTheEmergencyTab() {
        MainMenu menu = tile(R.id.mainMenuMedicalRelativeLayout);
        // Page by page, as a swipe goes (a jump keeps every page until its scroll ends).
        tab(menu, 1);
        tab(menu, 2);
        // The child is switched while the Emergency page is current; the Health page must then
        // show the new child when selected again.
        AppDriver.switchChild(menu, 1);
        tab(menu, 0);
        // These entries differ from the ones in healthReportListsVaccinesAndIncidents, which shows
        // the Health page followed the switch.
        assertShows(AppDriver.texts(page(menu)), "Hepatitis B", "Fell in playground");
    }

    @Test
    public void informationTabListsTheStudentsDetails() {
        MainMenu menu = tile(R.id.mainMenuMedicalRelativeLayout);
        tab(menu, 1);
        assertShows(AppDriver.texts(page(menu)), "Blood type", "A+", "Allergies", "None", SchoolServer.shift("2013-09-02"));
    }

    @Test
    public void emergencyContactsTabListsTheContacts() {
        MainMenu menu = tile(R.id.mainMenuMedicalRelativeLayout);
        tab(menu, 2);
        assertShows(AppDriver.texts(page(menu)), "Maya Khoury", "+961 3 222 111", "Achrafieh, Beirut", "Leila Haddad", "+961 9 221 100");
    }

    @Test
    public void instalmentsListedAndTheirAttachmentOpens() {
        MainMenu menu = tile(R.id.mainMenuInstallmentsRelativeLayout);
        // The whole screen is read here because this section's list is not inside the tab pager
        // that page reads.
        assertShows(AppDriver.texts(menu), "2,000 USD", shown("2027-01-15", "dd/MM/yyyy"), "1,000 USD", shown("2027-05-15", "dd/MM/yyyy"));
        View first = row(menu, R.id.installmentsRecyclerView, 0);
        assertShows(AppDriver.texts(first), "Receipt");
        // Tapping the attachment container starts WebViewActivity on the receipt file.
        first.findViewById(R.id.installmentsAttachmentsContainerLinearLayout).performClick();
        assertOpens(menu, "/images/invoice-63.png");
    }

    @Test
    public void newsListedAndTheirAttachmentOpens() {
        MainMenu menu = tile(R.id.mainMenuNewsRelativeLayout);
        // News is the first page of its tabs, so page returns the news list.
        assertShows(AppDriver.texts(page(menu)), "Science fair winners", "Grade 8 projects take two prizes.", "New lab", shown("2026-12-02", "dd/MM/yyyy"));
        // Row 1 is the item that carries an attachment label.
        View second = row(menu, R.id.newsRecyclerView, 1);
        assertShows(AppDriver.texts(second), "Attachment");
        second.findViewById(R.id.newsAttachmentContainerRelativeLayout).performClick();
        assertOpens(menu, "/images/lab-43.png");
    }

    @Test
    public void newsFollowsTheChildChosenInMainMenu() {
        MainMenu menu = tile(R.id.mainMenuNewsRelativeLayout);
        // After the switch the News page lists the other child's news.
        AppDriver.switchChild(menu, 1);
        assertShows(AppDriver.texts(page(menu)), "Open day", "Library week");
    }

    @Test
    public void reportCardTileOpensTheChildsReportCard() {
        MainMenu menu = tile(R.id.mainMenuReportCardRelativeLayout);
        // This tile goes straight to the web view, with no list in between.
        assertOpens(menu, "/images/report-card-102.png");
    }

    @Test
    public void newsSeenOnceShowAsReadOnTheNextVisit() {
        MainMenu menu = tile(R.id.mainMenuNewsRelativeLayout);
        // Before any visit the first notice uses the unread background; noticeBackground reports
        // which drawable resource built it.
        assertEquals(R.drawable.news_unread_background, noticeBackground(menu, 0));
        // The nine-squares button goes back to the dashboard and the News tile is tapped again,
        // after which both notices use the read background.
        menu.findViewById(R.id.nineSquaresImageView).performClick();
        menu.findViewById(R.id.mainMenuNewsRelativeLayout).performClick();
        AppDriver.settle();
        assertEquals(R.drawable.notice_read_background, noticeBackground(menu, 0));
        assertEquals(R.drawable.notice_read_background, noticeBackground(menu, 1));
    }

    @Test
    public void noReportCardTileForAChildWithoutOne() {
        // Parent B's first child has no report card, so that tile is gone while other tiles, such
        // as News, stay visible.
        MainMenu menu = AppDriver.openChild(AppDriver.signInAs("parent.b", "beta456"), 0);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.mainMenuNewsRelativeLayout).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.mainMenuReportCardRelativeLayout).getVisibility());
    }

    @Test
    public void aRefusedSectionShowsTheServersMessage() {
        MainMenu menu = AppDriver.openChild(AppDriver.signInAs("parent.a", "alpha123"), 1);
        // Resetting the server after sign-in leaves the app's session unknown to it, so the grades
        // request is refused and the dialog shows the server's message.
        SchoolServerHarness.server().reset();
        menu.findViewById(R.id.mainMenuGradeRelativeLayout).performClick();
        AppDriver.settle();
        assertShows(dialog(), "Your session has expired, please log in again", "OK");
    }

    /** Signs in as parent A, opens Omar and taps a dashboard tile. */
    private static MainMenu tile(int tile) {
        // Index 1 is the second child of the students list.
        MainMenu menu = AppDriver.openChild(AppDriver.signInAs("parent.a", "alpha123"), 1);
        menu.findViewById(tile).performClick();
        AppDriver.settle();
        return menu;
    }

    private static View row(MainMenu menu, int list, int position) {
        RecyclerView rows = (RecyclerView) menu.findViewById(list);
        rows.scrollToPosition(position);
        AppDriver.settle();
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private static void tab(MainMenu menu, int index) {
        ((TabLayout) menu.findViewById(R.id.tabsLayout)).getTabAt(index).select();
        AppDriver.settle();
    }

    /** The page of the section's tabs now shown. */
    private static View page(MainMenu menu) {
        ViewPager pager = (ViewPager) menu.findViewById(R.id.materialup_viewpager);
        // For the pager's fragment adapter, instantiateItem at the current position gives back the
        // fragment already showing there, so its view is the one on screen.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    private static int noticeBackground(MainMenu menu, int position) {
        // getCreatedFromResId tells which drawable resource the background came from, which is how
        // read and unread notices are told apart.
        return shadowOf(row(menu, R.id.newsRecyclerView, position).findViewById(R.id.noticeContainerLinearLayout).getBackground()).getCreatedFromResId();
    }

    /** Lets a row's 500 ms expand animation end. */
    private static void animate() {
        // 600 ms is 100 ms past the 500 ms animation, so it is sure to have ended.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        AppDriver.settle();
    }

    private static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be left over from an earlier step, so it must also still be
        // showing.
        assertTrue("no dialog shown", dialog != null && dialog.isShowing());
        return AppDriver.texts(dialog.getWindow().getDecorView());
    }

    /** The screen the tap started is the web view, loading this server file. */
    private static void assertOpens(MainMenu menu, String file) {
        WebViewActivity web = AppDriver.next(menu, WebViewActivity.class);
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // The URL must be exactly the server's base followed by the file path.
        assertEquals(SchoolServerHarness.server().base() + file, url);
    }

    /** How the screen shows a date of the stand-in's data (moved to the current month). */
    private static String shown(String date, String pattern) {
        try {
            // Parses the shifted value as yyyy-MM-dd and reformats it with pattern in the default
            // locale; for example dd MMM turns it into a two-digit day and a short month name.
            return new SimpleDateFormat(pattern).format(new SimpleDateFormat("yyyy-MM-dd").parse(SchoolServer.shift(date)));
        } catch (ParseException e) {
            // A date that does not parse fails the test as an error instead of a mismatch.
            throw new AssertionError(e);
        }
    }

    private static void assertShows(String texts, String... lines) {
        // The leading newline lets the first line match too, and requiring newlines on both sides
        // makes each string a whole line, so 3/10 would not match inside 13/10.
        for (String line : lines) assertTrue("no \"" + line + "\" in:\n" + texts, ("\n" + texts).contains("\n" + line + "\n"));
    }
}
