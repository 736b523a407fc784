/*
 * Checks that UrlManager builds API URLs as the stored endpoint, then /apis/user, then the given
 * path. It falls back to the default host when no endpoint or an empty one is stored.
 */
package com.elnotec.eduflagv2.manager;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UrlManagerTest {

    @Test
    public void urlsUseTheStoredEndpointElseTheDefaultHost() {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing is stored yet, so the default host is used.
        assertEquals("https://school-api.example/apis/user/login.php", UrlManager.generateApiUrl("/login.php"));

        EndpointManager.setEndpoint(context, "https://my-school.example");
        assertEquals("https://my-school.example/apis/user/login.php", UrlManager.generateApiUrl("/login.php"));

        // Sign-out stores an empty endpoint: the default host comes back.
        EndpointManager.setEndpoint(context, "");
        assertEquals("https://school-api.example/apis/user/getStudents.php", UrlManager.generateApiUrl("/getStudents.php"));
    }
}
