/*
 * Forwards each candidate item click to the InputModeController given at construction, which
 * commits the item through commitText.
 */
package com.oblaren.wgim.impl.majin.keyboard;

import com.oblaren.wgim.utils.widget.ItemClickListener;
import com.oblaren.wgim.utils.widget.SizedItem;

class CandidateItemClickRelay implements ItemClickListener {
	
	final InputModeController outer;

	CandidateItemClickRelay(InputModeController en) {
		outer = en;
	}

	@Override
	public void onItemClicked(SizedItem item) {
		outer.commitText(item);
	}
}
