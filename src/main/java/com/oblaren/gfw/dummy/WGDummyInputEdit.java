/*
 * An EditText that keeps the system keyboard hidden while input is disabled, hiding it again after
 * construction, attach, key up and touch. While disabled, the input type is TYPE_NULL, plus a raw
 * text class and selectable text on API 11 and later; enabling restores the type read at
 * construction. onDraw can draw dashed lines under each text line and on down to the bottom, or
 * tile a bitmap row under each line instead.
 */
package com.oblaren.gfw.dummy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.oblaren.gfc.GBMiscUtils.config.GBOSConfig;

public class WGDummyInputEdit extends EditText {
    private boolean drawLines = false;
    private boolean drawAllLines = false;
    private boolean inputEnabled = false;
    private Bitmap mRepeaterBitmap;
    /**
     * Top of the first line, recorded while the text had a single line; Float.MAX_VALUE means
     * nothing has been recorded yet.
     */
    private float lastLineTop = Float.MAX_VALUE; 
    private Rect mRect = new Rect();
	private Paint mPaint = new Paint();
	/**
	 * The input type from the layout, restored by setInputEnabled(true).
	 */
	private final int originalInputType;

	public WGDummyInputEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0x800000FF);
		mPaint.setPathEffect(new DashPathEffect(new float[]{5,5,5,5}, 1));
		originalInputType = getInputType();
        // inputEnabled starts out false, so construction always applies the disabled input type.
        setInputEnabled(inputEnabled);
        hideSoftInput();
	}

	public final void hideSoftInput() {
        final InputMethodManager imm = (InputMethodManager)
            getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }
    /**
     * Tiles a drawable's bitmap across width pixels in a new ARGB_8888 bitmap as tall as the tile.
     * The count rounds up: width 100 with a 30-wide tile gives (100+29)/30=4 tiles, the last one
     * clipped. The resource must be a BitmapDrawable, or the cast fails.
     */
    public Bitmap createRepeater(int width, int resId) {
        Bitmap bitmap =
            ((BitmapDrawable)getContext().getResources().getDrawable(resId)).getBitmap();
        int count = (width + bitmap.getWidth() - 1) / bitmap.getWidth(); // round up
        Bitmap tmp = Bitmap.createBitmap(width, bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tmp);
        for (int i = 0; i < count; i++) {
            canvas.drawBitmap(bitmap, i * bitmap.getWidth(), 0.0f, null);
        }
        return tmp;
    }

    public final void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
        if (inputEnabled) {
            setInputType(originalInputType);
            setRawInputType(originalInputType);
        } else {
            setInputType(InputType.TYPE_NULL);
            // setTextIsSelectable exists only from API 11, hence the version check.
            if (GBOSConfig.OS_BUILD_VERSION >= 11) {
            	setRawInputType(InputType.TYPE_CLASS_TEXT);
                setTextIsSelectable(true);
            }
        }
        setFocusable(true);
        requestFocus();
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (inputEnabled) {
            setLongClickable(true);
        } else {
            setLongClickable(false);
            hideSoftInput();
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        boolean hasSaved = false;
        if (drawLines && getLineCount() > 1) {
            if (lastLineTop != Float.MAX_VALUE) {
                getLineBounds(0, mRect);
                if (mRect.top > lastLineTop) {
                    canvas.save();
                    canvas.translate(0, lastLineTop - mRect.top);
                    hasSaved = true;
                }
            }
        }
        super.onDraw(canvas);
        int baseline = 0, count = getLineCount();
        int height = getHeight(), paddingTop = super.getPaddingTop(),
            paddingBottom = super.getPaddingBottom();
        if (drawLines) {
            Rect rt = mRect;
            Paint paint = mPaint;
            for (int i = 0; i < count; i++) {
                baseline = getLineBounds(i, rt);
                // lastLineTop is only recorded while the text has exactly one line.
                if (lastLineTop == Float.MAX_VALUE && getLineCount() == 1) {
                    lastLineTop = rt.top;
                }
                canvas.drawLine(rt.left, baseline + 4, rt.right, baseline + 4, paint);
            }
            // Further lines use the last line's height minus 1, or minus 3 for a single line,
            // until the padded height is filled: height 200, last baseline 40, no padding and
            // spacing 20 give 8 more lines.
            int lineSpacing = rt.bottom - rt.top - 1;
            if (count == 1) {
                lineSpacing -= 2;
            }
            int howMany = (height - baseline - paddingTop - paddingBottom) / lineSpacing;
            for (int i = 0; i < howMany; i++) {
                baseline += lineSpacing;
                canvas.drawLine(rt.left, baseline + 4, rt.right, baseline + 4, paint);
            }
        } else if (drawAllLines) {
            if (mRepeaterBitmap == null) {
                // Built once at the measured width and reused until setIsDrawAllLine(false)
                // recycles it.
                mRepeaterBitmap = createRepeater(getMeasuredWidth(), R.drawable.dummy_background);
            }
            Rect rt = mRect;
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            for (int i = 0; i < count; i++) {
                baseline = getLineBounds(i, rt);
                canvas.drawBitmap(mRepeaterBitmap, rt.left, baseline + 4, paint);
            }

            int lineHeight = getLineHeight();
            // The remaining rows are spaced by getLineHeight rather than by the last line's
            // bounds.
            for (int i = 0, howMany = (height - baseline - paddingTop - paddingBottom)
                / lineHeight; i < howMany; i++) {
                baseline += lineHeight;
                canvas.drawBitmap(mRepeaterBitmap, rt.left, baseline + 4, paint);
            }
        }
        if (hasSaved) {
            // Undoes the translate made at the start of onDraw.
            canvas.restore();
        }
    }
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = super.onKeyUp(keyCode, event);
        // Hide soft input to ensure display input view
        if (!inputEnabled) {
            hideSoftInput();
        }
        return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = super.onTouchEvent(event);
		if (!inputEnabled) {
			hideSoftInput();
		}
		return ret;
	}
    /**
     * Turning this off frees the cached bitmap, so the next time it is used it is rebuilt at the
     * current width.
     */
    public final void setIsDrawAllLine(boolean isDrawAllLine) {
        drawAllLines = isDrawAllLine;
        if (!drawAllLines) {
            if (mRepeaterBitmap != null && !mRepeaterBitmap.isRecycled()) {
                mRepeaterBitmap.recycle();
                mRepeaterBitmap = null;
            }
        }
    }

    /**
     * When both flags are set, onDraw draws the dashed lines and ignores drawAllLines.
     */
    public final void setIsDrawLine(boolean isDrawLine) {
        drawLines = isDrawLine;
    }
}
