/*
 * Shows two rows of four country cells. Each cell holds that country's current tank over its faded
 * flag with the tank name beneath, or a coming-soon stamp if the country is blocked. Sizes come
 * from the measured tank_layout, so building waits until the main view is laid out. showTanks
 * derives the sizes, and createHorizontalPanel builds each row from createTankPanel cells. Each
 * cell reads its country from CountryService, the tier and chosen tank from StateService, and
 * images and names from ItemService.
 */
package com.obvatra.wquiz.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvatra.wquiz.AppManager;
import com.obvatra.wquiz.AutoResizeTextView;
import com.obvatra.wquiz.R;
import com.obvatra.wquiz.bean.Country;
import com.obvatra.wquiz.service.CountryService;
import com.obvatra.wquiz.service.ItemService;
import com.obvatra.wquiz.service.StateService;

public class MyTanksActivity extends AdvertisementActivity{
    private AppManager appManager;
    private CountryService countryService;
    private ItemService itemService;
    private StateService stateService;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytanks);
        appManager = application.getAppManager();
        countryService = appManager.getCountryService();
        itemService = appManager.getItemService();
        stateService = appManager.getStateService();
        View mainView = findViewById(R.id.main);
        // Posting defers showTanks until after the first layout pass; called directly, tank_layout
        // would still report zero width and height and every cell would be sized zero.
        mainView.post(new Runnable() {
            @Override
            public void run() {
                showTanks();
            }
        });
    }

    @Override
    public void onBackPressed() {
        gotoMainMenu();
    }

    public void gotoMainMenu(View view) {
        gotoMainMenu();
    }

    public void gotoMainMenu() {
        activityUtils.startNewActivityAndFinish(StartActivity.class);
    }

    /**
     * One row of four cells, as tall as flagWidth; only the top margin is set, so rowMargin is the
     * gap above the row.
     */
    private View createHorizontalPanel(int row, int flagWidth, int margin, int rowMargin) {
        LinearLayout res = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, flagWidth);
        layoutParams.setMargins(0, rowMargin, 0, 0);
        res.setLayoutParams(layoutParams);
        res.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 4; i++) {
            // Country indexes run row by row: row 0 holds 0 to 3 and row 1 holds 4 to 7.
            res.addView(createTankPanel(row * 4 + i, flagWidth, margin));
        }
        return res;
    }

    /**
     * Builds a flagWidth square cell: a picture area two thirds of flagWidth tall and, for
     * unblocked countries, a name row two ninths tall. With flagWidth 90 the picture is 60 px, the
     * name row 20 px and the text 10 px.
     */
    private View createTankPanel(int countryIndex, int flagWidth, int margin) {
        LinearLayout res = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(flagWidth, flagWidth);
        layoutParams.setMargins(margin, 0, 0, 0);
        res.setLayoutParams(layoutParams);
        res.setOrientation(LinearLayout.VERTICAL);
        // RelativeLayout stacks children in add order, so the view added later is drawn over the
        // one added first.
        RelativeLayout imageLayout = new RelativeLayout(this);
        int flagHeight = flagWidth * 2 / 3;
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(flagWidth, flagHeight);
        imageLayout.setLayoutParams(imageLayoutParams);
        res.addView(imageLayout);
        Country country = countryService.getCountryByIndex(countryIndex);
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(flagWidth, flagHeight);
        imageView.setLayoutParams(imageViewParams);
        // Blocked countries get only the stamp under an empty image view at 40 percent opacity,
        // and no name row.
        if (country.blocked) {
            ImageView imageBlockedView = new ImageView(this);
            imageBlockedView.setLayoutParams(imageViewParams);
            int resourceId = R.drawable.comingsoon_stamp;
            appManager.setScaledBitmapBackground(getResources(), resourceId, imageBlockedView, flagWidth, flagHeight);

            imageLayout.addView(imageBlockedView);
            imageLayout.addView(imageView);
            imageView.setAlpha(0.4f);
        } else {
            // The tank shown is the one stored for the country's current tier, falling back to the
            // tier's first tank; if both are null no tank image is set.
            int tier = stateService.getCurrentLevel(country.code);
            String tankCode = stateService.getMyTank(country.code, tier);
            if (tankCode == null) {
                tankCode = itemService.getFirstTank(country.code, tier);
            }
            if (tankCode != null) {
                int resourceId = activityUtils.getDrawableResourceIdByName(itemService.getItemResourceNameByCode(tankCode));
                appManager.setScaledBitmapBackground(getResources(), resourceId, imageView, flagWidth, flagHeight);
            }

            ImageView imageBlockedView = new ImageView(this);
            imageBlockedView.setLayoutParams(imageViewParams);
            int flagResourceId = activityUtils.getDrawableResourceIdByName(countryService.getCountryResourceNameByCode(country.code));
            appManager.setScaledBitmapBackground(getResources(), flagResourceId, imageBlockedView, flagWidth, flagHeight);
            imageLayout.addView(imageBlockedView);
            imageLayout.addView(imageView);
            // The flag sits underneath the tank and is dimmed to 20 percent so the tank stands
            // out.
            imageBlockedView.setAlpha(0.2f);

            LinearLayout starInfoView = new LinearLayout(this);
            int starHeight = flagWidth * 2 / 9;
            LinearLayout.LayoutParams starInfoLayoutParams = new LinearLayout.LayoutParams(flagWidth, starHeight);
            starInfoView.setLayoutParams(starInfoLayoutParams);
            starInfoView.setOrientation(LinearLayout.HORIZONTAL);
            starInfoView.setGravity(Gravity.CENTER);
            res.addView(starInfoView);
            AutoResizeTextView textView = new AutoResizeTextView(this);
            textView.setSingleLine(true);
            textView.setMinTextSize(5);
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(textViewParams);
            textView.setGravity(Gravity.CENTER);
            textView.setText(itemService.getItemName(this, tankCode));
            // A ninth of flagWidth in pixels is half the name row height; AutoResizeTextView may
            // shrink it down to 5 to keep one line.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, flagWidth / 9);
            starInfoView.addView(textView);
        }
        return res;
    }

    private void showTanks() {
        LinearLayout countriesView = (LinearLayout) findViewById(R.id.tank_layout);
        int width = countriesView.getWidth();
        int height = countriesView.getHeight();
        // Each cell is three seventeenths of the width and each left margin one seventeenth, so
        // four cells fill 16/17; for width 340 that is cells of 60 and margins of 20, using 320
        // px.
        int flagWidth = ((int) (width / 17. * 3));
        int flagHeight = flagWidth * 2;
        int margin = width / 17;

        // The height left after two rows of flagWidth is split in thirds, and one third becomes
        // each row's top margin; for height 300 and flagWidth 60 that is (300 - 120) / 3 = 60. It
        // is clamped to 0 when the rows overflow.
        int flagMargin = (height - flagHeight) / 3;
        if (flagMargin < 0) {
            flagMargin = 0;
        }

        for (int i = 0; i < 2; i++) {
            countriesView.addView(createHorizontalPanel(i, flagWidth, margin, flagMargin));
        }
    }
}
