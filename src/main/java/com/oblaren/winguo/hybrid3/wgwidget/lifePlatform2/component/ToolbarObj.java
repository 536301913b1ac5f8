/*
 * Mutable holder for one toolbar entry: id, label, icon resource id and an optional themed
 * drawable. EditItemBuilder fills either the icon or the drawable, depending on whether it has a
 * theme manager.
 */
package com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.component;

import android.graphics.drawable.Drawable;

public class ToolbarObj {
		private int mIcon;
		private String mText;
		private int mId;
		private Drawable mDrawable;
		
		public Drawable getDrawable() {
			return mDrawable;
		}

		public int getIcon() {
			return mIcon;
		}
		
		public int getId() {
			return mId;
		}

		public String getText() {
			return mText;
		}
		
		public void setDrawable(Drawable drawable) {
			mDrawable = drawable;
		}
		
		public void setIcon(int icon) {
			mIcon = icon;
		}

		public void setId(int id) {
			mId = id;
		}
		
		public void setText(String text) {
			mText = text;
		}

		/**
		 * Leaves the icon and id at 0 and the text and drawable null until the setters run.
		 */
		public ToolbarObj() {
			
		}
		
		public ToolbarObj(int icon, String text, int id) {
			mIcon = icon;
			mText = text;
			mId = id;
		}
	}
