/*
 * Forwards adapter status text to the picker, which sets it as the title only while the dialog is
 * showing.
 */
package com.oblaren.winguo.hybrid3;

class PickerTitleListener implements StatusListener {
	final AppPickerDialog owner;

	PickerTitleListener(AppPickerDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onStatusChanged(String msg) {
		owner.setDialogTitle(msg);
	}
}
