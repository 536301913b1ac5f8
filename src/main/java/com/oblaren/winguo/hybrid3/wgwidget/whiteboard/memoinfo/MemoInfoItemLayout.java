/*
 * A list row that reveals a delete button on a left swipe and hides it on a right swipe.
 * onInterceptTouchEvent watches for horizontal drags longer than 30 px that stay within 30 px
 * vertically. A left swipe makes showDeleteButton snapshot the row content into the MemoInfoCover
 * overlay and start its show animation. A right swipe starts the hide animation, which hides the
 * button when it ends. onClick deletes the memo stored in the button's tag from the content
 * provider. Child views are looked up in onFinishInflate, so the row must come from XML containing
 * those ids.
 */
package com.oblaren.winguo.hybrid3.wgwidget.whiteboard.memoinfo;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;
import com.oblaren.winguo.hybrid3.wgwidget.whiteboard.MemoInfo;

public class MemoInfoItemLayout extends RelativeLayout implements View.OnClickListener {
	/**
	 * Swipe threshold in pixels, used on both axes.
	 */
	public static final int ANIM_START_VALUE = 30;
	private Point mDownPoint = new Point();
	
	private MemoInfoCover mImageView;
	private Button mDeleteButton;
	private LinearLayout mCacheLayout;
	private RelativeLayout  mLayout;
	private BitmapDrawable mCoverDrawable;
    private boolean mIsShow = false;
    private Uri mUri ;
    
    /**
     * Static and shared by every row; it is set while a row shows its delete bar and stays true
     * when a hide request could not start.
     */
    public static boolean mOtherIsShow = false;
	
	public MemoInfoItemLayout(Context context) {
		this(context, null);
	}
	
	public MemoInfoItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		mUri = 
				Uri.parse(GBManifestConfig.getMetaDataValue(
					getContext(), "GBMemoInfoProviderURI"));
	}
	

	/**
	 * 删除数据库中的一条记录
	 * @param id 将要删除记录id 
	 */
	private void deleteMemoInfo(String id) {
		ContentResolver contentResolver = 
			  getContext().getContentResolver();
		String where = "_id" + "=" + id;
		contentResolver.delete(mUri, where, null);
	}
	
	/** 
	 * 获取封面图
	 */
	private BitmapDrawable getCoverDrawable() {
        //先将缓存区关闭，再将缓存区打开，
		//使getDrawingCache()得到更新后的View，而不是最初的View。
		mCacheLayout.setDrawingCacheEnabled(false);	
		mCacheLayout.setDrawingCacheEnabled(true);
		Bitmap cacheBitmap = mCacheLayout.getDrawingCache();
		
		int width = cacheBitmap.getWidth();
		int height = cacheBitmap.getHeight();
		
		BitmapDrawable drawable = null;
		
		try{ 
			 // Crops the snapshot to mLayout's bounds. If that rectangle falls outside the cached
			 // bitmap, createBitmap throws, and the method returns null, as it also does on
			 // out-of-memory.
			 Bitmap bitmap = 
		     Bitmap.createBitmap(cacheBitmap, mLayout.getLeft(),
		    	                             mLayout.getTop(), 
		    	                             mLayout.getMeasuredWidth(), 
		    	                             mLayout.getMeasuredHeight());
		    drawable = new BitmapDrawable(getResources(), bitmap);
		} catch(Exception e) {
		} catch(OutOfMemoryError e) {
		}
		return drawable;
	}
	
	 /**
     * 生成指定View的Bitmap对象
     * @param view 指定的View
     */
    public static Bitmap loadBitmapFromView(View view)
    {
        if(view==null)
        {
            return null;
        }
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //将返回的bitmap作为draw的背景，同时也作为canvas的draw对象
        Canvas canvas = new Canvas(returnedBitmap);
        // Offsets by the scroll position so the visible part of the view lands at the bitmap's
        // origin.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        //将view的内容画到canvas上，则内容绘制到bitmap上
        view.draw(canvas);
        return returnedBitmap;
    }
	
	private void showDeleteButton() {
		if(!mIsShow) {
			// State changes only if the cover accepts the run; a swipe made while an animation is
			// still playing is ignored.
			if(mImageView.startShowAnim(mLayout.getMeasuredWidth())) {
				mIsShow = true;
				mOtherIsShow = true;
				// The cover image is set before the first animation step, which is delayed by 5
				// ms.
				mCoverDrawable = getCoverDrawable();
				mImageView.setImageDrawable(mCoverDrawable); // 设置封面图
				mDeleteButton.setVisibility(VISIBLE); // 让删除按钮可见
				mImageView.setVisibility(VISIBLE);
			}
		}
	}

	// 获取删除条状态
	public boolean getIsShowDelete(){
		return mIsShow;
	}
	
	public void hideDeleteButton() {
		if(mIsShow) {
			// If the cover is still animating, the row stays in the shown state.
			if(!mImageView.startHideAnim()) {
				mOtherIsShow = true;
			} else {
				mIsShow = false;
				mOtherIsShow = false;
				mImageView.setVisibility(VISIBLE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.memoinfocoverdeletebutton:
			// With no memo bound to the button, nothing is deleted.
			if(mDeleteButton.getTag() == null) {
				return;
			}
			MemoInfo memoinfo = (MemoInfo) mDeleteButton.getTag();
			deleteMemoInfo(memoinfo._id);
			break;
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mCacheLayout = (LinearLayout)findViewById(R.id.cachelayout);
		mLayout = (RelativeLayout)findViewById(R.id.mlayout);
		mDeleteButton = (Button)findViewById(R.id.memoinfocoverdeletebutton);
		mDeleteButton.setText(R.string.memoinfo_cover_delete);
		mDeleteButton.setBackgroundResource(R.drawable.memoinfo_delete);
		
		mImageView = (MemoInfoCover)findViewById(R.id.memo_info_mImageView);
	    mImageView.setBottomView(mDeleteButton);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Claims every touch that reaches the row itself, so the later events of that gesture keep
		// arriving here.
		return true;
	}
	
	public void resetDelete() {
		mDeleteButton.setVisibility(GONE);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean isInterceptTouchEvent;
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownPoint.x = (int)event.getX();
			mDownPoint.y = (int)event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int x = (int)event.getX();
			int y = (int)event.getY();
			// Example: a press at (200,50) that moves to (160,60) has dy 10 < 30 and dx 40 > 30,
			// so it counts as a left swipe.
			if(Math.abs(mDownPoint.y - y) < ANIM_START_VALUE) {		
				if(mDownPoint.x - x > ANIM_START_VALUE) {
					// Stops the parent from taking over the gesture, for example to scroll.
					requestDisallowInterceptTouchEvent(true);
					showDeleteButton();
					// Returning true takes the rest of the gesture away from the child views.
					return true;
				}
				else if(mDownPoint.x - x < -ANIM_START_VALUE) {
					requestDisallowInterceptTouchEvent(true);					
					hideDeleteButton();
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_OUTSIDE:
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		if(event.getAction() == MotionEvent.ACTION_UP || 
				event.getAction() == MotionEvent.ACTION_CANCEL) {
			// Lifts the parent's interception lock once the gesture ends.
			requestDisallowInterceptTouchEvent(false);
		}
		isInterceptTouchEvent = super.onInterceptTouchEvent(event);
		return isInterceptTouchEvent;
	}
}
