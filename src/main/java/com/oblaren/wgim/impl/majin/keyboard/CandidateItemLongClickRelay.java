/*
 * Adapts a candidate long click to the item predicate interface, returning what
 * InputModeController.commitNode reports for the pressed item.
 */
package com.oblaren.wgim.impl.majin.keyboard;

import com.oblaren.wgim.utils.widget.ItemPredicate;
import com.oblaren.wgim.utils.widget.SizedItem;

class CandidateItemLongClickRelay implements ItemPredicate {
	
	final InputModeController outer;

	CandidateItemLongClickRelay(InputModeController en) {
		outer = en;
	}

	@Override
	public boolean test(SizedItem p) {
		return outer.commitNode(p);
	}
}
