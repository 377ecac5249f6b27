/*
 * Builds a square astrological chart image from birth data in the launching intent and shows it in
 * a pannable, zoomable view, with menu actions to share it as a PDF or print it. onCreate parses
 * the colon-separated data extra and runs ChartCalculator with houses and aspects. It then either
 * hands the result to NatalChartDrawer or draws the wheel inline through ChartRenderer:
 * background, rings, graduations, sign glyphs, planets with spread-out labels, house cusps and
 * numerals, aspect lines and a caption. The bitmap and ZoomState are shared by the view, the touch
 * listener, both menu actions and onDestroy, which recycles the bitmap.
 */
package online.dalvalor.miroir2;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.FileProvider;

import base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import app.astro.AspectTable;
import app.astro.ChartCalculator;
import app.astro.ChartRenderer;
import app.astro.NatalChartDrawer;

import printing.BitmapPrinter;

import zooming.ZoomState;
import zooming.ZoomTouchListener;

import online.dalvalor.zoom.ImageZoomView;

public class ZoomCarte extends BaseActivity {
    /**
     * Shows chartBitmap under zoomState; the share action also renders this view into the PDF.
     */
    public ImageZoomView zoomView;
    /**
     * A dm by dm image drawn once in onCreate, used by the print action and recycled in onDestroy.
     */
    public Bitmap chartBitmap;
    public ZoomState zoomState;
    /**
     * The last field of the data extra; it ends up in the caption and in the print job name.
     */
    public String chartName;

    @Override
    public void onBackPressed(){
        // The launching intent is reused as the result, so its original extras go back to the
        // caller along with the two values of 9. Removing the URI grant flags keeps the result
        // from passing on read or write permission.
        Intent returnIntent = getIntent();
        returnIntent.putExtra("last_choice",9);
        returnIntent.putExtra("returnCode",9);
        returnIntent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        returnIntent.removeFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        setResult(RESULT_OK, returnIntent);
        finish();
        Navigation.onActivityClosed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zoom);

        Intent intent = getIntent();
        setTitle(intent.getStringExtra("title"));

        // Type 2 selects NatalChartDrawer; any other value, including the default 1, selects the
        // inline ChartRenderer drawing.
        int chartType = intent.getIntExtra("type_carte",1);
        // data needs at least 11 colon-separated fields: year, month, day, hours, minutes,
        // seconds, latitude, longitude, altitude, timezone and name. Commas become dots first so
        // decimal commas parse, e.g. "48,5" gives 48.5; this also rewrites commas in the name. A
        // missing extra or a short or non-numeric field throws here.
        String pp[] = intent.getStringExtra("data").replaceAll(",",".").split(":");

        final int year = Integer.parseInt(pp[0]);
        final int month = Integer.parseInt(pp[1]);
        final int day = Integer.parseInt(pp[2]);
        final int hours = Integer.parseInt(pp[3]);
        final int minutes = Integer.parseInt(pp[4]);
        final int seconds = Integer.parseInt(pp[5]);
        final double latitude = Double.parseDouble(pp[6]);
        final double longitude = Double.parseDouble(pp[7]);
        final double altitude = Double.parseDouble(pp[8]);
        final double timezone = Double.parseDouble(pp[9]);
        chartName = pp[10];

        Context context = getApplicationContext();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int dw, dh, dm;
        dw = displayMetrics.widthPixels;
        dh = displayMetrics.heightPixels;
        // dm is the smaller screen side, e.g. 1080 on a 1080x2340 display, so the chart is square
        // and every radius and font size below scales from it.
        if (dw > dh)
            dm = dh;
        else
            dm = dw;

        AssetManager am = getAssets();
        zoomState = new ZoomState();
        chartBitmap = Bitmap.createBitmap(dm, dm, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(chartBitmap);

        final ChartCalculator c = new ChartCalculator();
        // Houses and aspects must be computed, because the renderer below reads houseCusps and
        // aspectTable.
        c.withHouses = true;
        c.withAspects = true;
        c.heliocentric = false;
        c.compute(year, month, day, hours, minutes, latitude, longitude, altitude,timezone,0);
        // name carries the chart name into the caption at the bottom.
        c.data.name = chartName;

        if (chartType == 2) {
            NatalChartDrawer chartDrawer = new NatalChartDrawer();
            chartDrawer.chartWork = c.data;
            chartDrawer.mAssetManager = am;
            chartDrawer.mWidth = dm;
            chartDrawer.mHeight = dm;
            chartDrawer.drawWheel(canvas);
            chartDrawer.drawPlanets();
            chartDrawer.release();
            
        } else {
            ChartRenderer cr = new ChartRenderer();
            cr.chart = c.data;
            cr.assets = am;
            // cr.chart was just set to c.data; if it is null all inline drawing is skipped and the
            // new bitmap stays blank.
            if (cr.chart != null) {
                cr.height = cr.width = (float) dm;
                Typeface centuryFont = Typeface.createFromAsset(am, "fonts/Century.ttf");
                cr.typeface = Typeface.createFromAsset(cr.assets, "fonts/astrolog.ttf");

                final double signStartDelta = cr.chart.houseCusps[0];
                int divE = 0;
                // Every wheel angle is offset by AV, the first house cusp in radians, which
                // rotates the chart around that cusp; a cusp of 90° gives AV = π/2.
                final double AV = signStartDelta * Math.PI / 180;
                cr.canvas = canvas;
                cr.paint = new Paint();
                cr.paint.setAntiAlias(true);
                cr.paint.setStyle(Paint.Style.STROKE);
                cr.paint.setARGB(255, 255, 255, 255);


                // The background is filled first, and the same rectangle is then outlined as a
                // border.
                RectF rect = new RectF(0, 0, cr.width, cr.height);
                cr.paint.setStyle(Paint.Style.FILL);
                cr.setColorFromHex("#222c3c");
                cr.canvas.drawRect(rect, cr.paint);
                cr.paint.setStyle(Paint.Style.STROKE);
                cr.setColorFromHex("#444");
                cr.canvas.drawRect(rect, cr.paint);


                final float largeFontSize = 70;
                final float smallerFontSize = 50;

                // Sizes scale with width: with dm = 1000, bigFont is 70 px, smallFont 50 px and
                // smallestBigFont 25 px.
                final int bigFont = (int) (cr.width * largeFontSize / 1000);
                final int smallFont = (int) (cr.width * smallerFontSize / 1000);
                final int smallestBigFont = (int) (cr.width / 40);
                final float roundRect = cr.width * 6 / 1000f;
                final float roundRect2 = cr.height * 6 / 1000f;

                cr.paint.setStyle(Paint.Style.STROKE);
                cr.setColorFromHex("#444");
                cr.canvas.drawRoundRect(rect, roundRect, roundRect2, cr.paint);

                // With dm = 1000 the outer ring radius is 250 and the inner disc radius2 is 140.
                final float radius = cr.width * 25 / 100;
                final float radius2 = cr.width * 14 / 100;
                final float cx = cr.width / 2;
                final float cy = cr.height / 2;
                cr.drawDualCircle(cx, cy, radius, "#6db2ff", "#000000");
                // Drawn on top of the previous call at the same radius and centre.
                cr.drawDualCircle(cx, cy, radius, "#003252", "#6db2ff");
                cr.paint.setStyle(Paint.Style.FILL);
                cr.setColorFromHex("#6db2ff");
                cr.canvas.drawCircle(cx, cx, radius2, cr.paint);

                // Graduations every 30°, 5° and 10°
                cr.paint.setStyle(Paint.Style.STROKE);

                // Spokes repeat at the given step, offset by AV. The 30° call spans radius2 to
                // radius, while the 5° and 10° calls pass 95% and about 92% of radius2 as the
                // second radius, so their marks stay short.
                cr.drawRadialLines(cx, cy, (double) radius2, (double)radius, Math.PI / 6, AV);
                cr.drawRadialLines(cx, cy, (double) radius2, radius2 - radius2/20, 5*Math.PI/180, AV);
                cr.drawRadialLines(cx, cy, (double) radius2, radius2 - radius2/12, 10*Math.PI/180, AV);

                // Sign glyph ring, about a third of the way from radius2 to radius: 250 - 110 *
                // 0.67 = 176.3 for dm = 1000.
                float ident = radius - (radius - radius2) * 67 / 100;
                for (int itu = 0; itu<12; itu++) {
                    // Each sign's anchor steps back 30° from the previous one, starting from h
                    // plus AV, and a negative angle is raised by 2π. Here y uses +sin, so on
                    // screen the steps run counterclockwise from the start.
                    double h = 2.6529004630313806, angle = h + AV - itu * (Math.PI / 6); // Angle du signe
                    if (angle < 0)
                        angle += 2 * Math.PI;

                    double x = cx + ident * Math.cos(angle);
                    double y = cy + ident * Math.sin(angle);
                    // i2 is the glyph's rotation in degrees, 30° less per sign, starting from the
                    // first cusp; e.g. cusp 40 with itu 0 gives -60, which becomes 300.
                    int i2 = (int)cr.chart.houseCusps[0] - 100 - itu * 30; // sign rotation (degrees)
                    if (i2 > 360)
                        i2 -= 360;
                    if (i2 < 0)
                        i2 += 360;

                    int relDelta = divE % 4;

                    cr.paint.setTypeface(cr.typeface);
                    cr.paint.setTextSize(bigFont);

                    cr.setColorFromHex("#252525");

                    // save and restore confine the rotation to this one glyph; the glyph is drawn
                    // twice at the same point, first as a dark outline and then as a gold fill.
                    cr.canvas.save();
                    cr.canvas.rotate(i2, (float) x, (float) y);
                    cr.paint.setStyle(Paint.Style.STROKE);
                    // Picks the character at index itu, shown in cr.typeface.
                    cr.canvas.drawText("ABCDEFGHIJKLMNOP".substring(itu, itu + 1), (float) x, (float) y, cr.paint);
                    cr.paint.setStyle(Paint.Style.FILL);
                    cr.setColorFromHex("#f9d999");
                    cr.canvas.drawText("ABCDEFGHIJKLMNOP".substring(itu, itu + 1), (float) x, (float) y, cr.paint);
                    cr.canvas.restore();

                    if (++divE > 11)
                        divE -= 12;
                }

                // Planet ticks run from 25% to 28% of width, connectors reach 33%, and glyphs sit
                // at 37%.
                final double planetInner = cr.width * 25 / 100;
                final double planetOuter = 28 * cr.width / 100;
                final double glyphInner = 33 * cr.width / 100;
                final double glyphRadius = cr.width * 37 / 100;
                int cxInt = (int) cx;
                int cyInt = (int) cy;
                String planetsCols0[] = {"#ffd700", "#ffff00", "#c0c0c0", "#add8e6", "#ff0000", "#ffd700", "#f0ffff", "#40e0d0", "#ff00ff", "#98fb98", "#f0e68c", "#ff69b4", "#ffe4b5"}; // Fill colors
                String planetsCols[] = {"#c7b037", "#bbbb43", "#484848", "#2e6b88", "#b54949", "#b9a745", "#90eef6", "#75aba6", "#996599", "#b9d9b9", "#cbc8b1", "#ca9eb4", "#e2cfb0"}; // Stroke colors
                double[] vv3 = cr.chart.planetLongitudes;

                // cr.chart is c.data, so vv3 and c.data.planetLongitudes are the same array and
                // both counts are equal; cr.glyphAngles and cr.order must hold at least that many
                // entries.
                int vvBr2 = c.data.planetLongitudes.length, vvBr = vv3.length;
                double[]vvB = vv3;

                // glyphAngles starts as a copy of the true longitudes and order as the identity
                // permutation; only glyphAngles is moved later, so ticks still mark the true
                // positions.
                for (int ix2 = 0; ix2 < vvBr2; ix2++) {
                    cr.glyphAngles[ix2] = vvB[ix2];
                    cr.order[ix2] = ix2;
                }

                // Sort planet indices by longitude
                final int g2Br = vvBr - 1;
                int ix2, ix3;
                // Exchange sort: after pass ix2, order[ix2] holds the index with the smallest
                // remaining angle. E.g. longitudes {200, 15, 90} end as order {1, 2, 0}.
                for (ix2 = 0; ix2 < g2Br; ++ix2) {
                    ix3 = ix2 + 1;
                    for (int ix5 = ix3; ix5 < vvBr; ++ix5) {
                        if (cr.glyphAngles[cr.order[ix2]] > cr.glyphAngles[cr.order[ix5]]) {
                            // Swap the planet indices
                            int tmp = cr.order[ix2];
                            cr.order[ix2] = cr.order[ix5];
                            cr.order[ix5] = tmp;
                        }
                    }
                }

                // Shift glyph positions of planets less than 7° apart
                for (int ix4 = 0; ix4 < g2Br; ix4++) {
                    int next = ix4 + 1;
                    // Gaps are measured between neighbours in sorted order.
                    double gap = cr.glyphAngles[cr.order[next]] - cr.glyphAngles[cr.order[ix4]];
                    double prevGap = ix4 == 0 ? 0 : cr.glyphAngles[cr.order[ix4]] - cr.glyphAngles[cr.order[ix4 - 1]];
                    // A gap under 7° with more than 14° free behind the current glyph moves only
                    // that glyph back 7°. Otherwise both glyphs move 3.5° apart, e.g. 100 and 103
                    // become 96.5 and 106.5, and ix4 is set back to 0 so the walk goes back over
                    // earlier pairs.
                    if (gap >= 0 && gap < 7) {
                        if (prevGap > 14) {
                            cr.glyphAngles[cr.order[ix4]] -= 7;
                        } else {
                            cr.glyphAngles[cr.order[ix4]] -= 3.5;
                            cr.glyphAngles[cr.order[next]] += 3.5;
                            ix4 = 0;
                        }
                    } else if (gap < 0) {
                        cr.glyphAngles[cr.order[next]] = cr.glyphAngles[cr.order[ix4]] + 7;
                    }
                }

                for (int itgb = 0; itgb < vvBr; itgb++) {

                    // Longitude maps to a screen angle of lon - AV + π in radians, reduced to
                    // 0..2π. With -sin for y the angle turns counterclockwise, so the first cusp
                    // sits on the left. E.g. cusp 100°, planet 190°: 90° + 180° = 270°, which
                    // points straight down.
                    double MH1 = vv3[cr.order[itgb]] * Math.PI / 180 - AV;
                    MH1 += Math.PI; // 0deg is on the left
                    if (MH1 < 0)
                        MH1 += 2 * Math.PI;
                    // The empty loop subtracts 2π until the angle is at most 2π.
                    for (; MH1 > 2 * Math.PI; MH1 -= 2 * Math.PI) {
                    }

                    float xa = (float) (cxInt + planetInner * Math.cos(MH1));
                    float ya = (float) (cyInt + planetInner * (-Math.sin(MH1)));
                    float xb = (float) (cxInt + planetOuter * Math.cos(MH1));
                    float yb = (float) (cyInt + planetOuter * (-Math.sin(MH1)));

                    cr.paint.setStyle(Paint.Style.STROKE);
                    cr.setColorFromHex("#6db2ff");
                    // This short tick marks the planet's true longitude.
                    cr.canvas.drawLine(xa, ya, xb, yb, cr.paint);

                    // Glyph position after spreading
                    MH1 = cr.glyphAngles[cr.order[itgb]] * Math.PI / 180 - AV;
                    MH1 += Math.PI; // 0deg is on the left
                    if (MH1 < 0)
                        MH1 += 2 * Math.PI;
                    for (; MH1 > 2 * Math.PI; MH1 -= 2 * Math.PI) {
                    }
                    float xd = (float) (cxInt + glyphInner * Math.cos(MH1));
                    float yd = (float) (cyInt + glyphInner * (-Math.sin(MH1)));
                    float xc = (float) (cxInt + glyphRadius * Math.cos(MH1));
                    float yc = (float) (cyInt + glyphRadius * (-Math.sin(MH1)));

                    // The connector runs from the tick's outer end to the spread glyph position,
                    // which keeps a moved glyph linked to its planet.
                    cr.canvas.drawLine(xb, yb, xd, yd, cr.paint);

                    // The planet index selects both the glyph character and its fill and outline
                    // colours.
                    int iii2 = cr.order[itgb];
                    cr.paint.setTypeface(cr.typeface);
                    cr.paint.setTextSize(smallFont);
                    cr.paint.setStyle(Paint.Style.FILL);
                    // Colours are picked by planet index. The colour arrays hold 13
                    // entries and the glyph string 22, which bounds the number of bodies.
                    cr.setColorFromHex(planetsCols0[iii2]);
                    cr.canvas.drawText("abcdefghijklmnopqrstuv".substring(iii2,1+iii2), xc, yc, cr.paint);
                    cr.paint.setStyle(Paint.Style.STROKE);
                    cr.setColorFromHex(planetsCols[iii2]);

                    cr.canvas.drawText("abcdefghijklmnopqrstuv".substring(iii2,1+iii2), xc, yc, cr.paint);
                }

                float ident4 = cr.width * 25 / 100;
                float ident2 = cr.width * 34 / 100;
                float ident6 = cr.width * 27 / 100;
                float ident3 = cr.width * 44 / 100;
                double AV2=0, findShifting = 0;
                for (int itu = 0; itu < 12; itu++) {
                    String[] romans_tab = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII"};
                    if (itu == 0)
                        AV2 = Math.PI;
                    else
                        AV2 = findShifting * Math.PI / 180 + AV2;

                    double x3 = cx + ident4 * Math.cos(AV2);
                    double y3 = cy + ident4 * -Math.sin(AV2);

                    if (itu == 0 || itu == 3 || itu == 6 || itu == 9) { // Angular houses drawn bigger
                        double x4 = cx + ident2 * Math.cos(AV2);
                        double y4 = cy + ident2 * -Math.sin(AV2);
                        cr.setColorFromHex("#b22222");
                        // This 3 px width stays on the shared paint for every later stroke until
                        // the aspect loop sets 1.5.
                        cr.paint.setStrokeWidth(3.f);
                        cr.paint.setStyle(Paint.Style.STROKE);
                        cr.canvas.drawLine((float) x3, (float) y3, (float) x4, (float) y4, cr.paint);
                        if (itu == 0) {
                            double x4B = cx + 95 * ident2 / 100 * Math.cos(AV2);
                            double y4B = cy + 95 * ident2 / 100 * -Math.sin(AV2);
                            cr.drawWedge(AV2, x4, y4, x4B, y4B, "#b22222", true);

                        }
                    } else {
                        // Other cusps get a turquoise wedge from 25% to 27% of width.
                        double x4 = cx + ident6 * Math.cos(AV2);
                        double y4 = cy + ident6 * -Math.sin(AV2);
                        cr.drawWedge(AV2, x3, y3, x4, y4, "#40e0d0", false);
                    }

                    if ((itu) == 11) {
                        // House XII's span runs from its own cusp back to the first one. A
                        // negative difference gains 360, e.g. a first cusp of 10° and a last of
                        // 340° give -330, then 30.
                        findShifting = cr.chart.houseCusps[0] - cr.chart.houseCusps[11];
                    }
                    else {
                        findShifting = cr.chart.houseCusps[itu + 1] - cr.chart.houseCusps[itu];
                    }
                    if (findShifting < 0)
                        findShifting += 360;
                    // Roman numeral in the middle of the house
                    double halfShift = findShifting / 2 * Math.PI / 180 + AV2;
                    // The numeral goes at 44% of width, halfway through the house's span.
                    double x2 = cx + ident3 * Math.cos(halfShift);
                    double y2 = cy + ident3 * -Math.sin(halfShift);
                    cr.paint.setTypeface(centuryFont);

                    cr.paint.setTextSize(smallestBigFont);
                    cr.setColorFromHex("#aaaaaa");
                    cr.canvas.drawText(romans_tab[itu], (float) x2, (float) y2, cr.paint);



                }

                float radius3 = cr.width * 14 / 100;
                cr.paint.setStyle(Paint.Style.STROKE);
                AspectTable ta = cr.chart.aspectTable; // Aspects
                for (int aj = 0; aj < ta.count; aj++) {
                    int[] aspect = ta.getAspect(aj);
                    // aspect holds two planet indices and an aspect code; code 1 and any pair with
                    // an index above 9 are skipped.
                    if (aspect[2] == 1)
                        continue;
                    if ((aspect[0] > 9) || ((aspect[1] > 9)))
                        continue;
                    String asp_col = "#ff0000";
                    int icb;
                    // Codes 2, 6, 10, 11 and 12 draw solid green; every other drawn code is red
                    // with long dashes (5 on, 12 off).
                    if (aspect[2] > 0 && aspect[2] == 2 || aspect[2] == 6 || aspect[2] == 10 || aspect[2] == 11 || aspect[2] == 12) {
                        icb = 1;
                        asp_col = "#008000";
                    } else
                        icb = 2;

                    double angleattitude = Math.PI;
                    // Both ends lie on the 14% circle and use the planet mapping without reducing
                    // the angle, which cos and sin do not need.
                    double MH1m = cr.chart.planetLongitudes[aspect[0]]*Math.PI/180 - (AV) + angleattitude;
                    float a1 = (float) (cx + radius3 * (Math.cos(MH1m)));

                    float a2 = (float) (cy + radius3 * (-Math.sin(MH1m)));
                    double MH2m = (cr.chart.planetLongitudes[aspect[1]]*Math.PI/180 - (AV) + angleattitude);
                    float a3 = (float) (cx + radius3 * (Math.cos(MH2m)));
                    float a4 = (float) (cy + radius3 * (-Math.sin(MH2m)));

                    cr.setColorFromHex(asp_col);
                    cr.paint.setStrokeWidth(1.5f);

                    if (icb == 1) {
                        cr.paint.setStyle(Paint.Style.STROKE);
                        // The paint is shared, so a solid line must clear any dash effect left by
                        // an earlier aspect.
                        cr.paint.setPathEffect(null);
                    } else if (icb == 3) {
                        cr.paint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
                    } else if (icb == 2) {
                        cr.paint.setPathEffect(new DashPathEffect(new float[]{5, 12}, 0));

                    }

                    cr.canvas.drawLine(a1, a2, a3, a4, cr.paint);

                }


                // DATE SUR GRAPH
                String cst = String.format(Locale.getDefault(),
                        "%s - %02d/%02d/%d à %02dH%02d\'", cr.chart.name,
                        cr.chart.day, cr.chart.month,
                        cr.chart.year, cr.chart.hour,
                        cr.chart.minute);

                // ri = width / 29, e.g. 34 px for dm = 1000; the baseline va sits half a text
                // height above the bottom edge, at 983.
                final int ri = (int) (cr.width / 29);
                final float va = cr.height - (ri / 2);


                cr.paint.setTypeface(centuryFont);
                cr.paint.setTextSize(ri);
                cr.paint.setStyle(Paint.Style.FILL);
                cr.paint.setColor(Color.WHITE);
                final float vb = cr.paint.measureText(cst, 0, cst.length()); // Center Align
                // Centring: the left edge vc is half the space left beside the measured text.
                final float vc = (cr.width - vb) / 2f;

                // The caption is drawn twice in white, filled and then outlined.
                cr.canvas.drawText(cst, vc, va, cr.paint);

                cr.paint.setStyle(Paint.Style.STROKE);
                cr.canvas.drawText(cst, vc, va, cr.paint);


            }
        }


        // The listener and the view get the same ZoomState, so gestures the listener handles
        // update the state the view is given.
        ZoomTouchListener touchImageViewListener = new ZoomTouchListener();
        touchImageViewListener.zoomState = zoomState;
        zoomView = (ImageZoomView) findViewById(R.id.zoomcarte);
        zoomView.setZoomState(zoomState);
        zoomView.setImage(chartBitmap);

        zoomView.setOnTouchListener(touchImageViewListener);
        // Pan 0.5 and 0.5 with zoom 1 start the view centred; notifyObservers passes these values
        // to registered observers.
        zoomState.setPanX(0.5f);
        zoomState.setPanY(0.5f);

        zoomState.setZoom(1);
        zoomState.notifyObservers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // R.menu.share supplies the items handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.share, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // recycle frees the pixels, so nothing may draw or print chartBitmap after this; the
        // listener and observers are detached as part of the same teardown.
        chartBitmap.recycle();
        zoomView.setOnTouchListener(null);
        zoomState.deleteObservers();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.share) {
            // Colour, letter-size media at 300 dpi with no margins; the page itself is set
            // separately below.
            PrintAttributes pA = new PrintAttributes.Builder()
                    .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                    .setMediaSize(PrintAttributes.MediaSize.NA_LETTER)
                    .setResolution(new PrintAttributes.Resolution("zooey", Context.PRINT_SERVICE, 300, 300))
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
            // create a new document
            PdfDocument document = new PrintedPdfDocument(this, pA);

            // The page is 300 by 300 PostScript points. The view is scaled so that its longer side
            // fills the page.
            PdfDocument.PageInfo pageInfo =
                    new PdfDocument.PageInfo.Builder(300, 300, 1).create();
            PdfDocument.Page page = document.startPage(pageInfo);
            View content = findViewById(R.id.zoomcarte);
            // The view, not the bitmap, is drawn, so the PDF shows the current zoom and pan; e.g.
            // a 1080x1500 view scales by 0.2, fitting its longer side into 300 points.
            float pageScale = 300f / Math.max(content.getWidth(), content.getHeight());
            page.getCanvas().scale(pageScale, pageScale);
            content.draw(page.getCanvas());
            document.finishPage(page);

            try {
                // Each export overwrites files/shared/NatalChart.pdf. getUriForFile throws unless
                // a provider with this authority is declared and covers that path.
                File path = new File(this.getFilesDir(), "shared");
                path.mkdirs();
                File file = new File(path, "NatalChart.pdf");
                Uri uri = FileProvider.getUriForFile(ZoomCarte.this, "online.dalvalor.miroir3", file);
                FileOutputStream out = new FileOutputStream(file);
                document.writeTo(out);
                // The document is closed once written; the file is complete before the share
                // intent refers to it.
                document.close();
                out.close();
                final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("application/pdf");
                emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                this.startActivity(Intent.createChooser(emailIntent, "Look at the pdf!"));
            } catch (IOException e) {
                // Any write failure ends the app with an unchecked exception instead of being
                // reported to the user.
                throw new RuntimeException("Error generating file", e);
            }
            return true;
        } else if (id == R.id.print) {
            BitmapPrinter ph = new BitmapPrinter(this);
            ph.scaleMode = 1;
            String jobName = "Natal chart of "+chartName;
            final Bitmap bitmap = chartBitmap;
            if (bitmap != null) {
                final PrintManager pm =
                        (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
                // The bitmap is dm by dm, so width <= height holds and the job always asks for
                // portrait.
                final PrintAttributes.MediaSize tn = (bitmap.getWidth() <= bitmap
                        .getHeight()) ? PrintAttributes.MediaSize.UNKNOWN_PORTRAIT
                        : PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE;
                final PrintAttributes aur = new PrintAttributes.Builder()
                        .setMediaSize(tn).setColorMode(PrintAttributes.COLOR_MODE_COLOR).build();
                BitmapPrinter.BitmapAdapter ex = ph.new BitmapAdapter(jobName,
                        ph.scaleMode, bitmap, null);
                pm.print(jobName, ex, aur);
            }

        }
        // Every item, including unhandled ones, is reported as consumed.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Returning true keeps the menu shown.
        return true;
    }

}
