/*
 * Backs the local search result list for apps, audio files and contacts. getView binds each result
 * to a row with an icon, a highlighted title and detail lines, and expands at most the row at
 * selectedIndex into a grid of actions taken from the per-type item lists. Grid, icon, row and
 * dialog listeners in this package call back into the package-level methods here to run, edit,
 * message, call or delete results. Used results are written to a records content provider. The
 * constructor registers a package-removal receiver that the owner releases with
 * unregisterPackageReceiver.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.oblaren.CommonActivity.LocalSearch.sources.ActivityResult;
import com.oblaren.CommonActivity.LocalSearch.sources.AudioResult;
import com.oblaren.CommonActivity.LocalSearch.sources.ContactResult;
import com.oblaren.CommonActivity.LocalSearch.sources.LabelProvider;
import com.oblaren.CommonActivity.LocalSearch.sources.SearchInfo;
import com.oblaren.CommonActivity.LocalSearch.sources.SearchResult;
import com.oblaren.gfc.theme.ColorResource;
import com.oblaren.gfc.theme.WeakDrawableResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果列表的Adapter
 * */
public class SearchResultAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
View.OnClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Package-visible so the listener classes can build dialogs and query contacts with it. It
     * must be an Activity, since the constructor casts it.
     */
    Context context;
    private Activity activity;
    
    /**
     * Typed text highlighted in titles and action titles. It stays null until setResults gets a
     * non-empty prefix, and highlightMatch returns null for a null match.
     */
    private String key = null;                // 搜索结果的关键字
    /**
     * Public and shared: the icon listener and expandRow index into it by holder position, so
     * positions are only valid until the list changes.
     */
    public List results = null;        // 搜索结果
    private int ordinal = 0;
    private String filterText;                // 筛选关键字
    
    // 视图定制
    private ColorResource itemColorTheme = null;
    private ColorResource spanColorTheme = null;
    private ColorResource childColorTheme = null;
    private WeakDrawableResource resultBgTheme = null;
    private WeakDrawableResource appRunTheme = null;
    private WeakDrawableResource deleteTheme = null;
    private WeakDrawableResource appShareTheme = null;
    private WeakDrawableResource contactCallTheme = null;
    private WeakDrawableResource contactEditTheme = null;
    private WeakDrawableResource contactShareTheme = null;
    private WeakDrawableResource contactSmsTheme = null;

    private WeakDrawableResource audioFolderTheme = null;
    private WeakDrawableResource audioPlayTheme = null;

    private ListAdapter appAdapter = null;
    private ListAdapter audioAdapter = null;
    private ListAdapter contactAdapter = null;
	
    private Drawable defaultIcon = null;

    /**
     * Position of the single expanded row, or -1 for none; getView shows the action header only
     * for this position.
     */
    private int selectedIndex = -1;
    /**
     * Application whose uninstall was started by onResultActivated. PackageRemovedReceiver removes
     * it from the list when its package-removed broadcast arrives.
     */
    SearchResult pendingAppResult = null;
    
    /**
     * Notified when results are removed and when a row is toggled; a null listener is tolerated.
     */
    private LocalSearchController resultListener;

    private PackageRemovedReceiver packageReceiver = null;
    
    LayoutInflater inflater = null;
    
    private View.OnClickListener iconClickListener;
    
    private View.OnClickListener rowClickListener;
    
    public SearchResultAdapter(Context context, LocalSearchController listener)
    {
        // Both listeners are shared by every row and find the row through the holder stored as the
        // view tag.
        iconClickListener = new ItemIconClickListener( this );
        rowClickListener = new ItemRowClickListener( this );
        
        this.context = context;
        results = new ArrayList();
        // Throws ClassCastException if context is not an Activity. This assignment must run before
        // initColorThemes, which reads the activity's application context.
        activity = (Activity) context;
        
        resultListener = listener;
        
        // Themes must load before the item lists, because each item takes its icon from a theme
        // drawable.
        initColorThemes();
        
        initAppItems();
        initAudioItems();
        initContactItems();

        defaultIcon = this.context.getResources().getDrawable(R.drawable.defaulticon);

        // The receiver stays registered until unregisterPackageReceiver is called.
        registerPackageReceiver();
    }

    /**
     * Field initializers run before the constructor body, so these lists exist when the init
     * methods fill them, even though they are declared further down.
     */
    ArrayList appItems = new ArrayList();
    ArrayList contactItems = new ArrayList();
    ArrayList audioItems = new ArrayList();

    private void initColorThemes() {
        itemColorTheme = new ColorResource(activity.getApplicationContext(), "localsearch_item_color_theme");
        spanColorTheme = new ColorResource(activity.getApplicationContext(), "localsearch_item_span_color_theme");
        childColorTheme = new ColorResource(activity.getApplicationContext(), "localsearch_item_child_color_theme");
        resultBgTheme = new WeakDrawableResource(activity.getApplicationContext(), "localsearch_result_item_bg_theme");
        appRunTheme = new WeakDrawableResource(activity.getApplicationContext(), "localsearch_result_item_app_run");
        deleteTheme = new WeakDrawableResource(activity.getApplicationContext(), "localsearch_result_item_delete");
        appShareTheme = new WeakDrawableResource(activity.getApplicationContext(), "localsearch_result_item_app_share");
        contactCallTheme = new WeakDrawableResource(activity.getApplicationContext(), "localsearch_result_item_contact_call");
        contactEditTheme = new WeakDrawableResource(activity.getApplicationContext(), "localsearch_result_item_contact_edit");
        contactShareTheme = new WeakDrawableResource(activity.getApplicationContext(), "localsearch_result_item_contact_share");
        contactSmsTheme = new WeakDrawableResource(activity.getApplicationContext(), "localsearch_result_item_contact_sms");

        audioPlayTheme = new WeakDrawableResource(activity.getApplicationContext(), "localsearch_result_item_audio_play");
        audioFolderTheme = new WeakDrawableResource(activity.getApplicationContext(), "localsearch_result_item_audio_folder");
    }

    /**
     * Matches only broadcasts with package: data, since package-removal intents carry the removed
     * package in their data.
     */
    private void registerPackageReceiver() {
        packageReceiver = new PackageRemovedReceiver( this );
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(packageReceiver, filter);
    }

    /**
     * Action item of search result for application.
     * */
    private void initAppItems() {
        // Order fixes the grid index: run is 0 and delete is 1, matching the switch in
        // AppGridItemClickListener.
        SearchResultItem item;
        item = new SearchResultItem();
        item.name = getResString(R.string.localsearch_app_run_text);
        item.icon = appRunTheme.getDrawable();
        item.action = "localsearch_result_item_app_run";
        appItems.add(item);
        
        item = new SearchResultItem();
        item.name = getResString(R.string.localsearch_app_delete_text);
        item.icon = deleteTheme.getDrawable();
        item.action = "localsearch_result_item_delete";
        appItems.add(item);
    }
    
    private void initContactItems() {
        SearchResultItem item;
        // The order call, edit, SMS, share, delete gives indices 0 to 4, used by
        // ContactGridItemClickListener; share is sent there as an SMS body.
        item = new SearchResultItem();
        item.name = getResString(R.string.localsearch_contact_call_text);
        item.icon = contactCallTheme.getDrawable();
        
        item.action = "localsearch_result_item_contact_call";
        
        contactItems.add(item);
        
        item = new SearchResultItem();
        item.name = getResString(R.string.localsearch_contact_edit_text);
        item.icon = contactEditTheme.getDrawable();
        item.action = "localsearch_result_item_contact_edit";
        contactItems.add(item);
        
        item = new SearchResultItem();
        item.icon = contactSmsTheme.getDrawable();
        item.name = getResString(R.string.localsearch_contact_sms_text);
        item.action = "localsearch_result_item_contact_sms";
        
        contactItems.add(item);
        
        item = new SearchResultItem();
        item.icon = contactShareTheme.getDrawable();
        item.name = getResString(R.string.localsearch_contact_share_text);
        item.action = "localsearch_result_item_contact_share";
        contactItems.add(item);
        
        item = new SearchResultItem();
        item.name = getResString(R.string.localsearch_delete_text);
        item.icon = deleteTheme.getDrawable();
        item.action = "localsearch_result_item_delete";
        contactItems.add(item);
    }
    
    private void initAudioItems() {
        SearchResultItem item;
        // Play, folder and delete become indices 0, 1 and 2 in AudioGridItemClickListener.
        item = new SearchResultItem();
        item.name = getResString(R.string.localsearch_audio_play_text);
        item.icon = audioPlayTheme.getDrawable();
        item.action = "localsearch_result_item_audio_play";
        audioItems.add(item);
        
        item = new SearchResultItem();
        item.icon = audioFolderTheme.getDrawable();
        item.name = getResString(R.string.localsearch_audio_folder_text);
        item.action = "localsearch_result_item_audio_folder";
        audioItems.add(item);
        
        item = new SearchResultItem();
        item.name = getResString(R.string.localsearch_delete_text);
        item.icon = deleteTheme.getDrawable();
        item.action = "localsearch_result_item_delete";
        audioItems.add(item);
    }
    
    private String getResString(int resid) {
        return context.getResources().getString(resid).toString();
    }
    
    /**
     * Get contact phones.
     * */
    public static List queryContactPhones(Context context, String rawId) {
        // Column order sets the cursor indices read below: 0 is type, 1 is number, 2 is label.
        String[] mProjection =
            {
        		Phone.TYPE,
                Phone.NUMBER,
                Phone.LABEL
            };

        // Restricts Data rows to phone entries of one contact. The id is bound through the
        // placeholder rather than concatenated into the clause.
        String mWhere =  new String("("+Phone.MIMETYPE+"='"+Phone.CONTENT_ITEM_TYPE+"'"+
                " AND "+Phone.CONTACT_ID+"=?)");
        String[] mArgs = { String.valueOf(rawId) };

        Cursor mCursor = null;
        // Sorted by phone type, so numbers of the same type come out together.
        mCursor = context.getContentResolver().query(
                Data.CONTENT_URI,
                mProjection,
                mWhere,
                mArgs,
                Phone.TYPE);

        // Never null: an absent cursor or an empty result yields an empty list, which the caller
        // treats as no number.
        List phones = new ArrayList();
        if(mCursor != null)
        {
            if(mCursor.getCount() > 0)
            {
                while(mCursor.moveToNext())
                {
                	int type = mCursor.getInt(0);
                    String value = mCursor.getString(1);
                    String label = mCursor.getString(2);
                    // Each number becomes a package-level SearchResult with the number as title
                    // and the label LabelProvider builds from the type and the custom label.
                    phones.add(new com.oblaren.CommonActivity.LocalSearch.SearchResult(value, LabelProvider.labelFor(type, label)));
                }
            }
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
        return phones;
    }

    /**
     *执行一个Action。
     * */
    void startAudioPick(Uri uri) {
	    Intent intent = new Intent();
	    intent.setAction(Intent.ACTION_GET_CONTENT);
	    intent.setType("audio/*");
	    intent.setData(uri);
	    startIntent(intent);
	}

	/**
	 * 隐藏搜索结果的详情菜单。
	 * */
    void hideRowDetail(View holderView, int position) {
        // selectedIndex is reset before notifying; otherwise getView would reopen this row on
        // rebind.
        holderView.setVisibility(View.GONE);
        selectedIndex = -1;
        notifyDataSetChanged();
    }

    /**
     * 移除搜索结果。
     * @param result 要删除的结果
     * */
    void removeResult(SearchResult result) {
        // The contains check makes a repeated call for the same result a no-op, so the
        // controller's pending count drops at most once per result.
        if (results.contains(result))
        {
            results.remove(result);
            notifyDataSetChanged();
            if (resultListener != null) {
                resultListener.decreasePendingCount();
            }
        }
    }

    /**
     * 将应用程序的搜索结果用列表显示出来。
     * */
    private void showAppGrid(SearchResult result, SearchResultHolder holder)
    {
        // A fresh adapter is built on each expansion, and two columns fit the two app actions. The
        // listener keeps this holder and result, so a recycled row gets a new listener on its next
        // expansion.
        appAdapter = new TypeListAdapter(activity, appItems, -1, 12, defaultIcon);
        holder.gridView.setAdapter(appAdapter);
        holder.gridView.setNumColumns(2);
        holder.gridView.setOnItemClickListener(new AppGridItemClickListener( this, holder, result ));
    }

    /**
     * 将多媒体文件搜索结果用列表显示出来。
     * */
    private void showAudioGrid(SearchResult result, SearchResultHolder holder) {
        // Three columns hold the three audio actions.
        audioAdapter = new TypeListAdapter(activity, audioItems, -1, 12, defaultIcon);
        holder.gridView.setAdapter(audioAdapter);
        holder.gridView.setNumColumns(3);
        holder.gridView.setOnItemClickListener( new AudioGridItemClickListener( this, holder, result ));
	}
	
    /**
     * Records a result that was used in the search history, one row per target. APP rows keep the
     * flattened component, CONTACT and AUDIO rows the content URI; the dial and new-contact entries
     * (ids starting with "-") and apk files are not recorded.
     */
    void onResultBound(SearchResult result)
    {
        ContentValues values = new ContentValues();
        if (result instanceof ActivityResult) {
            values.put("intent", result.getIntent().getComponent().flattenToString());
        } else if (result instanceof ContactResult && !result.getKey().startsWith("-")) {
            values.put("intent", ((ContactResult)result).getContactUri().toString());
            values.put("source_id", result.getKey());
        } else if (result instanceof AudioResult) {
            values.put("intent", ((AudioResult)result).getUri().toString());
        } else {
            return;
        }
        // Reached only when a branch above set intent. The type enum's name and the epoch
        // milliseconds as text complete the record.
        values.put("type", result.getType().name());
        values.put("time", String.valueOf(System.currentTimeMillis()));
        context.getContentResolver().insert(RecordsContract.CONTENT_URI, values);
	}
    
    /**
     * 将联系人搜索结果用列表显示出来。
     * */
	private void showContactGrid(SearchResult result, SearchResultHolder holder) {
        // Five columns place all the contact actions in one row.
        contactAdapter = new TypeListAdapter(activity, contactItems, -1, 12, defaultIcon);
        holder.gridView.setAdapter(contactAdapter);
        holder.gridView.setNumColumns(5);
        holder.gridView.setOnItemClickListener( new ContactGridItemClickListener( this, holder, result ));
    }
	
	private void expandRow(SearchResultHolder holder)
	{
        // Positions past the end of results are ignored. Result types other than app, audio and
        // contact leave the grid unchanged.
        if (holder.position < results.size()) {
        	SearchResult result = (SearchResult)results.get(holder.position);
            
            String typename = result.getType().label;
            if ("app".equals(typename)) {
            	showAppGrid(result, holder);
            } else if ("audio".equals(typename)) {
                showAudioGrid(result, holder);
            } else if ("contact".equals(typename)) {
                showContactGrid(result, holder);
            }
        }
	}

	/**
	 * 编辑已存在的联系人。
	 * @param result 已存在的联系人
	 * */
    void editResult(SearchResult result)
    {
        // Reuses the result's own intent and switches its action to edit; the change is made on
        // whatever object getIntent returns.
        Intent intent = result.getIntent();
        intent.setAction(Intent.ACTION_EDIT);
        startIntent(intent);
    }
    
	final void call(String phone)
	{
        // With an empty number the URI is just "tel:", as when a contact has no phone.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:"+phone));
        startIntent(intent);
	}
	
	/**
	 * 激活搜索结果项。
	 * @param result 结果项对应的搜索结果
	 * */
    void activateResult(SearchResult result)
    {
    	// Runs the result's own click action, then writes it to history; a null result does
    	// nothing.
    	if ( result != null ) {
    		result.onClick();
    		onResultBound(result);
    	}
    }
    
	/**
	 * 删除搜索结果。应用直接删除并等待卸载广播，音频和联系人先弹出确认对话框。
	 * */
    void onResultActivated(SearchResult result) {
    	String action = result.getType().label;
        // Apps are not removed here. The list changes only when PackageRemovedReceiver sees the
        // package go, via pendingAppResult, which holds just the latest such app.
        if ("app".equals(action)) {
			result.delete();
			pendingAppResult = result;
        } else if ("audio".equals(action)) {
            // Audio reuses AppRemoveConfirmListener, which deletes and removes the same way as the
            // contact listener. A null negative listener just dismisses the dialog.
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle(getResString(R.string.localsearch_revise));
            dialog.setMessage(getResString(R.string.localsearch_remove_selected_item));
            dialog.setPositiveButton(getResString(R.string.localsearch_dialog_positive),
            		new AppRemoveConfirmListener( this, result ));
            dialog.setNegativeButton(getResString(R.string.localsearch_dialog_disagree), null);
            AlertDialog alertDialog = dialog.create();
            alertDialog.show();
        } else if ("contact".equals(action)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle(getResString(R.string.localsearch_revise));
            dialog.setMessage(getResString(R.string.localsearch_remove_selected_item));
            dialog.setPositiveButton(getResString(R.string.localsearch_dialog_positive),
            		new ContactRemoveConfirmListener( this, result ));
            dialog.setNegativeButton(getResString(R.string.localsearch_dialog_disagree), null);
            AlertDialog alertDialog = dialog.create();
            alertDialog.show();
        }
    }
    
    public void unregisterPackageReceiver()
    {
        // A second call throws IllegalArgumentException from Context, because the receiver is then
        // no longer registered.
        context.unregisterReceiver(packageReceiver);
    }
    
    /**
     * Also clears the expanded row, so a new list does not open a stale position.
     */
    public void clearResults() {
        results.clear();
        selectedIndex = -1;
        notifyDataSetChanged();
    }
    
    public SpannableStringBuilder highlightMatch(String content, String match)
    {
        // Returns null when either argument is null; otherwise returns a copy of content with at
        // most the first match coloured.
        SpannableStringBuilder highlighter = null;
        if (null != content && null != match) {
        	highlighter = new SpannableStringBuilder(content);
        	int len = match.length();
            int index = content.indexOf(match);
            // Tries an exact case match first, then a lower-cased search; the span length stays
            // that of the original match. Example: for content "Music Player" and match "play",
            // the exact search gives -1 and the lower-cased one finds index 6, so the span 6 to 10
            // covers "Play".
            if (index > -1) {
                highlighter.setSpan(new ForegroundColorSpan(spanColorTheme.get()), index, index + len,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                content = content.toLowerCase();
                match = match.toLowerCase();
                index = content.indexOf(match);
                if (index >= 0) {
                    highlighter.setSpan(new ForegroundColorSpan(spanColorTheme.get()), index, index + len,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        
        return highlighter;
    }
    
    void sendSmsTo(String number)
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        // Addresses the message to number; the empty sms_body extra starts the message blank.
        intent.setData(Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", "");
        startIntent(intent);
	}
    
    void sendSms(String displayName, String number)
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        // No recipient is set, and the body carries the contact as name, colon and number, as in
        // "name:number".
        intent.setData(Uri.parse("smsto:" ));
        intent.putExtra("sms_body", displayName + ":" + number);
        startIntent(intent);
	}
    
    void startIntent(Intent intent) {
        // Any failure to start the activity is caught and dropped, such as no app handling the
        // intent or a missing permission. The caller gets no feedback.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }
    
    public void setResults(List list, String prefix) {
        // An empty prefix clears the list and keeps the old key. A non-empty prefix appends list
        // to the current results instead of replacing them and makes prefix the highlight key. A
        // null prefix throws.
        if (prefix.length() == 0)
        {
            results.clear();
        }
        else
        {
            results.addAll(list);
            key = prefix;
        }
        
        notifyDataSetChanged();
    }
    
    public void openResult(int position) {
        // Same as position < results.size(); out-of-range positions are ignored.
        if (position + 1 <= results.size()) {
            activateResult((SearchResult)results.get(position));
        }
    }
    
    public void setFilterText(String text) {
        this.filterText = text;
    }
    
    public int getCount() {
        return results.size();
    }
    
    public Object getItem(int position) {
        return results.get(position);
    }
    
    /**
     * Ids are positions, so they change whenever the list does.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // With no results, the recycled view, possibly null, is handed back unbound.
        if (results.size() == 0) {
            return convertView;
        }
        
        // A new row is inflated only when there is nothing to recycle. The holder then lives in
        // the row's tag for later binds.
        if (null == convertView) {
            SearchResultHolder holder = null;
            if (null == inflater)
                inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.localsearch_list_item, null);
            
            holder = new SearchResultHolder();

            holder.thumbnail = (ImageView)convertView.findViewById(R.id.localsearch_thumbnail);
            holder.titleText = (TextView)convertView.findViewById(R.id.localsearch_title);
            holder.detailText = (TextView)convertView.findViewById(R.id.localsearch_detail);

            holder.titleText.setTextColor(itemColorTheme.get());
            holder.detailText.setTextColor(childColorTheme.get());
            
            holder.titleText.setShadowLayer((float)0.3, 0, 0.5f, 0x88000000);
            holder.titleText.setTextSize(16);
            holder.detailText.setTextSize(13);
            
            // 结果菜单
            holder.headerLayout = (LinearLayout)convertView.findViewById(R.id.localsearch_detail_header);
            holder.footerLayout = (LinearLayout)convertView.findViewById(R.id.localsearch_detail_footer);
            holder.gridView = (GridView)convertView.findViewById(R.id.localsearch_action_grid);

            // The thumbnail carries the same holder, so ItemIconClickListener can find the row
            // from the tapped view.
            holder.thumbnail.setTag(holder);
            convertView.setTag(holder);
        }

        // Background
        WeakDrawableResource dr = new WeakDrawableResource(activity.getApplicationContext(), "localsearch_result_item_bg_theme");
        convertView.setBackgroundDrawable(dr.getDrawable());

        SearchResultHolder holder = (SearchResultHolder)convertView.getTag();
        // Position is refreshed on each bind because recycled rows move; the listeners read it to
        // find the result.
        holder.position = position;
        
        // 显示或隐藏详情菜单
        if (selectedIndex == position) {
            holder.headerLayout.setVisibility(View.VISIBLE);
            expandRow(holder);
        } else {
            holder.headerLayout.setVisibility(View.GONE);
        }

        holder.thumbnail.setAdjustViewBounds(true);
        holder.thumbnail.setBackgroundColor(0);
        holder.thumbnail.setImageDrawable(((SearchResult)results.get(position)).getIcon());
        
        convertView.setOnClickListener(rowClickListener);
        holder.thumbnail.setOnClickListener(iconClickListener);

        holder.headerLayout.setBackgroundResource(R.drawable.localsearch_header_bg);

    	// 显示搜索项的名字和内容
        holder.titleText.setText(highlightMatch(((SearchResult)results.get(position)).getDisplayName(), key));
        // subItems is a field reused as scratch for the current bind.
        subItems = ((SearchResult)results.get(position)).getActions();

        int rowLen = subItems.size();
        // Each line is an action's subtitle followed by its highlighted title, with lines joined
        // by newlines and none after the last. Two actions give "sub1title1\nsub2title2".
        SpannableStringBuilder detail = new SpannableStringBuilder();
        for (int i = 0; i < rowLen; ++i) {
            detail.append(((SearchInfo)subItems.get(i)).subtitle).append(highlightMatch(((SearchInfo)subItems.get(i)).title, key));
            if (i < rowLen - 1)
                detail.append("\n");
        }

        holder.detailText.setText(detail);
        
        return convertView;
    }
    
	void toggleRow(SearchResultHolder holder)
	{
        // Collapsing clears selectedIndex without notifying, since this header is hidden directly.
        // Expanding selects the row, rebinds the list, then fills this holder's grid.
        if (holder.headerLayout.getVisibility() == View.VISIBLE) {
        	selectedIndex = -1;
            holder.headerLayout.setVisibility(View.GONE);
        } else {
            selectedIndex = holder.position;
            holder.headerLayout.setVisibility(View.VISIBLE);
        	notifyDataSetChanged();
            expandRow(holder);
        }
        
        // Tells the controller which row is open, -1 when none, along with the header's current
        // height.
        if (resultListener != null) {
            resultListener.onListScroll(selectedIndex, holder.headerLayout.getHeight());
        }
	}
    
    private List subItems;
    
    /**
     * Same logic as ItemIconClickListener: contacts with an id starting with "-" are opened at
     * once, and other rows toggle.
     */
    public void onClick(View contactView) {
        SearchResultHolder holder = (SearchResultHolder)contactView.getTag();
    	boolean openSubView = true;
    	if ( holder.position < results.size() && results.get(holder.position) instanceof ContactResult ) {
	        ContactResult result = (ContactResult)results.get(holder.position);
	        String contactId = result.getContactId();
	        if ( contactId.startsWith("-") ) {
	        	openSubView = false;
	        	openResult( holder.position );
	        }
        }
        
        if ( openSubView )
        	toggleRow(holder);
    }
    
    public void onItemClick(AdapterView l, View v, int position, long id) {
    }
    
    /**
     * Returning true consumes long presses, so no further long-click handling follows.
     */
    public boolean onItemLongClick(AdapterView l, View v, int position, long id) {
        return true;
    }
}
