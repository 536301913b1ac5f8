/*
 * On click, starts the activity whose class name comes from the "MemoInfoActivityClass" manifest
 * meta-data, then dismisses the dialog.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.content.Intent;
import android.view.View;

import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;

class OpenMemoEditorListener implements View.OnClickListener{
		final ConfirmDialog dialog;
		final LocalSearchActivity activity;
		OpenMemoEditorListener(LocalSearchActivity activity, ConfirmDialog confirmDialog){
			dialog = confirmDialog;
			this.activity =activity;
		}
		@Override
		public void onClick(View v) {
			String classname = GBManifestConfig.getMetaDataValue(activity.context,"MemoInfoActivityClass");
			// If the meta-data is absent or starting throws, nothing opens, yet the dialog is
			// still dismissed because the catch swallows the exception.
			if(classname != null){
				try{
					Intent intent = new Intent();
					intent.setClassName(activity.context, classname);
					activity.startActivity(intent);
				}catch(Exception e){
				}
			}
			dialog.dismiss();
		}

	}
