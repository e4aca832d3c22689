package org.osmdroid.bonuspack.overlays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives the overlays through a laid-out osmdroid MapView the way a finger would: touch events
 * go to mapView.dispatchTouchEvent, and a long press is the held-down finger after the long-press
 * timeout. No zoom change is made (it needs a window under Robolectric), and nothing is drawn, so
 * no tile is asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlaysTest {

    private MapView mapView;
    private long downTime;
    private GeoPoint longPressed;
    private GeoPoint tapped;

    @Before
    public void setUp() {
        mapView = new MapView(RuntimeEnvironment.getApplication(), 256);
        mapView.getTileProvider().setUseDataConnection(false);
        mapView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 480, 800);
        // centring scrolls the map, which renews its projection for the laid-out size
        mapView.getController().setCenter(new GeoPoint(20.0, 10.0));

        mapView.getOverlays().add(new MapEventsOverlay(RuntimeEnvironment.getApplication(),
                new MapEventsReceiver() {
                    @Override
                    public boolean singleTapConfirmedHelper(GeoPoint p) {
                        tapped = p;
                        return false;
                    }

                    @Override
                    public boolean longPressHelper(GeoPoint p) {
                        longPressed = p;
                        return false;
                    }
                }));
    }

    @Test
    public void longPressReachesReceiverAsMapPointUnderFinger() {
        GeoPoint expected = (GeoPoint) mapView.getProjection().fromPixels(300, 350);

        longPress(300, 350);
        touch(MotionEvent.ACTION_UP, 300, 350);

        assertEquals(expected, longPressed);
        assertNull(tapped);
    }

    @Test
    public void draggedMarkerReportsItsNewPosition() {
        final List<String> calls = new ArrayList<>();
        final Marker marker = new Marker(mapView,
                new DefaultResourceProxyImpl(RuntimeEnvironment.getApplication()));
        ShapeDrawable icon = new ShapeDrawable();
        icon.setIntrinsicWidth(40);
        icon.setIntrinsicHeight(60);
        marker.setIcon(icon);
        marker.setAnchor(0.5f, 1.0f);
        marker.setPosition(new GeoPoint(20.0, 10.0));
        marker.setDraggable(true);
        marker.setOnMarkerDragListener(new Marker.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker m) {
                calls.add("drag");
            }

            @Override
            public void onMarkerDragEnd(Marker m) {
                calls.add("end " + m.getPosition());
            }

            @Override
            public void onMarkerDragStart(Marker m) {
                calls.add("start");
            }
        });
        mapView.getOverlays().add(marker);

        // grab the pin 10 px above its tip, so the tip ends 10 px below where the finger lifts
        Point tip = mapView.getProjection().toPixels(marker.getPosition(), null);
        longPress(tip.x, tip.y - 10);
        touch(MotionEvent.ACTION_MOVE, tip.x + 30, tip.y - 30);
        touch(MotionEvent.ACTION_MOVE, tip.x + 60, tip.y - 50);
        touch(MotionEvent.ACTION_UP, tip.x + 60, tip.y - 50);

        GeoPoint expected = (GeoPoint) mapView.getProjection().fromPixels(tip.x + 60, tip.y - 40);
        assertEquals(expected, marker.getPosition());
        List<String> expectedCalls = new ArrayList<>();
        expectedCalls.add("start");
        expectedCalls.add("drag");
        expectedCalls.add("drag");
        expectedCalls.add("end " + expected);
        assertEquals(expectedCalls, calls);
        // the marker took the long press, so the map's receiver never saw it
        assertNull(longPressed);
    }

    /** Puts a finger down at (x, y) and holds it there past the long-press timeout. */
    private void longPress(int x, int y) {
        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper())
                .idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
    }

    private void touch(int action, int x, int y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        mapView.dispatchTouchEvent(event);
        event.recycle();
    }
}
