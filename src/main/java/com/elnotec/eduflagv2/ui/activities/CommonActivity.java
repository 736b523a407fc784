package com.elnotec.eduflagv2.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.SearchView;

import com.elnotec.eduflagv2.global.ContextUtility;
import com.elnotec.eduflagv2.global.GlobalDataSingleton;

/**
 * Base activity that makes sure the global singleton is ready before any subclass code runs, and
 * tracks whether the activity is in the foreground.
 */
public class CommonActivity extends Activity
{
    SearchView searchView;
    protected boolean isInFront;
    ContextUtility contextUtility;

    public ContextUtility getContextUtility()
    {
        return contextUtility;
    }

    /**
     * onCreate method for initializing common activity
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        /* Initializing the global data singleton if it has not been initialized yet */
        if (!GlobalDataSingleton.instance.isInitialized)
        {
            GlobalDataSingleton.initialize(getApplicationContext());
        }
    }

    /**
     * Initializes common properties of activities. ContextUtility should be initialized in ALL activities,
     * by calling this method once the activity is ready.
     */
    protected void initializeCommon()
    {
        // Subclasses must call this themselves; until they do, contextUtility stays null and
        // getContextUtility returns null.
        contextUtility = new ContextUtility(this);
    }

    public boolean isInFront()
    {
        return isInFront;
    }

    public void setInFront(boolean inFront)
    {
        this.isInFront = inFront;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Set after super.onResume so isInFront is true only between onResume and onPause.
        this.isInFront = true;

    }

    @Override
    public void onPause()
    {
        super.onPause();
        this.isInFront = false;
    }

    /**
     * Releases the context utility when the activity is destroyed
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        /* Clean up the context utility if it was initialized */
        if (contextUtility != null)
            contextUtility.cleanup();
    }

    public Context getContext()
    {
        return this;
    }

}
