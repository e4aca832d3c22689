// Stand-in for org.osmdroid.bonuspack.overlays.MapEventsOverlay of osmbonuspack, on osmdroid 4.3:
// an invisible overlay that turns a single tap and a long press on the map into the GeoPoint
// under the finger and hands it to a MapEventsReceiver.
package org.osmdroid.bonuspack.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

public class MapEventsOverlay extends Overlay {

    private final MapEventsReceiver mReceiver;

    public MapEventsOverlay(Context ctx, MapEventsReceiver receiver) {
        super(ctx);
        mReceiver = receiver;
    }

    @Override
    protected void draw(Canvas c, MapView osmv, boolean shadow) {
        // nothing to draw
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
        return mReceiver.singleTapConfirmedHelper(pointOf(e, mapView));
    }

    @Override
    public boolean onLongPress(MotionEvent e, MapView mapView) {
        return mReceiver.longPressHelper(pointOf(e, mapView));
    }

    /**
     * The map point under the event, from the screen pixel the event is at.
     */
    private static GeoPoint pointOf(MotionEvent e, MapView mapView) {
        return (GeoPoint) mapView.getProjection().fromPixels((int) e.getX(), (int) e.getY());
    }
}
