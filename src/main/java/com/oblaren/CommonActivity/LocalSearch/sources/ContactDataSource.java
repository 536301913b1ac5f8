/*
 * Stores the column names "data2", "data1" and "data3" in a private keyword list after the
 * BaseSource constructor runs.
 */
package com.oblaren.CommonActivity.LocalSearch.sources;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ContactDataSource extends BaseSource {

	public ContactDataSource(Context context) {
		super(context);
		keywords.add("data2");
		keywords.add("data1");
		keywords.add("data3");
	}

	private List keywords = new ArrayList();
}
