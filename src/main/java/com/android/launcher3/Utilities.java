package com.android.launcher3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.zalnonex.launcher.R;

public final class Utilities {

	/**
	 * Draws the drawable into a square bitmap of the launcher icon size, so that icons, masks and
	 * back images all come out the same size.
	 */
	public static Bitmap createIconBitmap(Drawable icon, Context context) {
		int size = context.getResources().getDimensionPixelSize(R.dimen.app_icon_size);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The drawable's bounds are saved and put back, so a drawable used elsewhere keeps its own
		// bounds after being drawn here at icon size.
		Rect oldBounds = new Rect(icon.getBounds());
		icon.setBounds(0, 0, size, size);
		icon.draw(canvas);
		icon.setBounds(oldBounds);
		return bitmap;
	}
}
