/*
 * Builds a view's outline from the drawable of the chip passed at construction, ignoring the view
 * argument, so the outline follows that drawable's shape.
 */
package app.chip;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build.VERSION_CODES;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;

/**
 * This class provides support for API 21+ by using the chip's drawable to create its outline.
 */
public class ChipOutlineProvider extends ViewOutlineProvider {
  public final Chip chip;

  public ChipOutlineProvider(Chip chip) {
    this.chip = chip;
  }

  @TargetApi(VERSION_CODES.LOLLIPOP)
  @Override
  public void getOutline(View view, Outline outline) {
    if (chip.chipDrawable != null) {
      chip.chipDrawable.getOutline(outline);
    } else {
      // Without a drawable the outline gets alpha 0, so it casts no visible shadow.
      outline.setAlpha(0f);
    }
  }
}
