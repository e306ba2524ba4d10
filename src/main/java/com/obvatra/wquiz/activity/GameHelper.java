/*
 * Maps a lives count to an icon resource: 1, 2 and 3 give bronze, silver and gold, and any other
 * value, including 0, gives the plain icon.
 */
package com.obvatra.wquiz.activity;

import com.obvatra.wquiz.R;

public class GameHelper {

    public static int getIconForLives(int lives) {
        switch (lives) {
            case 1:
                return R.drawable.iconbronze;
            case 2:
                return R.drawable.iconsilver;
            case 3:
                return R.drawable.icongold;
        }
        return R.drawable.icon;
    }
}
