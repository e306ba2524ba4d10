package com.obvatra.wquiz.game;

/**
 * Player numbers are 0 and 1.
 */
public interface MultiPlayerGamePresenter {
    /**
     * Show question with user friendly text
     * @param questionText
     */
    void showQuestion(String questionText);

    /**
     * Show something like '4/19'
     * @param s
     */
    void showQuestionCount(String s);

    /**
     * Show item as answer.
     * @param i 0, 1, ... where is answer item to show
     * @param s name of the item
     * @param itemCode code of the item
     */
    void showItem(int i, String s, String itemCode);

    /**
     * Show value attached to this item
     * @param index 0, 1, ... where is answer item to show
     * @param valueAtt value to show
     */
    void showAnswer(int index, String valueAtt);

    /**
     * Show item name for special question which has item as answer
     * @param index 0, 1, ... where is answer item to show
     * @param name name of item to show
     */
    void showItemName(int index, String name);

    /**
     * Go to next question
     */
    void next();

    /**
     * Show players achived lives.
     *
     * @param player
     * @param l the number of lives left
     */
    void setLives(int player, int l);

    /**
     * A player has selected a wrong answer at index position.
     *
     * @param player player number
     * @param index  index of an answer
     */
    void wrongAnswer(int player, int index);

    /**
     * A player has selected the good option/answer. Highlight it if possible.
     *
     * @param player player number
     * @param index  index of an answer
     */
    void goodAnswer(int player, int index);

    /**
     * Show game won screen for the player.
     *
     * @param player player number
     */
    void win(int player);

    /**
     * Show game over screen for the player.
     * @param player
     */
    void fail(int player);

    /**
     * No player has the best score.
     */
    void draw();

    /**
     * Clear answer boxes for the player
     *
     * @param player
     * @param i      index of a box
     */
    void clearBox(int player, int i);

    /**
     * Set the displayed time progress
     *
     * @param percent visible progress
     */
    void advanceTime(int percent);

    /**
     * Set a scores of both players
     * @param first score of the 1st player
     * @param second score of the 2nd player
     */
    void showScore(int first, int second);
}
