/*
 * Shows one installed theme: a ViewPager of preview pages followed by an info page, a row of dot
 * indicators, and back, delete and apply buttons. onCreate looks the theme up in ThemeManager by
 * the "themeName" extra and finishes if it is missing. Package and default themes get three fixed
 * preview names, while zip themes use the entity's preview URLs under their theme directory.
 * onClick blocks repeated actions with actionInProgress. Deleting a package theme goes to the
 * system uninstaller, other themes are deleted on a ThemeDeleteThread, and applying calls
 * ThemeUtils.applyTheme with loader type 0, 1 or 2.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaren.gfc.GBMiscUtils.intent.GBIntentUtils;
import com.oblaren.winguo.hybrid3.R;

import java.util.ArrayList;
import java.util.List;

public class LocalThemeDetailActivity extends Activity implements View.OnClickListener {
	// UI handle
	String title = null;
	String filePath = null;
	String themeName = null;

	TextView titleView = null;
	ImageView backButton = null;
	ImageView deleteButton = null;
	TextView applyButton = null;

	ThemePagerAdapter3 previewAdapter = null;
	ViewPager previewPager = null;

	LinearLayout indicatorLayout = null;
	ImageView shareButton = null;

	// internal geometry data
	int currentPage = 0;
	int pendingPage = -1;

	// state members
	boolean themeInUse = false;

	/**
	 * One of the ThemePrevImageView source kinds, read from the "theme_type" extra. It selects the
	 * preview source, the info page contents, how delete works and the apply type.
	 */
	int themeType = ThemePrevImageView.SOURCE_ZIP;

	int thumbWidth = 0;
	int thumbHeight = 0;
	
	// resource loaders
	private ThemeImageLoader themeLoader;

	private PackageRemovedReceiver packageReceiver = null;

	LocalThemeEntity theme = null;

	int[] previewResIds = null;

	private void registerPackageReceiver() {
		packageReceiver = new PackageRemovedReceiver(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
	}

	private void unregisterPackageReceiver() {
		// The receiver is registered last in onCreate, so it is null when onCreate finished early
		// because the theme or its preview URLs were missing.
		if (packageReceiver != null) {
			unregisterReceiver(packageReceiver);
		}
	}

	private void addPageIndicators(int count) {
		// One dot per page with 5 dp of horizontal padding; the first dot starts selected.
		for (int i = 0; i < count; i++) {
			ImageView v = new ImageView(this);
			v.setPadding(dpToPx(5), 0, dpToPx(5), 0);

			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0);
			indicatorLayout.addView(v, params);
		}

		selectPageIndicator(0);
	}

	final void selectPageIndicator(int pos) {
		int count = indicatorLayout.getChildCount();

		for (int i = 0; i < count; i++) {
			ImageView v = (ImageView) indicatorLayout.getChildAt(i);
			if (pos == i) {
				v.setImageResource(R.drawable.theme_prev_navi_dot_1);
			} else {
				v.setImageResource(R.drawable.theme_prev_navi_dot_0);
			}
		}
	}

	private int dpToPx(float dip) {
		float scale = getResources().getDisplayMetrics().density;
		// Rounds half up. For example, 5 dp at density 1.5 gives 7.5 + 0.5 = 8 px.
		int pixel = (int) (dip * scale + 0.5f);
		return pixel;
	}
	
	/**
	 * Set in onCreate to the theme root directory plus the theme name and a slash, and used as the
	 * base for zip previews.
	 */
	String themeDirPath = null;
	private void populatePreviews() {
		List<View> views = new ArrayList<View>();
		ThemePrevImageView pv;
		for (String url : theme.theme_preview_url) {
			pv = new ThemePrevImageView(this, themeLoader);
			pv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			pv.setPadding(50, 0, 50, 0);
			pv.setTag(url);

			// Package previews get the URL and filePath, zip previews get the URL and
			// themeDirPath, and drawable previews get only the URL.
			if (themeType == ThemePrevImageView.SOURCE_PACKAGE) {
				pv.setSource(ThemePrevImageView.SOURCE_PACKAGE, url, filePath,
						null, null);
			} else if (themeType == ThemePrevImageView.SOURCE_ZIP) {
				pv.setSource(ThemePrevImageView.SOURCE_ZIP, null, null, url,
						themeDirPath);
			} else {
				pv.setSource(ThemePrevImageView.SOURCE_DRAWABLE, url, null,
						null, null);
			}

			views.add(pv);
		}
		// The info page is always appended last, so there is one more dot than there are previews;
		// three previews give four dots.
		views.add(createInfoPage());

		// 用图片生成预览的小圆点
		addPageIndicators(views.size());

		// Pager
		previewPager.setOnPageChangeListener(pageChangeListener);
		previewAdapter = new ThemePagerAdapter3(this, views);
		previewPager.setAdapter(previewAdapter);
	}

	private View createInfoPage() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View detailView = inflater.inflate(R.layout.detail, null);

		TextView title = (TextView) detailView
				.findViewById(R.id.detail_general_title);
		TextView size = (TextView) detailView
				.findViewById(R.id.detail_general_size);
		TextView date = (TextView) detailView
				.findViewById(R.id.detail_general_date);
		TextView about = (TextView) detailView.findViewById(R.id.detail_about);

		// Fields are cleared first, so a theme that ThemeManager cannot find by path shows blank
		// details.
		title.setText("");
		size.setText("");
		date.setText("");
		about.setText("");

		if (themeType == ThemePrevImageView.SOURCE_DRAWABLE) {
			// 来源是默认文件，显示固定的详情
			title.setText(R.string.default_theme_name);
			size.setText("1888" + " KB");
			date.setText("2014-02-28 08:08:08");
			about.setText(2131429186);
		} else {
			ThemeManager themeManager = ThemeManager.getInstance();
			LocalThemeEntity theme = themeManager
					.getLocalThemeByPath(filePath);

			if (theme != null) {
				title.setText(theme.title);
				String sizeStr = theme.size;
				if (sizeStr != null && sizeStr.length() > 0) {
					// The size is read as a whole number and divided by 1000 with truncation:
					// "2500000" becomes 2500 KB and "1999" becomes 1 KB. A non-numeric string
					// throws NumberFormatException.
					int size_kb = Integer.valueOf(sizeStr) / 1000;
					sizeStr = "" + size_kb + " KB";
				} else {
					sizeStr = "";
				}
				size.setText(sizeStr);
				date.setText(theme.date);
				about.setText(theme.about);
			}
		}

		return detailView;
	}

	private void initUI() {
		titleView = (TextView) findViewById(R.id.head_1st_txt_1);
		titleView.setText(title);

		backButton = (ImageView) findViewById(R.id.head_1st_btn_left);
		backButton.setOnClickListener(this);
		deleteButton = (ImageView) findViewById(R.id.head_1st_btn_right);
		deleteButton.setOnClickListener(this);
		applyButton = (TextView) findViewById(R.id.detail_apply);
		applyButton.setOnClickListener(this);

		// A theme already in use gets a disabled apply button.
		if (themeInUse) {
			applyButton.setEnabled(false);
			applyButton.setText(R.string.detail_in_use);
		} else {
			applyButton.setEnabled(true);
			applyButton.setText(R.string.detail_apply);
		}

		// The default theme cannot be deleted, so its delete button is hidden.
		if (themeType == ThemePrevImageView.SOURCE_DRAWABLE) {
			deleteButton.setVisibility(View.GONE);
		}

		previewPager = (ViewPager) findViewById(R.id.detail_gallery);
		indicatorLayout = (LinearLayout) findViewById(R.id.detail_indicator);

		populatePreviews();
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new PreviewPageChangeListener3(
			this);

	boolean actionInProgress = false;

	@Override
	public void onClick(View v) {
		// Once a delete starts or an apply succeeds, every later click is ignored, including back.
		// onResume clears the flag again only for package themes that are still installed.
		synchronized (this) {
			if (actionInProgress)
				return;

			switch (v.getId()) {
			case R.id.head_1st_btn_left:
				finish();
				break;
			case R.id.head_1st_btn_right:
				if (themeType == ThemePrevImageView.SOURCE_PACKAGE) {
					// 如果来源的theme是一个apk
					Intent intent = new Intent();
					// filePath is used as the package name in the package: URI that ACTION_DELETE
					// expects.
					final Uri packageURI = Uri.parse("package:" + filePath);
					intent.setAction(Intent.ACTION_DELETE);
					intent.setData(packageURI);
					startActivity(intent);
				} else {
					// The dimmed icon stays in place while the delete thread runs.
					deleteButton.setImageResource(R.drawable.ic_head_1st_delete_dim);
					new ThemeDeleteThread(LocalThemeDetailActivity.this).start();
				}
				actionInProgress = true;
				break;
			case R.id.detail_apply:
				// The apply types match the loader values that LocalThemeActivity reads: 0
				// default, 1 theme directory, 2 package.
				int type = 1;
				if (themeType == ThemePrevImageView.SOURCE_DRAWABLE) {
					// 如果来源的theme是default theme
					type = 0;
				} else if (themeType == ThemePrevImageView.SOURCE_PACKAGE) {
					type = 2;
					if (!GBIntentUtils.isApkInstalled(v.getContext(), themeName)) {
						Toast.makeText(v.getContext(),
									   R.string.apk_uninstalled,
									   Toast.LENGTH_SHORT).show();
						// Breaking here leaves actionInProgress false, so the user can try again.
						break;
					}
				}
				
				// Only a successful apply finishes the activity and locks further clicks; on
				// failure the buttons stay active.
				if (ThemeUtils.applyTheme(getApplicationContext(), type, themeName,
										  theme.themeVersion)) {
					finish();
					actionInProgress = true;
				}
				break;
			default:
				break;
			}
		}
	};
	Handler mHandle = new ThemeDetailHandler2(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView for the no-title feature to apply.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Get intent extras
		themeName = this.getIntent().getStringExtra("themeName");
		theme = ThemeManager.getInstance().getLocalThemeByName(themeName);
		if (theme == null) {
			finish();
			return;
		}
		themeType = getIntent().getIntExtra(
				"theme_type",
				ThemePrevImageView.SOURCE_ZIP);

		if ((themeType == ThemePrevImageView.SOURCE_PACKAGE)
				|| (themeType == ThemePrevImageView.SOURCE_DRAWABLE)) {
			String[] theme_preview_url = new String[3];

			theme_preview_url[0] = "hybrid3_theme_prev_1";
			theme_preview_url[1] = "hybrid3_theme_prev_2";
			theme_preview_url[2] = "hybrid3_theme_prev_3";
			// The three fixed names are assigned onto the entity returned by ThemeManager,
			// replacing its own preview list.
			theme.theme_preview_url = theme_preview_url;
		}
		// This check can only fail for zip themes, since the other kinds were just given a list.
		if (theme.theme_preview_url == null) {
			finish();
			return; // 没有拿到preview url
		}

		title = getIntent().getStringExtra("displayName");
		filePath = getIntent().getStringExtra("file");
		themeInUse = getIntent().getBooleanExtra("is_used", false);

		// Compute grid size
		thumbWidth = getWindowManager().getDefaultDisplay().getWidth() / 3;
		// Example: a 1080 px wide screen gives 360 × 640 thumbnails.
		thumbHeight = thumbWidth * 16 / 9;

		// Get theme root path
		themeDirPath = ThemeUtils.getThemeRootDir() + themeName + "/";
		
		// Initialization
		themeLoader = new ThemeImageLoader();
	
		// The layout must be set before initUI looks up its views.
		setContentView(R.layout.activity_local_theme_detail);		
		initUI();

		registerPackageReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterPackageReceiver();

		// The adapter is detached from the pager before it is destroyed.
		if (previewAdapter != null) {
			previewPager.setAdapter(null);

			previewAdapter.destroy();
		}

		if (themeLoader != null) {
			themeLoader.destroy();
			themeLoader = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// handle resource change
		if (themeType == ThemePrevImageView.SOURCE_PACKAGE) {
			// Returning from the uninstaller with the package still installed, for example after a
			// cancel, re-enables the buttons.
			if(GBIntentUtils.isApkInstalled(this, themeName)){	// 判断安装或卸载
				actionInProgress = false;
				return;
			}
		}
	}
}
