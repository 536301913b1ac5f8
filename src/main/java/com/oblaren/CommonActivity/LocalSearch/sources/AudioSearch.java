/*
 * Searches audio tracks by sending the query to the media store's search-suggestion URI and turns
 * each usable row into an AudioResult, with the artist as its action text. Rows are read by fixed
 * column positions, and rows with an empty kind, id, title or artist are skipped. Only one result
 * is watched for deletion at a time: onDeleteRequested re-registers the shared MediaChangeObserver
 * on that track's URI, and trash unregisters it. A cancelled search returns -1.
 */
package com.oblaren.CommonActivity.LocalSearch.sources;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AudioSearch extends SearchSource {

	public AudioSearch(Context context, List dependencies, SearchListener dispatch) {
		super(context, dependencies, dispatch);

		sources.add(new DisplayNameSource(context));
		sources.add(new TitleSource(context));
		sources.add(new ArtistSource(context));
		sources.add(new AlbumSource(context));
	}

	private final MediaChangeObserver objsMediaObserver = new MediaChangeObserver(this, new Handler());

	private List sources = new ArrayList();

	/**
	 * 搜索音頻
	 */
	@Override
	public int doSearch(String s) {
		int result = 0;
		// Only the first character is tested. A query starting with one of these punctuation marks
		// returns -2 before any lookup, so "(love" is rejected while "love(" goes on. s must not
		// be empty, since charAt(0) throws on "".
		if (Pattern.compile("[`~!@#$^&*()=|{}':;',\\[\\].<>/?~]").matcher("" + s.charAt(0)).matches()) {
			return -2;
		}
		// The limit query parameter caps the provider at 50 rows. The query text is URI-encoded so
		// spaces and slashes stay inside the path segment.
		int kLIMIT = 50;
		Uri searchUri = Uri.parse(new StringBuffer("content://media/external/audio/search/search_suggest_query/").append(
				Uri.encode(s)).append("?limit=").append(kLIMIT).toString());
		if (!isNotCancelled()) {
			return -1;
		}

		Cursor cursor = getContext().getContentResolver().query(searchUri, null, null, null, null);
		if (cursor != null) {
			int count = cursor.getCount();
			try {
				// Every path through the loop, including each skip, calls moveToNext, so the
				// cursor position stays in step with i.
				cursor.moveToFirst();
				for (int i = 0; i < count; i++) {
					if (!isNotCancelled()) {
						return -1;
					}
					// Columns are read by position as used here: 0 is the id, 1 the kind, 4 the
					// title and 5 the artist.
					String kind = cursor.getString(1);
					// only plain tracks are taken, album and artist rows are skipped
					if(kind == null || kind.length() <= 0 || kind.equals("album") || kind.equals("artist")){
						cursor.moveToNext();
						continue;
					}
					String id = cursor.getString(0);
					if (id == null || id.length() <= 0) {
						cursor.moveToNext();
						continue;
					}
					String title = cursor.getString(4);
					if (title == null || title.length() <= 0) {
						cursor.moveToNext();
						continue;
					}
					String artist = cursor.getString(5);
					if (artist == null || artist.length() <= 0) {
						cursor.moveToNext();
						continue;
					}
					if(!isNotCancelled()){
						return -1;
					}
					// Results always use the external table (isExternal is true) and carry the
					// query for the artist and album redirect in AudioResult.getIntent.
					AudioResult newResult = new AudioResult(this, getContext(), id, kind, title, true, s);
					newResult.addAction(artist, "", false);
					addResult(newResult);
					cursor.moveToNext();
				}

			} finally {
				// The close happens in finally, so an early return of -1 on cancellation also
				// releases the cursor.
				if (cursor != null && !cursor.isClosed()) {
					try {
						cursor.close();
					} catch (Exception e) {
						// do nothing
					}
				}
			}
		}

		return result;
	}

	@Override
	public void onDeleteRequested(SearchResult newResult) {
		// Only the last track asked to be deleted is watched; the old registration is dropped first so the
		// observer is never registered twice.
		selected = (AudioResult) newResult;
		getContext().getContentResolver().unregisterContentObserver(objsMediaObserver);
		getContext().getContentResolver().registerContentObserver(selected.getUri(), true, objsMediaObserver);
	}

	public void trash() {
		getContext().getContentResolver().unregisterContentObserver(objsMediaObserver);
	}

	AudioResult selected = null;
}
