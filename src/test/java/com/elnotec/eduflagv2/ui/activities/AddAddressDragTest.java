package com.elnotec.eduflagv2.ui.activities;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.models.Student;
import com.elnotec.eduflagv2.data.models.User;
import com.elnotec.eduflagv2.global.GlobalDataSingleton;
import com.elnotec.eduflagv2.manager.EndpointManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J31: dragging the house marker in AddAddress changes the coordinates it saves. */
@RunWith(RobolectricTestRunner.class)
public class AddAddressDragTest {

    @Test
    public void draggingTheMarkerMovesTheSavedCoordinates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A school server that keeps the body of the address update and accepts it.
        final AtomicReference<String> update = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apis/user/updateStudentAddress.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                for (int b; (b = in.read()) != -1; ) body.write(b);
                update.set(body.toString("UTF-8"));
                byte[] reply = "{\"statusCode\":200,\"data\":[]}".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
            }
        });
        server.start();
        try {
            EndpointManager.setEndpoint(app, "http://127.0.0.1:" + server.getAddress().getPort());
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

            Student child = new Student();
            child.StudentID = "11";
            child.StudentLat = 33.89;
            child.StudentLng = 35.50;
            child.StudentUser = new User();
            child.StudentUser.ID = "7";
            child.StudentUser.UserToken = "token-7";
            ArrayList<Student> children = new ArrayList<>();
            children.add(child);
            GlobalDataSingleton.initialize(app);
            GlobalDataSingleton.instance.saveStudentsList(children);

            AddAddress screen = Robolectric.buildActivity(AddAddress.class,
                    new Intent(app, AddAddress.class).putExtra("mPosition", 0)).setup().get();
            ShadowLooper.idleMainLooper();
            final GoogleMap[] map = new GoogleMap[1];
            ((MapView) screen.findViewById(R.id.addLocationMapView)).getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map[0] = googleMap;
                }
            });
            ShadowLooper.idleMainLooper();
            Marker house = map[0].getMarkers().get(0);
            assertEquals(33.89, house.getPosition().latitude, 0);

            map[0].dragMarker(house, new LatLng(33.95, 35.60));
            assertEquals(33.95, map[0].getCameraTarget().latitude, 0);
            screen.findViewById(R.id.saveAddressTextView).performClick();
            for (int i = 0; i < 500 && child.StudentLat != 33.95; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }

            JSONObject address = new JSONObject(update.get()).getJSONArray("addresses").getJSONObject(0);
            assertEquals("33.95", address.getString("latitude"));
            assertEquals("35.6", address.getString("longitude"));
            assertEquals(35.60, child.StudentLng, 0);
        } finally {
            server.stop(0);
        }
    }
}
