/*
 * Launches the app the way the launcher does and saves a picture of every screen it passes
 * through. It builds the launch screen and sleeps in real time past its wait. It then keeps asking
 * the latest screen for the next activity it started, builds that activity with the same intent,
 * and saves each one as a PNG named after its class. The chain ends when a screen starts nothing
 * more.
 */
package online.dalvalor.miroir2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches SplashActivity as Android would, lets its two seconds pass, follows each
 * activity started next, and saves a picture of every screen reached under target/screens/.
 * Run it with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The sleep uses real time, not looper time, and 2500 ms outlasts the splash's wait, so
        // its delayed start is due when the main looper idles on the next line.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(current).getNextStartedActivity()) != null) {
            // The intent names its target only as a class name, so the class is loaded by that
            // name and narrowed to Activity, which is what buildActivity needs.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(screen, next).setup().get();
            save(current, screen.getSimpleName());
        }
    }

    static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A window in a test has no screen size of its own, so the decor view is measured and laid
        // out at exactly 720 x 1280 px, matching the bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the folder already exists, and that result is ignored. A later
        // run overwrites a PNG with the same name.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
