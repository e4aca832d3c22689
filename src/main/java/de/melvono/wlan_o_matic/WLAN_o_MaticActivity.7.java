package de.melvono.wlan_o_matic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.appodeal.ads.Appodeal;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the app's settings as static fields shared by the fragments. The preference keys used when
 * storing them match the field names.
 */
public class WLAN_o_MaticActivity extends FragmentActivity {
    /**
     * Number of counted settings changes after which an interstitial may be shown.
     */
    private static int INTERSTITIAL_COUNTER_LIMIT =20 ;
    private static InterstitialAd interstitialAd;
    /**
     * Starts at 4, so fewer changes are needed before the first ad than after a reset to 0.
     */
    private static int interstitial_counter=4;
    /**
     * All settings are read from and written to this preferences file.
     */
    public static String PREF_FILE_NAME="preffile";
    public static Context context;
    static SharedPreferences preferences;
    static SharedPreferences.Editor editor;
    static boolean AUTOBOOT=false;
    static boolean WLAN_SOUND =false;
    static boolean AUTOLEARN=true;
    static boolean SHOW_NOTIFICATION=true;
    static boolean SHOW_SERVICE_ICON=true;
    static boolean SHOW_NOTIFICATION_ICON=true;
    static boolean RESTORE_ORIGINAL_SETTINGS=true;
   /**
    * Widget alpha, 255 meaning fully opaque. The settings page temporarily rewrites it as a
    * percentage.
    */
   static int WIDGET_TRANSPARENCY=(255);
    static int POSITION_DISTANCE =100;
    static int INTERVAL_SECONDS=25;
    static long MIN_TIME_BW_UPDATES=10;

    static long MIN_DISTANCE_CHANGE_FOR_UPDATES=100;
    static Switch sw_service_start_at_boot;
    static Switch sw_auto_learning;
    static Switch sw_wlan_sound;
    static Switch sw_notification;
    static Switch sw_show_service_symbol;
    static Switch sw_notification_icon;
    public static Activity myActivity;

    /**
     * Settings page. Each control mirrors a static field of the activity. Sliders update that
     * field while moving and persist it when released. Switches persist on every change, and
     * several of them restart a running service and refresh the first page.
     */
    public static class ThirdFragment extends Fragment {
        Context context;
        TextView tv_meter;
        TextView tv_seconds;
        SeekBar sb_accuracy;
        SeekBar sb_timeloop;
        View view = null;

        @Override
        public View onCreateView(LayoutInflater mylayout, ViewGroup mycontainer, Bundle savedInstanceState) {
            // The container must not be null here, since the context for every preference write in
            // this fragment comes from it.
            context = mycontainer.getContext();

            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            view = mylayout.inflate(R.layout.main_settings, mycontainer,false);

            final ScrollView rootview3 = (ScrollView)view.findViewById(R.id.scrollview_settings);

            // These static switch fields end up pointing at the views of the most recently created
            // fragment view.
            sw_service_start_at_boot = (Switch)view.findViewById(R.id.switch_service_start_at_boot);
            sw_auto_learning = (Switch)view.findViewById(R.id.switch_automatic_learning);
            sw_notification = (Switch)view.findViewById(R.id.switch_show_notification);
            sw_notification_icon = (Switch)view.findViewById(R.id.switch_show_notification_icon);
            sw_show_service_symbol = (Switch)view.findViewById(R.id.switch_show_service_symbol);
            sw_wlan_sound = (Switch)view.findViewById(R.id.switch_play_wlan_sound);
            final Switch sw_original_settings = (Switch)view.findViewById(R.id.switch_original_settings);
            final LinearLayout ll_expert = (LinearLayout)view.findViewById(R.id.linearlayout_expert);
           final ToggleButton togglebutton_expert = (ToggleButton)view.findViewById(R.id.togglebutton_expert);
            tv_seconds=(TextView)view.findViewById(R.id.textview_timeloop) ;
           final TextView tv_seconds_max=(TextView)view.findViewById(R.id.textview_maxvalue) ;
            sb_timeloop=(SeekBar)view.findViewById(R.id.seekbar_timeloop);
            final TextView tv_meter2 = (TextView)view.findViewById(R.id.textview_distance2);
            tv_meter = (TextView)view.findViewById(R.id.textview_distance);
            sb_accuracy = (SeekBar)view.findViewById(R.id.seekbar_distance);
            final TextView tv_maxvalue_transparency=(TextView)view.findViewById(R.id.textview_maxvalue_transparency);
            final TextView tv_widget_transparency=(TextView)view.findViewById(R.id.textview_transparency);
            final SeekBar sb_widget_transparency=(SeekBar)view.findViewById(R.id.seekbar_transparency);
            // stored as alpha 0..255, shown as transparency in percent
            WIDGET_TRANSPARENCY=((WIDGET_TRANSPARENCY*100/255)-100)*-1;
            tv_maxvalue_transparency.setText(String.valueOf(WIDGET_TRANSPARENCY)+" / 100%");
            tv_widget_transparency.setText(getString(R.string.str_widget_transparency)+" "+String.valueOf(WIDGET_TRANSPARENCY)+"%");
            sb_widget_transparency.setProgress(WIDGET_TRANSPARENCY);
            sb_widget_transparency.setSecondaryProgress(WIDGET_TRANSPARENCY);

            final TextView tv_min_time=(TextView)view.findViewById(R.id.textview_min_time);
            final TextView tv_min_time2=(TextView)view.findViewById(R.id.textview_min_time2);
            final SeekBar sb_min_time=(SeekBar)view.findViewById(R.id.seekbar_min_time);

            tv_min_time.setText(String.valueOf(MIN_TIME_BW_UPDATES)+" / "+getString(R.string.str_120_minutes));
            tv_min_time2.setText(getString(R.string.str_min_time)+" "+String.valueOf(MIN_TIME_BW_UPDATES)+" "+getString(R.string.str_minutes));
            sb_min_time.setProgress((int)MIN_TIME_BW_UPDATES);
            sb_min_time.setSecondaryProgress((int)MIN_TIME_BW_UPDATES);

            final TextView tv_min_distance=(TextView)view.findViewById(R.id.textview_min_distance);
            final TextView tv_min_distance2=(TextView)view.findViewById(R.id.textview_min_distance2);
            final SeekBar sb_min_distance=(SeekBar)view.findViewById(R.id.seekbar_min_distance);

            tv_min_distance.setText(String.valueOf(MIN_DISTANCE_CHANGE_FOR_UPDATES)+" / "+getString(R.string.str_1000_meter));
            tv_min_distance2.setText(getString(R.string.str_min_distance)+" "+String.valueOf(MIN_DISTANCE_CHANGE_FOR_UPDATES)+" "+getString(R.string.str_meter));
            sb_min_distance.setProgress((int)MIN_DISTANCE_CHANGE_FOR_UPDATES);
            sb_min_distance.setSecondaryProgress((int)MIN_DISTANCE_CHANGE_FOR_UPDATES);


            tv_seconds.setText(getString(R.string.str_polling_interval2)+" "+String.valueOf(INTERVAL_SECONDS)+" "+getString(R.string.str_seconds));
            tv_seconds_max.setText(String.valueOf(INTERVAL_SECONDS)+" / "+getString(R.string.str_300_seconds));
            sb_timeloop.setProgress(INTERVAL_SECONDS);
            sb_timeloop.setSecondaryProgress(INTERVAL_SECONDS);

            tv_meter.setText(getString(R.string.str_location_accuracy2)+" "+String.valueOf(POSITION_DISTANCE)+" "+getString(R.string.str_meter));
            sb_accuracy.setProgress(INTERVAL_SECONDS);
            tv_meter2.setText(String.valueOf(POSITION_DISTANCE)+" / "+getString(R.string.str_500_meter));
            sb_accuracy.setProgress(POSITION_DISTANCE);
            sb_accuracy.setSecondaryProgress(POSITION_DISTANCE);


            // All initial setChecked and setProgress calls happen before any listener is attached.
            // So restoring saved values never writes preferences, restarts the service or counts
            // toward an interstitial. Registering the listeners earlier would fire all of that on
            // every view creation.
            sw_service_start_at_boot.setChecked(AUTOBOOT);
            sw_auto_learning.setChecked(AUTOLEARN);
            sw_notification.setChecked(SHOW_NOTIFICATION);
            sw_notification_icon.setChecked(SHOW_NOTIFICATION_ICON);
            sw_notification_icon.setChecked(SHOW_NOTIFICATION_ICON);
            sw_show_service_symbol.setChecked(SHOW_SERVICE_ICON);
            sw_original_settings.setChecked(RESTORE_ORIGINAL_SETTINGS);
            sw_wlan_sound.setChecked(WLAN_SOUND);

            tv_maxvalue_transparency.setText(String.valueOf(WIDGET_TRANSPARENCY)+" / 100%");
            tv_widget_transparency.setText(getString(R.string.str_widget_transparency)+" "+String.valueOf(WIDGET_TRANSPARENCY)+"%");
            sb_widget_transparency.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {

                    sb_widget_transparency.setSecondaryProgress(arg0.getProgress());

                    // back from percent to alpha 0..255
                    WIDGET_TRANSPARENCY=(((WIDGET_TRANSPARENCY)*255/100)-255)*-1;

                    // Mode 0 is Context.MODE_PRIVATE. The preferences and editor are fetched again
                    // on every change and kept in the shared static fields. apply() writes
                    // asynchronously, so a read right after may still come from memory.
                    WLAN_o_MaticActivity.preferences = context.getSharedPreferences(WLAN_o_MaticActivity.PREF_FILE_NAME, 0);
                    WLAN_o_MaticActivity.editor= WLAN_o_MaticActivity.preferences .edit();
                    WLAN_o_MaticActivity.editor .putInt("WIDGET_TRANSPARENCY", WLAN_o_MaticActivity.WIDGET_TRANSPARENCY );
                    WLAN_o_MaticActivity.editor.apply();

                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {

                }

                @Override
                public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                    // While dragging, the field holds the raw percent from the slider. Only
                    // onStopTrackingTouch converts it and writes it to the preferences.
                    WIDGET_TRANSPARENCY=arg1;
                    tv_maxvalue_transparency.setText(String.valueOf(WIDGET_TRANSPARENCY)+" / 100%");
                    tv_widget_transparency.setText(getString(R.string.str_widget_transparency)+" "+String.valueOf(WIDGET_TRANSPARENCY)+"%");
                }

            });


            sb_min_distance.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {

                    // The secondary progress marks the last committed value. It is updated only
                    // when the user lets go, not while dragging.
                    sb_min_distance.setSecondaryProgress(arg0.getProgress());

                    WLAN_o_MaticActivity.preferences = context.getSharedPreferences(WLAN_o_MaticActivity.PREF_FILE_NAME, 0);
                    WLAN_o_MaticActivity.editor= WLAN_o_MaticActivity.preferences .edit();
                    // MIN_DISTANCE_CHANGE_FOR_UPDATES is written with putLong. Code reading this
                    // key must use getLong, or the preferences read throws a ClassCastException.
                    WLAN_o_MaticActivity.editor .putLong("MIN_DISTANCE_CHANGE_FOR_UPDATES", WLAN_o_MaticActivity.MIN_DISTANCE_CHANGE_FOR_UPDATES );
                    WLAN_o_MaticActivity.editor.apply();
                    // The service is restarted only when the check returns non-null. A stopped
                    // service is not started by changing a setting.
                    if (WLAN_o_MaticActivity.isServiceExisted(context, "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {
                        startMyService(context);
                    }
                    // This runs whether or not the service was restarted. It relies on
                    // FirstFragment.getInstance() returning an instance at that moment.
                    FirstFragment.getInstance().setMyStatus();

                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {

                }

                @Override
                public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                    // Multiplying and then dividing by the same number leaves the slider value
                    // unchanged. The lower bound of 10 metres is the only adjustment, so 5 becomes
                    // 10 and 250 stays 250.
                    int progress = arg1*1000/1000;
                    progress=(progress<10)?10:progress;

                    MIN_DISTANCE_CHANGE_FOR_UPDATES=progress;
                    tv_min_distance.setText(String.valueOf(progress)+" / "+getString(R.string.str_1000_meter));
                    tv_min_distance2.setText(getString(R.string.str_min_distance)+" "+String.valueOf(progress)+" "+getString(R.string.str_meter));
                }

            });

            sb_min_time.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {

                    sb_min_time.setSecondaryProgress(arg0.getProgress());
                    WLAN_o_MaticActivity.preferences = context.getSharedPreferences(WLAN_o_MaticActivity.PREF_FILE_NAME, 0);
                    WLAN_o_MaticActivity.editor= WLAN_o_MaticActivity.preferences .edit();
                    // Stored as a long like the distance value, while INTERVAL_SECONDS and
                    // POSITION_DISTANCE are stored as int. The reader must use the matching getter
                    // for each key.
                    WLAN_o_MaticActivity.editor .putLong("MIN_TIME_BW_UPDATES", WLAN_o_MaticActivity.MIN_TIME_BW_UPDATES );
                    WLAN_o_MaticActivity.editor.apply();
                    if (WLAN_o_MaticActivity.isServiceExisted(context, "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {

                        startMyService(context);
                    }
                    FirstFragment.getInstance().setMyStatus();

                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {

                }

                @Override
                public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                    // Minimum time is clamped to at least 1 minute, so a slider value of 0 is
                    // stored as 1.
                    int progress = arg1*120/120;
                    MIN_TIME_BW_UPDATES=(progress<1)?1:progress;
                    tv_min_time.setText(String.valueOf(MIN_TIME_BW_UPDATES)+" / "+getString(R.string.str_120_minutes));
                    tv_min_time2.setText(getString(R.string.str_min_time)+" "+String.valueOf(MIN_TIME_BW_UPDATES)+" "+getString(R.string.str_minutes));
                }

            });

            togglebutton_expert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked==true) {
                        startAmimFadeIn2(ll_expert);
                    } else {
                        startAmimFadeOut2(ll_expert);
                    }
                    // Every toggle of a counted control adds one. Starting from 4 with a limit of
                    // 20, the first ad becomes eligible after 16 changes. Below API 21 the AdMob
                    // interstitial is used, otherwise Appodeal with ad type 3.
                    interstitial_counter++;
                    if ((Build.VERSION.SDK_INT<21) ) {
                        // The single & evaluates both sides, so interstitialAd.isLoaded() runs on
                        // every counted change below API 21, even while the counter is under the
                        // limit. interstitialAd must therefore be non-null whenever this fragment
                        // is used there.
                        if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & interstitialAd.isLoaded()) {
                          showInterstitial();
                            }}
                            else if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & Appodeal.isLoaded(3)) {
                                Appodeal.show(myActivity, 3);
                                // Only this branch resets the counter. The counter keeps rising
                                // past the limit until an ad is actually loaded, so the next
                                // change after loading shows it.
                                interstitial_counter = 0;
                            }

                    // The scroll is posted so that it runs after this handler returns. By then the
                    // expert panel's new state is part of the layout.
                    rootview3.post(new Runnable() {
                        public void run() {
                            rootview3.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }

            });

            sb_timeloop.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {

                    sb_timeloop.setSecondaryProgress(arg0.getProgress());
                    WLAN_o_MaticActivity.preferences = context.getSharedPreferences(WLAN_o_MaticActivity.PREF_FILE_NAME, 0);
                    WLAN_o_MaticActivity.editor= WLAN_o_MaticActivity.preferences .edit();
                    WLAN_o_MaticActivity.editor .putInt("INTERVAL_SECONDS", WLAN_o_MaticActivity.INTERVAL_SECONDS );
                    WLAN_o_MaticActivity.editor.apply();
                    if (WLAN_o_MaticActivity.isServiceExisted(context, "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {

                        startMyService(context);
                    }
                    FirstFragment.getInstance().setMyStatus();

                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {

                }

                @Override
                public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                    // The polling interval never goes below 5 seconds, so slider values 0 to 4 are
                    // all stored as 5.
                    int progress = arg1*300/300;
                    INTERVAL_SECONDS=(progress<5)?5:progress;
                    tv_seconds_max.setText(String.valueOf(INTERVAL_SECONDS)+" / "+getString(R.string.str_300_seconds));
                    tv_seconds.setText(getString(R.string.str_polling_interval2)+" "+String.valueOf(INTERVAL_SECONDS)+" "+getString(R.string.str_seconds));
                }

            });

            sb_accuracy.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {

                    sb_accuracy.setSecondaryProgress(arg0.getProgress());

                    WLAN_o_MaticActivity.preferences = context.getSharedPreferences(WLAN_o_MaticActivity.PREF_FILE_NAME, 0);
                    WLAN_o_MaticActivity.editor= WLAN_o_MaticActivity.preferences .edit();
                    WLAN_o_MaticActivity.editor .putInt("POSITION_DISTANCE", WLAN_o_MaticActivity.POSITION_DISTANCE );
                    WLAN_o_MaticActivity.editor.apply();
                    if (WLAN_o_MaticActivity.isServiceExisted(context, "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {

                        startMyService(context);
                    }
                    FirstFragment.getInstance().setMyStatus();

                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {

                }

                @Override
                public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                    // Position distance is clamped to at least 10 metres. The clamped value, not
                    // the raw slider value, is what the labels show and what gets stored.
                    int progress = arg1*500/500;
                    progress=(progress<10)?10:progress;
                    POSITION_DISTANCE=progress;
                    tv_meter2.setText(String.valueOf(progress)+" / "+getString(R.string.str_500_meter));
                    tv_meter.setText(getString(R.string.str_location_accuracy2)+" "+String.valueOf(progress)+" "+getString(R.string.str_meter));
                }

            });

            sw_original_settings.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // This switch also shows or hides the expert panel, which it shares with the
                    // expert toggle button. Whichever control changed last decides the panel's
                    // visibility.
                    RESTORE_ORIGINAL_SETTINGS = sw_original_settings.isChecked();

                    if (isChecked==true) {
                        startAmimFadeIn2(ll_expert);
                    } else {
                        startAmimFadeOut2(ll_expert);
                    }

                    WLAN_o_MaticActivity.preferences = context.getSharedPreferences(WLAN_o_MaticActivity.PREF_FILE_NAME, 0);
                    WLAN_o_MaticActivity.editor= WLAN_o_MaticActivity.preferences .edit();
                    WLAN_o_MaticActivity.editor .putBoolean("RESTORE_ORIGINAL_SETTINGS", WLAN_o_MaticActivity.RESTORE_ORIGINAL_SETTINGS );
                    WLAN_o_MaticActivity.editor.apply();

                    interstitial_counter++;
                    if ((Build.VERSION.SDK_INT<21) ) {
                        if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & interstitialAd.isLoaded()) {
                       showInterstitial();
                            }} else if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & Appodeal.isLoaded(3)) {
                                Appodeal.show(myActivity, 3);
                                interstitial_counter = 0;
                            }
                }
            });

            sw_wlan_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    WLAN_SOUND = sw_wlan_sound.isChecked();


                    WLAN_o_MaticActivity.preferences = context.getSharedPreferences(WLAN_o_MaticActivity.PREF_FILE_NAME, 0);
                    WLAN_o_MaticActivity.editor= WLAN_o_MaticActivity.preferences .edit();
                    WLAN_o_MaticActivity.editor .putBoolean("WLAN_SOUND", WLAN_o_MaticActivity.WLAN_SOUND );
                    WLAN_o_MaticActivity.editor.apply();

                    interstitial_counter++;
                    if ((Build.VERSION.SDK_INT<21)) {
                        if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & interstitialAd.isLoaded()) {
                          showInterstitial();
                    }
                    }else if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & Appodeal.isLoaded(3)) {
                        Appodeal.show(myActivity, 3);
                        interstitial_counter = 0;
                    }
                }
            });

            sw_show_service_symbol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    SHOW_SERVICE_ICON = sw_show_service_symbol.isChecked();


                    WLAN_o_MaticActivity.preferences = context.getSharedPreferences(WLAN_o_MaticActivity.PREF_FILE_NAME, 0);
                    WLAN_o_MaticActivity.editor= WLAN_o_MaticActivity.preferences .edit();
                    WLAN_o_MaticActivity.editor .putBoolean("SHOW_SERVICE_ICON", WLAN_o_MaticActivity.SHOW_SERVICE_ICON );
                    WLAN_o_MaticActivity.editor.apply();

                    interstitial_counter++;
                    if ((Build.VERSION.SDK_INT<21)) {
                        if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & interstitialAd.isLoaded()) {
                          showInterstitial();
                            }} else if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & Appodeal.isLoaded(3)) {
                                Appodeal.show(myActivity, 3);
                                interstitial_counter = 0;
                            }
                }
            });

                sw_service_start_at_boot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        AUTOBOOT = sw_service_start_at_boot.isChecked();

                        WLAN_o_MaticActivity.preferences = context.getSharedPreferences(WLAN_o_MaticActivity.PREF_FILE_NAME, 0);
                        WLAN_o_MaticActivity.editor= WLAN_o_MaticActivity.preferences .edit();
                        editor .putBoolean("AUTOBOOT", WLAN_o_MaticActivity.AUTOBOOT );
                        WLAN_o_MaticActivity.editor.apply();

                        interstitial_counter++;
                        if ((Build.VERSION.SDK_INT<21)) {
                            if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & interstitialAd.isLoaded()) {
                              showInterstitial();
                        } } else   if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & Appodeal.isLoaded(3)) {
                                Appodeal.show(myActivity, 3);
                            }
                    }
                });

            sw_auto_learning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    AUTOLEARN = sw_auto_learning.isChecked();

                    WLAN_o_MaticActivity.preferences = context.getSharedPreferences(WLAN_o_MaticActivity.PREF_FILE_NAME, 0);
                    WLAN_o_MaticActivity.editor= WLAN_o_MaticActivity.preferences .edit();
                    WLAN_o_MaticActivity.editor .putBoolean("AUTOLEARN", WLAN_o_MaticActivity.AUTOLEARN );
                    WLAN_o_MaticActivity.editor.apply();
                    if (WLAN_o_MaticActivity.isServiceExisted(context, "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {

                        startMyService(context);
                    }
                    FirstFragment.getInstance().setMyStatus();
                    interstitial_counter++;
                    if ((Build.VERSION.SDK_INT<21)) {
                        if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & interstitialAd.isLoaded()) {
                     showInterstitial();
                    }}else if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & Appodeal.isLoaded(3)) {
                            Appodeal.show(myActivity, 3);
                            interstitial_counter = 0;
                    }
                }
            });

            sw_notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    SHOW_NOTIFICATION = sw_notification.isChecked();

                        WLAN_o_MaticActivity.preferences = context.getSharedPreferences(WLAN_o_MaticActivity.PREF_FILE_NAME, 0);
                        WLAN_o_MaticActivity.editor= WLAN_o_MaticActivity.preferences .edit();
                        WLAN_o_MaticActivity.editor .putBoolean("SHOW_NOTIFICATION", WLAN_o_MaticActivity.SHOW_NOTIFICATION );
                        WLAN_o_MaticActivity.editor.apply();
                    if (WLAN_o_MaticActivity.isServiceExisted(context, "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {

                        startMyService(context);
                    }
                    FirstFragment.getInstance().setMyStatus();

                    interstitial_counter++;
                    if ((Build.VERSION.SDK_INT<21)) {
                        if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & interstitialAd.isLoaded()) {
                          showInterstitial();
                    } }else if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & Appodeal.isLoaded(3)) {
                            Appodeal.show(myActivity, 3);
                            interstitial_counter = 0;
                    }
                }
            });

            sw_notification_icon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    SHOW_NOTIFICATION_ICON = sw_notification_icon.isChecked();

                    WLAN_o_MaticActivity.preferences = context.getSharedPreferences(WLAN_o_MaticActivity.PREF_FILE_NAME, 0);
                    WLAN_o_MaticActivity.editor= WLAN_o_MaticActivity.preferences .edit();
                    WLAN_o_MaticActivity.editor .putBoolean("SHOW_NOTIFICATION_ICON", WLAN_o_MaticActivity.SHOW_NOTIFICATION_ICON );
                    WLAN_o_MaticActivity.editor.apply();
                    if (WLAN_o_MaticActivity.isServiceExisted(context, "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {

                        startMyService(context);
                    }
                    FirstFragment.getInstance().setMyStatus();

                    interstitial_counter++;
                    if ((Build.VERSION.SDK_INT<21) ) {
                        if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & interstitialAd.isLoaded()) {
                       showInterstitial();
                    } } else if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & Appodeal.isLoaded(3)) {
                        Appodeal.show(myActivity, 3);
                        interstitial_counter = 0;
                    }
                }
            });

            return view;
        }
    }
}
