/*
 * Wraps an Activity to look resources up by name, set padded text, flip views with animations,
 * convert dp to pixels, switch activities and release drawables. Name lookups go through
 * Resources.getIdentifier with the activity's package name, which yields 0 when no resource
 * matches. The string helpers turn that 0 into an empty string or an exception. unbindDrawables
 * walks a view tree and runs clearImagesFromView on each node.
 */
package com.obvatra.wquiz.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.obvatra.wquiz.AutoResizeTextView;
import com.obvatra.wquiz.R;

public class ActivityUtils {
	private final Activity activity;
	private final String packageName;

	public ActivityUtils(Activity activity) {
		this.activity = activity;
		this.packageName = activity.getPackageName();
	}

	public void applyWorkaroundForStretchTexts(
			AutoResizeTextView aut) {
		setTextAutoResize(aut, aut
				.getText().toString());
	}

	public View getViewByStringId(String name) {
		int id = getResourceIdByName(name);
		return activity.findViewById(id);
	}

	public String getStringResourceByNameOrEmpty(String name) {
		int resId = getStringResourceId(name);
		return resId == 0 ? "" : activity.getString(resId);
	}

	/**
	 * Throws RuntimeException naming the missing key instead of returning an empty string.
	 */
	public String getStringResourceByName(String name) {
		int resId = getStringResourceId(name);
		if (resId == 0) {
			throw (new RuntimeException("Brak string dla [" + name + "]"));
		}

		return activity.getString(resId);
	}

	public int getStringResourceId(String name) {
		Resources res = activity.getResources();
		return res.getIdentifier(name, "string", packageName);
	}

	private int getResourceIdByName(String name) {
		Resources res = activity.getResources();
		return res.getIdentifier(name, "id", packageName);
	}

	public int getDrawableResourceIdByName(String name) {
		return getResourceIdByName(name, "drawable");
	}

	private int getResourceIdByName(String name, String defType) {
		return activity.getResources().getIdentifier(name, defType, packageName);
	}

	/**
	 * A null text leaves the view unchanged; outside the API range below no padding is added and
	 * the text is set as is.
	 */
	public void setTextAutoResize(AutoResizeTextView textView,
			String text) {
		if (text != null) {
			String fixString = "";
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1
					&& Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				// na android 3.1 - 4.0 zeby napis widoczny byl w calosci
				fixString = "\u3000";
			}
			textView.setText(fixString + text + fixString);
		}

	}

	/**
	 * Sets the next-in and next-out animations, then shows the next child. The listener is not
	 * attached to the animation: onAnimationEnd is posted on a Handler bound to the calling
	 * thread's looper after the out-animation's duration, and the Handler is returned so the
	 * caller can cancel it.
	 */
	public Handler flip(ViewFlipper viewFlipper,
			final Animation.AnimationListener animationListener) {
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
				activity, R.anim.go_next_in));
		final Animation animationOut = AnimationUtils
				.loadAnimation(activity, R.anim.go_next_out);
		viewFlipper.setOutAnimation(animationOut);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				animationListener.onAnimationEnd(animationOut);
			}
		}, animationOut.getDuration());

		viewFlipper.showNext();
		// Once a third child exists the oldest is removed, so the flipper does not grow with every
		// flip.
		if (viewFlipper.getChildCount() > 2) {
			viewFlipper.removeViewAt(0);
		}
		return handler;
	}

	/**
	 * The cast truncates: 3 dp at density 1.5 is 4.5 px and returns 4.
	 */
	public int dpToPixel(int dpmeasure) {
		final Resources resources = activity.getResources();
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dpmeasure,
				resources.getDisplayMetrics());
	}

	public int getRawResourceIdByName(String name) {
		return getResourceIdByName(name, "raw");
	}

	public void startNewActivityAndFinish(
			Class<? extends Activity> activityClass) {
		Intent intent = new Intent(activity, activityClass);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * Detaches the background's callback before dropping it, so the drawable no longer refers to
	 * the view, then clears an ImageView's image.
	 */
	public void clearImagesFromView(View view) {
		if (view != null) {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			Drawable background = view.getBackground();
			if (background != null) {
				view.setBackgroundDrawable(null);
			}

			if (view instanceof ImageView) {
				ImageView imageView = (ImageView) view;
				final Drawable imageDrawable = imageView
						.getDrawable();
				if (imageDrawable != null) {
					imageView.setImageDrawable(null);
				}
			}
		}
	}

	public void unbindDrawables(View view) {
		if (view != null) {
			clearImagesFromView(view);
			// AdapterView children are left alone because AdapterView throws
			// UnsupportedOperationException from removeAllViews; other groups are emptied after
			// their children are unbound recursively.
			if (view instanceof ViewGroup
					&& !(view instanceof AdapterView)) {
				for (int i = 0; i < ((ViewGroup) view)
						.getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		}
	}
}
