/*
 * Builds the view for one level tile from a LevelInfo. getLevelView stacks a weighted image area
 * above an info row whose height and text size come from LevelInfo.height. The image area holds
 * the level's bitmap as a button, plus a centred lock when the level is locked. When the level is
 * passed, one tank icon per life, with the drawable chosen by GameHelper, sits at the right of the
 * row. The click listener is attached only to unlocked levels.
 */
package com.obvatra.wquiz.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvatra.wquiz.R;
import com.obvatra.wquiz.TankLayout;
import com.obvatra.wquiz.activity.GameHelper;
import com.obvatra.wquiz.service.LevelScore;

public class LevelListUtils {
	/**
	 * Input for getLevelView; levelScore must be non-null, since its flags and lives are read
	 * directly.
	 */
	public static class LevelInfo {
		public int level;
		public int height;
		public String missionName;
		public String missionDate;
		public LevelScore levelScore;
		public BitmapDrawable bitmap;
		public View.OnClickListener listener;
	}

	private Activity activity;
	/**
	 * Text size in pixels as a fraction of the info row height.
	 */
	public static final float TEXT_SIZE_RATIO = 0.5f;

	public LevelListUtils(Activity activity) {
		this.activity = activity;
	}

	public View getLevelView(LevelInfo levelInfo) {
		// Both the tank icon side and the info row height are a tenth of the panel height: a 400
		// px panel gives 40 px icons, a 40 px row and 20 px text.
		int panelHeight = levelInfo.height;

		// rozmiar czolgu
		int tankWidth = panelHeight / 10;

		LinearLayout levelLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		levelLayout.setLayoutParams(layoutParams);
		levelLayout.setOrientation(LinearLayout.VERTICAL);

		Log.d("smok", "panelHeight:" + panelHeight);

		RelativeLayout rl = new RelativeLayout(activity);
		LinearLayout.LayoutParams layoutParamsRl = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Weight 1 lets this area take the space left after the fixed-height info row.
		layoutParamsRl.weight = 1;
		rl.setLayoutParams(layoutParamsRl);

		ImageButton imageButton = new ImageButton(activity);
		LinearLayout.LayoutParams layoutParamsImg = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		imageButton.setLayoutParams(layoutParamsImg);
		imageButton.setScaleType(ImageView.ScaleType.FIT_XY);
		imageButton.setImageDrawable(levelInfo.bitmap);
		rl.addView(imageButton);

		// The lock is added after the button so it is drawn above it.
		if (levelInfo.levelScore.isLocked) {
			View imageView = getLockImageView(panelHeight);
			rl.addView(imageView);
		}
		levelLayout.addView(rl);

		int textHeight = levelInfo.height / 10;

		ActivityUtils activityUtils = new ActivityUtils(activity);
		RelativeLayout dateStarInfoLayout = getInfoRelativeLayout(textHeight);
		// getStringResourceByName throws when the string resource named level is missing.
		dateStarInfoLayout.addView(getInfoTextView(textHeight, activityUtils
				.getStringResourceByName("level")
				+ " "
				+ levelInfo.level
				+ " " + levelInfo.missionName));

		if (levelInfo.levelScore.isPassed) {
			LinearLayout ll = getLinearLayoutForStars();
			// One icon per life, all using the same drawable picked for the total number of lives.
			int iconId = GameHelper.getIconForLives(levelInfo.levelScore.lives);
			for (int i = 0; i < levelInfo.levelScore.lives; i++) {
				ll.addView(getTankLayout(tankWidth, iconId));
			}
			dateStarInfoLayout.addView(ll);
		}
		levelLayout.addView(dateStarInfoLayout);

		// Locked tiles get no listener, so tapping them does nothing.
		if (!levelInfo.levelScore.isLocked) {
			imageButton.setOnClickListener(levelInfo.listener);
		}
		return levelLayout;
	}

	private RelativeLayout getInfoRelativeLayout(int height) {
		RelativeLayout rl = new RelativeLayout(activity);
		RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);
		rl.setLayoutParams(linearLayoutParams);
		return rl;
	}

	private LinearLayout getInfoLinearLayout(int height) {
		LinearLayout rl = new LinearLayout(activity);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		rl.setLayoutParams(linearLayoutParams);
		rl.setOrientation(LinearLayout.HORIZONTAL);
		return rl;
	}

	private TextView getInfoTextView(int textHeight, String text) {
		TextView textView = new TextView(activity);
		RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, textHeight);
		textView.setLayoutParams(textLayoutParams);
		// Full width and fixed height, with the text vertically centred at TEXT_SIZE_RATIO *
		// textHeight pixels.
		textView.append(text);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_RATIO
				* textHeight);
		return textView;
	}

	private TextView getMissionNameTextView(int textHeight, String text) {
		TextView textView = new TextView(activity);
		LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
				0, textHeight);
		textLayoutParams.weight = 1;
		textView.setLayoutParams(textLayoutParams);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.append(text);
		textView.setSingleLine(true);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_RATIO
				* textHeight);
		return textView;
	}

	private TextView getLevelTextView(int textHeight, String text) {
		TextView textView = new TextView(activity);
		RelativeLayout.LayoutParams textLayoutParams;
		textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, textHeight);

		textView.setLayoutParams(textLayoutParams);
		textView.append(text);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_RATIO
				* textHeight);
		return textView;
	}

	/**
	 * Tworzy obrazek klodki wysrodkowany na panelu poziomu
	 */
	private View getLockImageView(int panelHeight) {
		// A panelHeight square, stretched with FIT_XY and centred in the image area.
		RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
				panelHeight, panelHeight);
		imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		ImageView imageView = new ImageView(activity);
		imageView.setLayoutParams(imageLayoutParams);
		imageView.setImageResource(R.drawable.lock);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}

	/**
	 * Zwraca miejsce na gwiazdki
	 */
	private LinearLayout getLinearLayoutForStars() {
		LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		// Aligned to the parent's right, so the icons sit at the right end of the full-width text
		// row.
		RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		linearLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		linearLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ll.setLayoutParams(linearLayoutParams);
		return ll;
	}

	/**
	 * Kwadratowa ikona czolgu o boku tankWidth
	 */
	private TankLayout getTankLayout(int tankWidth, int iconId) {
		// The MATCH_PARENT values are replaced below, so the icon ends up a fixed size.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		TankLayout tankLayout = new TankLayout(activity);
		layoutParams.width = tankWidth;
		layoutParams.height = tankWidth;
		tankLayout.setLayoutParams(layoutParams);
		tankLayout.setBackgroundResource(iconId);
		return tankLayout;
	}

}
