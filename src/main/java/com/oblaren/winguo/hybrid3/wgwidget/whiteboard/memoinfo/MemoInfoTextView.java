/*
 * Draws a TextView whose lines sit on horizontal background strips, like ruled paper. onDraw tiles
 * a drawable across the view width once, draws that strip under every text line, then repeats it
 * at line spacing down to the bottom padding.
 */
package com.oblaren.winguo.hybrid3.wgwidget.whiteboard.memoinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class MemoInfoTextView extends TextView {

    private Rect mRect = new Rect();
    private Paint mPaint = new Paint();
    /**
     * Built on the first draw from the measured width and reused afterwards, so later width
     * changes don't rebuild it.
     */
    private Bitmap mRepeaterBitmap;

    public MemoInfoTextView(Context context) {
        this(context, null);
    }

    public MemoInfoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
    }

    public Bitmap createRepeater(int srcWidth, int drawableResId) { 
        BitmapDrawable drawable = (BitmapDrawable) 
            getContext().getResources().getDrawable(drawableResId);
        Bitmap bitmap = drawable.getBitmap();
        // Ceiling division, so the last tile covers any remainder; for example, a width of 300
        // with 64 px tiles gives 5 tiles, the last clipped by the bitmap edge.
        int count = (srcWidth + bitmap.getWidth() - 1) / bitmap.getWidth();
        Bitmap result = Bitmap.createBitmap(srcWidth, bitmap.getHeight(), 
            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        for (int i = 0; i < count; i++) {
            canvas.drawBitmap(bitmap, bitmap.getWidth() * i, 0, null);
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRepeaterBitmap == null) {
            mRepeaterBitmap = createRepeater(getMeasuredWidth(), 
                R.drawable.gb_hybrid3_memoinfo_bg); 
        }
        final Rect rect = mRect;
        int count = getLineCount();
        int baseline = 0;
        for (int line = 0; line < count; line++) {
            baseline = getLineBounds(line, rect); 
            // Each strip is drawn 4 px below its line's baseline.
            canvas.drawBitmap(mRepeaterBitmap, rect.left, baseline + 4, mPaint);
        }
        // Spacing for the filler strips comes from the last line's bounds, minus 1 px; single-line
        // text is tightened by 2 px more.
        int height = rect.bottom - rect.top - 1;
        if (count == 1) {
            height -= 2;
        }
        
        // Fill the remaining empty area below the text with ruled lines
        count = (getHeight() - baseline - super.getPaddingTop() 
            - super.getPaddingBottom()) / height;
        for (int i = 0; i < count; i++) {
            canvas.drawBitmap(mRepeaterBitmap, rect.left, baseline + height + 4, mPaint);
            baseline += height;
        }
    }
}
