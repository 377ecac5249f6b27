/*
 * Every field starts at 0, so zoom stays 0 until it is set, and a view that scales by it draws
 * nothing before then. Setters only mark the state changed, so several setters followed by one
 * notifyObservers() send a single update, which clears the flag.
 */
package zooming;

import java.util.Observable;

/**
 * Pan and zoom of an image view. Pan x and pan y are the point of the image shown at the
 * centre of the view, as fractions of the image's width and height (0.5/0.5 is the image's
 * centre). Zoom 1 shows the whole image fitted to the view. Observers are told on
 * notifyObservers() after a setter changed the state.
 */
public class ZoomState extends Observable {
    private float panX;
    private float panY;
    private float zoom;

    public float getPanX() {
        return panX;
    }

    public float getPanY() {
        return panY;
    }

    public float getZoom() {
        return zoom;
    }

    public void setPanX(float panX) {
        this.panX = panX;
        setChanged();
    }

    public void setPanY(float panY) {
        this.panY = panY;
        setChanged();
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
        setChanged();
    }
}
