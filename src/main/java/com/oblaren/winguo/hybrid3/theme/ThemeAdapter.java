/*
 * Feeds the online theme grid from ThemeManager's online theme list, starts theme downloads on
 * button taps and tracks each download in its cell. The constructor registers a
 * DownloadStatusReceiver, whose messages reach DownloadHandler through mHandle. Thumbnails load
 * through ThemeImageLoader and return via ThumbnailCallback. Both handlers find cells by the view
 * tags set in getView. destroy unregisters the receiver and nulls the context, download manager
 * and progress map that getView and onClick use.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaren.gdm.GBHFDM.GBHttpFileDownloadManager;
import com.oblaren.gdm.GBHFDM.GBHttpFileDownloadManagerSingleton;
import com.oblaren.gfc.DownloadUtils.DownloadNotification;
import com.oblaren.winguo.hybrid3.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ThemeAdapter extends BaseAdapter implements View.OnClickListener {

	GridView gridView = null;

	GBHttpFileDownloadManager downloadManager = null;

	Context mContext = null;

	int progress = 0;
	
	int mWidth = 0;
	int mHeight = 0;
	int imageWidth = 0;
	Bitmap mBitmap;

	private ThemeImageLoader imageLoader = null;
	
	String cacheDir = null;

	/**
	 * Maps each theme url to the last progress value that produced a redraw; only updateProgress
	 * reads and writes it.
	 */
	HashMap progressMap = null;

	DownloadStatusReceiver statusReceiver = null;
	
	/**
	 * Built during field initialization, before the constructor body runs, so its handler exists
	 * before any thumbnail load is started.
	 */
	BitmapCallback imageCallback = new ThumbnailCallback(this);

	public ThemeAdapter(Context context, GridView grid, boolean hasPreview) {

		mContext = context;

		gridView = grid;

		downloadManager = GBHttpFileDownloadManagerSingleton.getInstance();

		registerStatusReceiver();

		computeSize();

		cacheDir = StorageUtils.getStoragePath(mContext);

		progressMap = new HashMap();

		imageLoader = new ThemeImageLoader();
		
		mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_thumbnail_bg);

		// Appends a separator and the winguo subdirectory only when the storage path lacks a
		// trailing separator; a path that already ends in one is kept as it is.
		if (cacheDir != null && !cacheDir.endsWith(File.separator)) {
			cacheDir = cacheDir + File.separator + "winguo/";
		}
	}

	/**
	 * Posts to DownloadHandler through mHandle; callers in this package pass the theme url as obj.
	 */
	void sendMessage(int what, Object obj) {
		Message msg = mHandle.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.sendToTarget();
	}

	/**
	 * State 1 shows installed, 2 downloading and 4 installing, each disabled. State 3 hides the
	 * button, and any other value, 0 included, offers an enabled download button. getView calls
	 * this last, so only state 3 overrides the visibility chosen there.
	 */
	private void updateButton(TextView textView, int installState) {

		switch (installState) {
		case 1:

			textView.setEnabled(false);
			textView.setText(R.string.theme_installed);
			break;

		case 2:

			textView.setEnabled(false);
			textView.setText(R.string.theme_downloading);
			
			break;

		case 3:

			textView.setVisibility(View.INVISIBLE);
			break;

		case 4:

			textView.setEnabled(false);
			textView.setText(R.string.theme_installing);
			break;

		default:

			textView.setEnabled(true);
			textView.setText(R.string.theme_download);
			break;
		}
	}

	// Reports whether the progress of the given url moved far enough to refresh the view.
	boolean updateProgress(String url, int progress) {

		if (progressMap == null) {
			return false;
		}

		// A url with no entry yet, including the very first one recorded, always triggers a
		// redraw.
		if (progressMap.size() == 0) {
			progressMap.put(url, progress);
			return true;
		} else {
			if (progressMap.containsKey(url)) {

				int preProgress = (Integer) progressMap.get(url);

				// Requires a rise of at least four points: with 10 stored, 14 passes and 13 does
				// not. A lower value never replaces the stored one.
				if (preProgress + 4 <= progress) {
					progressMap.put(url, progress);

					return true;
				} else {
					return false;
				}
			} else {
				progressMap.put(url, progress);
				return true;
			}
		}
	}

	/**
	 * Splits the screen width, minus 10 dp of spacing, into three columns; the image is 6 dp
	 * narrower than the cell and 16:9 tall. At 1080 px and density 3: (1080 - 30) / 3 = 350, image
	 * 350 - 18 = 332, height 332 * 16 / 9 = 590. mContext must be an Activity for the cast.
	 */
	private void computeSize() {
		DisplayMetrics dm = new DisplayMetrics();
		Activity activity = (Activity) mContext;
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		 
		float spacing = 10;
		int columnNumber = 3;
		float density = dm.density;
		int width = display.getWidth();
		
		float thumbnailWidth = (width - spacing * density) / columnNumber;
		
		mWidth = (int)thumbnailWidth;
		imageWidth = (int)(mWidth - 6 * density);
		mHeight = (imageWidth * 16) / 9;
	}

	/**
	 * The null check keeps a second call from registering a second receiver.
	 */
	private void registerStatusReceiver() {

		if (statusReceiver == null) {

			statusReceiver = new DownloadStatusReceiver(this);

			final IntentFilter filter = new IntentFilter();
			filter.addAction("com.oblaren.gdm.GBHttpFileDownloadTask.action.status");
			mContext.registerReceiver(statusReceiver, filter);
		}
	}

	/**
	 * Linear scan of ThemeManager's online themes; a null list yields false.
	 */
	final boolean containsUrl(String url) {
		ArrayList themeList = ThemeManager.getInstance().getOnlineThemes();
		if (themeList != null) {
			for (final Iterator it = themeList.iterator(); it.hasNext();) {

				String tmpItemUrl = ((OnlineThemeEntity) it.next()).url;

				if (url.equals(tmpItemUrl)) {
					return true;
				}
			}
		}
		return false;
	}

	private void unRegister() {
		if (statusReceiver != null) {
			mContext.unregisterReceiver(statusReceiver);
			statusReceiver = null;
		}
	}

	/**
	 * Any state other than 0 and 1 counts as pending, so the labelled states 2, 3 and 4 all do.
	 */
	public boolean hasPendingDownloads() {

		final ArrayList list = ThemeManager.getInstance().getOnlineThemes();

		for (final Iterator it = list.iterator(); it.hasNext();) {
			final OnlineThemeEntity entity = (OnlineThemeEntity) it.next();
			if (entity.installState != 1 && entity.installState != 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The list only gates the refresh, because every read goes back to ThemeManager.
	 */
	public void onListChanged(ArrayList list) {
		if (list != null) {
			notifyDataSetChanged();
		}
	}

	public void destroy() {
		// Runs first, while mContext is still set, because unregistering needs the context.
		unRegister();

		downloadManager = null;

		gridView = null;

		mContext = null;
		
		imageCallback = null;
		
		progressMap.clear();
		progressMap = null;

		imageLoader.destroy();
		imageLoader = null;

	}

	@Override
	public int getCount() {
		return ThemeManager.getInstance().getOnlineThemes().size();
	}

	@Override
	public Object getItem(int position) {
		return ThemeManager.getInstance().getOnlineTheme(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Recycled cells keep their ViewHolder in the view tag. The url tags set at the end are what
	 * DownloadHandler searches for, and the thumbnail's path tag is what ThumbnailHandler searches
	 * for. Rebinding a cell replaces these tags, so late messages for its old theme no longer find
	 * it.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder(this);
			view = LayoutInflater.from(mContext).inflate(R.layout.online_theme_item, null);
			holder.thumbnail = (WGImageView)view.findViewById(R.id.theme_thumbnail);
			holder.thumbnail.setSize(mWidth, mHeight);
			holder.nameView = (TextView) view.findViewById(R.id.item_name);
			holder.priceView = (TextView) view.findViewById(R.id.item_price);

			holder.newBadge = (TextView) view.findViewById(R.id.new_badge);
			holder.actionButton = (TextView) view.findViewById(R.id.item_textview);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.item_progressbar);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		OnlineThemeEntity item = ThemeManager.getInstance().getOnlineTheme(position);

		// With no entity at this position, the cell keeps whatever it last displayed.
		if (item == null) {
			return view;
		}

		String thumbnailPath = item.thumbnailPath;

		holder.thumbnail.setTag(thumbnailPath);
		
		Bitmap bitmap = imageLoader.loadBitmapWithCache(
				thumbnailPath, 
				ThemeUtils.getThemeRootDir() + item.fileName + "/",
				imageCallback, imageWidth, mHeight);
		
		// A null result clears any image left over from the cell's previous theme.
		if (bitmap!=null)
			holder.thumbnail.setImageBitmap(bitmap);
		else
			holder.thumbnail.setImageBitmap(null);
		
		if (item.hasPreview)
			holder.thumbnail.setBitmap(true, mBitmap);
		else
			holder.thumbnail.setBitmap(false, mBitmap);

		if (item.rating > 0) {
			holder.priceView.setText(R.string.theme_price_value);
		} else {
			holder.priceView.setText(R.string.theme_free);
		}

		if (item.isFeatured) {
			holder.newBadge.setVisibility(View.VISIBLE);
		} else {
			holder.newBadge.setVisibility(View.GONE);
		}

		holder.nameView.setText(item.displayName);

		holder.progressBar.setVisibility(View.GONE);
		holder.actionButton.setVisibility(View.VISIBLE);

		holder.actionButton.setOnClickListener(this);

		// A zero result from isTaskRunning is taken as an active download, so the progress bar
		// replaces the button.
		if (downloadManager.isTaskRunning(item.url) == 0) {

			downloadManager.getTaskStatus(item.url);

			holder.actionButton.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);

		}

		updateButton(holder.actionButton, item.installState);

		holder.actionButton.setTag(item.url + "textView");

		holder.progressBar.setTag(item.url + "progressBar");

		return view;
	}

	@Override
	public void onClick(View v) {

		String tag = (String) v.getTag();

		// strip the "textView" suffix to get the theme url
		String url = tag.substring(0, tag.length() - 8);

		// Looks up the theme by the url recovered from the tag; a url no longer in the list ends
		// the click.
		OnlineThemeEntity item = ThemeManager.getInstance().getOnlineThemeByUrl(url);

		if (item == null) {
			return;
		}

		// If the package lookup fails, versionCode stays 0, so any theme with a positive
		// versionCode gets the update toast instead of downloading.
		int versionCode = 0;
		
		try {
			versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),0).versionCode;
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		if (item.versionCode > versionCode) {
			Toast.makeText(mContext, R.string.suggest_update, Toast.LENGTH_SHORT).show();
			return;
		}
		
		final int downloadStatus = ThemeUtils.downloadTheme(mContext,
				downloadManager, item.url, item.fileName, "com.oblaren.winguo.hybrid3.download.key.theme");

		// Status 0 adds a notification entry, opens the detail screen and disables the tapped
		// button with the downloading label. -1 is routed to DownloadHandler's code 1 path, and
		// any other status does nothing.
		if (downloadStatus == 0) {

			final Intent intent = new Intent();

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(mContext, ThemeManagerActivity.class);
			DownloadNotification.getInstance().add(item.url, -1, item.displayName,null);

			ThemeUtils.openThemeDetail(mContext, item.url, item.fileName);
			
			final TextView textView = (TextView) (TextView) v;
			textView.setText(R.string.theme_downloading);
			v.setEnabled(false);

		} else if (downloadStatus == -1) {

			final Message msg = mHandle.obtainMessage();
			msg.what = 1;
			msg.obj = item.url;
			msg.sendToTarget();
		}
	}

	/**
	 * Although declared last, this is a field initializer, so it exists before the constructor
	 * registers the receiver that posts to it.
	 */
	Handler mHandle = new DownloadHandler(this);

}
