/*
 * Calls small library adapter classes directly, each through the callback its library would
 * invoke. The classes covered are a main-thread check, a chip outline provider, bottom sheet
 * accessibility, animation and window-insets listeners, and a committer for content from input
 * methods. The tests share only the application context and feed each class hand-built objects
 * instead of running whole widgets.
 */
package ui;

import static org.junit.Assert.*;

import android.animation.ValueAnimator;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Insets;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.ContentInfo;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsCompat;

import app.chip.ChipOutlineProvider;
import arch.core.TaskExecutor;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.chip.Chip;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.shape.MaterialShapeDrawable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import ui.bottomsheet.BottomSheetActionListener;
import ui.bottomsheet.BottomSheetAnimationListener;
import ui.bottomsheet.BottomSheetInsetsListener;
import view.inputcontent.ContentCommitter;
import view.inputcontent.InputContentInfoCompat;

/** The library fragments, each called as its library would call it. */
@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentsTest {
    /**
     * Robolectric's application, used only to build plain Views.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void taskExecutorTellsMainThread() throws Exception {
        // The test body runs on Robolectric's main thread, so the check must answer true here and
        // false on a new thread.
        assertTrue(TaskExecutor.getInstance().isMainThread());
        // Starts as true so the assertion passes only if the worker wrote false; join makes that
        // write visible before it is read.
        boolean[] onMain = {true};
        Thread worker = new Thread(() -> onMain[0] = TaskExecutor.getInstance().isMainThread());
        worker.start();
        worker.join();
        assertFalse(onMain[0]);
    }

    @Test
    public void chipOutlineFromDrawableOrTransparent() {
        Chip chip = new Chip();
        ChipOutlineProvider provider = new ChipOutlineProvider(chip);
        Outline outline = new Outline();
        outline.setAlpha(1f);
        // The provider works from the chip alone, so null is passed for the view. With no chip
        // drawable, alpha goes from 1 to 0, making the outline transparent.
        provider.getOutline(null, outline);
        assertEquals(0f, outline.getAlpha(), 0f);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setBounds(0, 0, 80, 32);
        drawable.setCornerRadius(16f);
        // With a drawable set, its 80 by 32 bounds and 16 corner radius are copied into a
        // rounded-rect outline.
        chip.chipDrawable = drawable;
        provider.getOutline(null, outline);
        Rect rect = new Rect();
        assertTrue(outline.getRect(rect));
        assertEquals(new Rect(0, 0, 80, 32), rect);
        assertEquals(16f, outline.getRadius(), 0f);
    }

    @Test
    public void accessibilityActionSetsSheetState() {
        BottomSheetBehavior behavior = new BottomSheetBehavior();
        // perform returns true and sets the behavior's state to the listener's target, 3.
        assertTrue(new BottomSheetActionListener(behavior, 3).perform(new View(context), null)); // 3 = expanded
        assertEquals(3, behavior.state);
    }

    @Test
    public void animationPassesValueToShape() {
        BottomSheetBehavior behavior = new BottomSheetBehavior();
        behavior.materialShapeDrawable = new MaterialShapeDrawable();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // A null interpolator makes ValueAnimator linear, and setCurrentFraction fires the update
        // listener, so a fraction of 0.25 reaches the shape as 0.25.
        animator.setInterpolator(null);
        animator.addUpdateListener(new BottomSheetAnimationListener(behavior));
        animator.setCurrentFraction(0.25f);
        assertEquals(0.25f, behavior.materialShapeDrawable.interpolation, 1e-6f);
    }

    @Test
    public void insetsBecomePaddingAndPeekHeight() {
        BottomSheetBehavior behavior = new BottomSheetBehavior();
        // Bottom, left and right padding take the system insets but top does not: left 1 + 10 =
        // 11, right 3 + 30 = 33, bottom 4 + 40 = 44, and top stays 2.
        behavior.paddingBottomSystemWindowInsets = behavior.paddingLeftSystemWindowInsets = behavior.paddingRightSystemWindowInsets = true;
        behavior.peekHeight = 100;
        View sheet = new View(context);
        sheet.setPadding(1, 2, 3, 4);
        WindowInsets insets = new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(10, 20, 30, 40))
                .setInsets(WindowInsets.Type.mandatorySystemGestures(), Insets.of(0, 0, 0, 50))
                .build();
        // The RelativePadding is the sheet's padding before insets, which is the base the insets
        // are added to.
        new BottomSheetInsetsListener(behavior, true).onApplyWindowInsets(sheet, WindowInsetsCompat.toWindowInsetsCompat(insets), new ViewUtils.RelativePadding(1, 2, 3, 4));
        assertEquals(11, sheet.getPaddingLeft());
        assertEquals(2, sheet.getPaddingTop());
        assertEquals(33, sheet.getPaddingRight());
        assertEquals(44, sheet.getPaddingBottom());
        assertEquals(20, behavior.insetTop);
        assertEquals(40, behavior.insetBottom);
        // The mandatory gesture inset of 50 is kept separately from the system bottom inset of 40.
        assertEquals(50, behavior.gestureInsetBottom);
        // Collapsed peek height is peekHeight plus the system bottom inset: 100 + 40 = 140, not
        // the gesture inset.
        assertEquals(140, behavior.collapsedPeekHeight);
    }

    @Test
    public void committedContentReachesReceiveContentListener() {
        Uri image = Uri.parse("content://images/1.png");
        InputContentInfoCompat info = new InputContentInfoCompat(image,
                new ClipDescription("image", new String[]{"image/png"}), Uri.parse("https://example.org/1"));
        ContentInfo[] received = new ContentInfo[1];
        View view = new View(context);
        view.setOnReceiveContentListener(new String[]{"image/*"}, (v, payload) -> {
            received[0] = payload;
            return null;
        });
        // The content URI, the input-method source, the link URI and the InputContentInfo in the
        // extras must all reach the listener's payload.
        assertTrue(new ContentCommitter(view).commitContent(info, 1, null)); // 1 = grant read permission
        assertEquals(image, received[0].getClip().getItemAt(0).getUri());
        assertEquals(ContentInfo.SOURCE_INPUT_METHOD, received[0].getSource());
        assertEquals("https://example.org/1", received[0].getLinkUri().toString());
        assertNotNull(received[0].getExtras().getParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO"));
        // A plain View with no receive-content listener, given flags 0, makes commitContent return
        // false.
        assertFalse(new ContentCommitter(new View(context)).commitContent(info, 0, null));
    }
}
