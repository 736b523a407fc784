/*
 * Turns incoming Firebase push messages into Android notifications. Both handlers build one
 * Student from the message's studentInfo JSON, its nested school object and the first saved
 * database user. They store that one-student list through GlobalDataSingleton, post a notification
 * that opens MainMenu at the message's section, and set the launcher badge from notificationBadge.
 * Without usable studentInfo they post a plain notification that opens StudentsList instead.
 * onMessageReceived reads the data map and stops on most failed fields, while handleIntent reads
 * raw intent extras, guards each field separately and uses notification channels on Android O and
 * later. The fields are scratch state reassigned for each message.
 */
package com.elnotec.eduflagv2.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.db.DatabaseHelper;
import com.elnotec.eduflagv2.data.models.Student;
import com.elnotec.eduflagv2.data.models.StudentListNotification;
import com.elnotec.eduflagv2.data.models.User;
import com.elnotec.eduflagv2.global.Constants;
import com.elnotec.eduflagv2.global.GlobalDataSingleton;
import com.elnotec.eduflagv2.ui.activities.MainMenu;
import com.elnotec.eduflagv2.ui.activities.StudentsList;
import me.leolin.shortcutbadger.ShortcutBadger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Key/value data of the message being handled by onMessageReceived; handleIntent declares a
     * local Bundle with the same name, so this field is not read there.
     */
    Map<String,String> data;
    /**
     * A new helper is created for each message and is used only to read the saved users.
     */
    DatabaseHelper db;
    Student mStudent;
    /**
     * Only the first saved user is used. On an empty list get(0) throws, which ends
     * onMessageReceived but only leaves StudentUser unset in handleIntent.
     */
    ArrayList<User> mSavedUsers;
    /**
     * Holds at most one student per message. It is replaced with a new list each time, so earlier
     * students are not carried over.
     */
    ArrayList<Student> mStudentsList;
    /**
     * The parsed studentInfo JSON and its nested "school" object.
     */
    JSONObject mStudentInfo,mSchoolJsonObject;
    /**
     * The single notification entry built for the message's section and attached to mStudent.
     */
    StudentListNotification mStudentListNotification;
    /**
     * Handles a message through its data map. Apart from the logging blocks, the report card URL
     * and the badge, every step runs unguarded. A missing JSON key, a missing or non-numeric
     * section or school id, or an empty user list jumps to the final catch, and no student
     * notification is posted.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {

            Log.e("Eduware", "Notifications: On message received ");
            // Read once so that every notify call in this method uses its milliseconds as the id.
            // The cast keeps only the low 32 bits of the long, so ids can be negative. Two
            // messages in the same millisecond share an id, and the later one replaces the earlier
            // notification.
            Calendar calendar = Calendar.getInstance();

            db=new DatabaseHelper(getApplicationContext());
            mStudentsList = new ArrayList<>();
            // If getAllUser returns a List that is not an ArrayList at run time, this cast throws
            // ClassCastException and the outer catch ends handling.
            mSavedUsers =(ArrayList<User>) db.getAllUser();

            data = remoteMessage.getData();
            try{
                // When studentInfo is absent or not valid JSON, a plain notification opening
                // StudentsList is posted, and the message's handling ends there.
                mStudentInfo = new JSONObject(data.get("studentInfo"));
            }catch (Exception ex){
                // Tapping this fallback opens StudentsList flagged as coming from a push
                // notification. FLAG_ACTIVITY_CLEAR_TOP brings an existing StudentsList to the top
                // by closing the activities above it.
                Intent intent=new Intent(this, StudentsList.class);
                intent.putExtra("STUDENTS_LIST_FLAG",Constants.STUDENTS_LIST_PUSH_NOTIFICATION_FLAG);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // FLAG_ONE_SHOT lets this pending intent be sent only once, so the tap works a
                // single time.
                PendingIntent pendingIntent=PendingIntent.getActivity(this,0,intent, PendingIntent.FLAG_ONE_SHOT);
                NotificationCompat.Builder builder=new NotificationCompat.Builder(this);
                // The data map holds no gcm.* keys: the title and body come from the notification
                // part, or from the "title" and "text" data keys of a data-only message.
                builder.setContentTitle(remoteMessage.getNotification() != null ? remoteMessage.getNotification().getTitle() : data.get("title"));
                builder.setContentText(remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : data.get("text"));
                // Values alternate wait and vibrate times in milliseconds: start at once, vibrate
                // 1000, pause 1000, vibrate 1000, pause 1000.
                builder.setVibrate(new long[] { 0, 1000, 1000, 1000, 1000 });
                builder.setAutoCancel(true);
                builder.setPriority(Notification.PRIORITY_MAX);

                Uri uri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                builder.setSound(uri);
                builder.setSmallIcon(R.mipmap.ic_launcher);
                builder.setContentIntent(pendingIntent);
                NotificationManager notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification=builder.build();
                notificationManager.notify((int)calendar.getTimeInMillis(),notification);
                Log.e("Eduware","Notifications Error at...",ex);
                // The field mStudentInfo keeps the previous message's value when the parse above
                // throws. Returning here keeps the student steps below from running with that old
                // or null object.
                return;
            }
            // This statement is outside any inner try, so a missing "school" object ends the
            // whole method through the outer catch.
            mSchoolJsonObject = mStudentInfo.getJSONObject("school");
            // These three blocks only log the raw data map, the student JSON and the school JSON;
            // calling getData() again gives the same message's map.
            try{
                data = remoteMessage.getData();
                Log.e("Eduware", String.valueOf(data));
        }catch(Exception ex){Log.e("Eduware","Notifications Error at...",ex);}
            try{
                Log.e("Eduware", String.valueOf(mStudentInfo));
        }catch(Exception ex){Log.e("Eduware","Notifications Error at...",ex);}
            try{
                Log.e("Eduware", String.valueOf(mSchoolJsonObject));
        }catch(Exception ex){Log.e("Eduware","Notifications Error at...",ex);}
            // Each getString below throws JSONException when its key is missing, which ends
            // handling through the outer catch before any notification is posted.
            mStudent = new Student();
            mStudent.StudentID = data.get("studentID");
            // The two name parts are joined with two spaces, so first name "A" and last name "B"
            // give "A  B".
            mStudent.StudentName = mStudentInfo.getString("firstName")+"  "+mStudentInfo.getString("lastName");
            mStudent.StudentImgURL = mStudentInfo.getString("photo");
            mStudent.StudentGrade = mStudentInfo.getString("class");

            // getString also returns numbers as text, so an id of 7 becomes "7" and then 7. A
            // non-numeric id throws NumberFormatException and ends handling.
            mStudent.StudentSchoolID = Integer.parseInt(mSchoolJsonObject.getString("id"));
            mStudent.StudentSchoolName = mSchoolJsonObject.getString("name");
            mStudent.StudentSchoolPhoto = mSchoolJsonObject.getString("photo");
            mStudent.StudentSchoolCover = mSchoolJsonObject.getString("cover");
            // This is the only optional school field: without the "reportCartUrl" key,
            // ReportCardUrl stays unassigned and handling goes on.
            try{
                mStudent.ReportCardUrl = mSchoolJsonObject.getString("reportCartUrl");
            }catch (Exception ex){Log.e("Eduware","Notifications Error at...",ex);}

            mStudent.StudentUser = mSavedUsers.get(0);
            mStudent.NotificationsList = new ArrayList<>();
            mStudentListNotification = new StudentListNotification();

            // Map.get returns null for a missing notificationID, so the entry is stored with a
            // null id and handling does not fail.
            mStudentListNotification.NotificationID = data.get("notificationID");
            // Section n maps to type n+1 with a fixed name; for example, section 5 gives type 6
            // "GRADES". Sections with no case, such as 4 or 7, leave the type and name unassigned.
            // A missing or non-numeric section throws NumberFormatException and ends handling.
            switch (Integer.parseInt(data.get("section"))) {
                case 0:
                    mStudentListNotification.NotificationType = 1;
                    mStudentListNotification.NotificationName = "AGENDA";
                    break;
                case 1:
                    mStudentListNotification.NotificationType = 2;
                    mStudentListNotification.NotificationName = "ATTENDANCE";
                    break;
                case 2:
                    mStudentListNotification.NotificationType = 3;
                    mStudentListNotification.NotificationName = "CALENDAR";
                    break;
                case 3:
                    mStudentListNotification.NotificationType = 4;
                    mStudentListNotification.NotificationName = "BEHAVIOR";
                    break;
                case 5:
                    mStudentListNotification.NotificationType = 6;
                    mStudentListNotification.NotificationName = "GRADES";
                    break;
                case 6:
                    mStudentListNotification.NotificationType = 7;
                    mStudentListNotification.NotificationName = "MEDICAL";
                    break;
                case 10:
                    mStudentListNotification.NotificationType = 11;
                    mStudentListNotification.NotificationName = "PAYMENT";
                    break;
                case 11:
                    mStudentListNotification.NotificationType = 12;
                    mStudentListNotification.NotificationName = "NEWS";
                    break;
                case 12:
                    mStudentListNotification.NotificationType = 13;
                    mStudentListNotification.NotificationName = "REPORT";
                    break;
            }
            mStudent.NotificationsList.add(mStudentListNotification);
            mStudentsList.add(mStudent);

            // The one-student list is stored before posting. This MainMenu intent itself carries
            // only the section flag, unlike handleIntent's, which also passes the list as
            // mDataSet.
            GlobalDataSingleton.instance.saveStudentsList(mStudentsList);
            Intent intent=new Intent(this, MainMenu.class);
            // HomeActivityFlag is section+1, equal to the type chosen above for mapped sections;
            // for example, section 11 gives 12. Unmapped sections still pass section+1.
            intent.putExtra("HomeActivityFlag",Integer.parseInt(data.get("section"))+1);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Unlike in handleIntent, the request code here is always 0.
            PendingIntent pendingIntent=PendingIntent.getActivity(this,0,intent, PendingIntent.FLAG_ONE_SHOT);
            NotificationCompat.Builder builder=new NotificationCompat.Builder(this);
            builder.setContentTitle(data.get("title"));
            builder.setContentText(data.get("text"));
            // A notification part overwrites the title and text set from the "title" and "text"
            // data keys just above. getNotification() returns null for data-only messages, which
            // keep the data keys' title and text.
            if (remoteMessage.getNotification() != null) {
                builder.setContentTitle(remoteMessage.getNotification().getTitle());
                builder.setContentText(remoteMessage.getNotification().getBody());
            }
            builder.setVibrate(new long[] { 0, 1000, 1000, 1000, 1000 });
            builder.setAutoCancel(true);
            builder.setPriority(Notification.PRIORITY_MAX);

            Uri uri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            builder.setSound(uri);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentIntent(pendingIntent);
            NotificationManager notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification=builder.build();
            notificationManager.notify((int)calendar.getTimeInMillis(),notification);
            // The badge count comes from notificationBadge. A missing or non-numeric value is only
            // logged, after the notification has already been posted.
            try{setNotificationBadge(Integer.parseInt(data.get("notificationBadge")));
        }catch(Exception ex){Log.e("Eduware","Notifications Error at...",ex);}
    }catch (Exception ex){
            Log.e("Eduware","Notifications Error at...",ex);
        }}

    /**
     * Reads the message from the raw intent extras instead of a RemoteMessage. Each student field
     * is set in its own try, so a missing or bad value leaves that field unassigned rather than
     * stopping. A notification is still posted once studentInfo parses. The title and body come
     * from the gcm.notification.title and gcm.notification.body extras.
     */
    @Override
    public void handleIntent(Intent intent) {
        try {
            Log.e("Eduware", "Notifications: On handle intent ");
            // Its milliseconds serve as both the pending intent's request code and the
            // notification id below.
            Calendar calendar = Calendar.getInstance();
            db = new DatabaseHelper(getApplicationContext());
            mStudentsList = new ArrayList<>();
            mSavedUsers = (ArrayList<User>) db.getAllUser();
            // getExtras can return null. The parse below then fails, buildGeneralNotification
            // receives null, and its first getString throws inside its own try, so nothing is
            // posted.
            Bundle data = intent.getExtras();
            try {
                Log.e("Eduware", String.valueOf(data));
            }catch(Exception ex){
                Log.e("Eduware","Notifications Error at...",ex);
            }
            // Reset first because the field still holds the previous message's student. Without
            // this, a failed parse would reuse that old student instead of taking the
            // general-notification path.
            mStudentInfo = null;
            try {
                mStudentInfo = new JSONObject(data.getString("studentInfo"));
            } catch (Exception ex) {
                Log.e("Eduware","Notifications Error at...",ex);

            }
            // No student attached to this message: show a general notification instead
            if(mStudentInfo==null){
                buildGeneralNotification(data);
                return;
            }
            // Reset for the same reason. When "school" is missing, the field stays null and each
            // school getString below throws NullPointerException, caught one by one, leaving every
            // school field unassigned.
            mSchoolJsonObject = null;
            try{
            mSchoolJsonObject = mStudentInfo.getJSONObject("school");
        }catch (Exception ex){
            Log.e("Eduware","Notifications Error at...",ex);
        }
            mStudent = new Student();
            try{
            // Bundle.getString returns null for a missing key instead of throwing, so a missing
            // studentID or reportCardUrl is stored as null and nothing is logged.
            mStudent.StudentID = data.getString("studentID");}
            catch(Exception ex){Log.e("Eduware","Notifications Exception at...",ex);}
            try{
            mStudent.StudentName = mStudentInfo.getString("firstName") + "  " + mStudentInfo.getString("lastName");
        }catch(Exception ex){Log.e("Eduware","Notifications Exception at...",ex);}
            try{
            mStudent.StudentImgURL = mStudentInfo.getString("photo");}
            catch(Exception ex){Log.e("Eduware","Notifications Exception at...",ex);}
            try{
            mStudent.StudentGrade = mStudentInfo.getString("class");}
            catch(Exception ex){Log.e("Eduware","Notifications Exception at...",ex);}
            try{
            // Same text-to-int parsing as in onMessageReceived; a non-numeric id leaves
            // StudentSchoolID unassigned.
            mStudent.StudentSchoolID = Integer.parseInt(mSchoolJsonObject.getString("id"));}
            catch(Exception ex){Log.e("Eduware","Notifications Exception at...",ex);}
            try{
            mStudent.StudentSchoolName = mSchoolJsonObject.getString("name");}
            catch(Exception ex){Log.e("Eduware","Notifications Exception at...",ex);}
            try{
            mStudent.StudentSchoolPhoto = mSchoolJsonObject.getString("photo");}
            catch(Exception ex){Log.e("Eduware","Notifications Exception at...",ex);}
            try{
            mStudent.StudentSchoolCover = mSchoolJsonObject.getString("cover");}
            catch(Exception ex){Log.e("Eduware","Notifications Exception at...",ex);}
            try{
            mStudent.StudentUser = mSavedUsers.get(0);}
            catch(Exception ex){Log.e("Eduware","Notifications Exception at...",ex);}
            try{
            mStudent.NotificationsList = new ArrayList<>();
            }
            catch(Exception ex){Log.e("Eduware","Notifications Exception at...",ex);}

            // Coordinates come as text from a nested "address" object; for example, "35.5" parses
            // to 35.5. A missing address or value is ignored without logging and leaves the
            // coordinate unassigned.
            try{
                mStudent.StudentLng = Double.parseDouble(mStudentInfo.getJSONObject("address").getString("longitude"));
            }catch (Exception ex){}
            try{
                mStudent.StudentLat = Double.parseDouble(mStudentInfo.getJSONObject("address").getString("latitude"));
            }catch (Exception ex){}
            try{
                // Here the report card URL is read from the extras, not from the school object as
                // in onMessageReceived.
                mStudent.ReportCardUrl = data.getString("reportCardUrl");
            }catch (Exception ex){Log.e("Eduware","Notifications Exception at...",ex);}

            // The two list additions sit inside this try, so a missing or non-numeric section
            // skips them and mStudentsList stays empty. The section parse below then fails again
            // after that empty list is saved, so no notification is posted.
            try{
            mStudentListNotification = new StudentListNotification();
            mStudentListNotification.NotificationID = data.getString("notificationID");
            // Same section-to-type mapping as in onMessageReceived; for example, section 0 gives
            // type 1 "AGENDA".
            switch (Integer.parseInt(data.getString("section"))) {
                case 0:
                    mStudentListNotification.NotificationType = 1;
                    mStudentListNotification.NotificationName = "AGENDA";
                    break;
                case 1:
                    mStudentListNotification.NotificationType = 2;
                    mStudentListNotification.NotificationName = "ATTENDANCE";
                    break;
                case 2:
                    mStudentListNotification.NotificationType = 3;
                    mStudentListNotification.NotificationName = "CALENDAR";
                    break;
                case 3:
                    mStudentListNotification.NotificationType = 4;
                    mStudentListNotification.NotificationName = "BEHAVIOR";
                    break;
                case 5:
                    mStudentListNotification.NotificationType = 6;
                    mStudentListNotification.NotificationName = "GRADES";
                    break;
                case 6:
                    mStudentListNotification.NotificationType = 7;
                    mStudentListNotification.NotificationName = "MEDICAL";
                    break;
                case 10:
                    mStudentListNotification.NotificationType = 11;
                    mStudentListNotification.NotificationName = "PAYMENT";
                    break;
                case 11:
                    mStudentListNotification.NotificationType = 12;
                    mStudentListNotification.NotificationName = "NEWS";
                    break;
                case 12:
                    mStudentListNotification.NotificationType = 13;
                    mStudentListNotification.NotificationName = "REPORT";
                    break;
            }
            try{
            mStudent.NotificationsList.add(mStudentListNotification);}
            catch(Exception ex){}
            try{
            mStudentsList.add(mStudent);}
            catch(Exception ex){Log.e("Eduware","Notifications Exception at...",ex);}
            }
            catch(Exception ex){Log.e("Eduware","Notifications Exception at...",ex);}
            // On Android O and later a notification is posted to a channel, so the channel is
            // created here on every message. Re-creating an existing channel id does not change
            // its importance or vibration settings.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                try {
                    NotificationChannel notificationChannel= new NotificationChannel ("some_channel_id", "Some Channel", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.RED);
                    notificationChannel.enableVibration(true);
                    // Channel pattern in milliseconds, alternating wait and vibrate, starting with
                    // a 100 ms wait.
                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                    NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.createNotificationChannel(notificationChannel);

                    GlobalDataSingleton.instance.saveStudentsList(mStudentsList);
                    Intent mIntent = new Intent(this, MainMenu.class);
                    Log.e("Eduware", "FCM intent: MainMenu");
                    // HomeActivityFlag is section+1, as in onMessageReceived.
                    mIntent.putExtra("HomeActivityFlag", Integer.parseInt(data.getString("section")) + 1);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.putExtra("STUDENTS_LIST_FLAG", Constants.STUDENTS_LIST_PUSH_NOTIFICATION_FLAG);
                    // The same one-student list also travels in the intent as the Serializable
                    // extra mDataSet.
                    mIntent.putExtra("mDataSet", mStudentsList);
                    // The request code is the notification's id, so each notification's tap
                    // carries its own extras.
                    PendingIntent _pendingIntent = PendingIntent.getActivity(this, (int) calendar.getTimeInMillis(), mIntent, PendingIntent.FLAG_ONE_SHOT);
                    // When the gcm.notification.* extras are absent, Bundle.getString gives null
                    // and the notification is built with a null title and text.
                    Notification _myNotification = new Notification.Builder(getApplicationContext(), "some_channel_id").setContentTitle(data.getString("gcm.notification.title")).setContentText(data.getString("gcm.notification.body")).setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(true).setContentIntent(_pendingIntent).build();
                    notificationManager.notify((int) calendar.getTimeInMillis(), _myNotification);
                } catch (Exception ex) {
                    Log.e("Eduware", "Notifications Exception at...", ex);
                }
            } else {
                try {
                    GlobalDataSingleton.instance.saveStudentsList(mStudentsList);
                    Intent mIntent = new Intent(this, MainMenu.class);
                    Log.e("Eduware", "FCM intent: MainMenu");
                    mIntent.putExtra("HomeActivityFlag", Integer.parseInt(data.getString("section")) + 1);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.putExtra("STUDENTS_LIST_FLAG", Constants.STUDENTS_LIST_PUSH_NOTIFICATION_FLAG);
                    mIntent.putExtra("mDataSet", mStudentsList);
                    PendingIntent _pendingIntent = PendingIntent.getActivity(this, (int) calendar.getTimeInMillis(), mIntent, PendingIntent.FLAG_ONE_SHOT);
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
                    mBuilder.setContentTitle(data.getString("gcm.notification.title"));
                    mBuilder.setContentText(data.getString("gcm.notification.body"));
                    mBuilder.setVibrate(new long[]{0, 1000, 1000, 1000, 1000});
                    mBuilder.setAutoCancel(true);
                    mBuilder.setPriority(Notification.PRIORITY_MAX);

                    Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    mBuilder.setSound(uri);
                    mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                    mBuilder.setContentIntent(_pendingIntent);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify((int) calendar.getTimeInMillis(), mBuilder.build());
                } catch (Exception ex) {
                    Log.e("Eduware", "Notifications Exception at...", ex);
                }
            }
            try{
            // This runs whether or not a notification was posted above, because each posting
            // branch catches its own failures.
            setNotificationBadge(Integer.parseInt(data.getString("notificationBadge")));
        }catch(Exception ex){
            Log.e("Eduware","Notifications Exception at...",ex);
        }
        }catch(Exception ex){
            Log.e("Eduware","Notifications Error at...",ex);
        }}

    /**
     * Sets the launcher icon's badge count to value through ShortcutBadger. Any exception is
     * logged here, so a badge failure cannot interrupt the handlers.
     */
    private void setNotificationBadge(int value){
        try{
        ShortcutBadger.applyCount(getApplication(),value);
    }catch(Exception ex){Log.e("Eduware","Notifications Exception at...",ex);}}

    /**
     * Posts a notification for a message without student data. A tap opens StudentsList with the
     * push flag and the generalNews extra, using request code 0 and the millisecond time as the
     * notification id. Title and body come from the gcm.notification.* extras.
     */
    private void buildGeneralNotification(Bundle data){
        try {
            Log.e("Eduware", "General notifications method called");
            Calendar calendar = Calendar.getInstance();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // The general channel has its own id, separate from the per-student
                // "some_channel_id" channel.
                NotificationChannel notificationChannel = new NotificationChannel("generalChannelId", "General Channel Name", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(notificationChannel);
                Intent mIntent = new Intent(this, StudentsList.class);
                Log.e("Eduware", "FCM intent: StudentsList");
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("STUDENTS_LIST_FLAG", Constants.STUDENTS_LIST_PUSH_NOTIFICATION_FLAG);
                mIntent.putExtra("generalNews", Constants.GENERAL_NEWS_KEY);
                PendingIntent _pendingIntent = PendingIntent.getActivity(this, 0, mIntent, PendingIntent.FLAG_ONE_SHOT);
                Notification notification = new Notification.Builder(getApplicationContext(), "generalChannelId").setContentTitle(data.getString("gcm.notification.title")).setContentText(data.getString("gcm.notification.body")).setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(true).setContentIntent(_pendingIntent).build();
                notificationManager.notify((int) calendar.getTimeInMillis(), notification);
            } else {
                // Before O: the same StudentsList intent, with vibration, sound and priority set
                // on the compat builder, as in handleIntent.
                Intent mIntent = new Intent(this, StudentsList.class);
                Log.e("Eduware", "FCM intent: StudentsList");
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("STUDENTS_LIST_FLAG", Constants.STUDENTS_LIST_PUSH_NOTIFICATION_FLAG);
                mIntent.putExtra("generalNews", Constants.GENERAL_NEWS_KEY);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mIntent, PendingIntent.FLAG_ONE_SHOT);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
                mBuilder.setContentTitle(data.getString("gcm.notification.title"));
                mBuilder.setContentText(data.getString("gcm.notification.body"));
                mBuilder.setVibrate(new long[]{0, 1000, 1000, 1000, 1000});
                mBuilder.setAutoCancel(true);
                mBuilder.setPriority(Notification.PRIORITY_MAX);

                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                mBuilder.setSound(uri);
                mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                mBuilder.setContentIntent(pendingIntent);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify((int) calendar.getTimeInMillis(), mBuilder.build());
            }}catch (Exception ex){
            Log.e("Eduware","Notifications Error at...",ex);
        }}
}
