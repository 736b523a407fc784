package com.elnotec.eduflagv2.utils;

/**
 * Implemented by the activity hosting HealthReportrFragmentPage (MainMenu), which the page can
 * ask to change what the pager shows.
 */
public interface UpdateFragmentContent {

    /**
     * The page calls this; what each actionType does is up to the implementing activity.
     */
    void HealthReportFragmentInterFace(int actionType);
}
