/*
 * Builds a whiteboard-style widget panel with city, date, weather and temperature text, a clock
 * drawn from four digit images and a separator image, voice and refresh buttons, and two memo
 * lines under an overlay of four hint images. The constructor builds the whole view tree once
 * through createView, which ends by loading fixed images in initView. setIsPreView then switches
 * between a clickable full mode and an inert preview mode, each with its own backgrounds, margins
 * and font sizes. onStart registers a broadcast receiver, draws the current time, runs the memo
 * and weather refresh tasks and registers the owner's info managers; onDestroy undoes those
 * registrations. Outside preview, onMeasure refits the text when the owner reports screen state 0
 * or 1, and onUpdateTime redraws only the clock digits that changed since its last call.
 */
package com.oblaren.winguo.hybrid3.wgwidget.whiteboard;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils.TruncateAt;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements the owner's MultilingualView callbacks. Every child view is created by this class,
 * while images, colours, layout params and sizing helpers all come from the owning
 * WeatherThemeLayout.
 */
class ChinaView extends RelativeLayout implements WeatherThemeLayout.MultilingualView{
	
	/**
	 * The owning layout supplies drawables, layout params, text sizing, click listeners and the
	 * info managers. The constructor already calls it through createView, so it must be non-null
	 * when this view is built.
	 */
	final WeatherThemeLayout owner;
	
	/**
	 * 星期
	 */
	public TextView mWeek;

	/**
	 * Date line, rewritten on every onUpdateTime call with a date pattern read from a string
	 * resource.
	 */
	public TextView mDate;
	/**
	 * 显示天气状况
	 */
	public TextView mWeatherConditions;

	/**
	 * Temperature line; in onMeasure it gets the same fitted size as the city line.
	 */
	public TextView mTemperature;
	/**
	 * 设置城市的按钮
	 */
	public TextView mCity;
	/**
	 * 语音按钮
	 */
	public ImageView mVoice;
	/**
	 * 刷新按钮
	 */
	public WeatherThemeLayout.AdaptiveImageView mRefresh;
	/**
	 * 显示时间的小时
	 */
	public ImageView mHourTime1;
	/**
	 * 显示时间的小时
	 */
	public ImageView mHourTime2;
	/**
	 * 显示时间的分钟
	 */
	public ImageView mMinuteTime1;
	/**
	 * 显示时间的分钟
	 */
	public ImageView mMinuteTime2;
	
	/**
	 * Separator image between the hour and minute digits; its drawable is set only in initView.
	 */
	public ImageView mSeparate;
	/**
	 * 显示备忘录的内容
	 */
	public TextView mMemoInfo1;
	
	/**
	 * Second memo line; it mirrors mMemoInfo1 in size, colour, margins and click handling.
	 */
	public TextView mMemoInfo2;
	
	/**
	 * Last drawn tens digit of the hour. All four digit fields start at -1, which no real digit
	 * can equal, so the first onUpdateTime call redraws every digit.
	 */
	private int mTimeHours01 = -1;
	
	/**
	 * Last drawn ones digit of the hour, compared in onUpdateTime to skip an unchanged image.
	 */
	private int mTimeHours02 = -1;
	
	/**
	 * Last drawn tens digit of the minute.
	 */
	private int mTimeMinutes01 = -1;
	
	/**
	 * Last drawn ones digit of the minute.
	 */
	private int mTimeMinutes02 = -1;
	
	/**
	 * Base font size for the city, date and temperature lines, read from resources in full mode by
	 * both setIsPreView and onMeasure.
	 */
	private int mTimeBigFontSize;
	
	/**
	 * Preview font size for the four info lines, read only in the preview branch of setIsPreView.
	 */
	private int mTimeShortFontSize;
	
	/**
	 * Text read from a string resource in the constructor; onMeasure passes it as the last
	 * argument to owner.adaptiveTextSize for both the city and the memo sizing.
	 */
	private final String FIVE_WORD_TEST;
	
	/**
	 * Base memo font size, reloaded from resources for each screen state in onMeasure.
	 */
	private int mMemoBigFontSize;
	
	/**
	 * Preview memo font size, set only in the preview branch of setIsPreView.
	 */
	private int mMemoShortFontSize;
	
	/**
	 * Root of the built tree. createView returns it and the constructor adds it to this view. Only
	 * full mode gives it a background.
	 */
	private LinearLayout mFramLayout = null;
	
	/**
	 * Top band that holds the info column, the clock and the button column.
	 */
	private LinearLayout mlayout1 = null;
	
	/**
	 * Bottom band that holds the memo lines and the hint overlay.
	 */
	private LinearLayout mlayout2 = null;
	
	public View mSeparateLine1;
	
	public View mSeparateLine2;
	
	public View mSeparateLine3;
	
	/**
	 * Row of four hint images laid over the memo lines. It starts GONE, and after creation only
	 * showHandwritingTips and hideHandwritingTips change its visibility.
	 */
	LinearLayout mEncloserLayout = null;
	
	private ImageView mEncloser1 = null;
	
	private ImageView mEncloser2 = null;
	
	private ImageView mEncloser3 = null;
	
	private ImageView mEncloser4 = null;
	
	/**
	 * Holds the digit drawable most recently built by createDrawablebyID. onUpdateTime uses it
	 * right after each build, so updateEstimation can hand the same drawable to later slots that
	 * show the same digit.
	 */
	private Drawable cachedTimeIcon = null;
	
	/**
	 * Created once in initReceiver and cleared in onDestroy; null means no receiver is registered.
	 */
	private WeatherThemeLayout$ChinaView$MyBroadcastReceiver mBroadcastReceiver = null;
	
	/**
	 * True while in preview mode, as last set by setIsPreView. It disables the hint overlay and
	 * the text refitting in onMeasure.
	 */
	private boolean mIsPrev = false;
	
	/**
	 * These refresh tasks are built in the constructor and each holds this view. onMeasure runs
	 * the stop-animation task, and onStart runs the memo and weather tasks directly on the calling
	 * thread.
	 */
	Runnable mStartRefreshAnimationRun;
	
	Runnable mStopRefreshAnimationRun;
	
	Runnable mRefreshWeatherRun;
	
	Runnable mRefreshWeatherFailedRun;
	
	Runnable mRefreshMemoInfoRun;
	
	/**
	 * Gate for the hint overlay: showHandwritingTips and hideHandwritingTips do nothing unless
	 * this is true.
	 */
	boolean mMemoInfoIsEmpty = false;
	
	/**
	 * The order matters. owner is stored first because createView calls it for every layout param
	 * and image, and the runnables exist before the tree is attached. RelativeLayout.addView with
	 * -1, -1 makes the tree match this view's width and height.
	 */
	public ChinaView(WeatherThemeLayout owner, Context context) {
		super(context);
		this.owner = owner;
		FIVE_WORD_TEST = getResources().getString(2131429350);
		mStartRefreshAnimationRun = new StartRefreshAnimation(this);
		mStopRefreshAnimationRun = new StopRefreshAnimation(this);
		mRefreshWeatherRun = new RefreshWeather(this);
		mRefreshWeatherFailedRun = new RefreshWeatherFailed(this);
		mRefreshMemoInfoRun = new RefreshMemoInfo(this);
		addView(createView(context), -1, -1);
	}

	/**
	 * Builds a new drawable for a resource name through the owner and stores it in cachedTimeIcon,
	 * replacing the previous one. Nothing is returned, so callers read the field straight
	 * afterwards.
	 */
	private void createDrawablebyID(String resID) {
		cachedTimeIcon = owner.getNewBitmapDrawable(resID);
	}
	
	/**
	 * 创建界面
	 * @param context
	 */
	private View createView(Context context) {
		// The tree is built top-down, and each LinearLayout's weightSum equals the sum of its
		// children's weights, so each weight is a share. Here the root's 8.8 splits into 5.0 for
		// the top band and 3.8 for the memo band, about 57% and 43% of the height.
		mFramLayout = new LinearLayout(context);
		mFramLayout.setWeightSum(8.8f);
		mFramLayout.setOrientation(LinearLayout.VERTICAL);
		//天气和时间部分
		mlayout1 =  (LinearLayout)new LinearLayout(context);
		// Top band columns are a 0.1 gap, a 2.3 text column, a 6.3 clock area and a 1.3 button
		// column, which total the 10.0 weight sum.
		mlayout1.setWeightSum(10.0f);
		mlayout1.setOrientation(LinearLayout.HORIZONTAL);
		mFramLayout.addView(mlayout1, owner.getLineParams(-1, 0, 5.0f));
		//备忘录部分
		mlayout2 =  new LinearLayout(context);
		mlayout2.setWeightSum(1.9f);
		mlayout2.setOrientation(LinearLayout.VERTICAL);
		mFramLayout.addView(mlayout2, owner.getLineParams(-1, 0, 3.8f));
//////////////////////////////////////////////////第一行              
		//第一行空隙
		View View11 = new View(context);
		mlayout1.addView(View11, owner.getLineParams(0, -1, 0.1f));
		//第一行城市部分、天气、日期、气温
		LinearLayout layout11 = (LinearLayout)new LinearLayout(context);
		// Five rows of 0.5 each fill the 2.5 sum, so city, date, weather, temperature and a blank
		// spacer each get one fifth of the column.
		layout11.setWeightSum(2.5f);
		layout11.setGravity(Gravity.CENTER);
		layout11.setOrientation(LinearLayout.VERTICAL);
		mlayout1.addView(layout11, owner.getLineParams(0, -1, 2.3f));
		
		mCity = new TextView(context);
		mCity.setSingleLine();
		mCity.setGravity(Gravity.CENTER_VERTICAL);
		mCity.setEllipsize(TruncateAt.END);
		// Initial city text comes from a string resource and stays until other code replaces it.
		mCity.setText(2131429348);
		layout11.addView(mCity, owner.getLineParams(-1, 0, 0.5f));
		
		mDate = new TextView(context);
		mDate.setGravity(Gravity.CENTER_VERTICAL);
		mDate.setSingleLine();
		mDate.setEllipsize(TruncateAt.END);
		layout11.addView(mDate, owner.getLineParams(-1, 0, 0.5f));
		
		// The weather text scrolls as a marquee instead of being cut with an ellipsis like the
		// other lines.
		mWeatherConditions = new WeatherThemeLayout.MarqueeTextView(owner, context);
		mWeatherConditions.setGravity(Gravity.CENTER_VERTICAL);
		mWeatherConditions.setSingleLine();
		mWeatherConditions.setEllipsize(TruncateAt.MARQUEE);
		layout11.addView(mWeatherConditions, owner.getLineParams(-1, 0, 0.5f));
		
		mTemperature = new TextView(context);
		mTemperature.setGravity(Gravity.CENTER_VERTICAL);
		layout11.addView(mTemperature, owner.getLineParams(-1, 0, 0.5f));
		
		View view8 = new View(context);
		layout11.addView(view8, owner.getLineParams(-1, 0, 0.5f));
		
		//第一行间隙
		LinearLayout linearLayout17 = new LinearLayout(context);
		// Clock area rows are a 0.15 top gap, a 1.7 digit row and a 0.65 bottom gap, which total
		// 2.5.
		linearLayout17.setWeightSum(2.5f);
		linearLayout17.setOrientation(LinearLayout.VERTICAL);
		mlayout1.addView(linearLayout17, owner.getLineParams(0, -1, 6.3f));
		//第一行间隙-top
		View view6 = new View(context);
		linearLayout17.addView(view6,  owner.getLineParams(-1, 0, 0.15f));
		//第一行间隙-分割
		LinearLayout linearLayout18 = new LinearLayout(context);
		// The digit row holds a 0.125 left gap, five slots of 0.855 (two hour digits, the
		// separator, two minute digits) and a 0.3 right gap. 0.125 + 5 × 0.855 + 0.3 = 4.7, which
		// matches the weight sum.
		linearLayout18.setWeightSum(4.7f);
		linearLayout18.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout17.addView(linearLayout18, owner.getLineParams(-1, 0, 1.7f));
		//第一行间隙-分割-left
		View view7 = new View(context);
		linearLayout18.addView(view7, owner.getLineParams(0, -1, 0.125f));
		//第一行小时1
		RelativeLayout relativeLayoutHour1 = new RelativeLayout(context);
		linearLayout18.addView(relativeLayoutHour1, owner.getLineParams(0, -1, 0.855f));
		
		mHourTime1 = new ImageView(context);
		// FIT_XY stretches each digit image to fill its whole slot, so the image takes the slot's
		// shape rather than its own aspect ratio.
		mHourTime1.setScaleType(ScaleType.FIT_XY);
		relativeLayoutHour1.addView(mHourTime1, owner.getRelativeParams(-1, -1, true, true));
		
		//第一行小时2
		RelativeLayout relativeLayoutHour2 = new RelativeLayout(context);
		linearLayout18.addView(relativeLayoutHour2, owner.getLineParams(0, -1, 0.855f));
		
		mHourTime2 = new ImageView(context);
		mHourTime2.setScaleType(ScaleType.FIT_XY);
		relativeLayoutHour2.addView(mHourTime2, owner.getRelativeParams(-1, -1, true, true));
		//第一行静态图片
		RelativeLayout relativeLayoutStatic = new RelativeLayout(context);
		linearLayout18.addView(relativeLayoutStatic, owner.getLineParams(0, -1, 0.855f));
		
		mSeparate = new ImageView(context);
		mSeparate.setScaleType(ScaleType.FIT_XY);
		relativeLayoutStatic.addView(mSeparate, owner.getRelativeParams(-1, -1, true, true));
		//第一行分钟1
		RelativeLayout relativeLayoutMinute1 = new RelativeLayout(context);
		linearLayout18.addView(relativeLayoutMinute1, owner.getLineParams(0, -1, 0.855f));
		
		mMinuteTime1 = new ImageView(context);
		mMinuteTime1.setScaleType(ScaleType.FIT_XY);
		relativeLayoutMinute1.addView(mMinuteTime1, owner.getRelativeParams(-1, -1, true, true));
		//第一行分钟2
		RelativeLayout relativeLayoutMinute2 = new RelativeLayout(context);
		linearLayout18.addView(relativeLayoutMinute2, owner.getLineParams(0, -1, 0.855f));
		
		mMinuteTime2 = new ImageView(context);
		mMinuteTime2.setScaleType(ScaleType.FIT_XY);
		relativeLayoutMinute2.addView(mMinuteTime2, owner.getRelativeParams(-1, -1, true, true));
		//第一行间隙-分割-right
		View view22 = new View(context);
		linearLayout18.addView(view22, owner.getLineParams(0, -1, 0.3f));
		
		View view13 = new View(context);
		linearLayout17.addView(view13,  owner.getLineParams(-1, 0, 0.65f));
		
		//第一行按钮部分
		LinearLayout linearLayout19 = new LinearLayout(context);
		linearLayout19.setGravity(Gravity.CENTER_HORIZONTAL);
		// Button column rows are a 0.15 gap, the 0.8 voice button, the 0.9 refresh row and a 0.65
		// gap, which total 2.5.
		linearLayout19.setWeightSum(2.5f);
		linearLayout19.setOrientation(LinearLayout.VERTICAL);
		mlayout1.addView(linearLayout19, owner.getLineParams(0, -1, 1.3f));
		
		View view11 = new View(context);
		linearLayout19.addView(view11, owner.getLineParams(-1, 0, 0.15f));
		
		mVoice = new WeatherThemeLayout.AdaptiveImageView(owner, context);
		linearLayout19.addView(mVoice, owner.getLineParams(-1, 0, 0.8f));
		
		LinearLayout linearLayout21 = new LinearLayout(context);
		linearLayout21.setOrientation(LinearLayout.HORIZONTAL);
		// The refresh button takes weight 0.8 of this row's 2.0, about 40% of the width; the
		// gravity centres it horizontally and places it at the bottom.
		linearLayout21.setWeightSum(2.0f);
		linearLayout21.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
		linearLayout19.addView(linearLayout21, owner.getLineParams(-1, 0, 0.9f));
		
		mRefresh = new WeatherThemeLayout.AdaptiveImageView(owner, context);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)owner.getLineParams(0, -2, 0.8f);
		// These margins are zeroed here and again in preview mode.
		lp.setMargins(0, 0, 0, 0);
		linearLayout21.addView(mRefresh, lp);
		
		View view12 = new View(context);
		linearLayout19.addView(view12, owner.getLineParams(-1, 0, 0.65f));
		
/////////////////////////////////////////////////第二行-备忘录
		
		RelativeLayout relativeLayoutMemoInfo = new RelativeLayout(context);
		// The memo container takes the full 1.9 weight, and relativeLayoutNull gets weight 0 and
		// so no share of the height.
		mlayout2.addView(relativeLayoutMemoInfo, owner.getLineParams(-1, 0, 1.9f));
		
		RelativeLayout relativeLayoutNull = new RelativeLayout(context);
		mlayout2.addView(relativeLayoutNull, owner.getLineParams(-1, 0, 0f));
		//备忘录的分割线
		LinearLayout linearLayout12 = new LinearLayout(context);
		linearLayout12.setOrientation(LinearLayout.VERTICAL);
		// Memo layer: two 2-unit lines with zero weight plus two text rows of 0.75 each fill the
		// 1.5 sum. Each text row therefore gets half of the height left over after the
		// fixed-height lines.
		linearLayout12.setWeightSum(1.5f);
		relativeLayoutMemoInfo.addView(linearLayout12, owner.getRelativeParams(-1, -1, true, true));
		//备忘录的hover
		LinearLayout linearLayout13 = new LinearLayout(context);
		linearLayout13.setOrientation(LinearLayout.VERTICAL);
		linearLayout13.setWeightSum(10f);
		// The hint layer is added after the memo layer, so the RelativeLayout draws it on top. Its
		// 10.0 sum splits into a 1.5 gap, 7 for the hint row and a 1.5 gap.
		relativeLayoutMemoInfo.addView(linearLayout13, owner.getRelativeParams(-1, -1, true, true));
		//第一个间距
		View view0 = new View(context);
		linearLayout13.addView(view0, owner.getLineParams(-1, 0, 1.5f));
		
		mEncloserLayout = new LinearLayout(context);
		// Six equal slots of weight 1: blank spacers at both ends and the four hint images in the
		// middle, each one sixth of the width.
		mEncloserLayout.setWeightSum(6f);
		mEncloserLayout.setOrientation(LinearLayout.HORIZONTAL);
		mEncloserLayout.setVisibility(View.GONE);
		linearLayout13.addView(mEncloserLayout, owner.getLineParams(-1, 0, 7f));
		//第二个间距

		View spaceView = new View(context);
		linearLayout13.addView(spaceView, owner.getLineParams(-1, 0, 1.5f));
		//1
		View view4 = new View(context);
		mEncloserLayout.addView(view4, owner.getLineParams(0, -1, 1F));
		//2
		mEncloser1 = new ImageView(context);
		mEncloserLayout.addView(mEncloser1, owner.getLineParams(0, -1, 1F));
		//3
		mEncloser2 = new ImageView(context);
		mEncloserLayout.addView(mEncloser2, owner.getLineParams(0, -1, 1F));
		//4
		mEncloser3 = new ImageView(context);
		mEncloserLayout.addView(mEncloser3, owner.getLineParams(0, -1, 1F));
		//5
		mEncloser4 = new ImageView(context);
		mEncloserLayout.addView(mEncloser4, owner.getLineParams(0, -1, 1F));
		//6
		View view5 = new View(context);
		mEncloserLayout.addView(view5, owner.getLineParams(0, -1, 1F));
		//备忘录行与行之间分割线1
		mSeparateLine1 = new View(context);
		linearLayout12.addView(mSeparateLine1, owner.getLineParams(-1, 2, 0f));

		RelativeLayout relativeLayout1 = new RelativeLayout(context);
		linearLayout12.addView(relativeLayout1, owner.getLineParams(-1, 0, 0.75f));
		//备忘录第一行
		int value = owner.DpToPx(context, 4);
		
		mMemoInfo1 = new TextView(context);
		mMemoInfo1.setSingleLine();
		mMemoInfo1.setEllipsize(TruncateAt.END);
		mMemoInfo1.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)owner.getRelativeParams(-1, -1, false, true) ;
		layoutParams.setMargins(value, 0, value, 0);
		relativeLayout1.addView(mMemoInfo1, layoutParams);
		
		//备忘录行与行之间分割线2
		mSeparateLine2 = new View(context);
		linearLayout12.addView(mSeparateLine2, owner.getLineParams(-1, 2, 0f));
		
		RelativeLayout relativeLayout2 = new RelativeLayout(context);
		linearLayout12.addView(relativeLayout2, owner.getLineParams(-1, 0, 0.75f));
		
		mMemoInfo2 = new TextView(context);
		mMemoInfo2.setSingleLine();
		mMemoInfo2.setEllipsize(TruncateAt.END);
		mMemoInfo2.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)owner.getRelativeParams(-1, -1, false, true) ;
		layoutParams2.setMargins(value, 0, value, 0);
		relativeLayout2.addView(mMemoInfo2, layoutParams2);
		
		//备忘录行与行之间分割线3
		mSeparateLine3 = new View(context);
		linearLayout12.addView(mSeparateLine3, owner.getLineParams(-1, 2, 0f));
		// initView must run last because it fills the separator, line and hint views created
		// above.
		initView(context);
		return mFramLayout;
	}
	
	/**
	 * Registers one receiver for the weather loading, city change, date-time and memo change
	 * actions, and the action strings must match the senders' strings exactly. The null check
	 * means repeated onStart calls register it only once, until onDestroy clears the field.
	 */
	private void initReceiver(Context mContext){//初始化广播接收器
        if(mBroadcastReceiver==null){            
            IntentFilter filter=new IntentFilter();
            //天气加载状态
            filter.addAction("com.oblaren.winguo.weather.startLoad");
            filter.addAction("com.oblaren.winguo.weahther.loadEnd");
            filter.addAction("com.oblaren.winguo.weahther.loadFailed");
            filter.addAction("com.oblaren.winguo.weahther.loadSuccess");
            //添加城市切换的广播
            filter.addAction("com.oblaren.winguo.city_replace");
            //日期时间变化
            filter.addAction("com.oblaren.winguo.dateTimeNotify");
            //广播备忘录的改变内容
            filter.addAction("com.oblaren.winguo.memoinfoNotify");
            mBroadcastReceiver=new WeatherThemeLayout$ChinaView$MyBroadcastReceiver(this);
            mContext.registerReceiver(mBroadcastReceiver, filter);
        }
    }
	
	private void initView(Context context) {
		// Fixed images are loaded by name from the owner. The three separator lines share one
		// image name, but each gets its own drawable from a separate call.
		mSeparate.setImageDrawable(owner.getNewBitmapDrawable("whiteboard_time_separate"));
		mSeparateLine1.setBackgroundDrawable(owner.getNewBitmapDrawable("whiteboard_time_separate_line"));
		mSeparateLine2.setBackgroundDrawable(owner.getNewBitmapDrawable("whiteboard_time_separate_line"));
		mSeparateLine3.setBackgroundDrawable(owner.getNewBitmapDrawable("whiteboard_time_separate_line"));
		mEncloser1.setImageDrawable(owner.getNewBitmapDrawable("whiteboard_encloser_1"));
		mEncloser2.setImageDrawable(owner.getNewBitmapDrawable("whiteboard_encloser_2"));
		mEncloser3.setImageDrawable(owner.getNewBitmapDrawable("whiteboard_encloser_3"));
		mEncloser4.setImageDrawable(owner.getNewBitmapDrawable("whiteboard_encloser_4"));
	}
	
	//相同数字且需要更新时复用刚创建的图片
	private void updateEstimation(int digit, int otherDigit, boolean needUpdate, ImageView imageView) {
		// Copies cachedTimeIcon into a later slot only when that slot shows the same digit and its
		// update flag is set, which saves building a second drawable. Example, the first call at
		// 11:11: once the hour tens image is built, the other three slots all match digit 1 with
		// their flags set, so they get the same drawable. The later blocks in onUpdateTime still
		// run for their own flags and set freshly built drawables.
		if (digit == otherDigit && needUpdate) {
			updateTimeView(imageView, cachedTimeIcon);
		}
	}
	
	private void updateTimeView(ImageView imageView, Drawable drawable)  {
		imageView.setImageDrawable(drawable);
	}

	@Override
	public void hideHandwritingTips() {
		// Hides the hint row only outside preview and only while the memo is flagged empty. Any
		// exception is ignored, so the caller never sees one.
		if(!mIsPrev && mMemoInfoIsEmpty) {
			try {
				if(mEncloserLayout!=null && mEncloserLayout.getVisibility()!=View.GONE) {
					mEncloserLayout.setVisibility(View.GONE);
				}
			}catch (Exception e) {}
		}
	}

	@Override
	public void onDestroy() {
		// The three info managers are unregistered before the owner's reference to them is
		// dropped. After this, owner.mInfoManager is null, so onStart and setIsPreView, which both
		// dereference it, must not be called again on this owner.
		owner.mInfoManager.getDateTimeInfoManager().unregister();
		owner.mInfoManager.getWeatherInfoManager().unregister();
		owner.mInfoManager.getMemoInfoManager().unregister();
		owner.mInfoManager = null;
		// Any exception from unregisterReceiver is ignored. The field is cleared either way, so a
		// later initReceiver would create and register a new receiver.
		if(mBroadcastReceiver !=null) {
			try {
				mContext.unregisterReceiver(mBroadcastReceiver);
			}catch (Exception e) {}
			mBroadcastReceiver =null;
		}
	}
	
	/**
	 * Places every child at the top-left corner with this view's full measured size, whatever the
	 * child measured or the bounds passed in.
	 */
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int count = getChildCount();
		for(int i = 0; i < count; i++) {
			getChildAt(i).layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
		}
	}
	
	/**
	 * Measures every child with this view's own specs and takes the spec sizes as its own size.
	 * Outside preview, when owner.getScreenStateVal returns 0 or 1, it stops the refresh
	 * animation, reloads the base font sizes for that state and gets fitted sizes from
	 * owner.adaptiveTextSize. The city size goes to all four info lines and the memo size to both
	 * memo lines; other state values leave the text sizes unchanged.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int count = getChildCount();
		for(int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		if(mIsPrev) {
		}else {
			int value = owner.getScreenStateVal();
			if(value==0) {
				mStopRefreshAnimationRun.run();
				mTimeBigFontSize = getResources().getInteger(2131296309);
				mMemoBigFontSize = getResources().getInteger(2131296306);
				//测量日期的字体大小
				float timecitySize = owner.adaptiveTextSize("CityChina", mTimeBigFontSize, 0, mCity, FIVE_WORD_TEST);
				// COMPLEX_UNIT_PX applies the fitted value as pixels, unlike the unit-less
				// setTextSize calls in setIsPreView, which TextView reads as sp.
				mCity.setTextSize(TypedValue.COMPLEX_UNIT_PX, timecitySize);
				mDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, timecitySize);
				mWeatherConditions.setTextSize(TypedValue.COMPLEX_UNIT_PX, timecitySize);
				mTemperature.setTextSize(TypedValue.COMPLEX_UNIT_PX, timecitySize);
				//测量备忘录的字体大小
				float memoInfoSize = owner.adaptiveTextSize("MemoInfoChina", mMemoBigFontSize, 0, mMemoInfo1, FIVE_WORD_TEST);
				mMemoInfo1.setTextSize(TypedValue.COMPLEX_UNIT_PX, memoInfoSize);
				mMemoInfo2.setTextSize(TypedValue.COMPLEX_UNIT_PX, memoInfoSize);
			}else if(value==1) {
				mStopRefreshAnimationRun.run();
				mTimeBigFontSize = getResources().getInteger(2131296310);
				mMemoBigFontSize = getResources().getInteger(2131296307);
				//测量日期的字体大小
				float timecitySize = owner.adaptiveTextSize("CityChina", mTimeBigFontSize, 1, mCity, FIVE_WORD_TEST);
				mCity.setTextSize(TypedValue.COMPLEX_UNIT_PX, timecitySize);
				mDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, timecitySize);
				mWeatherConditions.setTextSize(TypedValue.COMPLEX_UNIT_PX, timecitySize);
				mTemperature.setTextSize(TypedValue.COMPLEX_UNIT_PX, timecitySize);
				//测量备忘录的字体大小
				float memoInfoSize = owner.adaptiveTextSize("MemoInfoChina", mMemoBigFontSize, 1, mMemoInfo1, FIVE_WORD_TEST);
				mMemoInfo1.setTextSize(TypedValue.COMPLEX_UNIT_PX, memoInfoSize);
				mMemoInfo2.setTextSize(TypedValue.COMPLEX_UNIT_PX, memoInfoSize);
			}
		}
	    // The raw spec sizes are used whatever the spec mode, so an unspecified spec can yield a
	    // size of 0.
	    setMeasuredDimension(widthSize, heightSize);
	}
	
	@Override
	public void onStart() {
		// Order: the receiver is registered first, then the clock, memo and weather are drawn once
		// from current data, and only then are the owner's three managers registered.
		initReceiver(getContext());
		onUpdateTime();
		mRefreshMemoInfoRun.run();
		mRefreshWeatherRun.run();
		owner.mInfoManager.getWeatherInfoManager().register();
		owner.mInfoManager.getDateTimeInfoManager().register();
		owner.mInfoManager.getMemoInfoManager().register();
	}
	//用来更新当前时间
	public void onUpdateTime() {
		// Splits the current time into four digits, compares each with the last drawn digit and
		// rebuilds only the images whose digit changed; the date line is rewritten on every call.
		// Each flag starts true and is cleared only when its digit matches the stored value.
		boolean updateHours01 = true;
		boolean updateHours02 = true;
		boolean updateMinutes01 = true;
		boolean updateMinutes02 = true;
		
		final boolean is24Hour = DateFormat.is24HourFormat(getContext());
		final Calendar calendar = Calendar.getInstance();
		int minutes = calendar.get(Calendar.MINUTE); //00~59
		int hours = 12;
		// 24-hour mode uses HOUR_OF_DAY (0–23). 12-hour mode uses HOUR (0–11) and maps 0 to 12, so
		// 00:30 shows 12:30 and 13:05 shows 01:05 with a leading zero digit.
		if(is24Hour) {
			hours = calendar.get(Calendar.HOUR_OF_DAY); //获得当前时间的小时
		}else {
			hours = calendar.get(Calendar.HOUR); //获得当前的时间
			if(hours == 0) hours = 12;
		}
		
		// Example: 09:47 in 24-hour mode gives the digits 0, 9, 4 and 7.
		int hours01 = hours / 10;
		int hours02 = hours % 10;
		int minutes01 = minutes / 10;
		int minutes02 = minutes % 10;
		
		if(mTimeHours01 == hours01) {
			updateHours01 = false;
		}
		
		if(mTimeHours02 == hours02) {
			updateHours02 = false;
		}
		
		if(mTimeMinutes01 == minutes01) {
			updateMinutes01 = false;
		}
		
		if(mTimeMinutes02 == minutes02) {
			updateMinutes02 = false;
		}
		
		// The new digits are stored before any image is built, because the updateEstimation calls
		// below compare these fields.
		mTimeHours01 = hours01;
		mTimeHours02 = hours02;
		mTimeMinutes01 = minutes01;
		mTimeMinutes02 = minutes02;
		
		
		// Each block builds one drawable for its own slot and, through updateEstimation, hands it
		// to later slots that show the same digit. Slots are visited left to right, so a slot only
		// shares with slots to its right.
		if(updateHours01) {//创建图片
			createDrawablebyID(owner.getTimeIconID(mTimeHours01));
			updateTimeView(mHourTime1, cachedTimeIcon);
			updateEstimation(mTimeHours01, mTimeHours02, updateHours02,  mHourTime2);
			updateEstimation(mTimeHours01, mTimeMinutes01, updateMinutes01, mMinuteTime1);
			updateEstimation(mTimeHours01, mTimeMinutes02, updateMinutes02, mMinuteTime2);
		}
		
		if(updateHours02) {
			
			createDrawablebyID(owner.getTimeIconID(mTimeHours02));
			updateTimeView(mHourTime2, cachedTimeIcon);
			updateEstimation(mTimeHours02, mTimeMinutes01, updateMinutes01, mMinuteTime1);
			updateEstimation(mTimeHours02, mTimeMinutes02, updateMinutes02, mMinuteTime2);
		}
		
		
		if(updateMinutes01) {
			createDrawablebyID(owner.getTimeIconID(mTimeMinutes01));
			updateTimeView(mMinuteTime1, cachedTimeIcon);
			updateEstimation(mTimeMinutes01, mTimeMinutes02, updateMinutes02, mMinuteTime2);
		}
		
		
		
		// The last slot has no later slot to share with, so it only builds and sets its own image.
		if(updateMinutes02) {
			
			createDrawablebyID(owner.getTimeIconID(mTimeMinutes02));
			updateTimeView(mMinuteTime2, cachedTimeIcon);
		}
		//修改日期
		Date curDate = new Date(System.currentTimeMillis());
		String str = this.getResources().getString(2131429351);
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(str);
		mDate.setText(mSimpleDateFormat.format(curDate)+"");
	}

	@Override
	public void setIsPreView(boolean isPrev) {
		// Reads the theme resource manager first, so owner.mInfoManager must be non-null. Full
		// mode wires the owner's click listeners, gives the frame a background, sets pressed-state
		// drawables and sets sp text sizes from resources. Preview mode puts owner.mNullListener
		// on every clickable view, gives this view itself a background, trims margins and uses the
		// preview font sizes.
		WGThemeResourceManager mThemeResourceManager = owner.mInfoManager.getThemeResourceManager();
		mIsPrev = isPrev;
		if(!isPrev) {
			mHourTime1.setOnClickListener(owner.mStartClockListener);
			mHourTime2.setOnClickListener(owner.mStartClockListener);
			mMinuteTime1.setOnClickListener(owner.mStartClockListener);
			mMinuteTime2.setOnClickListener(owner.mStartClockListener);
			mSeparate.setOnClickListener(owner.mStartClockListener);
			mMemoInfo1.setOnClickListener(owner.mStartMemoInfo);
			mMemoInfo2.setOnClickListener(owner.mStartMemoInfo);
			mVoice.setOnClickListener(owner.mStartVoiceListener);
			mRefresh.setOnClickListener(owner.mRequestUpdate);
			mDate.setOnClickListener(owner.mStartDate);
			mCity.setOnClickListener(owner.mSeleteCity);
			
			// In full mode the background goes on mFramLayout; in preview mode it goes on this
			// view.
			mFramLayout.setBackgroundDrawable(owner.getNewNinePatchDrawable("whiteboard_fram_bg"));
			
			mVoice.setScaleType(ScaleType.FIT_XY);
			mVoice.setImageDrawable(owner.createSateDrawable(owner.getNewBitmapDrawable("whiteboard_voice_normal"), owner.getNewBitmapDrawable("whiteboard_voice_press")));
			mRefresh.setImageDrawable(owner.createSateDrawable("whiteboard_refresh_normal", "whiteboard_refresh_press"));
			
			//设置字体的大小
			mTimeBigFontSize = getResources().getInteger(2131296309);
			mMemoBigFontSize = getResources().getInteger(2131296306);
			// TextView reads these unit-less sizes as sp. onMeasure later replaces them with
			// fitted pixel sizes when the screen state is 0 or 1.
			mCity.setTextSize(mTimeBigFontSize);
			mDate.setTextSize(mTimeBigFontSize);
			mTemperature.setTextSize(mTimeBigFontSize);
			mMemoInfo1.setTextSize(mMemoBigFontSize);
			mMemoInfo2.setTextSize(mMemoBigFontSize);
			
			// Memo text colour follows the pressed state. The first state set, negated
			// state_pressed, matches when the view is not pressed and the second matches when it
			// is; both colours are looked up by name from the theme.
			int mem_press = mThemeResourceManager.getColor(mContext, "whiteboard_memoinfo_press_color");
			int mem_normal = mThemeResourceManager.getColor(mContext, "whiteboard_memoinfo_normal_color");
			//备忘录的字体颜色
			ColorStateList mMemoInfoColor = new ColorStateList(
					new int[][] {
							new int[] {-android.R.attr.state_pressed},
							new int[]{android.R.attr.state_pressed}
					},
					new int[] {
							mem_normal,
							mem_press
					});
			
			mMemoInfo1.setTextColor(mMemoInfoColor);
			mMemoInfo2.setTextColor(mMemoInfoColor);
			// One data colour is shared by the weather, city, date and temperature lines in both
			// modes.
			int parInt5 = mThemeResourceManager.getColor(mContext, "whiteboard_data_text_color");
			mWeatherConditions.setTextColor(parInt5);
			mCity.setTextColor(parInt5);
			mDate.setTextColor(parInt5);
			mTemperature.setTextColor(parInt5);
		}else {
			// From here on, preview mode.
			setBackgroundDrawable(owner.getNewNinePatchDrawable("whiteboard_prev_bg"));
			// Each of the eleven views that gets a listener in full mode gets owner.mNullListener
			// here, so switching to preview leaves no full-mode listener attached.
			mHourTime1.setOnClickListener(owner.mNullListener);
			mHourTime2.setOnClickListener(owner.mNullListener);
			mMinuteTime1.setOnClickListener(owner.mNullListener);
			mMinuteTime2.setOnClickListener(owner.mNullListener);
			mSeparate.setOnClickListener(owner.mNullListener);
			mMemoInfo1.setOnClickListener(owner.mNullListener);
			mMemoInfo2.setOnClickListener(owner.mNullListener);
			mVoice.setOnClickListener(owner.mNullListener);
			mDate.setOnClickListener(owner.mNullListener);
			mCity.setOnClickListener(owner.mNullListener);
			mRefresh.setOnClickListener(owner.mNullListener);
			
			// These casts rely on createView having added mVoice and mRefresh to LinearLayouts and
			// the memo lines to RelativeLayouts. The margins change on the existing params
			// objects, and the voice button gets a small top margin.
			LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) mVoice.getLayoutParams();
			lparams.setMargins(0, owner.DpToPx(getContext(), 2), 0, 0);
			
			lparams = (LinearLayout.LayoutParams) mRefresh.getLayoutParams();
			lparams.setMargins(0, 0, 0, 0);
			
			RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) mMemoInfo1.getLayoutParams();
			rparams.setMargins(0, 0, 0, 0);
			rparams = (RelativeLayout.LayoutParams) mMemoInfo2.getLayoutParams();
			rparams.setMargins(0, 0, 0, 0);
			
			mVoice.setScaleType(ScaleType.FIT_XY);
			// Preview uses single plain images with no pressed state.
			mVoice.setImageDrawable(owner.getNewBitmapDrawable("whiteboard_voice_normal"));
			mRefresh.setImageDrawable(owner.getNewBitmapDrawable("whiteboard_refresh_normal"));
			
			mTimeShortFontSize = getResources().getInteger(2131296308);
			mMemoShortFontSize = getResources().getInteger(2131296305);
			
			mCity.setTextSize(mTimeShortFontSize);
			mDate.setTextSize(mTimeShortFontSize);
			mWeatherConditions.setTextSize(mTimeShortFontSize);
			mTemperature.setTextSize(mTimeShortFontSize);
			mMemoInfo1.setTextSize(mMemoShortFontSize);
			mMemoInfo2.setTextSize(mMemoShortFontSize);
			
			// Preview memo text gets only the normal colour, with no pressed variant.
			int memo_normal = mThemeResourceManager.getColor(mContext, "whiteboard_memoinfo_normal_color");
			mMemoInfo1.setTextColor(memo_normal);
			mMemoInfo2.setTextColor(memo_normal);
			int parInt5 = mThemeResourceManager.getColor(mContext, "whiteboard_data_text_color");
			mWeatherConditions.setTextColor(parInt5);
			mCity.setTextColor(parInt5);
			mDate.setTextColor(parInt5);
			mTemperature.setTextColor(parInt5);
			
		}
	}

	@Override
	public void showHandwritingTips() {
		// Mirror of hideHandwritingTips: shows the hint row under the same conditions and also
		// ignores exceptions.
		if(!mIsPrev && mMemoInfoIsEmpty) {
			try {
				if(mEncloserLayout!=null && mEncloserLayout.getVisibility()!=View.VISIBLE) {
					mEncloserLayout.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {}
		}
	}
}
