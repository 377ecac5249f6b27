/*
 * Derives font sizes, spacing and inline CSS for HTML report text from the screen width in
 * density-independent pixels, then builds the page head. The constructor picks one of six size
 * tiers and then formats the cssStyle* attribute strings from fontSize, paddingPx, spacing and
 * resource colours. buildDocumentHeader later reads the same fields to write the screen and print
 * stylesheets and the opening body and div tags. The string resources background, texte, note,
 * liste, titre and soustitre must exist.
 */
package app.astro;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Locale;

import online.dalvalor.miroir2.R;

public class ReportStyle
{
    /**
     * Each cssStyle* value starts with a space and holds a complete style="..." attribute, ready
     * to append inside an HTML tag.
     */
    public String cssStyleText;
    public String cssStyleNote;
    public String cssStyleQuote;
    public String cssStyleList;
    public String cssStyleHeight;
    public String cssStyleMargin;
    public final String backgroundColor;
    public final Context context;
    /**
     * In every tier this gets the same value as noteSize.
     */
    public final int fallbackSize;
    public int titleSize;
    public int subtitleSize;
    public double fontSize;
    public int spacing;
    public int paddingPx;
    public int bodySize;
    public int captionSize;
    public int noteSize;
    /**
     * The constructor replaces this empty initial instance with its argument.
     */
    public DisplayMetrics displayMetrics = new DisplayMetrics();

    public ReportStyle(Context context, DisplayMetrics attributes)
    {
        this.displayMetrics = attributes;
        this.context = context;
        backgroundColor = context.getResources().getString(R.string.background);

        // Width in dp, truncated: 1080 px at density 2.625 gives 411 dp, which selects the
        // over-400 tier.
        int dpWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);

        // Tiers are tested from the widest down. The first three use >= and the next two use >, so
        // exactly 600 dp takes the over-400 tier and exactly 400 dp takes the smallest one.
        if (dpWidth >= 1200)
        {
            fontSize = 15;
            titleSize = 20;
            subtitleSize = 17;
            paddingPx = 30;
            spacing = 25;
            bodySize = 16;
            captionSize = 18;
            noteSize = 15 - 1;
            fallbackSize = 15 - 1;
        } else if (dpWidth >= 1000)
        {
            fontSize = 13;
            titleSize = 17;
            subtitleSize = 16;
            paddingPx = 20;
            spacing = 20;
            bodySize = 14;
            captionSize = 16;
            noteSize = 13 - 1;
            fallbackSize = 13 - 1;
        } else if (dpWidth >= 800)
        {
            fontSize = 12;
            titleSize = 16;
            subtitleSize = 15;
            paddingPx = 16;
            spacing = 15;
            bodySize = 13;
            captionSize = 15;
            noteSize = 12 - 1;
            fallbackSize = 12 - 1;
        } else if (dpWidth > 600)
        {
            // This is the only fractional fontSize, and %.2f writes it as 12.50pt.
            fontSize = 12.5;
            titleSize = 16;
            subtitleSize = 15;
            paddingPx = 15;
            spacing = 10;
            bodySize = 13;
            captionSize = 15;
            noteSize = 11;
            fallbackSize = 11;
        } else if (dpWidth > 400)
        {
            fontSize = 12;
            titleSize = 15;
            subtitleSize = 14;
            paddingPx = 15;
            spacing = 8;
            bodySize = 13;
            captionSize = 14;
            noteSize = 10;
            fallbackSize = 10;
        } else
        {
            fontSize = 10;
            titleSize = 12;
            subtitleSize = 11;
            paddingPx = 10;
            spacing = 5;
            bodySize = 11;
            captionSize = 13;
            noteSize = 9;
            fallbackSize = 9;
        }
        final String colorText = context.getResources().getString(R.string.texte);
        // Locale.ENGLISH keeps a dot as the decimal separator in %.2f, so the CSS reads 12.50pt
        // and not a comma form that some locales produce.
        this.cssStyleText = String.format(Locale.ENGLISH, " style=\"font-family:'Century'; font-size:%.2fpt; color:%s; text-align:justify; padding-bottom:10px; line-height:120%%\"", fontSize, colorText);

        final String colorNote = context.getResources().getString(R.string.note);
        // Notes use 88% of the body size, so 12.5 becomes 11.00pt.
        this.cssStyleNote = String.format(Locale.ENGLISH, " style=\"font-family:'Century'; font-size:%.2fpt; font-style:italic; font-weight:500; color:%s; text-align:right; padding-bottom:4px\"", fontSize * 88 / 100, colorNote);

        cssStyleQuote = String.format(Locale.ENGLISH, " style=\"font-family: 'Century'; font-size:%.2fpt; color:#ffe4c4; font-style: italic; text-align:left; padding-bottom:%dpx\"", fontSize, paddingPx);

        final String colorList = context.getResources().getString(R.string.liste);
        // List text is 110% of fontSize, and its left margin is 1.5 times spacing in integer
        // arithmetic, so spacing 5 gives 7px.
        this.cssStyleList = String.format(Locale.ENGLISH, " style=\"font-family:'Century'; font-size:%.2fpt; color:%s; list-style-type: square; line-height:114%%; margin-left:%dpx\"", fontSize * 11 / 10, colorList, spacing * 3 / 2);

        final String colorHeight = context.getResources().getString(R.string.texte);
        // The height is 1.5 times fontSize, truncated, so 12.5 gives 18px; the left padding is
        // half of spacing, rounded down.
        this.cssStyleHeight = String.format(Locale.ENGLISH, " style=\"font-family: 'Century'; font-size:%.2fpt; color:%s; text-align:left; padding-left: %dpx; height:%dpx\"", fontSize, colorHeight, spacing / 2, (int) (fontSize * 3 / 2));

        // Uses 95% of fontSize, with twice spacing as the left margin.
        this.cssStyleMargin = String.format(Locale.ENGLISH, " style=\"font-family: 'Century'; font-size:%.2fpt; color:%s; text-align:left; margin-left:%dpx\"", fontSize * 95 / 100, colorHeight, spacing * 2);
    }


    /**
     * dpWidth is passed in and not read from displayMetrics. Below 1000 the content div spans the
     * full width with 5px side padding; otherwise it keeps 10% padding on each side. The returned
     * string leaves body and div open, so content and closing tags must follow.
     */
    public String buildDocumentHeader(int dpWidth)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("<!DOCTYPE html><html><head><meta charset=\"UTF-8\">");

        final String colorNote = context.getResources().getString(R.string.note);
        // Both @font-face rules load TTF fonts bundled in the app's assets, so the Century and
        // Stencil names used below resolve to those files.
        String fonts = "<style type='text/css' media='screen'>\n@font-face { font-family:'Century'; src:url(file:///android_asset/fonts/Century.ttf) format('truetype'); }\n@font-face { font-family:'Stencil'; src:url(file:///android_asset/fonts/Stencil.ttf) format('truetype'); };\n" ;
        String screen = fonts + String.format(Locale.getDefault(), "body { margin: 0px; padding:0px; font-family: 'Century'; color:%s; background: linear-gradient(to bottom, #350090, #6100ee); }\n", colorNote) ;
        // .txt and .lst share size, colour and padding and differ only in weight.
        screen += String.format(Locale.ENGLISH, ".txt { font-family: 'Century'; font-size:%.2fpt; text-align: justify; color:%s; font-weight:300; line-height:120%%; padding-left:%dpx; padding-right:%dpx }\n", fontSize, colorNote, paddingPx, paddingPx);
        screen += String.format(Locale.ENGLISH, ".lst { font-family: 'Century'; font-size:%.2fpt; text-align: justify; color:%s; font-weight:600; line-height:120%%; padding-left:%dpx; padding-right:%dpx }\n", fontSize, colorNote, paddingPx, paddingPx);

        final String colorTitre = context.getResources().getString(R.string.titre);
        // H4 and H5 take titleSize and subtitleSize from the chosen tier.
        screen += String.format(Locale.getDefault(), "H4 { font-family: Stencil; font-size:%dpt; text-align: left; color:%s; font-weight:500; }\n", titleSize, colorTitre);

        final String colorSousTitre = context.getResources().getString(R.string.soustitre);

        screen += String.format(Locale.getDefault(), "H5 { font-family: Stencil; font-size:%dpt; text-align: left; color:%s; font-weight:500; }\n", subtitleSize, colorSousTitre);
        // Paragraph text is 101% of fontSize, in the subtitle colour.
        screen += String.format(Locale.ENGLISH, "P { font-family: 'Century'; font-size:%.2fpt; text-align: justify; color:%s; font-weight:300; line-height:120%%; padding-left:%dpx; padding-right:%dpx }\n", fontSize * 101 / 100, colorSousTitre, paddingPx, paddingPx);
        screen += String.format(Locale.ENGLISH, ".avertir { font-family:'Century'; border-left:6px solid #ffe4c4; padding-left:12px; margin-right:25px; margin-left:25px; font-size:%.2fpt; color:#ffe4c4; font-style:italic; font-weight:300; }\n", fontSize * 94 / 100);
        screen += String.format(Locale.ENGLISH, ".fin { display:block; width:100%%; font-size:%.1fpt; text-align:center; margin-top:10px; margin-bottom:%dpx; color:#ffe4c4; font-weight:700; }\n", fontSize, spacing);
        screen += "B { font-family: 'Century'; color: #eee8aa; font-weight:600 }\n" ;
        screen += "I { font-family: 'Century'; color: #ffe4c4; font-style:italic; font-weight:400 }\n" ;
        screen += "</style>" ;

        // This block applies only with media='print'. It gives a white background and fixed dark
        // colours in place of most resource colours.
        String printer = screen + "<style type='text/css' media='print'>\n" ;
        printer += String.format(Locale.getDefault(), "body { margin: 0px; padding:0px; font-family: 'Century'; color:%s; background-color:white }\n", "#001050");
        printer += String.format(Locale.ENGLISH, ".txt { font-family: 'Century'; font-size:%.2fpt; text-align: justify; color:%s; font-weight:400; padding-left:%dpx; padding-right:%dpx }\n", fontSize, "#001050", paddingPx, paddingPx);
        printer += String.format(Locale.ENGLISH, ".lst { font-family: 'Century'; font-size:%.2fpt; text-align: justify; color:%s; font-weight:900; padding-left:%dpx; padding-right:%dpx }\n", fontSize, "#001050", paddingPx, paddingPx);

        String grisSombre = context.getResources().getString(R.string.titre);
        printer += String.format(Locale.getDefault(), "H4 { font-family: Stencil; font-size:%dpt; text-align: left; color:%s; font-weight:900; }\n", titleSize, grisSombre);
        printer += String.format(Locale.getDefault(), "H5 { font-family: Stencil; font-size:%dpt; text-align: left; color:%s; font-weight:900; }\n", subtitleSize, "#ffb6c1");
        // When printing, .fin uses subtitleSize as a whole point size in place of fontSize.
        printer += String.format(Locale.getDefault(), ".fin { display:block; width:100%%; font-size:%dpt; text-align:center; margin-top:10px; margin-bottom:35px; color:#002555; font-weight:700; }\n", subtitleSize);
        printer += ".avertir { font-family:'Century'; border-left:5mm solid #152555; padding-left:10mm; margin-right:210mm font-size:12pt; color:#152555; font-style:italic; font-weight:300; }\n";
        printer += "B { color: #205090 }\n";
        printer += "I { color: #205090 }\n";
        printer += "</style>";

        builder.append(printer);
        builder.append("</head>");

        final String colorNotes = context.getResources().getString(R.string.note);

        if (dpWidth < 1000)
        {
            String bodyHtml = builder.toString() + String.format(Locale.getDefault(), "<body style='margin-left:10px; margin-right:10px; background-color:%s; padding:0px'><div style=\"width:100%%; margin:0px; padding-left:5px; padding-right:5px; padding-top:0px; padding-bottom:%dpx; background-color:%s; color:%s;\">", backgroundColor, paddingPx, backgroundColor, colorNotes);
            return bodyHtml;
        } else
        {
            String bodyHtml = builder.toString() + String.format(Locale.getDefault(), "<body style='margin-left:10px; margin-right:10px; background-color:%s; padding:0px'><div style=\"margin:0px; padding-left:10%%; padding-right:10%%; padding-top:0px; padding-bottom:%dpx; background-color:%s; color:%s;\">", backgroundColor, paddingPx, backgroundColor, colorNotes);
            return bodyHtml;
        }
    }
}
