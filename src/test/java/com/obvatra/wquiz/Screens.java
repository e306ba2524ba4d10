package com.obvatra.wquiz;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvatra.wquiz.bean.Country;
import com.obvatra.wquiz.service.LevelStateService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts screens as the app does and lets the main looper run their posted and delayed work.
 */
public final class Screens {

    public static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        idle(0);
        return activity;
    }

    /** Starts the screen that the activity asked for last. */
    public static Activity next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity next = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        idle(0);
        return next;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle(0);
    }

    /**
     * Taps an option of the question added last to the screen's flipper, the one shown, then
     * waits for the next question to flip in.
     */
    public static void choose(Activity activity, int option) {
        ViewGroup flipper = activity.findViewById(R.id.flipper);
        ViewGroup question = (ViewGroup) flipper.getChildAt(flipper.getChildCount() - 1);
        ((ViewGroup) question.getChildAt(1)).getChildAt(option).performClick();
        idle(1500);
    }

    /** The texts of the text views under the view, in layout order. */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder res = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                res.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return res.toString();
    }

    /** Taps the shown view with that text, such as a button bound in a layout. */
    public static void clickText(Activity activity, int textId) {
        shown(activity, textId).performClick();
        idle(0);
    }

    public static View shown(Activity activity, int textId) {
        ArrayList<View> views = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(views, activity.getString(textId), View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("No shown view says " + activity.getString(textId));
    }

    /** Sends the screen a finger's touch events at the middle of the view, as a device does. */
    public static void touch(Activity activity, View view, int... actions) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int action : actions) {
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        idle(0);
    }

    public static AppManager appManager() {
        return ((QuizApplication) RuntimeEnvironment.getApplication()).getAppManager();
    }

    /** Level scores are held in a static map that outlives one test. */
    public static void clearScores() {
        for (Country country : appManager().getCountryService().getCountries()) {
            new LevelStateService(0).getCountyScores(country.code).clear();
        }
    }
}
