/*
 * Dismissing the purchase progress dialog removes dialog id 3 from the activity, so the next
 * showDialog(3) builds a fresh dialog.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {

	final ProgressDialogFactory owner;
	
	DialogDismissListener(ProgressDialogFactory factory){
		owner = factory;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		// 关闭的时候直接销毁
		owner.owner.removeDialog(3);
	}
}
