/*
 * Reacts to purchase order events for the theme detail activity and ignores every event once the
 * activity is destroyed. onStart shows dialog 3, and onError and onFnished remove it. Error code 1
 * marks the theme as paid and shows a toast. A finished order sets isPurchasing and launches the
 * returned intent for a result with request code 77888.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.content.Intent;
import android.widget.Toast;

import com.oblaren.gfc.GBMall.GBOrderTransactionCallback;
import com.oblaren.winguo.hybrid3.R;

class OrderTransactionCallback implements GBOrderTransactionCallback {
	final TollThemeDetailActivity owner;

	OrderTransactionCallback(TollThemeDetailActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckPaymentOK() {
		if (owner.isDestroyed) {
			return;
		}

	}

	@Override
	public void onError(int resultCode) {
		if (owner.isDestroyed) {
			return;
		}
		owner.removeDialog(3);
		if (resultCode == 1) {
			owner.setPaidState(true);
			Toast
					.makeText(owner, R.string.refresh_payment_state,
							Toast.LENGTH_SHORT).show();
			return;
		}
	}

	@Override
	public void onFnished(Intent intent) {
		if (owner.isDestroyed) {
			return;
		}
		owner.removeDialog(3);
		owner.isPurchasing = true;
		owner.startActivityForResult(intent, 77888);

	}

	@Override
	public void onGetOrderOK() {
		if (owner.isDestroyed) {
			return;
		}

	}

	@Override
	public void onStart() {
		if (owner.isDestroyed) {
			return;
		}
		owner.showDialog(3);
	}
}
