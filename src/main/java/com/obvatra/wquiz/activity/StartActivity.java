/*
 * Main menu screen that swaps the sign-in and sign-out buttons to match the game-services sign-in
 * state, and sends menu taps to other screens or to sign-in. Once the layout has been measured, a
 * posted task sizes the left-hand icon of each button from button heights. The same task grants
 * daily hints when the stored date differs from today, then sets the scaled background. The
 * sign-in callbacks and the sign-out dialog share one rule: exactly one of the two sign buttons is
 * visible, and the application's connect-on-start flag follows the last outcome.
 */
package com.obvatra.wquiz.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.SignInButton;
import com.obvatra.wquiz.AppManager;
import com.obvatra.wquiz.R;
import com.obvatra.wquiz.service.StateService;
import com.obvatra.wquiz.utils.DateUtils;

public class StartActivity extends GoogleApiConnectorActivity implements View.OnClickListener {

    public static final String SUBMENU_PARAM = "settings";
    private View mainView;
    private AppManager appManager;
    /**
     * Granted once per calendar day by passing it negated to useHint.
     */
    private static final int TODAYS_HINTS = 8;
    /**
     * Icon width is always button height times this ratio, so a 100 px button gets a 75 px wide
     * icon.
     */
    public static final float IMAGE_BUTTON_HIGH_RATIO = 0.75f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        appManager = application.getAppManager();
        ((Button) findViewById(R.id.sign_out_button)).setOnClickListener(this);
        SignInButton signInButton = (SignInButton) findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(this);
        mainView = findViewById(R.id.main);
        // Posting defers the work until after layout, since getHeight returns 0 before measurement
        // and the icons would get zero-size bounds.
        mainView.post(new Runnable() {
            @Override
            public void run() {
                // The sign-out icon is sized from the play button's height rather than its own, so
                // it matches the main menu buttons.
                setSignButtonDrawableLeft(R.id.sign_out_button, R.drawable.btn_g);
                setButtonDrawableLeft(R.id.button_lang, R.drawable.ic_action_person);
                setButtonDrawableLeft(R.id.button_mytanks, R.drawable.icon);
                setButtonDrawableLeft(R.id.button_endless, R.drawable.ic_infinity);
                setButtonDrawableLeft(R.id.button_play, R.drawable.ic_action_play);
                setButtonDrawableLeft(R.id.button_multiplayer, R.drawable.ic_action_cc_bcc);
                setButtonDrawableLeft(R.id.button_achievements, R.drawable.ic_achievements);
                setButtonDrawableLeft(R.id.button_leaderboard, R.drawable.ic_leaderboard);
                setButtonDrawableLeft(R.id.button_instructions, R.drawable.ic_action_about);
                StateService stateService = appManager.getStateService();
                String lastDate = stateService.getHintsLastDate();
                String today = DateUtils.getStrToday();
                // Any stored value other than today's string triggers the grant, including null on
                // first run, because equals on a non-null today returns false for null.
                if (!today.equals(lastDate)) {
                    stateService.useHint(-TODAYS_HINTS);
                    // Storing today's date after the grant is what limits it to once per day; a
                    // second launch on the same day skips this block.
                    stateService.setHintsLastDate(today);
                    Toast.makeText(getApplicationContext(), R.string.todays_hints, Toast.LENGTH_LONG).show();
                }
                appManager.setScaledBitmapBackground(getResources(), R.drawable.logoutc, mainView);
            }
        });
    }

    private void setButtonDrawableLeft(int buttonId, int iconId) {
        setButtonDrawableLeft(buttonId, iconId, IMAGE_BUTTON_HIGH_RATIO);
    }

    /**
     * Does nothing if either the play button or the target button is missing from the layout.
     */
    private void setSignButtonDrawableLeft(int buttonId, int iconId) {
        Button mainButton = (Button) findViewById(R.id.button_play);
        Button button = (Button) findViewById(buttonId);
        if (mainButton != null && button != null) {
            int height = mainButton.getHeight();
            setButtonLeftImage(iconId, IMAGE_BUTTON_HIGH_RATIO, button, height);
        }
    }

    /**
     * highRatio only scales icon height; width always uses IMAGE_BUTTON_HIGH_RATIO, so height 80
     * with highRatio 0.5 gives a 60 by 40 icon.
     */
    private void setButtonDrawableLeft(int buttonId, int iconId, float highRatio) {
        Button button = (Button) findViewById(buttonId);
        if (button != null) {
            int height = button.getHeight();
            setButtonLeftImage(iconId, highRatio, button, height);
        }
    }

    /**
     * setCompoundDrawables draws nothing sensible without explicit bounds, so setBounds must run
     * first.
     */
    private void setButtonLeftImage(int iconId, float highRatio, Button button, int height) {
        Drawable img = getResources().getDrawable(iconId);
        img.setBounds(0, 0, (int) (height * IMAGE_BUTTON_HIGH_RATIO), (int) (height * highRatio));
        button.setCompoundDrawables(img, null, null, null);
    }

    public void play(View view) {
        Intent intent = new Intent(this, LevelsActivity.class);
        // Extra value 1 tells LevelsActivity which submenu to open; finish removes this screen
        // from the back stack.
        intent.putExtra(LevelsActivity.SUBMENU_PARAM, 1);
        startActivity(intent);
        finish();
    }

    public void gotoCredits(View view) {
        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
        dlgAlert.setIcon(R.drawable.icon);
        dlgAlert.setTitle(R.string.about_app_header);
        logDensity();
        dlgAlert.setMessage(Html.fromHtml(getString(R.string.about_app)));
        dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        // The message view exists only after show, so the text size lookup must come after it.
        AlertDialog alertDialog = dlgAlert.create();
        alertDialog.show();
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        if (textView != null) {
            // Size is in raw pixels with integer division: a 1000 px tall main view gives 40 px
            // text.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainView.getHeight() / 25);
        }
    }

    /**
     * Logs screen size in dp, where dp is pixels over density: 1920 px at density 3.0 gives 640
     * dp.
     */
    private void logDensity() {
        Configuration configuration = this.getResources().getConfiguration();
        int screenWidthDp = configuration.screenWidthDp;
        int smallestScreenWidthDp = configuration.smallestScreenWidthDp;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float dpHeight = displayMetrics.heightPixels / displayMetrics.density;
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        Log.i("s", "ScreenWidthDp: " + screenWidthDp + " , smallestScreenWidthDp: " + smallestScreenWidthDp + " ,dpHeight: " + dpHeight + " ,dpWidth:" + dpWidth);
    }

    public void gotoMultiplayer(View view) {
        activityUtils.startNewActivityAndFinish(MultiPlayerSettingsActivity.class);
    }

    public void gotoLanguage(View view) {
        activityUtils.startNewActivityAndFinish(SettingsActivity.class);
    }

    public void gotoMyTanks(View view) {
        activityUtils.startNewActivityAndFinish(MyTanksActivity.class);
    }

    public void gotoEndless(View view) {
        activityUtils.startNewActivityAndFinish(EndlessActivity.class);
    }

    @Override
    public void onBackPressed() {
        // Not cancelable, so the user must pick yes or no; only yes finishes the activity.
        new AlertDialog.Builder(this)
                .setMessage(R.string.are_you_sure_exit)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * When not signed in this starts sign-in only; achievements are not shown automatically
     * afterwards, so the user taps again.
     */
    public void gotoAchievements(View view) {
        if (isSignedIn()) {
            showAchievements();
        } else {
            beginUserInitiatedSignIn();
        }
    }

    public void gotoLeaderboards(View view) {
        if (isSignedIn()) {
            showLeaderboards();
        } else {
            beginUserInitiatedSignIn();
        }
    }

    public void resetAchievements(View view) {
        application.resetAchievements();
    }

    public void unlockAchievements(View view) {
        unlockAchievements(getString(R.string.achievement_debut));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sign_in_button) {
            beginUserInitiatedSignIn();
        } else if (view.getId() == R.id.sign_out_button) {
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.ic_action_warning)
                    .setTitle(R.string.signing_out)
                    .setMessage(R.string.signing_out_warning)
                    .setCancelable(false)
                    .setPositiveButton(R.string.sign_out, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Clears the flag that onSignInSucceeded sets, then swaps the buttons
                            // back to the signed-out state.
                            application.setConnectOnStart(false);
                            signOut();
                            findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
                            findViewById(R.id.sign_out_button).setVisibility(View.GONE);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }

    @Override
    public void onSignInSucceeded() {
        application.setConnectOnStart(true);
        final View signInView = findViewById(R.id.sign_in_button);
        if (signInView != null) {
            signInView.setVisibility(View.GONE);
        }
        final View signOutView = findViewById(R.id.sign_out_button);
        if (signOutView != null) {
            signOutView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSignInFailed() {
        application.setConnectOnStart(false);
        final View signInView = findViewById(R.id.sign_in_button);
        if (signInView != null) {
            signInView.setVisibility(View.VISIBLE);
        }
        final View signOutView = findViewById(R.id.sign_out_button);
        if (signOutView != null) {
            signOutView.setVisibility(View.GONE);
        }
    }
}
