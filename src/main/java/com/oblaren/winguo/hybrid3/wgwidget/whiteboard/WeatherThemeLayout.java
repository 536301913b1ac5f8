package com.oblaren.winguo.hybrid3.wgwidget.whiteboard;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.provider.AlarmClock;
import android.speech.RecognizerIntent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblaren.gfc.HyperUtils.image.BitmapDrawableHolder;
import com.oblaren.gfc.HyperUtils.image.NinePatchUtils;
import com.oblaren.winguo.hybrid3.screen.ScreenState;
import com.oblaren.winguo.hybrid3.wgwidget.WinguoWidgetCallback;
import com.oblaren.winguo.hybrid3.wgwidget.whiteboard.memoinfo.MemoInfoActivity;

import java.util.HashMap;

/**
 * The default whiteboard face, loaded by WhiteBoardProviderEx. It shows ChinaView for a Chinese
 * locale and EngListView otherwise, and gives both the drawables, layout params and tap actions
 * they use.
 */
public class WeatherThemeLayout extends WhiteBoardThemeLayout {

	/**
	 * What the whiteboard asks of the face it shows.
	 */
	interface MultilingualView {
		void onStart();

		void onDestroy();

		void setIsPreView(boolean isPrev);

		void showHandwritingTips();

		void hideHandwritingTips();
	}

	/**
	 * An image button whose height follows its width (by the picture's proportions) when its
	 * height is not fixed.
	 */
	static class AdaptiveImageView extends ImageView {
		AdaptiveImageView(WeatherThemeLayout owner, Context context) {
			super(context);
			setScaleType(ScaleType.FIT_CENTER);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
				final int width = getMeasuredWidth();
				final Drawable d = getDrawable();
				int height = width;
				if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
					height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
				}
				if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
					height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
				}
				setMeasuredDimension(width, height);
			}
		}
	}

	/**
	 * A one-line text that scrolls when it is too long (a marquee runs only on a focused view).
	 */
	static class MarqueeTextView extends TextView {
		MarqueeTextView(WeatherThemeLayout owner, Context context) {
			super(context);
			setMarqueeRepeatLimit(-1);
		}

		@Override
		public boolean isFocused() {
			return true;
		}
	}

	WhiteBoardInfoManager mInfoManager;

	private final MultilingualView mView;

	/**
	 * Text sizes fitted by adaptiveTextSize, by name and screen state.
	 */
	private final HashMap<String, Float> mTextSizes = new HashMap<String, Float>();

	final View.OnClickListener mNullListener = new View.OnClickListener() {
		public void onClick(View v) {
		}
	};

	final View.OnClickListener mStartClockListener = new View.OnClickListener() {
		public void onClick(View v) {
			startActivitySafely(new Intent(AlarmClock.ACTION_SHOW_ALARMS));
		}
	};

	final View.OnClickListener mStartDate = new View.OnClickListener() {
		public void onClick(View v) {
			startActivitySafely(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALENDAR));
		}
	};

	final View.OnClickListener mStartMemoInfo = new View.OnClickListener() {
		public void onClick(View v) {
			startActivitySafely(new Intent(getContext(), MemoInfoActivity.class));
		}
	};

	final View.OnClickListener mSeleteCity = new View.OnClickListener() {
		public void onClick(View v) {
			startActivitySafely(new Intent(getContext(), CitySelectorActivity.class));
		}
	};

	/**
	 * Reloads the weather (for the city picked last, or else the located city).
	 */
	final View.OnClickListener mRequestUpdate = new View.OnClickListener() {
		public void onClick(View v) {
			if (mInfoManager != null) {
				mInfoManager.getWeatherInfoManager().requestUpdate();
			}
		}
	};

	/**
	 * The host starts voice input for the whiteboard and takes its result.
	 */
	final View.OnClickListener mStartVoiceListener = new View.OnClickListener() {
		public void onClick(View v) {
			final WinguoWidgetCallback callback = getWidgetCallback();
			if (callback != null) {
				callback.onRequestStartActivity(WeatherThemeLayout.class.getName(),
						WinguoWidgetCallback.REQUEST_CODE_START_VOICE,
						new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
			}
		}
	};

	public WeatherThemeLayout(Context context, WhiteBoardInfoManager infoMgr,
			WinguoWidgetCallback widgetCallback, ScreenState screenState) {
		super(context, infoMgr, widgetCallback, screenState);
		mInfoManager = infoMgr;
		final String language = context.getResources().getConfiguration().locale.getLanguage();
		if ("zh".equals(language)) {
			mView = new ChinaView(this, context);
		} else {
			mView = new EngListView(this, context);
		}
		addView((View) mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	final void startActivitySafely(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
		} catch (SecurityException e) {
		}
	}

	/**
	 * The theme's picture of that name, as a drawable of its own; null if the theme has none.
	 */
	final Drawable getNewBitmapDrawable(String name) {
		final Bitmap bitmap = getThemeBitmap(name);
		return bitmap == null ? null : new BitmapDrawable(getResources(), bitmap);
	}

	final Drawable getNewNinePatchDrawable(String name) {
		final Bitmap bitmap = getThemeBitmap(name);
		return bitmap == null ? null : NinePatchUtils.getNinePatchDrawable(getContext(), bitmap);
	}

	private Bitmap getThemeBitmap(String name) {
		final BitmapDrawableHolder holder = getInfoManager().getThemeResourceManager().getBitmap(getContext(), name,
				Bitmap.Config.ARGB_8888);
		if (holder == null || holder.get() == null) {
			return null;
		}
		return holder.get().getBitmap();
	}

	/**
	 * A drawable that shows pressed while pressed or focused, normal otherwise.
	 */
	final Drawable createSateDrawable(Drawable normal, Drawable pressed) {
		final StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		drawable.addState(new int[] { android.R.attr.state_focused }, pressed);
		drawable.addState(new int[] {}, normal);
		return drawable;
	}

	final Drawable createSateDrawable(String normalName, String pressedName) {
		return createSateDrawable(getNewBitmapDrawable(normalName), getNewBitmapDrawable(pressedName));
	}

	final Drawable getCompositionDrawable(Drawable normal, Drawable pressed) {
		return createSateDrawable(normal, pressed);
	}

	/**
	 * The picture of a clock digit (0-9).
	 */
	final String getTimeIconID(int digit) {
		return "whiteboard_time" + digit;
	}

	final ViewGroup.LayoutParams getLineParams(int width, int height, float weight) {
		return new LinearLayout.LayoutParams(width, height, weight);
	}

	final ViewGroup.LayoutParams getRelativeParams(int width, int height, boolean centerHorizontal,
			boolean centerVertical) {
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		if (centerHorizontal) {
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}
		if (centerVertical) {
			params.addRule(RelativeLayout.CENTER_VERTICAL);
		}
		return params;
	}

	final int DpToPx(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The largest text size in pixels, at most fontSize (in sp), at which sample fits the measured
	 * width and height of view. Once the view has a size, the result is kept for that name and
	 * screen state.
	 */
	final float adaptiveTextSize(String name, int fontSize, int state, TextView view, String sample) {
		final String key = name + "_" + state;
		final Float cached = mTextSizes.get(key);
		if (cached != null) {
			return cached.floatValue();
		}
		float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize,
				getResources().getDisplayMetrics());
		final int width = view.getMeasuredWidth() - view.getPaddingLeft() - view.getPaddingRight();
		final int height = view.getMeasuredHeight() - view.getPaddingTop() - view.getPaddingBottom();
		if (width <= 0 || height <= 0) {
			return size;
		}
		final Paint paint = new Paint(view.getPaint());
		while (size > 1) {
			paint.setTextSize(size);
			final Paint.FontMetrics fm = paint.getFontMetrics();
			if (paint.measureText(sample) <= width && fm.descent - fm.ascent <= height) {
				break;
			}
			size -= 1;
		}
		mTextSizes.put(key, Float.valueOf(size));
		return size;
	}

	@Override
	public void setIsPreView(boolean isPrev) {
		mView.setIsPreView(isPrev);
	}

	@Override
	public void onStart() {
		mView.onStart();
	}

	@Override
	public void onDestroy() {
		if (mInfoManager != null) {
			mView.onDestroy();
		}
	}

	@Override
	public void showHandwritingTips() {
		mView.showHandwritingTips();
	}

	@Override
	public void hideHandwritingTips() {
		mView.hideHandwritingTips();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
		}
	}
}
