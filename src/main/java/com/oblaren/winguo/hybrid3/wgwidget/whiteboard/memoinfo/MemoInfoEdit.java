/*
 * An EditText that draws a ruled-paper look. It draws a horizontal strip, built by tiling a
 * drawable across the view's width, under each text line and then on down the rest of the view.
 * The strip is built lazily on the first draw from the measured width and then reused. The class
 * also offers a dp-to-pixel helper and a way to hide the soft keyboard.
 */
package com.oblaren.winguo.hybrid3.wgwidget.whiteboard.memoinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class MemoInfoEdit extends EditText {
	private Bitmap mRepeaterBitmap;
	private Rect mRect = new Rect();
	private Paint mPaint = new Paint();
	
	public MemoInfoEdit(Context context) {
		this(context, null);
	}
	
	public MemoInfoEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mPaint.setAntiAlias(true);
	}
	
	public int Dp2Px(Context context, float dp){
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel; for example, 10 dp at density 1.5 gives 15.5,
		// which truncates to 15.
		return (int) (dp * scale + 0.5f);
	}
	/**
	 * 创建一个重复点。
	 * @param width 重复点的自动宽度。
	 * @param resID 重复点的资源ID。
	 */
	public Bitmap createRepeater(int width, int resID) {
		Bitmap layer = 
			    ((BitmapDrawable)getContext().
		           getResources().getDrawable(resID)).getBitmap();
		
		// Ceiling division, so the last tile covers the remainder; for example, width 100 with
		// 30-px tiles gives 4 tiles, and the last is cut off at the bitmap edge.
		int count = (width + layer.getWidth() - 1) / layer.getWidth();
		Bitmap repeaterBitmap = Bitmap.createBitmap(
				width, layer.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(repeaterBitmap);
		for(int i = 0;i < count;i++) {
			canvas.drawBitmap(layer, layer.getWidth() * i, 0 , null);
		}
		return repeaterBitmap;
	}
	
	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInputFromWindow() {
		InputMethodManager imm = (InputMethodManager) 
		               getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}
	
	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	
		// Built only once; a later change in width keeps the first strip.
		if(mRepeaterBitmap == null) {
			mRepeaterBitmap = createRepeater(getMeasuredWidth(), 
					R.drawable.app_center_shortcut_line_repeater);
		}
		
		// getLineBounds returns each line's baseline, so every rule sits 4 px below its text.
		int offset = 4;
		int lineCount = getLineCount();
		Rect r = this.mRect;
		int lastLineY = 0;
		for(int i = 0;i < lineCount;i++) {
			lastLineY = getLineBounds(i, r);
			canvas.drawBitmap(mRepeaterBitmap, r.left, lastLineY + offset, mPaint);			
		}
		int lineHeight = getLineHeight();
		// Fills the remaining height with rules one line height apart; for example, height 300,
		// last baseline 60, padding 20 and line height 40 give 220/40 = 5 extra rules. If the text
		// already fills the view, the count is zero or negative and no extra rule is drawn.
		int addLineCount =  (getHeight() - lastLineY - 
		             super.getPaddingTop() - super.getPaddingBottom()) / lineHeight;
		for(int i = 0;i < addLineCount;i++) {
			lastLineY += lineHeight;
			canvas.drawBitmap(mRepeaterBitmap, r.left, lastLineY + offset, mPaint);
		}
	}	
}
