/*
 * Starts WebViewActivity with a link extra, checks that the WebView loaded that URL, and checks
 * that the back control finishes the activity.
 */
package com.elnotec.eduflagv2.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.elnotec.eduflagv2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An attachment link opens in the WebView, and the back control leaves it. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void opensTheLinkAndGoesBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("link", "http://127.0.0.1/files/invoice61.pdf");
        // setup() runs the lifecycle through to resume, so the URL is already loaded when it is
        // checked.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        WebView webView = (WebView) activity.findViewById(R.id.webView);
        // Robolectric's shadow records the last URL passed to the WebView, without fetching
        // anything.
        assertEquals("http://127.0.0.1/files/invoice61.pdf", shadowOf(webView).getLastLoadedUrl());

        activity.findViewById(R.id.webViewBackTextView).performClick();
        assertTrue(activity.isFinishing());
    }
}
