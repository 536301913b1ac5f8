/*
 * Hosts the all-apps screen: a TabHost whose one tab shows AppsCustomizePagedView4, above a bottom
 * bar with two side icon buttons and three sort labels. onFinishInflate wires the views and
 * listeners. setSideButtonCallbacks must then come before setThemeResourceManager, because
 * applyThemeResources reads the callbacks, the bottom bar and the paged view. Sort-label sizes
 * start from resource dimensions and are shrunk once in onMeasure to fit the first label, with the
 * results cached in SharedPreferences. User tab changes post a TabSnapshotTask, and
 * setCurrentTabFromContent suppresses that through ignoreTabChange.
 */
package com.oblaren.winguo.hybrid3.allapp2D;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.R;
import com.oblaren.winguo.hybrid3.appcache.AppList;
import com.oblaren.winguo.hybrid3.appcache.SideButtonCallbacks;
import com.oblaren.winguo.hybrid3.utils.IconHelper2;

import java.util.Comparator;

public class AppsCustomizeTabHost4 extends TabHost implements TabHost.OnTabChangeListener {

	private static final String APPS_TAB_TAG = "APPS";//定义开启app的标签
	private static final String WIDGETS_TAB_TAG = "WIDGETS";//定义开启widget的标签

	private final LayoutInflater inflater;

	AppsCustomizePagedView4 pagedView;
	ViewGroup tabWidget;
	private ViewGroup indicatorContainer;
	private AppBottomIcon4 widgetsIcon;
	private AppBottomIcon4 appsIcon;
	ImageView sideImage;
	private RelativeLayout bottomBar;
	private TextView sortLabelFirst;
	private TextView sortLabelSecond;
	private TextView sortLabelThird;
	
	SideButtonCallbacks sideButtonCallbacks;
	private static final String SORT_RECENT = "最近使用";

	/**
	 * Set by setCurrentTabFromContent so the onTabChanged callback from a programmatic switch
	 * posts no TabSnapshotTask; onTabChanged clears it again.
	 */
	private boolean ignoreTabChange = false;

	/**
	 * Both colours stay zero (transparent) until applyThemeResources loads them from the theme.
	 */
	private int sortNormalColor = 0x00000000;
	private int sortSelectedColor = 0x00000000;

	private Drawable tabDrawable = null;
	private Drawable appsIconDrawable = null;
	private Drawable widgetsIconDrawable = null;
	private Drawable tabBarBackground = null;

	private IconHelper2 mIconHelper;
	private WGThemeResourceManager mResMgr = null;

	/**
	 * Pixel sizes. While needsTextSizeAdjust is true, the next onMeasure refits them;
	 * adaptiveTextSize sets it back to true when the label has not been measured yet.
	 */
	private float sortNormalTextSize;
	private float sortSelectedTextSize;
	private boolean needsTextSizeAdjust = true;

	private boolean sortTextFlag=true;
	public AppsCustomizeTabHost4(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		sortNormalTextSize = GBResourceUtils.getDimension(context,
				"allapp_2d_sort_normal_textsize", 10);
		sortSelectedTextSize = GBResourceUtils.getDimension(context,
				"allapp_2d_sort_select_textsize", 12);
	}

	//设置内容类型
	private void setContentType(AppsTabType tabType) {
		pagedView.setContentType(tabType);
	}

	/**
	 * Starts at defaultValue and steps down by 1 px until the text fits strictly inside the
	 * label's measured width and height. The result is stored under key+index in a private
	 * preferences file named after the class, and any stored non-zero value is returned at once
	 * later. Example: default 12, label 40 px wide, text 45 px at size 12 and 39 px at 11 gives
	 * 11, saved as Sort00. Any exception returns defaultValue unchanged.
	 */
	private float adaptiveTextSize(String key, float defaultValue, int index,
			TextView textView, String text) {
		try {
			// Cache resolved values
			final SharedPreferences prefs = mContext.getSharedPreferences(
					this.getClass().getName(), Context.MODE_PRIVATE);

			float cachedValue = prefs.getFloat(key + index, 0);
			if (cachedValue != 0) {
				return cachedValue;
			}

			int width = textView.getMeasuredWidth();
			int height = textView.getMeasuredHeight();
			// An unmeasured label gives no bounds, so nothing is cached and the next onMeasure
			// retries.
			if ((width <= 0) || (height <= 0)) {
				needsTextSizeAdjust = true;
				return defaultValue;
			}

			float size = defaultValue;
			TextPaint paint = new TextPaint(textView.getPaint());

			paint.setTextSize(size);
			float textWidth = paint.measureText(text);
			
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			float textHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

			while ((textWidth >= width) || (textHeight >= height)) {
				// Decrease the text size until it fits the available space
				size--;
				// The 1 px floor ends the loop for text that never fits, and it keeps 0 out of the
				// cache, where 0 means not cached.
				if (size <= 0) {
					size = 1;
					break;
				}

				paint.setTextSize(size);
				textWidth = paint.measureText(text);

				fontMetrics = paint.getFontMetrics();
				textHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
			}

			// The result is the maximum text size that the TextView can accommodate.
			prefs.edit().putFloat(key + index, size).commit();
			defaultValue = size;

		} catch (Exception e) {
		}
		return defaultValue;
	}

	final void prepareTabSwitch() {

	}
	
	/**
	 * Reselects the paged view's current page and gives it focus.
	 */
	final void focusCurrentPage() {
		pagedView.selectPage(pagedView.getCurrentPage());
		pagedView.requestFocus();
	}
	
	/**
	 * Shows the tab's content in place of the snapshot that TabSnapshotTask put up.
	 */
	final void switchToTab(AppsTabType tabType) {
		setContentTypeImmediate(tabType);
		focusCurrentPage();
		sideImage.setVisibility(View.GONE);
	}

	//设置内容类型，立即。
	private void setContentTypeImmediate(AppsTabType tabType) {
		prepareTabSwitch();
		setContentType(tabType);
	}
	
	//用于把标签名转化为Appstype
	public AppsTabType parseContentType(String tag) {
		// Any tag other than WIDGETS maps to Applications; a null tag throws NullPointerException.
		if (tag.equals(APPS_TAB_TAG)) {
			return AppsTabType.Applications;
		} else if (tag.equals(WIDGETS_TAB_TAG)) {
			return AppsTabType.Widgets;
		} else {
			return AppsTabType.Applications;
		}
	}

	//用于把Appstype转化为标签名
	public String contentTypeToTag(AppsTabType tabType) {
		// Inverse of parseContentType; null or any other type gives the APPS tag.
		if (tabType == AppsTabType.Applications) {
			return APPS_TAB_TAG;
		} else if (tabType == AppsTabType.Widgets) {
			return WIDGETS_TAB_TAG;
		} else {
			return APPS_TAB_TAG;
		}
	}

	/**
	 * Does nothing until a theme manager is set. Requires onFinishInflate and
	 * setSideButtonCallbacks to have run. Colours load before setSelect so that the highlight uses
	 * the new theme. The secondary-label drawable goes on the apps icon (side_button_secondary),
	 * and the primary-label drawable goes on the widgets icon.
	 */
	public final void applyThemeResources() {
		if (mResMgr != null) {
			Context context = getContext();
			sortNormalColor = mResMgr.getColor(context,
					"hybrid3_all_apps_sort_color");
			sortSelectedColor = mResMgr.getColor(context,
					"hybrid3_all_apps_sort_hover_color");
			tabBarBackground = mResMgr.getDrawableCache(context,
					"hybrid3_2_tab_host_bottom_bg");
			bottomBar.setBackgroundDrawable(tabBarBackground);
			setSelect(pagedView.getSortType());
			appsIconDrawable = mResMgr.getDrawableCache(context,
					sideButtonCallbacks.getSecondaryLabel());
			widgetsIconDrawable = mResMgr.getDrawableCache(context,
					sideButtonCallbacks.getPrimaryLabel());
			appsIcon.setImageDrawable(appsIconDrawable);
			widgetsIcon.setImageDrawable(widgetsIconDrawable);
		}
	}

	/**
	 * Detaches each cached drawable's callback from this view before dropping it. Afterwards
	 * pagedView and the icons are null, so focusCurrentPage or setBottomIconHeight would throw
	 * NullPointerException.
	 */
	public void releaseResources() {

		if (null != tabDrawable) {
			tabDrawable.setCallback(null);
			tabDrawable = null;
		}
		if (null != appsIconDrawable) {
			appsIconDrawable.setCallback(null);
			appsIconDrawable = null;
		}
		if (null != widgetsIconDrawable) {
			widgetsIconDrawable.setCallback(null);
			widgetsIconDrawable = null;
		}
		if (null != tabBarBackground) {
			tabBarBackground.setCallback(null);
			tabBarBackground = null;
		}

		widgetsIcon = null;//自定义icon
		appsIcon = null;
		pagedView = null;//widget和app的外部框架
		mResMgr = null;
		mIconHelper = null;
		sideButtonCallbacks = null;
	}

	public AppsCustomizePagedView4 getCustomizePagedView3() {
		return pagedView;
	}

	@Override
	public int getDescendantFocusability() {
		// While hidden, for example between theme-switch calls, no child can take focus.
		if (getVisibility() == View.VISIBLE) {
			return super.getDescendantFocusability();
		} else {
			return ViewGroup.FOCUS_BLOCK_DESCENDANTS;
		}
	}

	//布局都设置好了，在这里add tab并把widgetsicon放到widgetsIcon里面等
	@Override
	protected void onFinishInflate() {

		// TabHost needs setup() before addTab when it is not inside a TabActivity.
		setup();

		final ViewGroup tabsContainer = (ViewGroup) findViewById(R.id.tabs_container);
		final TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);//获取widget和appscustomizaTabHost相关view
		AppsCustomizePagedView4 pagedView = (AppsCustomizePagedView4) findViewById(R.id.apps_customize_pane_content);

		this.tabWidget = tabWidget;
		this.indicatorContainer = tabsContainer;
		this.pagedView = pagedView;

		sideImage = (ImageView) findViewById(R.id.allapps_side_image);

		// A layout without the tab widget or the content pane aborts inflation; sideImage is not
		// checked.
		if (tabWidget == null || pagedView == null) {
			throw new Resources.NotFoundException();
		}

		// Create the tabs
		TabContentFactory contentFactory = new TabContentProvider(this,
				pagedView);

		TextView appsTab = (TextView) inflater.inflate(
				R.layout.apps_customize_tab, tabWidget, false);

		//application板块标签
		appsTab.setText("");
		appsTab.setContentDescription("");
		// Only the APPS tab is created. Its indicator is blank, and TabContentProvider supplies
		// its content.
		addTab(newTabSpec(APPS_TAB_TAG).setIndicator(appsTab).setContent(
				contentFactory));//添加tab

		setOnTabChangedListener(this);//监听tab更换
		
		sortLabelFirst = (TextView) findViewById(R.id.sort_normal_first);
		sortLabelSecond = (TextView) findViewById(R.id.sort_normal_second);
		sortLabelThird = (TextView) findViewById(R.id.sort_normal_third);

		appsIcon = (AppBottomIcon4) findViewById(R.id.side_button_secondary);
		widgetsIcon = (AppBottomIcon4) findViewById(R.id.side_button_primary);

		RelativeLayout.LayoutParams lpPrimary = (RelativeLayout.LayoutParams) widgetsIcon
				.getLayoutParams();
		lpPrimary.leftMargin = pagedView.sideButtonLeftMargin;

		RelativeLayout.LayoutParams lpSecondary = (RelativeLayout.LayoutParams) appsIcon
				.getLayoutParams();
		lpSecondary.rightMargin = pagedView.sideButtonRightMargin;
		
		OnClickListener tabOnClickListener = new TabActionClickListener(this);
		appsIcon.setOnClickListener(tabOnClickListener);
		widgetsIcon.setOnClickListener(tabOnClickListener);
		
		bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);

		OnClickListener sortOnClickListener = new TabSelectClickListener(this);
		sortLabelFirst.setOnClickListener(sortOnClickListener);
		sortLabelSecond.setOnClickListener(sortOnClickListener);
		sortLabelThird.setOnClickListener(sortOnClickListener);

		// These start values highlight the third label, which matches the label comparator that
		// setThemeResourceManager installs.
		sortLabelFirst.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				sortNormalTextSize);
		sortLabelSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				sortNormalTextSize);
		sortLabelThird.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				sortSelectedTextSize);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Read before measuring. Zero or a negative MATCH_PARENT/WRAP_CONTENT value means the tab
		// widget width is not fixed yet.
		final boolean remeasureTabWidth = (tabWidget.getLayoutParams().width <= 0);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (remeasureTabWidth) {
			int contentWidth = pagedView.getPageContentWidth();

			// Once pages report a width, the tab widget takes it, and a layout request is posted
			// to run after this pass.
			if (contentWidth > 0) {
				tabWidget.getLayoutParams().width = contentWidth;
				post(new TabHostLayoutRequest(this));
			}
		}
		// Measures again so this pass uses the updated tab widget width.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Both sizes are fitted against the first label and SORT_RECENT, under the keys Sort00 and
		// Sort10. If normal is not smaller than selected, normal becomes 3 px less: both fitted to
		// 11 gives normal 8 and selected 11.
		if (needsTextSizeAdjust) {
			needsTextSizeAdjust = false;
			sortNormalTextSize = adaptiveTextSize("Sort0", sortNormalTextSize,
					0, sortLabelFirst, SORT_RECENT);
			sortSelectedTextSize = adaptiveTextSize("Sort1",
					sortSelectedTextSize, 0, sortLabelFirst, SORT_RECENT);
			if (sortNormalTextSize >= sortSelectedTextSize) {
				sortNormalTextSize = sortSelectedTextSize - 3;
			}
			sortLabelFirst.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					sortNormalTextSize);
			sortLabelSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					sortNormalTextSize);
			sortLabelThird.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					sortSelectedTextSize);
		}
	}

	//如果换主题了，不显示
	public final void onPrepareSwitchTheme() {

		// The null checks allow this call before inflation; onThemeSwitched shows the host and
		// reapplies the theme.
		setVisibility(View.GONE);
		if (bottomBar != null) {
			bottomBar.setBackgroundDrawable(null);
		}
		if (appsIcon != null) {
			appsIcon.setImageDrawable(null);
		}
		if (widgetsIcon != null) {
			widgetsIcon.setImageDrawable(null);
		}
	}

	//tab改变后调用的函数
	@Override
	public void onTabChanged(String tabId) {
		final AppsTabType tabType = parseContentType(tabId);//根据标签id获取判定类型
		// A programmatic change only clears the flag. A user change posts a TabSnapshotTask to run
		// after the current event.
		if (ignoreTabChange) {
			ignoreTabChange = false;
		} else {
			final int duration = getResources().getInteger(
					R.integer.config_tabTransitionDuration);
			post(new TabSnapshotTask(this, tabType));
		}
	}

	//在换完主题后执行，显示
	public final void onThemeSwitched() {
		setVisibility(View.VISIBLE);
		applyThemeResources();
	}

	/**
	 * Touches above the paged view's bottom edge are always consumed; touches lower down get
	 * TabHost's default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//触摸位于pagedView底部之上时直接消费
		return event.getY() < pagedView.getBottom() ? true : super.onTouchEvent(event);
	}

	public void setBottomIconHeight(int bottomIconHeight) {
		this.widgetsIcon.setIconHeight(bottomIconHeight);
		this.appsIcon.setIconHeight(bottomIconHeight);
	}

	public void setBottomIconWidth(int bottomIconWidth) {
		this.widgetsIcon.setIconWidth(bottomIconWidth);
		this.appsIcon.setIconWidth(bottomIconWidth);
	}

	public void setCurrentTabFromContent(AppsTabType type) {

		// The flag is set before switching so the resulting callback is ignored.
		ignoreTabChange = true;
		setCurrentTabByTag(contentTypeToTag(type));
	}

	public void setIconHelper(IconHelper2 helper) {
		mIconHelper = helper;
	}

	/**
	 * Changes only the icon height; setBottomIconWidth changes the width.
	 */
	public void setIconSize(int size) {
		setBottomIconHeight(size);
	}

	/**
	 * Resets all three labels to the normal colour and size, then highlights v, which must be a
	 * TextView.
	 */
	public void setSelect(View v) {
		sortLabelFirst.setTextColor(sortNormalColor);
		sortLabelFirst.setTypeface(Typeface.DEFAULT);
		sortLabelFirst.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				sortNormalTextSize);
		sortLabelSecond.setTextColor(sortNormalColor);
		sortLabelSecond.setTypeface(Typeface.DEFAULT);
		sortLabelSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				sortNormalTextSize);
		sortLabelThird.setTextColor(sortNormalColor);
		sortLabelThird.setTypeface(Typeface.DEFAULT);
		sortLabelThird.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				sortNormalTextSize);
		((TextView) v).setTextColor(sortSelectedColor);
		((TextView) v).setTypeface(Typeface.DEFAULT);
		((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX,
				sortSelectedTextSize);
	}

	/**根据当前的排序方式
	 *  更改标签
	 * @param comp
	 */
	public void setSelect(Comparator comp) {
		// Comparators are matched by identity: usage highlights the first label, install time the
		// second, label the third. Any other comparator, or null, leaves all three labels normal.
		sortLabelFirst.setTextColor(sortNormalColor);
		sortLabelFirst.setTypeface(Typeface.DEFAULT);
		sortLabelFirst.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				sortNormalTextSize);
		sortLabelSecond.setTextColor(sortNormalColor);
		sortLabelSecond.setTypeface(Typeface.DEFAULT);
		sortLabelSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				sortNormalTextSize);
		sortLabelThird.setTextColor(sortNormalColor);
		sortLabelThird.setTypeface(Typeface.DEFAULT);
		sortLabelThird.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				sortNormalTextSize);
		
		if (comp==AppList.usageComparator) {
			sortLabelFirst.setTextColor(sortSelectedColor);
			sortLabelFirst.setTypeface(Typeface.DEFAULT);
			sortLabelFirst.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					sortSelectedTextSize);
		} else if (comp==AppList.installTimeComparator) {
			sortLabelSecond.setTextColor(sortSelectedColor);
			sortLabelSecond.setTypeface(Typeface.DEFAULT);
			sortLabelSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					sortSelectedTextSize);

		} else if (comp==AppList.labelComparator) {
			sortLabelThird.setTextColor(sortSelectedColor);
			sortLabelThird.setTypeface(Typeface.DEFAULT);
			sortLabelThird.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					sortSelectedTextSize);
		}
	}
	
	/**设置图标之类的
	 * @param sideButtonCallbacks
	 */
	public final void setSideButtonCallbacks(
			SideButtonCallbacks sideButtonCallbacks) {
		// Must be set before setThemeResourceManager, which reads icon names from it.
		this.sideButtonCallbacks = sideButtonCallbacks;
	}

	public void setThemeResourceManager(WGThemeResourceManager resMgr) {
		mResMgr = resMgr;
		applyThemeResources();
		// The theme is applied first, then the label comparator becomes the starting order.
		pagedView.setAppsSortBy(AppList.labelComparator);//初始化排序规则
	}
}
