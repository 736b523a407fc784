/*
 * Lets the user place a student's home on a map, fill in city, street, building and details, and
 * post the result to the server. onCreate picks a layout from the stored language and reads the
 * selected student index from the intent and the shared student list. It then pre-fills the text
 * fields and asks for location permission; once permission is granted, getAsyncMap leads to
 * onMapReady. onMapReady either starts GPS and network location updates, whose first report drops
 * a draggable house marker, or puts that marker on the student's stored coordinates. addressLat
 * and addressLng hold the chosen point: the first fix and every finished drag update them. The
 * save button sends them with the form through saveAddress (every student in the list) or
 * updateAddress (only the selected one), and both then write the form back into the selected
 * student and persist the list.
 */
package com.elnotec.eduflagv2.ui.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.models.Student;
import com.elnotec.eduflagv2.global.Constants;
import com.elnotec.eduflagv2.global.ContextUtility;
import com.elnotec.eduflagv2.global.GlobalDataSingleton;
import com.elnotec.eduflagv2.manager.UrlManager;
import com.elnotec.eduflagv2.net.RawJSONRequest;
import com.elnotec.eduflagv2.net.StandardAPIResponse;
import com.elnotec.eduflagv2.net.StandardNetworkVolleySingleton;
import com.elnotec.eduflagv2.net.StandardVolleyRequest;
import com.elnotec.eduflagv2.net.VolleyRequestSender;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so getAsyncMap can pass the activity itself to the MapView, and
 * OnMarkerDragListener so onMapReady can register it to learn where the house marker is dropped.
 */
public class AddAddress extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMarkerDragListener{
    MapView addLocationMapView;
    GoogleMap mMap;

    ImageView logoImageView;
    BitmapDrawable houseIconDrawable;
    MarkerOptions mDestinationMarkerOptions;
    /**
     * Shared by both location listeners; whichever reports first sets it, and from then on later
     * reports neither move the camera nor add a marker, so only the first report places one.
     */
    boolean aquiredInitialLocation = false;
    RelativeLayout backArrowContainerRelativeLayout;
    LinearLayout addressDetailContainerLinearLayout;
    TextView saveAddressTextView;
    /**
     * The point sent as latitude and longitude on save. It starts at 0.0, is seeded from the
     * stored student in update mode, then is overwritten by the first location report and by every
     * onMarkerDragEnd.
     */
    double addressLat = 0.0, addressLng = 0.0;


    EditText studentStreetNameEditTextView, studentCityNameEditTextView,
            studentBuildingNameEditTextView, studentDetailsEditTextView;

    /**
     * The success handlers edit the entry at positionSelected in this list and then hand the whole
     * list to saveStudentsList.
     */
    ArrayList<Student> mStudentsList;
    /**
     * Index into mStudentsList taken from the "mPosition" extra; it stays -1 when the extra is
     * missing, and mStudentsList.get(-1) then throws wherever it is reached.
     */
    private int positionSelected = -1;

    //GPS Custom Listener============================================================================================================
    MyCustomLocationListener[] mMyCustomLocationListeners;
    /**
     * Set only in onMapReady on the location path; onDestroy uses it to unregister both listeners.
     */
    private LocationManager mLocationManager = null;


    /**
     * Order matters here: the layout must be set before any findViewById, and the MapView must
     * receive onCreate before getMapAsync is reached through RequestPermissions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Setting The language
        SharedPreferences prefs =this.getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE);
        // Defaults to 0 when the preference is unset, which selects the _ar layout; 1 selects the
        // unsuffixed layout and 2 the _fr one. The same index picks the network-error text in
        // onVolleyError.
        int language=prefs.getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF",0);
        switch (language){
            case 0:
                setContentView(R.layout.activity_add_address_ar);
                break;
            case 1:
                setContentView(R.layout.activity_add_address);
                break;
            case 2:
                setContentView(R.layout.activity_add_address_fr);
                break;
        }



        // Read before the pre-fill below, since every pre-fill and the update-mode coordinates
        // index the list with it.
        positionSelected = this.getIntent().getIntExtra("mPosition", -1);
        mStudentsList = GlobalDataSingleton.instance.getStudentsLIst();

        //MAP VIEW SETTINGS==========================================================================================================================
        addLocationMapView = (MapView) findViewById(R.id.addLocationMapView);
        // A MapView needs its host to forward lifecycle events; it must get onCreate with the
        // saved state before the map can be requested, and the overrides further down forward the
        // remaining events.
        addLocationMapView.onCreate(savedInstanceState);
        addressDetailContainerLinearLayout = (LinearLayout) findViewById(R.id.addressDetailContainerLinearLayout);


        // Either loads the map at once or leaves that to onRequestPermissionsResult after the user
        // answers.
        RequestPermissions();

        //ON BACK CLICKED===========================================================================================================================================
        backArrowContainerRelativeLayout = (RelativeLayout) findViewById(R.id.backArrowContainerRelativeLayout);
        backArrowContainerRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without sending anything; text typed or a marker dragged is
                // not kept.
                finish();
            }
        });


        //LOAD LOGO=================================================================================================================================================

        logoImageView = (ImageView) findViewById(R.id.logoImageView);
        String logoUrl = getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getString("EDUWARE_USER_SHARED_PREFS_LOGO_2", "");
        // Loads the logo asynchronously; on failure the view keeps whatever the layout gave it.
        imageLoader(logoImageView, logoUrl);

        saveAddressTextView = (TextView) findViewById(R.id.saveAddressTextView);
        studentCityNameEditTextView = (EditText) findViewById(R.id.studentCityNameEditTextView);
        studentStreetNameEditTextView = (EditText) findViewById(R.id.studentStreetNameEditTextView);
        studentBuildingNameEditTextView = (EditText) findViewById(R.id.studentBuildingNameEditTextView);
        studentDetailsEditTextView = (EditText) findViewById(R.id.studentDetailsEditTextView);


        // Each field has its own try so a failed lookup for one leaves that field empty without
        // skipping the others; with positionSelected at -1 all four are left empty.
        try {
            studentCityNameEditTextView.setText(mStudentsList.get(positionSelected).StudentCity);
        } catch (Exception ex) {
        }

        try {
            studentStreetNameEditTextView.setText(mStudentsList.get(positionSelected).StudentStreet);
        } catch (Exception ex) {
        }

        try {
            studentBuildingNameEditTextView.setText(mStudentsList.get(positionSelected).StudentBuilding);
        } catch (Exception ex) {
        }

        try {
            studentDetailsEditTextView.setText(mStudentsList.get(positionSelected).StudentAddressDetails);
        } catch (Exception ex) {
        }

        saveAddressTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag picks the sender; when the extra is missing the default
                // UPDATING_ADDRESS_FLAG applies, so updateAddress is the fallback path.
                if (AddAddress.this.getIntent().getIntExtra("ADDING_STUDENT_ADDRESS_FLAG", Constants.UPDATING_ADDRESS_FLAG) == Constants.FIRST_TIME_SETTING_ADDRESS_FLAG){
                    saveAddress();
                }else{
                    updateAddress();
                }
            }
        });


        // Address details are only shown when editing an existing address
        if (this.getIntent().getIntExtra("ADDING_STUDENT_ADDRESS_FLAG", Constants.UPDATING_ADDRESS_FLAG) == Constants.FIRST_TIME_SETTING_ADDRESS_FLAG) {
            addressDetailContainerLinearLayout.setVisibility(View.GONE);
        } else {
            addressDetailContainerLinearLayout.setVisibility(View.VISIBLE);
            // Seeds the point from the stored student so that saving without dragging resends the
            // same coordinates. This lookup has no try, so update mode needs a valid
            // positionSelected.
            addressLat = mStudentsList.get(positionSelected).StudentLat;
            addressLng = mStudentsList.get(positionSelected).StudentLng;
        }
    }

    /**
     * On API 23 and above the runtime request is made only when neither fine nor coarse location
     * is granted; if either one is already granted, or on older versions where permissions are
     * granted at install, the map loads at once. INTERNET is a normal permission granted at
     * install, so listing it here shows the user no prompt for it.
     */
    private void RequestPermissions() {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(AddAddress.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(AddAddress.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    ) {

                // The request code ties this request to the case matched in
                // onRequestPermissionsResult.
                AddAddress.this.requestPermissions(new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.INTERNET,
                        },
                        Constants.MY_PERMISSIONS_REQUEST_LOCATION);

            } else {
                getAsyncMap();
            }
        } else {
            getAsyncMap();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case Constants.MY_PERMISSIONS_REQUEST_LOCATION: {
                // Only the first result, fine location, is checked; if it is refused the map is
                // not requested, even when coarse location was granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getAsyncMap();
                }
            }
        }
    }


    /**
     * getMapAsync calls onMapReady on the main thread once the map is ready, and all marker and
     * location work starts there.
     */
    private void getAsyncMap() {

        addLocationMapView.getMapAsync(this);
        LocationManager locationManager =
                (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // The result code is ignored; any return for request code 100 retries the map load.
        switch (requestCode) {
            case 100: {
                getAsyncMap();
                break;
            }
            default: {

            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // This override and the pause, destroy, save-state and low-memory ones below pass each
        // activity event on to the MapView so it renders and releases resources in step with the
        // screen.
        addLocationMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        addLocationMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        addLocationMapView.onDestroy();
        // The listener array exists only if onMapReady took the location path; otherwise it is
        // null, reading its length throws, and the outer catch ends cleanup quietly. The inner
        // catch keeps one failed removal from stopping the other.
        try {
            for (int i = 0; i < mMyCustomLocationListeners.length; i++) {
                try {
                    mLocationManager.removeUpdates(mMyCustomLocationListeners[i]);
                } catch (Exception ex) {
                    Log.i("Eduware", "fail to remove location listners, ignore", ex);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        addLocationMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        addLocationMapView.onLowMemory();
    }


    /**
     * The location path runs in add mode or when either stored coordinate equals 0, which the code
     * treats as no stored point. Because || evaluates left to right, add mode never reaches
     * mStudentsList.get(positionSelected), so a -1 index does not throw here. Otherwise the marker
     * goes straight to the stored point. Both paths then turn on the my-location button and
     * register drag tracking.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;
        if (this.getIntent().getIntExtra("ADDING_STUDENT_ADDRESS_FLAG", Constants.UPDATING_ADDRESS_FLAG) == Constants.FIRST_TIME_SETTING_ADDRESS_FLAG ||
                mStudentsList.get(positionSelected).StudentLat == 0 ||
                mStudentsList.get(positionSelected).StudentLng == 0) {

            mLocationManager = (LocationManager)
                    getSystemService(Context.LOCATION_SERVICE);
            // Index 0 serves GPS and index 1 the network provider; onDestroy removes both by
            // walking this array.
            mMyCustomLocationListeners =
                    new MyCustomLocationListener[]{
                            new MyCustomLocationListener(LocationManager.GPS_PROVIDER, this),
                            new MyCustomLocationListener(LocationManager.NETWORK_PROVIDER, this)
                    };
            try {
                // Network is registered before GPS, and the first of the two to report wins
                // through aquiredInitialLocation. Each registration has its own try, so a missing
                // provider (IllegalArgumentException) or a missing permission (SecurityException)
                // drops only that provider. Without a looper argument the callbacks arrive on the
                // calling thread's looper, here the main thread, so the listener may touch the map
                // directly.
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        Constants.LOCATION_INTERVAL,       //Long minTime
                        Constants.LOCATION_DISTANCE,       //float minDistance
                        mMyCustomLocationListeners[1]);   //LocationListener
            } catch (SecurityException ex) {
                Log.i("Eduware", "fail to request location update, ignore", ex);
            } catch (IllegalArgumentException ex) {
                Log.d("Eduware", "network provider does not exist, " + ex.getMessage());
            }


            try {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        Constants.LOCATION_INTERVAL, //Long minTime
                        Constants.LOCATION_DISTANCE,       //float minDistance
                        mMyCustomLocationListeners[0]);
            } catch (SecurityException ex) {
                Log.i("Eduware", "fail to request location update, ignore", ex);
            } catch (IllegalArgumentException ex) {
                Log.d("Eduware", "gps provider does not exist " + ex.getMessage());
            }
        } else {
            try {
                // The whole stored-point branch sits in one try; if the icon cast or a map call
                // fails, no marker appears and the failure is swallowed. The camera moves to the
                // point before the marker is added on it.
                houseIconDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.house_icon);
                // The icon is scaled to 50 density-adjusted units on each side through dpToPixels.
                Bitmap houseMarker = Bitmap.createScaledBitmap(houseIconDrawable.getBitmap(), dpToPixels(50), dpToPixels(50), false);
                mMap.moveCamera(CameraUpdateFactory.newLatLng
                        (new LatLng(
                                mStudentsList.get(positionSelected).StudentLat,
                                mStudentsList.get(positionSelected).StudentLng)));
                mDestinationMarkerOptions = new MarkerOptions()
                        .position(new LatLng(
                                mStudentsList.get(positionSelected).StudentLat,
                                mStudentsList.get(positionSelected).StudentLng))
                        .icon(BitmapDescriptorFactory.fromBitmap(houseMarker))
                        .draggable(true);
                mMap.addMarker(mDestinationMarkerOptions);
            } catch (Exception ex) {
            }
        }
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        // Without this registration onMarkerDragEnd never runs and dragging would not change the
        // saved point.
        mMap.setOnMarkerDragListener(this);
    }

    /**
     * Scales by the screen's horizontal physical dpi over the 160 dpi baseline. Example: xdpi 320
     * gives a factor of 2.0, so 50 becomes 100 px; xdpi 401.5 gives 2.509375, and 50 × 2.509375 =
     * 125.47 rounds to 125.
     */
    private int dpToPixels(int dp) {
        float scaleFactorPixel = getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
        return Math.round(dp * scaleFactorPixel);
    }

    /**
     * Drag start and each drag step only log; the point is taken at drag end.
     */
    @Override
    public void onMarkerDragStart(Marker marker) {
        Log.i("System out", "onMarkerDragStart..." + marker.getPosition().latitude + "..." + marker.getPosition().longitude);
    }

    @Override
    public void onMarkerDrag(Marker marker) {

        Log.i("System out", "onMarkerDrag...");
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        Log.i("System out", "onMarkerDragEnd..." + marker.getPosition().latitude + "..." + marker.getPosition().longitude);

        // Only the end of a drag updates the point, so addressLat and addressLng hold the last
        // drop until save; the camera then recenters on that drop.
        addressLat = marker.getPosition().latitude;
        addressLng = marker.getPosition().longitude;
        mMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));

    }

    /**
     * Volley's ImageLoader calls onResponse right away with a null bitmap when the image is not
     * cached, then again once it arrives, so the null check skips that first empty call. Errors
     * and thrown exceptions leave the view unchanged.
     */
    private void imageLoader(final ImageView view, String URL) {
        try {
            StandardNetworkVolleySingleton.getInstance(AddAddress.this).getImageLoader().get(URL, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response.getBitmap() != null) {
                        view.setImageBitmap(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Used in first-time mode. It builds one address object per student in the list, all with the
     * same point and the same form text, so a single submission sets one address for every
     * student. Numbers go out as strings through String.valueOf, such as "33.5". If a put fails,
     * the catch stops the loop and the array keeps only the entries added so far.
     */
    private void saveAddress() {

        JSONObject addressJSONObject = null;
        JSONArray mAddressesArray = new JSONArray();

        // Shown before the request goes out; the outcome arrives later in a callback, and only the
        // success dialog closes the screen.
        Toast.makeText(this, "Please wait..", Toast.LENGTH_LONG).show();
        try {

            for (int i = 0; i < mStudentsList.size(); i++) {
                addressJSONObject = new JSONObject();
                addressJSONObject.put("studentID", String.valueOf(mStudentsList.get(i).StudentID));
                addressJSONObject.put("latitude", String.valueOf(addressLat));
                addressJSONObject.put("longitude", String.valueOf(addressLng));
                addressJSONObject.put("city", studentCityNameEditTextView.getText().toString());
                addressJSONObject.put("street", studentStreetNameEditTextView.getText().toString());
                addressJSONObject.put("building", studentBuildingNameEditTextView.getText().toString());
                addressJSONObject.put("details", studentDetailsEditTextView.getText().toString());
                mAddressesArray.put(addressJSONObject);
            }
        } catch (Exception ex) {
        }

        VolleyRequestSender mVolleyRequestSender = new VolleyRequestSender(new ContextUtility(this), false,
                "LOGIN", Constants.DEFAULT_REQUEST_TIMEOUT);


        JSONObject mParam = new JSONObject();
        try {
            // The user ID and token come from the selected student, so positionSelected must be
            // valid for the request to carry credentials. With none selected (-1, when adding)
            // the list access throws, and the catch leaves mParam without those keys.
            mParam.put("userID", String.valueOf(mStudentsList.get(positionSelected).StudentUser.ID));
            mParam.put("token",
                    String.valueOf(mStudentsList.get(positionSelected).StudentUser.UserToken));
            mParam.put("addresses", mAddressesArray);

            Log.i("PARAMS", String.valueOf(mAddressesArray));
        } catch (Exception ex) {
        }

        // Both senders post to the same endpoint with a body of userID, token and the addresses
        // array; the callbacks below run once a response or a transport error comes back.
        mVolleyRequestSender.sendRequest(new RawJSONRequest(
                Request.Method.POST,
                UrlManager.generateApiUrl("/updateStudentAddress.php"),
                null,
                mParam,
                new StandardVolleyRequest.StandardVolleyRequestInterface<JSONObject, Void>() {
                    // Runs before the success or error split and stores the status code parsed
                    // from the body. When the body does not parse as a standard response, it sets
                    // the localized unexpected-error message and the non-standard-response error
                    // code instead.
                    @Override
                    public Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> preProcessResponse(Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> response) {
                        /**
                         * Pre parsing Response check for non standard response status
                         */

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
                    public void onSuccessResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response) {

                        // Writes the form and point into the student at positionSelected, so
                        // reopening this screen pre-fills them, then persists the whole list.
                        mStudentsList.get(positionSelected).StudentCity = studentCityNameEditTextView.getText().toString();
                        mStudentsList.get(positionSelected).StudentStreet = studentStreetNameEditTextView.getText().toString();
                        mStudentsList.get(positionSelected).StudentBuilding = studentBuildingNameEditTextView.getText().toString();
                        mStudentsList.get(positionSelected).StudentAddressDetails = studentDetailsEditTextView.getText().toString();
                        mStudentsList.get(positionSelected).StudentLat = addressLat;
                        mStudentsList.get(positionSelected).StudentLng = addressLng;

                        GlobalDataSingleton.instance.saveStudentsList(mStudentsList);
                        try{
                            // Shown inside a try because the activity may already be gone when the
                            // response arrives; pressing OK closes the screen.
                            new AlertDialog.Builder(AddAddress.this).setMessage("Successfully updated").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    finish();
                                }})

                                    .show();
                        }catch (Exception ex){ ex.printStackTrace();}
                    }

                    @Override
                    public void onErrorResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> error) {
                        try {
                            // Shows the server's "message" field as it is; if the body has no such
                            // field, getString throws and no dialog appears. The screen stays open
                            // so the user can try again.
                            String errorMessage = error.getIn().getString("message");
                            new AlertDialog.Builder(AddAddress.this).setMessage(errorMessage).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onVolleyError(StandardVolleyRequest.ResponseContainer<JSONObject, Void> error) {
                        try {
                            String errorMessage = "";
                            SharedPreferences prefs =getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE);
                            int language=prefs.getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF",0);
                            // Transport failures get a fixed text in the stored language; an index
                            // outside 0 to 2 leaves the message empty and the dialog still shows.
                            switch (language){
                                case 0:
                                    errorMessage=AddAddress.this.getResources().getString(R.string.something_went_wrong_ar) ;
                                    break;
                                case 1:
                                    errorMessage=AddAddress.this.getResources().getString(R.string.something_went_wrong) ;
                                    break;
                                case 2:
                                     errorMessage=AddAddress.this.getResources().getString(R.string.something_went_wrong_fr) ;
                                    break;
                            }
                            new AlertDialog.Builder(AddAddress.this).setMessage(errorMessage).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onAlwaysCallback() {

                    }
                }));


    }


    /**
     * Used in update mode: it sends a one-entry array for the selected student only, with the same
     * fields and string formatting as saveAddress, to the same endpoint. positionSelected must
     * index the list here, since the credential block below catches only JSONException.
     */
    private void updateAddress() {
        JSONObject addressJSONObject = null;
        JSONArray mAddressesArray = new JSONArray();

        Toast.makeText(this, "Please wait..", Toast.LENGTH_LONG).show();
        try {

            // If the student lookup throws, the catch leaves the array empty and the request still
            // goes out with no address entry.
            addressJSONObject = new JSONObject();
            addressJSONObject.put("studentID", String.valueOf(mStudentsList.get(positionSelected).StudentID));
            addressJSONObject.put("latitude", String.valueOf(addressLat));
            addressJSONObject.put("longitude", String.valueOf(addressLng));
            addressJSONObject.put("city", studentCityNameEditTextView.getText().toString());
            addressJSONObject.put("street", studentStreetNameEditTextView.getText().toString());
            addressJSONObject.put("building", studentBuildingNameEditTextView.getText().toString());
            addressJSONObject.put("details", studentDetailsEditTextView.getText().toString());
            mAddressesArray.put(addressJSONObject);

        } catch (Exception ex) {
        }

        VolleyRequestSender mVolleyRequestSender = new VolleyRequestSender(new ContextUtility(this), false,
                "LOGIN", Constants.DEFAULT_REQUEST_TIMEOUT);


        JSONObject mParam = new JSONObject();
        try {
            // Credentials come from the same student whose address is sent, unlike saveAddress,
            // where one student's credentials cover every entry.
            mParam.put("userID", String.valueOf(mStudentsList.get(positionSelected).StudentUser.ID));
            mParam.put("token",
                    String.valueOf(mStudentsList.get(positionSelected).StudentUser.UserToken));
            mParam.put("addresses", mAddressesArray);

            Log.i("PARAMS", String.valueOf(mAddressesArray));
        } catch (JSONException ex) {
        }

        mVolleyRequestSender.sendRequest(new RawJSONRequest(
                Request.Method.POST,
                UrlManager.generateApiUrl("/updateStudentAddress.php"),
                null,
                mParam,
                new StandardVolleyRequest.StandardVolleyRequestInterface<JSONObject, Void>() {
                    @Override
                    public Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> preProcessResponse(Response<StandardVolleyRequest.ResponseContainer<JSONObject, Void>> response) {
                        /**
                         * Pre parsing Response check for non standard response status
                         */

                        StandardAPIResponse standardAPIResponse = StandardAPIResponse.parseStandardAPIResponse(response.result.getIn());

                        // Same status mapping as in saveAddress: a parsed code is kept, and an
                        // unparseable body becomes the non-standard-response error.
                        if (standardAPIResponse != null) {
                            response.result.setStatusCode(standardAPIResponse.getStatusCode());
                        } else {
                            response.result.setStatusMessage(GlobalDataSingleton.instance.applicationContext.getString(R.string.unexpectedError));
                            response.result.setStatusCode(StandardVolleyRequest.StandardErrorStatus.STATUS_NON_STANDARD_RESPONSE_ERROR.getErrorCode());
                        }

                        return response;
                    }

                    @Override
                    public void onSuccessResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> response) {

                        // The selected student is the one just sent, so the stored copy now
                        // matches what the server received.
                        mStudentsList.get(positionSelected).StudentCity = studentCityNameEditTextView.getText().toString();
                        mStudentsList.get(positionSelected).StudentStreet = studentStreetNameEditTextView.getText().toString();
                        mStudentsList.get(positionSelected).StudentBuilding = studentBuildingNameEditTextView.getText().toString();
                        mStudentsList.get(positionSelected).StudentAddressDetails = studentDetailsEditTextView.getText().toString();
                        mStudentsList.get(positionSelected).StudentLat = addressLat;
                        mStudentsList.get(positionSelected).StudentLng = addressLng;

                        GlobalDataSingleton.instance.saveStudentsList(mStudentsList);
                        try{
                            // OK closes the screen; the try covers the case where the activity has
                            // finished before the reply.
                            new AlertDialog.Builder(AddAddress.this).setMessage("Successfully updated").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    finish();
                                }})

                                    .show();
                        }catch (Exception ex){ ex.printStackTrace();}
                    }

                    @Override
                    public void onErrorResponse(StandardVolleyRequest.ResponseContainer<JSONObject, Void> error) {
                        try {
                            // A reply without a "message" field throws here and ends in the stack
                            // trace with no dialog.
                            String errorMessage = error.getIn().getString("message");
                            new AlertDialog.Builder(AddAddress.this).setMessage(errorMessage).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onVolleyError(StandardVolleyRequest.ResponseContainer<JSONObject, Void> error) {
                        try {
                            String errorMessage = "";
                            SharedPreferences prefs =getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE);
                            int language=prefs.getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF",0);
                            // Picks the same language index as onCreate, so the error text matches
                            // the layout that was chosen.
                            switch (language){
                                case 0:
                                    errorMessage=AddAddress.this.getResources().getString(R.string.something_went_wrong_ar) ;
                                    break;
                                case 1:
                                    errorMessage=AddAddress.this.getResources().getString(R.string.something_went_wrong) ;
                                    break;
                                case 2:
                                    errorMessage=AddAddress.this.getResources().getString(R.string.something_went_wrong_fr) ;
                                    break;
                            }
                            new AlertDialog.Builder(AddAddress.this).setMessage(errorMessage).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onAlwaysCallback() {

                    }
                }));


    }


    //========GPS Listener==================================================================
    private class MyCustomLocationListener implements LocationListener {
        /**
         * Tag for all of this listener's provider log lines.
         */
        private final static String TAG = "GPSService";
        Location mLastLocation;

        /**
         * The provider name is logged and given to mLastLocation.
         */
        public MyCustomLocationListener(String provider, Context mCTX) {
            Log.e(TAG, "MyCustomLocationListener " + provider);
            mLastLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location) {

            // The icon is decoded and scaled to 50 on every report, before the flag is checked. On
            // the first report with a location, the camera, the marker and addressLat and
            // addressLng all take the fix. A null location before any fix falls back to
            // Constants.DEFAULT_LAT and DEFAULT_LNG instead. After the flag is set, later reports
            // change nothing, so the marker moves only by dragging.
            houseIconDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.house_icon);
            Bitmap houseMarker = Bitmap.createScaledBitmap(houseIconDrawable.getBitmap(), dpToPixels(50), dpToPixels(50), false);
            try {

                if (location != null && !aquiredInitialLocation) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLng
                            (new LatLng(location.getLatitude(), location.getLongitude())));
                    mDestinationMarkerOptions = new MarkerOptions()
                            .position(new LatLng(location.getLatitude(), location.getLongitude()))
                            .icon(BitmapDescriptorFactory.fromBitmap(houseMarker))
                            .draggable(true);
                    mMap.addMarker(mDestinationMarkerOptions);

                    addressLat = location.getLatitude();
                    addressLng = location.getLongitude();


                    aquiredInitialLocation = true;
                } else if (!aquiredInitialLocation) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLng
                            (new LatLng(Constants.DEFAULT_LAT, Constants.DEFAULT_LNG)));
                    mDestinationMarkerOptions = new MarkerOptions()
                            .position(new LatLng(Constants.DEFAULT_LAT, Constants.DEFAULT_LNG))
                            .icon(BitmapDescriptorFactory.fromBitmap(houseMarker))
                            .draggable(true);
                    mMap.addMarker(mDestinationMarkerOptions);

                    addressLat = Constants.DEFAULT_LAT;
                    addressLng = Constants.DEFAULT_LNG;


                    aquiredInitialLocation = true;
                }
            } catch (Exception ex) {
                Log.e("ERROR", "Error at..", ex);
            }
        }

        /**
         * Provider state changes only log; if neither provider ever reports, no marker is placed
         * and addressLat and addressLng keep their earlier values.
         */
        @Override
        public void onProviderDisabled(String provider) {
            Log.e(TAG, "GTSS onProviderDisabled: " + provider);

        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e(TAG, "GTSS onProviderEnabled: " + provider);

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e(TAG, "GTSS onStatusChanged: " + provider);

        }
    }

}
