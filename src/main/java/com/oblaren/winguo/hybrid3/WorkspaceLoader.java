/*
 * Loads the launcher workspace. It turns stored shortcut records or XML layout entries into views
 * and places them on a home screen, side screens and page screens. Stored records go through
 * createViewFromItem, which picks a factory by item type and subtype. Layout attributes go through
 * createViewFromAttrs, keyed by category and type. Placement tries the existing screens in a fixed
 * order and, below the screen limit, inserts a new stored screen beside the left or right edge id.
 * startLoading posts a LayoutLoadTask to a dedicated worker thread. The MainThreadRunnable tasks
 * in this package call back into loadScreenItems, loadLayoutFromXml, createViewFromAttrs and
 * placeViewOnScreen, sharing fields such as homeScreen and sideScreens.
 */
package com.oblaren.winguo.hybrid3;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;

import com.android.internal.util.XmlUtils;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.appcache.AppEntry;
import com.oblaren.winguo.hybrid3.appcache.AppLibrary;
import com.oblaren.winguo.hybrid3.appcache.AppPanel;
import com.oblaren.winguo.hybrid3.fakeapp.FakeAppEntry;
import com.oblaren.winguo.hybrid3.fakeapp.FakeAppManager;
import com.oblaren.winguo.hybrid3.recommend.RecommendAppEntry;
import com.oblaren.winguo.hybrid3.recommend.RecommendAppManager;
import com.oblaren.winguo.hybrid3.obj.ActivityItemInfo;
import com.oblaren.winguo.hybrid3.obj.AppShortcutInfo;
import com.oblaren.winguo.hybrid3.obj.AppWidgetInfo;
import com.oblaren.winguo.hybrid3.obj.AppWidgetView;
import com.oblaren.winguo.hybrid3.obj.CustomAppShortcutView4;
import com.oblaren.winguo.hybrid3.obj.FolderInfo;
import com.oblaren.winguo.hybrid3.obj.FolderView3;
import com.oblaren.winguo.hybrid3.obj.ItemInfo;
import com.oblaren.winguo.hybrid3.obj.LocalAppShortcutView4;
import com.oblaren.winguo.hybrid3.obj.ObjLifecycle;
import com.oblaren.winguo.hybrid3.obj.PresetItem;
import com.oblaren.winguo.hybrid3.obj.ResourceShortcutInfo;
import com.oblaren.winguo.hybrid3.obj.ShortcutItem;
import com.oblaren.winguo.hybrid3.obj.ShortcutRepository;
import com.oblaren.winguo.hybrid3.obj.UriShortcutInfo;
import com.oblaren.winguo.hybrid3.screen.CellRange;
import com.oblaren.winguo.hybrid3.screen.PlaceableScreen2;
import com.oblaren.winguo.hybrid3.screen.Screen;
import com.oblaren.winguo.hybrid3.screen.ScreenDef;
import com.oblaren.winguo.hybrid3.screen.ScreenEnv;
import com.oblaren.winguo.hybrid3.screen.ScreenStore;
import com.oblaren.winguo.hybrid3.utils.ComponentUtils3;
import com.oblaren.winguo.hybrid3.utils.DeferredHandler;
import com.oblaren.winguo.hybrid3.utils.IconHelper2;
import com.oblaren.winguo.hybrid3.utils.InstalltionChecker;
import com.oblaren.winguo.hybrid3.websearch.ThemeListener;
import com.oblaren.winguo.hybrid3.websearch.ThemedViewFactory;
import com.oblaren.winguo.hybrid3.wgwidget.WinguoWidgetManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class WorkspaceLoader
{
	/**
	 * Held by startLoading, stopLoader and onDestroy so that posting, quitting and clearing state
	 * do not interleave; the other methods here do not take it.
	 */
	final Object mLock = new Object();
	/**
	 * Only cancelled, in onDestroy; nothing in this class posts to it.
	 */
	final DeferredHandler mHandler = new DeferredHandler();
	/**
	 * The task most recently posted by startLoading; onDestroy cancels it, removes it from the
	 * worker queue and resets this to null.
	 */
	LayoutLoadTask loaderTask = null;

	final Context mContext;
	final ScreenEnv mScrEnv;
	final WGThemeResourceManager mResMgr;
	final IconHelper2 mIconHelper;
	final AppLibrary appLibrary;
	final AppPanel appPanel;
	private final WinguoWidgetManager widgetManager;
	private final LauncherWidgetHost widgetViewFactory;
	private final RecommendAppManager extraItemFactory;
	private final FakeAppManager shortcutViewFactory;
	final ThemeListener searchEngine;
	final ThemedViewFactory searchConfig;
	final DragController screenSettings;
	final ItemDragHandler folderEnv;
	final InstalltionChecker installChecker;
	final WorkspaceListener workspaceListener;

	/**
	 * Maps a flattened ComponentName string, as stored in an app record's uri, to a replacement
	 * uri; it is filled only on an update installation and read by createViewFromItem.
	 */
	private final HashMap componentUriMap = new HashMap();

	/**
	 * Set by HomeScreenProvider.createScreen and cleared by stopLoader; it stays null until a home
	 * screen is created, and placeViewOnScreen checks for that.
	 */
	PlaceableScreen2 homeScreen = null;
	/**
	 * Side screens in creation order; SideScreenProvider appends each new one, and the list size
	 * right after appending becomes that screen's reported position.
	 */
	final LinkedList sideScreens = new LinkedList();
	/**
	 * This class only iterates, counts and clears this list; placeViewOnScreen counts its screens
	 * toward the screen limit.
	 */
	final LinkedList pageScreens = new LinkedList();
	/**
	 * Anchor ids for resolveScreenId, where -1 means unknown; this class never assigns them, so a
	 * new side or page screen can only be requested after some of them are set.
	 */
	int defaultScreenId = -1;
	int leftScreenId    = -1;
	int rightScreenId   = -1;

	/**
	 * Started in the constructor, so each loader owns one worker thread until stopLoader or
	 * onDestroy quits it; it is never restarted.
	 */
	private final HandlerThread mWorkerThread;
	private final Handler mWorker;

	public WorkspaceLoader(Context ctx, WGThemeResourceManager rm, ScreenEnv scr,
			IconHelper2 iconHelper, AppLibrary appLib, AppPanel appPanel,
			ThemeListener se, ThemedViewFactory sc, WinguoWidgetManager wgWidgetMgr,
			LauncherWidgetHost wgWidgetHost, RecommendAppManager extraItem,
			FakeAppManager shortcutFactory, DragController sm, ItemDragHandler fe,
			InstalltionChecker installCheck, WorkspaceListener workspaceListener)
	{
		mContext = ctx;
		mScrEnv = scr;
		mResMgr = rm;

		mIconHelper = iconHelper;
		appLibrary = appLib;
		this.appPanel = appPanel;
		widgetManager = wgWidgetMgr;
		widgetViewFactory = wgWidgetHost;
		extraItemFactory = extraItem;
		shortcutViewFactory = shortcutFactory;

		searchEngine = se;
		searchConfig = sc;

		screenSettings = sm;
		folderEnv = fe;

		installChecker = installCheck;
		this.workspaceListener = workspaceListener;

		// The thread must be started before getLooper is called, because HandlerThread.getLooper
		// returns null for a thread that is not alive.
		mWorkerThread = new HandlerThread("launcher-loader");
		mWorkerThread.start();
		mWorker = new Handler(mWorkerThread.getLooper());

		// On an update installation, items stored with old component names are redirected to their new targets.
		if(installChecker.isUpdateInstallation())
		{
			// Each key uses the flattened form that createViewFromItem looks up directly in
			// item.uri. Each value replaces that uri, and the record is then rebuilt as subtype 3.
			final String pkgName = mContext.getPackageName();
			componentUriMap.put(new ComponentName(pkgName, "com.oblaren.CommonActivity.LocalSearch.LocalSearchActivity").flattenToString(), "com.oblaren.CommonActivity.LocalSearch.LocalSearchActivity");
			componentUriMap.put(new ComponentName(pkgName, "com.oblaren.winguo.hybrid3.fakeapp.VoiceSearch").flattenToString(), "com.oblaren.winguo.hybrid3.voicesearch.VoiceSearch");
			componentUriMap.put(new ComponentName(pkgName, "com.oblaren.winguo.hybrid3.fakeapp.WinguoNews").flattenToString(), "http://www.mall.example:8080/portal4/news!index.do");
			componentUriMap.put(new ComponentName(pkgName, "com.oblaren.winguo.hybrid3.fakeapp.WinguoMall").flattenToString(), "http://m.mall.example");
			componentUriMap.put(new ComponentName(pkgName, "com.oblaren.winguo.hybrid3.feedback.feedbackActivity").flattenToString(), "com.oblaren.winguo.hybrid3.feedback.feedbackActivity");
		}
	}

	/**
	 * Inserts a new stored screen next to the current edge and returns the id that ScreenStore
	 * gives it, passing the second argument through unchanged. Side 1 inserts after rightScreenId,
	 * and side -1 inserts before leftScreenId; both fall back to defaultScreenId. With neither
	 * anchor known it throws IllegalStateException. Any other side returns -1 without touching the
	 * store. Callers treat an id of zero or less as failure.
	 */
	int resolveScreenId(int side, int screenId)
	{
		int id = -1;

		if(side == 1)
		{
			final int startId;
			if(rightScreenId != -1)
			{
				startId = rightScreenId;
			}
			else if(defaultScreenId != -1)
			{
				startId = defaultScreenId;
			}
			else
			{
				throw new IllegalStateException("Fuxk");
			}

			id = ScreenStore.insertScreenAfter(mContext, startId, screenId);
		}
		else if(side == -1)
		{
			final int startId;
			if(leftScreenId != -1)
			{
				startId = leftScreenId;
			}
			else if(defaultScreenId != -1)
			{
				startId = defaultScreenId;
			}
			else
			{
				throw new IllegalStateException("Fuxk");
			}

			id = ScreenStore.insertScreenBefore(mContext, startId, screenId);
		}

		return id;
	}

	/**
	 * Builds a view from a layout entry's styled attributes. The category comes from index 6, the
	 * type from index 7 and the uri from index 0. Category 0 handles app shortcuts (type 0),
	 * FakeAppManager shortcuts (types 3 and 4) and RecommendAppManager items (301); category 2
	 * with type 1 builds an inner widget. An unknown combination, a null factory, a missing entry
	 * or a null view from the factory all give null, so callers must check the result.
	 */
	View createViewFromAttrs(TypedArray a)
	{
		final int category = a.getInt(6, -1);
		final int type = a.getInt(7, -1);
		final String uri = a.getString(0);

		switch(category)
		{
		case 0:
			switch(type)
			{
			case 0:
				if(appLibrary != null)
				{
					String appUri = uri;
					// Without an explicit uri, the app is resolved from the package (index 9),
					// action (index 1) and data uri (index 8); if resolution gives null, nothing
					// is built.
					if(appUri == null)
					{
						final String action = a.getString(1);
						final String pkgName = a.getString(9);
						final String dataUri = a.getString(8);
						appUri = ComponentUtils3.resolveUri(mContext, pkgName, action, dataUri);
					}

					if(appUri != null)
					{
						final AppEntry entry = appLibrary.findOrCreateEntry(appUri);
						if(entry != null)
						{
							// The info takes the resolved uri rather than the raw attribute, so
							// entries defined only by action and package still carry a uri.
							final AppShortcutInfo appShortcut = new AppShortcutInfo(appUri, a);
							final View view = appLibrary.createShortcutView(appShortcut, entry);
							if(view != null)
							{
								return view;
							}
						}
					}
				}
				break;

			case 3:
				if(shortcutViewFactory != null)
				{
					final FakeAppEntry entry = shortcutViewFactory.getEntry(uri);
					if(entry != null)
					{
						final ResourceShortcutInfo customShortcut = new ResourceShortcutInfo(type, uri, a);
						final View view = shortcutViewFactory.createShortcutView(customShortcut, entry);
						if(view != null)
						{
							return view;
						}
					}
				}
				break;

			case 4:
				if(shortcutViewFactory != null)
				{
					final String parentUri = a.getString(10);
					// Unlike type 3, which looks up an existing entry, this type asks the factory
					// to create one from the type, the uri and a parent uri read from index 10.
					final FakeAppEntry entry = shortcutViewFactory.createShortcutEntry(type, uri, parentUri);
					if(entry != null)
					{
						final ResourceShortcutInfo bookmarkShortcut = new ResourceShortcutInfo(type, uri, parentUri, a);
						final View view = shortcutViewFactory.createShortcutView(bookmarkShortcut, entry);
						if(view != null)
						{
							return view;

						}
					}
				}
				break;

			case 301:
				if(extraItemFactory != null)
				{
					final RecommendAppEntry entry = extraItemFactory.getEntry(uri);
					if(entry != null)
					{
						final PresetItem presetItem = new PresetItem(uri, a);
						final View view = extraItemFactory.createRecommendView(presetItem, entry);
						if(view != null)
						{
							return view;
						}
					}
				}
				break;
			}

			break;

		case 2:
			switch(type)
			{
			case 1:
				// The widget is built only when the manager recognises the uri as one of its inner
				// widgets.
				if(widgetManager != null && widgetManager.findInnerWinguoWidget(uri))
				{
					final ActivityItemInfo activityItem = new ActivityItemInfo(a);
					final View view = widgetManager.createInnerWinguoWidgetView(activityItem);
					if(view != null)
					{
						return view;
					}
				}
				break;
			}
			break;
		}

		return null;
	}

	/**
	 * Builds a view for one stored record, dispatching on item.type and then item.subType. Type 0
	 * yields shortcut views, type 1 a folder filled from its child records, type 2 a widget, and
	 * type 3 is migrated on update installations. Some branches rewrite the record, save it with
	 * update and call this method again. It returns null when no branch applies or a factory gives
	 * no view.
	 */
	private final View createViewFromItem(ShortcutItem item)
	{
		switch(item.type)
		{
		case 0:
			if(item.subType == 0)
			{
				if(appLibrary != null)
				{
					if(installChecker.isUpdateInstallation())
					{
						// On an update installation, an app uri found in the map is rewritten to
						// subtype 3, saved and re-dispatched. It is therefore rebuilt through the
						// subtype-3 path, and because the saved subtype no longer matches this
						// branch, the rewrite happens once per record.
						final String newUri = (String)componentUriMap.get(item.uri);
						if(newUri != null)
						{
							//Change the custom string.
							item.uri = newUri;
							item.subType = 3;
							item.update(mContext);
							return createViewFromItem(item);
						}
					}

					final AppEntry entry = appLibrary.findOrCreateEntry(item.uri);
					// An existing entry whose factory returns no view falls through to break and
					// gives null.
					if(entry != null)
					{
						final AppShortcutInfo appItem = new AppShortcutInfo(item);
						final View view = appLibrary.createShortcutView(appItem, entry);
						if(view != null)
						{
							return view;
						}
					}
					else
					{
						// When the library has no entry for the uri, a placeholder with the
						// library's unavailable icon and loading label is returned instead of
						// null, so the record is still placed.
						final LocalAppShortcutView4 localApp = new LocalAppShortcutView4(mContext, mIconHelper, mResMgr, mScrEnv, new AppShortcutInfo(item), appLibrary.getUnavailableIcon(), appLibrary.getLoadingLabel());
						return localApp;
					}
				}
				break;
			}
			else if(item.subType == 3)
			{
				if(shortcutViewFactory != null)
				{
					final FakeAppEntry entry = shortcutViewFactory.getEntry(item.uri);
					if(entry != null)
					{
						final ResourceShortcutInfo customItem = new ResourceShortcutInfo(item);
						final View view = shortcutViewFactory.createShortcutView(customItem, entry);
						if(view != null)
						{
							return view;
						}
					}
				}
				break;
			}
			else if(item.subType == 4)
			{
				if(shortcutViewFactory != null)
				{
					// Here the record's title goes where createViewFromAttrs passes the parent
					// uri.
					final FakeAppEntry entry = shortcutViewFactory.createShortcutEntry(item.subType, item.uri, item.title);
					if(entry != null)
					{
						final ResourceShortcutInfo customItem = new ResourceShortcutInfo(item);
						final View view = shortcutViewFactory.createShortcutView(customItem, entry);
						if(view != null)
						{
							return view;
						}
					}
				}
				break;
			}
			else if(item.subType == 301)
			{
				if(extraItemFactory != null)
				{
					final RecommendAppEntry entry = extraItemFactory.getEntry(item.uri);
					if(entry != null)
					{
						final PresetItem customItem = new PresetItem(item);
						final View view = extraItemFactory.createRecommendView(customItem, entry);
						if(view != null)
						{
							return view;
						}
					}
				}
				break;
			}
			else if(item.subType == 4097)
			{
				// Subtype 4097 uses no factory and always returns a view whose icon is composed
				// from the library's default activity icon; this path requires appLibrary to be
				// non-null.
				final CustomAppShortcutView4 customApp = new CustomAppShortcutView4(mContext, mIconHelper, mResMgr, mScrEnv, new UriShortcutInfo(item), mIconHelper.compoundIconBitmap(null, appLibrary.getDefaultActivityIcon()));
				return customApp;
			}

			break;

		case 1:
			// A folder view is always returned, even when the child query gives null or some
			// children build no view. Each child goes through this same method, so nested folders
			// are built depth-first.
			final FolderView3 folderView = new FolderView3(mContext, mIconHelper, mResMgr, mScrEnv, folderEnv, new FolderInfo(item));
			final LinkedList<ShortcutItem> children = ShortcutRepository.queryByParentFolder(mContext, item.id);
			if(children != null)
			{
				for(ShortcutItem s : children)
				{
					final View view = createViewFromItem(s);
					if(view != null)
					{
						folderView.acceptDrop(view, false);
					}
				}
			}

			return folderView;

		case 2:
			if(item.subType == 2)
			{
				if(widgetViewFactory != null)
				{
					// The uri holds the numeric app widget id; a non-numeric uri makes
					// Integer.valueOf throw NumberFormatException, which is not caught here.
					final int appWidgetId = Integer.valueOf(item.uri);
		            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
		            final AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
		            // A widget with no provider info, no provider or no provider package yields
		            // null. Otherwise the host view is bound to the id and tagged with an
		            // AppWidgetInfo built from the record.
		            if(appWidgetInfo != null && appWidgetInfo.provider != null && appWidgetInfo.provider.getPackageName() != null)
		            {
		            	final AppWidgetView hostView = (AppWidgetView)widgetViewFactory.createView(mContext, appWidgetId, appWidgetInfo);
		            	hostView.setAppWidget(appWidgetId, appWidgetInfo);
		            	hostView.setTag(new AppWidgetInfo(item));
		            	return hostView;
		            }
				}
			}
			else if(item.subType == 1)
			{
				if(widgetManager != null && widgetManager.findInnerWinguoWidget(item.uri))
				{
					return widgetManager.createInnerWinguoWidgetView(new ActivityItemInfo(item));
				}
			}
			break;

		case 3:
			// On an update installation, a type-3 record becomes type 0 subtype 301, is saved and
			// is rebuilt through the subtype-301 branch; otherwise type 3 yields null.
			if(installChecker.isUpdateInstallation())
			{
				item.type = 0;
				item.subType = 301;
				item.update(mContext);
				return createViewFromItem(item);
			}
			break;
		}

		return null;
	}

	/**
	 * Builds an empty folder from layout attributes; loadLayoutFromXml adds its children as it
	 * reads the nested tags.
	 */
	private FolderView3 createFolderView(TypedArray a)
	{
		final FolderView3 folderView = new FolderView3(mContext, mIconHelper, mResMgr, mScrEnv, folderEnv, new FolderInfo(a));
		return folderView;
	}

	/**
	 * Queries the stored records for the screen's id and drops each built view onto it. Null
	 * records and records that build no view are skipped, and a null or empty query leaves the
	 * screen unchanged.
	 */
	void loadScreenItems(PlaceableScreen2 screen)
	{
		final int screenId = screen.getScreenInfo().id;
		final LinkedList<ShortcutItem> items = ShortcutRepository.queryByScreen(mContext, screenId);
		if(items == null || items.isEmpty())
		{
			return;
		}

		for(ShortcutItem item : items)
		{
			if(item != null)
			{
				final View view = createViewFromItem(item);
				if(view != null)
				{
					screen.acceptDrop(view, false);
				}
			}
		}
	}

	/**
	 * Finds room for a view by side. Side 0 tries the home screen, then each side screen, then
	 * each page screen, then a new page screen. Side -1 tries the side screens, then a new side
	 * screen. Side 1 tries the page screens, then a new page screen. Any other side goes straight
	 * to cleanup. It returns true once a screen accepts the view.
	 */
	boolean placeViewOnScreen(int side, View view)
	{
		int sideScrCount = sideScreens.size();
		int pageScrCount = pageScreens.size();
		// The home screen always counts as one, even when homeScreen is null. For example, two
		// side and three page screens give 6, so a new screen is made only if ScreenDef.MAX_SCREEN
		// is above 6.
		int currentScrCount = sideScrCount + pageScrCount + 1;

		if(side == 0)
		{
			if(homeScreen != null && tryPlaceView(homeScreen, view))
			{
				return true;
			}

			{
				Iterator it = sideScreens.iterator();
				while(it.hasNext())
				{
					if(tryPlaceView((Screen)it.next(), view))
					{
						return true;
					}
				}
			}

			{
				Iterator it = pageScreens.iterator();
				while(it.hasNext())
				{
					if(tryPlaceView((Screen)it.next(), view))
					{
						return true;
					}
				}
			}

			if(currentScrCount < ScreenDef.MAX_SCREEN)
			{
				final boolean result = placeOnPageScreen(view);
				if(result)
				{
					return true;
				}
			}
		}
		else if(side == -1)
		{
			{
				Iterator it = sideScreens.iterator();
				while(it.hasNext())
				{
					if(tryPlaceView((Screen)it.next(), view))
					{
						return true;
					}
				}
			}

			if(currentScrCount < ScreenDef.MAX_SCREEN)
			{
				final boolean result = placeOnSideScreen(view);
				if(result)
				{
					return true;
				}
			}
		}
		else if(side == 1)
		{
			{
				Iterator it = pageScreens.iterator();
				while(it.hasNext())
				{
					if(tryPlaceView((Screen)it.next(), view))
					{
						return true;
					}
				}
			}

			if(currentScrCount < ScreenDef.MAX_SCREEN)
			{
				final boolean result = placeOnPageScreen(view);
				if(result)
				{
					return true;
				}
			}
		}

        // A view that found no screen gets onDestroy if it implements ObjLifecycle, so callers
        // must not reuse it after a false result.
        if(view instanceof ObjLifecycle)
        {
        	final ObjLifecycle objView = (ObjLifecycle)view;
        	objView.onDestroy();
        }
		return false;
	}

	/**
	 * Checks a folder entry's tag, read from index 6 of the folder attributes, against the
	 * installation's current tag. A missing or empty tag on either side counts as relevant;
	 * otherwise the two must be equal.
	 */
	private final boolean isRelevantToCurApp(TypedArray a)
	{
		boolean rv = true;
		final String appTag = a.getString(6);
		if(appTag != null && appTag.length() > 0)
		{
			final String curAppTag = installChecker.getCurAppTag();
			if(curAppTag != null && curAppTag.length() > 0)
			{
				rv = appTag.equals(curAppTag);
			}
		}
		return rv;
	}

	/**
	 * Places v on s only if s is a non-full PlaceableScreen2. It first tries the cell range stored
	 * in the view's ItemInfo tag. If that range is taken, it asks for any free range of the item's
	 * span and adds the view there. The tag must be an ItemInfo, or the cast fails. It returns
	 * false when no range is found.
	 */
	private boolean tryPlaceView(Screen s, View v)
	{
		final ItemInfo item = (ItemInfo)v.getTag();

		if(s instanceof PlaceableScreen2)
		{
			final PlaceableScreen2 t = (PlaceableScreen2)s;
			if(!t.isFull())
			{
				final boolean available = t.isRangeFree(item.getCellX(), item.getCellY(), item.getEndX(), item.getEndY());
				if(available)
				{
					return t.acceptDrop(v, true);
				}
				else
				{
					final CellRange trySpot = t.getCellRange(item.spanX, item.spanY);
					if(trySpot != null)
					{
						return t.addObjView(v, trySpot.left, trySpot.top, true);
					}
				}
			}
		}

		return false;
	}

	/**
	 * Parses a layout resource whose root element is "file" and adds its entries to the screen. An
	 * h3Folder start tag drops a folder on the screen. An h3Obj tag builds a view and drops it
	 * into the innermost open folder, or onto the screen when there is none. h3Screen tags are
	 * ignored. It returns true when the root closes or the document ends, and false after any
	 * exception, closing the parser in every case.
	 */
	boolean loadLayoutFromXml(PlaceableScreen2 screen, int id)
	{
		XmlResourceParser parser = null;
		try
		{
			parser = mContext.getResources().getXml(id);
			AttributeSet attrs = Xml.asAttributeSet(parser);

			XmlUtils.beginDocument(parser, "file");
			final int depth = parser.getDepth();
			// Holds one slot per open h3Folder, with null for a folder rejected by the tag check.
			// Each end tag pops the slot its start tag pushed, and objects inside a rejected
			// folder land on the screen instead.
			final LinkedList folderStack = new LinkedList();

			while(true)
			{
				final int type = parser.next();
				// The root's end tag is at the depth recorded after beginDocument, so this stops
				// there; end tags of deeper elements are handled below.
				if(type == XmlPullParser.END_TAG && parser.getDepth() <= depth)
				{
					return true;
				}
				else if(type == XmlPullParser.END_DOCUMENT)
				{
					return true;
				}

				final String name = parser.getName();

				if(type == XmlPullParser.END_TAG)
				{
					if(!name.equals("h3Screen"))
					{
						if(name.equals("h3Folder"))
						{
							// The folder is invalidated after all its children were added so it
							// redraws with them; a null slot is simply discarded.
							FolderView3 folder = (FolderView3)folderStack.removeLast();
							if(folder != null)
							{
								folder.invalidate();
							}
						}
					}
				}
				else if(type == XmlPullParser.START_TAG)
				{
					if(!name.equals("h3Screen"))
					{
						if(name.equals("h3Folder"))
						{
							final TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.h3Folder);
							if(a != null)
							{
								final boolean rv = isRelevantToCurApp(a);
								if(rv)
								{
									FolderView3 folder = createFolderView(a);
									// The folder is placed when its start tag is read, before any
									// of its children are built.
									screen.acceptDrop(folder, true);
									folderStack.addLast(folder);
								}
								else
								{
									folderStack.addLast(null);
								}
								a.recycle();
							}
						}
						else if(name.equals("h3Obj"))
						{
							final TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.h3Obj);
							if(a != null)
							{
								// Objects read their tag from index 12 of the h3Obj attributes,
								// whereas folders use index 6 of theirs.
								final boolean rv = isRelevantToCurApp2(a);
								if(rv)
								{
									final View view = createViewFromAttrs(a);
									if(view != null)
									{
										if(!folderStack.isEmpty() && folderStack.getLast() != null)
										{
											FolderView3 folder = (FolderView3)folderStack.getLast();
											folder.acceptDrop(view, true);
										}
										else
										{
											screen.acceptDrop(view, true);
										}
									}
								}
								a.recycle();
							}
						}
					}
				}
			}
		}
		catch(XmlPullParserException e)
		{
			// Any failure ends the load with false, but views already dropped onto the screen or
			// into folders stay where they are.
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(parser != null)
			{
				parser.close();
			}
		}
		return false;
	}

	/**
	 * Applies the same relevance rule as isRelevantToCurApp to the tag at index 12 of an h3Obj
	 * entry.
	 */
	private final boolean isRelevantToCurApp2(TypedArray a)
	{
		boolean rv = true;
		final String appTag = a.getString(12);
		if(appTag != null && appTag.length() > 0)
		{
			final String curAppTag = installChecker.getCurAppTag();
			if(curAppTag != null && curAppTag.length() > 0)
			{
				rv = appTag.equals(curAppTag);
			}
		}
		return rv;
	}

	/**
	 * Inserts a new stored screen before the left edge. SideScreenProvider then builds it, appends
	 * it to sideScreens and notifies the listener, and the view is dropped onto it. An id of zero
	 * or less returns false before any screen is built. resolveScreenId throws when no anchor id
	 * is set.
	 */
	private boolean placeOnSideScreen(View v)
	{
		final int screenId = resolveScreenId(-1, 1);
		if(screenId <= 0)
		{
			return false;
		}

		final ScreenCreator loader = new SideScreenProvider(this);
		final PlaceableScreen2 screen = loader.createScreen(screenId);

		final boolean rv = screen.acceptDrop(v, true);
		return rv;
	}

	/**
	 * Works like placeOnSideScreen, but inserts after the right edge and builds the screen with a
	 * SideScreenCreator.
	 */
	private boolean placeOnPageScreen(View v)
	{
		final int screenId = resolveScreenId(1, 1);
		if(screenId <= 0)
		{
			return false;
		}

		final ScreenCreator loader = new SideScreenCreator(this);
		final PlaceableScreen2 screen = loader.createScreen(screenId);

		final boolean rv = screen.acceptDrop(v, true);
		return rv;
	}

	/**
	 * Quits the worker thread under mLock, which discards posted work that has not run yet, and
	 * drops every screen reference and the component map. Because the thread is never recreated, a
	 * later startLoading posts work that never runs.
	 */
	final void stopLoader()
	{
		synchronized(mLock)
		{
			mWorkerThread.quit();
			homeScreen = null;
			sideScreens.clear();
			pageScreens.clear();
			componentUriMap.clear();
		}
	}

	/**
	 * Replaces loaderTask with a fresh LayoutLoadTask so that onDestroy cancels the newest one,
	 * resets the worker's priority to normal and posts the task.
	 */
	public void startLoading()
	{
		synchronized(mLock)
		{
			loaderTask = new LayoutLoadTask(this, mContext);
			mWorkerThread.setPriority(Thread.NORM_PRIORITY);
			mWorker.post(loaderTask);
		}
	}

	/**
	 * Cancels and unposts the current task before quitting the worker thread, then cancels the
	 * deferred handler. Unlike stopLoader, it leaves the screen lists and component map in place.
	 */
	public void onDestroy()
	{
		synchronized(mLock)
		{
			if(loaderTask != null)
			{
				loaderTask.cancel();
				mWorker.removeCallbacks(loaderTask);
				loaderTask = null;
			}

			mWorkerThread.quit();
			mHandler.cancel();
		}
	}
}
