/*
 * Drives the app under Robolectric as a signed-in parent to the "Contact us" tab of the News
 * section. It checks the teacher list, the email threads under each teacher, writing a new email,
 * and the dialogs shown when the parent's email is missing or unverified. Each test signs in,
 * opens a child from the students list, then calls contactUs to reach the teacher list and row to
 * get a laid-out row view. Taps that load data are followed by settle, so the replies are in place
 * before the next assertion reads the screen.
 */
package com.elnotec.eduflagv2.ui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elnotec.eduflagv2.AppDriver;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.SchoolServerHarness;
import com.elnotec.eduflagv2.data.db.DatabaseHelper;
import com.elnotec.eduflagv2.ui.activities.EmailReply;
import com.elnotec.eduflagv2.ui.activities.Login;
import com.elnotec.eduflagv2.ui.activities.MainMenu;
import com.elnotec.eduflagv2.ui.activities.SaveEmail;
import com.elnotec.eduflagv2.ui.activities.SendEmail;
import com.elnotec.eduflagv2.ui.activities.StudentsList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.elnotec.eduflagv2.AppDriver.settle;
import static com.elnotec.eduflagv2.AppDriver.texts;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** MainMenu's News tile → the "Contact us" tab: teachers, their emails, writing to them. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

    @Before
    public void setUp() {
        // Runs before each test; the accounts and passwords used below come from the data it sets
        // up.
        SchoolServerHarness.setUp();
    }

    /** Teachers, with the second child shown: the page loads him, not child 0. */
    @Test
    public void teachersOfTheShownChildAndAReplyThread() {
        // Opening child 0 and then switching to child 1 lets the test tell a page that loads the
        // shown child from one that keeps the child first opened.
        MainMenu menu = AppDriver.openChild(AppDriver.signInAs("parent.a", "alpha123"), 0);
        AppDriver.switchChild(menu, 1);
        RecyclerView teachers = contactUs(menu);
        // Child 0 has at least two teachers (the next test taps row 1), so a count of exactly 1
        // shows the list belongs to the child switched to.
        assertEquals(1, teachers.getAdapter().getItemCount());
        View fadi = row(teachers, 0);
        // The name line must be followed directly by the role line, each ending in a newline as
        // texts joins the row's strings.
        assertThat(texts(fadi), containsString("Mr. Fadi Rizk\nPhysics Teacher\n"));

        // Tapping the emails label loads this teacher's threads into a list nested inside the same
        // row, and settle lets that load finish.
        fadi.findViewById(R.id.contactReceiverEmailsTextView).performClick();
        settle();
        RecyclerView emails = (RecyclerView) fadi.findViewById(R.id.contactEmailsRecyclerView);
        assertThat(texts(emails), containsString("Re: Lab coat\n"));
        // Opening the first thread starts EmailReply, and AppDriver.next returns that activity so
        // its subject, question and answer can all be read.
        row(emails, 0).findViewById(R.id.noticeContainerLinearLayout).performClick();
        String thread = texts(AppDriver.next(menu, EmailReply.class));
        assertThat(thread, containsString("Lab coat\n"));
        assertThat(thread, containsString("Does Omar need a lab coat?\n"));
        assertThat(thread, containsString("Yes, from next week.\n"));
    }

    /** An email from the second teacher row of the first child carries the shown child's ids, not the row's. */
    @Test
    public void blankSubjectAsksThenTheEmailIsSentAsTheShownChild() {
        MainMenu menu = AppDriver.openChild(AppDriver.signInAs("parent.a", "alpha123"), 0);
        // The compose intent is checked before launching: the extras must hold the shown child's
        // id 101 and this row's teacher id 9.
        row(contactUs(menu), 1).findViewById(R.id.contactSendEmailSendAnEmailContainerRelativeLayout).performClick();
        settle();
        Intent compose = AppDriver.nextStarted(menu);
        assertEquals(SendEmail.class.getName(), compose.getComponent().getClassName());
        assertEquals("101", compose.getStringExtra("studentID"));
        assertEquals("9", compose.getStringExtra("teacherID"));
        // Launching the captured intent builds SendEmail from those extras, so its screen shows
        // the teacher's address.
        SendEmail send = AppDriver.launch(compose);
        assertThat(texts(send), containsString("hala.nassar@cedarhill.example\n"));

        ((EditText) send.findViewById(R.id.emailBodyEditText)).setText("Can we meet on Friday?");
        // Only the body was filled, so sending first asks for confirmation; getLatestDialog picks
        // up that dialog with no settle needed.
        send.findViewById(R.id.sendEmailTextView).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertThat(texts(send), containsString("Send this email without a subject?\n"));
        // The positive button confirms, and settle waits for the send request to finish.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // Back returns to MainMenu, and contactUs reopens the tab so that the thread list is read
        // after the send.
        menu.onBackPressed();
        View hala = row(contactUs(menu), 1);
        hala.findViewById(R.id.contactReceiverEmailsTextView).performClick();
        settle();
        assertThat(texts(hala), containsString("Can we meet on Friday?\n"));
    }

    /** No email yet → set it; then, still unverified → verify it. */
    @Test
    public void parentWithoutEmailSetsItThenIsAskedToVerify() {
        // Parent B has no email address on file, so tapping send shows the missing-email dialog
        // instead of opening SendEmail.
        MainMenu menu = AppDriver.openChild(AppDriver.signInAs("parent.b", "beta456"), 0);
        View teacher = row(contactUs(menu), 0);
        teacher.findViewById(R.id.contactSendEmailSendAnEmailContainerRelativeLayout).performClick();
        settle();
        assertThat(texts(menu), containsString("You have not set your email address yet."));
        ShadowDialog.getLatestDialog().findViewById(R.id.setNowTextView).performClick();
        SaveEmail save = AppDriver.next(menu, SaveEmail.class);
        assertThat(texts(save), containsString("Save\n"));
        ((EditText) save.findViewById(R.id.emailAddressEditTextView)).setText(" nadia.saad@mail.example ");
        save.findViewById(R.id.saveEmailTextView).performClick();
        settle();
        assertThat(texts(save), containsString("A verification link was sent to your email."));
        AppDriver.assertNotLogged(new DatabaseHelper(save).getAllUser().get(0).UserToken);

        // The same row view is tapped again without reopening the tab; the address is now set but
        // not verified, so a second dialog with other wording appears.
        teacher.findViewById(R.id.contactSendEmailSendAnEmailContainerRelativeLayout).performClick();
        settle();
        assertThat(texts(menu), containsString("Your email address is not verified."));
        ShadowDialog.getLatestDialog().findViewById(R.id.setNowTextView).performClick();
        // This time SaveEmail opens prefilled with the trimmed address, and its button reads
        // Verify instead of Save.
        SaveEmail verify = AppDriver.next(menu, SaveEmail.class);
        assertEquals("nadia.saad@mail.example", ((EditText) verify.findViewById(R.id.emailAddressEditTextView)).getText().toString());
        assertThat(texts(verify), containsString("Verify\n"));
    }

    /** In French the missing-email dialog's button that opens SaveEmail reads "set now", its other one "cancel". */
    @Test
    public void frenchMissingEmailDialogNamesItsButtons() {
        // The language is picked on the login screen before signing in, so later screens, dialogs
        // included, use French strings.
        Login login = AppDriver.toLogin();
        login.findViewById(R.id.loginFrenchLanguageButton).performClick();
        AppDriver.signIn(login, "parent.b", "beta456");
        // The students list here is the activity that signIn started from the login screen.
        MainMenu menu = AppDriver.openChild(AppDriver.next(login, StudentsList.class), 0);
        row(contactUs(menu), 0).findViewById(R.id.contactSendEmailSendAnEmailContainerRelativeLayout).performClick();
        settle();
        // The button texts are read one by one so that each French label is compared exactly.
        Dialog missing = ShadowDialog.getLatestDialog();
        assertEquals("Définir maintenant", ((TextView) missing.findViewById(R.id.setNowTextView)).getText().toString());
        assertEquals("Annuler", ((TextView) missing.findViewById(R.id.cancelTextView)).getText().toString());
    }

    /** Taps the dashboard's News tile, then the "Contact us" tab; returns its list of teachers. */
    private static RecyclerView contactUs(MainMenu menu) {
        menu.findViewById(R.id.mainMenuNewsRelativeLayout).performClick();
        settle();
        TabLayout tabs = (TabLayout) menu.findViewById(R.id.tabsLayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        settle();
        return (RecyclerView) menu.findViewById(R.id.contactUsRecyclerView);
    }

    /**
     * Scrolls first because RecyclerView only binds holders near the visible area; a missing
     * holder after settle fails with its position in the message.
     */
    private static View row(RecyclerView rows, int position) {
        rows.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }
}
