/*
 * Draws the state of a quiz round onto a set of player views and passes game-flow events (win,
 * fail, next, achievement checks) on to the NavigationHandler given at construction.
 * setPlayerViews must run before any question or option method, because every view getter reads
 * playerViews. It also caches the first option's image size, which is used to downsample item
 * bitmaps. Per-option methods take an index into playerViews.optionViews and recolour, hide or
 * fill that option's box, image, title and answer views, skipping views that are null. The lives,
 * question-count, time and level hooks do nothing here and are left for subclasses.
 */
package com.obvatra.wquiz.game;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvatra.wquiz.AppManager;
import com.obvatra.wquiz.AutoResizeTextView;
import com.obvatra.wquiz.R;
import com.obvatra.wquiz.service.ItemService;
import com.obvatra.wquiz.utils.ActivityUtils;
import com.obvatra.wquiz.utils.QuestionPanel;

public class PlayerGamePresenterBase implements GamePresenter {
    protected final Activity activity;
    private final NavigationHandler navigationHandler;
    protected final ActivityUtils activityUtils;
    private final AppManager appManager;
    private final ItemService itemService;
    private QuestionPanel.PlayerViews playerViews;

    /**
     * Copied from option 0 in setPlayerViews and used as the decode target for every item bitmap,
     * so all options are treated as having the same image size.
     */
    private int optionWidth;
    private int optionHeight;

    /**
     * Implemented by the hosting screen; win, fail, next and checkAchievements in this presenter
     * each delegate straight to it.
     */
    public static interface NavigationHandler {
        public void win(boolean isReport);

        public void fail(boolean isReport);

        public void next();

        public void checkAchievements();
    }

    public PlayerGamePresenterBase(Activity activity, AppManager appManager,
                                   NavigationHandler navigationHandler) {
        this.activity = activity;
        this.navigationHandler = navigationHandler;
        activityUtils = new ActivityUtils(activity);
        this.appManager = appManager;
        itemService = appManager.getItemService();
    }

    /**
     * Empty hook; SinglePlayerGamePresenter overrides it, along with showQuestionCount and
     * showCurrentLevel.
     */
    public void setLives(int lives) {
    }

    public void win(boolean isReport) {
        navigationHandler.win(isReport);
    }

    public void showQuestionCount(int questionNumber, int questionCount) {
    }

    public void advanceTime(int percentage) {
    }

    public void next() {
        navigationHandler.next();
    }

    /**
     * A red background marks a wrong option. goodAnswer restores R.drawable.back, and clearBox
     * removes the background by passing resource 0.
     */
    public void wrongAnswer(int answerNo) {
        View answerBoxView = getBoxView(answerNo);
        if (answerBoxView != null) {
            answerBoxView.setBackgroundResource(R.drawable.backred);
        }
    }

    public void showQuestion(String question) {
         AutoResizeTextView questionView = getQuestionView();
        if (questionView != null) {
            activityUtils.setTextAutoResize(questionView, question);
        }
    }

    /**
     * These getters dereference playerViews, so they fail with NullPointerException before
     * setPlayerViews. They also index optionViews without a range check, so a number must lie
     * within 0..optionViews.length-1.
     */
    private AutoResizeTextView getQuestionView() {
        return playerViews.question;
    }


    private ImageView getItemView(int number) {
        return playerViews.optionViews[number].image;
    }


    private AutoResizeTextView getOptionNameTextView(int number) {
        return playerViews.optionViews[number].title;
    }

    private AutoResizeTextView getAnswerTextView(int i) {
        return playerViews.optionViews[i].answer;
    }

    private View getBoxView(int i) {
        return playerViews.optionViews[i].box;
    }

    public void fail(boolean isReport) {
        navigationHandler.fail(isReport);
    }


    /**
     * Reads optionViews[0], so the array needs at least one element.
     */
    public void setPlayerViews(QuestionPanel.PlayerViews playerViews) {
        this.playerViews = playerViews;
        optionWidth = playerViews.optionViews[0].imageWidth;
        optionHeight = playerViews.optionViews[0].imageHeight;
    }

    public void showCurrentLevel(int currentLevel) {
    }

    /**
     * The drawable is looked up by the item code itself, since getItemResourceNameByCode returns
     * it unchanged. It is decoded downsampled to optionWidth by optionHeight and set as the image
     * background, then the name is shown. The bitmap is decoded even when itemView is null.
     */
    public void showItem(int number, String name, String code) {
        ImageView itemView = getItemView(number);
        int idByName = activityUtils.getDrawableResourceIdByName(itemService.getItemResourceNameByCode(code));
        Resources resources = activity.getResources();
        Bitmap bitmap = AppManager.decodeSampledBitmapFromResource(
                activity.getResources(), idByName, optionWidth, optionHeight);
        BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
        if (itemView != null) {
            itemView.setBackgroundDrawable(drawable);
        }

        showItemName(number, name);
    }

    public void showItemName(int number, String name) {
        AutoResizeTextView optionNameTextView = getOptionNameTextView(number);
        if (optionNameTextView != null) {
            activityUtils.setTextAutoResize(optionNameTextView, name);
        }
    }

    /**
     * Resets one option by removing its box background and emptying its answer text; a box hidden
     * by hideWrongAnswer stays invisible.
     */
    public void clearBox(int number) {
        View answerBoxView = getBoxView(number);
        TextView answerTextView = getAnswerTextView(number);
        if (answerBoxView != null) {
            answerBoxView.setBackgroundResource(0);
        }
        if (answerTextView != null) {
            answerTextView.setText("");
        }
    }

    public void showAnswer(int number, String answer) {
        AutoResizeTextView answerTextView = getAnswerTextView(number);
        if (answerTextView != null) {
            activityUtils.setTextAutoResize(answerTextView, answer);
        }
    }

    public void goodAnswer(int answerNo) {
        View answerBoxView = getBoxView(answerNo);
        if (answerBoxView != null) {
            answerBoxView.setBackgroundResource(R.drawable.back);
        }
    }

    public void hideWrongAnswer(int no) {
        View answerBoxView = getBoxView(no);
        if (answerBoxView != null) {
            // INVISIBLE rather than GONE keeps the box's layout space, so the remaining options do
            // not shift.
            answerBoxView.setVisibility(View.INVISIBLE);
        }
    }

    public void checkAchievements() {
        navigationHandler.checkAchievements();
    }
}
