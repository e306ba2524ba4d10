package com.obvatra.wquiz.game;

/**
 * Interface for controlling game activity (shown question, answers, game results, and so on)
 */
public interface GamePresenter {
    void showQuestion(String questionText);

    /**
     * questionNumber starts at 1 and counts up to questionCount.
     */
    void showQuestionCount(int questionNumber, int questionCount);

    void showItem(int index, String itemName, String itemCode);

    void showAnswer(int index, String valueAtt);

    void showItemName(int index, String name);

    void next();

    void setLives(int lives);

    void wrongAnswer(int index);

    void goodAnswer(int index);

    /**
     * LevelGameController passes true when resuming an already answered round, and false right
     * after the last answer.
     */
    void win(boolean nextPossible);

    void fail(boolean nextPossible);

    /**
     * Only wrong options are ever passed here.
     */
    void hideWrongAnswer(int index);


    void clearBox(int i);

    /** Show current level
     * @param level current level (0 for the endless game)
     */
    void showCurrentLevel(int level);

    void advanceTime(int progress);

    void checkAchievements();
}
