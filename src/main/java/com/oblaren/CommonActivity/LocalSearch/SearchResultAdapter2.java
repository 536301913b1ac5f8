/*
 * Binds rows of the search-history cursor to list items, each an app, contact or audio entry.
 * loadRecord decodes the current row into a SearchRecord cached by position. bindView builds or
 * reuses an Intent cached by intent string, sets the title and icon, and stores the Intent in the
 * row's ResultViewHolder for onClick. Entries whose target no longer resolves, or whose query
 * finds nothing, are deleted through HistoryUtils and the position cache is reset. recycle clears
 * the caches and unregisters the change observer once the adapter is discarded.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaren.CommonActivity.LocalSearch.sources.ActivityResult;
import com.oblaren.CommonActivity.LocalSearch.sources.AudioResult;
import com.oblaren.CommonActivity.LocalSearch.sources.ContactResult;
import com.oblaren.gfc.theme.ColorResource;
import com.oblaren.gfc.theme.WeakDrawableResource;

import java.util.concurrent.ConcurrentHashMap;

public class SearchResultAdapter2 extends ResourceCursorAdapter implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	/**
	 * Maps position to SearchRecord; it is cleared whenever a record is removed, because deleting
	 * a row shifts the positions of the rows after it.
	 */
	ConcurrentHashMap recordsByPosition;
	/**
	 * Maps intent string to the Intent built in bindView, so each target's Intent is made once and
	 * reused across rebinds.
	 */
	ConcurrentHashMap intentCache;
	ColorResource colorProvider;
	private LocalSearchController host;

	SearchResultAdapter2(Context context, Cursor records, LocalSearchController host) {
		super(context, R.layout.localsearch_record_list_item, records);
		this.host = host;
		recordsByPosition = new ConcurrentHashMap();
		intentCache = new ConcurrentHashMap();
		colorProvider = new ColorResource(context.getApplicationContext(), "localsearch_item_color_theme");
	}

	private Intent getCachedIntent(String key) {
		// A null key returns null instead of reaching the map, because ConcurrentHashMap.get
		// throws on a null key.
		return key == null ? null : (Intent) intentCache.get(key);
	}

	private String readString(Cursor mCursor, int columnIndex) {
		String res;
		try {
			// Any exception from the cursor yields null instead of propagating to the caller.
			res = mCursor.getString(columnIndex);
		} catch (Exception e) {
			e.printStackTrace();
			res = null;
		}

		return res;
	}

	private void removeRecord(SearchRecord r) {
		HistoryUtils.deleteHistoryItem(mContext, r);
		intentCache.remove(r.intentUri);
		// The positions after the deleted row shift, so the whole position cache is dropped rather
		// than one entry.
		recordsByPosition.clear();
		notifyDataSetChanged();
	}

	private boolean bindText(TextView title, SearchRecord r, String string) {

		Cursor cursor = null;
		boolean valid = false;

		ContentResolver cr = mContext.getContentResolver();
		Intent intent = getCachedIntent(r.intentUri);
		// Depends on bindView having cached the Intent for r.intentUri first; the Intent's data
		// URI is queried, falling back to the parsed intent string.
		Uri uri = intent.getData() != null ? intent.getData()
				: Uri.parse(r.intentUri);

		try {

			cursor = cr.query(uri, null, null, null, null);
			// A returned row means the item still exists; its first row supplies the title from
			// the named column, for example display_name for contacts.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String titleName = readString(cursor, cursor
						.getColumnIndex(string));
				title.setText(titleName);
				valid = true;
			} else {
				valid = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		// No row, or a query that threw, counts as stale: the record is deleted and false is
		// returned, so bindView sets no icon.
		if (!valid) {
			removeRecord(r);
		}
		
		return valid;
	}

	private void launchItem(int position) {

		SearchRecord r = null;

		try {
			// If the position was never bound, r is null and the lookup throws; the catch then
			// shows the toast and removes nothing.
			r = (SearchRecord) recordsByPosition.get(position);
			Intent intent = (Intent) intentCache.get(r.intentUri);
			mContext.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(mContext, R.string.error_invalid_search_result, Toast.LENGTH_SHORT).show();
			if(r!=null)
			removeRecord(r);
		}
	}
	
	/**
	 * Reads columns by fixed index (0 intent string, 1 type name, 2 time, 3 contact id), so the
	 * cursor must sit on the row for position. An existing record for the position is refilled in
	 * place. valueOf throws on a type name that is not a SearchType constant, and parseLong throws
	 * on a null or non-numeric time.
	 */
	SearchRecord loadRecord(int position) {
		
		SearchRecord r = (SearchRecord) recordsByPosition.get(position);
		if (r == null) r = new SearchRecord();
		r.intentUri = readString(mCursor, 0);
		r.contactId = readString(mCursor, 3);
		r.type = SearchType.valueOf(readString(mCursor, 1));
		r.time = Long.parseLong(readString(mCursor, 2));
		recordsByPosition.put(position, r);
		
		return r;
		
	}

	@Override
	public void bindView(View view, Context ctx, Cursor cursor) {

		ResultViewHolder vh = (ResultViewHolder) view.getTag();
		SearchRecord r = loadRecord(cursor.getPosition());
		Intent intent = getCachedIntent(r.intentUri);
		Drawable icon = null;

		switch (r.type) {
		case APP:
			if (intent == null) {
				intent = new Intent(Intent.ACTION_MAIN);
				// For apps the stored intent string is a flattened component name, which is turned
				// into an ACTION_MAIN Intent for that component.
				intent.setComponent(ComponentName.unflattenFromString(r.intentUri));
				intentCache.put(r.intentUri, intent);
			}

			ActivityInfo ai = intent.resolveActivityInfo(ctx.getPackageManager(), 0);
			// An app that no longer resolves is removed from the history, and the row is left
			// unbound.
			if (ai == null) {
				removeRecord(r);
				return;
			}

			vh.title.setText(ai.loadLabel(ctx.getPackageManager()));
			icon = ActivityResult.loadIcon(ctx, intent.getComponent().getPackageName(),
					intent.getComponent().getClassName());
			break;
		case CONTACT:
			String contactId = r.contactId;
			if (intent == null) {
				// Contacts cache the Intent under the intent string but build it from the contact
				// id.
				intent = ContactResult.getIntent(contactId);
				intentCache.put(r.intentUri, intent);
			}
			if (bindText(vh.title,r,"display_name")) {
				// The generic contact icon is set on the view first; the photo, when loadPhoto
				// returns one, replaces it below.
				Drawable drawable = new WeakDrawableResource(
						ctx, "localsearch_result_icon_contacts_theme").getDrawable();
				vh.icon.setImageDrawable(drawable);
				icon = ContactResult.loadPhoto(ctx, contactId);
			}
			break;

		case AUDIO:
			if (intent == null) {
				intent = new Intent(Intent.ACTION_VIEW);
				// Audio entries store a content URI, which is opened with ACTION_VIEW.
				intent.setData(Uri.parse(r.intentUri));
				intentCache.put(r.intentUri, intent);
			}
			if(bindText(vh.title,r,"title")){
			icon = AudioResult.loadIcon(ctx);
			}
			break;
		}
		
		System.out.println("drawable = " + icon + " intent = " + intent);
		// The click target is this record's. The icon is set only when both exist; otherwise the
		// view's icon is left unchanged.
		vh.intent=intent;
		if (icon != null && intent != null) {
			vh.icon.setImageDrawable(icon);
			vh.icon.setBackgroundColor(0);
		}

	}

	/* 歷史記錄下create view  */

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		View v = super.newView(context, cursor, parent);
		ResultViewHolder vh = new ResultViewHolder(v);
		vh.icon = (ImageButton) v.findViewById(R.id.icon);
		vh.title = (TextView) v.findViewById(R.id.selector);
		// The text colour is taken from the theme once per created view; rebinding the view does
		// not change it.
		vh.title.setTextColor(colorProvider.get());
		v.setTag(vh);
		// Row clicks go to this adapter's onClick, which launches the Intent that bindView stored
		// in the holder.
		v.setOnClickListener(this);
		
		Drawable drawable= new WeakDrawableResource(
				context, "localsearch_result_item_bg_theme").getDrawable();
		v.setBackgroundDrawable(drawable);
		return v;

	}
	
	
	
	@Override
	public void onClick(View view) {

		Intent intent=null;
		try {
			ResultViewHolder vh=(ResultViewHolder) view.getTag();
			intent = vh.intent;
			// A null or unlaunchable Intent ends in the toast; unlike launchItem, this path never
			// removes the record.
			mContext.startActivity(intent);			
		} catch (Exception e) {
			Toast.makeText(mContext, R.string.error_invalid_search_result, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	@Override
	protected void onContentChanged() {
		
		super.onContentChanged();

		// Hides the footer once the cursor is closed or empty: the launcher's panel when it holds
		// this list, otherwise the LocalSearchActivity that is the context.
		if (mCursor.isClosed() || mCursor.getCount() <= 0) {
			if (host != null) {
				host.removeFooter();
			} else {
				((LocalSearchActivity) mContext).removeFooter();
			}
		}

	}
	
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int code, long id) {
		// The position comes from the list view, and launchItem looks it up in recordsByPosition.
		launchItem(code);
	}
	
	public void recycle() {
		
		recordsByPosition.clear();
		intentCache.clear();
		// Afterwards both caches are empty and the adapter's change observer is unregistered from
		// the content resolver, so call this only when the adapter is no longer used.
		mContext.getContentResolver().unregisterContentObserver(mChangeObserver);
		
	}


}
