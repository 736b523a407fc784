/*
 * Shows the school bus and driver for one child, fetched from the server and drawn on an embedded
 * map. onCreateView picks a layout by the saved language, starts the MapView and asks for the map
 * asynchronously, then loads the child at the "position" argument through updateUI. The map and
 * the network reply may arrive in either order. Each stores its half of the state (mMap, or
 * mDriver via decodeTransportationResponse) and then calls showBus, which draws only once both are
 * set. The fragment's resume, pause and destroy calls are passed on to the MapView.
 */
package com.elnotec.eduflagv2.ui.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.models.Driver;
import com.elnotec.eduflagv2.data.models.Student;
import com.elnotec.eduflagv2.global.Constants;
import com.elnotec.eduflagv2.global.ContextUtility;
import com.elnotec.eduflagv2.global.GlobalDataSingleton;
import com.elnotec.eduflagv2.manager.UrlManager;
import com.elnotec.eduflagv2.net.RawJSONRequest;
import com.elnotec.eduflagv2.net.StandardAPIResponse;
import com.elnotec.eduflagv2.net.StandardVolleyRequest;
import com.elnotec.eduflagv2.net.VolleyRequestSender;
import com.elnotec.eduflagv2.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Tracking bus" for the student at the "position" argument: POST /getTransportation.php
 * {userID, token, studentID}; data is one object with the Driver model's keys (DriverID,
 * DriverName, DriverPhonNumber, DriverBusNumber, DriverLocation {latitude, longitude}). Shows the
 * driver's name, phone and bus number, and the bus as a marker on the map.
 */
public class TransportationFragmentPage extends Fragment {
    NestedScrollView mRootView;
    ArrayList<Student> mStudentsList;
    Driver mDriver;
    MapView mMapView;
    GoogleMap mMap;
    Marker mMarker;
    TextView driverNameTextView, driverPhoneTextView, driverBusNumberTextView;
    ProgressBar mLoader;
    int Language;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing preference reads as 0. Here 0 picks the Arabic layout, 2 the French one and
        // any other value the English one; onVolleyError chooses its message by the same values.
        Language = getContext().getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0);
        int layout = Language == 0 ? R.layout.transportation_fragment_page_ar
                : Language == 2 ? R.layout.transportation_fragment_page_fr : R.layout.transportation_fragment_page;
        mRootView = (NestedScrollView) inflater.inflate(layout, container, false);
        // updateUI indexes this list by position, so it must be filled before the first load
        // below.
        mStudentsList = (ArrayList<Student>) getArguments().getSerializable("mStudentsList");
        driverNameTextView = mRootView.findViewById(R.id.driverNameTextView);
        driverPhoneTextView = mRootView.findViewById(R.id.driverPhoneTextView);
        driverBusNumberTextView = mRootView.findViewById(R.id.driverBusNumberTextView);
        driverNameTextView.setTypeface(Utils.getInstance().openSansBold(getContext()));
        mLoader = mRootView.findViewById(R.id.mLoader);
        mLoader.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        mMapView = mRootView.findViewById(R.id.transportationMapView);
        // MapView must get onCreate with the saved state before getMapAsync.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
                showBus();
            }
        });
        try {
            // A missing "position" reads as 0. Any exception from the first load, such as a
            // position past the end of mStudentsList, is dropped here and the page keeps empty
            // driver fields.
            updateUI(getArguments().getInt("position"), true);
        } catch (Exception ignored) {
        }
        return mRootView;
    }

    /**
     * Loads the bus of the student at position. showLoader: whether the loader spins while the
     * request is out. The page's own first load passes true; MainMenu passes false on a child
     * switch, so the shown bus stays until the other child's arrives.
     */
    public void updateUI(int position, boolean showLoader) {
        // With showLoader false the loader is left as it is; only a successful reply hides it.
        if (showLoader) {
            mLoader.setVisibility(View.VISIBLE);
        }
        VolleyRequestSender sender = new VolleyRequestSender(new ContextUtility(getContext()), false, "LOGIN", Constants.DEFAULT_REQUEST_TIMEOUT);
        JSONObject params = new JSONObject();
        try {
            // All three values come from the same student, so the request carries that child's
            // linked user ID and token.
            params.put("userID", mStudentsList.get(position).StudentUser.ID);
            params.put("token", mStudentsList.get(position).StudentUser.UserToken);
            params.put("studentID", mStudentsList.get(position).StudentID);
        } catch (JSONException ignored) {
        }
        sender.sendRequest(new RawJSONRequest(Request.Method.POST, UrlManager.generateApiUrl(Constants.GET_STUDENT_TRANSPORTATION_URL), null, params, new StandardVolleyRequest.StandardVolleyRequestInterface<JSONObject, Void>() {
            @Override
            public Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> preProcessResponse(Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> response) {
                // This sets the container's status code from the body's standard fields. A body
                // that does not parse as the standard response gets the non-standard-response
                // error code and the generic unexpected-error text instead.
                StandardAPIResponse standardAPIResponse = StandardAPIResponse.parseStandardAPIResponse(response.result.getIn());
                if (standardAPIResponse != null) {
                    response.result.setStatusCode(standardAPIResponse.getStatusCode());
                } else {
                    response.result.setStatusMessage(GlobalDataSingleton.instance.applicationContext.getString(R.string.unexpectedError));
                    response.result.setStatusCode(StandardVolleyRequest.StandardErrorStatus.STATUS_NON_STANDARD_RESPONSE_ERROR.getErrorCode());
                }
                return response;
            }

            @Override
            public void onSuccessResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> res) {
                try {
                    // A reply without a "data" object throws here and is only logged, so the
                    // loader stays visible and the previously shown driver stays on screen.
                    decodeTransportationResponse(res.getIn().getJSONObject("data"));
                    mLoader.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response) {
                try {
                    // The server's own message text is shown as it is; a body without "message"
                    // shows nothing.
                    showMessage(response.getIn().getString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onVolleyError(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response) {
                try {
                    // Network failures get the local generic text in the page's language. An
                    // exception here, as when the fragment is no longer attached, is only logged.
                    showMessage(getResources().getString(Language == 0 ? R.string.something_went_wrong_ar
                            : Language == 2 ? R.string.something_went_wrong_fr : R.string.something_went_wrong));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAlwaysCallback() {
            }
        }));
    }

    private void decodeTransportationResponse(JSONObject data) {
        Driver driver = new Driver();
        // optString gives "" for a missing key, so an absent field blanks its text view instead of
        // aborting the decode.
        driver.DriverID = data.optString("DriverID");
        driver.DriverName = data.optString("DriverName");
        driver.DriverPhoneNUmber = data.optString("DriverPhonNumber");
        driver.DriverBusNumber = data.optString("DriverBusNumber");
        // A missing or malformed location leaves the map without a marker.
        try {
            JSONObject location = data.getJSONObject("DriverLocation");
            // Coordinates are read as text and parsed. For example, "33.89" and "35.50" give
            // LatLng(33.89, 35.50).
            driver.DriverLocation = new LatLng(Double.parseDouble(location.getString("latitude")), Double.parseDouble(location.getString("longitude")));
        } catch (Exception ignored) {
        }
        // The whole Driver is replaced. If the new reply has no location, showBus returns early
        // and the existing marker stays where the last located reply put it.
        mDriver = driver;
        driverNameTextView.setText(driver.DriverName);
        driverPhoneTextView.setText(driver.DriverPhoneNUmber);
        driverBusNumberTextView.setText(driver.DriverBusNumber);
        showBus();
    }

    /**
     * Puts the bus of the last reply on the map, moving the one marker to it; waits for
     * whichever of the map and the reply comes second.
     */
    private void showBus() {
        if (mMap == null || mDriver == null) {
            return;
        }
        if (mDriver.DriverLocation == null) {
            return;
        }
        // One marker is reused across replies, so a child switch moves it instead of adding a
        // second one.
        if (mMarker != null) {
            mMarker.setPosition(mDriver.DriverLocation);
        } else {
            mMarker = mMap.addMarker(new MarkerOptions().position(mDriver.DriverLocation));
        }
        // moveCamera recentres at once, without animation, and keeps the current zoom.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(mDriver.DriverLocation));
    }

    private void showMessage(String message) {
        // The dialog needs the fragment's context, so this must run while the fragment is
        // attached.
        new AlertDialog.Builder(getContext()).setMessage(message).setPositiveButton("OK", null).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView does not follow the fragment lifecycle by itself, so each step is forwarded
        // here: resume after super, pause before it.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // mMapView is null if onCreateView never ran, so it is checked before forwarding
        // onDestroy.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }
}
