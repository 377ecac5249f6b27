/*
 * Renders a natal chart wheel onto an Android Canvas, with every fixed position given on a 0–1000
 * grid scaled by mWidth and mHeight. drawWheel must run first: it paints the background, arcs,
 * circles, spokes and house labels, and stores the canvas, a new Paint, the centre and the radii
 * in fields. drawPlanets then reads chartWork, assigns each of the 13 bodies to a house, spreads
 * the bodies of each house across a 30° sector and hands each one to drawBigPlanet, which records
 * its angle in mPlanetAngles. The aspect lines drawn afterwards read those recorded angles, so the
 * glyph pass has to come before them. All steps share one mPaint, and each step sets its own
 * typeface, size, colour and style before drawing.
 */
package app.astro;

import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Typeface;

import java.util.Locale;

/**
 * Callers assign mAssetManager, chartWork, mWidth and mHeight before drawing. The remaining fields
 * are derived by drawWheel and drawPlanets.
 */
public class NatalChartDrawer {

    /**
     * Source of the Century and astrolog fonts, which are loaded through Typeface.createFromAsset
     * inside each drawing method, so it must be set before drawWheel runs.
     */
    public AssetManager mAssetManager;

    /**
     * Chart angle in radians for each body index 0–12. drawBigPlanet fills it, the aspect loop
     * reads it, and drawPlanets allocates it anew on each call.
     */
    public double[] mPlanetAngles;

    /**
     * Set by drawWheel to mWidth / 2. The glyph, label and aspect positions are all measured from
     * here.
     */
    public int mCenterX;

    public int mCenterY;

    public Canvas mCanvas;

    public Paint mPaint;

    /**
     * Radius of the aspect line endpoints and the base of the degree label radius. drawWheel
     * overwrites it with mWidth * 160 / 1000, so this default is replaced before drawPlanets uses
     * it.
     */
    public int mInnerRadius = 120; /* pixel */

    /**
     * Radius of the ring the body glyphs sit on. drawWheel sets it to mWidth * 258 / 1000, which
     * equals this default when mWidth is 1000.
     */
    public int mSignRadius = 258; /* pixel */

    /**
     * Chart input holding cusps, longitudes, retrograde flags, name and birth time. drawPlanets
     * also writes planetHouse and housePlanetCount back into it.
     */
    public ChartData chartWork = null;

    /**
     * Output size in pixels. Table positions are in thousandths, so a table value of 500 with
     * mHeight 800 lands at 400.
     */
    public int mHeight = 1000;

    public int mWidth = 1000;

    /**
     * One row per house c in drawPlanets. Columns 0–1 place the sign glyph and columns 2–3 place
     * the cusp degree text, both as thousandths of mWidth and mHeight.
     */
    public final int[][] mSignStringPosition = {
            {120, 500, 145, 502},
            {188, 684, 197, 662},
            {320, 810, 315, 780},
            {488, 864, 480, 836},
            {660, 810, 645, 784},
            {790, 688, 782, 662},
            {850,502, 806, 500},
            {800, 320, 770, 340},
            {668, 188, 660, 210},
            {490, 130, 480, 150},
            {313, 188, 304, 210},
            {184, 320, 180, 340}
    };

    /**
     * drawWheel must run first, since it sets mCanvas, mPaint, the centre and the radii. Returns
     * false without drawing when chartWork is null. Otherwise draws bodies per house, cusp labels,
     * aspect lines and a footer, refilling mPlanetAngles on the way.
     */
    public Boolean drawPlanets() {
        if (null == chartWork) return false;
        int[] retro = new int[14]; // per planet: 1 when its retrograde value is non-zero
        // One entry for each of the bodies 0–12. Entry cIn is written when drawBigPlanet draws
        // that body.
        mPlanetAngles = new double[13];
        // Per-house tallies are rebuilt on every call. The planet loop adds one per planet.
        for (int c = 0; c <= 11; ++c) chartWork.housePlanetCount[c] = 0;

        /* calculate house position (for planets) */
        for (int planet = 0; planet <= 12; planet++) {
            // Stays -1 when no house range contains the planet longitude.
            int houseIndex = -1;

            for (int i = 0; i <= 11; i++) {
                double cusp, nextCusp;

                /* get increments... */
                cusp = chartWork.houseCusps[i];
                // House 11 ends at cusp 0, which closes the circle.
                if (i == 11)
                    nextCusp = chartWork.houseCusps[0];
                else nextCusp = chartWork.houseCusps[i + 1];
                // Ranges are half-open [cusp, nextCusp). A wrapping range such as 350 to
                // 20 accepts 355 and 10 but not 20. When both longitudes are equal neither branch
                // accepts anything.
                if (nextCusp > cusp) {
                    if ((chartWork.planetLongitudes[planet] >= cusp) && (chartWork.planetLongitudes[planet] < nextCusp)) {
                        houseIndex = i;
                        break;
                    }
                } else if (nextCusp < cusp) {
                    if ((chartWork.planetLongitudes[planet] >= cusp) || (chartWork.planetLongitudes[planet] < nextCusp)) {
                        houseIndex = i;
                        break;
                    }
                }
            }
            // drawBigPlanet reads this to shift the glyphs of bodies in houses 7 and 8.
            chartWork.planetHouse[planet] = houseIndex;
            chartWork.housePlanetCount[houseIndex]++;

            // retro is only passed on as drawBigPlanet's retro argument.
            if (chartWork.retrograde[planet] != 0) retro[planet] = 1;
            else retro[planet] = 0;
        }

        /* write all planets within bounds and calculate new planet angle */
        for (int house = 0; house <= 11; house++) {
            double deltaAngle = 0, cusp, nextCusp;
            // At most 13 planets fall in one house, so 15 slots suffice.
            double[] angleTmp = new double[15]; // working array of angles
            int[] cuspTmp = new int[15], planetTmp = new int[15]; // working arrays

            if (chartWork.retrograde[house] != 0) retro[house] = 1;
            else retro[house] = 0;

            /* HOUSE ? */
            cusp = chartWork.houseCusps[house];
            if (house == 11) nextCusp = chartWork.houseCusps[0];
            else
                nextCusp = chartWork.houseCusps[house + 1];
            // Width of the house in longitude. When the house wraps past 0°, e.g. cusp 350 and
            // nextCusp 20, the raw -330 becomes 30. Equal longitudes give 360.
            deltaAngle = nextCusp - cusp;
            if (!(nextCusp > cusp)) deltaAngle += 360.0;

            /* PLANET IN HOUSE ? */
            int inBounds = 0;
            // Second pass over the same 13 bodies, this time collecting the ones inside the
            // current house together with their position within it.
            for (int planet = 0; planet <= 12; planet++) {
                if ((cusp < nextCusp)
                        && (chartWork.planetLongitudes[planet] >= cusp)
                        && (chartWork.planetLongitudes[planet] < nextCusp)) {
                    // Position inside the house rescaled to 0–30. A house from 10 to 40 with a
                    // longitude of 25 gives 15 / 30 * 30 = 15.
                    if (chartWork.planetLongitudes[planet] >= cusp)
                        angleTmp[inBounds] = ((chartWork.planetLongitudes[planet] - cusp)
                                / deltaAngle) * 30.0;
                    else angleTmp[inBounds] = ((360.0 + chartWork.planetLongitudes[planet] - cusp)
                            / deltaAngle) * 30.0;

                    // cuspTmp holds slot numbers into angleTmp and planetTmp, and planetTmp[slot]
                    // holds the planet index. The sort below reorders only cuspTmp, so angleTmp and
                    // planetTmp stay in slot order and are reached through cuspTmp[i].
                    cuspTmp[inBounds] = inBounds;
                    planetTmp[inBounds] = planet;
                } else if ((cusp > nextCusp)
                        && ((chartWork.planetLongitudes[planet] >= cusp)
                        || (chartWork.planetLongitudes[planet] < nextCusp))) {
                    // Same rescaling for a wrapping house: a house from 350 to 20 with 355 gives 5 /
                    // 30 * 30 = 5.
                    if (chartWork.planetLongitudes[planet] >= cusp)
                        angleTmp[inBounds] = ((chartWork.planetLongitudes[planet] - cusp)
                                / deltaAngle) * 30;
                    else angleTmp[inBounds] = ((360.0 + chartWork.planetLongitudes[planet] - cusp)
                            / deltaAngle) * 30;

                    cuspTmp[inBounds] = inBounds;
                    planetTmp[inBounds] = planet;
                }
                else continue;

                // Reached only when one of the two branches stored a slot, because the else
                // continues. inBounds therefore counts the bodies in this house and is also the
                // next free slot.
                inBounds++;
            }

            /* arrange planets from minor to greater longitude (angle) */
            for (int i = 0; i < inBounds - 1; i++) {
                for (int j = i + 1; j < inBounds; j++) {
                    if (cusp < nextCusp) {
                        if (chartWork.planetLongitudes[planetTmp[cuspTmp[i]]] > chartWork.planetLongitudes[planetTmp[cuspTmp[j]]]) {
                            int tmp = cuspTmp[i];
                            cuspTmp[i] = cuspTmp[j];
                            cuspTmp[j] = tmp;
                        }
                    } else if (((chartWork.planetLongitudes[planetTmp[cuspTmp[i]]] >= cusp)
                            && (chartWork.planetLongitudes[planetTmp[cuspTmp[j]]] >= cusp)
                            && (chartWork.planetLongitudes[planetTmp[cuspTmp[i]]]
                            > chartWork.planetLongitudes[planetTmp[cuspTmp[j]]]))
                            || ((chartWork.planetLongitudes[planetTmp[cuspTmp[i]]] < nextCusp)
                            && (chartWork.planetLongitudes[planetTmp[cuspTmp[j]]] < nextCusp)
                            && (chartWork.planetLongitudes[planetTmp[cuspTmp[i]]]
                            > chartWork.planetLongitudes[planetTmp[cuspTmp[j]]]))
                            || ((chartWork.planetLongitudes[planetTmp[cuspTmp[i]]] < nextCusp)
                            && (chartWork.planetLongitudes[planetTmp[cuspTmp[j]]] > cusp))) {
                        int tmp = cuspTmp[i];
                        cuspTmp[i] = cuspTmp[j];
                        cuspTmp[j] = tmp;
                    }
                }
            }

            /* scaling planets */
            if (inBounds == 7) {
                /* apply predefined scale */
                angleTmp[cuspTmp[0]] = 3.75;
                angleTmp[cuspTmp[1]] = 7.50;
                angleTmp[cuspTmp[2]] = 11.25;
                angleTmp[cuspTmp[3]] = 15.0;
                angleTmp[cuspTmp[4]] = 18.75;
                angleTmp[cuspTmp[5]] = 22.5;
                angleTmp[cuspTmp[6]] = 26.25;
            } else if (inBounds == 6) {
                /* apply predefined scale */
                angleTmp[cuspTmp[0]] = 4.25;
                angleTmp[cuspTmp[1]] = 8.5;
                angleTmp[cuspTmp[2]] = 12.75;
                angleTmp[cuspTmp[3]] = 17.0;
                angleTmp[cuspTmp[4]] = 21.25;
                angleTmp[cuspTmp[5]] = 25.5;
            } else if (inBounds == 5) {
                /* apply predefined scale */
                angleTmp[cuspTmp[0]] = 5;
                angleTmp[cuspTmp[1]] = 10;
                angleTmp[cuspTmp[2]] = 15;
                angleTmp[cuspTmp[3]] = 20;
                angleTmp[cuspTmp[4]] = 25;
            } else if (inBounds == 4) {
                /* apply predefined scale */
                angleTmp[cuspTmp[0]] = 5;
                angleTmp[cuspTmp[1]] = 12;
                angleTmp[cuspTmp[2]] = 19;
                angleTmp[cuspTmp[3]] = 26;
            } else if (inBounds == 3) {
                /* apply predefined scale */
                angleTmp[cuspTmp[0]] = 7;
                angleTmp[cuspTmp[1]] = 15;
                angleTmp[cuspTmp[2]] = 22;
            } else if (inBounds == 2) {
                // Two bodies are pushed 3° apart when they are away from the sector edges, then
                // moved again when still under 10° apart. For example, 4 and 8 become 4 and 11,
                // the gap of 7 is below 10, 4 is not above 10, so 11 becomes 16.
                if (angleTmp[cuspTmp[0]] < angleTmp[cuspTmp[1]]) {
                    if (angleTmp[cuspTmp[0]] > 5) angleTmp[cuspTmp[0]] -= 3;
                    if (angleTmp[cuspTmp[1]] < 25) angleTmp[cuspTmp[1]] += 3;
                } else {
                    if (angleTmp[cuspTmp[1]] > 5) angleTmp[cuspTmp[1]] -= 3;
                    if (angleTmp[cuspTmp[0]] < 25) angleTmp[cuspTmp[0]] += 3;
                }
                if (Math.abs(angleTmp[cuspTmp[1]] - angleTmp[cuspTmp[0]]) < 10) {
                    if (angleTmp[cuspTmp[0]] > 10) angleTmp[cuspTmp[0]] += 5;
                    else if (angleTmp[cuspTmp[1]] < 22) angleTmp[cuspTmp[1]] += 5;
                }

            } else if (inBounds == 1) {
                // A lone body is clamped into 5–25. For example, 2 becomes 5 and 28 becomes 25.
                if (angleTmp[cuspTmp[0]] < 6) angleTmp[cuspTmp[0]] = 5;
                if (angleTmp[cuspTmp[0]] > 25) angleTmp[cuspTmp[0]] = 25;
            } else {
                // general scaling for all other planet counts
                for (int i = 0; i < inBounds; i++) {
                    // Eight or more entries land here. Values under 3° move up by 2 and values
                    // over 29° down by 3. Then every pair closer than 5° has one member moved by
                    // 4°, which can push it past 30° into the next sign's sector.
                    if (angleTmp[i] < 3) angleTmp[i] += 2;
                    if (angleTmp[i] > 29) angleTmp[i] -= 3;
                }
                // An empty house, where inBounds is 0, also ends up in this branch, and neither
                // loop runs for it.
                for (int i = 0; i < inBounds - 1; i++) {
                    for (int j = i + 1; j < inBounds; j++) {
                        if (Math.abs(angleTmp[cuspTmp[i]] - angleTmp[cuspTmp[j]]) < 5) {
                            if (angleTmp[cuspTmp[i]] > 6) angleTmp[cuspTmp[i]] += 4;
                            else angleTmp[cuspTmp[j]] += 4;
                        }
                    }
                }
            }

            /* convert to absolute chart angle in radians */
            for (int i = 0; i < inBounds; i++) {
                // Example: a slot at 15° in house 2 gives 15 + 60 + 180 = 255°, plotted below and
                // left of the centre because y is negated.
                angleTmp[i] += house * 30.0;
                angleTmp[i] += 180.0; // house 0 starts on the left hand side
                if (angleTmp[i] > 360.0) angleTmp[i] += 360;
                // Degrees to radians. drawBigPlanet later folds anything above 2π back into a
                // single turn.
                angleTmp[i] = (angleTmp[i] * Math.PI / 180.0);
            }

            /* draw planet */
            if (inBounds > 0) {
                for (int i = 0; i < inBounds; i++) {
                    // cIn is the planet index kept for the slot, so glyph, colour and the
                    // mPlanetAngles entry belong to that body. The angle is the slot's scaled
                    // position in radians.
                    drawBigPlanet(mCenterX, mCenterY, cuspTmp[i], angleTmp[cuspTmp[i]], planetTmp[cuspTmp[i]], mSignRadius, retro[cuspTmp[i]], inBounds);
                }
            }
        }


        // Both fonts are loaded once for the cusp label loop. drawBigPlanet loads its own copy on
        // every call.
        Typeface boldItalic = Typeface.createFromAsset(mAssetManager, "fonts/Century.ttf"), astrologicalFont = Typeface.createFromAsset(mAssetManager, "fonts/astrolog.ttf");
        float x, y;

        // One label pair per house cusp: the degree and minute text, then the sign glyph.
        for (int c = 0; c <= 11; ++c) {

            int degree, minute, sign;
            // The int cast binds before %, so degree is the whole degree within the sign and sign
            // is the sign number 0–11. Example: 75.5 gives degree 15, sign 2, minute 30 and the
            // text "15°30'".
            degree = (int) chartWork.houseCusps[c] % 30;
            sign = (int) (chartWork.houseCusps[c] / 30.0);
            minute = (int) ((chartWork.houseCusps[c] - Math.floor(chartWork.houseCusps[c])) * 60);

            String text = String.format(Locale.getDefault(), "%02d°%02d'", degree, minute);
            // Text size of 1.5% of the width, which is 15 px at mWidth 1000.
            int size = mWidth * 15 / 1000;

            mPaint.setTypeface(boldItalic);
            mPaint.setTextSize(size);
            mPaint.setStyle(Style.FILL);
            mPaint.setARGB(255, 0, 10, 90);
            // Replaces the typeface set above with the NORMAL style of the same font, and the
            // later typeface setting repeats the pattern.
            mPaint.setTypeface(Typeface.create(boldItalic, Typeface.NORMAL));

            // Table columns 2–3 scaled to pixels. Row 0 gives x = 145 and y = 502 at a size of
            // 1000 by 1000.
            x = mSignStringPosition[c][2] * mWidth / 1000.0f;
            y = mSignStringPosition[c][3] * mHeight / 1000.0f;
            mCanvas.drawText(text, x, y, mPaint);

            // Sign numbers 0–11 become the characters 'A' to 'L', which are drawn in the astrolog
            // font.
            char sign_symbol = (char) (sign + 65);
            text = String.format(Locale.getDefault(), "%c", sign_symbol);
            size = mWidth * 24 / 1000;

            mPaint.setTypeface(astrologicalFont);
            mPaint.setTextSize(size);
            mPaint.setARGB(255, 0, 33, 90);
            mPaint.setTypeface(Typeface.create(astrologicalFont, Typeface.NORMAL));
            mPaint.setStyle(Style.FILL);

            x = mSignStringPosition[c][0] * mWidth / 1000.0f;
            y = mSignStringPosition[c][1] * mHeight / 1000.0f;
            mCanvas.drawText(text, x, y, mPaint);
        }


        // Each unordered pair with c from 0 to 9 and b after it up to 12 is checked, but bodies 10
        // and 11 are never taken as b. Body 12 can still pair with any of 0–9.
        for (int c = 0; c <= 9; c++) {
            for (int b = c + 1; b <= 12; b++) {
                if ((b == 10) || (b == 11)) continue;
                int diff = aspectType(chartWork.planetLongitudes[c], chartWork.planetLongitudes[b]);
                // Of the codes aspectType returns, only 2, 5, 6, 7, 8, 9, 10 and 11 pass this
                // test. No-aspect (0), conjunction (1), semisextile (12) and semisquare (13) draw
                // no line.
                if ((diff > 1) && (diff < 14) && (diff != 12) && (diff != 13)) {
                    int aspectType;
                    // Codes 2, 6, 10, 11, 9 and 7 are drawn in style 1, a solid blue line (red 0,
                    // blue 180). Codes 5 and 8 are drawn in style 2, red (180) with a 5/12 dash.
                    if ((diff == 6) || (diff == 2) || (diff == 10) || (diff == 11)) aspectType = 1;
                    else if ((diff == 5) || (diff == 3) || (diff == 4) || (diff == 8)) aspectType = 2;
                    else if ((diff == 12) || (diff == 9) || (diff == 13) || (diff == 10) || (diff == 11) ||
                            (diff == 7)) aspectType = 1;
                    else aspectType = 3;

                    int cx, cy;
                    float mRadius;
                    cx = mCenterX;
                    cy = mCenterY;
                    // Both endpoints lie on the inner circle, at the angles drawBigPlanet recorded
                    // for the two bodies.
                    mRadius = mInnerRadius;

                    double angle, angle_2;
                    int xx1, xx2, yy1, yy2;

                    angle = mPlanetAngles[c];

                    if (b < 13)
                        angle_2 = mPlanetAngles[b];
                    else
                        continue;

                    // Screen y grows downward, so the sine is negated to make angles run
                    // anticlockwise. Angle π/2 with centre (500, 500) and radius 160 gives the
                    // point (500, 340).
                    xx1 = (int) (cx + mRadius * Math.cos(angle));
                    yy1 = (int) (cy + (-Math.sin(angle) * mRadius * 1));
                    xx2 = (int) (cx + mRadius * Math.cos(angle_2));
                    yy2 = (int) (cy + (-Math.sin(angle_2) * mRadius * 1));
                    if (aspectType == 2) drawAspectLine(xx1, yy1, xx2, yy2, 180, 0, 2);
                    else if (aspectType == 3) drawAspectLine(xx1, yy1, xx2, yy2, 255, 0, 3);
                    else if (aspectType == 1) drawAspectLine(xx1, yy1, xx2, yy2, 0, 180, 1);
                }

            }
        }

        // Footer with the chart name followed by day/month/year and the hour and minute, written
        // with the literal "à" and "H" as separators.
        String text = String.format(Locale.getDefault(), "%s - %02d/%02d/%d à %02dH%02d'", chartWork.name, chartWork.day, chartWork.month, chartWork.year, chartWork.hour, chartWork.minute);

        Typeface font = Typeface.createFromAsset(mAssetManager, "fonts/Century.ttf");
        // Size is mWidth / 35, which is 28 at 1000. The baseline sits half a text size above the
        // bottom edge.
        final int size = mWidth / 35;
        float textY = (float) mHeight - size / 2;

        mPaint.setTypeface(font);
        mPaint.setTextSize(size);
        mPaint.setStyle(Style.FILL);
        mPaint.setARGB(255, 0, 0, 100);

        float textWidth = mPaint.measureText(text, 0, text.length());

        // Centred horizontally using the measured width of the footer string.
        float textX = (mWidth - textWidth) / 2;
        mCanvas.drawText(text, textX, textY, mPaint);

        // A second draw in STROKE style outlines the filled text, and mPaint is left in STROKE
        // style afterwards.
        mPaint.setStyle(Style.STROKE);
        mCanvas.drawText(text, textX, textY, mPaint);

        return true;
    }

    /**
     * Draws the static wheel and stores mCanvas, a new mPaint, the centre, mSignRadius and
     * mInnerRadius, all of which drawPlanets relies on. It returns true in every case.
     */
    public Boolean drawWheel(Canvas canvas) {

        int cx, cy;
        double pa;

        cx = mWidth / 2;
        cy = mHeight / 2;
        mCenterX = cx;
        mCenterY = cy;

        mCanvas = canvas;
		/* draw outer quadratfield */
        mPaint = new Paint();

        // A fresh Paint on each call, so settings left over from an earlier drawing do not carry
        // into this one.
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Style.FILL_AND_STROKE);
        // Light fill over the whole area, then a dark border drawn with the same rectangle in
        // STROKE style.
        mPaint.setARGB(255, 220, 239, 255);
        mCanvas.drawRect(0, 0, mWidth, mHeight, mPaint);

        mPaint.setStyle(Style.STROKE);
        mPaint.setARGB(255, 0, 25, 75);
        mCanvas.drawRect(0, 0, mWidth, mHeight, mPaint);

        /* draw the twelve outer arcs */
        int radius_1 = mWidth * 350 / 1000;
        // Twelve arcs at 35% of the width. Each one covers degrees circle*30+8 to circle*30+22, so
        // a 16° gap is left around every multiple of 30°.
        for (int circle = 0; circle < 12; circle++) {
            float sign_minor;
            float sign_greater;
            int startDegree, endDegree;
            sign_minor = circle * 30.0f;
            sign_greater = sign_minor + 22.0f;
            mPaint.setARGB(255, 0, 0, 100);
            Path mPath = new Path();
            int a = 0;
            // Polyline in 1° steps from 8 to 22 (15 points): moveTo for the first point and lineTo
            // for the rest.
            for (startDegree = (int) (sign_minor + 8), endDegree = (int) sign_greater; startDegree <= endDegree; startDegree++) {
                cx = mWidth / 2;
                cy = mHeight / 2;
                pa = startDegree;
                pa *= Math.PI;
                pa /= 180;
                double x = cx + radius_1 * Math.cos(pa);
                double y = cy + (-Math.sin(pa) * radius_1 * 1);
                if (a == 0) {
                    mPath.moveTo((float) x, (float) y);
                } else {
                    mPath.lineTo((float) x, (float) y);
                }
                a++;
            }
            mCanvas.drawPath(mPath, mPaint);
        }

        /* draw inner circle */
        int circleRadius = mWidth * 275 / 1000;

        mPaint.setARGB(255, 0, 0, 100);
        mCanvas.drawCircle(cx, cy, circleRadius, mPaint);

        // Radius 16% of the width, 160 px at 1000. It is stored below as mInnerRadius and outlined
        // after the spokes.
        int innerRadius = mWidth * 160 / 1000;
        mPaint.setARGB(255, 0, 0, 100);
        mCanvas.drawCircle(cx, cy, circleRadius, mPaint);
        mSignRadius = mWidth * 258 / 1000;
        mInnerRadius = innerRadius;
        // radius_1 is reused at 35.5% as the centre distance of the small arcs, and radius_2 is
        // their own radius of 5%.
        radius_1 = mWidth * 355 / 1000;
        int radius_2 = mWidth * 5 / 100;
        int angle;

        // For each 30° direction, a spoke runs from the inner circle to circleRadius, and a small
        // arc is centred on the point at radius_1 in that direction.
        for (angle = 0; angle < 360; angle += 30) {
            int a = angle / 30;
            int k = 0;
            pa = angle;
            pa *= Math.PI;
            pa /= 180;
            cx = mWidth / 2;
            cy = mHeight / 2;
            double x0 = cx + innerRadius * Math.cos(pa);
            double y0 = cy + (-Math.sin(pa) * innerRadius * 1);
            double x2 = cx + circleRadius * Math.cos(pa);
            double y2 = cy + (-Math.sin(pa) * circleRadius * 1);
            mCanvas.drawLine((int) x0, (int) y0, (int) x2, (int) y2, mPaint);
            double x9 = cx + radius_1 * Math.cos(pa);
            double y9 = cy + (-Math.sin(pa) * radius_1 * 1);

            // The arc runs 200° from 260 + a*30 to 100 + a*30, centred on the spoke direction
            // a*30. For a = 0 this is 260 to 100 through 0, and for a = 6 the values 440 and 280
            // fold to 80 to 280.
            float startAngle = 260.0f + a * 30.0f, endAngle = a * 30.0f + 100.0f;
            if (startAngle < 0) startAngle += 360;
            if (endAngle < 0) endAngle += 360;
            if (startAngle > 360) startAngle -= 360;
            if (endAngle > 360) endAngle -= 360;

            Path mPath = new Path();

            if (startAngle < endAngle) {

                // Non-wrapping span such as 80 to 280, stepped 1° at a time.
                for (int j = (int) startAngle; j <= (int) endAngle; j++) {
                    pa = j;
                    pa *= Math.PI;
                    pa /= 180;
                    double x = x9 + radius_2 * Math.cos(pa);
                    double y = y9 + (-Math.sin(pa) * radius_2 * 1);
                    if (k == 0) {
                        mPath.moveTo((float) x, (float) y);
                    } else {
                        mPath.lineTo((float) x, (float) y);
                    }
                    k++;
                }
            } else {
                // Wrapping span. It runs from the start up to 360, then continues from 0 with
                // lineTo so the path stays one stroke.
                for (int j = (int) startAngle; j <= 360; j++) {
                    pa = j;
                    pa *= Math.PI;
                    pa /= 180;
                    double x = x9 + radius_2 * Math.cos(pa);
                    double y = y9 + (-Math.sin(pa) * radius_2 * 1);
                    if (k == 0) {
                        mPath.moveTo((float) x, (float) y);
                    } else {
                        mPath.lineTo((float) x, (float) y);
                    }
                    k++;
                }
                for (int j = 0; j < (int) endAngle; j++) {
                    pa = j;
                    pa *= Math.PI;
                    pa /= 180;
                    double x = x9 + radius_2 * Math.cos(pa);
                    double y = y9 + (-Math.sin(pa) * radius_2 * 1);
                    mPath.lineTo((float) x, (float) y);
                }
            }
            mPaint.setARGB(255, 0, 0, 100);
            mCanvas.drawPath(mPath, mPaint);
        }

        // The inner circle gets a 1.5 px stroke. That width stays on mPaint until drawAspectLine
        // sets 0.5.
        mPaint.setStrokeWidth(1.5f);
        mPaint.setStyle(Style.STROKE);
        mPaint.setARGB(255, 0, 0, 100);
        mCanvas.drawCircle(cx, cy, innerRadius, mPaint);

        // The labels are placed anticlockwise from the left: AS on the left, FC at the bottom, DS
        // on the right and MC at the top. This matches drawPlanets placing house 0 at 180°.
        String zod_num[] = {"AS", "II", "III", "FC", "V", "VI", "DS", "VIII", "IX", "MC", "XI", "XII"};
        int size = mWidth * 22 / 1000;
        Typeface font = Typeface.createFromAsset(mAssetManager, "fonts/Century.ttf");

        mPaint.setTypeface(font);
        mPaint.setTypeface(Typeface.create(font, Typeface.NORMAL));
        mPaint.setTextSize(size);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Style.FILL);

        int[][] digitPosition = {
                {45, 505},
                {130, 730},
                {270, 880},
                {480, 930},
                {690, 880},
                {852, 730},
                {910, 505},
                {849, 290},
                {700, 140},
                {480, 80},
                {270, 140},
                {130, 290}
        };

        for (angle = 0; angle < 12; angle += 1) {
            // This dark red replaces the Color.RED set just above.
            mPaint.setARGB(255, 153, 0, 0);
            float x = digitPosition[angle][0] * mWidth / 1000.0f;
            float y = digitPosition[angle][1] * mHeight / 1000.0f;
            mCanvas.drawText(zod_num[angle], x, y, mPaint);
        }

        return true;

    }

    /**
     * Only the red and blue channels vary. Styles 3 and 2 put dash patterns of 5/5 and 5/12 on the
     * shared mPaint for this line only; the path effect is cleared once it is drawn.
     */
    public final void drawAspectLine(float x1, float y1, float x2, float y2, int r, int b, int type) {
        mPaint.setARGB(255, r, 0, b);
        mPaint.setStrokeWidth(0.5f);
        // Style 1 sets only STROKE and no dash. Because the effect is cleared after every line, a
        // solid line never picks up an earlier dash.
        if (type == 1) mPaint.setStyle(Style.STROKE);
        else if (type == 3) mPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        else if (type == 2) mPaint.setPathEffect(new DashPathEffect(new float[]{5, 12}, 0));

        mCanvas.drawLine(x1, y1, x2, y2, mPaint);
        // Cleared so that later text and lines drawn with the shared paint are not dashed.
        mPaint.setPathEffect(null);
    }

    /**
     * Difference longitude1 - longitude2 folded into 0–360 for inputs in 0–360. For example, 10
     * and 250 give -240 + 360 = 120, a trine (6). Checks run in order and the first match wins. 0
     * means no aspect.
     */
    public final int aspectType(double longitude1, double longitude2) {
        double c = longitude1 - longitude2;
        if (c < 0) c += 360.0;
        // The conjunction window is asymmetric: up to 3° after longitude2 or up to 5° before it.
        // These first five windows include their bounds, while the later ones use strict
        // inequalities.
        if ((c <= 3.0) || (c >= 355.0))
            return 1; // conjunction
        if ((c >= 175.0) && (c <= 183.0))
            return 8; // opposition
        if (((c >= 87.0) && (c <= 95.0))
                || ((c >= 267.0) && (c <= 275.0)))
            return 5; // square
        if (((c >= 118.0) && (c <= 124.0))
                || ((c >= 238.0) && (c <= 244.0)))
            return 6; // trine
        if (((c >= 59.0) && (c <= 62.0))
                || ((c >= 299.0) && (c <= 302.0)))
            return 2; // sextile
        // From here on the bounds are exclusive, so a difference of exactly 30.0 matches none of
        // the windows and returns 0.
        if (((c > 29.0) && (c < 31.0))
                || ((c > 329.0) && (c < 331.0)))
            return 12; // semisextile
        if (((c > 44.0) && (c < 45.0))
                || ((c > 314.0) && (c < 316.0)))
            return 13; // semisquare
        if (((c > 148.0) && (c < 152.0))
                || ((c > 208.0) && (c < 212.0)))
            return 7; // quincunx
        if (((c > 134.0) && (c < 136.0))
                || ((c > 224.0) && (c < 226.0)))
            return 9; // sesquiquadrate
        if (((c > 71.0) && (c < 73.0))
                || ((c > 287.0) && (c < 289.0)))
            return 10; // quintile
        if (((c > 143.0) && (c < 144.0))
                || ((c > 215.0) && (c < 217.0)))
            return 11; // biquintile
        return 0;
    }

    /**
     * Draws one body's glyph on the ring of radius mRadius at pAngle, records pAngle in
     * mPlanetAngles[cIn], then draws its degree, minute and sign label rotated along the radius.
     * inBounds picks the smaller text sizes when a house holds five or more bodies.
     */
    private void drawBigPlanet(float cx, float cy, int house_index, double pAngle, int cIn, int mRadius, int retro, int inBounds) {
        double x, y, radius = mRadius;
        // One colour per body index cIn, from 0 to 12.
        int[] color = {
                Color.rgb(0xFF, 0xd7, 0),
                Color.YELLOW,
                Color.rgb(192, 192, 192),
                Color.BLUE,
                Color.rgb(200, 0, 30),
                Color.rgb(0xFF, 0xd7, 0),
                Color.rgb(0, 128, 128),
                Color.rgb(0, 0, 128),
                Color.MAGENTA,
                Color.rgb(0, 128, 0),
                Color.rgb(75, 0, 130),
                Color.rgb(75, 0, 130),
                Color.rgb(75, 0, 130)
        };

        // The angle is recorded before the reduction below. cos and sin are periodic, so the
        // aspect lines built from it end at the same point.
        mPlanetAngles[cIn] = pAngle;
        // Brings the angle into a single turn so that the degree comparisons further down work on
        // the range 0–360.
        while (pAngle > 2 * Math.PI) {
            pAngle -= 2 * Math.PI;
        }

        x = cx + radius * Math.cos(pAngle);
        y = cy + (-Math.sin(pAngle) * radius * 1);

        int size = mWidth * 22 / 1000;

        // At mWidth 1000, the glyph is 22 px normally and 17 px in a crowded house.
        if (inBounds >= 5) size = mWidth * 17 / 1000;

        int rSize = size / 2;

        Typeface font = Typeface.createFromAsset(mAssetManager, "fonts/astrolog.ttf");

        mPaint.setTypeface(font);
        mPaint.setTextSize(size);
        mPaint.setColor(color[cIn]);

        mPaint.setTypeface(Typeface.create(font, Typeface.NORMAL));
        mPaint.setStyle(Style.FILL);

        // Body indices map to the characters 'a' onward, which are drawn in the astrolog font.
        String str = String.format(Locale.getDefault(), "%c", cIn + 97);

        // Bodies whose planetHouse entry is 7 or 8 are shifted left by one text size.
        if ((chartWork.planetHouse[cIn] > 6) && (chartWork.planetHouse[cIn] < 9))
            mCanvas.drawText(str, (float) x - size, (float) (y), mPaint);
        else
            mCanvas.drawText(str, (float) x, (float) (y), mPaint);

        //  draw degree

        int zed_degree, zed_sign, zed_min;
        // Same arithmetic as the cusp labels: a longitude of 75.5 gives degree 15, sign 2, minute
        // 30 and the text "15°30'C".
        zed_degree = (int) (chartWork.planetLongitudes[cIn]) % 30;
        zed_sign = (int) (chartWork.planetLongitudes[cIn] / 30);
        zed_min = (int) ((chartWork.planetLongitudes[cIn] - Math.floor(chartWork.planetLongitudes[cIn])) * 60);

        char zed_text_sign = (char) (zed_sign + 65);

        str = String.format(Locale.getDefault(), "%02d°%02d'%s", zed_degree, zed_min, zed_text_sign);

        double dAngle;
        // 110% of mInnerRadius, which is 176 px at mWidth 1000. The branches below scale it by a
        // factor out of 40.
        float dRadius = mInnerRadius * 110.0f / 100.0f;

        dAngle = pAngle * 180 / Math.PI;

        // The label distance depends on the chart angle. Below 90° the factor is 44/40, and the
        // angle is advanced 4° when it is under 85. From 270 to 300 the factor is 53/40, from 300
        // to 360 it is 43/40, between 90 and 165 it is 54/40, and otherwise it is 52/40. At dAngle
        // 100 this gives 176 × 54 / 40 = 237.6 px.
        if (dAngle < 90)
        {
            if (dAngle < 85) pAngle += 0.06981317007977318; // 4 degrees
            x = cx + dRadius * 44.0f / 40 * Math.cos(pAngle);
            y = cy + (-Math.sin(pAngle) * (dRadius * 44.0f / 40) * 1);
        }
        else if ((dAngle > 270) && (dAngle < 300))
        {
            x = cx + dRadius * 53.0f / 40 * Math.cos(pAngle);
            y = cy + (-Math.sin(pAngle) * (dRadius * 53.0f / 40) * 1);
        }
        else if ((dAngle >= 300) && (dAngle < 360))
        {
            x = cx + dRadius * 43.0f / 40 * Math.cos(pAngle);
            y = cy + (-Math.sin(pAngle) * (dRadius * 43.0f / 40) * 1);
        }
        else if ((dAngle > 300) || (dAngle < 90))
        {
            x = cx + dRadius * 40.0f / 40 * Math.cos(pAngle);
            y = cy + (-Math.sin(pAngle) * (dRadius * 40.0f / 40) * 1);
        }
        else if ((dAngle > 90) && (dAngle < 165))
        {
            x = cx + dRadius * 54.0f / 40 * Math.cos(pAngle);
            y = cy + (-Math.sin(pAngle) * (dRadius * 54.0f / 40) * 1);
        } else {
            x = cx + dRadius * 52.0f / 40 * Math.cos(pAngle);
            y = cy + (-Math.sin(pAngle) * (dRadius * 52.0f / 40) * 1);
        }

        // draw text

        if (inBounds >= 5) size = mWidth * 12 / 1000;
        else size = (int) (mWidth * 13 / 1000);

        // The label is drawn in a dark blue-grey at 12 or 13 px (at mWidth 1000) in the astrolog
        // font, so the sign letter appears as that font's glyph.
        Typeface fontAst = Typeface.createFromAsset(mAssetManager, "fonts/astrolog.ttf");

        mPaint.setTypeface(fontAst);
        mPaint.setTextSize(size);
        mPaint.setStyle(Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setTypeface(Typeface.create(fontAst, Typeface.NORMAL));

        mPaint.setColor(Color.argb(255, 10,40,70));

        // save and restore confine the rotation to this label, so later drawing on the canvas is
        // unrotated.
        mCanvas.save();
        int addedAngle = 180;

        // Labels on the right-hand side, above 300° or below 90°, get an extra 180°. At dAngle 45
        // the rotation is -45 + 360 = 315, and at dAngle 200 it is -200 + 180 = -20.
        if ((dAngle > 300) || (dAngle < 90)) addedAngle += 180;
        int toRotateAngle = (int) (-dAngle) + addedAngle;

        if (toRotateAngle > 360) toRotateAngle -= 360;

        mCanvas.rotate(toRotateAngle, (float) x, (float) y);
        mCanvas.drawText(str, (float) x, (float) y, mPaint);
        mCanvas.restore();

    }

    /**
     * Drops the references to the canvas, paint, chart and angles once the drawing is done.
     */
    public void release() {
        // Once this runs, drawPlanets returns false until chartWork is set again, and drawWheel
        // has to run again to supply a canvas and paint.
        mCanvas = null;
        mPaint = null;
        chartWork = null;
        mPlanetAngles = null;
    }
}
