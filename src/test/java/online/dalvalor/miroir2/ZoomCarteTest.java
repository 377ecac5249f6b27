/*
 * Renders the ZoomCarte chart screen with Robolectric's native graphics and checks what it draws,
 * how it pans and zooms, and what it shares and prints. Pdf replaces PdfDocument's native calls so
 * that pages draw into a bitmap the test can read back, while Flows.Printer records print jobs.
 * Tests reach ZoomCarte through wheel, which clicks the chart button on MainActivity and opens the
 * started activity. The helpers picture and touch render a view with a pixel count and build
 * multi-pointer events. The last tests drive NatalChartDrawer directly with hand-built ChartData.
 */
package online.dalvalor.miroir2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import app.astro.ChartCalculator;
import app.astro.ChartData;
import app.astro.NatalChartDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi", shadows = {ZoomCarteTest.Pdf.class, Flows.Printer.class})
public class ZoomCarteTest {

    /** No PDF backend here: pages draw into a bitmap (the last one kept), the file gets a marker. */
    @Implements(PdfDocument.class)
    public static class Pdf {
        /**
         * Holds the bitmap of the last page started; it is static so the test can read it as
         * Pdf.page.
         */
        static Bitmap page;

        /**
         * The fixed handle 1 and the empty bodies let PdfDocument's calls complete with no native
         * library behind them.
         */
        @Implementation protected long nativeCreateDocument() { return 1; }
        @Implementation protected void nativeClose(long doc) { }
        @Implementation protected void finishPage(PdfDocument.Page page) { }

        /**
         * Writes only a minimal header and end marker, which is enough for the share test's %PDF
         * prefix check.
         */
        @Implementation protected void writeTo(OutputStream out) throws Exception { out.write("%PDF-1.4\n%%EOF\n".getBytes()); }

        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) throws Exception {
            // Page's constructor is not public, so it is reached by reflection and given a Canvas
            // over a fresh bitmap of the page's size. Each startPage replaces Pdf.page, so only
            // the last page can be inspected.
            var page = PdfDocument.Page.class.getDeclaredConstructor(Canvas.class, PdfDocument.PageInfo.class);
            page.setAccessible(true);
            Pdf.page = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
            return page.newInstance(new Canvas(Pdf.page), info);
        }
    }

    private static ZoomCarte wheel(MainActivity main) {
        main.findViewById(R.id.id_carte).performClick();
        return Flows.open(main, ZoomCarte.class);
    }

    /** Saves the view as shown; returns how many sampled pixels differ from the corner. */
    private static int picture(View view, String name) throws Exception {
        // Draws the laid-out view at its own size; a view with zero width or height would make
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // The PNG under target/screens is written for inspection only; nothing reads it back.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int differing = 0;
        // Samples every fourth pixel in each direction, one pixel in 16, against the top-left
        // pixel taken as background, so a blank view gives 0.
        for (int x = 0; x < shot.getWidth(); x += 4)
            for (int y = 0; y < shot.getHeight(); y += 4)
                if (shot.getPixel(x, y) != shot.getPixel(0, 0)) differing++;
        return differing;
    }

    private static MotionEvent touch(int action, float... xy) {
        // Coordinates come as x,y pairs, one pair per pointer, with pointer ids 0, 1 and so on; an
        // odd trailing value is dropped.
        int n = xy.length / 2;
        var ids = new MotionEvent.PointerProperties[n];
        var at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            (ids[i] = new MotionEvent.PointerProperties()).id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // Times, meta and button state, device, edge flags, source and flags are all 0, and both
        // precisions are 1.
        return MotionEvent.obtain(0, 0, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** European wheel: Asc on the left, Mars's glyph (the only pure red one) by its longitude at 37% of the side. */
    @Test
    public void wheelShowsInBothChartTypes() throws Exception {
        MainActivity main = Flows.startWithJulie();
        ZoomCarte european = wheel(main);
        // More than 1000 sampled pixels must differ from the background, so the wheel was actually
        // drawn.
        assertTrue(picture(european.zoomView, "ZoomCarte_europeenne") > 1000);
        ChartCalculator c = new ChartCalculator();
        c.withHouses = true;
        // Recomputes the test profile's chart with houses at Paris coordinates to learn where Mars
        // should be drawn.
        c.compute(1990, 7, 14, 12, 30, 48.8566, 2.3522, 0, 2, 0);
        // Mars's angle from the Ascendant cusp, plus π because the Ascendant sits on the left, at
        // π in screen angles; a planet 90° past the Ascendant lands at 270°, straight down.
        double mars = Math.toRadians(c.data.planetLongitudes[4] - c.data.houseCusps[0]) + Math.PI;
        Bitmap b = european.chartBitmap;
        int side = b.getWidth(), near = 0, far = 0;
        for (int x = 0; x < side; x++)
            for (int y = 0; y < side; y++) {
                int p = b.getPixel(x, y);
                // dy is flipped so that angles run counter-clockwise, as on the wheel; r is the
                // distance from the centre as a fraction of the side.
                double dx = x - side / 2.0, dy = side / 2.0 - y, r = Math.hypot(dx, dy) / side;
                // Counts only pure red pixels at least 0.3 of the side from the centre.
                if (r < 0.3 || Color.red(p) < 230 || Color.green(p) > 40 || Color.blue(p) > 40) continue;
                // IEEEremainder wraps the gap into -π..π, so a pixel just across 0° is not taken
                // as almost 2π away.
                double off = Math.abs(Math.IEEEremainder(Math.atan2(dy, dx) - mars, 2 * Math.PI));
                if (off < Math.toRadians(15)) near++; else far++;
            }
        // The red glyph must lie within 15° of Mars's computed angle, and no red pixel may appear
        // elsewhere beyond that radius.
        assertTrue(near > 20);
        assertEquals(0, far);

        european.onBackPressed();
        Flows.close(main, european);
        shadowOf(main).clickMenuItem(R.id.carte_americaine);
        ZoomCarte american = wheel(main);
        // The menu choice must reach ZoomCarte as type_carte 2; a missing extra would return the
        // default 1 and fail.
        assertEquals(2, american.getIntent().getIntExtra("type_carte", 1));
        assertTrue(picture(american.zoomView, "ZoomCarte_americaine") > 1000);
    }

    @Test
    public void dragMovesAndPinchZooms() throws Exception {
        ZoomCarte zoom = wheel(Flows.startWithJulie());
        View view = zoom.zoomView;
        // Pan is measured in fractions of the view's shorter side, centred at 0.5: dragging 50 px
        // right and 30 px down from (100,100) moves the pan by -50/side and -30/side.
        float side = Math.min(view.getWidth(), view.getHeight());
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 130));
        assertEquals(0.5f - 50 / side, zoom.zoomState.getPanX(), 1e-4);
        assertEquals(0.5f - 30 / side, zoom.zoomState.getPanY(), 1e-4);
        // The second finger lands 100 px to the right of the first. Moving the fingers 200 px
        // apart doubles the span, so zoom goes from 1 to 2.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_2_DOWN, 150, 130, 250, 130));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 130, 300, 130));
        assertEquals(2f, zoom.zoomState.getZoom(), 1e-4);
    }

    @Test
    public void shareWritesPdfForChooser() throws Exception {
        ZoomCarte zoom = wheel(Flows.startWithJulie());
        shadowOf(zoom).clickMenuItem(R.id.share);
        // share must have written shared/NatalChart.pdf under the files dir; its bytes come from
        // the Pdf shadow's writeTo.
        File pdf = new File(zoom.getFilesDir(), "shared/NatalChart.pdf");
        assertTrue(new String(Files.readAllBytes(pdf.toPath())).startsWith("%PDF"));
        Intent chooser = shadowOf(zoom).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        // The stream is a content URI under the miroir3 authority, not a file path.
        assertEquals("content://online.dalvalor.miroir3/shared/NatalChart.pdf", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // The whole (opaque) wheel is on the 300-point page: across its middle row, as wide as
        // the view's shorter side scaled by 300 / its longer side.
        View view = zoom.zoomView;
        int opaque = 0;
        // Counts fully opaque pixels along row 150 of the last page drawn, with a tolerance of 3
        // for edge pixels. For example, a 1080 by 1920 view would give 300 × 1080 / 1920 ≈ 169.
        for (int x = 0; x < 300; x++) if (Color.alpha(Pdf.page.getPixel(x, 150)) == 255) opaque++;
        assertEquals(300f * Math.min(view.getWidth(), view.getHeight()) / Math.max(view.getWidth(), view.getHeight()), opaque, 3);
    }

    /** Bodies 5, 6 and 7 at 20°, 10° and 5° of the first sign take its slots in longitude order; dashes end with their line. */
    @Test
    public void drawerOrdersBodiesInOneSignAndClearsDashes() {
        ChartData d = new ChartData();
        // Cusps every 30° from 0 make each house coincide with a sign, so the first sign spans 0°
        // to 30°.
        for (int i = 0; i < 12; i++) d.houseCusps[i] = 30 * i;
        // The other bodies sit at 100°, 120° and so on up to 340°, so none falls in the first
        // sign; index 12 requires at least 13 entries.
        for (int i = 0; i <= 12; i++) d.planetLongitudes[i] = 100 + 20 * i;
        d.planetLongitudes[5] = 20;
        d.planetLongitudes[6] = 10;
        d.planetLongitudes[7] = 5;
        NatalChartDrawer drawer = new NatalChartDrawer();
        drawer.chartWork = d;
        drawer.mAssetManager = RuntimeEnvironment.getApplication().getAssets();
        drawer.drawWheel(new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)));
        drawer.drawPlanets();
        // Body 7, at the lowest longitude, must get the smallest slot angle even though the bodies
        // are listed in reverse longitude order.
        assertTrue(drawer.mPlanetAngles[7] < drawer.mPlanetAngles[6] && drawer.mPlanetAngles[6] < drawer.mPlanetAngles[5]);
        // The shared mPaint must carry no path effect after drawing, so dashes cannot leak into
        // later strokes.
        assertNull(drawer.mPaint.getPathEffect());
    }

    @Test
    public void printHandsOnePageJobToPrintManager() throws Exception {
        ZoomCarte zoom = wheel(Flows.startWithJulie());
        shadowOf(zoom).clickMenuItem(R.id.print);
        assertEquals("Natal chart of Julie", Flows.Printer.jobName);
        // A one-element array lets the anonymous callback write the page count back.
        int[] pages = {0};
        // Calls the captured adapter as the print framework would, but with null old attributes,
        // cancellation signal and extras; the callback records the page count.
        Flows.Printer.adapter.onLayout(null, new PrintAttributes.Builder().build(), null, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override public void onLayoutFinished(PrintDocumentInfo info, boolean changed) { pages[0] = info.getPageCount(); }
        }, null);
        assertEquals(1, pages[0]);
    }
}
