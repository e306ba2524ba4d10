/*
 * Runs an endless single-player quiz. A LevelGameController drives a level with three options and
 * a practically unbounded question count, and an EndlessGamePresenter reports each answer back
 * through next() or fail(). Each question is shown as a new view that the ViewFlipper slides in.
 * The canClickOption flag gates input: it opens when a flip animation ends, and it closes on each
 * answer, on failure and when HintActivity disables clicks. On failure the score reached is
 * compared with the stored endless record, which is updated, submitted and shown on the result
 * overlay when beaten.
 */
package com.obvatra.wquiz.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obvatra.wquiz.AppManager;
import com.obvatra.wquiz.R;
import com.obvatra.wquiz.bean.Level;
import com.obvatra.wquiz.bean.Question;
import com.obvatra.wquiz.game.EndlessGamePresenter;
import com.obvatra.wquiz.game.LevelGameController;
import com.obvatra.wquiz.game.PlayerGamePresenterBase;
import com.obvatra.wquiz.service.AttributeService;
import com.obvatra.wquiz.service.ItemService;
import com.obvatra.wquiz.service.StateService;
import com.obvatra.wquiz.utils.QuestionPanel;

import java.util.Map;

public class EndlessActivity extends HintActivity {

    private AppManager appManager;

    private ViewFlipper viewFlipper;
    private QuestionPanel questionPanel;
    private QuestionPanel.PlayerViews playerViews;
    private String currentCountry;

    /**
     * Answer gate: false until the first flip animation ends, and set back to false as soon as an
     * answer is taken so a second tap on the same question is ignored.
     */
    private boolean canClickOption = false;
    /**
     * Number of answer options per question; the same value sizes the question map, the Level and
     * each question view.
     */
    private int optionCount = 3;

    private EndlessGamePresenter gamePresenter;
    private LevelGameController gameController;

    private StateService stateService;
    /**
     * handler holds the latest delayed step from next() or fail(), and flipHandler is the one
     * returned by activityUtils.flip; both are kept so clearViews can cancel their pending
     * callbacks.
     */
    private Handler handler;
    private Handler flipHandler;
    private ItemService itemService;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_endless);

        appManager = application.getAppManager();
        stateService = appManager.getStateService();
        itemService = appManager.getItemService();

        viewFlipper = (ViewFlipper) findViewById(R.id.flipper);
        viewFlipper.removeAllViews();

        // startGame is posted rather than called directly so it runs after this message, once
        // layout has had its chance to give the flipper the width and height that startGame reads
        // into panelParams.
        findViewById(R.id.main).post(new Runnable() {
            @Override
            public void run() {
                startGame(savedInstanceState);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The controller is null until the posted startGame has run, so a save before then stores
        // nothing of the game.
        if (gameController != null) {
            gameController.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    private void startGame(Bundle savedInstanceState) {
        // A fresh presenter is built on every start, including retries, and is seeded with the
        // stored record; its callbacks forward results to next(), fail() and win().
        gamePresenter = new EndlessGamePresenter(this, appManager, new PlayerGamePresenterBase.NavigationHandler() {
            // Left empty: this mode checks achievements itself in next(), from the question
            // number.
            @Override
            public void checkAchievements() {
            }

            @Override
            public void next() {
                EndlessActivity.this.next();
            }

            @Override
            public void fail(boolean fast) {
                EndlessActivity.this.fail(fast);
            }

            @Override
            public void win(boolean fast) {
                EndlessActivity.this.win(fast);
            }
        }, stateService.getEndlessRecord());

        TextView bestScoreTextView = (TextView) activityUtils.getViewByStringId("bestScore");
        bestScoreTextView.setTextColor(Color.BLACK);
        bestScoreTextView.setText(String.valueOf(stateService.getEndlessRecord()));

        TextView scoreTextView = (TextView) activityUtils.getViewByStringId("score");
        scoreTextView.setText(String.valueOf(0));

        AttributeService attributeService = appManager.getAttributeService();
        Map<String, Question> questionMap = attributeService.getQuestionMap(activityUtils, optionCount);

        Level levelBean = new Level();
        //infinity
        levelBean.optionCount = optionCount;
        levelBean.questionCount = 1000000;
        levelBean.minItemPopularity = 0;
        levelBean.minQuestionPopularity = 0;


        gameController = new LevelGameController(levelBean);
        gameController.setActivity(this);
        gameController.setGamePresenter(gamePresenter);


        gameController.setQuestionMap(questionMap);
        gameController.setItemService(itemService);
        gameController.setAttributeService(attributeService);

        QuestionPanel.QuestionPanelParams panelParams = new QuestionPanel.QuestionPanelParams();
        panelParams.optionClickHandler = new QuestionPanel.OptionClickHandler() {
            @Override
            public void onClickOption(int player, int chosenOption) {
                EndlessActivity.this.onClickOption(chosenOption);
            }
        };
        // Panel size comes from the flipper's measured size, which is why startGame is posted from
        // onCreate.
        panelParams.optionMargin = (int) getResources().getDimension(R.dimen.option_margin_size);
        panelParams.panelWidth = viewFlipper.getWidth();
        panelParams.panelHeight = viewFlipper.getHeight();
        panelParams.questionPanelHeight = (int) getResources().getDimension(R.dimen.option_question_panel_height);

        questionPanel = new QuestionPanel(this, panelParams);

        // The first question view must be in the flipper before the controller starts; the flip
        // that shows it runs only when startGame reports success.
        prepareViewsForFlip();
        if (gameController.startGame(savedInstanceState)) {
            flip();
        }
    }

    private void checkAchievements(int record) {

        // Thresholds are checked independently, so a result of 20 unlocks all three achievements,
        // and each later call sends every unlock already earned again.
        if (record >= 5) {
            unlockAchievements(getString(R.string.achievement_endless_5));
        }
        if (record >= 10) {
            unlockAchievements(getString(R.string.achievement_endless_10));
        }
        if (record >= 20) {
            unlockAchievements(getString(R.string.achievement_endless_20));
        }
    }


    public void onClickOption(int chosenOption) {
        // Clearing the flag before chooseOption means only the first tap per question reaches the
        // controller; the flag reopens when the next flip animation ends.
        if (canClickOption) {
            canClickOption = false;
            gameController.chooseOption(chosenOption);
        }
    }

    private void flip() {

        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                canClickOption = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        flipHandler = activityUtils.flip(viewFlipper, animationListener);
    }

    private void prepareViewsForFlip() {
        final int player = 0;
        // Player index 0 because this mode has one player; each call adds one more view to the
        // flipper and hands it to the presenter.
        playerViews = questionPanel.createFlipperQuestionView(player, optionCount);
        gamePresenter.setPlayerViews(playerViews);
        viewFlipper.addView(playerViews.mainView);
    }

    @Override
    public void onBackPressed() {
        gotoMainMenu();
    }


    // onClick Events
    public void gotoMainMenu(View view) {
        gotoMainMenu();
    }

    public void retryGame(View view) {
        // Hides the result overlay and starts a new game with no saved state, which replaces the
        // presenter and controller.
        hideGlass();
        startGame(null);
    }

    private void gotoMainMenu() {
        activityUtils.startNewActivityAndFinish(StartActivity.class);
    }

    public void fail(boolean fast) {
        canClickOption = false;

        // The score on failure is the question number minus two; for example, failing when
        // getQuestionNumber() returns 7 gives a record of 5.
        final int record = gameController.getQuestionNumber() - 2;

        final boolean recordBeaten = checkForNewRecord(record);

        // With fast the result shows at once; otherwise it appears after a 1000 ms pause, kept in
        // handler so onDestroy can cancel it.
        if (fast) {
            postFail(recordBeaten, record);
        } else {
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    postFail(recordBeaten, record);
                }
            }, 1000);
        }

    }

    private boolean checkForNewRecord(int record) {
        int endlessRecord = stateService.getEndlessRecord();
        // Strictly greater: equalling the stored record neither saves it nor counts as a new
        // record, so a stored 5 and a record of 5 give false.
        boolean recordBeaten = record > endlessRecord;
        if (recordBeaten) {
            stateService.setEndlessRecord(record);
        }
        return recordBeaten;
    }

    private void postFail(boolean recordBeaten, int record) {
        showGlass();
        TextView statusView = (TextView) findViewById(R.id.status);
        // When beaten, the score is appended to the new-record text, for example 12 after it;
        // otherwise only the lost text shows. submitScore sends StateService.calcScore(), not
        // record.
        statusView.setText(recordBeaten ? R.string.new_record : R.string.lost_endless);
        if (recordBeaten) {
            submitScore(getString(R.string.leaderboard_high_scores));
            statusView.setText(statusView.getText() + String.valueOf(record));
        }
        statusView.setTextColor(recordBeaten ? Color.GREEN : Color.RED);
    }

    private void showGlass() {
        findViewById(R.id.resultView).setVisibility(View.VISIBLE);
    }

    private void hideGlass() {
        findViewById(R.id.resultView).setVisibility(View.INVISIBLE);
    }

    public void next() {

        // For example, a getQuestionNumber() of 6 gives 5, enough for the first achievement.
        int resultSoFar = gameController.getQuestionNumber() - 1;

        checkAchievements(resultSoFar);

        canClickOption = false;
        // After a 1000 ms pause a new view is prepared before gameController.next(), so the
        // presenter already holds it when the controller moves on; the flip is skipped once the
        // controller reports it is finished.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                prepareViewsForFlip();
                gameController.next();
                if (!gameController.isFinished()) {
                    flip();
                }
            }
        }, 1000);

    }

    public void win(boolean fast) {
    }

    @Override
    protected void onDestroy() {
        // Pending delayed callbacks are removed so no next, fail or flip step runs on a destroyed
        // activity.
        clearViews();
        super.onDestroy();
    }

    private void clearViews() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (flipHandler != null) {
            flipHandler.removeCallbacksAndMessages(null);
        }
        if (viewFlipper != null) {
            viewFlipper.removeAllViews();
        }
    }

    @Override
    public LevelGameController getGameController() {
        return gameController;
    }

    @Override
    public StateService getStateService() {
        return stateService;
    }

    /**
     * disableClick and canClick let HintActivity share the same answer gate.
     */
    @Override
    protected void disableClick() {
        canClickOption = false;
    }

    @Override
    protected boolean canClick() {
        return canClickOption;
    }

    public void pass(View view) {
        // Skips the current question through the controller; unlike the HintActivity actions, no
        // hint cost is charged here.
        gameController.hintNext();
    }

    @Override
    protected boolean useRepair() {
        // Passed to getAvailableHints, so this mode asks for hints without repair.
        return false;
    }
}
