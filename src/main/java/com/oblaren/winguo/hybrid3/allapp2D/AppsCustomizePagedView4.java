package com.oblaren.winguo.hybrid3.allapp2D;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.DragController;
import com.oblaren.winguo.hybrid3.R;
import com.oblaren.winguo.hybrid3.appcache.AppEntry;
import com.oblaren.winguo.hybrid3.appcache.AppLibrary;
import com.oblaren.winguo.hybrid3.appcache.AppList;
import com.oblaren.winguo.hybrid3.screen.ScreenEnv;
import com.oblaren.winguo.hybrid3.utils.IconHelper2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * The 2D panel's paged grid: the library's apps, in the chosen sort, in pages of
 * PagedViewCellLayout4 filled left to right, top to bottom, one AppItemView4 per app (a tap
 * launches it). Pages are rebuilt from the library's list whenever it or the sort changes.
 */
public class AppsCustomizePagedView4 extends PagedView4 {

	/** The side buttons' margins in the tab host's bottom bar; read when the tab host inflates. */
	int sideButtonLeftMargin;
	int sideButtonRightMargin;

	private Activity mLauncher;
	private AppLibrary mLibrary;
	private WGThemeResourceManager mResMgr;
	private DragController mDragController;
	private IconHelper2 mIconHelper;
	private ScreenEnv mScreenEnv;

	/** The library's own list; it is copied, never sorted in place. */
	private ArrayList mApps;
	private Comparator mSortType = null;
	private AppsTabType mContentType = AppsTabType.Applications;
	/** Until the first full load, apps reported one by one wait for it. */
	private boolean mAppsLoaded = false;

	private final HashMap<AppEntry, AppItemView4> mItemViews = new HashMap<AppEntry, AppItemView4>();
	private int mCellCountX = 0;
	private int mCellCountY = 0;

	public AppsCustomizePagedView4(Context context, AttributeSet attrs) {
		super(context, attrs);
		sideButtonLeftMargin = getResources().getDimensionPixelSize(R.dimen.apps_app_marginLeft);
		sideButtonRightMargin = getResources().getDimensionPixelSize(R.dimen.apps_mall_marginRight);
	}

	public void setup(Activity launcher, AppLibrary library) {
		mLauncher = launcher;
		mLibrary = library;
	}

	public void setThemeResourceManager(WGThemeResourceManager resMgr) {
		mResMgr = resMgr;
	}

	public void setH3DragController(DragController dragController) {
		mDragController = dragController;
	}

	public void setApps(ArrayList apps) {
		mApps = apps;
		mAppsLoaded = mLibrary != null && mLibrary.isLoaded();
		syncPages();
	}

	public void setIconHelper(IconHelper2 helper) {
		mIconHelper = helper;
		syncPages();
	}

	public void setScreenEnv(ScreenEnv screenEnv) {
		mScreenEnv = screenEnv;
		syncPages();
	}

	public void setContentType(AppsTabType type) {
		mContentType = type;
		syncPages();
	}

	public int getPageContentWidth() {
		return getPageCount() > 0 ? ((PagedViewCellLayout4) getChildAt(0)).getContentWidth() : 0;
	}

	public Comparator getSortType() {
		return mSortType;
	}

	@Override
	public void setAppsSortBy(Comparator sort) {
		mSortType = sort;
		syncPages();
	}

	/**
	 * The user's choice: usage is read afresh before a usage sort, and the grid goes back to its
	 * first page.
	 */
	public void sortApps(Comparator sort) {
		if (sort == AppList.usageComparator && mLibrary != null) {
			mLibrary.updateRecentUsage();
		}
		setAppsSortBy(sort);
		selectPage(0);
	}

	/** A package changed: its entries are shown afresh. */
	public void updateApp(String key, AppEntry entry) {
		final AppItemView4 view = mItemViews.get(entry);
		if (view != null) {
			view.bindEntry(entry);
		}
		syncPages();
	}

	/** An entry was added or its icon and label reloaded. */
	public void refreshApp(String key, AppEntry entry) {
		final AppItemView4 view = mItemViews.get(entry);
		if (view != null) {
			view.refreshEntry(entry);
		} else if (mAppsLoaded) {
			syncPages();
		}
	}

	public void removeApp(String key, AppEntry entry) {
		final AppItemView4 view = mItemViews.remove(entry);
		if (view != null) {
			view.onDestroy();
		}
		syncPages();
	}

	public void onAppsLoaded() {
		mAppsLoaded = true;
		syncPages();
	}

	public void onIconsLoadStart() {
	}

	/** Every item takes its reloaded icon. */
	public void onIconsLoaded() {
		for (AppItemView4 view : mItemViews.values()) {
			view.bindEntry((AppEntry) view.getTag());
		}
	}

	public void onPrepareSwitchTheme() {
		for (AppItemView4 view : mItemViews.values()) {
			view.onPrepareSwitchTheme();
		}
	}

	/**
	 * The label colours follow the theme; the items keep the plain icons of onPrepareSwitchTheme
	 * until the icons reloaded for the theme come (onIconsLoaded), as the reload recycles the old.
	 */
	public void onThemeSwitched() {
		for (AppItemView4 view : mItemViews.values()) {
			view.updateIconRatio();
			view.updateThemeDrawaleAndColor();
		}
	}

	public void onDestroy() {
		for (AppItemView4 view : mItemViews.values()) {
			view.onDestroy();
		}
		mItemViews.clear();
		removeAllViews();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		final AppsCustomizeTabHost4 host = getTabHost();
		if (host != null && tabStrip == null) {
			setTabStrip(host.findViewById(R.id.tabs_container));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (computeCellCounts(w, h)) {
			post(new PagesRebuild(this));
		}
	}

	/**
	 * Cell counts for a page of this size; before the first layout the display stands in for it.
	 * Returns true when they changed.
	 */
	private boolean computeCellCounts(int width, int height) {
		if (width <= 0 || height <= 0) {
			final DisplayMetrics metrics = getResources().getDisplayMetrics();
			width = metrics.widthPixels;
			height = metrics.heightPixels
					- getResources().getDimensionPixelSize(R.dimen.hybrid3_9_sortbar_height);
		}
		final PagedViewCellLayout4 probe = new PagedViewCellLayout4(getContext());
		final int countX = probe.countColumnsFor(width);
		final int countY = probe.countRowsFor(height);
		final boolean changed = countX != mCellCountX || countY != mCellCountY;
		mCellCountX = countX;
		mCellCountY = countY;
		return changed;
	}

	/**
	 * Lays the library's apps, sorted, into pages; views of apps still listed are kept, those of
	 * apps gone are dropped. Waits until the library, its list and the icon helpers are set.
	 */
	final void syncPages() {
		if (mLibrary == null || mApps == null || mIconHelper == null || mScreenEnv == null) {
			return;
		}
		if (mCellCountX == 0) {
			computeCellCounts(getWidth(), getHeight());
		}

		final ArrayList<AppEntry> sorted;
		synchronized (mLibrary.appList) {
			sorted = mContentType == AppsTabType.Applications
					? new ArrayList<AppEntry>(mApps) : new ArrayList<AppEntry>();
		}
		if (mSortType != null) {
			Collections.sort(sorted, mSortType);
		}

		final HashMap<AppEntry, AppItemView4> kept = new HashMap<AppEntry, AppItemView4>();
		for (AppEntry entry : sorted) {
			AppItemView4 view = mItemViews.remove(entry);
			if (view == null) {
				view = new AppItemView4(mLauncher != null ? mLauncher : getContext(), entry, mResMgr,
						mIconHelper, mScreenEnv);
			}
			kept.put(entry, view);
		}
		for (AppItemView4 gone : mItemViews.values()) {
			gone.onDestroy();
		}
		mItemViews.clear();
		mItemViews.putAll(kept);

		final int perPage = mCellCountX * mCellCountY;
		final int pageCount = Math.max(1, (sorted.size() + perPage - 1) / perPage);
		while (getChildCount() > pageCount) {
			((PagedViewCellLayout4) getChildAt(getChildCount() - 1)).removeAllCells();
			removeViewAt(getChildCount() - 1);
		}
		while (getChildCount() < pageCount) {
			addView(new PagedViewCellLayout4(getContext()));
		}
		for (int i = 0; i < pageCount; i++) {
			final PagedViewCellLayout4 page = (PagedViewCellLayout4) getChildAt(i);
			page.removeAllCells();
			page.setCellCounts(mCellCountX, mCellCountY);
		}
		for (int i = 0; i < sorted.size(); i++) {
			final PagedViewCellLayout4 page = (PagedViewCellLayout4) getChildAt(i / perPage);
			final int index = i % perPage;
			final AppItemView4 view = mItemViews.get(sorted.get(i));
			page.addViewInCell(view, -1, index, new AppsGridLayoutParams(index % mCellCountX,
					index / mCellCountX, 1, 1));
		}
		if (mCurrentPage >= pageCount) {
			selectPage(pageCount - 1);
		}
		requestLayout();
	}

	/** The cell counts changed with the size: the pages are laid out again. */
	private static final class PagesRebuild implements Runnable {
		private final AppsCustomizePagedView4 view;

		PagesRebuild(AppsCustomizePagedView4 view) {
			this.view = view;
		}

		@Override
		public void run() {
			view.syncPages();
		}
	}
}
