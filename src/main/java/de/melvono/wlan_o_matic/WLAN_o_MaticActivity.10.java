package de.melvono.wlan_o_matic;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.api.IMapController;
import org.osmdroid.bonuspack.overlays.MapEventsOverlay;
import org.osmdroid.bonuspack.overlays.MapEventsReceiver;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

public class WLAN_o_MaticActivity extends FragmentActivity {

    /**
     * Rule type codes are stored as strings in the rule record. Time rules are "2" and position
     * rules are "3".
     */
    static String RULE_POSITION = "3";
    static String RULE_TIME = "2";
    static String TAG = "WLAN-o-Matic";
    static Button bu_endtime;
    static Button bu_starttime;
    public static Context context;
    public static EditText ed_newrulename;
    static long endTimeInMillies = -1L;
    public static Activity myActivity;
    static Marker myMarker;
    public static GeoPoint myMarkerposition;
    static MapView myOpenMapView;
    public static GeoPoint myPosition;
    static RulesDatabaseHandler rules_database;
    static long startTimeInMillies = -1L;
    public static ToggleButton tb_current_position;
    static ToggleButton tb_friday;
    public static ToggleButton tb_marker_position;
    static ToggleButton tb_monday;
    static ToggleButton tb_saturday;
    static ToggleButton tb_sunday;
    static ToggleButton tb_thursday;
    static ToggleButton tb_tuesday;
    static ToggleButton tb_wednesday;
    public static TextView tv_current_position;
    public static TextView tv_current_position_sd;


    public static class SecondFragment extends Fragment {

        private OnMyLocationChangeListener mGpsListener = null;
        LocationManager locationManager;

        static ToggleButton tb_wlan;
        static ToggleButton tb_bluetooth;
        static ToggleButton tb_mobile;
        static ToggleButton tb_sync;

        /**
         * requestLocationUpdates takes this value as a minimum distance in metres, so the value is
         * 25 m.
         */
        long MIN_DISTANCE_CHANGE_FOR_UPDATES2 = 25;
        /**
         * This value is the minimum time between updates in milliseconds, so 60000 is one minute.
         */
        long MIN_TIME_BW_UPDATES2 = 60000;
        public int ZOOMLEVEL = 17;

        MapEventsOverlay OverlayEventos;

        DefaultResourceProxyImpl resourceProxy;
        IMapController myMapController;
        MyLocationNewOverlay myLocationOverlay = null;


        @Override
        public void onPause() {
            super.onPause();
            // This undoes the registration from onResume, so GPS updates stop while the fragment
            // is paused. It removes the same listener object that initMapOSM created.
            locationManager.removeUpdates(mGpsListener);
        }

        @Override
        public void onResume() {
            super.onResume();
            initGPS();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
        }

        public static SecondFragment newInstance(String title) {

            SecondFragment f = new SecondFragment();

            return f;
        }


        /**
         * This is called on every resume. It registers only with the GPS provider, and only if
         * that provider is enabled.
         */
        private void initGPS() {

            // get GPS position
            locationManager = (LocationManager) myActivity.getSystemService(Context.LOCATION_SERVICE);

            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                if (ActivityCompat.checkSelfPermission(myActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(myActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Without either location permission, it returns silently and no updates are
                    // requested.
                    return;
                }

                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES2, MIN_DISTANCE_CHANGE_FOR_UPDATES2, mGpsListener);
            }
        }


        private boolean addRuleTimeToDatabase() {

            // read out current rule (from GUI)
            String VPN;
            String startTime;
            String endTime;

            getInstance();

            // Each switch adds its own digit in its own decimal place: WLAN 1 in the units,
            // Bluetooth 2 in the tens, mobile 3 in the hundreds, sync 4 in the thousands. Any
            // combination can be read back digit by digit. For example, WLAN plus mobile gives 301
            // and all four give 4321.
            int toggle_sum = 0;
            if (tb_wlan.isChecked()) {
                toggle_sum += 1; // current toggle states: 1
            }
            if (tb_bluetooth.isChecked()) {
                toggle_sum += 20; // current toggle states: 21
            }
            if (tb_mobile.isChecked()) {
                toggle_sum += 300; // current toggle states: 321
            }
            if (tb_sync.isChecked()) {
                toggle_sum += 4000; // current toggle states: 4321
            }

            if (toggle_sum == 0) {
                VPN = "0";
            } else {
                VPN = Integer.toString(toggle_sum);
            }

            String rule_name = ed_newrulename.getText().toString();
            // trim() makes a name made only of spaces count as empty.
            if (rule_name.trim().length() < 1) {

                Toast.makeText(context, context.getString(R.string.str_please_enter_a_name), Toast.LENGTH_LONG).show();
                ed_newrulename.setHintTextColor(context.getResources().getColor(R.color.orange));

                // give feedback
                startAmimTranslateZoom(ed_newrulename);

                return false;
            }


            // -1 is the "not chosen yet" value both time fields start with. Only the first missing
            // input (name, start, end, days) gets a toast, because each check returns.
            if (startTimeInMillies == -1) {
                Toast.makeText(context, context.getString(R.string.str_no_starttime), Toast.LENGTH_LONG).show();

                startAmimTranslateZoom(bu_starttime);

                return false;
            } else {
                startTime = String.valueOf(startTimeInMillies);
            }

            if (endTimeInMillies == -1) {
                Toast.makeText(context, context.getString(R.string.str_no_endtime), Toast.LENGTH_LONG).show();

                startAmimTranslateZoom(bu_endtime);

                return false;
            } else {
                endTime = String.valueOf(endTimeInMillies);
            }

            // append the checked state of each day and the number of checked days to the end time
            int checked_days_counter = 0;

            // The stored end-time field is the end time, then seven "*0"/"*1" flags from Monday to
            // Sunday, then "*" and the number of checked days. For example, end 1000 with Monday
            // and Friday checked gives "1000*1*0*0*0*1*0*0*2".
            String days_wlan_is_checked = endTime;

            if (tb_monday.isChecked()) {
                days_wlan_is_checked += "*1";
                checked_days_counter++;
            } else {
                days_wlan_is_checked += "*0";
            }
            if (tb_tuesday.isChecked()) {
                days_wlan_is_checked += "*1";
                checked_days_counter++;
            } else {
                days_wlan_is_checked += "*0";
            }
            if (tb_wednesday.isChecked()) {
                days_wlan_is_checked += "*1";
                checked_days_counter++;
            } else {
                days_wlan_is_checked += "*0";
            }
            if (tb_thursday.isChecked()) {
                days_wlan_is_checked += "*1";
                checked_days_counter++;
            } else {
                days_wlan_is_checked += "*0";
            }
            if (tb_friday.isChecked()) {
                days_wlan_is_checked += "*1";
                checked_days_counter++;
            } else {
                days_wlan_is_checked += "*0";
            }
            if (tb_saturday.isChecked()) {
                days_wlan_is_checked += "*1";
                checked_days_counter++;
            } else {
                days_wlan_is_checked += "*0";
            }
            if (tb_sunday.isChecked()) {
                days_wlan_is_checked += "*1";
                checked_days_counter++;
            } else {
                days_wlan_is_checked += "*0";
            }

            // The count is appended before the zero check below, but a zero count returns before
            // anything is stored.
            days_wlan_is_checked += "*" + checked_days_counter;

            if (checked_days_counter == 0) {
                Toast.makeText(context, context.getString(R.string.str_choose_a_day), Toast.LENGTH_LONG).show();

                startAmimTranslateZoom(tb_monday);
                startAmimTranslateZoom(tb_tuesday);
                startAmimTranslateZoom(tb_wednesday);
                startAmimTranslateZoom(tb_thursday);
                startAmimTranslateZoom(tb_friday);
                startAmimTranslateZoom(tb_saturday);
                startAmimTranslateZoom(tb_sunday);

                return false;
            }

            // the free version stores at most five rules
            if (rules_database.getRulesCount() + 1 < 6) {
                // A time rule stores -1 for the end, longitude and latitude slots that it does not
                // use. Start and the encoded end/day string go in their own slots.
                rules_database.addRules(new Rules(
                        rule_name,
                        "-1",
                        "-1",
                        RULE_TIME,
                        startTime,
                        days_wlan_is_checked,
                        "-1",                       // longitude
                        "-1",                       // latitude
                        "1",                        // rule is active
                        VPN));
            } else {
                // At five stored rules nothing is added, yet the method still returns true, so
                // callers cannot tell this case from a stored rule.
                buyProVersionAlert();

                return true; // everything still went okay
            }


            return true;
        }


        private boolean addRulePositionToDatabase() {

            // read out current rule to add
            String VPN;

            String longitude = null;
            String latitude = null;

            String rule_name = ed_newrulename.getText().toString();
            // trim() makes a name made only of spaces count as empty. The name is checked before
            // the position, so its toast comes first.
            if (rule_name.trim().length() < 1) {

                Toast.makeText(context, context.getString(R.string.str_please_enter_a_name), Toast.LENGTH_LONG).show();
                ed_newrulename.setHintTextColor(context.getResources().getColor(R.color.orange));

                // give feedback
                startAmimTranslateZoom(ed_newrulename);

                return false;
            }


            // the marker position takes precedence over the current position
            if (tb_marker_position.isChecked() == true) {

                // The marker field stays null until the user long-presses the map.
                if (myMarkerposition == null) {
                    // give feedback to user
                    Toast.makeText(context, context.getString(R.string.str_cannot_get_marker_position), Toast.LENGTH_LONG).show();
                    return false;
                } else {
                    longitude = Double.toString(myMarkerposition.getLongitude());
                    latitude = Double.toString(myMarkerposition.getLatitude());
                }
            } else if (tb_current_position.isChecked() == true) {

                if (myPosition == null) {
                    // give feedback to user
                    Toast.makeText(context, context.getString(R.string.str_cannot_get_own_position), Toast.LENGTH_LONG).show();
                    return false;
                } else {
                    longitude = Double.toString(myPosition.getLongitude());
                    latitude = Double.toString(myPosition.getLatitude());
                }
            } else {
                return false; // not a single toggle is checked - so no valid input
            }


            // Same digit-per-place encoding as the time rule: WLAN 1, Bluetooth 20, mobile 300,
            // sync 4000. For example, Bluetooth plus sync gives 4020.
            int toggle_sum = 0;

            if (tb_wlan.isChecked()) {
                toggle_sum += 1; // current toggle states: 1
            }
            if (tb_bluetooth.isChecked()) {
                toggle_sum += 20; // current toggle states: 21
            }
            if (tb_mobile.isChecked()) {
                toggle_sum += 300; // current toggle states: 321
            }
            if (tb_sync.isChecked()) {
                toggle_sum += 4000; // current toggle states: 4321
            }

            if (toggle_sum == 0) {
                VPN = "0";
            } else {
                VPN = Integer.toString(toggle_sum);
            }

            // the free version stores at most five rules
            if (rules_database.getRulesCount() + 1 < 6) {
                // A position rule stores -1 in both time slots and the coordinates as decimal
                // strings.
                rules_database.addRules(new Rules(
                        rule_name,
                        "-1",
                        "-1",
                        RULE_POSITION,              // rule type
                        "-1",
                        "-1",
                        longitude,
                        latitude,
                        "1",                        // rule is active
                        VPN));
            } else {
                // At five stored rules nothing is added, yet the method still returns true, as in
                // the time rule.
                buyProVersionAlert();

                return true; // everything still went okay
            }

            return true;
        }


        public void initMapOSM(View position_view) {

            myOpenMapView = (MapView) position_view.findViewById(R.id.mapview_osm);

            Display display = myActivity.getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);

            // smaller map on small screens
            if (displayMetrics.heightPixels <= 800) {
                // LayoutParams heights are in raw pixels, so the map is 150 px tall on any screen
                // 800 px high or less.
                myOpenMapView.getLayoutParams().height = 150; // TODO: Einheit?
                myOpenMapView.requestLayout();
            }

            myOpenMapView.setBuiltInZoomControls(true);
            myOpenMapView.setMultiTouchControls(true);
            myOpenMapView.setTileSource(TileSourceFactory.MAPNIK);
            myOpenMapView.setClickable(false);

            myMapController = (MapController) myOpenMapView.getController();
            myMapController.setZoom(ZOOMLEVEL);

            resourceProxy = new DefaultResourceProxyImpl(context);

            myLocationOverlay = new MyLocationNewOverlay(context, myOpenMapView);
            myOpenMapView.getOverlays().add(myLocationOverlay);

            myLocationOverlay.enableMyLocation();                   // required to show location as soon as map is shown
            myLocationOverlay.enableFollowLocation();
            myLocationOverlay.setDrawAccuracyEnabled(true);         // draw the accuracy circle

            // detect long clicks at 'OsmMapView'
            MapEventsReceiver mReceive = new MapEventsReceiver() {

                @Override
                public boolean singleTapConfirmedHelper(GeoPoint p) {

                    return false;
                }

                @Override
                public boolean longPressHelper(GeoPoint myMarkerposition) {

                    if (myOpenMapView != null) {

                        double longitude = myMarkerposition.getLongitude();
                        double latitude = myMarkerposition.getLatitude();

                        // Six decimals is about ten centimetres of latitude. The default locale
                        // decides the decimal separator.
                        String formatted_latitude = String.format("%.6f", latitude);
                        String formatted_longitude = String.format("%.6f", longitude);

                        String output = getString(R.string.str_latitude) + " " + formatted_latitude + ", " + getString(R.string.str_longitude) + " " + formatted_longitude;

                        if (myMarker == null) {
                            myMarker = addTower(myMarkerposition, context.getString(R.string.str_rule_location), output, myOpenMapView);
                        } else {
                            // The old marker is removed first, so the map shows at most one rule
                            // marker.
                            myMarker.remove(myOpenMapView);

                            myMarker = addTower(myMarkerposition, context.getString(R.string.str_rule_location), output, myOpenMapView);
                        }

                        // save the marker position in the global variable
                        WLAN_o_MaticActivity.myMarkerposition = myMarkerposition;
                    }

                    // Returning false leaves the long press unconsumed for other overlays.
                    return false;
                }

            };

            OverlayEventos = new MapEventsOverlay(context, mReceive);
            myOpenMapView.getOverlays().add(OverlayEventos);

            myOpenMapView.invalidate();

            // use current position by default
            GeoPoint currentPosition = myLocationOverlay.getMyLocation();  // may return null

            // The overlay often has no fix right after being enabled, so there is a fallback
            // below.
            if (currentPosition != null) {
                myMapController.animateTo(currentPosition);
                myMapController.setCenter(currentPosition);
                myMapController.setZoom(ZOOMLEVEL);


                // Six decimals with the default locale, for example "52.520008".
                String latitude = String.format("%.6f", currentPosition.getLatitude());
                String longitude = String.format("%.6f", currentPosition.getLongitude());

                tv_current_position.setText(context.getString(R.string.str_current_position) + "\n" + context.getString(R.string.str_latitude) + " " + latitude + "\n" + context.getString(R.string.str_longitude) + " " + longitude);
                tv_current_position_sd.setText(context.getString(R.string.str_current_position) + "\n" + context.getString(R.string.str_latitude) + " " + latitude + "\n" + context.getString(R.string.str_longitude) + " " + longitude);

            } else {

                // fall back to the GPS position
                currentPosition = getGPS();

                if (currentPosition != null) {

                    String formatted_latitude = String.format("%.6f", currentPosition.getLatitude());
                    String formatted_longitude = String.format("%.6f", currentPosition.getLongitude());

                    tv_current_position.setText(context.getString(R.string.str_current_position) + "\n" + context.getString(R.string.str_lat) + " " + formatted_latitude + "\n" + context.getString(R.string.str_lng) + " " + formatted_longitude);
                    tv_current_position_sd.setText(context.getString(R.string.str_current_position) + "\n" + context.getString(R.string.str_lat) + " " + formatted_latitude + "\n" + context.getString(R.string.str_lng) + " " + formatted_longitude);


                    myMapController.animateTo(currentPosition);
                    myMapController.setCenter(currentPosition);
                    myMapController.setZoom(ZOOMLEVEL);


                } else {
                    tv_current_position.setText(context.getString(R.string.str_current_position) + "\n" + context.getString(R.string.str_cannot_get_own_position));
                    tv_current_position_sd.setText(context.getString(R.string.str_current_position) + "\n" + context.getString(R.string.str_cannot_get_own_position));
                }

            }

            // updates current GPS location
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // The listener is created before the permission check, so onPause has the same object
            // to remove even when no updates were requested.
            mGpsListener = new OnMyLocationChangeListener();
            try {
                // Get the 'network' and 'gps' provider in the Location Manager
                locationManager.getProvider(LocationManager.NETWORK_PROVIDER);
                locationManager.getProvider(LocationManager.GPS_PROVIDER);

                Criteria criteria = new Criteria();
                // With false, disabled providers can also be chosen, so the last known location
                // may be old or null.
                String bestProvider = locationManager.getBestProvider(criteria, false);
                if (ActivityCompat.checkSelfPermission(myActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(myActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Without either permission, nothing is seeded and no updates are requested.
                    return;
                }
                Location loc = locationManager.getLastKnownLocation(bestProvider);
                if (loc != null) {
                    // Feeding the last known fix straight to the listener gives the screen a
                    // position before the first GPS update arrives.
                    mGpsListener.onLocationChanged(loc);
                }

                // Request updates only for GPS Provider
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // Updates use the same one-minute / 25 m limits as initGPS. onResume registers
                    // the same listener again, and the location manager keeps one registration per
                    // listener.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES2, MIN_DISTANCE_CHANGE_FOR_UPDATES2, mGpsListener);
                }
            } catch (Exception e) {
                Log.e(TAG, "498. Exception: " + e);
                e.printStackTrace();
            }
        }

    }

}
