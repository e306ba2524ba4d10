package com.obvatra.wquiz;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text, a pixel at a time down to the minimum size, until it fits the
 * view: on one line when the view is single-line, else within the view's height.
 */
public class AutoResizeTextView extends TextView {
	private float minTextSize = 8;

	public AutoResizeTextView(Context context) {
		super(context);
	}

	public void setMinTextSize(float minTextSize) {
		this.minTextSize = minTextSize;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();
		if (width <= 0 || height <= 0) {
			return;
		}
		TextPaint paint = new TextPaint(getPaint());
		float size = getTextSize();
		while (size > minTextSize && !fits(paint, size, width, height)) {
			size--;
		}
		if (size != getTextSize()) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	@SuppressWarnings("deprecation")
	private boolean fits(TextPaint paint, float size, int width, int height) {
		paint.setTextSize(size);
		if (getMaxLines() == 1) {
			return paint.measureText(getText().toString()) <= width;
		}
		return new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true)
				.getHeight() <= height;
	}
}
