package com.oblaren.wgim.impl.majin.keyboard;

import com.oblaren.wgim.utils.view.IndexedStringListener;

class ModeSelectListener implements IndexedStringListener {
	ModeSelectListener(MajinInputBase ime) {
		this.ime = ime;
	}

	final MajinInputBase ime;

	@Override
	public void onStringResult(int id, String key) {
		// Each index selects a page id from createPage: 0 handwriting, 1 pinyin, 2 qwerty, 3 digits
		// ("?123", the fourth of ModeSelector's ids). Other indexes are ignored.
		switch (id) {
		case 0: {
			ime.setComposingText("0x1002");
			break;
		}
		case 1: {
			ime.setComposingText("0x1001");
			break;
		}
		case 2: {
			ime.setComposingText("0x3001");
			break;
		}
		case 3: {
			ime.setComposingText("0x4000");
			break;
		}
		}
	}
}
