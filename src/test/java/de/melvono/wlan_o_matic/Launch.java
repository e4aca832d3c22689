package de.melvono.wlan_o_matic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: runs WLAN_o_MaticActivity as a device would and plays the device's part (the user
 * granting the permission request, a sticky battery broadcast, services that really run), prints
 * the texts on the screen and saves a picture of the window to target/launch.png.
 * Run it with `mvn -B test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    /** The services that run, as the device's ActivityManager lists them. */
    static final Map<String, ServiceController<?>> services = new LinkedHashMap<>();

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device's sticky battery broadcast. */
    static void battery(int level, int status, int plugged) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_STATUS, status);
        battery.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 285);
        battery.putExtra(BatteryManager.EXTRA_VOLTAGE, 3900);
        app().sendStickyBroadcast(battery);
    }

    /** A new process: the app's statics that outlive an activity in this JVM start anew. */
    static void freshProcess() {
        services.clear();
        WLAN_o_MaticActivity.count = 0;
        WLAN_o_MaticActivity.new_rule_is_activ = false;
        WLAN_o_MaticActivity.startTimeInMillies = -1L;
        WLAN_o_MaticActivity.endTimeInMillies = -1L;
        WLAN_o_MaticActivity.myMarkerposition = null;
        WLAN_o_MaticActivity.myPosition = null;
        WLAN_o_MaticActivity.AUTOLEARN = true;
        WLAN_o_MaticActivity.WLAN_SOUND = false;
        WLAN_o_MaticActivity.RESTORE_ORIGINAL_SETTINGS = true;
        WLAN_o_MaticActivity.MIN_TIME_BW_UPDATES = 10L;
        WLAN_o_MaticActivity.MIN_DISTANCE_CHANGE_FOR_UPDATES = 100L;
        WLAN_o_MaticActivity.WIDGET_TRANSPARENCY = 255;
        ReflectionHelpers.setStaticField(WLAN_o_Matic_Services.class, "MIN_TIME_BW_UPDATES", 1000L * 60 * 10);
    }

    /** Starts the app as the launcher does in a new process; the user grants what it asks for. */
    static ActivityController<WLAN_o_MaticActivity> start() {
        freshProcess();
        battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        ActivityController<WLAN_o_MaticActivity> controller =
                Robolectric.buildActivity(WLAN_o_MaticActivity.class).setup();
        answerPermissions(controller.get(), true);
        return controller;
    }

    /** The user's answer to the last permission request, if one is open. */
    static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            shadowOf(app()).grantPermissions(request.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, -1);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    /** Lets the services the app started or stopped really start or stop, and runs the main looper. */
    static void idle() {
        services();
        shadowOf(Looper.getMainLooper()).idle();
        if (services()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean services() {
        ShadowApplication shadowApp = shadowOf(app());
        boolean changed = false;
        for (Intent stop; (stop = shadowApp.getNextStoppedService()) != null; changed = true) {
            ServiceController<?> running = services.remove(stop.getComponent().getClassName());
            listRunning();
            if (running != null) {
                running.destroy();
            }
        }
        for (Intent start; (start = shadowApp.getNextStartedService()) != null; changed = true) {
            String name = start.getComponent().getClassName();
            ServiceController<?> running = services.get(name);
            if (running == null) {
                try {
                    running = Robolectric.buildService(
                            Class.forName(name).asSubclass(android.app.Service.class), start);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, running);
                listRunning();
                running.create();
            }
            running.withIntent(start).startCommand(0, 1);
        }
        return changed;
    }

    /** ActivityManager's list of running services, as the device keeps it. */
    private static void listRunning() {
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app(), name);
            info.started = true;
            infos.add(info);
        }
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
    }

    /** Lets the given time pass on the main looper. */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        idle();
    }

    /** The texts shown in a view tree. */
    static void texts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void launch() throws Exception {
        WLAN_o_MaticActivity activity = start().get();
        View window = activity.getWindow().getDecorView();
        List<String> shown = new ArrayList<>();
        texts(window, shown);
        System.out.println("Main window: " + shown);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<>();
            texts(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("Dialog: " + dialogTexts);
        }
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(new File("target/launch.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/launch.png");
    }
}
