/*
 * Drawing helpers for a chart on an Android Canvas. Callers must set canvas and paint before any
 * draw method, since each one uses them directly. Colours come either from hex strings converted
 * by parseHex into paint ARGB values, or from Color.parseColor in drawWedge.
 */
package app.astro;

import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import java.util.Locale;

public class ChartRenderer
{
    public final double[] glyphAngles = new double[14];
    public final int[] order = new int[14];
    public float width;
    public float height;
    public Canvas canvas;
    public Paint paint;
    public ChartData chart = null;
    public AssetManager assets = null;
    public Typeface typeface;

    /**
     * Upper-cases the string, then adds one base-16 digit at a time from the left, so "1f" gives
     * 1*16+15 = 31.
     */
    public static int parseHex(String str)
    {
        String chaine = str.toUpperCase(Locale.FRENCH);
        String val = "0123456789ABCDEF";

        int retour = 0;
        for (int i = 0; i < chaine.length(); i++)
        {
            retour = retour * 16 + val.indexOf(chaine.charAt(i));
        }
        return retour;
    }

    /**
     * Fills first and then strokes in the second colour, so the outline sits on top of the fill;
     * the paint is left in STROKE style afterwards.
     */
    public final void drawDualCircle(float r1, float r2, float r3, String color1, String color2)
    {
        paint.setStyle(Paint.Style.FILL);
        setColorFromHex(color1);
        canvas.drawCircle(r1, r2, r3, paint);
        paint.setStyle(Paint.Style.STROKE);
        setColorFromHex(color2);
        canvas.drawCircle(r1, r2, r3, paint);
    }

    public final void drawWedge(double a1, double x1, double y1, double r1, double r2, String color, boolean isTwoLines)
    {
        // Two lines leave (x1, y1) at +/-30 degrees around the axis and meet the line
        // through (r1, r2) perpendicular to it; the triangle between them is filled.
        double a2 = Math.PI - a1;

        double angle = a2 + Math.PI / 6;
        double slope1 = Math.tan(isTwoLines ? angle + Math.PI : angle);
        double b1 = y1 - slope1 * x1;

        angle = a2 - Math.PI / 6;
        double slope2 = Math.tan(isTwoLines ? angle + Math.PI : angle);
        double b2 = y1 - slope2 * x1;

        // The base line is perpendicular to the axis and passes through (r1, r2). Each side meets
        // it where both lines give the same y, which solves to the x values below.
        double slopeBase = Math.tan(a2 + Math.PI / 2);
        double bBase = r2 - slopeBase * r1;

        double x2 = (b1 - bBase) / (slopeBase - slope1);
        double xm = (b2 - bBase) / (slopeBase - slope2);

        paint.setStyle((Paint.Style.FILL_AND_STROKE));
        paint.setColor(Color.parseColor(color));

        Path p = new Path();
        p.moveTo((float) x1, (float) y1);
        p.lineTo((float) x2, (float) (slope1 * x2 + b1));
        p.lineTo((float) xm, (float) (slope2 * xm + b2));
        p.lineTo((float) x1, (float) y1);
        canvas.drawPath(p, paint);
    }

    /**
     * Accepts #RRGGBB or the short #RGB form, where each digit is multiplied by 17: #F80 gives
     * 255, 136, 0. A string of any other length leaves the paint colour unchanged.
     */
    public final void setColorFromHex(String str)
    {
        if (str.length() == 7)
        {
            int r = parseHex(str.substring(1, 3));
            int g = parseHex(str.substring(3, 5));
            int b = parseHex(str.substring(5, 7));

            this.paint.setARGB(0xFF, r, g, b);
        } else if (str.length() == 4)
        {
            int r = parseHex(str.substring(1, 2)) * 17;
            int g = parseHex(str.substring(2, 3)) * 17;
            int b = parseHex(str.substring(3, 4)) * 17;

            this.paint.setARGB(0xFF, r, g, b);
        }
    }

    /**
     * Draws one spoke every angleStep radians from startAngle through a full turn. The <= test can
     * add a last spoke at startAngle + 2π that overlaps the first. angleStep must be positive or
     * the loop never ends.
     */
    public final void drawRadialLines(float pointCX, float pointCY, double startRadius, double endRadius, double angleStep, double startAngle)
    {
        for (double angle = startAngle; angle <= startAngle + 2 * Math.PI; angle += angleStep)
        {
            double startX = pointCX + Math.cos(angle) * startRadius;
            double startY = pointCY + Math.sin(angle) * startRadius;
            double endX = pointCX + Math.cos(angle) * endRadius;
            double endY = pointCY + Math.sin(angle) * endRadius;
            canvas.drawLine((float) startX, (float) startY, (float) endX, (float) endY, paint);
        }
    }
}
