/*
 * Turns the touch stream into ZoomState changes. It keeps the last finger position and the last
 * two-finger distance between events, so each move applies only the change since the previous one.
 * zoomState must be set before the first touch. Each move ends with one notifyObservers(), giving
 * observers one redraw per event even when both pan values changed. Returning true consumes every
 * event.
 */
package zooming;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves and zooms a ZoomState from touches on a view: dragging one finger pans the image with
 * the finger, pinching two fingers multiplies the zoom by the change of distance between them.
 */
public class ZoomTouchListener implements View.OnTouchListener {
    public ZoomState zoomState;

    private float lastX;
    private float lastY;
    private float lastDistance;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Sets the reference point so the first move after touch-down doesn't jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen goes on dragging from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                // The next move with two fingers measures the distance afresh.
                lastDistance = 0f;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float d = distance(event);
                    if (lastDistance > 0f) {
                        // Zoom scales by the ratio of distances: going from 100 to 150 pixels at
                        // zoom 2 gives 3. A zero lastDistance skips the first move after a pointer
                        // change.
                        zoomState.setZoom(zoomState.getZoom() * d / lastDistance);
                    }
                    lastDistance = d;
                } else {
                    // The chart bitmap is square, so fitted to the view its side is the view's
                    // shorter side; at zoom z one pan unit spans that side times z pixels.
                    float side = Math.min(v.getWidth(), v.getHeight()) * zoomState.getZoom();
                    float x = event.getX();
                    float y = event.getY();
                    // Pan moves against the finger so the image follows it: an 800x1000 view at
                    // zoom 2 gives side 1600, and a 160-pixel drag to the right lowers panX by
                    // 0.1.
                    zoomState.setPanX(zoomState.getPanX() - (x - lastX) / side);
                    zoomState.setPanY(zoomState.getPanY() - (y - lastY) / side);
                    lastX = x;
                    lastY = y;
                }
                zoomState.notifyObservers();
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
