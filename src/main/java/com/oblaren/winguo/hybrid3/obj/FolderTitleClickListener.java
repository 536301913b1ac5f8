package com.oblaren.winguo.hybrid3.obj;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The save button of the open folder: the typed title becomes the folder's label and is stored.
 */
class FolderTitleClickListener implements View.OnClickListener {
	final FolderOpenView3 owner;

	FolderTitleClickListener(FolderOpenView3 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.folderInfo == null || owner.host == null) {
			return;
		}
		final String title = owner.titleInput.getText().toString();
		owner.folderInfo.title = title;
		owner.host.setFolderLabel(title);
		owner.folderInfo.persist(owner.getContext());

		owner.titleInput.setCursorVisible(false);
		((InputMethodManager) owner.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(owner.titleInput.getWindowToken(), 0);
	}
}
