package com.obvatra.wquiz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.obvatra.wquiz.R;
import com.obvatra.wquiz.service.StateService;

/**
 * Two players on one device: the number of options and of questions, stored for the next time,
 * then the game.
 */
public class MultiPlayerSettingsActivity extends AdvertisementActivity {
    private StateService stateService;
    private Spinner optionCountView;
    private Spinner questionCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiplayer_settings);
        stateService = application.getAppManager().getStateService();
        optionCountView = (Spinner) findViewById(R.id.option_count);
        questionCountView = (Spinner) findViewById(R.id.question_count);
        select(optionCountView, stateService.getMultiPlayerOptionCount());
        select(questionCountView, stateService.getMultiPlayerQuestionCount());
    }

    /**
     * A count that is not on the list, such as 0 before the first game, leaves the first entry.
     */
    private void select(Spinner spinner, int count) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(String.valueOf(count))) {
                spinner.setSelection(i);
            }
        }
    }

    public void startGame(View view) {
        stateService.setMultiPlayerOptionCount(Integer.parseInt((String) optionCountView.getSelectedItem()));
        stateService.setMultiPlayerQuestionCount(Integer.parseInt((String) questionCountView.getSelectedItem()));
        activityUtils.startNewActivityAndFinish(MultiPlayerActivity.class);
    }

    public void gotoMainMenu(View view) {
        activityUtils.startNewActivityAndFinish(StartActivity.class);
    }

    @Override
    public void onBackPressed() {
        activityUtils.startNewActivityAndFinish(StartActivity.class);
    }
}
