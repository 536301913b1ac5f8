/*
 * Shows one theme's details: a pager of preview images plus an info page, a price label and a
 * single action button. In the zh_CN locale the button moves from pay to download to apply, and
 * paid state and URL are kept in a content provider. Only that locale registers a download-status
 * receiver and an order transaction. In other locales the button opens the theme's market listing.
 * onCreate reads the intent extras, builds the views and calls loadTheme, which shows the cached
 * summary and starts a background SummaryLoader. Download progress is routed through mHandle by
 * postHandlerMessage, and onDestroy releases the receiver, image loader, adapter and transaction.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaren.gdm.GBHFDM.GBHttpFileDownloadManager;
import com.oblaren.gdm.GBHFDM.GBHttpFileDownloadManagerSingleton;
import com.oblaren.gfc.DownloadUtils.DownloadNotification;
import com.oblaren.gfc.GBEntity.GBEntitySummary;
import com.oblaren.gfc.GBMall.GBOrderTransaction;
import com.oblaren.gfc.GBMall.GBOrderTransactionCallback;
import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;
import com.oblaren.winguo.hybrid3.R;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TollThemeDetailActivity extends Activity
                                implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	private ImageView backButton = null;
	private TextView titleView = null;
	TextView actionButton = null;
	TextView priceView = null;		
	private ViewPager previewPager = null;
	private PreviewPagerAdapter previewAdapter = null;
	private LinearLayout indicatorLayout = null;	
	TextView statusView = null;
	ProgressBar progressBar = null;			
	/**
	 * Reset to 0 in onResume before the handler messages are posted.
	 */
	int downloadProgress = 0;
	
	String displayName;
	String themeId;
	String outId;
	float price;
	private String themeFolder;
	String downloadUrl;
	
	boolean isPaid = false;
	boolean isDownloaded = false;
	/**
	 * Set only in onDestroy. Like the other flags here it is package-private, so the helper
	 * objects built with this activity can read it.
	 */
	boolean isDestroyed = false;
	private boolean isChinaLocale = false;
	boolean isPurchasing = false;
	View detailPanel;
											
    /**
     * Read from the "GBThemeProviderURI" manifest meta-data in onCreate. Every provider read and
     * write here uses it, so it must be set before loadTheme runs.
     */
    private Uri CONTENT_URI;
	private GBOrderTransaction orderTransaction = null;
		
	private String[] previewUrls;
	private ThemeImageLoader resourceHolder = null;

	GBEntitySummary themeSummary = null;
	GBHttpFileDownloadManager downloadManager = null;

	private DownloadResultReceiver downloadReceiver = null;

	/**
	 * Held while a download notification is removed.
	 */
	Object mLock = new Object();
	Handler loadHandler = new ThemeDetailHandler(this);
	
	private ViewPager.OnPageChangeListener pageChangeListener = new PreviewPageChangeListener2(this);

	private GBOrderTransactionCallback orderCallback = new OrderTransactionCallback(this);

	/**
	 * Target of postHandlerMessage; the what codes sent to it are handled by
	 * DownloadProgressHandler.
	 */
	Handler mHandle = new DownloadProgressHandler(this);

	/**
	 * The where clause is built inline with no selection args, so a themeId of 42 matches rows
	 * with cid=42.
	 */
	final void setPaidState(boolean paid) {
		ContentResolver cr = getContentResolver();
		String where = "cid=" + themeId;
		ContentValues cv = new ContentValues();
		cv.put("isPaid", paid);
		cr.update(CONTENT_URI, cv, where, null);
	}
	
	final void saveUrl(String url) {
		ContentResolver cr = getContentResolver();
		String where = "cid=" + themeId;
		ContentValues cv = new ContentValues();
		cv.put("url", url);
		cr.update(CONTENT_URI, cv, where, null);
	}
	
	 
	/**
	 * Takes a pooled Message from mHandle and queues it on that handler's thread, so the work runs
	 * there and not in the caller.
	 */
	void postHandlerMessage(int what, Object obj) {
		Message msg = mHandle.obtainMessage();
		msg.what = what;
		msg.obj = obj;  
		msg.sendToTarget();  
	}

			
	/**
	 * Writes the summary as a new row (update false) or overwrites the row whose cid is themeId
	 * (update true).
	 */
	void saveSummaryToProvider(GBEntitySummary profile, boolean update) {
		if (profile == null) return;
		ContentResolver cr = getContentResolver();
		ContentValues cv = new ContentValues();
		cv.put("cid", themeId);
		cv.put("out_id", outId);
		cv.put("fileName", profile.fileName);
		cv.put("about", profile.about);
		cv.put("auther", profile.author);
		cv.put("displayName", profile.displayName);
		cv.put("updateTime", profile.uploadTime);
		cv.put("versionCode", profile.versionCode);
		cv.put("size", profile.size);
		
		// The preview columns are written only when exactly three URLs are present; any other
		// count leaves them out.
		if (profile.theme_preview_url != null && profile.theme_preview_url.length == 3) {
			cv.put("theme_preview_url1", profile.theme_preview_url[0]);
			cv.put("theme_preview_url2", profile.theme_preview_url[1]);
			cv.put("theme_preview_url3", profile.theme_preview_url[2]);			
		}
		
		// On update, isPaid is written only when true, so an update never turns a paid row back to
		// unpaid. The url column is emptied when the theme is unpaid.
		if (profile.isPaid) {
			cv.put("isPaid", profile.isPaid);
			cv.put("url", profile.DownloadUrl);
		} else {
			cv.put("url", "");
		}
		
		if (update) {
			String where = "cid=" + themeId;
			cr.update(CONTENT_URI, cv, where, null);
		} else {
			// On insert, isPaid is always written, whether true or false.
			cv.put("isPaid", profile.isPaid);
			cr.insert(CONTENT_URI, cv);
		}
    }
	
    
	/**
	 * Adds one indicator view per pager page, with 5dp of padding on each side, then lights the
	 * first one.
	 */
	private void addPageIndicators(int count) {		
		for (int i=0; i<count; i++) {
			ImageView indicator = new ImageView(this);
			indicator.setPadding(dpToPx(5), 0, dpToPx(5), 0);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT, 
										LinearLayout.LayoutParams.WRAP_CONTENT,
										0);
			indicatorLayout.addView(indicator, lp);			
		}
		selectPageIndicator(0);
	}
	
	
	/**
	 * Every indicator is set to off except the one at selected; an index out of range leaves them
	 * all off.
	 */
	final void selectPageIndicator(int selected) {
		int count = indicatorLayout.getChildCount();
		for (int i=0; i<count; i++) {
			ImageView img = (ImageView) indicatorLayout.getChildAt(i);
			if (selected == i) {
				img.setImageResource(R.drawable.indicator_on);
			} else {
				img.setImageResource(R.drawable.indicator_off);
			}
		}
	}
	
	
	private int dpToPx(float dp) {
		// Rounds half up: at density 1.5, 5dp gives 7.5 + 0.5 = 8 px.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * A locally cached summary fills the UI at once and hides detailPanel. The SummaryLoader
	 * thread starts in every case, so the UI may be filled twice.
	 */
	private void loadTheme() {
		//load from local
		themeSummary = ThemeUtils.queryThemeSummary(this, CONTENT_URI, outId);
		if (themeSummary != null) {
			updateUiState();	
			detailPanel.setVisibility(View.GONE);
		}
		new Thread(new SummaryLoader(this)).start();
	}		


	private void startDownloadTask() {	
		// The button is disabled while DownloadUrlLoader runs on its own thread; nothing in this
		// class enables it again.
		actionButton.setText(R.string.downloading);
		actionButton.setEnabled(false);
		new Thread(new DownloadUrlLoader(this)).start();
	}


	/**
	 * Each preview URL becomes a ThemePrevImageView tagged with that URL and read from the theme
	 * folder, and the info page is added last. Three URLs therefore give four pages and four
	 * indicators.
	 */
	private void setupPreviewPager() {
		List<View> pages = new ArrayList<View>();
		for (String url : previewUrls) {
			ThemePrevImageView iv = new ThemePrevImageView(this, resourceHolder);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setPadding(50, 0, 50, 0);
			iv.setTag(url);
			iv.setSource(ThemePrevImageView.SOURCE_ZIP, 
							null, null, url, themeFolder);
			pages.add(iv); 
		}
		View infoPage = createInfoPage();
		pages.add(infoPage);
		
		addPageIndicators(pages.size());
		previewPager.setOnPageChangeListener(pageChangeListener);
		previewAdapter = new PreviewPagerAdapter(this, pages);
		previewPager.setAdapter(previewAdapter);
	}


	/**
	 * A null summary closes the screen. The pager is built only on the first call while
	 * previewAdapter is null, so later calls refresh the button and price but not the pages or the
	 * info text.
	 */
	final void updateUiState() {
		if (themeSummary == null) {
			finish();
			return;
		}
		isPaid = themeSummary.isPaid;
		previewUrls = themeSummary.theme_preview_url;
		// Missing preview URLs fall back to three empty strings, so the pager still gets three
		// image pages plus the info page.
		if (previewUrls == null) {
			previewUrls = new String[3];
			previewUrls[0]="";
			previewUrls[1]="";
			previewUrls[2]="";
		}
		if (previewAdapter == null) {			
			setupPreviewPager();
		}
		
		if (isChinaLocale) {
			// A paid theme counts as downloaded only when its resource zip exists on disk. An
			// unpaid theme leaves isDownloaded unchanged.
			if (isPaid) {
				priceView.setText(R.string.paid);
				File file = new File(ThemeUtils.getResZipPath(outId));
				if (file.exists()) {
					isDownloaded = true;
					actionButton.setText(R.string.apply);
					Drawable icon = getResources().getDrawable(R.drawable.apply_icon);
					actionButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
					removeDownloadNotification();
				} else {
					isDownloaded = false;
					actionButton.setText(R.string.download);
					Drawable icon = getResources().getDrawable(R.drawable.download_icon);
					actionButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
				}
			} else {
				// Formatted with the default locale's currency format, which in this branch is the
				// zh_CN one.
				String priceString = NumberFormat.getCurrencyInstance()
													.format(price);
				priceView.setText(priceString);
				actionButton.setText(R.string.pay);
				Drawable drawable = getResources().getDrawable(R.drawable.buy_icon);
				actionButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			}
		} else {	
			actionButton.setText(R.string.install);
			Drawable drawable = getResources().getDrawable(R.drawable.install_market);
			actionButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			priceView.setVisibility(View.GONE);
		}
	}	
	
	 
	/**
	 * The notification is keyed by the summary's download URL, so themeSummary must not be null
	 * here.
	 */
	private void removeDownloadNotification() {
		synchronized (mLock) {
			DownloadNotification notification = DownloadNotification.getInstance();
			notification.remove(themeSummary.DownloadUrl);	
		}			
	}
	
	
	private View createInfoPage() {		
		View infoPage = LayoutInflater.from(this)
										.inflate(R.layout.theme_info, null);		
		TextView authorTV = (TextView) infoPage.findViewById(R.id.author);
		TextView sizeTV = (TextView) infoPage.findViewById(R.id.size);
		TextView updateTV = (TextView) infoPage.findViewById(R.id.update);
		TextView introTV = (TextView) infoPage.findViewById(R.id.intro);
		infoPage.findViewById(R.id.line_size).setVisibility(View.VISIBLE);
		infoPage.findViewById(R.id.line_update).setVisibility(View.VISIBLE);
		// The fields are cleared first so they show empty text when no summary is loaded yet.
		authorTV.setText("");
		sizeTV.setText("");
		updateTV.setText("");
		introTV.setText("");
		if (themeSummary != null) {			
			authorTV.setText(themeSummary.author);
			// Shows the size divided by 1024 with a " KB" suffix.
			sizeTV.setText(String.valueOf((themeSummary.size / 1024)) + " KB");
			updateTV.setText(themeSummary.uploadTime);
			introTV.setText(themeSummary.about);
		}						
		return infoPage;
	}


	/**
	 * Must run after setContentView, since every view is looked up from that layout.
	 */
	private void initUI() {
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(displayName);
		
		priceView = (TextView) findViewById(R.id.price);
		priceView.setVisibility(View.VISIBLE);
		
		indicatorLayout = (LinearLayout) findViewById(R.id.previewsIndicator);
		
		actionButton = (TextView) findViewById(R.id.toolBar);
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setOnClickListener(this);
		if(!isChinaLocale) {
			// Outside zh_CN the button shrinks to wrap its "install" label.
			actionButton.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
		}
		
		statusView = (TextView) findViewById(R.id.download_status);
		statusView.setVisibility(View.GONE);
		
		progressBar = (ProgressBar) findViewById(R.id.download_progressBar);
		progressBar.setVisibility(View.GONE);
		
		previewPager = (ViewPager) findViewById(R.id.tapArea);
		
		detailPanel = findViewById(R.id.detail_panel);
		detailPanel.setOnClickListener(this);
	}
				
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {			
		super.onActivityResult(requestCode, resultCode, data);			
		if (requestCode == 77888) {
			// isPurchasing is cleared for any result with this request code, even a failed one.
			isPurchasing = false;
			// 0 is also RESULT_CANCELED: the pay screen's own result carries data, an ended one none.
			if (resultCode == 0 && data != null) {
				// On success the paid flag is saved, the UI switches to the download state, and
				// the download starts without another tap.
				setPaidState(true);
				actionButton.setText(R.string.download);
				isPaid = true;
				priceView.setText(R.string.paid);
				Drawable icon = getResources().getDrawable(R.drawable.download_icon);
				actionButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);				
				startDownloadTask();
			}
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// Back is ignored while isPurchasing is true; onActivityResult clears it.
		if (isPurchasing == false) {
			super.onBackPressed();
		}
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {		
		case R.id.back:
			finish();
			break;
		case R.id.toolBar:
			// The checks run in this order: downloaded means apply (the screen closes only if
			// applyTheme returns true), paid means download, otherwise start an order for themeId.
			if (isChinaLocale) {
				if (isDownloaded) {
					if (ThemeUtils.applyTheme(this, 1, outId, 0)) {
						finish();
					}
				} else if (isPaid) {
					startDownloadTask();
				} else {
					orderTransaction.start(themeId);
				}					
			} else {
				// Any exception, including one from a null themeSummary or no app to handle the
				// market intent, is caught and shown as a toast.
				try {
				    Intent intent = new Intent();
				    intent.setAction(Intent.ACTION_VIEW);
				    intent.setPackage("com.android.vending");
				    intent.setData(Uri.parse(
				    		"market://details?id=" + ThemeUtils.getThemeFullName(themeSummary.fileName)));
				    startActivity(intent);
				} 
				catch (Exception e) {
					Toast.makeText(this, R.string.install_market, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}		
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		themeId = getIntent().getStringExtra("cid");
		outId = getIntent().getStringExtra("out_id");
		price = getIntent().getFloatExtra("price", 0.0f);
		displayName = getIntent().getStringExtra("display_name");
		// Both cid and out_id are required. Without either, the screen closes before any view or
		// receiver is set up.
		if (themeId == null || outId == null) {
			finish();
			return;
		}
		// Only an exact zh_CN match turns on the paid flow; plain zh or zh_TW takes the market
		// branch.
		if (Locale.getDefault().equals(Locale.CHINA)) {
			isChinaLocale = true;
		}
		themeFolder = ThemeUtils.getThemeDir(outId);
		
		setContentView(R.layout.activity_theme_toll_detail);
		initUI();		 	
	    CONTENT_URI = Uri.parse(GBManifestConfig.getMetaDataValue(this, "GBThemeProviderURI"));		
	    downloadManager = GBHttpFileDownloadManagerSingleton.getInstance();
		resourceHolder = new ThemeImageLoader();
		
		if (isChinaLocale) {
			downloadReceiver = new DownloadResultReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.oblaren.gdm.GBHttpFileDownloadTask.action.status");
			// The receiver is registered only in zh_CN, which is why onDestroy checks it for null
			// before unregistering.
			registerReceiver(downloadReceiver, filter);    
			orderTransaction = new GBOrderTransaction(orderCallback);
		}
		loadTheme();
	}
	  

	@Override
	protected Dialog onCreateDialog(int id) {	
		Dialog dialog = null;
		switch (id) {											
		// Dialog id 3 is the progress dialog; any other id goes to the default handling.
		case 3:	
			ProgressDialogFactory factory = new ProgressDialogFactory(this);
			dialog = factory.createProgressDialog();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}						
		return dialog;
	}	
	
		
	@Override
	public void onDestroy() {	
		super.onDestroy();
		// Each release is guarded by a null check, because onCreate may have finished early or
		// skipped the zh_CN-only setup.
		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
		}
		isDestroyed = true;		
		if (resourceHolder != null) {
			resourceHolder.destroy();
			resourceHolder = null;
		}
		if (previewAdapter != null) {
			// The pager is detached before the adapter is destroyed.
			previewPager.setAdapter(null);
			previewAdapter.destroy();
		}
		if (orderTransaction != null) {
			orderTransaction.trash();			
		}
	}	
	
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		selectPageIndicator(position);
	}

	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// When a download URL is known and isTaskRunning returns 0, progress is reset and messages
		// 256 and 3 are posted, in that order, to mHandle.
		if (themeSummary != null && themeSummary.DownloadUrl != null) {
			downloadUrl = themeSummary.DownloadUrl;
			if (downloadManager.isTaskRunning(themeSummary.DownloadUrl) == 0) {
				downloadProgress = 0;
				postHandlerMessage(256, themeSummary.DownloadUrl);								
				postHandlerMessage(3, themeSummary.DownloadUrl);
			}
		}
	}
		
}
