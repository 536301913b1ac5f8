/*
 * Loads the workspace screens on a background task and drives the main thread by posting runnables
 * to the host handler. Screens come either from the stored screen chain, walked outward from the
 * head screen, or from numbered XML resources when the store holds none. After each posted create
 * or load step, the task blocks in waitForIdle until the handler drains, so the steps apply one at
 * a time and in order. It then posts the main and side views and the end and finish notices, or an
 * error report on failure. Cancellation is checked between steps and stops the run.
 */
package com.oblaren.winguo.hybrid3;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import com.android.internal.util.XmlUtils;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.winguo.hybrid3.obj.ShortcutRepository;
import com.oblaren.winguo.hybrid3.screen.ScreenStore;
import com.oblaren.winguo.hybrid3.utils.Task;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class LayoutLoadTask extends Task {
	/**
	 * Fixed at construction, before the XML path can create screens, and later passed to the
	 * listener by FinishLoadRunnable.
	 */
	final boolean useLegacyLayout;
	final WorkspaceLoader host;

	/**
	 * Set before an IdleNotifier is posted and cleared by it; both happen under this object's
	 * monitor.
	 */
	boolean waiting = false;
	/**
	 * Zero on success; run sets it to -3 after an exception and to -4 after running out of memory.
	 */
	int errorCode = 0;

	public LayoutLoadTask(WorkspaceLoader host, Context context) {
		super(context);
		this.host = host;
		useLegacyLayout = ScreenStore.hasNoScreens(context);
	}

	/**
	 * Rebuilds the stored layout: creates and loads the head screen, then its left and right
	 * neighbors. Returns false on cancel or when the head screen id is not positive.
	 */
	private boolean loadDefaultScreens() {
		if (isCanceled()) {
			return false;
		}

		host.defaultScreenId = ScreenStore.getHeadScreenId(host.mContext);
		if (host.defaultScreenId <= 0) {
			return false;
		}
		if (isCanceled()) {
			return false;
		}

		{
			final HomeScreenProvider provider = new HomeScreenProvider(host);
			host.mHandler.post(new ScreenCreateTask(host, provider, host.defaultScreenId));
			if (isCanceled()) {
				return false;
			}
			// Lets the create task build the screen before the load task, which uses the same
			// provider, runs.
			waitForIdle();

			host.mHandler.post(new ScreenLoadTask(host, provider));
			if (isCanceled()) {
				return false;
			}
			waitForIdle();
		}

		int leftScreenId = host.defaultScreenId;
		int rightScreenId = host.defaultScreenId;
		// Trace: with left chain L1, L2 and right chain R1, pass one loads L1 and R1, pass two
		// loads L2 and finds no right neighbor of R1, and pass three finds no left neighbor of L2,
		// so both ids are -1 and the loop ends.
		while (leftScreenId != -1 || rightScreenId != -1) {
			//Load left screen
			if (leftScreenId != -1) {
				// A -1 neighbor stops that side for good, and host.leftScreenId keeps the last
				// left screen loaded.
				leftScreenId = ScreenStore.getLeftNeighbor(host.mContext, leftScreenId);
				if (leftScreenId != -1) {
					host.leftScreenId = leftScreenId;
					final SideScreenProvider provider = new SideScreenProvider(host);
					host.mHandler.post(new ScreenCreateTask(host, provider, leftScreenId));
					if (isCanceled()) {
						return false;
					}
					waitForIdle();
					host.mHandler.post(new ScreenLoadTask(host, provider));
					if (isCanceled()) {
						return false;
					}
					waitForIdle();
				}
			}

			if (isCanceled()) {
				return false;
			}
			waitForIdle();

			//Load right screen
			if (rightScreenId != -1) {
				rightScreenId = ScreenStore.getRightNeighbor(host.mContext, rightScreenId);
				if (rightScreenId != -1) {
					host.rightScreenId = rightScreenId;
					final SideScreenCreator sideCreator = new SideScreenCreator(host);
					host.mHandler.post(new ScreenCreateTask(host, sideCreator, rightScreenId));
					if (isCanceled()) {
						return false;
					}
					waitForIdle();
					host.mHandler.post(new ScreenLoadTask(host, sideCreator));
					if (isCanceled()) {
						return false;
					}
					waitForIdle();
				}
			}
		}

		// For the myshop app tag, places the shop item from the home XML onto screen 0 if it is
		// not already stored.
		if (host.installChecker.getCurAppTag().equals("myshop")) {
			final int xmlId = GBResourceUtils.getResID(host.mContext, "xml", "product_default_screen_home");
			applyShopDefaults(xmlId, 0);
		}

		// On an update install, adds the home XML items that are newer than the previous version
		// code.
		if (host.installChecker.isUpdateInstallation()) {
			final int xmlId = GBResourceUtils.getResID(host.mContext, "xml", "product_default_screen_home");
			applyUpdatedDefaults(xmlId, 0);
		}

		return true;
	}

	/**
	 * Builds a first layout from XML: creates the head screen and fills it from
	 * product_default_screen_home, then adds numbered left and right screens. Returns false when
	 * there is no home XML, when a screen id is not positive, or on cancel.
	 */
	private boolean loadScreensFromResources() {
		if (isCanceled()) {
			return false;
		}
		final int xmlId = GBResourceUtils.getResID(host.mContext, "xml", "product_default_screen_home");
		if (xmlId <= 0) {
			return false;
		}
		if (isCanceled()) {
			return false;
		}
		host.defaultScreenId = ScreenStore.createHeadScreen(host.mContext);
		if (host.defaultScreenId <= 0) {
			return false;
		}
		if (isCanceled()) {
			return false;
		}

		{
			final HomeScreenProvider provider = new HomeScreenProvider(host);
			host.mHandler.post(new ScreenCreateTask(host, provider, host.defaultScreenId));
			if (isCanceled()) {
				return false;
			}
			waitForIdle();
			host.mHandler.post(new XmlLayoutTask(host, provider, xmlId));
			if (isCanceled()) {
				return false;
			}
			waitForIdle();
		}

		int leftIdx = 1;
		int rightIdx = 1;
		// Trace: if left_1, left_2 and right_1 exist, pass one loads left_1 and right_1, pass two
		// loads left_2 and finds no right_2, pass three finds no left_3, and both indexes are then
		// 0.
		while (leftIdx > 0 || rightIdx > 0) {
			if (isCanceled()) {
				return false;
			}
			if (leftIdx > 0) {
				final int leftXmlId = GBResourceUtils.getResID(host.mContext, "xml", "product_default_screen_left_" + leftIdx);
				if (leftXmlId <= 0) {
					leftIdx = 0;
				} else {
					// A non-positive id from resolveScreenId aborts the whole load, not just this
					// side.
					host.leftScreenId = host.resolveScreenId(-1, 1);
					if (host.leftScreenId <= 0) {
						return false;
					}
					if (isCanceled()) {
						return false;
					}
					final SideScreenProvider provider = new SideScreenProvider(host);
					host.mHandler.post(new ScreenCreateTask(host, provider, host.leftScreenId));
					if (isCanceled()) {
						return false;
					}
					waitForIdle();
					host.mHandler.post(new XmlLayoutTask(host, provider, leftXmlId));
					if (isCanceled()) {
						return false;
					}
					waitForIdle();
					leftIdx += 1;
				}
			}
			if (isCanceled()) {
				return false;
			}
			if (rightIdx > 0) {
				final int rightXmlId = GBResourceUtils.getResID(host.mContext, "xml", "product_default_screen_right_" + rightIdx);
				if (rightXmlId <= 0) {
					rightIdx = 0;
				} else {
					host.rightScreenId = host.resolveScreenId(1, 1);
					if (host.rightScreenId <= 0) {
						return false;
					}
					if (isCanceled()) {
						return false;
					}
					final SideScreenCreator sideCreator = new SideScreenCreator(host);
					host.mHandler.post(new ScreenCreateTask(host, sideCreator, host.rightScreenId));
					if (isCanceled()) {
						return false;
					}
					waitForIdle();
					host.mHandler.post(new XmlLayoutTask(host, sideCreator, rightXmlId));
					if (isCanceled()) {
						return false;
					}
					waitForIdle();
					rightIdx += 1;
				}
			}
		}

		return true;
	}

	/**
	 * The path is chosen at run time: XML resources when the store has no screens, otherwise the
	 * stored chain.
	 */
	private boolean loadScreens() {
		if (ScreenStore.hasNoScreens(host.mContext)) {
			return loadScreensFromResources();
		} else {
			return loadDefaultScreens();
		}
	}

	/**
	 * The posted inflate tasks still read their attributes through the parser, so it is closed on
	 * the main thread after them.
	 */
	private void closeAfterPostedTasks(final XmlResourceParser xmlParser) {
		host.mHandler.post(new Runnable() {
			@Override
			public void run() {
				xmlParser.close();
			}
		});
	}

	/**
	 * Scans the home XML for the myshop h3Obj at posX 0 and posY 4, and posts one inflate task for
	 * the first match that is not already stored. The TypedArray goes to that task and is not
	 * recycled here. Returns true only when a task was posted.
	 */
	private boolean applyShopDefaults(int resId, int defScr) {
		XmlResourceParser xmlParser = null;
		try {
			final Resources res = host.mContext.getResources();
			xmlParser = res.getXml(resId);
			final AttributeSet attrs = Xml.asAttributeSet(xmlParser);
			XmlUtils.beginDocument(xmlParser, "file");

			final int depth = xmlParser.getDepth();
			int type;
			// Visits every event under the root file element until its matching end tag or the end
			// of the document; only h3Obj start tags are read.
			while (((type = xmlParser.next()) != XmlPullParser.END_TAG || xmlParser.getDepth() > depth) &&
					type != XmlPullParser.END_DOCUMENT) {
				if (isCanceled()) {
					return false;
				}
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				final String nodeName = xmlParser.getName();
				if (!nodeName.equals("h3Obj")) {
					continue;
				}
				final TypedArray array = host.mContext.obtainStyledAttributes(attrs, R.styleable.h3Obj);
				if (array != null) {
					final String appTag = array.getString(R.styleable.h3Obj_appTag);
					final int posX = array.getInt(R.styleable.h3Obj_posX, -1);
					final int posY = array.getInt(R.styleable.h3Obj_posY, -1);
					if (appTag != null && appTag.equals("myshop") && posX == 0 && posY == 4) {
						final String itemName = array.getString(R.styleable.h3Obj_itemName);
						// A queryId result of -1 means no stored shortcut matches this position
						// and item name.
						if (ShortcutRepository.queryId(host.mContext, posX, posY, itemName) == -1) {
							host.mHandler.post(new ViewInflateTask(host, array, defScr));
							return true;
						}
					}
					array.recycle();
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Reached on every exit, including early returns on cancel and after exceptions.
			if (xmlParser != null) {
				closeAfterPostedTasks(xmlParser);
			}
		}
		return false;
	}

	/**
	 * Posts inflate tasks for each h3Obj whose versionCode is above the previous install's,
	 * skipping items already stored. Always returns false.
	 */
	private boolean applyUpdatedDefaults(int resId, int defScr) {
		XmlResourceParser xmlParser = null;
		try {
			final Resources res = host.mContext.getResources();
			xmlParser = res.getXml(resId);
			final AttributeSet attrs = Xml.asAttributeSet(xmlParser);
			XmlUtils.beginDocument(xmlParser, "file");

			final int depth = xmlParser.getDepth();
			int type;
			while (((type = xmlParser.next()) != XmlPullParser.END_TAG || xmlParser.getDepth() > depth) &&
					type != XmlPullParser.END_DOCUMENT) {

				if (isCanceled()) {
					return false;
				}

				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				final String nodeName = xmlParser.getName();
				if (!nodeName.equals("h3Obj")) {
					continue;
				}
				final TypedArray array = host.mContext.obtainStyledAttributes(attrs, R.styleable.h3Obj);
				if (array != null) {
					final String versionCode = array.getString(R.styleable.h3Obj_versionCode);
					if (versionCode != null && versionCode.length() > 0) {
						// Example: with a previous code of 10, "12" is added and "10" is skipped.
						// A non-numeric value throws here, and the catch below ends the scan, so
						// later items are not read.
						final int codeValue = Integer.valueOf(versionCode).intValue();
						if (codeValue > host.installChecker.getPrevVersionCode()) {
							final int posX = array.getInt(R.styleable.h3Obj_posX, -1);
							final int posY = array.getInt(R.styleable.h3Obj_posY, -1);
							final String itemName = array.getString(R.styleable.h3Obj_itemName);
							if (ShortcutRepository.queryId(host.mContext, posX, posY, itemName) == -1) {
								// The TypedArray passes to the inflate task; every other branch
								// recycles it here.
								host.mHandler.post(new ViewInflateTask(host, array, defScr));
							} else {
								array.recycle();
							}
						} else {
							array.recycle();
						}
					} else {
						array.recycle();
					}
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (xmlParser != null) {
				closeAfterPostedTasks(xmlParser);
			}
		}

		return false;
	}

	// Blocks until the main thread handler runs out of queued work or the task is canceled.
	private final void waitForIdle() {
		// The flag is set and checked under the same monitor that IdleNotifier uses, so a notify
		// that comes before wait is not lost, and a wakeup that leaves waiting true loops back.
		synchronized (this) {
			waiting = true;
			host.mHandler.postIdle(new IdleNotifier(this));
			while (!isCanceled() && waiting) {
				try {
					wait();
				} catch (InterruptedException ex) {
				}
			}
		}
	}

	@Override
	public final void run() {
		try {
			if (isCanceled()) {
				return;
			}

			// Posted before any screen work, so in handler order the listener sees the start ahead
			// of every screen addition.
			host.mHandler.post(new BeginLoadRunnable(this));

			// A false result from loading ends the run without the end, finish or error notices.
			if (isCanceled() || !loadScreens() || isCanceled()) {
				return;
			}

			// Lets all posted screen tasks finish before the main and side views are added.
			waitForIdle();

			if (host.appLibrary != null && host.appPanel != null) {
				host.mHandler.post(new AddMainViewRunnable(this));
				if (isCanceled()) {
					return;
				}
			}

			if (host.searchEngine != null && host.searchConfig != null) {
				host.mHandler.post(new AddSideViewRunnable(this));
				if (isCanceled()) {
					return;
				}
			}

			host.mHandler.post(new EndLoadRunnable(this));

			if (isCanceled()) {
				return;
			}

			// Reached only when the run was not canceled; the host's reference is cleared under
			// host.mLock.
			synchronized (host.mLock) {
				host.loaderTask = null;
			}

			host.mHandler.post(new FinishLoadRunnable(this));
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = -3;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			errorCode = -4;
		} finally {
			// A canceled run requests GC at once; otherwise GC waits until the handler is idle.
			if (isCanceled()) {
				host.mHandler.post(new GcOnCancelRunnable(this));
			} else {
				host.mHandler.postIdle(new GcOnIdleRunnable(this));
			}
		}
		// Queued after the GC request; a zero code posts nothing.
		if (errorCode != 0) {
			host.mHandler.post(new ReportErrorRunnable(this));
		} else if (isCanceled()) {

		}
	}
}
