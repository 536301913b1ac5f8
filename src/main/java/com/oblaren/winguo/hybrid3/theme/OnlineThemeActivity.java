/*
 * Shows the online theme catalogue in a grid inside a pull-to-refresh container and reacts to
 * ThemeManager callbacks. Each listener callback (entity ready, download started, progress, error)
 * becomes a message on mHandle, so OnlineThemeHandler gets the work in the order it was posted.
 * Refresh outcome codes travel as what 3 with the code in arg1. A pull on the refresh view calls
 * onRefresh, which clears the local list and asks ThemeManager for themes again, unless the
 * adapter still has downloads pending. Only type 0, the default when the intent has no type extra,
 * registers the listener and opens details on click.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.oblaren.gdm.GBHFDM.GBHttpFileDownloadManager;
import com.oblaren.gdm.GBHFDM.GBHttpFileDownloadManagerSingleton;

import java.util.ArrayList;

public class OnlineThemeActivity extends Activity implements
        AdapterView.OnItemClickListener, OnRefreshListener,
        ThemeDownloadListener {
    
    GridView gridView = null;
    
    View loadingView = null;

    TextView statusText = null;

    PullToRefreshView refreshView = null;
    
    boolean loadMoreEnabled = true;
    
    /**
     * onEntityReady fills this with each non-null entity, and each refresh empties it.
     */
    ArrayList themes = null;
    
    ThemeAdapter adapter = null;
    
    GBHttpFileDownloadManager downloadManager = null;
            
    int mType = 0;
    
    boolean refreshing = false;
    
    /**
     * Evaluates to (1 << 8) | 1 = 257; it is queued 200 ms after onCreate when ThemeManager has no
     * themes yet, and removed in onDestroy.
     */
    final int loadTimeoutWhat = 1 << 8 | 1;
    
    Handler mHandle = new OnlineThemeHandler(this);

    /**
     * All refresh outcomes use what 3 with the code in arg1: 0 from onDownloadProgress, 1 from
     * onError, 2 from onRefresh when downloads are pending.
     */
    private void postState(int state) {        
        Message message = mHandle.obtainMessage();
        message.what = 3;
        message.arg1 = state;
        message.sendToTarget();
    }
    
    /**
     * Clears the refreshing flag, then picks by code: 0 shows the completion text and runs
     * OnlineThemeRefreshTaskA after 200 ms. 1 shows the no-network text and runs
     * OnlineThemeRefreshTaskB after 200 ms. Any other code, such as 2, runs
     * OnlineThemeRefreshTaskC on the next pass without changing the text.
     */
    final void finishRefresh(int state) {
        if (refreshing) {
            refreshing = false;
        }
                
        if (state == 0) {
            refreshView.setHeaderText(getString(R.string.refresh_complete));
            refreshView.postDelayed(new OnlineThemeRefreshTaskA(this), 200);
        } else if (state == 1) {
            refreshView.setHeaderText(getString(R.string.refresh_no_network));
            refreshView.postDelayed(new OnlineThemeRefreshTaskB(this), 200);
        } else {
            refreshView.post(new OnlineThemeRefreshTaskC(this));
        }
    }
    
    private void showLoading() {
        gridView.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Must run after setContentView because every view is looked up in the inflated layout; it
     * ends in the loading state, with the grid hidden.
     */
    private void initUI() {
        gridView = (GridView) findViewById(R.id.grid_theme);
        loadingView = findViewById(R.id.loadingLayout);
        statusText = (TextView)findViewById(R.id.loadingText);
        
        adapter = new ThemeAdapter(this, gridView, false);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        
        refreshView = (PullToRefreshView)findViewById(R.id.refresh_root);
        refreshView.setOnHeaderRefreshListener(this);
                
        showLoading();
    }
    
    @Override
    public void onFinished(boolean lastPage) {
        loadMoreEnabled = lastPage;
    }
    
    @Override
    public void onRefresh(PullToRefreshView view) {
        // With pending downloads no request is made, and outcome code 2 is posted instead.
        if (adapter.hasPendingDownloads()) {
            postState(2);
        } else {
            refreshing = true;
            // The list is emptied before the request, so entities from the new request are not
            // appended after the old ones.
            themes.clear();
            ThemeManager.getInstance().requestOnlineThemes(getApplicationContext());
        }            
    }
    
    @Override
    public void onEntityReady(String name, BaseEntity entity) {
        // A null entity is not stored but is still forwarded as what 0 with a null obj.
        if (entity != null) {
            themes.add((OnlineThemeEntity)entity);
        }
        
        Message message = mHandle.obtainMessage();
        message.obj = entity;
        message.what = 0;
        message.sendToTarget();
    }
    
    @Override
    public void onDownloadStarted() {
        mHandle.sendEmptyMessage(2);
    }
    
    @Override
    public void onDownloadProgress() {
        // what 1 is sent only while no entity has arrived yet; code 0 is posted in every case.
        if (themes.size() == 0) {
            mHandle.sendEmptyMessage(1);
        }
        postState(0);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Android requires requestWindowFeature before setContentView and throws an
        // AndroidRuntimeException otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.online_theme_layout);
        
        mType = getIntent().getIntExtra("type", 0);
        // Created before the listener is set, because onEntityReady and onDownloadProgress use it.
        themes = new ArrayList();
        initUI();
        downloadManager = GBHttpFileDownloadManagerSingleton.getInstance();
                
        if (mType == 0) {
            ThemeManager.getInstance().setOnlineListener(this);        
            // With no cached themes the grid stays in the loading state and message 257 is queued;
            // otherwise the cached list is shown at once.
            if (!ThemeManager.getInstance().hasOnlineThemes()) {
                mHandle.sendEmptyMessageDelayed(loadTimeoutWhat, 200);
            } else {
                ArrayList list = ThemeManager.getInstance().getOnlineThemes();
                adapter.onListChanged(list);
                loadingView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Dropping the queued message and clearing the listener keep messages and callbacks from
        // reaching this activity after it is destroyed.
        if (mHandle.hasMessages(loadTimeoutWhat)) {
            mHandle.removeMessages(loadTimeoutWhat);
        }
        
        ThemeManager.getInstance().clearOnlineListener();
        if (adapter != null) {
            adapter.destroy();
        }
        
        gridView.setAdapter(null);
    }

    @Override
    public void onError() {
        // what 1 is sent only when ThemeManager has no themes at all; the error is reported as
        // code 1 either way.
        if (!ThemeManager.getInstance().hasOnlineThemes()) {
            mHandle.sendEmptyMessage(1);
        }
        postState(1);
    }
    
    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long id) {
        if (mType == 0) {
            // The position is resolved against ThemeManager's list. The detail screen gets the
            // theme's fileName under the themeName extra, which OnlineThemeDetailActivity reads in
            // onCreate.
            OnlineThemeEntity entity = ThemeManager.getInstance().getOnlineTheme(position);
            if (entity != null) {
                Intent intent = new Intent();
                intent.putExtra("themeName", entity.fileName);
                intent.setClass(this, OnlineThemeDetailActivity.class);
                startActivity(intent);            
            }
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
}
