/*
 * A TextView that paints its own background drawable under the text instead of handing it to the
 * base view, and shrinks its text size after each measure so a fixed sizing string fits.
 * setBackground stores the drawable in a DrawableHolder and registers the view as its callback.
 * drawableStateChanged and jumpDrawablesToCurrentState keep the drawable's state in step with
 * presses and focus, onDraw stretches it to the measured size, and onDetachedFromWindow drops its
 * callbacks.
 */
package com.oblaren.winguo.hybrid3.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class BlurTextView extends TextView {
	/**
	 * The fit is computed for the app name string, not the text shown, so it does not depend on
	 * the label set later.
	 */
	private String sizingText = getResources().getString(R.string.app_name);
	private DrawableHolder drawableHolder;

	public BlurTextView(Context context) {
		this(context, null);
	}

	public BlurTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns 0 when the view has no measured size or measuring throws, otherwise a size no larger
	 * than textSize. It steps down one pixel at a time using a fresh TextPaint, so the view's own
	 * typeface is not considered. It stops once the string is narrower than the width and its line
	 * height is under 80% of the height, so a 100x50 view gives a 40px height limit. If nothing
	 * fits, it stops at 1.
	 */
	private float adaptiveTextSize(float textSize, TextView textView, String text) {
		try {
			float width = textView.getMeasuredWidth();
			float height = textView.getMeasuredHeight() * 0.8f;
			if (width <= 0 || height <= 0) {
				return 0;
			}
			TextPaint paint = new TextPaint();
			paint.setTextSize(textSize);
			float textWidth = paint.measureText(text);
			Paint.FontMetrics fm = paint.getFontMetrics();
			float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
			while (textWidth >= width || textHeight >= height) {
				textSize--;
				if (textSize <= 0) {
					textSize = 1;
					break;
				}
				paint.setTextSize(textSize);
				textWidth = paint.measureText(text);
				fm = paint.getFontMetrics();
				textHeight = (float) Math.ceil(fm.descent - fm.ascent);
			}
		} catch (Exception e) {
			textSize = 0;
		}
		return textSize;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		final DrawableHolder holder = drawableHolder;
		if (holder != null) {
			int[] state = getDrawableState();
			holder.drawable.setState(state);
		}
		postInvalidate();
	}

	@Override
	public void jumpDrawablesToCurrentState() {
		super.jumpDrawablesToCurrentState();
		final DrawableHolder holder = drawableHolder;
		if (holder != null && holder.drawable != null) {
			holder.drawable.jumpToCurrentState();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (drawableHolder != null) {
			Drawable drawable = drawableHolder.drawable;
			// Clears the callback on each state child and on the list itself so they stop
			// referring to the detached view; other drawable types keep theirs.
			if (drawable != null && drawable instanceof StateListDrawable) {
				StateListDrawable sld = (StateListDrawable) drawable;
				int count = sld.getStateCount();
				for (int i = 0; i < count; i++) {
					Drawable drawtemp = sld.getStateDrawable(i);
					if (drawtemp != null) {
						drawtemp.setCallback(null);
					}
				}
				sld.setCallback(null);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final DrawableHolder holder = drawableHolder;
		final Drawable drawable;
		if (holder != null && (drawable = holder.drawable) != null) {
			final Rect newBounds = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
			drawable.setBounds(newBounds);
			canvas.save();
			canvas.translate(0, 0);
			drawable.draw(canvas);
			canvas.restore();
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// shrink the text size until the sizing text fits the measured size
		float textSize = adaptiveTextSize(this.getTextSize(), this,
				this.sizingText);
		// The size is only ever lowered here, so a view that is later measured larger keeps its
		// smaller text.
		if (textSize > 0 && textSize != this.getTextSize()) {
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
	}

	@Override
	public void setBackground(Drawable drawable) {
		if (drawable != null) {
			if (drawableHolder == null) {
				drawableHolder = new DrawableHolder();
			}

			final DrawableHolder holder = drawableHolder;
			holder.drawable = drawable;
			drawable.setState(getDrawableState());
			drawable.copyBounds(holder.bounds);
			drawable.setCallback(this);

			invalidate();
			requestLayout();
		}
	}
}
