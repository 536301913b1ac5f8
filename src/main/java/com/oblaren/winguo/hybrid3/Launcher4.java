package com.oblaren.winguo.hybrid3;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.oblaren.CommonActivity.LocalSearch.LocalSearchController;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.UmengUtils.UmengUpdaterService;
import com.oblaren.gfc.WGTheme2.WGThemePreferences;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.gfw.candybar.core.HandwritePopup;
import com.oblaren.gfw.candybar.core.HandwriteTouchHandler;
import com.oblaren.winguo.hybrid3.appcache.AppLibrary;
import com.oblaren.winguo.hybrid3.appcache.AppPanel;
import com.oblaren.winguo.hybrid3.fakeapp.FakeAppManager;
import com.oblaren.winguo.hybrid3.obj.AppWidgetInfo;
import com.oblaren.winguo.hybrid3.overlay.TutorialPager;
import com.oblaren.winguo.hybrid3.policy.AppMallPolicy;
import com.oblaren.winguo.hybrid3.recommend.RecommendAppManager;
import com.oblaren.winguo.hybrid3.screen.CellLayoutSpec;
import com.oblaren.winguo.hybrid3.screen.CellRange;
import com.oblaren.winguo.hybrid3.screen.PlaceableScreen2;
import com.oblaren.winguo.hybrid3.screen.ScreenDef;
import com.oblaren.winguo.hybrid3.screen.ScreenEnv;
import com.oblaren.winguo.hybrid3.settings.PhoneActivity;
import com.oblaren.winguo.hybrid3.utils.ComponentUtils3;
import com.oblaren.winguo.hybrid3.utils.IconHelper2;
import com.oblaren.winguo.hybrid3.utils.InstalltionChecker;
import com.oblaren.winguo.hybrid3.utils.NewSmsAndMissedCallListener;
import com.oblaren.winguo.hybrid3.utils.SearchUtils;
import com.oblaren.winguo.hybrid3.websearch.ThemeListener;
import com.oblaren.winguo.hybrid3.websearch.WebSearchViewFactory;
import com.oblaren.winguo.hybrid3.wgwidget.WinguoWidgetManager;
import com.umeng.analytics.MobclickAgent;

/**
 * The home screen. onCreate builds the workspace with its drag layer, drag controller and delete
 * zone, the theme, icon and page helpers, the handwriting overlay and the launcher's own search
 * panel, then starts the loader, which fills the pages on its own thread. The package-private
 * fields are what the helpers of this package (the listeners and callbacks it hands out) read and
 * write.
 */
public class Launcher4 extends Activity {
	/** The theme-switch progress dialog (ThemeProgressDialogFactory). */
	static final int DIALOG_THEME_SWITCHING = 3;

	static final int REQUEST_CREATE_APPWIDGET = 5;
	static final int REQUEST_PICK_WALLPAPER = 7;
	static final int REQUEST_PICK_APPWIDGET = 9;
	static final int REQUEST_VOICE = 10486016;
	static final int REQUEST_SEARCH_VOICE = 10486272;
	static final int REQUEST_SCAN = 109587;

	private static final int APPWIDGET_HOST_ID = 1024;

	Workspace workspace;
	DragController dragController;
	DragLayer dragLayer;
	WGThemeResourceManager mResMgr;
	ScreenEnv mScrEnv;
	IconHelper2 mIconHelper;
	ItemDragHandler itemCallbacks;
	ThemeSwitcher imEngine;
	/** The handwriting overlay over the home screen. */
	HandwritePopup statsTracker;
	/** Sees every touch first: it keeps the ones that write on the home screen for the overlay. */
	private HandwriteTouchHandler handwriteTouch;
	LocalSearchController localSearch;
	AppLibrary appManager;
	AppPickerDialog pageManager;
	/** The app list panel of the bottom page. */
	AppPanel sideButtonPolicy;
	UmengUpdaterService updaterService;
	/** The first-run tutorial. */
	TutorialPager gestureController;

	boolean isDestroyed = false;
	boolean isLoading = false;
	boolean isMenuLocked = false;
	boolean isReady = false;

	private DeleteZone deleteZone;
	private EdgeIndicatorHelper edgeIndicators;
	private FakeAppManager fakeAppManager;
	private RecommendAppManager recommendAppManager;
	private WinguoWidgetManager widgetManager;
	private LauncherWidgetHost appWidgetHost;
	private WorkspaceLoader loader;
	private LauncherBroadcastReceiver launcherReceiver;
	private HomeKeyReceiver homeKeyReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher);

		dragLayer = (DragLayer) findViewById(R.id.launcher_workspace_draglayer);
		workspace = (Workspace) findViewById(R.id.launcher_workspace_workspace);
		deleteZone = (DeleteZone) findViewById(R.id.launcher_workspace_delete_zone);

		mResMgr = new WGThemeResourceManager(this, new WGThemePreferences(this));
		mScrEnv = new ScreenEnv(this);
		mIconHelper = new IconHelper2(this, mResMgr, mScrEnv.getIconSize());

		dragController = new DragController(this);
		dragController.setDragLayer(dragLayer);
		dragController.setWorkspace(workspace);
		dragController.setDeleteZone(deleteZone);
		dragController.setScreenEnv(mScrEnv);
		dragController.setParentView(dragLayer);
		edgeIndicators = new EdgeIndicatorHelper(this,
				(ImageView) findViewById(R.id.launcher_workspace_screen_left_line),
				(ImageView) findViewById(R.id.launcher_workspace_screen_right_line),
				(ImageView) findViewById(R.id.launcher_workspace_screen_top_line), mResMgr);
		dragController.setDragListener(edgeIndicators.getEdgeScrollListener());
		dragLayer.setDragController(dragController);

		// The resource manager goes first: it builds the edit panel and the touch controller that
		// the calls after it use.
		workspace.setWGThemeResourceManager(mResMgr);
		workspace.onThemeRefresh();
		workspace.setScreenEnv(mScrEnv);
		workspace.setDragController(dragController);
		workspace.setCallbacks(new LauncherActionHandler(this));
		workspace.setOnClickListener(new WorkspaceClickListener(this));
		workspace.setOnLongClickListener(new WorkspaceLongClickListener(this));

		deleteZone.setCallbacks(new FullscreenToggler(this));
		deleteZone.setDragController(dragController);
		deleteZone.setResourceManager(mResMgr);
		deleteZone.init();

		itemCallbacks = new LauncherFolderCallback(this);

		final TraceSearchCallback traceSearch = new TraceSearchCallback(this);
		handwriteTouch = new HandwriteTouchHandler(this, traceSearch, false);
		statsTracker = new HandwritePopup(this, handwriteTouch, traceSearch);

		localSearch = new LocalSearchController(this, (ViewGroup) findViewById(R.id.launcher_local_search),
				findViewById(R.id.launcher_workspace_frame));

		fakeAppManager = new FakeAppManager(this, mResMgr, mScrEnv, mIconHelper, localSearch);
		recommendAppManager = new RecommendAppManager(this, mResMgr, mScrEnv, mIconHelper);
		widgetManager = new WinguoWidgetManager(this, mResMgr, mScrEnv, mIconHelper, new LauncherVoiceCallback(this));
		workspace.setFakeAppManager(fakeAppManager);
		workspace.setWinguoWidgetManager(widgetManager);
		appWidgetHost = new LauncherWidgetHost(this, APPWIDGET_HOST_ID);
		appWidgetHost.startListening();

		appManager = new AppLibrary(this, new AllAppsUpdater(this), mResMgr, mScrEnv, mIconHelper,
				new NewSmsAndMissedCallListener(this));
		sideButtonPolicy = AppMallPolicy.createAppListScreen(this);
		sideButtonPolicy.setSideButtonCallbacks(new LauncherPolicyBridge(this));
		pageManager = new AppPickerDialog(this, mResMgr, mScrEnv, mIconHelper, new AppListPlacer(this));

		// The top page's web search view.
		final ThemeListener themeListener = new ThemeListener();
		final WebSearchViewFactory webSearch = new WebSearchViewFactory();
		imEngine = new ThemeSwitcher(this, mResMgr, mIconHelper, appManager, sideButtonPolicy, themeListener, webSearch,
				widgetManager, fakeAppManager, workspace, new ThemeSwitchListener(this));

		loader = new WorkspaceLoader(this, mResMgr, mScrEnv, mIconHelper, appManager, sideButtonPolicy,
				themeListener, webSearch, widgetManager, appWidgetHost, recommendAppManager, fakeAppManager,
				dragController, itemCallbacks, new InstalltionChecker(this), new LauncherScreenListener(this));
		loader.startLoading();

		gestureController = new TutorialPager(this, new HandwriteListener(this), mResMgr, workspace, localSearch);
		updaterService = new UmengUpdaterService(this);

		launcherReceiver = new LauncherBroadcastReceiver(this);
		final IntentFilter filter = new IntentFilter();
		filter.addAction("winguo_hybrid3_theme_switch");
		filter.addAction("winguo_hybrid3_theme_deleted");
		filter.addAction("com.oblaren.gfc.wgtheme2.pkgthemelistener.action.pkgtheme.removed");
		filter.addAction("winguo_hybrid3_wallpaper_switch_action");
		filter.addAction("com.oblaren.winguo.hybrid3.settings.add");
		filter.addAction("com.oblaren.hybrid3.color.action");
		filter.addAction("com.android.launcher.action.INSTALL_SHORTCUT");
		filter.addAction("com.oblaren.winguo.hybrid3.utils.launcherutils.action_start_handwrite");
		filter.addAction("com.oblaren.winguo.hybrid3.utils.launcherutils.action_stop_handwrite");
		registerReceiver(launcherReceiver, filter);
		homeKeyReceiver = new HomeKeyReceiver(this);
		registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

		MobclickAgent.setOnlineConfigureListener(new OnlineConfigListener(this));
		MobclickAgent.updateOnlineConfig(this);
	}

	/**
	 * The writing overlay's window takes no touches: its touch handler decides for each gesture whether it
	 * is handwriting or goes on to this window (it hands it on itself).
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return handwriteTouch.onTouch(ev) || super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onResume() {
		super.onResume();
		workspace.resumeCurrentScreen();
		statsTracker.resume();
	}

	@Override
	protected void onPause() {
		statsTracker.pause();
		workspace.pauseCurrentScreen();
		super.onPause();
	}

	@Override
	protected void onStop() {
		workspace.stopCurrentScreen();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		isDestroyed = true;
		unregisterReceiver(launcherReceiver);
		unregisterReceiver(homeKeyReceiver);
		MobclickAgent.setOnlineConfigureListener(null);

		loader.onDestroy();
		imEngine.onDestroy();
		appManager.onDestroy();
		sideButtonPolicy.onDestroy();
		widgetManager.onDestroy();
		localSearch.onDestroy();
		statsTracker.destroy();
		appWidgetHost.stopListening();
		workspace.onDestroy();
		edgeIndicators.onDestroy();
		updaterService.onDestroy();
		mScrEnv.onDestroy();
		mResMgr.onDestroy();
		super.onDestroy();
	}

	/**
	 * The menu key opens the settings panel, or over the 3D app list its page-effect chooser, unless an
	 * open folder holds the menu.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU && !isMenuLocked) {
			if (AppMallPolicy.isEnable3D() && workspace.getAppListViewGroup().isShown()) {
				AppMallPolicy.createEffectDialog(this).show();
			} else {
				startActivity(new Intent(this, PhoneActivity.class));
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Back that no panel took (the 3D all-apps panel takes it in edit mode): a panel or side page in view
	 * closes to the home page; the home screen itself stays.
	 */
	@Override
	public void onBackPressed() {
		if (workspace.isAwayFromHomeScreen()) {
			workspace.snapToHomeScreen();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_THEME_SWITCHING) {
			return new ThemeProgressDialogFactory(this).createProgressDialog();
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_PICK_WALLPAPER:
			// The picked image becomes the current page's wallpaper (LauncherActionHandler.onPageLeave).
			if (resultCode == RESULT_OK && data != null && data.getData() != null) {
				final String path = queryImagePath(data.getData());
				if (path != null) {
					workspace.setWallpaperByName(path);
				}
			}
			break;
		case REQUEST_PICK_APPWIDGET:
		case REQUEST_CREATE_APPWIDGET:
			// The edit panel's system-widget entry (refreshBackground): the picked widget goes through the
			// configure screen its provider names, if any, onto the current page; a cancelled one frees its id.
			final int appWidgetId = data != null ? data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1) : -1;
			final AppWidgetProviderInfo widgetInfo = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
			if (resultCode != RESULT_OK) {
				appWidgetHost.deleteAppWidgetId(appWidgetId);
			} else if (requestCode == REQUEST_PICK_APPWIDGET && widgetInfo.configure != null) {
				startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(widgetInfo.configure)
						.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId), REQUEST_CREATE_APPWIDGET);
			} else {
				placeAppWidget(appWidgetId, widgetInfo);
			}
			break;
		case REQUEST_VOICE:
			// A widget's voice button (LauncherVoiceCallback): the recognized words are searched on the web.
			if (resultCode == RESULT_OK && data != null) {
				final String keyword = data.getStringExtra("result");
				if (keyword != null) {
					SearchUtils.startWinguoWebSearch(this, keyword);
				}
			}
			break;
		case REQUEST_SEARCH_VOICE:
			// The search panel's own voice input.
			localSearch.onActivityResult(requestCode, resultCode, data);
			break;
		case REQUEST_SCAN:
			// The life platform toolbar's scanner: a web address opens in the browser, anything else is viewed.
			if (resultCode == RESULT_OK && data != null) {
				final String scanResult = data.getStringExtra("scan_result");
				if (scanResult != null) {
					openScanResult(scanResult);
				}
			}
			break;
		}
	}

	private String queryImagePath(Uri uri) {
		final String[] projection = { MediaStore.Images.Media.DATA };
		final Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(projection[0])) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * A picked system widget goes to the first free range of its size on the current page, stored as the
	 * row WorkspaceLoader reads back; without room its id is freed.
	 */
	private void placeAppWidget(int appWidgetId, AppWidgetProviderInfo widgetInfo) {
		final PlaceableScreen2 screen = (PlaceableScreen2) workspace.getCurrentScreen();
		final CellLayoutSpec cls = mScrEnv.getCellLayoutSpec();
		final AppWidgetInfo item = new AppWidgetInfo(appWidgetId);
		// the fewest cells whose occupant, as the page lays it out in normal mode, holds the minimum size
		item.spanX = 1;
		while (item.spanX <= ScreenDef.MAX_CELL_COL && cls.calculateCellOccupantWidthNormal(item.spanX) < widgetInfo.minWidth) {
			item.spanX++;
		}
		item.spanY = 1;
		while (item.spanY <= ScreenDef.MAX_CELL_ROW && cls.calculateCellOccupantHeightNormal(item.spanY, false) < widgetInfo.minHeight) {
			item.spanY++;
		}
		final CellRange range = item.spanX > ScreenDef.MAX_CELL_COL || item.spanY > ScreenDef.MAX_CELL_ROW
				? null : screen.getCellRange(item.spanX, item.spanY);
		if (range == null) {
			appWidgetHost.deleteAppWidgetId(appWidgetId);
			Toast.makeText(this, GBResourceUtils.getString(this, "launcher_screen_out_of_space"), Toast.LENGTH_SHORT).show();
			return;
		}
		final View widget = appWidgetHost.createView(this, appWidgetId, widgetInfo);
		widget.setTag(item);
		screen.addObjView(widget, range.left, range.top, true);
	}

	private void openScanResult(String scanResult) {
		if (Patterns.WEB_URL.matcher(scanResult).matches()) {
			SearchUtils.startBrowser(this, scanResult);
		} else {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scanResult)));
			} catch (Exception e) {
				Toast.makeText(this, scanResult, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** A theme was applied (ThemeSwitchListener): the edit drawer and the backgrounds take it up. */
	void applyThemeChange() {
		workspace.onThemeRefresh();
		deleteZone.init();
		dragLayer.setBackgroundColor(workspace.isEditMode()
				? mResMgr.getColor(this, "launcher_background_color") : 0);
	}

	/** Opens the launcher's search panel with the handwriting trace (TraceSearchCallback). */
	void forwardToLocalSearch(Intent intent) {
		localSearch.showWithIntent(intent);
	}

	/**
	 * The icon of an INSTALL_SHORTCUT broadcast: the bitmap it carries, else the resource it names, else
	 * the shortcut target's app icon, else the launcher's default icon.
	 */
	Bitmap loadShortcutIcon(Intent intent) {
		final Parcelable bitmap = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
		if (bitmap instanceof Bitmap) {
			return (Bitmap) bitmap;
		}
		final Parcelable extra = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		if (extra instanceof Intent.ShortcutIconResource) {
			final Intent.ShortcutIconResource iconResource = (Intent.ShortcutIconResource) extra;
			try {
				final android.content.res.Resources resources =
						getPackageManager().getResourcesForApplication(iconResource.packageName);
				final int id = resources.getIdentifier(iconResource.resourceName, null, null);
				final Bitmap icon = BitmapFactory.decodeResource(resources, id);
				if (icon != null) {
					return icon;
				}
			} catch (Exception e) {
				// the default icon below
			}
		}
		Drawable icon;
		try {
			icon = getPackageManager().getActivityIcon((Intent) intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
		} catch (PackageManager.NameNotFoundException e) {
			icon = appManager.getDefaultActivityIcon();
		}
		return mIconHelper.compoundIconBitmap(null, icon);
	}

	/**
	 * The edit panel's system-widget entry: a new app widget id from the launcher's widget host goes to
	 * the host's widget picker (the answer: onActivityResult).
	 */
	void refreshBackground() {
		startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetHost.allocateAppWidgetId()), REQUEST_PICK_APPWIDGET);
	}

	/** The online configuration arrived (OnlineConfigListener): the browser's home page follows it. */
	void refreshBrowserHomePage() {
		ComponentUtils3.setBrowserDefaultHomePage(MobclickAgent.getConfigParams(this, "browser_home_page"));
	}
}
