package com.oblaren.winguo.hybrid3.websearch;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblaren.winguo.hybrid3.utils.SearchUtils;

/**
 * Searches the web for what the search box holds, or, without a box, for the tapped keyword.
 */
final class WebSearchClickListener implements View.OnClickListener {
	private final EditText box;

	WebSearchClickListener(EditText box) {
		this.box = box;
	}

	@Override
	public void onClick(View v) {
		final CharSequence text = box != null ? box.getText() : ((TextView) v).getText();
		SearchUtils.startWinguoWebSearch(v.getContext(), text.toString().trim());
	}
}
