package com.elnotec.eduflagv2.firebase;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** J36: a token refresh stores this install's token where Settings and sign-out read it. */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

    private String storedToken() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE)
                .getString("SHARED_PREFS_FIREBASE_TOKEN", null);
    }

    @Test
    public void refreshStoresTheInstallTokenWhichStaysTheSame() {
        Robolectric.buildService(MyfirebaseInstanceIdService.class).create().startCommand(0, 1);
        String token = storedToken();
        assertNotNull(token);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), token);

        Robolectric.buildService(MyfirebaseInstanceIdService.class).create().startCommand(0, 2);
        assertEquals(token, storedToken());
    }
}
