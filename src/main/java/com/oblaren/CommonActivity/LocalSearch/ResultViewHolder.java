/*
 * Holds the views of one history row and is stored as the row's tag by
 * SearchResultAdapter2.newView; bindView fills intent, and onClick launches it.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

final class ResultViewHolder {

	public Intent intent;
	public View itemView;
	public ImageButton icon;
	public TextView title;

	public ResultViewHolder(View view) {
		itemView = view;
	}

}
