/*
 * Drives the monitoring service through the app as a user would. Each test launches the activity,
 * adds rules to its static database and taps the start area. It then feeds the service simulated
 * input (a fixed joda wall clock, GPS positions, cell changes, screen, boot and battery
 * broadcasts) and checks WLAN, Bluetooth, the notification and the counters written to the
 * "preffile" preferences. Launch.idleFor runs the looper forward while the joda clock stays where
 * at() put it, so periodic checks see the chosen time of day. realClock puts the system clock back
 * after every test, so a fixed time never carries over.
 */
package de.melvono.wlan_o_matic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;
import java.util.ArrayList;
import java.util.Map;
import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    @After
    public void realClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    /** Sets joda's clock to 2024-01-(day) hh:mm; the 7th is a Sunday, the 8th a Monday. */
    private static void at(int day, int hour, int minute) {
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2024, 1, day, hour, minute).getMillis());
    }

    /**
     * Milliseconds since midnight as a string, the form the rules hold times in: ms(22, 0) gives
     * 22 * 60 * 60000 = 79200000.
     */
    private static String ms(int hour, int minute) {
        return String.valueOf((hour * 60 + minute) * 60000L);
    }

    private static WifiManager wifi() {
        return (WifiManager) Launch.app().getSystemService(Context.WIFI_SERVICE);
    }

    private static SharedPreferences prefs() {
        return Launch.app().getSharedPreferences("preffile", 0);
    }

    /** The activation toggle of a rule row: the row's first ToggleButton (the row renumbers the ids). */
    private static ToggleButton activation(WLAN_o_MaticActivity activity, int row) {
        return firstToggle(((ViewGroup) activity.findViewById(R.id.linear_layout_rules_liste)).getChildAt(row));
    }

    private static ToggleButton firstToggle(View view) {
        // Children are searched depth-first in layout order before the view itself, so the first
        // ToggleButton found wins; a leaf that is not a ToggleButton yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ToggleButton found = firstToggle(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof ToggleButton ? (ToggleButton) view : null;
    }

    /** A time rule switching the WLAN off from 22:00 to 06:00 on Mondays and Sundays. */
    private static Rules nights() {
        // The arguments run name, cell id, SSID, rule type, start, end, longitude, latitude,
        // activated, nets; type "2" is what the status page counts as a time rule.
        return new Rules("Nights", "-1", "-1", "2", ms(22, 0), ms(6, 0) + "*1*0*0*0*0*0*1*2", "-1", "-1", "1", "1");
    }

    private static WLAN_o_MaticActivity launch() {
        return Launch.start().get();
    }

    private static WLAN_o_Matic_Services start(Rules... rules) {
        return tapStart(launch(), rules);
    }

    /** Adds the rules and starts the service by the user's tap on the start area. */
    private static WLAN_o_Matic_Services tapStart(WLAN_o_MaticActivity activity, Rules... rules) {
        for (Rules rule : rules) {
            // The rules go straight into the activity's static database before the tap, so they
            // are already stored when the service starts.
            WLAN_o_MaticActivity.rules_database.addRules(rule);
        }
        activity.findViewById(R.id.framelayout_startservice).performClick();
        Launch.idle();
        // Launch.services keys started services by class name; the entry's get() yields the
        // service instance for the cast.
        return (WLAN_o_Matic_Services) Launch.services.get(WLAN_o_Matic_Services.class.getName()).get();
    }

    /** One periodic rule check at the given time; then the WLAN's state. */
    private static boolean wifiAfterCheckAt(int day, int hour, int minute) {
        at(day, hour, minute);
        // Twenty-five seconds of looper time give the service its periodic check, while the joda
        // clock stays at the time set just before.
        Launch.idleFor(25000);
        return wifi().isWifiEnabled();
    }

    @Test
    public void serviceNotifiesAndSwitchesByATimeRuleOnChosenDays() {
        at(7, 21, 0);
        start(nights());
        // Starting posts the notification and raises SERVICE_RESTARTS to 1 from its empty default.
        assertEquals("WLAN-o-Matic is running", notification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, prefs().getInt("SERVICE_RESTARTS", 0));

        assertTrue(wifiAfterCheckAt(7, 21, 30));
        assertFalse(wifiAfterCheckAt(7, 23, 0)); // Sunday, in the window
        assertFalse(wifiAfterCheckAt(8, 2, 0)); // Monday, past midnight
        assertTrue(wifiAfterCheckAt(8, 12, 0)); // outside the window
        // WLAN was first seen off at the 23:00 check on Sunday and on again at the 12:00 check on
        // Monday, so the counted off time is 13 hours, 46800000 ms.
        assertEquals(13 * 3600000L, prefs().getLong("WLAN_COMPLETE_OFF_ZEIT", 0));
        // The 9th is a Tuesday, whose day flag is 0 in nights().
        assertTrue(wifiAfterCheckAt(9, 23, 0)); // Tuesday is not chosen
    }

    @Test
    public void positionRuleSwitchesByDistanceAgainstTheSetting() {
        WLAN_o_MaticActivity activity = launch();
        prefs().edit().putInt("POSITION_DISTANCE", 1000).commit();
        // A type "3" rule at longitude 13.4 and latitude 52.52, with the distance setting of 1000
        // metres stored before the start.
        tapStart(activity, new Rules("Home", "-1", "-1", "3", "-1", "-1", "13.4", "52.52", "1", "1"));
        // 0.018 degrees of latitude is about 2 km, beyond 1000 m, so WLAN goes off; 0.0045 degrees
        // is about 500 m, inside the distance, so WLAN comes back on.
        assertFalse(wifiAfterFixAt(52.538)); // 2 km away
        assertTrue(wifiAfterFixAt(52.5245)); // 500 m away
    }

    @Test
    public void gpsUpdatesAreAskedEveryMinTimeOfTheSettings() {
        WLAN_o_MaticActivity activity = launch();
        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tapStart(activity, new Rules("Home", "-1", "-1", "3", "-1", "-1", "13.4", "52.52", "1", "1"));
        // Without MIN_TIME_BW_UPDATES the service asks every 600000 ms, ten minutes, and a restart
        // with the same settings keeps that interval.
        assertEquals(600000L, gpsInterval());
        restart(activity);
        assertEquals(600000L, gpsInterval());
        prefs().edit().putLong("MIN_TIME_BW_UPDATES", 30).commit();
        restart(activity);
        // The setting is read in minutes: 30 gives 30 * 60000 = 1800000 ms.
        assertEquals(1800000L, gpsInterval());
    }

    private static void restart(WLAN_o_MaticActivity activity) {
        // Stopping before starting again makes the new start read the changed preference.
        activity.findViewById(R.id.framelayout_stopservice).performClick();
        tapStart(activity);
    }

    /** The longest interval GPS updates are asked for: the service's (the activity asks every minute). */
    private static long gpsInterval() {
        long longest = 0;
        for (LocationRequest request : gps().getLocationRequests(LocationManager.GPS_PROVIDER)) {
            longest = Math.max(longest, request.getIntervalMillis());
        }
        return longest;
    }

    private static ShadowLocationManager gps() {
        return shadowOf((LocationManager) Launch.app().getSystemService(Context.LOCATION_SERVICE));
    }

    private static boolean wifiAfterFixAt(double latitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(13.4);
        ShadowLocationManager gps = gps();
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Launch.idleFor(25000);
        return wifi().isWifiEnabled();
    }

    /**
     * The device enters a cell: every listener still registered hears it, as on a device
     * (ShadowTelephonyManager.setCellLocation fails when one listener unregisters another).
     */
    private static void cell(int cid) {
        GsmCellLocation location = new GsmCellLocation();
        location.setLacAndCid(1, cid);
        // The shadow keeps its listeners in the private field phoneStateRegistrations, which is
        // read by reflection.
        Map<PhoneStateListener, Integer> listeners = ReflectionHelpers.getField(
                shadowOf((TelephonyManager) Launch.app().getSystemService(Context.TELEPHONY_SERVICE)), "phoneStateRegistrations");
        // The loop iterates over a copy, so a listener that unregisters another during its
        // callback does not disturb it; the containsKey check skips any listener removed
        // meanwhile.
        for (PhoneStateListener listener : new ArrayList<>(listeners.keySet())) {
            if (listeners.containsKey(listener)) {
                listener.onCellLocationChanged(location);
            }
        }
        // Runs what the callbacks posted before the caller looks at the WLAN.
        Launch.idle();
    }

    @Test
    public void cellIdRuleSwitchesOnInItsCell() {
        start(new Rules("Office", "4711", "-1", "1", "-1", "-1", "-1", "-1", "1", "1"));
        // Cell 99 matches no rule, so WLAN is off; entering 4711, the rule's cell, turns it on.
        cell(99);
        assertFalse(wifi().isWifiEnabled());
        cell(4711);
        assertTrue(wifi().isWifiEnabled());
    }

    @Test
    public void offTimeIsCountedOverTwoMidnights() {
        at(7, 21, 0);
        // two overlapping time rules keep the WLAN off day and night
        start(new Rules("Nights", "-1", "-1", "2", ms(22, 0), ms(12, 0) + "*1*1*1*1*1*1*1*7", "-1", "-1", "1", "1"),
                new Rules("Days", "-1", "-1", "2", ms(11, 0), ms(23, 0) + "*1*1*1*1*1*1*1*7", "-1", "-1", "1", "1"));
        assertFalse(wifiAfterCheckAt(7, 21, 0));
        assertFalse(wifiAfterCheckAt(8, 0, 30));
        assertFalse(wifiAfterCheckAt(8, 23, 30));
        assertFalse(wifiAfterCheckAt(9, 0, 30));
        // WLAN stays off from the first check at 21:00 on the 7th to the last at 00:30 on the 9th:
        // 3 + 24 + 0.5 hours, that is 27 hours plus 1800000 ms, counted across two midnights.
        assertEquals(27 * 3600000L + 1800000, prefs().getLong("WLAN_COMPLETE_OFF_ZEIT", 0));
    }

    @Test
    public void goOnlineRuleBehindTheProVersionGoesOnlineForItsDuration() {
        WLAN_o_MaticActivity activity = launch();
        // Row 1 is the seeded "Go online" rule; tapping its toggle shows a dialog with a yes
        // button and leaves the rule at "0" in the database.
        activation(activity, 1).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.button_yes));
        assertEquals("0", WLAN_o_MaticActivity.rules_database.getRules(2).getActivated());

        // as the pro version stores it: every 120 minutes online for 10 with WLAN and Bluetooth
        Rules goOnline = WLAN_o_MaticActivity.rules_database.getRules(2);
        goOnline.setActivated("1");
        goOnline.setNets("21");
        WLAN_o_MaticActivity.rules_database.updateRules(goOnline);
        // Both radios are off before the start, so the online moment shows as a change of state.
        wifi().setWifiEnabled(false);
        BluetoothAdapter.getDefaultAdapter().disable();
        tapStart(activity);
        // After 119 minutes WLAN is still off; two more minutes cross the 120-minute mark, and
        // WLAN, Bluetooth and the notification text change.
        Launch.idleFor(119 * 60000);
        assertFalse(wifi().isWifiEnabled());
        Launch.idleFor(2 * 60000);
        assertTrue(wifi().isWifiEnabled());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals("Offline break: online for a moment", notification().extras.getString(Notification.EXTRA_TEXT));
        // Ten minutes later the online moment has ended and both radios are off again.
        Launch.idleFor(10 * 60000);
        assertFalse(wifi().isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    @Test
    public void wlanConnectedInANewCellIsLearned() {
        at(8, 12, 0);
        // Monday 12:00 lies outside the nights() window, so the time rule leaves WLAN on while the
        // connection is simulated.
        start(nights());
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("Home");
        shadowOf(wifi()).setConnectionInfo(home);
        ConnectivityManager connectivity = (ConnectivityManager) Launch.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected WLAN named "Home" as the active network is what makes a cell change learn a
        // rule.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        cell(4711);
        // Ids 1 to 3 are the seeded rules and 4 is nights(), so the learned rule gets id 5; its
        // name joins SSID and cell as "Home - 4711", and it is an active type "1" cell rule.
        Rules learned = WLAN_o_MaticActivity.rules_database.getRules(5);
        assertEquals("Home - 4711", learned.getRuleName());
        assertEquals("1", learned.getRuleType());
        assertEquals("1", learned.getActivated());
        cell(4712);
        // Another cell on the same WLAN is appended to the learned rule, space-separated, and no
        // sixth rule is created.
        assertEquals("4711 4712", WLAN_o_MaticActivity.rules_database.getRules(5).getCellid());

        shadowOf(connectivity).setActiveNetworkInfo(null);
        cell(4713);
        // With no active network, entering cell 4713 learns nothing and the count stays at 5.
        assertEquals(5, WLAN_o_MaticActivity.rules_database.getRulesCount());
    }

    private static Notification notification() {
        return shadowOf((NotificationManager) Launch.app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1964);
    }

    private static void screen(boolean on) {
        // Both the interactive state and the broadcast are set, so code that asks the power
        // manager and code that reacts to the intent see the same screen state.
        shadowOf((PowerManager) Launch.app().getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
        Launch.app().sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
        Launch.idle();
    }

    @Test
    public void screenRuleSwitchesWlanWithTheScreenAndCountsTheOffTime() {
        at(8, 10, 0);
        WLAN_o_MaticActivity activity = launch();
        // Row 0 is the seeded "Screen on/off" rule; tapping its toggle activates it before the
        // start.
        activation(activity, 0).performClick();
        tapStart(activity);
        screen(false);
        assertFalse(wifi().isWifiEnabled());
        at(8, 10, 30);
        screen(true);
        assertTrue(wifi().isWifiEnabled());
        // The screen was off from 10:00 to 10:30, 1800000 ms; 2% is 30 of the 1440 minutes of a
        // day, rounded down.
        assertEquals(1800000, prefs().getLong("WLAN_COMPLETE_OFF_ZEIT", 0));
        assertEquals("00:30:00h, 2%\nWLAN was off", prefs().getString("WLAN_COMPLETE_OFF_ZEIT_STRING", ""));
    }

    private static void boot() {
        Launch.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Launch.idle();
    }

    @Test
    public void bootStartsTheServiceOnlyWithStartAtBoot() {
        launch();
        boot();
        // A boot leaves no service while the start-at-boot switch is off; once the static switch
        // is checked, the same broadcast starts the service.
        assertFalse(Launch.services.containsKey(WLAN_o_Matic_Services.class.getName()));
        WLAN_o_MaticActivity.sw_service_start_at_boot.setChecked(true);
        boot();
        assertTrue(Launch.services.containsKey(WLAN_o_Matic_Services.class.getName()));
    }

    private static void battery(int day, int hour, int minute, int level, int status) {
        at(day, hour, minute);
        // The plug type follows the status: AC while charging, none otherwise.
        Launch.battery(level, status, status == BatteryManager.BATTERY_STATUS_CHARGING ? BatteryManager.BATTERY_PLUGGED_AC : 0);
        Launch.idle();
    }

    private static void assertCharge(int state, long millisOfDay, int percent) {
        assertEquals(state, prefs().getInt("CURRENTLY_CHARGE_STATE", -1));
        assertEquals(millisOfDay, prefs().getLong("LAST_CHARGE_TIME_IN_MILLIES", -1));
        assertEquals(percent, prefs().getInt("LAST_CHARGE_BATTERY_PERCENT", -1));
    }

    @Test
    public void chargingAndDischargingAreStored() {
        at(8, 9, 0);
        start(nights());
        battery(8, 9, 30, 40, BatteryManager.BATTERY_STATUS_CHARGING);
        // Charging is stored as state 1, with 09:30 as 34200000 ms of the day and the level 40.
        assertCharge(1, 9 * 3600000L + 1800000, 40);
        battery(8, 11, 0, 95, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // The change to discharging stores state 2, 11:00 as 39600000 ms and the level 95.
        assertCharge(2, 11 * 3600000L, 95);
        battery(8, 12, 0, 90, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // A further discharging reading at 90% is no change of state, so the stored time and level
        // stay those of 11:00.
        assertCharge(2, 11 * 3600000L, 95);
    }
}
