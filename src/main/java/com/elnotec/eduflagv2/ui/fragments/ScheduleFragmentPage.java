package com.elnotec.eduflagv2.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.models.Schedule;
import com.elnotec.eduflagv2.ui.adapters.ScheduleRecyclerviewAdapter;

import java.util.ArrayList;

/**
 * One day of the timetable, one tab of MainMenu's schedule pager. MainMenu.setScheduleUp has
 * already parsed the day: the argument "mScheduleDayData" holds its slots in server order, so this
 * page makes no request. A child switch rebuilds the whole pager with new pages.
 */
public class ScheduleFragmentPage extends Fragment {
    NestedScrollView mRootView;
    RecyclerView mScheduleRecyclerView;
    ScheduleRecyclerviewAdapter mScheduleRecyclerviewAdapter;
    ArrayList<Schedule> mScheduleDayData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (NestedScrollView) inflater.inflate(R.layout.schedule_fragment_page, container, false);
        // Expects arguments to be set. A value that is not an ArrayList of Schedule fails this
        // cast.
        mScheduleDayData = (ArrayList<Schedule>) getArguments().getSerializable("mScheduleDayData");
        // With no slots argument the page shows an empty list and does not fail.
        if (mScheduleDayData == null) {
            mScheduleDayData = new ArrayList<>();
        }
        // 0 when the preference was never saved. The adapter chooses its layouts from this.
        int userLangPrefInt = getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
        mScheduleRecyclerView = mRootView.findViewById(R.id.scheduleRecyclerView);
        mScheduleRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the list itself, the one built from the arguments above.
        mScheduleRecyclerviewAdapter = new ScheduleRecyclerviewAdapter(getContext(), mScheduleDayData, userLangPrefInt);
        mScheduleRecyclerView.setAdapter(mScheduleRecyclerviewAdapter);
        return mRootView;
    }
}
