/*
 * Lists search result items as rows with a 40x40 icon, a name label and a check box whose state
 * persists in the "savechoiceapps" preferences, keyed by row position. getView scales any icon
 * whose intrinsic size is not 40x40 into a bitmap and stores that bitmap back into the item, so
 * later calls for the same row skip the redraw. Each row's check box gets a CheckChangeListener
 * that writes its position key through the shared prefs field, and getView reads the same key to
 * restore the box.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class AppListAdapter extends BaseAdapter{

	private Context mContext;
	private Rect mOldBounds = new Rect();
	/**
	 * Holds SearchResultItem objects; getView casts each element, so any other element type throws
	 * ClassCastException.
	 */
	private ArrayList mDatas;
	/**
	 * Package-visible so CheckChangeListener can write check states; keys are row positions as
	 * decimal strings, e.g. "3" for row 3.
	 */
	SharedPreferences                                prefs = null;
	/**
	 * Created on the first row inflation and reused for every later one.
	 */
	LayoutInflater                                   inflater = null;
	
	public AppListAdapter(Context context,ArrayList datas){
		this.mContext = context;
		this.mDatas = datas;
		
		prefs = mContext.getSharedPreferences("savechoiceapps", Context.MODE_PRIVATE);
	}
	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Drawable icon = ((com.oblaren.CommonActivity.LocalSearch.SearchResultItem)mDatas.get(position)).icon;

		try {
			int iconWidth       =1 *
				mContext.getResources().getDimensionPixelSize(R.dimen.app_icon_size);
			int iconHeight      =1 *
				mContext.getResources().getDimensionPixelSize(R.dimen.app_icon_size);
		} catch (Exception e) {
		}

		int icon_width  = 40;
		int icon_height = 40;

		int width  = icon.getIntrinsicWidth();
		int height = icon.getIntrinsicHeight();

		// Scale the icon to a fixed 40x40 bitmap
		if ((width != icon_width) || (height != icon_height)) {
			// The PaintDrawable's reported intrinsic size is set to the target so it matches the
			// bitmap it is drawn into.
			if (icon instanceof PaintDrawable) {
				PaintDrawable pad = (PaintDrawable) icon;
				pad.setIntrinsicWidth(icon_width);
				pad.setIntrinsicHeight(icon_height);
			}

			// Non-opaque icons need an alpha channel, so they get ARGB_8888; opaque ones use the
			// smaller RGB_565.
			final Bitmap.Config c =
				icon.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;

			final Bitmap thumb =
				Bitmap.createBitmap(icon_width, icon_height, c);
			final Canvas canvas = new Canvas(thumb);
			// The draw filter clears the dither flag on every paint used while drawing into the
			// thumbnail.
			canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG,
						0));

			// setBounds changes the drawable itself, so its bounds are saved into the reused
			// mOldBounds and restored after drawing.
			mOldBounds.set(icon.getBounds());
			icon.setBounds(0, 0, icon_width, icon_height);
			icon.draw(canvas);
			icon.setBounds(mOldBounds);
			// Writing the scaled bitmap back into the item means the next getView for this
			// position finds 40x40 and skips scaling.
			icon = ((com.oblaren.CommonActivity.LocalSearch.SearchResultItem)mDatas.get(position)).icon = new BitmapDrawable(thumb);
		}
		
		AppViewHolder holder = null;
		// Recycled rows carry their AppViewHolder in the tag, so only new rows are inflated and
		// searched for child views.
		if (convertView == null) {
			if (inflater == null) {
				inflater = LayoutInflater.from(mContext);
			}

			convertView = inflater.inflate(R.layout.appitem, null);
			
			holder = new AppViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.image);
			holder.label = (TextView) convertView
					.findViewById(R.id.label);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		}else{
			holder = (AppViewHolder) convertView.getTag();
		}
		
		holder.label.setText(((com.oblaren.CommonActivity.LocalSearch.SearchResultItem)mDatas.get(position)).name);
		holder.icon.setImageDrawable(icon);
	    // The listener is replaced before setChecked, so restoring the state below writes the same
	    // value to this row's key rather than to the position a recycled view showed before.
	    holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, position));
	    // Rows never checked read the default false.
	    holder.checkBox.setChecked(prefs.getBoolean(String.valueOf(position), false));
		return convertView;
	}

}
