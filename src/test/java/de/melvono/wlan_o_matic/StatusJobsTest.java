/*
 * Tests the status tab: the permission flow at a fresh process start, the battery, rules and
 * service texts, and the off-time statistics. It also covers the remembered arrow toggles, the
 * WLAN, Bluetooth and sync toggle bar, refresh by pull and by menu, and starting and stopping the
 * service. Most tests get a ready activity from Launch.start() and read results through the
 * activity's static views and the "preffile" preferences. The permission tests call freshProcess
 * and build the activity themselves, so they can answer the permission request. Times of day are
 * set relative to the current LocalTime, so the expected durations hold whenever the tests run.
 */
package de.melvono.wlan_o_matic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;

/** Jobs 2 to 7: permissions, status page, toggle bar, refresh, starting and stopping the service. */
@RunWith(RobolectricTestRunner.class)
public class StatusJobsTest {

    /**
     * Key under which Launch.services records the running service.
     */
    private static final String SERVICE = WLAN_o_Matic_Services.class.getName();

    private static SharedPreferences prefs() {
        return Launch.app().getSharedPreferences("preffile", 0);
    }

    private static int colour(Activity activity, int id) {
        // The toggle bar images show their state through a plain colour background.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void activate(String name) {
        // Each rule with a matching name is written back as active in the database; the on-screen
        // list only changes after a refresh.
        for (Rules rule : WLAN_o_MaticActivity.rules_database.getAllEntries()) {
            if (rule.getRuleName().equals(name)) {
                rule.setActivated("1");
                WLAN_o_MaticActivity.rules_database.updateRules(rule);
            }
        }
    }

    /** Pulls the list down as a finger does and draws the spinner until its animation has ended. */
    private static void pull(ViewGroup swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        // One finger stroke, all at one timestamp: down at y 100, moves in steps of 100 to y 900,
        // then up.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 200; y <= 900; y += 100) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // Real view animations are on only for the release and the drawing, and the finally block
        // turns them off again so later tests keep Robolectric's default.
        ShadowView.setUseRealViewAnimations(true);
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
        // drawChild is protected, so it is called by reflection to draw the layout's second child,
        // the spinner, at the current uptime.
        Method drawChild = ViewGroup.class.getDeclaredMethod("drawChild", Canvas.class, View.class, long.class);
        drawChild.setAccessible(true);
        try {
            for (int frame = 0; frame < 3; frame++) {
                drawChild.invoke(swipe, new Canvas(), swipe.getChildAt(1), SystemClock.uptimeMillis());
                // Three frames 500 ms apart in looper time let the spinner's animation end and the
                // refresh run.
                Launch.idleFor(500);
            }
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
    }

    @Test
    public void grantAfterTheRationaleSetsUpDatabaseMapAndStatus() {
        shadowOf(Launch.app().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        // The battery is set before freshProcess, so the new activity reads 50%, charging over
        // USB.
        Launch.battery(50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        Launch.freshProcess();
        WLAN_o_MaticActivity activity = Robolectric.buildActivity(WLAN_o_MaticActivity.class).setup().get();
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.str_permissions_needed), shadowOf(rationale).getMessage());

        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launch.idle();
        // The positive button comes first, then the permission answer; the asserts below show that
        // database, map overlay, GPS listener, rule rows and status texts are all in place after
        // the grant.
        Launch.answerPermissions(activity, true);

        assertEquals(3, WLAN_o_MaticActivity.rules_database.getRulesCount());
        assertTrue(WLAN_o_MaticActivity.myOpenMapView.getOverlays().get(0) instanceof MyLocationNewOverlay);
        LocationManager gps = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The activity's own location listener is among the GPS listeners after the grant.
        assertTrue(shadowOf(gps).getRequestLocationUpdateListeners().stream()
                .anyMatch(l -> l instanceof WLAN_o_MaticActivity.SecondFragment.OnMyLocationChangeListener));
        assertEquals(3, WLAN_o_MaticActivity.ll_rules_list.getChildCount());
        assertTrue(WLAN_o_MaticActivity.tv_battery.getText().toString().startsWith("Battery level: 50%"));
        assertTrue(WLAN_o_MaticActivity.tv_battery.getText().toString().contains("Status: charging (USB)"));
        // All three seeded rules start inactive.
        assertTrue(WLAN_o_MaticActivity.tv_rules.getText().toString().startsWith("0 active rules, 3 inactive rules"));
    }

    @Test
    public void denialShowsAToastAndSetsUpNothing() {
        Launch.battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        Launch.freshProcess();
        WLAN_o_MaticActivity activity = Robolectric.buildActivity(WLAN_o_MaticActivity.class).setup().get();
        // No rationale dialog is shown here, and the request is answered with a denial.
        Launch.answerPermissions(activity, false);

        assertEquals(activity.getString(R.string.str_permissions_denied), ShadowToast.getTextOfLatestToast());
        assertEquals(0, WLAN_o_MaticActivity.ll_rules_list.getChildCount());
        // Nothing is set up: no rule rows and an empty battery text.
        assertEquals("", WLAN_o_MaticActivity.tv_battery.getText().toString());
    }

    @Test
    public void statusShowsBatteryRulesAndServiceState() {
        // Sets a last charge at 90% two hours ago: adding 22 hours modulo one day gives the time
        // of day two hours earlier, across midnight as well, so 01:00 now gives 23:00.
        prefs().edit().putInt("CURRENTLY_CHARGE_STATE", 2).putInt("LAST_CHARGE_BATTERY_PERCENT", 90)
                .putLong("LAST_CHARGE_TIME_IN_MILLIES", (new LocalTime().getMillisOfDay() + 22 * 3600000L) % 86400000L)
                .commit();
        WLAN_o_MaticActivity activity = Launch.start().get();
        Launch.idleFor(2000);

        // A fall from 90% to 80% in 2 hours is 5% an hour, so 80% lasts 16 hours, with only the
        // seconds left open; 28.5°C is 28.5 * 9 / 5 + 32 = 83.3°F.
        assertTrue(WLAN_o_MaticActivity.tv_battery.getText().toString().matches(
                "Battery level: 80%\nTemperature: 28.5°C \\(83.3°F\\)\nStatus: discharging\nBattery life: 16:00:\\d\\d h"));
        assertEquals("80%", WLAN_o_MaticActivity.cp_battery.getTitle());
        assertEquals(activity.getString(R.string.str_service_not_run), WLAN_o_MaticActivity.tv_status.getText().toString());
        assertEquals("0 active rules, 3 inactive rules\n0 x Cell ID rule\n1 x Time rule\n0 x Position rule\n"
                + "1 x Screen rule\n1 x Go online", WLAN_o_MaticActivity.tv_rules.getText().toString());
        assertEquals("Rules: 3", WLAN_o_MaticActivity.tv_rules_headline.getText().toString());

        // no drop since the charge 2 hours ago: a drop of 5 percent is assumed
        prefs().edit().putInt("LAST_CHARGE_BATTERY_PERCENT", 80)
                .putLong("LAST_CHARGE_TIME_IN_MILLIES", (new LocalTime().getMillisOfDay() + 22 * 3600000L) % 86400000L)
                .commit();
        // With no drop since the charge two hours ago and 5% per 2 hours assumed, 80% lasts 32
        // hours, shown as 1 day and 08:00 after the menu refresh and 2000 ms of looper time.
        shadowOf(activity).clickMenuItem(R.id.refresh);
        Launch.idleFor(2000);
        assertTrue(WLAN_o_MaticActivity.tv_battery.getText().toString().matches("(?s).*\nBattery life: 1 day.*, 08:00:\\d\\d h"));
    }

    @Test
    public void statusShowsTheOffTimeStatisticsWhileTheServiceRuns() {
        WLAN_o_MaticActivity activity = Launch.start().get();
        // The service is started first, so the status reads "running" and the statistics below
        // come from the preferences.
        activity.findViewById(R.id.framelayout_startservice).performClick();
        Launch.idle();
        // what the service has written while it keeps WLAN and Bluetooth off; then the user refreshes
        prefs().edit().putLong("WLAN_COMPLETE_OFF_TIME_IN_PERCENT", 40)
                .putString("WLAN_COMPLETE_OFF_ZEIT_STRING", "09:36:00 h, 40%")
                .putBoolean("BLUETOOTH_OFF_ACTIVE", true).putBoolean("BLUETOOTH_ALREADY_OFF", true)
                .putLong("BLUETOOTH_COMPLETE_OFF_ZEIT", 0)
                .putLong("BLUETOOTH_OFF_ZEIT", (new LocalTime().getMillisOfDay() + 18 * 3600000L) % 86400000L)
                .commit();
        // Bluetooth off time counts from BLUETOOTH_OFF_ZEIT, set 18 hours ahead modulo a day, that
        // is 6 hours ago; with no completed time yet that is 6 of 24 hours, 25%.
        shadowOf(activity).clickMenuItem(R.id.refresh);
        Launch.idleFor(2000);

        assertEquals(activity.getString(R.string.str_service_runs), WLAN_o_MaticActivity.tv_status.getText().toString());
        // The WLAN text and its percent title come straight from the stored string and percentage.
        assertEquals("09:36:00 h, 40%", WLAN_o_MaticActivity.tv_wlan_statistic.getText().toString());
        assertEquals("40%", WLAN_o_MaticActivity.cp_wlan.getTitle());
        // the off time is counted on the wall clock, which a busy machine may move on by a second or two
        String bluetooth = WLAN_o_MaticActivity.tv_bluetooth_statistic.getText().toString();
        assertTrue(bluetooth, bluetooth.matches("06:00:0\\d h, 25%\nBluetooth was off"));
        assertEquals("25%", WLAN_o_MaticActivity.cp_bluetooth.getTitle());
    }

    @Test
    public void statisticAndOverviewArrowsAreRemembered() {
        // Both arrows are stored open; tapping each stores false, and the next start shows them
        // closed, with the statistic frame and the second overview block hidden.
        prefs().edit().putBoolean("SHOW_STATISTIC", true).putBoolean("TB_RULES_OVERVIEW", true).commit();
        WLAN_o_MaticActivity activity = Launch.start().get();
        assertTrue(WLAN_o_MaticActivity.tb_statistic_arrow.isChecked());
        WLAN_o_MaticActivity.tb_statistic_arrow.performClick();
        WLAN_o_MaticActivity.tb_rules_overview_arrow.performClick();
        assertFalse(prefs().getBoolean("SHOW_STATISTIC", true));
        assertFalse(prefs().getBoolean("TB_RULES_OVERVIEW", true));

        activity = Launch.start().get();
        assertFalse(WLAN_o_MaticActivity.tb_statistic_arrow.isChecked());
        assertFalse(WLAN_o_MaticActivity.tb_rules_overview_arrow.isChecked());
        assertFalse(WLAN_o_MaticActivity.fl_statistic.isShown());
        assertFalse(shown(activity, R.id.linearlayout_rules_over2));
    }

    @Test
    public void toggleBarSwitchesTheRadiosAndBeeps() {
        prefs().edit().putBoolean("WLAN_SOUND", true).commit();
        String beep = "android.resource://" + Launch.app().getPackageName() + "/" + R.raw.beephigh_wlan_off;
        // Gives the beep resource a known duration, so the shadow media player can prepare and
        // start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(beep), new ShadowMediaPlayer.MediaInfo(100, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player created is collected, and the last one is the beep for WLAN off.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        WLAN_o_MaticActivity activity = Launch.start().get();
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        // Light blue marks a radio as on and light grey as off.
        int on = activity.getResources().getColor(R.color.light_blue);
        int off = activity.getResources().getColor(R.color.light_grey);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(on, colour(activity, R.id.imageview_toggle_wlan));

        activity.findViewById(R.id.imageview_toggle_wlan).performClick();
        activity.findViewById(R.id.imageview_toggle_bluetooth).performClick();
        activity.findViewById(R.id.imageview_toggle_data_sync).performClick();

        // Only WLAN ends up off; Bluetooth and sync are enabled and shown in the on colour after
        // their taps.
        assertFalse(wifi.isWifiEnabled());
        assertEquals(off, colour(activity, R.id.imageview_toggle_wlan));
        ShadowMediaPlayer beeped = players.get(players.size() - 1);
        // With WLAN_SOUND set, switching WLAN off plays this resource.
        assertEquals(R.raw.beephigh_wlan_off, beeped.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, beeped.getState());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(on, colour(activity, R.id.imageview_toggle_bluetooth));
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        assertEquals(on, colour(activity, R.id.imageview_toggle_data_sync));
    }

    @Test
    public void pullAndMenuRefreshRebuildRulesAndStatus() throws Exception {
        WLAN_o_MaticActivity activity = Launch.start().get();
        WLAN_o_MaticActivity.rules_database.addRules(new Rules("Work", "-1", "-1", "2", "28800000",
                "61200000*1*1*1*1*1*0*0*5", "-1", "-1", "1", "1"));
        // A row added to the database is not shown until a refresh.
        assertEquals(3, WLAN_o_MaticActivity.ll_rules_list.getChildCount());

        pull((ViewGroup) activity.findViewById(R.id.swipe_container));
        // The pull rebuilds the list to four rows; "Work" is active and of type "2", so one active
        // rule and two time rules are counted.
        assertEquals(4, WLAN_o_MaticActivity.ll_rules_list.getChildCount());
        assertTrue(WLAN_o_MaticActivity.tv_rules.getText().toString().startsWith("1 active rules, 3 inactive rules\n0 x Cell ID rule\n2 x Time rule"));

        WLAN_o_MaticActivity.rules_database.addRules(new Rules("Home", "-1", "-1", "2", "0", "1*1*1*1*1*1*1*1*7", "-1", "-1", "0", "1"));
        // The menu refresh rebuilds the list at once: five rows are there without running the
        // looper.
        shadowOf(activity).clickMenuItem(R.id.refresh);
        assertEquals(5, WLAN_o_MaticActivity.ll_rules_list.getChildCount());
        assertEquals("Rules: 5", WLAN_o_MaticActivity.tv_rules_headline.getText().toString());
    }

    @Test
    public void startNeedsAnActiveRuleAndResetsTheStatistics() {
        // AUTOLEARN is off here, unlike in stopRestoresTheRadiosSavedAtStart, which starts the
        // service with only the inactive seeded rules; the statistics left over should be reset by
        // the next start.
        prefs().edit().putBoolean("AUTOLEARN", false).putLong("WLAN_COMPLETE_OFF_ZEIT", 5000)
                .putInt("SERVICE_RESTARTS", 7).commit();
        WLAN_o_MaticActivity activity = Launch.start().get();

        // Tapping the service icon with no active rule gives a toast, starts nothing and leaves
        // the start area shown.
        activity.findViewById(R.id.imagebutton_service_symbol).performClick();
        Launch.idle();
        assertEquals(activity.getString(R.string.str_no_active_rule), ShadowToast.getTextOfLatestToast());
        assertTrue(Launch.services.isEmpty());
        assertTrue(shown(activity, R.id.framelayout_startservice));

        activate("Night shutdown");
        activity.findViewById(R.id.framelayout_startservice).performClick();
        // After "Night shutdown" is activated the start goes through; idle plus 500 ms of looper
        // time let the status update.
        Launch.idle();
        Launch.idleFor(500);
        assertTrue(Launch.services.containsKey(SERVICE));
        assertEquals(activity.getString(R.string.str_service_runs), WLAN_o_MaticActivity.tv_status.getText().toString());
        assertTrue(shown(activity, R.id.framelayout_stopservice));
        // The start zeroes the WLAN off time, writes the zero statistic string and sets
        // SERVICE_RESTARTS to 1 rather than raising 7 to 8.
        assertEquals(0, prefs().getLong("WLAN_COMPLETE_OFF_ZEIT", -1));
        assertEquals("00:00:00 h, 0%\nWLAN was off", prefs().getString("WLAN_COMPLETE_OFF_ZEIT_STRING", null));
        assertEquals(1, prefs().getInt("SERVICE_RESTARTS", -1));
        assertTrue(prefs().getBoolean("SERVICE_RUNS", false));
    }

    @Test
    public void stopRestoresTheRadiosSavedAtStart() {
        WLAN_o_MaticActivity activity = Launch.start().get();
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        activity.findViewById(R.id.framelayout_startservice).performClick();
        Launch.idle();
        // The service starts with WLAN on and Bluetooth off, and the two taps invert both while it
        // runs.
        activity.findViewById(R.id.imageview_toggle_wlan).performClick();
        activity.findViewById(R.id.imageview_toggle_bluetooth).performClick();

        activity.findViewById(R.id.framelayout_stopservice).performClick();
        Launch.idle();
        Launch.idleFor(1000);
        assertFalse(Launch.services.containsKey(SERVICE));
        // Stopping restores the state saved at the start and names each radio it switched in a
        // toast.
        assertEquals("Original settings restored:\nWLAN switched on\nBluetooth switched off", ShadowToast.getTextOfLatestToast());
        assertTrue(wifi.isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(activity.getString(R.string.str_service_not_run), WLAN_o_MaticActivity.tv_status.getText().toString());
        assertTrue(shown(activity, R.id.framelayout_startservice));

        // Through the service icon; nothing changed, so no toast.
        activity.findViewById(R.id.imagebutton_service_symbol).performClick();
        assertTrue(shown(activity, R.id.framelayout_stopservice));
        Launch.idle();
        assertTrue(Launch.services.containsKey(SERVICE));
        int toasts = ShadowToast.shownToastCount();
        // The icon toggles: the first tap started the service with the stop area shown, this tap
        // stops it, and since nothing differs from the saved state the toast count stays the same.
        activity.findViewById(R.id.imagebutton_service_symbol).performClick();
        assertTrue(shown(activity, R.id.framelayout_startservice));
        Launch.idle();
        assertFalse(Launch.services.containsKey(SERVICE));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
