package de.melvono.wlan_o_matic;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WLAN_o_MaticActivity extends FragmentActivity {

	public static Context context;
	static SharedPreferences preferences;

	public static String PREF_FILE_NAME = "preffile";

	public static SlidingDrawer sd_map;
	static boolean RESTORE_ORIGINAL_SETTINGS = true;
	static boolean HAVE_TELEPHONY = true;
	static boolean START_WLAN_WAS_ON = false;
	static boolean START_MOBILE_DATA_WAS_ON = false;
	static boolean START_BLUETOOTH_WAS_ON = false;
	static boolean START_DATA_SYNC_WAS_ON = false;

	static ActionBar my_bar;
	private DrawerLayout mDrawer;
	private ListView mDrawerList;
	private CustomActionBarDrawerToggle mDrawerToggle;
	private String[] menuItems;

	private boolean can_close = false;

	static boolean AUTOLEARN = true;

	private MyBackPressCount counter_backbutton = new MyBackPressCount(2500, 1000);

	private boolean drawerOpen = false;
	private int menuIcons[] = { android.R.drawable.ic_menu_help, android.R.drawable.ic_menu_info_details,
			R.drawable.ic_menu_disclaimer, R.drawable.leer, android.R.drawable.ic_menu_close_clear_cancel };

	public static ViewPager mViewPager;

	static CircularProgressBar cp_wlan;
	static CircularProgressBar cp_mobile_data;
	static CircularProgressBar cp_bluetooth;
	static CircularProgressBar cp_data_sync;
	static long WLAN_COMPLETE_OFF_TIME_IN_PERCENT = 0L;
	static long MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT = 0L;
	static long BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT = 0L;
	static long DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT = 0L;
	static String WLAN_COMPLETE_OFF_ZEIT_STRING = "-";
	static String MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING = "-";
	static String BLUETOOTH_COMPLETE_OFF_ZEIT_STRING = "-";
	static String DATA_SYNC_COMPLETE_OFF_ZEIT_STRING = "-";
	static TextView tv_wlan_statistic, tv_mobile_data_statistic, tv_bluetooth_statistic, tv_data_sync_statistic;
	static RulesDatabaseHandler rules_database;
	static boolean new_rule_is_activ = false;
	static boolean screen_rule_wlan;
	static boolean screen_rule_mobile_data;
	static boolean screen_rule_bluetooth;
	static boolean screen_rule_data_sync;
	static String RULE_SCREEN_ON_OFF = "4";
	static String ACTIVATED = "1";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled in this order: close the nav drawer, close the map drawer, warn about an
		// unsaved new rule, then require a second press before exiting.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (drawerOpen) {
				mDrawer.closeDrawer(mDrawerList);
				drawerOpen = false;
				return false;
			} else {
				if (sd_map.isOpened()) {
					sd_map.animateClose();
					return false;
				} else {
					if (new_rule_is_activ == true) {
						Toast.makeText(WLAN_o_MaticActivity.this,
								getString(R.string.str_attention_new_rule_not_saved), Toast.LENGTH_SHORT).show();
						mViewPager.setCurrentItem(1, false);
						return false;
					} else {
						// The first press only arms can_close and starts the counter; a press
						// while can_close is true finishes the activity.
						if (can_close == false) {
							counter_backbutton.start();
							Toast.makeText(WLAN_o_MaticActivity.this,
									getString(R.string.str_press_back_again_to_close), Toast.LENGTH_SHORT).show();
							can_close = true;
						} else {
							// Start states are restored only on the closing press, and only when
							// RESTORE_ORIGINAL_SETTINGS is set.
							if (RESTORE_ORIGINAL_SETTINGS) {
								// restore the saved start settings only when the service is not running
								if (isServiceExisted(context, "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") == null) {
									WifiManager started_wifi_manager = (WifiManager) getApplicationContext()
											.getSystemService(Context.WIFI_SERVICE);
									START_WLAN_WAS_ON = started_wifi_manager.isWifiEnabled();
									START_MOBILE_DATA_WAS_ON = isMobileDataEnabled();
									START_BLUETOOTH_WAS_ON = isBluetoothEnabled();
									START_DATA_SYNC_WAS_ON = isDataSyncEnabled();

									// The live states read just above serve only as defaults here,
									// so when no start state was saved, each flag equals the
									// current state and nothing below is switched.
									preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
									START_WLAN_WAS_ON = preferences.getBoolean("START_WLAN_WAS_ON", START_WLAN_WAS_ON);
									START_MOBILE_DATA_WAS_ON = preferences.getBoolean("START_MOBILE_DATA_WAS_ON",
											START_MOBILE_DATA_WAS_ON);
									START_BLUETOOTH_WAS_ON = preferences.getBoolean("START_BLUETOOTH_WAS_ON",
											START_BLUETOOTH_WAS_ON);
									START_DATA_SYNC_WAS_ON = preferences.getBoolean("START_DATA_SYNC_WAS_ON",
											START_DATA_SYNC_WAS_ON);

									// Each network is switched only when its saved start state
									// differs from the current one, so exiting without changes
									// toggles nothing and plays no beep.
									if (START_WLAN_WAS_ON != started_wifi_manager.isWifiEnabled()) {
										started_wifi_manager.setWifiEnabled(START_WLAN_WAS_ON);
										playWlanBeep(START_WLAN_WAS_ON);
									}
									if (START_MOBILE_DATA_WAS_ON != isMobileDataEnabled()) {
										enableMobileData(START_MOBILE_DATA_WAS_ON);
									}
									if (START_BLUETOOTH_WAS_ON != isBluetoothEnabled()) {
										BluetoothAdapter bluetooth_adapter = BluetoothAdapter.getDefaultAdapter();
										if (bluetooth_adapter != null) {
											if (START_BLUETOOTH_WAS_ON) {
												bluetooth_adapter.enable();
											} else {
												bluetooth_adapter.disable();
											}
										}
									}
									if (START_DATA_SYNC_WAS_ON != isDataSyncEnabled()) {
										ContentResolver.setMasterSyncAutomatically(START_DATA_SYNC_WAS_ON);
									}
								}
							}
							finish();
						}
						return true;
					}
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Autolearn counts as an active rule on its own, so the database is read only when it is off.
	 * In that case the result is true as soon as one rule is activated with "1".
	 */
	private static boolean checkActiveRules() {
		// check for active rules in database
		preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		AUTOLEARN = preferences.getBoolean("AUTOLEARN", AUTOLEARN);

		if (AUTOLEARN == true) {
			return true;
		} else {
			rules_database = new RulesDatabaseHandler(context, null, null, 1);
			List<Rules> list_all = rules_database.getAllEntries(); // get all entries from DB
			for (Rules rules : list_all) {
				if (rules.getActivated().equals("1")) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Matches on a substring of the class name, so any running service whose class name contains
	 * class_name counts. The first match is returned, or null when none is running.
	 */
	public static ComponentName isServiceExisted(Context context, String class_name) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service instead of a limited count.
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
		if (list.size() <= 0) {
			return null;
		}
		for (int i = 0; i < list.size(); i++) {

			ComponentName service_name = list.get(i).service;

			if (service_name.getClassName().contains(class_name)) {
				return service_name;
			}
		}
		return null;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Keeps drawerOpen in step with the real drawer, since the back key handler reads this
		// flag.
		drawerOpen = mDrawer.isDrawerOpen(mDrawerList);
		return super.onPrepareOptionsMenu(menu);
	}

	private void _initMenu() {
		NsMenuAdapter mAdapter = new NsMenuAdapter(this);
		menuItems = context.getResources().getStringArray(R.array.ns_menu_items);

		mAdapter.addHeader(R.string.str_version);

		int i = 0;
		for (String item : menuItems) {
			String uri = "" + item;
			// Looks up a string resource named after the item text; this yields 0 when no such
			// resource exists.
			int imageResource = getResources().getIdentifier(uri, "string", getPackageName());
			// menuIcons is indexed in step with menuItems, so the string array must not be longer
			// than menuIcons. Position 3 uses up its entry but becomes an empty header instead of
			// an item.
			int imageRes = menuIcons[i];
			if (i == 3) {
				mAdapter.addHeader(R.string.str_empty);
			} else {
				NsMenuItemModel mi = new NsMenuItemModel(imageResource, imageRes);
				mAdapter.addItem(mi);
			}
			i++;
		}
		mDrawerList = (ListView) findViewById(R.id.drawer);
		if (mDrawerList != null) {
			mDrawerList.setAdapter(mAdapter);
		}
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
	}

	private void makeDir() throws IOException {
		File root_path = Environment.getExternalStorageDirectory();
		File source_root_path = new File(root_path.getAbsolutePath() + "/Wlanomatic/");
		// Creates the folders under external storage; folders that already exist are left as they
		// are.
		source_root_path.mkdirs();
		File source_bin_root_path = new File(root_path.getAbsolutePath() + "/Wlanomatic/Databases/");
		source_bin_root_path.mkdirs();
	}

	private boolean isTabletDevice() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		int width_pixels = dm.widthPixels;
		int height_pixels = dm.heightPixels;
		int density_dpi = dm.densityDpi;
		// Integer division truncates each side to whole inches before the diagonal is taken.
		// Example: 1080x1920 at 480 dpi gives 2 and 4, a diagonal of about 4.47, so not a tablet;
		// 1600x2560 at 320 dpi gives 5 and 8, about 9.43, so a tablet.
		int res_x = width_pixels / density_dpi;
		int res_y = height_pixels / density_dpi;
		double screenD = Math.sqrt(res_x * res_x + res_y * res_y);
		if (screenD < 5.7) {
			return false;
		} else {
			return true;
		}
	}

	public static void startAmimTranslateZoom(View view) {
		Animation a_ZoomAK2 = AnimationUtils.loadAnimation(context, R.anim.scale_ak2);
		a_ZoomAK2.setInterpolator(new BounceInterpolator());
		// 1000 ms overrides whatever duration the animation resource defines.
		a_ZoomAK2.setDuration(1000);
		a_ZoomAK2.reset();
		// Clearing first restarts the animation even if one is still running on the view.
		view.clearAnimation();
		view.startAnimation(a_ZoomAK2);
	}

	public static void setNormalActionBar() {
		int selected_button = mViewPager.getCurrentItem();

		my_bar.setDisplayShowTitleEnabled(true);
		my_bar.setDisplayShowCustomEnabled(false);
		my_bar.getCustomView().setVisibility(View.GONE);
		 my_bar.setDisplayShowHomeEnabled(true);
		 my_bar.setDisplayHomeAsUpEnabled(true);
		my_bar.setTitle(context.getString(R.string.app_name));
		my_bar.setIcon(R.drawable.icon_wlanomatic48x48);
		my_bar.show();
		// Only pages 0 to 2 set the option items; any other page leaves them as they were.
		if (selected_button == 0) {
			hideOption(R.id.new_rule);
			showOption(R.id.refresh);
			showOption(R.id.exit);
		} else if (selected_button == 1) {
			showOption(R.id.new_rule);
			hideOption(R.id.refresh);
			showOption(R.id.exit);
		} else if (selected_button == 2) {
			hideOption(R.id.new_rule);
			hideOption(R.id.refresh);
			showOption(R.id.exit);
		}
	}

	public static void setNewRuleActionbar() {
		// hide options
		hideOption(R.id.new_rule);
		hideOption(R.id.refresh);
		hideOption(R.id.exit);

		my_bar.setDisplayShowTitleEnabled(false);

		my_bar.setDisplayShowHomeEnabled(false);
		my_bar.setDisplayShowCustomEnabled(true);
		my_bar.setDisplayHomeAsUpEnabled(false);
		// Activate custom view in actionbar
		my_bar.getCustomView().setVisibility(View.VISIBLE);
		// While this flag is set, back does not exit; it shows a warning and jumps to page 1.
		new_rule_is_activ = true;
	}

	public static void hideKeyboard(View ll) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ll.getWindowToken(), 0);
	}

	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		// Nothing to hide when no view has focus.
		if (focus == null) {
			return;
		}
		inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	private static void setStatusScreenRule() {
		// All four flags are cleared first, so a deactivated or deleted screen rule no longer
		// marks its network.
		rules_database = new RulesDatabaseHandler(context, null, null, 1);
		screen_rule_wlan = false;
		screen_rule_mobile_data = false;
		screen_rule_bluetooth = false;
		screen_rule_data_sync = false;
		List<Rules> list_all_again = rules_database.getAllEntries();
		for (Rules rules : list_all_again) {
			String type = rules.getRuleType();// get Type of Rule
			if (type.equals(RULE_SCREEN_ON_OFF) && rules.getActivated().equals(ACTIVATED)) {
				String nets = rules.getNets();// get checked nets
				// nets is matched by contained digit, so one rule can cover several networks.
				if (nets.contains("1")) {
					screen_rule_wlan = true;
				} // check net 1 for wlan
				if (nets.contains("2")) {
					screen_rule_bluetooth = true;
				} // check net 2 for bluetooth
				if (nets.contains("3")) {
					screen_rule_mobile_data = true;
				} // check net 3 for mobile data
				if (nets.contains("4")) {
					screen_rule_data_sync = true;
				} // check net 4 for data auto sync
			}
		}

		// Statistics are refreshed from preferences only when the matching ScreenOnReceiver value
		// is at least 3; otherwise the views keep their current text.
		int wlan_seconds_diff_in_sec = ScreenOnReceiver.WLAN_Screen_On_Off;
		int mobile_data_seconds_diff_in_sec = ScreenOnReceiver.MOBILE_DATA_Screen_On_Off;
		int bluetooth_seconds_diff_in_sec = ScreenOnReceiver.BLUETOOTH_Screen_On_Off;
		int data_sync_seconds_diff_in_sec = ScreenOnReceiver.DATA_SYNC_Screen_On_Off;

		if (screen_rule_wlan == true) {
			if (wlan_seconds_diff_in_sec >= 3) {
				// Uses the static preferences, which must have been loaded before this runs.
				WLAN_COMPLETE_OFF_ZEIT_STRING = preferences.getString("WLAN_COMPLETE_OFF_ZEIT_STRING",
						WLAN_COMPLETE_OFF_ZEIT_STRING);
				WLAN_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong("WLAN_COMPLETE_OFF_TIME_IN_PERCENT",
						WLAN_COMPLETE_OFF_TIME_IN_PERCENT);
				tv_wlan_statistic.setText(WLAN_COMPLETE_OFF_ZEIT_STRING);
				setCircularProgress(cp_wlan, (int) WLAN_COMPLETE_OFF_TIME_IN_PERCENT);
			}
		}
		if (screen_rule_mobile_data == true) {
			if (mobile_data_seconds_diff_in_sec >= 3) {
				MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING = preferences.getString("MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING",
						MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING);
				MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong(
						"MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT", MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT);
				// Without telephony, the mobile statistic shows a notice and its progress bar is
				// left unchanged.
				if (HAVE_TELEPHONY) {
					tv_mobile_data_statistic.setText(MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING);
					setCircularProgress(cp_mobile_data, (int) MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT);
				} else {
					tv_mobile_data_statistic.setText(context.getString(R.string.str_no_phone_function));
				}
			}
		}
		if (screen_rule_bluetooth == true) {
			if (bluetooth_seconds_diff_in_sec >= 3) {
				BLUETOOTH_COMPLETE_OFF_ZEIT_STRING = preferences.getString("BLUETOOTH_COMPLETE_OFF_ZEIT_STRING",
						BLUETOOTH_COMPLETE_OFF_ZEIT_STRING);
				BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong(
						"BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT", BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT);
				tv_bluetooth_statistic.setText(BLUETOOTH_COMPLETE_OFF_ZEIT_STRING);
				setCircularProgress(cp_bluetooth, (int) BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT);
			}
		}
		if (screen_rule_data_sync == true) {
			if (data_sync_seconds_diff_in_sec >= 3) {
				DATA_SYNC_COMPLETE_OFF_ZEIT_STRING = preferences.getString("DATA_SYNC_COMPLETE_OFF_ZEIT_STRING",
						DATA_SYNC_COMPLETE_OFF_ZEIT_STRING);
				DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong("DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT",
						DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT);
				tv_data_sync_statistic.setText(DATA_SYNC_COMPLETE_OFF_ZEIT_STRING + "");
				setCircularProgress(cp_data_sync, (int) DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT);
			}
		}
	}

	/**
	 * Counts whole days only, truncated; negative durations count as 0.
	 */
	public static long getDays(long dauer_millisec) {
		if (dauer_millisec < 0) {
			return 0;
		}
		long toDays = TimeUnit.MILLISECONDS.toDays(dauer_millisec);
		return toDays;
	}
	
	/**
	 * Splits the duration into days, hours, minutes and seconds, removing each unit before the
	 * next is taken; leftover milliseconds are dropped. Example: 90061000 ms gives one day plus
	 * "01:01:01 h". Negative input returns null.
	 */
	public static String getTimeString(Context context, long dauer_millisec) {
		if (dauer_millisec < 0) {
			return null;
		}
		long toDays = TimeUnit.MILLISECONDS.toDays(dauer_millisec);
		dauer_millisec -= TimeUnit.DAYS.toMillis(toDays);
		long hours = TimeUnit.MILLISECONDS.toHours(dauer_millisec);
		dauer_millisec -= TimeUnit.HOURS.toMillis(hours);

		long toMinutes = TimeUnit.MILLISECONDS.toMinutes(dauer_millisec);
		dauer_millisec -= TimeUnit.MINUTES.toMillis(toMinutes);

		long toSeconds = TimeUnit.MILLISECONDS.toSeconds(dauer_millisec);

		StringBuilder sb = new StringBuilder(64);
		if (toDays > 0) {
			sb.append(toDays);
			sb.append(" " + context.getString(R.string.str_days) + ", ");

		}
		if (hours < 10)
			sb.append("0");
		sb.append(hours);
		sb.append(":");
		if (toMinutes < 10)
			sb.append("0");
		sb.append(toMinutes);
		sb.append(":");
		if (toSeconds < 10)
			sb.append("0");
		sb.append(toSeconds);
		sb.append(" h");
		return (sb.toString());
	}

}
