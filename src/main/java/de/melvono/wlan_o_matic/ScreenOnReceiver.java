/*
 * Switches Wi-Fi, Bluetooth, mobile data and global automatic sync off when the screen turns off
 * and back on when it turns on, following the first activated screen rule stored in the rules
 * database. onReceive loads the rules and calls one toggle method per network. Each off path
 * stores the time of day in the private preference file. The matching on path reads that time
 * back, adds the elapsed span to a running total, formats it with getTimeString and getDays, and
 * saves the total, a percentage and the display text. The static fields mirror those values and
 * the per-network cycle markers, so every receiver instance in the process shares them.
 */
package de.melvono.wlan_o_matic;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.LocalTime;

public class ScreenOnReceiver extends BroadcastReceiver {

	/**
	 * Action of a broadcast whose long extra, stored under the same key, is copied into
	 * receiver_is_alive.
	 */
	public static String IS_ALIVE = "de.melvono.wlan_o_matic.IS_ALIVE";

	/**
	 * Last value received with an IS_ALIVE broadcast, or 0 when the extra is absent; being static,
	 * it outlives each receiver instance.
	 */
	static long receiver_is_alive;

	/**
	 * Custom actions that run the same rule logic as the system screen broadcasts; the off variant
	 * takes the networks to switch from boolean extras rather than from the rule.
	 */
	public static String MY_ACTION_SCREEN_ON = "de.melvono.wlan_o_matic.MY_ACTION_SCREEN_ON";

	public static String MY_ACTION_SCREEN_OFF = "de.melvono.wlan_o_matic.MY_ACTION_SCREEN_OFF";

	/**
	 * Name of the private preference file that every method here reads and writes: off times,
	 * totals, texts and the sound switch.
	 */
	public static String PREF_FILE_NAME = "preffile";

	boolean WLAN_was_off = false;
	boolean MOBILE_DATA_was_off = false;
	boolean BLUETOOTH_was_off = false;
	boolean DATA_SYNC_was_off = false;

	/**
	 * Cycle markers per network: an off switch sets the value to 1 and a later on switch adds 2,
	 * so a full off-then-on cycle leaves 3. The Bluetooth and sync on paths will not switch on
	 * while their marker is 3.
	 */
	public static int WLAN_Screen_On_Off = 0;
	public static int MOBILE_DATA_Screen_On_Off = 0;
	public static int BLUETOOTH_Screen_On_Off = 0;
	public static int DATA_SYNC_Screen_On_Off = 0;

	/**
	 * Time of day, in milliseconds since midnight, when Wi-Fi was last switched off here; the on
	 * path reloads it from preferences.
	 */
	static long WLAN_OFF_ZEIT = 0;
	static long WLAN_ON_ZEIT = 0;

	/**
	 * Accumulated off time in milliseconds, its share of the spanned days in whole percent, and
	 * the formatted text; each other network has the same trio.
	 */
	static long WLAN_COMPLETE_OFF_ZEIT = 0;
	static long WLAN_COMPLETE_OFF_TIME_IN_PERCENT = 0;
	static String WLAN_COMPLETE_OFF_ZEIT_STRING = "-";

	static long MOBILE_DATA_OFF_ZEIT = 0;
	static long MOBILE_DATA_ON_ZEIT = 0;

	static long MOBILE_DATA_COMPLETE_OFF_ZEIT = 0;
	static long MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT = 0;
	static String MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING = "-";

	static long BLUETOOTH_OFF_ZEIT = 0;
	static long BLUETOOTH_ON_ZEIT = 0;

	static long BLUETOOTH_COMPLETE_OFF_ZEIT = 0;
	static long BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT = 0;
	static String BLUETOOTH_COMPLETE_OFF_ZEIT_STRING = "-";

	static long DATA_SYNC_OFF_ZEIT = 0;
	static long DATA_SYNC_ON_ZEIT = 0;

	static long DATA_SYNC_COMPLETE_OFF_ZEIT = 0;
	static long DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT = 0;
	static String DATA_SYNC_COMPLETE_OFF_ZEIT_STRING = "-";

	/**
	 * Rule type value that selects screen on/off rules from the database.
	 */
	private static String RULE_SCREEEN_ON_OFF = "4";

	/**
	 * Cached sound switch; playWlanBeep refreshes it from preferences on every call and uses it as
	 * the default when the key is absent.
	 */
	static boolean WLAN_SOUND = false;

	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Both fields are reassigned on every broadcast.
		preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();

		// Dispatch on the action: the two system screen broadcasts and the two custom actions each
		// reload all rules, while IS_ALIVE only records its extra.
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			// Nur ankreuzen, wenn auch Regel 4 angekreuzt ist!
			RulesDatabaseHandler dbHandler = new RulesDatabaseHandler(context,
					null, null, 1);

			// All rules are reloaded on every broadcast, so database edits take effect at the next
			// screen change.
			List<Rules> list_rules = dbHandler.getAllEntries();

			Rules rule;

			// Durch die Liste iterieren
			Iterator<Rules> iterator_rules = list_rules.iterator();
			while (iterator_rules.hasNext()) {
				rule = iterator_rules.next();

				// Only the first rule that has the screen type and counts as activated is applied,
				// because the break below ends the loop. Activation is tested here with contains,
				// whereas the off branches use equals.
				if (rule.getRuleType().equals(RULE_SCREEEN_ON_OFF)) {


					if (rule.getActivated().contains(WLAN_o_Matic_Services.ACTIVATED)) {
						// The nets string lists networks as digits: 1 Wi-Fi, 2 Bluetooth, 3 mobile
						// data, 4 sync. Several digits may appear, and each one is checked on its
						// own.
						String netze = rule.getNets();


						if (netze.contains("1")) {
							toggleWifiOnOff(context, rule.getSSID(), true);
						}

						if (netze.contains("2")) {
							toggleBluetoothOnOff(context, true);
						}

						if (netze.contains("3")) {
							toggleMobileDataOnOff(context, true);
						}

						if (netze.contains("4")) {
							toggleDataSyncOnOff(context, true);

						}
						break;
					}
				}
			}

			return;

		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

			RulesDatabaseHandler dbHandler = new RulesDatabaseHandler(context,
					null, null, 1);

			List<Rules> list_rules = dbHandler.getAllEntries();

			Rules rule;

			// Durch die Liste iterieren
			Iterator<Rules> iterator_rules = list_rules.iterator();
			while (iterator_rules.hasNext()) {
				rule = iterator_rules.next();

				// A network is skipped while its go_online_rule flag in WLAN_o_Matic_Services is
				// set, even if the rule lists it.
				if (rule.getActivated().equals(WLAN_o_Matic_Services.ACTIVATED)) {

					if (rule.getRuleType().equals(RULE_SCREEEN_ON_OFF)) {
						String netze = rule.getNets();

						if (!WLAN_o_Matic_Services.go_online_rule_wlan
								&& netze.contains("1")) {
							// The SSID argument is read only on the on path.
							toggleWifiOnOff(context, "0", false);
						}

						if (!WLAN_o_Matic_Services.go_online_rule_bluetooth
								&& netze.contains("2")) {
							toggleBluetoothOnOff(context, false);
						}

						if (!WLAN_o_Matic_Services.go_online_rule_mobile_data
								&& netze.contains("3")) {
							toggleMobileDataOnOff(context, false);
						}

						if (!WLAN_o_Matic_Services.go_online_rule_data_sync
								&& netze.contains("4")) {
							toggleDataSyncOnOff(context, false);

						}
						break;
					}

				}
			}

			return;

		} else if (IS_ALIVE.equals(intent.getAction())) {
			// A missing extra yields 0.
			receiver_is_alive = intent.getLongExtra("IS_ALIVE", 0);
			return;

		} else if (MY_ACTION_SCREEN_ON.equals(intent.getAction())) {
			// Nur ankreuzen, wenn auch Regel 4 angekreuzt ist!
			RulesDatabaseHandler dbHandler = new RulesDatabaseHandler(context,
					null, null, 1);

			// Same handling as the system screen-on branch.
			List<Rules> list_rules = dbHandler.getAllEntries();

			Rules rule;

			// Durch die Liste iterieren
			Iterator<Rules> iterator_rules = list_rules.iterator();
			while (iterator_rules.hasNext()) {
				rule = iterator_rules.next();

				if (rule.getRuleType().equals(RULE_SCREEEN_ON_OFF)) {

					if (rule.getActivated().contains(WLAN_o_Matic_Services.ACTIVATED)) {
						String netze = rule.getNets();


						if (netze.contains("1")) {
							toggleWifiOnOff(context, rule.getSSID(), true);
						}

						if (netze.contains("2")) {
							toggleBluetoothOnOff(context, true);
						}

						if (netze.contains("3")) {
							toggleMobileDataOnOff(context, true);
						}

						if (netze.contains("4")) {
							toggleDataSyncOnOff(context, true);

						}
						break;
					}
				}
			}

			return;

		} else if (MY_ACTION_SCREEN_OFF.equals(intent.getAction())) {
			RulesDatabaseHandler dbHandler = new RulesDatabaseHandler(context,
					null, null, 1);

			List<Rules> list_rules = dbHandler.getAllEntries();

			Rules rule;

			// Durch die Liste iterieren
			Iterator<Rules> iterator_rules = list_rules.iterator();
			while (iterator_rules.hasNext()) {
				rule = iterator_rules.next();

				if (rule.getActivated().equals(WLAN_o_Matic_Services.ACTIVATED)) {

					if (rule.getRuleType().equals(RULE_SCREEEN_ON_OFF)) {

						// Unlike the system screen-off branch, the networks come from the
						// WLAN_OFF, BLUETOOTH_OFF, MOBILE_DATA_OFF and DATA_SYNC_OFF extras, each
						// false when absent; the rule's nets string is not read.
						if (!WLAN_o_Matic_Services.go_online_rule_wlan
								&& intent.getBooleanExtra("WLAN_OFF", false)) {
							toggleWifiOnOff(context, "0", false);
						}

						if (!WLAN_o_Matic_Services.go_online_rule_bluetooth
								&& intent.getBooleanExtra("BLUETOOTH_OFF",
										false)) {
							toggleBluetoothOnOff(context, false);
						}

						if (!WLAN_o_Matic_Services.go_online_rule_mobile_data
								&& intent.getBooleanExtra("MOBILE_DATA_OFF",
										false)) {
							toggleMobileDataOnOff(context, false);
						}

						if (!WLAN_o_Matic_Services.go_online_rule_data_sync
								&& intent.getBooleanExtra("DATA_SYNC_OFF",
										false)) {
							toggleDataSyncOnOff(context, false);

						}
						break;
					}

				}
			}
		}
	}

	/**
	 * Screen On / Screen Off Teil WLAN
	 * 
	 * @param context
	 * @param SSID
	 * @param on
	 *            (boolean)
	 */
	private void toggleWifiOnOff(final Context context, final String SSID,
			final boolean on) {
		// Any exception in either path is caught and discarded, so a failed switch produces no log
		// output.
		try {
			final WifiManager my_wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			if (on) {

				// Statistics and the beep run only when Wi-Fi was actually off; an already enabled
				// radio goes straight to the connection check.
				if (!my_wifiManager.isWifiEnabled()) {

					my_wifiManager.setWifiEnabled(on);

					playWlanBeep(on, context);

					SharedPreferences preferences = context
							.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
					// The off time defaults to 0, meaning midnight, when none was stored, and the
					// running total falls back to the static value when its key is missing.
					WLAN_OFF_ZEIT = preferences.getLong("WLAN_OFF_ZEIT", 0);
					WLAN_COMPLETE_OFF_ZEIT = preferences.getLong(
							"WLAN_COMPLETE_OFF_ZEIT", WLAN_COMPLETE_OFF_ZEIT);

					LocalTime localTime = new LocalTime(LocalTime.now());
					long now = localTime.getMillisOfDay();

					// Both times are milliseconds since midnight, so a negative difference means
					// the off time fell on the previous day. Adding one day keeps the result
					// between 0 and just under 24 hours. Example: off at 23:00 (82,800,000) and on
					// at 01:00 (3,600,000) gives -79,200,000, corrected to 7,200,000, which is two
					// hours.
					long differenz = now - WLAN_OFF_ZEIT;

					// Ausschaltzeit lag vor Mitternacht
					if (differenz < 0) {
						differenz = (86400000 + now) - WLAN_OFF_ZEIT;
					}

					WLAN_COMPLETE_OFF_ZEIT = WLAN_COMPLETE_OFF_ZEIT
							+ differenz;

					WLAN_COMPLETE_OFF_ZEIT_STRING = getTimeString(context,
							WLAN_COMPLETE_OFF_ZEIT);

					long tage = getDays(WLAN_COMPLETE_OFF_ZEIT);

					// The total is divided by the days it spans plus the current partial day, so
					// the tage == 0 branch uses the same divisor as the general case; integer
					// division truncates. Example: 7,200,000 ms gives 720,000,000 / 86,400,000 =
					// 8, and 90,000,000 ms (1 day) gives 9,000,000,000 / 172,800,000 = 52.
					if (tage == 0) {
						WLAN_COMPLETE_OFF_TIME_IN_PERCENT = (WLAN_COMPLETE_OFF_ZEIT * 100)
								/ 86400000;
					} else {
						WLAN_COMPLETE_OFF_TIME_IN_PERCENT = (WLAN_COMPLETE_OFF_ZEIT * 100)
								/ ((tage + 1) * 86400000);
					}

					// The display text joins the formatted duration and the percentage, with a
					// localized label on a second line.
					WLAN_COMPLETE_OFF_ZEIT_STRING = WLAN_COMPLETE_OFF_ZEIT_STRING
							+ ", " + WLAN_COMPLETE_OFF_TIME_IN_PERCENT + "%"
							+ "\n"
							+ context.getString(R.string.str_wlan_was_off);

					// WLAN_OFF_ACTIVE is cleared in the same commit, marking that no off period is
					// open.
					SharedPreferences.Editor editor = preferences.edit();
					editor.putLong("WLAN_COMPLETE_OFF_TIME_IN_PERCENT",
							WLAN_COMPLETE_OFF_TIME_IN_PERCENT);
					editor.putLong("WLAN_COMPLETE_OFF_ZEIT",
							WLAN_COMPLETE_OFF_ZEIT);
					editor.putString("WLAN_COMPLETE_OFF_ZEIT_STRING",
							WLAN_COMPLETE_OFF_ZEIT_STRING);
					editor.putBoolean("WLAN_OFF_ACTIVE", false);
					editor.commit();

					// Adds 2 to the 1 set by the off path, giving 3 after a full cycle, or 2 if no
					// off was seen since start.
					WLAN_Screen_On_Off += 2;
				}

				ConnectivityManager connManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mWifi = connManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				// The attempt is posted 5000 ms later on a Handler bound to the calling thread's
				// looper, so the scan list is read at that later moment, not right after enabling.
				if (!mWifi.isConnected()) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							connectToKnownWlan(context, my_wifiManager, SSID);
						}
					}, 5000);

				}
			} else if (my_wifiManager.isWifiEnabled()) {
				// This path runs only when Wi-Fi is on, so a repeated off keeps the first stored
				// off time.
				my_wifiManager.setWifiEnabled(on);

				playWlanBeep(on, context);

				LocalTime localTime = new LocalTime(LocalTime.now());
				// The off time is cached statically and also committed, so a later on path in a
				// new receiver instance can read it from preferences.
				WLAN_OFF_ZEIT = localTime.getMillisOfDay();
				SharedPreferences preferences = context
						.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);

				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("WLAN_OFF_ACTIVE", true);
				editor.putLong("WLAN_OFF_ZEIT", WLAN_OFF_ZEIT);
				editor.commit();

				// The marker is set rather than incremented, so each off starts a fresh cycle.
				WLAN_Screen_On_Off = 1;

			}
		} catch (Exception e) {
		}
	}

	/**
	 * Nur wenn Zugangspunkt UND Passwort schon gespeichert wurden
	 * 
	 * @param context
	 * @param wifiManager
	 * @param SSID
	 */
	private void connectToKnownWlan(final Context context,
			WifiManager wifiManager, String SSID) {
		// Matching follows scan-result order: the first scanned network that has a saved
		// configuration with the same name is enabled with others disabled, reconnect is
		// requested, and the method returns.
		List<ScanResult> wifilist = wifiManager.getScanResults();
		List<WifiConfiguration> configlist = wifiManager
				.getConfiguredNetworks();
		String scanSsid;

		// Either list can be null, for example while Wi-Fi is not ready; then no connection is
		// attempted.
		if (wifilist == null | configlist == null) {
			return;
		}

		String ssid;

		for (int i = 0, length_wifilist = wifilist.size(); i < length_wifilist; i++) {
			scanSsid = wifilist.get(i).SSID;

			// Saved configurations store the name in double quotes, while scan results do not, so
			// quotes are stripped from both before comparing.
			if (scanSsid != null && scanSsid.contains("\"")) {
				scanSsid = scanSsid.replaceAll("\"", "");
			}

			for (WifiConfiguration singleConfig : configlist) {
				ssid = singleConfig.SSID;

				if (ssid != null && ssid.contains("\"")) {
					ssid = ssid.replaceAll("\"", "");
				}

				if (ssid != null && ssid.equals(scanSsid)) {
					wifiManager.enableNetwork(singleConfig.networkId, true);
					wifiManager.reconnect();
					return;
				}
			}
		}
	}

	/**
	 * Handy-Daten
	 * 
	 * 
	 * @param context
	 * @param on
	 */
	public void toggleMobileDataOnOff(Context context, final boolean on) {
		SharedPreferences preferencesRead = context.getSharedPreferences(
				PREF_FILE_NAME, Context.MODE_PRIVATE);

		// Devices flagged as having no telephony are skipped entirely; a missing flag counts as
		// telephony present.
		if (preferencesRead.getBoolean("HAVE_TELEPHONY", true) == false) {
			return;
		}

		// Because & binds tighter than |, this reads (enabled and on) or (disabled and off): it
		// returns when the current state already matches the request. If reflection fails,
		// mobileDataActivated reports false, so an off request returns here while an on request
		// continues.
		if (mobileDataActivated(context) & on | !mobileDataActivated(context)
				& !on) {
			return;
		}

		// Statistics are committed before the reflective switch below runs, so they are recorded
		// whether or not that switch succeeds.
		if (on) {
			MOBILE_DATA_OFF_ZEIT = preferencesRead.getLong(
					"MOBILE_DATA_OFF_ZEIT", 0);

			MOBILE_DATA_COMPLETE_OFF_ZEIT = preferencesRead.getLong(
					"MOBILE_DATA_COMPLETE_OFF_ZEIT",
					MOBILE_DATA_COMPLETE_OFF_ZEIT);

			LocalTime localTime = new LocalTime(LocalTime.now());
			long now = localTime.getMillisOfDay();

			// Same midnight correction as for Wi-Fi; the difference lies between 0 and just under
			// one day.
			long differenz = now - MOBILE_DATA_OFF_ZEIT;

			if (differenz < 0) {
				differenz = (86400000 + now) - MOBILE_DATA_OFF_ZEIT;
			}

			MOBILE_DATA_COMPLETE_OFF_ZEIT = MOBILE_DATA_COMPLETE_OFF_ZEIT
					+ differenz;

			MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING = getTimeString(context,
					MOBILE_DATA_COMPLETE_OFF_ZEIT);

			long tage = getDays(MOBILE_DATA_COMPLETE_OFF_ZEIT);

			// Same percentage rule as for Wi-Fi; for example, 3,600,000 ms with 0 days gives
			// 360,000,000 / 86,400,000 = 4.
			if (tage == 0) {
				MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT = (MOBILE_DATA_COMPLETE_OFF_ZEIT * 100)
						/ 86400000;
			} else {
				MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT = (MOBILE_DATA_COMPLETE_OFF_ZEIT * 100)
						/ ((tage + 1) * 86400000);
			}

			MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING = MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING
					+ ", "
					+ MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT
					+ "%"
					+ "\n"
					+ context.getString(R.string.str_mobile_data_was_off);

			SharedPreferences.Editor editor = preferencesRead.edit();
			editor.putLong("MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT",
					MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT);
			editor.putLong("MOBILE_DATA_COMPLETE_OFF_ZEIT",
					MOBILE_DATA_COMPLETE_OFF_ZEIT);
			editor.putString("MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING",
					MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING);
			editor.putBoolean("MOBILE_DATA_OFF_ACTIVE", false);
			editor.commit();

			MOBILE_DATA_Screen_On_Off += 2;

		} else {
			LocalTime localTime = new LocalTime(LocalTime.now());
			MOBILE_DATA_OFF_ZEIT = localTime.getMillisOfDay();

			SharedPreferences.Editor editor = preferencesRead.edit();
			editor.putLong("MOBILE_DATA_OFF_ZEIT", MOBILE_DATA_OFF_ZEIT);
			editor.putBoolean("MOBILE_DATA_OFF_ACTIVE", true);
			editor.commit();

			// The marker is reset to 1 so the next on switch completes the cycle at 3.
			MOBILE_DATA_Screen_On_Off = 1;

		}

		// setMobileDataEnabled per Reflection am internen mService aufrufen
		final ConnectivityManager conman = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The class is taken from the runtime instance, so getDeclaredField sees only fields
		// declared on that exact class, not inherited ones.
		Class conmanClass = null;
		try {
			conmanClass = Class.forName(conman.getClass().getName());
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}

		Field iConnectivityManagerField = null;
		try {
			iConnectivityManagerField = conmanClass
					.getDeclaredField("mService");
		} catch (NoSuchFieldException e1) {
			e1.printStackTrace();
			// Without the internal field there is nothing to call; the statistics above are
			// already saved when this returns.
			return;
		}
		iConnectivityManagerField.setAccessible(true);
		Object mService = null;
		try {
			mService = iConnectivityManagerField.get(conman);
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		}
		Class mServiceClass = null;
		try {
			mServiceClass = Class.forName(mService.getClass().getName());
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		Method setMobileDataEnabledMethod = null;
		try {
			// The setter is looked up on the service object's runtime class and must take a single
			// primitive boolean.
			setMobileDataEnabledMethod = mServiceClass.getDeclaredMethod(
					"setMobileDataEnabled", Boolean.TYPE);
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		}
		if (setMobileDataEnabledMethod != null) {
			setMobileDataEnabledMethod.setAccessible(true);
		}

		try {
			// A missing setter leaves the reference null; the NullPointerException from invoke is
			// then caught here like the reflective failures, and the request ends with only a
			// logged stack trace.
			setMobileDataEnabledMethod.invoke(mService, on);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the mobile data switch by calling ConnectivityManager's getMobileDataEnabled
	 * reflectively. Any failure, including a missing method, yields false, so callers cannot tell
	 * off from unknown.
	 */
	public boolean mobileDataActivated(Context context) {
		ConnectivityManager conman = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Class conmanClass = Class.forName(conman.getClass().getName());
			Method m_getDataEnabled = conmanClass
					.getDeclaredMethod("getMobileDataEnabled");
			m_getDataEnabled.setAccessible(true);

			return (Boolean) m_getDataEnabled.invoke(conman);

		} catch (Exception ex) {
		}
		return false;
	}

	/**
	 * Screen On / Screen Off Teil Bluetooth
	 * 
	 * @param context
	 * @param on
	 */
	private void toggleBluetoothOnOff(Context context, final boolean on) {
		try {
			// getDefaultAdapter returns null on devices without Bluetooth; then nothing is
			// switched or recorded.
			BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter();

			if (bAdapter == null) {
				return;
			}
			if (on) {

				if (!bAdapter.isEnabled()) {

					// After a full off-then-on cycle the marker is 3, and an adapter that is off
					// is then left off until an off switch here sets the marker back to 1.
					if (BLUETOOTH_Screen_On_Off == 3) {
						return;
					}

					// enable() starts an asynchronous switch; the statistics below do not wait for
					// the adapter to be on.
					bAdapter.enable();

					SharedPreferences preferences = context
							.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
					BLUETOOTH_OFF_ZEIT = preferences.getLong(
							"BLUETOOTH_OFF_ZEIT", 0);
					BLUETOOTH_COMPLETE_OFF_ZEIT = preferences.getLong(
							"BLUETOOTH_COMPLETE_OFF_ZEIT",
							BLUETOOTH_COMPLETE_OFF_ZEIT);

					LocalTime localTime = new LocalTime(LocalTime.now());
					long now = localTime.getMillisOfDay();

					// Same midnight correction as for Wi-Fi.
					long differenz = now - BLUETOOTH_OFF_ZEIT;

					if (differenz < 0) {
						differenz = (86400000 + now) - BLUETOOTH_OFF_ZEIT;
					}

					BLUETOOTH_COMPLETE_OFF_ZEIT = BLUETOOTH_COMPLETE_OFF_ZEIT
							+ differenz;

					BLUETOOTH_COMPLETE_OFF_ZEIT_STRING = getTimeString(context,
							BLUETOOTH_COMPLETE_OFF_ZEIT);

					long tage = getDays(BLUETOOTH_COMPLETE_OFF_ZEIT);

					if (tage == 0) {
						BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT = (BLUETOOTH_COMPLETE_OFF_ZEIT * 100)
								/ 86400000;
					} else {
						BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT = (BLUETOOTH_COMPLETE_OFF_ZEIT * 100)
								/ ((tage + 1) * 86400000);
					}

					BLUETOOTH_COMPLETE_OFF_ZEIT_STRING = BLUETOOTH_COMPLETE_OFF_ZEIT_STRING
							+ ", "
							+ BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT
							+ "%"
							+ "\n"
							+ context
									.getString(R.string.str_bluetooth_was_off);

					SharedPreferences.Editor editor = preferences.edit();
					editor.putLong("BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT",
							BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT);
					editor.putLong("BLUETOOTH_COMPLETE_OFF_ZEIT",
							BLUETOOTH_COMPLETE_OFF_ZEIT);
					editor.putString("BLUETOOTH_COMPLETE_OFF_ZEIT_STRING",
							BLUETOOTH_COMPLETE_OFF_ZEIT_STRING);
					editor.putBoolean("BLUETOOTH_OFF_ACTIVE", false);
					editor.commit();

					BLUETOOTH_Screen_On_Off += 2;
				}
			} else if (bAdapter.isEnabled()) {
				// The off time and the open-period flag are stored only when the adapter was on,
				// so a repeated off keeps the first time.
				bAdapter.disable();

				LocalTime localTime = new LocalTime(LocalTime.now());
				BLUETOOTH_OFF_ZEIT = localTime.getMillisOfDay();
				SharedPreferences preferences = context
						.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);

				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("BLUETOOTH_OFF_ACTIVE", true);
				editor.putLong("BLUETOOTH_OFF_ZEIT", BLUETOOTH_OFF_ZEIT);
				editor.commit();

				BLUETOOTH_Screen_On_Off = 1;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Screen On / Screen Off Teil Synchronize
	 * 
	 * @param context
	 * @param on
	 */
	private void toggleDataSyncOnOff(Context context, final boolean on) {
		try {
			if (on) {

				// Acts on the global automatic sync switch, with the same marker rule as
				// Bluetooth.
				if (!ContentResolver.getMasterSyncAutomatically()) {

					if (DATA_SYNC_Screen_On_Off == 3) {
						return;
					}

					ContentResolver.setMasterSyncAutomatically(true);

					SharedPreferences preferences = context
							.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
					DATA_SYNC_OFF_ZEIT = preferences.getLong(
							"DATA_SYNC_OFF_ZEIT", 0);
					DATA_SYNC_COMPLETE_OFF_ZEIT = preferences.getLong(
							"DATA_SYNC_COMPLETE_OFF_ZEIT",
							DATA_SYNC_COMPLETE_OFF_ZEIT);

					LocalTime localTime = new LocalTime(LocalTime.now());
					long now = localTime.getMillisOfDay();

					long differenz = now - DATA_SYNC_OFF_ZEIT;

					if (differenz < 0) {
						differenz = (86400000 + now) - DATA_SYNC_OFF_ZEIT;
					}

					DATA_SYNC_COMPLETE_OFF_ZEIT = DATA_SYNC_COMPLETE_OFF_ZEIT
							+ differenz;

					DATA_SYNC_COMPLETE_OFF_ZEIT_STRING = getTimeString(context,
							DATA_SYNC_COMPLETE_OFF_ZEIT);

					// Same day count and percentage rule as for Wi-Fi.
					long tage = getDays(DATA_SYNC_COMPLETE_OFF_ZEIT);

					if (tage == 0) {
						DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT = (DATA_SYNC_COMPLETE_OFF_ZEIT * 100)
								/ 86400000;
					} else {
						DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT = (DATA_SYNC_COMPLETE_OFF_ZEIT * 100)
								/ ((tage + 1) * 86400000);
					}

					DATA_SYNC_COMPLETE_OFF_ZEIT_STRING = DATA_SYNC_COMPLETE_OFF_ZEIT_STRING
							+ ", "
							+ DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT
							+ "%"
							+ "\n"
							+ context.getString(R.string.str_data_sync_was_off);

					SharedPreferences.Editor editor = preferences.edit();
					editor.putLong("DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT",
							DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT);
					editor.putLong("DATA_SYNC_COMPLETE_OFF_ZEIT",
							DATA_SYNC_COMPLETE_OFF_ZEIT);
					editor.putString("DATA_SYNC_COMPLETE_OFF_ZEIT_STRING",
							DATA_SYNC_COMPLETE_OFF_ZEIT_STRING);
					editor.putBoolean("DATA_SYNC_OFF_ACTIVE", false);
					editor.commit();

					DATA_SYNC_Screen_On_Off += 2;
				}
			} else if (ContentResolver.getMasterSyncAutomatically()) {
				// Here on is false, so this turns automatic sync off.
				ContentResolver.setMasterSyncAutomatically(on);

				LocalTime localTime = new LocalTime(LocalTime.now());
				DATA_SYNC_OFF_ZEIT = localTime.getMillisOfDay();

				SharedPreferences preferences = context
						.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);

				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("DATA_SYNC_OFF_ACTIVE", true);
				editor.putLong("DATA_SYNC_OFF_ZEIT", DATA_SYNC_OFF_ZEIT);
				editor.commit();

				DATA_SYNC_Screen_On_Off = 1;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Formats a duration as an optional day count with a localized label, followed by zero-padded
	 * hours, minutes and seconds and an h suffix; negative input returns null. Example: 90,061,000
	 * ms gives 1 day, 1 hour, 1 minute and 1 second, printed as 1, the day label, then 01:01:01h.
	 */
	public static String getTimeString(Context context, long milliseconds) {
		if (milliseconds < 0) {
			return null;
		}

		// Each unit is removed from the remainder before the next one is computed, so hours stay
		// below 24, minutes and seconds below 60, and leftover milliseconds are dropped.
		long days = TimeUnit.MILLISECONDS.toDays(milliseconds);
		milliseconds -= TimeUnit.DAYS.toMillis(days);
		long hours = TimeUnit.MILLISECONDS.toHours(milliseconds);
		milliseconds -= TimeUnit.HOURS.toMillis(hours);
		long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds);
		milliseconds -= TimeUnit.MINUTES.toMillis(minutes);
		long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds);

		final StringBuilder builder = new StringBuilder(64);

		if (days > 0) {
			builder.append(days);
			builder.append(" " + context.getString(R.string.str_days) + ", ");
		}
		if (hours < 10) {
			builder.append("0");
		}
		builder.append(hours);
		builder.append(":");

		if (minutes < 10) {
			builder.append("0");
		}
		builder.append(minutes);
		builder.append(":");

		if (seconds < 10) {
			builder.append("0");
		}
		builder.append(seconds);
		builder.append("h");

		return (builder.toString());
	}

	/**
	 * Returns whole days in the duration, truncated, with negative input counted as 0; for
	 * example, 90,000,000 ms gives 1. The toggle methods use it to size the percentage divisor.
	 */
	public static long getDays(long milliseconds) {
		if (milliseconds < 0) {
			return 0;
		}

		return TimeUnit.MILLISECONDS.toDays(milliseconds);
	}

	/**
	 * Plays the on or off sound only when the WLAN_SOUND preference is set; the preference is read
	 * afresh on every call.
	 */
	private void playWlanBeep(final boolean on, final Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREF_FILE_NAME, Context.MODE_PRIVATE);
		WLAN_SOUND = preferences.getBoolean("WLAN_SOUND", WLAN_SOUND);

		if (!WLAN_SOUND) {
			return;
		}

		if (on) {
			try {
				// MediaPlayer.create returns null when the resource cannot be prepared; start then
				// throws, and the catch logs the exception.
				MediaPlayer mp = MediaPlayer.create(context,
						R.raw.beephigh_wlan_on);
				mp.start();
				// The player releases itself once playback completes, so no reference to it is
				// kept here.
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.reset();
						mp.release();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				MediaPlayer mp = MediaPlayer.create(context,
						R.raw.beephigh_wlan_off);
				mp.start();
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.reset();
						mp.release();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
