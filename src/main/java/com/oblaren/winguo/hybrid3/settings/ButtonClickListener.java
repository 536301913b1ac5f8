/*
 * Handles the panel's wallpaper and gallery buttons for PhoneActivity, first dismissing the
 * activity's dialog. It then launches the activity class named in manifest meta-data, or an image
 * picker whose result PhoneActivity.onActivityResult turns into a wallpaper broadcast under
 * request code 7.
 */
package com.oblaren.winguo.hybrid3.settings;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;

class ButtonClickListener implements View.OnClickListener {
	final PhoneActivity activity;

	ButtonClickListener(PhoneActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
		switch (v.getId()) {
		case R.id.btn_wallpaper: {
			String className = GBManifestConfig.getMetaDataValue(v
					.getContext(), "WallpaperMgrActivityClass");
			if (className != null) {
				try {
					Intent i = new Intent();
					i.setClassName(v.getContext(), className);
					activity.startActivity(i);
				} catch (Exception e) {}
			}
			break;
		}
		case R.id.btn_gallery: {
			Intent i = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(i, 7);
			break;
		}
		default:
			break;
		}
	}
}
