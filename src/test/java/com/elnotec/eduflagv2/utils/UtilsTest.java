/*
 * Checks Utils' typeface getters, the expand and collapse animations used on list panels, and
 * ContextUtility's delayed progress dialog. setUp attaches a vertical parent holding a hidden
 * panel whose single child is 80 px tall while the panel's own height starts at 0, so each test
 * sets the height it wants before expanding. runFor advances the main looper's clock so animations
 * and posted tasks run without real waiting.
 */
package com.elnotec.eduflagv2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elnotec.eduflagv2.global.ContextUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Utils' typefaces, and panels opened and shut (ExpandCollapseAnimation) as the adapters and
 * Settings do it, run on an attached view; ContextUtility's delayed progress dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private LinearLayout parent;
    private LinearLayout panel;

    @Before
    public void setUp() {
        // The panel must be attached to a started activity for the animations and layout to run.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new LinearLayout(activity);
        parent.setOrientation(LinearLayout.VERTICAL);
        // A panel whose content needs 80 px, like a list of rows.
        panel = new LinearLayout(activity);
        panel.addView(new View(activity), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80));
        // Height 0 in the parent, so nothing shows until an animation or the test sets a height.
        parent.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        activity.setContentView(parent);
        panel.setVisibility(View.GONE);
    }

    @Test
    public void typefacesLoadFromAssetsOnce() {
        Utils utils = Utils.getInstance();
        assertNotNull(utils.openSansLight(parent.getContext()));
        assertNotNull(utils.openSansBold(parent.getContext()));
        assertNotNull(utils.robotoBold(parent.getContext()));
        assertNotNull(utils.robotoLight(parent.getContext()));
        // assertSame shows a second call returns the same Typeface instance instead of loading the
        // asset again.
        assertSame(utils.openSansRegular(parent.getContext()), utils.openSansRegular(parent.getContext()));
    }

    private void runFor(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void expandGrowsToTheHeightTheCallerSetThenCollapseHidesIt() {
        // The caller sets the target height first; a last argument of 0 expands the panel and 1
        // collapses it.
        panel.getLayoutParams().height = 120;
        panel.startAnimation(new ExpandCollapseAnimation(panel, 500, 0));
        runFor(600);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(120, panel.getLayoutParams().height);
        // getHeight confirms a layout pass used the height, not just the layout params.
        assertEquals(120, panel.getHeight());

        panel.startAnimation(new ExpandCollapseAnimation(panel, 500, 1));
        runFor(600);
        assertEquals(View.GONE, panel.getVisibility());
        // Collapsing hides the panel but leaves its layout height at 120.
        assertEquals(120, panel.getLayoutParams().height);
    }

    @Test
    public void utilsExpandsAWrapContentPanelAndCollapsesIt() {
        panel.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // With WRAP_CONTENT the panel measures to its 80 px child.
        Utils.getInstance().expandView(panel);
        runFor(600);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, panel.getLayoutParams().height);
        assertEquals(80, panel.getHeight());

        Utils.getInstance().collapseStudentsView(panel, 500);
        runFor(600);
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** A screen's cleanup cancels the progress dialog it asked to show later. */
    @Test
    public void cleanupCancelsADelayedProgressDialog() {
        ContextUtility utility = new ContextUtility(parent.getContext());
        utility.progressDialog = new Dialog(parent.getContext());
        // The dialog is posted to show after 500 ms; cleanup before then must remove that post, so
        // after 600 ms it is still hidden.
        utility.showProgressDelayed(500);
        utility.cleanup();
        runFor(600);
        assertFalse(utility.progressDialog.isShowing());
    }
}
