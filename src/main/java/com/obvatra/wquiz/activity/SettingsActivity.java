/*
 * Lets the player switch the app language or go back to the start screen. After layout it paints
 * scaled flag images onto the language buttons and a coming-soon stamp onto a blocked slot. Each
 * language button stores a two-letter code through StateService, then finishes this screen and
 * opens StartActivity. Back and the menu button open StartActivity without changing anything.
 */
package com.obvatra.wquiz.activity;

import android.os.Bundle;
import android.view.View;

import com.obvatra.wquiz.AppManager;
import com.obvatra.wquiz.QuizApplication;
import com.obvatra.wquiz.R;
import com.obvatra.wquiz.service.StateService;

public class SettingsActivity extends AdvertisementActivity {
    private StateService stateService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        QuizApplication application = (QuizApplication) getApplicationContext();
        final AppManager appManager = application.getAppManager();
        stateService = appManager.getStateService();
        View mainView = findViewById(R.id.main);
        // Posted so the target views are measured before scaled bitmaps are fitted to them; note
        // country_2 gets the German flag and country_3 the Polish one.
        mainView.post(new Runnable() {
            @Override
            public void run() {
                appManager.setScaledBitmapBackground(getResources(), R.drawable.country_russia, findViewById(R.id.country_0));
                appManager.setScaledBitmapBackground(getResources(), R.drawable.flag_usa, findViewById(R.id.country_1));
                appManager.setScaledBitmapBackground(getResources(), R.drawable.country_poland, findViewById(R.id.country_3));
                appManager.setScaledBitmapBackground(getResources(), R.drawable.germany_flag, findViewById(R.id.country_2));
                appManager.setScaledBitmapBackground(getResources(), R.drawable.comingsoon_stamp, findViewById(R.id.country_blocked_0));
            }
        });

    }

    /**
     * The code is saved before the start screen opens, so that screen is created after the change
     * is stored.
     */
    public void changeLanguage(String language) {
        stateService.setLanguage(language);
        activityUtils.startNewActivityAndFinish(StartActivity.class);

    }

    public void changeLanguageGER(View view) {
        changeLanguage("de");
    }

    public void changeLanguageEN(View view) {
        changeLanguage("en");
    }

    public void changeLanguagePL(View view) {
        changeLanguage("pl");
    }

    public void gotoMainMenu(View view) {
        activityUtils.startNewActivityAndFinish(StartActivity.class);
    }

    public void changeLanguageRU(View view) {
        changeLanguage("ru");
    }

    @Override
    public void onBackPressed() {
        activityUtils.startNewActivityAndFinish(StartActivity.class);
    }
}
