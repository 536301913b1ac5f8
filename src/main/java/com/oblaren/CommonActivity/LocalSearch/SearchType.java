/*
 * Lists four searchable kinds, each with a lowercase string kept in its public label field.
 */
package com.oblaren.CommonActivity.LocalSearch;

public enum SearchType {
	//--------------------------------------------------------------------------
	// properties
	//--------------------------------------------------------------------------
	
	APP("app"), CONTACT("contact"), AUDIO("audio"), APK("apk");
	public final String label;
	
	//--------------------------------------------------------------------------
	// constructor
	//--------------------------------------------------------------------------
	
	private SearchType(String label) {
		this.label = label;
	}
}
