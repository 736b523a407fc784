package com.elnotec.eduflagv2.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens (type 0) or shuts (type 1) a view by animating its layout height.
 * An expand grows the view from 0 to the height its layout params hold, which callers set
 * beforehand; when they hold wrap_content or match_parent the view is measured instead and the
 * params are given back at the end. A collapse shrinks the view from its current height to 0,
 * then hides it (GONE) and gives its params back their height, ready for the next expand.
 */
public class ExpandCollapseAnimation extends Animation {

    /**
     * Any type other than 0 collapses.
     */
    private static final int EXPAND = 0;

    private final View mView;
    private final int mType;
    private final int mParamsHeight;
    private final int mFullHeight;

    public ExpandCollapseAnimation(View view, int durationMs, int type) {
        setDuration(durationMs);
        mView = view;
        mType = type;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Kept to restore at the end; it may be WRAP_CONTENT (-2) or MATCH_PARENT (-1) rather than
        // pixels.
        mParamsHeight = params.height;
        if (type == EXPAND) {
            // Only a positive height is used as it stands; 0, WRAP_CONTENT and MATCH_PARENT are
            // measured.
            mFullHeight = mParamsHeight > 0 ? mParamsHeight : measuredHeight(view);
            // Starts at 0 and visible, so the view does not show at full height before the first
            // frame.
            params.height = 0;
            view.setVisibility(View.VISIBLE);
            view.requestLayout();
        } else {
            // A collapse starts from the drawn height; a view not yet laid out falls back to a
            // positive params height, else 0.
            mFullHeight = view.getHeight() > 0 ? view.getHeight() : Math.max(mParamsHeight, 0);
        }
    }

    private static int measuredHeight(View view) {
        View parent = (View) view.getParent();
        int width = parent != null ? parent.getWidth() : 0;
        // Measured at the parent's exact width so wrapped text gets its true height; a parent with
        // no width yet leaves the width unbounded.
        view.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        if (interpolatedTime < 1f) {
            float open = mType == EXPAND ? interpolatedTime : 1f - interpolatedTime;
            // E.g. a full height of 300 at time 0.25 gives 75 when expanding and 225 when
            // collapsing.
            params.height = (int) (mFullHeight * open);
        } else if (mType == EXPAND) {
            // A fixed height ends at that height; WRAP_CONTENT or MATCH_PARENT is given back so
            // the view can resize later.
            params.height = mParamsHeight >= 0 ? mFullHeight : mParamsHeight;
        } else {
            // Restored before hiding so the next expand reads the real params.
            params.height = mParamsHeight;
            mView.setVisibility(View.GONE);
        }
        mView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the framework the animation changes layout size, not only drawing.
        return true;
    }
}
