/*
 * Runnable that, when run, commits the engine's first item (index 0) as text through the owning
 * activity's input helper.
 */
package com.oblaren.CommonActivity.LocalSearch;

import com.oblaren.gbime.engine.EngineFacade;

class InitialSuggestTask implements Runnable {
	final SearchResultHandler owner;
	InitialSuggestTask(SearchResultHandler owner) { this.owner = owner; }

	@Override
	public void run() { owner.activity.inputHelper.commitText(EngineFacade.getItemAt(0)); }
}
