/*
 * Robolectric tests for the icon editor, run with native graphics so the preview bitmaps hold real
 * pixels. Saving stores the chosen mask and size, sets the restart flag, starts Launcher and
 * finishes, and a new editor shows both choices again. The preview changes with the mask, and
 * cancel stores nothing.
 */
package com.zalnonex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.android.launcher3.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconCustomizeActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static void selectMask(IconCustomizeActivity editor, int position) {
		((Gallery) editor.findViewById(R.id.gallery_iconmask)).setSelection(position);
		// Idling the main looper lets the gallery's queued selection callbacks run before the test
		// reads the preview.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Bitmap preview(IconCustomizeActivity editor) {
		return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imageView_preview)).getDrawable()).getBitmap();
	}

	@Test
	public void saveStoresMaskAndSizeAndRestartsLauncher() {
		IconCustomizeActivity editor = Robolectric.buildActivity(IconCustomizeActivity.class).setup().get();
		((SeekBar) editor.findViewById(R.id.seekBar_size)).setProgress(30);
		// Gallery positions count from 0, while the stored mask names are asserted to count from
		// 1, so position 3 becomes iconmask4.
		selectMask(editor, 3);
		editor.findViewById(R.id.btn_save).performClick();

		assertEquals("iconmask4", PrefUtils.getIconMaskName(context));
		// Seek bar progress 30 is expected to give a scale factor of 0.8; the tolerance absorbs
		// float rounding.
		assertEquals(0.8f, PrefUtils.getIconScaleFactor(context), 0.0001f);
		assertTrue(PrefUtils.needRestart(context));
		assertEquals(Launcher.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		assertTrue(editor.isFinishing());

		IconCustomizeActivity reopened = Robolectric.buildActivity(IconCustomizeActivity.class).setup().get();
		assertEquals(3, ((Gallery) reopened.findViewById(R.id.gallery_iconmask)).getSelectedItemPosition());
		assertEquals(30, ((SeekBar) reopened.findViewById(R.id.seekBar_size)).getProgress());
	}

	@Test
	public void previewFollowsTheMaskAndCancelSavesNothing() {
		IconCustomizeActivity editor = Robolectric.buildActivity(IconCustomizeActivity.class).setup().get();
		selectMask(editor, 0);
		// Positions 0 and 4 give the two masks compared below, which must differ in at least one
		// pixel.
		Bitmap circle = preview(editor);
		selectMask(editor, 4);
		Bitmap triangle = preview(editor);
		int size = circle.getWidth();
		assertEquals(context.getResources().getDimensionPixelSize(R.dimen.app_icon_size), size);
		assertFalse(circle.sameAs(triangle));
		// the back image shows inside the mask and nothing outside it
		assertEquals(0, Color.alpha(triangle.getPixel(1, 1)));
		// The centre pixel, size/2 in each direction, lies inside the circle mask and must be
		// fully opaque.
		assertEquals(255, Color.alpha(circle.getPixel(size / 2, size / 2)));

		editor.findViewById(R.id.btn_cancel).performClick();
		assertTrue(editor.isFinishing());
		// iconmask1 is also the value when nothing is stored, so this shows that cancel wrote no
		// mask and left the restart flag unset.
		assertEquals("iconmask1", PrefUtils.getIconMaskName(context));
		assertFalse(PrefUtils.needRestart(context));
	}
}
