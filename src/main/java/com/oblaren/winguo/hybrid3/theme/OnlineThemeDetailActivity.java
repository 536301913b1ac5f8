/*
 * Shows one online theme: a paged preview of its images plus a final info page, dot indicators,
 * and an action button that either applies an installed theme or starts its download. onCreate
 * reads the themeName extra, then must run initUI, loadTheme and loadPreviews in that order.
 * loadTheme fills the title and button views that initUI bound, and it sets themeEntity and
 * themeDir, which loadPreviews reads. Download status broadcasts reach DetailStatusReceiver from
 * onCreate until onDestroy, and other outcomes go to DetailHandler as messages through mHandle.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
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

import java.util.ArrayList;

public class OnlineThemeDetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    
    GBHttpFileDownloadManager downloadManager = null;
    
    ImageView backButton = null;
    
    TextView titleView = null;
    
    TextView actionButton = null;
    
    LinearLayout previewLayout = null;
    
    ThemePagerAdapter previewAdapter = null;
    
    ViewPager previewPager = null;
    
    TextView progressText = null;
    
    ProgressBar downloadProgress = null;
    
    LinearLayout indicatorLayout = null;
    
    String downloadUrl = null;
            
    OnlineThemeEntity themeEntity = null;
    
    DetailStatusReceiver statusReceiver = null;
    
    boolean downloading = false;
    
    String[] previewUrls = null;
    
    String themeName = null;
        
    int selectedIndex = 0;
    
    /**
     * Default preview folder; when a theme is found, loadTheme replaces it with the theme root dir
     * plus the theme's fileName and a slash.
     */
    String themeDir = "/sdcard/winguo/";
    
    int[] previewSizes = null;
    
    /**
     * loadTheme sets this to a third of the display width, and thumbHeight to that times 16/9: a
     * 1080 px wide display gives 360 by 640.
     */
    int thumbWidth = 0;
    
    int thumbHeight = 0;
    
    private ThemeImageLoader previewLoader;
    
    /**
     * Page changes on the preview pager go to PreviewPageChangeListener, which holds this
     * activity.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new PreviewPageChangeListener(this);
    
    int currentPage = 0;
    
    Handler mHandle = new DetailHandler(this);

    /**
     * Posts what and obj to DetailHandler. obtainMessage returns a Message already bound to
     * mHandle, so sendToTarget needs no handler argument.
     */
    final void sendMessage(int what, Object param) {
        Message msg = mHandle.obtainMessage();
        msg.what = what;
        msg.obj = param;
        msg.sendToTarget();
    }
    
    /**
     * Adds one dot per page, with 5 dp padding on each side, to indicatorLayout; at the end the
     * first dot is marked selected.
     */
    private void addIndicators(int count) {
        for (int i = 0; i < count; i++) {
            ImageView indicator = new ImageView(this);
            indicator.setPadding(dpToPx(5), 0, dpToPx(5), 0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
            indicatorLayout.addView(indicator, layoutParams);
        }
        
        selectIndicator(0);
    }
    
    /**
     * Only the dot at position gets the selected image; a position outside 0 to childCount - 1
     * leaves every dot unselected.
     */
    final void selectIndicator(int position) {
        int childCount = indicatorLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView view = (ImageView) indicatorLayout.getChildAt(i);
            if (position == i) {
                view.setImageResource(R.drawable.pagedot_selected);
            } else {
                view.setImageResource(R.drawable.pagedot_unselected);
            }
        }
    }
    
    /**
     * Rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 + 0.5 = 8.
     */
    private int dpToPx(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
    
    private void loadPreviews() {
        // loadTheme() already finished the activity when no theme was found
        if (themeEntity == null) {
            return;
        }
        ArrayList views = new ArrayList();
        
        // Each preview URL gets its own page, tagged with that URL and set to read from the zip
        // source under themeDir.
        for (String url : themeEntity.theme_preview_url) {
            ThemePrevImageView imageView = new ThemePrevImageView(this, previewLoader);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setPadding(50, 0, 50, 0);
            imageView.setTag(url);
            imageView.setSource(ThemePrevImageView.SOURCE_ZIP, null, null, url, themeDir);
            views.add(imageView);
        }
        
        // The info page goes last, so n preview URLs give n + 1 pages and n + 1 dots.
        views.add(createFooterView());
        addIndicators(views.size());
        previewPager.setOnPageChangeListener(pageChangeListener);
        previewAdapter = new ThemePagerAdapter(this, views);
        previewPager.setAdapter(previewAdapter);
    }
    
    private void loadTheme() {
        // Looks in ThemeManager's loaded list first and falls back to ThemeManager.loadOnlineTheme
        // by name.
        themeEntity = ThemeManager.getInstance().getOnlineThemeByName(themeName);
        thumbWidth = getWindowManager().getDefaultDisplay().getWidth() / 3;
        thumbHeight = thumbWidth * 16 / 9;
        if (themeEntity == null) {
            themeEntity = ThemeManager.loadOnlineTheme(themeName);
        }
        
        if (themeEntity != null) {
            downloadUrl = themeEntity.url;
            previewUrls = themeEntity.theme_preview_url;
            themeDir = ThemeUtils.getThemeRootDir() + themeEntity.fileName + "/";
            updateButton();
            // For an installed theme (state 1), its download notification, keyed by the theme URL,
            // is removed.
            if (themeEntity.installState == 1) {
                removeNotification();
            }
        } else {
            // finish() does not stop onCreate, which still calls loadPreviews and registers the
            // receiver after this returns.
            finish();
        }
    }
    
    private void removeNotification() {
        DownloadNotification.getInstance().remove(themeEntity.url);        
    }
    
    /**
     * State 1 shows the apply text with the icon and enables the button, while 2 and 4 show their
     * texts and disable it. Any other state, such as the default 0, keeps the layout's text and
     * enabled state. The title is set in every case.
     */
    private void updateButton() {
        titleView.setText(themeEntity.displayName);
        if (themeEntity.installState == 1) {
            actionButton.setText(R.string.apply_theme);
            actionButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.detail_icon_bg), null, null, null);
            actionButton.setEnabled(true);
        } else if (themeEntity.installState == 2) {
            actionButton.setText(R.string.installed_title);
            actionButton.setEnabled(false);
        } else if (themeEntity.installState == 4) {
            actionButton.setText(R.string.theme_update);
            actionButton.setEnabled(false);
        }
    }
    
    /**
     * All four fields start empty, so a null theme still yields a blank info page.
     */
    private View createFooterView() {
        View view = LayoutInflater.from(this).inflate(R.layout.theme_footer_layout, null);
        TextView titleView = (TextView)view.findViewById(R.id.theme_title);
        TextView sizeView = (TextView)view.findViewById(R.id.theme_size);
        TextView dateView = (TextView)view.findViewById(R.id.theme_date);
        TextView aboutView = (TextView)view.findViewById(R.id.theme_about);
        titleView.setText("");
        sizeView.setText("");
        dateView.setText("");
        aboutView.setText("");
        
        if (themeEntity != null) {
            titleView.setText(themeEntity.title);
            String size = themeEntity.size;
            // A null or empty size shows nothing; otherwise the text must parse as an int, and
            // integer division by 1000 gives the number shown: "2500000" shows 2500 KB and "999"
            // shows 0 KB.
            sizeView.setText(size != null && size.length() > 0 ? Integer.valueOf(size) / 1000 + " KB" : "");
            dateView.setText(themeEntity.date);
            aboutView.setText(themeEntity.about);
        }
        
        return view;
    }
    
    private void initUI() {
        backButton = (ImageView)findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.title_text);
        previewLayout = (LinearLayout)findViewById(R.id.preview_layout);
        actionButton = (TextView)findViewById(R.id.select_button);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(this);
        progressText = (TextView)findViewById(R.id.percent_text);
        progressText.setVisibility(View.GONE);
        downloadProgress = (ProgressBar)findViewById(R.id.theme_download_progressbar);
        downloadProgress.setVisibility(View.GONE);
        previewPager = (ViewPager)findViewById(R.id.previewPager);
        // indicatorLayout is the same preview_layout view as previewLayout, so the dots are added
        // there.
        indicatorLayout = (LinearLayout)findViewById(R.id.preview_layout);
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button: {
                finish();
            } break;
            
            case R.id.select_button: {
                // If the package lookup fails, versionCode stays 0, so any theme with a positive
                // versionCode is rejected below. For example, a theme needing 5 on an app at 3
                // only shows the toast.
                int versionCode = 0;
                try {
                    PackageInfo pkgInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
                    versionCode = pkgInfo.versionCode;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                if (themeEntity.versionCode > versionCode) {
                    Toast.makeText(this, R.string.theme_not_fit_version, Toast.LENGTH_SHORT).show();
                    break;
                }
                
                // An installed theme is applied directly, and the screen closes only when
                // applyTheme returns true.
                if (themeEntity.installState == 1) {
                    if (ThemeUtils.applyTheme(getApplicationContext(), 1, 
                            themeEntity.fileName, themeEntity.versionCode)) {
                        finish();
                    }
                } else {
                    // downloadTheme's result picks the follow-up. 0 adds a notification with
                    // progress -1, calls ThemeUtils.openThemeDetail, and disables the button with
                    // the downloading text. -1 sends what 1 and deletes the task for downloadUrl.
                    // Any other value changes nothing here.
                    int prepare = ThemeUtils.downloadTheme(this, downloadManager, themeEntity.url, 
                            themeEntity.fileName, "com.oblaren.winguo.hybrid3.download.key.theme");
                    
                    if (prepare == 0) {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(getApplicationContext(), ThemeManagerActivity.class);
                        
                        DownloadNotification.getInstance().add(downloadUrl, -1, themeEntity.displayName, null);
                        ThemeUtils.openThemeDetail(getApplicationContext(), themeEntity.url, themeEntity.fileName);
                        actionButton.setText(R.string.theme_downloading);
                        actionButton.setEnabled(false);
                    } else if (prepare == -1) {
                        mHandle.sendEmptyMessage(1);
                        downloadManager.deleteTask(downloadUrl);
                    }
                } 
            } break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.theme_detail_layout);
        themeName = getIntent().getStringExtra("themeName");
        downloadManager = GBHttpFileDownloadManagerSingleton.getInstance();
        statusReceiver = new DetailStatusReceiver(this);
        previewLoader = new ThemeImageLoader();
        initUI();
        loadTheme();
        loadPreviews();
                
        IntentFilter filter = new IntentFilter();
        // Only this download-task status action reaches statusReceiver, which stays registered
        // until onDestroy.
        filter.addAction("com.oblaren.gdm.GBHttpFileDownloadTask.action.status");
        registerReceiver(statusReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onCreate always sets statusReceiver before registering it, so this undoes that
        // registration.
        if (statusReceiver != null) {
            unregisterReceiver(statusReceiver);
        }
        
        if (previewLoader != null) {
            previewLoader.destroy();
            previewLoader = null;
        }
        
        // The pager drops the adapter before the adapter is destroyed.
        if (previewAdapter != null) {
            previewPager.setAdapter(null);
            previewAdapter.destroy();
        }
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Debounce: any pending what 1024 (1 << 10) is dropped and a new one is queued 200 ms
        // later, so a quick run of selections yields one message, with the last index stored.
        selectedIndex = position;
        mHandle.removeMessages(1 << 10);
        mHandle.sendEmptyMessageDelayed(1 << 10, 200);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
        
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // An installed theme sends what 258 ((1 << 8) | 2). Otherwise, when isTaskRunning returns
        // 0 for downloadUrl, what 256 and then what 3 are sent with the URL, and the handler
        // receives them in that order.
        if (themeEntity.installState == 1) {
            mHandle.sendEmptyMessage(1 << 8 | 2);
        } else {
            if (downloadManager.isTaskRunning(downloadUrl) == 0) {
                Message msg = mHandle.obtainMessage();
                msg.what = 1 << 8;
                msg.obj = downloadUrl;
                msg.sendToTarget();
                
                msg = mHandle.obtainMessage();
                msg.what = 3;
                msg.obj = downloadUrl;
                msg.sendToTarget();
            }
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
}
