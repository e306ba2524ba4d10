package com.obvatra.wquiz;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A tank icon in a level's info row; the icon is its background.
 */
public class TankLayout extends LinearLayout {

	public TankLayout(Context context) {
		super(context);
	}
}
