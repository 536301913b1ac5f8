/*
 * Runs one background search at a time and relays its output to a handler as messages. startSearch
 * replaces any running SearchThread with one built from the current query and type; the thread
 * reports through sendMessage and sendResult, which post only while the controller is open. trash
 * closes it for good, cancelling the thread and dropping handler and context, after which setters
 * and control calls do nothing and posting returns false.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.oblaren.CommonActivity.LocalSearch.sources.SearchResult;

import java.util.concurrent.locks.ReentrantLock;

public class SearchController {
	//--------------------------------------------------------------------------
	// specs
	//--------------------------------------------------------------------------
	
	// threads
	private Handler handler;
	private SearchThread searchThread = null;
	
	// status
	private String query;
	private int searchType = 0;
	
	// trash
	private boolean closed = false;
	private Context mContext;
	/**
	 * Static, so every controller instance shares this lock; it serialises posting against trash,
	 * which keeps a post from reaching the handler after it was set to null.
	 */
	private static ReentrantLock lock = new ReentrantLock();

	//--------------------------------------------------------------------------
	// constructor
	//--------------------------------------------------------------------------
	
	public SearchController(Context context, Handler handler) {
		super();
		this.mContext = context;
		this.handler = handler;
	}
	
	//--------------------------------------------------------------------------
	// messaging
	//--------------------------------------------------------------------------
	
	final boolean postMessage(int what) {
		try {
			lock.lock();
			
			// isClosed takes the same lock again; ReentrantLock allows this from the thread that
			// already holds it.
			if (!isClosed()) {
				final Message message = handler.obtainMessage();
				message.what = what;
				message.sendToTarget();
				
				return true;
			}
			return false;
		} finally {
			lock.unlock();
		}
	}
	
	final boolean postResult(SearchResult result) {
		try {
			lock.lock();
			
			if (!isClosed()) {
				final Message message = handler.obtainMessage();
				// Results travel as message 24 with the result in obj; SearchHandler buffers them
				// and hands them to the list adapter in batches.
				message.what = 24;
				message.obj = result;
				message.sendToTarget();
				
				return true;
			}
			return false;
		} finally {
			lock.unlock();
		}
	}
	
	// package-level access to the posting methods
	static boolean sendMessage(SearchController controller, int what) {
		return controller.postMessage(what);
	}
	
	static boolean sendResult(SearchController controller, SearchResult result) {
		return controller.postResult(result);
	}
	
	//--------------------------------------------------------------------------
	// trashing
	//--------------------------------------------------------------------------
	
	public boolean isClosed() {
		try {
			lock.lock();
			
			return closed;
		} finally {
			lock.unlock();
		}
	}

	//--------------------------------------------------------------------------
	// search type
	//--------------------------------------------------------------------------
	
	public void setSearchType(int type) {
		if (!isClosed()) {
			searchType = type;
		}
	}
	
	//--------------------------------------------------------------------------
	// query handling
	//--------------------------------------------------------------------------
	
	public final void setQuery(String query) {
		if (!isClosed()) {
			this.query = query;
		}
	}

	//--------------------------------------------------------------------------
	// search control
	//--------------------------------------------------------------------------
	
	public void startSearch() {
		if (!isClosed()) {
			// Cancelling before replacing leaves only the newest thread referenced here; the new
			// thread gets the query and type as they are now, so a later setQuery affects only the
			// next search.
			if (searchThread != null) {
				searchThread.cancel();
			}
			searchThread = null;
			searchThread = new SearchThread(this, mContext, searchType, query);
			searchThread.start();
		}
	}

	public void stopSearch() {
		if (!isClosed()) {
			// In SearchHandler, 20 clears shown and buffered results and 32 clears the buffer,
			// refreshes visibility and shows the input if it is not yet focused; both are posted
			// before the thread is cancelled.
			postMessage(20);
			postMessage(32);
			if (searchThread != null) {
				searchThread.cancel();
			}
			searchThread = null;
		}
	}

	//--------------------------------------------------------------------------
	// trashing
	//--------------------------------------------------------------------------
	
	public final void trash() {
		try {
			lock.lock();
			
			if (!closed) {
				handler = null;
				
				if (searchThread != null) {
					searchThread.cancel();
				}
				searchThread = null;
				mContext = null;
				
				closed = true;
			}
		} finally {
			lock.unlock();
		}
	}
}
