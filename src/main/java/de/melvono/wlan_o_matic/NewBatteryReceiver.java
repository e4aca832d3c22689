package de.melvono.wlan_o_matic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import org.joda.time.LocalTime;

/**
 * Stores charge state (1 charging, 2 not charging) with time of day and battery level in preffile.
 */
public class NewBatteryReceiver extends BroadcastReceiver {
	public static String PREF_FILE_NAME = "preffile";
	// name of the shared preferences file
	public SharedPreferences preferences = null;
	public SharedPreferences.Editor editor = null;
	/**
	 * Instance fields: the != 2 check below only suppresses repeats within the same receiver
	 * instance.
	 */
	long LAST_CHARGE_TIME_IN_MILLIES = 0;
	int LAST_CHARGE_BATTERY_PERCENT = 0;
	int CURRENTLY_CHARGE_STATE = 0;
	/**
	 * Copied once when the instance is created; later changes are not seen.
	 */
	boolean MAIN_START = WLAN_o_Matic_Services.MAIN_START;
	// taken from WLAN_o_Matic_Services
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra gives -1 and counts as not charging.
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
				|| status == BatteryManager.BATTERY_STATUS_FULL;
		// get the charge status
		if (isCharging) {
			// Every charging broadcast rewrites all three values. The stored time is that of the
			// latest charging broadcast.
			CURRENTLY_CHARGE_STATE = 1;
			// if charging
			LAST_CHARGE_TIME_IN_MILLIES = new LocalTime(LocalTime.now())
					.getMillisOfDay();
			// get the correct time
			LAST_CHARGE_BATTERY_PERCENT = intent.getIntExtra(
					BatteryManager.EXTRA_LEVEL, 0);
			// get Battery Percentage
			preferences = context.getSharedPreferences(PREF_FILE_NAME,
					Context.MODE_PRIVATE);
			// open the preferences file
			editor = preferences.edit();

			editor.putInt("CURRENTLY_CHARGE_STATE", CURRENTLY_CHARGE_STATE);
			// set to the currently charge state preference variable
			editor.putLong("LAST_CHARGE_TIME_IN_MILLIES",
					LAST_CHARGE_TIME_IN_MILLIES);
			// add the last charge charge time in millisecond to the preference
			// variable
			editor.putInt("LAST_CHARGE_BATTERY_PERCENT",
					LAST_CHARGE_BATTERY_PERCENT);
			// set the battery percent
			editor.commit();
			// commit the changes to the shared preference

		} else {
			// not charging?
			if (CURRENTLY_CHARGE_STATE != 2) {
				// set to now discharge
				CURRENTLY_CHARGE_STATE = 2;
				// Milliseconds since local midnight, from 0 to 86,399,999; e.g. 01:00 gives
				// 3,600,000. Wraps at midnight.
				LAST_CHARGE_TIME_IN_MILLIES = new LocalTime(LocalTime.now())
						.getMillisOfDay();
				// Raw level relative to EXTRA_SCALE. It is a percent only when the scale is 100.
				LAST_CHARGE_BATTERY_PERCENT = intent.getIntExtra(
						BatteryManager.EXTRA_LEVEL, 0);
				preferences = context.getSharedPreferences(PREF_FILE_NAME,
						Context.MODE_PRIVATE);
				editor = preferences.edit();
				editor.putInt("CURRENTLY_CHARGE_STATE", CURRENTLY_CHARGE_STATE);
				// Without MAIN_START only the state flips to 2, and time and level keep the last
				// charging values.
				if (MAIN_START) {
					// only store time and level on main start
					editor.putLong("LAST_CHARGE_TIME_IN_MILLIES",
							LAST_CHARGE_TIME_IN_MILLIES);
					editor.putInt("LAST_CHARGE_BATTERY_PERCENT",
							LAST_CHARGE_BATTERY_PERCENT);
				}
				editor.commit();
			}
		}
	}
}
