/*
 * Builds the toolbar editor's items from numeric ids 1 to 14 and acts on them. buildTbObjById
 * turns an id into a ToolbarObj with a label and an icon. addItem inflates a view for that object
 * into a LifePlatformDragLayout and registers this builder as its click and long-click listener. A
 * click reads the id back from the view tag and passes it to startActivity, which launches the
 * matching page or action. A long click hands the view to the drop controller to begin a drag.
 */
package com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.oblaren.CommonActivity.AppShare.ConnectServerDialogActivity;
import com.oblaren.CommonActivity.LocalSearch.LocalSearchActivity;
import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.GBStatistics.StatisticsAgentAdvanced;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.feedback.feedbackActivity;
import com.oblaren.winguo.hybrid3.policy.AppMallPolicy;
import com.oblaren.winguo.hybrid3.utils.SearchUtils;
import com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.component.DropInterface;
import com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.component.LFEditActivity;
import com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.component.ToolbarObj;

/** 
 * 用该类生成一个布局中的多个具有布局特征的元素
 * 
 */
public class EditItemBuilder implements View.OnClickListener, View.OnLongClickListener {
	/**
	 * Id n selects IMAGE_NAMES[n-1] and mTexts[n-1]. The same value is stored as the view tag and
	 * switched on in startActivity.
	 */
	public static final int VENTURE_NUM = 1;//创业
	public static final int SHOPS_NUM = 2;//创商
	public static final int FLOW_NUM = 3;//签到
	public static final int SCAN_NUM = 4;//扫一扫
	public static final int NAVIGATION_NUM = 5;//导航
	public static final int NEWS_NUM = 6;//新闻
	public static final int THEME_NUM = 7;//主题
	public static final int SEARCH_NUM = 8;//搜索
	public static final int MALL_NUM = 9;//大B
	public static final int APPS_NUM = 10;//大P
	public static final int WIDGET_NUM = 11;//情景
	public static final int SETTING_NUM = 12;//设置
	public static final int FEEDBACK_NUM = 13;//反馈
	public static final int SHARE_NUM = 14;//分享
	
	private static final String BASE_NAME = "lifeplatform_";
	/**
	 * Each name is expanded with BASE_NAME and a suffix. For example, id 4 gives
	 * "lifeplatform_scan2_white" and "lifeplatform_scan2_pressed" with a theme manager, or
	 * "lifeplatform_scan2_drawable" without one.
	 */
	private static final String[] IMAGE_NAMES = {  
	//注意：数组顺序一定要和上述常量顺序对应
		"venture2", "shop2", "flow2", "scan2", "navigation2",
		"news2", "theme2", "search2", "mall2", "apps2",
		"widget2", "setting2", "feedback2", "share2"
	};
	
	/**
	 * Used as the launch context. It is cast to Activity for the scan request, and it is finished
	 * only when it is an LFEditActivity.
	 */
	private Context mContext;
	/**
	 * When this is null, icons come from drawable resources looked up by name instead of theme
	 * bitmaps.
	 */
	private WGThemeResourceManager mManager;
	private int mWhich;
	/**
	 * Appended to the sign-in URL. If setAppChannel was never called, StringBuffer appends the
	 * text "null".
	 */
	private String mAppChannel;
	/**
	 * When this is null, a long press is still consumed but no drag starts.
	 */
	private DropInterface.DropControler mControler;
	
	/**
	 * Labels indexed by id-1. The array needs at least as many entries as IMAGE_NAMES, or
	 * buildTbObjById throws for the higher ids.
	 */
	private String[] mTexts;
	
	public EditItemBuilder(Context ctx, WGThemeResourceManager manager) {
		mContext = ctx;
		mManager = manager;
		mTexts = mContext.getResources().getStringArray(2131558425);
	}
	
	
	/**
	 * Without a theme manager this returns null. Otherwise it takes the cached bitmap in RGB_565
	 * format and wraps it with the app's resources.
	 */
	private BitmapDrawable getNewBitmapDrawable(String name) {
		BitmapDrawable drawable = null;
		if (mManager == null) {
			drawable = null;
		} else {
			Bitmap b = mManager.getBitmapCache(mContext, name, Bitmap.Config.RGB_565).get().getBitmap();
			drawable = new BitmapDrawable(mContext.getResources(), b);
		}
		
		return drawable;
	}
	
	/**
	 * StateListDrawable uses the first state set that matches, so the empty catch-all set must be
	 * added last. Pressed, selected and focused all show the press image.
	 */
	private StateListDrawable getNewStateListDrawable(Drawable dNormal, Drawable dPress) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{android.R.attr.state_pressed}, dPress);
		drawable.addState(new int[]{android.R.attr.state_selected}, dPress);
		drawable.addState(new int[]{android.R.attr.state_focused}, dPress);
		drawable.addState(new int[]{}, dNormal);
		
		return drawable;
	}
	
	/**
	 * The parameter order here is normal then pressed. This order is the reverse of how the two
	 * drawables are loaded.
	 */
	private StateListDrawable getNewStateListDrawable(String nameNormal, String namePress) {
		BitmapDrawable dPress = getNewBitmapDrawable(namePress);
		BitmapDrawable dNormal = getNewBitmapDrawable(nameNormal);
		return getNewStateListDrawable(dNormal, dPress);
	}
	
	public void addItem(LifePlatformDragLayout dragLayout, ToolbarObj obj) {
		if(obj == null){
			return;
		}
		// MATCH_PARENT makes each item fill whatever cell the drag layout gives it.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dragItem = inflater.inflate(2130903073, null, false);

		// The id is boxed into an Integer tag, which onClick unboxes.
		dragItem.setTag(obj.getId());
		dragItem.setOnClickListener(this);
		dragItem.setOnLongClickListener(this);
		ImageView icon = ((ImageView)dragItem.findViewById(2131624173));
		// The resource icon is set first. When a theme manager exists and the id is in range, the
		// themed state drawable replaces it. The bounds check also keeps unknown ids from indexing
		// past IMAGE_NAMES.
		icon.setImageResource(obj.getIcon());
		if (mManager != null && obj.getId() >= 1 && obj.getId() <= IMAGE_NAMES.length) {
			String name = IMAGE_NAMES[obj.getId() - 1];
			icon.setImageDrawable(getNewStateListDrawable(BASE_NAME + name + "_white", BASE_NAME + name + "_pressed"));
		}
		TextView text = ((TextView)dragItem.findViewById(2131624174));
		text.setText(obj.getText());
		dragLayout.addView(dragItem, lp);
	}
	
	/**
	 * Returns null for any id outside 1 to 14. For example, id 8 gives n = 7, so the name
	 * "search2", the label mTexts[7] and the stored id 8.
	 */
	public ToolbarObj buildTbObjById(int id) {
		ToolbarObj obj = null;
		int len = IMAGE_NAMES.length;
		int n = id - 1;
		if (n >= 0 && n < len) {
			String name = IMAGE_NAMES[n];
			String text = mTexts[n];
			obj = new ToolbarObj();
			obj.setText(text);
			obj.setId(n + 1);	

			if (mManager == null) {
				StringBuffer sb = new StringBuffer(BASE_NAME);
				sb.append(name).append("_").append("drawable");
				// GBResourceUtils resolves the drawable id by its name, for example
				// "lifeplatform_search2_drawable".
				obj.setIcon(GBResourceUtils.getResID(mContext, "drawable", sb.toString()));
			} else {
				obj.setDrawable(getNewStateListDrawable(BASE_NAME + name + "_white", BASE_NAME + name + "_pressed"));
			}
		}
		
		return obj;
	}

	@Override
	public void onClick(View v) {
		// This relies on the Integer tag that addItem set. A view without a tag would fail on
		// unboxing.
		int num = (Integer) v.getTag();
		startActivity(num);
	}
	
	@Override
	public boolean onLongClick(View v) {
		if(mControler != null){
			mControler.startDrag(v);
		}
		// Returning true marks the long press as handled, so no click fires when the finger lifts.
		return true;
	}
	
	public void setAppChannel(String channel) {
		mAppChannel = channel;
	}
	
	public void setDropControler(DropInterface.DropControler dc) {
		mControler = dc;
	}
	
	public void setWhichNum(int num) {
		mWhich = num;
	}
	
	/**
	 * Switches on the item id. Cases that leave the editor set finish, and the editor is finished
	 * at the end. Ids with no matching case do nothing. SCAN needs mContext to be an Activity, and
	 * its result returns to LFEditActivity.onActivityResult under the same request code.
	 */
	public void startActivity(int which) {
		boolean finish = false;
		Context context = mContext;
		String packageName = mContext.getPackageName();

		switch (which) {
			case SHOPS_NUM: {
				finish = true;
				// The web cases build query strings with a fixed client value of 3 and the device
				// id from StatisticsAgentAdvanced.
				StringBuffer sb = new StringBuffer("http://q.mall.example/maker_sign?from=");
				sb.append("&client=").append(3);
				sb.append("&cudid=").append(StatisticsAgentAdvanced.getDeviceId(context));
				SearchUtils.startBrowser(context, sb.toString());
				break;
			}
			case VENTURE_NUM: {
				finish = true;
				StringBuffer sb = new StringBuffer("http://q.mall.example");
				sb.append("?client=").append(3);
				sb.append("&cudid=").append(StatisticsAgentAdvanced.getDeviceId(context));
				SearchUtils.startBrowser(context, sb.toString());
				break;
			}
			case FLOW_NUM: {
				finish = true;
				StringBuffer sb = new StringBuffer("http://count.portal.example/api.php?op=redirect&url_key=wo_sign");
				sb.append("&package_name=").append(packageName);
				sb.append("&channel_name=").append(mAppChannel);
				sb.append("&client=").append(3);
				sb.append("&cudid=").append(StatisticsAgentAdvanced.getDeviceId(context));
				SearchUtils.startBrowser(context, sb.toString());
				break;
			}
			case SCAN_NUM:
				// The editor stays open to receive the scan result.
				Intent intent = new Intent(mContext, CaptureActivity.class);
				((Activity) mContext).startActivityForResult(intent, 109587);
				break;
			case NAVIGATION_NUM:
				finish = true;
				SearchUtils.startBrowser(context, "http://hao.portal.example");
				break;
			case NEWS_NUM:
				finish = true;
				SearchUtils.startBrowser(context, "http://www.mall.example:8080/portal4/news!index.do");
				break;
			case THEME_NUM: {
				finish = true;
				// The theme screen class comes from the manifest meta-data
				// "ThemeManagerActivityClass". If that entry is missing or the launch throws,
				// nothing opens, yet the editor still finishes.
				String themeClass = GBManifestConfig.getMetaDataValue(mContext, "ThemeManagerActivityClass");
				if (themeClass != null) {
					try {
						Intent themeIntent = new Intent();
						themeIntent.setClassName(mContext, themeClass);
						mContext.startActivity(themeIntent);
					} catch (Exception e) {
					}
				}
				break;
			}
			case SEARCH_NUM:
				finish = true;
				try {
					Intent searchIntent = new Intent(mContext, LocalSearchActivity.class);
					// FLAG_ACTIVITY_NEW_TASK lets the launch work even when mContext is not an
					// Activity.
					searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(searchIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MALL_NUM:
				finish = true;
				AppMallPolicy.openMall(context);
				break;
			case APPS_NUM:
				finish = true;
				AppMallPolicy.openAppMarket(context);
				break;
			case SHARE_NUM:
				// only finish when the share dialog was started
				try {
					Intent shareIntent = new Intent(context, ConnectServerDialogActivity.class);
					PackageManager packageManager = context.getPackageManager();
					// The share dialog receives the app label and package name as extras.
					shareIntent.putExtra("appName", context.getApplicationInfo().loadLabel(packageManager).toString());
					shareIntent.putExtra("appPackageName", context.getApplicationInfo().packageName);
					shareIntent.putExtra("isWinguo", true);
					context.startActivity(shareIntent);
					finish = true;
				} catch (Exception e) {
				}
				break;
			case SETTING_NUM:
				finish = true;
				Intent localIntent = new Intent(Settings.ACTION_SETTINGS);
				// setFlags replaces every flag with NEW_TASK, where addFlags would have kept
				// existing ones.
				localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(localIntent);
				break;
			case WIDGET_NUM:
				finish = true;
				// Asks another component to add a widget through a broadcast, without starting an
				// activity.
				Intent localIntent1 = new Intent("com.oblaren.winguo.hybrid3.settings.add");
				mContext.sendBroadcast(localIntent1);
				break;
			case FEEDBACK_NUM:
				finish = true;
				mContext.startActivity(new Intent(context, feedbackActivity.class));
				break;
		}
		
		// Only the editor activity is closed. With another context, the chosen action opens while
		// that context stays as it is.
		if(finish && (mContext instanceof LFEditActivity)){
			((Activity)mContext).finish();
		}
	}
}
