/*
 * Shows the user's memos in one ListView, grouped into month sections whose header gives the month
 * and its memo count. MemoInfoManager supplies the list, onUpdateMemo groups it into Itemize
 * entries, and CategoryAdapter flattens each group into a header row followed by rows from a
 * per-group MemoInfoAdapter. Rows can be opened for editing, or deleted through the
 * ContentResolver at the URI read from manifest metadata. The list is rebuilt whenever the
 * memo-notify broadcast arrives, and mLock with mIsDestroy keeps that rebuild from running once
 * onDestroy has started.
 */
package com.oblaren.winguo.hybrid3.wgwidget.whiteboard.memoinfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;
import com.oblaren.winguo.hybrid3.wgwidget.whiteboard.MemoInfo;
import com.oblaren.winguo.hybrid3.wgwidget.whiteboard.MemoInfoManager;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements View.OnClickListener itself so the back and add views registered in initView share
 * one onClick that dispatches by view id.
 */
public class MemoInfoActivity extends Activity implements View.OnClickListener {

	private LinearLayout mRootLayout = null;

	// 标题背景
	private RelativeLayout mTitleLayout = null;

	// 添加便签背景
	private LinearLayout mAddMemoInfoLayout = null;
	
	private ImageView mAddMemoInfoImageView = null;
	
	private TextView mAddMemoInfoTextView = null;

	private ListView mMemeoInfoListView = null;

	private RelativeLayout mBackLayout = null;

	private ImageView mBackView = null;

	private TextView mTitleTextView = null;

	private TextView mCounTextView = null;

	/**
	 * Flat copy of the latest memo list; onUpdateMemo replaces it with a new list on each refresh,
	 * and its size is the total shown in the count text.
	 */
	private ArrayList mMemoInfos = new ArrayList();
	
	/**
	 * Month groups (Itemize) built from mMemoInfos; cleared and refilled on each refresh, in the
	 * order the memos arrive.
	 */
	private ArrayList mGroupMemoInfo = new ArrayList();

	/**
	 * Content provider URI read from manifest metadata in onCreate; both delete paths in the row
	 * adapter target it.
	 */
	Uri mUri;

	MemoInfoManager mInfoManager;
	
	private MyBoardcastReceiver mBoardcastReceiver = null;
	
	/**
	 * Guards mIsDestroy: onDestroy and the receiver's onReceive both synchronize on it, so an
	 * update never runs after teardown has begun.
	 */
	Object mLock = new Object();
	
	boolean mIsDestroy = false;
	
	/**
	 * Maps Calendar.DAY_OF_WEEK (Sunday=1 … Saturday=7) to Monday=1 … Sunday=7: subtracting one
	 * gives Sunday 0, which is turned into 7. Example: Monday 2 → 1, Sunday 1 → 0 → 7.
	 */
	public static int getDayInWeek(Calendar aCalendar) {
		int week = aCalendar.get(Calendar.DAY_OF_WEEK) - 1;
		return week == 0 ? 7 : week;
	}
	
	/**
	 * Counts calendar days between two instants by moving both to local midnight first, so time of
	 * day is ignored; e.g. 23:50 one day to 00:10 the next gives 1, not 0. The result is negative
	 * when timeTo is before timeFrom.
	 */
	public static int getGapCount(long timeFrom, long timeTo) {
		Calendar fromCal = Calendar.getInstance();
		fromCal.setTimeInMillis(timeFrom);
		fromCal.set(Calendar.HOUR_OF_DAY, 0);
		fromCal.set(Calendar.MINUTE, 0);
		fromCal.set(Calendar.SECOND, 0);
		fromCal.set(Calendar.MILLISECOND, 0);

		Calendar toCal = Calendar.getInstance();
		toCal.setTimeInMillis(timeTo);
		toCal.set(Calendar.HOUR_OF_DAY, 0);
		toCal.set(Calendar.MINUTE, 0);
		toCal.set(Calendar.SECOND, 0);
		toCal.set(Calendar.MILLISECOND, 0);

		// 1000 * 60 * 60 * 24 = 86,400,000 ms per day. The difference is divided as a double and
		// rounded before the cast, so a 23- or 25-hour local day still counts as one day.
		return (int) Math.round((toCal.getTime().getTime() - fromCal.getTime().getTime()) / (1000.0 * 60 * 60 * 24));
	}
	
	/**
	 * Registers for the memo-notify action on the given context; onDestroy unregisters this same
	 * instance, so it must run once per onCreate.
	 */
	private void initReceiver(Context context) {
		mBoardcastReceiver = new MyBoardcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.oblaren.winguo.memoinfoNotify");
		context.registerReceiver(mBoardcastReceiver, filter);
	}
	
	/**
	 * Looks up and styles the views of memoinfo_details_layout; must run after setContentView and
	 * before onUpdateMemo, which writes to the count text and the list view. setTextSize(0, ...)
	 * uses unit 0, TypedValue.COMPLEX_UNIT_PX, so dimension values are applied as raw pixels.
	 */
	private void initView() {
		mRootLayout = (LinearLayout) findViewById(R.id.MemoInfo_Details_Layout);
		mRootLayout.setBackgroundColor(Color.WHITE);
		
		mTitleLayout = (RelativeLayout) findViewById(R.id.MemoInfo_Title_Layout);
		mTitleLayout.setBackgroundResource(R.drawable.memo_info_title_bk);

		mTitleTextView = (TextView) findViewById(R.id.MemoInfo_Title);
		mTitleTextView.setText(R.string.memo_information);
		mTitleTextView.setTextColor(Color.WHITE);
		mTitleTextView.setTextSize(0, getResources().getDimension(R.dimen.memo_top_title_textsize));

		mMemeoInfoListView = (ListView) findViewById(R.id.MemoInfo_ListView);
		//去除底部跟头部的分割线
		mMemeoInfoListView.setDivider(null);
		mMemeoInfoListView.setBackgroundDrawable(null);
		
		mAddMemoInfoLayout = (LinearLayout) findViewById(R.id.MemoInfo_Add_MemoInfo_Layout);
		mAddMemoInfoLayout.setBackgroundResource(R.drawable.memo_info_add_bk);
		
		mAddMemoInfoImageView = (ImageView) findViewById(R.id.MemoInfo_Add_MemoInfo_ImageView);
		mAddMemoInfoImageView.setBackgroundResource(R.drawable.memo_info_add);
		
		mAddMemoInfoTextView = (TextView) findViewById(R.id.MemoInfo_Add_MemoInfo_TextView);
		mAddMemoInfoTextView.setText(R.string.memo_info_add_memo_string);
		mAddMemoInfoTextView.setTextColor(Color.BLACK);
		mAddMemoInfoTextView.setTextSize(0, getResources().getDimension(R.dimen.memo_date));
		
		mBackView = (ImageView) findViewById(R.id.MemoInfo_Back);
		mBackView.setBackgroundResource(R.drawable.memo_info_back);

		mBackLayout = (RelativeLayout) findViewById(R.id.MemoInfo_Top_Backview);

		mCounTextView = (TextView) findViewById(R.id.Memo_Info_Counts);

		mCounTextView.setTextColor(getResources().getColor(R.color.memo_conun_hc));
		mCounTextView.setTextSize(0, getResources().getDimension(R.dimen.memo_title_textsize));
		
		// The back layout and all three add-memo views share this activity as listener; onClick
		// tells them apart by id.
		mBackLayout.setOnClickListener(this);
		
		mAddMemoInfoLayout.setOnClickListener(this);
		
		mAddMemoInfoImageView.setOnClickListener(this);
		
		mAddMemoInfoTextView.setOnClickListener(this);
	}
	
	/**
	 * True when otherCalForCompare is the same day as calForDate or a later day in the same
	 * Monday-to-Sunday week. It takes the calendar-day gap, rejects negative gaps and gaps of
	 * seven or more, and for gaps of 1 to 6 checks that stepping back that many days from the
	 * compared day's weekday stays at Monday or later.
	 */
	public static boolean isSameDate(Calendar calForDate, Calendar otherCalForCompare) {
		long timeForDate = calForDate.getTime().getTime();
		long timeForCompare = otherCalForCompare.getTime().getTime();

		int dayForGap = getGapCount(timeForDate, timeForCompare);

		// 大于七天的为远期
		if (dayForGap < 0 || dayForGap >= 7) {
			return false;
		} else {
			if (dayForGap == 0) {
				return true;
			} else {
				// Example: compare day is Wednesday (3), date is the Monday two days before: 3 − 2
				// = 1 > 0, true; date is the Sunday three days before: 3 − 3 = 0, false.
				return (getDayInWeek(otherCalForCompare) - dayForGap > 0);
			}
		}
	}

	/**
	 * Builds a row's date label from memo.updateTime, read as epoch milliseconds, against the
	 * current clock: within the same week it gives a time, "yesterday" or a weekday name,
	 * otherwise it falls back to month and day.
	 */
	public String createTime(MemoInfo memo){
	
		String tmString="";
		Calendar myCalendar=Calendar.getInstance();
		Calendar nowCalendar=Calendar.getInstance();
		myCalendar.setTimeInMillis(Long.valueOf(memo.updateTime));
		nowCalendar.setTimeInMillis(System.currentTimeMillis());
		
		if(true == isSameDate(myCalendar, nowCalendar)) {
			// Weekday difference inside the same week; since isSameDate holds, it equals the
			// calendar-day gap. Example: now Thursday 4, memo Tuesday 2 → gap 2 → weekday name.
			int gap = getDayInWeek(nowCalendar) - getDayInWeek(myCalendar);

			if (gap == 0) {
				tmString = memo.getUpdateTime("HH:mm");
			} else if (gap == 1) {
				tmString = getResources().getString(R.string.memo_info_yesterday);
			} else {
				// Switches on the memo's own weekday index from getDayInWeek, so case 1 is Monday.
				switch (getDayInWeek(myCalendar)) {
				case 1:
					tmString = getResources().getString(R.string.memo_info_monday);
					break;
				case 2:
					tmString = getResources().getString(R.string.memo_info_tuesday);
					break;
				case 3:
					tmString = getResources().getString(R.string.memo_info_wednesday);
					break;
				case 4:
					tmString = getResources().getString(R.string.memo_info_thursday);
					break;
				case 5:
					tmString = getResources().getString(R.string.memo_info_friday);
					break;

				}
			}

		}else
		{
			tmString = memo.getUpdateTime("MM月dd日");
		}
		
		return tmString;
	}
	
	/**
	 * Back views close the activity; add views open MemoInfoEditActivity without a "memoInfoId"
	 * extra, unlike the row click in MemoInfoAdapter, which passes one.
	 */
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.MemoInfo_Top_Backview:
		case R.id.MemoInfo_Back:
			this.finish();
			break;
		case R.id.MemoInfo_Add_MemoInfo_Layout:
		case R.id.MemoInfo_Add_MemoInfo_ImageView:
		case R.id.MemoInfo_Add_MemoInfo_TextView:{
			Intent inent = new Intent();
			inent.setClass(MemoInfoActivity.this, MemoInfoEditActivity.class);
			startActivity(inent);
			break;
		}
		default:
			break;
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The provider URI is resolved before any row exists, since both delete handlers use mUri.
		mUri = Uri.parse(GBManifestConfig.getMetaDataValue(this, "GBMemoInfoProviderURI"));
		// requestWindowFeature has to be called before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.memoinfo_details_layout);
		// Views are set up before the receiver and before the first onUpdateMemo, which binds the
		// list; the initial list comes straight from requestUpdate, later ones through
		// MyBoardcastReceiver.
		initView();
		initReceiver(this);
		
		mInfoManager = new MemoInfoManager(this);
		
		mInfoManager.register();
		
		onUpdateMemo(mInfoManager.requestUpdate());
	}
	
	@Override
	protected void onDestroy() {
		// super.onDestroy, the flag, unregistering and the manager teardown all happen under
		// mLock, so a broadcast already being handled finishes first and any later one sees
		// mIsDestroy and returns.
		synchronized (mLock) {
			super.onDestroy();
			mIsDestroy = true;
			unregisterReceiver(mBoardcastReceiver);
			mInfoManager.onDestroy();
		}
	}
	
	/**
	 * Rebuilds the whole list from updateList: copies it, groups consecutive memos by their
	 * "yyyy年MM月" label, then refills mCategoryAdapter with one header plus one MemoInfoAdapter per
	 * group. With an empty list no group is made, the adapter is empty and the count shows 0.
	 */
	public void onUpdateMemo(List updateList) {
		
		mMemoInfos = new ArrayList();
		
		//重新查詢數據
		for(Object memoInfo : updateList) {
			mMemoInfos.add(memoInfo);
		}
		
		//清除byMonth的數據
		mGroupMemoInfo.clear();
		
		//首次添加一組數據
		Itemize itemInfo = new Itemize();
		// The first group is added only when there is data, so an empty list yields no header row.
		if (!mMemoInfos.isEmpty()) {
			mGroupMemoInfo.add(itemInfo);
		}
		
		//遍历已经查询的数据,以byMonth形式需要分组保存
		String monthValue = null;
		
		for(Object memoInfo : mMemoInfos) {
			MemoInfo info = (MemoInfo)memoInfo;
			
			// The first memo sets the reference month, so it always lands in the initial itemInfo.
			if (monthValue == null) {
				monthValue = info.getUpdateTime("yyyy年MM月");
			}
			
			String currentMonth = info.getUpdateTime("yyyy年MM月");

			// 当前的日期所见解跟日期表中是一样的
			if (monthValue.equals(currentMonth)) {
				itemInfo.mCount++;
				itemInfo.mDate = monthValue;
				itemInfo.mMemoInfos.add(info);
			} else {
				itemInfo = new Itemize();
				mGroupMemoInfo.add(itemInfo);
				itemInfo.mCount++;
				itemInfo.mDate = currentMonth;
				itemInfo.mMemoInfos.add(info);
				monthValue = currentMonth;
			}
		}
		
		// Categories are cleared before re-adding so repeated refreshes don't append duplicate
		// groups.
		mCategoryAdapter.cleanCategory();
		
		for(Object memoInfo : mGroupMemoInfo) {
			Itemize itemInfo1 = (Itemize)memoInfo;
			mCategoryAdapter.addCategory(itemInfo1, new MemoInfoAdapter(this, R.layout.memoinfo_item, itemInfo1.mMemoInfos));
		}
		mCounTextView.setText(String.valueOf(mMemoInfos.size()));
		// Resets the shared flag MemoInfoItemLayout uses for an open row, since every row is
		// rebound; the long-click handler checks it.
		MemoInfoItemLayout.mOtherIsShow = false;
		// setAdapter is called on every refresh, so the ListView re-reads getViewTypeCount, which
		// grows with the number of groups.
		mMemeoInfoListView.setAdapter(mCategoryAdapter);
	}
	
	//实现分组功能，适配的时候需要
	private CategoryAdapter mCategoryAdapter = new CategoryAdapter() {

		protected View getTitleView(Itemize category, int index, View convertView, ViewGroup parent) {
		
				View view;
				ViewHolder viewHolder = null;

				// The ListView recycles by view type and headers are type 0, so a non-null
				// convertView here is an earlier header carrying this ViewHolder.
				if (convertView == null) {
					view = MemoInfoActivity.this.getLayoutInflater().inflate(R.layout.memoinfo_title, null);
					viewHolder = new ViewHolder();
					view.setTag(viewHolder);
					viewHolder.mTextTitle = (TextView) view.findViewById(R.id.MemoInfo_Item_Date);
					viewHolder.mTextCount = (TextView) view.findViewById(R.id.MemoInfo_Count_TextView);
				} else {
					view = convertView;
					viewHolder = (ViewHolder) view.getTag();
				}

				viewHolder.mTextTitle.setText(category.mDate);
				viewHolder.mTextTitle.setTextColor(Color.BLACK);
				viewHolder.mTextTitle.setTextSize(0, MemoInfoActivity.this.getResources().getDimension(R.dimen.memo_title_textsize));
				viewHolder.mTextCount.setText(String.valueOf(category.mCount));
				viewHolder.mTextCount.setTextColor(Color.BLACK);
				viewHolder.mTextCount.setTextSize(0, MemoInfoActivity.this.getResources().getDimension(R.dimen.memo_title_textsize));

				return view;
		}
		
		final class ViewHolder {
			TextView mTextTitle;

			TextView mTextCount;
		}
	};

	/**
	 * Pairs a month header (Itemize) with the adapter for the rows under it; CategoryAdapter walks
	 * a list of these.
	 */
	public class Category {
		
		private Adapter mAdapter;
		private Itemize mTitle;

		public Category(Itemize title, Adapter adapter) {
			this.mTitle = title;
			this.mAdapter = adapter;
		}

		public Adapter getAdapter() {
			return mAdapter;
		}

		public Itemize getTitle() {
			return mTitle;
		}

		public void setAdapter(Adapter adapter) {
			this.mAdapter = adapter;
		}

		public void setTile(Itemize title) {
			this.mTitle = title;
		}
	}

	/**
	 * Flattens categories into one list: each contributes one header at its start followed by its
	 * adapter's rows. Subclasses supply only the header view.
	 */
	public abstract class CategoryAdapter extends BaseAdapter{
		
		private List categories = new ArrayList();

		public CategoryAdapter() {
		}

		public void addCategory(Itemize title, Adapter adapter) {
			categories.add(new Category(title, adapter));
		}
		
		public void cleanCategory() {
			categories.clear();
		}
		
		@Override
		public int getCount() {
			// Each category counts its rows plus one for its header; e.g. groups of 2 and 3 memos
			// give 3 + 4 = 7.
			int total = 0;
			for (Object mycategories : categories) {
				Category memoInfoCategory = (Category)mycategories;
				total += memoInfoCategory.getAdapter().getCount() + 1;
			}
			return total;
		}
		

		@Override
		public Object getItem(int position) {
			// Walks categories, subtracting each block size until the position falls inside one.
			// Example with blocks of 3 and 4: position 4 is past the first (4 ≥ 3), becomes 1 in
			// the second, which is its row 0. Header positions return the Category itself; past
			// the end returns null.
			for (Object mycategories : categories) {
				Category memoInfoCategory = (Category)mycategories;
				if (position == 0) {
					return memoInfoCategory;
				}
				int size = memoInfoCategory.getAdapter().getCount() + 1;
				if (position < size) {
					return memoInfoCategory.getAdapter().getItem(position - 1);
				}
				position -= size;
			}
			return null;
		}
		
		protected abstract View getTitleView(Itemize memoInfo, int index,
				View convertView, ViewGroup parent);

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int categoryIndex = 0;
			for (Object mycategories : categories) {
				Category memoInfoCategory = (Category)mycategories;
				if (position == 0) {
					return getTitleView(memoInfoCategory.getTitle(), categoryIndex, convertView, parent);
				}
				int size = memoInfoCategory.getAdapter().getCount() + 1;
				if (position < size) {
					return memoInfoCategory.getAdapter().getView(position - 1, convertView, parent);
				}
				position -= size;
				categoryIndex++;
			}
			return null;
		}

		@Override
		public int getViewTypeCount() {
			// Type 0 is reserved for headers; each child adapter's types follow in category order.
			int total = 1;
			for (Object mycategories : categories) {
				Category memoInfoCategory = (Category)mycategories;
				total += memoInfoCategory.getAdapter().getViewTypeCount();
			}
			return total;
		}

		@Override
		public int getItemViewType(int position) {
			// Child types are shifted past the header type and every earlier category's types, so
			// row types of different categories stay distinct; e.g. two categories with one type
			// each: headers 0, first-group rows 1, second-group rows 2.
			int typeOffset = 1;

			for (Object mycategories : categories) {
				Category memoInfoCategory = (Category)mycategories;
				if (position == 0) {
					return 0;
				}
				int size = memoInfoCategory.getAdapter().getCount() + 1;
				if (position < size) {
					return typeOffset + memoInfoCategory.getAdapter().getItemViewType(position - 1);
				}
				position -= size;
				typeOffset += memoInfoCategory.getAdapter().getViewTypeCount();
			}
			return -1;
		}
	}

	public static class DateUtil {
		/**
		 * Parses "yyyy-MM-dd HH:mm"; the ParsePosition overload returns null instead of throwing
		 * when the text doesn't match. A new SimpleDateFormat per call avoids sharing that
		 * non-thread-safe class.
		 */
		public static Date stringToDate(String str)
		{
			ParsePosition pp = new ParsePosition(0);
			SimpleDateFormat curFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date textDate = curFmt.parse(str, pp); 
			
			return textDate;
		}
	}

	/**
	 * One month group: mDate is its label, mMemoInfos its memos, and mCount is incremented with
	 * each add in onUpdateMemo, so it matches the list size.
	 */
	class Itemize {
		public String mDate;
		
		public int mCount;
		
		public ArrayList mMemoInfos;
		
		Itemize() {
			mMemoInfos = new ArrayList();
		}
	}

	/**
	 * Row adapter for one month group; keeps the list it is given from Itemize rather than copying
	 * it.
	 */
	public final class MemoInfoAdapter extends ArrayAdapter {
		
		private List mMemoInfos;

		Context mContext;
		
		public MemoInfoAdapter(Context context, int textViewResourceId, List objects) {
			
			// getView below never calls super, so the resource ids handed to ArrayAdapter are not
			// used to inflate rows.
			super(context, 1, textViewResourceId, objects);

			mContext = context;
			mMemoInfos = objects;
		}

		public List getMemoInfo() {
			return mMemoInfos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view;
			ViewHolder viewHolder = null;

			if (convertView == null) {
				
				LayoutInflater inflater = LayoutInflater.from(mContext);
				view = inflater.inflate(R.layout.memoinfo_item, null);
				
				viewHolder = new ViewHolder();
				view.setTag(viewHolder);

				viewHolder.mLayout = (LinearLayout) view.findViewById(R.id.MemoInfo_Item_Layout);
				viewHolder.mTextTitle = (TextView) view.findViewById(R.id.MemoInfo_Item_Title);
				viewHolder.mTextTitle.setFilters( new InputFilter[] { new InputFilter.LengthFilter(10)} );
				viewHolder.mTextDate = (TextView) view.findViewById(R.id.MemoInfo_Item_Date);
				viewHolder.mTextContent = (TextView) view.findViewById(R.id.MemoInfo_Item_Content);
				
				viewHolder.mShowDesktopTextView = (TextView) view.findViewById(R.id.MemoInfo_Show_Desktop_TextView);
				viewHolder.mShowDesktopImageView = (ImageView) view.findViewById(R.id.MemoInfo_Show_Desktop_ImageView);
				viewHolder.mIsShowDesktop = (RelativeLayout) view.findViewById(R.id.MemoInfo_Show_Desktop_Layout);
				viewHolder.mDeleteButton = (Button)view.findViewById(R.id.memoinfocoverdeletebutton);
				
				viewHolder.mSettingAlarmTextView = (TextView)view.findViewById(R.id.MemoInfo_Setting_Alarm_TextView);
				viewHolder.mSettingAlarmImageView = (ImageView)view.findViewById(R.id.MemoInfo_Setting_Alarm_ImageView);
				viewHolder.mSettingAlarmLayout = (RelativeLayout)view.findViewById(R.id.MemoInfo_Setting_Alarm_Layout);
				
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}

			final MemoInfo memoinfo = (MemoInfo) mMemoInfos.get(position);
			// The root of memoinfo_item must be a MemoInfoItemLayout; the cast fails otherwise.
			MemoInfoItemLayout memoInfoItemLayout = (MemoInfoItemLayout)view;
			
			// Rows are recycled, so any delete state left from a previous memo is cleared before
			// rebinding.
			memoInfoItemLayout.resetDelete();
			
			// The delete listener reads its memo from this tag at click time.
			viewHolder.mDeleteButton.setTag(memoinfo);
			
			//判断是否显示在桌面上
			if (memoinfo.mIsShowDesktop == false) {
				viewHolder.mIsShowDesktop.setVisibility(View.GONE);
			}else {
				viewHolder.mIsShowDesktop.setVisibility(View.VISIBLE);
			}
			
			//判断是否有闹钟
			if(true == AlarmReceiver.clockTimeIsValid(memoinfo.clockTime)) {
				viewHolder.mSettingAlarmLayout.setVisibility(View.VISIBLE);
			}else {
				viewHolder.mSettingAlarmLayout.setVisibility(View.GONE);
			}

			viewHolder.mLayout.setBackgroundResource(R.drawable.memo_info_item_bk);
			viewHolder.mTextTitle.setText(memoinfo.value);
			viewHolder.mTextTitle.setTextColor(Color.BLACK);
			viewHolder.mTextTitle.setTextSize(0, MemoInfoActivity.this.getResources().getDimension(R.dimen.memo_title_textsize));
			
			String updateTimeString = MemoInfoActivity.this.createTime(memoinfo);
			viewHolder.mTextDate.setText(updateTimeString);
			viewHolder.mTextDate.setTextColor(MemoInfoActivity.this.getResources().getColor(R.color.memo_date));
			viewHolder.mTextDate.setTextSize(0, MemoInfoActivity.this.getResources().getDimension(R.dimen.memo_content_textsize));

			String contentString = new String("   " + memoinfo.value);
			viewHolder.mTextContent.setText(contentString);
			viewHolder.mTextContent.setTextColor(MemoInfoActivity.this.getResources().getColor(R.color.memo_date));
			
			viewHolder.mTextContent.setTextSize(0, MemoInfoActivity.this.getResources().getDimension(R.dimen.memo_mutable_textsize));
			
			viewHolder.mShowDesktopTextView.setText(R.string.memo_info_show_desktop);
			viewHolder.mShowDesktopTextView.setTextColor(MemoInfoActivity.this.getResources().getColor(R.color.memo_date));
			viewHolder.mShowDesktopTextView.setTextSize(0, MemoInfoActivity.this.getResources().getDimension(R.dimen.item_textsize));
			
			viewHolder.mSettingAlarmTextView.setText(R.string.memo_dialog_alarm_time_title);
			viewHolder.mSettingAlarmTextView.setTextColor(MemoInfoActivity.this.getResources().getColor(R.color.memo_date));
			viewHolder.mSettingAlarmTextView.setTextSize(0, MemoInfoActivity.this.getResources().getDimension(R.dimen.item_textsize));
			
			//设置imageview的背景
			viewHolder.mSettingAlarmImageView.setImageResource(R.drawable.memo_setting_alarm);
			viewHolder.mShowDesktopImageView.setBackgroundResource(R.drawable.memo_info_desktop);
			
			
			//删除数据
			viewHolder.mDeleteButton.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Deletes the memo in the provider by _id, hides the button, lowers the
					// desktop-memo count when the memo was on the desktop, and cancels its alarm
					// using the id parsed as an integer. The adapter's list is not changed here.
					ContentResolver contentResolver = getContext().getContentResolver();
					MemoInfo memoInfo1 = (MemoInfo)v.getTag();
					String whereCause = "_id=" + memoInfo1._id;
					contentResolver.delete(MemoInfoActivity.this.mUri, whereCause, null);
					v.setVisibility(View.GONE);
					if (memoInfo1.mIsShowDesktop) {
						MemoInfoShared.subMemoInfoDesktopCount(getContext());
					}
					
					//取消闹钟
					AlarmReceiver.cancelClock(mContext, Integer.valueOf(memoInfo1._id));
				}
			});
			
			//进入修改界面
			viewHolder.mLayout.setTag(memoinfo);
			
			viewHolder.mLayout.setOnLongClickListener(new View.OnLongClickListener() {
				
				public boolean onLongClick(final View view) {
					// Opens the confirm dialog only when no other row has its overlay open, per
					// the shared MemoInfoItemLayout flag; returning true consumes the long press
					// either way, so the row's click handler doesn't also fire.
					if(MemoInfoItemLayout.mOtherIsShow == false) {

						final MemoinfoDialog dialog = new MemoinfoDialog(mContext, R.style.MemoDialog, 
								R.string.memo_dialog_cancel_show_onClick,
								R.string.memo_dialog_delete,
								R.string.memo_dialog_cancel);
						dialog.setOkClickListener(new View.OnClickListener() {

							public void onClick(View v) {

								ContentResolver contentResolver = getContext().getContentResolver();
								// Reads the memo from the long-pressed layout's tag, not from the
								// dialog button v, which is hidden below.
								MemoInfo memoInfo1 = (MemoInfo)view.getTag();
								String whereCause = "_id=" + memoInfo1._id;
								contentResolver.delete(MemoInfoActivity.this.mUri, whereCause, null);
								
								v.setVisibility(View.GONE);
								
								if (memoInfo1.mIsShowDesktop) {
									MemoInfoShared.subMemoInfoDesktopCount(getContext());
								}
								
								//取消闹钟
								AlarmReceiver.cancelClock(mContext, Integer.valueOf(memoInfo1._id));

								dialog.dismiss();
							}
						});

						dialog.setCancelClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}
					return true;
				}
			});
			
			// Opens MemoInfoEditActivity for this memo, passing its _id as an Integer under
			// "memoInfoId".
			viewHolder.mLayout.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {

					Intent inent = new Intent();
					inent.setClass(MemoInfoAdapter.this.getContext(), MemoInfoEditActivity.class);
					inent.putExtra("memoInfoId", Integer.valueOf(memoinfo._id));
					MemoInfoAdapter.this.getContext().startActivity(inent);
				}
			});

			return view;
		}

		final class ViewHolder {
			
			RelativeLayout mIsShowDesktop;
			
			LinearLayout mLayout;

			ImageView mShowDesktopImageView;
			
			ImageView mSettingAlarmImageView;
			
			RelativeLayout mSettingAlarmLayout;

			TextView mSettingAlarmTextView;
			
			TextView mTextTitle;

			TextView mTextDate;

			TextView mTextContent;
			
			TextView mShowDesktopTextView;
			
			Button mDeleteButton;
		}
	}

	/**
	 * Receives the memo-notify action registered in initReceiver and reloads the list through
	 * mInfoManager, holding mLock so it cannot run against a torn-down activity.
	 */
	class MyBoardcastReceiver extends BroadcastReceiver {
		MyBoardcastReceiver() {
		}
		public void onReceive(Context context, Intent intent) {
			synchronized (mLock) {
				// Set in onDestroy under the same lock; a broadcast arriving after teardown is
				// dropped.
				if (true == mIsDestroy) {
					return;
				}
				String action = intent.getAction();
				if("com.oblaren.winguo.memoinfoNotify".equals(action)) {
					onUpdateMemo(mInfoManager.requestUpdate());
				}
			}
		}
	}
}
