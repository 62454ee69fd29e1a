/*
 * Lets the user preview and save how launcher icons are themed, using a scale factor from one seek
 * bar and a mask chosen in a gallery. onCreate loads the sample icon and the mask, back and upon
 * bitmaps listed in the arrays at the launcher's large-icon density. onResume then moves the seek
 * bar and gallery to the stored values. Each change of size or mask rebuilds the preview through
 * createThemeIconBitmap, which draws the scaled icon onto the first back bitmap and cuts it with
 * the mask. Save writes the factor, the mask name and a restart flag through PrefUtils and starts
 * Launcher; Cancel only finishes.
 */
package com.zalnonex.launcher;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class IconCustomizeActivity extends Activity implements SeekBar.OnSeekBarChangeListener,
		AdapterView.OnItemSelectedListener, View.OnClickListener {
	private static final String TAG = "IconCustomizeActivity";
	SeekBar mSeekBarSize, mSeekBarRotate;
	Gallery mMaskGallery;
	MaskViewAdapter mMaskViewAdapter;
	ImageView mImageViewPreview;
	Bitmap mOriginalIcon;
	// Random number generator
	private Random mRandom;
	Context mContext;

	/**
	 * Static, so it is shared by all instances and reused for every preview; setBitmap points it
	 * at the new bitmap before each drawing.
	 */
	private static final Canvas sCanvas = new Canvas();
	/**
	 * Also static; the bitmap-filter flag smooths scaled draws.
	 */
	private static Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	Resources mResources;

	Button mBtnSave;

	Button mBtnCancel;

	float rotate;

	// Position of the selected mask in the gallery
	int mSelectedMaskPos;

	// icon back for background
	private int[] IconBackIds = { R.drawable.iconback, R.drawable.iconback2, R.drawable.iconback3, R.drawable.iconback4,
			R.drawable.iconback5 };
	// icon mask just requires outline image (has alpha channel)
	private int[] IconMaskIds = { R.drawable.iconmask1, R.drawable.iconmask2, R.drawable.iconmask3,
			R.drawable.iconmask4, R.drawable.iconmask5, R.drawable.iconmask6, R.drawable.iconmask7 };

	/**
	 * Indexed in step with IconMaskIds: a gallery position picks the mask bitmap and, on save, the
	 * name stored here. Both arrays must keep the same length and order.
	 */
	private String[] IconMaskName = { "iconmask1", "iconmask2", "iconmask3", "iconmask4", "iconmask5", "iconmask6",
			"iconmask7" };

	// Icon for upon
	private int[] IconUponIds = { R.drawable.iconupon };
	private List<Bitmap> mIconback = new ArrayList<Bitmap>();
	private List<Bitmap> mIconmask = new ArrayList<Bitmap>();
	private List<Bitmap> mIconupon = new ArrayList<Bitmap>();
	/**
	 * Density from ActivityManager.getLauncherLargeIconDensity, used for every drawable this
	 * screen loads.
	 */
	int mIconDpi;
	/**
	 * Icon scale, set to (progress + 50) / 100 by the size seek bar. It is also the value Save
	 * stores.
	 */
	float mFactor;

	InputStream mIs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_icon_customize);
		mRandom = new Random();
		mContext = this;

		mSeekBarSize = (SeekBar) findViewById(R.id.seekBar_size);
		mSeekBarRotate = (SeekBar) findViewById(R.id.seekBar_rotate);
		mImageViewPreview = (ImageView) findViewById(R.id.imageView_preview);
		mSeekBarSize.setOnSeekBarChangeListener(this);
		mSeekBarRotate.setOnSeekBarChangeListener(this);

		mMaskGallery = (Gallery) findViewById(R.id.gallery_iconmask);
		mMaskViewAdapter = new MaskViewAdapter(this);
		mMaskGallery.setAdapter(mMaskViewAdapter);

		mMaskGallery.setOnItemSelectedListener(this);

		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mBtnCancel.setOnClickListener(this);

		mBtnSave = (Button) findViewById(R.id.btn_save);
		mBtnSave.setOnClickListener(this);

		ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		mIconDpi = mActivityManager.getLauncherLargeIconDensity();

		mIs = getResources().openRawResource(R.drawable.ic_launcher);
		mResources = getResources();

		// The cast needs the drawable to be a BitmapDrawable, or a ClassCastException ends
		// onCreate.
		BitmapDrawable d = (BitmapDrawable) mResources.getDrawableForDensity(R.drawable.ic_launcher, mIconDpi);

		mOriginalIcon = Utilities.createIconBitmap(d, mContext);

		mImageViewPreview.setImageBitmap(mOriginalIcon);

		// Must run here, before onResume moves the gallery and seek bar, because their listeners
		// index mIconmask to rebuild the preview.
		loadIconMaskBitmap();
		loadIconBackBitmap();
		loadIconUponBitmap();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mFactor = PrefUtils.getIconScaleFactor(mContext);
		// Inverse of the mapping in onProgressChanged: a factor of 1.0 gives progress 50, and 0.75
		// gives 25. When the value changes, setProgress and setSelection notify the listeners,
		// which redraw the preview.
		int progress = (int) (mFactor * 100) - 50;
		mSeekBarSize.setProgress(progress);
		String name = PrefUtils.getIconMaskName(mContext);
		int pos = getIconMaskNamePos(name);
		mMaskGallery.setSelection(pos);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the stream that onCreate opens, so no finished editor leaves it open.
		try {
			mIs.close();
		} catch (IOException e) { }
	}

	/**
	 * Linear search over IconMaskName; a name not in the list falls back to position 0, the first
	 * mask.
	 */
	private int getIconMaskNamePos(String name) {
		for (int i = 0; i < IconMaskName.length; i++) {
			if (name.equals(IconMaskName[i]))
				return i;
		}
		return 0;
	}

	/**
	 * Appends in array order, so list index i holds the bitmap for IconMaskIds[i], matching
	 * gallery positions.
	 */
	private void loadIconMaskBitmap() {
		for (int i = 0; i < IconMaskIds.length; i++) {
			BitmapDrawable d = (BitmapDrawable) mResources.getDrawableForDensity(IconMaskIds[i], mIconDpi);
			Bitmap bitmap = Utilities.createIconBitmap(d, mContext);
			mIconmask.add(bitmap);
		}
	}

	private void loadIconBackBitmap() {
		for (int i = 0; i < IconBackIds.length; i++) {
			BitmapDrawable d = (BitmapDrawable) mResources.getDrawableForDensity(IconBackIds[i], mIconDpi);
			Bitmap bitmap = Utilities.createIconBitmap(d, mContext);
			mIconback.add(bitmap);
		}
	}

	private void loadIconUponBitmap() {
		for (int i = 0; i < IconUponIds.length; i++) {
			BitmapDrawable d = (BitmapDrawable) mResources.getDrawableForDensity(IconUponIds[i], mIconDpi);
			Bitmap bitmap = Utilities.createIconBitmap(d, mContext);
			mIconupon.add(bitmap);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar.equals(mSeekBarSize)) {
			// Progress 0 gives 0.5, 50 gives 1.0 and 100 gives 1.5. The preview uses the mask
			// currently selected in the gallery.
			mFactor = (progress + 50f) / 100f;
			Bitmap newbitmap = createThemeIconBitmap(mOriginalIcon,
					mIconmask.get(mMaskGallery.getSelectedItemPosition()));
			mImageViewPreview.setImageBitmap(newbitmap);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * The result is a copy of the first back bitmap scaled to the source icon's size. The source,
	 * scaled by mFactor, is drawn centred on it, then the mask is drawn with DST_IN, so the result
	 * keeps alpha only where the mask has it. For example, a 192 px icon with mFactor 0.75 becomes
	 * 144 px, drawn at (192 - 144) / 2 = 24 from the left and top. With no back bitmaps, or when a
	 * scaling step throws, the source bitmap is returned unchanged.
	 */
	public Bitmap createThemeIconBitmap(Bitmap bitmap, Bitmap maskBitmap) {
		Bitmap newIcon = null;

		final int width = (int) (bitmap.getWidth() * mFactor);
		final int height = (int) (bitmap.getHeight() * mFactor);

		if (mIconback.size() > 0) {
			// always use the first back drawable
			int pos = 0;
			Bitmap backIcon = mIconback.get(pos);
			try {
				newIcon = Bitmap.createScaledBitmap(backIcon, bitmap.getWidth(), bitmap.getHeight(), false);
			} catch (Exception e) {
				Log.e(TAG, "pos =" + pos + " orginal " + bitmap.getWidth() + "x" + bitmap.getHeight());
				Log.e(TAG, "Fail to add background image");
				return bitmap; // fail to resize
			}
			// Apply background and mask
			Canvas canvas = sCanvas;
			canvas.setBitmap(newIcon);

			try {
				Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmap, width, height, true);

				// When mFactor is above 1 the offset is negative and the canvas edges crop the
				// icon; for example, 1.25 on 192 px gives 240 px at -24.
				final int iconLeft = (canvas.getWidth() - bitmapResized.getWidth()) / 2;
				final int iconTop = (canvas.getHeight() - bitmapResized.getHeight()) / 2;
				canvas.drawBitmap(bitmapResized, iconLeft, iconTop, mPaint);
			} catch (Exception e) {
				Log.e(TAG, "Fail to resize image");
				return bitmap; // fail to resize
			}

			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			// The mask is drawn at its own size from the top-left corner and is not scaled to
			// newIcon.
			canvas.drawBitmap(maskBitmap, 0, 0, mPaint);
			// The transfer mode lives on the shared static paint, so it is cleared here; later
			// draws then composite normally.
			mPaint.setXfermode(null);
		} // end of if

		return (null != newIcon) ? newIcon : bitmap;

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The mask index comes from the gallery's current selection, which indexes mIconmask in
		// the same order as IconMaskIds.
		if (parent.equals(mMaskGallery)) {
			Bitmap newbitmap = createThemeIconBitmap(mOriginalIcon,
					mIconmask.get(mMaskGallery.getSelectedItemPosition()));
			mImageViewPreview.setImageBitmap(newbitmap);
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Feeds the gallery one cell per entry in IconMaskIds. getItem returns the drawable resource
	 * id and getItemId the position.
	 */
	public class MaskViewAdapter extends BaseAdapter {
		private Context mContext;

		int mGalleryItemBackground;

		public MaskViewAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return IconMaskIds.length;
		}

		@Override
		public Object getItem(int position) {
			return IconMaskIds[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new 100 dp square ImageView on each call, showing the mask resource centred
			// inside it.
			final int gsize = Utils.dpToPx(mResources, 100);
			ImageView i = new ImageView(mContext);
			i.setImageResource(IconMaskIds[position]);
			i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			i.setLayoutParams(new Gallery.LayoutParams(gsize, gsize));
			// this just makes it easier to see it
			i.setBackgroundResource(R.drawable.gradient_bg);
			return i;
		}

	}

	@Override
	public void onClick(View v) {
		// Cancel leaves every preference untouched.
		if (v.equals(mBtnCancel)) {
			finish();
		} else if (v.equals(mBtnSave)) {
			// set value to preference
			PrefUtils.setIconScaleFactor(mContext, mFactor);
			// Stores the mask by name, not position, so getIconMaskNamePos can map it back in
			// onResume. The restart flag is set before Launcher starts and is read back through
			// PrefUtils.needRestart.
			int pos = mMaskGallery.getSelectedItemPosition();
			PrefUtils.setIconMaskName(mContext, IconMaskName[pos]);
			PrefUtils.setRestart(mContext, true);
			Intent mStartActivity = new Intent(this, Launcher.class);
			mStartActivity.setAction(Intent.ACTION_MAIN);
			startActivity(mStartActivity);
			finish();
		}

	}

}
