/*
 * Hosts three theme pages (local, toll, online) in a ViewPager, each page being the decor view of
 * a child activity started through a LocalActivityManager. Header taps move the pager, and
 * setCurrentItem recolors the header labels to mark the selected tab. onCreate keeps an order: the
 * manager receives dispatchCreate before any child is started, and the tab text views are looked
 * up before initViewPager calls setCurrentItem on them. Resume, stop and destroy are forwarded to
 * the child activities, and a broadcast receiver for "winguo_hybrid3_theme_switch" lives from
 * onCreate to onDestroy.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaren.gdm.GBHFDM.GBHttpFileDownloadManagerSingleton;
import com.oblaren.gfc.GBStatistics.StatisticsAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ThemeManagerActivity
	extends Activity
	implements View.OnClickListener {
	View localTab = null;
	View tollTab = null;
	View onlineTab = null;

	TextView localTabText = null;
	TextView tollTabText = null;
	TextView onlineTabText = null;
	TextView badgeText = null;

	ImageView cursorImage = null;
	ViewPager viewPager = null;

	ArrayList< View > pageViews = null;
	/**
	 * Starting tab, read from the "index" extra. Values greater than 1 become 0, so an extra of 2
	 * opens the local tab, not the online one.
	 */
	int currentIndex = 0;
	/**
	 * A third of the display width, e.g. 1080 px gives 360 px; integer division drops any
	 * remainder (1081 also gives 360).
	 */
	int itemWidth;
	LocalActivityManager localActivityManager = null;

	ThemePagerAdapter2 pagerAdapter = null;
	ThemeSwitchReceiver switchReceiver = null;

	private View startTabActivity( String tag, Intent intent ) {
		// The tag names the child inside the manager; the returned decor view becomes a pager
		// page.
		Window window = localActivityManager.startActivity( tag, intent );
		return window.getDecorView();
	}

	private void initTabViews() {
		localTab = findViewById( R.id.ThemeTabbarLocal );
		localTab.setOnClickListener( this );
		localTabText = ( TextView ) findViewById( R.id.ThemeTabbarLocal_text );
		badgeText = ( TextView ) findViewById( R.id.ThemeTabbarLocal_badge );

		tollTab = findViewById( R.id.ThemeTabbarToll );
		tollTab.setOnClickListener( this );
		tollTabText = ( TextView ) findViewById( R.id.ThemeTabbarToll_text );

		onlineTab = findViewById( R.id.ThemeTabbarElse );
		onlineTab.setOnClickListener( this );
		onlineTabText = ( TextView ) findViewById( R.id.ThemeTabbarElse_text );
	}

	private void initCursor() {
		cursorImage = ( ImageView )findViewById( R.id.theme_tab_cursor );
		LinearLayout.LayoutParams lp = ( LinearLayout.LayoutParams )cursorImage.getLayoutParams(); 
        itemWidth = getWindowManager().getDefaultDisplay().getWidth() / 3;  
        lp.width = itemWidth;
        cursorImage.setLayoutParams( lp );
        Matrix matrix = new Matrix();  
        // A zero translation leaves the cursor under the first, leftmost tab.
        matrix.postTranslate( 0, 0 );  
        cursorImage.setImageMatrix( matrix );		
	}

	private void initViewPager() {
		viewPager = ( ViewPager ) findViewById( R.id.ThemeMgrViewPager );
		viewPager.requestFocus();
		pageViews = new ArrayList< View >();
		addTabPages();
		// Pages are added in the order local, toll, online, so positions 0, 1 and 2 match the
		// indexes used by onClick and setCurrentItem.
		pagerAdapter = new ThemePagerAdapter2( this, pageViews );
		viewPager.setAdapter( pagerAdapter );
		viewPager.setOnPageChangeListener( new TabIndicatorPageListener( this ) );
		viewPager.setCurrentItem( currentIndex );
		// Colors the labels for the starting tab right away, since setting the pager item does not
		// recolor them here.
		setCurrentItem( currentIndex );
	}

	private void addTabPages() {
		// Local theme.
		Intent intent1 = new Intent();
		intent1.setClass( this, LocalThemeActivity.class );
		View view1 = startTabActivity( "local_theme", intent1 );
		pageViews.add( view1 );

		// Toll theme.
		Intent intent2 = new Intent();
		intent2.setClass( this, TollThemeActivity.class );
		View view2 = startTabActivity( "toll_theme", intent2 );
		pageViews.add( view2 );

		// Online theme.
		Intent intent3 = new Intent();
		intent3.setClass( this, OnlineThemeActivity.class );
		View view3 = startTabActivity( "online_theme", intent3 );
		pageViews.add( view3 );
	}

	/**
	 * The selected tab's label gets theme_tab_text_default_color and the other two get
	 * theme_tab_text_text_color. Index 1 is the toll tab, and an index outside 0..2 leaves every
	 * color unchanged.
	 */
	final void setCurrentItem( int index ) {
		if( index == 0 ) {
			localTabText.setTextColor( getResources().getColor( R.color.theme_tab_text_default_color ) );
			onlineTabText.setTextColor( getResources().getColor(R.color.theme_tab_text_text_color ) );
			tollTabText.setTextColor( getResources().getColor( R.color.theme_tab_text_text_color ) );
		} else if( index == 1 ) {
			onlineTabText.setTextColor( getResources().getColor( R.color.theme_tab_text_text_color ) );
			localTabText.setTextColor( getResources().getColor( R.color.theme_tab_text_text_color ) );
			tollTabText.setTextColor( getResources().getColor( R.color.theme_tab_text_default_color ) );
		} else if( index == 2 ) {
			onlineTabText.setTextColor( getResources().getColor( R.color.theme_tab_text_default_color ) );
			localTabText.setTextColor( getResources().getColor( R.color.theme_tab_text_text_color ) );
			tollTabText.setTextColor( getResources().getColor( R.color.theme_tab_text_text_color ) );
		}
	}

	/**
	 * Shows the number of local themes under the theme root directory, and hides the badge when
	 * that count is 0. The null check covers calls made before initTabViews has run.
	 */
	public void refreshBadge() {
		if( null != badgeText ) {
			ThemeManager tm = ThemeManager.getInstance();
			int count = tm.getLocalThemeCount( ThemeUtils.getThemeRootDir() );
			if( count == 0 ) {
				badgeText.setVisibility( View.GONE );
			} else {
				badgeText.setVisibility( View.VISIBLE );
				badgeText.setText( String.valueOf( count ) );
			}
		}
	}

	@Override
    public void onClick( View v )
   	{
		switch( v.getId() ) {
		case R.id.ThemeTabbarLocal:
			viewPager.setCurrentItem( 0 );
			break;

		case R.id.ThemeTabbarToll:
			viewPager.setCurrentItem( 1 );
			break;

		case R.id.ThemeTabbarElse:
			viewPager.setCurrentItem( 2 );
			break;	
		}

		// Recolors from currentIndex as it stands after the pager move; this method never assigns
		// currentIndex itself.
		setCurrentItem( currentIndex );
   	}

	@SuppressWarnings( "deprecation" )
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.theme_mgr_activity );

		// The manager must exist and receive dispatchCreate before addTabPages starts any child
		// activity through it.
		localActivityManager = new LocalActivityManager( this, false );
		localActivityManager.dispatchCreate( savedInstanceState );
		Intent intent = getIntent();
		currentIndex = intent.getIntExtra( "index", 0 );
		currentIndex = currentIndex <= 1 ? currentIndex : 0;

		// Created before initViewPager starts the tab pages.
		GBHttpFileDownloadManagerSingleton.createInstance( this.getApplicationContext() );
		
		initTabViews();
		initCursor();
		initViewPager();
		
		switchReceiver = new ThemeSwitchReceiver( this );
		// Unregistered in onDestroy; the receiver holds this activity.
		registerReceiver( switchReceiver, new IntentFilter( "winguo_hybrid3_theme_switch" ) );

		MobclickAgent.onEvent( this, "winguo_enter_theme_mgr" );
		StatisticsAgent.onEvent( this, "Theme", "winguo_enter_theme_mgr" );
	}

	@Override
	protected void onDestroy() {
		// Passing true destroys the child activities as finishing, before this activity's own
		// teardown.
		localActivityManager.dispatchDestroy( true );
		super.onDestroy();
		unregisterReceiver( switchReceiver );
		// Releases the shared ThemeManager instance once the theme screen is destroyed.
		ThemeManager.getInstance().destroy();
	}
	
	@Override
	protected void onResume() {
		// Children are resumed before this activity's own onResume.
		localActivityManager.dispatchResume();
		super.onResume();
	}

	@Override
	public void onStop() {
		// Children are stopped before this activity's own onStop.
		localActivityManager.dispatchStop();
		super.onStop();
	}
}
