/*
 * Builds the magnifier screen in code once the view is attached to a window. It stacks a
 * full-screen CameraView preview, a full-screen overlay image, a top bar of four buttons (home,
 * torch, camera flip, about) and a bottom panel. The panel holds a zoom label and a seek bar
 * between minus and plus icons. The seek bar drives the CameraView zoom and the "NX" label through
 * setMagnifierFactor, and the flip button resets both to the first step. onDetachedFromWindow
 * stops the camera view and clears the widget fields, including the static seek bar.
 */
package com.tallarex.ssknife.magnifier;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.support.annotation.RawRes;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.xutils.common.util.DensityUtil;

import java.io.InputStream;
import java.text.DecimalFormat;

public class MagnifierLayout extends RelativeLayout {
	private ImageButton subBtn, addBtn;
	private MyImageView mMagnifierBitmap;
	private CameraView mCameraView;
	public TextView mTextRotate;
	/**
	 * Static, so every instance shares one bar: the most recently built layout owns it, and
	 * detaching any layout nulls it.
	 */
	public static SeekBar mSeekBarView;
	private int intScreenX, intScreenY;
	public Context mContext;
	/**
	 * Torch state as last requested by the light button; starts false.
	 */
	boolean islight;
	public Camera mCamera;

	/**
	 * Only stores the screen size in pixels. No child views exist until onAttachedToWindow runs
	 * initLayout, and the CameraView is created with these dimensions at that point.
	 */
	public MagnifierLayout(Context context, int screenX, int screenY) {
		super(context);
		mContext = context;
		intScreenX = screenX;
		intScreenY = screenY;
	}

	@Override
	protected void onAttachedToWindow() {
		// Building the children on attach rather than in the constructor means the camera view is
		// created only once this layout is in a window.
		initLayout();
		super.onAttachedToWindow();
	}

	@Override
	public void setBackgroundResource(@RawRes int resource) {
		Log.d("test", "set LinearLayout");
		Resources r = this.getResources();

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;

		InputStream is = r.openRawResource(resource);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		if (bitmap != null) {
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			this.setBackgroundDrawable(drawable);
		}
	}

	@SuppressLint("NewApi")
	private void initLayout() {
		
		

		// Camera View
		mCameraView = new CameraView(this, intScreenX, intScreenY);
		RelativeLayout.LayoutParams cameraParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		addView(mCameraView, cameraParams);

		// Magnifier overlay image
		mMagnifierBitmap = new MyImageView(mContext);

		// CENTER_CROP scales img_fdj to fill the screen while keeping its aspect ratio, cropping
		// whatever overflows.
		mMagnifierBitmap.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mMagnifierBitmap.setImageDrawable(getResources().getDrawable(
				R.drawable.img_fdj));
		RelativeLayout.LayoutParams imageLayerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		addView(mMagnifierBitmap, imageLayerParams);

		// Button bar: home, light, flip, about
		LinearLayout mBackIconDlg = new LinearLayout(mContext);
		// The bar is 70dp tall and has no position rule, so it sits at the top. Each of its four
		// cells has width MATCH_PARENT and weight 1 in a horizontal LinearLayout, so they share
		// the width equally. For example, a 720-pixel-wide screen gives four 180-pixel cells, each
		// with its button centred.
		android.widget.LinearLayout.LayoutParams mIconParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(70));
		mBackIconDlg.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout mBackIconLayout = new RelativeLayout(mContext);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(70), 1);
		mBackIconLayout.setLayoutParams(mLayoutParams);
		mBackIconDlg.addView(mBackIconLayout);
		mBackIconLayout.setGravity(Gravity.CENTER);

		RelativeLayout mLightIconLayout = new RelativeLayout(mContext);
		LinearLayout.LayoutParams mLLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(70), 1);
		mLightIconLayout.setLayoutParams(mLLayoutParams);
		mBackIconDlg.addView(mLightIconLayout);
		mLightIconLayout.setGravity(Gravity.CENTER);

		RelativeLayout mFlipIconLayout = new RelativeLayout(mContext);
		LinearLayout.LayoutParams mFLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(70), 1);
		mFlipIconLayout.setLayoutParams(mFLayoutParams);
		mFlipIconLayout.setGravity(Gravity.CENTER);
		mBackIconDlg.addView(mFlipIconLayout);

		RelativeLayout mAboutIconLayout = new RelativeLayout(mContext);
		LinearLayout.LayoutParams mALayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(70), 1);
		mAboutIconLayout.setLayoutParams(mALayoutParams);
		mAboutIconLayout.setGravity(Gravity.CENTER);
		mBackIconDlg.addView(mAboutIconLayout);
		addView(mBackIconDlg, mIconParam);

		Button mUtooIconBtn = new Button(mContext);
		LayoutParams mUIParams = new LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mUtooIconBtn.setLayoutParams(mUIParams);
		mUtooIconBtn.setBackgroundResource(R.drawable.home_selector);
		mBackIconLayout.addView(mUtooIconBtn);
		mUtooIconBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Relies on MagnifierActivity.instance being the activity that created this
				// layout; it is finished after HomePage starts.
				Intent mMainIntent = new Intent(mContext,
						HomePage.class);
				mContext.startActivity(mMainIntent);
				MagnifierActivity.instance.finish();

			}
		});

		Button mLightBtn = new Button(mContext);
		mLightBtn.setBackgroundResource(R.drawable.magnifierlight_selector);
		LayoutParams mLightLayoutParams = new LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mLightBtn.setLayoutParams(mLightLayoutParams);
		mLightIconLayout.addView(mLightBtn);

		mLightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The camera is read from the CameraView at click time, not cached when the layout
				// is built. The torch is toggled only while mCameraView.isBackCamera is true.
				mCamera = mCameraView.mCamera;
				// With no camera, or with the front camera selected, the click does nothing and
				// islight stays unchanged.
				if (mCamera != null) {
					if (mCameraView.isBackCamera == true) {
						if (islight == false) {
							try {

								// Parameters are read fresh, changed and written back. A failure
								// is only printed, and islight still flips afterwards.
								Camera.Parameters parame = mCamera
										.getParameters();
								parame.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
								mCamera.setParameters(parame);
							} catch (Exception e) {
								e.printStackTrace();
							}
							islight = true;
						} else {
							try {
								Camera.Parameters parame = mCamera
										.getParameters();
								parame.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
								mCamera.setParameters(parame);
							} catch (Exception e) {
								e.printStackTrace();
							}
							islight = false;
						}
					}
				}
			}
		});

		Button mFlipBtn = new Button(mContext);
		mFlipBtn.setBackgroundResource(R.drawable.magnifierreverse_selector);

		LayoutParams mFlipParams = new LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mFlipBtn.setLayoutParams(mFlipParams);
		mFlipIconLayout.addView(mFlipBtn);

		mFlipBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// If the progress was nonzero, setProgress(0) fires onProgressChanged, which
					// calls setZoom(1) and shows "1X". The setZoom(0) that follows then sets the
					// camera zoom to 0. If the progress was already 0, no callback fires.
					mCameraView.camerafanzhuan();
					mSeekBarView.setProgress(0);
					mCameraView.setZoom(0);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		Button mAboutBtn = new Button(mContext);

		LayoutParams mAboutParams = new LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mAboutBtn.setLayoutParams(mAboutParams);
		mAboutBtn.setBackgroundResource(R.drawable.magnifierabout_selector);

		mAboutIconLayout.addView(mAboutBtn);

		mAboutBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mAboutIntent = new Intent(mContext, TallarexAbout.class);
				mContext.startActivity(mAboutIntent);

			}
		});

		RelativeLayout mMagnifierLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams mMagnifierLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(75));
		// Bottom panel, 75dp tall, held 30dp above the bottom edge. It holds the label at its
		// top-left and the zoom row along its bottom.
		mMagnifierLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);
		mMagnifierLayoutParams.bottomMargin = DensityUtil.dip2px(30);
		addView(mMagnifierLayout, mMagnifierLayoutParams);
		mTextRotate = new TextView(mContext);
		mTextRotate.setSingleLine();

		LayoutParams mTextRotateParams = new LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mTextRotateParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mTextRotateParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mTextRotateParams.leftMargin = DensityUtil.dip2px(35);
		mTextRotate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
		mTextRotate.setTextColor(Color.parseColor("#3ea6df"));
		mMagnifierLayout.addView(mTextRotate, mTextRotateParams);
		// Zoom row: minus icon, seek bar, plus icon
		LinearLayout mSubRotateLayout = new LinearLayout(mContext);
		android.widget.RelativeLayout.LayoutParams mSubRotateLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(30));
		mSubRotateLayout.setOrientation(LinearLayout.HORIZONTAL);
		mSubRotateLayoutParams.leftMargin = DensityUtil.dip2px(25);
		mSubRotateLayoutParams.rightMargin = DensityUtil.dip2px(25);
		mSubRotateLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);
		mMagnifierLayout.addView(mSubRotateLayout, mSubRotateLayoutParams);

		// Fixed 20dp cells with weight 0 flank the seek-bar cell of weight 1, so the bar takes
		// whatever width the 25dp margins and the icon cells leave.
		RelativeLayout mSubLayout = new RelativeLayout(mContext);
		mSubLayout.setGravity(Gravity.CENTER);
		mSubLayout.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil
				.dip2px(20), DensityUtil.dip2px(30), 0));
		subBtn = new ImageButton(mContext);
		subBtn.setRotation(-90);

		subBtn.setBackgroundResource(R.drawable.img_jian);
		LayoutParams subBtnParams = new LayoutParams(
				DensityUtil.dip2px(14), DensityUtil.dip2px(14));
		subBtn.setLayoutParams(subBtnParams);
		mSubRotateLayout.addView(mSubLayout);
		mSubLayout.addView(subBtn);

		mSeekBarView = new SeekBar(mContext);

		// mCameraView was just created above, so this branch always runs.
		if (mCameraView != null) {

			// The listener maps progress p to zoom p + 1, so the max is maxZoom - 1 to keep p + 1
			// within maxZoom. For example, maxZoom 30 gives progress 0..29 and zoom 1..30. When
			// maxZoom is 0 or less, the SeekBar keeps its default max.
			int mMaxZoom = mCameraView.getMaxZoom();
			if (mMaxZoom > 0) {
				mSeekBarView.setMax(mMaxZoom - 1);
			}

		}
		
		mSeekBarView
		.setSecondaryProgress(R.drawable.img_bar_fdj);
mSeekBarView.setProgressDrawable(mContext.getResources()
		.getDrawable(R.drawable.img_bar_fdj));
mSeekBarView.setThumb(mContext.getResources().getDrawable(
		R.drawable.img_point_fdj));
		
		
		mSeekBarView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Runs for user drags and for programmatic setProgress calls alike, because
				// fromUser is ignored. Progress 2, for example, gives zoom 3 and the label "3X".
				// setMagnifierFactor then sets the same progress, which does not fire this
				// listener again because the value is unchanged.
				if (mSeekBarView != null) {
					if (mCameraView == null) {
						return;
					}

					mCameraView.setZoom(mSeekBarView.getProgress() + 1);
					setMagnifierFactor(mSeekBarView.getProgress());
				}

			}
		});

		RelativeLayout mSeekLayout = new RelativeLayout(mContext);
		mSeekLayout.setGravity(Gravity.CENTER);
		mSeekLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(30),
				1));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);

		mSeekBarView.setPadding(DensityUtil.dip2px(11), 0,
				DensityUtil.dip2px(11), 0);

		mSubRotateLayout.addView(mSeekLayout);
		mSeekLayout.addView(mSeekBarView, params);

		RelativeLayout mAddLayout = new RelativeLayout(mContext);
		mAddLayout.setGravity(Gravity.CENTER);
		mAddLayout.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil
				.dip2px(20), DensityUtil.dip2px(30), 0));
		addBtn = new ImageButton(mContext);
		addBtn.setRotation(-90);

		addBtn.setBackgroundResource(R.drawable.img_jia);
		LayoutParams addBtnParams = new LayoutParams(
				DensityUtil.dip2px(14), DensityUtil.dip2px(14));
		addBtn.setLayoutParams(addBtnParams);
		mSubRotateLayout.addView(mAddLayout);
		mAddLayout.addView(addBtn);

		// Shows "1X" at start without touching the camera zoom; setProgress(0) on a new bar does
		// not fire the listener.
		setMagnifierFactor(0);

	}

	/**
	 * Formats progress + 1 with the pattern "#", a whole number with no decimals, so 0 gives "1X"
	 * and 4 gives "5X". Both mTextRotate and the static mSeekBarView must be non-null; they are
	 * null after onDetachedFromWindow.
	 */
	private void setMagnifierFactor(int progress) {
		DecimalFormat df = new DecimalFormat("#");
		String str = df.format(progress + 1);
		mTextRotate.setText(str + "X");
		mSeekBarView.setProgress(progress);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stopping here ties the camera's lifetime to this layout being in a window. The
		// activity's onStop and onBackPressed reach this by removing the layout.
		if (mCameraView != null) {
			mCameraView.stop();

		}

		if (mMagnifierBitmap != null) {
			mMagnifierBitmap = null;
		}
		if (subBtn != null) {
			subBtn = null;
		}
		if (addBtn != null) {
			addBtn = null;
		}
		// Because the field is static, this clears the bar for every instance of this class, not
		// just this one.
		if (mSeekBarView != null) {
			mSeekBarView = null;
		}
		if (mTextRotate != null) {
			mTextRotate = null;
		}
		super.onDetachedFromWindow();
	}

}
