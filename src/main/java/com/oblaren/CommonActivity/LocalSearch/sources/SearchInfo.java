/*
 * Holds a SearchResult together with its title and subtitle; null strings are stored as "" so both
 * text fields are never null.
 */
package com.oblaren.CommonActivity.LocalSearch.sources;

/**
 * 該class記錄了搜索結果的標題，副標題以及對應的結果
 *
 */

public class SearchInfo {
	final SearchResult result;
	public final String title;
	public final String subtitle;

	public SearchInfo(SearchResult r, final String title, final String subtitle) {
		result = r;
		this.title = (title == null ? "" : title);
		this.subtitle = (subtitle == null ? "" : new String(subtitle));
	}
}
