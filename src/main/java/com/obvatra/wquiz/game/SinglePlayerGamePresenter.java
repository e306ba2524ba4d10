/*
 * Single-player presenter that fills in lives, the question counter and the level label, finding
 * those views by string id through ActivityUtils instead of through PlayerViews.
 */
package com.obvatra.wquiz.game;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obvatra.wquiz.AppManager;
import com.obvatra.wquiz.activity.GameHelper;

public class SinglePlayerGamePresenter extends PlayerGamePresenterBase {
	public SinglePlayerGamePresenter(Activity activity, AppManager appManager,
			NavigationHandler navigationHandler) {
		super(activity, appManager, navigationHandler);

	}
	
	/**
	 * Shows the same icon, chosen by life count, on life0 up to life(lives-1) and clears the rest
	 * up to life2. For example, lives=1 sets the icon on life0 and clears life1 and life2.
	 */
	public void setLives(int lives) {
		int icon = GameHelper.getIconForLives(lives);
		for (int i = 0; i < lives; i++) {
			View lifeViewByIndex = getLifeViewByIndex(i);
			if (lifeViewByIndex != null) {
				lifeViewByIndex.setBackgroundResource(icon);
			}
		}
		for (int i = lives; i < 3; i++) {
			View lifeViewByIndex = getLifeViewByIndex(i);
			if (lifeViewByIndex != null) {
				lifeViewByIndex.setBackgroundResource(0);
			}
		}
	}

	public void showQuestionCount(int questionNumber, int questionCount) {
		// For example, question 3 of 10 gives "3/10".
		String label = questionNumber + "/" + questionCount;
		TextView questionCounter = (TextView) activityUtils.getViewByStringId("questionCounter");
		if (questionCounter != null) {
			questionCounter.setText(label);
		}
	}

	private View getLifeViewByIndex(int i) {
		return activityUtils.getViewByStringId("life" + i);
	}

	public void advanceTime(int percentage) {

	}
	
	private TextView getLevelView() {
		return (TextView) activityUtils.getViewByStringId("current_level");
	}

	public void showCurrentLevel(int currentLevel) {
		TextView levelView = getLevelView();
		if (levelView != null) {
			// Shown as the "level" string resource, a space, then the number.
			levelView.setText(activityUtils.getStringResourceByName("level")+" "+currentLevel);
		}
	}
}
