/*
 * Endless-mode variant of the player presenter that replaces the question counter with a running
 * score, ignores lives and time, and turns the best-score label green with the new value once the
 * run beats the stored best.
 */
package com.obvatra.wquiz.game;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.obvatra.wquiz.AppManager;

/**
 * Activity controller for endless game
 */
public class EndlessGamePresenter extends PlayerGamePresenterBase {
    /** Best score reached so far */
    private int bestScore;

    public EndlessGamePresenter(Activity activity, AppManager appManager, NavigationHandler navigationHandler, int bestScore) {
        super(activity, appManager, navigationHandler);
        this.bestScore = bestScore;
    }

    @Override
    public void setLives(int lives) {
        // do nothing
    }

    @Override
    public void showQuestionCount(int questionNumber, int questionCount) {
        TextView view = (TextView) activityUtils.getViewByStringId("score");
        // questionNumber is the question about to be shown, so question 5 means a score of 4.
        String strVal = String.valueOf(questionNumber - 1);
        if (view != null) {
            view.setText(strVal);
        }
        // bestScore is never updated here, so each later question keeps overwriting the label;
        // missing views are skipped.
        if (questionNumber - 1 > bestScore) {
            TextView bestScoreView = (TextView) activityUtils.getViewByStringId("bestScore");
            if (bestScoreView != null) {
                bestScoreView.setTextColor(Color.GREEN);
                bestScoreView.setText(strVal);
            }
        }
    }

    /** Do nothing for endless mode */
    @Override
    public void advanceTime(int progress) {
    }
}
