/*
 * Records the OpenableColumns display-name column as its keyword; AudioSearch adds it as the first
 * of its four sources.
 */
package com.oblaren.CommonActivity.LocalSearch.sources;

import android.content.Context;
import android.provider.OpenableColumns;

import java.util.ArrayList;
import java.util.List;

public class DisplayNameSource extends ContextSource{
	public DisplayNameSource(Context context) {
		super(context);
		keywords.add(OpenableColumns.DISPLAY_NAME);
	}
	
	private List keywords = new ArrayList();
}
