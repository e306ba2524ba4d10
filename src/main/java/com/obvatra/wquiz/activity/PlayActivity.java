/*
 * Runs one quiz level and switches between play, fail and win frames on the same screen. It builds
 * question views in a ViewFlipper and lets LevelGameController pick questions and judge answers.
 * The controller reports back through SinglePlayerGamePresenter's NavigationHandler, which calls
 * next, fail, win and checkBeforeWinAchievements here. Each outcome step waits one second on a
 * Handler unless it is marked fast. canClickOption gates answers: a finished flip animation opens
 * it, and a choice or an outcome closes it. A win either opens the victory screen or awards the
 * country's next tank.
 */
package com.obvatra.wquiz.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.obvatra.wquiz.AppManager;
import com.obvatra.wquiz.AutoResizeTextView;
import com.obvatra.wquiz.QuizApplication;
import com.obvatra.wquiz.R;
import com.obvatra.wquiz.bean.Item;
import com.obvatra.wquiz.bean.Level;
import com.obvatra.wquiz.bean.Question;
import com.obvatra.wquiz.game.LevelGameController;
import com.obvatra.wquiz.game.PlayerGamePresenterBase.NavigationHandler;
import com.obvatra.wquiz.game.SinglePlayerGamePresenter;
import com.obvatra.wquiz.service.AttributeService;
import com.obvatra.wquiz.service.CountryService;
import com.obvatra.wquiz.service.ItemService;
import com.obvatra.wquiz.service.StateService;
import com.obvatra.wquiz.utils.QuestionPanel;
import com.obvatra.wquiz.utils.QuestionPanel.OptionClickHandler;
import com.obvatra.wquiz.utils.QuestionPanel.OptionViews;
import com.obvatra.wquiz.utils.QuestionPanel.PlayerViews;
import com.obvatra.wquiz.utils.QuestionPanel.QuestionPanelParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PlayActivity extends HintActivity {
    private AppManager appManager;
    private AttributeService attributeService;
    private CountryService countryService;
    private String currentCountry;
    /**
     * Handler returned by activityUtils.flip, kept so stopPlay can drop its pending work.
     */
    private Handler flipHandler;
    private LevelGameController gameController;
    private SinglePlayerGamePresenter gamePresenter;
    /**
     * Runs the one-second delayed outcome steps; stopPlay clears it, so leaving play cancels any
     * pending fail, next or win step.
     */
    private final Handler handler = new Handler();
    private ItemService itemService;
    private int level;
    private Level levelBean;
    private PlayerViews newTankViews;
    private PlayerViews playerViews;
    private QuestionPanel questionPanel;
    private int startStarCount;
    private StateService stateService;
    private ViewFlipper viewFlipper;

    /**
     * Position in the tap sequence read by clickQuestionCounter and clickLevel.
     */
    private int cheatCount = 0;
    /**
     * True only between the end of a flip animation and the next choice or outcome, so one
     * question can't be answered twice.
     */
    private boolean canClickOption = false;

    private View failFrame;
    private View winFrame;
    private View playFrame;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        QuizApplication application = (QuizApplication) getApplicationContext();
        appManager = application.getAppManager();
        attributeService = appManager.getAttributeService();
        stateService = appManager.getStateService();
        itemService = appManager.getItemService();
        countryService = appManager.getCountryService();

        currentCountry = stateService.getCurrentCountry();

        viewFlipper = (ViewFlipper) findViewById(R.id.flipper);
        failFrame = findViewById(R.id.fail);
        playFrame = findViewById(R.id.play);
        winFrame = findViewById(R.id.win);
        View mainView = findViewById(R.id.main);
        // Posted so startPlay runs after layout, when viewFlipper has a real width and height for
        // createQuestionPanel.
        mainView.post(new Runnable() {
            @Override
            public void run() {
                startPlay(savedInstanceState);
            }
        });
    }

    private QuestionPanel createQuestionPanel() {
        QuestionPanelParams questionPanelParams = new QuestionPanelParams();
        // The flipper index is dropped; only the option index goes on to onClickOption, which
        // checks the gate.
        questionPanelParams.optionClickHandler = new OptionClickHandler() {
            @Override
            public void onClickOption(int flipperIndex, int optionIndex) {
                PlayActivity.this.onClickOption(optionIndex);
            }
        };
        questionPanelParams.optionMargin = (int) getResources().getDimension(R.dimen.option_margin_size);
        questionPanelParams.panelWidth = viewFlipper.getWidth();
        questionPanelParams.panelHeight = viewFlipper.getHeight();
        questionPanelParams.questionPanelHeight = (int) getResources().getDimension(R.dimen.option_question_panel_height);
        return new QuestionPanel(this, questionPanelParams);
    }

    /**
     * Builds the tank reward panel in parentView. With one code it announces the new tank and
     * clicks do nothing. With several it asks the player to pick; a click stores that tank for the
     * tier, shows the win buttons again and rebuilds the panel with the chosen code alone, so
     * later clicks do nothing.
     */
    private void addYouHaveNewTankPanel(final int tier, final LinearLayout parentView, final List<String> tankCodes) {
        final boolean chosenOne = tankCodes.size() == 1;
        QuestionPanelParams questionPanelParams = new QuestionPanelParams();
        questionPanelParams.optionClickHandler = new OptionClickHandler() {
            @Override
            public void onClickOption(int flipperIndex, int optionIndex) {
                if (!chosenOne) {
                    setWinMenuButtonsVisibility(View.VISIBLE);
                    parentView.removeAllViews();
                    stateService.setMyTank(currentCountry, tier, tankCodes.get(optionIndex));
                    addYouHaveNewTankPanel(tier, parentView, Arrays.asList(tankCodes.get(optionIndex)));
                }
            }
        };
        questionPanelParams.optionMargin = (int) getResources().getDimension(R.dimen.option_margin_size);
        questionPanelParams.panelWidth = parentView.getWidth();
        questionPanelParams.panelHeight = parentView.getHeight();
        questionPanelParams.questionPanelHeight = (int) getResources().getDimension(R.dimen.option_question_panel_height);
        QuestionPanel newTankQuestionPanel = new QuestionPanel(this, questionPanelParams);
        newTankViews = newTankQuestionPanel.createFlipperQuestionView(0, tankCodes.size());
        int i = 0;
        // Option views come back in the order of tankCodes, so the counter pairs each view with
        // its code.
        for (OptionViews optionViews : newTankViews.optionViews) {
            showNewTank(optionViews, activityUtils.getStringResourceByName(tankCodes.get(i)), tankCodes.get(i));
            i++;
        }
        if (chosenOne) {
            newTankViews.question.setText(R.string.you_have_new_tank);
        } else {
            newTankViews.question.setText(R.string.choose_your_new_tank);
        }
        parentView.addView(newTankViews.mainView);
    }

    public void showNewTank(OptionViews optionViews, String optionName, String itemCode) {
        ImageView itemView = optionViews.image;
        int resourceId = activityUtils.getDrawableResourceIdByName(itemService.getItemResourceNameByCode(itemCode));
        Resources resources = getResources();
        // The bitmap is decoded sampled down to the option's image size instead of at full size.
        Bitmap bitmap = AppManager.decodeSampledBitmapFromResource(getResources(), resourceId, optionViews.imageWidth, optionViews.imageHeight);
        BitmapDrawable image = new BitmapDrawable(resources, bitmap);
        if (itemView != null) {
            //noinspection deprecation
            itemView.setBackgroundDrawable(image);
        }
        AutoResizeTextView optionNameView = optionViews.title;
        if (optionNameView != null) {
            activityUtils.setTextAutoResize(optionNameView, optionName);
        }
    }

    /**
     * Shows a fresh play frame and wires a new presenter and controller for the current level. It
     * adds the first question view and flips to it only if startGame reports success.
     * savedInstanceState is null when a button restarts the level.
     */
    public void startPlay(Bundle savedInstanceState) {
        clearFrames(PlayFrame.FAIL, PlayFrame.WIN);
        playFrame.setVisibility(View.VISIBLE);

        startStarCount = stateService.getStarCount(currentCountry);
        level = stateService.getCurrentLevel();
        levelBean = appManager.getLevelService().getLevel(level);
        // These callbacks are how the controller drives this screen after each answer.
        gamePresenter = new SinglePlayerGamePresenter(this, appManager, new NavigationHandler() {

            public void checkAchievements() {
                PlayActivity.this.checkBeforeWinAchievements();
            }

            public void next() {
                PlayActivity.this.next();
            }

            public void fail(boolean fast) {
                PlayActivity.this.fail(fast);
            }

            public void win(boolean fast) {
                PlayActivity.this.win(fast);
            }
        });
        gameController = new LevelGameController(level, levelBean);
        gameController.setActivity(this);
        gameController.setGamePresenter(gamePresenter);

        Map<String, Question> questionMap = attributeService.getQuestionMap(activityUtils, levelBean.optionCount);
        gameController.setStateService(stateService);
        gameController.setQuestionMap(questionMap);
        gameController.setItemService(itemService);
        gameController.setAttributeService(attributeService);
        gameController.setCountry(currentCountry);
        questionPanel = createQuestionPanel();
        // The question view is in the flipper and handed to the presenter before startGame runs,
        // so the presenter already has views to fill.
        prepareViewsForFlip();
        if (gameController.startGame(savedInstanceState)) {
            flip();
        }
    }

    /**
     * Hides each listed frame and runs its stop step; the PLAY step also cancels pending handler
     * work and empties the flipper.
     */
    public void clearFrames(PlayFrame... frames) {
        for (PlayFrame frame : frames) {
            switch (frame) {
                case FAIL:
                    failFrame.setVisibility(View.INVISIBLE);
                    stopFail();
                    break;
                case PLAY:
                    playFrame.setVisibility(View.INVISIBLE);
                    stopPlay();
                    break;
                case WIN:
                    winFrame.setVisibility(View.INVISIBLE);
                    stopWin();
                    break;
            }
        }
    }

    private void stopWin() {
    }

    @SuppressWarnings("deprecation")
    private void stopFail() {
        // Removes the fail image that startFail set as this frame's background.
        failFrame.setBackgroundDrawable(null);
    }

    /**
     * Runs when play ends by fail, win or destroy. Removing callbacks with a null token cancels
     * every pending delayed step, and emptying the flipper lets the next start add fresh views.
     */
    private void stopPlay() {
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

    public void onClickOption(int optionIndex) {
        // Closing the gate before passing the choice on means a second tap during the answer's
        // handling is ignored.
        if (canClickOption) {
            canClickOption = false;
            gameController.chooseOption(optionIndex);
        }
    }

    @SuppressWarnings("deprecation")
    private void flip() {
        AnimationListener flipAnimationListener = new AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                canClickOption = true;
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        };
        // The gate opens only when the flip animation ends, so options can't be chosen while the
        // question is still turning in.
        flipHandler = activityUtils.flip(viewFlipper, flipAnimationListener);
    }

    private void prepareViewsForFlip() {
        int optionCount = levelBean.optionCount;
        playerViews = questionPanel.createFlipperQuestionView(0, optionCount);
        gamePresenter.setPlayerViews(playerViews);
        viewFlipper.addView(playerViews.mainView);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The controller's state is written before the superclass saves view state; onCreate's
        // posted startPlay passes the same bundle back to startGame.
        gameController.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        gotoLevelMenu();
    }

    public void gotoWinScreen(View view) {
        startWin();
    }

    public void gotoNextLevel(View view) {
        startPlay(null);
    }

    public void gotoLevelMenu(View view) {
        gotoLevelMenu();
    }

    private void gotoLevelMenu() {
        activityUtils.startNewActivityAndFinish(LevelsActivity.class);
    }

    /**
     * With clickLevel this reads a five-tap sequence: counter, level, counter, level, counter.
     * Counter taps at steps 0 and 2 advance it, and a counter tap at step 4 passes the level and
     * resets. Any tap out of turn resets to 0. Example: 0→1 (counter), →2 (level), →3 (counter),
     * →4 (level), then a counter tap calls forcePassGame.
     */
    public void clickQuestionCounter(View view) {
        if (cheatCount % 2 == 0) {
            if (cheatCount == 4) {
                forcePassGame();
                cheatCount = 0;
            } else {
                cheatCount++;
            }
        } else {
            cheatCount = 0;
        }
    }

    public void clickLevel(View view) {
        // Advances only on odd steps, right after a counter tap; otherwise the sequence starts
        // over.
        if (cheatCount % 2 == 1) {
            cheatCount++;
        } else {
            cheatCount = 0;
        }
    }

    private void forcePassGame() {
        gameController.passGame();
        canClickOption = true;
    }

    /**
     * Records the failure for the current level and closes the gate. The fail frame then appears
     * at once when fast, or after 1000 ms otherwise.
     */
    public void fail(boolean fast) {
        stateService.levelFailed(stateService.getCurrentLevel());
        incrementAchievements(getString(R.string.achievement_playmaker));
        canClickOption = false;
        if (fast) {
            startFail();
        } else {
            //noinspection AnonymousInnerClassMayBeStatic
            handler.postDelayed(new Runnable() {
                public void run() {
                    startFail();
                }
            }, 1000);
        }
    }

    public void startFail() {
        // Clearing PLAY also removes any other delayed step still queued on the handlers.
        clearFrames(PlayFrame.WIN, PlayFrame.PLAY);
        failFrame.setVisibility(View.VISIBLE);
        appManager.setScaledBitmapBackground(getResources(), R.drawable.fail, failFrame);
    }

    public void next() {
        // After one second a new question view goes into the flipper before the controller moves
        // on, so the presenter already holds it; the flip runs only while the level isn't
        // finished.
        canClickOption = false;
        //noinspection AnonymousInnerClassMayBeStatic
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
        // Whether this was the country's final level is read now, from the level this play started
        // with, not after the delay.
        final boolean victoryIsOurs = stateService.isFinalLevelCurrentCountry(level);
        checkAfterWinAchievements();
        submitScore(getString(R.string.leaderboard_high_scores));
        // Achievements and score are sent at once; only the screen change waits 1000 ms unless
        // fast.
        if (fast) {
            gotoWinScreen(victoryIsOurs);
        } else {
            handler.postDelayed(new Runnable() {
                public void run() {
                    gotoWinScreen(victoryIsOurs);
                }
            }, 1000);
        }
    }

    /**
     * Exactly 3 remaining lives unlocks the debut achievement. Levels of more than 10 questions
     * won with 3 lives earn one more.
     */
    public void checkBeforeWinAchievements() {
        Level level = appManager.getLevelService().getLevel(stateService.getCurrentLevel());
        incrementAchievements(getString(R.string.achievement_goal_machine));
        incrementAchievements(getString(R.string.achievement_playmaker));

        if (getGameController().getLives() == 3) {
            unlockAchievements(getString(R.string.achievement_debut));
            incrementAchievements(getString(R.string.achievement_penalty_specialist));
        }
        if (level.questionCount > 10 && getGameController().getLives() == 3) {
            unlockAchievements(getString(R.string.achievement_clinical_finisher));
        }
    }

    private void checkAfterWinAchievements() {
        // The no-mistake counter is reset once it reaches 3, so the hat-trick count starts again.
        if (stateService.getLevelWithoutMistakeCounter() == 3) {
            unlockAchievements(getString(R.string.achievement_hat_trick));
            stateService.resetLevelWithoutMistakeCounter();
        }
    }

    private void gotoWinScreen(boolean victoryIsOurs) {

        // Pending play work is cancelled before either opening VictoryActivity or showing the win
        // frame.
        stopPlay();
        if (victoryIsOurs) {
            activityUtils.startNewActivityAndFinish(VictoryActivity.class);
        } else {
            startWin();
        }
    }

    public void gotoPlay(View view) {
        startPlay(null);
    }

    @Override
    protected void onDestroy() {
        stopPlay();
        super.onDestroy();
    }

    private void startWin() {
        clearFrames(PlayFrame.FAIL, PlayFrame.PLAY);
        // The reward comes from the previous tier's tank. With current level 3, the stored or
        // first tank of tier 2 is looked up and its successors are offered for tier 3. The first
        // tier 3 tank is used when that lookup returns null.
        int tier = stateService.getCurrentLevel() - 1;
        String tankCode = stateService.getMyTank(currentCountry, tier);
        if (tankCode == null) {
            tankCode = itemService.getFirstTank(currentCountry, tier);
        }
        int currentTier = tier + 1;
        List<Item> nextTanks = itemService.getNextTanks(tankCode);
        if (nextTanks == null) {
            nextTanks = Arrays.asList(itemService.getItemByCode(itemService.getFirstTank(currentCountry, currentTier)));
        }
        List<String> newTanks = new ArrayList<>();
        for (Item tank : nextTanks) {
            newTanks.add(tank.code);
        }
        // The first offered tank is stored at once, so the tier has a tank even if the player
        // leaves without choosing.
        stateService.setMyTank(currentCountry, currentTier, nextTanks.get(0).code);
        LinearLayout questionPanelView = (LinearLayout) findViewById(R.id.newTankPanel);
        questionPanelView.removeAllViews();
        addYouHaveNewTankPanel(currentTier, questionPanelView, newTanks);
        // With a choice pending, the next-level and menu buttons stay hidden until a tank is
        // picked.
        if (newTanks.size() > 1) {
            setWinMenuButtonsVisibility(View.INVISIBLE);
        }
        winFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Null checks let this run on layouts that lack either button.
     */
    private void setWinMenuButtonsVisibility(int visibility) {
        View nextLevelButton = findViewById(R.id.button_next_level);
        if (nextLevelButton != null) {
            nextLevelButton.setVisibility(visibility);
        }
        View menuButton = findViewById(R.id.button_level_menu);
        if (menuButton != null) {
            menuButton.setVisibility(visibility);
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
     * Frames that share this screen; clearFrames hides and stops them by name.
     */
    enum PlayFrame {
        FAIL, PLAY, WIN
    }

    /**
     * These overrides let HintActivity read and close the same gate that guards answers.
     */
    @Override
    protected void disableClick() {
        canClickOption = false;
    }

    @Override
    protected boolean canClick() {
        return canClickOption;
    }

    @Override
    protected boolean useRepair() {
        return true;
    }

}
