/*
 * Singleton that lays a full-screen splash overlay over an activity and fades it out in two
 * stages. init must supply an activity before showSplashView does anything. showSplashView adds,
 * on the UI thread, a FrameLayout holding two stacked copies of the same splash image, and after 2
 * s fades the top copy over 1 s. onAnimationEnd then removes that copy, waits 1.5 s, fades the
 * lower copy over 0.5 s and clears the container. isShowed stops a second overlay from being added
 * until closeSplashView or reset clears it.
 */
package com.JalroNex.speedDiabloLOL;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yxxinglin.xzid9859.R;

public class BLUIManager implements Animation.AnimationListener {
	private Activity activity;
	private ImageView img;
	private ImageView img2;
	private ImageView img3;
	// 自己的Layout
	private FrameLayout container;
	// Animation
	private int nAnimateCount = 0;
	/**
	 * Set before the UI-thread work is posted, so a second call made before that work runs still
	 * returns early.
	 */
	private boolean isShowed = false;
	private static BLUIManager instance;

	private BLUIManager() {
		container = null;
	}

	public static BLUIManager getInstance() {
		if (instance == null) {
			instance = new BLUIManager();
		}

		return instance;
	}

	public void init(Activity activity) {
		this.activity = activity;
	}

	public void showSplashView() {
		if (isShowed || activity == null)
			return;
		isShowed = true;

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT);
				container = new FrameLayout(activity);
				activity.addContentView(container, lp);


				// img2 is added first so it sits beneath img. Because both show the same drawable,
				// the screen looks unchanged when img fades, until img2 fades in turn.
				img2 = new ImageView(activity);
				img2.setImageResource(R.drawable.splash);
				img2.setAdjustViewBounds(true);
				img2.setScaleType(ImageView.ScaleType.CENTER_CROP);
				lp.gravity = Gravity.CENTER;
				container.addView(img2, lp);
				
				img = new ImageView(activity);
				img.setImageResource(R.drawable.splash);
				img.setAdjustViewBounds(true);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				lp.gravity = Gravity.CENTER;
				container.addView(img, lp);

				container.postDelayed(new Runnable() {
					@Override
					public void run() {
						animate(img, 1000, false, BLUIManager.this);
					}
				}, 2000);
				
			}
		});
	}

	/**
	 * bShow picks a fade from 0 to 1 or from 1 to 0, with a decelerating curve; a null view is
	 * ignored.
	 */
	private void animate(View imageView, int durationMillis,
			final boolean bShow, Animation.AnimationListener listener) {
		if (imageView == null)
			return;

		AlphaAnimation fadeImage;
		if (bShow) {
			fadeImage = new AlphaAnimation(0, 1);
		} else {
			fadeImage = new AlphaAnimation(1, 0);
		}

		fadeImage.setAnimationListener(listener);
		fadeImage.setDuration(durationMillis);
		fadeImage.setInterpolator(new DecelerateInterpolator());
		imageView.startAnimation(fadeImage);
	}

	/**
	 * Clears isShowed so a later showSplashView can add a new overlay; views already added stay in
	 * place.
	 */
	public void closeSplashView() {
		if (isShowed && activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		isShowed = false;
	}

	// 消掉所有东西
	public void reset() {
		activity = null;
		container = null;
		isShowed = false;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Without fillAfter the view snaps back to opaque when the fade ends, so it must be
		// removed here. img2 uses its own listener, so this method runs only once. After reset()
		// the overlay is no longer ours and the sequence stops.
		final FrameLayout container = this.container;
		if (container == null)
			return;
		container.removeView(img);
		container.postDelayed(new Runnable() {
			@Override
			public void run() {
				animate(img2, 500, false, new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						container.removeAllViews();
					}
				});
			}
		}, 1500);
		
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
