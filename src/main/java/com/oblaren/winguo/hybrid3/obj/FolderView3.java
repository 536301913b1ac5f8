/*
 * Tracks a desktop folder icon that holds the item views dropped into it and draws up to four of
 * their preview icons over its own box background. Items enter through acceptDrop, whether from a
 * normal drop, a cancelled drag, or a merge with another folder. They leave through onDragStart or
 * removeItemById. While the folder is open, isLocked suppresses clicks and the label; while
 * another view overlaps it, mIsOverLapping swaps in an overlap background and skips the base icon.
 * onMeasure fills the four preview rectangles that onDraw reads. Theme, trash and destroy
 * callbacks forward to each contained item that implements ObjLifecycle before handling the folder
 * itself.
 */
package com.oblaren.winguo.hybrid3.obj;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.TypedValue;
import android.view.View;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.ItemDragHandler;
import com.oblaren.winguo.hybrid3.screen.ScreenEnv;
import com.oblaren.winguo.hybrid3.screen.ScreenInfo;
import com.oblaren.winguo.hybrid3.utils.FolderUtils;
import com.oblaren.winguo.hybrid3.utils.IconHelper2;
import com.oblaren.winguo.hybrid3.utils.IconView;

import java.util.ArrayList;
import java.util.Iterator;

public final class FolderView3
		extends IconView implements View.OnClickListener, OverlapListener, FolderContainer, ObjLifecycle {

	// 文件夹视图的内容列表
	private final ArrayList folderItems = new ArrayList(8);

	private WGThemeResourceManager mResMgr = null;
	private ScreenEnv mScrEnv = null;

	/**
	 * 拖放监听器
	 */
	private ItemDragHandler folderListener = null;

	// 预览图位置矩形
	private final Rect previewBounds1 = new Rect();
	/**
	 * All four rectangles are recomputed in onMeasure; slots 1 to 4 go to the first four items
	 * that supply a preview drawable.
	 */
	private final Rect previewBounds2 = new Rect();
	private final Rect previewBounds3 = new Rect();
	private final Rect previewBounds4 = new Rect();

	// 重叠的视觉效果
	private boolean mIsOverLapping = false;
	// 文件夹锁定标志位
	private boolean isLocked = false;

	/**
	 * 拖拽标志位
	 */
	private boolean isDragging = false;


	/**
	 * The FolderInfo becomes the view tag, which onDraw, acceptDrop and onTrash read back. A null
	 * title leaves the label unset.
	 */
	public FolderView3(Context context, IconHelper2 helper, WGThemeResourceManager resMgr, ScreenEnv scrEnv,
					   ItemDragHandler listener, FolderInfo info) {
		super(context, helper);

		mResMgr = resMgr;
		mScrEnv = scrEnv;
		folderListener = listener;

		setTag(info);
		setOnClickListener(this);
		setIconBg(helper.getFolderBoxDrawable());
		if (info.title != null) {
			setLabel(info.title);
		}
	}


	/**
	 * This only clears the list, so callers forward onDestroy or onTrash to the items first. After
	 * the tag is nulled, onDraw returns immediately.
	 */
	private final void innerDestroy() {
		folderItems.clear();

		mResMgr = null;
		mScrEnv = null;

		folderListener = null;

		// 解绑
		setTag(null);
		setIconBg(null);
		setBackgroundDrawable(null);
		destroy();
	}


	/**
	 * 是否正在拖拽此视图
	 */
	@Override
	public final boolean isDragEnabled() {
		return isDragging;
	}


	/**
	 * 放入一个View到文件夹里面
	 */
	@Override
	public final boolean acceptDrop(View view, boolean updateDb) {
		// The folder info is only needed when the drop is persisted.
		FolderInfo info = (FolderInfo) getTag();

		if (FolderUtils.acceptDropInFolder(view)) {
			ItemInfo vInfo = (ItemInfo) view.getTag();

			// 更新数据库
			if (updateDb) {
				// The item is stored with screen -1 and the folder's id in flags before its record
				// is written.
				vInfo.screen = -1;
				vInfo.flags = info.id;
				vInfo.persist(getContext());
			}

			// There is no duplicate check, so dropping the same view twice lists it twice.
			folderItems.add(new FolderItem(view));

			// Re-shows the view, since onDragStart hides it when it is dragged out.
			view.setVisibility(View.VISIBLE);

			return true;
		}

		return false;
	}


	@Override
	public final void onFolderClosed() {
		isLocked = false;
		invalidate(); // 强制重画
	}


	@Override
	public boolean canDrag(View view) {
		// Other folders are also accepted so that onDrop can merge their contents into this one.
		return FolderUtils.acceptDropInFolder(view) || view instanceof FolderView3;
	}


	/**
	 * 根据id（数据库id）获取子View
	 */
	public final View findItemView(int id) {
		// This is a linear search on each item's ItemInfo id; it returns the first match, or null
		// if there is none.
		for (Iterator iter = folderItems.iterator(); iter.hasNext(); ) {
			FolderItem item = (FolderItem) iter.next();
			ItemInfo info = (ItemInfo) item.view.getTag();
			if (info.id == id) {
				return item.view;
			}
		}
		return null;
	}


	@Override
	public final void onFolderOpening() {
		isLocked = true;
		invalidate(); // 强制重画
	}


	@Override
	public final ArrayList getFolderItems() {
		return folderItems;
	}


	@Override
	public final View getFolderView() {
		return this;
	}


	public final ScreenEnv getScreenEnv() {
		return mScrEnv;
	}


	public final WGThemeResourceManager getThemeResourceManager() {
		return mResMgr;
	}


	/**
	 * 移除一个文件夹内的view，并且返回是否移除成功
	 */
	public final boolean removeItemById(int id) {
		// Only the first matching item is removed. It gets onTrash before leaving the list.
		FolderItem delItem = null;
		for (Iterator iter = folderItems.iterator(); iter.hasNext(); ) {
			FolderItem item = (FolderItem) iter.next();
			ItemInfo info = (ItemInfo) item.view.getTag();
			if (info.id == id) {
				delItem = item;
				break;
			}
		}

		if (delItem != null) {
			if (delItem.view instanceof ObjLifecycle) {
				((ObjLifecycle) delItem.view).onTrash();
			}

			folderItems.remove(delItem);
			return true;
		}

		return false;
	}


	@Override
	public final void onDragStart(View view) {
		// The dragged view is taken out of the list and hidden. The break right after remove is
		// needed, because advancing the iterator after a structural change would throw
		// ConcurrentModificationException.
		isDragging = true;

		for (Iterator iter = folderItems.iterator(); iter.hasNext(); ) {
			FolderItem item = (FolderItem) iter.next();
			if (item.view == view) {
				folderItems.remove(item);
				view.setVisibility(View.INVISIBLE);
				break;
			}
		}
	}


	@Override
	public final void onDragCancel(View view) {
		isDragging = false;

		// The view goes back without a database write, because onDragStart never changed its
		// stored record. It is appended at the end, so preview order can change.
		acceptDrop(view, false);

		invalidate(); // 强制重画
	}


	/**
	 * 是否接受重叠效果
	 */
	@Override
	public boolean onAcceptOverlapping(View view) {
		return canDrag(view);
	}


	@Override
	public void onBindToScreen(ScreenInfo scrInfo) {

	}


	@Override
	public final void onClick(View v) {
		// Clicks are ignored while the folder is open; otherwise the folder is handed to the drag
		// handler.
		if (isLocked)
			return;

		if (folderListener != null)
			folderListener.setDragItem(this);
	}


	@Override
	public final void onCloseOverlappingEffect() {
		mIsOverLapping = false;
		setBackgroundDrawable(getIconHelper().getFolderBoxTransparentDrawable());
	}


	@Override
	public void onDestroy() {
		for (Iterator iter = folderItems.iterator(); iter.hasNext(); ) {
			FolderItem item = (FolderItem) iter.next();
			if (item.view instanceof ObjLifecycle) {
				((ObjLifecycle) item.view).onDestroy();
			}
		}

		innerDestroy();
	}


	@Override
	protected void onDraw(Canvas canvas) {
		FolderInfo info = (FolderInfo) getTag();
		if (info == null)
			return;

		// While overlapping, the base icon and label are skipped and only previews are drawn over
		// the overlap background. The label is also hidden when locked or when cellY is 5.
		if (!mIsOverLapping) {
			if (!isLocked && info.cellY != 5) {
				setDrawLabel(true);
			} else {
				setDrawLabel(false);
			}

			super.onDraw(canvas);
		}

		if (folderItems.isEmpty())
			return;

		// Draw preview icon;
		int count = 0;
		// Items with no provider or a null drawable don't use a slot. For example, with A lacking
		// a provider and then B and C, B takes slot 1 and C slot 2.
		for (Iterator iter = folderItems.iterator(); iter.hasNext(); ) {
			FolderItem item = (FolderItem) iter.next();

			PrevIconProvider provider = null;
			if (item.view instanceof PrevIconProvider) {
				provider = (PrevIconProvider) item.view;
			}

			Drawable d = null;
			if (provider != null) {
				d = provider.getPrevIconInFolder();
			}

			if (d != null) {
				switch (count) {
					case 0:
						d.setBounds(previewBounds1);
						break;
					case 1:
						d.setBounds(previewBounds2);
						break;
					case 2:
						d.setBounds(previewBounds3);
						break;
					case 3:
						d.setBounds(previewBounds4);
						break;
				}
				d.draw(canvas);

				count++;

				// The loop stops after the fourth preview is drawn.
				if (count > 3)
					break;
			}
		}
	}


	/**
	 * 测量
	 */
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shrink and text size must be set before super.onMeasure so the measurement uses
		// them. Screen state 0 takes the normal values, and any other state takes the edit values.
		IconHelper2 helper = getIconHelper();

		int shrink = 0;

		if (mScrEnv.getScreenStateVal() == 0) {
			// 正常状态
			shrink = helper.getIconShrinkNormal();

			setTextSize(TypedValue.COMPLEX_UNIT_PX,
					helper.getLabelTextSizeNormal());
		} else {
			// 编辑状态
			shrink = helper.getIconShrinkEdit();

			setTextSize(TypedValue.COMPLEX_UNIT_PX,
					helper.getLabelTextSizeEdit());
		}
		setIconShrink(shrink);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// For example, width 100 and shrink 10 give previews laid out in 80 px offset by 10. When
		// overlapping, the full 100 px is used with offset 0.
		int ivLen = getMeasuredWidth();
		if (mIsOverLapping) {
			shrink = 0;
		} else {
			ivLen -= (2 * shrink);
		}

		// 计算所有预览图的位置
		FolderIconLayout loc = helper.getFolderIconLocation();
		// Slot indexes here run 1 to 4, while onDraw's counter runs 0 to 3.
		loc.computeIconRect(ivLen, shrink, 1, previewBounds1);
		loc.computeIconRect(ivLen, shrink, 2, previewBounds2);
		loc.computeIconRect(ivLen, shrink, 3, previewBounds3);
		loc.computeIconRect(ivLen, shrink, 4, previewBounds4);
	}


	@Override
	public void onPrepareSwitchTheme() {
		// This is undone by onThemeSwitched, which shows the view again and reloads the box
		// drawable cleared below.
		setVisibility(View.GONE);

		// 释放所有子view的资源
		for (Iterator iter = folderItems.iterator(); iter.hasNext(); ) {
			FolderItem item = (FolderItem) iter.next();
			if (item.view instanceof ObjLifecycle) {
				((ObjLifecycle) item.view).onPrepareSwitchTheme();
			}
		}

		setIconBg(null);
		setBackgroundDrawable(null);
	}


	@Override
	public final void onShowOverlappingEffect(View view) {
		// onCloseOverlappingEffect ends this state by installing a transparent box drawable rather
		// than clearing the background.
		mIsOverLapping = true;

		IconHelper2 helper = getIconHelper();
		TransitionDrawable td = helper.getOverlappingFadeInDrawable();
		if (td != null) {
			setBackgroundDrawable(td);
			td.startTransition(IconHelper2.getOverlappingFadeInDuration());
		}
	}


	@Override
	public void onThemeSwitched() {
		setVisibility(View.VISIBLE);

		// 设置所有子view
		for (Iterator iter = folderItems.iterator(); iter.hasNext(); ) {
			FolderItem item = (FolderItem) iter.next();
			if (item.view instanceof ObjLifecycle) {
				((ObjLifecycle) item.view).onThemeSwitched();
			}
		}

		IconHelper2 helper = getIconHelper();
		setIconBg(helper.getFolderBoxDrawable());
		updateIconRatio();
		updateThemeDrawaleAndColor();
		invalidate();
	}


	@Override
	public void onTrash() {
		// Children are trashed first. The folder record is deleted through the tag before
		// innerDestroy nulls it.
		for (Iterator iter = folderItems.iterator(); iter.hasNext(); ) {
			FolderItem item = (FolderItem) iter.next();
			if (item.view instanceof ObjLifecycle) {
				((ObjLifecycle) item.view).onTrash();
			}
		}

		ItemInfo info = (ItemInfo) getTag();
		info.delete(getContext());
		innerDestroy();
	}


	@Override
	public void onUnbindFromScreen() {

	}


	@Override
	public final void onDropDeleted(View view) {
		isDragging = false;

		// 有可能是从文件夹内拖出的(将文件夹里的所有子view取出)
		if (folderItems.isEmpty()) {
			// Once the drag has emptied the folder, the drag handler is told to clear this folder.
			folderListener.clearDragItem(this);
		}
	}


	@Override
	public final void onDropAccepted(View view) {
		isDragging = false;

		// 有可能是从文件夹内拖出的(将文件夹里的所有子view取出)
		if (folderItems.isEmpty()) {
			folderListener.clearDragItem(this);
		}
	}


	@Override
	public final void onDrop(View view) {
		FolderInfo info = (FolderInfo) getTag();

		// The merge persists each item into this folder. The source list is cleared before its
		// onTrash so the moved items are not trashed along with it.
		if (view instanceof FolderView3) {
			FolderView3 dragFolder = (FolderView3) view;

			// 把被拖入的文件夹中的所有子view移入本文件夹
			for (Iterator iter = dragFolder.folderItems.iterator(); iter.hasNext(); ) {
				FolderItem item = (FolderItem) iter.next();
				acceptDrop(item.view, true);
			}
			dragFolder.folderItems.clear();
			dragFolder.onTrash();
		} else {
			acceptDrop(view, true);
		}
	}


	@Override
	public final void setFolderLabel(String title) {
		setLabel(title);
	}

}
