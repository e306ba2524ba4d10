/*
 * onCreate makes one presenter per half and posts startGame, which builds a Level from the stored
 * two-player settings, wires a MultiPlayerGameController to it and starts it. The controller then
 * drives the screen through the presenter callbacks here: question, items, answers and names go to
 * both halves, while right and wrong answers and clearing a box go to one player's half.
 * canClickOption is the one gate on taps for both halves; it opens when fresh option views are
 * built and closes on a tap, on next and on a result.
 */
package com.obvatra.wquiz.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvatra.wquiz.AppManager;
import com.obvatra.wquiz.R;
import com.obvatra.wquiz.bean.Level;
import com.obvatra.wquiz.game.MultiPlayerGameController;
import com.obvatra.wquiz.game.MultiPlayerGamePresenter;
import com.obvatra.wquiz.game.PlayerGamePresenterBase;
import com.obvatra.wquiz.service.AttributeService;
import com.obvatra.wquiz.service.StateService;
import com.obvatra.wquiz.utils.QuestionPanel;

/**
 * Two players on one device, each on a half of the screen with the same question and options.
 * Each half is drawn by a PlayerGamePresenterBase of its own; the first answer ends the question.
 */
public class MultiPlayerActivity extends GoogleApiConnectorActivity implements MultiPlayerGamePresenter {
    private static final int PLAYER_COUNT = 2;

    private AppManager appManager;
    private MultiPlayerGameController gameController;
    /**
     * Indexed by player number, 0 or 1, the same index the controller passes to the per-player
     * callbacks.
     */
    private final PlayerGamePresenterBase[] players = new PlayerGamePresenterBase[PLAYER_COUNT];
    private final ViewGroup[] panels = new ViewGroup[PLAYER_COUNT];
    private int optionCount;
    private boolean canClickOption = false;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiplayer);
        appManager = application.getAppManager();
        panels[0] = (ViewGroup) findViewById(R.id.player_0);
        panels[1] = (ViewGroup) findViewById(R.id.player_1);
        for (int player = 0; player < PLAYER_COUNT; player++) {
            players[player] = new PlayerGamePresenterBase(this, appManager, null);
        }
        // Posted so that the panels are laid out and the option pictures get their size.
        findViewById(R.id.main).post(new Runnable() {
            @Override
            public void run() {
                startGame();
            }
        });
    }

    /**
     * Also serves retryGame, so it hides the previous result and builds a new controller each
     * time.
     */
    private void startGame() {
        findViewById(R.id.resultView).setVisibility(View.INVISIBLE);
        StateService stateService = appManager.getStateService();
        optionCount = stateService.getMultiPlayerOptionCount();
        // The level is built here rather than loaded: option and question counts come from the
        // stored settings and both popularity minimums are 0.
        Level levelBean = new Level();
        levelBean.optionCount = optionCount;
        levelBean.questionCount = stateService.getMultiPlayerQuestionCount();
        levelBean.minItemPopularity = 0;
        levelBean.minQuestionPopularity = 0;

        AttributeService attributeService = appManager.getAttributeService();
        gameController = new MultiPlayerGameController(levelBean);
        gameController.setActivity(this);
        gameController.setGamePresenter(this);
        // The question map is asked for with the same option count the views are built with.
        gameController.setQuestionMap(attributeService.getQuestionMap(activityUtils, optionCount));
        gameController.setItemService(appManager.getItemService());
        gameController.setAttributeService(attributeService);
        showScore(0, 0);
        // Views are built before startGame so the presenters already hold them when the controller
        // starts.
        createQuestionViews();
        gameController.startGame();
    }

    private void createQuestionViews() {
        for (int player = 0; player < PLAYER_COUNT; player++) {
            QuestionPanel.QuestionPanelParams params = new QuestionPanel.QuestionPanelParams();
            params.optionClickHandler = new QuestionPanel.OptionClickHandler() {
                @Override
                public void onClickOption(int player, int optionIndex) {
                    // Closing the shared flag before chooseOption makes the first tap, from either
                    // half, the only one that counts until new views are built.
                    if (canClickOption) {
                        canClickOption = false;
                        gameController.chooseOption(player, optionIndex);
                    }
                }
            };
            params.optionMargin = (int) getResources().getDimension(R.dimen.option_margin_size);
            // Read from the laid-out panel for every question, so each half's boxes and pictures
            // are sized to that half.
            params.panelWidth = panels[player].getWidth();
            params.panelHeight = panels[player].getHeight();
            params.questionPanelHeight = (int) getResources().getDimension(R.dimen.option_question_panel_height);
            QuestionPanel.PlayerViews playerViews = new QuestionPanel(this, params).createFlipperQuestionView(player, optionCount);
            players[player].setPlayerViews(playerViews);
            // The previous question's views are replaced, not reused.
            panels[player].removeAllViews();
            panels[player].addView(playerViews.mainView);
        }
        canClickOption = true;
    }

    @Override
    public void showQuestion(String questionText) {
        for (PlayerGamePresenterBase player : players) {
            player.showQuestion(questionText);
        }
    }

    @Override
    public void showQuestionCount(String s) {
        ((TextView) findViewById(R.id.questionCounter)).setText(s);
    }

    @Override
    public void showItem(int i, String s, String itemCode) {
        for (PlayerGamePresenterBase player : players) {
            player.showItem(i, s, itemCode);
        }
    }

    @Override
    public void showAnswer(int index, String valueAtt) {
        for (PlayerGamePresenterBase player : players) {
            player.showAnswer(index, valueAtt);
        }
    }

    @Override
    public void showItemName(int index, String name) {
        for (PlayerGamePresenterBase player : players) {
            player.showItemName(index, name);
        }
    }

    /**
     * The answer stays in view for a second before the next question.
     */
    @Override
    public void next() {
        // Taps close at once so nothing can be chosen during the pause.
        canClickOption = false;
        // Kept in a field so onDestroy can cancel the pending step.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // New views come before gameController.next so the next question lands in them,
                // and building them reopens taps.
                createQuestionViews();
                gameController.next();
            }
        }, 1000);
    }

    /**
     * The view is found by an id name built from the player, e.g. player 1 gives lives_1.
     */
    @Override
    public void setLives(int player, int l) {
        ((TextView) activityUtils.getViewByStringId("lives_" + player)).setText(getString(R.string.lives, l));
    }

    @Override
    public void wrongAnswer(int player, int index) {
        players[player].wrongAnswer(index);
    }

    @Override
    public void goodAnswer(int player, int index) {
        players[player].goodAnswer(index);
    }

    @Override
    public void win(int player) {
        // Players are shown counted from 1: player 0 is reported as player 1.
        showResult(getString(R.string.player_wins, player + 1));
    }

    @Override
    public void fail(int player) {
        showResult(getString(R.string.player_lost, player + 1));
    }

    @Override
    public void draw() {
        showResult(getString(R.string.draw));
    }

    private void showResult(String text) {
        // A result stops input until retry or leaving the screen.
        canClickOption = false;
        ((TextView) findViewById(R.id.status)).setText(text);
        findViewById(R.id.resultView).setVisibility(View.VISIBLE);
    }

    @Override
    public void clearBox(int player, int i) {
        players[player].clearBox(i);
    }

    @Override
    public void advanceTime(int percent) {
        ((ProgressBar) findViewById(R.id.time)).setProgress(percent);
    }

    @Override
    public void showScore(int first, int second) {
        ((TextView) findViewById(R.id.score_0)).setText(getString(R.string.score_value, first));
        ((TextView) findViewById(R.id.score_1)).setText(getString(R.string.score_value, second));
    }

    public void retryGame(View view) {
        startGame();
    }

    public void gotoMainMenu(View view) {
        activityUtils.startNewActivityAndFinish(StartActivity.class);
    }

    @Override
    public void onBackPressed() {
        activityUtils.startNewActivityAndFinish(StartActivity.class);
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending next so it cannot run on a destroyed screen, then stops the
        // controller.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (gameController != null) {
            gameController.destroy();
        }
        super.onDestroy();
    }
}
