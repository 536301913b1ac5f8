/*
 * Hosts a row of switch items supplied by a loader and keeps them in step with broadcasts and
 * theme changes. When attached to a window it creates the loader, themes the more button and
 * background through the resource manager, inflates one item view per bound switch id into the
 * switchers row, and then registers a receiver built on the loader's intent filters.
 * setResourceManager has to be called before attachment, because both the theming and the loader
 * start read mResourceManager. Detaching unregisters the receiver and drops the loader, while
 * onStatusChange rebuilds the items and theme in place.
 */
package com.oblaren.winguo.hybrid3.wgwidget.switcher.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblaren.gfc.HyperUtils.image.NinePatchUtils;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.R;
import com.oblaren.winguo.hybrid3.wgwidget.switcher.SwitchLoader;
import com.oblaren.winguo.hybrid3.wgwidget.switcher.component.DropInterface.OnStatusChangeListener;
import com.oblaren.winguo.hybrid3.wgwidget.switcher.component.EditActivity;
import com.oblaren.winguo.hybrid3.wgwidget.switcher.component.SwitchStatusChangeReceiver;

import java.util.Set;

public class SwitchWidget extends FrameLayout implements View.OnClickListener,
		OnStatusChangeListener {

	/**
	 * Item layout inflated once for each switch in setupWidget.
	 */
	private int mLayout = R.layout.switcher_item;
	private WGThemeResourceManager mResourceManager;
	private SwitchLoader mLoader;
	private BroadcastReceiver mBroadcastReceiver;
	/**
	 * Set by setUsePrevBg. When true, the background tries the prev image first and falls back to
	 * the normal image if the theme lacks it.
	 */
	private boolean mFlag = false;

	public SwitchWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Loads a themed bitmap by key in RGB_565 and wraps it. Any exception during the lookup yields
	 * null, so callers may end up setting a null image.
	 */
	private Drawable getBitmapDrawable(String key) {
		Drawable drawable = null;
		try {
			Bitmap bitmap = mResourceManager.getBitmapCache(mContext, key,
					Config.RGB_565).get().getBitmap();
			drawable = new BitmapDrawable(mContext.getResources(), bitmap);
		} catch (Exception e) {
		}
		return (drawable);
	}

	/**
	 * Same lookup as getBitmapDrawable, but wraps the bitmap as a nine-patch so the background
	 * stretches. Returns null on any failure.
	 */
	private Drawable getNineDrawable(String key) {
		Drawable drawable = null;
		try {
			Bitmap bitmap = mResourceManager.getBitmapCache(mContext, key,
					Config.RGB_565).get().getBitmap();
			drawable = NinePatchUtils.getNinePatchDrawable(mContext, bitmap);
		} catch (Exception e) {
		}
		return (drawable);
	}

	/**
	 * Clears the switchers row and inflates one item for each id in the loader's bound map,
	 * dropping items whose bind fails. Each added view gets weight 1, so the row splits evenly:
	 * four bound switches each take a quarter. The parameter shadows the field of the same name.
	 */
	private void setupWidget(int mLayout) {
		final LinearLayout switchers = (LinearLayout) this
				.findViewById(R.id.switchers);
		switchers.removeAllViews();
		LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0F);
		/**
		 * 逐个绑定名称和开关
		 */
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Set<Integer> allId = mLoader.getAllBindSwitchs().keySet();
		for (int id : allId) {
			View switchItemView = layoutInflater.inflate(mLayout, null, false);
			boolean bindSuccess = mLoader.bindSwitch(id, switchItemView);
			if (bindSuccess) {
				switchers.addView(switchItemView, pm);
				switchItemView.setLongClickable(true);
			}
		}
		// States are refreshed only after every bound view is in place.
		mLoader.updateAllSwitchs();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A fresh loader is made on each attach, since onDetachedFromWindow nulls the field.
		mLoader = new SwitchLoader();
		mLoader.startLoader(getContext(), true, mResourceManager);
		mLoader.setOnStatusChangeListener(this);
		((ImageView) findViewById(R.id.switch_widget_more))
				.setImageDrawable(getBitmapDrawable("switcher_more"));
		// The prev background is used only when the flag is set and the theme has that image;
		// every other case uses the normal background.
		if (!mFlag) {
			this.findViewById(R.id.switcher_widget_layout)
					.setBackgroundDrawable(getNineDrawable("switcher_widget_bg"));
		} else if (mResourceManager.hasImage(mContext,
				"switcher_widget_prev_bg")) {
			this.findViewById(R.id.switcher_widget_layout)
					.setBackgroundDrawable(getNineDrawable("switcher_widget_prev_bg"));
		} else {
			this.findViewById(R.id.switcher_widget_layout)
					.setBackgroundDrawable(getNineDrawable("switcher_widget_bg"));
		}

		setupWidget(mLayout);
		/*
		 * 注册广播接受器
		 */
		IntentFilter filter = mLoader.getAllBroadcastIntentFilters();
		filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		filter.addAction("com.oblaren.widget.switcher.CHANGE");
		mBroadcastReceiver = new SwitchStatusChangeReceiver(mLoader);
		// Registered here and unregistered in onDetachedFromWindow, so each attach and detach pair
		// balances.
		getContext().registerReceiver(mBroadcastReceiver, filter);

	}

	/**
	 * Opens the editing screen. It is wired to the more button in onFinishInflate, and any launch
	 * failure is only logged.
	 */
	@Override
	public void onClick(View view) {
		try {
			// 启动界面编辑拖拽界面
			Intent intent = new Intent(getContext(), EditActivity.class);
			getContext().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Releases the loader's bindings and resources. The broadcast receiver is released separately,
	 * on detach.
	 */
	public void onDestroy() {
		if (mLoader != null) {
			mLoader.unBindAllSwitchs();
			mLoader.onDestroy();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mBroadcastReceiver != null) {
			getContext().unregisterReceiver(mBroadcastReceiver);
		}

		if (mLoader != null) {
			mLoader.unBindAllSwitchs();
			// Clearing both listeners leaves the loader with no reference back to this view.
			mLoader.setDropControler(null);
			mLoader.setOnStatusChangeListener(null);
		}
		// 干掉所有对象
		mLoader = null;
		mBroadcastReceiver = null;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.findViewById(R.id.switch_widget_more).setOnClickListener(this);
		// 设置点击监听器
	}

	/**
	 * Releases bound switches and theme drawables before a theme swap. All three background
	 * branches set null, so the flag makes no difference here; the next attach or onStatusChange
	 * reloads everything.
	 */
	public void onPrepareSwitchTheme() {
		if (mLoader != null) {
			mLoader.unBindAllSwitchs();
		}
		((ImageView) findViewById(R.id.switch_widget_more))
				.setImageDrawable(null);
		if (!mFlag) {
			this.findViewById(R.id.switcher_widget_layout)
					.setBackgroundDrawable(null);
		} else if (mResourceManager.hasImage(mContext,
				"switcher_widget_prev_bg")) {
			this.findViewById(R.id.switcher_widget_layout)
					.setBackgroundDrawable(null);
		} else {
			this.findViewById(R.id.switcher_widget_layout)
					.setBackgroundDrawable(null);
		}
	}

	@Override
	public void onStatusChange() {
		if (mLoader != null) {
			mLoader.unBindAllSwitchs();
			mLoader.startLoader(getContext(), true, mResourceManager);
			// 加入了新的view，重新绑定swith
			setupWidget(mLayout);
			((ImageView) findViewById(R.id.switch_widget_more))
					.setImageDrawable(getBitmapDrawable("switcher_more"));
			if (!mFlag) {
				this.findViewById(R.id.switcher_widget_layout)
						.setBackgroundDrawable(getNineDrawable("switcher_widget_bg"));
			} else if (mResourceManager.hasImage(mContext,
					"switcher_widget_prev_bg")) {
				this.findViewById(R.id.switcher_widget_layout)
						.setBackgroundDrawable(getNineDrawable("switcher_widget_prev_bg"));
			} else {
				this.findViewById(R.id.switcher_widget_layout)
						.setBackgroundDrawable(getNineDrawable("switcher_widget_bg"));
			}
		}
	}

	/**
	 * Must be set before the view is attached, because attachment reads it at once.
	 */
	public void setResourceManager(WGThemeResourceManager manager) {
		mResourceManager = manager;
	}

	public void setUsePrevBg() {
		mFlag = true;
	}
}
