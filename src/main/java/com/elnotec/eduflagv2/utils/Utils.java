package com.elnotec.eduflagv2.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

/**
 * Shared helpers: the app's typefaces, loaded once from assets/fonts, and the open and shut
 * animations of panels.
 */
public class Utils {

    /**
     * Created when the class loads, so every caller shares one font cache.
     */
    private static final Utils instance = new Utils();

    /**
     * Each font is loaded on first request and kept for the life of the process.
     */
    private Typeface openSansRegular, openSansBold, openSansLight, robotoBold, robotoLight;

    public static Utils getInstance() {
        return instance;
    }

    public Typeface openSansRegular(Context context) {
        if (openSansRegular == null) openSansRegular = load(context, "OpenSans-Regular.ttf");
        return openSansRegular;
    }

    public Typeface openSansBold(Context context) {
        if (openSansBold == null) openSansBold = load(context, "OpenSans-Bold.ttf");
        return openSansBold;
    }

    public Typeface openSansLight(Context context) {
        if (openSansLight == null) openSansLight = load(context, "OpenSans-Light.ttf");
        return openSansLight;
    }

    public Typeface robotoBold(Context context) {
        if (robotoBold == null) robotoBold = load(context, "Roboto-Bold.ttf");
        return robotoBold;
    }

    public Typeface robotoLight(Context context) {
        if (robotoLight == null) robotoLight = load(context, "Roboto-Light.ttf");
        return robotoLight;
    }

    private Typeface load(Context context, String file) {
        // Read from "fonts/" in assets; createFromAsset throws for a file that is not there.
        return Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/" + file);
    }

    /** Shows a hidden view by growing it from nothing to the height its content needs. */
    public void expandView(View view) {
        // Type 0 expands over 500 ms; the animation's constructor makes the view visible.
        view.startAnimation(new ExpandCollapseAnimation(view, 500, 0));
    }

    /** Hides a view at once. */
    public void collapseView(View view) {
        // Stops a running expand or collapse so it cannot change height or visibility after this
        // hide.
        view.clearAnimation();
        view.setVisibility(View.GONE);
    }

    /** Hides a view by shrinking it to nothing over durationMs. */
    public void collapseStudentsView(View view, int durationMs) {
        // Type 1 collapses; the view is GONE once the animation reaches its end.
        view.startAnimation(new ExpandCollapseAnimation(view, durationMs, 1));
    }
}
