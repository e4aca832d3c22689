package de.melvono.wlan_o_matic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Starts WLAN_o_Matic_Services only when the AUTOBOOT preference is true. The CHECK_RECEIVER
 * action only unregisters and never starts the service.
 */
public class BootUpReceiver extends BroadcastReceiver {
	/**
	 * Same file name as NewBatteryReceiver, so both read and write one preferences file.
	 */
	public static String PREF_FILE_NAME = "preffile";
	// shared preferences file

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean autoboot = false;
		// will hold the auto boot setting
		// shared preferences instance
		SharedPreferences preferences = context
				.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		// retrieve the preferences file
		String action = intent.getAction();
		// get the intent action
		autoboot = preferences.getBoolean("AUTOBOOT", false);
		// auto boot is off unless it has been enabled
		if (action.equals("de.melvono.wlan_o_matic.CHECK_RECEIVER")) {
			// on the check action just unregister
			LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
		} else if (autoboot) {
			// otherwise if it was set to autoboot start the service
			Intent service = new Intent(context, WLAN_o_Matic_Services.class);
			service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(service);
			// unregister the action
			LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
		}
	}
}
