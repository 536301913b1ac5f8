/*
 * Draws a shutter effect onto a SurfaceHolder: the height is split into LEAFS horizontal strips,
 * and each strip gets a translucent dark band whose height follows the drag distance relative to
 * the unlock length, with an optional shadow bitmap at the band's edge. Callers set the distance,
 * unlock length and shadow through the setters, then call a draw method on a thread that may
 * block. onTurnPageDraw renders the current drag, and onAutoTurnPageDraw shrinks the bands to
 * nothing over 200 ms. mLastDistance keeps the previous drag so the bitmap variant of
 * onTurnPageDraw can animate from the old band to the new one.
 */
package com.oblaren.winguo.hybrid3.lock.shutter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.SurfaceHolder;

public class ShutterDown2Up {
	
	/**
	 * Shadow drawn at the moving edge of each band; while null, drawShadow draws nothing.
	 */
	private Bitmap mShawdowBitmap;
	private int mDistance;
	/**
	 * Drag distance at which a band fills its whole strip; every rate below is mDistance divided
	 * by this, clamped to [-1, 1].
	 */
	private int mUnLockLength;
	
	private PaintFlagsDrawFilter pdf = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/**
	 * Distance from the previous bitmap onTurnPageDraw call; 0 means there is no previous drag.
	 */
	private int mLastDistance = 0;
	public int LEAFS = 10;
	private boolean mIsForceExit = false; 
	private boolean isRunning = false;
	private Paint mPaint = new Paint();
	
	public ShutterDown2Up() {
		
		// Alpha 0xbb makes the bands about 73% opaque black.
		mPaint.setColor(0xbb000000);
	}
	public void clearLastDistance() {
		mLastDistance = 0;
	}
	/**
	 * Copies a slice shaHeight tall from the shadow bitmap, centred horizontally when the bitmap
	 * is wider than the view (w=1200, width=1080 gives columns 60..1140). For a negative distance
	 * the bitmap's bottom slice sits at the band's top; otherwise its top slice sits at the band's
	 * bottom.
	 */
	private void drawShadow(int width, int shaHeight, Rect rect, Canvas canvas) {
		if(mShawdowBitmap != null)
		{
			Rect src = new Rect();
			Rect dst = new Rect();
		    final int h = mShawdowBitmap.getHeight();
		    final int w = mShawdowBitmap.getWidth();
		    int bmpLeft = 0;
		    int bmpRight = w;
		    if(w > width)
		    {
		    	// Too large.
		    	bmpLeft = (w-width)/2;
		    	bmpRight= (bmpLeft + width);
		    }

		    if(mDistance < 0) {
		    	dst.set(0, rect.top, width, rect.top+shaHeight);
		    	src.set(bmpLeft, h-shaHeight, bmpRight, h);
		    }
		    else {
		    	dst.set(0, rect.bottom-shaHeight, width, rect.bottom);
		    	src.set(bmpLeft, 0, bmpRight, shaHeight);
		    }

		    canvas.drawBitmap(mShawdowBitmap, src, dst, null);
		}
	}
	public boolean isForceExit() {
		return mIsForceExit;
	}
	
	public boolean isRunning() {
		return isRunning;
	}
	
	public void onAutoTurnPageDraw(SurfaceHolder holder,  int width, int height, int shaHeight) {
		Canvas canvas = null;
		// The +1 makes the strips cover the full height despite integer division: height 1920
		// gives 193, and 10*193=1930 is at least 1920.
		final int leafLength = height/LEAFS+1;
		Rect rect = new Rect();
		
		mIsForceExit = false;
		
		isRunning = true;
		final long startTime = System.currentTimeMillis();
		
		float distanceRate = (float)mDistance/mUnLockLength;
		if(distanceRate > 1)
		{
			distanceRate = 1;
		}
		if(distanceRate < -1)
		{
			distanceRate = -1;
		}
		// Signed starting band height: mDistance 300 with unlock length 600 gives rate 0.5, so
		// len=96 when leafLength is 193.
		int len = (int)(distanceRate*leafLength);
		while(isRunning) {
			// Limit the animation duration to 200ms.
			int interval = (int)(System.currentTimeMillis()-startTime);
			// The frame that ends the loop is drawn with interval forced to 200, so factor is
			// exactly 1 and every band ends at zero height.
			isRunning = (interval < 200);
			if(!isRunning){			
				interval = 200;
			}
			try {
				canvas = holder.lockCanvas(null);
				canvas.setDrawFilter(pdf);
				canvas.drawColor(0X00000000, PorterDuff.Mode.CLEAR);

				final float factor = (float)interval/200.f;
				for (int i = 0; i < LEAFS; ++i) {
					int top = 0;
					int bot = 0;
					
					if(len > 0)
					{
						top = i*leafLength;
						// The band spans len*(1-factor) pixels below the strip top, shrinking
						// upward toward it.
						bot = (int)(top+len-len*factor);
					}
					else
					{
						bot = (i+1)*leafLength;
						// len is negative here, so the band hangs above the strip bottom and
						// shrinks down toward it.
						top = (int) (bot+len-len*factor);
					}
					
					rect.set(0, top, width, bot);
					canvas.drawRect(rect, mPaint);
					drawShadow(width, shaHeight, rect, canvas);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// An exception ends the animation; finally still posts the canvas if it was
				// locked.
				break;
			} finally {
				if(canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}
		
		isRunning = false;
		mIsForceExit = false;
	}
	
	/**
	 * Same 200 ms collapse over bitmaps[0]. Each band area is cleared before being darkened, so
	 * the band shows the overlay colour over transparency rather than over the bitmap. The last
	 * frame is drawn after isRunning turns false, so it has no shadow.
	 */
	public void onAutoTurnPageDraw(SurfaceHolder holder, Bitmap[] bitmaps, int width, int height, int shaHeight) {
		Canvas canvas = null;
		final int leafLength = height/LEAFS+1;
		Rect rect = new Rect();
		
		mIsForceExit = false;
		
		isRunning = true;
		final long startTime = System.currentTimeMillis();
		
		float distanceRate = (float)mDistance/mUnLockLength;
		if(distanceRate > 1)
		{
			distanceRate = 1;
		}
		if(distanceRate < -1)
		{
			distanceRate = -1;
		}
		int len = (int)(distanceRate*leafLength);
		while(isRunning) {
			// Limit the animation duration to 200ms.
			int interval = (int)(System.currentTimeMillis()-startTime);
			isRunning = (interval < 200);
			if(!isRunning){			
				interval = 200;
			}
			try {
				canvas = holder.lockCanvas(null);
				canvas.setDrawFilter(pdf);
				canvas.drawColor(0X00000000, PorterDuff.Mode.CLEAR);
				canvas.drawBitmap(bitmaps[0], 0, 0, null);

				final float factor = (float)interval/200.f;
				for (int i = 0; i < LEAFS; ++i) {
					int top = 0;
					int bot = 0;
					
					if(len > 0)
					{
						top = i*leafLength;
						bot = (int)(top+len-len*factor);
					}
					else
					{
						bot = (i+1)*leafLength;
						top = (int) (bot+len-len*factor);
					}
					
					rect.set(0, top, width, bot);
					canvas.save();
					// save/clipRect/restore limits the CLEAR to this band and leaves the rest of
					// the background intact.
					canvas.clipRect(rect);
					canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
					canvas.restore();

					canvas.drawRect(rect, mPaint);
					if(isRunning)	drawShadow(width, shaHeight, rect, canvas);
				}
			} catch (Exception e) {
				e.printStackTrace();
				break;
			} finally {
				if(canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}
		
		isRunning = false;
		mIsForceExit = false;
	}

	/**
	 * Draws one frame at the current distance with no animation. It sets isRunning false at the
	 * end without ever setting it true.
	 */
	public void onTurnPageDraw(SurfaceHolder holder, int width, int height, int shaHeight) {
		Canvas canvas = null;
		final int leafLength = height/LEAFS+1;
		Rect rect = new Rect();
		
		mIsForceExit = false;
		
		try {
			canvas = holder.lockCanvas(null);
			canvas.setDrawFilter(pdf);
			canvas.drawColor(0X00000000, PorterDuff.Mode.CLEAR);
			
			float distanceRate = (float)mDistance/mUnLockLength;
			if(distanceRate > 1)
			{
				distanceRate = 1;
			}
			if(distanceRate < -1)
			{
				distanceRate = -1;
			}
			int len = (int)(distanceRate*leafLength);
			for (int i = 0; i < LEAFS; ++i) {
				int top = 0;
				int bot = 0;
				
				if(len > 0)
				{
					top = i*leafLength;
					bot = top+len;
				}
				else
				{
					bot = (i+1)*leafLength;
					top = bot+len;
				}
				
				rect.set(0, top, width, bot);
				canvas.drawRect(rect, mPaint);
				
				drawShadow(width, shaHeight, rect, canvas);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}
		
		isRunning = false;
		mIsForceExit = false;
	}
	
	/**
	 * Animates the bands from the last recorded distance to the current one. The duration scales
	 * with the distance change, capped at 150 ms.
	 */
	public void onTurnPageDraw(SurfaceHolder holder, Bitmap[] bitmaps, int width, int height, int shaHeight) {
		Canvas canvas = null;
		final int leafLength = height/LEAFS+1;
		Rect rect = new Rect();
		
		mIsForceExit = false;
		
		isRunning = true;
		final long startTime = System.currentTimeMillis();
		
		int intervalLimit = 150;
		int interval = 0;
		int direction = 0;

		// Same sign and a prior drag: the time follows only the change, so last 200 and now 320
		// with unlock length 600 gives 120/600*150 = 30 ms.
		if(mDistance * mLastDistance >= 0 && mLastDistance != 0)
		{
			// Moving in the same direction.
			interval = (int)(Math.abs(mDistance-mLastDistance)/(float)mUnLockLength*intervalLimit);		
		}
		else
		{
			// Different direction, or no previous distance
			interval = (int)(Math.abs(mDistance)/(float)mUnLockLength*intervalLimit);
			mLastDistance = 0;
		}
		// Changes too small to animate return without drawing and leave mLastDistance unchanged,
		// so small steps add up until one passes the threshold.
		if(interval < 2)
		{
			isRunning = false;
			return;
		}
		if(interval > intervalLimit)
		{
			interval = intervalLimit;
		}
		// Not unlock 
		if(Math.abs(mLastDistance) < mUnLockLength || Math.abs(mDistance) < mUnLockLength)
		{
			float lastDistanceRate = 0;
			float distanceRate = 0;
			// Below 50 ms, one frame is drawn at the current rate. distanceRate stays 0 and the
			// loop exits after that frame.
			if(interval < 50)
			{
				// Short move: draw a single frame at the current distance
				direction = 0;
				lastDistanceRate = (float)mDistance/mUnLockLength;
				if(lastDistanceRate > 1)
				{
					lastDistanceRate = 1;
				}
				if(lastDistanceRate < -1)
				{
					lastDistanceRate = -1;
				}
			}
			else
			{
				// Longer move: animate from the last distance to the current one
				direction = 1;
				lastDistanceRate = (float)mLastDistance/mUnLockLength;
				
				if(lastDistanceRate > 1)
				{
					lastDistanceRate = 1;
				}
				if(lastDistanceRate < -1)
				{
					lastDistanceRate = -1;
				}
				
				// Clamps the change so start+offset stays within [-1, 1]: a last rate of 0.8 and a
				// change of 0.5 become 0.2.
				distanceRate = (float)(mDistance-mLastDistance)/mUnLockLength;
				
				if((distanceRate+lastDistanceRate) > 1)
				{
					distanceRate = 1-lastDistanceRate;
				}
				if((distanceRate+lastDistanceRate) < -1)
				{
					distanceRate = -1-lastDistanceRate;
				}
			}
			
			final int start = (int)(lastDistanceRate*leafLength);
			final int offset = (int)(distanceRate*leafLength);
			
			
			while(isRunning) {
				// The animation lasts 'interval' ms, at most 150ms.
				int elapsed = (int)(System.currentTimeMillis()-startTime);
				isRunning = (elapsed < interval);
				if(!isRunning){			
					elapsed = interval;
				}

				try {
					canvas = holder.lockCanvas(null);
					canvas.setDrawFilter(pdf);
					canvas.drawColor(0X00000000, PorterDuff.Mode.CLEAR);
					canvas.drawBitmap(bitmaps[0], 0, 0, null);

					final float factor = (float)elapsed/(float)interval;
					for (int i = 0; i < LEAFS; ++i) {
						int top = 0;
						int bot = 0;
						
						// The band anchor follows the sign of mDistance. Start and offset can
						// still carry the other sign when the last distance had a different
						// direction, because mLastDistance was reset to 0 above.
						if(mDistance > 0)
						{
							top = i*leafLength;
							// Band height moves linearly from start to start+offset as factor runs
							// from 0 to 1.
							bot = (int)(top+start+offset*factor);
						}
						else
						{
							bot = (i+1)*leafLength;
							top = (int) (bot+start+offset*factor);
						}
						
						rect.set(0, top, width, bot);
						canvas.save();
						canvas.clipRect(rect);
						canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
						canvas.restore();

						canvas.drawRect(rect, mPaint);
						drawShadow(width, shaHeight, rect, canvas);
					}

				} catch (Exception e) {
					e.printStackTrace();
					break;
				} finally {
					if(canvas != null) {
						holder.unlockCanvasAndPost(canvas);
					}
				}

				if(direction == 0)	break;
			}
			// Recorded only after drawing, so the next call measures its change from this
			// distance.
			mLastDistance = mDistance;
			
			isRunning = false;
			mIsForceExit = false;
		}
		else
		{
			// Both distances are past the unlock length, so nothing is drawn and only the distance
			// is recorded.
			mLastDistance = mDistance;
			isRunning = false;
		}
	}

	public void setDistance(int distance) {
		mDistance = distance;
	}
	
	public void setIsForceExit(boolean isForceExit) {
		mIsForceExit = isForceExit;
	}
	
	public void setShawdowBitmap(Bitmap bitmap) {
		mShawdowBitmap = bitmap;
	}
	
	public void setUnLockLength(int length) {
		mUnLockLength = length;
	}
}
