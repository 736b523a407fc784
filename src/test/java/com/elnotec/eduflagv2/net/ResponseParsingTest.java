/*
 * Tests the network layer's parsing: the JSON envelope with a numeric statusCode, how each Volley
 * error class maps to a VolleyErrorStatus and its string resource, and the body of a form-encoded
 * request.
 */
package com.elnotec.eduflagv2.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.utils.misc.ActionResponse;
import com.elnotec.eduflagv2.global.GlobalDataSingleton;
import com.elnotec.eduflagv2.net.StandardVolleyRequest.VolleyErrorStatus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResponseParsingTest {

    @Test
    public void envelopeGivesDataOnSuccessAndTheMessageOtherwise() throws Exception {
        StandardAPIResponse<JSONArray> ok = StandardAPIResponse.parseStandardAPIResponse(
                new JSONObject("{\"statusCode\":200,\"data\":[{\"id\":\"1\"}]}"));
        // A 200 status counts as success, and getData returns the data array.
        assertTrue(ok.isSuccess());
        assertEquals("1", ok.getData().getJSONObject(0).getString("id"));

        StandardAPIResponse<Object> error = StandardAPIResponse.parseStandardAPIResponse(
                new JSONObject("{\"statusCode\":401,\"data\":\"Wrong password\",\"message\":\"Wrong password\"}"));
        assertFalse(error.isSuccess());
        assertEquals("Wrong password", error.getStatusMessage());
    }

    @Test
    public void malformedEnvelopesGiveNull() throws Exception {
        // A missing statusCode and a non-numeric one both yield null rather than a failed
        // response.
        assertNull(StandardAPIResponse.parseStandardAPIResponse(new JSONObject("{\"data\":[]}")));
        assertNull(StandardAPIResponse.parseStandardAPIResponse(new JSONObject("{\"statusCode\":\"x\",\"data\":[]}")));
        // A 400 with object data and no message field is also treated as malformed.
        assertNull(StandardAPIResponse.parseStandardAPIResponse(new JSONObject("{\"statusCode\":400,\"data\":{}}")));
    }

    @Test
    public void volleyErrorsMapToTheirStatusAndText() {
        // Set up first, since the error text is read through GlobalDataSingleton's context.
        GlobalDataSingleton.initialize(RuntimeEnvironment.getApplication());
        assertMapped(new NoConnectionError(), VolleyErrorStatus.CONNECTION_ERROR, R.string.connError);
        // ServerError and AuthFailureError are NetworkErrors too; each must keep its own status.
        assertMapped(new ServerError(), VolleyErrorStatus.SERVER_ERROR, R.string.errorServer);
        // Authentication failures share the unexpected-error text with the general case, yet keep
        // their own status.
        assertMapped(new AuthFailureError(), VolleyErrorStatus.AUTH_FAILURE_ERROR, R.string.unexpectedError);
        assertMapped(new TimeoutError(), VolleyErrorStatus.CONNECTION_DELAY_ERROR, R.string.connDelay);
        assertMapped(new VolleyError(), VolleyErrorStatus.GENERAL_ERROR, R.string.unexpectedError);
    }

    /** A form request's body is its parameters form-encoded. */
    @Test
    public void formRequestsSendTheirParametersFormEncoded() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", "Ana Lee");
        FormJSONRequest<Void> form = new FormJSONRequest<>(Request.Method.POST, "http://127.0.0.1/", null, params, null);
        // The space is encoded as + and each pair ends with &, the trailing one included; a single
        // parameter keeps the body free of HashMap order.
        assertEquals("name=Ana+Lee&", new String(form.request.getBody(), "UTF-8"));
    }

    private void assertMapped(VolleyError error, VolleyErrorStatus status, int text) {
        // Checks both halves of the result: the status in getData and the error text, compared
        // with the application's string for the resource.
        ActionResponse<VolleyErrorStatus> resp = StandardVolleyRequest.parseVolleyErrorStandard(error);
        assertEquals(status, resp.getData());
        assertEquals(RuntimeEnvironment.getApplication().getString(text), resp.getErrorText());
    }
}
