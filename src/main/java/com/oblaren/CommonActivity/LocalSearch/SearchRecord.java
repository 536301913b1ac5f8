/*
 * One search-history row, as decoded by SearchResultAdapter2.loadRecord from the records cursor.
 */
package com.oblaren.CommonActivity.LocalSearch;

final class SearchRecord {
	
	public String intentUri;
	public String contactId;
	public SearchType type;
	public long time;

}
