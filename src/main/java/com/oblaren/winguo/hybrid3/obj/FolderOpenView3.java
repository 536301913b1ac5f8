/*
 * Shows an opened folder as a content panel that is revealed by cutting a screen bitmap in two and
 * sliding the halves apart. show() stores the screen height, prepareLayout() runs layoutFolder()
 * and then computeContentOffsets() to fix the split row, notch and slide distances, and
 * splitBitmap() cuts the bitmap into the top and bottom images. onMeasure() and onLayout() place
 * the top image, the content layout and the bottom image from those shared fields, so show() has
 * to run before the view is laid out. open() and close() animate the images' translationY by the
 * computed distances, and dismiss() notifies the listener before onDestroy() recycles the bitmaps
 * and nulls the views, drawables and collaborators.
 */
package com.oblaren.winguo.hybrid3.obj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.DragController;
import com.oblaren.winguo.hybrid3.ItemDragHandler;
import com.oblaren.winguo.hybrid3.R;
import com.oblaren.winguo.hybrid3.screen.ScreenEnv;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Holds three children told apart by Integer tags: 1 is the top image, 2 the inflated content
 * layout and 3 the bottom image. Measure and layout look children up by tag because
 * bringChildToFront() changes their order.
 */
public class FolderOpenView3
extends FrameLayout
{
	// 初始化
	// [[
	private int screenHeight;
	
	/**
	 * Split point in screen pixels: anchorX is the left edge of the notch and anchorY the row
	 * where the bitmap is cut.
	 */
	private int anchorX;
	private int anchorY;
	/**
	 * halfSize is the notch depth and half its width; folderSize is the full notch width.
	 */
	private int halfSize;
	private int folderSize;
	
	private final float horizontalPadding;
	private final float titleHeight;
	private final float titleMarginTop;
	private final float titleTopHide;
	private final float titleMarginBottom;
	private final float dividerMarginBottom;
	private final float contentSpacing;
	
	/**
	 * Top edges given to the top and bottom images in onLayout.
	 */
	private int topRowY;
	private int bottomRowY;
	/**
	 * Top edge of the content layout, set by computeContentOffsets().
	 */
	private int contentTop;
	/**
	 * contentHeight is the row count times maxY; contentAreaHeight adds the title, divider, row
	 * spacing and titleTopHide, and is the content layout's measured height.
	 */
	private int contentHeight;
	private int contentAreaHeight;
	// ]]
	
	// show
	// [[
	private int titleSlideOut;
	/**
	 * Upward travel of the top image and downward travel of the bottom image.
	 * computeContentOffsets() keeps their sum equal to contentAreaHeight minus twice titleTopHide.
	 */
	private int contentSlideOut;
	// ]]
	
	/////////////////////////////////////////////////////////////////////////////
	//
	// 构造函数
	//
	/////////////////////////////////////////////////////////////////////////////
	private WGThemeResourceManager mResMgr;
	
	/**
	 * Copies of the top and bottom arguments of prepareLayout(); maxY also serves as the height of
	 * one content row.
	 */
	int maxY;
	int minY;
	private int margin;
	
	/**
	 * loadThemeResources() must run before the backgrounds are applied, because it is what fills
	 * the drawable fields.
	 */
	public FolderOpenView3(Context context,
						   WGThemeResourceManager resMgr, ScreenEnv env,
						   FolderContainer container, DragController dragc,
						   ItemDragHandler dragHandler, FolderListener closeListener)
	{
		super(context);
		mResMgr = resMgr;
		host = container;
		// The container's folder view must carry a FolderInfo tag, or this cast fails.
		folderInfo = (FolderInfo)container.getFolderView().getTag();
		dragController = dragc;
		controller = dragHandler;
		this.closeListener = closeListener;
		
		horizontalPadding = getResources().getDimension(R.dimen.dialog_cell_horizontal_padding);
		
		rootLayout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.folder_open_layout, null);
		
		loadThemeResources();
		rootLayout.setBackgroundDrawable(bgDrawable);
		
		titleInput = (EditText)rootLayout.findViewById(R.id.folderNameInput);
		saveButton = (Button)rootLayout.findViewById(R.id.folderNameSaveBtn);
		dividerView = (ImageView)rootLayout.findViewById(R.id.divider);
		gridView = (GridView)rootLayout.findViewById(R.id.gridview);
		
		titleInput.setBackgroundDrawable(titleDrawable);
		saveButton.setBackgroundDrawable(saveDrawable);
		dividerView.setBackgroundDrawable(dividerDrawable);
		
		titleInput.setSelectAllOnFocus(true);
		saveButton.setFocusable(false);
		titleInput.setOnTouchListener(new FolderTouchListener(this));
		saveButton.setOnClickListener(new FolderTitleClickListener(this));
		
		// Four columns, matching the four items per row that layoutFolder() assumes when it counts
		// rows.
		gridView.setNumColumns(4);
		adapter = new FolderItemAdapter(this, this.host.getFolderItems());
		gridView.setAdapter(adapter);
		gridView.setSelector(new ColorDrawable(0));
		// Placeholder text shown in the grid's place while the adapter is empty. It starts GONE,
		// and setEmptyView() hands its visibility to the GridView.
		TextView view = new TextView(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_TOP, 2131624126);
		view.setLayoutParams(layoutParams);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(mTextColor);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						 GBResourceUtils.getDimension(context,"launcher_default_folder_content_textsize",
						 18.0f));
		view.setText(GBResourceUtils.getString(context,"launcher_default_folder_content"));
		view.setVisibility(View.GONE);
		((ViewGroup)gridView.getParent()).addView(view);
		gridView.setEmptyView(view);
		// A null title is shown as an empty field.
		if (folderInfo.title != null) {
			titleInput.setText(folderInfo.title);
		} else {
			titleInput.setText("");
		}
		titleInput.setTextColor(mTextColor);
		topImage = new ImageView(context);
		bottomImage = new ImageView(context);
		// These tags are what onMeasure() and onLayout() switch on. Any child added later needs an
		// Integer tag, or the casts there fail.
		topImage.setTag(1);
		rootLayout.setTag(2);
		bottomImage.setTag(3);
		addView(topImage);
		addView(rootLayout);
		addView(bottomImage);
		setBackgroundDrawable(null);
		setAlwaysDrawnWithCacheEnabled(false);
		setDrawingCacheEnabled(false);
		setWillNotCacheDrawing(false);
		
		// 设置各个边距
		titleHeight = GBResourceUtils.getDimension(context, "launcher_folder_open_view_title_height", 29.0f);
		
		titleMarginTop = GBResourceUtils.getDimension(context, "launcher_folder_open_view_title_margin_top", 30.0f); 
		
		titleTopHide = GBResourceUtils.getDimension(context, "launcher_folder_open_view_title_top_hide", 25.0f);
		
		titleMarginBottom = GBResourceUtils.getDimension(context, "launcher_folder_open_view_title_margin_bottom", 3.0f);
		
		dividerMarginBottom = GBResourceUtils.getDimension(context, "launcher_folder_open_view_divider_margin_bottom", 13.0f);
		
		contentSpacing = GBResourceUtils.getDimension(context, "launcher_folder_open_view_content_vertical_spacing", 15.0f);
	}
	
	/**
	 * When set, the next ACTION_UP that reaches onTouchEvent() closes the folder.
	 */
	boolean pendingClose=false;
	
	/**
	 * Derives the content size from the item count and the panel geometry from folderRect. It also
	 * decides whether the panel opens above or below the folder.
	 */
	private void layoutFolder(Rect folderRect, int minY, int maxY)
	{
		this.minY = minY;
		this.maxY = maxY;
		
		// 根据条目数量计算实际内容高度
		int folderItemsCount = host.getFolderItems().size();
		int rowCount;
		// The loop always stops by two rows. For example, 3 items give one row, and both 6 and 12
		// items give two, since the rowCount == 2 test caps the height.
		for (rowCount = 1; rowCount <= 2; rowCount++) {
			if (folderItemsCount <= rowCount * 4
				|| rowCount == 2) {
				contentHeight = rowCount * this.maxY;
				break;
			}
		}
		
		// Five density-independent pixels, rounded. At density 2.0, 10.5 becomes a margin of 10.
		margin = (int)(5.0F * getContext().getResources().getDisplayMetrics().density + 0.5F);
		
		contentAreaHeight = contentHeight;
		
		contentAreaHeight += (int)(titleMarginTop + titleHeight + titleMarginBottom + dividerMarginBottom);
		// rowCount keeps the value the loop broke on, so one row of spacing is added per content
		// row.
		contentAreaHeight += rowCount * (int)contentSpacing;		// 增加每行之间的空间。
		
		contentAreaHeight += (int)titleTopHide;
		
		// With top 0 and bottom 90, halfSize is 60 and folderSize is 120. anchorX then centres the
		// 120-pixel notch on folderRect, and anchorY sits 10 pixels below the folder.
		halfSize = (this.maxY - this.minY) * 2 / 3;
		folderSize = halfSize * 2;
		anchorX = folderRect.left + (folderRect.width() - folderSize) / 2;
		
		anchorY = folderRect.bottom + halfSize/6;
		topRowY = 0;
		bottomRowY = anchorY - halfSize;
		
		// 空间不足或位于第5行时向上弹开
		if(folderInfo.cellY != 5 &&
		screenHeight - anchorY>margin){
			expandUp = false;
		}else{
			expandUp = true;
			// Moving up, the cut moves above the folder by 1.25 × halfSize. With halfSize 60 it
			// lands 75 pixels above folderRect.top, and the bottom image starts exactly at the
			// cut.
			anchorY = folderRect.top - halfSize * 5 / 4;
			bottomRowY = anchorY;
		}
		
		
	}
	
	/**
	 * Cuts the bitmap at row top into two bitmaps. A triangular notch size wide and radius deep,
	 * starting at x = center, is left transparent at the cut; it points at the folder. Returns
	 * null if any step throws or memory runs out.
	 */
	private Bitmap[] splitBitmap(Bitmap bitmap, int top, int center, int size, int radius)
	{
		try {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			
			Paint paint = new Paint();
			Bitmap[] result = new Bitmap[2];
			
			int anchorTop = top / 1;
			int anchorCenter = center / 1;
			int anchorSize = size / 1;
			int anchorRadius = radius / 1;
			
			// Opening up: the top piece is clipped to rows 0 to top, leaving its extra radius rows
			// transparent. The bottom piece starts at source row top, with a V notch cut down into
			// its upper edge.
			if (expandUp) {
				result[0] = Bitmap.createBitmap(width, anchorTop + anchorRadius, Bitmap.Config.ARGB_8888);
				result[1] = Bitmap.createBitmap(width, height - anchorTop, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(result[0]);
				canvas.drawColor(0x0);
				Path path = new Path();
				path.moveTo(0, anchorTop);
				path.lineTo(width, anchorTop);
				path.lineTo(width, 0);
				path.lineTo(0, 0);
				path.lineTo(0, anchorTop);
				path.close();
				path.close();
				canvas.clipPath(path);
				canvas.drawBitmap(bitmap, 0, 0, paint);
				
				canvas = new Canvas(result[1]);
				canvas.drawColor(0x0);
				path = new Path();
				path.moveTo(0,0);
				path.lineTo(anchorCenter,0);
				path.lineTo(anchorCenter+anchorSize/2, anchorRadius);
				path.lineTo(anchorCenter+anchorSize,0);
				path.lineTo(width, 0);
				path.lineTo(width, height - anchorTop);
				path.lineTo(0, height - anchorTop);
				path.lineTo(0, 0);
				path.close();
				canvas.clipPath(path);
				canvas.drawBitmap(bitmap, 0, -anchorTop, paint);
			} else {
				result[0] = Bitmap.createBitmap(width, anchorTop, Bitmap.Config.ARGB_8888);
				result[1] = Bitmap.createBitmap(width, height - anchorTop + anchorRadius, Bitmap.Config.ARGB_8888);
				
				Canvas canvas = new Canvas(result[0]);
				canvas.drawColor(0x0);
				Path path = new Path();
				path.moveTo(0, anchorTop);
				path.lineTo(anchorCenter, anchorTop);
				path.lineTo(anchorCenter + anchorSize / 2, anchorTop - anchorRadius);
				path.lineTo(anchorCenter + anchorSize, anchorTop);
				path.lineTo(width, anchorTop);
				path.lineTo(width, 0);
				path.lineTo(0, 0);
				path.lineTo(0, anchorTop);
				path.close();
				canvas.clipPath(path);
				canvas.drawBitmap(bitmap, 0, 0, paint);
				
				canvas = new Canvas(result[1]);
				canvas.drawColor(0x0);
				path = new Path();
				path.moveTo(0, anchorRadius);
				path.lineTo(width, anchorRadius);
				path.lineTo(width, height - anchorTop + anchorRadius);
				path.lineTo(0, height - anchorTop + anchorRadius);
				path.lineTo(0, anchorRadius);
				path.close();
				canvas.clipPath(path);
				// Shifting by radius lines source row top up with screen row anchorY, because
				// onLayout() places this image at anchorY − halfSize.
				canvas.drawBitmap(bitmap, 0, -anchorTop + anchorRadius, paint);
			}
			
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		} catch(OutOfMemoryError err) {
			err.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The listener is told about the close before onDestroy() clears host, so host must still be
	 * set on entry.
	 */
	final void dismiss()
	{
		if (closeListener != null) {
			closeListener.onFolderClosed(host);
		}
		onDestroy();
	}
	
	/**
	 * Sets contentTop and splits the reveal distance between the two images. For example, take
	 * screenHeight 800, anchorY 600, margin 10, contentAreaHeight 300 and titleTopHide 25. The 250
	 * needed exceeds the 190 of room, so contentSlideOut is 140, titleSlideOut 110 and contentTop
	 * 465. The method always returns true.
	 */
	private boolean computeContentOffsets()
	{
		if (expandUp) {
			titleSlideOut = contentAreaHeight - (int)titleTopHide * 2;
			contentSlideOut = 0;
			contentTop = anchorY - contentAreaHeight + (int)titleTopHide;
		} else {
			// There is room below for the whole reveal, so only the bottom image moves and the
			// content starts just under the cut.
			if (screenHeight - anchorY - margin >= contentAreaHeight - (int)titleTopHide * 2) {
				titleSlideOut = 0;
				contentSlideOut = contentAreaHeight - (int)titleTopHide * 2;
				contentTop = anchorY - (int)titleTopHide;
			} else {
				contentTop = screenHeight - (margin + contentAreaHeight + (int)titleTopHide);
				contentSlideOut = screenHeight - (anchorY + margin + (int)titleTopHide * 2);
				// With no usable room below, the bottom image stays put and the top image covers
				// the whole distance.
				if (contentSlideOut < 0) {
					contentSlideOut = 0;
				}
				titleSlideOut = contentAreaHeight - (int)titleTopHide * 2 - contentSlideOut;
			}
		}
		return true;
	}
	
	/**
	 * The guard makes a repeated or null recycle a no-op, so onDestroy() can run on bitmaps that
	 * were never created.
	 */
	private void recycleBitmap(Bitmap bitmap)
	{
		if ((bitmap != null) && (!bitmap.isRecycled())) {
			bitmap.recycle();
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//
	// 主题相关
	//
	/////////////////////////////////////////////////////////////////////////////
	private int mTextColor = 0;
	private Drawable bgDrawable = null;
	private Drawable titleDrawable = null;
	private Drawable saveDrawable = null;
	private Drawable dividerDrawable = null;
	
	private final void loadThemeResources()
	{
		final Context context = getContext();
		
		mTextColor = mResMgr.getColor(context, "hybrid3_desktop_icon_title_color");
		
		// Tiling requires the themed background to be a BitmapDrawable, since it is cast before
		// setTileModeXY().
		if ("true".equals(mResMgr.getConfigVal(context, "custom_folder_bg_repeat"))) {
			bgDrawable = mResMgr.getDrawableCache(context, "hybrid3_folder_open_bg");
			((BitmapDrawable)bgDrawable).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			bgDrawable.setDither(true);
		} else {
			bgDrawable = mResMgr.getDrawableCache(context, "hybrid3_folder_open_bg");
		}
		
		titleDrawable = mResMgr.getDrawableCache(context, "hybrid3_folder_open_title");
		saveDrawable = mResMgr.getDrawableCache(context, "hybrid3_folder_open_save");
		dividerDrawable = mResMgr.getDrawableCache(context, "hybrid3_folder_open_divider");
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//
	// 各种
	//
	/////////////////////////////////////////////////////////////////////////////
	private RelativeLayout rootLayout = null;
	EditText titleInput = null;
	Button saveButton = null;
	private GridView gridView = null;
	FolderItemAdapter adapter = null;
	private ImageView dividerView = null;
	
	private Bitmap topBitmap = null;
	private Bitmap bottomBitmap = null;
	private ImageView topImage = null;
	private ImageView bottomImage = null;
	
	private boolean expandUp = false;
	
	FolderContainer host = null;
	ItemDragHandler controller = null;
	FolderInfo folderInfo = null;
	
	DragController dragController = null;
	
	FolderListener closeListener = null;
	
	View.OnLongClickListener mOnLongClickListener = new FolderItemLongClickListener(this);
	
	/**
	 * The bitmap should cover this view's full height. onMeasure() sizes the images from anchorY
	 * and the measured height, which only match the split pieces when the two heights agree.
	 */
	public void show(Bitmap bitmap, Rect folderRect, int top, int bottom, int mScreenHeight)
	{
		screenHeight = mScreenHeight;

		prepareLayout(folderRect, top, bottom);

		Bitmap[] list = splitBitmap(bitmap, anchorY, anchorX, folderSize, halfSize);
		// On a failed split the earlier bitmaps are kept, which are null on the first show, and
		// the images show nothing.
		if (list != null) {
			topBitmap = list[0];
			bottomBitmap = list[1];
			list[0] = null;
			list[1] = null;
		}

		// Both images end up above the content layout, which stays hidden behind them until open()
		// slides them apart.
		bringChildToFront(topImage);
		bringChildToFront(bottomImage);

		topImage.setImageBitmap(topBitmap);
		topImage.setBackgroundDrawable(null);
		bottomImage.setImageBitmap(bottomBitmap);
		bottomImage.setBackgroundDrawable(null);
	}
	
	// 计算布局参数与各个view的移动距离
	public void prepareLayout(Rect folderRect, int top, int bottom){
		// The order matters: computeContentOffsets() reads expandUp, anchorY, margin and
		// contentAreaHeight, which layoutFolder() sets.
		this.layoutFolder(folderRect, top, bottom);
		this.computeContentOffsets();
	}
	
	/**
	 * Ends any drag and hides the keyboard, then slides both images back to rest over 300 ms. Only
	 * the bottom animator carries the listener, so it fires when that slide finishes.
	 */
	public void close()
	{
		controller.onDragEnded();
		((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(saveButton.getWindowToken(), 0);
		
		FolderOpenAnimatorListener l = new FolderOpenAnimatorListener(this);
		ObjectAnimator topAnimator = ObjectAnimator.ofFloat(topImage, "translationY", new float[] {-titleSlideOut, 0});
		topAnimator.setDuration(300);
		topAnimator.start();
		
		ObjectAnimator bottomAnimator = new ObjectAnimator();
		bottomAnimator.setPropertyName("translationY");
		bottomAnimator.setTarget(bottomImage);
		bottomAnimator.setFloatValues(contentSlideOut, 0);
		bottomAnimator.setDuration(300);
		bottomAnimator.addListener(l);
		bottomAnimator.start();
		
		
	}
	
	/**
	 * Skips the closing animation; the keyboard is hidden while saveButton still exists, because
	 * dismiss() nulls it.
	 */
	public void dismissImmediately()
	{
		((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(saveButton.getWindowToken(), 0);
		dismiss();
	}
	
	public final FolderContainer getHost()
	{
		return host;
	}
	
	/**
	 * Makes the grid re-read the container's items, then redraws this view.
	 */
	public final void notifyInvalidated()
	{
		adapter.notifyDataSetChanged();
		adapter.notifyDataSetInvalidated();
		invalidate();
	}
	
	/**
	 * Once this has run, show(), open(), close() and onLayout-driven drawing can't work again,
	 * because the views and collaborators are null.
	 */
	public final void onDestroy()
	{
		recycleBitmap(bottomBitmap);
		recycleBitmap(topBitmap);
		
		if (rootLayout != null) {
			rootLayout.setBackgroundDrawable(null);
		}
		
		if (titleInput != null) {
			titleInput.setBackgroundDrawable(null);
		}
		
		if (saveButton != null) {
			saveButton.setBackgroundDrawable(null);
		}
		
		if (dividerView != null) {
			dividerView.setBackgroundDrawable(null);
		}
		
		rootLayout = null;
		titleInput = null;
		saveButton = null;
		gridView = null;
		adapter = null;
		dividerView = null;
		
		topBitmap = null;
		bottomBitmap = null;
		topImage = null;
		bottomImage = null;
		
		host = null;
		controller = null;
		folderInfo = null;
		bgDrawable = null;
		titleDrawable = null;
		saveDrawable = null;
		dividerDrawable = null;
		dragController = null;
		closeListener = null;
		mResMgr = null;
	}
	
	/**
	 * Places each visible child by its tag; translationY from the animators is applied on top of
	 * these positions.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				if (((Integer)child.getTag()).intValue() == 1) {
					child.layout(0, topRowY, child.getMeasuredWidth(), topRowY + child.getMeasuredHeight());
				} else {
					if (((Integer)child.getTag()).intValue() == 2) {
					// Centres the content layout, leaving half the horizontal padding on each
					// side.
					child.layout((int)(horizontalPadding/2.0f), contentTop, child.getMeasuredWidth() + (int)(horizontalPadding/2.0f), contentTop + child.getMeasuredHeight());
					
				} else {
					if (((Integer)child.getTag()).intValue() == 3) {
					
					child.layout(0, bottomRowY, child.getMeasuredWidth(), bottomRowY + child.getMeasuredHeight());
				}
			}
		}
		}
		
	}
	}
	
	/**
	 * Heights here mirror splitBitmap(): the top image is anchorY tall, plus halfSize when opening
	 * up, and the bottom image fills the rest, plus halfSize when opening down.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);		// 测量自己的大小。
		
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (((Integer)child.getTag()).intValue() == 1) {
				if (expandUp) {
					child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(anchorY + halfSize, MeasureSpec.EXACTLY));
				} else {
					child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(anchorY, MeasureSpec.EXACTLY));
				}
			} else {
				if (((Integer)child.getTag()).intValue() == 2) {
					// The content layout is contentAreaHeight tall and narrower than this view by
					// horizontalPadding.
					int widthSize = contentAreaHeight;
					child.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) - (int)horizontalPadding, MeasureSpec.EXACTLY), 
								  MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY));
				} else {
					if (((Integer)child.getTag()).intValue() == 3) {
					if (expandUp) {
						child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight() - anchorY, MeasureSpec.EXACTLY));
					} else {
						child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight() - anchorY + halfSize, MeasureSpec.EXACTLY));
					}
				}
			}
		}
		}
	}
	
	/**
	 * Consumes every touch so nothing beneath reacts. The flag is cleared before close(), so a
	 * second ACTION_UP doesn't start the animation again.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (pendingClose) {
				pendingClose = false;
				close();
			}
		}
		return true;
	}
	
	/**
	 * Slides the top image up by titleSlideOut and the bottom image down by contentSlideOut over
	 * 300 ms. The listener is attached to the bottom animator only.
	 */
	public final void open()
	{
		ObjectAnimator topAnimator = new ObjectAnimator();
		topAnimator.setTarget(topImage);
		topAnimator.setPropertyName("translationY");
		topAnimator.setFloatValues(new float[] {0, -titleSlideOut});
		topAnimator.setDuration(300);
		topAnimator.start();
		
		ObjectAnimator bottomAnimator = new ObjectAnimator();
		bottomAnimator.setTarget(bottomImage);
		bottomAnimator.setPropertyName("translationY");
		bottomAnimator.setFloatValues(new float[] {0, contentSlideOut});
		bottomAnimator.setDuration(300);
		bottomAnimator.addListener(new FolderCloseAnimatorListener(this));
		bottomAnimator.start();
	}
}
