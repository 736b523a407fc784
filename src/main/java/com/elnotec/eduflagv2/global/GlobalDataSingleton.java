/*
 * Keeps process-wide state in one eagerly created static instance: the application Context, the
 * login-role flags, a running flag and the last saved student list. isInitialized reads true only
 * after initialize has run. The student list stays null until saveStudentsList is called, and it
 * then holds the caller's own list object.
 */
package com.elnotec.eduflagv2.global;

import android.content.Context;

import com.elnotec.eduflagv2.data.models.Student;

import java.util.ArrayList;

public class GlobalDataSingleton
{
    /**
     * This is a boxed Boolean, so setIsRunning(null) leaves it null.
     */
    public Boolean IsRunning = false;
    public Context applicationContext;
    public boolean isInitialized = false;
    public boolean isAdminLogin;
    public boolean isManagerLogin;
    public boolean isStaffLogin;

    public static final GlobalDataSingleton instance = new GlobalDataSingleton();

    ArrayList<Student> mStudentsList;

    public void saveStudentsList(ArrayList<Student> mStudentsList) {
        this.mStudentsList = mStudentsList;
    }

    public ArrayList<Student> getStudentsLIst()
    {
        return mStudentsList;
    }

    public static void initialize(Context applicationContext)
    {
        instance.applicationContext = applicationContext;
        instance.isInitialized = true;
    }

    public GlobalDataSingleton()
    {

    }

    public void setIsRunning(Boolean isRunning)
    {
        this.IsRunning = isRunning;
    }
}
