/*
 * Builds the popup panel's grid entries from three parallel string arrays of labels, icon names
 * and actions, resolving colours and drawables through the activity's theme resource manager. Each
 * entry is rendered as a BlurTextView with its icon above the label and a pressed/focused
 * background selector. PhoneActivity must set up its theme manager before constructing the
 * adapter, and it calls onDestroy to release drawable callbacks and empty the list.
 */
package com.oblaren.winguo.hybrid3.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;

import java.util.ArrayList;
import java.util.Iterator;

public final class ItemAdapter extends BaseAdapter {
	private final Context mContext;
	private Drawable normalDrawable, pressedDrawable;
	private int mIconWidth;
	private int mTextColor;
	private int textSize = 14;
	private int padding;
	public final ArrayList items;

	public ItemAdapter(Context c, int screenSize) {
		mContext = c;
		// The icon side is a twelfth of the screen width, a third of each of four columns: 720px
		// gives 180px per column and 60px icons.
		mIconWidth = (screenSize / 4) / 3;
		if (screenSize < 480) {
			padding = 10;
		} else {
			padding = 20;
		}

		WGThemeResourceManager resManager = ((PhoneActivity) c).getThemeResourceManager();
		mTextColor = resManager.getColor(c, "desktoppanel_icon_text_white");
		normalDrawable = resManager.getDrawable(mContext, "desktoppanel_bg_normal");
		pressedDrawable = resManager.getDrawable(mContext, "desktoppanel_bg_press");

		String[] itemLabels = c.getResources().getStringArray(R.array.popup_panel_item_s);
		String[] itemIcons = c.getResources().getStringArray(R.array.popup_panel_icon_s);
		String[] itemActions = c.getResources().getStringArray(R.array.popup_panel_action_s);

		items = new ArrayList(8);
		// The label array sets the entry count, and the icon and action arrays are indexed by it
		// as well.
		int len = itemLabels.length;
		for (int i = 0; i < len; i++) {
			ItemInfo item = new ItemInfo();
			item.label = itemLabels[i];
			item.iconName = itemIcons[i];
			String action = itemActions[i];
			// Actions take the form type::target and only the first two pieces are kept. An empty
			// action leaves type null, so PhoneActivity.onItemClick matches no branch for that
			// entry.
			if (action != null && !"".equals(action)) {
				String[] items = action.split("::");
				item.type = items[0];
				item.action = items[1];
			}
			item.icon = resManager.getDrawable(c, item.iconName);
			items.add(item);
		}
	}

	/**
	 * Gives each selector state its own drawable object. Bitmap drawables are rewrapped around the
	 * same Bitmap and nine-patches are rebuilt from their constant state. Any other type, a null,
	 * or a recycled bitmap comes back as the same instance.
	 */
	private Drawable copyDrawable(Drawable d) {
		if (d != null) {
			if (d instanceof BitmapDrawable) {
				final BitmapDrawable bd = (BitmapDrawable) d;
				final Bitmap b = bd.getBitmap();
				if (b != null) {
					if (!b.isRecycled()) {
						final BitmapDrawable newBd = new BitmapDrawable(
								mContext.getResources(), b);
						d = newBd;
					}
				}
			} else if (d instanceof NinePatchDrawable) {
				final NinePatchDrawable np = (NinePatchDrawable) d;
				final Drawable newNp = np
						.getConstantState().newDrawable(mContext.getResources());
				d = newNp;
			}
		}
		return d;
	}

	/**
	 * Returns null when either drawable is null, and BlurTextView.setBackground then ignores it.
	 * The empty state set goes last because StateListDrawable picks the first matching entry.
	 */
	private Drawable createBackgroundSelector() {
		StateListDrawable sld = null;
		if (pressedDrawable != null && normalDrawable != null) {
			sld = new StateListDrawable();
			sld.addState(new int[] { android.R.attr.state_pressed },
					copyDrawable(this.pressedDrawable));
			sld.addState(new int[] { android.R.attr.state_focused },
					copyDrawable(this.pressedDrawable));
			sld.addState(new int[] {}, copyDrawable(this.normalDrawable));
		}
		return sld;
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView as a BlurTextView and builds a fresh background selector on every call.
	 * With padding 20 the view gets 20px on top, 10px below and 10px between icon and label. The
	 * text size 14 goes through setTextSize(float), which TextView reads as scaled pixels, and
	 * BlurTextView may shrink it after measuring.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		BlurTextView tv = (BlurTextView) (convertView == null ? new BlurTextView(
				mContext) : convertView);
		ItemInfo item = (ItemInfo) items.get(position);
		Drawable itemIcon = item.icon;
		if (itemIcon != null) {
			itemIcon.setBounds(0, 0, mIconWidth, mIconWidth);
			tv.setCompoundDrawables(null, itemIcon, null, null);
		}
		tv.setBackground(createBackgroundSelector());
		tv.setPadding(0, padding, 0, padding / 2);
		tv.setText(item.label);
		tv.setTextColor(mTextColor);
		tv.setTextSize(textSize);
		tv.setGravity(Gravity.CENTER);
		tv.setCompoundDrawablePadding(padding / 2);
		tv.setHorizontalScrollBarEnabled(false);
		return tv;
	}

	public void onDestroy() {

		if (normalDrawable != null)
			normalDrawable.setCallback(null);
		if (pressedDrawable != null)
			pressedDrawable.setCallback(null);
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			ItemInfo item = (ItemInfo) iterator.next();
			if (item.icon != null) {
				item.icon.setCallback(null);
			}
		}
		items.clear();
	}
}
