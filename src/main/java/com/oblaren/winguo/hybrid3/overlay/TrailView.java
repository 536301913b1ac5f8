/*
 * Replays a prerecorded handwriting trace point by point, with a cursor image following the pen.
 * start() draws up to four points, then a delayed 992 message through TrailHandler calls
 * drawSequence for the next four, so the trace animates in 100 ms steps. Depending on the stroke
 * type from the handwriting settings, each point is either drawn into a cache bitmap by
 * DotRenderer or appended to a smoothed Path. Reaching the end marker makes the handler's 990 and
 * 991 messages call the ShowRequestListener.
 */
package com.oblaren.winguo.hybrid3.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import com.oblaren.gfc.GBHWSettings.HandwritingSettings;
import com.oblaren.gfc.handwriting.DotRenderer;
import com.oblaren.winguo.hybrid3.R;

import java.util.ArrayList;
import java.util.List;

class TrailView extends View {

	/**
	 * Flat x,y pairs relative to the anchor offset, ending strokes and the sequence with the
	 * sentinels handled in drawSequence.
	 */
	int[] points;
	int spacing = 8;
	float progress = 0;
	
	protected long duration = 800;
	protected BitmapDrawable cursor;

	protected Paint mPaint;
	private float strokeWidth = 12;
	private int mPaintColor = Color.WHITE;
	
	protected final RectF dirtyRect = new RectF();
	protected final RectF invalidRect = new RectF();
	protected final Rect cursorBounds = new Rect();
	
	private HandwritingSettings settings;
	private List strokeList;
	private DotRenderer renderer;
	private int alpha;
	private boolean bitmapMode;

	protected Bitmap cacheBitmap;
	protected Path strokePath;

	ShowRequestListener listener;
	private Rect lastBounds;
	private int cacheWidth, cacheHeight;

	private RectListener layoutListener;

	private int mOffsetX, mOffsetY;

	/**
	 * 0 starts a new subpath, 2 continues it, and 1 marks the end of a stroke within the current
	 * batch.
	 */
	private int phase = 0;

	private int index;

	protected float lastX;

	protected float lastY;

	/**
	 * Static and overwritten with 250 by every applySettings call, so all instances share it.
	 */
	public static int pointLimit = 35;

	private boolean paused = false;

	public TrailView(Context context, ShowRequestListener listener) {
		super(context);
		this.listener = listener;
		mPaint = new Paint();
		strokePath = new Path();
		settings = new HandwritingSettings(context);
		strokeList = new ArrayList();
		renderer = new DotRenderer();
		lastBounds = new Rect();
	}

	protected void createCache(int width, int height, Bitmap.Config config) {
		recycleCache();
		try {
			cacheBitmap = Bitmap.createBitmap(width, height, config);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Handler mHandler = new TrailHandler(this);
	
	
	
	/**
	 * Phase 0 begins a subpath at the point, phase 2 adds a smoothed segment, and phase 1 only
	 * records the point as the last position.
	 */
	private void handleTouch(float x, float y, int phase) {
		Canvas canvas = new Canvas(cacheBitmap);
		switch (phase) {
		case 0:
			moveTo(x, y, canvas);
			break;
			
		case 1:
			lastX = x;
			lastY = y;
			return;
			
		case 2:
			drawQuad(x, y, canvas);
			return;

		default:
			return;
		}
	}

	public void setLayoutListener(RectListener layoutListener) {
		this.layoutListener = layoutListener;
	}

	public void setPoints(int[] points) {
		this.points = points;
	}

	public void setAnchorRect(Rect rect) {
		if (rect == null) return;
		lastBounds = rect;
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		// Example: a 1080-pixel-wide screen with rect.left 0 gives mOffsetX 401; rect top 100 and
		// bottom 900 give mOffsetY 100 + 300 = 400.
		mOffsetX = (metrics.widthPixels - 278) / 2 + rect.left;
		mOffsetY = rect.top + rect.bottom / 3;
	}

	private void moveTo(float x, float y, Canvas canvas) {
		strokePath.moveTo(x, y);
		this.lastX = x;
		this.lastY = y;
	}
	
	private void invalidatePath(Path path) {
		// Pads the path bounds by four stroke widths on each side (48 px at the default width of
		// 12), so that the round caps and blur are repainted too.
		float widthOffset = strokeWidth * 4;
		
		final RectF rectF = dirtyRect;
		rectF.setEmpty();
		path.computeBounds(rectF, false);
		
		rectF.left -= widthOffset;
		rectF.top -= widthOffset;
		rectF.right += widthOffset;
		rectF.bottom += widthOffset;
		
		invalidate((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
	}
	
	protected void applySettings() {
		
		// Speed is scaled to milliseconds, and stroke alpha is a transparency percentage: a value
		// of 20 gives 255 * 80 / 100 = 204 opacity.
		duration = settings.getSpeed() * 100L;
		strokeWidth = settings.getStrokeWidth();
		mPaintColor = settings.getColor();
		alpha = 255 * (100 - settings.getStrokeAlpha()) / 100;

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setMaskFilter(new BlurMaskFilter(8,BlurMaskFilter.Blur.SOLID));
		mPaint.setColor(mPaintColor);
		mPaint.setAlpha(alpha);

		pointLimit = 250;// Handwriting Point Amount
		// Stroke type 2 switches both drawSequence and onDraw to the DotRenderer cache bitmap
		// instead of the Path.
		if(settings.getStrokeType() == 2){
			bitmapMode = true;// Handwriting Trace from img
		}
		else{
			bitmapMode = false;
		}

	}

	
	
	private boolean hasBitmap() {
		return cacheBitmap != null && !cacheBitmap.isRecycled();
	}

	protected void clearCache() {
		if (hasBitmap() && getWidth() > 0 && getHeight() > 0) {
			Canvas canvas = new Canvas(cacheBitmap);
			canvas.drawColor(0, PorterDuff.Mode.CLEAR);
			invalidate();
		}
	}

	private void drawQuad(float x, float y, Canvas canvas) {
		float lastx = lastX;
		float lasty = lastY;
		float dx = Math.abs(x - lastx);
		float dy = Math.abs(y - lasty);
		// Moves under 4 px on both axes add no segment but still update the last point. Otherwise
		// the previous point is the control point and the midpoint is the end; for example, going
		// from (10,10) to (20,10) ends the segment at (15,10).
		if (dx >= 4 || dy >= 4) {
			strokePath.quadTo(lastx, lasty, (x + lastx) / 2, (y + lasty) / 2);
		}
		this.lastX = x;
		this.lastY = y;
	}

	public void start() {
		index = 0;
		drawSequence(points);
	}

	final void drawSequence(final int[] seq) {
		strokeList.clear();
		// Each call handles at most four pairs and stops early once a sentinel sets phase 1.
		for (int count = 0; phase != 1 && count < 4 && index < seq.length; ) {
			int x = seq[index];
			int y = seq[index + 1];
			// (-1, 0) ends a stroke, (-1, -1) ends the whole sequence
			if (x == -1 && y == 0) {
				phase = 1;
				mode = 2;
				// A stroke end reuses the previous pair, so the pen lifts where the stroke
				// stopped; seq must not begin with this marker.
				x = seq[index - 2];
				y = seq[index - 1];
			}
			if (x == -1 && y == -1) {
				phase = 1;
				mode = 3;
				// The sequence end reuses the pair two before it, and that point is not drawn
				// because mode 3 only schedules the show request.
				x = seq[index-4];
				y = seq[index-3];
			}
			// Removing any earlier 990 first keeps only one show request pending.
			if (mode == 3) {
				mHandler.removeMessages(990);
				mHandler.sendMessageDelayed(mHandler.obtainMessage(990), 300);
			} else {
			
				x += mOffsetX;
				y += mOffsetY;
				
				cursorBounds.left = x;
				cursorBounds.top = y;
				cursorBounds.right = cursor.getIntrinsicWidth() + x;
				cursorBounds.bottom = cursor.getIntrinsicHeight() + y;
	
				cursor.setBounds(cursorBounds);
				
				if (bitmapMode){
					drawPoint(phase, x, y);
				} else {
					handleTouch(x, y, phase);
					
					invalidatePath(strokePath);
				}
				lastX = x;
				lastY = y;				
			}
			index += 2;
			// count++ == 3 is true on the fourth pair; phase 1 is reset to 0 so that the next
			// batch's first point starts a new subpath via moveTo.
			if (count++ == 3 || phase == 1) {
				if (phase == 1) {
					phase = 0;
				}
				mHandler.sendMessageDelayed(mHandler.obtainMessage(992), 100);
				break;
			} else {
				phase = 2;
			}
		}
	}

	public void drawPoint(int type, float x, float y) {
		renderer.processTouch(x, y, type, strokeList, cacheBitmap);
		RectF rectF = invalidRect;
		// Type 2 points repaint only the invalidRect area; all other types repaint the whole view.
		if (type == 2) {
			invalidate((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
		} else {
			invalidate();
		}
	}

	protected void recycleCache() {
		if (hasBitmap()) {
			cacheBitmap.recycle();
			cacheBitmap = null;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (cacheWidth == 0 || cacheHeight == 0) {
			int height = getResources().getDisplayMetrics().heightPixels;
			int width = getResources().getDisplayMetrics().widthPixels;
			createCache(width, height, Bitmap.Config.ARGB_4444);
		} else {
			createCache(cacheWidth, cacheHeight, Bitmap.Config.ARGB_4444);
		}
		Rect rect = new Rect();
		// The empty rect goes to the layout listener before it is used as the anchor, so
		// setLayoutListener must be called before the view is attached.
		layoutListener.onRectChanged(rect);
		setAnchorRect(rect);
		applySettings();
		// drawSequence and onDraw both use the cursor, so start() must come after attachment.
		cursor = (BitmapDrawable) getResources().getDrawable(R.drawable.gfc_extractor_cursor);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only pending batch messages are removed, so no drawSequence runs on the nulled points;
		// 990 and 991 remain, and 991 checks listener for null.
		mHandler.removeMessages(992);
		recycleCache();
		points = null;
		cursor = null;
		listener = null;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		clearCache();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (bitmapMode) {
			if (hasBitmap()) canvas.drawBitmap(cacheBitmap, 0, 0, null);
		} else {
			canvas.drawPath(strokePath, mPaint);
		}
		
		cursor.draw(canvas);
	}

	/**
	 * Set to 2 at a stroke end, 3 at the sequence end and 1 by each queued batch; only the value 3
	 * changes what drawSequence does.
	 */
	int mode;

}
