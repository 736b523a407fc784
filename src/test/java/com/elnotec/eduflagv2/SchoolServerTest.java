package com.elnotec.eduflagv2;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.elnotec.eduflagv2.global.ContextUtility;
import com.elnotec.eduflagv2.manager.EndpointManager;
import com.elnotec.eduflagv2.manager.UrlManager;
import com.elnotec.eduflagv2.net.RawJSONRequest;
import com.elnotec.eduflagv2.net.StandardAPIResponse;
import com.elnotec.eduflagv2.net.StandardVolleyRequest;
import com.elnotec.eduflagv2.net.StandardVolleyRequest.ResponseContainer;
import com.elnotec.eduflagv2.net.VolleyRequestSender;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The server stand-in through the app's own request classes, sent and read as the screens do. */
@RunWith(RobolectricTestRunner.class)
public class SchoolServerTest {
    private Context app;

    @Before
    public void setUp() {
        SchoolServerHarness.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void wrongPasswordComesBackAsTheServersError() throws Exception {
        // Splash: country defaults from the default host, before any school is chosen.
        Reply defaults = post(UrlManager.generateApiUrl("/getCountryDefaults.php"), new JSONObject().put("countryName", "Lebanon"));
        assertEquals("en", defaults.data().getString("defaultLanguage"));
        chooseSchool();
        Reply login = post(UrlManager.generateApiUrl("/login.php"), login("parent.a", "wrong"));
        assertEquals("error", login.outcome);
        assertEquals("Wrong user ID or password", login.in.getString("message"));
        assertEquals("Wrong user ID or password", login.parsed.getStatusMessage());
    }

    @Test
    public void goodLoginGivesTheStudentsAndItsTokenReadsThem() throws Exception {
        chooseSchool();
        JSONObject parent = post(UrlManager.generateApiUrl("/login.php"), login("parent.a", "alpha123")).dataArray().getJSONObject(0);
        JSONArray students = parent.getJSONArray("students");
        assertEquals(2, students.length());
        assertEquals("Lea", students.getJSONObject(0).getString("firstName"));
        assertEquals("Omar", students.getJSONObject(1).getString("firstName"));
        assertEquals(4, students.getJSONObject(0).getJSONArray("notifications").length());

        JSONObject body = new JSONObject().put("agendaID", 501).put("info", new JSONArray().put(pair(parent)));
        JSONArray again = post(UrlManager.generateApiUrl("/getStudents.php"), body).dataArray();
        assertEquals(2, again.length());
        assertEquals("only notifications newer than the last seen agenda one", 3, again.getJSONObject(0).getJSONArray("notifications").length());

        body.getJSONArray("info").getJSONObject(0).put("token", "forged");
        assertEquals("error", post(UrlManager.generateApiUrl("/getStudents.php"), body).outcome);
    }

    @Test
    public void excuseShowsInTheNextAttendanceAndOnlyTheParentsChildrenAreRead() throws Exception {
        chooseSchool();
        JSONObject a = post(UrlManager.generateApiUrl("/login.php"), login("parent.a", "alpha123")).dataArray().getJSONObject(0);
        JSONObject omar = pair(a).put("studentID", "102");
        JSONArray before = post(UrlManager.generateApiUrl("/getAttendance.php"), omar).dataArray();
        assertEquals("", before.getJSONObject(0).getString("excuse"));

        JSONObject excuse = pair(a).put("attendanceID", before.getJSONObject(0).getString("id")).put("excuse", "Fever");
        assertEquals("success", post(UrlManager.generateApiUrl("/addExcuse.php"), excuse).outcome);
        assertEquals("Fever", post(UrlManager.generateApiUrl("/getAttendance.php"), omar).dataArray().getJSONObject(0).getString("excuse"));

        JSONObject b = post(UrlManager.generateApiUrl("/login.php"), login("parent.b", "beta456")).dataArray().getJSONObject(0);
        Reply other = post(UrlManager.generateApiUrl("/getAttendance.php"), pair(b).put("studentID", "102"));
        assertEquals("Student not found", other.in.getString("message"));
    }

    /** Login's school picker: the directory's first school becomes the endpoint, as Login.selectSchool does. */
    private void chooseSchool() throws Exception {
        JSONArray schools = post("https://schools-directory.example/apis/getAllSchools", new JSONObject()).data().getJSONArray("schools");
        assertEquals(2, schools.length());
        EndpointManager.setEndpoint(app, schools.getJSONObject(0).getString("endpoint"));
        assertTrue(UrlManager.getBaseUrl().startsWith("http://127.0.0.1:"));
    }

    private static JSONObject login(String user, String password) throws Exception {
        JSONObject body = new JSONObject();
        for (String k : new String[]{"agendaID", "attendanceID", "calendarID", "gradeID", "behaviorID", "medicalID", "installementID", "newsID"}) {
            body.put(k, "0");
        }
        return body.put("info", new JSONArray().put(new JSONObject().put("userID", user).put("password", password)));
    }

    private static JSONObject pair(JSONObject parent) throws Exception {
        return new JSONObject().put("userID", parent.getString("id")).put("token", parent.getString("token"));
    }

    /** What one request came back as: which callback ran, the body, and StandardAPIResponse's reading of it. */
    static class Reply {
        String outcome = "none";
        JSONObject in;
        StandardAPIResponse<Object> parsed;

        JSONObject data() throws Exception {
            assertEquals("success", outcome);
            return in.getJSONObject("data");
        }

        JSONArray dataArray() throws Exception {
            assertEquals("success", outcome);
            return in.getJSONArray("data");
        }
    }

    /** Sends the body as the screens do (RawJSONRequest through VolleyRequestSender) and waits for the answer. */
    Reply post(String url, JSONObject body) {
        final Reply reply = new Reply();
        new VolleyRequestSender(new ContextUtility(app), false, "TEST", 10000).sendRequest(new RawJSONRequest<Void>(Request.Method.POST, url, null, body,
                new StandardVolleyRequest.StandardVolleyRequestInterface<JSONObject, Void>() {
                    @Override
                    public Response<ResponseContainer<JSONObject, Void>> preProcessResponse(Response<ResponseContainer<JSONObject, Void>> response) {
                        reply.parsed = StandardAPIResponse.parseStandardAPIResponse(response.result.getIn());
                        response.result.setStatusCode(reply.parsed == null ? -100 : reply.parsed.getStatusCode());
                        return response;
                    }

                    @Override
                    public void onSuccessResponse(ResponseContainer<JSONObject, Void> container) {
                        reply.outcome = "success";
                        reply.in = container.getIn();
                    }

                    @Override
                    public void onErrorResponse(ResponseContainer<JSONObject, Void> container) {
                        reply.outcome = "error";
                        reply.in = container.getIn();
                    }

                    @Override
                    public void onVolleyError(ResponseContainer<JSONObject, Void> container) {
                        reply.outcome = "volley error " + container.getStatusMessage();
                    }

                    @Override
                    public void onAlwaysCallback() {
                    }
                }));
        SchoolServerHarness.idleUntilDone();
        return reply;
    }
}
