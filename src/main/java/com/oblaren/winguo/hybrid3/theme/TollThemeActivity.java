/*
 * Shows paid themes in a grid backed by CommodityGridAdapter, which gets the grid, the
 * pull-to-refresh view and a handler. Tapping an item opens TollThemeDetailActivity with that
 * item's cid, out_id, display name and price as extras. onDestroy destroys the adapter first and
 * then detaches it from the grid.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.oblaren.gfc.GBMall.GBCommoditySummary;

public class TollThemeActivity extends Activity
	implements AdapterView.OnItemClickListener {
	GridView gridView = null;
	View emptyView = null;
	TextView emptyText = null;
	PullToRefreshView refreshView = null;
	CommodityGridAdapter gridAdapter = null;

	/**
	 * Built at field initialization, so it already exists when initUI passes it to the adapter.
	 */
	private Handler mHandler = new TollThemeHandler( this );

	private void initUI() {
		// 绑定列表视图.
		gridView = ( GridView )findViewById( R.id.ThemeTollGridView );
		
		// Empty view.
		emptyView = findViewById( R.id.ThemeTollEmptyView );
		emptyText = ( TextView )findViewById( R.id.ThemeTollEmptyText );
		
		// Pull to refresh.
		refreshView = ( PullToRefreshView )findViewById( R.id.pull_refresh_grid_view );

		// Adapter.
		gridAdapter = new CommodityGridAdapter( this, gridView, refreshView, mHandler );
		// The adapter must be constructed after all views it receives have been looked up.
		gridView.setAdapter( gridAdapter );
		gridView.setOnItemClickListener( this );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.theme_toll_activity );
		initUI();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if( null != gridAdapter ) {
			gridAdapter.destroy();
		}
		
		// 去除Adapter和GridView的绑定.
		gridView.setAdapter( null );
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onItemClick( AdapterView parent, View view, int position, long id ) {
		GBCommoditySummary s = ( GBCommoditySummary )gridAdapter.getItem( position );
		// A null item at the tapped position starts nothing.
		if( null != s ) {
			Intent intent = new Intent();
			intent.putExtra( "cid", s.getCID() );
			intent.putExtra( "out_id", s.getOUTID() );
			intent.putExtra( "display_name", s.getDisplayName() );
			intent.putExtra( "price", s.getPrice() );
			intent.setClass( this, TollThemeDetailActivity.class );
			startActivity( intent );
		}
	}
}
