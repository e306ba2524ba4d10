package com.obvatra.wquiz.game;

/**
 * Types of game hints
 */
public enum GameHint {
    /**
     * Costs are in badges and are compared against the player's badge count in getAvailableHints.
     */
    BITE_OUT(2), HINT_ATTRIBUTE(1), SOLVE(5);

    private GameHint(int cost) {
        this.cost = cost;
    }

    /** Cost of hint (number of badges) */
    private int cost;

    public int getCost() {
        return cost;
    }

}
