/*
 * Static front for a single native engine instance held as a long handle, with all shared state
 * guarded by one ReentrantLock. The expected order is init, which creates a fresh handle, then
 * loadDefault, which opens the dictionaries and sets the input mode, then input and candidate
 * calls, and finally close or term. Every public method except openUdb takes the lock. Because the
 * lock is reentrant, nested calls such as close into isHandleValid work. Most engine calls first
 * check isOpened and return null, false, -1 or nothing when the engine is not open.
 */
package com.oblaren.gbime.engine;

import android.content.Context;

import com.oblaren.gfc.GBMiscUtils.file.GBAppFileHelper;
import com.oblaren.gfc.GBMiscUtils.file.GBFileHelper;
import com.oblaren.gfc.rawdata.RawDataHelper;

import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

public final class ImeSession {
	/**
	 * -1 means no native instance; isHandleValid requires a value above 0.
	 */
	private static long handle = -1;
	
	/**
	 * The dictionary buffers given to openWithUDB are kept here after a successful open and
	 * dropped by close; saveUserDict writes userDict back to disk.
	 */
	private static byte[] rawUdb = null;
	
	private static byte[] userDict = null;
	
	private static byte[] assocData = null;
	
	private static byte[] extraData = null;
	
	/**
	 * Set by loadDefault only after the open and the mode change both succeed.
	 */
	private static String udbPath = null;
	
	private static ReentrantLock lock = new ReentrantLock();

	/**
	 * Updated only when setAssocWord reaches the engine; close does not reset it.
	 */
	private static String assocWord = null;
	
	public final static void init() {
		try {
			lock.lock();
			
			// Closes and deletes any earlier instance before its handle is replaced.
			term();		
			handle = GBIMEV52.newInstance();
		} finally {
			lock.unlock();
		}
	}
	
	public final static boolean isHandleValid() {
		try {
			lock.lock();
			return handle>0;
		} finally {
			lock.unlock();
		}
	}
	
	
	public final static void term() {
		try {
			lock.lock();
			// The engine is closed before its instance is deleted, and the handle is then reset to
			// -1.
			close();
			if(handle>0) {
				GBIMEV52.deleteInstance(handle);
				handle = -1;
			}	
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Leaves the handle valid, so openUdb can reopen the same instance.
	 */
	public final static void close() {
		try {
			lock.lock();
			if(isHandleValid() == false) {
				return;
			}
			GBIMEV52.close(handle);
			rawUdb = null;
			userDict = null;
			assocData = null;
			extraData = null;
		} finally {
			lock.unlock();
		}
	}
	
	public final static boolean isOpened() {
		try {
			lock.lock();
			if(isHandleValid()) {
				if(GBIMEV52.isOpened(handle)) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} finally {
			lock.unlock();
		}
	}
	
	public final static void clearAllInput() {
		try {
			lock.lock();
			if(isOpened()==false) {
				return;
			}
			GBIMEV52.clearAllInput(handle);
		} finally {
			lock.unlock();
		}
	}
	
	public static void inputDefaultPunctuation() {
		try {
			lock.lock();
			if(isOpened()==false) {
				return;
			}
			GBIMEV52.inputDefaultInterpuction(handle);
		} finally {
			lock.unlock();
		}
	}
	
	public final static void setAssocWord(String word, boolean matchTruncated) {
		try {
			lock.lock();
			if(isOpened()==false) {
				return;
			}
			GBIMEV52.setAssocWord(handle, word, matchTruncated);
			assocWord = word;
		} finally {
			lock.unlock();
		}
	}
	
	public static String getAssocWord() {
		try {
			lock.lock();
			return assocWord;
		} finally {
			lock.unlock();
		}
	}
	
	
	public static void rewindCandidates() {
		try {
			lock.lock();
			if(isOpened()==false) {
				return;
			}
			GBIMEV52.rewindCandPage(handle);
		} finally {
			lock.unlock();
		}
	}
	
	public final static boolean moveNextCandPage() {
		try {
			lock.lock();
			if(isOpened()==false) {
				return false;
			}
			return GBIMEV52.moveNextCandPage(handle);
		} finally {
			lock.unlock();
		}
	}
	
	public final static int getCurState() {
		try {
			lock.lock();
			if(!isHandleValid()) {
				return -1;
			}
			return GBIMEV52.getCurState(handle);
		} finally {
			lock.unlock();
		}
	}
	
	public final static boolean hasCandidate() {
		try {
			lock.lock();
			if(isOpened()==false) {
				return false;
			}
			return GBIMEV52.hasCandidate(handle);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Returns to the first syllable page, moves forward n pages and selects the page's first
	 * entry. For n = 2 this makes two moveNextSyllPage calls. It returns false if the engine has
	 * fewer than n + 1 pages, and in that case nothing is selected.
	 */
	public static boolean selectSyllable(int n) {
		try {
			lock.lock();
			
			if(isOpened()==false) {
				return false;
			}
			
			boolean hasSyllable = GBIMEV52.hasSyllable(handle);
			if(!hasSyllable) {
				return false;
			}
			
			// Steps back until the engine refuses, which leaves it on the first page.
			while(GBIMEV52.movePrevSyllPage(handle)) {
				
			}
			
			int move = 0;
			while(true) {
				if(move==n) {
					break;
				}
				boolean next = GBIMEV52.moveNextSyllPage(handle);
				if(!next) {
					return false;
				}
				++move;
			}
			
			GBIMEV52.selectSyllInPageByIdx(handle, 0);
			return true;
		} finally {
			lock.unlock();
		}
	}
	
	public final static String getInputString() {
		try {
			lock.lock();
			if(isOpened()==false) {
				return null;
			}
			
			return GBIMEV52.getInputString(handle);
		} finally {
			lock.unlock();
		}
	}
	
	public final static String getOutputString() {
		try {
			lock.lock();
			if(isOpened()==false) {
				return null;
			}
			String output = GBIMEV52.getOutputString(handle);
			return output;
		} finally {
			lock.unlock();
		}
	}
	
	public final static String getUpScreenString() {
		try {
			lock.lock();
			if(isOpened()==false) {
				return null;
			}
			return GBIMEV52.getUpScreenString(handle);
		} finally {
			lock.unlock();
		}
	}
	
	public final static void clearUpScreen() {
		try {
			lock.lock();
			if(isOpened()==false) {
				return;
			}
			
			GBIMEV52.clearUpScreenString(handle);
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Needs an open engine and a non-empty buffer from openUdb, and writes to udbPath as set by
	 * loadDefault.
	 */
	public final static boolean saveUserDict() {
		try {
			lock.lock();
			if(isOpened()==false) {
				return false;
			}
			if(userDict == null) {
				return false;
			}
			if(userDict.length <= 0) {
				return false;
			}
			return GBFileHelper.writeFile(udbPath, userDict);
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Collects the first entry of every syllable page in forward order and leaves the engine on
	 * the first page. With pages A, B and C, it moves to C and then reads C, B and A while
	 * stepping back. addFirst turns this into the list A, B, C.
	 */
	public static LinkedList getSyllables() {
		try {
			lock.lock();
			if(isOpened()==false) {
				return null;
			}
			
			boolean hasSyllables = GBIMEV52.hasSyllable(handle);	
			if(!hasSyllables) {
				return null;
			}
			
			LinkedList list = new LinkedList();
			while(GBIMEV52.moveNextSyllPage(handle)) {
				continue;
			}
			
			do {
				String topSyllable= GBIMEV52.getSyllInPageByIdx(handle, 0);
				list.addFirst(topSyllable);
			} while (GBIMEV52.movePrevSyllPage(handle));
			
			return list;
		} finally {
			lock.unlock();
		}
	}
	
	public final static String getCandidateAt(int n) {
		try {
			lock.lock();
			if(isOpened()==false) {
				return null;
			}
			String candidate = GBIMEV52.getCandInPageByIdx(handle, n);
			return candidate;
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Returns -1 when the engine is not open; otherwise it returns the engine's value for entry n
	 * of the current page.
	 */
	public final static int getCandInputLen(int n) {
		try {
			lock.lock();
			if(isOpened()==false) {
				return -1;
			}
			return GBIMEV52.getCandInputLenInPageByIdx(handle, n);
		} finally {
			lock.unlock();
		}
	}
	
	public final static int selectCandidate(String text, int syllLen) {
		try {
			lock.lock();
			if(isOpened()==false) {
				return -1;
			}
			return GBIMEV52.selectCandEx(handle, text, syllLen);
		} finally {
			lock.unlock();
		}
	}
	
	public final static boolean setInputMode(final int mode, final int proper) {
		try {
			lock.lock();
			if(isOpened()==false) {
				return false;
			}
			int ret = GBIMEV52.setInputMode(handle, mode, proper);
			if(ret!=0) {
				return false;
			}
			return true;
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Needs only a valid handle, not an open engine, and passes no syllable string.
	 */
	public final static int addPhrase(String text) {
		try {
			lock.lock();
			if(!isHandleValid()) {
				return -1;
			}
			return GBIMEV52.addUDBPhrase(handle, text, null);
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Takes no lock itself; loadDefault calls it while already holding the lock. The raw
	 * dictionary is read from app resources. Any previous open is closed before the new one. The
	 * buffers are stored only when the engine returns 0, and any exception closes the engine and
	 * returns false.
	 */
	public final static boolean openUdb(Context context, String udb, byte[] userDict) {

		if(isHandleValid()==false) {
			return false;
		}
		
		if(userDict == null) {
			return false;
		}
		
		if(userDict.length <= 0) {
			return false;
		}
		

		try {
			byte[] rawUdb = RawDataHelper.getRawData(context, udb);
			if(rawUdb==null) {
				return false;
			}
			close();
			int ret = GBIMEV52.openWithUDB(handle, rawUdb, userDict, userDict.length);
			if(ret!=0) {
				return false;
			}
			
			ImeSession.rawUdb = rawUdb;
			ImeSession.userDict = userDict;
			
			return true;
		} catch (Exception e) {
			close();
			return false;
		}
	}
	
	public static final void sendInputEvent(int event) {
		try {
			lock.lock();
			
			if(isOpened()==false) {
				return;
			}
			
			GBIMEV52.inputEvent(handle, event);
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Reads the user dictionary from the app's file directory. If that file cannot be read, it
	 * falls back to a new 8192-byte buffer, which passes openUdb's non-empty check.
	 */
	public static final boolean loadDefault(Context context) {
		try {
			lock.lock();
			
			GBAppFileHelper helper = new GBAppFileHelper(context);
			String filePath = "WG2013.udb";
			filePath = helper.getFileAbsPath(filePath);
			byte[] data = GBFileHelper.readFile(filePath);
			if(data==null) {
				data = new byte[8192];
			}
			boolean ok = ImeSession.openUdb(context,"gbime_v5_gbk",data);
			if(!ok) {
				return false;
			}
			
			ok = ImeSession.setInputMode(6, 0);
			if(!ok) {
				return false;
			}
			
			// Saved only on full success, so saveUserDict writes back to the same path the data
			// was read from.
			udbPath = filePath;
			return true;
		} catch (Exception e) {
			// An exception closes the engine, and control reaches the return false after the
			// finally block.
			close();
		} finally {
			lock.unlock();
		}
		return false;
	}
}
