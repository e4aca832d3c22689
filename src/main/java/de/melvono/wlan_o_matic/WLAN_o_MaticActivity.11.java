package de.melvono.wlan_o_matic;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ToggleButton;
import org.joda.time.LocalTime;
import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.api.IMapController;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

public class WLAN_o_MaticActivity extends FragmentActivity {

	/**
	 * Shared by both fragments, so it must be set before any fragment method runs; every method
	 * here dereferences it.
	 */
	public static Context context=null;

	public static Activity myActivity;

	// Current Postion Helpers
	public static ToggleButton tb_current_position=null;
	public static ToggleButton tb_marker_position=null;
	// Current Postion Helpers Screen Dialog
	public static ToggleButton tb_current_position_sd=null;
	public static ToggleButton tb_marker_position_sd=null;

	// Current Postion Helpers
	public static TextView tv_current_position=null;
	public static TextView tv_new_position=null;
	// Current Postion Helpers Screen Dialog
	public static TextView tv_current_position_sd=null;
	public static TextView tv_new_position_sd=null;

	// Marker Postion
	public static GeoPoint myMarkerposition=null;

	// Current Postion
	public static GeoPoint myPosition =null;

	static MapView myOpenMapView=null;

	/**
	 * addTower and the location listener write to the static toggle buttons and text views, so
	 * those must be non-null before either runs.
	 */
	public static class SecondFragment extends Fragment {
		IMapController myMapController;
		DefaultResourceProxyImpl resourceProxy;
		public int ZOOMLEVEL =17;

		// this is the current location overlay of the map
		MyLocationNewOverlay myLocationOverlay = null;

		boolean my_location_is_fixed =false;

		/**
		 * Creates a draggable marker, adds it to the map's overlays and shows its coordinates in
		 * both position text views. Each call adds another marker.
		 */
		public Marker addTower(GeoPoint fromGetPoint, String strTitle, String Snippet, MapView src_map_view) {

			// Placing a marker makes it the selected position, in both the main view and the
			// screen dialog.
			tb_marker_position.setChecked(true);
			tb_current_position.setChecked(false);
			tb_marker_position_sd.setChecked(true);
			tb_current_position_sd.setChecked(false);

			final Drawable draw  =context.getResources().getDrawable(R.drawable.marker);
			final  int intrinsicWidth = draw.getIntrinsicWidth();
			int intrinsicHeight = draw.getIntrinsicHeight();
			draw.setBounds(0, intrinsicHeight,intrinsicWidth, 0);
			final Marker myMarker;
			myMarker = new Marker(src_map_view, resourceProxy);
			myMarker.setDraggable(true);
			myMarker.setIcon(draw);
			myMarker.setDraggable(true);
			myMarker.setPosition(fromGetPoint);
			myMarker.setTitle(strTitle);
			myMarker.setSnippet(Snippet);
			// Anchors the icon at its bottom centre, so the tip of the pin sits on the point.
			myMarker.setAnchor(0.5f, 1.0f);
			myMarker.setOnMarkerDragListener(new Marker.OnMarkerDragListener() {

						@Override
						public void onMarkerDragStart(Marker marker) {
							tb_marker_position.setChecked(true);
							tb_current_position.setChecked(false);

						}

						@Override
						public void onMarkerDragEnd(Marker marker) {

							// Only drag end writes the shared marker position. During the drag,
							// onMarkerDrag uses a local variable of the same name, so the static
							// field keeps the old point until the drag ends.
							myMarkerposition=marker.getPosition();
							String strSnippet = myMarkerposition.getLatitude() + ", "
									+ myMarkerposition.getLongitude();
							myMarker.setSnippet(strSnippet);
							myMarker.setPosition(myMarkerposition);

							// String.format without a locale uses the device locale, so a German
							// device shows "52,520008" rather than "52.520008".
							String mylat = String.format("%.6f", myMarkerposition.getLatitude());
							String mylong = String.format("%.6f", myMarkerposition.getLongitude());
							tv_new_position.setText(context.getString(R.string.str_marker_position) + "\n" +
									context.getString(R.string.str_latitude) + " " + mylat + "\n" +
									context.getString(R.string.str_longitude) + " " + mylong);

							tv_new_position_sd.setText(context.getString(R.string.str_marker_position) + "\n" +
									context.getString(R.string.str_latitude) + " " + mylat + "\n" +
									context.getString(R.string.str_longitude) + " " + mylong);
						}

						@Override
						public void onMarkerDrag(Marker marker) {
							GeoPoint myMarkerposition=marker.getPosition();
							String mylat = String.format("%.6f", myMarkerposition.getLatitude());
							String mylong = String.format("%.6f", myMarkerposition.getLongitude());
							tv_new_position.setText(context.getString(R.string.str_marker_position) + "\n" +
									context.getString(R.string.str_latitude) + " " + mylat + "\n" +
									context.getString(R.string.str_longitude) + " " + mylong);

							tv_new_position_sd.setText(context.getString(R.string.str_marker_position) + "\n" +
									context.getString(R.string.str_latitude) + " " + mylat + "\n" +
									context.getString(R.string.str_longitude) + " " + mylong);
						}
					});

			src_map_view.getOverlays().add(myMarker);
			src_map_view.invalidate();

			GeoPoint myMarkerPoint = myMarker.getPosition();
			String mylat = String.format("%.6f", myMarkerPoint.getLatitude());
			String mylong = String.format("%.6f", myMarkerPoint.getLongitude());

			tv_new_position.setText(context.getString(R.string.str_marker_position) + "\n" +
					context.getString(R.string.str_lat) + " " + mylat + "\n" +
					context.getString(R.string.str_lng) + " " + mylong);

			tv_new_position_sd.setText(context.getString(R.string.str_marker_position) + "\n" +
					context.getString(R.string.str_lat) + " " + mylat + "\n" +
					context.getString(R.string.str_lng) + " " + mylong);
			return myMarker;
		}

		/**
		 * Returns the last known position of the best enabled provider, or null when there is no
		 * provider, no permission or no stored fix.
		 */
		public GeoPoint getGPS() {

			LocationManager mgr = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
			// With enabledOnly true, this is null when no provider is enabled, and the method then
			// returns null without asking for a location.
			String best = mgr.getBestProvider(new Criteria(), true);
			Location dummyLocation = null;

			if (best == null) {
				return null;
			}
			// Reads the last known location when at least one of fine or coarse location
			// permission is granted; with neither granted, the method returns null.
			if (!((ActivityCompat.checkSelfPermission(myActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)&&
					(ActivityCompat.checkSelfPermission(myActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))){

				dummyLocation = mgr.getLastKnownLocation(best);
			}

			if(dummyLocation!=null ) {
				// Get the current location in microdegrees
				int dummyLatitudeE6 = (int) (dummyLocation.getLatitude() * 1e6);
				int dummyLongitudeE6 = (int) (dummyLocation.getLongitude() * 1e6);
				return new GeoPoint(dummyLatitudeE6, dummyLongitudeE6);
			}
			else
				return null;
		}



		public void checkPositionProvider() {
			LocationManager locationManager =(LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
			boolean gps_enabled = false;
			boolean network_enabled = false;
			// both flags hold "provider is disabled"
			gps_enabled =!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			network_enabled=!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// Shows the dialog only when both GPS and network providers are disabled. The flags
			// are already computed, so the non-short-circuit & gives the same result as &&.
			if(gps_enabled & network_enabled ){
				AlertDialog.Builder gpsDialog = new AlertDialog.Builder(context);
				gpsDialog.setTitle("Location Services Not Active");
				gpsDialog.setMessage("Please enable Location Services and GPS");
				gpsDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Open location settings
						Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						context.startActivity(myIntent);
					}
				});

				// Create GPS dialog
				Dialog mydialog = gpsDialog.create();
				// Touching outside does not dismiss the dialog; the user has to press OK or go
				// back.
				mydialog.setCanceledOnTouchOutside(false);
				mydialog.show();
			}
		}

		private void startAmimFadeOut(final View v) {
			Animation anim = AnimationUtils.loadAnimation(context,
					R.anim.popup_exit_material);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The view stays laid out until the fade-out finishes and only then stops
					// taking space.
					v.setVisibility(View.GONE);
				}
			});

			// Stops any animation still running on the view, so the new one starts from its
			// beginning.
			v.clearAnimation();
			v.startAnimation(anim);
		}

		private void startAmimFadeIn(final View v) {
			Animation anim = AnimationUtils.loadAnimation(context,
					R.anim.grow_fade_in_center);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					v.setVisibility(View.VISIBLE);
				}
			});

			v.clearAnimation();
			v.startAnimation(anim);
		}

		public class OnMyLocationChangeListener implements LocationListener {
			@Override
			public void onLocationChanged(Location loc) {

				myPosition = new GeoPoint(loc.getLatitude(), loc.getLongitude());
				// Only the first fix moves the camera. After my_location_is_fixed is set, later
				// fixes only update myPosition, and the overlay's follow mode keeps the map on the
				// user.
				if(!my_location_is_fixed &&(myPosition!=null) ) {
					String mylat = String.format("%.6f", myPosition.getLatitude());
					String mylong = String.format("%.6f", myPosition.getLongitude());

					tv_current_position.setText(context.getString(R.string.str_current_position) + "\n" +
							context.getString(R.string.str_lat) + " " + mylat + "\n" +
							context.getString(R.string.str_lng) + " " + mylong);

					tv_current_position_sd.setText(context.getString(R.string.str_current_position) + "\n" +
							context.getString(R.string.str_lat) + " " + mylat + "\n" +
							context.getString(R.string.str_lng) + " " + mylong);

					myMapController.animateTo(myPosition);
					myMapController.setCenter(myPosition);
					myMapController.setZoom(ZOOMLEVEL);
					// Set before follow mode is enabled, so later fixes skip this block.
					my_location_is_fixed =true;
					myLocationOverlay.enableMyLocation();
					myLocationOverlay.enableFollowLocation();

					// Show accuracy circle
					myLocationOverlay.setDrawAccuracyEnabled(true);
					myOpenMapView.invalidate();
				}
			}
			public void onProviderDisabled(String provider){

			}
			/**
			 * Turns tracking back on when a provider becomes available again.
			 */
			public void onProviderEnabled(String provider){
			// set focus to my position if provider is enabled
				myLocationOverlay.enableMyLocation();
				myLocationOverlay.enableFollowLocation();
				// Show accuracy circle
				myLocationOverlay.setDrawAccuracyEnabled(true);
				myOpenMapView.invalidate();
			}
			public void onStatusChanged(String provider, int status, Bundle extras){
			}

		}
	}

	public static class FirstFragment extends Fragment {
		TimePickerDialog myTimePicker;
		private static FirstFragment firstFrag = null;
		boolean deleteRule = false;
		int active_rules = 0;
		int number_screen_rules = 0;
		int number_cellid_rules = 0;
		int number_location_rules = 0;
		int number_time_rules = 0;
		int number_go_online_rules = 0;
		LocalTime myStartTime = null;
		LocalTime myEndTime = null;
		long timeDifference = -1L;
		View v = null;
	}


}
