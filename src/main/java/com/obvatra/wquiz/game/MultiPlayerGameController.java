/*
 * Runs a two-player quiz over one shared sequence of questions: startGame draws a question, clears
 * both players' option boxes and starts a five-second timer, and chooseOption stops the timer and
 * resolves the question for the player who chose. A right answer gives the chooser a point; a
 * wrong one costs the chooser a life and gives the opponent a point. After a choice, or when the
 * timer runs out, the question number advances, values are revealed and the game ends when a
 * player has no lives or the questions run out, decided by score; otherwise the presenter is asked
 * for the next question.
 */
package com.obvatra.wquiz.game;

import android.os.CountDownTimer;
import android.util.Log;

import com.obvatra.wquiz.bean.Attribute;
import com.obvatra.wquiz.bean.Item;
import com.obvatra.wquiz.bean.Level;
import com.obvatra.wquiz.bean.Question;

import java.util.List;

/**
 * Controls multiplayer game
 */
public class MultiPlayerGameController extends BaseGameControler {
    /**
     * Index 0 and 1 are the two players here and in every presenter call; both start with three
     * lives.
     */
    private int[] lives = new int[]{3, 3};
    private int[] score = new int[]{0, 0};
    private int questionNumber = 1;

    private CountDownTimer countDownTimer;

    /**
     * Set by win, fail or draw; updateGameState then stops asking for the next question.
     */
    boolean finished = false;

    private Level levelBean;

    private MultiPlayerGamePresenter gamePresenter;

    public MultiPlayerGameController(Level levelBean) {
        this.levelBean = levelBean;
    }


    public void setGamePresenter(MultiPlayerGamePresenter gamePresenter) {
        this.gamePresenter = gamePresenter;
    }

    public void startGame() {
        // Draws first because the box loop needs the new optionCount; a new timer starts for every
        // question.
        drawNewGame();
        for (int player = 0; player <= 1; player++) {
            gamePresenter.setLives(player, lives[player]);
            // clear boxes
            for (int i = 0; i < drawResult.optionCount; i++) {
                gamePresenter.clearBox(player, i);
            }
        }
        startCounter();
    }

    private void drawNewGame() {
        // No country is passed, unlike level play.
        drawResult = itemService.draw(levelBean);
        Attribute question = attributeService.getAttributeByCode(drawResult.questionCode);
        String questionText;

        if (drawResult.isSpecialQuestion) {
            questionText = questionMap.get("special_question").text + " " + getTankName(drawResult.answerCodes.get(0)) + "?";
        } else {
            questionText = questionMap.get(question.code).text;
        }
        gamePresenter.showQuestion(questionText);
        // show current question
        gamePresenter.showQuestionCount(questionNumber + "/" + drawResult.questionCount);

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
        startGame();
    }

    public void chooseOption(int player, int chosenOption) {
        // Stopping the timer first keeps onFinish from also advancing this question.
        stopCounter();

        // gamers choice
        if (isProperAnswer(chosenOption)) {
            score[player]++;
            gamePresenter.goodAnswer(player, chosenOption);
        } else {
            wrongAnswer(player, chosenOption);
        }
        // Both scores are sent after each choice, since a wrong answer changes the opponent's
        // score.
        gamePresenter.showScore(score[0], score[1]);
        updateGameState();
    }

    /**
     * Shared by answers and timeouts: a timeout gives no points and costs no life, but still uses
     * up the question.
     */
    private void updateGameState() {
        questionNumber++;

        showValues();
        checkForGameFinished();
        if (!isFinished()) {
            gamePresenter.next();
        }
    }

    private void win(int player) {
        finished = true;
        gamePresenter.win(player);
    }

    private void fail(int player) {
        finished = true;
        gamePresenter.fail(player);
    }

    private void draw() {
        finished = true;
        gamePresenter.draw();
    }

    /**
     * Checks, if game is over. If so, calls appropriate view method.
     */
    private void checkForGameFinished() {
        // Lives are checked before scores, so running out on the last question loses despite more
        // points; otherwise 3 to 2 wins for player 0 and a tie is a draw.
        if (lives[0] == 0) {
            fail(0);
        } else if (lives[1] == 0) {
            fail(1);
        } else if (questionNumber > drawResult.questionCount) {
            if (score[0] > score[1]) {
                win(0);
            } else if (score[0] < score[1]) {
                win(1);
            } else {
                draw();
            }
        }
    }

    private void wrongAnswer(int player, int chosenOption) {
        lives[player]--;
        gamePresenter.setLives(player, lives[player]);

        gamePresenter.wrongAnswer(player, chosenOption);
        showProperAnswers();
        // The opponent gets a point without answering; correct options are highlighted on both
        // players' boxes.
        if (player == 0) {
            score[1]++;
        } else {
            score[0]++;
        }
    }

    private void showProperAnswers() {
        for (int player = 0; player <= 1; player++) {
            for (int i = 0; i < drawResult.optionCount; i++) {
                if (isProperAnswer(i)) {
                    gamePresenter.goodAnswer(player, i);
                }
            }
        }
    }

    private void showValues() {
        for (int index = 0; index < drawResult.optionCount; index++) {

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
    }

    // COUNT-DOWN

    private void stopCounter() {
        // Needs startCounter to have run, since countDownTimer is null before that.
        countDownTimer.cancel();
    }

    private void startCounter() {
        // 5 seconds
        final long millisTime = 5 * 1000L;

        // Ticks every 50 ms report elapsed percent: with 1000 ms left of 5000 the bar is at 80.
        countDownTimer = new CountDownTimer(millisTime, 50) {

            @Override
            public void onTick(long millisUntilFinished) {
                double percent = (((double)millisTime - millisUntilFinished) / millisTime) * 100.0;
                Log.v("smok", "Percent: " + percent);

                gamePresenter.advanceTime((int) percent);
            }

            @Override
            public void onFinish() {
                // force to finish progress bar
                gamePresenter.advanceTime(100);

                // if player hasn't choose anything (as after stopCounter()), change game state
                updateGameState();
            }
        };
        countDownTimer.start();
    }


    public void destroy() {
        // Covers the case where no timer was ever started.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public boolean isFinished() {
        return finished;
    }
}
