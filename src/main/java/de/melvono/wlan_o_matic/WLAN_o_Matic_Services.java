/*
 * Switches WLAN, Bluetooth, mobile data and automatic sync on or off from stored rules, running as
 * a sticky background service. onStartCommand reloads flags and settings from the private
 * preference file and scans the activated rules. It then registers the screen and battery
 * receivers, starts GPS updates and the cell listener as needed, and starts MyCountdownCounter,
 * whose finish runs checkAllRules and starts the countdown again. checkAllRules gathers on and off
 * votes per network through toogleOnOffSummary, marks time-rule hits with 1000, and hands each
 * decision to a toggle method that persists off moments and accumulated off time.
 * MyGoOnlineCounter alternates offline and online phases for offline-break rules, and the
 * go_online_rule flags it sets make the toggle methods return without switching; much of this
 * state sits in static fields and in preference keys spelled like them.
 */
package de.melvono.wlan_o_matic;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.osmdroid.util.GeoPoint;

public class WLAN_o_Matic_Services extends Service implements LocationListener {
	/**
	 * Set once data sync is recorded as off, whether this class switched it off or found it
	 * already off, and cleared when toggleDataSyncOnOff switches sync on again. The third branch
	 * of that method checks it, so a sync that was found off gets its off moment stored once.
	 */
	static boolean				DATA_SYNC_ALREADY_OFF;
	/**
	 * Share of time sync was off, in whole percent: the accumulated off milliseconds times 100,
	 * divided by one day, or by (days + 1) days once the total passes a full day.
	 */
	static long					DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT;
	/**
	 * Accumulated milliseconds sync has been off, persisted under the same key name. An off
	 * interval is added when sync goes on again, and also on each rule run while a time rule or
	 * off votes keep it off.
	 */
	static long					DATA_SYNC_COMPLETE_OFF_ZEIT;
	/**
	 * Day numbers matching Joda-Time's getDayOfWeek, where Monday is 1 and Sunday is 7;
	 * checkAllRules pairs each with the weekday flag at the same index of a time rule's split
	 * end-time field.
	 */
	public static final int		MONDAY				= 1;
	public static final int		TUESDAY				= 2;
	public static final int		WEDNESDAY			= 3;
	public static final int		THURSDAY			= 4;
	public static final int		FRIDAY				= 5;
	public static final int		SATURDAY			= 6;
	public static final int		SUNDAY				= 7;
	/**
	 * Custom broadcast actions: checkAllRules sends MY_ACTION_SCREEN_OFF, with boolean extras
	 * naming the networks a time rule wants off, and MY_ACTION_SCREEN_ON while the screen is on.
	 * Both join the screen receiver's filter together with the system screen actions.
	 */
	public static String		MY_ACTION_SCREEN_OFF	= "de.melvono.wlan_o_matic.MY_ACTION_SCREEN_OFF";
	public static String		MY_ACTION_SCREEN_ON		= "de.melvono.wlan_o_matic.MY_ACTION_SCREEN_ON";
	/**
	 * Heartbeat action: checkAllRules broadcasts it with a seconds timestamp and, 250 ms later,
	 * compares that timestamp with ScreenOnReceiver.receiver_is_alive to decide whether to
	 * register the screen receiver anew.
	 */
	public static String		IS_ALIVE				= "de.melvono.wlan_o_matic.IS_ALIVE";
	/**
	 * Set by MyGoOnlineCounter when an offline break switched that network on itself. While a flag
	 * is true, the matching toggle method returns at once; the end of the online phase turns the
	 * network off only if its flag is set, and clears the flag as it does so.
	 */
	static boolean				go_online_rule_wlan;
	static boolean				go_online_rule_mobile_data;
	static boolean				go_online_rule_bluetooth;
	static boolean				go_online_rule_data_sync;
	/**
	 * Name of the private preference file. Every value this class persists or reloads goes through
	 * it, with keys spelled like the fields they mirror.
	 */
	public static String		PREF_FILE_NAME		= "preffile";
	static long					BLUETOOTH_COMPLETE_OFF_ZEIT;
	static String				BLUETOOTH_COMPLETE_OFF_ZEIT_STRING	= "-";
	static String				DATA_SYNC_COMPLETE_OFF_ZEIT_STRING	= "-";
	/**
	 * When true, checkAllRules creates a cell-id rule for the current cell and connected Wi-Fi
	 * name if checkCellIDDatabase finds no rule covering either.
	 */
	static boolean				AUTOLEARN			= true;
	static boolean				SHOW_NOTIFICATION	= true;
	static boolean				WLAN_ALREADY_OFF;
	static boolean				MOBILE_DATA_ALREADY_OFF;
	static boolean				BLUETOOTH_ALREADY_OFF;
	static boolean				WLAN_OFF_ACTIVE;
	static boolean				BLUETOOTH_OFF_ACTIVE;
	static boolean				MOBILE_DATA_OFF_ACTIVE;
	static boolean				DATA_SYNC_OFF_ACTIVE;
	static boolean				TIME_RULE_WAS_ACTIVE;
	static boolean				TIME_RULE_OFF_ACTIVE;
	/**
	 * Read from the preference file in onStartCommand; when true, the persisted off flags are
	 * ignored and reset. The same call writes it back as false, so only the first start after
	 * something stores true takes that path.
	 */
	static boolean				MAIN_START;
	/**
	 * Millisecond-of-day values marking when a network was switched on or recorded off. An off
	 * interval is the current millisecond of day minus the stored off value, plus one day when
	 * that difference would be negative.
	 */
	static long					WLAN_ON_ZEIT;
	static long					WLAN_OFF_ZEIT;
	static long					WLAN_COMPLETE_OFF_TIME_IN_PERCENT;
	/**
	 * Accumulated WLAN off time in milliseconds, persisted under the same key. getTimeString turns
	 * it into WLAN_COMPLETE_OFF_ZEIT_STRING, which is then followed by the percentage.
	 */
	static long					WLAN_COMPLETE_OFF_ZEIT;
	static long					MOBILE_DATA_OFF_ZEIT;
	static String				WLAN_COMPLETE_OFF_ZEIT_STRING			= "-";
	static String				MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING	= "-";
	static long					BLUETOOTH_OFF_ZEIT;
	static long					MOBILE_DATA_COMPLETE_OFF_ZEIT;
	/**
	 * Read from the preference file in initNotification and parsed as a LocalDateTime in
	 * setMyNotification to show how long the service has run.
	 */
	static String				SERVICE_START_ZEIT;
	static long					DATA_SYNC_ON_ZEIT;
	static long					DATA_SYNC_OFF_ZEIT;
	/**
	 * Incremented and persisted once per onStartCommand call.
	 */
	static int					SERVICE_RESTARTS;
	static long					BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT;
	static long					MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT;
	/**
	 * Rule type codes compared against Rules.getRuleType(). onStartCommand matches the screen and
	 * offline-break codes with contains and the others with equals, while checkAllRules uses
	 * equals for all of them.
	 */
	static String				RULE_TIME			= "2";
	static String				RULE_POSITION		= "3";
	static String				RULE_SCREEN_ON_OFF	= "4";
	static String				RULE_CELLID			= "1";
	static String				RULE_OFFLINE_BREAK	= "5";
	/**
	 * When false, onStartCommand registers no cell listener and onDestroy does not unregister one.
	 * toggleMobileDataOnOff then lets a screen rule block mobile data even without a registered
	 * screen receiver.
	 */
	static boolean				HAVE_TELEPHONY		= true;
	static long					MOBILE_DATA_ON_ZEIT;
	/**
	 * Value of Rules.getActivated() that marks a rule as active; the rule loops skip rules holding
	 * any other value.
	 */
	public static String		ACTIVATED			= "1";
	/**
	 * Passed to setPriority when the icon is hidden; -2 is the value of
	 * NotificationCompat.PRIORITY_MIN.
	 */
	public static int			PRIORITY_MIN		= -2;
	static boolean				WLAN_SOUND;
	/**
	 * Seconds between periodic rule checks. onStartCommand multiplies it by mySekunden, so the
	 * default 25 gives a 25,000 ms countdown.
	 */
	static int					INTERVAL_SECONDS	= 25;
	/**
	 * Radius in metres around a position rule's coordinates. A location nearer than this votes the
	 * rule's networks on; anything else votes them off.
	 */
	static int					POSITION_DISTANCE	= 100;
	/**
	 * Votes gathered during one checkAllRules run: reset at its start, raised by
	 * toogleOnOffSummary, and read once all rules are seen. A network with any on vote is switched
	 * on even if other rules vote off, because the on count is tested first.
	 */
	int							count_wlan_on		= 0;
	int							count_wlan_off		= 0;
	int							count_bluetooth_on	= 0;
	int							count_bluetooth_off	= 0;
	int							count_mobiledata_on	= 0;
	int							count_mobiledata_off	= 0;
	int							count_data_sync_on	= 0;
	int							count_data_sync_off	= 0;
	/**
	 * Number of switch events carried out or, for the off counts, off states first recorded. Only
	 * the toggle methods raise them, and this class does not reset them.
	 */
	int							real_count_wlan_on	= 0;
	int							real_count_wlan_off	= 0;
	int							real_count_bluetooth_on	= 0;
	int							real_count_bluetooth_off	= 0;
	int							real_count_mobile_data_on		= 0;
	int							real_count_mobile_data_off		= 0;
	int							real_count_data_sync_on			= 0;
	int							real_count_data_sync_off		= 0;
	/**
	 * Set by checkAllRules for each network named by an active screen rule. While set and a screen
	 * receiver is registered (for mobile data, also while HAVE_TELEPHONY is false), the toggle
	 * method for that network returns without switching.
	 */
	boolean						screen_rule_wlan				= false;
	boolean						screen_rule_mobile_data			= false;
	boolean						screen_rule_bluetooth			= false;
	boolean						screen_rule_data_sync			= false;
	public RulesDatabaseHandler	rules_database					= null;
	/**
	 * True during the online phase of an offline break. MyGoOnlineCounter flips it at each phase
	 * end, and setMyNotification swaps text and icon while it holds.
	 */
	static boolean				ONLINE_IS_ACTIVE;
	static boolean				SHOW_NOTIFICATION_ICON			= true;
	/**
	 * Milliseconds per second, used as the multiplier for countdown lengths.
	 */
	public int					mySekunden						= 1000;
	/**
	 * Last cell id from getCellID; -1 means unknown and stops both auto-learning and cell-id rule
	 * votes. It starts at 1 until the first cell change arrives.
	 */
	public int					myCellID						= 1;
	/**
	 * Periodic rule timer. onStartCommand replaces it with one lasting INTERVAL_SECONDS, or with a
	 * 600 s timer when neither position nor time rules are active. Its onFinish starts whatever
	 * instance this field holds at that moment.
	 */
	public MyCountdownCounter	counter							= new MyCountdownCounter(mySekunden * 25, 5000);
	/**
	 * Offline and online phase lengths in minutes, taken from the start and end time fields of an
	 * offline-break rule. A counter of 120 minutes runs 120 × 60000 = 7,200,000 ms.
	 */
	public int					myGoOnlineMinutes				= 120;
	public int					myGoOnlineDurationMinutes		= 10;
	/**
	 * Timer for the offline-break cycle; its one-minute ticks do nothing, and only onFinish acts.
	 */
	public MyGoOnlineCounter	goOnline_counter				= new MyGoOnlineCounter(myGoOnlineMinutes * 60000, 60000);
	/**
	 * Fixed id for the single ongoing notification, so each post replaces the previous one and
	 * onDestroy can cancel it.
	 */
	public int					myNotificationID				= 1964;
	/**
	 * Receivers are held so that a later onStartCommand or onDestroy can unregister the same
	 * instance before a new one is registered.
	 */
	public BroadcastReceiver	myBatteryReceiver				= null;
	public BroadcastReceiver	myScreenOnReceiver				= null;
	public MyPhoneStateListener	phoneStateListener				= null;
	public TelephonyManager		telephonyManager				= null;
	public CellLocation			mCellLocation					= null;
	public GeoPoint				myPosition						= null;
	public Location				myLocation						= null;
	private double				latitude;
	private double				longitude;
	private boolean				isGPSEnabled					= false;
	private NotificationManager	mNotificationManager			= null;
	private Intent				resultIntent					= null;
	private PendingIntent		resultPendingIntent				= null;
	private TaskStackBuilder	stackBuilder					= null;
	private Duration			myDuration						= null;
	private LocalDateTime		startTime						= null;
	private LocalDateTime		mcurrentTime					= null;
	public static Context		context;
	/**
	 * Counts how often checkAllRules had to register the screen receiver again after the heartbeat
	 * went unanswered.
	 */
	public int					neustart_des_receivers			= 0;
	/**
	 * Set from the activated rules in onStartCommand to decide which receivers, location updates
	 * and timers to start.
	 */
	public boolean				screen_rule						= false;
	boolean						location_rule					= false;
	boolean						time_rule						= false;
	boolean						goOnline_rule					= false;
	public SharedPreferences	preferences						= null;
	public SharedPreferences.Editor	editor						= null;
	/**
	 * Charge snapshot stored on a main start: the millisecond of day and the "level" extra of the
	 * start intent, written together with the charge state to the preference file.
	 */
	long						LAST_CHARGE_TIME_IN_MILLIES		= 0;
	int							LAST_CHARGE_BATTERY_PERCENT		= 0;
	int							CURRENTLY_CHARGE_STATE			= 0;
	public boolean				restart_screen_on_receiver		= false;
	/**
	 * Minimum time between GPS updates in milliseconds. The preference file holds minutes, which
	 * onStartCommand converts, so the default of 10 minutes round-trips as 600,000 ms.
	 */
	private static long			MIN_TIME_BW_UPDATES				= 1000 * 60 * 10;
	/**
	 * Minimum movement in metres between GPS updates, also reloadable from the preference file.
	 */
	private static long			MIN_DISTANCE_CHANGE_FOR_UPDATES	= 100;
	/**
	 * Non-null while this service has GPS updates requested. stopUsingGPS removes the updates and
	 * clears it, so it can be called repeatedly.
	 */
	protected LocationManager	locationManager					= null;

	/**
	 * Stores the service in the static context, so the static playWlanBeep and other code reading
	 * that field have a Context before onStartCommand runs.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		context = this;
		// Settings are reloaded, and depending on MAIN_START the per-network off flags are either
		// reset or restored, before rules are scanned; the toggle methods therefore see the state
		// of the last run.
		preferences = getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		// The current field is the fallback, so without a stored value the static value from an
		// earlier call in the same process is reused.
		MAIN_START = preferences.getBoolean("MAIN_START", MAIN_START);
		if (MAIN_START == true) {
			WLAN_ALREADY_OFF = false;
			MOBILE_DATA_ALREADY_OFF = false;
			BLUETOOTH_ALREADY_OFF = false;
			DATA_SYNC_ALREADY_OFF = false;
			WLAN_OFF_ACTIVE = false;
			BLUETOOTH_OFF_ACTIVE = false;
			MOBILE_DATA_OFF_ACTIVE = false;
			DATA_SYNC_OFF_ACTIVE = false;
			count_wlan_on = 0;
			count_wlan_off = 0;
			count_bluetooth_on = 0;
			count_bluetooth_off = 0;
			count_mobiledata_on = 0;
			count_mobiledata_off = 0;
			count_data_sync_on = 0;
			count_data_sync_off = 0;
			// The charge start is the current millisecond of day, e.g. 14:30 gives 52,200,000. The
			// battery level comes from the start intent and is 0 when that extra is absent.
			LAST_CHARGE_TIME_IN_MILLIES = new LocalTime(LocalTime.now()).getMillisOfDay();
			LAST_CHARGE_BATTERY_PERCENT = intent.getIntExtra("level", 0);
			preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
			editor = preferences.edit();
			// CURRENTLY_CHARGE_STATE is written here before it is reloaded from the file further
			// down, so this stores the value it already held in this instance.
			editor.putInt("CURRENTLY_CHARGE_STATE", CURRENTLY_CHARGE_STATE);
			editor.putLong("LAST_CHARGE_TIME_IN_MILLIES", LAST_CHARGE_TIME_IN_MILLIES);
			editor.putInt("LAST_CHARGE_BATTERY_PERCENT", LAST_CHARGE_BATTERY_PERCENT);
			editor.commit();
		} else {
			// On a restart the flags come back from the file, so an off interval that began before
			// the restart is still closed and added when the network is switched on again.
			WLAN_ALREADY_OFF = preferences.getBoolean("WLAN_ALREADY_OFF", WLAN_ALREADY_OFF);
			MOBILE_DATA_ALREADY_OFF = preferences.getBoolean("MOBILE_DATA_ALREADY_OFF", MOBILE_DATA_ALREADY_OFF);
			BLUETOOTH_ALREADY_OFF = preferences.getBoolean("BLUETOOTH_ALREADY_OFF", BLUETOOTH_ALREADY_OFF);
			DATA_SYNC_ALREADY_OFF = preferences.getBoolean("DATA_SYNC_ALREADY_OFF", DATA_SYNC_ALREADY_OFF);
			WLAN_OFF_ACTIVE = preferences.getBoolean("WLAN_OFF_ACTIVE", WLAN_OFF_ACTIVE);
			BLUETOOTH_OFF_ACTIVE = preferences.getBoolean("BLUETOOTH_OFF_ACTIVE", BLUETOOTH_OFF_ACTIVE);
			MOBILE_DATA_OFF_ACTIVE = preferences.getBoolean("MOBILE_DATA_OFF_ACTIVE", MOBILE_DATA_OFF_ACTIVE);
			DATA_SYNC_OFF_ACTIVE = preferences.getBoolean("DATA_SYNC_OFF_ACTIVE", DATA_SYNC_OFF_ACTIVE);
		}
		// Settings are reread on every start, falling back to the current static values when a key
		// is missing.
		AUTOLEARN = preferences.getBoolean("AUTOLEARN", AUTOLEARN);
		WLAN_SOUND = preferences.getBoolean("WLAN_SOUND", WLAN_SOUND);
		HAVE_TELEPHONY = preferences.getBoolean("HAVE_TELEPHONY", HAVE_TELEPHONY);
		SHOW_NOTIFICATION = preferences.getBoolean("SHOW_NOTIFICATION", SHOW_NOTIFICATION);
		SHOW_NOTIFICATION_ICON = preferences.getBoolean("SHOW_NOTIFICATION_ICON", SHOW_NOTIFICATION_ICON);
		SERVICE_RESTARTS = preferences.getInt("SERVICE_RESTARTS", SERVICE_RESTARTS);
		INTERVAL_SECONDS = preferences.getInt("INTERVAL_SECONDS", INTERVAL_SECONDS);
		POSITION_DISTANCE = preferences.getInt("POSITION_DISTANCE", POSITION_DISTANCE);
		MIN_DISTANCE_CHANGE_FOR_UPDATES = preferences.getLong("MIN_DISTANCE_CHANGE_FOR_UPDATES", MIN_DISTANCE_CHANGE_FOR_UPDATES);
		// The stored value is in minutes, so the default passed is the current milliseconds
		// divided by 60000. The multiplication below turns minutes back into milliseconds, e.g. a
		// stored 5 gives 300,000 ms.
		MIN_TIME_BW_UPDATES = preferences.getLong("MIN_TIME_BW_UPDATES", MIN_TIME_BW_UPDATES / 60000);
		CURRENTLY_CHARGE_STATE = preferences.getInt("CURRENTLY_CHARGE_STATE", 0);
		MIN_TIME_BW_UPDATES *= 60000;
		// Rebuilt with the reloaded interval; the location and time checks below may replace it
		// again before it is started.
		counter = new MyCountdownCounter(mySekunden * INTERVAL_SECONDS, 5000);
		// The count is raised before it is written, so the file holds the total including this
		// start; MAIN_START is stored as false in the same commit.
		SERVICE_RESTARTS = SERVICE_RESTARTS + 1;
		editor = preferences.edit();
		editor.putInt("SERVICE_RESTARTS", SERVICE_RESTARTS);
		editor.putBoolean("MAIN_START", false);
		editor.commit();
		// Cell changes drive checkAllRules through MyPhoneStateListener, in addition to the timer.
		if (HAVE_TELEPHONY) {
			phoneStateListener = new MyPhoneStateListener();
			telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CELL_LOCATION);
		}
		// Rule flags are reset so rules deactivated since the last start no longer count;
		// screen_rule keeps its earlier value.
		location_rule = false;
		time_rule = false;
		goOnline_rule = false;
		rules_database = new RulesDatabaseHandler(context, null, null, 1);
		List<Rules> rules = rules_database.getAllEntries();
		// Only activated rules set flags. With several active offline-break rules, the last one
		// read decides the phase lengths and the timer that keeps running.
		for (Rules storedRule : rules) {
			if (storedRule.getActivated().equals(ACTIVATED)) {
				if (storedRule.getRuleType().contains(RULE_SCREEN_ON_OFF)) {
					screen_rule = true;
				}
				if (storedRule.getRuleType().equals(RULE_POSITION)) {
					location_rule = true;
				}
				if (storedRule.getRuleType().equals(RULE_TIME)) {
					time_rule = true;
				}
				if (storedRule.getRuleType().contains(RULE_OFFLINE_BREAK)) {
					goOnline_rule = true;
					// Here the start and end time fields hold minutes parsed as integers, and a
					// non-numeric value throws NumberFormatException. The new timer runs a full
					// offline phase from now, restarting any break already in progress.
					myGoOnlineMinutes = Integer.valueOf(storedRule.getStartTime());
					myGoOnlineDurationMinutes = Integer.valueOf(storedRule.getEndTime());
					goOnline_counter = new MyGoOnlineCounter(myGoOnlineMinutes * 60000, 60000);
					goOnline_counter.cancel();
					goOnline_counter.start();
				}
			}
		}
		// The filter joins the system screen-on and screen-off actions with the heartbeat and the
		// two custom actions sent by checkAllRules.
		if (screen_rule) {
			IntentFilter theFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			theFilter.addAction(Intent.ACTION_SCREEN_OFF);
			theFilter.addAction(IS_ALIVE);
			theFilter.addAction(MY_ACTION_SCREEN_ON);
			theFilter.addAction(MY_ACTION_SCREEN_OFF);
			// A receiver from an earlier start is released before its successor is registered.
			if (myScreenOnReceiver != null) {
				unregisterReceiver(myScreenOnReceiver);
			}
			myScreenOnReceiver = new ScreenOnReceiver();
			registerReceiver(myScreenOnReceiver, theFilter);
		} else {
			if (myScreenOnReceiver != null) {
				unregisterReceiver(myScreenOnReceiver);
				myScreenOnReceiver = null;
			}
		}
		// A position rule starts GPS updates now; otherwise any updates still requested for this
		// listener are removed. With neither position nor time rules, the rule timer stretches to
		// 600 × 1000 ms = 10 minutes, while cell changes still trigger checks at once.
		if (location_rule) {
			getLocation();
		} else {
			locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
			locationManager.removeUpdates(this);
			locationManager = null;
			if (!time_rule) {
				counter = new MyCountdownCounter(mySekunden * 600, 10000);
			}
		}
		// initNotification must run first, as it creates mNotificationManager and the pending
		// intent that setMyNotification uses.
		initNotification();
		setMyNotification(context, getString(R.string.str_service_starts));
		// Cancelling first restarts the countdown from its full length even if this counter was
		// already running.
		counter.cancel();
		counter.start();
		// The battery receiver is replaced on every start, so only the newest instance stays
		// registered.
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		ifilter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
		ifilter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
		if (myBatteryReceiver != null) {
			unregisterReceiver(myBatteryReceiver);
		}
		myBatteryReceiver = new NewBatteryReceiver();
		registerReceiver(myBatteryReceiver, ifilter);
		// START_STICKY asks the system to recreate the service after it has been killed.
		return START_STICKY;
	}

	/**
	 * Releases the registrations made in onStartCommand and resets the stored charge state to 0.
	 * It relies on telephonyManager, phoneStateListener and mNotificationManager having been set
	 * by onStartCommand.
	 */
	@Override
	public void onDestroy() {
		if (myBatteryReceiver != null) {
			unregisterReceiver(myBatteryReceiver);
			myBatteryReceiver = null;
		}
		preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putInt("CURRENTLY_CHARGE_STATE", 0);
		editor.commit();
		if (myScreenOnReceiver != null) {
			unregisterReceiver(myScreenOnReceiver);
			myScreenOnReceiver = null;
		}
		// Stops GPS updates if any are still requested.
		stopUsingGPS();
		if (HAVE_TELEPHONY) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		mNotificationManager.cancel(myNotificationID);
		counter.cancel();
		goOnline_counter.cancel();
		stopSelf();
	}

	/**
	 * Returns the current cell id, or -1 when it is unknown. GSM locations give getCid, with
	 * Integer.MAX_VALUE also treated as unknown; CDMA locations give the base station id as is.
	 * Any other type falls back to the telephony manager's current location and parses its string
	 * form.
	 */
	private int getCellID(CellLocation location) {
		int mCid = -1;
		if (location == null)
			return -1;
		String str;
		int cid = mCid;
		if (location instanceof GsmCellLocation) {
			GsmCellLocation mCellLocation = (GsmCellLocation) location;
			mCid = mCellLocation.getCid();
			if (mCid == Integer.MAX_VALUE) {
				return -1;
			} else
				return mCid;
		} else if (location instanceof CdmaCellLocation) {
			CdmaCellLocation mCellLocation = (CdmaCellLocation) location;
			mCid = mCellLocation.getBaseStationId();
			return mCid;
		} else {
			CellLocation cellLocation = telephonyManager.getCellLocation();
			if (cellLocation == null)
				return -1;
			else
				str = cellLocation.toString();

			// Brackets are stripped and the text is split on commas, so "[12,345,6]" becomes
			// "12,345,6" and index 1 parses to 345; a field that is not a number gives -1.
			str = str.replace("[", "");
			str = str.replace("]", "");
			String[] cellLocation_String = str.split(",");

			try {
				// the cell id is the second comma-separated value
				cid = Integer.parseInt(cellLocation_String[1]);
			} catch (NumberFormatException e) {
				cid = -1;
			}
			return cid;
		}
	}

	// AutoLearn Rules
	boolean checkCellIDDatabase(int cellid, String cellSSID) {
		// Returns true when a rule already covers this cell or this Wi-Fi name, so checkAllRules
		// adds no new rule. If no rule holds the cell but one holds the SSID, the cell id is first
		// appended to that rule's list.
		Rules rules = rules_database.containsCellID(String.valueOf(cellid));
		if (rules == null) {
			rules = rules_database.findSSID(String.valueOf(cellSSID));
			if (rules != null) {
				int id = rules.getID();
				rules_database = new RulesDatabaseHandler(context, null, null, 1);
				// get the rule as object and append the cell id
				rules = rules_database.getRules(id);
				// The cell list is space-separated, matching the whole-id test in checkAllRules:
				// "101" with cell 202 becomes "101 202".
				rules.setCellid(rules.getCellid() + " " + cellid);
				rules_database.updateRules(rules);
				return true;
			} else {
				return false;
			}
		} else {
			// The cell is already known: a matching name on its rule, or any rule holding this
			// SSID, means no new rule is needed, and nothing is appended in this case.
			if (rules.getSSID().equals(cellSSID)) {
				return true;
			} else {
				rules = rules_database.findSSID(String.valueOf(cellSSID));
				if (rules != null) {
					return true;
				} else {
					return false;
				}
			}

		}

	}

	/**
	 * Gives the same results and performs the same append as checkCellIDDatabase, but keeps the
	 * looked-up SSID rule in rules_tmp and reuses the current rules_database instead of opening a
	 * new handler.
	 */
	boolean checkCellIDDatabase2(int cellid, String cellSSID) {
		Rules rules = new Rules();
		Rules rules_tmp = new Rules();
		rules = rules_database.containsCellID(String.valueOf(cellid));
		if (rules == null) {
			rules_tmp = rules_database.findSSID(String.valueOf(cellSSID));
			if (rules_tmp != null) {
				int id = rules_tmp.getID();
				rules_tmp = rules_database.getRules(id);
				rules_tmp.setCellid(rules_tmp.getCellid() + " " + cellid);
				rules_database.updateRules(rules_tmp);
				return true;
			} else {
				return false;
			}
		} else {
			if (rules.getSSID().equals(cellSSID)) {
				return true;
			} else {
				rules_tmp = rules_database.findSSID(String.valueOf(cellSSID));
				if (rules_tmp != null) {
					return true;
				} else {
					return false;
				}
			}
		}
	}

	/**
	 * Returns the connected Wi-Fi name without quotes. It returns null when the active network is
	 * missing, is not Wi-Fi or is not connected, or when its name contains "unknown", as the
	 * platform reports "<unknown ssid>" when no name is available.
	 */
	public String checkWifiIsConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
		        .getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

		if (activeNetwork != null) { // connected to the internet
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
				// connected to wifi
				if (activeNetwork.isConnected()) {
					WifiManager myWifiManager = (WifiManager) getApplicationContext().getSystemService(
					        Context.WIFI_SERVICE);
					WifiInfo info = myWifiManager.getConnectionInfo();
					// namen ermitteln
					String cellSSID = info.getSSID();
					// getSSID wraps readable names in double quotes, so "\"Home\"" becomes Home;
					// without the quotes, the name compares equal to SSIDs stored in rules from
					// this same method.
					if (cellSSID.contains("\"")) {
						cellSSID = cellSSID.replaceAll("\"", "");
					}
					if (cellSSID.contains("unknown")) {
						return null;
					} else {
						return cellSSID;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Receives the cell location changes registered in onStartCommand and runs a full rule check
	 * whenever the new cell id is known, so rules react to a cell change without waiting for the
	 * timer.
	 */
	private class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCellLocationChanged(CellLocation location) {
			super.onCellLocationChanged(location);
			mCellLocation = location;
			myCellID = getCellID(location);

			// An unknown cell skips the check here. Since myCellID now holds -1, timer runs also
			// skip auto-learning and cell-id votes until a known cell arrives.
			if (myCellID != -1) {
				// Hole alle Regeln
				checkAllRules();
			}
		}
	}

	/**
	 * Compares every scan result against every configured network, with quotes removed from both
	 * names. For each match it calls disconnect_Wlan, enables that network with the others
	 * disabled and reconnects, so with several matches the last one enabled is the one left
	 * enabled.
	 */
	private void connectToKnownWlan(WifiManager wiFiManager) {
		List<ScanResult> tmpScanResults = wiFiManager.getScanResults();
		List<WifiConfiguration> tmpWifiConfigurations = wiFiManager.getConfiguredNetworks();
		// getConfiguredNetworks or getScanResults can return null, and nothing is done then.
		if ((tmpScanResults == null) | (tmpWifiConfigurations == null)) {
			return;
		} else {
			final int NoOfnetworks = tmpScanResults.size();
			for (int i = 0; i < NoOfnetworks; i++) {
				String wlanSSID = tmpScanResults.get(i).SSID;

				if (wlanSSID != null) {
					if (wlanSSID.contains("\"")) {
						wlanSSID = wlanSSID.replaceAll("\"", "");
					}
				}

				if (tmpWifiConfigurations != null) {
					for (WifiConfiguration e : tmpWifiConfigurations) {
						String mySSID = e.SSID;
						if (mySSID != null) {
							if (mySSID.contains("\"")) {
								mySSID = mySSID.replaceAll("\"", "");
							}
						}
						if (mySSID.equals(wlanSSID)) {
							disconnect_Wlan();
							wiFiManager.enableNetwork(e.networkId, true);
							wiFiManager.reconnect();
						}

					}
				}
			}
		}

	}

	/**
	 * Disconnects only when checkWifiIsConnected finds no named Wi-Fi connection and connection
	 * info exists. It returns true in that case and false otherwise, so an established connection
	 * is left untouched.
	 */
	boolean disconnect_Wlan() {
		String cellName = checkWifiIsConnected(context);
		if (cellName == null) {
			WifiManager wiFiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo connectionInfo = wiFiManager.getConnectionInfo();
			if (connectionInfo == null) {
				return false;
			} else {
				wiFiManager.disconnect();
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * Requests GPS updates with MIN_TIME_BW_UPDATES and MIN_DISTANCE_CHANGE_FOR_UPDATES, then
	 * returns the last known GPS location and stores its coordinates. It returns null when GPS is
	 * off, no location is cached or an exception is thrown; updates requested before a null result
	 * stay active.
	 */
	public Location getLocation() {
		Location location = null;
		try {
			locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
			if (locationManager != null) {
				isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				// isGPSEnabled stays set for checkAllRules, which accepts a position only while it
				// is true.
				if (isGPSEnabled) {
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES,
					        MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
					location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (location == null) {
						return null;
					}
					latitude = location.getLatitude();
					longitude = location.getLongitude();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return location;
	}

	public void stopUsingGPS() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager = null;
		}
	}

	/**
	 * Prefers the latest location in myLocation, otherwise returning the last stored latitude,
	 * which is 0.0 until a location has been seen; checkAllRules treats 0 as no location.
	 */
	public double getLatitude() {
		if (myLocation != null) {
			latitude = myLocation.getLatitude();
		}
		return latitude;
	}

	public double getLongitude() {
		if (myLocation != null) {
			longitude = myLocation.getLongitude();
		}
		return longitude;
	}

	/**
	 * Keeps the newest location so getLatitude and getLongitude pick it up; the rule check itself
	 * waits for the next timer run or cell change.
	 */
	@Override
	public void onLocationChanged(Location location) {
		myLocation = location;
	}

	/**
	 * Straight-line distance in metres between two coordinate pairs, old first and new second,
	 * using Location.distanceTo and cut to an int: 99.7 m becomes 99, which still counts as inside
	 * a 100 m radius.
	 */
	public int getDistanceInMeter(double gps_alt_breite, double gps_alt_laenge, double gps_neu_breite,
	        double gps_neu_laenge) {
		Location locationA = new Location("point A");
		locationA.setLatitude(gps_alt_breite);
		locationA.setLongitude(gps_alt_laenge);

		Location locationB = new Location("point B");

		locationB.setLatitude(gps_neu_breite);
		locationB.setLongitude(gps_neu_laenge);

		return (int) locationA.distanceTo(locationB);
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Binding is not supported; the service is only started.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Turns CountDownTimer into a repeating check: ticks do nothing, and each finish runs
	 * checkAllRules and then starts counter again.
	 */
	public class MyCountdownCounter extends CountDownTimer {
		public MyCountdownCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			checkAllRules();
			// The restart follows checkAllRules, so the next interval counts from the end of the
			// check; if counter was replaced in the meantime, the new instance is the one started.
			counter.start();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Runs the offline-break cycle. One finish ends the offline phase and switches the rule's
	 * networks on; the next ends the online phase and switches off those it turned on. Each finish
	 * starts a fresh counter for the following phase.
	 */
	public class MyGoOnlineCounter extends CountDownTimer {
		public MyGoOnlineCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Uses the first active offline-break rule found and returns after it; if none is found,
		 * no new counter is started and the cycle stops. Net codes are matched with contains: "1"
		 * WLAN, "2" Bluetooth, "3" mobile data, "4" sync, so "13" affects WLAN and mobile data.
		 */
		@Override
		public void onFinish() {
			List<Rules> rules = rules_database.getAllEntries();
			for (Rules storedRule : rules) {
				if (storedRule.getActivated().equals(ACTIVATED)) {
					if (storedRule.getRuleType().contains(RULE_OFFLINE_BREAK)) {
						myGoOnlineMinutes = Integer.valueOf(storedRule.getStartTime());
						myGoOnlineDurationMinutes = Integer.valueOf(storedRule.getEndTime());
						// Online phase over: a listed network is switched off only if its go flag
						// shows this counter switched it on and it is still on.
						if (ONLINE_IS_ACTIVE == true) {
							String strNets = storedRule.getNets();
							if (strNets.contains("1")) {
								if (go_online_rule_wlan == true) {
									WifiManager wiFiManager = (WifiManager) getApplicationContext()
									        .getSystemService(Context.WIFI_SERVICE);
									if (wiFiManager.isWifiEnabled()) {
										go_online_rule_wlan = false;
										wiFiManager.setWifiEnabled(false);
										playWlanBeep(false);
									}
								}
							}
							if (strNets.contains("2")) {
								if (go_online_rule_bluetooth == true) {
									BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
									if (mBluetoothAdapter != null) {
										if (mBluetoothAdapter.isEnabled()) {
											go_online_rule_bluetooth = false;
											mBluetoothAdapter.disable();
										}
									}
								}
							}
							if (strNets.contains("3")) {
								if (go_online_rule_mobile_data == true) {
									if (mobileDataActivated()) {
										go_online_rule_mobile_data = false;
										enableMobileData(false);
									}
								}
							}
							if (strNets.contains("4")) {
								if (go_online_rule_data_sync == true) {
									if (ContentResolver.getMasterSyncAutomatically()) {
										go_online_rule_data_sync = false;
										ContentResolver.setMasterSyncAutomatically(false);
									}
								}
							}
							// The next offline phase starts with the full myGoOnlineMinutes and
							// the periodic rule timer resumes. A rule check 5.5 s later re-applies
							// the rules, since the flags cleared above no longer block the toggle
							// methods for those networks.
							ONLINE_IS_ACTIVE = false;
							goOnline_counter = new MyGoOnlineCounter(myGoOnlineMinutes * 60000, 60000);
							goOnline_counter.cancel();
							goOnline_counter.start();
							setMyNotification(context, getString(R.string.str_service_runs));
							counter.cancel();
							counter.start();
							final Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									checkAllRules();
								}
							}, 5500);
						} else {
							// Offline phase over: only networks that are off are switched on and
							// flagged, so a network already on gets no flag and stays open to the
							// normal rules.
							ONLINE_IS_ACTIVE = true;

							String strNets = storedRule.getNets();
							if (strNets.contains("1")) {
								WifiManager wiFiManager = (WifiManager) getApplicationContext().getSystemService(
								        Context.WIFI_SERVICE);
								if (!wiFiManager.isWifiEnabled()) {
									go_online_rule_wlan = true;
									wiFiManager.setWifiEnabled(true);
									playWlanBeep(true);
								}
							}
							if (strNets.contains("2")) {
								BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
								if (mBluetoothAdapter != null) {
									if (!mBluetoothAdapter.isEnabled()) {
										go_online_rule_bluetooth = true;
										mBluetoothAdapter.enable();
									}
								}
							}
							if (strNets.contains("3")) {
								if (!mobileDataActivated()) {
									go_online_rule_mobile_data = true;
									enableMobileData(true);
								}
							}
							if (strNets.contains("4")) {
								if (!ContentResolver.getMasterSyncAutomatically()) {
									go_online_rule_data_sync = true;
									ContentResolver.setMasterSyncAutomatically(true);
								}
							}
							setMyNotification(context, getString(R.string.str_go_online_is_active));
							// The online phase lasts myGoOnlineDurationMinutes, e.g. 10 × 60000 =
							// 600,000 ms.
							goOnline_counter = new MyGoOnlineCounter(myGoOnlineDurationMinutes * 60000, 60000);
							goOnline_counter.cancel();
							goOnline_counter.start();
							// Cancelling the rule timer stops periodic checks during the online
							// phase. A cell change can still run checkAllRules, but the go flags
							// keep it from switching the networks turned on here.
							counter.cancel();
						}
						return;
					}
				}
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Adds one on or off vote for each network code found in strNets, e.g. (true, "13") raises
	 * count_wlan_on and count_mobiledata_on; a null string adds nothing.
	 */
	public void toogleOnOffSummary(boolean enable_disable, String strNets) {
		if (strNets == null) {
			return;
		} else {
			if (enable_disable) {
				if (strNets.contains("1")) {
					count_wlan_on++;
				}
				if (strNets.contains("2")) {
					count_bluetooth_on++;
				}
				if (strNets.contains("3")) {
					count_mobiledata_on++;
				}
				if (strNets.contains("4")) {
					count_data_sync_on++;
				}
			} else {
				if (strNets.contains("1")) {
					count_wlan_off++;
				}
				if (strNets.contains("2")) {
					count_bluetooth_off++;
				}
				if (strNets.contains("3")) {
					count_mobiledata_off++;
				}
				if (strNets.contains("4")) {
					count_data_sync_off++;
				}
			}
		}
	}

	public boolean checkWifiIsOn() {
		WifiManager wiFiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wiFiManager.isWifiEnabled();
	}

	/**
	 * Switches WLAN and keeps its off-time records in the preference file. Turning on closes the
	 * open off interval and updates the total and percentage; turning off stores the off moment;
	 * an off request while WLAN is already off starts the interval once without switching.
	 * Requests are dropped while the go flag or a screen rule with a registered receiver holds
	 * WLAN.
	 */
	public void toggleWifiOnOff(boolean enable_disable) {
		// Zunächst die Go-Online-Regel prüfen
		if (go_online_rule_wlan == true) {
			return;
		}

		// Dann die Bildschirm Regeln prüfen
		try {
			if (myScreenOnReceiver != null & screen_rule_wlan) {
				return;
			}
			final WifiManager wiFiManager = (WifiManager) getApplicationContext().getSystemService(
			        Context.WIFI_SERVICE);
			if (!wiFiManager.isWifiEnabled() & enable_disable) {
				real_count_wlan_on++;
				wiFiManager.setWifiEnabled(enable_disable);
				playWlanBeep(enable_disable);
				preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
				// With no stored off moment, 0 is used, so the interval is counted from midnight.
				WLAN_OFF_ZEIT = preferences.getLong("WLAN_OFF_ZEIT", 0);
				WLAN_COMPLETE_OFF_ZEIT = preferences.getLong("WLAN_COMPLETE_OFF_ZEIT", WLAN_COMPLETE_OFF_ZEIT);
				long tmpTime_in_millies = new LocalTime(LocalTime.now()).getMillisOfDay();
				// Off at 23:00 (82,800,000) and on at 01:00 (3,600,000) give a negative
				// difference, so a day is added: 90,000,000 − 82,800,000 = 7,200,000 ms, two
				// hours.
				if (tmpTime_in_millies - WLAN_OFF_ZEIT < 0) {
					tmpTime_in_millies += 24 * 3600000;
				}
				WLAN_COMPLETE_OFF_ZEIT += tmpTime_in_millies - WLAN_OFF_ZEIT;
				WLAN_COMPLETE_OFF_ZEIT_STRING = getTimeString(context, WLAN_COMPLETE_OFF_ZEIT);
				// The percentage uses integer division. 5,400,000 ms with days 0 gives 540,000,000
				// / 86,400,000 = 6; 108,000,000 ms gives days 1 and 10,800,000,000 / 172,800,000 =
				// 62.
				long days = getDays(WLAN_COMPLETE_OFF_ZEIT);
				if (days == 0) {
					WLAN_COMPLETE_OFF_TIME_IN_PERCENT = (WLAN_COMPLETE_OFF_ZEIT * 100) / (24 * 3600000);
				} else {
					WLAN_COMPLETE_OFF_TIME_IN_PERCENT = (WLAN_COMPLETE_OFF_ZEIT * 100) / ((days + 1) * 24 * 3600000);
				}
				// The stored text is getTimeString's result, a comma, the percentage and a
				// localized label on a second line; two hours alone give "02:00:00 h, 8%" followed
				// by the label.
				WLAN_COMPLETE_OFF_ZEIT_STRING = WLAN_COMPLETE_OFF_ZEIT_STRING + ", "
				        + WLAN_COMPLETE_OFF_TIME_IN_PERCENT + "%\n" + context.getString(R.string.str_wlan_was_off);
				editor = preferences.edit();
				editor.putLong("WLAN_COMPLETE_OFF_TIME_IN_PERCENT", WLAN_COMPLETE_OFF_TIME_IN_PERCENT);
				editor.putLong("WLAN_COMPLETE_OFF_ZEIT", WLAN_COMPLETE_OFF_ZEIT);
				editor.putString("WLAN_COMPLETE_OFF_ZEIT_STRING", WLAN_COMPLETE_OFF_ZEIT_STRING);
				editor.putBoolean("WLAN_OFF_ACTIVE", false);
				editor.putBoolean("WLAN_ALREADY_OFF", false);
				editor.commit();
				final ConnectivityManager connManager = (ConnectivityManager) context
				        .getSystemService(Context.CONNECTIVITY_SERVICE);
				final android.net.NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (!mWifi.isConnected()) {
					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// still not connected after 5 s: try a known network; the state is
							// asked for again, as mWifi holds that of 5 s ago
							if (!connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
								connectToKnownWlan(wiFiManager);
							}
						}
					}, 5000);
				}
			} else if (!enable_disable & wiFiManager.isWifiEnabled()) {
				// Switching off stores the current millisecond of day as the start of the off
				// interval and sets both off flags, in memory and in the file.
				wiFiManager.setWifiEnabled(enable_disable);
				playWlanBeep(enable_disable);
				real_count_wlan_off++;
				WLAN_OFF_ZEIT = new LocalTime(LocalTime.now()).getMillisOfDay();
				preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
				editor = preferences.edit();
				editor.putLong("WLAN_OFF_ZEIT", WLAN_OFF_ZEIT);
				editor.putBoolean("WLAN_OFF_ACTIVE", true);
				editor.putBoolean("WLAN_ALREADY_OFF", true);
				WLAN_ALREADY_OFF = true;
				editor.commit();
			} else if (!enable_disable & !WLAN_ALREADY_OFF) {
				WLAN_ALREADY_OFF = true;
				real_count_wlan_off++;
				WLAN_OFF_ZEIT = new LocalTime(LocalTime.now()).getMillisOfDay();
				preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
				editor = preferences.edit();
				editor.putLong("WLAN_OFF_ZEIT", WLAN_OFF_ZEIT);
				editor.putBoolean("WLAN_OFF_ACTIVE", true);
				editor.putBoolean("WLAN_ALREADY_OFF", true);
				editor.commit();
			}
		} catch (Exception e) {
			// Any exception thrown while switching or recording ends here with a short toast, and
			// the remaining steps of that call are skipped.
			Toast toast = Toast.makeText(context, "Cannot aktivate WiFi", Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * Applies the same records as toggleWifiOnOff to mobile data, switched through
	 * enableMobileData and read through mobileDataActivated. Here the screen-rule block applies
	 * when a screen receiver is registered or when HAVE_TELEPHONY is false.
	 */
	public void toggleMobileDataOnOff(Context context, boolean enable_disable) {
		// Zunächst die Go-Online-Regel prüfen
		if (go_online_rule_mobile_data == true) {
			return;
		}

		// Dann die Bildschirm Regeln prüfen
		if (myScreenOnReceiver != null | !HAVE_TELEPHONY) {
			if (screen_rule_mobile_data) {
				return;
			}
		}

		if (!mobileDataActivated() & enable_disable) {
			enableMobileData(true);
			real_count_mobile_data_on++;
			preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
			MOBILE_DATA_OFF_ZEIT = preferences.getLong("MOBILE_DATA_OFF_ZEIT", 0);
			MOBILE_DATA_COMPLETE_OFF_ZEIT = preferences.getLong("MOBILE_DATA_COMPLETE_OFF_ZEIT",
			        MOBILE_DATA_COMPLETE_OFF_ZEIT);
			long tmpTime_in_millies = new LocalTime(LocalTime.now()).getMillisOfDay();
			// With no stored off moment, 0 (midnight) starts the interval, and the one-day wrap
			// works as in toggleWifiOnOff.
			if (tmpTime_in_millies - MOBILE_DATA_OFF_ZEIT < 0) {
				tmpTime_in_millies += 24 * 3600000;
			}
			MOBILE_DATA_COMPLETE_OFF_ZEIT += tmpTime_in_millies - MOBILE_DATA_OFF_ZEIT;
			MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING = getTimeString(context, MOBILE_DATA_COMPLETE_OFF_ZEIT);
			long days = getDays(MOBILE_DATA_COMPLETE_OFF_ZEIT);
			if (days == 0) {
				MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT = (MOBILE_DATA_COMPLETE_OFF_ZEIT * 100) / (24 * 3600000);
			} else {
				MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT = (MOBILE_DATA_COMPLETE_OFF_ZEIT * 100)
				        / ((days + 1) * 24 * 3600000);
			}
			MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING = MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING + ", "
			        + MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT + "%\n"
			        + context.getString(R.string.str_mobile_data_was_off);
			editor = preferences.edit();
			editor.putLong("MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT", MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT);
			editor.putLong("MOBILE_DATA_COMPLETE_OFF_ZEIT", MOBILE_DATA_COMPLETE_OFF_ZEIT);
			editor.putString("MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING", MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING);
			editor.putBoolean("MOBILE_DATA_OFF_ACTIVE", false);
			editor.putBoolean("MOBILE_DATA_ALREADY_OFF", false);
			editor.commit();
		} else if (!enable_disable & mobileDataActivated()) {
			// The off moment is stored and both flags are set before commit, so the next switch-on
			// can close this interval even after a restart.
			enableMobileData(false);
			real_count_mobile_data_off++;
			MOBILE_DATA_OFF_ZEIT = new LocalTime(LocalTime.now()).getMillisOfDay();
			preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
			editor = preferences.edit();
			editor.putLong("MOBILE_DATA_OFF_ZEIT", MOBILE_DATA_OFF_ZEIT);
			editor.putBoolean("MOBILE_DATA_OFF_ACTIVE", true);
			editor.putBoolean("MOBILE_DATA_ALREADY_OFF", true);
			MOBILE_DATA_ALREADY_OFF = true;
			editor.commit();
		} else if (!enable_disable & !MOBILE_DATA_ALREADY_OFF) {
			MOBILE_DATA_ALREADY_OFF = true;
			real_count_mobile_data_off++;
			MOBILE_DATA_OFF_ZEIT = new LocalTime(LocalTime.now()).getMillisOfDay();
			preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
			editor = preferences.edit();
			editor.putLong("MOBILE_DATA_OFF_ZEIT", MOBILE_DATA_OFF_ZEIT);
			editor.putBoolean("MOBILE_DATA_OFF_ACTIVE", true);
			editor.putBoolean("MOBILE_DATA_ALREADY_OFF", true);
			editor.commit();
		}
	}

	/**
	 * Switches mobile data through reflection: it reads the ConnectivityManager's mService field
	 * and invokes setMobileDataEnabled(boolean) on that object. A missing field returns early;
	 * other lookup failures are printed, and a missing method makes the final invoke throw a
	 * NullPointerException that is caught.
	 */
	public void enableMobileData(boolean enabled) {
		final ConnectivityManager conman = (ConnectivityManager) context
		        .getSystemService(Context.CONNECTIVITY_SERVICE);
		Class<?> conmanClass = null;
		try {
			conmanClass = Class.forName(conman.getClass().getName());
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		Field iConnectivityManagerField = null;
		try {
			iConnectivityManagerField = conmanClass.getDeclaredField("mService");
		} catch (NoSuchFieldException e1) {
			e1.printStackTrace();
			return;
		}
		iConnectivityManagerField.setAccessible(true);
		Object iConnectivityManager = null;
		try {
			iConnectivityManager = iConnectivityManagerField.get(conman);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		Class<?> iConnectivityManagerClass = null;
		try {
			iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		Method setMobileDataEnabledMethod = null;
		try {
			setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled",
			        Boolean.TYPE);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		if (setMobileDataEnabledMethod != null) {
			setMobileDataEnabledMethod.setAccessible(true);
		}

		try {
			setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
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
	 * Reads the hidden getMobileDataEnabled through reflection; any failure, including the
	 * method's absence, yields false.
	 */
	public boolean mobileDataActivated() {
		final ConnectivityManager conman = (ConnectivityManager) context
		        .getSystemService(Context.CONNECTIVITY_SERVICE);
		Class<?> conmanClass = null;
		try {
			conmanClass = Class.forName(conman.getClass().getName());
			final Method iMobileDataMethod = conmanClass.getDeclaredMethod("getMobileDataEnabled");
			iMobileDataMethod.setAccessible(true);
			// The invoke result is unboxed to boolean; a null result throws inside the try and
			// also ends as false.
			return (Boolean) iMobileDataMethod.invoke(conman);
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Applies the same on/off records to Bluetooth through the default adapter, behind the same
	 * go-flag and screen-rule checks.
	 */
	public void toggleBluetoothOnOff(boolean enable_disable) {
		// Zunächst die Go-Online-Regel prüfen
		if (go_online_rule_bluetooth == true) {
			return;
		}

		// Dann die Bildschirm Regeln prüfen
		if (myScreenOnReceiver != null & screen_rule_bluetooth) {
			return;
		}

		// getDefaultAdapter returns null on a device without Bluetooth, and nothing is switched or
		// recorded then.
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null)
			return;
		boolean isEnabled = mBluetoothAdapter.isEnabled();
		if (enable_disable) {
			if (!isEnabled) {
				real_count_bluetooth_on++;
				mBluetoothAdapter.enable();
				preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
				BLUETOOTH_OFF_ZEIT = preferences.getLong("BLUETOOTH_OFF_ZEIT", 0);
				BLUETOOTH_COMPLETE_OFF_ZEIT = preferences.getLong("BLUETOOTH_COMPLETE_OFF_ZEIT",
				        BLUETOOTH_COMPLETE_OFF_ZEIT);
				// The time of day fits in an int, as a day has 86,400,000 ms; the midnight wrap
				// adds the same one-day offset as for WLAN.
				int tmpTime_in_millies = new LocalTime(LocalTime.now()).getMillisOfDay();
				if (tmpTime_in_millies - BLUETOOTH_OFF_ZEIT < 0) {
					tmpTime_in_millies += 24 * 3600000;
				}
				BLUETOOTH_COMPLETE_OFF_ZEIT += tmpTime_in_millies - BLUETOOTH_OFF_ZEIT;
				BLUETOOTH_COMPLETE_OFF_ZEIT_STRING = getTimeString(context, BLUETOOTH_COMPLETE_OFF_ZEIT);
				long days = getDays(BLUETOOTH_COMPLETE_OFF_ZEIT);
				if (days == 0) {
					BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT = (BLUETOOTH_COMPLETE_OFF_ZEIT * 100) / (24 * 3600000);
				} else {
					BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT = (BLUETOOTH_COMPLETE_OFF_ZEIT * 100)
					        / ((days + 1) * 24 * 3600000);
				}
				BLUETOOTH_COMPLETE_OFF_ZEIT_STRING = BLUETOOTH_COMPLETE_OFF_ZEIT_STRING + ", "
				        + BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT + "%\n"
				        + context.getString(R.string.str_bluetooth_was_off);
				editor = preferences.edit();
				editor.putLong("BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT", BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT);
				editor.putLong("BLUETOOTH_COMPLETE_OFF_ZEIT", BLUETOOTH_COMPLETE_OFF_ZEIT);
				editor.putString("BLUETOOTH_COMPLETE_OFF_ZEIT_STRING", BLUETOOTH_COMPLETE_OFF_ZEIT_STRING);
				editor.putBoolean("BLUETOOTH_OFF_ACTIVE", false);
				editor.putBoolean("BLUETOOTH_ALREADY_OFF", false);
				editor.commit();
			}
		} else {
			if (isEnabled) {
				real_count_bluetooth_off++;
				mBluetoothAdapter.disable();
				// The off moment is stored as a millisecond of day, and is used for the interval
				// added when Bluetooth goes on again.
				BLUETOOTH_OFF_ZEIT = new LocalTime(LocalTime.now()).getMillisOfDay();
				preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
				editor = preferences.edit();
				editor.putLong("BLUETOOTH_OFF_ZEIT", BLUETOOTH_OFF_ZEIT);
				editor.putBoolean("BLUETOOTH_OFF_ACTIVE", true);
				editor.putBoolean("BLUETOOTH_ALREADY_OFF", true);
				editor.commit();
				BLUETOOTH_ALREADY_OFF = true;
			} else if (!enable_disable & !BLUETOOTH_ALREADY_OFF) {
				// In this branch enable_disable is already false, so only BLUETOOTH_ALREADY_OFF
				// decides whether an adapter found off gets its off moment recorded.
				BLUETOOTH_ALREADY_OFF = true;
				real_count_bluetooth_off++;
				BLUETOOTH_OFF_ZEIT = new LocalTime(LocalTime.now()).getMillisOfDay();
				preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
				editor = preferences.edit();
				editor.putLong("BLUETOOTH_OFF_ZEIT", BLUETOOTH_OFF_ZEIT);
				editor.putBoolean("BLUETOOTH_OFF_ACTIVE", true);
				editor.putBoolean("BLUETOOTH_ALREADY_OFF", true);
				editor.commit();
			}
		}
	}

	/**
	 * Applies the same pattern to the device-wide automatic sync switch, read and set through
	 * ContentResolver's master-sync methods.
	 */
	public void toggleDataSyncOnOff(boolean enable_disable) {
		// Zunächst die Go-Online-Regel prüfen
		if (go_online_rule_data_sync == true) {
			return;
		}

		// Dann die Bildschirm Regeln prüfen
		if (myScreenOnReceiver != null & screen_rule_data_sync) {
			return;
		}

		// Master sync is a single global setting, so its state is read fresh on each call rather
		// than cached.
		boolean isEnabled = ContentResolver.getMasterSyncAutomatically();
		if (enable_disable) {
			if (!isEnabled) {
				real_count_data_sync_on++;
				ContentResolver.setMasterSyncAutomatically(true);
				preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
				DATA_SYNC_OFF_ZEIT = preferences.getLong("DATA_SYNC_OFF_ZEIT", 0);
				DATA_SYNC_COMPLETE_OFF_ZEIT = preferences.getLong("DATA_SYNC_COMPLETE_OFF_ZEIT",
				        DATA_SYNC_COMPLETE_OFF_ZEIT);
				int tmpTime_in_millies = new LocalTime(LocalTime.now()).getMillisOfDay();
				if (tmpTime_in_millies - DATA_SYNC_OFF_ZEIT < 0) {
					tmpTime_in_millies += 24 * 3600000;
				}
				DATA_SYNC_COMPLETE_OFF_ZEIT += tmpTime_in_millies - DATA_SYNC_OFF_ZEIT;
				DATA_SYNC_COMPLETE_OFF_ZEIT_STRING = getTimeString(context, DATA_SYNC_COMPLETE_OFF_ZEIT);
				long days = getDays(DATA_SYNC_COMPLETE_OFF_ZEIT);
				if (days == 0) {
					DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT = (DATA_SYNC_COMPLETE_OFF_ZEIT * 100) / (24 * 3600000);
				} else {
					DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT = (DATA_SYNC_COMPLETE_OFF_ZEIT * 100)
					        / ((days + 1) * 24 * 3600000);
				}
				DATA_SYNC_COMPLETE_OFF_ZEIT_STRING = DATA_SYNC_COMPLETE_OFF_ZEIT_STRING + ", "
				        + DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT + "%\n"
				        + context.getString(R.string.str_data_sync_was_off);
				editor = preferences.edit();
				editor.putLong("DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT", DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT);
				editor.putLong("DATA_SYNC_COMPLETE_OFF_ZEIT", DATA_SYNC_COMPLETE_OFF_ZEIT);
				editor.putString("DATA_SYNC_COMPLETE_OFF_ZEIT_STRING", DATA_SYNC_COMPLETE_OFF_ZEIT_STRING);
				editor.putBoolean("DATA_SYNC_OFF_ACTIVE", false);
				editor.putBoolean("DATA_SYNC_ALREADY_OFF", false);
				editor.commit();
			}
		} else {
			if (isEnabled) {
				real_count_data_sync_off++;
				ContentResolver.setMasterSyncAutomatically(false);
				DATA_SYNC_OFF_ZEIT = new LocalTime(LocalTime.now()).getMillisOfDay();
				preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
				editor = preferences.edit();
				editor.putLong("DATA_SYNC_OFF_ZEIT", DATA_SYNC_OFF_ZEIT);
				editor.putBoolean("DATA_SYNC_OFF_ACTIVE", true);
				editor.putBoolean("DATA_SYNC_ALREADY_OFF", true);
				editor.commit();
				DATA_SYNC_ALREADY_OFF = true;
			} else if (!enable_disable & !DATA_SYNC_ALREADY_OFF) {
				// Sync was found off without being recorded: only the off moment and flags are
				// stored, as in the other toggle methods.
				DATA_SYNC_ALREADY_OFF = true;
				real_count_data_sync_off++;
				DATA_SYNC_OFF_ZEIT = new LocalTime(LocalTime.now()).getMillisOfDay();
				preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
				editor = preferences.edit();
				editor.putLong("DATA_SYNC_OFF_ZEIT", DATA_SYNC_OFF_ZEIT);
				editor.putBoolean("DATA_SYNC_OFF_ACTIVE", true);
				editor.putBoolean("DATA_SYNC_ALREADY_OFF", true);
				editor.commit();
			}
		}
	}

	/**
	 * Places both local date-times in UTC before measuring, so a daylight-saving change between
	 * them adds or removes no hour; the duration is negative when the end lies before the start.
	 */
	public static Duration getLocalDuration(LocalDateTime startLocalDateTime, LocalDateTime endLocalDateTime) {
		DateTime startTime = startLocalDateTime.toDateTime(DateTimeZone.UTC);
		DateTime endTime = endLocalDateTime.toDateTime(DateTimeZone.UTC);
		return new Duration(startTime, endTime);
	}

	/**
	 * Builds the back-stack pending intent that opens WLAN_o_MaticActivity from the notification,
	 * and fetches the notification manager; it must run before setMyNotification, which uses both.
	 */
	private void initNotification() {
		preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		SERVICE_START_ZEIT = preferences.getString("SERVICE_START_ZEIT", SERVICE_START_ZEIT);
		resultIntent = new Intent(context, WLAN_o_MaticActivity.class);
		stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack(WLAN_o_MaticActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		// FLAG_UPDATE_CURRENT updates an existing pending intent with request code 0 instead of
		// creating another.
		resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Posts the ongoing notification, doing nothing when SHOW_NOTIFICATION is false. The icons
	 * show whether Wi-Fi is connected and the text shows uptime since SERVICE_START_ZEIT; during
	 * an offline break, both are replaced.
	 */
	public void setMyNotification(Context context, String myNotificationTitle) {
		if (!SHOW_NOTIFICATION) {
			return;
		}
		String text;

		int smallIcon = 0;
		Bitmap bitmap = null;
		String cellSSID = checkWifiIsConnected(context);
		if (cellSSID != null) {
			smallIcon = R.drawable.icon_wlan_on_24x24;

			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_wlan_on_48x48);
		} else {
			smallIcon = R.drawable.icon_wlan_off_24x24;

			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_wlan_off_48x48);
		}
		// Joda-Time reads a null argument as the current moment, so a missing SERVICE_START_ZEIT
		// shows an uptime of "00:00".
		startTime = new LocalDateTime(SERVICE_START_ZEIT);
		mcurrentTime = new LocalDateTime(LocalDateTime.now());
		myDuration = getLocalDuration(startTime, mcurrentTime);
		// Under a day, 185 minutes show as "03:05 (hh:mm)". With one standard day, 1625 minutes
		// give hours 1625 / 60 − 24 = 3 and minutes 5, shown as "01 " plus the days label and ",
		// 03:05 (hh:mm)".
		if (myDuration.getStandardDays() == 0) {
			long hours = myDuration.getStandardMinutes() / 60;
			long minutes = myDuration.getStandardMinutes() % 60;
			text = String.format("%02d:%02d (hh:mm)", hours, minutes);
		} else {
			long days = myDuration.getStandardDays();
			long hours = myDuration.getStandardMinutes() / 60 - 24 * days;
			long minutes = myDuration.getStandardMinutes() % 60;
			text = String.format("%02d " + getString(R.string.str_days) + ", %02d:%02d (hh:mm)", days, hours, minutes);
		}

		// Set Icon if Go Online is active
		if (ONLINE_IS_ACTIVE == true) {
			// An active online phase replaces the uptime text and both icons.
			text = getString(R.string.str_go_online_is_active);
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.offline_break_activ);
			smallIcon = R.drawable.offline_break_activ;
		}

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setLargeIcon(bitmap)
		        .setContentTitle(getString(R.string.str_wlan_o_matic_runs))
		        .setTicker(getString(R.string.str_service_starts))

		        .setWhen(System.currentTimeMillis()).setContentText(text).setSmallIcon(smallIcon)

		        .setContentIntent(resultPendingIntent);

		// Hiding the icon lowers the priority to the minimum rather than removing the
		// notification.
		if (!SHOW_NOTIFICATION_ICON) {
			mBuilder.setPriority(PRIORITY_MIN);
		}

		mNotificationManager.notify(myNotificationID, mBuilder.build());
	}

	/**
	 * Splits milliseconds into days, hours, minutes and seconds, dropping any remainder below a
	 * second, and pads each time field to two digits. 90,061,000 ms gives "1 " plus the days label
	 * and ", 01:01:01 h"; a negative input returns null.
	 */
	public static String getTimeString(Context context, long dur) {
		if (dur < 0) {
			return null;
		}

		long days = TimeUnit.MILLISECONDS.toDays(dur);
		dur -= TimeUnit.DAYS.toMillis(days);
		long hours = TimeUnit.MILLISECONDS.toHours(dur);
		dur -= TimeUnit.HOURS.toMillis(hours);
		long minutes = TimeUnit.MILLISECONDS.toMinutes(dur);
		dur -= TimeUnit.MINUTES.toMillis(minutes);
		long seconds = TimeUnit.MILLISECONDS.toSeconds(dur);

		StringBuilder sb = new StringBuilder(64);
		if (days > 0) {
			sb.append(days);
			sb.append(" " + context.getString(R.string.str_days) + ", ");
		}
		if (hours < 10)
			sb.append("0");
		sb.append(hours);
		sb.append(":");
		if (minutes < 10)
			sb.append("0");
		sb.append(minutes);
		sb.append(":");
		if (seconds < 10)
			sb.append("0");
		sb.append(seconds);
		sb.append(" h");

		return (sb.toString());
	}

	/**
	 * Whole days in a millisecond span, rounded down, so 172,799,999 ms gives 1; negative spans
	 * give 0.
	 */
	public static long getDays(long dur) {
		if (dur < 0) {
			return 0;
		}

		return TimeUnit.MILLISECONDS.toDays(dur);
	}

	/**
	 * Evaluates all active rules once and switches each network. It reloads settings and off-time
	 * data, may auto-learn a cell rule, collects votes, marks time-rule hits and handles
	 * screen-rule broadcasts. Then each network is decided in turn: a time-rule hit switches it
	 * off, otherwise on votes beat off votes, and with no votes a stored START_..._WAS_ON value
	 * can switch it back on.
	 */
	private void checkAllRules() {
		// Votes and screen markers are cleared so each run starts from nothing; otherwise rules
		// deactivated since the previous run would still steer switching.
		TIME_RULE_OFF_ACTIVE = false;
		count_wlan_on = 0;
		count_wlan_off = 0;
		count_bluetooth_on = 0;
		count_bluetooth_off = 0;
		count_mobiledata_on = 0;
		count_mobiledata_off = 0;
		count_data_sync_on = 0;
		count_data_sync_off = 0;
		screen_rule_wlan = false;
		screen_rule_mobile_data = false;
		screen_rule_bluetooth = false;
		screen_rule_data_sync = false;
		boolean screen_rules = false;
		boolean time_rule_is_enabled = false;
		boolean position_rules = false;
		// Settings and off-time values are read again on every run, so changes stored in the
		// preference file take effect without restarting the service.
		preferences = getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		AUTOLEARN = preferences.getBoolean("AUTOLEARN", AUTOLEARN);
		SHOW_NOTIFICATION = preferences.getBoolean("SHOW_NOTIFICATION", SHOW_NOTIFICATION);
		SHOW_NOTIFICATION_ICON = preferences.getBoolean("SHOW_NOTIFICATION_ICON", SHOW_NOTIFICATION_ICON);
		WLAN_COMPLETE_OFF_ZEIT_STRING = preferences.getString("WLAN_COMPLETE_OFF_ZEIT_STRING",
		        WLAN_COMPLETE_OFF_ZEIT_STRING);
		MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING = preferences.getString("MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING",
		        MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING);
		BLUETOOTH_COMPLETE_OFF_ZEIT_STRING = preferences.getString("BLUETOOTH_COMPLETE_OFF_ZEIT_STRING",
		        BLUETOOTH_COMPLETE_OFF_ZEIT_STRING);
		DATA_SYNC_COMPLETE_OFF_ZEIT_STRING = preferences.getString("DATA_SYNC_COMPLETE_OFF_ZEIT_STRING",
		        DATA_SYNC_COMPLETE_OFF_ZEIT_STRING);
		WLAN_OFF_ZEIT = preferences.getLong("WLAN_OFF_ZEIT", WLAN_OFF_ZEIT);
		BLUETOOTH_OFF_ZEIT = preferences.getLong("BLUETOOTH_OFF_ZEIT", BLUETOOTH_OFF_ZEIT);
		MOBILE_DATA_OFF_ZEIT = preferences.getLong("MOBILE_DATA_OFF_ZEIT", MOBILE_DATA_OFF_ZEIT);
		DATA_SYNC_OFF_ZEIT = preferences.getLong("DATA_SYNC_OFF_ZEIT", DATA_SYNC_OFF_ZEIT);
		String cellSSID = "unknown";
		String cellName = "cellName";
		rules_database = new RulesDatabaseHandler(context, null, null, 1);
		// Auto-learning needs a known cell and a named Wi-Fi connection. When checkCellIDDatabase
		// finds neither in any rule, a cell-id rule named like "Home - 4711" is added and passed
		// ACTIVATED.
		if (AUTOLEARN) {
			if (myCellID != -1) {
				cellSSID = checkWifiIsConnected(context);
				if (cellSSID != null) {
					if (!cellSSID.contains("unknown")) {
						if (!checkCellIDDatabase(myCellID, cellSSID)) {
							cellName = cellSSID + " - " + myCellID;
							rules_database.addRules(new Rules(cellName, String.valueOf(myCellID), cellSSID,
							        RULE_CELLID, "-1", "-1", "-1", "-1", ACTIVATED, "1"));
						}
					}
				}
			}
		}
		// Time-rule markers per network: 1000 means an active time rule wants this network off
		// right now, and 0 means none does. Once a marker is set, later time rules leave that
		// network alone.
		int offline_wlan = 0;
		int offline_bluetooth = 0;
		int offline_data_sync = 0;
		int offline_mobile_data = 0;
		List<Rules> rules = rules_database.getAllEntries();
		for (Rules storedRule : rules) {
			if (storedRule.getActivated().equals(ACTIVATED)) {
				// Offline-break rules are left to MyGoOnlineCounter and cast no vote here.
				if (!storedRule.getRuleType().equals(RULE_OFFLINE_BREAK)) {

					if (storedRule.getRuleType().equals(RULE_TIME)) {
						String timeStart_str = storedRule.getStartTime();
						// end time followed by the weekday flags, separated by '*'
						String timeEnd_str = storedRule.getEndTime();
						// The start is a millisecond-of-day value. After the split, index 0 of the
						// end field is the end time, indexes 1 to 7 are the Monday to Sunday
						// flags, and index 8 is checked for "7".
						long timeStart_in_mills = Long.valueOf(timeStart_str);
						String[] list_of_timeEnd = timeEnd_str.split("\\*");
						long timeEnd_in_mills = Long.valueOf(list_of_timeEnd[0]);
						// get current time
						LocalTime nowTime = new LocalTime(LocalTime.now());
						// Seconds are dropped when building the LocalTime values: 79,200,000 ms
						// gives 22:00 and 23,400,000 ms gives 06:30.
						long startMinutes = timeStart_in_mills / 60000 % 60;
						long startHours = timeStart_in_mills / 3600000 % 24;
						LocalTime timeStart = new LocalTime((int) startHours, (int) startMinutes);
						long endMinutes = timeEnd_in_mills / 60000 % 60;
						long endHours = timeEnd_in_mills / 3600000 % 24;
						LocalTime timeEnd_in_LocalTime = new LocalTime((int) endHours, (int) endMinutes);
						boolean isInTimeRange = isWithinTimeInterval(timeStart, timeEnd_in_LocalTime, nowTime);
						if (isInTimeRange) {
							// time_rule_is_enabled depends on the time window alone, before
							// weekday flags or networks are looked at, and it steers the screen
							// broadcast further down.
							time_rule_is_enabled = true;
						}
						if (isInTimeRange & offline_wlan == 0) {
							if (storedRule.getNets().contains("1")) {
								// When index 8 equals "7", the weekday flags are skipped and the
								// rule applies every day; otherwise today's flag must be "1". The
								// same test repeats below for Bluetooth, mobile data and sync.
								String dayOfWeek_str = list_of_timeEnd[8];
								if (!dayOfWeek_str.equals("7")) {
									LocalDate myToDay = new LocalDate();
									if (myToDay.getDayOfWeek() == MONDAY && list_of_timeEnd[1].equals("1")) {
										offline_wlan = 1000;
									}
									if (myToDay.getDayOfWeek() == TUESDAY && list_of_timeEnd[2].equals("1")) {
										offline_wlan = 1000;
									}
									if (myToDay.getDayOfWeek() == WEDNESDAY && list_of_timeEnd[3].equals("1")) {
										offline_wlan = 1000;
									}
									if (myToDay.getDayOfWeek() == THURSDAY && list_of_timeEnd[4].equals("1")) {
										offline_wlan = 1000;
									}
									if (myToDay.getDayOfWeek() == FRIDAY && list_of_timeEnd[5].equals("1")) {
										offline_wlan = 1000;
									}
									if (myToDay.getDayOfWeek() == SATURDAY && list_of_timeEnd[6].equals("1")) {
										offline_wlan = 1000;
									}
									if (myToDay.getDayOfWeek() == SUNDAY && list_of_timeEnd[7].equals("1")) {
										offline_wlan = 1000;
									}
								} else {
									offline_wlan = 1000;
								}
							}
						}
						if (isInTimeRange & offline_bluetooth == 0) {
							if (storedRule.getNets().contains("2")) {
								String dayOfWeek_str = list_of_timeEnd[8];
								if (!dayOfWeek_str.equals("7")) {
									LocalDate myToDay = new LocalDate();
									if (myToDay.getDayOfWeek() == MONDAY && list_of_timeEnd[1].equals("1")) {
										offline_bluetooth = 1000;
									}
									if (myToDay.getDayOfWeek() == TUESDAY && list_of_timeEnd[2].equals("1")) {
										offline_bluetooth = 1000;
									}
									if (myToDay.getDayOfWeek() == WEDNESDAY && list_of_timeEnd[3].equals("1")) {
										offline_bluetooth = 1000;
									}
									if (myToDay.getDayOfWeek() == THURSDAY && list_of_timeEnd[4].equals("1")) {
										offline_bluetooth = 1000;
									}
									if (myToDay.getDayOfWeek() == FRIDAY && list_of_timeEnd[5].equals("1")) {
										offline_bluetooth = 1000;
									}
									if (myToDay.getDayOfWeek() == SATURDAY && list_of_timeEnd[6].equals("1")) {
										offline_bluetooth = 1000;
									}
									if (myToDay.getDayOfWeek() == SUNDAY && list_of_timeEnd[7].equals("1")) {
										offline_bluetooth = 1000;
									}
								} else {
									offline_bluetooth = 1000;
								}
							}
						}
						if (isInTimeRange & offline_mobile_data == 0) {
							if (storedRule.getNets().contains("3")) {
								String dayOfWeek_str = list_of_timeEnd[8];
								if (!dayOfWeek_str.equals("7")) {
									LocalDate myToDay = new LocalDate();
									if (myToDay.getDayOfWeek() == MONDAY && list_of_timeEnd[1].equals("1")) {
										offline_mobile_data = 1000;
									}
									if (myToDay.getDayOfWeek() == TUESDAY && list_of_timeEnd[2].equals("1")) {
										offline_mobile_data = 1000;
									}
									if (myToDay.getDayOfWeek() == WEDNESDAY && list_of_timeEnd[3].equals("1")) {
										offline_mobile_data = 1000;
									}
									if (myToDay.getDayOfWeek() == THURSDAY && list_of_timeEnd[4].equals("1")) {
										offline_mobile_data = 1000;
									}
									if (myToDay.getDayOfWeek() == FRIDAY && list_of_timeEnd[5].equals("1")) {
										offline_mobile_data = 1000;
									}
									if (myToDay.getDayOfWeek() == SATURDAY && list_of_timeEnd[6].equals("1")) {
										offline_mobile_data = 1000;
									}
									if (myToDay.getDayOfWeek() == SUNDAY && list_of_timeEnd[7].equals("1")) {
										offline_mobile_data = 1000;
									}
								} else {
									offline_mobile_data = 1000;
								}
							}
						}
						if (isInTimeRange & offline_data_sync == 0) {
							if (storedRule.getNets().contains("4")) {
								String dayOfWeek_str = list_of_timeEnd[8];
								if (!dayOfWeek_str.equals("7")) {
									LocalDate myToDay = new LocalDate();
									if (myToDay.getDayOfWeek() == MONDAY && list_of_timeEnd[1].equals("1")) {
										offline_data_sync = 1000;
									}
									if (myToDay.getDayOfWeek() == TUESDAY && list_of_timeEnd[2].equals("1")) {
										offline_data_sync = 1000;
									}
									if (myToDay.getDayOfWeek() == WEDNESDAY && list_of_timeEnd[3].equals("1")) {
										offline_data_sync = 1000;
									}
									if (myToDay.getDayOfWeek() == THURSDAY && list_of_timeEnd[4].equals("1")) {
										offline_data_sync = 1000;
									}
									if (myToDay.getDayOfWeek() == FRIDAY && list_of_timeEnd[5].equals("1")) {
										offline_data_sync = 1000;
									}
									if (myToDay.getDayOfWeek() == SATURDAY && list_of_timeEnd[6].equals("1")) {
										offline_data_sync = 1000;
									}
									if (myToDay.getDayOfWeek() == SUNDAY && list_of_timeEnd[7].equals("1")) {
										offline_data_sync = 1000;
									}
								} else {
									offline_data_sync = 1000;
								}
							}
						}
					} else if (storedRule.getRuleType().equals(RULE_POSITION)) {
						// Each position rule calls getLocation again, which also renews the GPS
						// update request; a rule with no location casts no vote.
						myLocation = getLocation();
						if (myLocation != null & isGPSEnabled == true) {
							double current_latitude = getLatitude();
							// A latitude of exactly 0 is treated as no location, and the rule
							// casts no vote.
							if (current_latitude != 0) {
								String strNets = storedRule.getNets();
								double current_longitude = getLongitude();
								String rule_latitude = storedRule.getLatitude();
								String rule_longitude = storedRule.getLongitude();
								int myDistance = getDistanceInMeter(current_latitude, current_longitude,
								        Double.parseDouble(rule_latitude), Double.parseDouble(rule_longitude));
								// Inside the radius votes on and outside votes off: with
								// POSITION_DISTANCE 100, 99 m votes on and 100 m votes off.
								if (myDistance < POSITION_DISTANCE) {
									toogleOnOffSummary(true, strNets);
								} else {
									toogleOnOffSummary(false, strNets);
								}
							}
						}
						// Set even when no location was available, so GPS updates keep running
						// while any active position rule exists.
						position_rules = true;
					} else if (storedRule.getRuleType().equals(RULE_SCREEN_ON_OFF)) {
						// Screen rules vote on while the screen is on and off while it is off.
						// They also mark their networks, which blocks the toggle methods for those
						// networks while a screen receiver is registered.
						String strNets = storedRule.getNets();
						PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
						boolean isScreenOn = pm.isScreenOn();
						toogleOnOffSummary(isScreenOn, strNets);
						if (strNets.contains("1")) {
							screen_rule_wlan = true;
						}
						if (strNets.contains("2")) {
							screen_rule_bluetooth = true;
						}
						if (strNets.contains("3")) {
							screen_rule_mobile_data = true;
						}
						if (strNets.contains("4")) {
							screen_rule_data_sync = true;
						}
						screen_rules = true;
					}

					else if (storedRule.getRuleType().equals(RULE_CELLID)) {
						if (storedRule.getActivated().equals(ACTIVATED)) {
							// An unknown cell skips the vote entirely rather than voting off.
							if (myCellID != -1) {
								// The ids are separated by spaces; only a whole id matches, so id 12
								// does not match a list that holds 123.
								if ((" " + storedRule.getCellid() + " ").contains(" " + myCellID + " ")) {
									toogleOnOffSummary(true, storedRule.getNets());
								} else {
									toogleOnOffSummary(false, storedRule.getNets());
								}
							}
						}
					}

				}
			}
		}

		if (screen_rules) {
			// The heartbeat value is the current time in whole seconds, so two runs within the
			// same second send the same value.
			final long tsLong = System.currentTimeMillis() / 1000;
			Intent intent = new Intent(IS_ALIVE);
			intent.putExtra("IS_ALIVE", tsLong);
			context.sendBroadcast(intent);
			final Handler h = new Handler();
			final int delay = 250;
			// re-register the screen receiver if it did not answer the IS_ALIVE broadcast
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					// receiver_is_alive is a static field of ScreenOnReceiver, compared with the
					// value captured for this run; a mismatch also raises neustart_des_receivers.
					if (tsLong != ScreenOnReceiver.receiver_is_alive) {
						if (myScreenOnReceiver != null) {
							unregisterReceiver(myScreenOnReceiver);
							myScreenOnReceiver = null;
						}
						neustart_des_receivers++;
						IntentFilter theFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
						theFilter.addAction(Intent.ACTION_SCREEN_OFF);
						theFilter.addAction(MY_ACTION_SCREEN_ON);
						theFilter.addAction(MY_ACTION_SCREEN_OFF);
						// Additionally, register IS_ALIVE broadcast.
						theFilter.addAction(IS_ALIVE);
						myScreenOnReceiver = new ScreenOnReceiver();
						registerReceiver(myScreenOnReceiver, theFilter);
					}
				}
			}, delay);

			// If any time rule is inside its window, each network a time rule wants off is taken
			// from the screen rules: its screen marker and time marker are cleared, and the
			// MY_ACTION_SCREEN_OFF broadcast names it in an extra. With the markers cleared, the
			// switching below falls back to the votes for these networks. The broadcast is sent
			// even when no extra was added.
			if (time_rule_is_enabled) {
				Intent intent2 = new Intent(MY_ACTION_SCREEN_OFF);
				if (offline_wlan == 1000) {
					screen_rule_wlan = false;
					intent2.putExtra("WLAN_OFF", true);
					offline_wlan = 0;
				}
				if (offline_mobile_data == 1000) {
					screen_rule_mobile_data = false;
					intent2.putExtra("MOBILE_DATA_OFF", true);
					offline_mobile_data = 0;
				}
				if (offline_bluetooth == 1000) {
					screen_rule_bluetooth = false;
					intent2.putExtra("BLUETOOTH_OFF", true);
					offline_bluetooth = 0;
				}
				if (offline_data_sync == 1000) {
					screen_rule_data_sync = false;
					intent2.putExtra("DATA_SYNC_OFF", true);
					offline_data_sync = 0;
				}
				context.sendBroadcast(intent2);
			} else {
				// Without a time rule inside its window, MY_ACTION_SCREEN_ON is sent while the
				// screen is on; nothing is sent while it is off.
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				boolean isScreenOn = pm.isScreenOn();
				if (isScreenOn) {
					Intent intent2 = new Intent(MY_ACTION_SCREEN_ON);
					context.sendBroadcast(intent2);
				}
			}
		} else {
			// Regeln sind nicht vorhanden, Receiver unregister
			if (myScreenOnReceiver != null) {
				unregisterReceiver(myScreenOnReceiver);
				myScreenOnReceiver = null;
			}
		}

		// No position rule was seen in this run, so GPS updates are stopped.
		if (position_rules != true) {
			stopUsingGPS();
		}

		// WLAN is wanted off by a time rule: after switching, the open off interval is closed up
		// to now and a new one starts at the current time, so the total grows on every run while
		// WLAN stays off.
		if (offline_wlan == 1000) {
			toggleWifiOnOff(false);
			WLAN_OFF_ACTIVE = preferences.getBoolean("WLAN_OFF_ACTIVE", WLAN_OFF_ACTIVE);
			WLAN_COMPLETE_OFF_ZEIT_STRING = preferences.getString("WLAN_COMPLETE_OFF_ZEIT_STRING",
			        WLAN_COMPLETE_OFF_ZEIT_STRING);
			WLAN_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong("WLAN_COMPLETE_OFF_TIME_IN_PERCENT",
			        WLAN_COMPLETE_OFF_TIME_IN_PERCENT);
			WLAN_ALREADY_OFF = preferences.getBoolean("WLAN_ALREADY_OFF", WLAN_ALREADY_OFF);
			// Both flags must be true; the toggle method's off branches set them, and switching on
			// clears them.
			if (WLAN_OFF_ACTIVE & WLAN_ALREADY_OFF) {
				WLAN_OFF_ZEIT = preferences.getLong("WLAN_OFF_ZEIT", 0);
				WLAN_COMPLETE_OFF_ZEIT = preferences.getLong("WLAN_COMPLETE_OFF_ZEIT", WLAN_COMPLETE_OFF_ZEIT);
				// An off moment stored at 22:00 and a run at 22:25 add 1,500,000 ms to the total,
				// and 22:25 becomes the new off moment.
				long tmpTime_in_millies = new LocalTime(LocalTime.now()).getMillisOfDay();
				if (tmpTime_in_millies - WLAN_OFF_ZEIT < 0) {
					tmpTime_in_millies += 24 * 3600000;
				}
				WLAN_COMPLETE_OFF_ZEIT += tmpTime_in_millies - WLAN_OFF_ZEIT;
				WLAN_COMPLETE_OFF_ZEIT_STRING = getTimeString(context, WLAN_COMPLETE_OFF_ZEIT);
				long days = getDays(WLAN_COMPLETE_OFF_ZEIT);
				if (days == 0) {
					WLAN_COMPLETE_OFF_TIME_IN_PERCENT = (WLAN_COMPLETE_OFF_ZEIT * 100) / (24 * 3600000);
				} else {
					WLAN_COMPLETE_OFF_TIME_IN_PERCENT = (WLAN_COMPLETE_OFF_ZEIT * 100) / ((days + 1)
					        * (24 * 3600000));
				}
				WLAN_COMPLETE_OFF_ZEIT_STRING = WLAN_COMPLETE_OFF_ZEIT_STRING + ", "
				        + WLAN_COMPLETE_OFF_TIME_IN_PERCENT + "%\n" + context.getString(R.string.str_wlan_was_off);
				editor = preferences.edit();
				// After a wrap past midnight, the stored moment is taken modulo a day, e.g.
				// 90,000,000 % 86,400,000 = 3,600,000, which is 01:00. The file receives the off
				// moment and total; the new text and percentage stay in the static fields.
				editor.putLong("WLAN_OFF_ZEIT", tmpTime_in_millies % (24 * 3600000));
				editor.putLong("WLAN_COMPLETE_OFF_ZEIT", WLAN_COMPLETE_OFF_ZEIT);
				editor.commit();
			}
		} else {
			// Without a time-rule hit, any on vote wins. A network marked by a screen rule only
			// has its display values reloaded from the file.
			if (count_wlan_on > 0) {
				if (screen_rules & (screen_rule_wlan == true)) {
					WLAN_COMPLETE_OFF_ZEIT_STRING = preferences.getString("WLAN_COMPLETE_OFF_ZEIT_STRING",
					        WLAN_COMPLETE_OFF_ZEIT_STRING);
					WLAN_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong("WLAN_COMPLETE_OFF_TIME_IN_PERCENT",
					        WLAN_COMPLETE_OFF_TIME_IN_PERCENT);
				} else {
					toggleWifiOnOff(true);
				}
			} else if (count_wlan_off > 0) {
				// Off votes alone switch WLAN off and then close and restart the off interval, as
				// in the time-rule case.
				if (screen_rules & (screen_rule_wlan == true)) {
					WLAN_COMPLETE_OFF_ZEIT_STRING = preferences.getString("WLAN_COMPLETE_OFF_ZEIT_STRING",
					        WLAN_COMPLETE_OFF_ZEIT_STRING);
					WLAN_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong("WLAN_COMPLETE_OFF_TIME_IN_PERCENT",
					        WLAN_COMPLETE_OFF_TIME_IN_PERCENT);
				} else {
					toggleWifiOnOff(false);
					WLAN_OFF_ACTIVE = preferences.getBoolean("WLAN_OFF_ACTIVE", WLAN_OFF_ACTIVE);
					WLAN_COMPLETE_OFF_ZEIT_STRING = preferences.getString("WLAN_COMPLETE_OFF_ZEIT_STRING",
					        WLAN_COMPLETE_OFF_ZEIT_STRING);
					WLAN_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong("WLAN_COMPLETE_OFF_TIME_IN_PERCENT",
					        WLAN_COMPLETE_OFF_TIME_IN_PERCENT);
					WLAN_ALREADY_OFF = preferences.getBoolean("WLAN_ALREADY_OFF", WLAN_ALREADY_OFF);
					if (WLAN_OFF_ACTIVE & WLAN_ALREADY_OFF) {
						WLAN_OFF_ZEIT = preferences.getLong("WLAN_OFF_ZEIT", 0);
						WLAN_COMPLETE_OFF_ZEIT = preferences.getLong("WLAN_COMPLETE_OFF_ZEIT", WLAN_COMPLETE_OFF_ZEIT);
						long tmpTime_in_millies = new LocalTime(LocalTime.now()).getMillisOfDay();
						if (tmpTime_in_millies - WLAN_OFF_ZEIT < 0) {
							tmpTime_in_millies += 24 * 3600000;
						}
						WLAN_COMPLETE_OFF_ZEIT += tmpTime_in_millies - WLAN_OFF_ZEIT;
						WLAN_COMPLETE_OFF_ZEIT_STRING = getTimeString(context, WLAN_COMPLETE_OFF_ZEIT);
						long days = getDays(WLAN_COMPLETE_OFF_ZEIT);
						if (days == 0) {
							WLAN_COMPLETE_OFF_TIME_IN_PERCENT = (WLAN_COMPLETE_OFF_ZEIT * 100) / (24 * 3600000);
						} else {
							WLAN_COMPLETE_OFF_TIME_IN_PERCENT = (WLAN_COMPLETE_OFF_ZEIT * 100)
							        / ((days + 1) * (24 * 3600000));
						}
						WLAN_COMPLETE_OFF_ZEIT_STRING = WLAN_COMPLETE_OFF_ZEIT_STRING + ", "
						        + WLAN_COMPLETE_OFF_TIME_IN_PERCENT + "%\n"
						        + context.getString(R.string.str_wlan_was_off);
						editor = preferences.edit();
						editor.putLong("WLAN_OFF_ZEIT", tmpTime_in_millies % (24 * 3600000));
						editor.putLong("WLAN_COMPLETE_OFF_ZEIT", WLAN_COMPLETE_OFF_ZEIT);
						editor.commit();
					}
				}
			} else {
				// With no vote at all, WLAN is switched on again when START_WLAN_WAS_ON is stored
				// as true; the default is false.
				if (preferences.getBoolean("START_WLAN_WAS_ON", false)) {
					toggleWifiOnOff(true);
				}
			}
		}

		// Mobile data follows the same three-way decision as WLAN: time-rule hit first, then
		// votes, then START_MOBILE_DATA_WAS_ON.
		if (offline_mobile_data == 1000) {
			toggleMobileDataOnOff(context, false);
			MOBILE_DATA_OFF_ACTIVE = preferences.getBoolean("MOBILE_DATA_OFF_ACTIVE", MOBILE_DATA_OFF_ACTIVE);
			MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING = preferences.getString("MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING",
			        MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING);
			MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong("MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT",
			        MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT);
			MOBILE_DATA_ALREADY_OFF = preferences.getBoolean("MOBILE_DATA_ALREADY_OFF", MOBILE_DATA_ALREADY_OFF);
			if (MOBILE_DATA_OFF_ACTIVE & MOBILE_DATA_ALREADY_OFF) {
				MOBILE_DATA_OFF_ZEIT = preferences.getLong("MOBILE_DATA_OFF_ZEIT", 0);
				MOBILE_DATA_COMPLETE_OFF_ZEIT = preferences.getLong("MOBILE_DATA_COMPLETE_OFF_ZEIT",
				        MOBILE_DATA_COMPLETE_OFF_ZEIT);
				long tmpTime_in_millies = new LocalTime(LocalTime.now()).getMillisOfDay();
				if (tmpTime_in_millies - MOBILE_DATA_OFF_ZEIT < 0) {
					tmpTime_in_millies += 24 * 3600000;
				}
				MOBILE_DATA_COMPLETE_OFF_ZEIT += tmpTime_in_millies - MOBILE_DATA_OFF_ZEIT;
				MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING = getTimeString(context, MOBILE_DATA_COMPLETE_OFF_ZEIT);
				long days = getDays(MOBILE_DATA_COMPLETE_OFF_ZEIT);
				if (days == 0) {
					MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT = (MOBILE_DATA_COMPLETE_OFF_ZEIT * 100)
					        / (24 * 3600000);
				} else {
					MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT = (MOBILE_DATA_COMPLETE_OFF_ZEIT * 100)
					        / ((days + 1) * (24 * 3600000));
				}
				MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING = MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING + ", "
				        + MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT + "%\n"
				        + context.getString(R.string.str_mobile_data_was_off);
				editor = preferences.edit();
				editor.putLong("MOBILE_DATA_OFF_ZEIT", tmpTime_in_millies % (24 * 3600000));
				editor.putLong("MOBILE_DATA_COMPLETE_OFF_ZEIT", MOBILE_DATA_COMPLETE_OFF_ZEIT);
				editor.commit();
			}
		} else {
			if (count_mobiledata_on > 0) {
				if (screen_rules & (screen_rule_mobile_data == true)) {
					MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING = preferences.getString("MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING",
					        MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING);
					MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong(
					        "MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT", MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT);
				} else {
					toggleMobileDataOnOff(context, true);
				}
			} else if (count_mobiledata_on > 0) {
				if (screen_rules & (screen_rule_mobile_data == true)) {
					MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING = preferences.getString("MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING",
					        MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING);
					MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong(
					        "MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT", MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT);
				} else {
					toggleMobileDataOnOff(context, true);
				}
			} else if (count_mobiledata_off > 0) {
				if (screen_rules & (screen_rule_mobile_data == true)) {
					MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING = preferences.getString("MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING",
					        MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING);
					MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong(
					        "MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT", MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT);
				} else {
					toggleMobileDataOnOff(context, false);
					MOBILE_DATA_OFF_ACTIVE = preferences.getBoolean("MOBILE_DATA_OFF_ACTIVE", MOBILE_DATA_OFF_ACTIVE);
					MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING = preferences.getString(
					        "MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING", MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING);
					MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong(
					        "MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT", MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT);
					MOBILE_DATA_ALREADY_OFF = preferences.getBoolean("MOBILE_DATA_ALREADY_OFF",
					        MOBILE_DATA_ALREADY_OFF);
					if (MOBILE_DATA_OFF_ACTIVE & MOBILE_DATA_ALREADY_OFF) {
						MOBILE_DATA_OFF_ZEIT = preferences.getLong("MOBILE_DATA_OFF_ZEIT", 0);
						MOBILE_DATA_COMPLETE_OFF_ZEIT = preferences.getLong("MOBILE_DATA_COMPLETE_OFF_ZEIT",
						        MOBILE_DATA_COMPLETE_OFF_ZEIT);
						long tmpTime_in_millies = new LocalTime(LocalTime.now()).getMillisOfDay();
						if (tmpTime_in_millies - MOBILE_DATA_OFF_ZEIT < 0) {
							tmpTime_in_millies += 24 * 3600000;
						}
						MOBILE_DATA_COMPLETE_OFF_ZEIT += tmpTime_in_millies - MOBILE_DATA_OFF_ZEIT;
						MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING = getTimeString(context, MOBILE_DATA_COMPLETE_OFF_ZEIT);
						long days = getDays(MOBILE_DATA_COMPLETE_OFF_ZEIT);
						if (days == 0) {
							MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT = (MOBILE_DATA_COMPLETE_OFF_ZEIT * 100)
							        / (24 * 3600000);
						} else {
							MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT = (MOBILE_DATA_COMPLETE_OFF_ZEIT * 100)
							        / ((days + 1) * (24 * 3600000));
						}
						MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING = MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING + ", "
						        + MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT + "%\n"
						        + context.getString(R.string.str_mobile_data_was_off);
					}
				}
			} else {
				if (preferences.getBoolean("START_MOBILE_DATA_WAS_ON", false)) {
					toggleMobileDataOnOff(context, true);
				}
			}
		}

		// Bluetooth follows the same three-way decision, with START_BLUETOOTH_WAS_ON as the
		// fallback when no rule voted.
		if (offline_bluetooth == 1000) {
			toggleBluetoothOnOff(false);
			BLUETOOTH_COMPLETE_OFF_ZEIT_STRING = preferences.getString("BLUETOOTH_COMPLETE_OFF_ZEIT_STRING",
			        BLUETOOTH_COMPLETE_OFF_ZEIT_STRING);
			BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong("BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT",
			        BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT);
			BLUETOOTH_OFF_ACTIVE = preferences.getBoolean("BLUETOOTH_OFF_ACTIVE", BLUETOOTH_OFF_ACTIVE);
			BLUETOOTH_ALREADY_OFF = preferences.getBoolean("BLUETOOTH_ALREADY_OFF", BLUETOOTH_ALREADY_OFF);
			if (BLUETOOTH_OFF_ACTIVE & BLUETOOTH_ALREADY_OFF) {
				BLUETOOTH_OFF_ZEIT = preferences.getLong("BLUETOOTH_OFF_ZEIT", 0);
				BLUETOOTH_COMPLETE_OFF_ZEIT = preferences.getLong("BLUETOOTH_COMPLETE_OFF_ZEIT",
				        BLUETOOTH_COMPLETE_OFF_ZEIT);
				long tmpTime_in_millies = new LocalTime(LocalTime.now()).getMillisOfDay();
				if (tmpTime_in_millies - BLUETOOTH_OFF_ZEIT < 0) {
					tmpTime_in_millies += 24 * 3600000;
				}
				BLUETOOTH_COMPLETE_OFF_ZEIT += tmpTime_in_millies - BLUETOOTH_OFF_ZEIT;
				BLUETOOTH_COMPLETE_OFF_ZEIT_STRING = getTimeString(context, BLUETOOTH_COMPLETE_OFF_ZEIT);
				long days = getDays(BLUETOOTH_COMPLETE_OFF_ZEIT);
				if (days == 0) {
					BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT = (BLUETOOTH_COMPLETE_OFF_ZEIT * 100) / (24 * 3600000);
				} else {
					BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT = (BLUETOOTH_COMPLETE_OFF_ZEIT * 100)
					        / ((days + 1) * (24 * 3600000));
				}
				BLUETOOTH_COMPLETE_OFF_ZEIT_STRING = BLUETOOTH_COMPLETE_OFF_ZEIT_STRING + ", "
				        + BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT + "%\n"
				        + context.getString(R.string.str_bluetooth_was_off);
				editor = preferences.edit();
				editor.putLong("BLUETOOTH_OFF_ZEIT", tmpTime_in_millies % (24 * 3600000));
				editor.putLong("BLUETOOTH_COMPLETE_OFF_ZEIT", BLUETOOTH_COMPLETE_OFF_ZEIT);
				editor.commit();
			}
		} else {
			if (count_bluetooth_on > 0) {
				if (screen_rules & (screen_rule_bluetooth == true)) {
					BLUETOOTH_COMPLETE_OFF_ZEIT_STRING = preferences.getString("BLUETOOTH_COMPLETE_OFF_ZEIT_STRING",
					        BLUETOOTH_COMPLETE_OFF_ZEIT_STRING);
					BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong("BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT",
					        BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT);
				} else {
					toggleBluetoothOnOff(true);
				}
			} else if (count_bluetooth_off > 0) {
				if (screen_rules & (screen_rule_bluetooth == true)) {
					BLUETOOTH_COMPLETE_OFF_ZEIT_STRING = preferences.getString("BLUETOOTH_COMPLETE_OFF_ZEIT_STRING",
					        BLUETOOTH_COMPLETE_OFF_ZEIT_STRING);
					BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong("BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT",
					        BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT);
				} else {
					toggleBluetoothOnOff(false);
					BLUETOOTH_COMPLETE_OFF_ZEIT_STRING = preferences.getString("BLUETOOTH_COMPLETE_OFF_ZEIT_STRING",
					        BLUETOOTH_COMPLETE_OFF_ZEIT_STRING);
					BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong("BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT",
					        BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT);
					BLUETOOTH_OFF_ACTIVE = preferences.getBoolean("BLUETOOTH_OFF_ACTIVE", BLUETOOTH_OFF_ACTIVE);
					BLUETOOTH_ALREADY_OFF = preferences.getBoolean("BLUETOOTH_ALREADY_OFF", BLUETOOTH_ALREADY_OFF);
					if (BLUETOOTH_OFF_ACTIVE & BLUETOOTH_ALREADY_OFF) {
						BLUETOOTH_OFF_ZEIT = preferences.getLong("BLUETOOTH_OFF_ZEIT", 0);
						BLUETOOTH_COMPLETE_OFF_ZEIT = preferences.getLong("BLUETOOTH_COMPLETE_OFF_ZEIT",
						        BLUETOOTH_COMPLETE_OFF_ZEIT);
						long tmpTime_in_millies = new LocalTime(LocalTime.now()).getMillisOfDay();
						if (tmpTime_in_millies - BLUETOOTH_OFF_ZEIT < 0) {
							tmpTime_in_millies += 24 * 3600000;
						}
						BLUETOOTH_COMPLETE_OFF_ZEIT += tmpTime_in_millies - BLUETOOTH_OFF_ZEIT;
						BLUETOOTH_COMPLETE_OFF_ZEIT_STRING = getTimeString(context, BLUETOOTH_COMPLETE_OFF_ZEIT);
						long days = getDays(BLUETOOTH_COMPLETE_OFF_ZEIT);
						if (days == 0) {
							BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT = (BLUETOOTH_COMPLETE_OFF_ZEIT * 100)
							        / (24 * 3600000);
						} else {
							BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT = (BLUETOOTH_COMPLETE_OFF_ZEIT * 100)
							        / ((days + 1) * (24 * 3600000));
						}
						BLUETOOTH_COMPLETE_OFF_ZEIT_STRING = BLUETOOTH_COMPLETE_OFF_ZEIT_STRING + ", "
						        + BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT + "%\n"
						        + context.getString(R.string.str_bluetooth_was_off);
					}
				}
			} else {
				if (preferences.getBoolean("START_BLUETOOTH_WAS_ON", false)) {
					toggleBluetoothOnOff(true);
				}
			}
		}

		// Sync follows the same three-way decision, with START_DATA_SYNC_WAS_ON as the fallback
		// when no rule voted.
		if (offline_data_sync == 1000) {
			toggleDataSyncOnOff(false);
			DATA_SYNC_OFF_ACTIVE = preferences.getBoolean("DATA_SYNC_OFF_ACTIVE", DATA_SYNC_OFF_ACTIVE);
			DATA_SYNC_COMPLETE_OFF_ZEIT_STRING = preferences.getString("DATA_SYNC_COMPLETE_OFF_ZEIT_STRING",
			        DATA_SYNC_COMPLETE_OFF_ZEIT_STRING);
			DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong("DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT",
			        DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT);
			DATA_SYNC_ALREADY_OFF = preferences.getBoolean("DATA_SYNC_ALREADY_OFF", DATA_SYNC_ALREADY_OFF);
			if (DATA_SYNC_OFF_ACTIVE & DATA_SYNC_ALREADY_OFF) {
				DATA_SYNC_OFF_ZEIT = preferences.getLong("DATA_SYNC_OFF_ZEIT", 0);
				DATA_SYNC_COMPLETE_OFF_ZEIT = preferences.getLong("DATA_SYNC_COMPLETE_OFF_ZEIT",
				        DATA_SYNC_COMPLETE_OFF_ZEIT);
				long tmpTime_in_millies = new LocalTime(LocalTime.now()).getMillisOfDay();
				if (tmpTime_in_millies - DATA_SYNC_OFF_ZEIT < 0) {
					tmpTime_in_millies += 24 * 3600000;
				}
				DATA_SYNC_COMPLETE_OFF_ZEIT += tmpTime_in_millies - DATA_SYNC_OFF_ZEIT;
				DATA_SYNC_COMPLETE_OFF_ZEIT_STRING = getTimeString(context, DATA_SYNC_COMPLETE_OFF_ZEIT);
				long days = getDays(DATA_SYNC_COMPLETE_OFF_ZEIT);
				if (days == 0) {
					DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT = (DATA_SYNC_COMPLETE_OFF_ZEIT * 100) / (24 * 3600000);
				} else {
					DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT = (DATA_SYNC_COMPLETE_OFF_ZEIT * 100)
					        / ((days + 1) * (24 * 3600000));
				}
				DATA_SYNC_COMPLETE_OFF_ZEIT_STRING = DATA_SYNC_COMPLETE_OFF_ZEIT_STRING + ", "
				        + DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT + "%\n"
				        + context.getString(R.string.str_data_sync_was_off);
				editor = preferences.edit();
				editor.putLong("DATA_SYNC_OFF_ZEIT", tmpTime_in_millies % (24 * 3600000));
				editor.putLong("DATA_SYNC_COMPLETE_OFF_ZEIT", DATA_SYNC_COMPLETE_OFF_ZEIT);
				editor.commit();
			}
		} else {
			if (count_data_sync_on > 0) {
				if (screen_rules & (screen_rule_data_sync == true)) {
					DATA_SYNC_COMPLETE_OFF_ZEIT_STRING = preferences.getString("DATA_SYNC_COMPLETE_OFF_ZEIT_STRING",
					        DATA_SYNC_COMPLETE_OFF_ZEIT_STRING);
					DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong("DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT",
					        DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT);
				} else {
					toggleDataSyncOnOff(true);
				}
			} else if (count_data_sync_off > 0) {
				if (screen_rules & (screen_rule_data_sync == true)) {
					DATA_SYNC_COMPLETE_OFF_ZEIT_STRING = preferences.getString("DATA_SYNC_COMPLETE_OFF_ZEIT_STRING",
					        DATA_SYNC_COMPLETE_OFF_ZEIT_STRING);
					DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong("DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT",
					        DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT);
				} else {
					toggleDataSyncOnOff(false);
					DATA_SYNC_COMPLETE_OFF_ZEIT_STRING = preferences.getString("DATA_SYNC_COMPLETE_OFF_ZEIT_STRING",
					        DATA_SYNC_COMPLETE_OFF_ZEIT_STRING);
					DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong("DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT",
					        DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT);
					DATA_SYNC_OFF_ACTIVE = preferences.getBoolean("DATA_SYNC_OFF_ACTIVE", DATA_SYNC_OFF_ACTIVE);
					DATA_SYNC_ALREADY_OFF = preferences.getBoolean("DATA_SYNC_ALREADY_OFF", DATA_SYNC_ALREADY_OFF);
					if (DATA_SYNC_OFF_ACTIVE & DATA_SYNC_ALREADY_OFF) {
						DATA_SYNC_OFF_ZEIT = preferences.getLong("DATA_SYNC_OFF_ZEIT", 0);
						DATA_SYNC_COMPLETE_OFF_ZEIT = preferences.getLong("DATA_SYNC_COMPLETE_OFF_ZEIT",
						        DATA_SYNC_COMPLETE_OFF_ZEIT);
						long tmpTime_in_millies = new LocalTime(LocalTime.now()).getMillisOfDay();
						if (tmpTime_in_millies - DATA_SYNC_OFF_ZEIT < 0) {
							tmpTime_in_millies += 24 * 3600000;
						}
						DATA_SYNC_COMPLETE_OFF_ZEIT += tmpTime_in_millies - DATA_SYNC_OFF_ZEIT;
						DATA_SYNC_COMPLETE_OFF_ZEIT_STRING = getTimeString(context, DATA_SYNC_COMPLETE_OFF_ZEIT);
						long days = getDays(DATA_SYNC_COMPLETE_OFF_ZEIT);
						if (days == 0) {
							DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT = (DATA_SYNC_COMPLETE_OFF_ZEIT * 100)
							        / (24 * 3600000);
						} else {
							DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT = (DATA_SYNC_COMPLETE_OFF_ZEIT * 100)
							        / ((days + 1) * (24 * 3600000));
						}
						DATA_SYNC_COMPLETE_OFF_ZEIT_STRING = DATA_SYNC_COMPLETE_OFF_ZEIT_STRING + ", "
						        + DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT + "%\n"
						        + context.getString(R.string.str_data_sync_was_off);
					}
				}
			} else {
				if (preferences.getBoolean("START_DATA_SYNC_WAS_ON", false)) {
					toggleDataSyncOnOff(true);
				}
			}
		}
		// The notification is refreshed after every run, so its icon follows the current Wi-Fi
		// connection.
		setMyNotification(context, getString(R.string.str_service_runs));
	}

	/**
	 * True when between lies in [start, end), start included and end excluded; for 08:00 to 17:00,
	 * 08:00 is inside and 17:00 outside. When start is after end, the window crosses midnight: for
	 * 22:00 to 06:00, 23:00 and 05:59 are inside and 06:00 outside. Equal start and end give an
	 * empty window, so the result is false for every time.
	 */
	public boolean isWithinTimeInterval(final LocalTime start, final LocalTime end, final LocalTime between) {
		if (start.isAfter(end)) {
			if (between.compareTo(start) < 0 && between.compareTo(end) >= 0) {
				return false;
			}
		} else {
			if (start.compareTo(between) > 0 || between.compareTo(end) >= 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Plays the on or off sound only when WLAN_SOUND is set, using the static context. Any
	 * exception, including a null player from MediaPlayer.create, is printed and no sound plays.
	 */
	private static void playWlanBeep(boolean wlan_on_off) {
		if (WLAN_SOUND == true) {
			if (wlan_on_off == true) {
				try {
					MediaPlayer mp = MediaPlayer.create(context, R.raw.beephigh_wlan_on);
					mp.start();
					// The listener resets and releases the player once playback ends, so each beep
					// frees the player it created.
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
					MediaPlayer mp = MediaPlayer.create(context, R.raw.beephigh_wlan_off);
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
}
