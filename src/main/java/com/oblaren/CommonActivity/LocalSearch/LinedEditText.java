/*
 * Draws a dashed, semi-transparent blue rule under each text line and repeats the rules down to
 * the bottom of the view. This happens before EditText draws the text itself.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class LinedEditText extends EditText {

	private Rect mRect;
	private Paint mPaint;

	public LinedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRect = new Rect();
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0x800000FF);
		// Dashes are 5 px on and 5 px off, starting 1 px into the pattern.
		mPaint.setPathEffect(new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1));
	}

	protected void onDraw(Canvas canvas) {

		int count = getLineCount();
		Rect r = mRect;
		Paint paint = mPaint;

		int baseline = 0;
		for (int i = 0; i < count; i++) {
			baseline = getLineBounds(i, r);
			// Each rule sits 4 px below its line's baseline.
			canvas.drawLine(r.left, baseline + 4, r.right, baseline + 4, paint);
		}
		// Extra rules are spaced by the last line's bounds height minus 1, and by 2 less again
		// when there is only one line.
		int height = r.bottom - r.top -1;
		if (count == 1) {
			height -= 2;
		}
		// fill the remaining empty area below the text with dashed lines
		int bHeight = getHeight();
		// Example: view height 400, last baseline 100, padding 10 + 10 and spacing 30 give
		// (400-100-20)/30 = 9 extra rules.
		int linesToDraw = (int) ((bHeight - baseline - super.getPaddingTop() - super
				.getPaddingBottom()) / height);

		for (int i = 0; i < linesToDraw; i++) {
			baseline += height;
			canvas.drawLine(r.left, baseline + 4, r.right, baseline + 4, paint);
		}

		super.onDraw(canvas);
	}
}
