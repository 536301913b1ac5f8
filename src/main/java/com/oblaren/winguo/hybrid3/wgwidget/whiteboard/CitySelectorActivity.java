/*
 * Shows cities from a bundled asset as an expandable list of groups and their city names, and
 * broadcasts the one tapped. onCreate parses the asset into a map from group name to city list,
 * builds the adapter from the map's keys and binds it to the list. A child tap reads the row's
 * text, sends it as the replace-city extra and finishes the activity.
 */
package com.oblaren.winguo.hybrid3.wgwidget.whiteboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaren.winguo.hybrid3.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CitySelectorActivity extends Activity implements OnChildClickListener{

	private ExpandableListView list;
	private ExpandableListAdapter mAdapter;
	/**
	 * Parsed once in onCreate. Group order follows the iteration order of the parsed map's key
	 * set.
	 */
	private static final String mCityFileName = "whiteboard_citys.xml";
	
	final String TAG = "CityChooseActivity";
	
	/**
	 * Sends the chosen name under the replace-city action for any receiver registered for it.
	 */
	private void enSureCity(String city_name){
		Intent intent = new Intent();
		intent.setAction("com.oblaren.winguo.city_replace");
		intent.putExtra("com.oblaren.winguo.replace_city_name", city_name);
		sendBroadcast(intent);
	}
	

	/**
	 * The name is taken from the tapped row's text view rather than from the adapter, so it is
	 * exactly what getChildView displayed. Returning true marks the click as handled.
	 */
	public boolean onChildClick(ExpandableListView parent, View view,
			int groupPosition, int childPosition, long id) {
		TextView tv = (TextView)view.findViewById(R.id.r_whiteboard_magnet_locate_textItem);
		String city_name = (String) tv.getText();
		enSureCity(city_name);
		finish();
		return true;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.whiteboard_magnet_locate_list_view);	
		
		// If opening or parsing the asset throws, the exception is dropped and mAdapter stays
		// null, which is then what the list receives.
		try{
			Map<String, List<String>> map = GBWebServiceHelper.parseCity(this.getResources().getAssets().open(mCityFileName));
			// This local list shadows the field of the same name until the field is assigned
			// below.
			List<String> list = new ArrayList<String>(map.keySet());
			
			mAdapter = new CityExpandableListAdapter(list, map);	
		}catch(Exception e){
		}
		list = (ExpandableListView)findViewById(R.id.r_whiteboard_magnet_locate_expandableListView);
		
		list.setOnChildClickListener(this);
		list.setChildIndicator(null);
		list.setGroupIndicator(null);
		list.setAdapter(mAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Two-level adapter over a list of group keys and a map from each key to its child list. Child
	 * lookups go from group index to key to list.
	 */
	public class CityExpandableListAdapter extends BaseExpandableListAdapter {
		
		private List mGroups;
		private Map mChildrens;
		private int mLayout;
		
		/**
		 * Uses the shared list-item layout for both groups and children.
		 */
		public CityExpandableListAdapter(List groups, Map childrens) {
			this.mGroups = groups;
			this.mChildrens = childrens;
			
			mLayout = R.layout.whiteboard_magnet_locate_list_item;
		}
		
		public CityExpandableListAdapter(List groups, Map childrens, int layout) {
			this.mGroups = groups;
			this.mChildrens = childrens;
			this.mLayout = layout;
		}
		
		
	//返回子对象的数据
		public Object getChild(int arg0, int arg1) {
			// For example, getChild(1, 2) returns the third entry of the list mapped to the second
			// group key. A key with no map entry gives null here and throws.
			return ((List)mChildrens.get(getGroup(arg0))).get(arg1);
		}

	//子对象的id
		public long getChildId(int arg0, int arg1) {
			// Ids are positions, so they are unique only within one group.
			return arg1;
		}

	//取得得某一组中子对象的数量
		public int getChildrenCount(int aGroup) {
			return ((List)mChildrens.get(getGroup(aGroup))).size();
		}

	//取得组对象
		public Object getGroup(int group) {
			return mGroups.get(group);
		}

	//组对象的数量
		public int getGroupCount() {
			return mGroups.size();
		}

	//获得group id
		public long getGroupId(int group) {
			return group;
		}

		
		/**
		 * Groups and children share one layout, so a recycled view of either kind has the same
		 * image and text views.
		 */
		public LinearLayout newView(ViewGroup parent) {
			LayoutInflater inflater = CitySelectorActivity.this.getLayoutInflater();
			return (LinearLayout)inflater.inflate(mLayout, parent, false);
		}


	//每个子条目视图
		public View getChildView(int aGroup, int aChild, boolean isLast, View view, 
				ViewGroup parent) {
			if (view == null) {
	            view = newView(parent);
	        }
	        TextView textView = (TextView) view.findViewById(R.id.r_whiteboard_magnet_locate_textItem);
	        textView.setText(getChild(aGroup, aChild).toString());
			return view;
		}

	//每个组视图
		public View getGroupView(int aGroup, boolean isExpanded, View view, 
				ViewGroup parent) {
			if (view == null) {
	            view = newView(parent);
	        }
			
			// The arrow image switches with the group's expanded state.
			ImageView imageView = (ImageView)view.findViewById(R.id.r_whiteboard_magnet_locate_imageItem);
			imageView.setImageResource(isExpanded ? R.drawable.whiteboard_magnet_locate_expandable_image_sh :
				R.drawable.whiteboard_magnet_locate_expandable_image);
			
	        TextView textView = (TextView) view.findViewById(R.id.r_whiteboard_magnet_locate_textItem);
	        textView.setText(getGroup(aGroup).toString());
	        
			return view;
		}

	//is this group stable when the data has changed?
		public boolean hasStableIds() {
			return true;
		}

	//是否可选择和触发onItemClick
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}
	}
}
