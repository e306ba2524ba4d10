/*
 * Victory screen that shows a victory background and leaves for the level menu on back or on the
 * button handler. Once sign-in succeeds, it unlocks the expert achievement for the current
 * country.
 */
package com.obvatra.wquiz.activity;

import android.os.Bundle;
import android.view.View;

import com.obvatra.wquiz.AppManager;
import com.obvatra.wquiz.R;

public class VictoryActivity extends GoogleApiConnectorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_victory);
        View mainView = findViewById(R.id.main);
        mainView.setBackgroundResource(R.drawable.victory);
    }

    /**
     * The current country must be non-null, since switching on a null String throws
     * NullPointerException; any code not listed maps to the germany achievement.
     */
    private void checkAfterVictoryAchievements() {
        final AppManager appManager = application.getAppManager();
        String country = appManager.getStateService().getCurrentCountry();
        int achievementId;
        switch (country) {
            case "usa":
                achievementId = R.string.achievement_expert_usa;
                break;
            case "ussr":
                achievementId = R.string.achievement_expert_ussr;
                break;
            case "china":
                achievementId = R.string.achievement_expert_china;
                break;
            case "japan":
                achievementId = R.string.achievement_expert_japan;
                break;
            case "uk":
                achievementId = R.string.achievement_expert_uk;
                break;
            case "france":
                achievementId = R.string.achievement_expert_france;
                break;
            case "germany":
            default:
                achievementId = R.string.achievement_expert_germany;
        }
        unlockAchievements(getString(achievementId));
    }

    @Override
    public void onSignInSucceeded() {
        checkAfterVictoryAchievements();
    }

    @Override
    public void onBackPressed() {
        gotoLevelMenu();
    }

    public void gotoLevelMenu(View view) {
        gotoLevelMenu();
    }

    private void gotoLevelMenu() {
        activityUtils.startNewActivityAndFinish(LevelsActivity.class);
    }

}
