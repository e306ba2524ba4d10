package com.obvatra.wquiz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * An arrow beside the level pages: a solid triangle that fills the view, lighter while pressed.
 */
public abstract class Slice extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public Slice(Context context) {
		super(context);
	}

	/**
	 * Adds the triangle for a view of the given size to the path.
	 */
	protected abstract void addTriangle(Path path, float width, float height);

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		addTriangle(path, getWidth(), getHeight());
		paint.setColor(isPressed() ? Color.rgb(255, 193, 7) : Color.rgb(85, 107, 47));
		canvas.drawPath(path, paint);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}
}
