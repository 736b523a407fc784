/*
 * A fragment that only inflates the blanc_fragment_page layout and holds no data; newInstance
 * returns one with no arguments.
 */
package com.elnotec.eduflagv2.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elnotec.eduflagv2.R;

public class BlancFragmentPage extends Fragment {
    LinearLayout mRootView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the layout's root to be a LinearLayout; any other root type throws
        // ClassCastException when the view is created.
        mRootView = (LinearLayout) inflater.inflate(R.layout.blanc_fragment_page, container, false);
        return mRootView;
    }

    public static Fragment newInstance(){
        return new BlancFragmentPage();
    }

    private static class FakePageVH extends RecyclerView.ViewHolder {
        FakePageVH(View itemView) {
            super(itemView);
        }
    }
}
