package com.obvatra.wquiz;

import android.content.Context;
import android.graphics.Path;

/**
 * A triangle with its base on the west side, pointing east: the next-level arrow.
 */
public class SliceWest extends Slice {

	public SliceWest(Context context) {
		super(context);
	}

	@Override
	protected void addTriangle(Path path, float width, float height) {
		path.moveTo(0, 0);
		path.lineTo(width, height / 2);
		path.lineTo(0, height);
		path.close();
	}
}
