package de.melvono.wlan_o_matic;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.UserSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import io.huq.sourcekit.HISourceKit;

public class WLAN_o_MaticActivity extends FragmentActivity {
    /**
     * Interstitials are due once interstitial_counter reaches this limit. Starting at 4, sixteen
     * drawer state changes or eight exits through drawer item 5 reach 20.
     */
    private static int INTERSTITIAL_COUNTER_LIMIT = 20;
    private static int interstitial_counter = 4;
    boolean database_existiert = false;
    static boolean WLAN_SOUND;
    public MyPhoneStateListener phoneStateListener = null;
    public TelephonyManager telephonyManager = null;
    public CellLocation mCellLocation = null;
    static boolean HAVE_TELEPHONY = true;
    static String TAG = "WLAN-o-Matic";
    static String RULE_CELLID = "1";
    private String MY_BANNER_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    private String MY_INTERSTITATE_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private AdView adView = null;
    LinearLayout layoutGoogleAd = null;
    private static InterstitialAd interstitialAd;
    private boolean interstitial_is_loaded = false;
    public String appKey = "YOUR_APPODEAL_APP_KEY";
    private boolean drawerOpen;
    private ListView mDrawerList;
    private boolean can_close = false;
    static RulesDatabaseHandler rules_database;
    static FrameLayout fl_rule_main;
    static FrameLayout fl_statistic_main;
    public static Context context;
    static View myView;

    /**
     * Returns a cell ID for the given location, or -1 when none can be read. A GSM location yields
     * its cid, a CDMA location its base station ID, and any other type is read from the telephony
     * manager's current location.
     */
    private int getCellID( CellLocation myCellLocation ) {
        int result = -1;
        int c_id = -1;

        if (myCellLocation == null) {
            return result;
        }

        if (myCellLocation instanceof GsmCellLocation) {
            c_id = ((GsmCellLocation) myCellLocation).getCid();
            // Integer.MAX_VALUE is the value GSM reports when the cid is not known.
            if (c_id == Integer.MAX_VALUE) {
                // cell ID unknown
                return result;
            }
            result = c_id;
        } else if (myCellLocation instanceof CdmaCellLocation) {
            c_id = ((CdmaCellLocation) myCellLocation).getBaseStationId();
            result = c_id;
        } else {
            // The fallback below needs either fine or coarse location permission. Without both it
            // gives -1.
            if (ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_FINE_LOCATION )!= PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION )!= PackageManager.PERMISSION_GRANTED) {
                return result;
            }
            CellLocation cLocWCDMA = telephonyManager.getCellLocation();
            if (cLocWCDMA == null) {
                return result;
            }

            // The text form is split on commas after the brackets are removed, and field 1 is
            // parsed. For example, "[12,34,56]" becomes "12,34,56", and 34 is returned. A
            // non-numeric field gives -1.
            String summary = cLocWCDMA.toString();
            // remove brackets
            summary = summary.replace("[", "");
            summary = summary.replace("]", "");

            String array[] = summary.split(",");

            try {
                c_id = Integer.parseInt(array[1]);
                result = c_id;
            } catch (NumberFormatException e) {
                return result;
            }
        }

        return result;
    }

    /**
     * This uses the static context, so that context must be set before it is called.
     */
    private static void buyProVersionAlert(){

        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.dialog_pro_version, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        Button button_yes = (Button) promptsView.findViewById(R.id.button_yes);
        Button button_no = (Button) promptsView.findViewById(R.id.button_no);

        alertDialogBuilder.setCancelable(true);

        alertDialogBuilder.setView(promptsView);

        final Dialog mydialog = alertDialogBuilder.create();
        mydialog.show();

        // The listeners are attached after show(). They close the dialog themselves, because the
        // layout's own buttons are used instead of builder buttons.
        button_yes.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mydialog.cancel();

                        Uri uri = Uri.parse("http://market.android.com/details?id=de.melvono.wlan_o_matic_pro");
                        Intent intent3 = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent3);

                    }
                }
        );

        button_no.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mydialog.cancel();
                    }
                }
        );
    }

    /**
     * This does nothing unless WLAN_SOUND is set. true plays the on sound and false plays the off
     * sound.
     */
    private static void playWlanBeep(boolean b) {

        if (WLAN_SOUND) {
            if (b) {
                try {
                    MediaPlayer mp = MediaPlayer.create(context, R.raw.beephigh_wlan_on);
                    mp.start();
                    // Each player is released when its sound finishes, so repeated beeps do not
                    // keep players open.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.reset();
                            mp.release();
                        }
                    } );
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    MediaPlayer x = MediaPlayer.create(context, R.raw.beephigh_wlan_off);
                    x.start();
                    x.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.reset();
                            mp.release();
                        }
                    } );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private Location getMyLocation() {
        // last known location of the best provider
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria mycriteria = new Criteria();
        // With enabledOnly false, disabled providers are also considered.
        String bestProvider = lm.getBestProvider( mycriteria, false );

        if (ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_FINE_LOCATION )!= PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION )!= PackageManager.PERMISSION_GRANTED) {
            // This returns null without location permission. getLastKnownLocation can also return
            // null when the provider has no fix yet.
            return null;
        }
        Location location = lm.getLastKnownLocation( bestProvider );

        return location;
    }

    public void initAppoDeal() {
        Appodeal.getUserSettings( this ).setGender( UserSettings.Gender.MALE );
        Appodeal.setBannerViewId( R.id.appodealBannerView );
        Appodeal.cache( this, 7 );
        Appodeal.initialize( this, appKey, 7 );
        Appodeal.show( this, 64 );
    }

    private boolean initGoogleAd() {
        // The banner view is added to the layout only on the first call. Later calls just request
        // a new ad, so the layout never holds two banners.
        if (adView == null) {
            adView = new AdView( this );
            adView.setAdUnitId( MY_BANNER_UNIT_ID );
            adView.setAdSize( AdSize.SMART_BANNER );
            layoutGoogleAd = (LinearLayout) findViewById( R.id.linearlayout_myad );
            layoutGoogleAd.addView( adView );
            AdRequest adRequest = new AdRequest.Builder().setGender( 1 ).build();
            adView.loadAd( adRequest );
        } else {
            AdRequest adRequest = new AdRequest.Builder().setGender( 1 ).build();
            adView.loadAd( adRequest );
        }

        // A new interstitial is built on every call, while the banner view below is built only
        // once.
        interstitialAd = new InterstitialAd( this );
        interstitialAd.setAdUnitId( MY_INTERSTITATE_UNIT_ID );
        interstitialAd.setAdListener( new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitial_is_loaded = true;
            }

            @Override
            public void onAdClosed() {
                // load the next interstitial
                loadInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                String message = String.format( "onAdFailedToLoad (%s)", getErrorReason( errorCode ) );
                Log.d( TAG, message );
            }
        } );
        loadInterstitial();
        return true;
    }

    public void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd( adRequest );
    }

    public static void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            // The counter restarts only when an ad was actually shown. An unloaded ad leaves it at
            // or above the limit, so the next trigger tries again.
            interstitial_counter = 0;
        }
    }

    private void setupHuqIOSourceKit() {
        HISourceKit.getInstance().recordWithAPIKey( "YOUR_HUQ_API_KEY", getApplication() );
    }

    protected void checkPermission() {
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when all three
        // are granted. With one denied the sum is -1.
        if (ContextCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_FINE_LOCATION )
                + ContextCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION )
                + ContextCompat.checkSelfPermission( this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE )
                != PackageManager.PERMISSION_GRANTED) {

            // Ask directly only when no rationale is due for any of the three. Otherwise show the
            // explanation dialog first.
            if (!ActivityCompat.shouldShowRequestPermissionRationale( this, android.Manifest.permission.ACCESS_FINE_LOCATION )
                    && !ActivityCompat.shouldShowRequestPermissionRationale( this, android.Manifest.permission.ACCESS_COARSE_LOCATION )
                    && !ActivityCompat.shouldShowRequestPermissionRationale( this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE )) {
                // Request code 123 must match the check in onRequestPermissionsResult, or the
                // answer is ignored.
                ActivityCompat.requestPermissions( this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123 );
            } else {
                // explain why the permissions are needed before asking again
                AlertDialog.Builder builder = new AlertDialog.Builder( this );
                builder.setMessage( context.getString( R.string.str_permissions_needed ) );
                builder.setTitle( context.getString( R.string.str_please_grant_those_permissions ) );
                builder.setPositiveButton( context.getString( R.string.str_ok ), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        ActivityCompat.requestPermissions( WLAN_o_MaticActivity.this,
                                new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                                        android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123 );
                    }
                } );
                // Cancel closes the dialog without requesting anything.
                builder.setNeutralButton( context.getString( R.string.str_cancel ), null );
                builder.create().show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only answers to the request made with code 123 are handled here.
        if (requestCode != 123) {
            return;
        }

        if (grantResults.length > 0
                && grantResults[0] + grantResults[1] + grantResults[2] == PackageManager.PERMISSION_GRANTED) {
            setupHuqIOSourceKit();
            initTelephony();
            SecondFragment secondFragment = SecondFragment.getInstance();
            // This must run before getRulesCount, which reads rules_database.
            initRulesDataBase();
            int rulesCount = rules_database.getRulesCount();
            FirstFragment firstFragment = FirstFragment.getInstance();
            secondFragment.initMapOSM( myView );
            secondFragment.initGPS();
            setToggleLeiste();

            if (rulesCount > 0) {
                firstFragment.deleteRuleView();
                startAmimFadeOut2( fl_rule_main );
                startAmimFadeIn2( fl_rule_main );
                startAmimFadeOut2( fl_statistic_main );
                startAmimFadeIn2( fl_statistic_main );
                firstFragment.setMyRules();
                firstFragment.setMyStatus();
            } else {
                startAmimFadeOut2( fl_rule_main );
                startAmimFadeIn2( fl_rule_main );
                startAmimFadeOut2( fl_statistic_main );
                startAmimFadeIn2( fl_statistic_main );
                firstFragment.setMyStatus();
            }
        } else {
            Toast.makeText( this, context.getString( R.string.str_permissions_denied ), Toast.LENGTH_LONG ).show();
        }
    }

    /**
     * Codes other than 0 to 3 give an empty string.
     */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch (errorCode) {
            case 0:
                errorReason = "Internal error";
                break;
            case 1:
                errorReason = "Invalid request";
                break;
            case 2:
                errorReason = "Network Error";
                break;
            case 3:
                errorReason = "No fill";
                break;
            default:
                break;
        }
        return errorReason;
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mDrawerList.setItemChecked( position, true );

            if (position == 1) {
                // show help
                ShowHelpWindow();
            }

            else if (position == 2) {
                // show info
                ShowInfoWindow(context);
            }

            else if (position == 3) {
                final Dialog dialog = new Dialog( context );
                dialog.getWindow();
                dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
                dialog.setContentView( R.layout.dialog_disclaimer );

                dialog.setCanceledOnTouchOutside( true );
                dialog.setCancelable( true );

                dialog.show();

            }
            else if (position == 5) {
                // Leaving through item 5 counts twice as much as a drawer state change.
                interstitial_counter = interstitial_counter + 2;

                // Below Lollipop the interstitial is shown through AdMob, otherwise through
                // Appodeal with type 3. Both checks use a single &, so both sides are always
                // evaluated.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    if ((interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT)
                            & (interstitialAd.isLoaded())) {
                        showInterstitial();
                    }
                }

                else {

                    if (Appodeal.isLoaded( 3 )
                            & (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT)
                            ) {

                            Appodeal.show( WLAN_o_MaticActivity.this, 3 );
                            interstitial_counter = 0;
                    }
                }

                // The activity closes whether or not an ad was shown.
                finish();

            }
        }
    }

    private class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCellLocationChanged(CellLocation location) {
            super.onCellLocationChanged(location);
            mCellLocation = location;
            // The stored location is kept even when no usable cell ID is found.
            int cell_id = getCellID(location);

            // nur Zell-IDs größer 2 verwenden
            if (cell_id > 2 ) {
                // prüfen ob Datenbank dazu existiert
                String ssid = checkWifiIsConnected(context);
                if (ssid != null) {
                    if (!checkCellIDDatabase(cell_id, ssid)) {
                        // The name joins SSID and cell ID, for example "Home - 12345".
                        String offiziellerName = ssid + " - " + cell_id;
                        String cell_id_str = String.valueOf( cell_id );
                        // A rule is added only while database_existiert is set. The flag is then
                        // cleared and listening stops, so one listening session adds at most one
                        // rule.
                        if (database_existiert) {
                            rules_database.addRules( new Rules( offiziellerName, cell_id_str, ssid, RULE_CELLID, "-1", "-1", "-1",
                                    "-1", "1", "81" ) );
                        }
                        database_existiert = false;
                        // phone_State_listener wieder deaktivieren
                        if (HAVE_TELEPHONY) {
                            telephonyManager.listen( phoneStateListener, PhoneStateListener.LISTEN_NONE );
                        }
                    }

                }
            }

        }
    }

    public class DepthPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;

        @Override
        public void transformPage(View view, float position) {

            int pageWidth = view.getWidth();

            // position is the page's offset from the centre in page widths: 0 is centred, -1 is
            // one page to the left and 1 is one page to the right.
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha( 0 );
            } else if (position <= 0) { // [-1,0]
                // Use the default slide transition when moving to the left page
                view.setAlpha( 1 );
                view.setTranslationX( 0 );
                view.setScaleX( 1 );
                view.setScaleY( 1 );
                // The left page is drawn above the one fading in behind it.
                view.bringToFront();
            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                view.setAlpha( 1 - position );
                // Counteract the default slide transition
                view.setTranslationX( pageWidth * -position );
                // Scale the page down (between MIN_SCALE and 1)
                float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs( position ));
                view.setScaleX( scaleFactor );
                view.setScaleY( scaleFactor );

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha( 0 );
            }
        }
    }

    private class CustomActionBarDrawerToggle extends ActionBarDrawerToggle {

        public CustomActionBarDrawerToggle(Activity mActivity, DrawerLayout mDrawerLayout) {
            super( mActivity, mDrawerLayout, R.drawable.ic_drawer2, R.string.str_open, R.string.str_close );
        }

        @Override
        public void onDrawerClosed(View view) {
            drawerOpen = false;
            // The options menu is rebuilt so it reflects the new drawer state.
            invalidateOptionsMenu();
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            // 1: drawer is being dragged
            if (newState == 1) {
                drawerOpen = true;
            }
            // This runs on every drawer state change, not once per opening. A single drag can pass
            // through several states and count several times.
            interstitial_counter = interstitial_counter + 1;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if ((interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT)
                        & (interstitialAd.isLoaded())) {
                    showInterstitial();
                }
            } else if ((interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT)
                    & Appodeal.isLoaded( 3 )) {
                Appodeal.show( WLAN_o_MaticActivity.this, 3 );
                interstitial_counter = 0;
            }
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            drawerOpen = true;
            invalidateOptionsMenu();
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }
    }

    private class MyBackPressCount extends CountDownTimer {

        public MyBackPressCount(long millisInFuture, long countDownInterval) {
            super( millisInFuture, countDownInterval );
        }

        @Override
        public void onFinish() {
            // When the countdown ends, can_close returns to false. A second back press counts only
            // within the timer's window.
            can_close = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    public static class ThirdFragment extends Fragment {
        Context context;
        SeekBar sb_accuracy;
        SeekBar sb_timeloop;
        TextView tv_meter;
        TextView tv_seconds;
        View view = null;
    }
}
