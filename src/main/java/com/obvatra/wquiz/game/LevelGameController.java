/*
 * Drives single-player quiz play: startGame draws a question or restores one from a Bundle,
 * chooseOption checks the answer and reveals values, and forward() then fails the game at zero
 * lives, passes it once questionNumber exceeds the drawn question count, or asks for the next
 * question. Lives and question number persist in this instance while drawResult is replaced on
 * each draw. Hint methods refill lives, solve the question, reveal an option's value or hide a
 * wrong option, drawing from two per-question code lists; getAvailableHints decides which are
 * affordable.
 */
package com.obvatra.wquiz.game;

import android.os.Bundle;
import android.os.CountDownTimer;

import com.obvatra.wquiz.bean.Attribute;
import com.obvatra.wquiz.bean.Item;
import com.obvatra.wquiz.bean.Level;
import com.obvatra.wquiz.bean.Question;
import com.obvatra.wquiz.service.DrawResult;
import com.obvatra.wquiz.service.StateService;
import com.obvatra.wquiz.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter (in MVP) to control a game controls.
 */
public class LevelGameController extends BaseGameControler {
    /**
     * True once the current question has been answered or solved by hint; startGame uses it to
     * tell a pending move to the next question from a fresh question.
     */
    private boolean optionWasChoosen;
    private int lives = 3;
    /**
     * Number of the question on screen, starting at 1; it grows on each answer, so after the last
     * answer it exceeds questionCount.
     */
    private int questionNumber = 1;

    /** Records finished levels */
    private StateService stateService;

    /** If true, use counter */
    private boolean useCounter = false;

    /** Set when the game is over */
    private boolean finished = false;


    private GamePresenter gamePresenter;


    /** Current level number */
    private final int level;
    /** Level specification data */
    private final Level levelBean;
    /** True when the level has no minimum item popularity */
    private boolean progresivePopularity;
    /**
     * Option codes whose values may still be revealed by a hint; rebuilt per question and shrunk
     * by both hints.
     */
    private List<String> itemsToAttHint;
    /**
     * Wrong option codes that may still be hidden; correct codes are removed at build time, so a
     * correct option is never hidden.
     */
    private List<String> itemsToBiteOut;
    private CountDownTimer mCountDownTimer;

    public LevelGameController(int level, Level levelBean) {
        this.levelBean = levelBean;
        this.level = level;
    }

    /**
     * Endless play: one life and level 0, which the presenter contract treats as the endless game.
     */
    public LevelGameController(Level levelBean) {
        this.lives = 1;
        this.levelBean = levelBean;
        this.level = 0;
        this.progresivePopularity = levelBean.minItemPopularity == 0;
    }

    public void setGamePresenter(GamePresenter gamePresenter) {
        this.gamePresenter = gamePresenter;
    }

    /**
     * On the restored answered path nothing is redrawn and the hint lists are not rebuilt; only
     * fail, win or next is replayed.
     */
    public boolean startGame(Bundle inState) {
        // next() passes null here to force a fresh draw.
        if (inState == null || !inState.containsKey(STATE_QUESTION_NUMBER)) {
            if (progresivePopularity && questionNumber <= 15) {
            }
            drawResult = itemService.draw(levelBean, country);
            // first start
            optionWasChoosen = false;
        } else {
            // restore saved state
            this.restoreState(inState);
        }

        if (optionWasChoosen) {
            // answer already given, move on
            if (lives == 0) {
                gamePresenter.fail(true);
            } else if (questionNumber > drawResult.questionCount) {
                gamePresenter.win(true);
            } else {
                gamePresenter.next();
            }
        } else {
            // new question

            showPlayersAndQuestion();

            // show current lives
            gamePresenter.setLives(lives);

            // show current level
            gamePresenter.showCurrentLevel(level);

            // items available for hints
            itemsToAttHint = new ArrayList<String>(drawResult.itemCodes);
            itemsToBiteOut = new ArrayList<String>(drawResult.itemCodes);
            // With four options and one correct answer, three codes remain to bite out.
            itemsToBiteOut.removeAll(drawResult.answerCodes);

            // clear boxes
            for (int i = 0; i < drawResult.optionCount; i++) {
                gamePresenter.clearBox(i);
            }
        }
        // true if a new question was shown
        return !optionWasChoosen;
    }

    /**
     * For a special question the text names the first answer item and option names stay blank
     * until showValue reveals them after the answer.
     */
    private void showPlayersAndQuestion() {
        Attribute question = attributeService.getAttributeByCode(drawResult.questionCode);
        String questionText;

        if (drawResult.isSpecialQuestion) {
            questionText = questionMap.get("special_question").text + " " + getTankName(drawResult.answerCodes.get(0)) + "?";
        } else {
            questionText = questionMap.get(question.code).text;
        }
        gamePresenter.showQuestion(questionText);
        // show current question
        gamePresenter.showQuestionCount(questionNumber, drawResult.questionCount);

        // display options (items)
        List<String> items = drawResult.itemCodes;

        for (int i = 0; i < items.size(); i++) {
            String itemCode = items.get(i);
            Item item = itemService.getItemByCode(itemCode);
            String s = drawResult.isSpecialQuestion ? "" : getTankName(item.code);
            gamePresenter.showItem(i, s, itemCode);
        }
    }

    public void next() {
        // make a new question
        startGame(null);
    }

    public void chooseOption(int chosenOption) {
        optionWasChoosen = true;
        // Advanced before forward() compares it, so answering question 10 of 10 makes it 11 and
        // ends the level.
        questionNumber++;

        // gamers choice
        if (isProperAnswer(chosenOption)) {
            gamePresenter.goodAnswer(chosenOption);
        } else {
            wrongAnswer(chosenOption);
        }
        showValues();
        forward();
    }

    private void forward() {
        // Lives are checked first, so losing the last life on the final question is a fail, not a
        // pass.
        if (lives == 0) {
            finished = true;
            gamePresenter.fail(false);
        } else if (questionNumber > drawResult.questionCount) {
            finished = true;
            passGame();
        } else {
            gamePresenter.next();
        }
    }

    public void passGame() {
        // stateService must have been set, as the level and remaining lives are recorded before
        // the win screen.
        gamePresenter.checkAchievements();

        stateService.levelFinished(level, lives);

        gamePresenter.win(false);
    }

    private void wrongAnswer() {
        this.wrongAnswer(-1);
    }

    /**
     * An index of -1 marks no option; correct options are highlighted either way, and lives may
     * reach zero here for forward() to end the game.
     */
    private void wrongAnswer(int chosenOption) {
        lives--;
        gamePresenter.setLives(lives);

        if (chosenOption != -1) {
            gamePresenter.wrongAnswer(chosenOption);
        }
        showProperAnswers();
    }

    private void showProperAnswers() {
        for (int i = 0; i < drawResult.optionCount; i++) {
            if (isProperAnswer(i)) {
                gamePresenter.goodAnswer(i);
            }
        }
    }
    /**
     * Show values of all options
     */
    private void showValues() {
        for (int index = 0; index < drawResult.optionCount; index++) {
            showValue(index);
        }
    }

    /**
     * Non-special questions show the attribute value for the question code, formatted by attribute
     * type and followed by the unit: 1200.0 with unit "m" shows "1200 m".
     */
    private void showValue(int index) {
        String itemCode = drawResult.itemCodes.get(index);
        if (drawResult.isSpecialQuestion) {
            gamePresenter.showItemName(index, getTankName(itemCode));
        } else {
            Double value = itemService.getItemValue(itemCode, drawResult.questionCode);
            // now get the question for unit
            Question question = questionMap.get(drawResult.questionCode);
            String valueAtt = formatAttValue(value, question.attributeType);
            gamePresenter.showAnswer(index, valueAtt + " " + question.unit);
        }
    }

    public void setStateService(StateService stateService) {
        this.stateService = stateService;
    }

    public boolean isFinished() {
        return finished;
    }

    public int getQuestionNumber() {
        return questionNumber;
    }
    public int getLives() {
        return lives;
    }

    /**
     * Check if it is possible to make a hint and return list with possible hints.
     * @param hintsCount Current badges count on player account
     * @param useRepair Is using of 1Up is available option?
     * @return List of possible hints
     */
    public List<GameHint> getAvailableHints(int hintsCount, boolean useRepair) {
        // Zero badges yields an empty list. With 2 badges, full lives and non-empty hint lists the
        // result is HINT_ATTRIBUTE then BITE_OUT, since SOLVE needs 5 badges and 1 or 2 lives.
        List<GameHint> res = new ArrayList<>();
        if (hintsCount > 0) {
            if (useRepair) {
                if (canDoRepairHint()) {
                    if (hintsCount >= GameHint.SOLVE.getCost()) {
                        res.add(GameHint.SOLVE);
                    }
                }
            }
            if (canDoAttributeHint()) {
                if (hintsCount >= GameHint.HINT_ATTRIBUTE.getCost()) {
                    res.add(GameHint.HINT_ATTRIBUTE);
                }
            }
            if (canDoBiteOut()) {
                if (hintsCount >= GameHint.BITE_OUT.getCost()) {
                    res.add(GameHint.BITE_OUT);
                }
            }

        }
        return res;
    }

    /**
     * Fill lives hearts to three
     */
    public void hintRepair() {
        // Lives become three in either mode and the view is updated at once.
        lives = 3;
        gamePresenter.setLives(lives);
    }

    /**
     * Show answer correctly and forward
     */
    public void hintNext() {
        // Counts the question as done without costing a life, reveals values and correct options,
        // then passes the level after the last question or moves on.
        optionWasChoosen = true;
        questionNumber++;
        showValues();
        showProperAnswers();
        if (questionNumber > drawResult.questionCount) {
            passGame();
        } else {
            gamePresenter.next();
        }
    }

    /**
     * Show real value under one of the options
     */
    public void hintAttribute() {
        if (canDoAttributeHint()) {
            // A random remaining code is revealed and then removed, so repeated hints reveal
            // different options; indexOf maps the code back to its slot.
            String code = StringUtils.getRandomListValue(itemsToAttHint);
            showValue(drawResult.itemCodes.indexOf(code));
            itemsToAttHint.remove(code);
        }
    }

    /**
     * Hide one wrong answer/option
     */
    public void hintBiteOut() {
        if (canDoBiteOut()) {
            String code = StringUtils.getRandomListValue(itemsToBiteOut);
            gamePresenter.hideWrongAnswer(drawResult.itemCodes.indexOf(code));

            itemsToBiteOut.remove(code);
            // A hidden option also leaves the attribute-hint list, so a later attribute hint never
            // lands on it.
            itemsToAttHint.remove(code);
        }
    }

    /**
     * itemCodes must be an ArrayList instance, or the cast fails.
     */
    public void saveState(Bundle outState) {
        // Writes each value restoreState reads; answerCodes is copied into a new ArrayList as
        // putStringArrayList takes only that type.
        outState.putBoolean(STATE_OPTION_WAS_CHOOSEN, optionWasChoosen);
        // save the state
        outState.putInt(STATE_LIVES, lives);
        outState.putInt(STATE_QUESTION_NUMBER, questionNumber);

        // save DrawResult
        outState.putStringArrayList(STATE_DR_ANSWER_CODES, new ArrayList<String>(drawResult.answerCodes));
        outState.putStringArrayList(STATE_DR_ITEM_CODES, (ArrayList<String>) drawResult.itemCodes);
        outState.putInt(STATE_DR_OPTION_COUNT, drawResult.optionCount);
        outState.putString(STATE_DR_QUESTION_CODE, drawResult.questionCode);
        outState.putInt(STATE_DR_QUESTION_COUNT, drawResult.questionCount);
        outState.putBoolean(STATE_DR_SPECIAL_QUESTION, drawResult.isSpecialQuestion);
    }

    /**
     * The keys must match saveState. The hint lists are not read back.
     */
    public void restoreState(Bundle inState) {
        // startGame only calls this when the question-number key is present; other missing keys
        // come back as Bundle defaults such as false, 0 or null.
        optionWasChoosen = inState.getBoolean(STATE_OPTION_WAS_CHOOSEN);
        // restore the state
        lives = inState.getInt(STATE_LIVES);
        questionNumber = inState.getInt(STATE_QUESTION_NUMBER);

        // restore DrawResult
        drawResult = new DrawResult();

        drawResult.answerCodes = inState.getStringArrayList(STATE_DR_ANSWER_CODES);
        drawResult.itemCodes = inState.getStringArrayList(STATE_DR_ITEM_CODES);
        drawResult.optionCount = inState.getInt(STATE_DR_OPTION_COUNT);
        drawResult.questionCode = inState.getString(STATE_DR_QUESTION_CODE);
        drawResult.questionCount = inState.getInt(STATE_DR_QUESTION_COUNT);
        drawResult.isSpecialQuestion = inState.getBoolean(STATE_DR_SPECIAL_QUESTION);
    }

    /**
     * Both hint checks need startGame to have built the lists on a new-question path; before that
     * the lists are null.
     */
    public boolean canDoBiteOut() {
        return !itemsToBiteOut.isEmpty();
    }

    public boolean canDoAttributeHint() {
        return !itemsToAttHint.isEmpty();
    }

    public boolean canDoRepairHint() {
        // True for 1 or 2 lives: zero means the game is over and three is already full.
        return getLives() > 0 && getLives() < 3;
    }

    // states
    public static final String STATE_OPTION_WAS_CHOOSEN = "OPTION_WAS_CHOOSEN";
    /**
     * Bundle keys shared by saveState and restoreState; renaming one leaves state saved under the
     * old key unreadable.
     */
    public static final String STATE_LIVES = "LIVES";
    public static final String STATE_QUESTION_NUMBER = "QUESTION_NUMBER";

    public static final String STATE_DR_ANSWER_CODES = "DR_ANSWER_CODES";
    public static final String STATE_DR_ITEM_CODES = "DR_ITEM_CODES";
    public static final String STATE_DR_OPTION_COUNT = "DR_OPTION_COUNT";
    public static final String STATE_DR_QUESTION_CODE = "DR_QUESTION_CODE";
    public static final String STATE_DR_QUESTION_COUNT = "DR_QUESTION_COUNT";
    public static final String STATE_DR_SPECIAL_QUESTION = "DR_SPECIAL_QUESTION";

}
