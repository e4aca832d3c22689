package de.melvono.wlan_o_matic;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.appodeal.ads.Appodeal;
import com.google.android.gms.ads.InterstitialAd;
import java.util.List;
import java.util.Locale;
import org.joda.time.LocalTime;

/**
 * Hosts the three-page pager. Rule views, the database handler, the picker times and the ad
 * counter live in static fields shared by all fragments and listeners.
 */
public class WLAN_o_MaticActivity extends FragmentActivity {

    static View customView;
    static ScrollView sv_rules;
    static LinearLayout ll_rules_list;
    static LayoutInflater linflater;
    static RulesDatabaseHandler rules_database;
    static int count;
    public static Context context;
    public static Activity myActivity;
    static ToggleButton tb_monday;
    static ToggleButton tb_tuesday;
    static ToggleButton tb_wednesday;
    static ToggleButton tb_thursday;
    static ToggleButton tb_friday;
    static ToggleButton tb_saturday;
    static ToggleButton tb_sunday;
    /**
     * Rule type codes stored as text. Most checks match them with contains and the delete check
     * uses equals, so each code must stay a single distinct digit.
     */
    static String RULE_CELLID = "1";
    static String RULE_TIME = "2";
    static String RULE_POSITION = "3";
    static String RULE_SCREEN_ON_OFF = "4";
    static String RULE_GO_ONLINE = "5";
    static ImageView iv_rule_time;
    static SwipeRefreshLayout swipeLayout;
    private static InterstitialAd interstitialAd;
    /**
     * The ad counter starts at 4 and an ad is considered once it reaches 20.
     */
    private static int interstitial_counter = 4;
    private static int INTERSTITIAL_COUNTER_LIMIT = 20;
    /**
     * Defaults in minutes until a go-online rule is loaded; from then on they hold that rule's
     * values.
     */
    static int onlineInterval = 120;
    static int onlineDuration = 10;
    static int myPickerStartTime;
    static int myPickerEndTime;
    /**
     * -1 until a time has been picked.
     */
    static int myPickerStartHour = -1;
    static int myPickerEndHour = -1;
    static int myPickerStartMinute;
    static int myPickerEndMinute;
    /**
     * -1 until a picker or an open dialog sets them; both are milliseconds since midnight.
     */
    static long startTimeInMillies = -1;
    static long endTimeInMillies = -1;

    /**
     * Supplies the three fragments of the pager, and their titles in upper case in the default
     * locale.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            switch (pos) {

                case 0:
                    return FirstFragment
                            .newInstance("FirstFragment, Instance 1");
                case 1:
                    return SecondFragment
                            .newInstance("SecondFragment, Instance 2");
                case 2:
                    return ThirdFragment
                            .newInstance("ThirdFragment, Instance 3");
                default:
                    return ThirdFragment.newInstance("ThirdFragment, Default");
            }
        }

        @Override
        public int getCount() {
            // Only positions 0 to 2 are ever requested.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    return getString(R.string.str_status).toUpperCase(l);
                case 1:
                    return getString(R.string.str_rules).toUpperCase(l);
                case 2:
                    return getString(R.string.str_settings).toUpperCase(l);
            }
            // Positions outside 0 to 2 have no title.
            return null;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
        }
    }

    /**
     * First page of the pager. setMyRules builds one row per stored rule and wires every control
     * of the row to save its change straight back to the database.
     */
    public static class FirstFragment extends Fragment {

        boolean deleteRule = false;
        int number_screen_rules = 0;
        int number_cellid_rules = 0;
        int number_location_rules = 0;
        int number_time_rules = 0;
        int number_go_online_rules = 0;
        LocalTime myStartTime = null;
        LocalTime myEndTime = null;
        long timeDifference = -1;
        TimePickerDialog myTimePicker;

        /**
         * Appends one row per stored rule to ll_rules_list and then refreshes the status. Expects
         * linflater, ll_rules_list, sv_rules, swipeLayout and context to be set before it is
         * called.
         */
        public void setMyRules() {
            // The counters restart on every rebuild, so a second call does not add to the first.
            number_screen_rules = 0;
            number_cellid_rules = 0;
            number_location_rules = 0;
            number_time_rules = 0;
            number_go_online_rules = 0;

            rules_database = new RulesDatabaseHandler(context, null, null, 1);

            List<Rules> rules = rules_database.getAllEntries();

            // count restarts at 0 because row numbers, view ids, fade delays and the scroll
            // listener's bound all derive from it.
            count = 0;
            for (final Rules myRules : rules) {

                // Inflated with a null parent, so layout parameters on the root of listview_rules
                // are not applied when the row is added.
                customView = linflater.inflate(R.layout.listview_rules, null);

                final FrameLayout fl_rules_number = (FrameLayout) customView.findViewById(R.id.framelayout_rules);
                final LinearLayout ll_less_battery = (LinearLayout) customView.findViewById(R.id.linearlayout_less_battery);
                final LinearLayout ll_cellid_and_location = (LinearLayout) customView.findViewById(R.id.linearlayout_cell_location);
                final LinearLayout ll_rule_arrow = (LinearLayout) customView.findViewById(R.id.linearlayout_rule_arrow);
                final LinearLayout ll_time_rule = (LinearLayout) customView.findViewById(R.id.linearlayout_time);
                final LinearLayout ll_rule_go_online = (LinearLayout) customView.findViewById(R.id.linearlayout_go_online);

                final ImageView iv_rule_go_online = (ImageView) customView.findViewById(R.id.imageview_online);
                final TextView tv_rule_go_online = (TextView) customView.findViewById(R.id.textview_online);

                final SeekBar sb_online_interval = (SeekBar) customView.findViewById(R.id.seekbar_online_interval);
                final ImageButton btn_online_interval_minus = (ImageButton) customView.findViewById(R.id.imagebutton_online_interval_minus);
                final ImageButton btn_online_interval_plus = (ImageButton) customView.findViewById(R.id.imagebutton_online_interval_plus);

                final SeekBar sb_online_duration = (SeekBar) customView.findViewById(R.id.seekbar_online_duration);
                final ImageButton btn_online_duration_minus = (ImageButton) customView.findViewById(R.id.imagebutton_online_duration_minus);
                final ImageButton btn_online_duration_plus = (ImageButton) customView.findViewById(R.id.imagebutton_online_duration_plus);

                final TextView tv_maxvalue_online_interval = (TextView) customView.findViewById(R.id.textview_maxvalue_online_interval);
                final TextView tv_maxvalue_online_duration = (TextView) customView.findViewById(R.id.textview_maxvalue_online_duration);
                final TextView tv_online_interval = (TextView) customView.findViewById(R.id.textview_online_interval);
                final TextView tv_online_duration = (TextView) customView.findViewById(R.id.textview_online_duration);

                final TextView tv_nr = (TextView) customView.findViewById(R.id.textview_number);
                final TextView tv_rulename = (TextView) customView.findViewById(R.id.textview_rulename);

                final ImageView iv_cell_location = (ImageView) customView.findViewById(R.id.imageview_cell_location);
                final TextView tv_cell_and_location = (TextView) customView.findViewById(R.id.textview_cell_and_location);

                final ImageView iv_rule_time = (ImageView) customView.findViewById(R.id.imageview_rule_time);
                final TextView tv_rule_time = (TextView) customView.findViewById(R.id.textview_rule_time);

                final ToggleButton tb_rule_activated = (ToggleButton) customView.findViewById(R.id.togglebutton_mainrule);

                final ToggleButton tb_monday = (ToggleButton) customView.findViewById(R.id.togglebutton_monday);
                final ToggleButton tb_tuesday = (ToggleButton) customView.findViewById(R.id.togglebutton_tuesday);
                final ToggleButton tb_wednesday = (ToggleButton) customView.findViewById(R.id.togglebutton_wednesday);
                final ToggleButton tb_thursday = (ToggleButton) customView.findViewById(R.id.togglebutton_thursday);
                final ToggleButton tb_friday = (ToggleButton) customView.findViewById(R.id.togglebutton_friday);
                final ToggleButton tb_saturday = (ToggleButton) customView.findViewById(R.id.togglebutton_saturday);
                final ToggleButton tb_sunday = (ToggleButton) customView.findViewById(R.id.togglebutton_sunday);

                final ImageView iv_wlan = (ImageView) customView.findViewById(R.id.imageview_wlan);
                final ToggleButton tb_wlan = (ToggleButton) customView.findViewById(R.id.togglebutton_wlan);

                final ImageView iv_bluetooth = (ImageView) customView.findViewById(R.id.imageview_bluetooth);
                final ToggleButton tb_bluetooth = (ToggleButton) customView.findViewById(R.id.togglebutton_bluetooth);

                final ImageView iv_mobile = (ImageView) customView.findViewById(R.id.imageview_mobile_data);
                final ToggleButton tb_mobile = (ToggleButton) customView.findViewById(R.id.togglebutton_mobile_data);

                final ImageView iv_sync = (ImageView) customView.findViewById(R.id.imageview_rule_sync);
                final ToggleButton tb_sync = (ToggleButton) customView.findViewById(R.id.togglebutton_rule_sync);

                final ToggleButton tb_rule_arrow = (ToggleButton) customView.findViewById(R.id.togglebutton_rule_arrow);

                final TextView tv_screen_overrule = (TextView) customView.findViewById(R.id.textview_screen_overrule);

                final Button iv_status_starttime = (Button) customView.findViewById(R.id.button_status_starttime);
                final Button iv_status_endtime = (Button) customView.findViewById(R.id.button_status_endtime);

                final TextView tv_status_starttime = (TextView) customView.findViewById(R.id.textview_status_starttime);
                final TextView tv_status_endtime = (TextView) customView.findViewById(R.id.textview_status_endtime);

                final Button btn_main = (Button) customView.findViewById(R.id.button_main);

                // Every view of this row takes the row index as its id, so ids repeat inside the
                // row. The listeners use the final references above rather than looking views up
                // again.
                ll_less_battery.setId(count);
                ll_rule_go_online.setId(count);
                iv_rule_go_online.setId(count);
                tv_rule_go_online.setId(count);

                tv_maxvalue_online_interval.setId(count);
                tv_maxvalue_online_duration.setId(count);

                tv_online_interval.setId(count);
                tv_online_duration.setId(count);

                sb_online_interval.setId(count);
                sb_online_duration.setId(count);

                btn_online_interval_minus.setId(count);
                btn_online_interval_plus.setId(count);

                btn_online_duration_minus.setId(count);
                btn_online_duration_plus.setId(count);

                tv_status_starttime.setId(count);
                tv_status_endtime.setId(count);

                iv_status_starttime.setId(count);
                iv_status_endtime.setId(count);

                fl_rules_number.setId(count);
                ll_cellid_and_location.setId(count);
                ll_time_rule.setId(count);

                tv_nr.setId(count);
                tv_rulename.setId(count);

                iv_cell_location.setId(count);
                tv_cell_and_location.setId(count);

                iv_rule_time.setId(count);
                tv_rule_time.setId(count);

                tb_rule_activated.setId(count);
                btn_main.setId(count);

                tb_monday.setId(count);
                tb_tuesday.setId(count);
                tb_wednesday.setId(count);
                tb_thursday.setId(count);
                tb_friday.setId(count);
                tb_saturday.setId(count);
                tb_sunday.setId(count);

                iv_wlan.setId(count);
                tb_wlan.setId(count);

                iv_bluetooth.setId(count);
                tb_bluetooth.setId(count);

                iv_mobile.setId(count);
                tb_mobile.setId(count);

                iv_sync.setId(count);
                tb_sync.setId(count);

                tv_screen_overrule.setId(count);

                // The number shown is 1-based: the first row shows "1".
                tv_nr.setText("" + (count + 1));
                // Kept hidden until the fade-in at the end of this pass.
                fl_rules_number.setVisibility(View.GONE);

                // The row is attached before its contents are filled. The scroll listener below
                // reads rows back by child index in this order.
                ll_rules_list.addView(customView);

                String rule_name_tmp = myRules.getRuleName();
                tv_rulename.setText("" + rule_name_tmp);
                String rule_type = myRules.getRuleType();
                String tb_status = myRules.getActivated();

                // Every checked state in the row is set before any listener is attached further
                // down. Filling a row therefore never writes to the database and never restarts
                // the service.
                if (tb_status.contains("1")) {
                    tb_rule_activated.setChecked(true);
                } else {
                    tb_rule_activated.setChecked(false);
                }

                // Hidden by default; only the go-online, screen and time branches show it, each
                // with its own text.
                tv_screen_overrule.setVisibility(View.GONE);

                // nets holds one digit per enabled switch: 1 wlan, 2 bluetooth, 3 mobile, 4 sync, 8 details open
                String nets_status = myRules.getNets();
                if (nets_status.contains("1")) {
                    iv_wlan.setBackgroundColor(context.getResources().getColor(
                            R.color.light_blue));
                    tb_wlan.setChecked(true);
                } else {
                    iv_wlan.setBackgroundColor(context.getResources().getColor(
                            R.color.light_grey));
                    tb_wlan.setChecked(false);
                }

                if (nets_status.contains("2")) {
                    tb_bluetooth.setChecked(true);
                    iv_bluetooth.setBackgroundColor(context.getResources()
                            .getColor(R.color.light_blue));
                } else {
                    iv_bluetooth.setBackgroundColor(context.getResources()
                            .getColor(R.color.light_grey));
                    tb_bluetooth.setChecked(false);
                }

                if (nets_status.contains("3")) {
                    tb_mobile.setChecked(true);
                    iv_mobile.setBackgroundColor(context.getResources().getColor(
                            R.color.light_blue));
                } else {
                    iv_mobile.setBackgroundColor(context.getResources().getColor(
                            R.color.light_grey));
                    tb_mobile.setChecked(false);
                }

                if (nets_status.contains("4")) {
                    tb_sync.setChecked(true);
                    iv_sync.setBackgroundColor(context.getResources().getColor(
                            R.color.light_blue));
                } else {
                    tb_sync.setChecked(false);
                    iv_sync.setBackgroundColor(context.getResources()
                            .getColor(R.color.light_grey));
                }

                if (nets_status.contains("8")) {
                    tb_rule_arrow.setChecked(true);
                    ll_rule_arrow.setVisibility(View.VISIBLE);
                } else {
                    tb_rule_arrow.setChecked(false);
                    ll_rule_arrow.setVisibility(View.GONE);
                }

                // Branch order matters because the type is tested with contains. Go-online is
                // tried first, then screen, cell id, position and time, and the first match
                // decides the row's layout. Each branch hides the panels that belong to the other
                // types.
                if (rule_type.contains(RULE_GO_ONLINE)) {
                    number_go_online_rules++;
                    String activate = myRules.getActivated();
                    ll_time_rule.setVisibility(View.GONE);
                    ll_cellid_and_location.setVisibility(View.GONE);
                    ll_less_battery.setVisibility(View.GONE);
                    tv_screen_overrule.setVisibility(View.VISIBLE);
                    tv_screen_overrule
                            .setText(context
                                    .getString(R.string.str_offline_break_discription2));
                    if (activate.contains("1")) {
                        iv_rule_go_online.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
                        tv_rule_go_online.setText(context.getString(R.string.str_rule_go_online));
                        tv_nr.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
                    } else {
                        iv_rule_go_online.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                        tv_rule_go_online.setText(context.getString(R.string.str_rule_go_online));
                        tv_nr.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                    }

                    // Go-online rules reuse the time columns: the start field holds the interval
                    // and the end field holds the duration, both as whole minutes in decimal text.
                    // Text that is not a number throws NumberFormatException here.
                    onlineInterval = Integer.valueOf(myRules.getStartTime());
                    onlineDuration = Integer.valueOf(myRules.getEndTime());

                    // onlineInterval and onlineDuration are static. After the loop they hold the
                    // values of the last go-online rule loaded, and the plus and minus buttons of
                    // every row step from those values.
                    sb_online_interval.setProgress(onlineInterval);
                    sb_online_duration.setProgress(onlineDuration);

                    sb_online_interval.setSecondaryProgress(onlineInterval);
                    sb_online_duration.setSecondaryProgress(onlineDuration);

                    tv_online_interval.setText(context
                            .getString(R.string.str_online_interval)
                            + " "
                            + onlineInterval
                            + " "
                            + context.getString(R.string.str_minutes));

                    tv_online_duration.setText(context
                            .getString(R.string.str_online_duration)
                            + " "
                            + onlineDuration
                            + " "
                            + context.getString(R.string.str_minutes));

                    tv_maxvalue_online_duration.setText("" + onlineDuration
                            + " /  "
                            + context.getString(R.string.str_max_online_duration));

                    tv_maxvalue_online_interval.setText("" + onlineInterval
                            + " /  "
                            + context.getString(R.string.str_max_online_interval));

                } else if (rule_type.contains(RULE_SCREEN_ON_OFF)) {
                    number_screen_rules++;
                    tv_screen_overrule.setVisibility(View.VISIBLE);
                    tv_screen_overrule.setText(context.getString(R.string.str_info_overrule_screen));

                    ll_time_rule.setVisibility(View.GONE);
                    ll_rule_go_online.setVisibility(View.GONE);
                    ll_less_battery.setVisibility(View.GONE);

                    if (tb_status.contains("1")) {
                        iv_cell_location.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
                        tv_cell_and_location.setText(context.getString(R.string.str_rule_screen));
                        iv_cell_location.setImageResource(R.drawable.icon_screen_on_not);
                        tv_nr.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
                    } else {
                        iv_cell_location.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                        tv_cell_and_location.setText(context.getString(R.string.str_rule_screen));
                        iv_cell_location.setImageResource(R.drawable.icon_screen_on_not);
                        tv_nr.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                    }

                } else if (rule_type.contains(RULE_CELLID)) {
                    String check_cellid = myRules.getCellid();
                    number_cellid_rules++;
                    ll_time_rule.setVisibility(View.GONE);
                    ll_rule_go_online.setVisibility(View.GONE);
                    ll_less_battery.setVisibility(View.GONE);

                    // Cell ids are stored separated by single spaces and shown comma-joined with a
                    // count. "101 202" becomes "101, 202" with # 2. An empty field still counts as
                    // one id with empty text, and a double space adds an empty entry.
                    String[] cellids = check_cellid.split(" ");
                    String all_cell_ids = null;
                    int nr_cell_ids = 0;
                    for (String cellid : cellids) {

                        if (all_cell_ids == null) {
                            all_cell_ids = cellid;
                        } else {
                            all_cell_ids = all_cell_ids + ", " + cellid;
                        }
                        nr_cell_ids++;
                    }
                    if (tb_status.contains("1")) {
                        iv_cell_location.setBackgroundColor(context
                                .getResources().getColor(R.color.light_blue));
                        tv_cell_and_location.setText(context
                                .getString(R.string.str_rule_cellid2)
                                + "\n"
                                + context.getString(R.string.str_cell_id)
                                + " # "
                                + nr_cell_ids + "\n" + all_cell_ids);
                        iv_cell_location.setImageResource(R.drawable.icon_cell_id_not);
                        tv_nr.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
                    } else {
                        iv_cell_location.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                        tv_cell_and_location.setText(context.getString(R.string.str_rule_cellid2) + "\n"
                                + context.getString(R.string.str_cell_id) + " # " + nr_cell_ids
                                + "\n" + all_cell_ids);
                        iv_cell_location.setImageResource(R.drawable.icon_cell_id_not);
                        tv_nr.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                    }

                } else if (rule_type.contains(RULE_POSITION)) {

                    number_location_rules++;
                    ll_time_rule.setVisibility(View.GONE);
                    ll_rule_go_online.setVisibility(View.GONE);
                    ll_less_battery.setVisibility(View.GONE);
                    final double latitude = Double.parseDouble(myRules.getLatitude());
                    final double longitude = Double.parseDouble(myRules.getLongitude());
                    // String.format without a locale uses the device's default format locale, so
                    // the decimal separator may be a comma. Six places resolve roughly 0.1 m of
                    // latitude.
                    String latStr = String.format("%.6f", latitude);
                    String lonStr = String.format("%.6f", longitude);

                    if (tb_status.contains("1")) {
                        iv_cell_location.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
                        tv_cell_and_location.setText(context.getString(R.string.str_rule_location2) + "\n"
                                + context.getString(R.string.str_lat) + " " + latStr + "\n"
                                + context.getString(R.string.str_lat) + " " + lonStr);
                        iv_cell_location.setImageResource(R.drawable.icon_location_not);
                        tv_nr.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
                    } else {
                        iv_cell_location.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                        tv_cell_and_location.setText(context.getString(R.string.str_rule_location2) + "\n"
                                + context.getString(R.string.str_lat) + " " + latStr + "\n"
                                + context.getString(R.string.str_lat) + " " + lonStr);
                        iv_cell_location.setImageResource(R.drawable.icon_location_not);
                        tv_nr.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                    }

                } else if (rule_type.contains(RULE_TIME)) {

                    tv_screen_overrule.setVisibility(View.VISIBLE);
                    tv_screen_overrule.setText(context.getString(R.string.str_info_overrule_time));

                    number_time_rules++;

                    ll_cellid_and_location.setVisibility(View.GONE);
                    ll_rule_go_online.setVisibility(View.GONE);
                    ll_less_battery.setVisibility(View.GONE);

                    long mStartTime = Long.valueOf(myRules.getStartTime());

                    // The stored start is milliseconds since midnight, as decimal text. Example:
                    // 27,000,000 ms is 450 whole minutes, which gives minute 30 and hour 7 and
                    // shows as "07:30 h". The % 24 keeps the hour inside LocalTime's 0 to 23 range
                    // even for a value of a day or more.
                    int mun_of_minutes_start = (int) ((mStartTime / (1000 * 60)) % 60);
                    int mun_of_hours_start = (int) ((mStartTime / (1000 * 60 * 60)) % 24);

                    LocalTime startTime = new LocalTime(mun_of_hours_start, mun_of_minutes_start);

                    int h_start_fin = startTime.getHourOfDay();
                    int min_start_fin = startTime.getMinuteOfHour();
                    // Two-digit hour and minute, e.g. hour 7 and minute 5 give "07:05 h".
                    String myStarttime_temp = (String.format("%02d:%02d " + "h", h_start_fin, min_start_fin));

                    // end time field: end millis, then one flag per weekday (Mon..Sun), then number of checked days
                    String myendtime_fin_and_checked_days = myRules.getEndTime();
                    String[] s_endtime_fin_and_checked_days = myendtime_fin_and_checked_days.split("\\*");

                    long mEndTime = Long.valueOf(s_endtime_fin_and_checked_days[0]);

                    int mun_of_minutes_end = (int) ((mEndTime / (1000 * 60)) % 60);
                    int mun_of_hours_end = (int) ((mEndTime / (1000 * 60 * 60)) % 24);

                    LocalTime endTime = new LocalTime(mun_of_hours_end, mun_of_minutes_end);

                    int h_end_fin = endTime.getHourOfDay();
                    int min_end_fin = endTime.getMinuteOfHour();
                    String myendtime_temp = (String.format("%02d:%02d " + "h", h_end_fin, min_end_fin));

                    // The end field splits into nine parts, and index 8 is the number of checked
                    // days. When it is "7", no toggle is touched and all seven keep the state the
                    // layout gives them. Otherwise only days flagged "0" are cleared, and a day
                    // flagged "1" also keeps its layout state. A field with fewer than nine parts
                    // throws ArrayIndexOutOfBoundsException here.
                    if (!s_endtime_fin_and_checked_days[8].equals("7")) {
                        if (s_endtime_fin_and_checked_days[1].equals("0")) {
                            tb_monday.setChecked(false);
                        }

                        if (s_endtime_fin_and_checked_days[2].equals("0")) {
                            tb_tuesday.setChecked(false);
                        }

                        if (s_endtime_fin_and_checked_days[3].equals("0")) {
                            tb_wednesday.setChecked(false);
                        }

                        if (s_endtime_fin_and_checked_days[4].equals("0")) {
                            tb_thursday.setChecked(false);
                        }

                        if (s_endtime_fin_and_checked_days[5].equals("0")) {
                            tb_friday.setChecked(false);
                        }

                        if (s_endtime_fin_and_checked_days[6].equals("0")) {
                            tb_saturday.setChecked(false);
                        }

                        if (s_endtime_fin_and_checked_days[7].equals("0")) {
                            tb_sunday.setChecked(false);
                        }
                    }

                    // The duration wraps past midnight. A start of 22:00 (79,200,000 ms) and an
                    // end of 01:00 (3,600,000 ms) give -75,600,000; adding 86,400,000 gives
                    // 10,800,000, shown as "03:00 h". Equal start and end give "00:00 h", not a
                    // full day.
                    long mDuration = Long.valueOf(s_endtime_fin_and_checked_days[0]) - Long.valueOf(myRules.getStartTime());

                    if (mDuration < 0) {
                        mDuration = mDuration + 24 * 60 * 1000 * 60;
                    }

                    long h_duration_fin = (mDuration / (1000 * 60 * 60)) % 24;
                    long min_duration_fin = (mDuration / (1000 * 60)) % 60;

                    String myduration = (String.format("%02d:%02d " + "h",
                            h_duration_fin, min_duration_fin));

                    if (tb_status.contains("1")) {
                        iv_rule_time.setBackgroundColor(context.getResources()
                                .getColor(R.color.light_blue));
                        tv_nr.setBackgroundColor(context.getResources()
                                .getColor(R.color.light_blue));
                    } else {
                        iv_rule_time.setBackgroundColor(context.getResources()
                                .getColor(R.color.light_grey));
                        tv_nr.setBackgroundColor(context.getResources()
                                .getColor(R.color.light_grey));
                    }

                    tv_rule_time.setText(context
                            .getString(R.string.str_rule_time2) + "\n"
                            + context.getString(R.string.str_set_start_time2)
                            + " " + myStarttime_temp + "\n"
                            + context.getString(R.string.str_set_end_time2)
                            + " " + myendtime_temp + "\n"
                            + context.getResources().getString(R.string.str_duration)
                            + " " + myduration);

                    tv_status_starttime.setText(myStarttime_temp);
                    tv_status_endtime.setText(myendtime_temp);
                }

                btn_online_interval_minus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Steps of 10 minutes with a floor of 30; from 35 the result 25 is raised
                        // to 30.
                        onlineInterval = onlineInterval - 10;
                        if (onlineInterval < 30) {
                            onlineInterval = 30;
                        }
                        sb_online_interval.setProgress(onlineInterval);
                        sb_online_interval.setSecondaryProgress(onlineInterval);
                        String onlineinterval = String.valueOf(onlineInterval);
                        // The rule is reloaded by id so that columns changed since the row was
                        // built are kept. Only the start field, which holds the interval here, is
                        // replaced.
                        rules_database = new RulesDatabaseHandler(context, null,
                                null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);
                        rules.setStartTime(onlineinterval);
                        rules_database.updateRules(rules);
                        tv_maxvalue_online_interval.setText("" + onlineInterval
                                + " /  "
                                + context.getString(R.string.str_max_online_interval));

                        tv_online_interval.setText(context.getString(R.string.str_online_interval) + " " + onlineInterval + " " + context.getString(R.string.str_minutes));
                    }
                });

                btn_online_interval_plus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Steps of 10 minutes with a ceiling of 720.
                        onlineInterval = onlineInterval + 10;
                        if (onlineInterval > 720) {
                            onlineInterval = 720;
                        }
                        sb_online_interval.setProgress(onlineInterval);
                        sb_online_interval.setSecondaryProgress(onlineInterval);
                        String onlineinterval = String.valueOf(onlineInterval);
                        rules_database = new RulesDatabaseHandler(context, null, null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);
                        rules.setStartTime(onlineinterval);
                        rules_database.updateRules(rules);
                        tv_maxvalue_online_interval.setText("" + onlineInterval
                                + " /  "
                                + context.getString(R.string.str_max_online_interval));

                        tv_online_interval.setText(context.getString(R.string.str_online_interval) + " " + onlineInterval + " " + context.getString(R.string.str_minutes));
                    }
                });

                // Consuming every touch keeps the bar display-only. The value changes only through
                // the plus and minus buttons, which also save it.
                sb_online_interval.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                btn_online_duration_minus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Steps of 1 minute with a floor of 1.
                        onlineDuration = onlineDuration - 1;
                        if (onlineDuration <= 1) {
                            onlineDuration = 1;
                        }
                        sb_online_duration.setProgress(onlineDuration);
                        sb_online_duration.setSecondaryProgress(onlineDuration);
                        String onlineduration = String.valueOf(onlineDuration);
                        rules_database = new RulesDatabaseHandler(context, null, null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);
                        rules.setEndTime(onlineduration);
                        rules_database.updateRules(rules);
                        tv_maxvalue_online_duration.setText("" + onlineDuration + " /  " + context.getString(R.string.str_max_online_duration));
                        tv_online_duration.setText(context.getString(R.string.str_online_duration) + " " + onlineDuration + " " + context.getString(R.string.str_minutes));
                    }
                });

                btn_online_duration_plus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Steps of 1 minute with a ceiling of 60.
                        onlineDuration = onlineDuration + 1;
                        if (onlineDuration > 60) {
                            onlineDuration = 60;
                        }
                        sb_online_duration.setProgress(onlineDuration);
                        sb_online_duration.setSecondaryProgress(onlineDuration);
                        String onlineduration = String.valueOf(onlineDuration);
                        rules_database = new RulesDatabaseHandler(context, null, null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);

                        rules.setEndTime(onlineduration);
                        rules_database.updateRules(rules);
                        tv_maxvalue_online_duration.setText(""
                                + onlineDuration
                                + " /  "
                                + context.getString(R.string.str_max_online_duration));
                        tv_online_duration.setText(context.getString(R.string.str_online_duration) + " " + onlineDuration + " "
                                + context.getString(R.string.str_minutes));
                    }
                });
                // Display-only for the same reason as the interval bar.
                sb_online_duration.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                iv_status_starttime.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reset on every open; it is set again only when a time is picked.
                        myPickerStartTime = 0;

                        long mStartTime = Long.valueOf(myRules.getStartTime());
                        int mun_of_minutes_start = (int) ((mStartTime / (1000 * 60)) % 60);
                        int mun_of_hours_start = (int) ((mStartTime / (1000 * 60 * 60)) % 24);

                        rules_database = new RulesDatabaseHandler(context, null,
                                null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);

                        // The end time is read fresh from the database, so an end picked earlier
                        // in this session is used. It goes into the static endTimeInMillies, which
                        // onTimeSet subtracts from.
                        String myendtime_fin_and_checked_days = rules.getEndTime();
                        String[] s_endtime_fin_and_checked_days = myendtime_fin_and_checked_days.split("\\*");
                        long mEndTime = Long.valueOf(s_endtime_fin_and_checked_days[0]);

                        int mun_of_minutes = (int) ((mEndTime / (1000 * 60)) % 60);
                        int mun_of_hours = (int) ((mEndTime / (1000 * 60 * 60)) % 24);
                        int h_end_fin = mun_of_hours;
                        int min_end_fin = mun_of_minutes;

                        String myEndtime_temp = (String.format("%02d:%02d " + "h",
                                h_end_fin, min_end_fin));

                        myEndTime = new LocalTime(mun_of_hours, mun_of_minutes);
                        endTimeInMillies = myEndTime.getMillisOfDay();

                        myTimePicker = new TimePickerDialog(context,
                                AlertDialog.THEME_HOLO_LIGHT,
                                new TimePickerDialog.OnTimeSetListener() {

                                    @Override
                                    public void onTimeSet(TimePicker view,
                                                          int hourOfDay, int minute) {
                                        // Minutes since midnight, e.g. 07:30 gives 450.
                                        myPickerStartTime = (hourOfDay * 60)
                                                + minute;
                                        myPickerStartHour = hourOfDay;
                                        myPickerStartMinute = minute;

                                        myStartTime = new LocalTime(
                                                myPickerStartHour,
                                                myPickerStartMinute);
                                        // getMillisOfDay turns 07:30 into 27,000,000. That value
                                        // is saved as decimal text in the start field, the format
                                        // setMyRules parses back.
                                        startTimeInMillies = myStartTime
                                                .getMillisOfDay();

                                        timeDifference = endTimeInMillies
                                                - startTimeInMillies;

                                        // Same midnight wrap as when the row is built. A start of
                                        // 23:00 and an end of 01:00 give 3,600,000 - 82,800,000 =
                                        // -79,200,000; adding 86,400,000 gives 7,200,000, shown as
                                        // "02:00 h".
                                        if (timeDifference < 0) {
                                            timeDifference = timeDifference + 24 * 60 * 1000 * 60;
                                        }
                                        long mDuration = timeDifference;
                                        long h_duration_fin = (mDuration / (1000 * 60 * 60)) % 24;
                                        long min_duration_fin = (mDuration / (1000 * 60)) % 60;

                                        String myduration = (String.format(
                                                "%02d:%02d " + "h",
                                                h_duration_fin, min_duration_fin));

                                        String myStarttime_temp = (String
                                                .format("%02d:%02d " + "h",
                                                        myPickerStartHour,
                                                        myPickerStartMinute));

                                        tv_status_starttime
                                                .setText(myStarttime_temp);

                                        String start_time = String
                                                .valueOf(startTimeInMillies);

                                        rules_database = new RulesDatabaseHandler(
                                                context, null, null, 1);

                                        int rule_id1 = myRules.getID();
                                        Rules rules = rules_database.getRules(rule_id1);
                                        rules.setStartTime(start_time);

                                        rules_database.updateRules(rules);

                                        tv_rule_time
                                                .setText(context
                                                        .getString(R.string.str_rule_time2)
                                                        + "\n"
                                                        + context
                                                        .getString(R.string.str_set_start_time2)
                                                        + " "
                                                        + myStarttime_temp
                                                        + "\n"
                                                        + context
                                                        .getString(R.string.str_set_end_time2)
                                                        + " "
                                                        + myEndtime_temp
                                                        + "\n"
                                                        + context
                                                        .getResources()
                                                        .getString(
                                                                R.string.str_duration)
                                                        + " "
                                                        + myduration);

                                        // The service is restarted only when the rule is active
                                        // and isServiceExisted returns non-null.
                                        if (tb_rule_activated.isChecked()
                                                && isServiceExisted(
                                                context,
                                                "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {
                                            startMyService(context);
                                        }
                                    }
                                }, mun_of_hours_start, mun_of_minutes_start,
                                true);

                        myTimePicker.setTitle(context
                                .getResources()
                                .getString(
                                        R.string.str_set_start_time));
                        myTimePicker.show();
                    }
                });

                final TextView finalTv_rule_time = tv_rule_time;
                iv_status_endtime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reset on every open; it is set again only when a time is picked.
                        myPickerEndTime = 0;

                        rules_database = new RulesDatabaseHandler(context, null,
                                null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);

                        // The start is read fresh from the database, so a start picked earlier in
                        // this session counts toward the duration shown. The static
                        // startTimeInMillies carries it into onTimeSet.
                        long mStartTime = Long.valueOf(rules.getStartTime());
                        int mun_of_minutes = (int) ((mStartTime / (1000 * 60)) % 60);
                        int mun_of_hours = (int) ((mStartTime / (1000 * 60 * 60)) % 24);

                        String myStarttime_temp = (String.format("%02d:%02d " + "h",
                                mun_of_hours, mun_of_minutes));

                        myStartTime = new LocalTime(mun_of_hours, mun_of_minutes);
                        startTimeInMillies = myStartTime.getMillisOfDay();

                        String myendtime_fin_and_checked_days = myRules.getEndTime();
                        String[] s_endtime_fin_and_checked_days = myendtime_fin_and_checked_days.split("\\*");
                        long mEndTime = Long.valueOf(s_endtime_fin_and_checked_days[0]);

                        mun_of_minutes = (int) ((mEndTime / (1000 * 60)) % 60);
                        mun_of_hours = (int) ((mEndTime / (1000 * 60 * 60)) % 24);

                        myTimePicker = new TimePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT,
                                new TimePickerDialog.OnTimeSetListener() {

                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                                        myPickerEndTime = (hourOfDay * 60) + minute;

                                        myPickerEndHour = hourOfDay;
                                        myPickerEndMinute = minute;

                                        myEndTime = new LocalTime(myPickerEndHour, myPickerEndMinute);

                                        endTimeInMillies = myEndTime.getMillisOfDay();
                                        timeDifference = endTimeInMillies - startTimeInMillies;

                                        if (timeDifference < 0) {
                                            timeDifference = timeDifference + 24 * 60 * 1000 * 60;
                                        }

                                        long mDuration = timeDifference;
                                        long h_duration_fin = (mDuration / (1000 * 60 * 60)) % 24;
                                        long min_duration_fin = (mDuration / (1000 * 60)) % 60;

                                        String myduration = (String.format("%02d:%02d " + "h",
                                                h_duration_fin, min_duration_fin));

                                        String myEndtime_temp = (String.format("%02d:%02d " + "h",
                                                myPickerEndHour, myPickerEndMinute));

                                        tv_status_endtime.setText(myEndtime_temp);

                                        finalTv_rule_time.setText(context.getString(R.string.str_rule_time2)
                                                        + "\n" + context.getString(R.string.str_set_start_time2) + " "
                                                        + myStarttime_temp + "\n"
                                                        + context.getString(R.string.str_set_end_time2) + " " + myEndtime_temp + "\n"
                                                        + context.getResources().getString(R.string.str_duration) + " " + myduration
                                        );
                                        // The whole end field is rebuilt: end millis, then one
                                        // flag per day from Monday to Sunday, then the count of
                                        // checked days. Example: 17:00 on weekdays only gives
                                        // "61200000*1*1*1*1*1*0*0*5". setMyRules and the day
                                        // listeners expect this nine-part layout.
                                        String end_time_temp = String.valueOf(endTimeInMillies);
                                        int counter = 0;
                                        if (tb_monday.isChecked()) {
                                            end_time_temp = end_time_temp + "*1";
                                            counter++;
                                        } else {
                                            end_time_temp = end_time_temp + "*0";
                                        }
                                        if (tb_tuesday.isChecked()) {
                                            end_time_temp = end_time_temp + "*1";
                                            counter++;
                                        } else {
                                            end_time_temp = end_time_temp + "*0";
                                        }
                                        if (tb_wednesday.isChecked()) {
                                            end_time_temp = end_time_temp + "*1";
                                            counter++;
                                        } else {
                                            end_time_temp = end_time_temp + "*0";
                                        }
                                        if (tb_thursday.isChecked()) {
                                            end_time_temp = end_time_temp + "*1";
                                            counter++;
                                        } else {
                                            end_time_temp = end_time_temp + "*0";
                                        }
                                        if (tb_friday.isChecked()) {
                                            end_time_temp = end_time_temp + "*1";
                                            counter++;
                                        } else {
                                            end_time_temp = end_time_temp + "*0";
                                        }
                                        if (tb_saturday.isChecked()) {
                                            end_time_temp = end_time_temp + "*1";
                                            counter++;
                                        } else {
                                            end_time_temp = end_time_temp + "*0";
                                        }
                                        if (tb_sunday.isChecked()) {
                                            end_time_temp = end_time_temp + "*1";
                                            counter++;
                                        } else {
                                            end_time_temp = end_time_temp + "*0";
                                        }
                                        end_time_temp = end_time_temp + "*" + counter;
                                        rules_database = new RulesDatabaseHandler(context, null, null, 1);
                                        int rule_id1 = myRules.getID();
                                        Rules rules = rules_database.getRules(rule_id1);
                                        rules.setEndTime(end_time_temp);
                                        rules_database.updateRules(rules);
                                        if (tb_rule_activated.isChecked()
                                                && isServiceExisted(context, "de.melvono.wlan_o_matic.WLAN_o_Matic_Services")
                                                != null) {
                                            startMyService(context);
                                        }
                                    }
                                }, mun_of_hours, mun_of_minutes, true);

                        myTimePicker.setTitle(context.getResources().getString(R.string.str_set_end_time));
                        myTimePicker.show();

                    }
                });

                btn_main.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Item order is relied on below: index 0 renames and index 1 deletes.
                        final CharSequence[] items = {
                                context.getString(R.string.str_change_name),
                                context.getString(R.string.str_delete_rule)};

                        LayoutInflater layoutInflaterAndroid = LayoutInflater
                                .from(context);
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                        dialogBuilder.setCancelable(true);
                        dialogBuilder.setItems(items,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int item) {

                                        if (item == 0) {
                                            String rule_name = myRules.getRuleName();
                                            renameRuleAlert(rule_name, myRules,
                                                    tv_rulename);
                                        }

                                        if (item == 1) {

                                            // Screen and go-online rules refuse deletion. This
                                            // check uses exact equals, unlike the contains tests
                                            // elsewhere, and the | evaluates both comparisons.
                                            if (myRules.getRuleType()
                                                    .equals(RULE_SCREEN_ON_OFF)
                                                    | myRules.getRuleType()
                                                    .equals(RULE_GO_ONLINE)) {
                                                Toast.makeText(
                                                        context,
                                                        context.getString(R.string.str_cannot_delete),
                                                        Toast.LENGTH_LONG)
                                                        .show();
                                            } else {
                                                // The rule is deleted at once. After 500 ms the list
                                                // is rebuilt through getInstance: deleteRuleView
                                                // runs before setMyRules, which only appends rows.
                                                rules_database.deleteResult(myRules);
                                                deleteRule = true;
                                                new Handler().postDelayed(
                                                        new Runnable() {
                                                            public void run() {

                                                                if (deleteRule) {
                                                                    FirstFragment instance = FirstFragment
                                                                            .getInstance();
                                                                    instance.deleteRuleView();
                                                                    instance.setMyRules();
                                                                }

                                                            }
                                                        },
                                                        500);

                                            }

                                        }
                                    }
                                });

                        AlertDialog alert = dialogBuilder.create();
                        // The title view is inflated with a null parent and then used as the
                        // dialog's custom title.
                        View titleView = layoutInflaterAndroid.inflate(
                                R.layout.dialog_rename, null);

                        alert.setCustomTitle(titleView);
                        TextView tv_titel = (TextView) titleView
                                .findViewById(R.id.textview_mytitel);
                        tv_titel.setText(context.getString(R.string.str_choose_action_for)
                                + " " + rule_name_tmp);

                        // A tap outside dismisses the dialog and no action runs.
                        alert.setCanceledOnTouchOutside(true);
                        alert.show();
                    }
                });

                final CompoundButton.OnCheckedChangeListener rule_activated_listener;
                tb_rule_arrow
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                // Each switch adds its own digit in its own decimal place: wlan 1,
                                // bluetooth 20, mobile 300, sync 4000, open panel 80000000. No two
                                // flags share a place, so the sum never carries, and setMyRules
                                // can test a flag with contains on the text. Example: wlan, mobile
                                // and an open panel give 80000301, which contains "1", "3" and "8"
                                // but not "2" or "4".
                                int nets_counter = 0;
                                String nets;
                                if (isChecked) {
                                    startAmimFadeIn2(ll_rule_arrow);

                                    if (tb_wlan.isChecked()) {
                                        nets_counter++;
                                    }
                                    if (tb_bluetooth.isChecked()) {
                                        nets_counter = nets_counter + 20;
                                    }
                                    if (tb_mobile.isChecked()) {
                                        nets_counter = nets_counter + 300;
                                    }

                                    if (tb_sync.isChecked()) {
                                        nets_counter = nets_counter + 4000;
                                    }
                                    if (tb_rule_arrow.isChecked()) {
                                        nets_counter = nets_counter + 80000000;
                                    }
                                    // Below API 21 the interstitial goes through showInterstitial.
                                    // From 21 up it goes through Appodeal, and the counter is
                                    // reset to 0 here. Both operands of & are always evaluated, so
                                    // isLoaded is called even while the counter is below the
                                    // limit.
                                    if (Build.VERSION.SDK_INT < 21) {

                                        if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT
                                                & interstitialAd.isLoaded()) {
                                            showInterstitial();
                                        }
                                    } else {
                                        if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT
                                                & Appodeal.isLoaded(3)) {
                                            Appodeal.show(myActivity, 3);
                                            interstitial_counter = 0;
                                        }
                                    }
                                } else {
                                    startAmimFadeOut2(ll_rule_arrow);
                                    if (tb_wlan.isChecked()) {
                                        nets_counter++;
                                    }
                                    if (tb_bluetooth.isChecked()) {
                                        nets_counter = nets_counter + 20;
                                    }
                                    if (tb_mobile.isChecked()) {
                                        nets_counter = nets_counter + 300;
                                    }

                                    if (tb_sync.isChecked()) {
                                        nets_counter = nets_counter + 4000;
                                    }

                                    // Collapsing the panel adds 2 toward the limit of 20;
                                    // expanding adds nothing.
                                    interstitial_counter = interstitial_counter + 2;

                                    if (Build.VERSION.SDK_INT < 21) {

                                        if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT
                                                & interstitialAd.isLoaded()) {
                                            showInterstitial();
                                        }
                                    } else {
                                        if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT
                                                & Appodeal.isLoaded(3)) {
                                            Appodeal.show(myActivity, 3);
                                            interstitial_counter = 0;
                                        }
                                    }
                                }
                                if (nets_counter == 0) {
                                    nets = "0";
                                } else {
                                    // nets is the decimal text of the flag sum, the form
                                    // setMyRules tests with contains.
                                    nets = Integer.toString(nets_counter);
                                }
                                rules_database = new RulesDatabaseHandler(context, null, null, 1);
                                int rule_id = myRules.getID();
                                Rules rules = rules_database.getRules(rule_id);
                                // Only the nets column of a freshly loaded copy is changed, so
                                // other columns edited since the row was built are kept.
                                rules.setNets(nets);
                                rules_database.updateRules(rules);
                            }
                        });
                rule_activated_listener = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        // Go-online rules cannot be activated from this toggle. It is forced back
                        // off after the alert.
                        if (rule_type.contains(RULE_GO_ONLINE)) {
                            buyProVersionAlert();
                            tb_rule_activated.setChecked(false);

                        } else {
                            int nets_counters = 0;

                            if (tb_wlan.isChecked()) {
                                nets_counters++;
                            }

                            if (tb_bluetooth.isChecked()) {
                                nets_counters = nets_counters + 20;
                            }

                            if (tb_mobile.isChecked()) {
                                nets_counters = nets_counters + 300;
                            }

                            if (tb_sync.isChecked()) {
                                nets_counters = nets_counters + 4000;
                            }

                            // Activation is refused when no switch is on: a toast is shown, the
                            // four icons are animated and the toggle is turned back off. Nothing
                            // is saved on this path.
                            if (nets_counters == 0) {
                                Toast.makeText(
                                        context,
                                        context.getString(R.string.str_no_condition),
                                        Toast.LENGTH_SHORT).show();

                                startAmimTranslateZoom(iv_wlan);
                                startAmimTranslateZoom(iv_mobile);
                                startAmimTranslateZoom(iv_bluetooth);
                                startAmimTranslateZoom(iv_sync);

                                tb_rule_activated.setChecked(false);

                            } else {
                                int rule_id = myRules.getID();
                                Rules rules = rules_database.getRules(rule_id);
                                // The activation flag is saved before the row is recoloured. The
                                // service restart further down then reads the new state.
                                if (isChecked) {

                                    rules.setActivated("1");
                                    rules_database.updateRules(rules);

                                    if (rules.getRuleType().contains(RULE_GO_ONLINE)) {
                                        tv_nr.setBackgroundColor(context
                                                .getResources().getColor(
                                                        R.color.light_blue));
                                        iv_rule_go_online
                                                .setBackgroundColor(context.getResources()
                                                        .getColor(
                                                                R.color.light_blue));
                                        iv_cell_location
                                                .setBackgroundColor(context.getResources()
                                                        .getColor(
                                                                R.color.light_blue));

                                    } else if (rules.getRuleType().contains(
                                            RULE_CELLID)) {

                                        tv_nr.setBackgroundColor(context.getResources()
                                                .getColor(R.color.light_blue));
                                        iv_cell_location.setBackgroundColor(context.getResources()
                                                .getColor(R.color.light_blue));
                                    } else if (rules.getRuleType().contains(
                                            RULE_TIME)) {
                                        tv_nr.setBackgroundColor(context.getResources()
                                                .getColor(R.color.light_blue));
                                        iv_rule_time.setBackgroundColor(context
                                                .getResources().getColor(
                                                        R.color.light_blue));
                                    } else if (rules.getRuleType().contains(
                                            RULE_POSITION)) {
                                        tv_nr.setBackgroundColor(context.getResources()
                                                .getColor(R.color.light_blue));
                                        iv_cell_location.setBackgroundColor(context
                                                .getResources().getColor(
                                                        R.color.light_blue));
                                        iv_cell_location.setImageResource(R.drawable.icon_location_not);
                                    } else if (rules.getRuleType().contains(
                                            RULE_SCREEN_ON_OFF)) {
                                        tv_nr.setBackgroundColor(context.getResources()
                                                .getColor(R.color.light_blue));
                                        iv_cell_location.setBackgroundColor(context
                                                .getResources().getColor(
                                                        R.color.light_blue));
                                    }

                                } else {

                                    rules.setActivated("0");
                                    rules_database.updateRules(rules);

                                    if (rules.getRuleType().contains(RULE_GO_ONLINE)) {
                                        tv_nr.setBackgroundColor(context
                                                .getResources().getColor(
                                                        R.color.light_grey));
                                        iv_rule_go_online
                                                .setBackgroundColor(context.getResources()
                                                        .getColor(
                                                                R.color.light_grey));
                                        iv_cell_location
                                                .setBackgroundColor(context.getResources()
                                                        .getColor(
                                                                R.color.light_grey));

                                    } else if (rules.getRuleType().contains(
                                            RULE_CELLID)) {
                                        tv_nr.setBackgroundColor(context.getResources()
                                                .getColor(R.color.light_grey));
                                        iv_cell_location.setBackgroundColor(context.getResources()
                                                .getColor(R.color.light_grey));
                                    } else if (rules.getRuleType().contains(
                                            RULE_TIME)) {
                                        tv_nr.setBackgroundColor(context.getResources()
                                                .getColor(R.color.light_grey));
                                        iv_rule_time.setBackgroundColor(context
                                                .getResources().getColor(
                                                        R.color.light_grey));
                                    } else if (rules.getRuleType().contains(
                                            RULE_POSITION)) {
                                        tv_nr.setBackgroundColor(context.getResources()
                                                .getColor(R.color.light_grey));
                                        iv_cell_location.setBackgroundColor(context
                                                .getResources().getColor(
                                                        R.color.light_grey));
                                    } else if (rules.getRuleType().contains(
                                            RULE_SCREEN_ON_OFF)) {
                                        tv_nr.setBackgroundColor(context.getResources()
                                                .getColor(R.color.light_grey));
                                        iv_cell_location.setBackgroundColor(context
                                                .getResources().getColor(
                                                        R.color.light_grey));
                                    }
                                }
                                // The new state is pushed to the service only when
                                // isServiceExisted returns non-null. The status view is refreshed
                                // afterwards, and every handled toggle adds 1 toward the ad limit.
                                if (isServiceExisted(context, "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {
                                    startMyService(context);
                                }
                                setMyStatus();
                                interstitial_counter++;
                                if (Build.VERSION.SDK_INT < 21) {

                                    if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT
                                            & interstitialAd.isLoaded()) {
                                        showInterstitial();
                                    }
                                } else {
                                    if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT
                                            & Appodeal.isLoaded(3)) {
                                        Appodeal.show(myActivity, 3);
                                        interstitial_counter = 0;
                                    }
                                }
                            }
                        }
                    }
                };
                tb_rule_activated.setOnCheckedChangeListener(rule_activated_listener);

                final CompoundButton.OnCheckedChangeListener tb_wlan_listener = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        rules_database = new RulesDatabaseHandler(context, null,
                                null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);
                        String nets;
                        int nets_counter = 0;

                        // nets is recomputed from all four toggles, not just the one that changed,
                        // and the panel flag is added back below. A stale or partial nets value
                        // from the database is therefore always overwritten as a whole.
                        if (tb_wlan.isChecked()) {
                            nets_counter++;
                        }
                        if (tb_bluetooth.isChecked()) {
                            nets_counter = nets_counter + 20;
                        }
                        if (tb_mobile.isChecked()) {
                            nets_counter = nets_counter + 300;
                        }
                        if (tb_sync.isChecked()) {
                            nets_counter = nets_counter + 4000;
                        }

                        // Turning off the last switch also deactivates the rule. setChecked(false)
                        // fires the activation listener, but that listener saves nothing when no
                        // switch is on. So the setActivated("0") on this copy, written by
                        // updateRules below, is what gets stored.
                        if (nets_counter == 0) {
                            Toast.makeText(
                                    context,
                                    context.getString(R.string.str_disable_rule),
                                    Toast.LENGTH_SHORT).show();
                            tb_rule_activated.setChecked(false);
                            rules.setActivated("0");
                            if (rules.getRuleType().contains(RULE_GO_ONLINE)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_rule_go_online.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                            } else if (rules.getRuleType().contains(
                                    RULE_CELLID)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_cell_location.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                            } else if (rules.getRuleType().contains(RULE_TIME)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_rule_time.setBackgroundColor(context
                                        .getResources()
                                        .getColor(R.color.light_grey));
                            } else if (rules.getRuleType().contains(
                                    RULE_POSITION)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_cell_location.setBackgroundColor(context
                                        .getResources()
                                        .getColor(R.color.light_grey));
                            } else if (rules.getRuleType().contains(
                                    RULE_SCREEN_ON_OFF)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_cell_location.setBackgroundColor(context
                                        .getResources()
                                        .getColor(R.color.light_grey));
                            }
                            // With no switch left on, only the panel flag survives: "80000000"
                            // when the panel is open, otherwise "0".
                            if (tb_rule_arrow.isChecked()) {
                                nets = Integer.toString(nets_counter + 80000000);
                            } else {
                                nets = "0";
                            }
                        } else {

                            if (tb_rule_arrow.isChecked()) {
                                nets = Integer.toString(nets_counter + 80000000);
                            } else {
                                nets = Integer.toString(nets_counter);
                            }
                        }
                        rules.setNets(nets);

                        rules_database.updateRules(rules);
                        if (isChecked) {
                            iv_wlan.setBackgroundColor(context.getResources()
                                    .getColor(R.color.light_blue));
                        } else {
                            iv_wlan.setBackgroundColor(context.getResources()
                                    .getColor(R.color.light_grey));
                        }

                        if (tb_rule_activated.isChecked()
                                && isServiceExisted(context,
                                "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {

                            startMyService(context);
                        }

                    }
                };
                tb_wlan.setOnCheckedChangeListener(tb_wlan_listener);

                // Same rules as the wlan listener: nets is rebuilt from all four switches, and
                // turning off the last one deactivates the rule. Only the recoloured icon differs.
                final CompoundButton.OnCheckedChangeListener tb_bluetooth_listener = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        rules_database = new RulesDatabaseHandler(context, null,
                                null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);

                        String nets;
                        int nets_counter = 0;
                        if (tb_wlan.isChecked()) {
                            nets_counter++;
                        }
                        if (tb_bluetooth.isChecked()) {
                            nets_counter = nets_counter + 20;
                        }
                        if (tb_mobile.isChecked()) {
                            nets_counter = nets_counter + 300;
                        }
                        if (tb_sync.isChecked()) {
                            nets_counter = nets_counter + 4000;
                        }

                        if (nets_counter == 0) {
                            Toast.makeText(
                                    context,
                                    context.getString(R.string.str_disable_rule),
                                    Toast.LENGTH_SHORT).show();
                            tb_rule_activated.setChecked(false);
                            rules.setActivated("0");
                            if (rules.getRuleType().contains(RULE_GO_ONLINE)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_rule_go_online.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                            } else if (rules.getRuleType().contains(
                                    RULE_CELLID)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_cell_location.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                            } else if (rules.getRuleType().contains(RULE_TIME)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_rule_time.setBackgroundColor(context
                                        .getResources()
                                        .getColor(R.color.light_grey));
                            } else if (rules.getRuleType().contains(
                                    RULE_POSITION)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_cell_location.setBackgroundColor(context
                                        .getResources()
                                        .getColor(R.color.light_grey));
                            } else if (rules.getRuleType().contains(
                                    RULE_SCREEN_ON_OFF)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_cell_location.setBackgroundColor(context
                                        .getResources()
                                        .getColor(R.color.light_grey));
                            }
                            if (tb_rule_arrow.isChecked()) {
                                nets = Integer.toString(nets_counter + 80000000);
                            } else {
                                nets = "0";
                            }
                        } else {

                            if (tb_rule_arrow.isChecked()) {
                                nets = Integer.toString(nets_counter + 80000000);
                            } else {
                                nets = Integer.toString(nets_counter);
                            }
                        }

                        rules.setNets(nets);
                        rules_database.updateRules(rules);
                        if (isChecked) {
                            iv_bluetooth.setBackgroundColor(context
                                    .getResources().getColor(R.color.light_blue));
                        } else {
                            iv_bluetooth
                                    .setBackgroundColor(context.getResources()
                                            .getColor(R.color.light_grey));
                        }
                        if (tb_rule_activated.isChecked()
                                && isServiceExisted(context,
                                "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {
                            startMyService(context);
                        }

                    }
                };
                tb_bluetooth.setOnCheckedChangeListener(tb_bluetooth_listener);
                // Same rules as the wlan listener, recolouring the mobile data icon.
                tb_mobile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        rules_database = new RulesDatabaseHandler(context, null, null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);

                        String nets;
                        int nets_counter = 0;
                        if (tb_wlan.isChecked()) {
                            nets_counter++;
                        }
                        if (tb_bluetooth.isChecked()) {
                            nets_counter = nets_counter + 20;
                        }
                        if (tb_mobile.isChecked()) {
                            nets_counter = nets_counter + 300;
                        }
                        if (tb_sync.isChecked()) {
                            nets_counter = nets_counter + 4000;
                        }
                        if (nets_counter == 0) {
                            Toast.makeText(
                                    context,
                                    context.getString(R.string.str_disable_rule),
                                    Toast.LENGTH_SHORT).show();

                            tb_rule_activated.setChecked(false);
                            rules.setActivated("0");
                            if (rules.getRuleType().contains(
                                    RULE_GO_ONLINE)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_rule_go_online.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                            } else if (rules.getRuleType().contains(RULE_CELLID)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_cell_location.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));

                            } else if (rules.getRuleType().contains(RULE_TIME)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_rule_time.setBackgroundColor(context
                                        .getResources()
                                        .getColor(R.color.light_grey));
                            } else if (rules.getRuleType().contains(
                                    RULE_POSITION)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_cell_location.setBackgroundColor(context
                                        .getResources()
                                        .getColor(R.color.light_grey));
                            } else if (rules.getRuleType().contains(
                                    RULE_SCREEN_ON_OFF)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_cell_location.setBackgroundColor(context
                                        .getResources()
                                        .getColor(R.color.light_grey));
                            }

                            if (tb_rule_arrow.isChecked()) {
                                nets = Integer.toString(nets_counter + 80000000);
                            } else {
                                nets = "0";
                            }
                        } else {
                            if (tb_rule_arrow.isChecked()) {
                                nets = Integer.toString(nets_counter + 80000000);
                            } else {
                                nets = Integer.toString(nets_counter);
                            }
                        }
                        rules.setNets(nets);
                        rules_database.updateRules(rules);
                        if (isChecked) {
                            iv_mobile.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
                        } else {
                            iv_mobile.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                        }
                        if (tb_rule_activated.isChecked() && isServiceExisted(context, "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {
                            startMyService(context);
                        }

                    }
                });
                // Same rules as the wlan listener, recolouring the sync icon.
                tb_sync.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        rules_database = new RulesDatabaseHandler(context, null,
                                null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);

                        String nets;
                        int nets_counter = 0;
                        if (tb_wlan.isChecked()) {
                            nets_counter++;
                        }
                        if (tb_bluetooth.isChecked()) {
                            nets_counter = nets_counter + 20;
                        }
                        if (tb_mobile.isChecked()) {
                            nets_counter = nets_counter + 300;
                        }
                        if (tb_sync.isChecked()) {
                            nets_counter = nets_counter + 4000;
                        }

                        if (nets_counter == 0) {
                            Toast.makeText(
                                    context,
                                    context.getString(R.string.str_disable_rule),
                                    Toast.LENGTH_SHORT).show();
                            tb_rule_activated.setChecked(false);
                            rules.setActivated("0");
                            if (rules.getRuleType().contains(RULE_GO_ONLINE)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_rule_go_online.setBackgroundColor(context
                                        .getResources()
                                        .getColor(R.color.light_grey));
                            } else if (rules.getRuleType().contains(
                                    RULE_CELLID)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_cell_location.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                            } else if (rules.getRuleType().contains(RULE_TIME)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_rule_time.setBackgroundColor(context
                                        .getResources()
                                        .getColor(R.color.light_grey));
                            } else if (rules.getRuleType().contains(
                                    RULE_POSITION)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_cell_location.setBackgroundColor(context
                                        .getResources()
                                        .getColor(R.color.light_grey));
                            } else if (rules.getRuleType().contains(
                                    RULE_SCREEN_ON_OFF)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_cell_location.setBackgroundColor(context
                                        .getResources()
                                        .getColor(R.color.light_grey));
                            }

                            if (tb_rule_arrow.isChecked()) {
                                nets = Integer.toString(nets_counter + 80000000);
                            } else {
                                nets = "0";
                            }
                        } else {

                            if (tb_rule_arrow.isChecked()) {
                                nets = Integer.toString(nets_counter + 80000000);
                            } else {
                                nets = Integer.toString(nets_counter);
                            }
                        }
                        rules.setNets(nets);
                        rules_database.updateRules(rules);
                        if (isChecked) {
                            iv_sync.setBackgroundColor(context.getResources()
                                    .getColor(R.color.light_blue));

                        } else {
                            iv_sync.setBackgroundColor(context.getResources()
                                    .getColor(R.color.light_grey));
                        }
                        if (tb_rule_activated.isChecked()
                                && isServiceExisted(context,
                                "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {
                            startMyService(context);
                        }
                    }
                });
                // Any day toggle rebuilds all seven flags and the count from the toggles, keeping
                // only the end millis in part 0. Clearing the last day turns the rule's activation
                // toggle off.
                final CompoundButton.OnCheckedChangeListener listener_monday = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        rules_database = new RulesDatabaseHandler(context, null,
                                null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);

                        String myendtime_fin_and_checked_days = rules.getEndTime();
                        String[] endtime_fin_and_checked_days = myendtime_fin_and_checked_days.split("\\*");
                        String end_time_temp = endtime_fin_and_checked_days[0];
                        int counter = 0;
                        if (tb_monday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_tuesday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_wednesday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_thursday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_friday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_saturday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_sunday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        end_time_temp = end_time_temp + "*" + counter;

                        if (counter == 0) {
                            tb_rule_activated.setChecked(false);
                        }
                        rules.setEndTime(end_time_temp);
                        rules_database.updateRules(rules);
                        if (tb_rule_activated.isChecked()
                                && isServiceExisted(context,
                                "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {
                            startMyService(context);
                        }
                    }
                };
                tb_monday.setOnCheckedChangeListener(listener_monday);

                // Same rebuild as the Monday listener, so any day toggle yields the full nine-part
                // field.
                final CompoundButton.OnCheckedChangeListener listener_tuseday = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        rules_database = new RulesDatabaseHandler(context, null,
                                null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);

                        String myendtime_fin_and_checked_days = rules.getEndTime();
                        String[] endtime_fin_and_checked_days = myendtime_fin_and_checked_days.split("\\*");
                        String end_time_temp = endtime_fin_and_checked_days[0];
                        int counter = 0;
                        if (tb_monday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_tuesday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_wednesday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_thursday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_friday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_saturday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_sunday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        end_time_temp = end_time_temp + "*" + counter;

                        if (counter == 0) {
                            tb_rule_activated.setChecked(false);
                        }
                        rules.setEndTime(end_time_temp);
                        rules_database.updateRules(rules);

                        if (tb_rule_activated.isChecked()
                                && isServiceExisted(context,
                                "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {
                            startMyService(context);
                        }
                    }
                };
                tb_tuesday.setOnCheckedChangeListener(listener_tuseday);

                // Same rebuild as the Monday listener.
                final CompoundButton.OnCheckedChangeListener listener_wednesday = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        rules_database = new RulesDatabaseHandler(context, null,
                                null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);

                        String myendtime_fin_and_checked_days = rules.getEndTime();
                        String[] endtime_fin_and_checked_days = myendtime_fin_and_checked_days.split("\\*");
                        String end_time_temp = endtime_fin_and_checked_days[0];
                        int counter = 0;
                        if (tb_monday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_tuesday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_wednesday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_thursday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_friday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_saturday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_sunday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        end_time_temp = end_time_temp + "*" + counter;

                        if (counter == 0) {
                            tb_rule_activated.setChecked(false);
                        }
                        rules.setEndTime(end_time_temp);
                        rules_database.updateRules(rules);

                        if (tb_rule_activated.isChecked()
                                && isServiceExisted(context,
                                "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {
                            startMyService(context);
                        }
                    }
                };
                tb_wednesday.setOnCheckedChangeListener(listener_wednesday);

                // Same rebuild as the Monday listener.
                final CompoundButton.OnCheckedChangeListener listener_thursday = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        rules_database = new RulesDatabaseHandler(context, null,
                                null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);

                        String myendtime_fin_and_checked_days = rules.getEndTime();
                        String[] endtime_fin_and_checked_days = myendtime_fin_and_checked_days.split("\\*");
                        String end_time_temp = endtime_fin_and_checked_days[0];
                        int counter = 0;
                        if (tb_monday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_tuesday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_wednesday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_thursday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_friday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_saturday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_sunday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }

                        end_time_temp = end_time_temp + "*" + counter;

                        if (counter == 0) {
                            tb_rule_activated.setChecked(false);
                        }
                        rules.setEndTime(end_time_temp);

                        rules_database.updateRules(rules);

                        if (tb_rule_activated.isChecked()
                                && isServiceExisted(context,
                                "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {
                            startMyService(context);
                        }

                    }
                };
                tb_thursday.setOnCheckedChangeListener(listener_thursday);

                // Same rebuild as the Monday listener.
                final CompoundButton.OnCheckedChangeListener listener_friday = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        rules_database = new RulesDatabaseHandler(context, null,
                                null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);

                        String myendtime_fin_and_checked_days = rules.getEndTime();
                        String[] endtime_fin_and_checked_days = myendtime_fin_and_checked_days.split("\\*");
                        String end_time_temp = endtime_fin_and_checked_days[0];
                        int counter = 0;
                        if (tb_monday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_tuesday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_wednesday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_thursday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_friday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_saturday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_sunday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }

                        end_time_temp = end_time_temp + "*" + counter;
                        if (counter == 0) {
                            tb_rule_activated.setChecked(false);
                            rules.setActivated("1");
                        }
                        rules.setEndTime(end_time_temp);
                        rules_database.updateRules(rules);
                        if (tb_rule_activated.isChecked()
                                && isServiceExisted(context,
                                "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {
                            startMyService(context);
                        }
                    }
                };
                tb_friday.setOnCheckedChangeListener(listener_friday);

                // Same rebuild as the Monday listener.
                tb_saturday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        rules_database = new RulesDatabaseHandler(context, null,
                                null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);

                        String myendtime_fin_and_checked_days = rules.getEndTime();
                        String[] endtime_fin_and_checked_days = myendtime_fin_and_checked_days.split("\\*");
                        String end_time_temp = endtime_fin_and_checked_days[0];
                        int counter = 0;
                        if (tb_monday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_tuesday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_wednesday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_thursday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_friday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_saturday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_sunday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        end_time_temp = end_time_temp + "*" + counter;
                        if (counter == 0) {
                            tb_rule_activated.setChecked(false);
                            rules.setActivated("1");
                        }
                        rules.setEndTime(end_time_temp);
                        rules_database.updateRules(rules);
                        if (tb_rule_activated.isChecked()
                                && isServiceExisted(context,
                                "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {
                            startMyService(context);
                        }
                    }
                });

                // Same rebuild as the Monday listener.
                tb_sunday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        rules_database = new RulesDatabaseHandler(context, null,
                                null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);

                        String myendtime_fin_and_checked_days = rules.getEndTime();
                        String[] endtime_fin_and_checked_days = myendtime_fin_and_checked_days.split("\\*");
                        String end_time_temp = endtime_fin_and_checked_days[0];
                        int counter = 0;
                        if (tb_monday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_tuesday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_wednesday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_thursday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_friday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_saturday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_sunday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }

                        end_time_temp = end_time_temp + "*" + counter;
                        if (counter == 0) {
                            tb_rule_activated.setChecked(false);
                            rules.setActivated("1");
                        }
                        rules.setEndTime(end_time_temp);
                        rules_database.updateRules(rules);

                        if (tb_rule_activated.isChecked()
                                && isServiceExisted(context,
                                "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {

                            startMyService(context);
                        }
                    }
                });
                count++;
                // The first row fades in at once, with no delay.
                if (count == 1) {
                    startAmimFadeIn2(fl_rules_number);
                } else {
                    // Row n fades in after n × 200 ms. count has already been incremented at this
                    // point, so the second row waits 400 ms and the third 600 ms.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            startAmimFadeIn2(fl_rules_number);
                        }
                    }, count * 200);
                }

                // Each pass replaces the ScrollView's touch listener, so only the listener made
                // for the last row survives. Its array is sized to the final row count, which
                // matches the loop bound below until setMyRules runs again and resets count.
                final boolean[] my_anim = new boolean[count];

                // fade in rule views that just scroll into sight
                sv_rules.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action1 = event.getAction();
                        if (action1 == MotionEvent.ACTION_DOWN
                                || action1 == MotionEvent.ACTION_MOVE
                                || action1 == MotionEvent.ACTION_SCROLL) {

                            // Walks the first count children, which are the rule rows in the order
                            // they were added.
                            for (int i = 0; i < count; i++) {
                                final View myView = ll_rules_list.getChildAt(i);
                                int percent_visible = getVisiblePercent(myView);
                                Rect scrollBounds = new Rect();
                                sv_rules.getHitRect(scrollBounds);
                                if (myView.getLocalVisibleRect(scrollBounds)) {
                                    if (!my_anim[i]) {
                                        // A row fades in only when more than 1 and less than 25
                                        // percent of it is visible, i.e. while it is just
                                        // entering, and only if it is not flagged yet.
                                        if (percent_visible < 25 & percent_visible > 1) {
                                            startAmimFadeIn2(myView);
                                            my_anim[i] = true;
                                        }
                                    } else {
                                        // A row that already faded is unflagged on the next
                                        // qualifying touch, so it can fade in again on a later
                                        // pass.
                                        my_anim[i] = false;
                                    }

                                }
                            }
                        }
                        // Returning false lets the ScrollView handle the touch and keep scrolling.
                        return false;
                    }
                });
            }

            // The status view is refreshed only after all rows exist.
            setMyStatus();

            // Stops the pull-to-refresh spinner once the list is rebuilt.
            swipeLayout.setRefreshing(false);

        }
    }
}
