/*
 * Builds fourteen toolbar entries (ids 1 to 14) through an EditItemBuilder when constructed. Each
 * startLoader call then picks the subset to show: the ids returned by DragStatusUtils if there are
 * any, otherwise the first entries of the default map. The chosen entries go into mToolBars, and
 * their ids, in order, into mToolIds; Toolbar reads both right after calling startLoader. The
 * remaining methods hand click, channel and drop settings on to the builder, and
 * handlerStatusChange passes a change on to the registered listener.
 */
package com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2;

import android.content.Context;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.component.DragStatusUtils;
import com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.component.DropInterface;
import com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.component.ToolbarObj;
import com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.view.EditItemBuilder;
import com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.view.LifePlatformDragLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LifePlatformLoader {

	public static final String TOOLBAR_CHANGE_ACTION = "winguo.toolbar.change.action";

	private static final int WIDGET_SIZE = 4;

	/**
	 * Every entry built in init, keyed by boxed Integer id; mToolBars is filled only from here.
	 */
	private HashMap DEFAULT_TOOLBARS = new HashMap(12);
	/**
	 * Entries chosen by the latest load; it is cleared at the start of each load, and
	 * getCurAllToolBars returns this same map.
	 */
	private HashMap mToolBars = new HashMap(12);

	private Context mContext;

	/**
	 * Ids of the current selection in display order; Toolbar indexes it in step with mToolBars.
	 */
	private int[] mToolIds;

	private EditItemBuilder mBuilder;

	private DropInterface.OnStatusChangeListener mOnStatusChangeListener;

	public LifePlatformLoader(final Context context,
			WGThemeResourceManager rmgr) {
		mBuilder = new EditItemBuilder(context, rmgr);
		init(mBuilder);
		mContext = context;
	}

	private void init(EditItemBuilder eib) {

		putToolsById(DEFAULT_TOOLBARS, 1, eib);
		putToolsById(DEFAULT_TOOLBARS, 2, eib);
		putToolsById(DEFAULT_TOOLBARS, 3, eib);
		putToolsById(DEFAULT_TOOLBARS, 4, eib);
		putToolsById(DEFAULT_TOOLBARS, 5, eib);
		putToolsById(DEFAULT_TOOLBARS, 6, eib);
		putToolsById(DEFAULT_TOOLBARS, 7, eib);
		putToolsById(DEFAULT_TOOLBARS, 8, eib);
		putToolsById(DEFAULT_TOOLBARS, 9, eib);
		putToolsById(DEFAULT_TOOLBARS, 10, eib);
		putToolsById(DEFAULT_TOOLBARS, 11, eib);
		putToolsById(DEFAULT_TOOLBARS, 12, eib);
		putToolsById(DEFAULT_TOOLBARS, 13, eib);
		putToolsById(DEFAULT_TOOLBARS, 14, eib);

	}

	/**
	 * true loads WIDGET_SIZE (4) entries; false passes -1, which loadDefaultToolbars reads as
	 * every default entry.
	 */
	public void startLoader(boolean isWidget) {
		if (isWidget) {
			loadWidgetToolbars();
			return;
		}

		// full toolbar
		loadToolBars(-1);
	}

	private void loadToolBars(int whichNum) {
		mToolBars.clear();
		int[] currentIds = DragStatusUtils.loadCurrentSwitchs(mContext,
				whichNum);
		// With no saved selection returned, fall back to the first whichNum default entries.
		if (currentIds == null) {
			loadDefaultToolbars(whichNum);
		} else {
			mToolIds = currentIds;
			loadToolBars(mToolIds);
		}
	}

	private void loadToolBars(int[] ids) {
		if (ids == null || ids.length == 0)
			return;

		for (int id : ids) {
			ToolbarObj obj = (ToolbarObj) DEFAULT_TOOLBARS.get(id);
			mToolBars.put(id, obj);
		}
	}

	/**
	 * Takes the first whichNum entries in HashMap iteration order: whichNum 4 gives four ids in
	 * mToolIds and four entries in mToolBars. If whichNum exceeds the map size, the extra mToolIds
	 * slots stay 0.
	 */
	private void loadDefaultToolbars(int whichNum) {
		if (whichNum == -1)
			whichNum = DEFAULT_TOOLBARS.size();

		mToolIds = new int[whichNum];

		HashMap defaultBars = DEFAULT_TOOLBARS;

		int index = 0;
		Iterator it = defaultBars.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			int k = (Integer) entry.getKey();
			ToolbarObj obj = (ToolbarObj) entry.getValue();

			mToolBars.put(k, obj);
			mToolIds[index] = k;

			index++;
			if (index >= whichNum) {
				break;
			}
		}

	}

	private void loadWidgetToolbars() {
		loadToolBars(WIDGET_SIZE);
	}

	private void putToolsById(HashMap defaulttb, int id, EditItemBuilder eib) {
		ToolbarObj tb = eib.buildTbObjById(id);
		defaulttb.put(id, tb);
	}

	public void bindToolbar(LifePlatformDragLayout dt, ToolbarObj tb) {
		mBuilder.addItem(dt, tb);
	}

	public void handlerStatusChange() {
		if (mOnStatusChangeListener != null)
			mOnStatusChangeListener.onStatusChange();
	}

	public HashMap getCurAllToolBars() {
		return mToolBars;
	}

	public int[] getCurAllToolBarIds() {
		return mToolIds;
	}

	public void setOnStatusChangeListener(
			DropInterface.OnStatusChangeListener l) {
		mOnStatusChangeListener = l;
	}

	public void saveCurrentSwitchs(Context context, int[] currentIds) {
		DragStatusUtils.saveCurrentSwitchs(context, currentIds);
	}

	/** The channel that the tools' redirect links carry. */
	public void setAppChannel(String channel) {
		mBuilder.setAppChannel(channel);
	}

	public void setDropControler(DropInterface.DropControler controler) {
		mBuilder.setDropControler(controler);
	}

	public void startActivity(int id) {
		mBuilder.startActivity(id);
	}
}
