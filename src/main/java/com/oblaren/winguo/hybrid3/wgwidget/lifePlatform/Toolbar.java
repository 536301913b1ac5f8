/*
 * Builds a launcher widget strip of five icon buttons, and tapping an icon opens a popup list
 * whose entries each start an action. The widget is a vertical LinearLayout with blank spacers
 * weighted 0.19 above and below a 0.62 content area. That content area holds the themed background
 * and the horizontal icon row. Each icon's tag is its group index (0 to 4), which showPopMenu maps
 * to image and string arrays. It then builds entries tagged base plus position plus one and shows
 * them in a PopupWindow that ToolbarOnClistener opens and dismisses. While a popup is open,
 * handwriting recognition is stopped by broadcast and restarted on dismiss.
 */
package com.oblaren.winguo.hybrid3.wgwidget.lifePlatform;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.HyperUtils.image.BitmapDrawableHolder;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.obj.ItemInfo;
import com.oblaren.winguo.hybrid3.obj.ObjLifecycle;
import com.oblaren.winguo.hybrid3.screen.ScreenInfo;
import com.oblaren.winguo.hybrid3.wgwidget.CustomGestureDetector;

public final class Toolbar extends LinearLayout implements ObjLifecycle{
	
	/**
	 * Channel name read from manifest meta-data in the constructor; ToolbarOnClistener appends it
	 * to its redirect URLs.
	 */
	final String mAppChannel;
	
	//页面填充参数
	private static final int HDPI_MARGIN_VERTICAL = 18;
	/**
	 * Margins in dp that onMeasure applies to the icon row in screen state 0: the HDPI pair when
	 * density is at least 2, the SDPI pair otherwise.
	 */
	private static final int HDPI_MARGIN_HORIZONTAL = 12;
	private static final int SDPI_MARGIN_VERTICAL = 12;
	private static final int SDPI_MARGIN_HORIZONTAL = 8;
	/**
	 * Margins for screen state 1; below density 2 the single small value is used on all four
	 * sides.
	 */
	private static final int EDIT_LARGE_MARGIN_VERTICAL = 15;
	private static final int EDIT_LARGE_MARGIN_HORIZONTAL = 12;
	private static final int EDIT_SMALL_MARGIN = 10;
	
	//手机金融
	private static final int VENTURE_NUM = 1;
	/**
	 * Popup entry tags, each equal to its group's base number plus the entry's one-based position;
	 * ToolbarOnClistener switches on the same literal values.
	 */
	private static final int SHOPS_NUM = 2;
	private static final int PHONE_NUM = 11;
	private static final int WO_NUM = 12;
	
	//联通
	private static final int FLOW_NUM =21;
	
	//微财富
	private static final int WC_NUM = 31;
	private static final int HOT_NUM = 32;
	
	//扫一扫
	private static final int SCAN_NUM = 41; 
	
	//用户反馈
	private static final int FEEDBACK_NUM = 42; 
	
	//分享随行
	private static final int SHARE_NUM = 43; 

	/**
	 * Compared with DisplayMetrics.density in onMeasure; a density of 2.0 or more selects the
	 * larger margins.
	 */
	private static final int HDPI = 2;


	//基础数
	private static final int PLATFORM_BASE_NUM =0;
	/**
	 * Bases added to an entry's position in getPopupLayout; the discount group reaches its base as
	 * type times 10, which is also 10.
	 */
	private static final int DISCOUNT_BASE_NUM =10;
	private static final int UNICOM_BASE_NUM =20;
	private static final int WEALTH_BASE_NUM = 30;
	private static final int ADD_BASE_NUM = 40;
	private static final int MAX_NUM = 3;		//最大值
	

	/**
	 * Group indices, used as icon tags and as indexes into TOOLSBAR_RES_IDS and ARRAY_IDS and in
	 * the getImageIds switch.
	 */
	private static final int PLATFORM_TOOLSBAR = 0;
	private static final int DISCOUNT_TOOLSBAR = 1;
	private static final int UNICOM_TOOLSBAR = 2;
	private static final int WEALTH_TOOLSBAR = 3;
	private static final int ADD_TOOLSBAR = 4;
	/**
	 * Inclusive bounds of the addToolbar loop, so five icons are created.
	 */
	static final int MIN_TOOLSBAR = 0; //最小值
	static final int MAX_TOOLSBAR = 4; //最大值

	
	/*
	 *  各工具栏按钮背景图片资源数组 
	 *  */
	private static final int[] DISCOUNT_RES_IDS = new int[] { 2130837879, 2130837940 };
	/**
	 * The length of each array sets how many entries its popup shows, so it must not exceed the
	 * length of the matching string array.
	 */
	private static final int[] PLATFORM_RES_IDS = new int[] { 2130837927, 2130837912 };
	private static final int[] UNICOM_RES_IDS = new int[] { 2130837851 };
	private static final int[] WEATH_RES_IDS = new int[] { 2130837930, 2130837854 };
	private static final int[] ADD_RES_IDS = new int[] { 2130837890, 2130837844, 2130837905 };
	/**
	 * Indexed by group index, so it must hold MAX_TOOLSBAR + 1 entries for addToolbar.
	 */
	static final int[] TOOLSBAR_RES_IDS = new int[]{ 2130837883, 2130837837, 2130837920, 2130837933, 2130837829 };

	/** 各工具栏展开列表的文字数组资源 */
	private static final int[] ARRAY_IDS = new int[]
		{	2131558421,
			2131558420,
			2131558422,
			2131558424,
			2131558423,	};
	
	/**
	 * Holds the themed background and, as its only child, the icon row; onMeasure reaches that row
	 * through it.
	 */
	private LinearLayout mContentLayout;
	private LifePlatformProvider mProvider;

	/** 长按时再松开就忽略这次点击 */
	boolean			mLongGesture	= false;
	/**
	 * Set on up or cancel so that a long-press callback arriving after release is ignored; both
	 * flags are reset on each down.
	 */
	boolean			mIsUp				= false;
	/**
	 * The popup currently shown, or null; ToolbarOnClistener also reads it and dismisses it.
	 */
	PopupWindow mToolsWindow;
	private final CustomGestureDetector	mGestureDetector;
	
    /** 当前工具栏背景图片持有资源*/
    private BitmapDrawableHolder mBgHolder;
    
    private WGThemeResourceManager mRmgr;
    
    /**
     * Cached screen density used by dp(); it is only assigned near the end of the constructor.
     */
    private float mDensity;
	
	public Toolbar(Context context, LifePlatformProvider provider) {
		this(context, null, provider);
	}
	
	/**
	 * Layout is built first, then the theme background, then the gesture detector; mProvider and
	 * mDensity are set last, so constructor code before that must not use them.
	 */
	public Toolbar(Context context, AttributeSet attrs, LifePlatformProvider provider) {
		super(context, attrs);
		
		mContentLayout = new LinearLayout(context);
		LinearLayout mLayout = new LinearLayout(context);
		mContentLayout.addView(mLayout, new LinearLayout.LayoutParams(
	            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		addToolbar(context, mLayout);
		
        mRmgr       = provider.getThemeResourceManager();
		
		// Needs mRmgr, so this call must follow the assignment above.
		setBackImage(context, mRmgr, mContentLayout);
		//设置为垂直线性渐局
		setOrientation(VERTICAL);
		//设置权比总和
		setWeightSum(1.0f);
		
		//添加空白布局
		View whiteLayout1 = new View(context);
		// The two spacers and the content area split the weight sum of 1.0 as 0.19, 0.62 and 0.19,
		// and their zero heights let the weights decide the real heights.
		addView(whiteLayout1, getLayouParams(0.19f, true, LinearLayout.LayoutParams.FILL_PARENT));
		
		//添加工具栏布局
		addView(mContentLayout, getLayouParams(0.62f, true, LinearLayout.LayoutParams.FILL_PARENT));
		
		//添加空白布局
		View whiteLayout2 = new View(context);
		addView(whiteLayout2, getLayouParams(0.19f, true, LinearLayout.LayoutParams.FILL_PARENT));
		
        // A long press sets mLongGesture, which makes onInterceptTouchEvent take over the gesture
        // so the icon's click does not fire; exceptions from performLongClick are swallowed.
        mGestureDetector = new CustomGestureDetector(new CustomGestureDetector.OnGestureListener(){
			@Override
			public void onLongPress(MotionEvent e) {
				if (!mIsUp){
					mLongGesture = true;
					try{
						performLongClick();
					}catch (Exception e2){
					}
				}
			}});
        
        mProvider = provider;
        mDensity = getContext().getResources().getDisplayMetrics().density;
        
        
        //获取渠道名
        mAppChannel = GBManifestConfig.getMetaDataValue(context,"UMENG_CHANNEL");
	}
	
	/**  新增工具栏布局 */
	private void addToolbar(Context context, LinearLayout addLayout) {
		// Each icon is tagged with its group index; the shared click listener reads that tag back
		// as an Integer.
		for (int i = MIN_TOOLSBAR; i <= MAX_TOOLSBAR; i++) {
			ImageView icon = new ImageView(context);
			icon.setImageResource(TOOLSBAR_RES_IDS[i]);
			icon.setTag(i);
			icon.setOnClickListener(new ToolbarOnClistener(this));
			addLayout.addView(icon, getLayouParams(1.0f, false, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}
	
	/** 隐藏popupWindow */
	private void clear() {
		if (mToolsWindow != null && mToolsWindow.isShowing()) {
			// dismiss runs the popup's dismiss listener, which restores the icon image and sends
			// the handwriting start broadcast.
			mToolsWindow.dismiss();
			mToolsWindow = null;
		}
	}
	
	private int dp(float v) {
        // Rounds to the nearest pixel: at density 1.5, 18 dp gives 27 + 0.5, which truncates to
        // 27.
        return (int) (mDensity * v + 0.5f);
    }
	
	/** 获取对应工具栏展开列表图片id数组 */
	private int[] getImageIds(int type) {
		// Types outside 0 to 4 leave null, which makes showPopMenu do nothing.
		int[] result = null;
		switch (type) {
			case PLATFORM_TOOLSBAR:
				result = PLATFORM_RES_IDS;
				break;
				
			case DISCOUNT_TOOLSBAR:
				result = DISCOUNT_RES_IDS;
				break;
				
			case UNICOM_TOOLSBAR:
				result = UNICOM_RES_IDS;
				break;
				
			case WEALTH_TOOLSBAR:
				result = WEATH_RES_IDS;
				break;
				
			case ADD_TOOLSBAR:
				result = ADD_RES_IDS;
				break;
		}
		return result;
	}
	
	/**
	 * Gives zero size along the parent's axis so weight decides that size: vertical=true zeroes
	 * the height for the vertical outer layout, false zeroes the width for icons in the row, and
	 * size sets the other dimension.
	 */
	private LinearLayout.LayoutParams getLayouParams(float weight, boolean vertical, int size) {
		LinearLayout.LayoutParams layoutParams;
		if (!vertical) {
			layoutParams = new LinearLayout.LayoutParams(0, size);
		} else {
			layoutParams = new LinearLayout.LayoutParams(size, 0);
		}
		layoutParams.weight = weight;
		layoutParams.gravity = Gravity.CENTER;
		return layoutParams;
	}
	
	/** 获取展开的图片文字*/
	private String[] getNames(int type) {		
		// type must be non-negative; 5 or more yields null.
		return type >= ARRAY_IDS.length
			? null
			: getResources().getStringArray(ARRAY_IDS[type]);
	}
	private LinearLayout getPopupLayout(int[] imageIds, String[] names, final int type) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(2130903076, null);
		// The entry count comes from the image array, and names is indexed with the same i.
		final int size = imageIds.length;
		
		// Resource dimensions fall back to 2 and 20 when missing.
		int lineSize = (int) GBResourceUtils.getDimension(getContext(), "lifeplatform_line_height", 2.0f);
		int iconSize = (int) GBResourceUtils.getDimension(getContext(), "lifeplatform_image_size", 20.0f);
		
		int baseIndex = 0;
		
		// Worked tags: platform gives 0+i+1 = 1, 2; discount 1*10 gives 11, 12; unicom 21; wealth
		// 31, 32; add 41, 42, 43. These match ToolbarOnClistener's cases.
		switch (type) {
			
			case PLATFORM_TOOLSBAR:
				break;
				
			case DISCOUNT_TOOLSBAR:
				baseIndex = type * DISCOUNT_BASE_NUM;
				break;
				
			case UNICOM_TOOLSBAR:
				baseIndex = UNICOM_BASE_NUM;
				break;
				
			case WEALTH_TOOLSBAR:
				baseIndex = WEALTH_BASE_NUM;
				break;
				
			case ADD_TOOLSBAR:
				baseIndex = ADD_BASE_NUM;
				break;
				
			default:
				baseIndex = type * DISCOUNT_BASE_NUM;
				break;
		}
		
		for (int i = 0; i < size; i++) {
			TextView item = (TextView) LayoutInflater.from(getContext()).inflate(2130903075, null);
			Drawable icon = getResources().getDrawable(imageIds[i]);
			// setCompoundDrawables does not size the drawable itself, so bounds must be set before
			// the call.
			icon.setBounds(0, 0 , iconSize, iconSize);
			item.setCompoundDrawables(icon, null, null, null);
			item.setText(names[i]);
			item.setTag(baseIndex + i + 1);
			item.setOnClickListener(new ToolbarOnClistener(this));
			layout.addView(item);
			
			// Dividers go only between entries, so n entries get n-1 lines.
			if (i < size - 1) {
				//列表项之间的分割线
				View line = new View(getContext());
				line.setBackgroundResource(2130837857);
				layout.addView(line, new LayoutParams(LayoutParams.FILL_PARENT, lineSize));
			}
		}
		
		return layout;
	}
	

	/** 发送开启手写识别的广播 */
	final void sendHWStartBroadcast() {
		Intent intent = new Intent("com.oblaren.winguo.hybrid3.utils.launcherutils.action_start_handwrite");
		getContext().sendBroadcast(intent);
	}
	
	/** 发送关闭手写识别的广播 */
	private void sendHWStopBroadcast() {
		Intent intent = new Intent("com.oblaren.winguo.hybrid3.utils.launcherutils.action_stop_handwrite");
		getContext().sendBroadcast(intent);
	}
	
	private  void setBackImage(Context context, WGThemeResourceManager mRmgr, LinearLayout layout) {
        // If the holder or its drawable is null, the background is left as it is.
        mBgHolder = mRmgr.getBitmap(context, "lifeplatform_bg", Bitmap.Config.RGB_565);
        if (mBgHolder != null) {
            if (mBgHolder.get() != null) {
            	layout.setBackgroundDrawable(mBgHolder.get());
            }
        }
	}
	
	/** 显示popMenu*/
	@SuppressWarnings("deprecation")
	final void showPopMenu(final View view, final int type) {
		// Only one popup at a time; a tap while one is showing is ignored.
		if (mToolsWindow != null && mToolsWindow.isShowing()) {
			return;
		}
		
		int[] imageIds = getImageIds(type);
		String[] array = getNames(type);
		//判断原来是是否展开,imageIds,names是否合理,如果image或names为null则不处理
		if (imageIds != null && array != null) {
			// Handwriting recognition stays stopped while the popup is open; onDismiss starts it
			// again.
			sendHWStopBroadcast();
			if (view instanceof ImageView) {
				//展开时切换为相邻的选中状态图片资源
				((ImageView) view).setImageResource(TOOLSBAR_RES_IDS[type] + 2); 
			}
			
			// The width sizes the window and also feeds the horizontal offsets below.
			int width = (int) GBResourceUtils.getDimension(getContext(), "lifeplatform_pw_width", WindowManager.LayoutParams.WRAP_CONTENT);
			// The popup is focusable and accepts outside touches, so a touch outside it closes it.
			mToolsWindow = new PopupWindow(getPopupLayout(imageIds, array, type), width, WindowManager.LayoutParams.WRAP_CONTENT, true);
			mToolsWindow.setTouchable(true);
			mToolsWindow.setOutsideTouchable(true);
			
			//设置监听事件
			mToolsWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (view instanceof ImageView) {
						((ImageView) view).setImageResource(TOOLSBAR_RES_IDS[type]); 
					}
					sendHWStartBroadcast();
				}});
			
			//设置显示的位置
			Resources res = getResources();
			int toolsWidth = view.getWidth();
			int downSize =  GBResourceUtils.getDimensionPixel(getContext(), "lifeplatform_down_size", 2);
			
			// Platform aligns the left edges and add aligns the right edges; for example, a 60 px
			// icon and a 200 px popup give an x offset of -140. Other groups are centred, giving
			// -70 in the same example.
			if (type == PLATFORM_TOOLSBAR) {
				mToolsWindow.setBackgroundDrawable(res.getDrawable(2130837869));
				mToolsWindow.showAsDropDown(view, 0, downSize);
			} else if (type == ADD_TOOLSBAR) {
				mToolsWindow.setBackgroundDrawable(res.getDrawable(2130837870));
				mToolsWindow.showAsDropDown(view, toolsWidth - width, downSize);
			} else {
				mToolsWindow.setBackgroundDrawable(res.getDrawable(2130837868));
				mToolsWindow.showAsDropDown(view, (toolsWidth - width) / 2, downSize);
			}
		}
	}
	
	private void trashBackground() {
		// The drawable is detached from the view before the holder is trashed, so the view no
		// longer refers to the released bitmap.
		mContentLayout.setBackgroundDrawable(null);
		if (mBgHolder != null) {
			mBgHolder.trash();
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		// Teardown leaves the view with no tag, no backgrounds and no open popup.
		setTag(null);
		setBackgroundDrawable(null);
		trashBackground();
		clear();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only the up/down state is tracked here; children still get every event unless a long
		// press was seen.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mIsUp = false;
				mLongGesture = false;
				break;
				
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsUp = true;
				break;
		}
		// The detector gets a copy that is recycled right after, leaving ev untouched for the
		// children.
		MotionEvent copy = MotionEvent.obtain(ev);
		mGestureDetector.onTouchEvent(copy);
		copy.recycle();
		if (mLongGesture) {
			return true;
		}
		return false;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Assumes child 1 is mContentLayout and its child 0 is the icon row, as the constructor
		// builds them.
		LinearLayout parent = (LinearLayout) getChildAt(1);
		View itemLayout = parent.getChildAt(0);
		LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) itemLayout.getLayoutParams();
		if (layoutParams != null) {
			//桌面状态
			if (mProvider.getScreenState().val == 0) {
				if(mDensity >= HDPI) {
					layoutParams.setMargins(dp(HDPI_MARGIN_HORIZONTAL), dp(HDPI_MARGIN_VERTICAL), dp(HDPI_MARGIN_HORIZONTAL), dp(HDPI_MARGIN_VERTICAL));
				}else {
					layoutParams.setMargins(dp(SDPI_MARGIN_HORIZONTAL), dp(SDPI_MARGIN_VERTICAL), dp(SDPI_MARGIN_HORIZONTAL), dp(SDPI_MARGIN_VERTICAL));
				}
				// The params are set again so the row uses the new margins before super measures.
				mContentLayout.getChildAt(0).setLayoutParams(layoutParams);
			//编辑状态
			} else if(mProvider.getScreenState().val== 1){
				if(mDensity >= HDPI) {
					layoutParams.setMargins(dp(EDIT_LARGE_MARGIN_HORIZONTAL), dp(EDIT_LARGE_MARGIN_VERTICAL), dp(EDIT_LARGE_MARGIN_HORIZONTAL), dp(EDIT_LARGE_MARGIN_VERTICAL));
				}
				else {
					layoutParams.setMargins(dp(EDIT_SMALL_MARGIN), dp(EDIT_SMALL_MARGIN), dp(EDIT_SMALL_MARGIN), dp(EDIT_SMALL_MARGIN));
				}
				mContentLayout.getChildAt(0).setLayoutParams(layoutParams);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onPrepareSwitchTheme() {
		// Hidden and stripped of the old theme's bitmap until onThemeSwitched runs.
		setVisibility(View.GONE);
		setBackgroundDrawable(null);
		trashBackground();
		clear();
	}
	
	@Override
	public void onThemeSwitched() {
		setVisibility(View.VISIBLE);
		// Loads the background from the new theme, pairing with the trash in onPrepareSwitchTheme.
		setBackImage(getContext(), mRmgr, mContentLayout);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Consumes every event that reaches the strip itself, and only records release for the
		// long-press check.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsUp = true;
				break;
		}
		return true;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onTrash() {
		((ItemInfo) getTag()).delete(getContext());
		// Same teardown as onDestroy, after the ItemInfo held in the tag has been deleted.
		setTag(null);
		setBackgroundDrawable(null);
		trashBackground();
		clear();
	}
	
	@Override
	public void onUnbindFromScreen() {
	}
	
	@Override
	public void onBindToScreen(ScreenInfo screen) {
	}
}
