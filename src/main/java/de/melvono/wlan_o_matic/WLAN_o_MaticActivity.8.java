package de.melvono.wlan_o_matic;
import android.content.Context;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import org.joda.time.LocalTime;
import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.api.IMapController;
import org.osmdroid.bonuspack.overlays.MapEventsOverlay;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

public class WLAN_o_MaticActivity extends FragmentActivity {

    static String TAG = "WLAN-o-Matic";

    public static class ThirdFragment extends Fragment {
        View view = null;

        @Override
        public void onPause() {
            // Skipped until the first resume has looked up the ad view.
            if (nativeAdViewExpress_02 != null) {
                nativeAdViewExpress_02.pause();
            }
            super.onPause();
        }

        @Override
        public void onResume() {
            // Only the first resume finds, loads and shows the ad, which needs view to hold the
            // inflated layout; every later resume just resumes the existing ad.
            if (nativeAdViewExpress_02 == null) {
                nativeAdViewExpress_02 = (NativeExpressAdView) view.findViewById(R.id.admob_native_express_02);

                AdRequest nativeExpressRequest = new AdRequest.Builder()
                        .setGender(AdRequest.GENDER_MALE)
                        .build();
                nativeAdViewExpress_02.loadAd(nativeExpressRequest);
                // Shown before the load result arrives; the listener below hides it again on
                // failure.
                nativeAdViewExpress_02.setVisibility(View.VISIBLE);

                // Hide the ad view when no ad could be loaded
                nativeAdViewExpress_02.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Log.e(TAG, "734. ERROR: onAdFailedToLoad, "+errorCode);
                        // GONE rather than INVISIBLE, so the failed slot takes no layout space.
                        nativeAdViewExpress_02.setVisibility(View.GONE);
                    }
                });


            } else {
                nativeAdViewExpress_02.resume();
            }
            super.onResume();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
        }

        public static ThirdFragment newInstance(String text) {

            ThirdFragment f = new ThirdFragment();

            return f;
        }
    }

    /**
     * Static, so one ad view is shared by every ThirdFragment instance and outlives any single
     * fragment's view.
     */
    private static NativeExpressAdView nativeAdViewExpress_02;

    public static class SecondFragment extends Fragment {
        private static SecondFragment categoryFrag = null;
        Context secondFragcontext;
        View secondFragmentView;
        LocationManager locationManager;
        private OnMyLocationChangeListener mGpsListener = null;

        long MIN_DISTANCE_CHANGE_FOR_UPDATES2 = 25;
        /**
         * 1000 * 60 = 60,000 ms, one minute.
         */
        long MIN_TIME_BW_UPDATES2 = 1000 * 60;

        IMapController myMapController;
        LocalTime myStartTime = null;
        LocalTime myEndTime = null;
        TextView tv_map = null;
        ScrollView sv_rules = null;
        TextView tv_location = null;
        TextView tv_time = null;
        Button bu_show_map = null;
        /**
         * Static, so these widgets are shared by all SecondFragment instances.
         */
        static ToggleButton tb_wlan;
        static ToggleButton tb_bluetooth;
        static ToggleButton tb_mobile;
        static ToggleButton tb_sync;
        static ImageView iv_wlan;
        ImageView iv_bluetooth = null;
        ImageView iv_mobile = null;
        ImageView iv_sync = null;
        long timeDifference = -1;

        int myPickerStartTime = 0;
        /**
         * An hour of -1 lies outside 0–23, so it cannot be mistaken for a picked hour.
         */
        int myPickerStartHour = -1;
        int myPickerStartMinute = 0;
        int myPickerEndTime = 0;
        int myPickerEndHour = -1;
        int myPickerEndMinute = 0;
        MapEventsOverlay OverlayEventos;
        DefaultResourceProxyImpl resourceProxy;

        public int     ZOOMLEVEL = 17;
        MyLocationNewOverlay myLocationOverlay = null;
        boolean map_is_pressed = false;
        boolean my_location_is_fixed = false;


        /**
         * Created on the first call; every later call returns that same instance.
         */
        public static SecondFragment getInstance() {
            if (categoryFrag == null) {
                categoryFrag = new SecondFragment();
            }
            return categoryFrag;
        }



    }

}
