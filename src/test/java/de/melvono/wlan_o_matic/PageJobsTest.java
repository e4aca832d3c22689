/*
 * Drives the main activity's pages through Launch, which starts the activity in a fresh process
 * with permissions granted and really runs the services it starts. Each test checks what a user
 * action leaves behind: position rules in rules_database, slider and switch values in preffile,
 * drawer dialogs, options menu items and Back key handling. The helpers below click, slide, press
 * or let time pass, then call Launch.idle so looper tasks and service starts finish before the
 * asserts. Several tests switch WLAN off and check that leaving the activity turns it back on.
 */
package de.melvono.wlan_o_matic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PageJobsTest {

    /**
     * Launch.services stores the running service controller under this class name.
     */
    private static final String SERVICE = "de.melvono.wlan_o_matic.WLAN_o_Matic_Services";
    private ActivityController<WLAN_o_MaticActivity> controller;
    private WLAN_o_MaticActivity activity;

    /**
     * Launch.start also resets the activity's statics, so values a previous test left in static
     * fields do not carry over.
     */
    @Before
    public void setUp() {
        controller = Launch.start();
        activity = controller.get();
    }

    @Test
    public void positionRuleSavesMarkerOrCurrentPosition() {
        newPositionRule("Office");
        // With no marker placed yet, the marker choice opens the map, and Done then fails with a
        // toast.
        WLAN_o_MaticActivity.tb_marker_position.performClick();
        Launch.idleFor(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearlayout_which_deactivated).getVisibility());
        assertTrue(WLAN_o_MaticActivity.sd_map.isOpened());
        done();
        assertEquals("Cannot get the marker position.", ShadowToast.getTextOfLatestToast());

        MapView map = (MapView) activity.findViewById(R.id.mapview_osm);
        // The pixel 100,60 is turned into map coordinates first, so the expected text is built
        // from the same point the long press hits.
        GeoPoint marker = (GeoPoint) map.getProjection().fromPixels(100, 60);
        longPress(map, 100, 60);
        assertEquals("Marker position\nLat: " + String.format("%.6f", marker.getLatitude()) + "\nLng: "
                + String.format("%.6f", marker.getLongitude()), WLAN_o_MaticActivity.tv_new_position.getText().toString());
        done();
        assertSaved("Office", marker.getLatitude(), marker.getLongitude());

        newPositionRule("Home");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.5);
        fix.setLongitude(13.25);
        // The simulated GPS fix reaches the activity's location listener, and the text shows six
        // decimals, so 52.5 reads 52.500000.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Launch.idle();
        assertEquals("Current position\nLat: 52.500000\nLng: 13.250000",
                WLAN_o_MaticActivity.tv_current_position.getText().toString());
        WLAN_o_MaticActivity.tb_current_position.performClick();
        done();
        assertSaved("Home", 52.5, 13.25);
        List<String> rows = new ArrayList<>();
        Launch.texts(WLAN_o_MaticActivity.ll_rules_list, rows);
        assertTrue(rows.toString().contains("Lat: 52.500000\nLng: 13.250000"));

        // Done took the marker off the map: the next rule has no marker position.
        newPositionRule("Again");
        WLAN_o_MaticActivity.tb_marker_position.performClick();
        // Toasts are reset so the assert sees a toast made by this Done, not the earlier one with
        // the same text.
        ShadowToast.reset();
        done();
        assertEquals("Cannot get the marker position.", ShadowToast.getTextOfLatestToast());

        // Position updates, the map's among them, stop while the app is paused and start again.
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        controller.pause();
        assertEquals(0, shadowOf(locations).getRequestLocationUpdateListeners().size());
        controller.resume();
        assertTrue(WLAN_o_MaticActivity.SecondFragment.getInstance().myLocationOverlay.isMyLocationEnabled());
    }

    @Test
    public void settingsWritePreferencesClampSlidersAndRestartTheService() {
        // Starting the service first puts it into Launch.services, so each slider change can be
        // seen to replace it.
        activity.findViewById(R.id.framelayout_startservice).performClick();
        Launch.idle();
        int[] sliders = {R.id.seekbar_timeloop, R.id.seekbar_distance, R.id.seekbar_min_time, R.id.seekbar_min_distance};
        String[] sliderKeys = {"INTERVAL_SECONDS", "POSITION_DISTANCE", "MIN_TIME_BW_UPDATES", "MIN_DISTANCE_CHANGE_FOR_UPDATES"};
        // The value each slider writes at progress 0: Integer for the first two keys and Long for
        // the last two. assertEquals on objects also compares the type, so 5 and 5L would differ.
        Object[] minimums = {5, 10, 1L, 10L};
        for (int i = 0; i < sliders.length; i++) {
            ServiceController<?> before = Launch.services.get(SERVICE);
            // slide returns the old progress, so the slider can be put back after the check.
            int was = slide(sliders[i], 0);
            assertEquals(minimums[i], prefs().getAll().get(sliderKeys[i]));
            // A different ServiceController under the same name means the change stopped the
            // service and started it again, because Launch drops the controller on stop and builds
            // a new one on start.
            assertNotSame(before, Launch.services.get(SERVICE));
            slide(sliders[i], was);
        }
        slide(R.id.seekbar_transparency, 40);
        // Progress 40 is expected to be stored as 153, which matches 255 scaled by (100 - 40) /
        // 100.
        assertEquals(153, prefs().getInt("WIDGET_TRANSPARENCY", 0));
        slide(R.id.seekbar_transparency, 40); // touched and let go without a move
        assertEquals(153, prefs().getInt("WIDGET_TRANSPARENCY", 0));

        View expert = activity.findViewById(R.id.linearlayout_expert);
        activity.findViewById(R.id.togglebutton_expert).performClick();
        assertEquals(View.VISIBLE, expert.getVisibility());
        activity.findViewById(R.id.togglebutton_expert).performClick();
        // The expert panel only reaches GONE after frames are drawn and time passes, so a second
        // of frames runs before the check.
        draw(1000);
        assertEquals(View.GONE, expert.getVisibility());

        int[] switches = {R.id.switch_service_start_at_boot, R.id.switch_automatic_learning, R.id.switch_show_notification,
                R.id.switch_show_notification_icon, R.id.switch_show_service_symbol, R.id.switch_play_wlan_sound,
                R.id.switch_original_settings};
        String[] keys = {"AUTOBOOT", "AUTOLEARN", "SHOW_NOTIFICATION", "SHOW_NOTIFICATION_ICON", "SHOW_SERVICE_ICON",
                "WLAN_SOUND", "RESTORE_ORIGINAL_SETTINGS"};
        for (int i = 0; i < switches.length; i++) {
            View toggle = activity.findViewById(switches[i]);
            // Two passes per switch check that turning it on and turning it off both reach the
            // preferences.
            for (int pass = 0; pass < 2; pass++) {
                boolean was = ((Switch) toggle).isChecked();
                toggle.performClick();
                Launch.idle();
                // The old state is the default passed to getBoolean, so a key that was never
                // written fails the check.
                assertEquals(keys[i], !was, prefs().getBoolean(keys[i], was));
            }
        }
    }

    @Test
    public void settingsPageShowsTheSavedMinTimeAndDistanceAfterANewStart() {
        // These sliders are set before a new start; Launch.start resets the matching statics, so
        // the values shown afterwards can only come from preffile.
        slide(R.id.seekbar_min_time, 30);
        slide(R.id.seekbar_min_distance, 250);
        activity = Launch.start().get();
        assertEquals(30, ((SeekBar) activity.findViewById(R.id.seekbar_min_time)).getProgress());
        assertEquals(250, ((SeekBar) activity.findViewById(R.id.seekbar_min_distance)).getProgress());
        // the page made again in the same process, as after a rotation, shows the same transparency
        activity = Robolectric.buildActivity(WLAN_o_MaticActivity.class).setup().get();
        // Launch.start left WIDGET_TRANSPARENCY at 255 in this process, and the rebuilt page is
        // expected to show it as progress 0.
        assertEquals(0, ((SeekBar) activity.findViewById(R.id.seekbar_transparency)).getProgress());
    }

    @Test
    public void drawerItemsOpenHelpInfoDisclaimerAndExit() {
        ListView drawer = (ListView) activity.findViewById(R.id.drawer);
        // Drawer positions 1 to 3 each open a dialog, and the first text of each dialog names it.
        assertTrue(drawerDialog(drawer, 1).startsWith("[Help"));
        drawerDialog(drawer, 2);
        // The second link button of the info dialog starts an activity whose data is the store
        // page address.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_link2).performClick();
        assertEquals("http://market.android.com/details?id=de.melvono.wlan_o_matic",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(drawerDialog(drawer, 3).startsWith("[Disclaimer"));
        // Position 5 finishes the activity.
        drawer.performItemClick(null, 5, 5);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionsMenuNewRuleRefreshAndExitRestoringWlan() {
        shadowOf(activity).clickMenuItem(R.id.new_rule);
        assertEquals(View.VISIBLE, WLAN_o_MaticActivity.mainview.getVisibility());
        WLAN_o_MaticActivity.ed_newrulename.setText("Menu");
        assertEquals(View.VISIBLE, WLAN_o_MaticActivity.ll_which_rule.getVisibility());
        // Exit with a named but unsaved rule only warns, moves the pager to the form on page 1 and
        // keeps the activity open.
        shadowOf(activity).clickMenuItem(R.id.exit);
        assertEquals("Attention: the new rule is not saved yet.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, WLAN_o_MaticActivity.mViewPager.getCurrentItem());
        assertFalse(activity.isFinishing());

        WLAN_o_MaticActivity.mainview.findViewById(R.id.actionbar_cancel).performClick();
        // A rule added straight to the database only shows up after Refresh, which rebuilds the
        // list to four rows: the three present at start plus this one.
        WLAN_o_MaticActivity.rules_database.addRules(new Rules("Added", "-1", "-1", "3", "-1", "-1", "13.25", "52.5", "1", "1"));
        shadowOf(activity).clickMenuItem(R.id.refresh);
        Launch.idle();
        assertEquals(4, WLAN_o_MaticActivity.ll_rules_list.getChildCount());
        WifiManager wifi = wifiOff();
        shadowOf(activity).clickMenuItem(R.id.exit);
        assertTrue(activity.isFinishing());
        // WLAN is checked after destroy, so turning it back on has to happen on the way out even
        // though Exit was pressed while it was off.
        controller.destroy();
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void backClosesDrawerAndMapWarnsAndClosesOnSecondPressRestoringWlan() {
        DrawerLayout layout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        View drawer = activity.findViewById(R.id.drawer);
        // The home item opens the drawer, and draw lets the slide finish before isDrawerOpen is
        // asked.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        draw(500);
        assertTrue(layout.isDrawerOpen(drawer));
        back();
        draw(500);
        assertFalse(layout.isDrawerOpen(drawer));

        WLAN_o_MaticActivity.mViewPager.setCurrentItem(1, false);
        activity.findViewById(R.id.button_show_map).performClick();
        draw(1000);
        assertTrue(WLAN_o_MaticActivity.sd_map.isOpened());
        back();
        draw(1000);
        assertFalse(WLAN_o_MaticActivity.sd_map.isOpened());

        WLAN_o_MaticActivity.ed_newrulename.setText("Unsaved");
        // With a name typed and the pager on page 0, Back warns about the unsaved rule and
        // switches to page 1.
        WLAN_o_MaticActivity.mViewPager.setCurrentItem(0, false);
        back();
        assertEquals("Attention: the new rule is not saved yet.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, WLAN_o_MaticActivity.mViewPager.getCurrentItem());
        WLAN_o_MaticActivity.mainview.findViewById(R.id.actionbar_cancel).performClick();

        WifiManager wifi = wifiOff();
        back();
        assertEquals("Press Back again to close.", ShadowToast.getTextOfLatestToast());
        // Three seconds pass, so the first press has expired and the next press warns again
        // instead of closing.
        Launch.idleFor(3000);
        ShadowToast.reset();
        back();
        assertEquals("Press Back again to close.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A second press soon after the warning closes the activity.
        back();
        assertTrue(activity.isFinishing());
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void destroyWithAnUnsavedRuleStillRestoresWlan() {
        WLAN_o_MaticActivity.mViewPager.setCurrentItem(1, false);
        WLAN_o_MaticActivity.ed_newrulename.setText("Unsaved");
        WifiManager wifi = wifiOff();
        // The full lifecycle runs down to destroy with a name still in the form, so an unsaved
        // rule must not stop WLAN from being turned back on.
        controller.pause().stop().destroy();
        assertTrue(wifi.isWifiEnabled());
    }

    private WifiManager wifiOff() {
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        return wifi;
    }

    private void back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Launch.idle();
    }

    private void draw(long millis) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Time passes in 20 ms steps with a frame drawn after each, so per-frame animations
        // advance; 500 ms gives 25 frames.
        for (long t = 0; t < millis; t += 20) {
            Launch.idleFor(20);
            decor.draw(canvas);
        }
    }

    private static String drawerDialog(ListView drawer, int position) {
        drawer.performItemClick(null, position, position);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> texts = new ArrayList<>();
        Launch.texts(dialog.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private int slide(int id, int progress) {
        SeekBar bar = (SeekBar) activity.findViewById(id);
        int was = bar.getProgress();
        bar.setProgress(progress);
        // setProgress by itself is not what the test relies on; the listener's onStopTrackingTouch
        // is called as if a finger had lifted, and the activity saves from there.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        Launch.idle();
        return was;
    }

    private SharedPreferences prefs() {
        // preffile opened in private mode (0) is where the activity keeps its settings.
        return activity.getSharedPreferences("preffile", 0);
    }

    private void newPositionRule(String name) {
        WLAN_o_MaticActivity.mViewPager.setCurrentItem(1, false);
        WLAN_o_MaticActivity.ed_newrulename.setText(name);
        WLAN_o_MaticActivity.tb_position.performClick();
        Launch.idle();
    }

    private void done() {
        WLAN_o_MaticActivity.mainview.findViewById(R.id.actionbar_done).performClick();
        Launch.idle();
    }

    private static void assertSaved(String name, double latitude, double longitude) {
        List<Rules> rules = WLAN_o_MaticActivity.rules_database.getAllEntries();
        // The newest rule is the last entry of getAllEntries.
        Rules rule = rules.get(rules.size() - 1);
        // Joining the four fields into one string gives a single failure message that shows all of
        // them. The doubles print in Java's default form, so 52.5 stays 52.5.
        assertEquals(name + " " + WLAN_o_MaticActivity.RULE_POSITION + " " + latitude + " " + longitude,
                rule.getRuleName() + " " + rule.getRuleType() + " " + rule.getLatitude() + " " + rule.getLongitude());
    }

    private static void longPress(View view, int x, int y) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Waiting past the long press timeout, plus 100 ms, lets the view's pending long press run
        // before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }
}
