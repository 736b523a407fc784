package com.elnotec.eduflagv2.ui.adapters;

import android.support.v4.app.Fragment;

/**
 * One page of MainMenu's ViewPager: its fragment, under a title.
 */
public class PagerItem {

    private final String mTitle;
    private final Fragment mFragment;

    public PagerItem(String title, Fragment fragment) {
        mTitle = title;
        mFragment = fragment;
    }

    /**
     * Always the same instance, since the field is final and set once in the constructor.
     */
    public Fragment getFragment() {
        return mFragment;
    }
}
