/*
 * Vertical widget view that stacks an empty spacer, a themed content strip and another spacer at
 * weights 0.19, 0.62 and 0.19 of its height. The strip holds one row of icons from
 * LifePlatformLoader's widget selection, followed by a fixed "more" icon. Clicks go to
 * ToolbarOnClistener, which calls back into showPopMenu or the loader. A receiver for
 * TOOLBAR_CHANGE_ACTION is registered in the constructor and removed in onDestroy, and the
 * loader's status-change listener rebuilds the row in place. Touch interception lets a long press
 * take over the gesture, and onMeasure sets the row's margins from screen state and density.
 */
package com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.HyperUtils.image.BitmapDrawableHolder;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.R;
import com.oblaren.winguo.hybrid3.obj.ItemInfo;
import com.oblaren.winguo.hybrid3.obj.ObjLifecycle;
import com.oblaren.winguo.hybrid3.screen.ScreenInfo;
import com.oblaren.winguo.hybrid3.wgwidget.CustomGestureDetector;
import com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.component.DropInterface;
import com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.component.LFEditActivity;
import com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.component.ToolBarChangeReceiver;
import com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.component.ToolbarObj;

import java.util.HashMap;

public final class Toolbar extends LinearLayout implements ObjLifecycle
{
	private static final int HDPI_MARGIN_HORIZONTAL = 12;
	private static final int HDPI_MARGIN_VERTICAL = 18;
	private static final int SDPI_MARGIN_HORIZONTAL = 8;
	private static final int SDPI_MARGIN_VERTICAL = 12;

	private static final int EDIT_LARGE_MARGIN_HORIZONTAL = 12;
	private static final int EDIT_LARGE_MARGIN_VERTICAL = 15;
	private static final int EDIT_SMALL_MARGIN = 10;

	private static final int MORE_TAG_ID = -101;

	private static final int HDPI = 2;

	/**
	 * Set by MyGestureListener after a long press and reset on each ACTION_DOWN; while it is true,
	 * onInterceptTouchEvent claims the gesture.
	 */
	boolean mLongGesture = false;
	/**
	 * True once the current gesture has ended with UP or CANCEL, so a late long-press callback
	 * does nothing.
	 */
	boolean mIsUp = false;

	private float mDensity;

	private final String mAppChannel;
	private BitmapDrawableHolder mBgHolder;
	private WGThemeResourceManager mRmgr;

	/**
	 * Themed middle child of this view; its only child is the icon row that addToolbar fills and
	 * onMeasure adjusts.
	 */
	LinearLayout mContentLayout;

	LifePlatformLoader mLoader;

	private LifePlatformProvider mProvider;

	private BroadcastReceiver mBroadcastReceiver;

	/**
	 * Empties the row before refilling it, since addToolbar only appends views.
	 */
	private DropInterface.OnStatusChangeListener mListener = new DropInterface.OnStatusChangeListener()
	{
		@Override
		public void onStatusChange()
		{
			LinearLayout eLayout = (LinearLayout) mContentLayout.getChildAt(0);
			eLayout.removeAllViews();
			addToolbar(getContext(), eLayout);
		}
	};

	private final CustomGestureDetector mGestureDetector;

	public Toolbar(final Context context, LifePlatformProvider provider)
	{
		this(context, null, provider);

	}

	public Toolbar(final Context context, AttributeSet attrs, LifePlatformProvider provider)
	{
		super(context, attrs);

		mContentLayout = new LinearLayout(context);
		LinearLayout linearLayout = new LinearLayout(context);

		mContentLayout.addView(linearLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		mRmgr = provider.getThemeResourceManager();
		mLoader = new LifePlatformLoader(context, mRmgr);

		mLoader.setOnStatusChangeListener(mListener);
		addToolbar(context, linearLayout);

		setBackImage(context, mRmgr, mContentLayout);

		this.setOrientation(LinearLayout.VERTICAL);
		this.setWeightSum(1);

		View temp = new View(context);

		this.addView(temp, getLayouParams(0.19f, true, LayoutParams.FILL_PARENT));
		this.addView(mContentLayout, getLayouParams(0.62f, true,
				LayoutParams.FILL_PARENT));

		temp = new View(context);

		this.addView(temp, getLayouParams(0.19f, true, LayoutParams.FILL_PARENT));

		mGestureDetector = new CustomGestureDetector(new MyGestureListener(this));

		mProvider = provider;

		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		mDensity = dm.density;

		// Channel read from manifest meta-data; it goes to the loader here and to LFEditActivity
		// in showPopMenu.
		mAppChannel = GBManifestConfig.getMetaDataValue(context,
				"UMENG_CHANNEL");
		mLoader.setAppChannel(mAppChannel);

		// The receiver is handed the loader and stays registered until onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction(LifePlatformLoader.TOOLBAR_CHANGE_ACTION);
		mBroadcastReceiver = new ToolBarChangeReceiver(mLoader);
		this.getContext().registerReceiver(mBroadcastReceiver, filter);
	}

	// Load all toolbars to the screen
	final void addToolbar(final Context context, LinearLayout mLinearLayout)
	{
		// Reruns the widget load on every call, so each rebuild reads the saved selection again.
		// The map's size bounds the loop, and each icon is looked up by its id in mToolIds.
		mLoader.startLoader(true);
		int[] currentToolIds = mLoader.getCurAllToolBarIds();
		HashMap all = mLoader.getCurAllToolBars();
		if (all != null)
		{
			int size = all.size();

			for (int i = 0; i < size; i++)
			{

				ImageView imageView = new ImageView(context);
				ToolbarObj item = (ToolbarObj) all.get(currentToolIds[i]);
				int id = item.getId();

				imageView.setImageDrawable(item.getDrawable());
				imageView.setTag(id);
				imageView.setOnClickListener(new ToolbarOnClistener(this));

				mLinearLayout.addView(imageView, getLayouParams(1f, false,
						LayoutParams.WRAP_CONTENT));
			}

			// The "more" icon always comes last. With four tools the row has five cells of weight
			// 1 and width 0, so each gets a fifth of the width.
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.winguo_widget1_lf_tool_more);
			imageView.setOnClickListener(new ToolbarOnClistener(this));
			imageView.setTag(MORE_TAG_ID);

			mLinearLayout.addView(imageView, getLayouParams(1f, false,
					LayoutParams.WRAP_CONTENT));
		}

	}

	private int dpToPx(float dp)
	{
		// Rounds to the nearest pixel: density 1.5 and 12 dp give 18.0 + 0.5, which truncates to
		// 18 px.
		return (int) (mDensity * dp + 0.5f);
	}

	// Builds weighted params; the weighted side is 0 so the weight sets its size
	private LinearLayout.LayoutParams getLayouParams(float weight, boolean isAllocWeight,
			int otherSide)
	{
		LinearLayout.LayoutParams ll;

		// false gives zero width and height otherSide, for cells in the icon row; true gives zero
		// height and width otherSide, for the vertical stack. Content is centred in its cell
		// either way.
		if (!isAllocWeight)
		{
			ll = new LinearLayout.LayoutParams(0, otherSide);
		}
		else
		{
			ll = new LinearLayout.LayoutParams(otherSide, 0);
		}

		ll.weight = weight;

		ll.gravity = Gravity.CENTER;

		return ll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{

		// DOWN clears both flags for a new gesture; UP and CANCEL mark it ended so a pending long
		// press is ignored.
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				mIsUp = false;
				mLongGesture = false;
				break;

			case MotionEvent.ACTION_UP:
				mIsUp = true;
				break;

			case MotionEvent.ACTION_CANCEL:
				mIsUp = true;
				break;

			default:
				break;
		}

		MotionEvent copy = MotionEvent.obtain(ev);
		mGestureDetector.onTouchEvent(copy);
		copy.recycle();

		// Returning true after a long press makes the framework cancel the children's touch and
		// route the rest of the gesture to onTouchEvent.
		return mLongGesture ? true : false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_UP:
				mIsUp = true;
				break;

			case MotionEvent.ACTION_CANCEL:
				mIsUp = true;
				break;

			default:
				break;
		}
		// Always consumes the event, so this view keeps receiving the gesture and can record UP or
		// CANCEL.
		return true;
	}

	private LinearLayout getPopupLayout(int[] resids, String[] strs, int type)
	{
		LinearLayout all = (LinearLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.wgwidget_lifeplatform_popup_menu, null);

		int resCount = resids.length;

		final int HEIGHT_CUT = (int) GBResourceUtils.getDimension(getContext(), "lifeplatform_line_height", 2.0f);
		final int IMAGE_SIZE = (int) GBResourceUtils.getDimension(getContext(), "lifeplatform_image_size", 20.0f);

		// Each tag encodes the menu type and the 1-based item position: type 2 with item index 0
		// gives 2*10+0+1 = 21. strs needs at least as many entries as resids.
		int mystate = type * 10;

		for (int i = 0; i < resCount; i++)
		{
			TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(
					R.layout.wgwidget_lifeplatform_text_item, null);

			Resources res = getResources();
			Drawable dr = res.getDrawable(resids[i]);

			dr.setBounds(0, 0, IMAGE_SIZE, IMAGE_SIZE);
			textView.setCompoundDrawables(dr, null, null, null);
			textView.setText(strs[i]);
			textView.setTag(mystate + i + 1);
			textView.setOnClickListener(new ToolbarOnClistener(this));

			all.addView(textView);

			// Dividers go only between items, so three items get two lines of height HEIGHT_CUT.
			if (i < resCount - 1)
			{
				View temp = new View(getContext());
				temp.setBackgroundResource(R.drawable.wgwidget_lifeplatform_normal_popupmenu_line);

				all.addView(temp, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, HEIGHT_CUT));
			}
		}

		return all;
	}

	private void setBackImage(Context context, WGThemeResourceManager mRmgr,
			LinearLayout contentLayout)
	{
		// RGB_565 stores no alpha and uses two bytes per pixel. The holder is kept so
		// trashBackground can release it; with no bitmap, the strip keeps its previous background.
		mBgHolder = mRmgr.getBitmap(context, "lifeplatform_bg", Bitmap.Config.RGB_565);

		if ((mBgHolder != null) && (mBgHolder.get() != null))
		{
			contentLayout.setBackgroundDrawable(mBgHolder.get());
		}
	}

	final void showPopMenu(final View view, final int whichClick)
	{
		try
		{
			// Opens LFEditActivity, passing the clicked tag and the app channel as extras; a
			// failed launch is logged and swallowed.
			Intent intent = new Intent(getContext(), LFEditActivity.class);
			intent.putExtra("which", whichClick);
			intent.putExtra("appChannel", mAppChannel);
			getContext().startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onThemeSwitched()
	{
		// Second half of a theme switch: show the view again and load the new theme's background,
		// after onPrepareSwitchTheme hid it and released the old one.
		setVisibility(VISIBLE);
		setBackImage(getContext(), mRmgr, mContentLayout);
	}

	@Override
	public void onPrepareSwitchTheme()
	{
		setVisibility(GONE);
		setBackgroundDrawable(null);
		trashBackground();
		clear();
	}

	private void trashBackground()
	{
		// Detach the drawable from the strip before trashing the holder that supplied it.
		mContentLayout.setBackgroundDrawable(null);
		if (mBgHolder != null)
		{
			mBgHolder.trash();
		}
	}

	private void clear()
	{
	}

	@Override
	public void onDestroy()
	{
		setTag(null);
		setBackgroundDrawable(null);
		trashBackground();
		clear();

		// Removes the receiver registered in the constructor.
		if (mBroadcastReceiver != null)
			getContext().unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * The tag must hold an ItemInfo, since it is deleted before anything else. Unlike onDestroy,
	 * this leaves the broadcast receiver registered.
	 */
	@Override
	public void onTrash()
	{
		((ItemInfo) getTag()).delete(getContext());

		setTag(null);
		setBackgroundDrawable(null);
		trashBackground();
		clear();
	}

	@Override
	public void onBindToScreen(ScreenInfo screenInfo)
	{
	}

	@Override
	public void onUnbindFromScreen()
	{
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Child 1 is mContentLayout, and its first child is the icon row; its margins are set
		// before the measure pass so they apply now. State 0 uses 12/18 dp or 8/12 dp, and state 1
		// uses 12/15 dp or 10 dp, with the larger pair when density is at least 2. For example,
		// density 2 turns 12/18 dp into 24/36 px. Other states leave the margins unchanged.
		LinearLayout eLayout = (LinearLayout) getChildAt(1);

		View v1 = eLayout.getChildAt(0);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v1
				.getLayoutParams();
		if (layoutParams != null)
		{
			int screenState = mProvider.getScreenState().val;

			if (screenState == 0)
			{
				if (mDensity >= 2)
				{
					layoutParams.setMargins(dpToPx(HDPI_MARGIN_HORIZONTAL),
							dpToPx(HDPI_MARGIN_VERTICAL),
							dpToPx(HDPI_MARGIN_HORIZONTAL),
							dpToPx(HDPI_MARGIN_VERTICAL));
				}
				else
				{
					layoutParams.setMargins(dpToPx(SDPI_MARGIN_HORIZONTAL),
							dpToPx(SDPI_MARGIN_VERTICAL),
							dpToPx(SDPI_MARGIN_HORIZONTAL),
							dpToPx(SDPI_MARGIN_VERTICAL));
				}
				mContentLayout.getChildAt(0).setLayoutParams(layoutParams);
			}
			else if (screenState == 1)
			{
				if (mDensity >= 2)
				{
					layoutParams
							.setMargins(dpToPx(EDIT_LARGE_MARGIN_HORIZONTAL),
									dpToPx(EDIT_LARGE_MARGIN_VERTICAL),
									dpToPx(EDIT_LARGE_MARGIN_HORIZONTAL),
									dpToPx(EDIT_LARGE_MARGIN_VERTICAL));
				}
				else
				{
					layoutParams.setMargins(dpToPx(EDIT_SMALL_MARGIN),
							dpToPx(EDIT_SMALL_MARGIN),
							dpToPx(EDIT_SMALL_MARGIN),
							dpToPx(EDIT_SMALL_MARGIN));
				}

				mContentLayout.getChildAt(0).setLayoutParams(layoutParams);
			}
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
