/*
 * Drives a two-part level screen: a pager that shows one level at a time for the current country,
 * and a grid of country flags for choosing another country. onCreate defers the first build until
 * layout sizes are known, then opens one part according to an intent extra. startLevels and
 * startChooseCountry switch between the two parts, and each first clears what the other built. The
 * services from AppManager hold shared state (current country, current level, scores and stars),
 * and the clicks here read and write it. A click on an open level or flag stores the choice and
 * either rebuilds the pager or goes to play.
 */
package com.obvatra.wquiz.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obvatra.wquiz.AppManager;
import com.obvatra.wquiz.AutoResizeTextView;
import com.obvatra.wquiz.QuizApplication;
import com.obvatra.wquiz.R;
import com.obvatra.wquiz.Slice;
import com.obvatra.wquiz.SliceEast;
import com.obvatra.wquiz.SliceWest;
import com.obvatra.wquiz.bean.Country;
import com.obvatra.wquiz.service.CountryService;
import com.obvatra.wquiz.service.LevelService;
import com.obvatra.wquiz.service.StateService;
import com.obvatra.wquiz.utils.LevelListUtils;

public class LevelsActivity extends AdvertisementActivity {
    /**
     * Intent int extra read in onCreate: 1 opens the country grid; any other value, or no extra
     * (read as 0), opens the level pager.
     */
    public static final String SUBMENU_PARAM = "CHOOSE_COUNTRY";
    private ViewFlipper viewFlipper;

    private StateService stateService;
    private CountryService countryService;
    private LevelService levelService;
    /**
     * Arrows on each side of the flipper, both built in createLevelsPanel and hidden at the first
     * or last level by addLevelView.
     */
    private Slice slicePrev;
    private Slice sliceNext;
    /**
     * Decides what Back does: MAIN goes to the country grid, CHOOSE_COUNTRY leaves for the start
     * screen.
     */
    private SubMenu currentMenu;
    private LinearLayout countriesLayout;
    private View chooseCountryFrame;
    private View levelsFrame;
    private AppManager appManager;
    private Handler handler;
    /**
     * The arrows and flipper are built once; later visits to the pager only add a fresh level view
     * to the flipper that stopLevels emptied.
     */
    private boolean panelFirstUse = true;
    /**
     * Blocks arrow taps while a flip animates, so only one flip runs at a time; createPostHandler
     * clears it when the out-animation's duration has passed.
     */
    private boolean flipInProgress;
    private String currentCountry;
    /**
     * 1-based number of the level currently shown in the flipper.
     */
    private int visibleLevelNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_levels);
        QuizApplication application = (QuizApplication) getApplicationContext();
        appManager = application.getAppManager();
        countryService = appManager.getCountryService();
        stateService = appManager.getStateService();
        levelService = appManager.getLevelService();

        chooseCountryFrame = findViewById(R.id.chooseCountry);
        countriesLayout = (LinearLayout) findViewById(R.id.countries_layout);
        levelsFrame = findViewById(R.id.levels);
        final View mainView = findViewById(R.id.main);

        // layout sizes are known only after the first layout pass
        mainView.post(new Runnable() {
            public void run() {
                // The extra is read here rather than directly in onCreate, so both branches can
                // size their views from measured widths and heights.
                switch (getIntent().getIntExtra(SUBMENU_PARAM, 0)) {
                    case 1:
                        startChooseCountry();
                        break;
                    default:
                        startLevels();
                        currentMenu = SubMenu.MAIN;
                }

            }
        });
    }

    /**
     * Also used after a country is chosen, so it reloads level and country from stateService
     * rather than keeping old field values.
     */
    public void startLevels() {
        currentMenu = SubMenu.MAIN;
        stopChooseCountry();
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout);

        // stopLevels may have removed the handler callback before it ran, which would leave this
        // flag stuck at true.
        flipInProgress = false;
        visibleLevelNum = stateService.getCurrentLevel();
        currentCountry = stateService.getCurrentCountry();
        showCurrentCountry(currentCountry);
        if (panelFirstUse) {
            panelFirstUse = false;
            createLevelsPanel(layout);
        } else {
            // The flipper already has a measured size here, so its own width and height size the
            // new level view.
            View view = getLevelView(viewFlipper.getWidth(), viewFlipper.getHeight(), visibleLevelNum);
            viewFlipper.addView(view);
        }
        chooseCountryFrame.setVisibility(View.INVISIBLE);
        levelsFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the flag rows so that opening the grid again does not add a second set beside the
     * first.
     */
    private void stopChooseCountry() {
        countriesLayout.removeAllViews();
    }

    /**
     * Empties the flipper and drops any pending flip-end callback of the latest handler, so it
     * cannot run after the pager is hidden or the activity is gone.
     */
    public void stopLevels() {
        if (viewFlipper != null) {
            viewFlipper.removeAllViews();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDestroy() {
        stopLevels();
        super.onDestroy();
    }

    /**
     * Splits the row between two arrows and the flipper. The flipper takes the full row height and
     * a fixed width-to-height ratio when that fits; otherwise the arrows get a standard width and
     * the flipper takes what is left.
     */
    private void createLevelsPanel(final LinearLayout layout) {
        visibleLevelNum = stateService.getCurrentLevel();
        final int flipperHeight = layout.getHeight();
        // Each arrow is a third of the row height and is centred vertically.
        int sliceHeight = layout.getHeight() / 3;
        int margin = activityUtils.dpToPixel(12);

        int flipperWidth; //result
        int sliceWidth; //result
        final float flipperPanelRatio = 1.4545455F;
        // Standard arrow width is a sixth of the row height plus one margin.
        int stdSliceWidth = layout.getHeight() / 6 + margin;
        // Widest ratio the flipper can have once both standard arrows and both outer margins are
        // taken out of the row width.
        float maxRatio = (float) (layout.getWidth() - margin * 2 - stdSliceWidth * 2) / layout.getHeight();
        Log.i("levels", "Ratio max: " + maxRatio + ", required: " + flipperPanelRatio);
        // Example with margin 36 px. In an 800x400 row, maxRatio is (800-72-204)/400 = 1.31, below
        // the required ratio, so the arrows are 102 and the flipper is 800-204-72 = 524 wide. In a
        // 1000x400 row, maxRatio is 1.81, so the flipper is (int)(400*1.4545455) = 581 wide and
        // each arrow is (1000-581)/2-36 = 173.
        if (flipperPanelRatio > maxRatio) {
            sliceWidth = stdSliceWidth;
            flipperWidth = layout.getWidth() - sliceWidth * 2 - margin * 2;
        } else {
            // the full height fits: flipper width follows from the required ratio
            flipperWidth = (int) (flipperHeight * flipperPanelRatio);
            sliceWidth = (layout.getWidth() - flipperWidth) / 2 - margin;
        }

        slicePrev = new SliceEast(getBaseContext());

        LinearLayout.LayoutParams paramsPrev = new LinearLayout.LayoutParams(sliceWidth, sliceHeight);
        paramsPrev.gravity = Gravity.CENTER_VERTICAL;
        slicePrev.setLayoutParams(paramsPrev);
        slicePrev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                prevLevel(v);
            }
        });
        // Applied after setLayoutParams, but it changes the same params object, so the margin
        // still takes effect when the view is added.
        paramsPrev.setMargins(0, 0, margin, 0);
        layout.addView(slicePrev);

        // ViewFlipper created and set to viewFlipper attribute
        viewFlipper = new ViewFlipper(getBaseContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(flipperWidth, flipperHeight);
        viewFlipper.setLayoutParams(params);

        layout.addView(viewFlipper);

        sliceNext = new SliceWest(getBaseContext());

        LinearLayout.LayoutParams paramsNext = new LinearLayout.LayoutParams(sliceWidth, sliceHeight);
        paramsNext.setMargins(margin, 0, 0, 0);
        paramsNext.gravity = Gravity.CENTER_VERTICAL;

        sliceNext.setLayoutParams(paramsNext);
        sliceNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                nextLevel(v);
            }
        });
        layout.addView(sliceNext);

        // The new flipper has not been laid out yet, so its getWidth and getHeight would still be
        // 0; the computed sizes are passed instead.
        View view = getLevelView(flipperWidth, flipperHeight, visibleLevelNum);
        viewFlipper.addView(view);
    }

    /**
     * Builds one level page for currentCountry. It also updates the arrows for that level, so
     * showing a page always leaves them matching the level being shown.
     */
    private View addLevelView(final int width, final int height, final int level) {
        slicePrev.setVisibility(level == 1 ? View.INVISIBLE : View.VISIBLE);
        sliceNext.setVisibility(level == stateService.getMaxLevel() ? View.INVISIBLE : View.VISIBLE);
        final LevelListUtils.LevelInfo levelInfo = new LevelListUtils.LevelInfo();
        levelInfo.levelScore = stateService.getLevelScore(currentCountry, level);
        levelInfo.missionName = activityUtils.getStringResourceByName(levelService.getMissionResourceId(currentCountry, level));
        levelInfo.level = level;
        levelInfo.height = height;

        // The level image is decoded sampled to the page size rather than at full resource size;
        // levelService gives its name and activityUtils turns that name into a drawable id.
        final int resId = activityUtils.getDrawableResourceIdByName(levelService.getLevelResourceName(currentCountry, levelInfo.level));
        Resources resources = getResources();
        Bitmap bitmap = AppManager.decodeSampledBitmapFromResource(
                getResources(), resId, width, height);
        levelInfo.bitmap = new BitmapDrawable(resources, bitmap);
        // Tapping the page stores this level as current before leaving for play, and the play
        // screen reads it from there.
        levelInfo.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateService.setCurrentLevel(level);
                gotoPlay(v);
            }
        };
        return new LevelListUtils(LevelsActivity.this).getLevelView(levelInfo);
    }

    private View getCountryView() {
        return findViewById(R.id.current_country);
    }

    /**
     * Shows the flag of the given country code as the background of the current-country view.
     */
    private void showCurrentCountry(String countryCode) {
        View countryView = getCountryView();
        int resourceId = activityUtils.getDrawableResourceIdByName(countryService.getCountryResourceNameByCode(countryCode));
        countryView.setBackgroundResource(resourceId);
    }


    public void gotoChooseCountry(View view) {
        startChooseCountry();
    }

    /**
     * Hands off to PlayActivity through activityUtils; the level must already be stored in
     * stateService.
     */
    public void gotoPlay(View view) {
        activityUtils.startNewActivityAndFinish(PlayActivity.class);
    }

    /**
     * Back steps from the pager to the country grid, and from the grid to the start screen.
     */
    @Override
    public void onBackPressed() {
        if (currentMenu == SubMenu.MAIN) {
            startChooseCountry();
        } else {
            gotoMainMenu();
        }
    }

    public void gotoMainMenu(View view) {
        gotoMainMenu();
    }

    public void gotoMainMenu() {
        activityUtils.startNewActivityAndFinish(StartActivity.class);
    }

    /**
     * Adds the lower level's page at the end of the flipper and flips to it with the backward
     * animations. The new page always goes at the end, so showNext reaches it in either direction.
     */
    public void prevLevel(View view) {
        if (!flipInProgress && visibleLevelNum > 1) {
            flipInProgress = true;
            visibleLevelNum--;
            addNextImage(visibleLevelNum, true);
            // set the required Animation type to ViewFlipper
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.go_prev_in));
            Animation postAnimation = AnimationUtils.loadAnimation(this, R.anim.go_prev_out);
            viewFlipper.setOutAnimation(postAnimation);
            // Must be set before showNext so the lock starts counting at the same moment the
            // animation does.
            createPostHandler(postAnimation);
            viewFlipper.showNext();
            // Called after showNext so the outgoing page is still a child while it animates out.
            removeImages();
        }
    }

    public void nextLevel(View view) {
        // Same as prevLevel, but it moves forward, with the upper bound taken from the size of
        // levelService's level list.
        if (!flipInProgress && visibleLevelNum < levelService.getLevels().size()) {
            flipInProgress = true;
            visibleLevelNum++;
            addNextImage(visibleLevelNum, false);
            // set the required Animation type to ViewFlipper
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.go_next_in));
            Animation postAnimation = AnimationUtils.loadAnimation(this, R.anim.go_next_out);
            viewFlipper.setOutAnimation(postAnimation);
            createPostHandler(postAnimation);
            viewFlipper.showNext();
            removeImages();
        }
    }

    /**
     * Releases the flip lock after the out-animation's duration. Example: with a 300 ms animation,
     * taps are ignored for 300 ms after the flip starts.
     */
    private void createPostHandler(Animation postAnimation) {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                flipInProgress = false;
            }
        }, postAnimation.getDuration());
    }

    /**
     * Button version of tapping the page; it reads the lock flag from the score stored for the
     * level shown.
     */
    public void chooseLevel(View view) {
        // Like a tap on the page, the button opens no locked level.
        if (!stateService.getLevelScore(currentCountry, visibleLevelNum).isLocked) {
            stateService.setCurrentLevel(visibleLevelNum);
            gotoPlay(view);
        }
    }

    /**
     * After a flip the flipper holds the old page and the new one, plus any page before them; only
     * the oldest (index 0) is dropped, so at most two pages remain.
     */
    private void removeImages() {
        if (viewFlipper.getChildCount() > 2) {
            viewFlipper.removeViewAt(0);
        }
    }

    /**
     * Sizes the new page from the flipper's current measured size.
     */
    private void addNextImage(int level, boolean prev) {
        viewFlipper.addView(getLevelView(viewFlipper.getWidth(), viewFlipper.getHeight(), level));
    }

    public View getLevelView(final int width, final int height, final int visibleLevelNum) {
        return addLevelView(width, height, visibleLevelNum);
    }

    /**
     * One row of four flags: row r holds country indexes 4r to 4r+3. Row height equals the flag
     * width, so each cell is square.
     */
    private View createHorizontalPanel(int horizontalPanelIndex, final int flagWidth, final int leftMargin, int topMargin) {
        LinearLayout res = new LinearLayout(this);
        final int height = flagWidth;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.setMargins(0, topMargin, 0, 0);
        res.setLayoutParams(params);
        res.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 4; i++) {
            res.addView(createFlagPanel(horizontalPanelIndex * 4 + i, flagWidth, leftMargin));
        }
        return res;
    }

    /**
     * Square cell for one country. The top two thirds hold the flag, and below it a strip shows
     * the star count or a victory label. Example: width 300 gives a 300x200 flag, a 66 px strip
     * and 33 px text.
     */
    private View createFlagPanel(final int index, final int flagWidth, final int leftMargin) {
        LinearLayout res = new LinearLayout(this);
        final int width = flagWidth;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.setMargins(leftMargin, 0, 0, 0);
        res.setLayoutParams(params);
        res.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout img = new RelativeLayout(this);
        final int height = width * 2 / 3;
        LinearLayout.LayoutParams flipPanelParam = new LinearLayout.LayoutParams(width, height);
        img.setLayoutParams(flipPanelParam);
        res.addView(img);
        final Country country = countryService.getCountryByIndex(index);

        ImageView imgView = new ImageView(this);
        LinearLayout.LayoutParams imgViewParam = new LinearLayout.LayoutParams(width, height);
        imgView.setLayoutParams(imgViewParam);
        int resourceId = activityUtils.getDrawableResourceIdByName(countryService.getCountryResourceNameByCode(country.code));
        appManager.setScaledBitmapBackground(getResources(), resourceId, imgView, width, height);

        // In the RelativeLayout the later child draws on top, so the faded flag lies over the
        // stamp and the stamp shows through. Blocked flags get no click listener.
        if (country.blocked) {
            ImageView imgBlockedView = new ImageView(this);
            imgBlockedView.setLayoutParams(imgViewParam);
            appManager.setScaledBitmapBackground(getResources(), R.drawable.comingsoon_stamp, imgBlockedView, width, height);
            img.addView(imgBlockedView);
            img.addView(imgView);
            imgView.setAlpha(0.4f);
        } else {
            img.addView(imgView);
            imgView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    chooseCountry(index);
                }
            });
            // A count of 30 shows the victory label; any other count shows an icon picked from the
            // count, plus "n/30".
            int starCount = stateService.getStarCount(country.code);
            LinearLayout statPanel = new LinearLayout(this);
            final int heightPanel = width * 2 / 9;
            LinearLayout.LayoutParams statPanelParams = new LinearLayout.LayoutParams(width, heightPanel);
            statPanel.setLayoutParams(statPanelParams);
            statPanel.setOrientation(LinearLayout.HORIZONTAL);
            statPanel.setGravity(Gravity.CENTER);
            res.addView(statPanel);
            // Examples: 0 stars give 0, 1 to 15 give 1, and 16 to 29 give 2.
            int tankResourceId = GameHelper.getIconForLives((starCount + 14) / 15);
            // (starCount + 14)/15 is (starCount / 15) round up
            if (starCount == 30) {
                final AutoResizeTextView title = new AutoResizeTextView(this);
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                title.setLayoutParams(titleParams);
                title.setGravity(Gravity.CENTER);
                title.setText(R.string.victory);
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 9);
                statPanel.addView(title);
            } else {
                final ImageView tank = new ImageView(this);
                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(heightPanel, heightPanel);
                tank.setLayoutParams(imgParams);
                appManager.setScaledBitmapSrc(getResources(), tankResourceId, tank, heightPanel, heightPanel);
                statPanel.addView(tank);
                final TextView starText = new TextView(this);
                LinearLayout.LayoutParams starTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                starText.setLayoutParams(starTextParams);
                starText.setGravity(Gravity.CENTER);
                starText.setText(" " + starCount + "/30");
                starText.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 9);
                statPanel.addView(starText);
            }
        }

        return res;
    }

    /**
     * Sets up the grid from the measured workspace size: the width is cut into 17 equal units,
     * with one unit as the gap before each flag and three units as each flag. Four gaps and four
     * flags take 16 units per row.
     */
    private void startChooseCountry() {
        currentMenu = SubMenu.CHOOSE_COUNTRY;
        stopLevels();
        levelsFrame.setVisibility(View.INVISIBLE);
        chooseCountryFrame.setVisibility(View.VISIBLE);
        LinearLayout countriesLayout = (LinearLayout) findViewById(R.id.countries_layout);
        int widthWorkspace = countriesLayout.getWidth();
        int heightWorkspace = countriesLayout.getHeight();
        // Example: a 1700 px wide workspace gives a 100 px gap and 300 px flags.
        double leftMarginDouble = widthWorkspace / 17.0;
        int leftMargin = (int) leftMarginDouble;
        final int flagWidth = (int) (3.0 * leftMarginDouble);
        // The height left after two rows of flags is split into three; each row's top margin is
        // one part. Example: a height of 900 with 300 px flags gives 100.
        int topMargin = (heightWorkspace - flagWidth * 2) / 3;
        // On a workspace too short for two rows the margin would be negative, so rows are packed
        // with no gap instead.
        if (topMargin < 0) {
            topMargin = 0;
        }
        // Two rows of four flags, so country indexes 0 to 7 are shown.
        for (int i = 0; i < 2; i++) {
            countriesLayout.addView(createHorizontalPanel(i, flagWidth, leftMargin, topMargin));
        }
    }

    /**
     * Ignores blocked countries. Otherwise it stores the code and rebuilds the pager, which starts
     * at the level stateService reports for that country.
     */
    public void chooseCountry(int index) {
        Country countryBean = countryService.getCountryByIndex(index);
        if (!countryBean.blocked) {
            String countryCode = countryBean.code;
            stateService.setCurrentCountry(countryCode);
            startLevels();
        }
    }

    /**
     * The help text resource is parsed as HTML, so its markup shows as formatting in the dialog.
     */
    public void showHelp(View view) {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
        dlgAlert.setIcon(R.drawable.ic_action_about);

        dlgAlert.setTitle(R.string.players_help_header);
        dlgAlert.setMessage(Html.fromHtml(getString(R.string.levels_help)));

        // The listener does nothing; the dialog closes on its own when a button is pressed.
        dlgAlert.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        return;
                    }
                });

        AlertDialog alertDialog = dlgAlert.create();
        alertDialog.show();
    }

    /**
     * Which part of the screen is shown; currentMenu holds it for onBackPressed.
     */
    public enum SubMenu {
        MAIN,
        CHOOSE_COUNTRY;
    }
}
