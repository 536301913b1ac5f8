/*
 * An ImageView that draws only a left-hand strip of its image, from x=0 to mAnimValue, and
 * animates that strip's width through delayed handler messages. startShowAnim starts the strip at
 * the given width and shrinks it every 5 ms until it reaches 0, then hides the view. startHideAnim
 * grows the strip from its current value to the measured width, then hides this view and the
 * bottom view and clears the background. mIsPlayAnim rejects a new run until the current one ends.
 * mLock guards the state shared by the start methods and the handler.
 */
package com.oblaren.winguo.hybrid3.wgwidget.whiteboard.memoinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class MemoInfoCover extends ImageView {
	private static final int SHOW_ANIM = 0;
	private static final int HIDE_ANIM = 1;
	/**
	 * Delay between animation steps, in milliseconds.
	 */
	private static final int mAnimTime = 5;
	
	long mAnimStartTime;
	int mAnimSpeed = 1;
	View mBottomView;
	int mAnimValue = 0;
	boolean mIsPlayAnim = false;
	boolean mIsShowAnim = true;
	Object mLock = new Object();
	
	public MemoInfoCover(Context context) {
		this(context, null);
	}
	
	public MemoInfoCover(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		long drawTime = System.currentTimeMillis();
		try
		{
			Path path = new Path();
		    path.moveTo(0, 0);        
		    // Clips to the rectangle from the left edge to mAnimValue; at 0 nothing of the image
		    // is drawn.
		    path.lineTo(mAnimValue , 0);
		    path.lineTo(mAnimValue , getMeasuredHeight());
		    path.lineTo(0 , getMeasuredHeight()); 
		    path.lineTo(0 , 0);
		    canvas.clipPath(path);
		    
		    if(getDrawable() != null) {
		    	// A drawable that is not a BitmapDrawable throws here; the catch swallows it, and
		    	// nothing is drawn.
		    	Bitmap bitmap = 
		    			((BitmapDrawable)getDrawable()).getBitmap();
			    canvas.save();
				canvas.drawBitmap(bitmap, 0, 0, null);
				canvas.restore(); 
		    } else {
		    	super.onDraw(canvas);
		    }			
		} catch(Exception e) {
			
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Example: a width of 400 px gives 20 px per step, so a full sweep takes about 20 steps of
		// at least 5 ms each.
		mAnimSpeed = width / 20;
	}
	
	public void setBottomView(View v) {
		mBottomView = v;
	}

	
	/**
	 * 用于显示动画
	 */
	Handler mHandler = new Handler() {		
		@Override
		public void handleMessage(Message msg) {
			synchronized (mLock) {
				if(mAnimStartTime == 0) {
					mAnimStartTime = System.currentTimeMillis();
				}
				
				long now = System.currentTimeMillis();
				
				switch (msg.what) {
				case SHOW_ANIM:
					// A show message that arrives after a hide run has started is ignored.
					if(mIsShowAnim) {
						mAnimValue -= mAnimSpeed;
					} else {
						break;
					}
					if(mAnimValue > 0) {
						postInvalidate();
						mHandler.sendEmptyMessageDelayed(SHOW_ANIM, mAnimTime);
					} else {
						// Clamps any overshoot below zero before the view hides.
						mAnimValue = 0;
						mIsPlayAnim = false;
						setVisibility(GONE);
					}
					break;
				case HIDE_ANIM:
					// A hide message that arrives after a show run has started is ignored.
					if(mIsShowAnim) {
						break;
					}
					
					mAnimValue += mAnimSpeed;
					if(mAnimValue < getMeasuredWidth()) {
						postInvalidate();
						mHandler.sendEmptyMessageDelayed(HIDE_ANIM, mAnimTime);
					} else {
						mIsPlayAnim = false;
						mAnimValue = getMeasuredWidth();
						setVisibility(GONE);
						// The bottom view must have been set through setBottomView before a hide
						// run ends.
						mBottomView.setVisibility(GONE);
						setBackgroundDrawable(null);
					}
					break;
				}
			}
		}
	};
	
	public boolean startHideAnim() {
		boolean isOK = false;
		
		synchronized (mLock) {
		    if(!mIsPlayAnim) {
			    mAnimStartTime = 0;
			    mHandler.removeMessages(SHOW_ANIM);
			    mHandler.removeMessages(HIDE_ANIM);
			    mIsShowAnim = false;
				mIsPlayAnim = true;
				// Keeps the current mAnimValue, so the strip grows from wherever the last show run
				// stopped.
				mHandler.sendEmptyMessageDelayed(HIDE_ANIM, mAnimTime);
				isOK = true;
		    }
		}
		
		return isOK;
	}
	
	public boolean startShowAnim(int width) {
		boolean isOK = false;
		
		synchronized (mLock) {
		    if(!mIsPlayAnim) {
			    mAnimStartTime = 0;
			    mHandler.removeMessages(SHOW_ANIM);
			    mHandler.removeMessages(HIDE_ANIM);
			    mIsShowAnim = true;
			    // The strip starts at the given width, and each step shrinks it by mAnimSpeed.
			    mAnimValue = width;
			    setVisibility(View.VISIBLE);
				mIsPlayAnim = true;
				mHandler.sendEmptyMessageDelayed(SHOW_ANIM, mAnimTime);
				isOK = true;
		    }
		}
		
		return isOK;
	}
}
