/*
 * Runs an input session in which named pages take turns controlling a framework view and an
 * optional handwriting view, with page bookkeeping handed to a StateManager. The expected order is
 * attach, which stores the application context, runs onCreate and builds pages from the provider's
 * names, then createContentView, which builds the views and refreshes every page, then
 * dispatchKey, which routes input to a page. stop, finishInput and destroy end the session. Two
 * touch lists are kept: viewEntries here, given to the handwriting view as overlay targets, and
 * stateManager.viewEntries, given as touch targets. The views and resultHandler fields are
 * package-visible so the listener and page callback classes can reach them.
 */
package com.oblaren.wgim.framework.lolila.controller;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.oblaren.wgim.framework.lolila.controller2.InputHandler;
import com.oblaren.wgim.framework.lolila.controller2.PageController;
import com.oblaren.wgim.framework.lolila.input.InputTarget;
import com.oblaren.wgim.framework.lolila.view.ResettableTouch;
import com.oblaren.wgim.framework.lolila.view.TouchDispatcher;
import com.oblaren.wgim.framework.lolila.view.TouchTarget;
import com.oblaren.wgim.framework.lolila.view.WGIMFrameworkView;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 控制器抽象基类。
 */
public abstract class BaseController implements ControllerHost {
	/**
	 * The listener reads the views on each reset instead of holding them, so it can be created
	 * here before any view exists.
	 */
	private ResettableTouch viewListener = new ControllerListener(this);
	private final StateManager stateManager;
	private Context mContext = null;

	/** 输入界面 */
	WGIMFrameworkView frameworkView = null;
	/** 手写识别区 */
	TouchDispatcher handwritingView = null;
	/** 视图列表 **/
	private final LinkedList viewEntries = new LinkedList();
	/** 结果监听器 **/
	ResultListener resultHandler;
	/** 宽度 **/
	private int fixedWidth = -1, pendingWidth = -1, pendingHeight = -1;
	/** 是否已经运行 **/
	private boolean started = false;

	/** 以输入点为参数，构造实例。 */
	public BaseController(final InputHandler inputHandler, final ResultListener resultHandler) {
		// With assertions disabled, a null handler is stored anyway and only fails later, when the
		// state manager calls the provider in create or handleKey.
		assert (inputHandler != null);
		stateManager = new StateManager(this, inputHandler);
		this.resultHandler = resultHandler;
	}

	/** 查找某个视图的条目。 */
	private final TouchTarget findEntry(final View view) {
		// Matches by reference, not equals, with a linear scan.
		for (Iterator iter = viewEntries.iterator(); iter.hasNext();) {
			TouchTarget entry = (TouchTarget) iter.next();
			if (entry.view == view) {
				return entry;
			}
		}
		return null;
	}

	/** 按名称创建页面控制器。 */
	protected abstract PageController createPage(final String name);

	/** 创建输入视图 */
	protected abstract WGIMFrameworkView createFrameworkView();

	@Override
	public final ResettableTouch getViewListener() {
		return viewListener;
	}

	/** 创建手写识别区 */
	protected abstract TouchDispatcher createHandwritingView();

	/**
	 * 设置视图条目的标志。
	 * @param view 要设置视图。
	 */
	public final void setEntryFlags(final View view, final boolean blocksTouch, final boolean dispatchLater) {
		// A view with no entry is ignored silently.
		TouchTarget entry = findEntry(view);
		if (entry != null) {
			entry.blocksTouch = blocksTouch;
			entry.dispatchLater = dispatchLater;
		}
	}

	/** 设置一个新的结果监听器 **/
	public final void setResultHandler(final ResultListener resultHandler) {
		this.resultHandler = resultHandler;
	}

	/** 添加一个视图。 */
	public final boolean addView(final View view, final boolean blocksTouch, final boolean dispatchLater) {
		// Returns false for a null or already listed view, so each view appears at most once; a
		// new view goes to the end.
		if (view != null) {
			if (findEntry(view) == null) {
				viewEntries.add(new TouchTarget(view, blocksTouch, dispatchLater));
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据输入切换到对应的页面。
	 * @return 是否已处理。
	 */
	public final boolean dispatchKey(final InputTarget input) {
		// A null input returns false without consulting the state manager.
		return (input == null) ? false : stateManager.handleKey(input);
	}

	/** 清空视图条目。 */
	public final void clearViews() {
		viewEntries.clear();
	}

	/** 停止控制器 **/
	public final void stop() {
		// The started flag makes repeated calls harmless. Input is finished and pages are released
		// before the views are dropped, and the page callback is detached so the handwriting view
		// stops calling a released page.
		if (started) {
			stateManager.finishInput();
			stateManager.stopAllPages();
			if (frameworkView != null) {
				frameworkView.finishInput();
				frameworkView = null;
			}
			if (handwritingView != null) {
				handwritingView.setCallback(null);
				handwritingView = null;
			}
			onSessionStop();
			started = false;
		}
	}

	/** 暂停当前页面 **/
	public final void pauseCurrent() {
		stateManager.suspendCurrent();
	}

	protected abstract void onPrepareView();

	protected abstract void onSessionStop();

	/** 刷新手写区域。 */
	public final void updateHandwriting() {
		if (handwritingView != null) {
			handwritingView.cancel();
		}
	}

	/** 添加一个视图于第一位。 **/
	public final boolean addViewFirst(final View view, final boolean blocksTouch, final boolean dispatchLater) {
		// Same rules as addView, but the entry is placed before all existing ones.
		if (view != null) {
			if (findEntry(view) == null) {
				viewEntries.addFirst(new TouchTarget(view, blocksTouch, dispatchLater));
				return true;
			}
		}
		return false;
	}

	/**
	 * 创建内容视图。
	 */
	public final View createContentView() {
		// Stops any earlier session first, so a second call releases the old pages and views
		// before building new ones.
		stop();

		// (1) 创建视图
		onPrepareView();
		frameworkView = createFrameworkView();
		if (frameworkView == null) {
			// A subclass may return null from createFrameworkView, and this default view is used
			// instead.
			frameworkView = new WGIMFrameworkView(this);
		}
		assert (frameworkView != null);

		// (2) 设置视图树
		handwritingView = createHandwritingView();
		// Handwriting is optional; without it, the page callbacks that touch handwritingView do
		// nothing.
		if (handwritingView != null) {
			handwritingView.setFixedView(frameworkView);
			handwritingView.setTouchTargets(stateManager.viewEntries);
			handwritingView.setOverlayTargets(viewEntries);
			frameworkView.setHandwritingView(handwritingView.getContentView());
		}

		// (3) 执行启动。
		stateManager.startAllPages();
		started = true;

		return frameworkView;
	}

	/** 关联场所。 */
	public final void attach(final Context context) {
		// onCreate runs before stateManager.create, so subclass setup is done before createPage is
		// called for each name.
		mContext = context.getApplicationContext();
		onCreate();
		stateManager.create();
	}

	/** 添加手写识别区 **/
	protected final boolean addHandwritingView(final View view, final boolean blocksTouch, final boolean dispatchLater) {
		// Adds the view to the state manager's touch target list, not to the overlay list.
		if (view != null) {
			if (stateManager.findViewEntry(view) == null) {
				stateManager.viewEntries.add(new TouchTarget(view, blocksTouch, dispatchLater));
				return true;
			}
		}
		return false;
	}

	public final View getFrameworkView() {
		return frameworkView;
	}

	/** 在结束时销毁。 */
	public final void destroy() {
		// stop runs first so pages are released while the state manager still holds them; destroy
		// then pops, destroys and forgets them.
		stop();
		stateManager.destroy();
		mContext = null;
		viewEntries.clear();
		resultHandler = null;
		onDestroy();
	}

	/**
	 * Unlike stop, this keeps the views, the pages and the started flag; it only pops pages and
	 * detaches the handwriting callback.
	 */
	public final void finishInput() {
		stateManager.finishInput();
		if (handwritingView != null) {
			handwritingView.setCallback(null);
		}
		if (frameworkView != null) {
			frameworkView.finishInput();
		}
	}

	@Override
	public final Context getContext() {
		return mContext;
	}

	protected final void removeView(final View view) {
		// Searches only the state manager's list, so entries added by addView or addViewFirst are
		// not removed here.
		TouchTarget entry = stateManager.findViewEntry(view);
		if (entry != null) {
			stateManager.viewEntries.remove(entry);
		}
	}

	@Override
	public final int getMaxWidth() {
		// A fixedWidth of zero or more wins. Otherwise the result is -1 before attach, or the
		// default display width: with fixedWidth -1 and a 1080-pixel display, the result is 1080.
		return (fixedWidth >= 0) ? fixedWidth : (mContext == null) ? -1 : ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	}

	/** 在开始时创建。 */
	protected abstract void onCreate();

	/** 在结束时销毁。 */
	protected abstract void onDestroy();
}
