/*
 * Draws a bitmap scaled and placed from a ZoomState, and repaints whenever that state notifies its
 * observers. setImage and setZoomState may come in either order, and onDraw draws nothing until
 * both are set. Each draw recomputes the destination rectangle from the current view size, so a
 * resize needs no extra handling.
 */
package online.dalvalor.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

import zooming.ZoomState;

/**
 * Shows a bitmap fitted to the view, zoomed and panned as its ZoomState says, and redraws each
 * time the state notifies a change.
 */
public class ImageZoomView extends View implements Observer {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF dest = new RectF();
    private Bitmap bitmap;
    private ZoomState zoomState;

    public ImageZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomState(ZoomState state) {
        zoomState = state;
        // Only the state's notifyObservers() reaches update(); its setters alone don't cause a
        // redraw.
        zoomState.addObserver(this);
        invalidate();
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || zoomState == null) {
            return;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int vw = getWidth();
        int vh = getHeight();
        // Zoom 1 fits the whole bitmap in the view; the pan point of the bitmap is put at the
        // view's centre.
        float scale = Math.min((float) vw / bw, (float) vh / bh) * zoomState.getZoom();
        float w = bw * scale;
        float h = bh * scale;
        // A view of 1000x800 with a 2000x2000 bitmap at zoom 1 gives scale 0.4 and an 800-pixel
        // square; pan 0.5/0.5 puts its left at 100 and its top at 0.
        float left = vw / 2f - zoomState.getPanX() * w;
        float top = vh / 2f - zoomState.getPanY() * h;
        dest.set(left, top, left + w, top + h);
        canvas.drawBitmap(bitmap, null, dest, paint);
    }

    @Override
    public void update(Observable observable, Object data) {
        invalidate();
    }
}
