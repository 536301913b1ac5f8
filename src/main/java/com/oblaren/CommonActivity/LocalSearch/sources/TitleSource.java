/*
 * Records the MediaStore title column as its keyword and stores the context's resources in a
 * static field, so the last TitleSource built sets it for all instances.
 */
package com.oblaren.CommonActivity.LocalSearch.sources;

import android.content.Context;
import android.content.res.Resources;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class TitleSource extends ContextSource{
	public TitleSource(Context context) {
		super(context);
		keywords.add(MediaStore.MediaColumns.TITLE);
		resources = getContext().getResources();
	}

	private List keywords = new ArrayList();
	private static Resources resources;
}
