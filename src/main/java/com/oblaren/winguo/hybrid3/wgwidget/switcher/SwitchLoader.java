/*
 * Builds and owns the switch objects shown in a panel or a home widget, keyed by numeric switch
 * ID. startLoader chooses the IDs, either from the list saved through DragStatusUtils or, if none
 * is saved, from the static ID-to-class table, and creates each switch by reflection. bindSwitch
 * then ties each switch to a View. After that, clicks, broadcasts and update calls are sent to the
 * matching switch by ID. The unBind methods and onDestroy release the switches. Most access locks
 * mSwitchsHolder, but onClick and the two getters read it without the lock.
 */
package com.oblaren.winguo.hybrid3.wgwidget.switcher;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.wgwidget.switcher.component.DragStatusUtils;
import com.oblaren.winguo.hybrid3.wgwidget.switcher.component.DropInterface;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SwitchLoader implements View.OnClickListener, View.OnLongClickListener {
	private static final int WIDGET_SIZE = 4;
	
	/**
	 * Every class here needs a public (Context, WGThemeResourceManager) constructor, because both
	 * loaders look it up by reflection. As a HashMap, its iteration order need not follow the
	 * keys.
	 */
	private static final Map SWITCHS = new HashMap(16);
	static {
		SWITCHS.put(1, 		WifiSwitcher.class);	
		SWITCHS.put(2, 		MobileDataSwitcher.class);
		SWITCHS.put(3, 		SoundSwitcher.class);
		SWITCHS.put(4, 		BluetoothSwitcher.class);
		SWITCHS.put(5, 		GPSSwitcher.class);	
		SWITCHS.put(6, 		BrightnessSwitcher.class);
		SWITCHS.put(7, 		SyncSwitcher.class);	
		SWITCHS.put(8, 		AirplaneSwitcher.class);
		SWITCHS.put(9, 		AutoRotateSwitcher.class);
		SWITCHS.put(10, 	HapticFeedbackSwitcher.class);
		SWITCHS.put(11, 	LockScreenSwitcher.class);
        SWITCHS.put(12,     FlashLightSwitcher.class);
	}

	public static final String SWITCH_CHANGE_ACTION = "com.oblaren.widget.switcher.CHANGE";
	
	/**
	 * Insertion order is kept, so switches stay in the order they were loaded, for example the
	 * saved order.
	 */
	private final Map mSwitchsHolder = new LinkedHashMap(16);
	private DropInterface.OnStatusChangeListener mOnStatusChangeListener;
	private DropInterface.DropControler mControler;
	
	/**
	 * When true, bindSwitch skips long-click dragging and labels.
	 */
	private boolean mIsWiget;
	
	/**
	 * An ID missing from SWITCHS leaves c null, and the exception that follows is swallowed, so
	 * that ID is skipped. A duplicate ID replaces the earlier switch but keeps its position.
	 */
	private void loadCurrentSwitchs(final Context context, final int[] switchs, final WGThemeResourceManager TRManager) {
		for (final int i : switchs) {
			try {
				final Class c = (Class) SWITCHS.get(Integer.valueOf(i));
				final Constructor constructor = c.getConstructor(new Class[] {Context.class,WGThemeResourceManager.class});
				final Object object= constructor.newInstance(context, TRManager);
				mSwitchsHolder.put(Integer.valueOf(i), (BaseSwitcher) object);
			} catch (Exception e){
				//ignore
			}
		}
	}
	
	private void loadDefaultSwitchs(final Context context, final int size, final WGThemeResourceManager TRManager) {
		int count = 0;
		// -1 means try every table entry. Widget mode passes 4, but count rises even when a
		// construction fails, so one failure leaves only three switches.
		final int maxSize = size == -1 ? SWITCHS.size() : size;
		for (final Iterator i = SWITCHS.entrySet().iterator();
			i.hasNext() && count < maxSize; ++ count) {
			final Map.Entry e = (Map.Entry) i.next();
			try{
				final Class c = (Class) e.getValue();
				final Constructor constructor = c.getConstructor(new Class[] {Context.class,WGThemeResourceManager.class});
				final Object object= constructor.newInstance(context, TRManager);	
				BaseSwitcher widget = (BaseSwitcher) object;
				// The key comes from the instance's own mWidgetID, not the table key. For the two
				// classes shown here the two agree (2 and 11).
				mSwitchsHolder.put(Integer.valueOf(widget.mWidgetID), widget);
			}catch(Exception ex) {
				//ignore
			}
		}
	}
	
	/**
	 * This clears old switches without calling onDetached or recycle on them. unBindAllSwitchs
	 * does both.
	 */
	private void loadSwitchs(final Context context, final int size, final WGThemeResourceManager TRManager) {
		//clear first
		if (!mSwitchsHolder.isEmpty()) mSwitchsHolder.clear();
		
		final int[] switchs = DragStatusUtils.loadCurrentSwitchs(context, size);
		if (null == switchs) {
			loadDefaultSwitchs(context, size, TRManager);
		}else{
			loadCurrentSwitchs(context, switchs, TRManager);
		}
	}	
	
	private void loadWidgetSwitchs(final Context context, final WGThemeResourceManager TRManager) {
		loadSwitchs(context, WIDGET_SIZE, TRManager);
	}

	/**
	 * Returns true for any non-null view, even when id is not loaded. The view takes the switch ID
	 * so onClick can find the switch later. setupWidget runs before onAttached.
	 */
	public boolean bindSwitch(final int id, final View view) {
		if (view == null) return false;
		synchronized (mSwitchsHolder) {
			if (mSwitchsHolder.containsKey(Integer.valueOf(id))) {
				view.setId(id);
				view.setOnClickListener(this);
				
				final BaseSwitcher switcher = (BaseSwitcher) mSwitchsHolder.get(Integer.valueOf(id));
				switcher.setupWidget(view);
				switcher.onAttached();
				
				if (!mIsWiget) {
					view.setOnLongClickListener(this);
					switcher.bindLabel();
				}
			}
		}
		return true;
	}
	
	/**
	 * Returns the map's live key view rather than a copy. Later loads and unbinds change it.
	 */
	public Set getAllBindSwitchIDs() {
		return mSwitchsHolder.keySet();
	}
	
	public Map getAllBindSwitchs() {
		return mSwitchsHolder;
	}
	
	/**
	 * Merges every switch's actions into one filter and adds each action only once. A receiver
	 * registered with it should pass its intents to handleOnReceive.
	 */
	public IntentFilter getAllBroadcastIntentFilters() {
		final IntentFilter intentFilter = new IntentFilter();
		synchronized (mSwitchsHolder) {
			for (final BaseSwitcher switcher : (Collection<BaseSwitcher>)mSwitchsHolder.values()) {
				final IntentFilter sliceFilter = switcher.getBroadcastIntentFilter();
				for (int i = 0, count = sliceFilter.countActions(); i < count; ++ i) {
					final String action = sliceFilter.getAction(i);
					if (!intentFilter.hasAction(action)) {
						intentFilter.addAction(action);
					}
				}
			}
		}
		return intentFilter;
	}
	
	public BaseSwitcher getBindedSwitch(int id) {
		synchronized (mSwitchsHolder) {
			if (mSwitchsHolder.containsKey(Integer.valueOf(id))) {
				return (BaseSwitcher) mSwitchsHolder.get(Integer.valueOf(id));
			}
			return null;
		}
	}
	
	public DropInterface.DropControler getDropControler() {
		return mControler;
	}
	
	/**
	 * One broadcast reaches every switch whose own filter lists its action, so it may reach
	 * several switches.
	 */
	public void  handleOnReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		
		synchronized (mSwitchsHolder) {
			for (final BaseSwitcher switcher : (Collection<BaseSwitcher>)mSwitchsHolder.values()) {
				if (switcher.getBroadcastIntentFilter().hasAction(action)) 
					switcher.onReceive(context, intent);
			}
		}
	}
	
	/**
	 * Does nothing when no listener has been set.
	 */
	public void handlerStatusChange(final Context context) {
		if (mOnStatusChangeListener != null) {
			mOnStatusChangeListener.onStatusChange();
		}
	}
	
	/**
	 * Works only because bindSwitch set the view's ID to the switch ID. A click on a view with any
	 * other ID is ignored.
	 */
	public void onClick(final View v) {
		final int id = v.getId();
		
		for (final Integer i : (Set<Integer>)mSwitchsHolder.keySet()) {
			if (i.intValue() == id) {
				((BaseSwitcher)mSwitchsHolder.get(i)).toggleState();
				break;
			}
		}
	}
	
	/**
	 * Unlike unBindAllSwitchs, this drops the switches without detaching or recycling them.
	 */
	public void onDestroy() {
		mSwitchsHolder.clear();
		mOnStatusChangeListener = null;
		mControler = null;
	}
	
	/**
	 * The long click is consumed even when no drag controller is set.
	 */
	public boolean onLongClick(View v) {
		if (mControler != null) {
			mControler.startDrag(v);
		}
		return true;
	}
	
	public void saveCurrentSwitchs(final Context context, final int[] switchs) {
		DragStatusUtils.saveCurrentSwitchs(context, switchs);
	}
	
	public void setDropControler(final DropInterface.DropControler controler) {
		mControler = controler;
	}
	
	public void setOnStatusChangeListener(final DropInterface.OnStatusChangeListener listener) {
		mOnStatusChangeListener = listener;
	}
		
	/**
	 * Panel mode passes size -1 and a null theme manager, so every switch built there gets null
	 * for TRManager.
	 */
	public void startLoader(final Context context, final boolean isWidget , final WGThemeResourceManager TRManager) {
		mIsWiget = isWidget;
		if (mIsWiget) {
			loadWidgetSwitchs(context, TRManager); 
		}else {
			loadSwitchs(context, -1, null);
		}
	}
	
	public void unBindAllSwitchs() {
		synchronized (mSwitchsHolder) {
			for (final BaseSwitcher s : (Collection<BaseSwitcher>)mSwitchsHolder.values()) {
				s.onDetached();
				s.recycle();
			}
			mSwitchsHolder.clear();
		}
	}
	
	/**
	 * The switch is detached and recycled before it leaves the holder. An unknown id does nothing.
	 */
	public void unBindSwitch(final int id) {
		synchronized (mSwitchsHolder) {
			if (mSwitchsHolder.containsKey(Integer.valueOf(id))) {
				final BaseSwitcher s = (BaseSwitcher) mSwitchsHolder.get(Integer.valueOf(id));
				s.onDetached();
				s.recycle();
				mSwitchsHolder.remove(Integer.valueOf(id));
			}
		}
	}
	
	/**
	 * Refreshes every loaded switch, bound or not, in load order.
	 */
	public void updateAllSwitchs() {
		synchronized (mSwitchsHolder) {
			for (final BaseSwitcher switcher : (Collection<BaseSwitcher>) mSwitchsHolder.values()) {
				switcher.update();
			}
		}
	}
}
