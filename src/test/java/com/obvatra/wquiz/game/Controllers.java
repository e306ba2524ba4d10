package com.obvatra.wquiz.game;

import android.app.Activity;

import com.obvatra.wquiz.AppManager;
import com.obvatra.wquiz.Screens;
import com.obvatra.wquiz.utils.ActivityUtils;

import org.robolectric.Robolectric;

/**
 * Sets a game controller up as its screen does, and reads the options of the question it has drawn.
 */
public final class Controllers {

    /** Gives the controller an activity, the app's services and the questions for the option count. */
    public static void prepare(BaseGameControler controller, int optionCount) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AppManager appManager = Screens.appManager();
        controller.setActivity(activity);
        controller.setItemService(appManager.getItemService());
        controller.setAttributeService(appManager.getAttributeService());
        controller.setQuestionMap(appManager.getAttributeService().getQuestionMap(new ActivityUtils(activity), optionCount));
    }

    public static int right(BaseGameControler controller) {
        return controller.drawResult.itemCodes.indexOf(controller.drawResult.answerCodes.get(0));
    }

    public static int wrong(BaseGameControler controller) {
        for (int i = 0; i < controller.drawResult.optionCount; i++) {
            if (!controller.isProperAnswer(i)) {
                return i;
            }
        }
        throw new AssertionError("Every option is right: " + controller.drawResult.itemCodes);
    }
}
