/*
 * Covers the current activity with a full-screen splash image and a spinning loading image, then
 * fades them away. One lazily created instance holds the activity, the container and the isShowed
 * flag. init must supply the activity before showSplashView does anything. closeSplashView fades
 * the container out and then empties it, and reset drops the activity and container references.
 * Both show and close post their view work to the UI thread.
 */
package com.JalroNex.speedDiabloLOL;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yxxinglin.xzid9859.R;

public class BLFakeLoading {

    private Activity activity;
    private boolean isShowed = false;
    private FrameLayout container = null;

    private static BLFakeLoading instance = null;

    /**
     * The first call creates the instance, and later calls return that same one, so its state
     * lasts until reset.
     */
    public static BLFakeLoading getInstance() {
        if (null == instance) {
            instance = new BLFakeLoading();
        }

        return instance;
    }

    private BLFakeLoading() {

    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void showSplashView() {
        if (isShowed) {
            return;
        }
        if (activity == null) {
            return;
        }
        // The flag is set before the posted runnable runs, so a second call made before the
        // overlay appears still returns early.
        isShowed = true;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

                container = new FrameLayout(activity);
                // addContentView layers the container over the activity's existing content at full
                // size.
                activity.addContentView(container, params);

                ImageView imageView = new ImageView(activity);
                imageView.setImageResource(R.drawable.splash_bak);
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The same MATCH_PARENT params are reused for the splash image, now with centre
                // gravity. CENTER_CROP fills the area by cropping the image.
                params.gravity = Gravity.CENTER;

                container.addView(imageView, params);

                // Fades the container in over 300 ms. The loading image is added straight after,
                // so it fades in with the container.
                animate(container, 300, false);

                FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                loadingParams.gravity = Gravity.CENTER;

                ImageView loadingImageView = new ImageView(activity);
                loadingImageView.setImageResource(R.drawable.publicloading);
                container.addView(loadingImageView, loadingParams);
                Animation loadingAnimation = AnimationUtils.loadAnimation(activity, R.anim.loading_animation);
                loadingImageView.startAnimation(loadingAnimation);
            }
        });
    }

    /**
     * When isRemove is false, the view fades from alpha 0 to 1. When it is true, the view fades
     * from 1 to 0, and at the end all its children are removed. That needs view to be a
     * FrameLayout, and the emptied container stays attached.
     */
    private void animate(final View view, int durationMillis, final boolean isRemove) {
        if (null == view) {
            return;
        }

        AlphaAnimation fadeImage = null;
        if (!isRemove) {
            fadeImage = new AlphaAnimation(0, 1);
        } else {
            fadeImage = new AlphaAnimation(1, 0);
            fadeImage.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ((FrameLayout) view).removeAllViews();
                }
            });
        }

        fadeImage.setDuration(durationMillis);
        // The decelerate curve changes alpha quickly at first and slows toward the end.
        fadeImage.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(fadeImage);
    }

    public void closeSplashView() {
        // With nothing shown or no activity, only the flag is cleared.
        if (isShowed && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    animate(container, 800, true);

                }
            });
        }

        // The flag clears at once, before the 800 ms fade ends, so showSplashView can add a new
        // container while the old one is still fading.
        isShowed = false;
    }

    /**
     * No views are removed here. init must be called again before showSplashView does anything.
     */
    public void reset() {
        activity = null;
        container = null;
        isShowed = false;
    }

}
