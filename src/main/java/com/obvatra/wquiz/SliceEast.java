package com.obvatra.wquiz;

import android.content.Context;
import android.graphics.Path;

/**
 * A triangle with its base on the east side, pointing west: the previous-level arrow.
 */
public class SliceEast extends Slice {

	public SliceEast(Context context) {
		super(context);
	}

	@Override
	protected void addTriangle(Path path, float width, float height) {
		path.moveTo(width, 0);
		path.lineTo(0, height / 2);
		path.lineTo(width, height);
		path.close();
	}
}
