/*
 * Shows Bluetooth as a switch whose icon follows adapter broadcasts rather than a content
 * observer. getBroadcastIntentFilter asks for ACTION_STATE_CHANGED, onReceive passes each intent
 * to a BluetoothStateTracker, and toggleState and updateState also go through that tracker, which
 * turns adapter states into the BaseSwitcher state constants.
 */
package com.oblaren.winguo.hybrid3.wgwidget.switcher;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;

public class BluetoothSwitcher extends BaseSwitcher {
	private final StateTracker sBluetoothState = new BluetoothStateTracker(this);

	public BluetoothSwitcher(Context context, WGThemeResourceManager resourceManager) {
		super(context, resourceManager);
		mWidgetID = BLUETOOTH_ID;
		mLabel = R.string.bluetooth_label;
	}

	@Override
	protected IntentFilter getBroadcastIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

		return filter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		sBluetoothState.onActualStateChange(context, intent);
	}

	@Override
	public void toggleState() {
		sBluetoothState.toggleState(mContext);
	}

	@Override
	public void updateState() {
		mState = sBluetoothState.getTriState(mContext);

		// In STATE_INTERMEDIATE the icon follows the direction of the change; any other state
		// leaves mIcon as it was.
		switch (mState) {
		case STATE_ENABLED:
			mIcon = R.drawable.switch_bt_on_normal;
			break;
		case STATE_DISABLED:
			mIcon = R.drawable.switch_bt_off_normal;
			break;
		case STATE_INTERMEDIATE:
			if (sBluetoothState.isTurningOn()) {
				mIcon = R.drawable.switch_bt_on_normal;
			} else {
				mIcon = R.drawable.switch_bt_off_normal;
			}
			break;
		}
	}

	static final class BluetoothStateTracker extends StateTracker {
		final BluetoothSwitcher switcher;

		BluetoothStateTracker(BluetoothSwitcher switcher) {
			this.switcher = switcher;
		}

		/**
		 * Maps the adapter's four states onto the switcher's constants; anything else, such as the
		 * -1 used when the intent has no state extra, becomes STATE_UNKNOWN.
		 */
		private int bluetoothStateToFiveState(int state) {
			switch (state) {
			case BluetoothAdapter.STATE_OFF:
				return STATE_DISABLED;
			case BluetoothAdapter.STATE_ON:
				return STATE_ENABLED;
			case BluetoothAdapter.STATE_TURNING_OFF:
				return STATE_TURNING_OFF;
			case BluetoothAdapter.STATE_TURNING_ON:
				return STATE_TURNING_ON;
			default:
				return STATE_UNKNOWN;
			}
		}

		public int getActualState(Context context) {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			// A device without Bluetooth has no default adapter and reports STATE_UNKNOWN.
			return adapter == null ? STATE_UNKNOWN : bluetoothStateToFiveState(adapter.getState());
		}

		@Override
		public void onActualStateChange(Context context, Intent intent) {
			// Intents with any other action are ignored.
			if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
				return;
			}
			setCurrentState(
					context,
					bluetoothStateToFiveState(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
							-1)));
		}

		@Override
		protected void requestStateChange(Context context, final boolean enabled) {
			// Enabling or disabling runs off the main thread; the direction is chosen by
			// adapter.isEnabled() at the moment the task runs, not by the enabled argument.
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... args) {
					BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
					if (adapter.isEnabled()) {
						adapter.disable();
					} else {
						adapter.enable();
					}
					return null;
				}
			}.execute();
		}
	}
}
