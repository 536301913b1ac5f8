package com.oblaren.CommonActivity.WebShell;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblaren.winguo.hybrid3.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The in-app browser that SearchUtils.startBrowser opens when the BrowserMode meta-data names this
 * class: the page at the TargetUrl extra, its title, load progress and a time-out notice, back,
 * forward and refresh on its history, and APK downloads handed to DownloadHelper. With the
 * supportLBS extra the page is loaded again with the current location appended.
 */
public class BrowserView extends Activity implements View.OnClickListener {
    /** A load that stays at its start this long is reported as timed out. */
    private static final long LOAD_TIMEOUT = 30000L;

    TextView titleView;
    WebView webView;
    ImageView backButton;
    ImageView forwardButton;
    View progressBar;
    TextView timeoutText;

    String url;
    boolean clearHistoryPending;
    boolean mIsDestroy = false;
    final Handler mHandler = new Handler();

    private final Timer timer = new Timer(true);
    private TimerTask timeoutTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webshell_master_main);

        titleView = (TextView) findViewById(R.id.WebShell_MASTER_title);
        webView = (WebView) findViewById(R.id.WebShell_MASTER_webView1);
        backButton = (ImageView) findViewById(R.id.WebShell_MASTER_last_link);
        forwardButton = (ImageView) findViewById(R.id.WebShell_MASTER_next_link);
        progressBar = findViewById(R.id.WebShell_MASTER_loading_progressBar);
        timeoutText = (TextView) findViewById(R.id.WebShell_MASTER_timeout);

        findViewById(R.id.WebShell_MASTER_back).setOnClickListener(this);
        findViewById(R.id.WebShell_MASTER_refresh).setOnClickListener(this);
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new BrowserWebViewClient(this));
        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.setDownloadListener(new DownloadStartListener(this));
        webView.setOnTouchListener(new FocusTouchListener(this));

        url = getIntent().getStringExtra("TargetUrl");
        // The first page is the root of this browser's history.
        clearHistoryPending = true;
        webView.loadUrl(url);
        if (getIntent().getBooleanExtra("supportLBS", false)) {
            new Thread(new LocationLoadTask(this)).start();
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.WebShell_MASTER_back) {
            finish();
        } else if (id == R.id.WebShell_MASTER_last_link) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (id == R.id.WebShell_MASTER_next_link) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        } else if (id == R.id.WebShell_MASTER_refresh) {
            webView.reload();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** A load has started: the progress shows and the time-out runs from now. */
    void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        timeoutText.setText(null);
        cancelTimeout();
        timeoutTask = new PostTimerTask(this);
        timer.schedule(timeoutTask, LOAD_TIMEOUT);
    }

    /** The page is coming in: no time-out for this load. */
    void hideLoading() {
        cancelTimeout();
    }

    void updateProgress(int progress) {
        ((ProgressBar) progressBar).setProgress(progress);
    }

    void setProgressVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    private void cancelTimeout() {
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        mIsDestroy = true;
        timer.cancel();
        webView.destroy();
        super.onDestroy();
    }
}
