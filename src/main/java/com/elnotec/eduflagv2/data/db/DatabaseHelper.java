/*
 * Keeps a local SQLite store with one table of saved logins and four tables that record news,
 * notice, email and notification IDs against student IDs. Callers write through the insert and
 * update methods and read back through getAllUser, isNewUser and the getLast methods, each of
 * which runs its own query on a database taken from the helper. The ID tables are read back by
 * parsing the stored text as a number, so a stored ID that is not numeric makes those reads throw
 * NumberFormatException. onUpgrade recreates the schema without migrating rows.
 */
package com.elnotec.eduflagv2.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.elnotec.eduflagv2.data.models.User;
import com.elnotec.eduflagv2.global.Constants;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {


    /**
     * The database name and schema version come from Constants; raising DATABASE_VERSION makes the
     * next open run onUpgrade.
     */
    public DatabaseHelper(Context context) {
        super(context, Constants.DATABASE_NAME, null, Constants.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only loginCredentials has a primary key; the other tables accept duplicate rows, so the
        // news, email and notice inserts look up an existing row themselves before adding one.
        db.execSQL("CREATE TABLE loginCredentials(id TEXT PRIMARY KEY,userID TEXT,password TEXT,name TEXT,token TEXT, phoneNumber TEXT, userEmail TEXT)");
        db.execSQL("CREATE TABLE news(newsID TEXT, studentID TEXT )");
        db.execSQL("CREATE TABLE notices(noticeID INTEGER, noticeStudentID TEXT )");
        db.execSQL("CREATE TABLE emails(emailID INTEGER, studentID TEXT)");
        db.execSQL("CREATE TABLE notifications(notificationStudentID TEXT,notificationID INTEGER,notificationCategory TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All five tables are dropped before onCreate rebuilds them, so saved logins and recorded
        // IDs are lost on any version change.
        db.execSQL("DROP TABLE IF EXISTS loginCredentials");
        db.execSQL("DROP TABLE IF EXISTS news");
        db.execSQL("DROP TABLE IF EXISTS notices");
        db.execSQL("DROP TABLE IF EXISTS emails");
        db.execSQL("DROP TABLE IF EXISTS notifications");
        onCreate(db);
    }

    /**
     * Builds one new User per saved login row, in the order SQLite returns them; an empty table
     * gives an empty list rather than null.
     */
    public List<User> getAllUser() {

        List<User> users = new ArrayList<>();
        String query = "SELECT *  FROM loginCredentials";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                User user = new User();

                // Columns are looked up by name, so this mapping does not depend on the column
                // order in the CREATE statement.
                user.ID = cursor.getString(cursor.getColumnIndex("id"));
                user.UserID = cursor.getString(cursor.getColumnIndex("userID"));
                user.UserPassword = cursor.getString(cursor.getColumnIndex("password"));
                user.UserFullName = cursor.getString(cursor.getColumnIndex("name"));
                user.UserToken = cursor.getString(cursor.getColumnIndex("token"));
                user.UserPhoneNumber = cursor.getString(cursor.getColumnIndex("phoneNumber"));
                user.UserEmailAddress = cursor.getString(cursor.getColumnIndex("userEmail"));
                Log.e("Cursor",String.valueOf(cursor.getString(cursor.getColumnIndex("userEmail"))));


                // Adding user to list
                users.add(user);
            } while (cursor.moveToNext());
        }
        cursor.close();


        return users;
    }

    /**
     * Adds the user only when no row has the same id; an existing row is left unchanged, so a new
     * token or password for a known id is not saved by this call.
     */
    public void insertUser(User user) {

        String query = "SELECT * FROM loginCredentials WHERE id=?";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(user.ID)});


        if (cursor.getCount() > 0) {
            Log.i("InsertUser", "Record exist in the database");
        } else {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("id", String.valueOf(user.ID));
            values.put("userID", user.UserID);
            values.put("password", user.UserPassword);
            values.put("name", user.UserFullName);
            values.put("token", user.UserToken);
            values.put("phoneNumber", user.UserPhoneNumber);
            values.put("userEmail", user.UserEmailAddress);
            database.insert("loginCredentials", null, values);
            database.close();

            Log.i("InsertUser", "Added the record to database");
        }
        cursor.close();
    }

    /**
     * Appends a row on every call with no duplicate check; getLastRecordedNotificationGlobaly
     * takes the highest ID per category, so repeated rows do not change its result.
     */
    public void insertNotification(String notificaitonStudentID, String notificationID,String notificationCategory){
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("notificationStudentID",notificaitonStudentID);
        values.put("notificationID",notificationID);
        values.put("notificationCategory",notificationCategory);

        database.insert("notifications", null, values);
        database.close();

    }

    /**
     * Returns the highest notificationID stored for the category across all students, or 0 when
     * the category has no rows.
     */
    public int getLastRecordedNotificationGlobaly(String category){
        String query = "SELECT * FROM notifications WHERE notificationCategory=? ORDER BY notificationID DESC LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(category)});
        if (cursor != null && cursor.moveToFirst()) {
            // Index 1 is notificationID, following the column order notificationStudentID,
            // notificationID, notificationCategory in onCreate.
            int lastRecordedNotification = Integer.parseInt(cursor.getString(1));
            cursor.close();

            return lastRecordedNotification;
        } else {
            cursor.close();

            return 0;
        }
    }

    /**
     * A user counts as new when no saved login has the same userID; the id column that insertUser
     * checks is not consulted here.
     */
    public boolean isNewUser(User user){
        String query = "SELECT * FROM loginCredentials WHERE userID=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Log.e("QUERY",query);
        Cursor cursor = db.rawQuery(query,new String[]{String.valueOf(user.UserID)});

        Log.e("Cursor",String.valueOf(cursor.getCount()));
        boolean isNewUser = cursor.getCount()==0;
        cursor.close();

        return isNewUser;

    }

    public void UpdateAllEmailAddresses(String emailAddress){
        SQLiteDatabase database = this.getWritableDatabase();
        // With no WHERE clause, the UPDATE overwrites userEmail on every saved login row.
        String query = "UPDATE loginCredentials SET userEmail=?";
        database.execSQL(query, new Object[]{String.valueOf(emailAddress)});
        database.close();
    }

    public void cleanDataBase() {


        // Rows are deleted but the tables are kept, so the schema and its version stay in place,
        // unlike onUpgrade.
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("DELETE FROM loginCredentials");
        database.execSQL("DELETE FROM news");
        database.execSQL("DELETE FROM notices");
        database.execSQL("DELETE FROM emails");
        database.execSQL("DELETE FROM notices");
        database.execSQL("DELETE FROM notifications");
        database.close();
    }





    //News Backuper

    public double getLastStudentRecordedNEwsID(String StudentID) {

        // Returns the student's stored newsID parsed as a double, or 0.0 when none is stored;
        // insertNEws keeps one row per student, so LIMIT 1 selects that row.
        String query = "SELECT * FROM news WHERE studentID = ? ORDER BY newsID DESC LIMIT 1";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(StudentID)});

        if (cursor != null && cursor.moveToFirst()) {
            double lastRecordedNews = Double.parseDouble(cursor.getString(0));

            return lastRecordedNews;
        } else {

            return 0.0;
        }
    }


    /**
     * Keeps one news row per student: if a row exists its newsID is replaced by the given value,
     * even when the new value is smaller, otherwise a new row is inserted.
     */
    public void insertNEws(String newsID, String StudenID) {
        String query = "SELECT * FROM news WHERE studentID = ? ORDER BY newsID DESC LIMIT 1";

        SQLiteDatabase mdb = this.getReadableDatabase();

        Cursor cursor = mdb.rawQuery(query, new String[]{String.valueOf(StudenID)});
        if (cursor != null && cursor.moveToFirst()) {

            String mQuery = "UPDATE news SET newsID=? WHERE newsID=? AND studentID = ?";
            SQLiteDatabase database = this.getWritableDatabase();
            // The UPDATE matches on the old newsID read from the cursor together with the student,
            // so only that student's row changes.
            database.execSQL(mQuery, new Object[]{newsID, String.valueOf(cursor.getString(0)), String.valueOf(StudenID)});
            database.close();
            Log.i("UpdateNews", mQuery);


        } else {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("studentID", StudenID);
            values.put("newsID", newsID);
            database.insert("news", null, values);
            database.close();
            Log.i("InsertNews", String.valueOf(values));

        }

    }



    /**
     * Reads newsID from the first row SQLite returns for the whole table, with no student filter
     * or ordering, and returns 0 when the table is empty; Integer.parseInt throws if the stored
     * text is not a whole number.
     */
    public int getLastRecordedNews() {

        String query = "SELECT * FROM news";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        if (cursor != null && cursor.moveToFirst()) {
            int lastRecordedNews = Integer.parseInt(cursor.getString(0));

            return lastRecordedNews;
        } else {

            return 0;
        }
    }

    /**
     * Keeps one row per student holding the highest emailID seen. Example: with 7 stored, a call
     * with 9 updates the row to 9, a call with 5 changes nothing, and for a student with no row
     * the ID is inserted.
     */
    public void insertEmail(int emailID,String studentID) {

        String query = "SELECT * FROM emails WHERE studentID = ? ORDER BY emailID DESC LIMIT 1";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(studentID)});
        // The parse runs only after moveToFirst succeeds, so it never reads from an empty cursor.
        if (cursor.moveToFirst() && emailID > Integer.parseInt(cursor.getString(0))) {
            String mQuery = "UPDATE emails SET emailID=? WHERE emailID=? AND studentID = ?";
            SQLiteDatabase database = this.getWritableDatabase();
            // The old emailID from the cursor is part of the WHERE clause, so only the row just
            // read is updated.
            database.execSQL(mQuery, new Object[]{emailID, cursor.getString(0), String.valueOf(studentID)});
            database.close();
        } else if (cursor.getCount() == 0) {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("emailID", emailID);
            values.put("studentID",studentID);
            database.insert("emails", null, values);
            database.close();

        }
        cursor.close();
    }

    /**
     * Returns the student's stored emailID, or 0 when none exists, so a stored 0 and no row at all
     * give the same result.
     */
    public int getLastRecordedEmailId(String studentID) {
        String query = "SELECT * FROM emails WHERE studentID = ? ORDER BY emailID DESC LIMIT 1";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(studentID)});

        if (cursor != null && cursor.moveToFirst()) {
            int lastRecordedEmail = Integer.parseInt(cursor.getString(0));

            return lastRecordedEmail;
        } else {

            return 0;
        }
    }



    //Notices BackUper

    public double getLastRecorderNotice(String studentID){
        // Reads the student's first notice row with no ordering; insertNotice keeps one row per
        // student, so that row is returned, or 0.0 when there is none.
        String query = "SELECT * FROM notices WHERE noticeStudentID = ?";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(studentID)});
        if (cursor != null && cursor.moveToFirst()) {
            double lastRecordedNotice = Double.parseDouble(cursor.getString(0));

            return lastRecordedNotice;
        } else {

            return 0.0;
        }

    }

    /**
     * Same keep-the-highest rule as insertEmail, but IDs arrive as text and are compared as
     * doubles: with "3" stored, "10" updates the row since 10 > 3, while "2" leaves it unchanged.
     * A non-numeric noticeID throws NumberFormatException when the student already has a row.
     */
    public void insertNotice(String noticeID,String studentID){


        String query = "SELECT * FROM notices WHERE noticeStudentID = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query,new String[]{String.valueOf(studentID)});
        if (cursor.moveToFirst() && Double.parseDouble(noticeID) > Double.parseDouble(cursor.getString(0))) {

            String sql = "UPDATE notices SET noticeID=? WHERE noticeID=? AND noticeStudentID = ?";
            SQLiteDatabase database = this.getWritableDatabase();
            database.execSQL(sql, new Object[]{noticeID, cursor.getString(0), String.valueOf(studentID)});
            database.close();

        }
        else if (cursor.getCount() == 0){

            // Only a student with no row gets an insert; an existing row with an ID that is not
            // larger falls through without any change.
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("noticeID", noticeID);
            values.put("noticeStudentID",studentID);
            database.insert("notices", null, values);
            database.close();
        }
        cursor.close();

    }



}
