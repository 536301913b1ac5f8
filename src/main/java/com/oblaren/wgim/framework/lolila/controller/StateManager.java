/*
 * Keeps pages keyed by name and a back stack whose last element is the current page. It switches
 * pages as input arrives: the provider names a page for the input's cursor, and a different page
 * replaces the whole stack. Each pushed page is wired into the owner's views and given the
 * provider hint, so the owner's frameworkView must exist before any push. It also holds the touch
 * target list that BaseController gives to the handwriting view.
 */
package com.oblaren.wgim.framework.lolila.controller;

import android.view.View;

import com.oblaren.wgim.framework.lolila.controller2.ControllerCallback;
import com.oblaren.wgim.framework.lolila.controller2.InputHandler;
import com.oblaren.wgim.framework.lolila.controller2.PageController;
import com.oblaren.wgim.framework.lolila.input.InputTarget;
import com.oblaren.wgim.framework.lolila.view.TouchTarget;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 页面状态管理器。
 * 基于控制器提供的名称顺序切换页面。
 */
final class StateManager {
	final BaseController owner;
	private final ControllerCallback callback;
	private final Map pagesByName;
	/**
	 * The last element is the current page; both push paths empty the stack first, so it holds at
	 * most one page.
	 */
	private final LinkedList backStack;
	/**
	 * Set by handleKey and used by PageCallbackHandler to reach the active input.
	 */
	InputTarget currentInput;
	final LinkedList viewEntries;
	final InputHandler provider;

	public StateManager(final BaseController owner, final InputHandler provider) {
		this.owner = owner;
		callback = new PageCallbackHandler(this);
		pagesByName = new HashMap();
		backStack = new LinkedList();
		currentInput = null;
		viewEntries = new LinkedList();
		this.provider = provider;
	}

	/** 查找给定名称的页面。 */
	PageController findPage(final String name) {
		// Null or empty names return null without a map lookup.
		return ((name == null) || (name.length() <= 0)) ? null : ((PageController) pagesByName.get(name));
	}

	/** 查找某个视图的条目。 */
	final TouchTarget findViewEntry(final View view) {
		for (Iterator iter = viewEntries.iterator(); iter.hasNext();) {
			TouchTarget entry = (TouchTarget) iter.next();
			if (entry.view == view) {
				return entry;
			}
		}
		return null;
	}

	/** 压入一个页面。 */
	private final void pushPage(final PageController page) {
		assert (page != null);
		// Both callers pop the stack first, so old is null here and the onRestart branch does not
		// run from them.
		final PageController old = currentPage();
		assert (page != old);
		if (old != null) {
			old.onRestart();
		}
		backStack.add(page);
		applyPage(page);
		page.onResume();
		page.onHide();
	}

	/** 弹出所有页面。 */
	private final void popAllPages() {
		// Only the top page gets onRestart, then every page gets onPause from the top down: for
		// the stack [A, B], the calls are B.onRestart, B.onPause, A.onPause.
		boolean jump = true;
		while (!backStack.isEmpty()) {
			final PageController current = (PageController) backStack.getLast();
			if (jump) {
				current.onRestart();
				jump = false;
			}
			current.onPause();
			backStack.removeLast();
		}
	}

	/** 切换为某个页面。 */
	final void switchPage(final PageController page) {
		assert (page != null);
		popAllPages();
		pushPage(page);
	}

	/** 应用一个控制页面。 */
	private void applyPage(final PageController page) {
		assert (page != null);
		// The asserted frameworkView means a push before createContentView fails.
		provider.setHint(page.getName());
		assert (owner.frameworkView != null);
		owner.frameworkView.setControllerView(page.getView());
		owner.frameworkView.setHWScreenMode(page.getInputMode());
		if (owner.handwritingView != null) {
			owner.handwritingView.setCallback(page);
			owner.handwritingView.setFixedEnabled(page.isActive());
		}
	}

	/** 当前页面 */
	public final PageController currentPage() {
		return backStack.isEmpty() ? null : (PageController) backStack.getLast();
	}

	/** 暂停当前页面 */
	public final void suspendCurrent() {
		PageController current = currentPage();
		if (current != null) {
			current.onShow();
		}
	}

	/** 启动所有页面 */
	public final void startAllPages() {
		// HashMap iteration order is unspecified, so pages are refreshed in no fixed order.
		for (Iterator iter = pagesByName.keySet().iterator(); iter.hasNext();) {
			final String name = (String) iter.next();
			final PageController controller = (PageController) pagesByName.get(name);
			controller.refreshView();
		}
	}

	/** 停用所有页面 */
	public final void stopAllPages() {
		for (Iterator iter = pagesByName.keySet().iterator(); iter.hasNext();) {
			final String name = (String) iter.next();
			final PageController controller = (PageController) pagesByName.get(name);
			controller.release();
		}
	}

	public final boolean handleKey(final InputTarget input) {
		assert (input != null);
		// A null name or one with no page returns false and leaves currentInput unchanged. A found
		// page always replaces currentInput and returns true.
		final String name = provider.getCandidate(owner, input.getCursor());
		if (name != null) {
			final PageController controller = findPage(name);
			if (controller != null) {
				currentInput = null;
				currentInput = input;
				// Input for the page already showing triggers no lifecycle calls.
				if (controller != currentPage()) {
					popAllPages();
					pushPage(controller);
				}
				return true;

			}
		}
		return false;
	}

	public final void create() {
		// A null list builds no pages. Null and empty names are skipped, a repeated name keeps its
		// first page, and a null from createPage is not stored: for the names a, a and an empty
		// name, createPage runs once.
		final List candidates = provider.getCandidates();
		if (candidates != null) {
			// 创建所有控制器。
			for (Iterator iter = candidates.iterator(); iter.hasNext();) {
				final String name = (String) iter.next();
				if (name != null && name.length() > 0) {
					if (!pagesByName.containsKey(name)) {
						PageController page = owner.createPage(name);
						if (page != null) {
							page.attach(owner, callback);
							pagesByName.put(name, page);
						}
					}
				}
			}
		}
	}

	public final void destroy() {
		// Pages are popped, which calls onPause, before onDestroy is called on each, and the map
		// is cleared so later lookups find nothing.
		popAllPages();
		for (Iterator iter = pagesByName.keySet().iterator(); iter.hasNext();) {
			final String name = (String) iter.next();
			((PageController) pagesByName.get(name)).onDestroy();
		}
		pagesByName.clear();
		currentInput = null;
	}

	public final void finishInput() {
		// Pages stay in the map after this, so a later handleKey can push one again.
		popAllPages();
		provider.onFinishInput();
	}
}
