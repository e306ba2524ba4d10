package com.obvatra.wquiz.game;

/**
 * Reads the options of the question a controller has drawn.
 */
public final class Answers {

    public static int right(BaseGameControler controller) {
        return controller.drawResult.itemCodes.indexOf(controller.drawResult.answerCodes.get(0));
    }

    public static int wrong(BaseGameControler controller) {
        for (int i = 0; ; i++) {
            if (!controller.isProperAnswer(i)) {
                return i;
            }
        }
    }
}
