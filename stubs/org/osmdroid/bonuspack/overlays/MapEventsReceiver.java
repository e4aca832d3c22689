// Stand-in for org.osmdroid.bonuspack.overlays.MapEventsReceiver of osmbonuspack: receives the
// map point of a tap or a long press from a MapEventsOverlay.
package org.osmdroid.bonuspack.overlays;

import org.osmdroid.util.GeoPoint;

public interface MapEventsReceiver {

    /**
     * @return true if the tap was handled
     */
    boolean singleTapConfirmedHelper(GeoPoint p);

    /**
     * @return true if the long press was handled
     */
    boolean longPressHelper(GeoPoint p);
}
