package com.oblaren.CommonActivity.LocalSearch;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * A row of the phone-number chooser: calls the number shown as the row's title, then closes the
 * chooser.
 */
class ResultClickListener implements View.OnClickListener
{
	final SearchResultAdapter3 adapter;
	final SearchResult result;

	ResultClickListener( SearchResultAdapter3 adapter, SearchResult result )
	{
		this.adapter = adapter;
		this.result = result;
	}

	public void onClick(View row) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + result.title));
		adapter.host.getContext().startActivity(intent);
		adapter.host.dismiss();
	}
}
