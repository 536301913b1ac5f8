/*
 * Represents one audio track from the media store as a search result. The constructor finds the
 * media store's global-search entry and picks the external or internal audio table. getUri, exists
 * and delete all address the row by appending the media id to that table URI. The view intent and
 * icon are created on first use and cached; for the artist or album kinds the intent is redirected
 * to the searchable's search activity, with the query as an extra.
 */
package com.oblaren.CommonActivity.LocalSearch.sources;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.oblaren.CommonActivity.LocalSearch.SearchType;
import com.oblaren.gfc.theme.WeakDrawableResource;

import java.util.Iterator;
import java.util.List;

public class AudioResult extends SearchResult {
	private final String mediaId;
	private Intent mIntent;
	private final String kind;
	private final String title;
	private final String query;
	private final SearchManager searchManager;
	private final SearchableInfo searchableInfo;
	private final Uri contentUri;
	private Drawable icon;

	public AudioResult(ResultListener dispatch, Context context, String id, String kind, String title, boolean isExternal,
			String query) {
		super(dispatch, context);
		mediaId = id;
		this.kind = kind;
		this.title = (title == null ? "" : new String(title));
		this.query = query;
		this.searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
		searchableInfo = findSearchable();
		contentUri = (isExternal ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.INTERNAL_CONTENT_URI);
		mIntent = null;
		icon = null;
	}

	static public Intent buildViewIntent(String mediaId, String audioKind, Uri uri) {
		uri = Uri.withAppendedPath(uri, mediaId);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	static public Drawable loadIcon(Context context){
		// The drawable is looked up by its theme resource name through WeakDrawableResource
		// whenever the cached icon is null.
		return new WeakDrawableResource(context, "localsearch_result_icon_audio_theme").getDrawable();
	}

	@Override
	public final void delete() {
		super.delete();
		final Uri uri = Uri.withAppendedPath(contentUri, mediaId);
		// The row is removed through the content resolver, and a change observer registered on
		// this URI, as AudioSearch does, is then notified.
		getContext().getContentResolver().delete(uri, null, null);
	}

	@Override
	public void onClick() {
		Intent mIntent = getIntent();
		getContext().startActivity(mIntent);
	}

	/**
	 * Scans every searchable in global search for the one whose suggest authority is "media" and
	 * whose path is "external/audio/search". Returns null when none matches.
	 */
	public SearchableInfo findSearchable() {
		List searchables = searchManager.getSearchablesInGlobalSearch();

		for (Iterator i = searchables.iterator(); i.hasNext();) {
			SearchableInfo si = (SearchableInfo) i.next();
			String authority = si.getSuggestAuthority();
			String path = si.getSuggestPath();
			if ((authority != null) && (path != null)) {
				if (authority.equals("media") && path.equals("external/audio/search")) {
					return si;
				}
			}
		}

		return null;
	}

	@Override
	public Drawable getIcon() {
		if(icon == null){
			icon = loadIcon(getContext());
		}
		return icon;
	}
	

	public final Uri getUri() {
		return Uri.withAppendedPath(contentUri, mediaId);
	}

	@Override
	public SearchType getType() {
		return SearchType.AUDIO;
	}

	@Override
	public String getDisplayName() {
		return title;
	}

	@Override
	public String getKey() {
		return getId();
	}

	public final String getId() {
		return mediaId;
	}

	@Override
	public final boolean exists() {
		// The selection is "_id=" plus the id, e.g. "_id=42". A null cursor counts as zero rows,
		// so the track is reported as missing.
		Cursor cursor = getContext().getContentResolver().query(contentUri, null, "_id=" + mediaId, null, null);
		int n = (cursor != null ? cursor.getCount() : 0);
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return ((n > 0) ? true : false);
	}

	@Override
	public Intent getIntent() {
		if (mIntent == null) {
			mIntent = buildViewIntent(mediaId, kind, contentUri);
			// Only artist and album kinds get the explicit search component and the "user_query"
			// extra; other kinds keep the plain view intent.
			if (kind.equals("artist") || kind.equals("album")) {
				ComponentName searchActivity = searchableInfo.getSearchActivity();
				mIntent.setComponent(searchActivity);
				if (query != null){
					mIntent.putExtra("user_query", query);
				}
			}
		}
		return mIntent;
	}

}
