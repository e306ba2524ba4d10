/*
 * Shared base for game controllers: services, question texts and country arrive through setters,
 * and subclasses fill drawResult with the current question's option codes and answer codes. Answer
 * checking and value display read that drawResult, so it must be set before they run.
 */
package com.obvatra.wquiz.game;

import android.app.Activity;

import com.obvatra.wquiz.bean.AttributeType;
import com.obvatra.wquiz.bean.Question;
import com.obvatra.wquiz.service.AttributeService;
import com.obvatra.wquiz.service.DrawResult;
import com.obvatra.wquiz.service.ItemService;

import java.util.Map;

public class BaseGameControler {
    protected ItemService itemService;
    protected AttributeService attributeService;
    protected DrawResult drawResult;

    protected Map<String, Question> questionMap;

    protected String country;

    private Activity activity;

    public void setItemService(ItemService itemService) {
        this.itemService = itemService;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setAttributeService(AttributeService attributeService) {
        this.attributeService = attributeService;
    }

    public void setQuestionMap(Map<String, Question> questionMap) {
        this.questionMap = questionMap;
    }

    protected boolean isProperAnswer(int chosenOption) {
        // The option index picks an item code, which counts as right if it is among the answer
        // codes, so questions with several correct options work.
        String chosenCode = drawResult.itemCodes.get(chosenOption);
        return drawResult.answerCodes.contains(chosenCode);
    }

    protected String getTankName(String code) {
        return itemService.getItemName(activity, code);
    }

    protected String formatAttValue(Double value, AttributeType attributeType) {
        // Unboxing throws on a null value. Other attribute types are rounded, so 12.5 becomes
        // "13"; REAL types keep the fraction, so 12.5 stays "12.5".
        double val = value;
        final String s;
        switch (attributeType) {
            case REAL:
            case REAL_LOWER_WIN:
                // whole numbers are shown without a fraction part
                if (val == (long)val) {
                    s = String.format("%d", (long)val);
                } else {
                    s = value.toString();
                }
                break;
            default:
                s = String.valueOf(Math.round(value));
        }
        return s;
    }
}
