// Stand-in for org.osmdroid.bonuspack.overlays.Marker of osmbonuspack, on osmdroid 4.3: an icon
// drawn at a map position, which can be dragged to a new position by a long press on it followed
// by moves. It shows no info window: title and snippet are only kept.
package org.osmdroid.bonuspack.overlays;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import org.osmdroid.ResourceProxy;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

public class Marker extends Overlay {

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    private GeoPoint mPosition = new GeoPoint(0.0, 0.0);
    private Drawable mIcon;
    private float mAnchorU = 0.5f;
    private float mAnchorV = 1.0f;
    private String mTitle;
    private String mSnippet;
    private boolean mDraggable = false;
    private boolean mIsDragged = false;
    private OnMarkerDragListener mOnMarkerDragListener;

    // distance from the finger to the position's pixel while dragging, so the icon does not jump
    private int mDragOffsetX;
    private int mDragOffsetY;
    private final Point mPositionPixels = new Point();

    public Marker(MapView mapView, ResourceProxy resourceProxy) {
        super(resourceProxy);
    }

    public void setPosition(GeoPoint position) {
        mPosition = position.clone();
    }

    public GeoPoint getPosition() {
        return mPosition;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    /**
     * Sets the point of the icon that sits on the position, as fractions of the icon's width (u)
     * and height (v): (0.5, 1.0) is the middle of its bottom edge.
     */
    public void setAnchor(float anchorU, float anchorV) {
        mAnchorU = anchorU;
        mAnchorV = anchorV;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
    }

    public void hideInfoWindow() {
        // no info window is ever shown
    }

    public void setDraggable(boolean draggable) {
        mDraggable = draggable;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        mOnMarkerDragListener = listener;
    }

    public void remove(MapView mapView) {
        mapView.getOverlays().remove(this);
    }

    @Override
    protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow || mIcon == null) {
            return;
        }
        mIcon.setBounds(iconBounds(mapView));
        mIcon.draw(canvas);
    }

    /**
     * A long press on the icon of a draggable marker starts a drag.
     */
    @Override
    public boolean onLongPress(MotionEvent event, MapView mapView) {
        if (mIcon == null || !iconBounds(mapView).contains((int) event.getX(), (int) event.getY())) {
            return false;
        }
        if (mDraggable) {
            mIsDragged = true;
            mDragOffsetX = (int) event.getX() - mPositionPixels.x;
            mDragOffsetY = (int) event.getY() - mPositionPixels.y;
            if (mOnMarkerDragListener != null) {
                mOnMarkerDragListener.onMarkerDragStart(this);
            }
        }
        return true;
    }

    /**
     * While dragged, a move takes the marker along with the finger and lifting it ends the drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        if (!mIsDragged) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            mPosition = (GeoPoint) mapView.getProjection().fromPixels(
                    (int) event.getX() - mDragOffsetX, (int) event.getY() - mDragOffsetY);
            mapView.invalidate();
            if (mOnMarkerDragListener != null) {
                mOnMarkerDragListener.onMarkerDrag(this);
            }
            return true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mIsDragged = false;
            if (mOnMarkerDragListener != null) {
                mOnMarkerDragListener.onMarkerDragEnd(this);
            }
            return true;
        }
        return false;
    }

    /**
     * The screen rectangle of the icon, with its anchor point on the position's pixel.
     */
    private Rect iconBounds(MapView mapView) {
        mapView.getProjection().toPixels(mPosition, mPositionPixels);
        int width = mIcon.getIntrinsicWidth();
        int height = mIcon.getIntrinsicHeight();
        int left = mPositionPixels.x - Math.round(width * mAnchorU);
        int top = mPositionPixels.y - Math.round(height * mAnchorV);
        return new Rect(left, top, left + width, top + height);
    }
}
