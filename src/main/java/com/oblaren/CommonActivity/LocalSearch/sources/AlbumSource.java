/*
 * Holds the "album" keyword in a private list and stores the context's resources in a static
 * field, so the last instance built sets it for all instances.
 */
package com.oblaren.CommonActivity.LocalSearch.sources;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

public class AlbumSource extends ContextSource {

	public AlbumSource(Context context) {
		super(context);
		keywords.add("album");
		resources = getContext().getResources();
	}

	private List keywords = new ArrayList();
	private static Resources resources;

}
