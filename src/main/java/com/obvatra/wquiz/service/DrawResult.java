/*
 * Filled by ItemService.draw for one round: the question attribute, the option items, the winning
 * item codes and the level's counts.
 */
package com.obvatra.wquiz.service;

import java.util.List;

public class DrawResult {
    public List<String> answerCodes;
    public List<String> itemCodes;
    public List<String> itemNames;
    public String questionCode;
    public int optionCount;
    public int questionCount;
    public boolean isSpecialQuestion;
}
