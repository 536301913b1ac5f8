/*
 * Shows a translucent, title-less dialog whose list uses SearchResultAdapter3 and closes on a
 * touch outside it.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

public class TypeChoiceDialog extends Dialog {

	/**
	 * Field initializers run before the constructor body, so the adapter is created while items is
	 * still null.
	 */
	private BaseAdapter adapter = new SearchResultAdapter3(this);
	List items;

	public TypeChoiceDialog(Context context, List items) {
		super(context, R.style.Translucent_NoTitle);
		this.items = items;
		this.initView();
	}

	/**
	 * Called from the constructor after items is set; requestWindowFeature has to come before
	 * setContentView.
	 */
	private void initView() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCanceledOnTouchOutside(true);
		this.setContentView(R.layout.localsearch_choice_item);

		ListView listView = (ListView) this.findViewById(R.id.listView);
		listView.setDivider(getContext().getResources().getDrawable(
				R.drawable.devide_s));

		listView.setAdapter(adapter);

	}

}
