/*
 * Builds an English-language whiteboard panel. It shows the clock as four digit images around a
 * separator, the date and weekday as text, a voice button, two memo lines between separator bars,
 * and a handwriting-tip strip that starts hidden. The constructor builds the whole view tree in
 * createView, which ends by calling initView to apply fixed drawables. setIsPreView then picks
 * interactive or preview styling and listeners. onStart registers the broadcast receiver,
 * refreshes the time and memo lines, and registers both info managers; onDestroy undoes this and
 * clears the shared weatherLayout.mInfoManager, which onStart and setIsPreView both dereference.
 * onUpdateTime keeps the last shown digits in four fields so it redraws only the digits that
 * changed, and onMeasure re-fits the date, weekday and memo text sizes outside preview.
 */
package com.oblaren.winguo.hybrid3.wgwidget.whiteboard;

import android.annotation.SuppressLint;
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
import com.oblaren.winguo.hybrid3.R;
import com.oblaren.winguo.hybrid3.wgwidget.whiteboard.WeatherThemeLayout.AdaptiveImageView;
import com.oblaren.winguo.hybrid3.wgwidget.whiteboard.WeatherThemeLayout.MultilingualView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

	/**
	 * Holds exactly one child, the frame returned by createView; onLayout and onMeasure give that
	 * child this view's full size.
	 */
	class EngListView extends RelativeLayout implements MultilingualView {
		/**
		 * Left to right these show the hour tens, hour units, minute tens and minute units digits;
		 * onUpdateTime sets their drawables from weatherLayout.getTimeIconID.
		 */
		public ImageView mHourTime1;
		public ImageView mHourTime2;
		public ImageView mMinuteTime1;
		public ImageView mMinuteTime2;
		/**
		 * Gets its separator drawable once, in initView, and never changes with the time.
		 */
		public ImageView mSeparate;
		public ImageView mVoice;
		/**
		 * Both memo lines share one text size from onMeasure and, outside preview, one
		 * pressed/normal ColorStateList from setIsPreView.
		 */
		public TextView mMemoInfo1;
		public TextView mMemoInfo2;
		
		/**
		 * Each bar is a weight-0 row of fixed height 2 in mLinearLayoutBG: one above the first
		 * memo line, one between the lines, one below the second.
		 */
		public View   mSeparateLine1;
		public View   mSeparateLine2;
		public View   mSeparateLine3;

		/**
		 * The big sizes are read from resources both in onMeasure, as the base for adaptive
		 * sizing, and in setIsPreView(false) as sp sizes; the short sizes are used only in
		 * preview.
		 */
		private int mTimeBigFontSize;
		private int mTimeShortFontSize;
		private int mMemoBigFontSize;
		private int mMemoShortFontSize;

		public TextView mDate;
		public TextView mWeek;

		// owning whiteboard layout
		final WeatherThemeLayout weatherLayout;
		
		/**
		 * Starting at -1 makes every digit differ from its first real value, so the first
		 * onUpdateTime loads all four icons; for example at 09:05 the hour tens 0 differs from -1.
		 */
		private int mTimeHours01 = -1;
		private int mTimeHours02 = -1;
		private int mTimeMinutes01 = -1;
		private int mTimeMinutes02 = -1;

		/**
		 * Root of the built tree, returned by createView; setIsPreView(false) gives it the frame
		 * background.
		 */
		private LinearLayout mFramLayout = null;
		private LinearLayout mlayout1 = null;
		private LinearLayout mlayout2 = null;
		/**
		 * Starts GONE; showHandwritingTips and hideHandwritingTips toggle it, and only when not in
		 * preview and mMemoInfoIsEmpty is set.
		 */
		LinearLayout mEncloserLayout = null;
		/**
		 * Of these four images only mEncloser2 receives a drawable, in initView; mEncloser4 has
		 * width 0 and weight 0, so it takes no space.
		 */
		private	ImageView mEncloser1 = null;
		private	ImageView mEncloser2 = null;
		private	ImageView mEncloser3 = null;
		private	ImageView mEncloser4 = null;
		
		/**
		 * Holds the drawable most recently loaded by createDrawablebyID; onUpdateTime reads it
		 * right after each load, and updateEstimation copies it onto other digits with the same
		 * value.
		 */
		private Drawable	mCachedD_timeIcon = null;

		/**
		 * Created and registered at most once by initReceiver; onDestroy sets it back to null so a
		 * later initReceiver registers a new one.
		 */
		private WeatherThemeLayout$EngListView$MyBroadcastReceiver mBroadcastReceiver = null;
		
		/**
		 * Set by setIsPreView; when true, onMeasure skips text sizing and both handwriting-tip
		 * methods do nothing.
		 */
		private boolean			mIsPrev = false;

		public TextView mWeatherConditions;
		
		/**
		 * Read only by the two handwriting-tip methods, which change the strip's visibility only
		 * while this is true.
		 */
		boolean mMemoInfoIsEmpty = false;

		/**
		 * The -1 width and height passed to addView equal LayoutParams.MATCH_PARENT, so the built
		 * frame fills this view.
		 */
		public EngListView(WeatherThemeLayout layout, Context context) {
			super(context);
			weatherLayout = layout;

			View view = createView(context);
			addView(view, -1, -1);
		}

		/**
		 * Replaces the shared cache with a newly looked-up drawable for the given resource name,
		 * discarding the reference to the previous one.
		 */
		private void createDrawablebyID(String resID) {
			mCachedD_timeIcon = weatherLayout.getNewBitmapDrawable(resID);
		}

		/**
		 * Lays everything out with LinearLayout weights. Each call to getLineParams passes width,
		 * height and weight, with 0 on the axis that the weight controls. Every weightSum below
		 * equals the sum of its children's weights, so a child's share is its weight divided by
		 * that sum.
		 */
		@SuppressLint("NewApi")
		private View createView(Context context) {
			mFramLayout = new LinearLayout(context);
			// 5.0 of the 8.8 goes to the upper row with the clock, date and voice, and 3.8 goes to
			// the memo area.
			mFramLayout.setWeightSum(8.8f);
			mFramLayout.setOrientation(LinearLayout.VERTICAL);

			mlayout1 = new LinearLayout(context);
			// Split as a 0.4 spacer, the 8.0 clock-and-date column and the 1.6 voice column, which
			// add up to 10.
			mlayout1.setWeightSum(10);
			mlayout1.setOrientation(LinearLayout.HORIZONTAL);
			mFramLayout.addView(mlayout1, weatherLayout.getLineParams(LayoutParams.MATCH_PARENT, 0, 5.0f));

			mlayout2 = new LinearLayout(context);
			mlayout2.setWeightSum(1.9f);
			mlayout2.setOrientation(LinearLayout.VERTICAL);

			mFramLayout.addView(mlayout2, weatherLayout.getLineParams(LayoutParams.MATCH_PARENT, 0, 3.8f));

			View viewtem = new View(context);
			mlayout1.addView(viewtem, weatherLayout.getLineParams(0, LayoutParams.MATCH_PARENT, 0.4f));

			LinearLayout ll = new LinearLayout(context);
			// The rows are a 0.05 spacer, 1.65 clock, 0.15 spacer, 0.6 date row and 0.05 spacer,
			// totalling 2.5.
			ll.setWeightSum(2.5F);

			ll.setOrientation(LinearLayout.VERTICAL);

			mlayout1.addView(ll, weatherLayout.getLineParams(0, LayoutParams.MATCH_PARENT, 8.0f));

			LinearLayout.LayoutParams mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(LayoutParams.MATCH_PARENT, 0, 0.05f);
			viewtem = new View(context);
			ll.addView(viewtem, mparams);

			LinearLayout lltime = new LinearLayout(context);
			// A leading 1 spacer, five 0.855 slots and a 0.325 tail make 5.6; the separator takes
			// the middle slot, so the order in which views are added decides which image shows
			// which digit.
			lltime.setWeightSum(5.6F);
			lltime.setOrientation(LinearLayout.HORIZONTAL);

			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(LayoutParams.MATCH_PARENT, 0, 1.65f);
			ll.addView(lltime, mparams);

			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(0, LayoutParams.MATCH_PARENT, 1f);
			viewtem = new View(context);
			lltime.addView(viewtem, mparams);

			RelativeLayout relativeLayout = new RelativeLayout(context);
			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(0, LayoutParams.MATCH_PARENT, 0.855f);
			lltime.addView(relativeLayout, mparams);
			mHourTime1 = new ImageView(context);
			mHourTime1.setScaleType(ScaleType.FIT_XY);			
			// Each digit sits alone in a RelativeLayout cell, and FIT_XY stretches its icon to
			// fill that cell.
			relativeLayout.addView(mHourTime1, weatherLayout.getRelativeParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true, true));

			relativeLayout = new RelativeLayout(context);
			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(0, LayoutParams.MATCH_PARENT, .855f);
			lltime.addView(relativeLayout, mparams);
			mHourTime2 = new ImageView(context);
			mHourTime2.setScaleType(ScaleType.FIT_XY);
			relativeLayout.addView(mHourTime2, weatherLayout.getRelativeParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true, true));

			relativeLayout = new RelativeLayout(context);
			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(0, LayoutParams.MATCH_PARENT, .855f);
			lltime.addView(relativeLayout, mparams);
			mSeparate = new ImageView(context);
			mSeparate.setScaleType(ScaleType.FIT_XY);
			relativeLayout.addView(mSeparate, weatherLayout.getRelativeParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true, true));

			relativeLayout = new RelativeLayout(context);
			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(0, LayoutParams.MATCH_PARENT, .855f);
			lltime.addView(relativeLayout, mparams);
			mMinuteTime1 = new ImageView(context);
			mMinuteTime1.setScaleType(ScaleType.FIT_XY);
			relativeLayout.addView(mMinuteTime1, weatherLayout.getRelativeParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true, true));

			relativeLayout = new RelativeLayout(context);
			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(0, LayoutParams.MATCH_PARENT, .855f);
			lltime.addView(relativeLayout, mparams);
			mMinuteTime2 = new ImageView(context);
			mMinuteTime2.setScaleType(ScaleType.FIT_XY);
			relativeLayout.addView(mMinuteTime2, weatherLayout.getRelativeParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true, true));

			// 空余出
			viewtem = new View(context);
			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(0, LayoutParams.MATCH_PARENT, .325f);
			lltime.addView(viewtem, mparams);

			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(LayoutParams.MATCH_PARENT, 0, 0.15f);
			viewtem = new View(context);
			ll.addView(viewtem, mparams);

			LinearLayout mweekApmsdate = new LinearLayout(context);
			// The date row splits as a 1.1 spacer, 2.4 date, 1.765 weekday and 0.335 tail,
			// totalling 5.6.
			mweekApmsdate.setWeightSum(5.6f);
			mweekApmsdate.setGravity(Gravity.CENTER);
			mweekApmsdate.setOrientation(LinearLayout.HORIZONTAL);
			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(LayoutParams.MATCH_PARENT, 0, 0.6f);
			ll.addView(mweekApmsdate, mparams);

			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(0, LayoutParams.MATCH_PARENT, 1.1f);		
			final View viewtem3 = new View(context);
			mweekApmsdate.addView(viewtem3, mparams);

			mDate = new TextView(context);
			mDate.setGravity(Gravity.CENTER_VERTICAL);
			mDate.setSingleLine();
			mDate.setEllipsize(TruncateAt.END);
			
			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(0, LayoutParams.MATCH_PARENT, 2.4f);
			mweekApmsdate.addView(mDate, mparams);

			mWeek = new TextView(context);
			mWeek.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			mWeek.setSingleLine();
			mWeek.setEllipsize(TruncateAt.END);

			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(0, LayoutParams.MATCH_PARENT, 1.765f);
			mweekApmsdate.addView(mWeek, mparams);

			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(0, LayoutParams.MATCH_PARENT, 0.335f);
			viewtem = new View(context);
			mweekApmsdate.addView(viewtem, mparams);

			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(LayoutParams.MATCH_PARENT, 0, 0.05f);
			viewtem = new View(context);
			ll.addView(viewtem, mparams);

			LinearLayout velayout = new LinearLayout(context);
			velayout.setGravity(Gravity.CENTER_HORIZONTAL);
			// The voice column splits as a 0.15 spacer, 0.75 button row and 1.6 spacer, totalling
			// 2.5.
			velayout.setWeightSum(2.5f);
			velayout.setOrientation(LinearLayout.VERTICAL);
			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(0, LayoutParams.MATCH_PARENT, 1.6f);
			mlayout1.addView(velayout, mparams);

			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(LayoutParams.MATCH_PARENT, 0, 0.15f);
			viewtem = new View(context);
			velayout.addView(viewtem, mparams);

			LinearLayout leayout1 = new LinearLayout(context);
			leayout1.setGravity(Gravity.CENTER_HORIZONTAL);
			// The voice button takes only 2.4 of this 3, and CENTER_HORIZONTAL gravity centers it
			// in the row.
			leayout1.setWeightSum(3);
			leayout1.setOrientation(LinearLayout.HORIZONTAL);
			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(LayoutParams.MATCH_PARENT, 0, 0.75f);
			velayout.addView(leayout1, mparams);

			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(0, LayoutParams.MATCH_PARENT, 2.4f);
			// setIsPreView later casts this view's layout params to LinearLayout.LayoutParams,
			// which holds because the view is added to the LinearLayout leayout1.
			mVoice = new AdaptiveImageView(weatherLayout, context);
			leayout1.addView(mVoice, mparams);

			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(LayoutParams.MATCH_PARENT, 0, 1.6f);
			viewtem = new View(context);
			velayout.addView(viewtem, mparams);

			RelativeLayout relativeLayout2 = new RelativeLayout(context);
			// The memo area gets the whole 1.9; the encloser RelativeLayout added next has weight
			// 0 and height 0, so it gets no height.
			mlayout2.addView(relativeLayout2, weatherLayout.getLineParams(LayoutParams.MATCH_PARENT, 0, 1.9f));

			RelativeLayout relativeLayoutEncloser = new RelativeLayout(context);
			mlayout2.addView(relativeLayoutEncloser, weatherLayout.getLineParams(LayoutParams.MATCH_PARENT, 0, 0.0f));

			LinearLayout mLinearLayoutBG = new LinearLayout(context);
			mLinearLayoutBG.setOrientation(LinearLayout.VERTICAL);
			mLinearLayoutBG.setWeightSum(1.5f);

			relativeLayout2.addView(mLinearLayoutBG, weatherLayout.getRelativeParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true, true));

			LinearLayout keyBoardEncloserContainer = new LinearLayout(context);
			keyBoardEncloserContainer.setOrientation(LinearLayout.VERTICAL);
			// 1.5 + 7 + 1.5 = 10, which places the strip in the middle 70% of the memo area's
			// height.
			keyBoardEncloserContainer.setWeightSum(10);

			// Added after mLinearLayoutBG in the same RelativeLayout, so the handwriting-tip strip
			// draws on top of the memo lines when visible.
			relativeLayout2.addView(keyBoardEncloserContainer, weatherLayout.getRelativeParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true, true));

			View keyBoardEncloserContainerTemp = new View(context);
			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(LayoutParams.MATCH_PARENT, 0, 1.5f);
			keyBoardEncloserContainer.addView(keyBoardEncloserContainerTemp, mparams);

			mEncloserLayout = new LinearLayout(context);
			// The tip strip splits as 1 + 0.5 + 3 + 0.5 + 0 + 1 = 6, with the main image
			// mEncloser2 in the 3 share.
			mEncloserLayout.setWeightSum(6);
			mEncloserLayout.setOrientation(LinearLayout.HORIZONTAL);
			mEncloserLayout.setVisibility(View.GONE);

			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(LayoutParams.MATCH_PARENT, 0, 7f);
			keyBoardEncloserContainer.addView(mEncloserLayout, mparams);

			keyBoardEncloserContainerTemp = new View(context);
			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(LayoutParams.MATCH_PARENT, 0, 1.5f);
			keyBoardEncloserContainer.addView(keyBoardEncloserContainerTemp, mparams);

			View keyBoardEncloserTemp = new View(context);
			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(0, LayoutParams.MATCH_PARENT, 1f);
			mEncloserLayout.addView(keyBoardEncloserTemp, mparams);

			mEncloser1 = new ImageView(context);
			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(0, LayoutParams.MATCH_PARENT, 0.5f);
			mEncloserLayout.addView(mEncloser1, mparams);

			mEncloser2 = new ImageView(context);
			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(0, LayoutParams.MATCH_PARENT, 3f);
			mEncloserLayout.addView(mEncloser2, mparams);

			mEncloser3 = new ImageView(context);
			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(0, LayoutParams.MATCH_PARENT, 0.5f);
			mEncloserLayout.addView(mEncloser3, mparams);

			mEncloser4 = new ImageView(context);
			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(0, LayoutParams.MATCH_PARENT, 0f);
			mEncloserLayout.addView(mEncloser4, mparams);

			keyBoardEncloserTemp = new View(context);
			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(0, LayoutParams.MATCH_PARENT, 1f);
			mEncloserLayout.addView(keyBoardEncloserTemp, mparams);

			mSeparateLine1 = new View(context);
			// Separator bars take weight 0 with fixed height 2; the two memo rows at 0.75 each
			// divide the whole weightSum of 1.5 between them.
			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(LayoutParams.MATCH_PARENT, 2, 0);
			mLinearLayoutBG.addView(mSeparateLine1, mparams);

			RelativeLayout relativeLayout1 = new RelativeLayout(context);
			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(LayoutParams.MATCH_PARENT, 0, 0.75f);
			mLinearLayoutBG.addView(relativeLayout1, mparams);

			// 4 dp converted to pixels becomes the left and right margin of each memo line;
			// setIsPreView(true) resets these margins to zero.
			int padding = weatherLayout.DpToPx(context, 4);
			mMemoInfo1 = new TextView(context);
			mMemoInfo1.setSingleLine();
			mMemoInfo1.setEllipsize(TruncateAt.END);
			mMemoInfo1.setGravity(Gravity.CENTER_VERTICAL);

			RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) weatherLayout.getRelativeParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, false, true);
			textParams.setMargins(padding, 0, padding, 0);
			relativeLayout1.addView(mMemoInfo1, textParams);

			mSeparateLine2 = new View(context);
			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(LayoutParams.MATCH_PARENT, 2, 0);
			mLinearLayoutBG.addView(mSeparateLine2, mparams);
			
			relativeLayout1 = new RelativeLayout(context);
			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(LayoutParams.MATCH_PARENT, 0, 0.75f);
			mLinearLayoutBG.addView(relativeLayout1, mparams);

			mMemoInfo2 = new TextView(context);
			mMemoInfo2.setSingleLine();
			mMemoInfo2.setEllipsize(TruncateAt.END);
			mMemoInfo2.setGravity(Gravity.CENTER_VERTICAL);

			textParams = (RelativeLayout.LayoutParams) weatherLayout.getRelativeParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false, true);
			textParams.setMargins(padding, 0, padding, 0);
			relativeLayout1.addView(mMemoInfo2, textParams);

			mSeparateLine3 = new View(context);
			mparams = (LinearLayout.LayoutParams) weatherLayout.getLineParams(LayoutParams.MATCH_PARENT, 2, 0);
			mLinearLayoutBG.addView(mSeparateLine3, mparams);

			// Must run last, because initView sets drawables on mSeparate, the three separator
			// bars and mEncloser2, which exist only from this point.
			initView(context);
			return mFramLayout;

		}

		/**
		 * Maps the Calendar.DAY_OF_WEEK constants, Sunday 1 through Saturday 7, to English names;
		 * Calendar.WEDNESDAY (4) gives "Wednesday", and any value outside 1 to 7 falls back to
		 * "Monday".
		 */
		private String getWeek(int day) {
			String week = "Monday";
			switch (day) {
			case Calendar.SUNDAY:
				week = "Sunday";
				break;
			case Calendar.MONDAY:
				week = "Monday";
				break;
			case Calendar.TUESDAY:
				week = "Tuesday";
				break;
			case Calendar.WEDNESDAY:
				week = "Wednesday";
				break;
			case Calendar.THURSDAY:
				week = "Thursday";
				break;
			case Calendar.FRIDAY:
				week = "Friday";
				break;
			case Calendar.SATURDAY:
				week = "Saturday";
				break;
			}
			return week;

		}

		private void initReceiver(Context context) {
			// The null check keeps repeated onStart calls from registering a second receiver; the
			// filter covers the two custom actions added below.
			if (mBroadcastReceiver == null) {
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("com.oblaren.winguo.dateTimeNotify");
				intentFilter.addAction("com.oblaren.winguo.memoinfoNotify");
				mBroadcastReceiver = new WeatherThemeLayout$EngListView$MyBroadcastReceiver(this);
				context.registerReceiver(mBroadcastReceiver, intentFilter);
			}
		}

		private void initView(Context context) {

			// Resource names are resolved through weatherLayout, with one lookup call per view.
			mSeparate.setImageDrawable(weatherLayout.getNewBitmapDrawable("whiteboard_time_separate"));

			mSeparateLine1.setBackgroundDrawable(weatherLayout.getNewBitmapDrawable("whiteboard_time_separate_line"));
			mSeparateLine2.setBackgroundDrawable(weatherLayout.getNewBitmapDrawable("whiteboard_time_separate_line"));
			mSeparateLine3.setBackgroundDrawable(weatherLayout.getNewBitmapDrawable("whiteboard_time_separate_line"));
			mEncloser2.setImageDrawable(weatherLayout.getNewBitmapDrawable("whiteboard_encloser_en"));
		}

		/**
		 * Copies the cached icon onto img only when img's digit equals the one just loaded and
		 * img's digit changed; otherwise img keeps its current drawable.
		 */
		private void updateEstimation(int hours, int hoursf, boolean hoursChanged, ImageView img) {
			if (hours == hoursf) {
				if (hoursChanged) {
					updateTimeView(img, mCachedD_timeIcon);
				}
			}
		}

		private void updateTimeView(ImageView img, Drawable d) {
			img.setImageDrawable(d);
		}

		@Override
		public void hideHandwritingTips() {
			// Does nothing in preview or while memo info is not empty, and ignores any exception
			// thrown while hiding the strip.
			if (!mIsPrev) {
				if (mMemoInfoIsEmpty) {
					try {
						if (mEncloserLayout != null && mEncloserLayout.getVisibility() != View.GONE) {
							mEncloserLayout.setVisibility(View.GONE);
						}
					} catch (Exception e) {
					}
				}
			}
		}

		@Override
		public void onDestroy() {
			// Unregisters both info managers before clearing weatherLayout.mInfoManager, because
			// the field is needed to reach them; after this, onStart and setIsPreView would
			// dereference null.
			weatherLayout.mInfoManager.getDateTimeInfoManager().unregister();
			weatherLayout.mInfoManager.getMemoInfoManager().unregister();
			weatherLayout.mInfoManager = null;
			if (mBroadcastReceiver != null) {
				// Any exception from unregisterReceiver is ignored, and the field is cleared
				// whether or not it succeeded.
				try {
					mContext.unregisterReceiver(mBroadcastReceiver);
				} catch (Exception e) {
				}
				mBroadcastReceiver = null;
			}

		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// Ignores l, t, r and b and places each child at 0,0 with this view's measured size.
			int count = getChildCount();
			for (int i = 0; i < count; ++i) {
				View view = getChildAt(i);
				view.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
			}
		}

		@Override
		protected void onMeasure(int wSpec, int wMode) {
			final int wSize = MeasureSpec.getSize(wSpec);
			final int hSize = MeasureSpec.getSize(wMode);

			final int count = getChildCount();
			for (int i = 0; i < count; i++) {
				getChildAt(i).measure(wSpec, wMode);
			}

			if(!mIsPrev)
			{
				// Screen state 0 uses the general resource sizes and 1 uses the large ones; any
				// other value leaves the text sizes from earlier calls unchanged.
				if (weatherLayout.getScreenStateVal() == 0) {
					mTimeBigFontSize = getResources().getInteger(R.integer.white_board_time_general_big_size);
					mMemoBigFontSize = getResources().getInteger(R.integer.memo_info_general_big_size);

					final float textSize1 = weatherLayout.adaptiveTextSize("DateEnglish", mTimeBigFontSize, 0, mDate, "2222-22-222");
					final float textSize2 = weatherLayout.adaptiveTextSize("WeekEnglish", mTimeBigFontSize, 0, mWeek, "Wednesdayda");

					// Date and weekday get the smaller of their two fitted sizes so they match;
					// for example, fits of 30 px and 26 px give both 26 px.
					float minSize = Math.min(textSize1, textSize2);

					mWeek.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize);
					mDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize);

					// The memo size is fitted against mMemoInfo1 only and applied to both lines,
					// since both sit in rows of equal weight.
					float textSize4 = weatherLayout.adaptiveTextSize("MemoInfoEnglish", mMemoBigFontSize, 0, mMemoInfo1, "abcdefg");
					mMemoInfo1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4);
					mMemoInfo2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4);
				} else if (weatherLayout.getScreenStateVal() == 1) {
					mTimeBigFontSize = getResources().getInteger(R.integer.white_board_time_large_big_size);
					mMemoBigFontSize = getResources().getInteger(R.integer.memo_info_large_big_size);

					final float textSize1 = weatherLayout.adaptiveTextSize("DateEnglish", mTimeBigFontSize, 1, mDate, "2222-22-222");
					final float textSize2 = weatherLayout.adaptiveTextSize("WeekEnglish", mTimeBigFontSize, 1, mWeek, "Wednesday-");

					float minSize = Math.min(textSize1, textSize2);

					mWeek.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize);
					mDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize);

					float textSize4 = weatherLayout.adaptiveTextSize("MemoInfoEnglish", mMemoBigFontSize, 1, mMemoInfo1, "abcdefg");
					mMemoInfo1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4);
					mMemoInfo2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4);
				}		
			}

			setMeasuredDimension(wSize, hSize);

		}

		@Override
		public void onStart() {
			initReceiver(getContext());
			onUpdateTime();
			mRefreshMemoInfoRun.run();
			weatherLayout.mInfoManager.getDateTimeInfoManager().register();
			weatherLayout.mInfoManager.getMemoInfoManager().register();
		}

		public void onUpdateTime() {
			boolean hour24 = DateFormat.is24HourFormat(getContext());

			final Calendar cal = Calendar.getInstance();
			int minute = cal.get(Calendar.MINUTE);
			int hour;
			// In 12-hour mode Calendar.HOUR runs 0 to 11, and 0 is shown as 12: 00:05 becomes
			// 12:05 with digits 1,2,0,5, and 14:37 becomes 2:37 with digits 0,2,3,7.
			if (hour24) {
				hour = cal.get(Calendar.HOUR_OF_DAY);
			} else {
				hour = cal.get(Calendar.HOUR);
				if (hour == 0) {
					hour = 12;
				}
			}

			final int hourTenStamp = hour / 10;
			final int hourUnitsStamp = hour % 10;
			final int minuteTenStamp = minute / 10;
			final int minuteUnitsStamp = minute % 10;

			// Each new digit is compared with the stored one before the fields are overwritten
			// below.
			boolean changed = mTimeHours01 != hourTenStamp;
			boolean changed_1 = mTimeHours02 != hourUnitsStamp;

			boolean changed_2 = mTimeMinutes01 != minuteTenStamp;
			boolean changed_3 = mTimeMinutes02 != minuteUnitsStamp;

			// The fields are stored before any icon loads, because the updateEstimation calls
			// below read the new values from them.
			mTimeHours01 = hourTenStamp;
			mTimeHours02 = hourUnitsStamp;
			mTimeMinutes01 = minuteTenStamp;
			mTimeMinutes02 = minuteUnitsStamp;

			// a freshly loaded digit icon is reused for any later digit showing the same value
			if (changed) {
				createDrawablebyID(weatherLayout.getTimeIconID(mTimeHours01));
				updateTimeView(mHourTime1, mCachedD_timeIcon);
				updateEstimation(mTimeHours01, mTimeHours02, changed_1, mHourTime2);
				updateEstimation(mTimeHours01, mTimeMinutes01, changed_2, mMinuteTime1);
				updateEstimation(mTimeHours01, mTimeMinutes02, changed_3, mMinuteTime2);
			}
			if (changed_1) {
				createDrawablebyID(weatherLayout.getTimeIconID(mTimeHours02));
				updateTimeView(mHourTime2, mCachedD_timeIcon);
				updateEstimation(mTimeHours02, mTimeMinutes01, changed_2, mMinuteTime1);
				updateEstimation(mTimeHours02, mTimeMinutes02, changed_3, mMinuteTime2);
			}
			if (changed_2) {
				createDrawablebyID(weatherLayout.getTimeIconID(mTimeMinutes01));
				updateTimeView(mMinuteTime1, mCachedD_timeIcon);
				updateEstimation(mTimeMinutes01, mTimeMinutes02, changed_3, mMinuteTime2);
			}
			if (changed_3) {
				createDrawablebyID(weatherLayout.getTimeIconID(mTimeMinutes02));
				updateTimeView(mMinuteTime2, mCachedD_timeIcon);
			}

			// The date text is formatted with the default locale as a four-digit year, two-digit
			// month and two-digit day joined by hyphens; the weekday comes from cal.
			final Date date = new Date(System.currentTimeMillis());
			final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			mDate.setText(simpleDateFormat.format(date));
			mWeek.setText(getWeek(cal.get(Calendar.DAY_OF_WEEK)));
		}

		@Override
		public void setIsPreView(boolean isPrev) {
			WGThemeResourceManager themeMgr = weatherLayout.mInfoManager
					.getThemeResourceManager();
			mIsPrev = isPrev;
			if(!isPrev)
			{
				mHourTime1.setOnClickListener(weatherLayout.mStartClockListener);
				mHourTime2.setOnClickListener(weatherLayout.mStartClockListener);
				mMinuteTime1.setOnClickListener(weatherLayout.mStartClockListener);
				mMinuteTime2.setOnClickListener(weatherLayout.mStartClockListener);
				mSeparate.setOnClickListener(weatherLayout.mStartClockListener);
				mMemoInfo1.setOnClickListener(weatherLayout.mStartMemoInfo);
				mMemoInfo2.setOnClickListener(weatherLayout.mStartMemoInfo);
				mVoice.setOnClickListener(weatherLayout.mStartVoiceListener);
				mDate.setOnClickListener(weatherLayout.mStartDate);
				mWeek.setOnClickListener(weatherLayout.mStartDate);
				mFramLayout.setBackgroundDrawable(weatherLayout.getNewNinePatchDrawable("whiteboard_fram_bg"));
				mVoice.setScaleType(ScaleType.FIT_XY);
				// The voice image combines a normal and a pressed drawable into one, giving the
				// button press feedback.
				mVoice.setImageDrawable(weatherLayout.getCompositionDrawable(weatherLayout.getNewBitmapDrawable("whiteboard_voice_normal"), weatherLayout.getNewBitmapDrawable("whiteboard_voice_press")));

				mTimeBigFontSize = getResources().getInteger(R.integer.white_board_time_general_big_size);
				mMemoBigFontSize = getResources().getInteger(R.integer.memo_info_general_big_size);

				mDate.setTextSize(mTimeBigFontSize);
				mWeek.setTextSize(mTimeBigFontSize);
				mMemoInfo1.setTextSize(mMemoBigFontSize);
				mMemoInfo2.setTextSize(mMemoBigFontSize);

				int colorfous = themeMgr.getColor(mContext,
						"whiteboard_memoinfo_press_color");
				int colordef = themeMgr.getColor(mContext,
						"whiteboard_memoinfo_normal_color");

				// A ColorStateList uses the first spec that matches, so an unpressed line takes
				// colordef and a pressed line skips the first spec and takes colorfous.
				int[][] states = new int[][] {
						new int[] { -android.R.attr.state_pressed },
						new int[] { android.R.attr.state_pressed }
				};
				int[] colors = new int[] { colordef, colorfous };
				ColorStateList memoInfoColor = new ColorStateList(states, colors);

				mMemoInfo1.setTextColor(memoInfoColor);
				mMemoInfo2.setTextColor(memoInfoColor);

				int color = themeMgr.getColor(mContext,
						"whiteboard_data_text_color");

				mWeek.setTextColor(color);
				mDate.setTextColor(color);
				
			}
			else
			{
				// In preview the background goes on this view itself, not on mFramLayout, and
				// every clickable view gets weatherLayout.mNullListener in place of its action.
				setBackgroundDrawable(weatherLayout.getNewNinePatchDrawable("whiteboard_prev_bg"));
				mHourTime1.setOnClickListener(weatherLayout.mNullListener);
				mHourTime2.setOnClickListener(weatherLayout.mNullListener);
				mMinuteTime1.setOnClickListener(weatherLayout.mNullListener);
				mMinuteTime2.setOnClickListener(weatherLayout.mNullListener);
				mSeparate.setOnClickListener(weatherLayout.mNullListener);
				mMemoInfo1.setOnClickListener(weatherLayout.mNullListener);
				mMemoInfo2.setOnClickListener(weatherLayout.mNullListener);
				mVoice.setOnClickListener(weatherLayout.mNullListener);
				mDate.setOnClickListener(weatherLayout.mNullListener);
				mWeek.setOnClickListener(weatherLayout.mNullListener);

				final LinearLayout.LayoutParams voiceParams = (LinearLayout.LayoutParams) mVoice.getLayoutParams();
				// Adds a 2 dp top margin to the voice image in preview.
				voiceParams.setMargins(0, weatherLayout.DpToPx(getContext(), 2), 0, 0);

				// Inside this RelativeLayout subclass, LayoutParams means
				// RelativeLayout.LayoutParams; zeroing both memo margins removes the 4 dp side
				// padding set in createView.
				LayoutParams textDrawParams = (RelativeLayout.LayoutParams) mMemoInfo1.getLayoutParams();
				textDrawParams.setMargins(0, 0, 0, 0);
				textDrawParams = (RelativeLayout.LayoutParams) mMemoInfo2.getLayoutParams();
				textDrawParams.setMargins(0, 0, 0, 0);

				mVoice.setScaleType(ScaleType.FIT_XY);			
				mVoice.setImageDrawable(weatherLayout.getNewBitmapDrawable("whiteboard_voice_normal"));				
				// onMeasure skips sizing in preview, so these short sizes stay in effect.
				mTimeShortFontSize = getResources().getInteger(R.integer.white_board_time_short_big_size);
				mMemoShortFontSize = getResources().getInteger(R.integer.memo_info_short_big_size);

				mWeek.setTextSize(mTimeShortFontSize);
				mDate.setTextSize(mTimeShortFontSize);
				mMemoInfo1.setTextSize(mMemoShortFontSize);
				mMemoInfo2.setTextSize(mMemoShortFontSize);
				int color = themeMgr.getColor(mContext,
						"whiteboard_memoinfo_normal_color");
				mMemoInfo1.setTextColor(color);
				mMemoInfo2.setTextColor(color);

				color = themeMgr.getColor(mContext,
						"whiteboard_data_text_color");
				mWeek.setTextColor(color);
				mDate.setTextColor(color);				
			}
		}

		@Override
		public void showHandwritingTips() {
			// Mirrors hideHandwritingTips: it shows the strip only outside preview and while memo
			// info is empty, and ignores any exception.
			if (!mIsPrev) {
				if (mMemoInfoIsEmpty) {
					try {
						if (mEncloserLayout != null && mEncloserLayout.getVisibility() != View.VISIBLE) {
							mEncloserLayout.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
					}
				}
			}
		}

		// Shows the first two memos marked for the desktop.
		Runnable mRefreshMemoInfoRun = new WeatherThemeLayout$EngListView$1(this);

	}
