/*
 * Shrinks the date and week text views in this linear layout to one shared pixel text size that
 * fits both. onFinishInflate looks up the two views by id. On the first measure pass where both
 * have a measured size, onMeasure asks adaptiveTextSize for the largest fitting size of each
 * sample string and applies the smaller one to both. mFontSize caches that result so later
 * measures skip the work, and it stays 0 while either view is still unmeasured, so fitting is
 * retried then.
 */
package com.oblaren.winguo.hybrid3.lock;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaren.winguo.hybrid3.R;

public class LockLayout extends LinearLayout {

    private TextView mDateTextView;
    private TextView mWeekTextView;

    private float mFontSize = 0;

    public LockLayout(Context context) {
        this(context, null);
    }

    public LockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Steps the size down one pixel at a time until the text width and line height (descent minus
     * ascent, rounded up) are both strictly below the view's measured box, flooring at 1. Returns
     * 0 if the view is not measured yet. For example, starting at 40 where the text first fits at
     * 34, it returns 34 after six passes.
     */
    private float adaptiveTextSize(float size, TextView textView, String content) {
        float fontSize = size;

        float width = textView.getMeasuredWidth();
        float height = textView.getMeasuredHeight();

        if (width <= 0 || height <= 0) {
            return 0;
        }

        // Trial sizes go on a copy so the view's own paint keeps its size during the search.
        TextPaint mPaint = new TextPaint(textView.getPaint());
        mPaint.setTextSize(fontSize);

        float textWidth = mPaint.measureText(content);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        float textHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

        while (textWidth >= width || textHeight >= height) {
            fontSize -= 1;

            if (fontSize <= 0) {
                fontSize = 1;
                break;
            }

            mPaint.setTextSize(fontSize);
            textWidth = mPaint.measureText(content);
            fontMetrics = mPaint.getFontMetrics();
            textHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        }

        return fontSize;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mDateTextView = (TextView) findViewById(R.id.lock_date_textview);
        mWeekTextView = (TextView) findViewById(R.id.lock_week_textview);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mFontSize == 0) {
            float dateFontSize = adaptiveTextSize(mDateTextView.getTextSize(), mDateTextView, getResources().getString(R.string.lock_date_default));
            float weekFontSize = adaptiveTextSize(mWeekTextView.getTextSize(), mWeekTextView, "Wednesday");

            // The smaller size keeps both lines equal. A result of 0 leaves the text untouched and
            // leaves mFontSize at 0 for the next pass.
            mFontSize = Math.min(dateFontSize, weekFontSize);

            if (mFontSize > 0) {
                // getTextSize reports pixels, so the result is applied in pixel units to stay
                // consistent.
                mDateTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
                mWeekTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
            }
        }
    }
}
