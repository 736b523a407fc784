/*
 * Wraps a Context with helpers that show and hide a progress Dialog and a SwipeRefreshLayout,
 * either at once or after a delay posted to one shared Handler. progressDialog and refreshLayout
 * are public and never assigned here, so a caller must set them before any show or hide method
 * touches them. Each delayed show raises a pending flag, and the matching hide clears that flag
 * after removing the posted runnable, so a hide that comes before the delay ends stops the later
 * show.
 */
package com.elnotec.eduflagv2.global;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Toast;

@SuppressWarnings({
        "SameParameterValue",
        "WeakerAccess",
        "BooleanMethodIsAlwaysInverted"
})
public class ContextUtility
{
    public Context context;
    public Toast toast;
    public Dialog progressDialog;
    public SwipeRefreshLayout refreshLayout;
    public SharedPreferences prefs;

    // Created lazily by whichever delayed show runs first and then shared by both delayed paths; a
    // Handler made with no arguments binds to the calling thread's Looper.
    private Handler progressHandler;
    private Runnable progressRunnable;
    private Runnable refreshRunnable;
    private boolean isPendingProgress;
    private boolean isPendingRefresh;

    public ContextUtility(Context context)
    {
        this.context = context;
    }

    public void showProgress()
    {
        this.progressDialog.show();
    }

    // Calling this twice before the delay ends posts the same runnable twice; removeCallbacks in
    // hideProgress drops every pending post of it.
    public void showProgressDelayed(long timeout)
    {
        if(this.progressHandler == null)
        {
            this.progressHandler = new Handler();
        }

        if(this.progressRunnable == null)
        {
            this.progressRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    showProgress();
                }
            };
        }

        this.isPendingProgress = true;
        this.progressHandler.postDelayed(this.progressRunnable, timeout);
    }

    public void hideProgress()
    {
        // Testing the flag first keeps progressHandler from being read while still null, since
        // only the delayed path creates it.
        if(this.isPendingProgress)
        {
            this.progressHandler.removeCallbacks(this.progressRunnable);
            this.isPendingProgress = false;
        }

        if(this.progressDialog.isShowing())
        {
            this.progressDialog.dismiss();
        }
    }

    public void showRefreshLayout()
    {
        this.refreshLayout.setRefreshing(true);
    }

    public void showRefreshLayoutDelayed(long timeout)
    {
        if(this.progressHandler == null)
        {
            this.progressHandler = new Handler();
        }

        if(this.refreshRunnable == null)
        {
            this.refreshRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    showRefreshLayout();
                }
            };
        }

        isPendingRefresh = true;
        this.progressHandler.postDelayed(this.refreshRunnable, timeout);
    }

    public void hideRefreshLayout()
    {
        if(this.isPendingRefresh)
        {
            this.progressHandler.removeCallbacks(this.refreshRunnable);
            this.isPendingRefresh = false;
        }

        if(this.refreshLayout.isRefreshing())
        {
            this.refreshLayout.setRefreshing(false);
        }
    }

    public boolean toastIsShowing()
    {
        // True only when a toast has been assigned, its view is visible in its window and its
        // duration is above zero; Toast.LENGTH_SHORT is 0, so a short toast reads as not showing.
        return (this.toast != null && this.toast.getView().getWindowVisibility() == View.VISIBLE && this.toast.getDuration() > 0);
    }

    // Cancels a pending delayed show too, so no queued runnable shows the dialog after this call.
    public void cleanup()
    {
        if(this.isPendingProgress)
        {
            this.progressHandler.removeCallbacks(this.progressRunnable);
            this.isPendingProgress = false;
        }

        // Unlike hideProgress, this accepts a null dialog and dismisses without first checking
        // isShowing.
        if(this.progressDialog != null)
        {
            this.progressDialog.dismiss();
        }
    }
}
