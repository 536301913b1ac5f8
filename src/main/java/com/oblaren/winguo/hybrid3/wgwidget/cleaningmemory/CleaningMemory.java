/*
 * A home-screen widget that shows memory usage in megabytes as a ring and a percentage, and frees
 * memory when its image is tapped. A tap kills background packages on a worker thread and runs a
 * two-phase animation through mProgressAnim: SUB steps the ring down to mMinProgress, then ADD
 * climbs to the freshly read usage. Outside the animation, the broadcast receiver and the delayed
 * mRegularlyUpdated message re-read memory; mAnimIsStart, guarded by mMsgLock, keeps them from
 * overwriting the animation. The widget also draws folder drag-over effects and follows theme and
 * lifecycle callbacks.
 */
package com.oblaren.winguo.hybrid3.wgwidget.cleaningmemory;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblaren.gfc.GBMiscUtils.config.GBOSConfig;
import com.oblaren.winguo.hybrid3.R;
import com.oblaren.winguo.hybrid3.obj.ItemInfo;
import com.oblaren.winguo.hybrid3.obj.ObjLifecycle;
import com.oblaren.winguo.hybrid3.obj.OverlapListener;
import com.oblaren.winguo.hybrid3.obj.PrevIconProvider;
import com.oblaren.winguo.hybrid3.screen.ScreenInfo;
import com.oblaren.winguo.hybrid3.utils.FolderUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public final class CleaningMemory extends LinearLayout implements
																PrevIconProvider,
																OverlapListener,
																ObjLifecycle {
	CircleProgress mCircleProgress;	
	long mAvailMemory = 0;
	long mUsageMemory = 0;
	long mTotalMemory = 0;
	int mMinProgress = 0;
	/**
	 * Set by doRefresh and cleared when the ADD phase reaches the usage value; while it is set,
	 * taps and regular updates are ignored.
	 */
	boolean mAnimIsStart = false;
	/**
	 * Held by the cleaning thread while it kills processes and re-reads memory, and by each ADD
	 * step, so the ADD phase waits for the cleanup to finish.
	 */
	Object mCleanLock = new Object();
	Object mMsgLock   = new Object();
	private TextView  mMemoryUsage;
	private ImageView mCleaning;
	/**
	 * Step size in megabytes per 20 ms animation tick; getTotalMemory overwrites it from the
	 * device's total memory.
	 */
	static int mSpeed = 40;
	private static final int ADD = 0;
	private static final int SUB = 1;
	private RelativeLayout mLayout            = null;
	private boolean        mIsOverLapping     = false;
	private Drawable       mBoxDrawable       = null;
	private Drawable       mTransparentDrawable = null;
	private Drawable       mPrevIcon          = null;
	private CleaningMemoryProvider   mCleaningMemoryProvider = null;
	
	
	public CleaningMemory(Context context, AttributeSet attrs, CleaningMemoryProvider target) {
		super(context, attrs);		
		
		// Assigned before initView because initView reads the text color, shadow color and paint
		// width from the provider.
		mCleaningMemoryProvider = target;		
		initView(mContext);
		
		mBoxDrawable         = mCleaningMemoryProvider.getFolderBoxDrawable();
		mTransparentDrawable = mCleaningMemoryProvider.getTransparentDrawable();
        mPrevIcon            = mCleaningMemoryProvider.getPreviewDrawable();
        
        IntentFilter intentFilter = new IntentFilter(); 
        intentFilter.addAction(CleaningMemoryProvider.ACTOIN_CLEANING_MEMORY_REGULAR_UPDATE); 
        // onTrash and onDestroy unregister this receiver.
        context.registerReceiver(myRegularUpdateReceiver, intentFilter);
        
        setBackgroundDrawable(mTransparentDrawable);
	}
	
	public CleaningMemory(Context context, CleaningMemoryProvider target) {
		this(context, null, target);
	}	
	
	/**
	 * Handles message 0, which the ADD phase posts 10 seconds after an animation ends; it re-reads
	 * memory only when no animation is running.
	 */
	Handler mRegularlyUpdated = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			synchronized (mMsgLock) {
				if (!mAnimIsStart) {
					mAvailMemory = getAvailMemory(getContext());
					mUsageMemory = mTotalMemory - mAvailMemory;
					setMemoryUsage((int) mUsageMemory);
				}
			}
		}
	};
	
	/**
	 * Clears pending regular updates and animation steps so that only one chain runs, then posts
	 * the first SUB step after 20 ms.
	 */
	final void doRefresh() {
		synchronized (mMsgLock) {
			mAnimIsStart = true;
			mRegularlyUpdated.removeMessages(0);
			mProgressAnim.removeMessages(0);
			mProgressAnim.removeMessages(1);
			mProgressAnim.sendEmptyMessageDelayed(SUB, 20);
		}
	}
	
	/**
	 * Called by the broadcast receiver; it does the same refresh as message 0 of
	 * mRegularlyUpdated.
	 */
	final void doUpdate() {
		synchronized (mMsgLock) {
			if (!mAnimIsStart) {
				mAvailMemory = getAvailMemory(getContext());
				mUsageMemory = mTotalMemory - mAvailMemory;
				setMemoryUsage((int) mUsageMemory);
			}
		}
	}
	
	/**
	 * Each step reposts itself after 20 ms; SUB leads into ADD, and ADD ends by clearing
	 * mAnimIsStart. The handler is bound to the thread that builds the view, so every step runs
	 * there.
	 */
	Handler mProgressAnim = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			synchronized (mMsgLock) {
				if (msg.what == ADD) {
					synchronized (mCleanLock) {
						int progress = (int) mCircleProgress.getProgress();
						
						// The first ADD step starts at mMinProgress, where SUB left the ring, so
						// usage is read once here, after the cleaning thread has released
						// mCleanLock.
						if (progress == mMinProgress) {
							mAvailMemory = getAvailMemory(getContext());
							mUsageMemory = mTotalMemory - mAvailMemory;
						}
						
						int temp = progress + mSpeed;
						// With usage 1200 and speed 51, the ring climbs from 51 to 102, 153 and so
						// on until the next step would reach 1200; it then shows exactly 1200 and
						// schedules the next regular update.
						if (temp < mUsageMemory) {
			                setMemoryUsage(temp);
			                mProgressAnim.sendEmptyMessageDelayed(ADD, 20);
			            } else {
			            	setMemoryUsage((int) mUsageMemory);
			            	mAnimIsStart = false;
			            	mRegularlyUpdated.removeMessages(0);
							mRegularlyUpdated.sendEmptyMessageDelayed(0, 10000);
			            }
					}
		        } else if (msg.what == SUB) {
		        	int progress = (int) mCircleProgress.getProgress();
		        	// Steps down until the next value would fall to mMinProgress or below, then
		        	// pins the ring there and starts the ADD phase.
		        	int temp     = progress - mSpeed;
		        	if (temp > mMinProgress) {
		        		setMemoryUsage(temp);
		        		mProgressAnim.sendEmptyMessageDelayed(SUB, 20);
					} else {
						setMemoryUsage(mMinProgress);
						mProgressAnim.sendEmptyMessageDelayed(ADD, 20);
					}
				}
			}
		}
	};
	
	final long getAvailMemory(Context mContext) {
	    ActivityManager am = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE));
	    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
	    am.getMemoryInfo(mi);
	    // Integer division converts bytes to megabytes, so 536870912 bytes gives 512.
	    return mi.availMem / (1024 * 1024);
	}
	
	private long getTotalMemory(Context context) {
        long totalMemorySize = 0;
		try {
			FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            // Reads only the first line of /proc/meminfo and takes its second whitespace-separated
            // token, which is multiplied by 1024 as a kilobyte count.
            String[] localItem = br.readLine().split("\\s+");
            totalMemorySize    = Long.valueOf(localItem[1]).longValue() * 1024;
            br.close();
		} catch (IOException e) {
			
		}
        
		// The animation step comes from the total: 2147483648 bytes gives 51, which serves as both
		// mSpeed and the SUB floor. If reading fails, the size stays 0, so speed, floor and the
		// returned total are all 0.
		mSpeed      = (int) (totalMemorySize / 41943040.0f);
		mMinProgress = mSpeed;
        
        return (totalMemorySize / (1024 * 1024));
    }
	
	private void initView(Context context) {				
		mLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.appwidget_cleaning_memory, null);
		
		// The total is read first because setMaxProgress and setMemoryUsage below scale to it.
		mTotalMemory = getTotalMemory(context);				
		mAvailMemory = getAvailMemory(context);
		mUsageMemory = mTotalMemory - mAvailMemory;
		
		mCleaning = (ImageView)    mLayout.findViewById(R.id.cleaning_memory);
		mCircleProgress = (CircleProgress) mLayout.findViewById(R.id.layout_progress);
		mMemoryUsage    = (TextView) mLayout.findViewById(R.id.text_memory);			
		mMemoryUsage.setTextColor(mCleaningMemoryProvider.getTextColor());
		mMemoryUsage.setShadowLayer(1.0f, 1.0f, 1.0f, mCleaningMemoryProvider.getShadowLayerColor());
		
		if (GBOSConfig.hasHoneycomb()) {
			mMemoryUsage.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			mMemoryUsage.setMaxLines(2);
		} else {
			mMemoryUsage.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			mMemoryUsage.setSingleLine(true);
		}
		
		if (mLayout != null) {
			addView(mLayout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		}
		
		mCleaning.setOnClickListener(myClickListener);
		mCleaning.setOnLongClickListener(myLongClickListener);		
		// The ring's maximum is the total in megabytes, so progress values are megabytes in use.
		mCircleProgress.setMaxProgress((int) mTotalMemory);
		
		int paintWidth = mCleaningMemoryProvider.getPaintWidth();
		mCircleProgress.setPaint(Paint.Style.STROKE, paintWidth, 0xFFFFFFFF);
		setMemoryUsage((int) mUsageMemory);
	}	
	
	/**
	 * Takes usage in megabytes; 1536 of a 2048 total sets the ring to 1536 and the text to "75%"
	 * followed by a newline.
	 */
	final void setMemoryUsage(int index) {
		int percent = (int) ((index / (float)mTotalMemory) * 100);
        mCircleProgress.setProgress((int)index);
		mMemoryUsage.setText(percent + "%" + "\n");
    }
	
	public void cleanMemory() {
		ActivityManager activityMan = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcessList = activityMan.getRunningAppProcesses();
		
		if (appProcessList != null) {
			final int size = appProcessList.size();
			for (int i = 0; i < size; i++) {
				RunningAppProcessInfo runningAppProcess = appProcessList.get(i);

				String[] pkgName = runningAppProcess.pkgList;

				// Only processes at service importance or lower are killed.
				if (runningAppProcess.importance  >= RunningAppProcessInfo.IMPORTANCE_SERVICE) {
					final int pkgSize = pkgName.length;

					for (int j = 0; j < pkgSize; j++) {
						// Each package is killed inside its own try, so one failure does not stop
						// the remaining packages.
						try {
							activityMan.killBackgroundProcesses(pkgName[j]);
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}	
	
	// implements OverlapListener
	@Override
	public boolean onAcceptOverlapping(View dragView) {
		return FolderUtils.acceptDropInFolder(dragView);
	}

	@Override
	public void onCloseOverlappingEffect() {
		mIsOverLapping = false;
		setBackgroundDrawable(mTransparentDrawable);
	}

	@Override
	public void onShowOverlappingEffect(View dragView) {
		mIsOverLapping = true;
    	if (mBoxDrawable != null) {
			// Fades from a fully transparent color to the folder box drawable over 300 ms.
			final int transitionDuration = 300;
			final Drawable from = new ColorDrawable(0);
			final Drawable to = mBoxDrawable;
			final Drawable[] layers = new Drawable[]{from, to};
			final TransitionDrawable background = new TransitionDrawable(layers);
			setBackgroundDrawable(background);
			background.startTransition(transitionDuration);
		}
	}

	// implements PrevIconProvider.
	@Override
	public Drawable getPrevIconInFolder() {
		return mPrevIcon;
	}

	// implements ObjLifecycle.
	@Override
	public void onBindToScreen(ScreenInfo screen) {
	}

	@Override
	public void onPrepareSwitchTheme() {
		// Hides the widget and drops the theme drawables until onThemeSwitched reloads them from
		// the provider.
		setVisibility(View.GONE);
		mBoxDrawable = null;
    	mTransparentDrawable = null;
    	setBackgroundDrawable(null);
	}
	
	@Override
	public void onThemeSwitched() {
		setVisibility(View.VISIBLE);
		mBoxDrawable = mCleaningMemoryProvider.getFolderBoxDrawable();
    	mTransparentDrawable = mCleaningMemoryProvider.getTransparentDrawable();    	
    	mMemoryUsage.setTextColor(mCleaningMemoryProvider.getTextColor());
		mMemoryUsage.setShadowLayer(2.0f, 2.0f, 2.0f, mCleaningMemoryProvider.getShadowLayerColor());    	
    	setBackgroundDrawable(mTransparentDrawable);
	}
	
	@Override
	public void onTrash() {
		// Deletes the item's stored record, then releases the drawables, unregisters the receiver
		// and cancels any pending regular update.
		ItemInfo info =  (ItemInfo) getTag();
		info.delete(getContext());
		setTag(null);
		mBoxDrawable = null;
    	mTransparentDrawable = null;
    	mPrevIcon = null;
    	setBackgroundDrawable(null);
    	mContext.unregisterReceiver(myRegularUpdateReceiver);
    	mRegularlyUpdated.removeMessages(0);
	}
	
	@Override
	public void onUnbindFromScreen() {
		
	}
	
	@Override
	public void onDestroy() {
		setTag(null);
		mBoxDrawable = null;
    	mTransparentDrawable = null;
    	mPrevIcon = null;
    	setBackgroundDrawable(null);
    	mContext.unregisterReceiver(myRegularUpdateReceiver);
    	mRegularlyUpdated.removeMessages(0);
	}	
	
	private View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Killing runs on a new thread that holds mCleanLock, while doRefresh starts the SUB
			// phase at once; the ADD phase then waits on that lock for the new usage.
			if (!mAnimIsStart) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						synchronized (mCleanLock) {
							cleanMemory();
							mAvailMemory = getAvailMemory(getContext());
							mUsageMemory = mTotalMemory - mAvailMemory;
						}
					}
				}).start();
				
				doRefresh();
			}
		}		
	};
	
	private OnLongClickListener myLongClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Forwards the image's long press to this widget's own long-click handling.
			return performLongClick();
		}
	};
	
	/**
	 * Receiver for the regular update broadcast.
	 */	
	private final BroadcastReceiver myRegularUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {			
			String action = intent.getAction();
			if (action.equals(CleaningMemoryProvider.ACTOIN_CLEANING_MEMORY_REGULAR_UPDATE)) {
				doUpdate();
			}
		}
	};
	
	@Override
	protected void onDraw(Canvas canvas) {
        // While a drag overlaps, only the preview icon is drawn, sized to a third of the width
        // with an equal margin; width 90 gives bounds (10, 10, 40, 40).
        if (mIsOverLapping) {
			final int onePart = getWidth() / 3;
			final int border  = (getWidth() - 2 * onePart) / 3;
			final Rect bounds = new Rect(border, border, border + onePart, border + onePart);
			if (mPrevIcon != null) {
				mPrevIcon.setBounds(bounds);
				mPrevIcon.draw(canvas);
			}
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are skipped while a drag overlaps, so the ring and the text don't draw over the
		// preview icon.
		if (mIsOverLapping) {
			return;
		}
		super.dispatchDraw(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Reapplied on every measure, so margins, stroke width and text size follow the provider's
		// current values.
		int shrink = mCleaningMemoryProvider.getShrink();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.myFrameLayout).getLayoutParams();
		layoutParams.setMargins(shrink, shrink, shrink, 0);
		findViewById(R.id.myFrameLayout).setLayoutParams(layoutParams);
		
		int paintWidth = mCleaningMemoryProvider.getPaintWidth();		
		mCircleProgress.setPaint(Paint.Style.STROKE, paintWidth, 0xFFFFFFFF);
		
		// Screen state 0 uses the normal text size; any other state uses the edit size.
		if (mCleaningMemoryProvider.getScreenState().val == 0) {
			mMemoryUsage.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCleaningMemoryProvider.getNormalTextSize());
		} else {
			mMemoryUsage.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCleaningMemoryProvider.getEditTextSize());
		}
		
		// The tag is cast to ItemInfo and dereferenced, so it must be set before the first
		// measure; with flags -1 and cellY 5, the percentage text is hidden.
		ItemInfo tag = (ItemInfo) getTag();
		if (tag.flags == -1 && tag.cellY == 5) {
			if (mMemoryUsage.getVisibility() != View.GONE) {
				mMemoryUsage.setVisibility(View.GONE);
			}
		} else {
			if (mMemoryUsage.getVisibility() != View.VISIBLE) {
				mMemoryUsage.setVisibility(View.VISIBLE);
			}
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
