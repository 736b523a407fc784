package com.elnotec.eduflagv2.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.models.Student;
import com.elnotec.eduflagv2.global.Constants;
import com.elnotec.eduflagv2.global.GlobalDataSingleton;
import com.elnotec.eduflagv2.ui.adapters.studentsListRecyclerviewAdapter;

import java.util.ArrayList;

/**
 * The parent's children, each with its unseen count and latest notifications. Tapping a child
 * opens MainMenu on that child; tapping a notification opens MainMenu on that child's section.
 */
public class StudentsList extends AppCompatActivity implements studentsListRecyclerviewAdapter.StudentListRecyclerViewOnItemClick {

    ArrayList<Student> mStudentsList;
    RecyclerView studentsListRecyclerView;
    studentsListRecyclerviewAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list Login hands over ("mStudentsList"), else the one kept in memory.
        mStudentsList = (ArrayList<Student>) getIntent().getSerializableExtra("mStudentsList");
        if (mStudentsList == null) {
            mStudentsList = GlobalDataSingleton.instance.getStudentsLIst();
        }
        // None in memory either (a fresh start while logged in): Login's already-logged-in path
        // fetches the saved parents' students and comes back here with them.
        if (mStudentsList == null) {
            Intent intent = new Intent(this, Login.class);
            intent.putExtra("LOGIN_FLAG", Constants.ALREADY_LOGGED_IN_FLAG);
            startActivity(intent);
            finish();
            return;
        }
        // Stored so MainMenu and the other screens read the same list.
        GlobalDataSingleton.instance.saveStudentsList(mStudentsList);

        setContentView(R.layout.activity_students_list);
        // Defaults to 0 when the preference was never saved, the same default the other screens
        // use.
        int language = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
        studentsListRecyclerView = (RecyclerView) findViewById(R.id.studentsListRecyclerView);
        studentsListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new studentsListRecyclerviewAdapter(this, mStudentsList, language, this, this);
        studentsListRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(int ActionCode, int Position) {
        switch (ActionCode) {
            case 99:
                mStudentsList.get(Position).StudentLessInfo = true;
                break;
            case 100:
                mStudentsList.get(Position).StudentLessInfo = false;
                break;
            case 101:
                openMainMenu(Position, Constants.STANDARD_HOME_ACTIVITY_TRANSITION);
                break;
        }
    }

    @Override
    public void onNotificationItemClick(int StudentPosition, int NotificationPosition) {
        // The notification's type also serves as the section MainMenu opens.
        openMainMenu(StudentPosition, mStudentsList.get(StudentPosition).NotificationsList.get(NotificationPosition).NotificationType);
    }

    /**
     * MainMenu shows the first student of the list it reads from GlobalDataSingleton, so the
     * chosen one is put first there; HomeActivityFlag opens that section (0 opens none).
     */
    private void openMainMenu(int position, int section) {
        // Works on a copy, so mStudentsList keeps its order. Example: [A, B, C] with position 2
        // becomes [C, A, B].
        ArrayList<Student> chosenFirst = new ArrayList<>(mStudentsList);
        chosenFirst.add(0, chosenFirst.remove(position));
        GlobalDataSingleton.instance.saveStudentsList(chosenFirst);

        Intent intent = new Intent(this, MainMenu.class);
        intent.putExtra("STUDENTS_LIST_FLAG", Constants.STUDENTS_LIST_REGULAR_START_FLAG);
        intent.putExtra("HomeActivityFlag", section);
        startActivityForResult(intent, Constants.STUDENT_LIST_ACTIVITY_REFRESH_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from MainMenu under this request code refreshes; resultCode and data are not
        // read.
        if (requestCode == Constants.STUDENT_LIST_ACTIVITY_REFRESH_REQUEST_CODE) {
            // Back in the list's own order, with the counts MainMenu has lowered.
            GlobalDataSingleton.instance.saveStudentsList(mStudentsList);
            mAdapter.notifyDataSetChanged();
        }
    }
}
