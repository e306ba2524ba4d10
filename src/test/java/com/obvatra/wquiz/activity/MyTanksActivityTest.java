/*
 * Checks which tank each country's panel shows on the My Tanks screen. germany has levels 1 and 2
 * finished and a tier-3 tank stored, and its panel names that stored tank. ussr has nothing
 * stored, and its panel names its first tier-1 tank. Panel 7 shows no text at all.
 */
package com.obvatra.wquiz.activity;

import android.view.ViewGroup;

import com.obvatra.wquiz.R;
import com.obvatra.wquiz.Screens;
import com.obvatra.wquiz.service.ItemService;
import com.obvatra.wquiz.service.StateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyTanksActivityTest {

    /** The panel of a country: row index / 4, place index % 4. */
    private static ViewGroup panel(MyTanksActivity activity, int index) {
        ViewGroup rows = activity.findViewById(R.id.tank_layout);
        // Index 7 gives row 1, place 3; index 1 gives row 0, place 1.
        return (ViewGroup) ((ViewGroup) rows.getChildAt(index / 4)).getChildAt(index % 4);
    }

    @Test
    public void showsTheStoredTankOfTheCurrentTierElseTheFirst() {
        Screens.clearScores();
        StateService stateService = Screens.appManager().getStateService();
        ItemService itemService = Screens.appManager().getItemService();
        stateService.setCurrentCountry("germany");
        stateService.levelFinished(1, 3);
        stateService.levelFinished(2, 3);
        // Takes the second of the tanks that follow germany's first tier-2 tank, then stores it as
        // germany's tier-3 tank, so the panel cannot simply be showing a default.
        String chosen = itemService.getNextTanks(itemService.getFirstTank("germany", 2)).get(1).code;
        stateService.setMyTank("germany", 3, chosen);

        StartActivity start = Screens.start(StartActivity.class);
        Screens.click(start, R.id.button_mytanks);
        MyTanksActivity activity = (MyTanksActivity) Screens.next(start);
        assertEquals(itemService.getItemName(activity, chosen) + "\n", Screens.texts(panel(activity, 0)));
        assertEquals(itemService.getItemName(activity, itemService.getFirstTank("ussr", 1)) + "\n", Screens.texts(panel(activity, 1)));
        assertEquals("", Screens.texts(panel(activity, 7)));
    }
}
