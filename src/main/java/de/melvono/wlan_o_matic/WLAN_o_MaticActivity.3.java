package de.melvono.wlan_o_matic;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

public class WLAN_o_MaticActivity extends FragmentActivity {

	static boolean new_rule_is_activ = false;
	static FrameLayout fl_rule_main;
	static FrameLayout fl_statistic_main;
	public static  EditText ed_newrulename;
	
	private static ImageView  iv_toggle_bluetooth;
	private static ImageView  iv_toggle_mobile_data;
	private static ImageView  iv_toggle_wlan;
	private static ImageView  iv_toggle_data_sync;
	
	private static Menu menu;
	
	/**
	 * The counter starts at 4 and the limit is 20. Refresh adds 1 and exit adds 2, so 16 refreshes
	 * from a fresh start reach the limit, or 8 refreshes followed by an exit (4 + 8 + 2 = 14 falls
	 * short, 4 + 14 + 2 = 20 does not).
	 */
	private static int interstitial_counter=4;
	private static int INTERSTITIAL_COUNTER_LIMIT=20;
	
	private static InterstitialAd interstitialAd;

	public static SlidingDrawer sd_map;

	public static boolean NO_AD=false;
	
	private DrawerLayout mDrawer;
	private ListView mDrawerList;
    private boolean drawerOpen=false;

	//------------------------------------------------------------------------------

		static RulesDatabaseHandler rules_database; 
		boolean database_existiert=false;         
   
		// Datenbank-Regel-Typen
		static String RULE_TIME="2";
		static String RULE_SCREEN_ON_OFF="4";
		static String RULE_GO_ONLINE="5";

		public static ViewPager mViewPager;
		
	    public static Context context;
		public static Activity myActivity;

		//----------------------- PHONE-SERVICE--------------------------------------
		static boolean HAVE_TELEPHONY=true;
     	public MyPhoneStateListener phoneStateListener=null;
	    public TelephonyManager telephonyManager=null;

         
//*************************************************************************************
//*************************************************************************************
//*************************************************************************************
//****************************       DATA-BANK          *******************************
//*************************************************************************************
//*************************************************************************************
//*************************************************************************************
private void initRulesDataBase(){

	rules_database = new RulesDatabaseHandler(WLAN_o_MaticActivity.this, null, null, 1);

	// --------Prüfen ob Berechtigungen dazu vorhanden sind -------------
	if (ActivityCompat.checkSelfPermission(myActivity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
			&& ActivityCompat.checkSelfPermission(myActivity, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
		// Without either location permission the handler object still exists, but nothing is
		// seeded, no missing rule is added, and no phone listener is registered.
		return;
	}
	// ----------------------------------------------------------------

	// Datenbank erzeugen, bzw, schauen ob sie schon vorhanden ist.
	try {
		// Default rules are written only when the database file is absent. Any existing file, even
		// one holding no rules, goes to the repair branch instead.
		if (doesDatabaseExist(this) == false) {
		
			database_existiert = true; 

			//Regel 1: Bildschirm an/aus
			rules_database.addRules(new Rules(getString(R.string.str_rule_screen), "-1", "-1",RULE_SCREEN_ON_OFF, "-1", "-1", "-1", "-1", "0", "81"));

			//Regel 2: Online gehen
			rules_database.addRules(new Rules(getString(R.string.str_rule_go_online), "-1", "-1",RULE_GO_ONLINE, "120", "10", "-1", "-1", "0", "4321"));

			// Regel 3: Nächtliche Abschaltung
			rules_database.addRules(new Rules(getString(R.string.str_night_shutdown), "-1", "-1",RULE_TIME, "84600000", "21600000*1*1*1*1*1*1*1*7", "-1", "-1", "0", "4321"));

			// The cell-location listener is registered only on the first-run path, and only when
			// HAVE_TELEPHONY is set.
			if(HAVE_TELEPHONY==true) {
				//-------------------------------------------------------------------------------------------------------------------------------------
				// Telefonservice
				//-------------------------------------------------------------------------------------------------------------------------------------
				phoneStateListener = new MyPhoneStateListener();
				telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CELL_LOCATION);
			}
	}
		else {
			// Fehlende "Online gehen"-Regel ergänzen
			boolean vorhanden=false;
			// Every stored rule is scanned. The match uses contains(), so any type string
			// containing "5" counts as an existing go-online rule, and no second one is added.
			Iterator<Rules> iterator = rules_database.getAllEntries().iterator();
	        while (iterator.hasNext()) {
				Rules rule = iterator.next();
				if(rule.getRuleType().contains(WLAN_o_MaticActivity.RULE_GO_ONLINE)){
					vorhanden=true;
				}
	        }
			// This adds the same go-online rule as the first-run seed, with identical values.
			if(vorhanden==false){
				//Regel: Online gehen
				rules_database.addRules(new Rules(getString(R.string.str_rule_go_online), "-1", "-1",RULE_GO_ONLINE, "120", "10", "-1", "-1", "0", "4321"));
			}

			}
}
	catch (IOException e) {
		// Uses the static context, which must already be set when this runs.
		Toast.makeText(context,context.getString(R.string.str_database_error),Toast.LENGTH_SHORT).show();
		}

} //End: initRulesDataBase

//-----------------------------------------------------------------------------
private static boolean doesDatabaseExist(Context context) throws IOException {
	// Looks for rulesdata.db in the Wlanomatic/Databases folder of external storage; the result
	// alone decides between seeding and repairing.
	File dbFile = context.getDatabasePath(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Wlanomatic/Databases/")+"/"+"rulesdata.db");
	return dbFile.exists();
}

//************************** Auslesen der Togglebar Einstellungen ***********************************
private static boolean isDataSyncEnabled() {
    return ContentResolver.getMasterSyncAutomatically();
}
//-----------------------------------------------------------------------------
    private static boolean isBluetoothEnabled()
    {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
    	// A device with no Bluetooth adapter is reported as off.
    	if(bluetooth!=null){
    		return bluetooth.isEnabled();
    	}
    	else{
    		return false;
    	}
    }

//-----------------------------------------------------------------------------
	private static boolean isMobileDataEnabled(){
		// getMobileDataEnabled is a hidden method reached by reflection. Any failure is swallowed
		// and reported as disabled, so the toggle shows grey.
		boolean mobileDataEnabled = false; // Assume disabled
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    try {
	        Class<?> cmClass = Class.forName(cm.getClass().getName());
	        Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
	        method.setAccessible(true);
	        mobileDataEnabled = (Boolean)method.invoke(cm);
	        
	    } catch (Exception e) {
	    }
	    return mobileDataEnabled;
	}

//-----------------------------------------------------------------------------
private static void setToggleLeiste(){
	
	// Each of the four toggles is light blue when its service is on and light grey when off. This
	// needs context and all iv_toggle_* views set first.
	WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

	if (wifiManager.isWifiEnabled() == false)
	{
	    iv_toggle_wlan.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
	} 
	else
	{
	     iv_toggle_wlan.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
    }
	
	if (isMobileDataEnabled() == false)
	{
	     iv_toggle_mobile_data.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
	} 
	else
	{
	    iv_toggle_mobile_data.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
	}
	

	if (isBluetoothEnabled() == false)
	{
	    iv_toggle_bluetooth.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
	} 
	else
	{
	    iv_toggle_bluetooth.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
	}
	
	if (isDataSyncEnabled() == false)
	{
	    iv_toggle_data_sync.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
	} 
	else
	{
	    iv_toggle_data_sync.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
	}
}
//-----------------------------------------------------------------------------

//************************* TASTATUR AUSBLENDEN ****************************
private Rect mRect=new Rect();
/**
 * Any touch-down outside the rule-name field hides the soft keyboard. The event is always passed
 * on to super, so views still receive it.
 */
@Override
public boolean dispatchTouchEvent(MotionEvent ev) {                
  final int action = MotionEventCompat.getActionMasked(ev);
 
  int location[] = new int[2];
  // ed_newrulename must be set before the first touch reaches this activity.
  ed_newrulename.getLocationOnScreen(location);
  mRect.left = location[0];
  mRect.top = location[1];
  mRect.right = location[0] + ed_newrulename.getWidth();
  mRect.bottom = location[1] + ed_newrulename.getHeight();

  int x = (int) ev.getX();
  int y = (int) ev.getY();

  if (action == MotionEvent.ACTION_DOWN && !mRect.contains(x, y)) {
          InputMethodManager input = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
          input.hideSoftInputFromWindow(ed_newrulename.getWindowToken(), 0);
      }

  return super.dispatchTouchEvent(ev);
}
//********************* ENDE TASTATUR AUSBLENDEN *************************


private static void startAmimFadeOut2(final View view) {
	Animation anim = AnimationUtils.loadAnimation(context, R.anim.popup_exit_material);
	
	anim.setAnimationListener(new Animation.AnimationListener() {

		@Override
		public void onAnimationRepeat(Animation animation) {}

		@Override
		public void onAnimationStart(Animation animation) {}

		@Override
		public void onAnimationEnd(Animation animation) {
			view.setVisibility(View.GONE);
		}});
		// Clearing first drops any running animation on the view before the fade-out starts. When
		// the fade-out ends, the view is set to GONE.
		view.clearAnimation();
		view.startAnimation(anim);

}
//-----------------------------------------------------------------------------
private static void startAmimFadeIn2(final View view) {
	Animation anim = AnimationUtils.loadAnimation(context, R.anim.grow_fade_in_center);
	// The view is made visible before the grow animation starts, so it is shown even when a
	// fade-out was started on it just before.
	view.setVisibility(View.VISIBLE);
	view.startAnimation(anim);
}

//-------------------------------------------------------------------------------------------
public static void enableMobileData(boolean enable) {
    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

    Class<?> conmanClass = null;
    try {
        conmanClass = Class.forName(connectivityManager.getClass().getName());
    } catch (ClassNotFoundException e1) {
        e1.printStackTrace();
    }

    Object iConnectivityManager = null;
    Field iConnectivityManagerField = null;
    try {
        iConnectivityManagerField = conmanClass.getDeclaredField("mService");
    } catch (NoSuchFieldException e1) {
        e1.printStackTrace();
    }

    iConnectivityManagerField.setAccessible(true);
    try {
        iConnectivityManager = iConnectivityManagerField.get(connectivityManager);
    } catch (IllegalAccessException e1) {
        e1.printStackTrace();
    } catch (IllegalArgumentException e1) {
        e1.printStackTrace();
    }

    Class<?> iConnectivityManagerClass = null;
    try {
        iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
    } catch (ClassNotFoundException e1) {
        e1.printStackTrace();
    }


    Method setMobileDataEnabledMethod = null;
    try {
        setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
    } catch (NoSuchMethodException e) {
        e.printStackTrace();
    }
    if(setMobileDataEnabledMethod != null) {
        setMobileDataEnabledMethod.setAccessible(enable);
    }

    // Only this final step also catches NullPointerException, so a method lookup that came back
    // null is logged here.
    try {
        setMobileDataEnabledMethod.invoke(iConnectivityManager, enable);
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
	
//Neuer Stil Infofenster----------------------------------------------------------
public static void ShowInfoWindow(final Context context){

    final Dialog dialog = new Dialog(context);
    dialog.getWindow();
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.information);
    dialog.setCanceledOnTouchOutside(true);
    ImageButton button_link3 = (ImageButton) dialog.findViewById(R.id.button_link3);
    button_link3.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	NO_AD=true;
        	Intent intent =new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://market.android.com/details?id=de.melvono.wlan_o_matic_pro"));
                context.startActivity(intent);
        }
    });
    
    ImageButton button_link1 = (ImageButton) dialog.findViewById(R.id.button_link1);
    button_link1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	NO_AD=true;
        	Intent intent =new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://market.android.com/details?id=de.melvono.wifioverviewpro"));
        	context.startActivity(intent);
        }
    });
    
    ImageButton button_link2 = (ImageButton) dialog.findViewById(R.id.button_link2);
    button_link2.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	NO_AD=true;
        	Intent intent =new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://market.android.com/details?id=de.melvono.wlan_o_matic"));
                context.startActivity(intent);
        }
    });
    
    ImageButton button_link3a = (ImageButton) dialog.findViewById(R.id.button_link3a);
    button_link3a.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	NO_AD=true;
        	Intent intent =new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://market.android.com/details?id=de.melvono.wlan_o_matic_pro"));
                context.startActivity(intent);
        }
    });
    
    ImageButton button_link1a = (ImageButton) dialog.findViewById(R.id.button_link1a);
    button_link1a.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	NO_AD=true;
        	Intent intent =new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://market.android.com/details?id=de.melvono.wifioverviewpro"));
        	context.startActivity(intent);
        }
    });
    
    ImageButton button_link2a = (ImageButton) dialog.findViewById(R.id.button_link2a);
    button_link2a.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	NO_AD=true;
        	Intent intent =new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://market.android.com/details?id=de.melvono.wlan_o_matic"));
                context.startActivity(intent);
        }
    });
    
    ImageButton button_link4 = (ImageButton) dialog.findViewById(R.id.button_link4);
    button_link4.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	NO_AD=true;
        	Intent intent =new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://market.android.com/details?id=de.melvono.pingandtracepro"));
                context.startActivity(intent);
        }
    });
    
    
    ImageButton button_link5 = (ImageButton) dialog.findViewById(R.id.button_link5);
    button_link5.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	NO_AD=true;
        	Intent intent =new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://market.android.com/details?id=de.andoid.math"));
                context.startActivity(intent);
        }
    });
    
    ImageButton button_link6 = (ImageButton) dialog.findViewById(R.id.button_link6);
    button_link6.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	NO_AD=true;
        	Intent intent =new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://market.android.com/details?id=de.melvono.capitalslite"));
                context.startActivity(intent);
        }
    });
    
    dialog.setCancelable(true);
   	dialog.show();
}


//-----------------------------------------------------------------------------
public static void ShowHelpWindow(){

    final Dialog dialog = new Dialog(context);
    dialog.getWindow();
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.help_support);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setCancelable(true);
    // Opening help sets NO_AD as well, even though no link is followed.
    NO_AD=true;
   	dialog.show();
}


//-------------------------- AKTIONLEISTE -------------------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.refresh:																//Aktualisieren
							// Holds the rule count. With at least one rule the rule view is
							// rebuilt; with none, the status view is shown instead.
							int my_boolean = rules_database.getRulesCount();
							FirstFragment fragment=FirstFragment.getInstance();

							setToggleLeiste();
							interstitial_counter++;
							if (Build.VERSION.SDK_INT < 21) {
								//Interstitial-Ad bei Version < 5.0
								if ((interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT) & (interstitialAd.isLoaded())) {
									showInterstitial();
								}
							}
							else{
								//Interstitial-Ad ab Version 5.0
								if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & (Appodeal.isLoaded(Appodeal.INTERSTITIAL))) {
									Appodeal.show(this, Appodeal.INTERSTITIAL);
									// The counter is reset only in this branch, after the ad has
									// actually been shown; below API 21 the reset is left to
									// showInterstitial.
									interstitial_counter = 0;
								}
							}


							if(my_boolean>0){
								
								fragment.deleteRuleView();      // Löscht die alte Regel-Ansicht
								
								startAmimFadeOut2(fl_rule_main);
								startAmimFadeIn2(fl_rule_main);
								
								startAmimFadeOut2(fl_statistic_main);
								startAmimFadeIn2(fl_statistic_main);
								
								fragment.setMyRules();
								
							}
							else{
								
								startAmimFadeOut2(fl_rule_main);
								startAmimFadeIn2(fl_rule_main);
								
								startAmimFadeOut2(fl_statistic_main);
								startAmimFadeIn2(fl_statistic_main);
								
								fragment.setMyStatus();
							}						 
			            break;
			
			case android.R.id.home:															//Hochschalten
							// While a new rule is being edited, pages 0 and 2 toggle the drawer.
							// Any other page closes the rule overview and keeps the new-rule
							// action bar.
							if(new_rule_is_activ){
								int actual_item=mViewPager.getCurrentItem();
								if((actual_item==2)|(actual_item==0)){		
									// drawerOpen is kept by hand. Only this method updates it, so
									// it must change together with every openDrawer and
									// closeDrawer call.
									if(drawerOpen){
			    	                	mDrawer.closeDrawer(mDrawerList);
			    	                	drawerOpen=false;
									}
									else{
				    	                mDrawer.openDrawer(mDrawerList);
				    	                drawerOpen=true;
									}
									setNormalActionBar();	// Aktuallisiere die Menuleiste
								}
								else{
									if(sd_map.isOpened()){
										sd_map.animateClose();	// Schließt den Übersichtsbereich der Regel	
									}
									setNewRuleActionbar();
								}
							}
							else{
								// Outside rule editing, an open overview is closed first; only
								// when it is already closed does the drawer toggle.
								if(sd_map.isOpened()){
									sd_map.animateClose();	// Schließt den Übersichtsbereich der Regel	
								}
								else if(drawerOpen){
			    	                mDrawer.closeDrawer(mDrawerList);
			    	                drawerOpen=false;
									}
								else{
			    	                mDrawer.openDrawer(mDrawerList);
			    	                drawerOpen=true;
								}
								setNormalActionBar();
							}
			            break;
	
			case R.id.new_rule:																// Neue Regel eintragen
				WLAN_o_MaticActivity.setNewRuleActionbar();
				break;
				
			
			case R.id.exit:																 // EXIT
							// An unsaved new rule blocks exit. The user is warned and sent to page
							// 1 instead.
							if(new_rule_is_activ){
								Toast.makeText(this, getString(R.string.str_attention_new_rule_not_saved),Toast.LENGTH_LONG).show();
								mViewPager.setCurrentItem( 1, false );
							}
							else{

								// Exit counts double toward the interstitial limit. The ad check
								// runs before finish().
								interstitial_counter=interstitial_counter+2;
								if (Build.VERSION.SDK_INT < 21) {
									//Interstitial-Ad bei Version < 5.0
									if ((interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT) & (interstitialAd.isLoaded())) {
										showInterstitial();
									}
								}
								else{
									//Interstitial-Ad ab Version 5.0
									if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & (Appodeal.isLoaded(Appodeal.INTERSTITIAL))) {
										Appodeal.show(this, Appodeal.INTERSTITIAL);
										interstitial_counter = 0;
									}
								}
								finish();
							}
							break;
			
			default:
				return super.onOptionsItemSelected(item);
		}
		
		
		return true;
	}

//-------------------------------------------------------------------------------------------------------
@Override
public boolean onCreateOptionsMenu(Menu menu) {
	// The menu is stored statically so hideOption and showOption can reach it. Before the first
	// onCreateOptionsMenu call, both do nothing.
	WLAN_o_MaticActivity.menu=menu;

	MenuInflater inflater = getMenuInflater();
	inflater.inflate(R.menu.menu, menu);
	
		// The new-rule item starts hidden.
		WLAN_o_MaticActivity.hideOption(R.id.new_rule);

	return true;
}

private static void hideOption(int id) {
    if(menu!=null) {
    	// The id must belong to R.menu.menu; otherwise findItem returns null and setVisible
    	// throws.
    	MenuItem item = menu.findItem(id);
        item.setVisible(false);
    }
}

private static void showOption(int id) {
    if(menu!=null) {
    	MenuItem item = menu.findItem(id);
        item.setVisible(true);
    }
}


}
