/*
 * Wraps a bitmap in a PrintDocumentAdapter driven by the print framework. onLayout records the
 * chosen page attributes and reports a single photo page. onWrite renders the bitmap into a PDF
 * built with those attributes and streams it to the given descriptor. onFinish runs the caller's
 * callback. The outer class only supplies the Context, while the adapter carries its own scale
 * mode.
 */
package printing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prints a bitmap on one page through the print manager, with BitmapAdapter as the document.
 */
public class BitmapPrinter {
    /** 1 fits the whole bitmap in the page; any other value fills the page and crops. */
    public int scaleMode;
    public final Context context;

    public BitmapPrinter(Context context) {
        this.context = context;
    }

    /** A one-page document showing the bitmap centred on the page's printable area. */
    public class BitmapAdapter extends PrintDocumentAdapter {
        public final String jobName;
        public final int scaleMode;
        public final Bitmap bitmap;
        /** Run when the print job is done with the document; may be null. */
        public final Runnable callback;
        public PrintAttributes attributes;

        public BitmapAdapter(String jobName, int scaleMode, Bitmap bitmap, Runnable callback) {
            this.jobName = jobName;
            this.scaleMode = scaleMode;
            this.bitmap = bitmap;
            this.callback = callback;
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                             CancellationSignal cancellationSignal, LayoutResultCallback layoutResultCallback,
                             Bundle extras) {
            // onWrite builds its PDF from these attributes, so a layout must come before any
            // write.
            attributes = newAttributes;
            PrintDocumentInfo info = new PrintDocumentInfo.Builder(jobName)
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_PHOTO)
                    .setPageCount(1)
                    .build();
            // Reports a changed layout only when the attributes differ, so an identical relayout
            // lets the framework keep what was already written.
            layoutResultCallback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
        }

        @Override
        public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination,
                            CancellationSignal cancellationSignal, WriteResultCallback writeResultCallback) {
            PrintedPdfDocument pdf = new PrintedPdfDocument(context, attributes);
            try {
                PdfDocument.Page page = pdf.startPage(0);
                RectF content = new RectF(page.getInfo().getContentRect());
                // Fit uses the smaller factor and fill the larger. Content of 500x700 with a
                // 1000x1000 bitmap gives 0.5 (a 500 square, 100 free above and below) or 0.7 (a
                // 700 square, 100 cropped on each side).
                float sx = content.width() / bitmap.getWidth();
                float sy = content.height() / bitmap.getHeight();
                float scale = scaleMode == 1 ? Math.min(sx, sy) : Math.max(sx, sy);
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                // Translates after scaling so that the scaled bitmap's centre lands on the content
                // centre.
                matrix.postTranslate(content.centerX() - bitmap.getWidth() * scale / 2f,
                        content.centerY() - bitmap.getHeight() * scale / 2f);
                // Clipping keeps the overflow of a filled bitmap off the page margins.
                page.getCanvas().clipRect(content);
                page.getCanvas().drawBitmap(bitmap, matrix, null);
                pdf.finishPage(page);
                try (FileOutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                    pdf.writeTo(out);
                }
                // The requested ranges are not read; the single page is always reported as all
                // pages.
                writeResultCallback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            } catch (IOException e) {
                writeResultCallback.onWriteFailed(e.getMessage());
            } finally {
                // Closed whether the write succeeded or failed.
                pdf.close();
            }
        }

        @Override
        public void onFinish() {
            if (callback != null) {
                callback.run();
            }
        }
    }
}
