/*
 * Binds the activity's theme list to the grid: each cell shows its name, thumbnail and action
 * button, and the adapter handles button and item clicks. Thumbnails come from one of four
 * sources: a bundled drawable for the default theme, a package bitmap for installed APK themes,
 * loadBitmapWithCache for file themes, and loadBitmap when mType is not 0. Loader results arrive
 * later through the shared imageCallback. When mType is 0, entries are treated as
 * LocalThemeEntity, and the button applies the theme.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaren.gfc.GBMiscUtils.intent.GBIntentUtils;

class LocalThemeAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {

	final LocalThemeActivity activity;
	/**
	 * One callback serves every cell. Pending-load keys (path plus callback.toString()) therefore
	 * differ only by path, so the same thumbnail is not loaded twice at once.
	 */
	BitmapCallback imageCallback = new AdapterImageCallback(this);

	LocalThemeAdapter(LocalThemeActivity ltActivity) {
		this.activity = ltActivity;
	}

	public int getCount() {
		return activity.themeEntities.size();
	}

	public Object getItem(int pos) {
		return activity.themeEntities.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder2 holder = null;
		if (convertView == null) {
			holder = new ViewHolder2(activity);
			convertView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.theme_item_2, null);
			holder.thumbnail = (WGImageView) convertView.findViewById(R.id.iconView);
			holder.thumbnail.setSize(activity.mWidth, activity.mHeight);
			holder.nameText = (TextView) convertView.findViewById(R.id.themeName);
			holder.actionButton = (TextView) convertView.findViewById(R.id.actionButton);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.selectedBadge);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}

		holder.position = pos;
		holder.actionButton.setOnClickListener(this);
		// The position stored as the button's tag lets the single onClick listener find the
		// entity.
		holder.actionButton.setTag(Integer.valueOf(pos));
		if (activity.mType == 0) {
		}
		BaseEntity entity = (BaseEntity) activity.themeEntities.get(pos);
		holder.nameText.setText(entity.displayName);

		// Tagging the thumbnail with its path lets AdapterImageHandler match a late bitmap to this
		// cell. Clearing the image first keeps a recycled cell from showing the previous theme's
		// thumbnail.
		holder.thumbnail.setTag(entity.thumbnailPath);
		holder.thumbnail.setImageBitmap(null);

		if (activity.mType == 0) {
			if (((LocalThemeEntity) entity).isDefault) {
				holder.thumbnail.setImageResource(R.drawable.default_theme_thumb);
			} else {
				if (entity.type == BaseEntity.TYPE_APK) {
					// The package bitmap is returned directly rather than through imageCallback.
					Bitmap bitmap = ThemeUtils.loadPackageBitmap(activity.getApplicationContext(), ((LocalThemeEntity) entity).path, entity.thumbnailPath, activity.contentWidth,
							activity.mHeight);
					if (bitmap != null) {
						holder.thumbnail.setImageBitmap(bitmap);
					}
				} else {
					// The cache folder is the theme root plus the theme's file name. The call
					// always returns null, so the image only arrives later via imageCallback.
					Bitmap bitmap = activity.themeLoader.loadBitmapWithCache(entity.thumbnailPath, ThemeUtils.getThemeRootDir() + entity.fileName + "/", imageCallback, activity.contentWidth,
							activity.mHeight);
					if (bitmap != null) {
						holder.thumbnail.setImageBitmap(bitmap);
					}
				}
			}
		} else {
			// Here the thumbnail path must be an existing local file; otherwise loadBitmap starts
			// nothing.
			Bitmap bitmap = activity.themeLoader.loadBitmap(entity.thumbnailPath, imageCallback, activity.contentWidth, activity.mHeight);
			if (bitmap != null) {
				holder.thumbnail.setImageBitmap(bitmap);
			}
		}

		if (activity.mType == 0) {
			// The theme in use shows the badge and a disabled button; every other theme gets an
			// enabled apply button.
			if (activity.isThemeInUse(((LocalThemeEntity) entity).path, activity.currentThemeKey)) {
				holder.checkIcon.setVisibility(View.VISIBLE);
				holder.actionButton.setEnabled(false);
				holder.actionButton.setText(R.string.theme_state_using_tip);
			} else {
				holder.checkIcon.setVisibility(View.GONE);
				holder.actionButton.setEnabled(true);
				holder.actionButton.setText(R.string.theme_mgr_theme_using_btn_text);
			}
		}

		return convertView;
	}

	public void onClick(View view) {
		int pos = (Integer) view.getTag();
		if (activity.mType == 0) {
			// 主题类型: 0 默认主题, 1 本地文件主题, 2 已安装的apk主题
			int type = 0;
			LocalThemeEntity entity = (LocalThemeEntity) activity.themeEntities.get(pos);
			if (entity.isDefault) {
				type = 0;
			} else if (entity.type == BaseEntity.TYPE_APK) {
				type = 2;
				// An APK theme whose package is no longer installed gets a toast and is not
				// applied.
				if (!GBIntentUtils.isApkInstalled(view.getContext(), entity.fileName)) {
					Toast.makeText(view.getContext(), R.string.apk_not_install, Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				type = 1;
			}

			// The activity closes only when applyTheme reports success.
			if (ThemeUtils.applyTheme(activity.getApplicationContext(), type, entity.fileName, entity.themeVersion)) {
				activity.finish();
			}
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		activity.openThemeDetail(pos);
	}
}
