/*
 * Base class that keeps the Context it is built with and hands it to subclasses through
 * getContext.
 */
package com.oblaren.CommonActivity.LocalSearch.sources;

import android.content.Context;

public abstract class ContextSource {
	protected ContextSource(Context context){
		this.context = context;
	} 
	private Context context; 
	protected Context getContext(){
		return context;
	}
}
